/*
 * Binds fragment_date_run_publish to the CircleImageView with that id, on top of the base list
 * bindings. unbind clears the field and then the base bindings. Because the first unbind nulls
 * target, a second unbind throws IllegalStateException.
 */
package com.veltato.motor.controller.fragment.circle;

import android.view.View;

import butterknife.internal.Utils;

import com.veltato.motor.R;
import com.veltato.motor.controller.fragment.BaseListFragment_ViewBinding;
import com.veltato.motor.widget.image.CircleImageView;

public class DateRunFragment_ViewBinding extends BaseListFragment_ViewBinding {
  private DateRunFragment target;

  public DateRunFragment_ViewBinding(DateRunFragment target, View source) {
    super(target, source);

    this.target = target;

    target.fragment_date_run_publish = Utils.findRequiredViewAsType(source, R.id.fragment_date_run_publish, "field 'fragment_date_run_publish'", CircleImageView.class);
  }

  @Override
  public void unbind() {
    DateRunFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fragment_date_run_publish = null;

    super.unbind();
  }
}
