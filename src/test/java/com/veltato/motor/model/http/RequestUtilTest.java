/*
 * Runs RequestUtil and MotorInfoModel against an in-process HttpServer that echoes each request
 * back inside a success envelope, so tests can check the method, path, query, body and content
 * type the server received. startServer points the server-override property at this server before
 * each test, and stopServer clears it afterwards. send issues one request and polls the main
 * looper until a Recorder callback arrives. Recorder keeps which callback fired, its result and
 * status, and whether it ran on the main thread.
 */
package com.veltato.motor.model.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.veltato.motor.model.MotorInfoModel;
import com.veltato.motor.utils.GlobalConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * RequestUtil (and MotorInfoModel) against a small backend stand-in on 127.0.0.1, reached through the motor.server
 * setting: success, error envelopes, HTTP errors, refused connection; callbacks arrive on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestUtilTest {

    private HttpServer server;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the OS pick a free port; the actual port is read back when building the
        // property value.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        // While this property is set, requests go to this server; the fixed-host request in the
        // first test depends on that.
        System.setProperty(ServerOverride.PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        // The property is cleared before the server stops, so nothing later is sent to a stopped
        // server.
        System.clearProperty(ServerOverride.PROPERTY);
        server.stop(0);
    }

    /** /v1/error: an error envelope; /v1/broken: HTTP 500 without body; else echoes the request. */
    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        String body;
        if (path.equals("/v1/error")) {
            // This error envelope is still sent with HTTP 200.
            body = "{\"error\":\"1001\",\"message\":\"验证码错误\",\"data\":null}";
        } else if (path.equals("/v1/broken")) {
            status = 500;
            body = "";
        } else {
            JSONObject data = new JSONObject();
            data.put("method", exchange.getRequestMethod());
            data.put("path", path);
            data.put("query", exchange.getRequestURI().getRawQuery());
            data.put("body", read(exchange.getRequestBody()));
            data.put("contentType", exchange.getRequestHeaders().getFirst("Content-Type"));
            JSONObject envelope = new JSONObject();
            envelope.put("error", "");
            envelope.put("message", "ok");
            envelope.put("data", data);
            body = envelope.toJSONString();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // A length of -1 tells HttpServer there is no body, while 0 would mean a chunked body of
        // unknown length. The empty 500 response therefore sends -1.
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // InputStream.read returns -1 at the end of the stream, which ends the loop.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    @Test
    public void requestsReachTheServerOfTheSettingAndComeBackOnTheMainThread() {
        Map<String, Object> params = new HashMap<>();
        params.put("imUserId", "abc");
        // A GET sends the params as the query string, and the success callback's tag is the params
        // map.
        Recorder get = send(GlobalConstants.USER_MODEL + "info", HttpUtil.RequestMethod.GET, params, false);
        assertEquals("success", get.outcome);
        assertTrue(get.onMainThread);
        JSONObject data = JSON.parseObject(get.result).getJSONObject("data");
        assertEquals("GET", data.getString("method"));
        assertEquals("/v1/user/info", data.getString("path"));
        assertEquals("imUserId=abc", data.getString("query"));
        assertEquals("abc", ((Map<?, ?>) get.tag).get("imUserId"));

        params.put("score", 3);
        // The same params, now including an int, go into a JSON body for a POST.
        Recorder post = send(GlobalConstants.FEEDS_MODEL + "/like", HttpUtil.RequestMethod.POST, params, false);
        data = JSON.parseObject(post.result).getJSONObject("data");
        assertEquals("POST", data.getString("method"));
        assertEquals("/v1/feeds/like", data.getString("path"));
        JSONObject body = JSON.parseObject(data.getString("body"));
        assertEquals("abc", body.getString("imUserId"));
        assertEquals(3, body.getIntValue("score"));

        // sendFormRequest encodes the params as a url-encoded form body instead.
        Recorder form = send(GlobalConstants.USER_MODEL + "login", HttpUtil.RequestMethod.POST, params, true);
        data = JSON.parseObject(form.result).getJSONObject("data");
        assertTrue(data.getString("contentType").startsWith("application/x-www-form-urlencoded"));
        assertTrue(data.getString("body").contains("imUserId=abc"));

        // A fixed IP in the code is never called: the setting takes the request, path kept.
        Recorder fixedIp = send("http://203.0.113.10:8090/moto/api/data/travelList", HttpUtil.RequestMethod.POST, params, false);
        // The URL's own host is not contacted; the request lands here with its path kept.
        assertEquals("success", fixedIp.outcome);
        assertEquals("/moto/api/data/travelList", JSON.parseObject(fixedIp.result).getJSONObject("data").getString("path"));
    }

    @Test
    public void errorEnvelopeGoesToTheScreenAndHttpErrorToOnServerError() {
        // An error envelope arrives with HTTP 200, so it still reaches onRequestSuccess, and the
        // message is read from it.
        Recorder envelope = send(GlobalConstants.DOMAIN + "/error", HttpUtil.RequestMethod.POST, new HashMap<>(), false);
        assertEquals("success", envelope.outcome);
        assertTrue(envelope.onMainThread);
        assertEquals("验证码错误", JSON.parseObject(envelope.result).getString("message"));

        Recorder http = send(GlobalConstants.DOMAIN + "/broken", HttpUtil.RequestMethod.GET, null, false);
        // HTTP 500 goes to onServerError with the status, and the result is JSON whose error field
        // is the status as text, "500".
        assertEquals("serverError", http.outcome);
        assertEquals(500, http.code);
        assertEquals("500", JSON.parseObject(http.result).getString("error"));
    }

    @Test
    public void refusedConnectionGoesToOnConnectionFailed() throws IOException {
        int closedPort;
        // Binding and then closing a ServerSocket yields a port with nothing listening, so the
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty(ServerOverride.PROPERTY, "http://127.0.0.1:" + closedPort);
        Recorder refused = send(GlobalConstants.USER_MODEL + "info", HttpUtil.RequestMethod.GET, new HashMap<>(), false);
        assertEquals("connectionFailed", refused.outcome);
        assertTrue(refused.onMainThread);
    }

    @Test
    public void twoTripRequestsAtOnceEachAnswerTheirOwnCaller() throws InterruptedException {
        Recorder month = new Recorder();
        Recorder track = new Recorder();
        // Both requests run at once through the shared MotorInfoModel, and each recorder must
        // receive the path of its own request.
        MotorInfoModel.getInstance().httpPost("http://203.0.113.10:8090/moto/api/data/travelList", "{}", month);
        MotorInfoModel.getInstance().httpGet("http://203.0.113.12:8184/api/v1/wl/twm/hbase/twm-gps/1", track);
        // Polls up to 200 times at 50 ms each, about 10 seconds, until both callbacks have
        // arrived.
        for (int i = 0; i < 200 && (month.outcome == null || track.outcome == null); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals("success", month.outcome);
        assertEquals("/moto/api/data/travelList", JSON.parseObject(month.result).getJSONObject("data").getString("path"));
        assertEquals("/api/v1/wl/twm/hbase/twm-gps/1", JSON.parseObject(track.result).getJSONObject("data").getString("path"));
    }

    /**
     * Sends one request through RequestUtil, as a form when form is true, and polls for its
     * callback. If none arrives in about 10 seconds, it fails with the URL.
     */
    private static Recorder send(String url, HttpUtil.RequestMethod method, Map<String, Object> params, boolean form) {
        Recorder recorder = new Recorder();
        RequestUtil requestUtil = new RequestUtil(RuntimeEnvironment.getApplication());
        if (form) {
            requestUtil.sendFormRequest(url, method, params, recorder);
        } else {
            requestUtil.requestWithoutProgress(url, method, params, recorder);
        }
        // The answer is posted to the main looper; run it until the callback came.
        for (int i = 0; i < 200 && recorder.outcome == null; i++) {
            ShadowLooper.idleMainLooper();
            if (recorder.outcome == null) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        assertNotNull("no callback for " + url, recorder.outcome);
        return recorder;
    }

    /**
     * Stores the last callback's outcome: "success", "serverError" or "connectionFailed".
     */
    private static class Recorder extends HttpCallbackListener {
        String outcome;
        String result;
        Object tag;
        int code;
        boolean onMainThread;

        @Override
        public void onRequestSuccess(String result, Object tag) {
            record("success", result, 0);
            this.tag = tag;
        }

        @Override
        public void onServerError(String result, int statusCode) {
            record("serverError", result, statusCode);
        }

        @Override
        public void onConnectionFailed() {
            // The base class's handling runs before the outcome is recorded.
            super.onConnectionFailed();
            record("connectionFailed", null, 0);
        }

        /**
         * The outcome is set last, so once the polling loop sees it non-null, the result, code and
         * thread flag are already filled in.
         */
        private void record(String outcome, String result, int code) {
            this.result = result;
            this.code = code;
            this.onMainThread = Looper.myLooper() == Looper.getMainLooper();
            this.outcome = outcome;
        }
    }
}
