package com.veltato.motor.model.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.veltato.motor.BaseActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Sends the app's backend requests through the client of {@link HttpClientManager} and hands the
 * outcome to a {@link HttpCallbackListener} on the main thread:
 * <ul>
 *     <li>HTTP 2xx: {@code onRequestSuccess(body, params)}, whatever the {@code error} of its
 *     {@code {error, message, data}} envelope; the screen checks that {@code error} itself;</li>
 *     <li>an HTTP error status: {@code onServerError(envelope, status)}; an error without a JSON
 *     body gets an envelope made of the status and its reason;</li>
 *     <li>no connection, or an invalid URL: {@code onConnectionFailed()}.</li>
 * </ul>
 * "With progress" shows the activity's loading dialog while the request runs (when the context is a
 * {@link BaseActivity}).
 */
public class RequestUtil {
    private static final String TAG = "RequestUtil";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context mContext;

    public RequestUtil(Context context) {
        mContext = context;
    }

    public void requestWithProgress(String url, HttpUtil.RequestMethod method, Map<String, Object> params,
                                    HttpCallbackListener listener) {
        send(url, method, params, listener, true, false);
    }

    public void requestWithoutProgress(String url, HttpUtil.RequestMethod method, Map<String, Object> params,
                                       HttpCallbackListener listener) {
        send(url, method, params, listener, false, false);
    }

    /**
     * Like requestWithoutProgress, but the parameters go form-encoded.
     */
    public void sendFormRequest(String url, HttpUtil.RequestMethod method, Map<String, Object> params,
                             HttpCallbackListener listener) {
        send(url, method, params, listener, false, true);
    }

    private void send(String url, HttpUtil.RequestMethod method, Map<String, Object> params,
                      final HttpCallbackListener listener, final boolean progress, boolean form) {
        // The callers reuse (and clear) their parameter map for the next request, so the tag is a copy.
        final Object tag = params == null ? new HashMap<String, Object>() : new HashMap<>(params);
        Request request;
        try {
            request = form ? HttpUtil.buildFormRequest(url, method, params)
                    : HttpUtil.buildRequest(url, method, params);
        } catch (IllegalArgumentException | NullPointerException e) {
            Log.e(TAG, "invalid url: " + url, e);
            deliver(listener, progress, () -> listener.onConnectionFailed());
            return;
        }
        if (progress) {
            showLoading();
        }
        HttpClientManager.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "connection failed: " + call.request().url(), e);
                deliver(listener, progress, () -> listener.onConnectionFailed());
            }

            @Override
            public void onResponse(Call call, Response response) {
                final int code = response.code();
                String body;
                try (ResponseBody responseBody = response.body()) {
                    body = responseBody == null ? "" : responseBody.string();
                } catch (IOException e) {
                    Log.e(TAG, "reading the response failed: " + call.request().url(), e);
                    deliver(listener, progress, () -> listener.onConnectionFailed());
                    return;
                }
                final JSONObject envelope = parseObject(body);
                if (!response.isSuccessful()) {
                    final String result = envelope != null ? body : errorEnvelope(code, response.message(), body);
                    deliver(listener, progress, () -> {
                        if (!listener.onRequestFailed(code)) {
                            listener.onServerError(result, code);
                        }
                    });
                } else {
                    final String result = body;
                    deliver(listener, progress, () -> listener.onRequestSuccess(result, tag));
                }
            }
        });
    }

    private static JSONObject parseObject(String body) {
        if (TextUtils.isEmpty(body)) {
            return null;
        }
        try {
            Object parsed = JSON.parse(body);
            return parsed instanceof JSONObject ? (JSONObject) parsed : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String errorEnvelope(int code, String reason, String body) {
        JSONObject envelope = new JSONObject();
        envelope.put("error", String.valueOf(code));
        envelope.put("message", !TextUtils.isEmpty(body) ? body
                : !TextUtils.isEmpty(reason) ? reason : "HTTP " + code);
        envelope.put("data", null);
        return JSON.toJSONString(envelope, com.alibaba.fastjson.serializer.SerializerFeature.WriteMapNullValue);
    }

    private void deliver(final HttpCallbackListener listener, final boolean progress, final Runnable callback) {
        MAIN.post(() -> {
            if (progress) {
                hideLoading();
            }
            if (listener != null) {
                callback.run();
            }
        });
    }

    private void showLoading() {
        if (!(mContext instanceof BaseActivity)) {
            return;
        }
        final BaseActivity activity = (BaseActivity) mContext;
        MAIN.post(() -> {
            if (activity.loadingDialog != null && !activity.isFinishing() && !activity.isDestroyed()
                    && !activity.loadingDialog.isShowing()) {
                activity.loadingDialog.show();
            }
        });
    }

    private void hideLoading() {
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).dismissLoadingDialog();
        }
    }
}
