/*
 * Connects PublishTransArticleActivity's annotated fields to its views and string resources. The
 * constructor looks each view up by id in the source view, checks its type and assigns it, then
 * reads three strings from the source's resources. unbind clears every view field and the target.
 * The superclass binding runs first in the constructor and last in unbind.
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

public class PublishTransArticleActivity_ViewBinding extends PublishBaseActivity_ViewBinding {
  /**
   * Activity being bound; unbind sets it to null, which marks the bindings as cleared.
   */
  private PublishTransArticleActivity target;

  /**
   * Uses the window's decor view as the source, so the layout needs to be set first or the
   * required lookups fail.
   */
  public PublishTransArticleActivity_ViewBinding(PublishTransArticleActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PublishTransArticleActivity_ViewBinding(PublishTransArticleActivity target, View source) {
    // Binds the base class's own views before this class's fields.
    super(target, source);

    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing or the view has
    // another type.
    target.activity_publish_dynamic_title = Utils.findRequiredViewAsType(source, R.id.activity_publish_dynamic_title, "field 'activity_publish_dynamic_title'", EditText.class);
    target.label_tv = Utils.findRequiredViewAsType(source, R.id.label_tv, "field 'label_tv'", TextView.class);
    target.label_layout = Utils.findRequiredViewAsType(source, R.id.label_layout, "field 'label_layout'", RelativeLayout.class);
    target.title_text_left = Utils.findRequiredViewAsType(source, R.id.title_text_left, "field 'title_text_left'", TextView.class);
    target.activity_publish_dynamic_topic_close = Utils.findRequiredViewAsType(source, R.id.activity_publish_dynamic_topic_close, "field 'activity_publish_dynamic_topic_close'", ImageView.class);
    target.activity_publish_dynamic_topic_content = Utils.findRequiredViewAsType(source, R.id.activity_publish_dynamic_topic_content, "field 'activity_publish_dynamic_topic_content'", TextView.class);
    target.activity_publish_dynamic_topic = Utils.findRequiredViewAsType(source, R.id.activity_publish_dynamic_topic, "field 'activity_publish_dynamic_topic'", RelativeLayout.class);
    target.activity_publish_dynamic_location = Utils.findRequiredViewAsType(source, R.id.activity_publish_dynamic_location, "field 'activity_publish_dynamic_location'", RelativeLayout.class);
    target.activity_publish_dynamic_location_close = Utils.findRequiredViewAsType(source, R.id.activity_publish_dynamic_location_close, "field 'activity_publish_dynamic_location_close'", ImageView.class);
    // split_line is a plain View, so it is found without a type check.
    target.split_line = Utils.findRequiredView(source, R.id.split_line, "field 'split_line'");
    target.activity_publish_dynamic_location_content = Utils.findRequiredViewAsType(source, R.id.activity_publish_dynamic_location_content, "field 'activity_publish_dynamic_location_content'", TextView.class);
    target.title_text_center = Utils.findRequiredViewAsType(source, R.id.title_text_center, "field 'title_text_center'", TextView.class);
    target.activity_publish_dynamic_images = Utils.findRequiredViewAsType(source, R.id.activity_publish_dynamic_images, "field 'activity_publish_dynamic_images'", RecyclerView.class);
    target.title_text_right1 = Utils.findRequiredViewAsType(source, R.id.title_text_right1, "field 'title_text_right1'", TextView.class);
    target.url_tv = Utils.findRequiredViewAsType(source, R.id.url_tv, "field 'url_tv'", EditText.class);

    // Strings come from the source view's context and are resolved once, at bind time.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.str_trans_title = res.getString(R.string.str_trans_title);
    target.str_pub_pic = res.getString(R.string.pub_pic);
    target.str_pub_video = res.getString(R.string.pub_video);
  }

  @Override
  public void unbind() {
    PublishTransArticleActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only view fields are cleared; the three strings stay set.
    target.activity_publish_dynamic_title = null;
    target.label_tv = null;
    target.label_layout = null;
    target.title_text_left = null;
    target.activity_publish_dynamic_topic_close = null;
    target.activity_publish_dynamic_topic_content = null;
    target.activity_publish_dynamic_topic = null;
    target.activity_publish_dynamic_location = null;
    target.activity_publish_dynamic_location_close = null;
    target.split_line = null;
    target.activity_publish_dynamic_location_content = null;
    target.title_text_center = null;
    target.activity_publish_dynamic_images = null;
    target.title_text_right1 = null;
    target.url_tv = null;

    // Base bindings are cleared after this class's own.
    super.unbind();
  }
}
