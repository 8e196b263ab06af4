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

    /** The code a search service's constructor fails with while the privacy consent is missing. */
    static final int CODE_PRIVACY_NOT_AGREED = 555570;

    /** True once the privacy text was shown, contained the service terms and was agreed to. */
    public static synchronized boolean isPrivacyAgreed() {
        return privacyShown && privacyContained && privacyAgreed;
    }

    /** Search services cannot be built before the consent: their constructors call this. */
    public static void checkPrivacy() throws AMapException {
        if (!isPrivacyAgreed()) {
            throw new AMapException("用户隐私协议未同意 (ServiceSettings.updatePrivacyShow/updatePrivacyAgree)", CODE_PRIVACY_NOT_AGREED);
        }
    }
}
