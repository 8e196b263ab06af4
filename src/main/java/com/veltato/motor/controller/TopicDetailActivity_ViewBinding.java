/*
 * Binds TopicDetailActivity's view fields by id: the constructor looks each view up under a root
 * view and assigns it to the matching public field, and unbind clears those fields again. The
 * superclass binding for MotorBaseListActivity is built first with the same target and source, and
 * is torn down last.
 */
package com.veltato.motor.controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.hyphenate.easeui.widget.ErrorPage;
import com.veltato.motor.R;
import com.veltato.motor.widget.ExpandableTextView;

public class TopicDetailActivity_ViewBinding extends MotorBaseListActivity_ViewBinding {
  private TopicDetailActivity target;

  /**
   * With no root given, the window's decor view is searched, so the activity's content view must
   * already be set.
   */
  public TopicDetailActivity_ViewBinding(TopicDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TopicDetailActivity_ViewBinding(TopicDetailActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup is required: a missing id or a view of another type makes the binding fail, and
    // the quoted field name goes into that error.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.title_center_text = Utils.findRequiredViewAsType(source, R.id.title_center_text, "field 'title_center_text'", TextView.class);
    target.attend_count_tv = Utils.findRequiredViewAsType(source, R.id.attend_count_tv, "field 'attend_count_tv'", TextView.class);
    target.topic_tv = Utils.findRequiredViewAsType(source, R.id.topic_tv, "field 'topic_tv'", TextView.class);
    target.appbarlayout = Utils.findRequiredViewAsType(source, R.id.appbarlayout, "field 'appbarlayout'", AppBarLayout.class);
    target.topic_title_tv = Utils.findRequiredViewAsType(source, R.id.topic_title_tv, "field 'topic_title_tv'", ExpandableTextView.class);
    target.title_layout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'title_layout'", RelativeLayout.class);
    target.title_right_icon = Utils.findRequiredViewAsType(source, R.id.title_right_icon, "field 'title_right_icon'", ImageView.class);
    target.nestScrollView = Utils.findRequiredViewAsType(source, R.id.nestScrollView, "field 'nestScrollView'", NestedScrollView.class);
    target.back_image = Utils.findRequiredViewAsType(source, R.id.back_image, "field 'back_image'", ImageView.class);
    target.layout_public_error = Utils.findRequiredViewAsType(source, R.id.layout_public_error, "field 'layout_public_error'", ErrorPage.class);
    target.info_layout = Utils.findRequiredViewAsType(source, R.id.info_layout, "field 'info_layout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    TopicDetailActivity target = this.target;
    // A second unbind throws, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null drops the activity's references to its views.
    target.imageView = null;
    target.toolbar = null;
    target.title_center_text = null;
    target.attend_count_tv = null;
    target.topic_tv = null;
    target.appbarlayout = null;
    target.topic_title_tv = null;
    target.title_layout = null;
    target.title_right_icon = null;
    target.nestScrollView = null;
    target.back_image = null;
    target.layout_public_error = null;
    target.info_layout = null;

    super.unbind();
  }
}
