/*
 * Checks registration by phone and SMS code, followed by setting a password. The askCodeAndGoOn
 * helper runs the register screen up to the password screen. typePasswords fills both password
 * fields before next is pressed. A good pair must log the rider in without keeping the password in
 * preferences. A pair that breaks the rule or does not match must start no screen and create no
 * account.
 */
package com.veltato.motor.controller.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.veltato.motor.AppFlow;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.controller.MainActivity;
import com.veltato.motor.controller.account.PersonalInfoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Registering with phone and SMS code, then setting a password, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @After
    public void closeScreens() {
        AppFlow.closeAll();
    }

    @Test
    public void registerWithSmsCodeAndPasswordLogsTheRiderIn() throws Exception {
        AppFlow.useBackendStandIn();
        // askCodeAndGoOn returns the password screen with its checkbox already ticked.
        SetPasswordActivity setPassword = askCodeAndGoOn("13911100001");

        typePasswords(setPassword, "ride2024", "ride2024");
        setPassword.findViewById(R.id.next_btn).performClick();

        // The next screen may be either MainActivity or PersonalInfoActivity, and the test accepts
        // both.
        Intent next = AppFlow.nextStarted(10);
        assertNotNull(next);
        String screen = next.getComponent().getClassName();
        assertTrue(screen, screen.equals(MainActivity.class.getName())
                || screen.equals(PersonalInfoActivity.class.getName()));
        assertTrue(MotorApplication.getInstance().isLogin());
        assertEquals("13911100001", MotorApplication.getInstance().getUserInfo().phone);
        // Mode 0 is MODE_PRIVATE. No value in motor_prefs may equal the typed password, so it is
        // not kept in plain text there.
        assertFalse(MotorApplication.getInstance().getSharedPreferences("motor_prefs", 0).getAll().containsValue("ride2024"));
    }

    @Test
    public void aPasswordOffTheRuleOrNotRepeatedRegistersNobody() throws Exception {
        AppFlow.useBackendStandIn();
        SetPasswordActivity setPassword = askCodeAndGoOn("13911100002");

        // A password made only of letters is refused with the toast from the
        // str_setting_password_toast resource.
        typePasswords(setPassword, "onlyletters", "onlyletters");
        setPassword.findViewById(R.id.next_btn).performClick();
        assertEquals(setPassword.getString(R.string.str_setting_password_toast), ShadowToast.getTextOfLatestToast());

        // Two valid passwords that differ are refused with the mismatch toast.
        typePasswords(setPassword, "ride2024", "ride2025");
        setPassword.findViewById(R.id.next_btn).performClick();
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());

        // No screen starts, and logging in with that phone and the valid password returns null,
        // which shows that neither attempt registered the rider.
        assertNull(AppFlow.nextStarted(2));
        assertNull(AppFlow.logIn("13911100002", "ride2024"));
        assertFalse(MotorApplication.getInstance().isLogin());
    }

    /** On the register screen: types the phone, asks for the code, types the code the phone got, goes on. */
    private static SetPasswordActivity askCodeAndGoOn(String phone) throws Exception {
        RegistActivity regist = AppFlow.track(Robolectric.buildActivity(RegistActivity.class)).get();
        ((EditText) regist.findViewById(R.id.activity_mobile_bind_number)).setText(phone);
        // smsCode runs the click that asks for a code and returns the code the backend sent to
        // that phone.
        String code = AppFlow.smsCode(phone, () -> regist.findViewById(R.id.activity_mobile_bind_get_code).performClick());
        ((EditText) regist.findViewById(R.id.activity_mobile_bind_code)).setText(code);
        // Next is checked only after both the phone and the code are filled in.
        assertTrue(regist.findViewById(R.id.next_btn).isEnabled());
        regist.findViewById(R.id.next_btn).performClick();
        // The checkbox is ticked before returning, so both tests submit with it checked.
        SetPasswordActivity setPassword = AppFlow.open(SetPasswordActivity.class);
        ((CheckBox) setPassword.findViewById(R.id.checkbox)).setChecked(true);
        return setPassword;
    }

    private static void typePasswords(SetPasswordActivity screen, String password, String confirm) {
        ((EditText) screen.findViewById(R.id.pwd_edit)).setText(password);
        ((EditText) screen.findViewById(R.id.pwd_edit_confirm)).setText(confirm);
    }
}
