/*
 * Binds seven views and two strings of CreateTeamActivity to its fields, and clears the view
 * fields again on unbind. findRequiredViewAsType fails when a view id is missing or holds another
 * type, so the layout must contain every id. The one-argument constructor binds against the
 * activity window's decor view.
 */
package com.veltato.motor.controller.friend;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.veltato.motor.R;
import com.veltato.motor.widget.MotorTitleView;
import com.veltato.motor.widget.image.CircleImageView;

public class CreateTeamActivity_ViewBinding implements Unbinder {
  private CreateTeamActivity target;

  /**
   * Uses the whole window's decor view as the root to search for the views.
   */
  public CreateTeamActivity_ViewBinding(CreateTeamActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CreateTeamActivity_ViewBinding(CreateTeamActivity target, View source) {
    this.target = target;

    target.activity_create_team_image = Utils.findRequiredViewAsType(source, R.id.activity_create_team_image, "field 'activity_create_team_image'", CircleImageView.class);
    target.activity_create_team_title = Utils.findRequiredViewAsType(source, R.id.activity_create_team_title, "field 'activity_create_team_title'", MotorTitleView.class);
    target.activity_create_team_name = Utils.findRequiredViewAsType(source, R.id.activity_create_team_name, "field 'activity_create_team_name'", TextView.class);
    target.activity_create_team_profile = Utils.findRequiredViewAsType(source, R.id.activity_create_team_profile, "field 'activity_create_team_profile'", TextView.class);
    target.activity_create_team_verification = Utils.findRequiredViewAsType(source, R.id.activity_create_team_verification, "field 'activity_create_team_verification'", EaseSwitchButton.class);
    target.activity_create_team_is_public = Utils.findRequiredViewAsType(source, R.id.activity_create_team_is_public, "field 'activity_create_team_is_public'", EaseSwitchButton.class);
    target.activity_create_team_enter = Utils.findRequiredViewAsType(source, R.id.activity_create_team_enter, "field 'activity_create_team_enter'", Button.class);

    // The two strings are resolved once, at bind time, from the source view's resources.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.str_take_photo = res.getString(R.string.str_take_photo);
    target.str_select_album = res.getString(R.string.str_select_album);
  }

  @Override
  public void unbind() {
    CreateTeamActivity target = this.target;
    // A second unbind throws, because target is set to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the view fields are cleared; the string fields keep their values.
    target.activity_create_team_image = null;
    target.activity_create_team_title = null;
    target.activity_create_team_name = null;
    target.activity_create_team_profile = null;
    target.activity_create_team_verification = null;
    target.activity_create_team_is_public = null;
    target.activity_create_team_enter = null;
  }
}
