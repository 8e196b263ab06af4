// Stand-in for AMap's location keep-alive module (com.amap.locationservice): remembers how background locating
// has gone since the last reset (stored in the app's preferences, so it survives a restart).
package com.amap.locationservice;

import android.content.Context;

public class LocationStatusManager {

    private static final String PREFS = "amap_location_status";
    private static final String KEY_STATUS = "status";
    public static final int STATUS_INIT = 0;

    private static LocationStatusManager instance;

    public static synchronized LocationStatusManager getInstance() {
        if (instance == null) {
            instance = new LocationStatusManager();
        }
        return instance;
    }

    /** Forgets the recorded status: the next background session starts from the initial state. */
    public void resetToInit(Context context) {
        if (context == null) return;
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_STATUS, STATUS_INIT).apply();
    }
}
