/*
 * Binds each annotated view field of the member detail screen to its view by id, and clears those
 * fields again on unbind. The constructor looks up all thirteen views. unbind may be called only
 * once, after which the activity holds no view references.
 */
package com.veltato.motor.controller.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltato.motor.R;
import com.veltato.motor.widget.MotorTitleView;
import com.veltato.motor.widget.image.CircleImageView;

public class MemberDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null means the bindings are already cleared.
   */
  private MemberDetailActivity target;

  @UiThread
  public MemberDetailActivity_ViewBinding(MemberDetailActivity target) {
    // For an activity the window's decor view is searched, so any view in its layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MemberDetailActivity_ViewBinding(MemberDetailActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view is not of the given type,
    // naming the field in the message. Every view listed here must therefore exist in the layout.
    target.layout_public_title = Utils.findRequiredViewAsType(source, R.id.layout_public_title, "field 'layout_public_title'", MotorTitleView.class);
    target.renew_tv = Utils.findRequiredViewAsType(source, R.id.renew_tv, "field 'renew_tv'", TextView.class);
    target.name_tv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'name_tv'", TextView.class);
    target.vip_ImageView = Utils.findRequiredViewAsType(source, R.id.vip_ImageView, "field 'vip_ImageView'", ImageView.class);
    target.city_tv = Utils.findRequiredViewAsType(source, R.id.city_tv, "field 'city_tv'", TextView.class);
    target.detail_tv = Utils.findRequiredViewAsType(source, R.id.detail_tv, "field 'detail_tv'", TextView.class);
    target.level_tv = Utils.findRequiredViewAsType(source, R.id.level_tv, "field 'level_tv'", TextView.class);
    target.activity_user_center_photo = Utils.findRequiredViewAsType(source, R.id.activity_user_center_photo, "field 'activity_user_center_photo'", CircleImageView.class);
    target.medalImageView = Utils.findRequiredViewAsType(source, R.id.medalImageView, "field 'medalImageView'", ImageView.class);
    target.vip_ImageView_info = Utils.findRequiredViewAsType(source, R.id.vip_ImageView_info, "field 'vip_ImageView_info'", ImageView.class);
    target.packageTv = Utils.findRequiredViewAsType(source, R.id.packageTv, "field 'packageTv'", TextView.class);
    target.time_tv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'time_tv'", TextView.class);
    target.packageLayout = Utils.findRequiredViewAsType(source, R.id.packageLayout, "field 'packageLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MemberDetailActivity target = this.target;
    // A second unbind is an error rather than a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding itself no longer keeps the activity reachable.
    this.target = null;

    // Nulling each field lets the views be released while the activity object itself is still
    // alive.
    target.layout_public_title = null;
    target.renew_tv = null;
    target.name_tv = null;
    target.vip_ImageView = null;
    target.city_tv = null;
    target.detail_tv = null;
    target.level_tv = null;
    target.activity_user_center_photo = null;
    target.medalImageView = null;
    target.vip_ImageView_info = null;
    target.packageTv = null;
    target.time_tv = null;
    target.packageLayout = null;
  }
}
