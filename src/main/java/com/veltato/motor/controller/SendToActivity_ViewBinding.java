/*
 * Fills SendToActivity's four view fields by looking up their ids in a source view, which defaults
 * to the window's decor view. unbind later clears those fields again.
 */
package com.veltato.motor.controller;

import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltato.motor.R;
import com.veltato.motor.widget.MotorTitleView;

public class SendToActivity_ViewBinding implements Unbinder {
  private SendToActivity target;

  public SendToActivity_ViewBinding(SendToActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SendToActivity_ViewBinding(SendToActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent or the view has another type. The quoted
    // field name is used in that error message.
    target.activity_send_to_title = Utils.findRequiredViewAsType(source, R.id.activity_send_to_title, "field 'activity_send_to_title'", MotorTitleView.class);
    target.activity_send_to_attention = Utils.findRequiredViewAsType(source, R.id.activity_send_to_attention, "field 'activity_send_to_attention'", RadioButton.class);
    target.activity_send_to_team = Utils.findRequiredViewAsType(source, R.id.activity_send_to_team, "field 'activity_send_to_team'", RadioButton.class);
    target.activity_send_to_list = Utils.findRequiredViewAsType(source, R.id.activity_send_to_list, "field 'activity_send_to_list'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SendToActivity target = this.target;
    // unbind may run only once; target is nulled below, so a second call throws.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.activity_send_to_title = null;
    target.activity_send_to_attention = null;
    target.activity_send_to_team = null;
    target.activity_send_to_list = null;

  }
}
