/*
 * Binds the TabAdapter.ViewHolder fields to the tab layout's text, badge and icon views;
 * ButterKnife.bind finds this class by its name. Each lookup throws if the view is missing or of
 * another type. unbind nulls the fields once and throws on a second call.
 */
package com.veltato.motor.controller.adapter;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltato.motor.R;

public class TabAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TabAdapter.ViewHolder target;

  @UiThread
  public TabAdapter$ViewHolder_ViewBinding(TabAdapter.ViewHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.tab_item_text, "field 'title'", TextView.class);
    target.msg = Utils.findRequiredViewAsType(source, R.id.tab_item_msg, "field 'msg'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.tab_item_icon, "field 'icon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TabAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind fail fast.
    this.target = null;

    target.title = null;
    target.msg = null;
    target.icon = null;
  }
}
