package com.hyphenate.easeui.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.hyphenate.easeui.domain.EaseUser;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.im.MotorHelper;
import com.veltato.motor.model.entity.UserEntity;

import java.util.Map;

/**
 * Looks up the profile of an IM user, and opens the route page of the navigation SDK.
 */
public class EaseUserUtils {

    /**
     * The contact the app keeps for this IM name; for the signed-in user the profile of the
     * account. A name nobody knows yet gives a user named by its IM name.
     */
    public static EaseUser getUserInfo(String username) {
        if (TextUtils.isEmpty(username)) {
            return null;
        }
        Map<String, EaseUser> contacts = MotorHelper.getInstance().getContactList();
        EaseUser user = contacts == null ? null : contacts.get(username);
        if (user != null) {
            return user;
        }
        UserEntity me = MotorApplication.getInstance().getUserInfo();
        if (me != null && username.equals(me.imUsername)) {
            return me.toEaseUser();
        }
        user = new EaseUser(username);
        user.setNickname(username);
        user.setNick(username);
        return user;
    }

    /**
     * Opens the driving route page from start to end.
     */
    public static void startNavigationPage(Activity activity, LatLng start, LatLng end) {
        Poi startPoi = new Poi("", start, "");
        Poi endPoi = new Poi("", end, "");
        AmapNaviParams params = new AmapNaviParams(startPoi, null, endPoi, AmapNaviType.DRIVER);
        params.setUseInnerVoice(true);
        AmapNaviPage.getInstance().showRouteActivity(activity.getApplicationContext(), params, null);
    }
}
