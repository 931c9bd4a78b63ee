// Stand-in for the Baidu map SDK's BaiduMap (vendor SDK, not served): keeps the overlays, status and own position a MapView draws.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView view;
    /** In the order added; drawn by zIndex. */
    final List<Overlay> overlays = new ArrayList<Overlay>();
    MapStatus status = new MapStatus(null, 12);
    boolean myLocationEnabled;
    MyLocationConfiguration myLocationConfiguration;
    MyLocationData myLocationData;
    OnMarkerClickListener onMarkerClickListener;
    private OnMapStatusChangeListener onMapStatusChangeListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay(this);
        overlays.add(overlay);
        view.invalidate();
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        view.invalidate();
    }

    public void clear() {
        overlays.clear();
        view.invalidate();
    }

    /** No info window is ever shown on the stand-in map, so there is none to hide. */
    public void hideInfoWindow() {
    }

    /** The stand-in map draws no buildings. */
    public void setBuildingsEnabled(boolean enabled) {
    }

    public void setMapStatus(MapStatusUpdate update) {
        status = update.applyTo(status);
        if (onMapStatusChangeListener != null) {
            onMapStatusChangeListener.onMapStatusChangeStart(status);
            onMapStatusChangeListener.onMapStatusChange(status);
            onMapStatusChangeListener.onMapStatusChangeFinish(status);
        }
        view.invalidate();
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        onMapStatusChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.invalidate();
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
        view.invalidate();
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        view.invalidate();
    }

    /** The centre to draw around: the status target, else the own position, else the first marker. */
    LatLng center() {
        if (status.target != null) {
            return status.target;
        }
        if (myLocationData != null) {
            return new LatLng(myLocationData.latitude, myLocationData.longitude);
        }
        for (Overlay overlay : overlays) {
            if (overlay instanceof Marker) {
                return ((MarkerOptions) overlay.options).position;
            }
        }
        return null;
    }
}
