/*
 * Finishes the activity after five minutes without a call to onActivity, using one delayed task on
 * a main-thread Handler. onResume registers a battery receiver and restarts the countdown; while
 * power is plugged in, the receiver cancels the countdown, and on unplugging it restarts it.
 * onPause cancels and unregisters; shutdown only cancels, so onPause still has to run to drop the
 * receiver.
 */
package com.veltato.motor.widget.zxing.android;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Closes the scan screen after five minutes without a scan, to save battery. While the phone is
 * charging the timer does not run.
 */
public final class InactivityTimer {

    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BroadcastReceiver powerStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                // EXTRA_PLUGGED is 0 on battery and the -1 default when missing; both count as
                // unplugged.
                boolean onBattery = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) <= 0;
                if (onBattery) {
                    onActivity();
                } else {
                    cancel();
                }
            }
        }
    };
    private final Runnable finishTask = new Runnable() {
        @Override
        public void run() {
            activity.finish();
        }
    };
    private boolean registered;

    public InactivityTimer(Activity activity) {
        this.activity = activity;
        // The countdown starts at construction, before any receiver is registered.
        onActivity();
    }

    /** Something happened (a scan): the five minutes start again. */
    public synchronized void onActivity() {
        // Removing the pending task first keeps at most one finish queued.
        cancel();
        handler.postDelayed(finishTask, INACTIVITY_DELAY_MS);
    }

    public synchronized void onPause() {
        cancel();
        if (registered) {
            activity.unregisterReceiver(powerStatusReceiver);
            registered = false;
        }
    }

    public synchronized void onResume() {
        // The flag pairs each registration with exactly one unregistration in onPause.
        if (!registered) {
            // The battery broadcast is sticky, so the receiver also gets the current charging
            // state right after registering.
            activity.registerReceiver(powerStatusReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            registered = true;
        }
        onActivity();
    }

    private synchronized void cancel() {
        handler.removeCallbacks(finishTask);
    }

    public void shutdown() {
        cancel();
    }
}
