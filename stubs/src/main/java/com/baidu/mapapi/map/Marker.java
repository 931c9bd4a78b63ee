// Stand-in for the Baidu map SDK's Marker (vendor SDK, not served): an image placed at a point.
package com.baidu.mapapi.map;

public class Marker extends Overlay {
    Marker(BaiduMap map, MarkerOptions options) {
        super(map, options);
    }

    public BitmapDescriptor getIcon() {
        return ((MarkerOptions) options).icon;
    }
}
