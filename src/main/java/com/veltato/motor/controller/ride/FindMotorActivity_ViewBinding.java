/*
 * Connects FindMotorActivity's fields to the views in its layout. Seven views get both a field and
 * a click listener that forwards to the activity's single onClick with the clicked view, so the
 * activity tells them apart by that view. Twelve more are display views bound by type only. The
 * seven clickable views are also kept in this binding, so unbind can null every activity field and
 * still detach their listeners; after unbind a second call throws.
 */
package com.veltato.motor.controller.ride;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.veltato.motor.R;
import com.veltato.motor.widget.RTextView;

public class FindMotorActivity_ViewBinding implements Unbinder {
  private FindMotorActivity target;

  /**
   * Clickable views kept only for unbind; the activity's own fields cannot be used to remove the
   * listeners there, because unbind nulls those fields first.
   */
  private View backIvView;
  private View setIvView;
  private View globalTvView;
  private View lightTvView;
  private View motorLockTvView;
  private View naviIvView;
  private View changeViewView;

  public FindMotorActivity_ViewBinding(FindMotorActivity target) {
    // The one-argument form searches the activity window's decor view, which needs the layout
    // already set.
    this(target, target.getWindow().getDecorView());
  }

  public FindMotorActivity_ViewBinding(final FindMotorActivity target, View source) {
    this.target = target;

    View view;
    // The untyped findRequiredView is used here because the same view is needed for the listener
    // and for backIvView; castView then checks the type for the field. The description names both
    // the field and the method, so a missing id reports both in the error.
    view = Utils.findRequiredView(source, R.id.back_iv, "field 'back_iv' and method 'onClick'");
    target.back_iv = Utils.castView(view, R.id.back_iv, "field 'back_iv'", ImageView.class);
    backIvView = view;
    // ButterKnife's debouncing listener drops clicks that arrive before the main thread runs the
    // re-enable it posts after a click, and that flag is shared by all such listeners, so a rapid
    // second tap on another of these views is ignored too.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // All seven listeners call the same method, so the activity has to branch on the clicked
        // view.
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.set_iv, "field 'set_iv' and method 'onClick'");
    target.set_iv = Utils.castView(view, R.id.set_iv, "field 'set_iv'", ImageView.class);
    setIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.global_tv, "field 'global_tv' and method 'onClick'");
    target.global_tv = Utils.castView(view, R.id.global_tv, "field 'global_tv'", RTextView.class);
    globalTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.light_tv, "field 'light_tv' and method 'onClick'");
    target.light_tv = Utils.castView(view, R.id.light_tv, "field 'light_tv'", RTextView.class);
    lightTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.motor_lock_tv, "field 'motor_lock_tv' and method 'onClick'");
    target.motor_lock_tv = Utils.castView(view, R.id.motor_lock_tv, "field 'motor_lock_tv'", TextView.class);
    motorLockTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.navi_iv, "field 'navi_iv' and method 'onClick'");
    target.navi_iv = Utils.castView(view, R.id.navi_iv, "field 'navi_iv'", ImageView.class);
    naviIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.change_view, "field 'change_view' and method 'onClick'");
    target.change_view = Utils.castView(view, R.id.change_view, "field 'change_view'", ImageView.class);
    changeViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // Display-only views get no listener, so the binding keeps no extra reference to them.
    target.activity_navigation_map = Utils.findRequiredViewAsType(source, R.id.activity_navigation_map, "field 'activity_navigation_map'", MapView.class);
    target.motor_type_tv = Utils.findRequiredViewAsType(source, R.id.motor_type_tv, "field 'motor_type_tv'", TextView.class);
    target.icon_info_tv = Utils.findRequiredViewAsType(source, R.id.icon_info_tv, "field 'icon_info_tv'", TextView.class);
    target.motor_name_tv = Utils.findRequiredViewAsType(source, R.id.motor_name_tv, "field 'motor_name_tv'", TextView.class);
    target.motor_last_report_location = Utils.findRequiredViewAsType(source, R.id.motor_last_report_location, "field 'motor_last_report_location'", TextView.class);
    target.dis_tv = Utils.findRequiredViewAsType(source, R.id.dis_tv, "field 'dis_tv'", TextView.class);
    target.speed_tv = Utils.findRequiredViewAsType(source, R.id.speed_tv, "field 'speed_tv'", TextView.class);
    target.motor_last_report_time = Utils.findRequiredViewAsType(source, R.id.motor_last_report_time, "field 'motor_last_report_time'", TextView.class);
    target.dis_layout = Utils.findRequiredViewAsType(source, R.id.dis_layout, "field 'dis_layout'", LinearLayout.class);
    target.bottom_state_layout = Utils.findRequiredViewAsType(source, R.id.bottom_state_layout, "field 'bottom_state_layout'", RelativeLayout.class);
    target.motor_last_report_state = Utils.findRequiredViewAsType(source, R.id.motor_last_report_state, "field 'motor_last_report_state'", TextView.class);
    target.state_layout = Utils.findRequiredViewAsType(source, R.id.state_layout, "field 'state_layout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    FindMotorActivity target = this.target;
    // Guards against a second unbind, since target is nulled just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back_iv = null;
    target.set_iv = null;
    target.global_tv = null;
    target.light_tv = null;
    target.motor_lock_tv = null;
    target.navi_iv = null;
    target.change_view = null;
    target.activity_navigation_map = null;
    target.motor_type_tv = null;
    target.icon_info_tv = null;
    target.motor_name_tv = null;
    target.motor_last_report_location = null;
    target.dis_tv = null;
    target.speed_tv = null;
    target.motor_last_report_time = null;
    target.dis_layout = null;
    target.bottom_state_layout = null;
    target.motor_last_report_state = null;
    target.state_layout = null;

    // Removing the listeners drops the views' references to the anonymous listeners, which hold
    // the activity; the kept views are used because the activity fields were already nulled above.
    backIvView.setOnClickListener(null);
    backIvView = null;
    setIvView.setOnClickListener(null);
    setIvView = null;
    globalTvView.setOnClickListener(null);
    globalTvView = null;
    lightTvView.setOnClickListener(null);
    lightTvView = null;
    motorLockTvView.setOnClickListener(null);
    motorLockTvView = null;
    naviIvView.setOnClickListener(null);
    naviIvView = null;
    changeViewView.setOnClickListener(null);
    changeViewView = null;
  }
}
