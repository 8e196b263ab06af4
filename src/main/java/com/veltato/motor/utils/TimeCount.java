package com.veltato.motor.utils;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

/**
 * Countdown on a "get code" button: while it runs the button is disabled and shows the seconds
 * left; at the end it is enabled again and asks to resend.
 */
public class TimeCount extends CountDownTimer {

    private final View mButton;

    /**
     * @param millisInFuture     total time
     * @param countDownInterval  tick interval
     * @param button             the button to drive (a TextView or Button); may be null
     */
    public TimeCount(long millisInFuture, long countDownInterval, View button) {
        super(millisInFuture, countDownInterval);
        mButton = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (mButton == null) {
            return;
        }
        mButton.setEnabled(false);
        if (mButton instanceof TextView) {
            ((TextView) mButton).setText((millisUntilFinished + 999) / 1000 + "s后重新获取");
        }
    }

    @Override
    public void onFinish() {
        if (mButton == null) {
            return;
        }
        mButton.setEnabled(true);
        if (mButton instanceof TextView) {
            ((TextView) mButton).setText("重新获取验证码");
        }
    }
}
