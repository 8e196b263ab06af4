/*
 * An owner creates a public team through the backend, then a second rider signs in and opens the
 * team's page through TeamFlow.page. Tapping the enter button joins the team, and the button then
 * offers to leave it. Opening the page again reads the backend afresh, so a member count of two on
 * the new page shows the join was stored.
 */
package com.veltato.motor.controller.friend;

import static com.veltato.motor.TeamFlow.text;
import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.veltato.motor.AppFlow;
import com.veltato.motor.R;
import com.veltato.motor.SocialFlow;
import com.veltato.motor.TeamFlow;
import com.veltato.motor.model.entity.UserEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A rider joins another rider's team from the team's page. */
@RunWith(RobolectricTestRunner.class)
public class JoinTeamTest {

    @After
    public void closeScreens() {
        AppFlow.closeAll();
    }

    @Test
    public void joiningMakesTheRiderAMember() throws Exception {
        AppFlow.useBackendStandIn();
        UserEntity owner = SocialFlow.rider("13931007381", "pw31");
        // With isValidate set to "0", the join takes effect at once; the verify tests set it to
        // "1", and there the rider has to wait for the owner.
        JSONObject team = SocialFlow.backend("POST", "/v1/team",
                "{\"teamName\":\"山城车队\",\"isValidate\":\"0\",\"isPublic\":\"1\"}", owner.token);
        SocialFlow.rider("13931007382", "pw31");

        ChatGroupSettingActivity page = TeamFlow.page(team);
        assertEquals("山城车队", text(page, R.id.activity_team_detail_tv_name));
        // Before the join the team counts only its owner.
        assertEquals("1人", text(page, R.id.activity_team_detail_count));
        assertEquals("加入车队", text(page, R.id.activity_team_detail_enter));
        page.findViewById(R.id.activity_team_detail_enter).performClick();
        AppFlow.settle();
        assertEquals("退出车队", text(page, R.id.activity_team_detail_enter));

        // the backend keeps it: the team's page opened again counts the rider in
        ChatGroupSettingActivity again = TeamFlow.page(team);
        assertEquals("2人", text(again, R.id.activity_team_detail_count));
        assertEquals("退出车队", text(again, R.id.activity_team_detail_enter));
    }
}
