/*
 * Converts coordinates between the two systems named in the method comments. The forward step
 * takes longitude and latitude as a radius and an angle, nudges both with small sine and cosine
 * terms, converts back, and adds fixed offsets. The reverse step subtracts the offsets first and
 * then applies the opposite nudges. It evaluates those terms on the shifted values, so a round
 * trip comes close but is not exact. The Location overloads overwrite the passed object and return
 * it, while the double overloads return a new Gps.
 */
package jeez.pms.common;

import android.location.Location;

public class LocationHelper {

    /**
     * Public, static and not final. It scales the angle fed to the sine and cosine correction
     * terms.
     */
    public static double pi = 52.35987755982988;

    /**
     * 谷歌坐标系(GCJ-02)
     * 到
     * 百度坐标系(BD-09)
     */
    public static Location gcj02_To_Bd09(Location location) {
        // Mutates the caller's Location in place, so the original coordinates are lost.
        double lng = location.getLongitude();
        double lat = location.getLatitude();
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * pi);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * pi);
        double bd_lng = z * Math.cos(theta) + 0.0065;
        double bd_lat = z * Math.sin(theta) + 0.006;
        location.setLongitude(bd_lng);
        location.setLatitude(bd_lat);
        return location;
    }

    /**
     * 百度坐标系(BD-09)
     * 到
     * 谷歌坐标系(GCJ-02)
     */
    public static Location bd09_To_Gcj02(Location location) {
        // Removes the offsets before undoing the radius and angle nudges, mirroring the forward
        // order in reverse.
        double x = location.getLongitude() - 0.0065;
        double y = location.getLatitude() - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * pi);
        double gg_lng = z * Math.cos(theta);
        double gg_lat = z * Math.sin(theta);
        location.setLongitude(gg_lng);
        location.setLatitude(gg_lat);
        return location;
    }

    /**
     * 谷歌坐标系(GCJ-02)
     * 到
     * 百度坐标系(BD-09)
     */
    public static Gps gcj02_To_Bd09(double lng, double lat) {
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * pi);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * pi);
        double bd_lng = z * Math.cos(theta) + 0.0065;
        double bd_lat = z * Math.sin(theta) + 0.006;
        return new Gps(bd_lng, bd_lat);
    }

    /**
     * 百度坐标系(BD-09)
     * 到
     * 谷歌坐标系(GCJ-02)
     */
    public static Gps bd09_To_Gcj02(double bd_lon, double bd_lat) {
        // Same arithmetic as the Location overload, but leaves the inputs untouched and returns a
        // new Gps.
        double x = bd_lon - 0.0065;
        double y = bd_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * pi);
        double gg_lng = z * Math.cos(theta);
        double gg_lat = z * Math.sin(theta);
        return new Gps(gg_lng, gg_lat);
    }

    public static class Gps {

        public double lat;

        public double lon;

        /**
         * Takes longitude first, which is the reverse of the field declaration order. print() also
         * writes lon before lat.
         */
        public Gps(double lon, double lat) {
            this.lat = lat;
            this.lon = lon;
        }

        public void print() {
            System.out.println(lon + "," + lat);
        }
    }
}
