// Stand-in for the AMap SDK (com.amap.api.services.core): records the privacy consent the search services need.
package com.amap.api.services.core;

import android.content.Context;

public class ServiceSettings {

    private static boolean privacyShown;
    private static boolean privacyContained;
    private static boolean privacyAgreed;

    public static synchronized void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyContained = isContains;
        privacyShown = isShow;
    }

    public static synchronized void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }

    /** True once the privacy text was shown, contained the service terms and was agreed to. */
    public static synchronized boolean isPrivacyAgreed() {
        return privacyShown && privacyContained && privacyAgreed;
    }
}
