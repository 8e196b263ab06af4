package com.veltato.motor.controller.fragment.user;

import android.view.View;

import butterknife.internal.Utils;

import com.hyphenate.easeui.widget.ErrorPage;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.veltato.motor.R;
import com.veltato.motor.controller.fragment.BaseListFragment_ViewBinding;

public class UserCommentFragment_ViewBinding extends BaseListFragment_ViewBinding {
  private UserCommentFragment target;

  public UserCommentFragment_ViewBinding(UserCommentFragment target, View source) {
    super(target, source);

    this.target = target;

    // Throws if either view is missing from the layout or has another type.
    target.fragment_circle_common_recyview = Utils.findRequiredViewAsType(source, R.id.fragment_circle_common_recyview, "field 'fragment_circle_common_recyview'", XRecyclerView.class);
    target.layout_public_error = Utils.findRequiredViewAsType(source, com.hyphenate.easeui.R.id.layout_public_error, "field 'layout_public_error'", ErrorPage.class);
  }

  @Override
  public void unbind() {
    UserCommentFragment target = this.target;
    // Unbinding twice is an error; the fields are nulled before the base class releases its own
    // bindings.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fragment_circle_common_recyview = null;
    target.layout_public_error = null;

    super.unbind();
  }
}
