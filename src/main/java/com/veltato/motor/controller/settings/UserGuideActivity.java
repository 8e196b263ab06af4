/*
 * Shows the static user guide screen. Its only wiring is the title bar, which gets this activity
 * as its click listener once the base class has finished onCreate and the layout from pushLayoutId
 * is in place.
 */
package com.veltato.motor.controller.settings;

import android.os.Bundle;

import butterknife.BindView;

import com.veltato.motor.BaseButterKnifeActivity;
import com.veltato.motor.R;
import com.veltato.motor.widget.MotorTitleView;

/**
 * 用户指南
 */
public class UserGuideActivity extends BaseButterKnifeActivity {

    @BindView(R.id.activity_user_guide_title)
    MotorTitleView activity_user_guide_title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity_user_guide_title.setOnTitleClickListener(this);
    }


    @Override
    protected int pushLayoutId() {
        return R.layout.activity_user_guide;
    }
}
