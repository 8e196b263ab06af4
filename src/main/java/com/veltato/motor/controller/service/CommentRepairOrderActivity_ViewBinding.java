/*
 * Copies two string resources into CommentRepairOrderActivity fields: R.string.pub_pic into
 * str_take_photo and R.string.pub_video into str_select_album. Both other constructors delegate to
 * the Context one, passing the activity itself or the view's context, and unbind does nothing
 * because no views are held.
 */
package com.veltato.motor.controller.service;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;

import com.veltato.motor.R;

public final class CommentRepairOrderActivity_ViewBinding implements Unbinder {
  public CommentRepairOrderActivity_ViewBinding(CommentRepairOrderActivity target) {
    this(target, (Context) target);
  }

  @Deprecated
  public CommentRepairOrderActivity_ViewBinding(CommentRepairOrderActivity target, View source) {
    this(target, source.getContext());
  }

  public CommentRepairOrderActivity_ViewBinding(CommentRepairOrderActivity target,
      Context context) {
    Resources res = context.getResources();
    target.str_take_photo = res.getString(R.string.pub_pic);
    target.str_select_album = res.getString(R.string.pub_video);
  }

  @Override
  public void unbind() {
  }
}
