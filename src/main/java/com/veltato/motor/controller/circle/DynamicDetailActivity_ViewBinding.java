/*
 * Binds the six views that DynamicDetailActivity adds on top of its base detail page. The
 * constructor lets the base binding bind the shared views first, then looks up each required id,
 * casts it and stores it on the activity. unbind() clears these fields and then hands over to the
 * base unbind, so the shared views are released too.
 */
package com.veltato.motor.controller.circle;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.chad.library.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.veltato.motor.widget.MotorCoverVideo;
import com.veltato.motor.widget.image.CircleImageView;

public class DynamicDetailActivity_ViewBinding extends BaseDetailActivity_ViewBinding {
  /**
   * Kept apart from the base binding's reference so this class can detect a second unbind() on its
   * own.
   */
  private DynamicDetailActivity target;

  public DynamicDetailActivity_ViewBinding(DynamicDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DynamicDetailActivity_ViewBinding(DynamicDetailActivity target, View source) {
    super(target, source);

    this.target = target;

    target.item_list_picture = Utils.findRequiredViewAsType(source, com.veltato.motor.R.id.item_list_picture, "field 'item_list_picture'", XRecyclerView.class);
    target.activity_dynamic_detail_image = Utils.findRequiredViewAsType(source, com.veltato.motor.R.id.activity_dynamic_detail_image, "field 'activity_dynamic_detail_image'", CircleImageView.class);
    target.activity_dynamic_detail_content = Utils.findRequiredViewAsType(source, com.veltato.motor.R.id.activity_dynamic_detail_content, "field 'activity_dynamic_detail_content'", TextView.class);
    target.custom_video_player_standard = Utils.findRequiredViewAsType(source, com.veltato.motor.R.id.custom_video_player_standard, "field 'custom_video_player_standard'", MotorCoverVideo.class);
    // loading_progress is resolved with the imported library R id, the others with the app's ids.
    target.loading_progress = Utils.findRequiredViewAsType(source, R.id.loading_progress, "field 'loading_progress'", ProgressBar.class);
    target.showLayout = Utils.findRequiredViewAsType(source, com.veltato.motor.R.id.showLayout, "field 'showLayout'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    DynamicDetailActivity target = this.target;
    // A second call throws here, before super.unbind() is reached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.item_list_picture = null;
    target.activity_dynamic_detail_image = null;
    target.activity_dynamic_detail_content = null;
    target.custom_video_player_standard = null;
    target.loading_progress = null;
    target.showLayout = null;

    // Called last, so the base clears its own fields and listeners after this subclass's fields.
    super.unbind();
  }
}
