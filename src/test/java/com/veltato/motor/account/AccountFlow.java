package com.veltato.motor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.veltato.motor.AppFlow;
import com.veltato.motor.R;
import com.veltato.motor.SocialFlow;
import com.veltato.motor.WeChat;
import com.veltato.motor.controller.account.LoginActivity;
import com.veltato.motor.controller.account.MobileBindActivity;
import com.veltato.motor.wxapi.WXEntryActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * For the account tests: the rider's WeChat login (the WeChat app is played by {@link WeChat}) and the
 * code steps of the phone screens.
 */
final class AccountFlow {

    private static final String WECHAT = "com.tencent.mm";

    private AccountFlow() {
    }

    /** On a phone screen: types the phone (when given), asks for the code and types the code the phone got. */
    static String typePhoneAndCode(Activity screen, String phone) throws Exception {
        if (phone != null) {
            type(screen, R.id.activity_mobile_bind_number, phone);
        }
        String number = text(screen, R.id.activity_mobile_bind_number);
        String code = AppFlow.smsCode(number, () -> screen.findViewById(R.id.activity_mobile_bind_get_code).performClick());
        type(screen, R.id.activity_mobile_bind_code, code);
        return code;
    }

    /** Clicks "enter" on the phone screen and lets the answer come back. */
    static void enter(MobileBindActivity screen) {
        screen.findViewById(R.id.activity_mobile_bind_enter).performClick();
        AppFlow.settle();
    }

    static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    static String text(Activity screen, int view) {
        return ((TextView) screen.findViewById(view)).getText().toString();
    }

    /** A WeChat rider the backend already knows: the phone bound to the WeChat account by an SMS code. */
    static void weChatRider(String phone, String weChatCode, String nickname, String password) throws Exception {
        String code = AppFlow.smsCode(phone, () -> SocialFlow.backend("POST", "/v1/user/sms", "{\"phone\":\"" + phone
                + "\",\"type\":\"bind\"}", null));
        SocialFlow.backend("POST", "/v1/user/open/bind", "{\"phone\":\"" + phone + "\",\"code\":\"" + code
                + "\",\"wxUnionid\":\"" + weChatCode + "\",\"nickname\":\"" + nickname + "\""
                + (password == null ? "" : ",\"password\":\"" + password + "\"") + "}", null);
    }

    /**
     * From the login screen, "log in with WeChat"; the WeChat app gets the request, the rider agrees,
     * and WeChat answers with the code it gives for that rider. Answers the app's screen that gets it.
     */
    static WXEntryActivity logInWithWeChat(String weChatCode) {
        LoginActivity login = AppFlow.track(Robolectric.buildActivity(LoginActivity.class)).get();
        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        login.findViewById(R.id.login_by_wechat).performClick();
        Intent request = AppFlow.nextStarted(5);
        assertNotNull("nothing was sent to WeChat", request);
        assertEquals(WECHAT, request.getComponent().getPackageName());
        SendAuth.Req asked = new SendAuth.Req(request.getExtras());
        assertEquals("snsapi_userinfo", asked.scope);

        SendAuth.Resp answer = new SendAuth.Resp();
        answer.errCode = BaseResp.ErrCode.ERR_OK;
        answer.code = weChatCode;
        answer.state = asked.state;
        answer.transaction = asked.transaction;
        return WeChat.answer(answer, WXEntryActivity.class);
    }

    /** Clicks the right-hand button of the warning dialog on screen. */
    static void confirmWarning() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_attention_btn_right).performClick();
    }
}
