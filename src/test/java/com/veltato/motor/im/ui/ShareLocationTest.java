package com.veltato.motor.im.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.hyphenate.easeui.model.ShareLocationEntity;
import com.hyphenate.easeui.ui.EaseMapActivity;
import com.hyphenate.easeui.utils.ShareLocationManager;
import com.hyphenate.easeui.widget.EaseChatRowShareLocation;
import com.veltato.motor.AppFlow;
import com.veltato.motor.R;
import com.veltato.motor.SocialFlow;
import com.veltato.motor.model.entity.UserEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** A rider shares their live location in a chat: the map shows them sharing, the other rider's chat shows the sharing and their map the rider's moves. */
@RunWith(RobolectricTestRunner.class)
public class ShareLocationTest {

    @After
    public void closeScreens() {
        AppFlow.closeAll();
        // the sharings end with the test (the app keeps them while it runs)
        ShareLocationManager.getInstance().finishShareLocation();
        System.clearProperty(AMapLocationClient.LOCATION_PROPERTY);
    }

    @Test
    public void aSharingStartsOnTheMapAndReachesTheOtherRidersChat() throws Exception {
        AppFlow.useBackendStandIn();
        UserEntity other = SocialFlow.rider("13716000602", "pw16");
        UserEntity me = SocialFlow.rider("13716000601", "pw16");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

        ChatFragment chat = SocialFlow.openChat(other);
        SocialFlow.withText(chat.getView(), "位置共享").performClick();
        EaseMapActivity map = AppFlow.open(EaseMapActivity.class);
        AppFlow.settle();
        assertEquals("1人正在共享位置", ((TextView) map.findViewById(R.id.location_title)).getText().toString());
        assertTrue(ShareLocationManager.getInstance().hasIn(other.imUsername, me.imUsername));
        // the map goes to the small window: the sharing goes on
        map.findViewById(R.id.btn_location_more).performClick();
        assertTrue(map.isFinishing());
        AppFlow.closeAll();
        assertTrue(ShareLocationManager.getInstance().isSharingLocation(other.imUsername));

        AppFlow.logIn(other.phone, "pw16");
        ChatFragment theirs = SocialFlow.openChat(me);
        assertEquals(1, theirs.listView.getAdapter().getCount());
        assertTrue(theirs.listView.getAdapter().getView(0, null, theirs.listView) instanceof EaseChatRowShareLocation);
    }

    @Test
    public void aSharersMovesReachTheOtherRidersMap() throws Exception {
        AppFlow.useBackendStandIn();
        UserEntity me = SocialFlow.rider("13716000611", "pw16");
        UserEntity other = SocialFlow.rider("13716000612", "pw16");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // the other rider starts a sharing; their phone goes to the background with the map open, which stops
        // locating but keeps listening (this JVM has one IM login: it now turns to me)
        SocialFlow.withText(SocialFlow.openChat(me).getView(), "位置共享").performClick();
        ActivityController<EaseMapActivity> theirMap = AppFlow.track(
                Robolectric.buildActivity(EaseMapActivity.class, AppFlow.nextStarted(10)));
        AppFlow.settle();
        theirMap.pause();

        // I join it from our chat, and ride on
        AppFlow.logIn(me.phone, "pw16");
        ChatFragment chat = SocialFlow.openChat(other);
        chat.listView.performItemClick(chat.listView.getAdapter().getView(0, null, chat.listView), 0, 0);
        AppFlow.open(EaseMapActivity.class);
        AppFlow.settle();
        System.setProperty(AMapLocationClient.LOCATION_PROPERTY, "39.95,116.45");
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        AppFlow.settle();

        theirMap.resume();
        assertEquals("2人正在共享位置", ((TextView) theirMap.get().findViewById(R.id.location_title)).getText().toString());
        // where their map draws my marker
        ShareLocationEntity mine = ShareLocationManager.getInstance().getAllLocations().get(me.imUsername);
        assertEquals(39.95, mine.lat, 1e-6);
        assertEquals(116.45, mine.lng, 1e-6);
    }
}
