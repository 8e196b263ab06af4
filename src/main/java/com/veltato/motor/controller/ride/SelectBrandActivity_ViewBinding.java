/*
 * Binds three views of a SelectBrandActivity layout into the activity's fields, and clears them
 * again on unbind. The constructors look up each view by id under a root view, which defaults to
 * the window's decor view. The binding holds the activity until unbind, and unbind can run only
 * once.
 */
package com.veltato.motor.controller.ride;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltato.motor.R;
import com.veltato.motor.widget.MotorTitleView;

public class SelectBrandActivity_ViewBinding implements Unbinder {
  private SelectBrandActivity target;

  @UiThread
  public SelectBrandActivity_ViewBinding(SelectBrandActivity target) {
    // This uses the decor view as the root, so the activity's content view must already be set
    // when the binding is created.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectBrandActivity_ViewBinding(SelectBrandActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, and the error message
    // names the field.
    target.layout_public_title = Utils.findRequiredViewAsType(source, R.id.layout_public_title, "field 'layout_public_title'", MotorTitleView.class);
    target.layout_public_swipe_refresh = Utils.findRequiredViewAsType(source, R.id.layout_public_swipe_refresh, "field 'layout_public_swipe_refresh'", SwipeRefreshLayout.class);
    target.fragment_circle_common_recyview = Utils.findRequiredViewAsType(source, R.id.fragment_circle_common_recyview, "field 'fragment_circle_common_recyview'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectBrandActivity target = this.target;
    // A second unbind finds the target already null and throws instead of clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout_public_title = null;
    target.layout_public_swipe_refresh = null;
    target.fragment_circle_common_recyview = null;
  }
}
