/*
 * Binds single_recyclerview in the given view into GrowthLineFragment and fails if that view is
 * missing. unbind clears the field, and a second unbind throws IllegalStateException.
 */
package com.veltato.motor.controller.fragment.user;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltato.motor.R;

public class GrowthLineFragment_ViewBinding implements Unbinder {
  private GrowthLineFragment target;

  public GrowthLineFragment_ViewBinding(GrowthLineFragment target, View source) {
    this.target = target;

    target.single_recyclerview = Utils.findRequiredViewAsType(source, R.id.single_recyclerview, "field 'single_recyclerview'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    GrowthLineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.single_recyclerview = null;
  }
}
