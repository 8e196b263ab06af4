package com.veltato.motor.controller.fragment.friend;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;

import com.veltato.motor.controller.fragment.BaseListFragment_ViewBinding;

/**
 * ConversationFriendFragment binds no views of its own: its list (an XRecyclerView), error page
 * and scroll view are the ones BaseListFragment_ViewBinding binds.
 */
public class ConversationFriendFragment_ViewBinding extends BaseListFragment_ViewBinding {
  private ConversationFriendFragment target;

  @UiThread
  public ConversationFriendFragment_ViewBinding(ConversationFriendFragment target, View source) {
    super(target, source);

    this.target = target;
  }

  @Override
  @CallSuper public void unbind() {
    ConversationFriendFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    super.unbind();
  }
}
