/*
 * Binds five views of SetLowPowerActivity to its fields by resource id, and unbind clears them
 * again. Each lookup uses findRequiredViewAsType, which fails with an exception when the view is
 * missing or of another type instead of leaving a null field.
 */
package com.veltato.motor.controller.ride;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.veltato.motor.R;
import com.veltato.motor.widget.MotorTitleView;

public class SetLowPowerActivity_ViewBinding implements Unbinder {
    private SetLowPowerActivity target;

    public SetLowPowerActivity_ViewBinding(SetLowPowerActivity target) {
        // With no root given, the window's decor view is searched, so the content view must
        // already be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    public SetLowPowerActivity_ViewBinding(SetLowPowerActivity target, View source) {
        this.target = target;

        target.activity_web_title = Utils.findRequiredViewAsType(source, R.id.activity_web_title, "field 'activity_web_title'", MotorTitleView.class);
        target.low_setting_btn = Utils.findRequiredViewAsType(source, R.id.low_setting_btn, "field 'low_setting_btn'", EaseSwitchButton.class);
        target.info_tv = Utils.findRequiredViewAsType(source, R.id.info_tv, "field 'info_tv'", TextView.class);
        target.save_btn = Utils.findRequiredViewAsType(source, R.id.save_btn, "field 'save_btn'", TextView.class);
        target.low_set_layout = Utils.findRequiredViewAsType(source, R.id.low_set_layout, "field 'low_set_layout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        SetLowPowerActivity target = this.target;
        // target doubles as the bound flag: it is nulled here, so a second unbind throws instead
        // of clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.activity_web_title = null;
        target.low_setting_btn = null;
        target.info_tv = null;
        target.save_btn = null;
        target.low_set_layout = null;
    }
}
