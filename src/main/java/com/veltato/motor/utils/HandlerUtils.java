/*
 * Routes Android messages through one shared Handler and a table of callbacks keyed by
 * Message.what. getInstance must be called first, because it lazily creates the singleton, the
 * Handler on the calling thread's Looper and the callback table. The send and remove methods use
 * that Handler without a null check. When a message arrives, the callback registered for its what
 * runs; messages whose what has no callback are dropped.
 */
package com.veltato.motor.utils;

import android.os.Handler;
import android.os.Message;

import java.util.Hashtable;

/**
 * 描述：管理所有的Handler
 */
public class HandlerUtils {

    private static String TAG = HandlerUtils.class.getSimpleName();

    private static HandlerUtils handlerUtils;

    private static Handler mHandler;

    private static Hashtable<Integer, OnHandleMessageCallback> callbackHashtables;

    /**
     * Registering the same what again replaces the earlier callback, and Hashtable throws on a
     * null callback.
     */
    public void addOnHandleMessageCallback(int what, OnHandleMessageCallback callback) {
        callbackHashtables.put(what, callback);
    }

    public interface OnHandleMessageCallback {
        void handleMessage(Message msg);

    }

    public static HandlerUtils getInstance() {
        if (handlerUtils == null)
            handlerUtils = new HandlerUtils();
        if (mHandler == null)
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (callbackHashtables.get(msg.what) != null)
                        callbackHashtables.get(msg.what).handleMessage(msg);
                }
            };
        if (callbackHashtables == null)
            callbackHashtables = new Hashtable<>();
        return handlerUtils;
    }

    public void post(Runnable runnable) {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        mHandler.post(runnable);
    }

    public void postDelay(Runnable runnable, long duration) {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        mHandler.postDelayed(runnable, duration);
    }


    public void sendEmptyMessageAtTime(int what, long duration) {
        mHandler.sendEmptyMessageAtTime(what, duration);
    }

    public void sendEmptyMessage(int what) {
        mHandler.sendEmptyMessage(what);
    }

    public void sendEmptyMessageDelayed(int what, long timeDelay) {
        mHandler.sendEmptyMessageDelayed(what, timeDelay);
    }

    /**
     * The long is passed as the absolute SystemClock.uptimeMillis() time that
     * Handler.sendMessageAtTime expects, not as a delay.
     */
    public void sendMessageAtTime(Message msg, long timeDelay) {
        mHandler.sendMessageAtTime(msg, timeDelay);
    }

    /**
     * Clears every queued message with this what, so repeated sends of one code are all cancelled
     * together.
     */
    public void removeMessage(int what) {
        if (mHandler.hasMessages(what))
            mHandler.removeMessages(what);
    }

    public void removeMessage(Runnable runnable) {
        mHandler.removeCallbacks(runnable);
    }

    public void printAllMessage() {
        mHandler.getLooper();
    }
}
