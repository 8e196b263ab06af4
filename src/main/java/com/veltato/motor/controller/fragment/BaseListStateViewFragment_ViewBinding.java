/*
 * Butter Knife binding that finds the required XRecyclerView by id in the source view, assigns it
 * to the fragment's field, and clears that field again on unbind.
 */
package com.veltato.motor.controller.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.veltato.motor.R;

public class BaseListStateViewFragment_ViewBinding implements Unbinder {
  private BaseListStateViewFragment target;

  public BaseListStateViewFragment_ViewBinding(BaseListStateViewFragment target, View source) {
    this.target = target;

    // If no view with this id exists or it is not an XRecyclerView, this throws rather than
    // leaving the field null.
    target.fragment_circle_common_recyview = Utils.findRequiredViewAsType(source, R.id.fragment_circle_common_recyview, "field 'fragment_circle_common_recyview'", XRecyclerView.class);
  }

  @Override
  public void unbind() {
    BaseListStateViewFragment target = this.target;
    // Because target is nulled on the first unbind, a second call fails here instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fragment_circle_common_recyview = null;
  }
}
