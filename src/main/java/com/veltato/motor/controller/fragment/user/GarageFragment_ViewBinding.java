/*
 * Adds GarageFragment's swipe-refresh layout and its own error page to the views the base list
 * binding sets. The base views are bound first. Unbind clears these two fields before the base
 * clears its own.
 */
package com.veltato.motor.controller.fragment.user;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.internal.Utils;

import com.veltato.motor.R;
import com.veltato.motor.controller.fragment.BaseListFragment_ViewBinding;
import com.hyphenate.easeui.widget.ErrorPage;

/**
 * The list (an XRecyclerView), the public error page and the scroll view are bound by
 * BaseListFragment_ViewBinding; this binding adds GarageFragment's own two views.
 */
public class GarageFragment_ViewBinding extends BaseListFragment_ViewBinding {
  private GarageFragment target;

  @UiThread
  public GarageFragment_ViewBinding(GarageFragment target, View source) {
    super(target, source);

    this.target = target;

    target.layout_public_swipe_refresh = Utils.findRequiredViewAsType(source, R.id.layout_public_swipe_refresh, "field 'layout_public_swipe_refresh'", SwipeRefreshLayout.class);
    // This error page is looked up under its own id, separate from the public error page held by
    // the base binding.
    target.layout_error = Utils.findRequiredViewAsType(source, R.id.layout_error, "field 'layout_error'", ErrorPage.class);
  }

  @Override
  @CallSuper public void unbind() {
    GarageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind throw instead of nulling the fields again.
    this.target = null;

    target.layout_public_swipe_refresh = null;
    target.layout_error = null;

    super.unbind();
  }
}
