/*
 * Fills LoginSecondActivity's two ClearEditText inputs, title view, footer text and login button,
 * and sends taps on the button and on the register and forget views to the activity's single
 * onClick. Each clickable view is also kept in a field of this binding so unbind can take its
 * listener off. unbind must run only once; a second call throws.
 */
package com.veltato.motor.controller.account;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.veltato.motor.R;
import com.veltato.motor.widget.ClearEditText;
import com.veltato.motor.widget.MotorTitleView;

public class LoginSecondActivity_ViewBinding implements Unbinder {
  private LoginSecondActivity target;

  /**
   * Kept only so unbind can detach the listener from this view.
   */
  private View viewactivity_login_button;

  private View viewactivity_login_register;

  private View viewactivity_login_forget;

  @UiThread
  public LoginSecondActivity_ViewBinding(LoginSecondActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginSecondActivity_ViewBinding(final LoginSecondActivity target, View source) {
    this.target = target;

    View view;
    target.activity_login_mobile = Utils.findRequiredViewAsType(source, R.id.activity_login_mobile, "field 'activity_login_mobile'", ClearEditText.class);
    target.activity_login_password = Utils.findRequiredViewAsType(source, R.id.activity_login_password, "field 'activity_login_password'", ClearEditText.class);
    target.activity_login_title = Utils.findRequiredViewAsType(source, R.id.activity_login_title, "field 'activity_login_title'", MotorTitleView.class);
    target.bottom_info_tv = Utils.findRequiredViewAsType(source, R.id.bottom_info_tv, "field 'bottom_info_tv'", TextView.class);
    // The login button is both a field and a click source, so it is found once, cast to Button,
    // and the same view gets the listener.
    view = Utils.findRequiredView(source, R.id.activity_login_button, "field 'activity_login_button' and method 'onClick'");
    target.activity_login_button = Utils.castView(view, R.id.activity_login_button, "field 'activity_login_button'", Button.class);
    viewactivity_login_button = view;
    // ButterKnife's debouncing listener ignores further taps until the current one has been posted
    // through, so a fast double tap on login reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The register view is only a click source; no activity field holds it.
    view = Utils.findRequiredView(source, R.id.activity_login_register, "method 'onClick'");
    viewactivity_login_register = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The forget view likewise gets only a listener, which forwards to the same onClick.
    view = Utils.findRequiredView(source, R.id.activity_login_forget, "method 'onClick'");
    viewactivity_login_forget = view;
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
    LoginSecondActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before anything else so a repeated unbind hits the guard above.
    this.target = null;

    target.activity_login_mobile = null;
    target.activity_login_password = null;
    target.activity_login_button = null;
    target.activity_login_title = null;
    target.bottom_info_tv = null;

    // Removing the listeners means the views no longer hold the anonymous listeners, which refer
    // to the activity.
    viewactivity_login_button.setOnClickListener(null);
    viewactivity_login_button = null;
    viewactivity_login_register.setOnClickListener(null);
    viewactivity_login_register = null;
    viewactivity_login_forget.setOnClickListener(null);
    viewactivity_login_forget = null;
  }
}
