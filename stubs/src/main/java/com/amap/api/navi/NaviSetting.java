// Stand-in for the AMap SDK (com.amap.api.navi): records the privacy consent (the shared PrivacyConsent record).
package com.amap.api.navi;

import android.content.Context;

import com.amap.api.maps.PrivacyConsent;

public class NaviSetting {

    public static synchronized void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        PrivacyConsent.show(isContains, isShow);
    }

    public static synchronized void updatePrivacyAgree(Context context, boolean isAgree) {
        PrivacyConsent.agree(isAgree);
    }
}
