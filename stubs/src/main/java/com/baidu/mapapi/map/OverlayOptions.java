// Stand-in for the Baidu map SDK's OverlayOptions (vendor SDK, not served): what BaiduMap.addOverlay draws.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    int zIndex;

    Overlay createOverlay(BaiduMap map) {
        return new Overlay(map, this);
    }
}
