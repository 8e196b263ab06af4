// Stand-in for the AMap SDK's web services (com.amap.api.services.core): answers reach the app's listeners
// asynchronously, on the main looper, as the real services' answers do.
package com.amap.api.services.core;

import android.os.Handler;
import android.os.Looper;

public final class ServiceHandler {

    private static Handler handler;

    private ServiceHandler() {
    }

    public static synchronized void post(Runnable answer) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(answer);
    }
}
