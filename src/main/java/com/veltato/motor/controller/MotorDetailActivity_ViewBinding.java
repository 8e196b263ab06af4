/*
 * Connects ten view fields of a MotorDetailActivity to the views with matching ids, and detaches
 * them again. The one-argument constructor searches the activity window's decor view, and the
 * two-argument one searches any given root. unbind nulls the same ten fields and may be called
 * only once.
 */
package com.veltato.motor.controller;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltato.motor.R;
import com.veltato.motor.widget.MotorTitleView;

public class MotorDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between binding and unbind; it also guards against a second unbind.
   */
  private MotorDetailActivity target;

  @UiThread
  public MotorDetailActivity_ViewBinding(MotorDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MotorDetailActivity_ViewBinding(MotorDetailActivity target, View source) {
    this.target = target;

    // Each lookup fails at binding time, with a message naming the field, if its id is absent from
    // the source view or the view found is not of the stated class, such as MotorTitleView for the
    // title.
    target.activity_motor_detail_title = Utils.findRequiredViewAsType(source, R.id.activity_motor_detail_title, "field 'activity_motor_detail_title'", MotorTitleView.class);
    target.activity_motor_detail_brand = Utils.findRequiredViewAsType(source, R.id.activity_motor_detail_brand, "field 'activity_motor_detail_brand'", TextView.class);
    target.activity_motor_detail_type = Utils.findRequiredViewAsType(source, R.id.activity_motor_detail_type, "field 'activity_motor_detail_type'", TextView.class);
    target.activity_motor_detail_mileage = Utils.findRequiredViewAsType(source, R.id.activity_motor_detail_mileage, "field 'activity_motor_detail_mileage'", TextView.class);
    target.activity_motor_detail_frame_number = Utils.findRequiredViewAsType(source, R.id.activity_motor_detail_frame_number, "field 'activity_motor_detail_frame_number'", TextView.class);
    target.activity_motor_detail_photos = Utils.findRequiredViewAsType(source, R.id.activity_motor_detail_photos, "field 'activity_motor_detail_photos'", ImageView.class);
    // Three fields are bound as RelativeLayout containers rather than as text or image views:
    // activity_motor_detail_photos_con, activity_motor_detail_frame and activity_motor_imei.
    target.activity_motor_detail_photos_con = Utils.findRequiredViewAsType(source, R.id.activity_motor_detail_photos_con, "field 'activity_motor_detail_photos_con'", RelativeLayout.class);
    target.activity_motor_detail_frame = Utils.findRequiredViewAsType(source, R.id.activity_motor_detail_frame, "field 'activity_motor_detail_frame'", RelativeLayout.class);
    target.activity_motor_imei = Utils.findRequiredViewAsType(source, R.id.activity_motor_imei, "field 'activity_motor_imei'", RelativeLayout.class);
    target.activity_motor_imei_tv = Utils.findRequiredViewAsType(source, R.id.activity_motor_imei_tv, "field 'activity_motor_imei_tv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MotorDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so any later unbind reaches the exception above.
    this.target = null;

    // After these assignments the activity holds no references to the bound views, and calling a
    // method on any of these fields throws a NullPointerException.
    target.activity_motor_detail_title = null;
    target.activity_motor_detail_brand = null;
    target.activity_motor_detail_type = null;
    target.activity_motor_detail_mileage = null;
    target.activity_motor_detail_frame_number = null;
    target.activity_motor_detail_photos = null;
    target.activity_motor_detail_photos_con = null;
    target.activity_motor_detail_frame = null;
    target.activity_motor_imei = null;
    target.activity_motor_imei_tv = null;
  }
}
