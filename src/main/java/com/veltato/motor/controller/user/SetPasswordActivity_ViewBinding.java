/*
 * Fills the five ButterKnife view fields of SetPasswordActivity from the given root, by default
 * the window's decor view; findRequiredViewAsType fails when an id is absent or the view has the
 * wrong type. unbind clears its own target reference, then nulls the same five fields, and a
 * second call throws.
 */
package com.veltato.motor.controller.user;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltato.motor.R;
import com.veltato.motor.widget.ClearEditText;
import com.veltato.motor.widget.MotorTitleView;

/**
 * 注册设置密码
 */
public class SetPasswordActivity_ViewBinding implements Unbinder {
  private SetPasswordActivity target;

  public SetPasswordActivity_ViewBinding(SetPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SetPasswordActivity_ViewBinding(SetPasswordActivity target, View source) {
    this.target = target;

    // These fields must be filled before the activity's init runs, because init calls into
    // activity_title, both password edits and next_btn.
    target.activity_title = Utils.findRequiredViewAsType(source, R.id.activity_title, "field 'activity_title'", MotorTitleView.class);
    target.pwd_edit = Utils.findRequiredViewAsType(source, R.id.pwd_edit, "field 'pwd_edit'", ClearEditText.class);
    target.pwd_edit_confirm = Utils.findRequiredViewAsType(source, R.id.pwd_edit_confirm, "field 'pwd_edit_confirm'", ClearEditText.class);
    target.next_btn = Utils.findRequiredViewAsType(source, R.id.next_btn, "field 'next_btn'", Button.class);
    target.bottom_info_tv = Utils.findRequiredViewAsType(source, R.id.bottom_info_tv, "field 'bottom_info_tv'", TextView.class);
  }

  @Override
  public void unbind() {
    SetPasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.activity_title = null;
    target.pwd_edit = null;
    target.pwd_edit_confirm = null;
    target.next_btn = null;
    target.bottom_info_tv = null;
  }
}
