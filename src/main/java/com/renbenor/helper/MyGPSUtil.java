/*
 * Converts one WGS-84 point to GCJ-02. It first rejects points outside a rough rectangle around
 * China. Two fitted functions then give north and east offsets in metres, measured from 105°E,
 * 35°N. Those offsets are converted to degrees with the ellipsoid's radii at that latitude and
 * added to the input.
 */
package com.renbenor.helper;

/**
 * Converts WGS-84 coordinates (GPS) to GCJ-02 (the coordinates Chinese map apps use).
 */
public class MyGPSUtil {
    // Krasovsky 1940 ellipsoid
    private static final double A = 6378245.0;
    /**
     * Used as the squared eccentricity in the radius terms below.
     */
    private static final double EE = 0.00669342162296594323;

    /**
     * Returns {latitude, longitude} in GCJ-02. Points outside China are returned unchanged.
     */
    public static double[] wgs84_gcj02(double latitude, double longitude) {
        // For example, latitude 10 and longitude 150 exceed the eastern bound, so {10, 150} comes
        // back as it was.
        if (outOfChina(latitude, longitude)) {
            return new double[]{latitude, longitude};
        }
        // Both offsets take the point relative to 105°E, 35°N as x (east) and y (north).
        double dLat = transformLat(longitude - 105.0, latitude - 35.0);
        double dLon = transformLon(longitude - 105.0, latitude - 35.0);
        double radLat = latitude / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // A*(1-EE)/(magic*sqrtMagic) is the meridian radius of curvature, so this turns the north
        // offset in metres into degrees of latitude.
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        // A/sqrtMagic*cos(radLat) is the radius of the parallel, so this turns the east offset
        // into degrees of longitude.
        dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{latitude + dLat, longitude + dLon};
    }

    /**
     * A bounding box in degrees, not a border test; points just outside China but inside the box
     * are still shifted.
     */
    private static boolean outOfChina(double lat, double lon) {
        return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    /**
     * A polynomial in x and y plus sine terms; the caller treats the result as a distance in
     * metres.
     */
    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }
}
