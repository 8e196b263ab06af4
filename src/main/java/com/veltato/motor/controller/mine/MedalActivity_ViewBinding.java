package com.veltato.motor.controller.mine;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltato.motor.R;
import com.veltato.motor.widget.MotorTitleView;

public class MedalActivity_ViewBinding implements Unbinder {
  private MedalActivity target;

  /**
   * Binds against the window's decor view, so the content view must already be set when this runs.
   */
  public MedalActivity_ViewBinding(MedalActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MedalActivity_ViewBinding(MedalActivity target, View source) {
    this.target = target;

    target.activity_medal_title = Utils.findRequiredViewAsType(source, R.id.activity_medal_title, "field 'activity_medal_title'", MotorTitleView.class);
    target.single_recyclerview = Utils.findRequiredViewAsType(source, R.id.single_recyclerview, "field 'single_recyclerview'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MedalActivity target = this.target;
    // A second unbind() throws. Nulling both fields keeps the activity from holding its views
    // after unbinding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.activity_medal_title = null;
    target.single_recyclerview = null;
  }
}
