package com.veltato.motor.im.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.hyphenate.chat.EMClient;
import com.veltato.motor.AppFlow;
import com.veltato.motor.SocialFlow;
import com.veltato.motor.model.entity.UserEntity;
import com.veltato.motor.service.VoiceCallService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** Another rider calls: the call screen rings, the rider answers, then hangs up. */
@RunWith(RobolectricTestRunner.class)
public class VoiceCallTest {

    @After
    public void closeScreens() {
        AppFlow.closeAll();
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
}
