/*
 * Finds the three views that BaseListActivity declares with @BindView inside the given root view,
 * assigns them to its public fields, and sets them back to null on unbind.
 */
package com.veltato.motor.controller;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hyphenate.easeui.widget.ErrorPage;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.veltato.motor.R;
import com.veltato.motor.widget.MotorTitleView;

public class BaseListActivity_ViewBinding implements Unbinder {
  private BaseListActivity target;

  @UiThread
  public BaseListActivity_ViewBinding(BaseListActivity target) {
    // Without an explicit root, the lookup searches the activity's window decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseListActivity_ViewBinding(BaseListActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the view is missing or has another type, and names the
    // field in the message.
    target.layout_public_title = Utils.findRequiredViewAsType(source, R.id.layout_public_title, "field 'layout_public_title'", MotorTitleView.class);
    target.fragment_circle_common_recyview = Utils.findRequiredViewAsType(source, R.id.fragment_circle_common_recyview, "field 'fragment_circle_common_recyview'", XRecyclerView.class);
    // The error page id comes from the easeui library's R class, not from the app's.
    target.layout_public_error = Utils.findRequiredViewAsType(source, com.hyphenate.easeui.R.id.layout_public_error, "field 'layout_public_error'", ErrorPage.class);
  }

  @Override
  public void unbind() {
    BaseListActivity target = this.target;
    // Unbinding twice throws; after the first call the binding holds no reference to the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout_public_title = null;
    target.fragment_circle_common_recyview = null;
    target.layout_public_error = null;
  }
}
