/*
 * Video list screen that only supplies its layout id through pushLayoutId; onCreate adds nothing
 * to the base class's setup.
 */
package com.veltato.motor.controller;

import android.os.Bundle;

import com.veltato.motor.BaseButterKnifeActivity;
import com.veltato.motor.R;

/**
 * 视频列表页面
 */
public class VideoListActivity extends BaseButterKnifeActivity{

    @Override
    protected int pushLayoutId() {
        return R.layout.activity_video_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
