/*
 * Connects PublishDynamicActivity's view and string fields to its layout through ButterKnife,
 * after the superclass binding has filled in what PublishBaseActivity declares. The constructor
 * looks up each view in the source view by id and checks its type, failing with the quoted field
 * name when one is absent. The four strings come from the context's resources. unbind clears the
 * view fields once and throws on a second call.
 */
package com.veltato.motor.controller.publish;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.veltato.motor.R;

public class PublishDynamicActivity_ViewBinding extends PublishBaseActivity_ViewBinding {
  /**
   * Set in the constructor and nulled by unbind; the null is how a second unbind is detected.
   */
  private PublishDynamicActivity target;

  /**
   * Binds against the window's decor view, which holds the activity's whole view tree.
   */
  public PublishDynamicActivity_ViewBinding(PublishDynamicActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PublishDynamicActivity_ViewBinding(PublishDynamicActivity target, View source) {
    super(target, source);

    this.target = target;

    target.activity_publish_dynamic_topic_close = Utils.findRequiredViewAsType(source, R.id.activity_publish_dynamic_topic_close, "field 'activity_publish_dynamic_topic_close'", ImageView.class);
    target.activity_publish_dynamic_topic_content = Utils.findRequiredViewAsType(source, R.id.activity_publish_dynamic_topic_content, "field 'activity_publish_dynamic_topic_content'", TextView.class);
    target.activity_publish_dynamic_topic = Utils.findRequiredViewAsType(source, R.id.activity_publish_dynamic_topic, "field 'activity_publish_dynamic_topic'", RelativeLayout.class);
    target.activity_publish_dynamic_location = Utils.findRequiredViewAsType(source, R.id.activity_publish_dynamic_location, "field 'activity_publish_dynamic_location'", RelativeLayout.class);
    target.activity_publish_dynamic_location_close = Utils.findRequiredViewAsType(source, R.id.activity_publish_dynamic_location_close, "field 'activity_publish_dynamic_location_close'", ImageView.class);
    // split_line is a plain View, so only its presence is checked, not its type.
    target.split_line = Utils.findRequiredView(source, R.id.split_line, "field 'split_line'");
    target.activity_publish_dynamic_location_content = Utils.findRequiredViewAsType(source, R.id.activity_publish_dynamic_location_content, "field 'activity_publish_dynamic_location_content'", TextView.class);
    target.title_text_left = Utils.findRequiredViewAsType(source, R.id.title_text_left, "field 'title_text_left'", TextView.class);
    target.title_text_right1 = Utils.findRequiredViewAsType(source, R.id.title_text_right1, "field 'title_text_right1'", TextView.class);
    target.activity_publish_dynamic_content = Utils.findRequiredViewAsType(source, R.id.activity_publish_dynamic_content, "field 'activity_publish_dynamic_content'", EditText.class);
    target.activity_publish_dynamic_images = Utils.findRequiredViewAsType(source, R.id.activity_publish_dynamic_images, "field 'activity_publish_dynamic_images'", RecyclerView.class);

    // The strings are resolved once here from the source view's resources; unbind leaves them set.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.str_pub_pic = res.getString(R.string.pub_pic);
    target.str_pub_video = res.getString(R.string.pub_video);
    target.str_publish_dynamic = res.getString(R.string.str_publish_dynamic);
    target.str_publish_dynamic_back = res.getString(R.string.str_publish_dynamic_back);
  }

  @Override
  public void unbind() {
    PublishDynamicActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.activity_publish_dynamic_topic_close = null;
    target.activity_publish_dynamic_topic_content = null;
    target.activity_publish_dynamic_topic = null;
    target.activity_publish_dynamic_location = null;
    target.activity_publish_dynamic_location_close = null;
    target.split_line = null;
    target.activity_publish_dynamic_location_content = null;
    target.title_text_left = null;
    target.title_text_right1 = null;
    target.activity_publish_dynamic_content = null;
    target.activity_publish_dynamic_images = null;

    // The activity's own fields are cleared before the superclass clears the ones it bound.
    super.unbind();
  }
}
