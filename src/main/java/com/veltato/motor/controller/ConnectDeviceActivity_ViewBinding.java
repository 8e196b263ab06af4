/*
 * Connects the views of the activity's layout to ConnectDeviceActivity's bound fields and clears
 * them again: the constructors look up each view by id under a root view and assign it, and
 * unbind() sets the same fields to null.
 */
package com.veltato.motor.controller;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.veltato.motor.R;
import com.veltato.motor.widget.MotorTitleView;

public class ConnectDeviceActivity_ViewBinding implements Unbinder {
  private ConnectDeviceActivity target;

  /**
   * Uses the window's decor view as the root, so the activity's content must already be set when
   * this runs.
   */
  public ConnectDeviceActivity_ViewBinding(ConnectDeviceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup is required, so a missing id or a view of another class fails with an exception
   * whose message names the field.
   */
  public ConnectDeviceActivity_ViewBinding(ConnectDeviceActivity target, View source) {
    this.target = target;

    target.activity_connect_device_title = Utils.findRequiredViewAsType(source, R.id.activity_connect_device_title, "field 'activity_connect_device_title'", MotorTitleView.class);
    target.single_recyclerview = Utils.findRequiredViewAsType(source, R.id.single_recyclerview, "field 'single_recyclerview'", RecyclerView.class);
    target.activity_connect_device_head = Utils.findRequiredViewAsType(source, R.id.activity_connect_device_head, "field 'activity_connect_device_head'", LinearLayout.class);
    target.examination_checking = Utils.findRequiredViewAsType(source, R.id.examination_checking, "field 'examination_checking'", LinearLayout.class);
    target.activity_connect_device_control = Utils.findRequiredViewAsType(source, R.id.activity_connect_device_control, "field 'activity_connect_device_control'", EaseSwitchButton.class);
    target.examination_check_progress = Utils.findRequiredViewAsType(source, R.id.examination_check_progress, "field 'examination_check_progress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ConnectDeviceActivity target = this.target;
    // A second call throws, since the first cleared target; target is cleared before the fields so
    // the binding stops holding the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.activity_connect_device_title = null;
    target.single_recyclerview = null;
    target.activity_connect_device_head = null;
    target.examination_checking = null;
    target.activity_connect_device_control = null;
    target.examination_check_progress = null;
  }
}
