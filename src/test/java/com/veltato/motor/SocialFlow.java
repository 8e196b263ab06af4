package com.veltato.motor;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.veltato.motor.controller.account.UserCenterActivity;
import com.veltato.motor.im.ui.ChatEMActivity;
import com.veltato.motor.im.ui.ChatFragment;
import com.veltato.motor.model.entity.UserEntity;
import com.veltato.motor.model.http.ServerOverride;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Riders for the social tests, the stand-in's HTTP API as a rider's key reaches it, and what a screen shows. */
public final class SocialFlow {

    private SocialFlow() {
    }

    /** Registers a rider and logs in as them through the login screen; answers that rider as the app holds them. */
    public static UserEntity rider(String phone, String password) throws IOException {
        AppFlow.register(phone, password);
        AppFlow.logIn(phone, password);
        UserEntity user = MotorApplication.getInstance().getUserInfo();
        assertEquals(phone, user.phone);
        return JSON.parseObject(JSON.toJSONString(user), UserEntity.class);
    }

    /** Registers a rider who acts through the backend alone (another rider's phone); answers them with their key. */
    public static JSONObject account(String phone, String password) throws IOException {
        AppFlow.register(phone, password);
        return backend("POST", "/v1/user/login", "{\"phone\":\"" + phone + "\",\"password\":\"" + password + "\"}", null);
    }

    /** Opens a chat with another rider from their profile, as a rider does; answers the chat page. */
    public static ChatFragment openChat(UserEntity other) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class)
                .putExtra("userId", other.userId).putExtra("imUserId", other.imUsername);
        UserCenterActivity profile = AppFlow.track(Robolectric.buildActivity(UserCenterActivity.class, intent)).get();
        AppFlow.settle();
        profile.findViewById(R.id.activity_user_center_send).performClick();
        ChatEMActivity chat = AppFlow.open(ChatEMActivity.class);
        AppFlow.settle();
        return (ChatFragment) chat.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** A call on the backend stand-in with a rider's key (none: as nobody); answers its "data". */
    public static JSONObject backend(String method, String path, String json, String token) throws IOException {
        URL url = new URL(System.getProperty(ServerOverride.PROPERTY) + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod(method);
        if (token != null) {
            connection.setRequestProperty("X-API-Key", token);
        }
        if (json != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream body = connection.getOutputStream()) {
                body.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getInputStream()) {
            JSONObject answer = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            assertEquals(answer.getString("message"), "", answer.getString("error"));
            return answer.getJSONObject("data");
        }
    }

    /** The texts of every TextView under a view. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The first view under a view that shows the given text, or null. */
    public static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
