package com.veltato.motor.im.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.hyphenate.chat.EMClient;
import com.veltato.motor.AppFlow;
import com.veltato.motor.SocialFlow;
import com.veltato.motor.im.MotorHelper;
import com.veltato.motor.model.entity.UserEntity;
import com.veltato.motor.service.VoiceCallService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** Another rider calls: the call screen rings, the rider answers, then hangs up; or the rider calls a friend from the chat. */
@RunWith(RobolectricTestRunner.class)
public class VoiceCallTest {

    @After
    public void closeScreens() {
        AppFlow.closeAll();
    }

    @Test
    public void aCallServiceTheSystemRestartsWithoutItsCallStopsItself() {
        ServiceController<VoiceCallService> service = AppFlow.runService(VoiceCallService.class);
        // the system killed the app during a call and starts the service again, with no intent
        service.get().onStartCommand(null, 0, 1);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void anIncomingCallRingsIsAnsweredAndHungUp() throws Exception {
        AppFlow.useBackendStandIn();
        UserEntity callee = SocialFlow.rider("13716000402", "pw16");
        SocialFlow.rider("13716000401", "pw16");
        // the caller's phone dials; the call rings when the callee is on their phone
        EMClient.getInstance().callManager().makeVoiceCall(callee.imUsername);

        ServiceController<VoiceCallService> service = AppFlow.runService(VoiceCallService.class);
        VoiceCallEMActivity call = AppFlow.openAmong(VoiceCallEMActivity.class, AppFlow.logIn(callee.phone, "pw16"));
        AppFlow.startCommand(service);
        View root = call.getWindow().getDecorView();
        assertNotNull(SocialFlow.withText(root, "邀请你进行语音通话"));
        assertEquals(View.GONE, SocialFlow.withText(root, "挂断").getVisibility());

        SocialFlow.withText(root, "接听").performClick();
        AppFlow.settle();
        assertTrue(service.get().getCallState());
        assertEquals(View.GONE, SocialFlow.withText(root, "接听").getVisibility());

        SocialFlow.withText(root, "挂断").performClick();
        AppFlow.settle();
        assertTrue(call.isFinishing());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void aCallFromTheChatRingsTheFriendWhoAnswersAndTheCallerHangsUp() throws Exception {
        AppFlow.useBackendStandIn();
        UserEntity friend = SocialFlow.rider("13716000412", "pw16");
        SocialFlow.rider("13716000411", "pw16");
        SocialFlow.withText(SocialFlow.openChat(friend).getView(), "语音通话").performClick();
        ServiceController<VoiceCallService> mine = AppFlow.runService(VoiceCallService.class);
        VoiceCallEMActivity calling = AppFlow.open(VoiceCallEMActivity.class);
        AppFlow.startCommand(mine);
        View root = calling.getWindow().getDecorView();
        assertNotNull(SocialFlow.withText(root, "正在等待对方接受邀请"));

        // the friend's phone (here the same app, which the caller's call marks busy) is in no call:
        // it rings when they log in, and they answer
        MotorHelper.getInstance().isVoiceCalling = false;
        ServiceController<VoiceCallService> theirs = AppFlow.runService(VoiceCallService.class);
        VoiceCallEMActivity ringing = AppFlow.openAmong(VoiceCallEMActivity.class, AppFlow.logIn(friend.phone, "pw16"));
        AppFlow.startCommand(theirs);
        SocialFlow.withText(ringing.getWindow().getDecorView(), "接听").performClick();
        AppFlow.settle();
        assertTrue(mine.get().getCallState());

        SocialFlow.withText(root, "挂断").performClick();
        AppFlow.settle();
        assertTrue(calling.isFinishing() && ringing.isFinishing());
        assertTrue(shadowOf(mine.get()).isStoppedBySelf() && shadowOf(theirs.get()).isStoppedBySelf());
    }
}
