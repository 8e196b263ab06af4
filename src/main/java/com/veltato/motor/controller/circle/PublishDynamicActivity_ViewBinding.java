/*
 * Binds six view fields and four string fields of a PublishDynamicActivity from a root view, and
 * clears the view fields again on unbind. It installs no click listeners; the activity sets its
 * own in init.
 */
package com.veltato.motor.controller.circle;

import android.content.Context;
import android.content.res.Resources;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltato.motor.R;
import com.veltato.motor.component.MotorTitleView;

public class PublishDynamicActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second call can be detected and rejected.
   */
  private PublishDynamicActivity target;

  @UiThread
  public PublishDynamicActivity_ViewBinding(PublishDynamicActivity target) {
    // Uses the window's decor view, so ids are searched in the whole activity view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PublishDynamicActivity_ViewBinding(PublishDynamicActivity target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing or the view has another type, and the quoted field
    // name appears in that error.
    target.activity_publish_dynamic_title = Utils.findRequiredViewAsType(source, R.id.activity_publish_dynamic_title, "field 'activity_publish_dynamic_title'", MotorTitleView.class);
    target.activity_publish_dynamic_content = Utils.findRequiredViewAsType(source, R.id.activity_publish_dynamic_content, "field 'activity_publish_dynamic_content'", EditText.class);
    target.activity_publish_dynamic_images = Utils.findRequiredViewAsType(source, R.id.activity_publish_dynamic_images, "field 'activity_publish_dynamic_images'", RecyclerView.class);
    target.activity_publish_dynamic_location = Utils.findRequiredViewAsType(source, R.id.activity_publish_dynamic_location, "field 'activity_publish_dynamic_location'", LinearLayout.class);
    target.activity_publish_dynamic_location_close = Utils.findRequiredViewAsType(source, R.id.activity_publish_dynamic_location_close, "field 'activity_publish_dynamic_location_close'", ImageView.class);
    target.activity_publish_dynamic_location_content = Utils.findRequiredViewAsType(source, R.id.activity_publish_dynamic_location_content, "field 'activity_publish_dynamic_location_content'", TextView.class);
    // The four strings are resolved once from the root view's resources. unbind leaves them set.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.str_take_photo = res.getString(R.string.str_take_photo);
    target.str_select_album = res.getString(R.string.str_select_album);
    target.str_publish_dynamic = res.getString(R.string.str_publish_dynamic);
    target.str_publish_dynamic_back = res.getString(R.string.str_publish_dynamic_back);
  }

  @Override
  @CallSuper
  public void unbind() {
    PublishDynamicActivity target = this.target;
    // A second call fails here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.activity_publish_dynamic_title = null;
    target.activity_publish_dynamic_content = null;
    target.activity_publish_dynamic_images = null;
    target.activity_publish_dynamic_location = null;
    target.activity_publish_dynamic_location_close = null;
    target.activity_publish_dynamic_location_content = null;
  }
}
