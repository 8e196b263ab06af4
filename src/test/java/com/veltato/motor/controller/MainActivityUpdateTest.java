package com.veltato.motor.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.veltato.motor.AppFlow;
import com.veltato.motor.R;
import com.veltato.motor.model.http.ServerOverride;
import com.veltato.motor.service.MotorUpdateService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The update prompt when the main screen opens: shown only when the backend offers a version
 * newer than the app's (a versionId above 64); a forced update cannot be put off. The package of
 * the version offered is downloaded and handed to the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityUpdateTest {

    /** The package of the newer release, as its download address serves it. */
    private static final byte[] RELEASE = "PK\u0003\u0004 motor 2.0".getBytes(StandardCharsets.UTF_8);

    private HttpServer newerVersion;
    private String standIn;

    @After
    public void closeScreens() {
        AppFlow.closeAll();
        if (newerVersion != null) {
            newerVersion.stop(0);
            System.setProperty(ServerOverride.PROPERTY, standIn);
        }
    }

    @Test
    public void aNewerVersionOnTheBackendIsOfferedAndDownloaded() throws Exception {
        loggedIn("13907000001");
        backendOffers("{\"versionId\":65,\"version\":\"2.0\",\"name\":\"2.0\",\"url\":\"http://127.0.0.1/motor.apk\","
                + "\"description\":\"新增骑行回放\",\"isForce\":0}");

        AlertDialog prompt = openMain();

        assertNotNull(prompt);
        assertEquals("新增骑行回放", ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        assertTrue(prompt.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFlow.settle();
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MotorUpdateService.class.getName(), download.getComponent().getClassName());
        assertEquals("http://127.0.0.1/motor.apk", download.getStringExtra("version_url"));

        Robolectric.buildService(MotorUpdateService.class, download).create().startCommand(0, 1);
        Intent install = AppFlow.nextStarted(10);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                "motor_2.0.apk");
        assertArrayEquals(RELEASE, Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void noPromptForTheCurrentVersionAndNoPutOffForAForcedOne() throws Exception {
        loggedIn("13907000002");
        assertNull("the backend's own version is not newer", openMain());

        backendOffers("{\"versionId\":66,\"version\":\"2.1\",\"name\":\"2.1\",\"url\":\"\","
                + "\"description\":\"必须更新\",\"isForce\":1}");
        AlertDialog forced = openMain();

        assertNotNull(forced);
        assertTrue(forced.getButton(DialogInterface.BUTTON_POSITIVE).isShown());
        assertFalse(forced.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
    }

    private static void loggedIn(String phone) throws Exception {
        AppFlow.useBackendStandIn();
        AppFlow.register(phone, "update1");
        AppFlow.logIn(phone, "update1");
    }

    /** Opens the main screen as after login, and answers the update prompt it shows, if any. */
    private static AlertDialog openMain() {
        ShadowAlertDialog.reset();
        AppFlow.track(Robolectric.buildActivity(MainActivity.class));
        AppFlow.settle();
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        return latest != null && latest.isShowing()
                && RuntimeEnvironment.getApplication().getString(R.string.app_update_title)
                .equals(shadowOf(latest).getTitle().toString()) ? latest : null;
    }

    /**
     * The backend after a new release: its version answer is the given one, every other call is
     * answered by the backend stand-in as before.
     */
    private void backendOffers(String version) throws Exception {
        standIn = ServerOverride.setting();
        newerVersion = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        newerVersion.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] answer = path.endsWith("/version")
                    ? ("{\"error\":\"\",\"message\":\"成功\",\"data\":" + version + "}").getBytes(StandardCharsets.UTF_8)
                    : path.endsWith(".apk") ? RELEASE : forward(exchange);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        newerVersion.start();
        System.setProperty(ServerOverride.PROPERTY, "http://127.0.0.1:" + newerVersion.getAddress().getPort());
    }

    private byte[] forward(HttpExchange exchange) throws java.io.IOException {
        URL url = new URL(standIn + exchange.getRequestURI());
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod(exchange.getRequestMethod());
        for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
            for (String value : header.getValue()) {
                connection.addRequestProperty(header.getKey(), value);
            }
        }
        byte[] body = read(exchange.getRequestBody());
        if (body.length > 0) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
        }
        try (InputStream in = connection.getInputStream()) {
            return read(in);
        }
    }

    private static byte[] read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        return bytes.toByteArray();
    }
}
