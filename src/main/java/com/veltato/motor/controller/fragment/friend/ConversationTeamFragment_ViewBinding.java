/*
 * Finds the swipe-refresh layout, recycler view and error page of a ConversationTeamFragment in
 * the given view and stores them in the fragment's fields, and unbind sets those same fields back
 * to null. It has no base binding, so it binds and clears every view itself, and unbind has no
 * super call to make.
 */
package com.veltato.motor.controller.fragment.friend;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltato.motor.R;
import com.hyphenate.easeui.widget.ErrorPage;

public class ConversationTeamFragment_ViewBinding implements Unbinder {
  private ConversationTeamFragment target;

  @UiThread
  public ConversationTeamFragment_ViewBinding(ConversationTeamFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is of another type, so the layout must
    // contain all three views.
    target.layout_public_swipe_refresh = Utils.findRequiredViewAsType(source, R.id.layout_public_swipe_refresh, "field 'layout_public_swipe_refresh'", SwipeRefreshLayout.class);
    target.fragment_circle_common_recyview = Utils.findRequiredViewAsType(source, R.id.fragment_circle_common_recyview, "field 'fragment_circle_common_recyview'", RecyclerView.class);
    target.layout_public_error = Utils.findRequiredViewAsType(source, R.id.layout_public_error, "field 'layout_public_error'", ErrorPage.class);
  }

  @Override
  @CallSuper public void unbind() {
    ConversationTeamFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout_public_swipe_refresh = null;
    target.fragment_circle_common_recyview = null;
    target.layout_public_error = null;
  }
}
