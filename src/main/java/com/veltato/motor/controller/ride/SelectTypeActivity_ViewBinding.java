/*
 * Extends the base list binding with SelectTypeActivity's swipe refresh layout. The subclass keeps
 * its own typed target reference next to the base one, and it adds and removes only that one
 * field.
 */
package com.veltato.motor.controller.ride;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.internal.Utils;

import com.veltato.motor.R;
import com.veltato.motor.controller.BaseListActivity_ViewBinding;

/**
 * The title, the list (an XRecyclerView) and the error page are bound by
 * BaseListActivity_ViewBinding; this binding adds the swipe refresh layout.
 */
public class SelectTypeActivity_ViewBinding extends BaseListActivity_ViewBinding {
  private SelectTypeActivity target;

  @UiThread
  public SelectTypeActivity_ViewBinding(SelectTypeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectTypeActivity_ViewBinding(SelectTypeActivity target, View source) {
    // The superclass binds its views first, so a missing base view fails before this class's own
    // lookup runs.
    super(target, source);

    this.target = target;

    target.layout_public_swipe_refresh = Utils.findRequiredViewAsType(source, R.id.layout_public_swipe_refresh, "field 'layout_public_swipe_refresh'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectTypeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clears only the field this class bound, then leaves the base views to super.unbind.
    this.target = null;

    target.layout_public_swipe_refresh = null;

    super.unbind();
  }
}
