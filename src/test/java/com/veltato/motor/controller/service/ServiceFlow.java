package com.veltato.motor.controller.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.model.http.ServerOverride;
import com.veltato.motor.utils.GlobalConstants;

import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** What the service-tab tests do as a rider, besides AppFlow: deny location, tap a list row, ask the backend. */
public final class ServiceFlow {

    private ServiceFlow() {
    }

    /** The rider answers the screen's location request with "deny". */
    public static void denyLocation(Activity screen) {
        int[] denied = new int[GlobalConstants.LOCATION_ACCESS.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        screen.onRequestPermissionsResult(258, GlobalConstants.LOCATION_ACCESS, denied);
    }

    /** Taps the row of a list whose text view R.id.name_tv shows the given name. */
    public static void tapRow(RecyclerView list, String name) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView shown = row.findViewById(R.id.name_tv);
            if (shown != null && name.equals(shown.getText().toString())) {
                row.findViewById(R.id.container_layout).performClick();
                return;
            }
        }
        fail("no row shows " + name);
    }

    /** Taps the entry of the list shown in the latest dialog that reads the given text. */
    public static void choose(String entry) {
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list_view);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (entry.equals(((TextView) row).getText().toString())) {
                row.performClick();
                return;
            }
        }
        fail("the list does not offer " + entry);
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Reads what the backend holds for the logged-in rider, as the app asks it. */
    public static JSONObject get(String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(
                System.getProperty(ServerOverride.PROPERTY) + path).openConnection();
        connection.setRequestProperty("X-API-Key", MotorApplication.getInstance().getUserInfo().token);
        return answer(connection);
    }

    /** Writes what the backend's staff hold for the logged-in rider (e.g. a certified motorbike). */
    public static JSONObject post(String path, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(
                System.getProperty(ServerOverride.PROPERTY) + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("X-API-Key", MotorApplication.getInstance().getUserInfo().token);
        try (OutputStream body = connection.getOutputStream()) {
            body.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return answer(connection);
    }

    private static JSONObject answer(HttpURLConnection connection) throws IOException {
        assertEquals(200, connection.getResponseCode());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            in.transferTo(out);
        }
        return JSON.parseObject(out.toString("UTF-8"));
    }
}
