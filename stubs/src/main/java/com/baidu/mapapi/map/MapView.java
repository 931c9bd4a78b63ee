// Stand-in for the Baidu map SDK's MapView (vendor SDK, not served): draws its BaiduMap's overlays on a plain grid, no tiles.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MapView extends View {
    private static final double METRES_PER_DEGREE = 111320;

    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, BaiduMapOptions options) {
        super(context);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** The stand-in has no render thread to pause or resume. */
    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
        map.clear();
    }

    /** Screen pixels per degree of longitude at the current zoom (256-pixel tiles, 2^zoom of them round the world). */
    private double pixelsPerDegree() {
        return 256 * Math.pow(2, map.status.zoom) / 360;
    }

    private PointF toScreen(LatLng center, LatLng point) {
        double ppd = pixelsPerDegree();
        double latScale = 1 / Math.cos(Math.toRadians(center.latitude));
        return new PointF((float) (getWidth() / 2.0 + (point.longitude - center.longitude) * ppd),
                (float) (getHeight() / 2.0 - (point.latitude - center.latitude) * ppd * latScale));
    }

    private List<Overlay> byZIndex() {
        List<Overlay> sorted = new ArrayList<Overlay>(map.overlays);
        Collections.sort(sorted, new Comparator<Overlay>() {
            @Override
            public int compare(Overlay a, Overlay b) {
                return a.options.zIndex - b.options.zIndex;
            }
        });
        return sorted;
    }

    /** Where a marker's image lies on screen: centred above its point; null if it has no image. */
    private RectF markerBounds(LatLng center, MarkerOptions options) {
        Bitmap bitmap = options.icon == null ? null : options.icon.getBitmap(getResources());
        if (bitmap == null || options.position == null) {
            return null;
        }
        PointF p = toScreen(center, options.position);
        return new RectF(p.x - bitmap.getWidth() / 2f, p.y - bitmap.getHeight(), p.x + bitmap.getWidth() / 2f, p.y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(0xFFF2EFE9);
        LatLng center = map.center();
        if (center == null) {
            return;
        }
        double ppd = pixelsPerDegree();
        for (Overlay overlay : byZIndex()) {
            OverlayOptions o = overlay.options;
            if (o instanceof PolylineOptions) {
                PolylineOptions line = (PolylineOptions) o;
                Path path = new Path();
                for (int i = 0; i < line.points.size(); i++) {
                    PointF p = toScreen(center, line.points.get(i));
                    if (i == 0) {
                        path.moveTo(p.x, p.y);
                    } else {
                        path.lineTo(p.x, p.y);
                    }
                }
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(line.width);
                paint.setColor(line.color);
                canvas.drawPath(path, paint);
            } else if (o instanceof CircleOptions) {
                CircleOptions circle = (CircleOptions) o;
                if (circle.center == null) {
                    continue;
                }
                PointF p = toScreen(center, circle.center);
                float radius = (float) (circle.radius / METRES_PER_DEGREE * ppd
                        / Math.cos(Math.toRadians(center.latitude)));
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(circle.fillColor);
                canvas.drawCircle(p.x, p.y, radius, paint);
                if (circle.stroke != null) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(circle.stroke.strokeWidth);
                    paint.setColor(circle.stroke.color);
                    canvas.drawCircle(p.x, p.y, radius, paint);
                }
            } else if (o instanceof MarkerOptions) {
                RectF r = markerBounds(center, (MarkerOptions) o);
                if (r != null) {
                    canvas.drawBitmap(((MarkerOptions) o).icon.getBitmap(getResources()), r.left, r.top, null);
                }
            }
        }
        if (map.myLocationEnabled && map.myLocationData != null) {
            PointF p = toScreen(center, new LatLng(map.myLocationData.latitude, map.myLocationData.longitude));
            BitmapDescriptor icon = map.myLocationConfiguration == null ? null : map.myLocationConfiguration.customMarker;
            Bitmap bitmap = icon == null ? null : icon.getBitmap(getResources());
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, p.x - bitmap.getWidth() / 2f, p.y - bitmap.getHeight() / 2f, null);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
                canvas.drawCircle(p.x, p.y, 8 * getResources().getDisplayMetrics().density, paint);
            }
        }
    }

    /** A tap on a marker goes to the OnMarkerClickListener, topmost marker first. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getActionMasked() != MotionEvent.ACTION_UP || map.onMarkerClickListener == null) {
            return super.onTouchEvent(event);
        }
        LatLng center = map.center();
        if (center == null) {
            return true;
        }
        List<Overlay> sorted = byZIndex();
        for (int i = sorted.size() - 1; i >= 0; i--) {
            Overlay overlay = sorted.get(i);
            if (overlay instanceof Marker) {
                RectF r = markerBounds(center, (MarkerOptions) overlay.options);
                if (r != null && r.contains(event.getX(), event.getY())) {
                    map.onMarkerClickListener.onMarkerClick((Marker) overlay);
                    return true;
                }
            }
        }
        return true;
    }
}
