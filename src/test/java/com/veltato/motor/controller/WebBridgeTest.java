package com.veltato.motor.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.veltato.motor.AppFlow;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.controller.account.LoginActivity;
import com.veltato.motor.controller.service.ServiceFlow;
import com.veltato.motor.utils.js.JsBridgeInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A page in the app's web screen asks the app, through its native bridge, what only the app knows or can do. */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {

    @After
    public void closeScreens() {
        AppFlow.closeAll();
    }

    @Test
    public void aPagesCallsForTheRiderLocationNavigationAndContractAreAnswered() throws Exception {
        AppFlow.useBackendStandIn();
        AppFlow.register("13720000901", "web901");
        AppFlow.logIn("13720000901", "web901");
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);
        ServiceFlow.serviceTab().getMall_tv().performClick();
        WebActivity web = AppFlow.open(WebActivity.class);
        WebView page = web.findViewById(R.id.activity_web_view);
        JsBridgeInterface app = (JsBridgeInterface) shadowOf(page).getJavascriptInterface("_native_");

        // Who is logged in: the user id and the token name the same rider at the backend.
        JSONObject rider = ServiceFlow.get("/wx/wx/user/register?token=" + app.getToken()).getJSONObject("data");
        assertEquals(rider.getString("userId"), app.getUserId());
        assertEquals("13720000901", rider.getString("phone"));

        // Where the rider is: the fix the app holds.
        JSONObject location = JSON.parseObject(app.getLocation());
        assertEquals(39.908823, location.getDoubleValue("latitude"), 1e-6);
        assertEquals(116.39747, location.getDoubleValue("longitude"), 1e-6);

        // Navigation to a place, in the map app the rider has.
        app.mapNavi("{\"latitude\":22.533,\"longitude\":113.93,\"address\":\"雷霆深圳南山店\"}");
        ServiceFlow.choose("高德地图");
        Intent navi = AppFlow.nextStarted(1);
        assertEquals("com.autonavi.minimap", navi.getPackage());
        assertTrue(navi.getDataString().startsWith("androidamap://navi?"));
        assertEquals("雷霆深圳南山店", navi.getData().getQueryParameter("keywords"));

        // A contract page hands over its file; the rider copies its link from the title bar's menu.
        app.contract("{\"url\":\"https://h5.moto-app.example/contract/88.pdf\"}");
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "摩旅合同");
        web.findViewById(R.id.title_text_right1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_copy_link).performClick();
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://h5.moto-app.example/contract/88.pdf", clipboard.getPrimaryClip().getItemAt(0).getText());

        // A page that needs a login sends the rider to the login screen.
        app.appLogin();
        assertEquals(LoginActivity.class.getName(), AppFlow.nextStarted(1).getComponent().getClassName());
    }

    @Test
    public void aPageThatAsksWhereTheRiderIsCanBeLeftBeforeTheFixComes() throws Exception {
        AppFlow.useBackendStandIn();
        AppFlow.register("13720000902", "web902");
        AppFlow.logIn("13720000902", "web902");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ServiceFlow.serviceTab().getMall_tv().performClick();
        ActivityController<WebActivity> web = Robolectric.buildActivity(WebActivity.class, AppFlow.nextStarted(10)).setup();
        WebView page = web.get().findViewById(R.id.activity_web_view);
        JsBridgeInterface app = (JsBridgeInterface) shadowOf(page).getJavascriptInterface("_native_");

        // The app holds no fix yet, so the page's question starts locating; the rider leaves before the fix.
        MotorApplication.getInstance().setCurrentLocation(null);
        assertEquals("{}", app.getLocation());
        web.pause().stop().destroy();
        AppFlow.settle();
    }
}
