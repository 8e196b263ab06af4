// Stand-in for the AMap SDK (com.amap.api.services.core): records the privacy consent (the shared PrivacyConsent record)
// that the search services need.
package com.amap.api.services.core;

import android.content.Context;

import com.amap.api.maps.PrivacyConsent;

public class ServiceSettings {

    /** The code a search service's constructor fails with while the privacy consent is missing. */
    static final int CODE_PRIVACY_NOT_AGREED = 555570;

    public static synchronized void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        PrivacyConsent.show(isContains, isShow);
    }

    public static synchronized void updatePrivacyAgree(Context context, boolean isAgree) {
        PrivacyConsent.agree(isAgree);
    }

    /** True once the privacy text was shown, contained the service terms and was agreed to. */
    public static synchronized boolean isPrivacyAgreed() {
        return PrivacyConsent.isAgreed();
    }

    /** Search services cannot be built before the consent: their constructors call this. */
    public static void checkPrivacy() throws AMapException {
        if (!isPrivacyAgreed()) {
            throw new AMapException("用户隐私协议未同意 (ServiceSettings.updatePrivacyShow/updatePrivacyAgree)", CODE_PRIVACY_NOT_AGREED);
        }
    }
}
