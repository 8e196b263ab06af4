package com.veltato.motor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.veltato.motor.wxapi.WXPayEntryActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The WeChat app on the phone, a host program the app hands requests to: installed with the signature the
 * WeChat SDK checks, it takes login and pay requests (an activity start) and mini program launches (a query
 * of its provider), and answers the way WeChat does, through the SDK's own channel to the app's entry screens.
 */
public final class WeChat {

    private static final String PACKAGE = "com.tencent.mm";
    /** The mini program launches asked of WeChat: appId, userName, path, type, extData. */
    public static final List<String[]> launches = new ArrayList<>();

    private WeChat() {
    }

    /** WeChat's provider, which the SDK asks for its settings and for mini program launches. */
    public static class Provider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (uri.getPath().endsWith("launchWXMiniprogram")) {
                launches.add(args);
            }
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Installs WeChat with the signature the SDK checks and the pay screen it names. */
    public static void install() throws ReflectiveOperationException {
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
                .getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = PACKAGE;
        wechat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = PACKAGE;
        wechat.applicationInfo.metaData = new Bundle();
        wechat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME",
                PACKAGE + ".PayEntry");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        Robolectric.buildContentProvider(Provider.class).create(PACKAGE + ".sdk.comm.provider");
        launches.clear();
    }

    /** The pay request the app has just handed WeChat. */
    public static PayReq payRequest() {
        Intent sent = AppFlow.nextStarted(10);
        assertEquals(PACKAGE, sent.getComponent().getPackageName());
        PayReq request = new PayReq();
        request.fromBundle(sent.getExtras());
        return request;
    }

    /** WeChat's answer to a pay request (0 paid, -1 failed, -2 cancelled by the rider), as it reaches the app. */
    public static WXPayEntryActivity pay(PayReq request, int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = request.prepayId;
        return answer(resp, WXPayEntryActivity.class);
    }

    /** WeChat's answer to a request, sent through the SDK's own channel to the app's screen that takes it, opened. */
    public static <T extends Activity> T answer(BaseResp resp, Class<T> entry) {
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = entry.getName();
        args.content = "weixin://sendresp";
        args.launchMode = 0;
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        Intent[] sent = new Intent[1];
        MMessageActV2.send(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return PACKAGE;
            }

            @Override
            public void startActivity(Intent intent) {
                sent[0] = intent;
            }
        }, args);
        sent[0].putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        return AppFlow.track(Robolectric.buildActivity(entry, sent[0])).get();
    }
}
