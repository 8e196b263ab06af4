// Stand-in for the Hyphenate SDK (com.hyphenate.util.EMLog): the SDK's log, written to the
// Android log. Debug lines are written only in debug mode; errors always.
package com.hyphenate.util;

import android.util.Log;

public class EMLog {

    public static boolean debugMode = false;

    private EMLog() {
    }

    public static void d(String tag, String msg) {
        if (debugMode) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
