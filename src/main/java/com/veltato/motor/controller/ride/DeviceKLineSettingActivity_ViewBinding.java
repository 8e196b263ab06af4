/*
 * Binds DeviceKLineSettingActivity's four view fields by id and releases them again; unbind nulls
 * the same fields and can run only once.
 */
package com.veltato.motor.controller.ride;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.veltato.motor.R;
import com.veltato.motor.widget.MotorTitleView;

public class DeviceKLineSettingActivity_ViewBinding implements Unbinder {
  private DeviceKLineSettingActivity target;

  public DeviceKLineSettingActivity_ViewBinding(DeviceKLineSettingActivity target) {
    // With no explicit root, lookups search the activity window's decor view, so the content
    // layout must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public DeviceKLineSettingActivity_ViewBinding(DeviceKLineSettingActivity target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing or the view has another type; the quoted text
    // names the field in that error.
    target.activity_web_title = Utils.findRequiredViewAsType(source, R.id.activity_web_title, "field 'activity_web_title'", MotorTitleView.class);
    target.low_setting_btn = Utils.findRequiredViewAsType(source, R.id.low_setting_btn, "field 'low_setting_btn'", EaseSwitchButton.class);
    target.info_tv = Utils.findRequiredViewAsType(source, R.id.info_tv, "field 'info_tv'", TextView.class);
    target.save_btn = Utils.findRequiredViewAsType(source, R.id.save_btn, "field 'save_btn'", TextView.class);
  }

  @Override
  public void unbind() {
    DeviceKLineSettingActivity target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.activity_web_title = null;
    target.low_setting_btn = null;
    target.info_tv = null;
    target.save_btn = null;
  }
}
