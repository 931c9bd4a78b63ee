// Stand-in for the Baidu map SDK's MyLocationConfiguration (vendor SDK, not served): how the own position is shown.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    public enum LocationMode {
        NORMAL
    }

    /** The image for the own position; null draws a dot. */
    final BitmapDescriptor customMarker;

    /** The stand-in map draws no direction arrow and no accuracy circle, so only customMarker is kept. */
    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker,
                                   int accuracyCircleFillColor, int accuracyCircleStrokeColor) {
        this.customMarker = customMarker;
    }
}
