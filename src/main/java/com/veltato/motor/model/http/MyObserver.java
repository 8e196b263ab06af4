/*
 * Adds the activity's loading dialog to BaseObserver's callbacks. onSubscribe shows it; onError
 * and onComplete dismiss it and then hand the event on to BaseObserver. onNext is left to
 * BaseObserver and the subclass.
 */
package com.veltato.motor.model.http;

import android.content.Context;

import com.veltato.motor.BaseActivity;

import io.reactivex.disposables.Disposable;

/**
 * {@link BaseObserver} that, when asked, shows the activity's loading dialog from subscription
 * until the call ends (when the context is a {@link BaseActivity}).
 */
public abstract class MyObserver<T> extends BaseObserver<T> {
    /**
     * Held for the observer's whole life; only used when it is a BaseActivity.
     */
    private final Context mContext;
    private final boolean mShowProgress;

    public MyObserver(Context context, boolean showProgress) {
        mContext = context;
        mShowProgress = showProgress;
    }

    @Override
    public void onSubscribe(Disposable d) {
        super.onSubscribe(d);
        // onSubscribe runs on the thread that calls subscribe, so subscribe from the main thread
        // when mShowProgress is true.
        if (mShowProgress && mContext instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) mContext;
            // Skips a dialog-less activity, one that is finishing or destroyed, and a dialog that
            // is already up.
            if (activity.loadingDialog != null && !activity.isFinishing() && !activity.isDestroyed()
                    && !activity.loadingDialog.isShowing()) {
                activity.loadingDialog.show();
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        // The dialog is dismissed before BaseObserver handles the event.
        hideProgress();
        super.onError(e);
    }

    @Override
    public void onComplete() {
        hideProgress();
        super.onComplete();
    }

    private void hideProgress() {
        if (mShowProgress && mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).dismissLoadingDialog();
        }
    }
}
