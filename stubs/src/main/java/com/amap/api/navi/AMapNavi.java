// Stand-in for the AMap SDK (com.amap.api.navi): navigation without a device or route server. A route is the
// straight line between the points given; the drive along it is simulated at the emulator speed, one update per
// second on the main looper, to the listeners added here and to the page callback.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.NaviInfo;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {

    /** NaviType: a simulated drive. */
    static final int EMULATOR = 2;
    private static final int ICON_STRAIGHT = 9;
    private static final int ICON_DESTINATION = 15;
    private static final long STEP_MS = 1000;

    private static AMapNavi instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private boolean useInnerVoice;
    private int emulatorSpeed = 60;
    private Runnable drive;

    public static synchronized AMapNavi getInstance(Context context) throws AMapException {
        if (context == null) {
            throw new AMapException("context is null");
        }
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    /** Stops any drive and drops the shared instance with its listeners. */
    public static synchronized void destroy() {
        if (instance != null) {
            instance.stopNavi();
            instance.listeners.clear();
            instance = null;
        }
    }

    /**
     * Listeners here never hear onInitNaviSuccess or onInitNaviFailure, unlike AMap, which reports
     * initialisation to them, so code waiting for that call before calculating a route never
     * proceeds.
     */
    public void addAMapNaviListener(AMapNaviListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    /**
     * The flag is stored but never read, so no guidance is spoken, unlike AMap, whose built-in
     * voice reads the navigation aloud when this is true.
     */
    public void setUseInnerVoice(boolean useInnerVoice) {
        this.useInnerVoice = useInnerVoice;
    }

    /** km/h of the simulated drive. */
    public void setEmulatorNaviSpeed(int speed) {
        if (speed > 0) {
            emulatorSpeed = speed;
        }
    }

    public void stopNavi() {
        if (drive != null) {
            handler.removeCallbacks(drive);
            drive = null;
        }
    }

    /** Calculates the straight route from start to end and drives it; the page's callback hears the same story. */
    void calculateAndDrive(Poi start, Poi end, final INaviInfoCallback callback) {
        stopNavi();
        if (start == null || end == null || start.getCoordinate() == null || end.getCoordinate() == null) {
            for (AMapNaviListener l : snapshot()) {
                l.onCalculateRouteFailure(new AMapCalcRouteResult(1, new int[0], "start or end missing"));
            }
            if (callback != null) callback.onCalculateRouteFailure(1);
            return;
        }
        final LatLng from = start.getCoordinate();
        final LatLng to = end.getCoordinate();
        final String fromName = start.getName();
        final String toName = end.getName();
        final float total = AMapUtils.calculateLineDistance(from, to);
        final int[] routeIds = {1};
        for (AMapNaviListener l : snapshot()) {
            l.onCalculateRouteSuccess(new AMapCalcRouteResult(0, routeIds, ""));
        }
        if (callback != null) callback.onCalculateRouteSuccess(routeIds);
        for (AMapNaviListener l : snapshot()) {
            l.onStartNavi(EMULATOR);
        }
        if (callback != null) callback.onStartNavi(EMULATOR);

        final double metresPerStep = emulatorSpeed / 3.6 * (STEP_MS / 1000.0);
        drive = new Runnable() {
            double travelled;

            @Override
            public void run() {
                travelled = Math.min(total, travelled + metresPerStep);
                int left = (int) Math.round(total - travelled);
                NaviInfo info = new NaviInfo(left > 0 ? ICON_STRAIGHT : ICON_DESTINATION, fromName, toName,
                        left > 0 ? emulatorSpeed : 0, left, left);
                for (AMapNaviListener l : snapshot()) {
                    l.onNaviInfoUpdate(info);
                }
                if (left > 0) {
                    handler.postDelayed(this, STEP_MS);
                } else {
                    drive = null;
                    for (AMapNaviListener l : snapshot()) {
                        l.onArriveDestination();
                        l.onEndEmulatorNavi();
                    }
                    if (callback != null) callback.onArriveDestination(true);
                }
            }
        };
        handler.postDelayed(drive, STEP_MS);
    }

    private List<AMapNaviListener> snapshot() {
        return new ArrayList<>(listeners);
    }
}
