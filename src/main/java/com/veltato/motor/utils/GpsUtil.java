/*
 * Positioning helpers with no shared state beyond constants: a satellite signal grade from SNR
 * values, two great-circle distances on a spherical Earth, a positive-coordinate check, a
 * deprecated thread-pool sum over a track's consecutive points, and conversion of a GPS coordinate
 * through AMap's CoordinateConverter. getDistance uses a 6378137 m radius and distance_on_geoid
 * uses 6378100 m, so the two give slightly different results for the same points.
 */
package com.veltato.motor.utils;

import android.content.Context;
import android.location.GpsSatellite;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.veltato.motor.model.entity.MotorLatLng;
import com.veltato.motor.model.entity.MotorRidingInfoEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class GpsUtil {

    private static String TAG = "GpsUtil";

    /**
     * With this radius one degree of latitude spans about 2π·6378137/360 ≈ 111319.49 m.
     */
    private static final double EARTH_RADIUS = 6378137.0;


    /**
     * Reads at most satelite + 1 entries, because count is tested before it is incremented, and
     * sorts each SNR into one of five tiers. The highest tier holding four or more satellites
     * decides the grade; otherwise any SNR above 0.1 and below 30 gives 1. Example: SNRs 52, 51,
     * 50, 55, 20 return 4, while 45, 45, 45, 20 return 1. An SNR of 0 counts as no signal.
     */
    public static int getGpsSignal(Iterator<GpsSatellite> satellites, int satelite) {
        int[] signals = new int[5];
        StringBuffer strSignal = new StringBuffer(); // 保存信号值，用于显示
        int count = 0;
        // 按信噪比统计各档卫星数量：>=50;40-50;30-40;0.1-30;其余
        while (satellites.hasNext() && count <= satelite) {
            count++;
            // 卫星的信号强度
            float signal = satellites.next().getSnr();
            if (signal >= 50) {
                signals[4]++;
            } else if (signal < 50 && signal >= 40) {
                signals[3]++;
            } else if (signal < 40 && signal >= 30) {
                signals[2]++;
            } else if (signal < 30 && signal > 0.1) {
                signals[1]++;
            } else {
                signals[0]++;
            }
            strSignal.append(signal + "；");
        }
        if (signals[4] >= 4) {// 至少4颗卫星信号>=50
            return 4;
        } else if (signals[3] >= 4) {// 至少4颗卫星信号在40-50
            return 3;
        } else if (signals[2] >= 4) {// 至少4颗卫星信号在30-40
            return 2;
        } else if (signals[1] >= 1) {// 至少1颗卫星有弱信号
            return 1;
        } else {// 无有效信号
            return 0;
        }
    }

    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }

    /**
     * 通过经纬度获取距离(单位：米)
     *
     * @param lat1 纬度1
     * @param lng1 经度1
     * @param lat2 纬度2
     * @param lng2 经度2
     * @return 距离
     */
    public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
        // Haversine formula: a and b are the latitude and longitude differences in radians, and s
        // is the central angle, which is then scaled by EARTH_RADIUS to metres.
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        double a = radLat1 - radLat2;
        double b = rad(lng1) - rad(lng2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) +
                Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        // Rounds to 0.0001 m, so 123.456789 becomes 123.4568.
        s = Math.round(s * 10000) / 10000.0;
        return s;
    }

    /**
     * 判断当前的lat 和 lng 是否有效
     */
    public static boolean isIllegal(MotorLatLng gps) {
        // Returns true only for a non-null point with both coordinates strictly positive, so zero,
        // southern-hemisphere or western-hemisphere coordinates give false.
        if (gps == null) {
            return false;
        }
        if (gps.lat <= 0.0 || gps.lng <= 0.0) {
            return false;
        }
        return true;
    }

    /**
     * N points form N-1 segments, and each segment is submitted to a four-thread pool together
     * with a latch sized to the segment count. The method waits on the latch, then adds each
     * future's result, parsed from its string form. A failed future adds nothing; fewer than two
     * points, an interruption or a NaN total give 0.
     */
    @Deprecated
    public static Double getDistanceByGps(List<MotorRidingInfoEntity> list) {
        Double d = 0d;

        if (list == null || list.size() < 2) {
            return d;
        }

        ExecutorService cachedThreadPool = Executors.newFixedThreadPool(4); // 创建一个可重用固定个数的线程池

        // 将相邻两点组成一段
        MotorRidingInfoEntity previousPoint = null;
        List<List<MotorRidingInfoEntity>> segments = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            // The first point only seeds previousPoint, so points A, B, C yield segments [A,B] and
            // [B,C].
            if (previousPoint == null && i == 0) {
                previousPoint = list.get(i);
            } else {
                List<MotorRidingInfoEntity> segment = new ArrayList<>();
                segment.add(previousPoint);
                segment.add(list.get(i));
                segments.add(segment);
                previousPoint = list.get(i);
            }
        }

        List<Future<?>> futures = new ArrayList<>();
        CountDownLatch countDownLatch = new CountDownLatch(segments.size());
        for (List<MotorRidingInfoEntity> pair : segments) {
            Future<?> submit = cachedThreadPool.submit(new CalculateDistanceThread(
                    Double.valueOf(pair.get(0).getLat()),
                    Double.valueOf(pair.get(0).getLng()),
                    Double.valueOf(pair.get(1).getLat()),
                    Double.valueOf(pair.get(1).getLng()),
                    countDownLatch));
            futures.add(submit);
        }

        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            return d;
        }

        cachedThreadPool.shutdown();


        for (Future<?> future : futures) {
            try {
                double distance = Double.valueOf(future.get().toString());
                d = d + distance;
            } catch (Exception e) {
                d = d + 0;
            }
        }

        if (Double.isNaN(d)) {
            return 0d;
        }

        return d;
    }

    // 将两点转为球面直角坐标，按夹角计算大圆距离(单位：米)
    public static double distance_on_geoid(double lat1, double lon1, double lat2, double lon2) {
        double radLat1 = 0, radLat2 = 0, radLon1 = 0, radLon2 = 0;
        if (lat1 == lat2 && lon1 == lon2) {
            return 0;
        }
        radLat1 = (lat1 * Math.PI / 180.0d);
        radLon1 = (lon1 * Math.PI / 180.0d);
        radLat2 = (lat2 * Math.PI / 180.0d);
        radLon2 = (lon2 * Math.PI / 180.0d);
        // Places each point on a sphere of radius 6378100 m: r is the distance from the polar
        // axis, z is the height, and x, y are the equatorial components. The second point's x and
        // y are formed inline below.
        double r1 = Math.cos(radLat1) * 6378100;
        double z1 = Math.sin(radLat1) * 6378100;
        double x1 = Math.cos(radLon1) * r1;
        double y1 = r1 * Math.sin(radLon1);
        double r2 = Math.cos(radLat2) * 6378100;
        // The divisor below is 6378100 squared. Clamping to [-1, 1] keeps Math.acos from returning
        // NaN when rounding pushes the cosine just past 1.
        double z2 = Math.sin(radLat2) * 6378100;
        // 两向量点积除以半径平方得到夹角余弦
        return Math.acos(Math.max(-1.0, Math.min(1.0,
                (x1 * (Math.cos(radLon2) * r2) + y1 * (r2 * Math.sin(radLon2)) + z1 * z2) / 4.068015961E13)))
                * 6378100;
    }

    /**
     * A new converter is built on every call; it reads the input as a GPS-type coordinate and
     * returns the point in the coordinate system AMap maps use.
     */
    public static LatLng convertGpsToGD(Context context, double lat, double lng) {
        LatLng sourceLatLng = new LatLng(lat, lng);
        CoordinateConverter converter = new CoordinateConverter(context);
// CoordType.GPS 待转换坐标类型
        converter.from(CoordinateConverter.CoordType.GPS);
// sourceLatLng待转换坐标点 LatLng类型
        converter.coord(sourceLatLng);
// 执行转换操作
        return converter.convert();
    }
}
