/*
 * Logs in through WeChat for riders in different states. One is a WeChat account not yet known.
 * Another is already bound to a phone but has no password. A third is a registered phone whose
 * WeChat is new. WeChat.install runs before each test. After logInWithWeChat, the
 * MobileBindActivity that opens shows through its title and fields which case the app chose.
 * assertLetIn checks that the rider ends up logged in with the right phone, then drains every
 * screen the login started.
 */
package com.veltato.motor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.veltato.motor.AppFlow;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.SocialFlow;
import com.veltato.motor.WeChat;
import com.veltato.motor.controller.MainActivity;
import com.veltato.motor.controller.account.MobileBindActivity;
import com.veltato.motor.controller.account.PersonalInfoActivity;
import com.veltato.motor.model.entity.UserEntity;
import com.veltato.motor.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Logging in with WeChat: a new WeChat rider binds a phone, a known one is let in, one without a password sets it. */
@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {

    @Before
    public void setUp() throws Exception {
        AppFlow.useBackendStandIn();
        WeChat.install();
    }

    @After
    public void closeScreens() {
        AppFlow.closeAll();
    }

    @Test
    public void aNewWeChatRiderBindsAPhoneAndIsLetInNextTime() throws Exception {
        AccountFlow.logInWithWeChat("wx-13714000201");
        MobileBindActivity bind = AppFlow.open(MobileBindActivity.class);
        // An unknown WeChat account is sent to the phone-binding title.
        assertEquals(bind.getString(R.string.str_activity_mobile_bind), AccountFlow.text(bind, R.id.info_tv));

        AccountFlow.typePhoneAndCode(bind, "13714000201");
        // For a phone without an account the password row shows, so the binding also sets a
        // password.
        assertEquals(View.VISIBLE, bind.findViewById(R.id.activity_login_set_psw_container).getVisibility());
        AccountFlow.type(bind, R.id.activity_mobile_bind_password, "ride2024");
        AccountFlow.enter(bind);

        assertLetIn("13714000201");
        UserEntity me = MotorApplication.getInstance().getUserInfo();
        // The rider's backend info now carries the WeChat union id.
        assertEquals("wx-13714000201", SocialFlow.backend("GET", "/v1/user/info", null, me.token).getString("wxUnionid"));
        assertEquals(MainActivity.class.getName(), AppFlow.logIn("13714000201", "ride2024").getComponent().getClassName());

        // the same WeChat account again: straight in, no phone to bind
        MotorApplication.getInstance().setUserInfo(null);
        AccountFlow.logInWithWeChat("wx-13714000201");
        assertLetIn("13714000201");
    }

    @Test
    public void aRiderWhoDeniesWeChatTheLoginIsNotToldOfASuccessfulShare() throws Exception {
        SendAuth.Resp denied = new SendAuth.Resp();
        denied.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        // A denied auth response goes straight to WXEntryActivity, which must finish and must not
        // show the share-success toast.
        WXEntryActivity entry = WeChat.answer(denied, WXEntryActivity.class);
        assertTrue(entry.isFinishing());
        assertNotEquals(entry.getString(R.string.str_share_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWeChatAccountWithoutPasswordSetsOneAndLogsInWithIt() throws Exception {
        // The rider is bound to WeChat with a null password, and the WeChat login then opens on
        // the set-password title.
        AccountFlow.weChatRider("13714000202", "wx-13714000202", "山路微信", null);

        AccountFlow.logInWithWeChat("wx-13714000202");
        MobileBindActivity set = AppFlow.open(MobileBindActivity.class);
        assertEquals(set.getString(R.string.str_setting_password), AccountFlow.text(set, R.id.info_tv));
        AccountFlow.type(set, R.id.activity_mobile_bind_password, "ride2024");
        AccountFlow.enter(set);

        assertLetIn("13714000202");
        assertEquals(MainActivity.class.getName(), AppFlow.logIn("13714000202", "ride2024").getComponent().getClassName());
    }

    @Test
    public void aWrongCodeBindsNothingAndARegisteredPhoneNeedsOnlyItsCode() throws Exception {
        AppFlow.register("13714000203", "ride2024");
        AccountFlow.logInWithWeChat("wx-13714000203");
        MobileBindActivity bind = AppFlow.open(MobileBindActivity.class);
        String code = AccountFlow.typePhoneAndCode(bind, "13714000203");
        // the phone has an account: no password is asked for
        assertEquals(View.GONE, bind.findViewById(R.id.activity_login_set_psw_container).getVisibility());

        // The wrong code is whichever of 000000 and 111111 differs from the sent one. It binds
        // nothing and leaves the app logged out.
        AccountFlow.type(bind, R.id.activity_mobile_bind_code, code.equals("000000") ? "111111" : "000000");
        AccountFlow.enter(bind);
        assertFalse(bind.isFinishing());
        assertFalse(MotorApplication.getInstance().isLogin());
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        AccountFlow.type(bind, R.id.activity_mobile_bind_code, code);
        AccountFlow.enter(bind);
        assertLetIn("13714000203");
        // the account keeps its password
        assertEquals(MainActivity.class.getName(), AppFlow.logIn("13714000203", "ride2024").getComponent().getClassName());
    }

    /** The rider is logged in with this phone and the app goes on to its main screen (or the profile, on a first login). */
    private static void assertLetIn(String phone) {
        // The next started screen must be MainActivity or, on a first login, PersonalInfoActivity.
        Intent next = AppFlow.nextStarted(10);
        assertNotNull(next);
        String screen = next.getComponent().getClassName();
        assertTrue(screen, screen.equals(MainActivity.class.getName())
                || screen.equals(PersonalInfoActivity.class.getName()));
        assertTrue(MotorApplication.getInstance().isLogin());
        assertEquals(phone, MotorApplication.getInstance().getUserInfo().phone);
        AppFlow.settle();
        // The empty loop pops every started intent until none is left, so none stays queued after
        // the check.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the screens the login's other listeners start as well
        }
    }
}
