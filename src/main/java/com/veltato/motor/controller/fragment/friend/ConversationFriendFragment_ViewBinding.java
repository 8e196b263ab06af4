package com.veltato.motor.controller.fragment.friend;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltato.motor.R;

public class ConversationFriendFragment_ViewBinding implements Unbinder {
  private ConversationFriendFragment target;

  @UiThread
  public ConversationFriendFragment_ViewBinding(ConversationFriendFragment target, View source) {
    this.target = target;

    target.fragment_circle_common_recyview = Utils.findRequiredViewAsType(source, R.id.fragment_circle_common_recyview, "field 'fragment_circle_common_recyview'", RecyclerView.class);
  }

  @Override
  @CallSuper public void unbind() {
    ConversationFriendFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fragment_circle_common_recyview = null;
  }
}
