/*
 * Registers the app with the WeChat SDK each time this receiver gets a broadcast, using a fresh
 * API instance and the hard-coded identifier string.
 */
package com.veltato.motor.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

    @Override
    public void onReceive(Context ctx, Intent intent) {

        WXAPIFactory.createWXAPI(ctx, null).registerApp("gh_000000000000");
    }
}
