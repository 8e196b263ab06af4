package com.veltato.motor.model.http;

import android.util.Log;

/**
 * Callback of one request sent through {@link RequestUtil} (and {@code MotorInfoModel}). Every
 * callback arrives on the main thread.
 * <ul>
 *     <li>{@link #onRequestSuccess}: HTTP 2xx, whatever the {@code error} of its envelope (the
 *     screen checks it); result is the raw response body, tag the request's parameters.</li>
 *     <li>{@link #onServerError}: an HTTP error status; result is the {@code {error, message, data}}
 *     JSON, statusCode the HTTP status. An
 *     HTTP error status goes first to {@link #onRequestFailed}, and on to onServerError unless that
 *     answers true.</li>
 *     <li>{@link #onConnectionFailed}: the server could not be reached (or the URL is invalid).</li>
 * </ul>
 */
public abstract class HttpCallbackListener {

    public abstract void onRequestSuccess(String result, Object tag);

    public abstract void onServerError(String result, int statusCode);

    /**
     * An HTTP error status; answers whether the screen handled it (the base does not).
     */
    public boolean onRequestFailed(int resultCode) {
        return false;
    }

    /**
     * Only logs; screens that show something override it (and may call super).
     */
    public void onConnectionFailed() {
        Log.e("HttpCallbackListener", "onConnectionFailed");
    }
}
