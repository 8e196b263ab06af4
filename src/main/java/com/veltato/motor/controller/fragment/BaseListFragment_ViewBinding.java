/*
 * Fills the three view fields of a BaseListFragment from its inflated layout and clears them
 * again. The constructor looks up each view by id in the source view and casts it, so binding
 * fails at once if a view is absent or has another type. unbind first drops the held fragment,
 * then nulls the same three fields, so the fragment no longer keeps its old views.
 */
package com.veltato.motor.controller.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hyphenate.easeui.widget.ErrorPage;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.veltato.motor.R;

/**
 * Binds the list, the error page and the scroll view every BaseListFragment shows. Subclass
 * bindings call this constructor first and this unbind last.
 */
public class BaseListFragment_ViewBinding implements Unbinder {
  private BaseListFragment target;

  @UiThread
  public BaseListFragment_ViewBinding(BaseListFragment target, View source) {
    this.target = target;

    target.fragment_circle_common_recyview = Utils.findRequiredViewAsType(source, R.id.fragment_circle_common_recyview, "field 'fragment_circle_common_recyview'", XRecyclerView.class);
    // The error page id comes from the easeui library's resources, not from the app's own R.
    target.fragment_error = Utils.findRequiredViewAsType(source, com.hyphenate.easeui.R.id.layout_public_error, "field 'fragment_error'", ErrorPage.class);
    target.nestScrollView = Utils.findRequiredViewAsType(source, R.id.nestScrollView, "field 'nestScrollView'", NestedScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fragment_circle_common_recyview = null;
    target.fragment_error = null;
    target.nestScrollView = null;
  }
}
