// Stand-in for the AMap SDK (com.amap.api.navi): the navigation page. There is no page to show; opening it
// calculates the straight route and simulates the drive through AMapNavi, reporting to the callback.
package com.amap.api.navi;

import android.content.Context;

import com.amap.api.maps.AMapException;

public class AmapNaviPage {

    private static final AmapNaviPage INSTANCE = new AmapNaviPage();

    public static AmapNaviPage getInstance() {
        return INSTANCE;
    }

    public void showRouteActivity(Context context, AmapNaviParams params, INaviInfoCallback callback) {
        AMapNavi navi;
        try {
            navi = AMapNavi.getInstance(context);
        } catch (AMapException e) {
            if (callback != null) callback.onInitNaviFailure();
            return;
        }
        if (params == null) {
            if (callback != null) callback.onCalculateRouteFailure(1);
            return;
        }
        navi.setUseInnerVoice(params.isUseInnerVoice());
        navi.calculateAndDrive(params.getStart(), params.getEnd(), callback);
    }
}
