package com.veltato.motor.im.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.TextView;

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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A rider shares their live location in a chat: the map shows them sharing, and the other rider's chat shows the sharing. */
@RunWith(RobolectricTestRunner.class)
public class ShareLocationTest {

    @After
    public void closeScreens() {
        AppFlow.closeAll();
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
}
