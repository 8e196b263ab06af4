/*
 * Checks a team's voice room across two riders who share one test device. One helper builds a team
 * with a member, another has the owner open the room from the team chat and invite the member, and
 * a third logs the member in, rings the room and accepts. The order of calls matters: the helpers
 * fill the fields owner, member, team and the two service controllers, which the tests read later.
 * The tests check the conference member list kept by the IM client, the microphone switch, and
 * that the service stops itself on exit.
 */
package com.veltato.motor.im.conference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.EMClient;
import com.veltato.motor.AppFlow;
import com.veltato.motor.CircleFlow;
import com.veltato.motor.R;
import com.veltato.motor.SocialFlow;
import com.veltato.motor.TeamFlow;
import com.veltato.motor.controller.friend.TeamManageActivity;
import com.veltato.motor.im.ui.ChatEMActivity;
import com.veltato.motor.model.entity.UserEntity;
import com.veltato.motor.service.ConferenceService;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/** A team's voice room: the owner opens it from the team chat and invites a member, who is rung, joins, speaks or not, and leaves. */
@RunWith(RobolectricTestRunner.class)
public class ConferenceTest {

    /**
     * The owner, member and team are set by teamWithMember and then read by invite, memberAccepts
     * and the assertions.
     */
    private UserEntity owner;
    private UserEntity member;
    private JSONObject team;
    /**
     * The member's ConferenceService, started in memberAccepts.
     */
    private ServiceController<ConferenceService> service;
    /**
     * The owner's ConferenceService, started in invite, which the owner's exit must stop.
     */
    private ServiceController<ConferenceService> owners;

    @After
    public void closeScreens() {
        AppFlow.closeAll();
    }

    @Test
    public void anInvitedMemberJoinsTheVoiceRoomMutesAndLeaves() throws Exception {
        teamWithMember("13716000301", "13716000302");
        invite();
        // The owner's screens are closed before the member is rung, so only the member's room is
        // driven from here on.
        AppFlow.closeAll();
        ConferenceEMActivity room = memberAccepts();

        // the member's own tile, the owner's, and the tile that invites more
        assertEquals(3, ((RecyclerView) room.findViewById(R.id.member_list)).getAdapter().getItemCount());
        // The owner joined first and so comes first in the member list.
        assertEquals(Arrays.asList(owner.imUsername, member.imUsername),
                EMClient.getInstance().conferenceManager().getConferenceMemberList());
        room.findViewById(R.id.btn_microphone_switch).performClick();
        // Clicking the microphone switch activates its image.
        assertTrue(room.findViewById(R.id.btn_microphone_switch_img).isActivated());

        room.findViewById(R.id.btn_exit).performClick();
        AppFlow.settle();
        assertTrue(room.isFinishing());
        // Leaving finishes the room, and the member's service stops itself instead of being
        // stopped from outside.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // After leaving, the IM client holds no members.
        assertEquals(Collections.emptyList(), EMClient.getInstance().conferenceManager().getConferenceMemberList());
    }

    @Test
    public void aMemberTheOwnerMutedCannotSpeak() throws Exception {
        teamWithMember("13716000311", "13716000312");
        // The owner reaches the member picker from team management's banned entry, ticks the first
        // member, and that checkbox must then be checked.
        TeamFlow.page(team).findViewById(R.id.activity_team_detail_manage).performClick();
        AppFlow.open(TeamManageActivity.class).findViewById(R.id.activity_team_manage_banned).performClick();
        ConferenceInviteJoinEMActivity muting = AppFlow.open(ConferenceInviteJoinEMActivity.class);
        AppFlow.settle();
        ListView members = muting.findViewById(R.id.list);
        members.performItemClick(members.getAdapter().getView(0, null, members), 0, 0);
        AppFlow.settle();
        assertTrue(((CheckBox) members.getAdapter().getView(0, null, members).findViewById(R.id.checkbox)).isChecked());
        invite();
        AppFlow.closeAll();
        ConferenceEMActivity room = memberAccepts();
        room.findViewById(R.id.btn_microphone_switch).performClick();

        // The muted member's microphone click shows the "您已被禁言" dialog, and the switch image still
        // ends activated.
        assertTrue(CircleFlow.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您已被禁言"));
        assertTrue(room.findViewById(R.id.btn_microphone_switch_img).isActivated());
    }

    @Test
    public void theOwnerStartsTheVoiceRoomFromTheTeamChatAndLeavesItAfterTheMemberJoins() throws Exception {
        teamWithMember("13716000321", "13716000322");
        ConferenceEMActivity mine = invite();
        memberAccepts();
        assertEquals(Arrays.asList(owner.imUsername, member.imUsername),
                EMClient.getInstance().conferenceManager().getConferenceMemberList());

        // back on the owner's phone, where the room stayed open, the owner leaves it
        AppFlow.logIn(owner.phone, "pw16");
        mine.findViewById(R.id.btn_exit).performClick();
        AppFlow.settle();
        assertTrue(mine.isFinishing());
        // The owner's exit stops the service that invite started.
        assertTrue(shadowOf(owners.get()).isStoppedBySelf());
    }

    /** The owner creates a team on the app, and a rider joins it on its page; the owner is logged in again. */
    private void teamWithMember(String ownerPhone, String memberPhone) throws Exception {
        // Registers the owner, creates the team, then registers the member, who joins it. The
        // owner is logged in last, so the caller starts as the owner.
        AppFlow.useBackendStandIn();
        owner = SocialFlow.rider(ownerPhone, "pw16");
        // The last two digits of the phone keep team names apart, so "13716000301" gives "夜骑车队01".
        team = TeamFlow.create("夜骑车队" + ownerPhone.substring(9));
        member = SocialFlow.rider(memberPhone, "pw16");
        TeamFlow.join(team);
        AppFlow.closeAll();
        AppFlow.logIn(ownerPhone, "pw16");
    }

    /** The member logs in, is rung into the voice room, and accepts. */
    private ConferenceEMActivity memberAccepts() {
        // The service is running before the member logs in. The room is opened among the screens
        // that login starts, and only then is the start command delivered, before accept is
        // clicked.
        service = AppFlow.runService(ConferenceService.class);
        ConferenceEMActivity room = AppFlow.openAmong(ConferenceEMActivity.class, AppFlow.logIn(member.phone, "pw16"));
        AppFlow.startCommand(service);
        room.findViewById(R.id.btn_accept).performClick();
        AppFlow.settle();
        return room;
    }

    /** The owner starts the team's voice room from the team chat, picking the member to invite; answers the owner's room. */
    private ConferenceEMActivity invite() {
        // the team chat, opened as the team conversations list opens it
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChatEMActivity.class)
                .putExtra("userId", team.getString("imGroupId")).putExtra("chatType", 2);
        // Opened the way the team conversation list opens it, with the team's IM group id and
        // chatType 2.
        ChatEMActivity chat = AppFlow.track(Robolectric.buildActivity(ChatEMActivity.class, open)).get();
        AppFlow.settle();
        SocialFlow.withText(chat.getWindow().getDecorView(), "多人语音").performClick();
        // The "多人语音" click starts the picker, whose intent is used to build it.
        Intent pick = AppFlow.nextStarted(5);
        ConferenceInviteJoinEMActivity picker = AppFlow.track(
                Robolectric.buildActivity(ConferenceInviteJoinEMActivity.class, pick)).get();
        AppFlow.settle();
        ListView members = picker.findViewById(R.id.list);
        members.performItemClick(members.getAdapter().getView(0, null, members), 0, 0);
        picker.findViewById(R.id.btn_ok).performClick();
        // The picker's result is handed back to the chat by hand through the shadow, which lets
        // the chat start the room.
        shadowOf(chat).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        owners = AppFlow.runService(ConferenceService.class);
        ConferenceEMActivity room = AppFlow.open(ConferenceEMActivity.class);
        AppFlow.startCommand(owners);
        // Right after it starts, the room holds only the owner, until the member accepts.
        assertEquals(Collections.singletonList(owner.imUsername),
                EMClient.getInstance().conferenceManager().getConferenceMemberList());
        return room;
    }
}
