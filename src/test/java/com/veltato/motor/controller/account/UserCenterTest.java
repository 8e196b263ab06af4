package com.veltato.motor.controller.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.veltato.motor.AppFlow;
import com.veltato.motor.Garage;
import com.veltato.motor.R;
import com.veltato.motor.ShownTexts;
import com.veltato.motor.SocialFlow;
import com.veltato.motor.model.entity.UserEntity;

import java.net.URLEncoder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A rider looks at another rider's profile and follows, then unfollows them; following needs a login. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    @After
    public void closeScreens() {
        AppFlow.closeAll();
    }

    @Test
    public void followAndUnfollowFromTheProfile() throws Exception {
        AppFlow.useBackendStandIn();
        UserEntity other = SocialFlow.rider("13923007311", "pw23");
        // The profile shown belongs to the first rider. The rider created second is the one who
        // follows.
        SocialFlow.rider("13923007312", "pw23");

        UserCenterActivity profile = open(other);
        assertEquals(other.nickname, text(profile, R.id.activity_user_center_name));
        assertEquals("+关注", text(profile, R.id.activity_user_center_follow));
        profile.findViewById(R.id.activity_user_center_follow).performClick();
        AppFlow.settle();
        // Once followed, the button shows no text instead of +关注.
        assertEquals("", text(profile, R.id.activity_user_center_follow));

        // the backend keeps it: the profile opened again shows the follow and one fan
        UserCenterActivity again = open(other);
        assertEquals("", text(again, R.id.activity_user_center_follow));
        assertEquals("1", text(again, R.id.activity_user_center_fans_count));

        // unfollowing asks first
        again.findViewById(R.id.activity_user_center_follow).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ListView items = ask.findViewById(R.id.dialog_list_view);
        // The unfollow choice is built straight from the dialog list's adapter, as item 0 with no
        // view to reuse, and then clicked.
        TextView unfollow = (TextView) items.getAdapter().getView(0, null, items);
        assertEquals("不再关注", unfollow.getText().toString());
        unfollow.performClick();
        AppFlow.settle();
        assertEquals("+关注", text(again, R.id.activity_user_center_follow));
        // A fresh profile reloads the fan count from the backend, which has dropped back to 0.
        assertEquals("0", text(open(other), R.id.activity_user_center_fans_count));
    }

    @Test
    public void aLoggedOutRiderIsAskedToLogInToFollow() throws Exception {
        AppFlow.useBackendStandIn();
        AppFlow.register("13923007313", "pw23");
        // This rider was only registered, never logged in. The backend search by the nickname
        // shown on the profile supplies its id and chat name.
        JSONObject found = SocialFlow.backend("GET", "/v1/user/search/nickname?str="
                + URLEncoder.encode("骑士7313", "UTF-8"), null, null).getJSONArray("users").getJSONObject(0);
        UserEntity other = new UserEntity();
        other.userId = found.getString("userId");
        // Only userId and imUsername are set, because open() passes just those two extras.
        other.imUsername = found.getString("imUsername");

        UserCenterActivity profile = open(other);
        assertEquals("骑士7313", text(profile, R.id.activity_user_center_name));
        profile.findViewById(R.id.activity_user_center_follow).performClick();
        Intent next = AppFlow.nextStarted(5);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void anotherRidersProfileShowsNoBadgeOfMyBike() throws Exception {
        AppFlow.useBackendStandIn();
        UserEntity other = SocialFlow.rider("13923007314", "pw23");
        SocialFlow.rider("13923007315", "pw23");
        // The smart bike belongs to the viewing rider, so no T-Box text may appear among the texts
        // inside the owner's vip_layout.
        Garage.addBike(Garage.smartBike("FC250", "860000000007315"));

        UserCenterActivity profile = open(other);
        assertFalse(ShownTexts.of(profile.findViewById(R.id.vip_layout)).contains("T-Box"));
    }

    private static UserCenterActivity open(UserEntity user) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class)
                .putExtra("userId", user.userId).putExtra("imUserId", user.imUsername);
        UserCenterActivity screen = AppFlow.track(Robolectric.buildActivity(UserCenterActivity.class, intent)).get();
        // settle lets the profile's backend requests finish, so callers read loaded names and
        // counts.
        AppFlow.settle();
        return screen;
    }

    private static String text(UserCenterActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
