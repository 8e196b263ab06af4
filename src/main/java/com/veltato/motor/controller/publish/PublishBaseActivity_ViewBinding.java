/*
 * Binds the title view of a PublishBaseActivity by looking up title_text_center in the given view
 * tree, and clears that field again on unbind.
 */
package com.veltato.motor.controller.publish;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltato.motor.R;

public class PublishBaseActivity_ViewBinding implements Unbinder {
  private PublishBaseActivity target;

  public PublishBaseActivity_ViewBinding(PublishBaseActivity target) {
    // With no root given, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public PublishBaseActivity_ViewBinding(PublishBaseActivity target, View source) {
    this.target = target;

    target.title_text_center = Utils.findRequiredViewAsType(source, R.id.title_text_center, "field 'title_text_center'", TextView.class);
  }

  @Override
  public void unbind() {
    PublishBaseActivity target = this.target;
    // Unbinding twice throws, since target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title_text_center = null;
  }
}
