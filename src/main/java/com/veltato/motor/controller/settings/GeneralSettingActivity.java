package com.veltato.motor.controller.settings;

import android.os.Bundle;
import android.widget.CompoundButton;

import com.veltato.motor.BaseButterKnifeActivity;
import com.veltato.motor.R;
import com.veltato.motor.utils.SharedPrefsUtil;
import com.veltato.motor.widget.MotorTitleView;

/**
 * 通用设置. Holds the app-wide switch the other screens read: the tip shown before navigating
 * with the bike's Bluetooth connected (pref "hintNavi": 1 = do not show it again, absent = show,
 * as BaseNaviActivity reads and writes it).
 */
public class GeneralSettingActivity extends BaseButterKnifeActivity {

    private MotorTitleView activity_general_setting_title;
    private CompoundButton general_setting_navi_hint_switch;

    @Override
    protected int pushLayoutId() {
        return R.layout.activity_general_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity_general_setting_title = findViewById(R.id.activity_general_setting_title);
        general_setting_navi_hint_switch = findViewById(R.id.general_setting_navi_hint_switch);

        activity_general_setting_title.setOnTitleClickListener(this);
        activity_general_setting_title.setTextCenter("通用设置");
        general_setting_navi_hint_switch.setChecked(SharedPrefsUtil.getValue(this, "hintNavi", 0) == 0);
        general_setting_navi_hint_switch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                SharedPrefsUtil.removeValue(this, "hintNavi");
            } else {
                SharedPrefsUtil.putValue(this, "hintNavi", 1);
            }
        });
    }
}
