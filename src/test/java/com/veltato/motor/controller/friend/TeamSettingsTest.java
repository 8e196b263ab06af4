/*
 * Covers the team page, ChatGroupSettingActivity, as a member and as the owner see it. The tests
 * leave and dismiss a team, try a refused hand-over, edit the introduction, check the member order
 * and check what a member may not do. Accounts and teams are set up through backend calls with
 * tokens, and team, join, teamWithMember and detail wrap those team endpoints. Each test then
 * opens the page with TeamFlow.page and works it through clicks, dialogs and results handed back
 * by receiveResult. Outcomes are checked on screen, in toasts and by reading the team from the
 * backend again.
 */
package com.veltato.motor.controller.friend;

import static com.veltato.motor.TeamFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.veltato.motor.AppFlow;
import com.veltato.motor.CircleFlow;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.ShownTexts;
import com.veltato.motor.SocialFlow;
import com.veltato.motor.TeamFlow;
import com.veltato.motor.controller.MemberListActivity;
import com.veltato.motor.model.entity.UserEntity;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A team's page: a member leaves, the owner dismisses the team or hands it on, edits it and lists its members; only the owner may. */
@RunWith(RobolectricTestRunner.class)
public class TeamSettingsTest {

    @After
    public void closeScreens() {
        AppFlow.closeAll();
    }

    @Test
    public void aMemberLeavesAndTheOwnerDismissesTheTeam() throws Exception {
        AppFlow.useBackendStandIn();
        UserEntity owner = SocialFlow.rider("13716000101", "pw16");
        // The page below opens as the member, the rider teamWithMember created last; the owner is
        // logged in again further down.
        JSONObject team = teamWithMember(owner, "江边车队", "13716000102");

        ChatGroupSettingActivity page = TeamFlow.page(team);
        // For a member, leaving asks one confirmation, and its right button confirms.
        page.findViewById(R.id.activity_team_detail_enter).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_attention_btn_right).performClick();
        AppFlow.settle();
        assertTrue(page.isFinishing());
        // A userCount of 1 means only the owner is left in the team.
        assertEquals(1, detail(team, owner.token).getIntValue("userCount"));

        // Logs the owner back in, so the next page opens with the owner's rights.
        AppFlow.logIn("13716000101", "pw16");
        ChatGroupSettingActivity own = TeamFlow.page(team);
        own.findViewById(R.id.activity_team_detail_enter).performClick();
        // the owner's choice: dismiss (left) or hand the team on (right)
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_attention_btn_left).performClick();
        AppFlow.settle();
        assertTrue(own.isFinishing());
        // An empty teams list from /v1/team/mine shows the owner has no team left after
        // dismissing.
        assertTrue(SocialFlow.backend("GET", "/v1/team/mine", null, MotorApplication.getInstance().getUserInfo().token)
                .getJSONArray("teams").isEmpty());
    }

    @Test
    public void aRefusedHandOverOnLeavingIsShownAndFreesThePage() throws Exception {
        AppFlow.useBackendStandIn();
        JSONObject member = SocialFlow.account("13716000142", "pw16");
        // The owner is created after the member account, so the page opens as the owner.
        UserEntity owner = SocialFlow.rider("13716000141", "pw16");
        JSONObject team = team(owner, "桥头车队");
        join(team, member.getString("token"));

        ChatGroupSettingActivity page = TeamFlow.page(team);
        page.findViewById(R.id.activity_team_detail_enter).performClick();
        // The right button here is the owner's hand-over, which starts the member list to pick the
        // heir.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_attention_btn_right).performClick();
        Intent picking = AppFlow.nextStarted(5);
        MemberListActivity members = AppFlow.track(Robolectric.buildActivity(MemberListActivity.class, picking)).get();
        AppFlow.settle();
        // the heir leaves the team before the owner picks them
        SocialFlow.backend("DELETE", "/v1/team/member/dropout?teamId=" + team.getString("teamId"), null,
                member.getString("token"));
        // The heir is still listed, so the pick goes through and returns a result even though the
        // heir has already left.
        CircleFlow.row(members.findViewById(R.id.fragment_circle_common_recyview), member.getString("nickname"))
                .findViewById(R.id.item_team_member_container).performClick();
        // Handing the pick to the page makes it ask the backend for the hand-over, which is
        // refused.
        shadowOf(page).receiveResult(picking, shadowOf(members).getResultCode(), shadowOf(members).getResultIntent());
        AppFlow.settle();

        // The refusal is toasted, the page's loading dialog is closed again and the page stays
        // open.
        assertEquals("该用户不在车队中", ShadowToast.getTextOfLatestToast());
        assertFalse(page.loadingDialog.isShowing());
        assertFalse(page.isFinishing());
    }

    @Test
    public void leavingATeamOneIsNoLongerInShowsTheRefusal() throws Exception {
        AppFlow.useBackendStandIn();
        // The member, the rider created last, is the one logged in, so the token read below is the
        // member's.
        JSONObject team = teamWithMember(SocialFlow.rider("13716000151", "pw16"), "渡口车队", "13716000152");

        ChatGroupSettingActivity page = TeamFlow.page(team);
        // the rider has already left on another phone
        SocialFlow.backend("DELETE", "/v1/team/member/dropout?teamId=" + team.getString("teamId"), null,
                MotorApplication.getInstance().getUserInfo().token);
        // Leaving is confirmed after the backend already dropped the member, so the page's request
        // is refused.
        page.findViewById(R.id.activity_team_detail_enter).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_attention_btn_right).performClick();
        AppFlow.settle();

        // The refusal is toasted and the page does not close.
        assertEquals("你不在该车队中", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
    }

    @Test
    public void theOwnerEditsTheTeamsIntroduction() throws Exception {
        AppFlow.useBackendStandIn();
        UserEntity owner = SocialFlow.rider("13716000111", "pw16");
        JSONObject team = team(owner, "湖畔车队");

        ChatGroupSettingActivity page = TeamFlow.page(team);
        // Tapping the introduction as owner starts the edit screen; its intent is kept for routing
        // the result back.
        page.findViewById(R.id.activity_team_detail_about).performClick();
        Intent editing = AppFlow.nextStarted(5);
        EditTeamInfoActivity edit = AppFlow.track(Robolectric.buildActivity(EditTeamInfoActivity.class, editing)).get();
        ((EditText) edit.findViewById(R.id.activity_edit_team_content)).setText("每周六湖边集合");
        // The title's right button saves the typed text; settle lets the save call finish.
        edit.findViewById(R.id.title_text_right1).performClick();
        AppFlow.settle();
        // Saving closes the edit screen, and its result is handed to the page by hand.
        assertTrue(edit.isFinishing());
        shadowOf(page).receiveResult(editing, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());

        // The new text must show on the page and be stored in the backend's about field.
        assertEquals("每周六湖边集合", text(page, R.id.activity_team_detail_about));
        assertEquals("每周六湖边集合", detail(team, owner.token).getString("about"));
    }

    @Test
    public void theMembersListStartsWithTheOwner() throws Exception {
        AppFlow.useBackendStandIn();
        JSONObject member = SocialFlow.account("13716000122", "pw16");
        UserEntity owner = SocialFlow.rider("13716000121", "pw16");
        JSONObject team = team(owner, "山脚车队");
        join(team, member.getString("token"));

        // Tapping the member count opens the member list.
        TeamFlow.page(team).findViewById(R.id.activity_team_detail_member).performClick();
        MemberListActivity members = AppFlow.open(MemberListActivity.class);
        AppFlow.settle();

        List<String> shown = ShownTexts.of(members.findViewById(R.id.fragment_circle_common_recyview));
        // indexOf gives -1 for a missing text, so the contains check is what keeps a missing owner
        // from passing: for a list of only the member, -1 < 0 would hold.
        assertTrue(shown.toString(), shown.contains(owner.nickname)
                && shown.indexOf(owner.nickname) < shown.indexOf(member.getString("nickname")));
    }

    @Test
    public void aMemberCanNeitherEditNorManageTheTeam() throws Exception {
        AppFlow.useBackendStandIn();
        // The page opens as the member, the rider teamWithMember created last.
        JSONObject team = teamWithMember(SocialFlow.rider("13716000131", "pw16"), "林间车队", "13716000132");

        ChatGroupSettingActivity page = TeamFlow.page(team);
        // The manage entry is hidden from a member.
        assertEquals(View.GONE, page.findViewById(R.id.activity_team_detail_manage).getVisibility());
        // Neither tap may start a screen for a member.
        page.findViewById(R.id.activity_team_detail_about).performClick();
        page.findViewById(R.id.activity_team_detail_team_name).performClick();

        // nextStarted returns null here, so neither tap opened an edit screen; only the latest
        // toast, from the last tap, is checked.
        assertNull(AppFlow.nextStarted(2));
        assertEquals("请输入车队简介", ShadowToast.getTextOfLatestToast());
    }

    /** The owner's team, which a rider then joins on their phone, logged in. */
    private static JSONObject teamWithMember(UserEntity owner, String name, String memberPhone) throws Exception {
        // Creates the team under the owner's token, then creates the member with SocialFlow.rider
        // and joins them with their own token.
        JSONObject team = team(owner, name);
        join(team, SocialFlow.rider(memberPhone, "pw16").token);
        return team;
    }

    private static JSONObject team(UserEntity owner, String name) throws Exception {
        // Creates a public team with isValidate 0 under the owner's token; the name goes into the
        // JSON text as is, so it must hold no double quote.
        return SocialFlow.backend("POST", "/v1/team",
                "{\"teamName\":\"" + name + "\",\"isValidate\":\"0\",\"isPublic\":\"1\"}", owner.token);
    }

    private static void join(JSONObject team, String token) throws Exception {
        // Joins the team as the rider whose token is given, by the teamId the create call
        // returned.
        SocialFlow.backend("POST", "/v1/team/join", "{\"teamId\":\"" + team.getString("teamId") + "\"}", token);
    }

    private static JSONObject detail(JSONObject team, String token) throws Exception {
        // Reads the team by id with the given token; callers check userCount and about from it.
        return SocialFlow.backend("GET", "/v1/team?id=" + team.getString("teamId"), null, token);
    }
}
