/*
 * Posts JSON text through HttpClientManager's shared OkHttp client and checks whether the device
 * has a connected network. The singleton holds no state; isNetworkAvailable is static.
 * postStringDataSynToNet builds the request, enqueues it and reports each outcome through one of
 * MyNetCall's two methods. A malformed URL, a transport error, an unreadable body and a
 * JSONException thrown by success all end in failed.
 */
package com.veltato.motor.model.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONException;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Plain JSON posts (the telematics parameter calls) through the client of
 * {@link HttpClientManager}, and the network check.
 */
public class NetUtils {
    /**
     * The charset makes RequestBody.create encode the JSON string as UTF-8.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * volatile so a thread never sees a half-built instance through the unlocked first check.
     */
    private static volatile NetUtils instance;

    private NetUtils() {
    }

    public static NetUtils getInstance() {
        if (instance == null) {
            synchronized (NetUtils.class) {
                // Checked again under the lock, because two threads can both pass the first check.
                if (instance == null) {
                    instance = new NetUtils();
                }
            }
        }
        return instance;
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // Null when there is no active network at all.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Posts the JSON text to the url. The callback runs on OkHttp's thread (callers move to the UI
     * thread themselves): success with the body of any HTTP answer, failed when there is none.
     */
    public void postStringDataSynToNet(String json, String url, final MyNetCall myNetCall) {
        final Request request;
        try {
            // The Builder throws IllegalArgumentException for a URL it cannot parse.
            request = new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build();
        } catch (IllegalArgumentException e) {
            // This failure reaches the callback on the caller's thread with a null Call, so failed
            // must accept a null call.
            myNetCall.failed(null, new IOException("invalid url: " + url, e));
            return;
        }
        HttpClientManager.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                myNetCall.failed(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body;
                // try-with-resources closes the body, which releases the connection.
                try (ResponseBody responseBody = response.body()) {
                    body = responseBody == null ? "" : responseBody.string();
                } catch (IOException e) {
                    myNetCall.failed(call, e);
                    return;
                }
                try {
                    // Runs for every HTTP status, including error codes, with the raw body text.
                    myNetCall.success(call, body);
                } catch (JSONException e) {
                    myNetCall.failed(call, new IOException(e));
                }
            }
        });
    }

    public interface MyNetCall {
        void success(Call call, String response) throws IOException, JSONException;

        void failed(Call call, IOException e);
    }
}
