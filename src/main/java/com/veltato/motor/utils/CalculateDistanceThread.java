/*
 * Computes the distance in metres between two latitude/longitude points, given in degrees, on a
 * sphere of radius 6378100 m. The Callable wraps the static formula so many distances can run on
 * an executor. It counts down a shared CountDownLatch whether or not the calculation succeeds, so
 * a coordinating thread can await all of them.
 */
package com.veltato.motor.utils;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

public class CalculateDistanceThread implements Callable {

    /**
     * x1/y1 and x2/y2 are passed to distance_on_geoid as latitude, longitude pairs.
     */
    private Double x1, y1, x2, y2;
    private CountDownLatch countDownLatch;

    public CalculateDistanceThread(Double x1, Double y1, Double x2, Double y2, CountDownLatch countDownLatch) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        this.countDownLatch = countDownLatch;
    }

    @Override
    public Object call() throws Exception {
        try {
            double distance = distance_on_geoid(x1, y1, x2, y2);
            return distance;
        } finally {
            // Sits in finally so an exception still releases threads waiting on the latch.
            countDownLatch.countDown();
        }
    }

    public static double distance_on_geoid(double lat1, double lon1, double lat2, double lon2) {

        double radius = 6378100.000; // radius of earth in m

        // Identical points return exactly 0, so rounding in the dot product cannot give a small
        // non-zero result.
        if ((lat1 == lat2) && (lon1 == lon2)) {
            return 0.0;
        }

        double radLat1 = lat1 * Math.PI / 180.0;
        double radLon1 = lon1 * Math.PI / 180.0;
        double radLat2 = lat2 * Math.PI / 180.0;
        double radLon2 = lon2 * Math.PI / 180.0;

        // 转换为地心直角坐标
        double x1 = radius * Math.cos(radLat1) * Math.cos(radLon1);
        double y1 = radius * Math.cos(radLat1) * Math.sin(radLon1);
        double z1 = radius * Math.sin(radLat1);
        double x2 = radius * Math.cos(radLat2) * Math.cos(radLon2);
        double y2 = radius * Math.cos(radLat2) * Math.sin(radLon2);
        double z2 = radius * Math.sin(radLat2);

        // The dot product of the two position vectors divided by r² is the cosine of the central
        // angle. Clamping to [-1, 1] stops rounding from pushing it outside acos's domain, which
        // would give NaN. For example, (0,0) to (0,90) gives cosine 0 and angle π/2, so about
        // 10,018,696 m.
        double rou = (x1 * x2 + y1 * y2 + z1 * z2) / (radius * radius);
        rou = Math.acos(Math.max(-1.0, Math.min(1.0, rou)));

        return rou * radius;
    }
}
