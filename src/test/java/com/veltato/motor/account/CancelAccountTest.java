/*
 * Cancels an account through CancelAccountActivity, a warning dialog and the SMS code screen.
 * Afterwards it checks whether the rider is still logged in and can log in again. askToCancel
 * carries each rider up to the code screen and checks what that screen shows, so each test only
 * decides which code is entered.
 */
package com.veltato.motor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.veltato.motor.AppFlow;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.controller.MainActivity;
import com.veltato.motor.controller.account.LoginActivity;
import com.veltato.motor.controller.account.MobileBindActivity;
import com.veltato.motor.controller.settings.CancelAccountActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Cancelling my account: confirmed, then proven with the SMS code sent to its phone. */
@RunWith(RobolectricTestRunner.class)
public class CancelAccountTest {

    @Before
    public void setUp() throws Exception {
        // Called before each test, ahead of the register and logIn in askToCancel.
        AppFlow.useBackendStandIn();
    }

    @After
    public void closeScreens() {
        AppFlow.closeAll();
    }

    @Test
    public void aCancelledAccountCanNoLongerLogIn() throws Exception {
        MobileBindActivity confirm = askToCancel("13714000601");
        AccountFlow.typePhoneAndCode(confirm, null);
        AccountFlow.enter(confirm);

        // A correct code finishes the code screen and starts login. It also leaves the app logged
        // out and the account's credentials refused.
        assertTrue(confirm.isFinishing());
        assertEquals(LoginActivity.class.getName(), AppFlow.nextStarted(2).getComponent().getClassName());
        assertFalse(MotorApplication.getInstance().isLogin());
        assertNull(AppFlow.logIn("13714000601", "ride2024"));
    }

    @Test
    public void aWrongCodeKeepsTheAccount() throws Exception {
        MobileBindActivity confirm = askToCancel("13714000602");
        String code = AccountFlow.typePhoneAndCode(confirm, null);
        // The typed code is whichever of 000000 and 111111 differs from the sent one, so it is
        // always wrong.
        AccountFlow.type(confirm, R.id.activity_mobile_bind_code, code.equals("000000") ? "111111" : "000000");
        AccountFlow.enter(confirm);

        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(confirm.isFinishing());
        // The rider stays logged in and the account still accepts its password.
        assertTrue(MotorApplication.getInstance().isLogin());
        assertEquals(MainActivity.class.getName(), AppFlow.logIn("13714000602", "ride2024").getComponent().getClassName());
    }

    /** A rider logs in, asks to cancel the account and confirms; answers the code screen that opens. */
    private static MobileBindActivity askToCancel(String phone) throws Exception {
        AppFlow.register(phone, "ride2024");
        AppFlow.logIn(phone, "ride2024");
        CancelAccountActivity cancel = AppFlow.track(Robolectric.buildActivity(CancelAccountActivity.class)).get();
        // The phone is shown masked. For 13714000601 that is digits 0 to 2 (137), four asterisks,
        // then everything from index 7 (0601): 137****0601.
        assertEquals("当前账号绑定手机：" + phone.substring(0, 3) + "****" + phone.substring(7),
                AccountFlow.text(cancel, R.id.tv_phone));
        cancel.findViewById(R.id.tv_cancel_account).performClick();
        // The warning dialog must be confirmed before the code screen is started.
        AccountFlow.confirmWarning();
        MobileBindActivity confirm = AppFlow.open(MobileBindActivity.class);
        // The code screen is the same MobileBindActivity used for binding, titled for cancelling
        // and already holding the account's phone.
        assertEquals("注销账号", AccountFlow.text(confirm, R.id.info_tv));
        assertEquals(phone, AccountFlow.text(confirm, R.id.activity_mobile_bind_number));
        return confirm;
    }
}
