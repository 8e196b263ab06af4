package com.veltato.motor.controller.friend;

import static org.junit.Assert.assertTrue;

import com.veltato.motor.AppFlow;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.ShownTexts;
import com.veltato.motor.model.http.ServerOverride;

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

/** Reading the system notices the backend holds for the rider (here: a new fan). */
@RunWith(RobolectricTestRunner.class)
public class SystemNoticeActivityTest {

    @After
    public void closeScreens() {
        AppFlow.closeAll();
    }

    @Test
    public void listsTheNoticesAndStillShowsThemOnceRead() throws Exception {
        AppFlow.useBackendStandIn();
        AppFlow.register("13903610001", "notice1");
        AppFlow.register("13903610002", "notice2");
        AppFlow.logIn("13903610002", "notice2");
        String rider = MotorApplication.getInstance().getUserInfo().userId;
        AppFlow.logIn("13903610001", "notice1");
        follow(rider, MotorApplication.getInstance().getUserInfo().token);
        AppFlow.logIn("13903610002", "notice2");

        List<String> unread = noticesShown();
        // Once seen, the first (unread) page is empty and the screen falls back to the read ones.
        List<String> read = noticesShown();

        assertTrue(unread.toString(), unread.contains("骑士0001 关注了你"));
        assertTrue(read.toString(), read.contains("骑士0001 关注了你"));
    }

    private static List<String> noticesShown() {
        SystemNoticeActivity notices = AppFlow.track(Robolectric.buildActivity(SystemNoticeActivity.class)).get();
        AppFlow.settle();
        return ShownTexts.of(notices.findViewById(R.id.fragment_circle_common_recyview));
    }

    /** Another rider follows this one, through the backend's HTTP API. */
    private static void follow(String userId, String token) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(
                ServerOverride.setting() + "/v1/social/follow").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("X-API-Key", token);
        try (OutputStream body = connection.getOutputStream()) {
            body.write(("{\"friend\":\"" + userId + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        connection.getInputStream().close();
    }
}
