// Stand-in for the AMap SDK (com.amap.api.navi): records the privacy consent navigation needs.
package com.amap.api.navi;

import android.content.Context;

public class NaviSetting {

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

    public static synchronized boolean isPrivacyAgreed() {
        return privacyShown && privacyContained && privacyAgreed;
    }
}
