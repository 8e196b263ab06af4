/*
 * Walks the owner through the team manage screen. Two joining accounts and the owner are set up
 * through backend calls, then the team page opens TeamManageActivity. Each manage button there
 * starts MemberListActivity to pick a member, and pick drives one such round trip and hands the
 * list's result back to the manage screen. The order of picks is therefore the order of operations
 * the backend sees. After leaving the manage screen its result is handed to the team page, and the
 * test checks both what the page shows and what the backend keeps.
 */
package com.veltato.motor.controller.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.veltato.motor.AppFlow;
import com.veltato.motor.CircleFlow;
import com.veltato.motor.R;
import com.veltato.motor.SocialFlow;
import com.veltato.motor.TeamFlow;
import com.veltato.motor.controller.MemberListActivity;
import com.veltato.motor.model.entity.UserEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The owner manages the team from its page: appoints a vice-owner, then hands the team on, and may then do neither. */
@RunWith(RobolectricTestRunner.class)
public class TeamManageTest {

    @After
    public void closeScreens() {
        AppFlow.closeAll();
    }

    @Test
    public void theOwnerAppointsAViceOwnerAndHandsTheTeamOn() throws Exception {
        AppFlow.useBackendStandIn();
        JSONObject vice = SocialFlow.account("13716000202", "pw16");
        JSONObject heir = SocialFlow.account("13716000203", "pw16");
        UserEntity owner = SocialFlow.rider("13716000201", "pw16");
        JSONObject team = SocialFlow.backend("POST", "/v1/team",
                "{\"teamName\":\"老街车队\",\"isValidate\":\"0\",\"isPublic\":\"1\"}", owner.token);
        // Both accounts join with their own tokens, vice first and heir second.
        for (JSONObject member : new JSONObject[]{vice, heir}) {
            SocialFlow.backend("POST", "/v1/team/join", "{\"teamId\":\"" + team.getString("teamId") + "\"}",
                    member.getString("token"));
        }

        ChatGroupSettingActivity page = TeamFlow.page(team);
        page.findViewById(R.id.activity_team_detail_manage).performClick();
        // The started intent is kept because receiveResult later needs that same intent to route
        // the manage screen's result back to the page.
        Intent managing = AppFlow.nextStarted(5);
        TeamManageActivity manage = AppFlow.track(Robolectric.buildActivity(TeamManageActivity.class, managing)).get();
        // Appoints the vice while the owner still owns the team, then hands the team to the heir;
        // both succeed.
        pick(manage, R.id.activity_team_manage_vice, vice.getString("nickname"));
        pick(manage, R.id.activity_team_manage_turn, heir.getString("nickname"));
        // the former owner may neither hand the team on again nor appoint a vice: the refusal is shown
        pick(manage, R.id.activity_team_manage_turn, vice.getString("nickname"));
        // After the hand-over the former owner's pick is refused with this toast.
        assertEquals("只有队长可以操作", ShadowToast.getTextOfLatestToast());
        // This pick is also refused; the backend check below shows its effect, since the vice
        // keeps type VICE.
        pick(manage, R.id.activity_team_manage_vice, heir.getString("nickname"));
        manage.findViewById(R.id.title_text_left).performClick();
        // The manage screen's result code and intent are handed to the page by hand, since the two
        // screens were built separately.
        shadowOf(page).receiveResult(managing, shadowOf(manage).getResultCode(), shadowOf(manage).getResultIntent());
        AppFlow.settle();

        // the page, read again, no longer offers the former owner to manage the team
        assertEquals(View.GONE, page.findViewById(R.id.activity_team_detail_manage).getVisibility());
        // Reads the team back with the former owner's token: ownerId must be the heir now.
        JSONObject kept = SocialFlow.backend("GET", "/v1/team?id=" + team.getString("teamId"), null, owner.token);
        assertEquals(heir.getString("userId"), kept.getString("ownerId"));
        JSONArray members = kept.getJSONArray("userList");
        // The member at index 1 must still be the vice with type VICE, so the refused appointment
        // of the heir changed nothing.
        assertEquals(vice.getString("userId"), members.getJSONObject(1).getString("userId"));
        assertEquals("VICE", members.getJSONObject(1).getString("type"));
    }

    /** Picks a member on the members list the manage button opens, as its result comes back. */
    private static void pick(TeamManageActivity manage, int button, String nickname) {
        // The button starts the member list; its intent is read so the list can be built from it
        // and its result sent back later.
        manage.findViewById(button).performClick();
        Intent picking = AppFlow.nextStarted(5);
        MemberListActivity members = AppFlow.track(Robolectric.buildActivity(MemberListActivity.class, picking)).get();
        AppFlow.settle();
        // CircleFlow.row finds the row showing the nickname; clicking its member container is the
        // pick.
        CircleFlow.row(members.findViewById(R.id.fragment_circle_common_recyview), nickname)
                .findViewById(R.id.item_team_member_container).performClick();
        // Every pick, even one that is refused, must finish the list with RESULT_OK, so the list
        // itself never refuses a member.
        assertTrue(members.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(members).getResultCode());
        // Hands the list's result to the manage screen with the same intent that started the list,
        // then settles so the backend call finishes.
        shadowOf(manage).receiveResult(picking, shadowOf(members).getResultCode(), shadowOf(members).getResultIntent());
        AppFlow.settle();
    }
}
