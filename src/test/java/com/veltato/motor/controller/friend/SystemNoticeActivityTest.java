/*
 * Sets up a team join request through backend calls and reads it on the notice screen twice. An
 * asking account is made first, then the owner registers and logs in, creates a team with
 * isValidate 1 under their token, and the join is posted under the asker's token. noticesShown
 * builds a new SystemNoticeActivity on each call and returns the texts ShownTexts.of collects from
 * its list. So the second call sees the notices after the first screen has read them.
 */
package com.veltato.motor.controller.friend;

import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.veltato.motor.AppFlow;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.ShownTexts;
import com.veltato.motor.SocialFlow;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Reading the system notices the backend holds for the rider (here: a rider asks to join their team). */
@RunWith(RobolectricTestRunner.class)
public class SystemNoticeActivityTest {

    @After
    public void closeScreens() {
        AppFlow.closeAll();
    }

    @Test
    public void listsTheNoticesAndStillShowsThemOnceRead() throws Exception {
        AppFlow.useBackendStandIn();
        JSONObject asker = SocialFlow.account("13903610001", "notice1");
        AppFlow.register("13903610002", "notice2");
        AppFlow.logIn("13903610002", "notice2");
        // The team is created with the logged-in owner's token, read from the application's user
        // info, and its teamId feeds the join below.
        JSONObject team = SocialFlow.backend("POST", "/v1/team", "{\"teamName\":\"山海车队\",\"isValidate\":\"1\"}",
                MotorApplication.getInstance().getUserInfo().token);
        SocialFlow.backend("POST", "/v1/team/join", "{\"teamId\":\"" + team.getString("teamId") + "\"}",
                asker.getString("token"));

        // The order matters: the second screen is built only after the first one has settled and
        // read the notices.
        List<String> unread = noticesShown();
        // Once seen, the first (unread) page is empty and the screen falls back to the read ones.
        List<String> read = noticesShown();

        // The message of each assertion is the whole list, so a failure shows what was listed
        // instead.
        assertTrue(unread.toString(), unread.contains("骑士0001 申请加入车队山海车队"));
        assertTrue(read.toString(), read.contains("骑士0001 申请加入车队山海车队"));
    }

    /**
     * Each call builds, tracks and settles a new screen; screens from earlier calls stay tracked
     * until closeScreens closes them.
     */
    private static List<String> noticesShown() {
        SystemNoticeActivity notices = AppFlow.track(Robolectric.buildActivity(SystemNoticeActivity.class)).get();
        AppFlow.settle();
        return ShownTexts.of(notices.findViewById(R.id.fragment_circle_common_recyview));
    }
}
