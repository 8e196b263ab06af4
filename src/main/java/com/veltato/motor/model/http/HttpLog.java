package com.veltato.motor.model.http;

import android.util.Log;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Writes the lines of OkHttp's logging interceptor to logcat.
 */
public class HttpLog implements HttpLoggingInterceptor.Logger {
    private static final String TAG = "HttpLog";

    @Override
    public void log(String message) {
        Log.d(TAG, message);
    }
}
