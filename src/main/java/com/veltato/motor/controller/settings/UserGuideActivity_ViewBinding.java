/*
 * Binds UserGuideActivity's title view with ButterKnife. The constructor finds the view in the
 * given root (by default the window's decor view) and stores it in the activity's field. unbind
 * clears that field once and throws if it is called again.
 */
package com.veltato.motor.controller.settings;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltato.motor.R;
import com.veltato.motor.widget.MotorTitleView;

public class UserGuideActivity_ViewBinding implements Unbinder {
  private UserGuideActivity target;

  public UserGuideActivity_ViewBinding(UserGuideActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UserGuideActivity_ViewBinding(UserGuideActivity target, View source) {
    this.target = target;

    target.activity_user_guide_title = Utils.findRequiredViewAsType(source, R.id.activity_user_guide_title, "field 'activity_user_guide_title'", MotorTitleView.class);
  }

  @Override
  public void unbind() {
    UserGuideActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.activity_user_guide_title = null;
  }
}
