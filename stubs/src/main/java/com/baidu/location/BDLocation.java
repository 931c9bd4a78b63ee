// Stand-in for the Baidu location SDK's BDLocation (vendor SDK, not served): one position fix.
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;

    BDLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /** Double.MIN_VALUE when the fix failed. */
    public double getLatitude() {
        return latitude;
    }

    /** Double.MIN_VALUE when the fix failed. */
    public double getLongitude() {
        return longitude;
    }
}
