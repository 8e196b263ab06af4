/*
 * Exposes methods to JavaScript in a WebActivity's web view. The page can read the user's id and
 * token and the platform name, and it can open the login screen.
 */
package com.veltato.motor.js;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.veltato.motor.MotorApplication;
import com.veltato.motor.controller.WebActivity;
import com.veltato.motor.controller.account.LoginActivity;

public class JsBridgeInterface {

    private String TAG = "JsBridgeInterface";

    public final String CLOSE_WEB_ACTIVITY = "onFinish";

    WebActivity mContext;

    public JsBridgeInterface(WebActivity context) {
        this.mContext = context;
    }

    @JavascriptInterface
    public String getUserId() {
        return String.valueOf(MotorApplication.getInstance().getUserInfo().userId);
    }

    @JavascriptInterface
    public String getToken() {
        return MotorApplication.getInstance().getUserToken();
    }

    @JavascriptInterface
    public void appLogin() {
        // Starts LoginActivity from the hosting WebActivity, so the login screen opens over the
        // page.
        mContext.startActivity(new Intent(mContext, LoginActivity.class));
    }

    @JavascriptInterface
    public String getPlatform() {
        return "Android";
    }

}
