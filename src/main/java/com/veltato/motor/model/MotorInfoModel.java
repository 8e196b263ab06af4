/*
 * Sends JSON POST and plain GET calls with its own shared OkHttpClient and delivers each result on
 * the main thread. httpPost and httpGet hand request building to a single-thread executor, which
 * enqueues the call so OkHttp runs it asynchronously. The OkHttp callback reads the body and calls
 * sendPostMessage, which posts to the main-looper handler. There the shared listener field is set
 * and handleMessage is called directly, choosing among onRequestSuccess, onServerError and
 * onConnectionFailed by status code and body. Failures are reported as a fixed failure text with
 * code 400.
 */
package com.veltato.motor.model;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.model.http.HttpLog;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class MotorInfoModel extends BaseModel {

    private volatile static MotorInfoModel mSingleton;

    public static MotorInfoModel getInstance() {
        if (mSingleton == null) {
            synchronized (MotorInfoModel.class) {
                if (mSingleton == null) {
                    mSingleton = new MotorInfoModel();
                }
            }
        }
        return mSingleton;
    }

    /**
     * Timeouts of the client below, in seconds.
     */
    public final static int CONNECT_TIMEOUT = 15;

    public final static int READ_TIMEOUT = 15;

    public final static int WRITE_TIMEOUT = 15;

    public final static MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Application interceptors run in the order added, so the BODY-level logger sees the request
     * after ServerOverride has handled it. Being static, the client and its connection pool are
     * shared by every caller.
     */
    public final static OkHttpClient client = new OkHttpClient.Builder()
            .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
            .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
            .addInterceptor(new com.veltato.motor.model.http.ServerOverride())
            .addInterceptor(new HttpLoggingInterceptor(new HttpLog())
                    .setLevel(HttpLoggingInterceptor.Level.BODY))
            .build();

    /**
     * One thread, so requests are built and enqueued in call order; the network work itself runs
     * on OkHttp's dispatcher threads.
     */
    public static ExecutorService executorService = Executors.newSingleThreadExecutor();

    /**
     * Holds the callback of the response being delivered. It is set on the main thread just before
     * handleMessage runs for that response.
     */
    private HttpCallbackListener listener;

    /**
     * Every request carries the same fixed headers. A non-empty body makes it a JSON POST, while a
     * null or empty body keeps the builder's default GET, which is how httpGet gets a GET by
     * passing "".
     */
    public static Request getRequest(String url, String body) {
        Request.Builder requestBuilder = new Request.Builder()
                .url(url)
                .addHeader("token", "123456")
                .addHeader("Content-Type", "application/json")
                .addHeader("version", "Magicyo v2.0.0");

        if (!TextUtils.isEmpty(body)) {
            requestBuilder.post(RequestBody.create(JSON, body));
        }
        return requestBuilder.build();
    }

    public void httpPost(final String url, final String json, final HttpCallbackListener callbackListener) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Request request = getRequest(url, json);
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            sendPostMessage("请求失败", 400, callbackListener);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            try {
                                if (response.isSuccessful()) {
                                    // string() reads the whole body and closes it. An IOException
                                    // here goes to onFailure and is reported as the failure text
                                    // with code 400.
                                    String responseBody = response.body().string();
                                    sendPostMessage(responseBody, response.code(), callbackListener);
                                } else {
                                    // Non-2xx bodies are passed on with their status so
                                    // handleMessage can report them as server errors.
                                    sendPostMessage(response.body().string(), response. code(), callbackListener);
                                }
                            } catch (IOException e) {
                                onFailure(call, e);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Catches exceptions while building or enqueueing, such as an invalid URL
                    // rejected by Request.Builder, and reports them the same way as a network
                    // failure.
                    sendPostMessage("请求失败", 400, callbackListener);
                    e.printStackTrace();
                }
            }
        });
    }

    public void httpGet(final String url, final HttpCallbackListener callbackListener) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                Request request = getRequest(url, "");
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        sendPostMessage("请求失败", 400, callbackListener);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            if (response.isSuccessful()) {
                                String responseBody = response.body().string();
                                sendPostMessage(responseBody, response.code(), callbackListener);
                            } else {
                                sendPostMessage(response.body().string(), response.code(), callbackListener);
                            }
                        } catch (IOException e) {
                            onFailure(call, e);
                        }
                    }
                });
            }
        });

    }

    private void sendPostMessage(final Object response, final int code, final HttpCallbackListener callbackListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Setting the listener and calling handleMessage inside the same main-thread
                // Runnable ties each delivery to its own callback, since the next delivery
                // overwrites the field.
                listener = callbackListener;
                Message msg = Message.obtain(handler, 2, response);
                msg.arg2 = code;
                // Called directly instead of sendMessage, so the message is handled now, inside
                // this Runnable, rather than queued again.
                handler.handleMessage(msg);
            }
        });
    }

    private Handler handler = new Handler(Looper.getMainLooper()
    ) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2 && listener != null && msg != null) {
                String result = (String) msg.obj;
                if (!TextUtils.isEmpty(result) && !"fail".equals(result)) {
                    // With a usable body, codes from 200 to 300 inclusive count as success. For
                    // example, a 404 or the 400 failure text goes to onServerError with the body,
                    // while a 300 goes to onRequestSuccess.
                    if (msg.arg2 > 300 || msg.arg2 < 200) {
                        listener.onServerError(result, msg.arg2);
                    } else {
                        try {
                            String json = (String) msg.obj;
                            // The body is passed as both arguments of onRequestSuccess.
                            listener.onRequestSuccess(json, json);
                        } catch (Exception e) {
                            e.printStackTrace();
                            listener.onServerError("fail",msg.arg2);
                        }
                    }
                } else {
                    // This branch handles empty or "fail" bodies. A negative code means no
                    // connection. A code from 200 to 299 succeeds with that body, so an empty 204
                    // reaches onRequestSuccess. Any other code, including 300, reports "fail".
                    if (msg.arg2 < 0) {
                        listener.onConnectionFailed();
                        return;
                    }
                    if (msg.arg2 >= 200 && msg.arg2 < 300) {
                        String json = (String) msg.obj;
                        listener.onRequestSuccess(json, json);
                    } else {
                        listener.onServerError("fail",msg.arg2);
                    }
                }
            }
        }
    };

}
