/*
 * Looks up the crop view and title view in the activity's view tree and assigns them to the
 * activity's fields, then clears them again on unbind.
 */
package com.veltato.motor.controller.picture;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltato.motor.R;
import com.veltato.motor.widget.MotorTitleView;
import com.veltato.motor.widget.crop.CropImageView;

public class CropImageActivity_ViewBinding implements Unbinder {
  private CropImageActivity target;

  public CropImageActivity_ViewBinding(CropImageActivity target) {
    // The one-argument form searches the whole window, so it must run after the activity's layout
    // is in place or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public CropImageActivity_ViewBinding(CropImageActivity target, View source) {
    this.target = target;

    target.crop_image = Utils.findRequiredViewAsType(source, R.id.crop_image, "field 'crop_image'", CropImageView.class);
    target.activity_crop_title = Utils.findRequiredViewAsType(source, R.id.activity_crop_title, "field 'activity_crop_title'", MotorTitleView.class);
  }

  @Override
  public void unbind() {
    CropImageActivity target = this.target;
    // A second unbind fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.crop_image = null;
    target.activity_crop_title = null;
  }
}
