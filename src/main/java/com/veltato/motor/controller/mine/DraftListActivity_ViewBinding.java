/*
 * Binds DraftListActivity's own title, bottom bar, select-all and delete views, its error page and
 * two strings on top of MotorBaseListActivity_ViewBinding. unbind clears them again before the
 * parent's unbind runs.
 */
package com.veltato.motor.controller.mine;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.hyphenate.easeui.widget.ErrorPage;
import com.veltato.motor.R;
import com.veltato.motor.controller.MotorBaseListActivity_ViewBinding;
import com.veltato.motor.widget.MotorTitleView;

public class DraftListActivity_ViewBinding extends MotorBaseListActivity_ViewBinding {
  private DraftListActivity target;

  public DraftListActivity_ViewBinding(DraftListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DraftListActivity_ViewBinding(DraftListActivity target, View source) {
    // The parent binding runs first, so its fields are set before this class looks up the
    // subclass's own views.
    super(target, source);

    this.target = target;

    target.activity_city_title = Utils.findRequiredViewAsType(source, R.id.activity_city_title, "field 'activity_city_title'", MotorTitleView.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", RelativeLayout.class);
    target.all_tv = Utils.findRequiredViewAsType(source, R.id.all_tv, "field 'all_tv'", TextView.class);
    target.delete_Tv = Utils.findRequiredViewAsType(source, R.id.delete_Tv, "field 'delete_Tv'", TextView.class);
    // The error page id comes from the easeui library's R class rather than the app's.
    target.layout_public_error = Utils.findRequiredViewAsType(source, com.hyphenate.easeui.R.id.layout_public_error, "field 'layout_public_error'", ErrorPage.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    target.strCancel = res.getString(R.string.cancel);
    target.strEdit = res.getString(R.string.edit);
  }

  @Override
  public void unbind() {
    // Clears this class's fields before handing over to the parent unbind, and a second call
    // throws here before the parent is reached. The two strings are left as they are.
    DraftListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.activity_city_title = null;
    target.bottomLayout = null;
    target.all_tv = null;
    target.delete_Tv = null;
    target.layout_public_error = null;

    super.unbind();
  }
}
