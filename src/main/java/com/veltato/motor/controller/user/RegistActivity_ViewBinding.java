/*
 * Wires three views of RegistActivity so that a click on any of them calls the activity's single
 * onClick with the clicked view: the get-code control, the next button and the has-account text.
 * ButterKnife's debouncing listener drops rapid repeat taps. The constructor keeps each view in a
 * field so unbind can later detach its listener. unbind clears the target first and throws on a
 * second call.
 */
package com.veltato.motor.controller.user;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltato.motor.R;

/**
 * 注册页
 */
public final class RegistActivity_ViewBinding implements Unbinder {
  private RegistActivity target;

  private View view2131297892;

  private View view2131296501;

  private View view2131297325;

  public RegistActivity_ViewBinding(RegistActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RegistActivity_ViewBinding(final RegistActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.activity_mobile_bind_get_code, "method 'onClick'");
    view2131296501 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.next_btn, "method 'onClick'");
    view2131297892 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.has_account_tv, "method 'onClick'");
    view2131297325 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Checking target first makes a second unbind fail before it touches the view fields, which
    // are already null by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131296501.setOnClickListener(null);
    view2131296501 = null;
    view2131297892.setOnClickListener(null);
    view2131297892 = null;
    view2131297325.setOnClickListener(null);
    view2131297325 = null;
  }
}
