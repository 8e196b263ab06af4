package com.veltato.motor.controller.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.veltato.motor.AppFlow;
import com.veltato.motor.R;
import com.veltato.motor.controller.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Forgot password: from the login screen, reset it with an SMS code, then log in with the new one. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    @After
    public void closeScreens() {
        AppFlow.closeAll();
    }

    @Test
    public void aPasswordResetBySmsCodeLetsTheRiderLogInWithIt() throws Exception {
        AppFlow.useBackendStandIn();
        AppFlow.register("13911100011", "old2024a");
        MobileBindActivity forget = openForgotPassword("13911100011");
        String code = AppFlow.smsCode("13911100011",
                () -> forget.findViewById(R.id.activity_mobile_bind_get_code).performClick());

        ((EditText) forget.findViewById(R.id.activity_mobile_bind_code)).setText(code);
        forget.findViewById(R.id.activity_mobile_bind_enter).performClick();
        AppFlow.settle();
        assertEquals(View.VISIBLE, forget.findViewById(R.id.activity_login_set_psw_container).getVisibility());
        ((EditText) forget.findViewById(R.id.activity_mobile_bind_password)).setText("new2024b");
        ((EditText) forget.findViewById(R.id.activity_mobile_bind_password_confirm)).setText("new2024b");
        forget.findViewById(R.id.activity_mobile_bind_enter).performClick();
        AppFlow.settle();

        assertTrue(forget.isFinishing());
        // logIn returns null when the login fails, so the old password must no longer be accepted.
        assertNull(AppFlow.logIn("13911100011", "old2024a"));
        Intent next = AppFlow.logIn("13911100011", "new2024b");
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aWrongCodeKeepsTheRiderAtTheCodeStep() throws Exception {
        AppFlow.useBackendStandIn();
        AppFlow.register("13911100012", "old2024a");
        MobileBindActivity forget = openForgotPassword("13911100012");
        String code = AppFlow.smsCode("13911100012",
                () -> forget.findViewById(R.id.activity_mobile_bind_get_code).performClick());

        ((EditText) forget.findViewById(R.id.activity_mobile_bind_code))
                .setText(code.equals("000000") ? "111111" : "000000");
        // The typed code always differs from the real one: 111111 when the real code is 000000,
        // otherwise 000000.
        forget.findViewById(R.id.activity_mobile_bind_enter).performClick();
        AppFlow.settle();

        assertEquals(View.GONE, forget.findViewById(R.id.activity_login_set_psw_container).getVisibility());
    }

    /** From the login screen, "forgot password", and types the phone. */
    private static MobileBindActivity openForgotPassword(String phone) {
        // Builds the login screen and taps its forgot-password link. It then opens the screen that
        // link started and types the phone, with no code requested yet.
        LoginSecondActivity login = AppFlow.track(Robolectric.buildActivity(LoginSecondActivity.class)).get();
        login.findViewById(R.id.activity_login_forget).performClick();
        MobileBindActivity forget = AppFlow.open(MobileBindActivity.class);
        ((EditText) forget.findViewById(R.id.activity_mobile_bind_number)).setText(phone);
        return forget;
    }
}
