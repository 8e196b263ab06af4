package com.veltato.motor.utils;

import android.util.Log;

/**
 * Thin wrapper over {@link Log}: every log line of the app goes through here so that it can be
 * switched off in one place.
 */
public class LogUtil {

    /** Logs are written while this is true. */
    public static boolean isDebug = true;

    private LogUtil() {
    }

    public static void v(String tag, String msg) {
        if (isDebug) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
