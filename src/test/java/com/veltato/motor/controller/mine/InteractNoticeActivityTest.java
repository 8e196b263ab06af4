package com.veltato.motor.controller.mine;

import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.veltato.motor.AppFlow;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.ShownTexts;
import com.veltato.motor.model.http.ServerOverride;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Reading the interaction notices: a comment another rider left on my post. */
@RunWith(RobolectricTestRunner.class)
public class InteractNoticeActivityTest {

    @After
    public void closeScreens() {
        AppFlow.closeAll();
    }

    @Test
    public void theCommentsTabListsACommentOnMyPost() throws Exception {
        AppFlow.useBackendStandIn();
        AppFlow.register("13903620001", "interact1");
        AppFlow.register("13903620002", "interact2");
        AppFlow.logIn("13903620002", "interact2");
        String rider = MotorApplication.getInstance().getUserInfo().userId;
        String feedId = backend("/v1/feeds", "{\"content\":\"周末去秦岭\"}",
                MotorApplication.getInstance().getUserInfo().token);
        AppFlow.logIn("13903620001", "interact1");
        backend("/v1/feeds/comment", "{\"feedId\":\"" + feedId + "\",\"targetUserId\":\"" + rider
                + "\",\"content\":\"下次一起跑\"}", MotorApplication.getInstance().getUserInfo().token);
        AppFlow.logIn("13903620002", "interact2");

        InteractNoticeActivity notices = AppFlow.track(Robolectric.buildActivity(InteractNoticeActivity.class)).get();
        AppFlow.settle();

        List<String> shown = ShownTexts.of(notices.findViewById(R.id.activity_user_center_page));
        assertTrue(shown.toString(), shown.contains("下次一起跑"));
    }

    /** A call to the backend's HTTP API as another rider's app makes it; answers the new record's id. */
    private static String backend(String path, String json, String token) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(ServerOverride.setting() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("X-API-Key", token);
        try (OutputStream body = connection.getOutputStream()) {
            body.write(json.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            in.transferTo(answer);
        }
        return JSON.parseObject(answer.toString("UTF-8")).getJSONObject("data").getString("id");
    }
}
