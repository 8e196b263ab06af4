/*
 * Binds the three @BindView fields of DayRidingActivity by looking up required views by id, by
 * default in the window's decor view; unbind clears the fields again and can be called once.
 */
package com.veltato.motor.controller.ride;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hyphenate.easeui.widget.ErrorPage;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.veltato.motor.R;
import com.veltato.motor.widget.MotorTitleView;

public class DayRidingActivity_ViewBinding implements Unbinder {
  private DayRidingActivity target;

  public DayRidingActivity_ViewBinding(DayRidingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DayRidingActivity_ViewBinding(DayRidingActivity target, View source) {
    this.target = target;

    // Each lookup fails, naming the quoted field, if the view is missing or is not of the given
    // type.
    target.layout_public_title = Utils.findRequiredViewAsType(source, R.id.layout_public_title, "field 'layout_public_title'", MotorTitleView.class);
    target.fragment_circle_common_recyview = Utils.findRequiredViewAsType(source, R.id.fragment_circle_common_recyview, "field 'fragment_circle_common_recyview'", XRecyclerView.class);
    target.layout_public_error = Utils.findRequiredViewAsType(source, com.hyphenate.easeui.R.id.layout_public_error, "field 'layout_public_error'", ErrorPage.class);
  }

  @Override
  public void unbind() {
    DayRidingActivity target = this.target;
    // A second unbind throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout_public_title = null;
    target.fragment_circle_common_recyview = null;
    target.layout_public_error = null;
  }
}
