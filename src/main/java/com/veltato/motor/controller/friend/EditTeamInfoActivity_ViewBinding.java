/*
 * Binds the title view and content input of EditTeamInfoActivity by view id and clears both again
 * on unbind.
 */
package com.veltato.motor.controller.friend;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltato.motor.R;
import com.veltato.motor.widget.ClearEditText;
import com.veltato.motor.widget.MotorTitleView;

public class EditTeamInfoActivity_ViewBinding implements Unbinder {
  private EditTeamInfoActivity target;

  /**
   * Looks the views up under the activity window's decor view.
   */
  public EditTeamInfoActivity_ViewBinding(EditTeamInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EditTeamInfoActivity_ViewBinding(EditTeamInfoActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent or the view has another class, and the
    // quoted field name appears in that error.
    target.activity_edit_team_title = Utils.findRequiredViewAsType(source, R.id.activity_edit_team_title, "field 'activity_edit_team_title'", MotorTitleView.class);
    target.activity_edit_team_content = Utils.findRequiredViewAsType(source, R.id.activity_edit_team_content, "field 'activity_edit_team_content'", ClearEditText.class);
  }

  @Override
  public void unbind() {
    EditTeamInfoActivity target = this.target;
    // unbind may run only once; a second call throws, because target is set to null right below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.activity_edit_team_title = null;
    target.activity_edit_team_content = null;
  }
}
