/*
 * Connects ProvinceActivity's city list and title fields to views found by id, and unbind clears
 * those fields again. The one-argument constructor searches the activity window's decor view, so
 * it must run after the content view is set. A missing view, or one of the wrong type, throws.
 */
package com.veltato.motor.controller.area;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltato.motor.R;
import com.veltato.motor.widget.MotorTitleView;

public class ProvinceActivity_ViewBinding implements Unbinder {
  private ProvinceActivity target;

  @UiThread
  public ProvinceActivity_ViewBinding(ProvinceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProvinceActivity_ViewBinding(ProvinceActivity target, View source) {
    this.target = target;

    target.mCityRecyclerView = Utils.findRequiredViewAsType(source, R.id.city_recyclerview, "field 'mCityRecyclerView'", RecyclerView.class);
    target.activity_province_title = Utils.findRequiredViewAsType(source, R.id.activity_province_title, "field 'activity_province_title'", MotorTitleView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProvinceActivity target = this.target;
    // A second unbind call throws instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCityRecyclerView = null;
    target.activity_province_title = null;
  }
}
