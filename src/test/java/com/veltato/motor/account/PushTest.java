/*
 * Follows one rider from agreeing to the protocol through login to the main screen. It then checks
 * that the device token the app holds is the one the backend stores. tap feeds JSON extras to the
 * push library's click handler, as a tapped notification would. It then checks which screen each
 * payload starts and with what extras. Each started screen is built through AppFlow.track as well.
 */
package com.veltato.motor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import com.veltato.motor.AppFlow;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.SocialFlow;
import com.veltato.motor.controller.MainActivity;
import com.veltato.motor.controller.WebActivity;
import com.veltato.motor.controller.account.LoginActivity;
import com.veltato.motor.controller.circle.ArticleDetailActivity;
import com.veltato.motor.controller.friend.MotorAlarmActivity;
import com.veltato.motor.controller.service.RepairServiceDetailActivity;
import com.veltato.motor.controller.settings.ProtocolActivity;
import com.veltato.motor.model.entity.NoticeEntity;
import com.veltato.motor.model.entity.UserEntity;
import com.veltato.motor.model.entity.WebEntity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push: the device token reaches the backend once the rider is in, and a tapped notification opens what it names. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @After
    public void closeScreens() {
        AppFlow.closeAll();
    }

    @Test
    public void theTokenReachesTheBackendAndEachNotificationOpensItsScreen() throws Exception {
        AppFlow.useBackendStandIn();
        Context app = RuntimeEnvironment.getApplication();
        ProtocolActivity protocol = AppFlow.track(Robolectric.buildActivity(ProtocolActivity.class)).get();
        // The protocol is agreed to before the login screen opens.
        protocol.findViewById(R.id.agree_tv).performClick();
        AppFlow.open(LoginActivity.class);
        AppFlow.register("13714000101", "ride2024");
        // MainActivity is built from the intent logIn answers, and its start-up settles before the
        // token is read.
        AppFlow.track(Robolectric.buildActivity(MainActivity.class, AppFlow.logIn("13714000101", "ride2024")));
        AppFlow.settle();

        String token = MotorApplication.getInstance().getDeviceToken();
        assertNotNull(token);
        UserEntity me = MotorApplication.getInstance().getUserInfo();
        // The token the app holds must equal the deviceToken in the rider's info on the backend.
        assertEquals(token, SocialFlow.backend("GET", "/v1/user/info", null, me.token).getString("deviceToken"));

        // The source field picks the screen. Social with type 2 opens an article with id as
        // momentId, message opens a web page from url, order opens a repair order from orderId,
        // and caution opens an alarm.
        Intent article = tap(app, "{\"source\":\"social\",\"type\":\"2\",\"id\":\"77\"}",
                ArticleDetailActivity.class);
        assertEquals("77", article.getStringExtra("momentId"));
        Intent web = tap(app, "{\"source\":\"message\",\"url\":\"https://news.example/a\"}", WebActivity.class);
        assertEquals("https://news.example/a", ((WebEntity) web.getSerializableExtra("webEntity")).url);
        Intent order = tap(app, "{\"source\":\"order\",\"orderId\":\"5001\"}", RepairServiceDetailActivity.class);
        assertEquals("5001", order.getStringExtra("orderId"));
        // The caution info is itself a JSON string, escaped once for Java and once for the outer
        // JSON. Its type 5 must come out as the RAIL notice type, desc as the content and the gps
        // latitude as lat.
        Intent alarm = tap(app, "{\"source\":\"caution\",\"info\":\"{\\\"desc\\\":\\\"离开围栏\\\",\\\"type\\\":5,"
                + "\\\"ts\\\":1700000000000,\\\"value\\\":{\\\"gps\\\":{\\\"latitude\\\":39.9,\\\"longitude\\\":116.4}}}\"}",
                MotorAlarmActivity.class);
        NoticeEntity notice = (NoticeEntity) alarm.getSerializableExtra("noticeEntity");
        assertEquals("RAIL", notice.type);
        assertEquals("离开围栏", notice.content);
        assertEquals(39.9, notice.lat, 1e-9);
    }

    /** Taps a notification with these extras; the screen it names opens. */
    private static Intent tap(Context app, String extras, Class<?> screen) throws Exception {
        // Title and text stay fixed, and only the extra object changes between taps.
        UMessage message = new UMessage(new JSONObject("{\"title\":\"摩征\",\"text\":\"新消息\",\"extra\":" + extras + "}"));
        PushAgent.getInstance(app).getNotificationClickHandler().launchApp(app, message);
        Intent next = AppFlow.nextStarted(2);
        assertNotNull(next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The started screen is built from its intent so it is created and tracked like the
        // others.
        AppFlow.track(Robolectric.buildActivity(screen.asSubclass(Activity.class), next));
        return next;
    }
}
