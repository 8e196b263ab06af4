package com.veltato.motor.model.http;

import android.content.Context;

import com.veltato.motor.utils.FuckInterceptorUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Holds the one OkHttp client that {@link RequestUtil} and {@link NetUtils} send through. It is
 * built by MotorApplication at start ({@link #initOkHttpClient}), or on first use.
 */
public class HttpClientManager {

    private static volatile HttpClientManager instance;

    private volatile OkHttpClient okHttpClient;

    private HttpClientManager() {
    }

    public static HttpClientManager getInstance() {
        if (instance == null) {
            synchronized (HttpClientManager.class) {
                if (instance == null) {
                    instance = new HttpClientManager();
                }
            }
        }
        return instance;
    }

    public synchronized void initOkHttpClient(Context context) {
        if (okHttpClient != null) {
            return;
        }
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLog());
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        // Same order as RetrofitUtils: server setting, the common headers (operator, user agent,
        // X-API-Key of the logged-in user), logging last. 15 s timeouts.
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(new ServerOverride())
                .addInterceptor(new FuckInterceptorUtil())
                .addInterceptor(logging)
                .build();
    }

    public OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            initOkHttpClient(null);
        }
        return okHttpClient;
    }
}
