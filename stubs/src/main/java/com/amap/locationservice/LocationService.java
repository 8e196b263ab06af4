// Stand-in for AMap's location keep-alive module (com.amap.locationservice): the foreground service that keeps the
// app (and its location client) running during navigation; it marks itself running while it lives.
package com.amap.locationservice;

import android.app.ActivityManager;
import android.content.Context;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LocationService extends NotiService {

    private static final Set<String> RUNNING = new HashSet<>();

    @Override
    public void onCreate() {
        super.onCreate();
        synchronized (RUNNING) {
            RUNNING.add(getClass().getSimpleName());
        }
    }

    @Override
    public void onDestroy() {
        synchronized (RUNNING) {
            RUNNING.remove(getClass().getSimpleName());
        }
        LocationStatusManager.getInstance().resetToInit(getApplicationContext());
        super.onDestroy();
    }

    /** Whether a service of this app whose class has the given simple name is running. */
    public static boolean isServiceRunning(Context context, String serviceName) {
        synchronized (RUNNING) {
            if (RUNNING.contains(serviceName)) return true;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) return false;
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services == null) return false;
        for (ActivityManager.RunningServiceInfo info : services) {
            if (info.service != null && context.getPackageName().equals(info.service.getPackageName())
                    && info.service.getClassName().endsWith("." + serviceName)) {
                return true;
            }
        }
        return false;
    }
}
