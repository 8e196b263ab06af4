/*
 * Drives the account screen of settings through Robolectric. Each test registers a rider, logs in,
 * opens settings and then the account screen, and clicks through the phone or password screens
 * that follow. A started screen is built only when the test takes its intent from AppFlow. Its
 * result is handed back to the screen below by hand with receiveResult. Outcomes are checked on
 * the screens (titles, finishing, toasts) and by logging in again through AppFlow with the old and
 * new credentials.
 */
package com.veltato.motor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.veltato.motor.AppFlow;
import com.veltato.motor.R;
import com.veltato.motor.controller.MainActivity;
import com.veltato.motor.controller.account.ChangePhoneActivity;
import com.veltato.motor.controller.account.LoginActivity;
import com.veltato.motor.controller.account.MobileBindActivity;
import com.veltato.motor.controller.settings.AccountManageActivity;
import com.veltato.motor.controller.settings.SettingActivity;
import com.veltato.motor.widget.MotorItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings, account: changing the bound phone and the password, each confirmed by an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class AccountManageTest {

    @Before
    public void setUp() throws Exception {
        // Called before every test, ahead of any register or logIn call the test makes.
        AppFlow.useBackendStandIn();
    }

    @After
    public void closeScreens() {
        // Runs after every test. It is the counterpart of the track and open calls each test
        // makes.
        AppFlow.closeAll();
    }

    @Test
    public void aChangedPhoneLogsInAndTheOldOneIsRefused() throws Exception {
        AccountManageActivity account = openAccountManage("13714000301");
        MotorItemView mobile = account.findViewById(R.id.activity_account_manage_mobile);
        // The right text shows the phone masked: the first three digits, four asterisks, then the
        // last four, so 13714000301 becomes 137****0301.
        assertEquals("137****0301", mobile.mItemRightText.getText().toString());
        mobile.performClick();
        // The click only records a started intent. The test takes it and builds
        // ChangePhoneActivity from it, keeping the intent to pass back later with the result.
        Intent changing = AppFlow.nextStarted(5);
        ChangePhoneActivity change = AppFlow.track(Robolectric.buildActivity(ChangePhoneActivity.class, changing)).get();
        change.findViewById(R.id.activity_change_phone_btn).performClick();
        Intent binding = AppFlow.nextStarted(5);
        MobileBindActivity bind = AppFlow.track(Robolectric.buildActivity(MobileBindActivity.class, binding)).get();

        // One activity runs both steps. Its title first asks to verify the old phone, and after a
        // correct code it switches to the title for binding the new one.
        assertEquals("验证原手机号", AccountFlow.text(bind, R.id.info_tv));
        AccountFlow.typePhoneAndCode(bind, "13714000301");
        AccountFlow.enter(bind);
        assertEquals("绑定新手机号", AccountFlow.text(bind, R.id.info_tv));
        AccountFlow.typePhoneAndCode(bind, "13714000302");
        AccountFlow.enter(bind);
        // Confirming the latest dialog is what lets the bind screen finish and start login.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_prompt_btn_enter).performClick();

        assertTrue(bind.isFinishing());
        assertEquals(LoginActivity.class.getName(), AppFlow.nextStarted(2).getComponent().getClassName());
        // Results travel down the stack by hand. The bind screen's result goes to the change
        // screen, which then finishes. The change screen's result code goes to the account screen,
        // which finishes too.
        shadowOf(change).receiveResult(binding, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        assertTrue(change.isFinishing());
        shadowOf(account).receiveResult(changing, shadowOf(change).getResultCode(), null);
        assertTrue(account.isFinishing());
        // logIn answers null when credentials are refused and the next screen's intent when they
        // are accepted. The old phone must fail, and the new one must reach MainActivity with the
        // unchanged password.
        assertNull(AppFlow.logIn("13714000301", "ride2024"));
        assertEquals(MainActivity.class.getName(), AppFlow.logIn("13714000302", "ride2024").getComponent().getClassName());
    }

    @Test
    public void aWrongCodeOrAPhoneOfAnotherRiderChangesNothing() throws Exception {
        // A second rider owns 13714000304, the phone this test later tries to bind.
        AppFlow.register("13714000304", "ride2024");
        AccountManageActivity account = openAccountManage("13714000303");
        account.findViewById(R.id.activity_account_manage_mobile).performClick();
        ChangePhoneActivity change = AppFlow.open(ChangePhoneActivity.class);
        change.findViewById(R.id.activity_change_phone_btn).performClick();
        MobileBindActivity bind = AppFlow.open(MobileBindActivity.class);

        String code = AccountFlow.typePhoneAndCode(bind, "13714000303");
        // The typed code is whichever of 000000 and 111111 differs from the sent one. If the sent
        // code is 000000, 111111 goes in, else 000000, so the entry is always wrong.
        AccountFlow.type(bind, R.id.activity_mobile_bind_code, code.equals("000000") ? "111111" : "000000");
        AccountFlow.enter(bind);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // The title is still the first step's, so the wrong code moved nothing forward.
        assertEquals("验证原手机号", AccountFlow.text(bind, R.id.info_tv));

        AccountFlow.type(bind, R.id.activity_mobile_bind_code, code);
        AccountFlow.enter(bind);
        // Binding a phone another rider already owns leaves the screen open on its second step,
        // and the original phone still logs in.
        AccountFlow.typePhoneAndCode(bind, "13714000304");
        AccountFlow.enter(bind);
        assertEquals("绑定新手机号", AccountFlow.text(bind, R.id.info_tv));
        assertFalse(bind.isFinishing());
        assertEquals(MainActivity.class.getName(), AppFlow.logIn("13714000303", "ride2024").getComponent().getClassName());
    }

    @Test
    public void aNewPasswordLogsInOnceBothEntriesMatch() throws Exception {
        AccountManageActivity account = openAccountManage("13714000311");
        account.findViewById(R.id.activity_account_manage_password).performClick();
        MobileBindActivity bind = AppFlow.open(MobileBindActivity.class);
        // The number field already holds the logged-in rider's phone before anything is typed.
        assertEquals("13714000311", AccountFlow.text(bind, R.id.activity_mobile_bind_number));
        AccountFlow.typePhoneAndCode(bind, null);
        AccountFlow.enter(bind);

        AccountFlow.type(bind, R.id.activity_mobile_bind_password, "ride2025");
        AccountFlow.type(bind, R.id.activity_mobile_bind_password_confirm, "ride2026");
        // With the two entries unequal the enter button is disabled. The enter below then ends in
        // the mismatch toast with the screen still open.
        assertFalse(bind.findViewById(R.id.activity_mobile_bind_enter).isEnabled());
        AccountFlow.enter(bind);
        assertEquals(bind.getString(R.string.str_setting_password_no_equal_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(bind.isFinishing());

        // Once the confirmation matches, the screen finishes, the old password is refused and the
        // new one logs in.
        AccountFlow.type(bind, R.id.activity_mobile_bind_password_confirm, "ride2025");
        AccountFlow.enter(bind);
        assertTrue(bind.isFinishing());
        assertNull(AppFlow.logIn("13714000311", "ride2024"));
        assertEquals(MainActivity.class.getName(), AppFlow.logIn("13714000311", "ride2025").getComponent().getClassName());
    }

    /** A rider logs in and opens settings, then the account screen. */
    private static AccountManageActivity openAccountManage(String phone) throws Exception {
        // Every rider here gets the password ride2024, which the checks above log in with.
        AppFlow.register(phone, "ride2024");
        AppFlow.logIn(phone, "ride2024");
        SettingActivity settings = AppFlow.track(Robolectric.buildActivity(SettingActivity.class)).get();
        // Settle runs before the click so the settings screen is past its start-up when its row is
        // used.
        AppFlow.settle();
        settings.findViewById(R.id.activity_settings_account_manage).performClick();
        return AppFlow.open(AccountManageActivity.class);
    }
}
