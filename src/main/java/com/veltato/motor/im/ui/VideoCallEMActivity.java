/*
 * Runs the CallEMActivity setup, then shows the video call layout.
 */
package com.veltato.motor.im.ui;

import android.os.Bundle;
import android.view.View;

import com.veltato.motor.R;

/**
 * 视频聊天
 */
public class VideoCallEMActivity extends CallEMActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after the parent's onCreate, so this layout replaces any content the parent set.
        setContentView(R.layout.em_activity_video_call);
    }


    /**
     * Click events are received but not acted on.
     */
    @Override
    public void onClick(View v) {

    }
}
