package com.veltato.motor.utils.move;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Replays a track point by point: run it on a worker thread; every interval it reports the next
 * point (and its index) to the listener, on the main thread, and at the end reports that the
 * replay finished. {@link #stopTrace()} ends it early, after which nothing more is reported.
 */
public class TraceRePlay implements Runnable {

    public interface TraceRePlayListener {
        void onTraceUpdating(LatLng latLng, int index);

        void onTraceUpdateFinish();
    }

    private final List<LatLng> mTrace;
    private final int mIntervalMillis;
    private final TraceRePlayListener mListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean mStop;

    /**
     * @param trace          the points to replay, in order
     * @param intervalMillis pause between two points
     */
    public TraceRePlay(List<LatLng> trace, int intervalMillis, TraceRePlayListener listener) {
        mTrace = trace == null ? new ArrayList<LatLng>() : new ArrayList<>(trace);
        mIntervalMillis = Math.max(0, intervalMillis);
        mListener = listener;
    }

    public void stopTrace() {
        mStop = true;
    }

    @Override
    public void run() {
        for (int i = 0; i < mTrace.size() && !mStop; i++) {
            final LatLng point = mTrace.get(i);
            final int index = i;
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!mStop && mListener != null) {
                        mListener.onTraceUpdating(point, index);
                    }
                }
            });
            try {
                Thread.sleep(mIntervalMillis);
            } catch (InterruptedException e) {
                // the pool is shutting down with the screen
                mStop = true;
                Thread.currentThread().interrupt();
                return;
            }
        }
        if (!mStop) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!mStop && mListener != null) {
                        mListener.onTraceUpdateFinish();
                    }
                }
            });
        }
    }
}
