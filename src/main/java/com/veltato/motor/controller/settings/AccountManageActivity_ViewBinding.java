/*
 * Binds the account management screen. The title and the mobile item go into activity fields, and
 * the mobile and password rows both send their clicks to the activity's single onClick. The
 * clicked view is passed through, so onClick must tell the two rows apart by the view it receives.
 * The row views are kept here so that unbind can detach their listeners as well as null the
 * fields.
 */
package com.veltato.motor.controller.settings;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltato.motor.R;
import com.veltato.motor.widget.MotorItemView;
import com.veltato.motor.widget.MotorTitleView;

public class AccountManageActivity_ViewBinding implements Unbinder {
  private AccountManageActivity target;

  /**
   * Kept only so that unbind can remove this row's listener; the activity field for the row is
   * cleared separately.
   */
  private View mobileView;

  private View passwordView;

  @UiThread
  public AccountManageActivity_ViewBinding(AccountManageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountManageActivity_ViewBinding(final AccountManageActivity target, View source) {
    this.target = target;

    target.activity_account_manage_title = Utils.findRequiredViewAsType(source, R.id.activity_account_manage_title, "field 'activity_account_manage_title'", MotorTitleView.class);
    View view;
    // One lookup serves both the field and the click binding, so the error message names both.
    view = Utils.findRequiredView(source, R.id.activity_account_manage_mobile, "field 'activity_account_manage_mobile' and method 'onClick'");
    target.activity_account_manage_mobile = Utils.castView(view, R.id.activity_account_manage_mobile, "field 'activity_account_manage_mobile'", MotorItemView.class);
    mobileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The password row has no activity field and is bound only as a click source.
    view = Utils.findRequiredView(source, R.id.activity_account_manage_password, "method 'onClick'");
    passwordView = view;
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
    AccountManageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.activity_account_manage_title = null;
    target.activity_account_manage_mobile = null;

    // Each anonymous listener captures the activity, so removing the listeners stops the rows from
    // holding it after unbind.
    mobileView.setOnClickListener(null);
    mobileView = null;
    passwordView.setOnClickListener(null);
    passwordView = null;
  }
}
