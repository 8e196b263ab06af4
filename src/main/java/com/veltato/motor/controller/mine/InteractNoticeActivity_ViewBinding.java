/*
 * Binds the view fields of InteractNoticeActivity to views looked up by id, and clears them again.
 * The one-argument constructor searches the activity's decor view, and the two-argument one
 * searches any root it is given. Every lookup is required, so a missing id or a view of the wrong
 * type makes findRequiredViewAsType throw, and binding stops at that field.
 */
package com.veltato.motor.controller.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltato.motor.R;

public class InteractNoticeActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null, which marks the binding as cleared.
   */
  private InteractNoticeActivity target;

  public InteractNoticeActivity_ViewBinding(InteractNoticeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public InteractNoticeActivity_ViewBinding(InteractNoticeActivity target, View source) {
    this.target = target;

    // Each lookup also casts to the field's declared type, so the layout's view classes must match
    // the fields in InteractNoticeActivity.
    target.back_iv = Utils.findRequiredViewAsType(source, R.id.back_iv, "field 'back_iv'", ImageView.class);
    target.commentLayout = Utils.findRequiredViewAsType(source, R.id.commentLayout, "field 'commentLayout'", LinearLayout.class);
    target.likeLayout = Utils.findRequiredViewAsType(source, R.id.likeLayout, "field 'likeLayout'", LinearLayout.class);
    target.focusLayout = Utils.findRequiredViewAsType(source, R.id.focusLayout, "field 'focusLayout'", LinearLayout.class);
    target.commentTv = Utils.findRequiredViewAsType(source, R.id.commentTv, "field 'commentTv'", TextView.class);
    target.commentImageView = Utils.findRequiredViewAsType(source, R.id.commentImageView, "field 'commentImageView'", ImageView.class);
    target.likeTv = Utils.findRequiredViewAsType(source, R.id.likeTv, "field 'likeTv'", TextView.class);
    target.likeImageView = Utils.findRequiredViewAsType(source, R.id.likeImageView, "field 'likeImageView'", ImageView.class);
    target.focusTv = Utils.findRequiredViewAsType(source, R.id.focusTv, "field 'focusTv'", TextView.class);
    target.focusImageView = Utils.findRequiredViewAsType(source, R.id.focusImageView, "field 'focusImageView'", ImageView.class);
    target.activity_user_center_page = Utils.findRequiredViewAsType(source, R.id.activity_user_center_page, "field 'activity_user_center_page'", ViewPager.class);
  }

  @Override
  public void unbind() {
    InteractNoticeActivity target = this.target;
    // A second call to unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any use of these fields in the activity sees null.
    target.back_iv = null;
    target.commentLayout = null;
    target.likeLayout = null;
    target.focusLayout = null;
    target.commentTv = null;
    target.commentImageView = null;
    target.likeTv = null;
    target.likeImageView = null;
    target.focusTv = null;
    target.focusImageView = null;
    target.activity_user_center_page = null;
  }
}
