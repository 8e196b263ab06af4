package com.veltato.motor.im.ui;

import android.media.AudioManager;
import android.os.Bundle;
import android.view.WindowManager;

/**
 * Base of the call screens: keeps the screen on and the volume keys on the call stream, and reads
 * who the call is with ("username") and whether it is an incoming one ("isComingCall").
 */
public class CallEMActivity extends BaseEMActivity {

    protected String username;
    protected boolean isInComingCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        username = getIntent().getStringExtra("username");
        isInComingCall = getIntent().getBooleanExtra("isComingCall", false);
    }
}
