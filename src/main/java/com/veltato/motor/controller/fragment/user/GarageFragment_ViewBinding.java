package com.veltato.motor.controller.fragment.user;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltato.motor.R;
import com.hyphenate.easeui.widget.ErrorPage;

public class GarageFragment_ViewBinding implements Unbinder {
  private GarageFragment target;

  @UiThread
  public GarageFragment_ViewBinding(GarageFragment target, View source) {
    this.target = target;

    target.layout_public_swipe_refresh = Utils.findRequiredViewAsType(source, R.id.layout_public_swipe_refresh, "field 'layout_public_swipe_refresh'", SwipeRefreshLayout.class);
    target.fragment_circle_common_recyview = Utils.findRequiredViewAsType(source, R.id.fragment_circle_common_recyview, "field 'fragment_circle_common_recyview'", RecyclerView.class);
    target.layout_error = Utils.findRequiredViewAsType(source, R.id.layout_error, "field 'layout_error'", ErrorPage.class);
  }

  @Override
  @CallSuper public void unbind() {
    GarageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout_public_swipe_refresh = null;
    target.fragment_circle_common_recyview = null;
    target.layout_error = null;
  }
}
