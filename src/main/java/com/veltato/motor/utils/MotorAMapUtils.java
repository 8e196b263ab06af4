/*
 * Stateless helpers around the AMap SDK: camera bounds that fit a set of points or a route with
 * via points, straight-line distance between two points, starting the trace-correction client,
 * converting a location fix into a trace point, and choosing a zoom level from a distance value.
 * Each method stands alone and shares no fields with the others.
 */
package com.veltato.motor.utils;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.services.routepoisearch.RoutePOIItem;
import com.amap.api.trace.LBSTraceClient;
import com.amap.api.trace.TraceLocation;
import com.amap.api.trace.TraceStatusListener;

import java.util.List;

/**
 * 高德地图相关操作
 */

public class MotorAMapUtils {

    /**
     * 获取能让所有点全部显示的范围
     *
     * @param latLngList 需要显示的点
     * @return 包含所有点的范围
     */
    public static LatLngBounds getLatLngBounds(List<LatLng> latLngList) {
        LatLngBounds.Builder build = LatLngBounds.builder();
        for (int i = 0; i < latLngList.size(); i++) {
            build.include(latLngList.get(i));
        }
        return build.build();
    }

    /**
     * Includes the start, each via point rebuilt as a LatLng from its latitude and longitude, and
     * then the stop. The order does not matter, because the bounds only grow to contain every
     * point.
     */
    public static LatLngBounds getLatLngBounds(LatLng start, LatLng stop, List<RoutePOIItem> mListViaPoints) {
        LatLngBounds.Builder build = LatLngBounds.builder();
        build.include(start);

        for (int i = 0; i < mListViaPoints.size(); i++) {
            build.include(new LatLng(mListViaPoints.get(i).getPoint().getLatitude(), mListViaPoints.get(i).getPoint().getLongitude()));
        }

        build.include(stop);
        return build.build();
    }

    /**
     * 用高德的api计算两点间路程
     */
    public static float calculateMileage(LatLng start, LatLng end) {
        // A missing end gives 0 instead of an exception; otherwise the result is AMap's
        // straight-line distance in metres.
        if (start == null || end == null) {
            return 0;
        }
        return AMapUtils.calculateLineDistance(start, end);
    }

    /**
     * 忽略漂移点
     */
    public static void correctOffset(Context context, TraceStatusListener mTraceListener) {

        // Privacy consent is set before the trace client is obtained. startTrace then delivers
        // corrected trace updates to the given listener.
        MapsInitializer.updatePrivacyShow(context, true, true);
        MapsInitializer.updatePrivacyAgree(context, true);


        LBSTraceClient mTraceClient = null;
        try {
            mTraceClient = LBSTraceClient.getInstance(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mTraceClient.startTrace(mTraceListener);
    }

    /**
     * 高德导航定位对象转为轨迹纠偏 定位
     *
     * @param location 定位对象
     */
    public static TraceLocation toTraceLocation(AMapLocation location) {
        // Copies only bearing, latitude, longitude, speed and time; other fields of the fix, such
        // as accuracy or altitude, are not carried over.
        TraceLocation traceLocation = new TraceLocation();
        traceLocation.setBearing(location.getBearing());
        traceLocation.setLatitude(location.getLatitude());
        traceLocation.setLongitude(location.getLongitude());
        traceLocation.setSpeed(location.getSpeed());
        traceLocation.setTime(location.getTime());
        return traceLocation;
    }

    /**
     * Larger values give smaller zoom levels, from 20 down to 3. The bands are inclusive on
     * different sides: 10 gives 20, 25 gives 18, 50 and 100 both give 17, 300 gives 15, and
     * anything above 1,000,000 gives 3.
     */
    public static int getZoom(int everyMileage) {
        if (everyMileage <= 10) {
            return 20;
        } else if (everyMileage > 10 && everyMileage < 25) {
            return 19;
        } else if (everyMileage >= 25 && everyMileage < 50) {
            return 18;
        } else if (everyMileage >= 50 && everyMileage <= 100) {
            return 17;
        } else if (everyMileage > 100 && everyMileage <= 200) {
            return 16;
        } else if (everyMileage > 200 && everyMileage <= 500) {
            return 15;
        } else if (everyMileage > 500 && everyMileage <= 1000) {
            return 14;
        } else if (everyMileage > 1000 && everyMileage <= 2000) {
            return 13;
        } else if (everyMileage > 2000 && everyMileage <= 5000) {
            return 12;
        } else if (everyMileage > 5000 && everyMileage <= 10000) {
            return 11;
        } else if (everyMileage > 10000 && everyMileage <= 20000) {
            return 10;
        } else if (everyMileage > 20000 && everyMileage <= 30000) {
            return 9;
        } else if (everyMileage > 30000 && everyMileage <= 50000) {
            return 8;
        } else if (everyMileage > 50000 && everyMileage <= 100000) {
            return 7;
        } else if (everyMileage > 100000 && everyMileage <= 200000) {
            return 6;
        } else if (everyMileage > 200000 && everyMileage <= 500000) {
            return 5;
        } else if (everyMileage > 500000 && everyMileage <= 1000000) {
            return 4;
        } else if (everyMileage > 1000000) {
            return 3;
        }
        return 15;
    }
}
