/*
 * Sends taps on the get-code, enter and protocol views of MobileBindActivity to its one onClick,
 * which gets the tapped view and must tell them apart itself. No activity fields are assigned. The
 * three views are kept here only so unbind can take their listeners off.
 */
package com.veltato.motor.controller.account;

import android.view.View;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.veltato.motor.R;

public class MobileBindActivity_ViewBinding implements Unbinder {
  private MobileBindActivity target;

  private View viewactivity_mobile_bind_get_code;

  private View viewactivity_mobile_bind_enter;

  private View viewactivity_mobile_bind_protocol;

  @UiThread
  public MobileBindActivity_ViewBinding(MobileBindActivity target) {
    // The decor view is the search root, so the activity's content view must be set before this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MobileBindActivity_ViewBinding(final MobileBindActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks this id, so all three views must exist in the activity's layout.
    view = Utils.findRequiredView(source, R.id.activity_mobile_bind_get_code, "method 'onClick'");
    viewactivity_mobile_bind_get_code = view;
    // Debounced, so a double tap on get-code does not reach onClick twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_mobile_bind_enter, "method 'onClick'");
    viewactivity_mobile_bind_enter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_mobile_bind_protocol, "method 'onClick'");
    viewactivity_mobile_bind_protocol = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MobileBindActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind throw.
    this.target = null;


    // Each listener is removed before its field is nulled, in the same order they were set.
    viewactivity_mobile_bind_get_code.setOnClickListener(null);
    viewactivity_mobile_bind_get_code = null;
    viewactivity_mobile_bind_enter.setOnClickListener(null);
    viewactivity_mobile_bind_enter = null;
    viewactivity_mobile_bind_protocol.setOnClickListener(null);
    viewactivity_mobile_bind_protocol = null;
  }
}
