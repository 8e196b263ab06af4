/*
 * Checks that text typed into a chat with another rider is sent. It must appear as the only row in
 * the chat list and as the last message of the IM SDK conversation with that rider.
 */
package com.veltato.motor.im.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMTextMessageBody;
import com.veltato.motor.AppFlow;
import com.veltato.motor.SocialFlow;
import com.veltato.motor.model.entity.UserEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A rider opens a chat with another rider from their profile and sends a message. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @After
    public void closeScreens() {
        AppFlow.closeAll();
    }

    @Test
    public void aSentMessageShowsInTheChatAndItsConversation() throws Exception {
        AppFlow.useBackendStandIn();
        UserEntity other = SocialFlow.rider("13927007361", "pw27");
        SocialFlow.rider("13927007362", "pw27");

        ChatFragment fragment = SocialFlow.openChat(other);
        assertEquals(other.nickname, fragment.titleView.getText().toString());
        fragment.inputView.setText("周六一起骑车");
        SocialFlow.withText(fragment.getView(), "发送").performClick();
        // Settling lets the send finish before the list and the conversation are checked.
        AppFlow.settle();

        assertEquals(1, fragment.listView.getAdapter().getCount());
        // On failure, the assertion message lists every text the list shows, so the actual content
        // is visible.
        assertNotNull(SocialFlow.texts(fragment.listView).toString(),
                SocialFlow.withText(fragment.listView, "周六一起骑车"));
        // The conversation is looked up by the other rider's IM username.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(other.imUsername);
        assertEquals("周六一起骑车", ((EMTextMessageBody) conversation.getLastMessage().getBody()).getMessage());
    }
}
