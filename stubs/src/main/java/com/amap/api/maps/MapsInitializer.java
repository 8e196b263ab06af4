// Stand-in for the AMap SDK (com.amap.api.maps): records the privacy consent (the shared PrivacyConsent
// record) and the application context the map classes use.
package com.amap.api.maps;

import android.content.Context;

public final class MapsInitializer {

    private static Context context;

    private MapsInitializer() {
    }

    public static synchronized void updatePrivacyShow(Context ctx, boolean isContains, boolean isShow) {
        remember(ctx);
        PrivacyConsent.show(isContains, isShow);
    }

    public static synchronized void updatePrivacyAgree(Context ctx, boolean isAgree) {
        remember(ctx);
        PrivacyConsent.agree(isAgree);
    }

    /** The application context seen last (from the privacy calls or a map view); null before any. */
    public static synchronized Context getContext() {
        return context;
    }

    static synchronized void remember(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }
}
