// Stand-in for the AMap SDK's shared core: the one privacy-consent record that the map, location, search and
// navigation parts all set and read (MapsInitializer, AMapLocationClient, ServiceSettings and NaviSetting
// write it; the search services and the location client are refused while it is missing).
package com.amap.api.maps;

public final class PrivacyConsent {

    private static boolean shown;
    private static boolean contained;
    private static boolean agreed;

    private PrivacyConsent() {
    }

    public static synchronized void show(boolean isContains, boolean isShow) {
        contained = isContains;
        shown = isShow;
    }

    public static synchronized void agree(boolean isAgree) {
        agreed = isAgree;
    }

    /** True once the privacy text was shown, contained the AMap terms and was agreed to. */
    public static synchronized boolean isAgreed() {
        return shown && contained && agreed;
    }
}
