/*
 * Binds the pager and progress bar from the activity's view tree into its fields and nulls them on
 * unbind. Unbind is allowed only once.
 */
package com.veltato.motor.controller.picture;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltato.motor.R;
import com.veltato.motor.widget.MotorViewPager;

public class ScanBigPictureActivity_ViewBinding implements Unbinder {
  private ScanBigPictureActivity target;

  public ScanBigPictureActivity_ViewBinding(ScanBigPictureActivity target) {
    // Uses the decor view as the search root, so both views must already be in the activity's
    // layout or the lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  public ScanBigPictureActivity_ViewBinding(ScanBigPictureActivity target, View source) {
    this.target = target;

    target.activity_scan_big_picture_vp = Utils.findRequiredViewAsType(source, R.id.activity_scan_big_picture_vp, "field 'activity_scan_big_picture_vp'", MotorViewPager.class);
    target.activity_scan_big_picture_progress = Utils.findRequiredViewAsType(source, R.id.activity_scan_big_picture_progress, "field 'activity_scan_big_picture_progress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ScanBigPictureActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the activity's null checks on the progress bar skip any further visibility
    // changes.
    target.activity_scan_big_picture_vp = null;
    target.activity_scan_big_picture_progress = null;
  }
}
