/*
 * Video playback screen whose layout, given by pushLayoutId, holds a MotorTitleView and a
 * VideoView; onCreate only registers the activity as the title's click listener, and nothing here
 * loads or starts a video.
 */
package com.veltato.motor.controller;

import android.os.Bundle;
import android.widget.VideoView;

import butterknife.BindView;

import com.veltato.motor.BaseButterKnifeActivity;
import com.veltato.motor.R;
import com.veltato.motor.widget.MotorTitleView;

/**
 * 视频播放
 */
public class VideoActivity extends BaseButterKnifeActivity{

    @BindView(R.id.activity_video_title) MotorTitleView activity_video_title;
    @BindView(R.id.activity_video_view) VideoView activity_video_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity_video_title.setOnTitleClickListener(this);
    }

    @Override
    protected int pushLayoutId() {
        return R.layout.activity_video;
    }
}
