/*
 * Binds VideoActivity's title view and video view by id under a root view and clears both fields
 * in unbind; unlike the topic binding, it implements Unbinder directly and has no superclass
 * binding to set up or tear down.
 */
package com.veltato.motor.controller;

import android.view.View;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltato.motor.R;
import com.veltato.motor.widget.MotorTitleView;

public class VideoActivity_ViewBinding implements Unbinder {
  private VideoActivity target;

  public VideoActivity_ViewBinding(VideoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VideoActivity_ViewBinding(VideoActivity target, View source) {
    this.target = target;

    target.activity_video_title = Utils.findRequiredViewAsType(source, R.id.activity_video_title, "field 'activity_video_title'", MotorTitleView.class);
    target.activity_video_view = Utils.findRequiredViewAsType(source, R.id.activity_video_view, "field 'activity_video_view'", VideoView.class);
  }

  @Override
  public void unbind() {
    VideoActivity target = this.target;
    // Unbinding twice throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.activity_video_title = null;
    target.activity_video_view = null;
  }
}
