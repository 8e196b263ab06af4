// Stand-in for the AMap SDK (com.amap.api.trace): track correction without AMap's server. A queried track is
// answered as given (points in order, its length, the time spent standing), on the main looper; startTrace
// records the fixes of an AMapLocationClient and reports the track so far with each one.
package com.amap.api.trace;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class LBSTraceClient {

    public static final int TYPE_AMAP = 1;
    public static final int TYPE_GPS = 2;

    /** Below this many metres between two points the rider counts as standing. */
    private static final float STANDING_METRES = 1f;

    private static LBSTraceClient instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClient traceLocator;

    private LBSTraceClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized LBSTraceClient getInstance(Context context) throws Exception {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        if (instance == null) {
            instance = new LBSTraceClient(context);
        }
        return instance;
    }

    public void queryProcessedTrace(final int lineID, List<TraceLocation> locations, final int coordinateType, final TraceListener listener) {
        final List<TraceLocation> track = locations == null ? new ArrayList<TraceLocation>() : new ArrayList<>(locations);
        handler.post(() -> {
            if (listener == null) return;
            if (track.isEmpty()) {
                listener.onRequestFailed(lineID, "轨迹点为空");
                return;
            }
            // Only converts GPS coordinates and keeps every point in order, whereas the SDK sends
            // the track to AMap's server, which snaps it to roads and may drop or add points.
            CoordinateConverter converter = new CoordinateConverter(context).from(CoordinateConverter.CoordType.GPS);
            List<LatLng> points = new ArrayList<>();
            float distance = 0;
            long waitingMs = 0;
            TraceLocation previous = null;
            for (TraceLocation t : track) {
                LatLng p = new LatLng(t.getLatitude(), t.getLongitude());
                if (coordinateType == TYPE_GPS) {
                    p = converter.coord(p).convert();
                }
                if (previous != null) {
                    float step = AMapUtils.calculateLineDistance(points.get(points.size() - 1), p);
                    distance += step;
                    if (step < STANDING_METRES && t.getTime() > previous.getTime()) {
                        waitingMs += t.getTime() - previous.getTime();
                    }
                }
                points.add(p);
                previous = t;
            }
            // Reports once, with index 0 and the whole track, whereas the SDK reports each
            // corrected segment in turn.
            listener.onTraceProcessing(lineID, 0, new ArrayList<>(points));
            listener.onFinished(lineID, points, Math.round(distance), (int) (waitingMs / 1000));
        });
    }

    public void startTrace(final TraceStatusListener listener) {
        stopTrace();
        final List<TraceLocation> track = new ArrayList<>();
        final List<LatLng> points = new ArrayList<>();
        try {
            traceLocator = new AMapLocationClient(context);
        } catch (Exception e) {
            if (listener != null) listener.onTraceStatus(track, points, e.getMessage());
            return;
        }
        AMapLocationClientOption option = new AMapLocationClientOption().setInterval(2000).setNeedAddress(false);
        traceLocator.setLocationOption(option);
        traceLocator.setLocationListener((AMapLocation fix) -> {
            TraceLocation t = new TraceLocation();
            t.setLatitude(fix.getLatitude());
            t.setLongitude(fix.getLongitude());
            t.setSpeed(fix.getSpeed());
            t.setBearing(fix.getBearing());
            t.setTime(fix.getTime());
            track.add(t);
            // The rectification list gets the raw fix, not a road-corrected point as the SDK
            // gives.
            points.add(new LatLng(fix.getLatitude(), fix.getLongitude()));
            if (listener != null) {
                listener.onTraceStatus(new ArrayList<>(track), new ArrayList<>(points), "定位成功");
            }
        });
        traceLocator.startLocation();
    }

    public void stopTrace() {
        if (traceLocator != null) {
            traceLocator.onDestroy();
            traceLocator = null;
        }
    }
}
