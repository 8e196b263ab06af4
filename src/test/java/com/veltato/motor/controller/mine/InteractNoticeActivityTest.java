package com.veltato.motor.controller.mine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.veltato.motor.AppFlow;
import com.veltato.motor.CircleFlow;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.ShownTexts;
import com.veltato.motor.SocialFlow;
import com.veltato.motor.controller.fragment.user.FansMessageFragment;
import com.veltato.motor.model.entity.UserEntity;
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

/** Reading the interaction notices: a comment another rider left on my post; my new fans. */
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

    @Test
    public void theFansTabListsNewFansWithHowIStandWithThem() throws Exception {
        AppFlow.useBackendStandIn();
        JSONObject fan = SocialFlow.account("13716000802", "pw16");
        JSONObject friend = SocialFlow.account("13716000803", "pw16");
        UserEntity me = SocialFlow.rider("13716000801", "pw16");
        for (JSONObject follower : new JSONObject[]{fan, friend}) {
            SocialFlow.backend("POST", "/v1/social/follow", "{\"friend\":\"" + me.userId + "\"}", follower.getString("token"));
        }
        SocialFlow.backend("POST", "/v1/social/follow", "{\"friend\":\"" + friend.getString("userId") + "\"}", me.token);
        // a notice of another kind, which the fans tab does not ask for
        JSONObject team = SocialFlow.backend("POST", "/v1/team", "{\"teamName\":\"峡谷车队\",\"isValidate\":\"1\"}", me.token);
        SocialFlow.backend("POST", "/v1/team/join", "{\"teamId\":\"" + team.getString("teamId") + "\"}", fan.getString("token"));

        InteractNoticeActivity notices = AppFlow.track(Robolectric.buildActivity(InteractNoticeActivity.class)).get();
        notices.findViewById(R.id.focusLayout).performClick();
        AppFlow.settle();

        View fans = CircleFlow.page(notices, FansMessageFragment.class).getView();
        RecyclerView list = fans.findViewById(R.id.fragment_circle_common_recyview);
        assertTrue(CircleFlow.shows(CircleFlow.row(list, fan.getString("nickname") + " 关注了你"), "+关注"));
        assertTrue(CircleFlow.shows(CircleFlow.row(list, friend.getString("nickname") + " 关注了你"), "互相关注"));
        assertFalse(ShownTexts.of(fans).toString().contains("申请加入"));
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
