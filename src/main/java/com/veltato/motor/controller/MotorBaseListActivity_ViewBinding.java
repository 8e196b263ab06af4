/*
 * Sets MotorBaseListActivity's xRecyclerView field from the view with the same id and sets it back
 * to null on unbind. The view in the layout must be an XRecyclerView, or the typed lookup throws.
 */
package com.veltato.motor.controller;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.veltato.motor.R;

/**
 * Binds the list every MotorBaseListActivity shows. Subclass bindings call this constructor first
 * and this unbind last.
 */
public class MotorBaseListActivity_ViewBinding implements Unbinder {
  private MotorBaseListActivity target;

  @UiThread
  public MotorBaseListActivity_ViewBinding(MotorBaseListActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be in
    // place.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MotorBaseListActivity_ViewBinding(MotorBaseListActivity target, View source) {
    this.target = target;

    // Throws if a list activity's layout lacks this id or the view there is not an XRecyclerView.
    target.xRecyclerView = Utils.findRequiredViewAsType(source, R.id.xRecyclerView, "field 'xRecyclerView'", XRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MotorBaseListActivity target = this.target;
    // Guards against unbinding twice, since target is null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.xRecyclerView = null;
  }
}
