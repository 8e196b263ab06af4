/*
 * Keeps at most one floating ball window and updates its time label once a second.
 * createSmallWindow adds the ball at the right edge, a third of the way down the screen.
 * beginCount then starts a main-thread tick that formats the time since the start into the ball,
 * and removeSmallWindow stops the tick and takes the window down. Calls must come in the order
 * create, then beginCount, because the tick stops itself as soon as it finds no ball.
 */
package com.veltato.motor.widget.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;

import java.util.Locale;

/**
 * Shows and removes the floating call ball (AssistTouchViewLayout) over other apps while a voice
 * call or conference runs in the background, and ticks the call time on it. Nothing is shown when
 * the app may not draw over other apps.
 */
public class AssistFloatWindowManager {

    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile AssistFloatWindowManager instance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AssistTouchViewLayout mSmallWindow;
    private WindowManager mWindowManager;
    private long mStartTime;

    /**
     * Reschedules itself every second until its callbacks are removed, and shows 0 when the start
     * lies in the future. For example, 3725 s shows "1:02:05" and 125 s shows "02:05".
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mSmallWindow == null) {
                return;
            }
            long seconds = mStartTime > 0 ? Math.max(0, (System.currentTimeMillis() - mStartTime) / 1000) : 0;
            String text = seconds >= 3600
                    ? String.format(Locale.CHINA, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
                    : String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
            mSmallWindow.setTimeText(text);
            mHandler.postDelayed(this, 1000);
        }
    };

    private AssistFloatWindowManager() {
    }

    public static AssistFloatWindowManager getInstance() {
        if (instance == null) {
            synchronized (AssistFloatWindowManager.class) {
                if (instance == null) {
                    instance = new AssistFloatWindowManager();
                }
            }
        }
        return instance;
    }

    public boolean isWindowShowing() {
        return mSmallWindow != null;
    }

    public void createSmallWindow(Context context, AssistTouchViewLayout.OnTouchClickListener listener) {
        if (mSmallWindow != null) {
            return;
        }
        // The ball's view is created on the application context, so it is not tied to the activity
        // that asked for it.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(app)) {
            return;
        }
        mWindowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        if (mWindowManager == null) {
            return;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Overlays need TYPE_APPLICATION_OVERLAY from API 26 on; older versions use TYPE_PHONE.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        // Not focusable keeps key input with the app underneath, and not touch modal lets touches
        // outside the ball reach other windows.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.gravity = Gravity.START | Gravity.TOP;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        int screenWidth = app.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = app.getResources().getDisplayMetrics().heightPixels;
        float density = app.getResources().getDisplayMetrics().density;
        // With START|TOP gravity, x counts from the left edge, so the screen width minus 64dp puts
        // the 64dp ball flush right: 1080 - 192 = 888 at density 3.
        params.x = screenWidth - (int) (64 * density);
        params.y = screenHeight / 3;
        AssistTouchViewLayout view = new AssistTouchViewLayout(app);
        // The view gets the same params object that is passed to addView, so its drags move this
        // very window.
        view.attach(mWindowManager, params, listener);
        try {
            mWindowManager.addView(view, params);
            mSmallWindow = view;
        } catch (RuntimeException e) {
            mSmallWindow = null;
        }
    }

    /** Starts the call time on the ball, counted from startTime (ms since the epoch; 0 shows 00:00). */
    public void beginCount(long startTime) {
        mStartTime = startTime;
        // Removing the pending tick first keeps only one tick running when beginCount is called
        // again.
        mHandler.removeCallbacks(mTick);
        mHandler.post(mTick);
    }

    public void removeSmallWindow(Context context) {
        // The tick is stopped before removal so that it does not touch the window being taken
        // down.
        mHandler.removeCallbacks(mTick);
        if (mSmallWindow != null && mWindowManager != null) {
            try {
                mWindowManager.removeView(mSmallWindow);
            } catch (RuntimeException ignored) {
                // already gone
            }
        }
        mSmallWindow = null;
    }
}
