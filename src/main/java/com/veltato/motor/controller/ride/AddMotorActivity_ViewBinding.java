/*
 * Attaches AddMotorActivity.onClick(View) to four views found by id, each through a debouncing
 * click listener. Each view is kept in a field so that unbind() can detach its listener. No view
 * fields are set on the activity; only click handling is bound. All four required views must exist
 * in the layout, or construction throws.
 */
package com.veltato.motor.controller.ride;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltato.motor.R;

public final class AddMotorActivity_ViewBinding implements Unbinder {
  private AddMotorActivity target;

  /**
   * Each view field is held only so unbind can remove its listener.
   */
  private View view7f0901d1;

  private View view7f090833;

  private View view7f09007a;

  private View view7f090078;

  public AddMotorActivity_ViewBinding(AddMotorActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AddMotorActivity_ViewBinding(final AddMotorActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.add_layout, "method 'onClick'");
    view7f0901d1 = view;
    // The debouncing listener ignores further clicks until the current click has been handled on
    // the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // All four views call the same handler, which receives the clicked view so it can tell the
        // sources apart.
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ok_tv, "method 'onClick'");
    view7f090833 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_del_iv, "method 'onClick'");
    view7f09007a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_add_motor_imei_iv, "method 'onClick'");
    view7f090078 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // A second call throws, because target was nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listeners stops the views from keeping a reference to the activity.
    view7f0901d1.setOnClickListener(null);
    view7f0901d1 = null;
    view7f090833.setOnClickListener(null);
    view7f090833 = null;
    view7f09007a.setOnClickListener(null);
    view7f09007a = null;
    view7f090078.setOnClickListener(null);
    view7f090078 = null;
  }
}
