package com.veltato.motor.im.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMTextMessageBody;
import com.veltato.motor.AppFlow;
import com.veltato.motor.R;
import com.veltato.motor.SocialFlow;
import com.veltato.motor.controller.account.UserCenterActivity;
import com.veltato.motor.model.entity.UserEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class)
                .putExtra("userId", other.userId).putExtra("imUserId", other.imUsername);
        UserCenterActivity profile = AppFlow.track(Robolectric.buildActivity(UserCenterActivity.class, intent)).get();
        AppFlow.settle();

        profile.findViewById(R.id.activity_user_center_send).performClick();
        ChatEMActivity chat = AppFlow.open(ChatEMActivity.class);
        ChatFragment fragment = (ChatFragment) chat.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals(other.nickname, fragment.titleView.getText().toString());
        fragment.inputView.setText("周六一起骑车");
        SocialFlow.withText(fragment.getView(), "发送").performClick();
        AppFlow.settle();

        assertEquals(1, fragment.listView.getAdapter().getCount());
        assertNotNull(SocialFlow.texts(fragment.listView).toString(),
                SocialFlow.withText(fragment.listView, "周六一起骑车"));
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(other.imUsername);
        assertEquals("周六一起骑车", ((EMTextMessageBody) conversation.getLastMessage().getBody()).getMessage());
    }
}
