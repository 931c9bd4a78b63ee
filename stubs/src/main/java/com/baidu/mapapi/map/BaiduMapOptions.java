// Stand-in for the Baidu map SDK's BaiduMapOptions (vendor SDK, not served): options for a MapView built in code.
package com.baidu.mapapi.map;

public class BaiduMapOptions {
    /** The stand-in map draws no scale bar, so there is nothing to switch. */
    public BaiduMapOptions scaleControlEnabled(boolean enabled) {
        return this;
    }

    /** The stand-in map draws no zoom buttons, so there is nothing to switch. */
    public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
        return this;
    }
}
