package com.veltato.motor.im.ui;

import static com.veltato.motor.TeamFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.hyphenate.easeui.widget.EaseChatRowCard;
import com.veltato.motor.AppFlow;
import com.veltato.motor.CircleFlow;
import com.veltato.motor.R;
import com.veltato.motor.SocialFlow;
import com.veltato.motor.TeamFlow;
import com.veltato.motor.controller.SendToActivity;
import com.veltato.motor.controller.friend.ChatGroupSettingActivity;
import com.veltato.motor.model.entity.UserEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A rider sends a team's card to a friend from the team's page; the friend sees it in their chat and opens the team. */
@RunWith(RobolectricTestRunner.class)
public class ChatCardTest {

    @After
    public void closeScreens() {
        AppFlow.closeAll();
    }

    @Test
    public void aTeamCardSentToAFriendShowsInTheirChatAndOpensTheTeam() throws Exception {
        AppFlow.useBackendStandIn();
        UserEntity friend = SocialFlow.rider("13716000502", "pw16");
        UserEntity me = SocialFlow.rider("13716000501", "pw16");
        // Each follow is sent with the follower's token, one in each direction, so the two riders
        // are mutual friends before the card is sent.
        SocialFlow.backend("POST", "/v1/social/follow", "{\"friend\":\"" + me.userId + "\"}", friend.token);
        SocialFlow.backend("POST", "/v1/social/follow", "{\"friend\":\"" + friend.userId + "\"}", me.token);
        JSONObject team = SocialFlow.backend("POST", "/v1/team",
                "{\"teamName\":\"河谷车队\",\"isValidate\":\"0\",\"isPublic\":\"1\"}", me.token);

        ChatGroupSettingActivity page = TeamFlow.page(team);
        page.findViewById(R.id.title_text_right1).performClick();
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list_view);
        // The menu row at position 0 is built through the adapter and clicked; reordering the menu
        // would change which action this triggers.
        menu.getAdapter().getView(0, null, menu).performClick();
        SendToActivity sendTo = AppFlow.open(SendToActivity.class);
        AppFlow.settle();
        // Clicking the friend's row in the send-to list is what sends the card.
        CircleFlow.row(sendTo.findViewById(R.id.activity_send_to_list), friend.nickname)
                .findViewById(R.id.item_team_member_container).performClick();
        ChatFragment mine = (ChatFragment) AppFlow.open(ChatEMActivity.class)
                .getSupportFragmentManager().findFragmentById(R.id.container);
        AppFlow.settle();
        // The sender's own chat must already hold the card as its single row.
        assertCard(mine.listView, "河谷车队");

        // Logging in as the friend lets the same app instance play the receiving phone.
        AppFlow.logIn(friend.phone, "pw16");
        ChatFragment theirs = SocialFlow.openChat(me);
        View card = assertCard(theirs.listView, "河谷车队");
        // Clicking the card row at position 0 opens the team's detail page.
        theirs.listView.performItemClick(card, 0, 0);
        ChatGroupSettingActivity opened = AppFlow.open(ChatGroupSettingActivity.class);
        AppFlow.settle();
        assertEquals("河谷车队", text(opened, R.id.activity_team_detail_tv_name));
        // The friend never joined the team in this test, so the entry button is checked as it
        // shows to that rider.
        assertEquals("加入车队", text(opened, R.id.activity_team_detail_enter));
    }

    /**
     * Fails unless the chat holds exactly one row and that row is a card row showing both the team
     * name and the card label. The built row is returned so the caller can click it.
     */
    private static View assertCard(ListView chat, String team) {
        assertEquals(1, chat.getAdapter().getCount());
        View row = chat.getAdapter().getView(0, null, chat);
        assertTrue(row instanceof EaseChatRowCard);
        assertTrue(CircleFlow.shows(row, team));
        assertTrue(CircleFlow.shows(row, "群名片"));
        return row;
    }
}
