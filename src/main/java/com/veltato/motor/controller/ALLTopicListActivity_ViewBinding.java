/*
 * Binds the title view of ALLTopicListActivity on top of the bindings made by its parent binding
 * class, and clears it again on unbind.
 */
package com.veltato.motor.controller;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.veltato.motor.R;
import com.veltato.motor.widget.MotorTitleView;

public class ALLTopicListActivity_ViewBinding extends MotorBaseListActivity_ViewBinding {
  private ALLTopicListActivity target;

  @UiThread
  public ALLTopicListActivity_ViewBinding(ALLTopicListActivity target) {
    // The one-argument form searches the activity's whole window decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ALLTopicListActivity_ViewBinding(ALLTopicListActivity target, View source) {
    // The parent bindings are made first, so the inherited views are set before the title view.
    super(target, source);

    this.target = target;

    target.layout_public_title = Utils.findRequiredViewAsType(source, R.id.layout_public_title, "field 'layout_public_title'", MotorTitleView.class);
  }

  @Override
  public void unbind() {
    ALLTopicListActivity target = this.target;
    // Unbind works only once; a second call throws. The child field is cleared before the parent
    // clears its own.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout_public_title = null;

    super.unbind();
  }
}
