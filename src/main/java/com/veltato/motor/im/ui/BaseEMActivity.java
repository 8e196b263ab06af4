package com.veltato.motor.im.ui;

import android.os.Bundle;

import com.veltato.motor.BaseActivity;
import com.veltato.motor.im.MotorHelper;

/**
 * Base of the chat, call and conference screens: when one of them comes to the front, the chat
 * notification is taken away.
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
        MotorHelper.getInstance().getNotifier().reset();
    }
}
