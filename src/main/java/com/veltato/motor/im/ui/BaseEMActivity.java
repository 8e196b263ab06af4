package com.veltato.motor.im.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.veltato.motor.BaseActivity;
import com.veltato.motor.im.MotorHelper;

/**
 * Base of the chat, call and conference screens: while one of them is in front, the chat
 * notifications are cleared and new messages are not notified.
 */
public class BaseEMActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MotorHelper.getInstance().pushActivity(this);
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancelAll();
        }
    }
}
