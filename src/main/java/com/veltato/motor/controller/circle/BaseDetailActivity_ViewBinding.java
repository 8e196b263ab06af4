/*
 * Binds the detail screen's views and strings into a BaseDetailActivity using Butter Knife
 * utilities. The constructor looks up each view by id under a root view and casts it to the
 * field's type. Clickable views also get a debouncing listener that forwards to target.onClick,
 * and are kept so the listener can be removed later. unbind nulls every bound field and detaches
 * each stored listener, then passes on to the parent binding; calling it twice throws.
 */
package com.veltato.motor.controller.circle;

import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.hyphenate.easeui.widget.ErrorPage;
import com.veltato.motor.R;
import com.veltato.motor.controller.MotorBaseListActivity_ViewBinding;
import com.veltato.motor.widget.image.CircleImageView;

/**
 * Extends the parent list binding, so the parent's constructor binds the parent's fields and the
 * parent's unbind releases them.
 */
public class BaseDetailActivity_ViewBinding extends MotorBaseListActivity_ViewBinding {
  /**
   * Set by the constructor and cleared by unbind. A null value afterwards marks the binding as
   * released.
   */
  private BaseDetailActivity target;

  /**
   * Each of these eleven fields keeps a view that was given a click listener, so unbind can detach
   * it. Views bound without a listener are not stored here.
   */
  private View headFollowView;
  private View moreImageView;
  private View headerPhotoLayoutView;
  private View activityDynamicDetailCommentInput2View;
  private View likeBottomLayoutView;
  private View activityDynamicDetailCommentCountView;
  private View activityDynamicDetailPhotoContainerView;
  private View activityDynamicDetailNameView;
  private View activityDynamicDetailFollowView;
  private View activityDynamicDetailLikeCountView;
  private View collectLayoutView;

  /**
   * Uses the window's decor view as the search root. The activity's layout must already be set, or
   * the required lookups throw.
   */
  public BaseDetailActivity_ViewBinding(BaseDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BaseDetailActivity_ViewBinding(final BaseDetailActivity target, View source) {
    // The parent binds its own fields first, against the same root.
    super(target, source);

    this.target = target;

    // This variable is reused for each clickable view: lookup, cast, storing and listener setup.
    View view;
    // The description text appears in the exception message if the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.head_follow_tv, "field 'head_follow_tv' and method 'onClick'");
    // castView checks the found view against the declared class and throws on a mismatch, rather
    // than failing later with a ClassCastException.
    target.head_follow_tv = Utils.castView(view, R.id.head_follow_tv, "field 'head_follow_tv'", TextView.class);
    headFollowView = view;
    // The debouncing listener drops a click that arrives before the previous one has been handled,
    // so a quick double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All clickable views share one handler, so target.onClick must tell them apart by the
        // view it receives, for example by its id.
        target.onClick(v);
      }
    });
    // Follows the same pattern: look up, cast, remember the view for unbind, then attach the
    // forwarding listener.
    view = Utils.findRequiredView(source, R.id.more_image_view, "field 'more_image_view' and method 'onClick'");
    target.more_image_view = Utils.castView(view, R.id.more_image_view, "field 'more_image_view'", ImageView.class);
    moreImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.header_photo_layout, "field 'header_photo_layout' and method 'onClick'");
    target.header_photo_layout = Utils.castView(view, R.id.header_photo_layout, "field 'header_photo_layout'", FrameLayout.class);
    headerPhotoLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views that need no listener are looked up and cast in a single call and are not kept by this
    // binding.
    target.user_head_imageView = Utils.findRequiredViewAsType(source, R.id.user_head_imageView, "field 'user_head_imageView'", CircleImageView.class);
    target.head_vip_ImageView = Utils.findRequiredViewAsType(source, R.id.head_vip_ImageView, "field 'head_vip_ImageView'", ImageView.class);
    target.back_tv = Utils.findRequiredViewAsType(source, R.id.back_tv, "field 'back_tv'", TextView.class);
    target.dynamic_detail_collect_tv = Utils.findRequiredViewAsType(source, R.id.dynamic_detail_collect_tv, "field 'dynamic_detail_collect_tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.activity_dynamic_detail_comment_input2, "field 'activity_dynamic_detail_comment_input2' and method 'onClick'");
    target.activity_dynamic_detail_comment_input2 = Utils.castView(view, R.id.activity_dynamic_detail_comment_input2, "field 'activity_dynamic_detail_comment_input2'", TextView.class);
    activityDynamicDetailCommentInput2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.appbar_layout = Utils.findRequiredViewAsType(source, R.id.appbar_layout, "field 'appbar_layout'", AppBarLayout.class);
    target.title_text_center = Utils.findRequiredViewAsType(source, R.id.title_text_center, "field 'title_text_center'", TextView.class);
    target.head_user_name_tv = Utils.findRequiredViewAsType(source, R.id.head_user_name_tv, "field 'head_user_name_tv'", TextView.class);
    // This layout is clickable as a whole, so its taps reach onClick with the layout itself as the
    // view.
    view = Utils.findRequiredView(source, R.id.like_bottom_layout, "field 'like_bottom_layout' and method 'onClick'");
    target.like_bottom_layout = Utils.castView(view, R.id.like_bottom_layout, "field 'like_bottom_layout'", LinearLayout.class);
    likeBottomLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_dynamic_detail_comment_count, "field 'activity_dynamic_detail_comment_count' and method 'onClick'");
    target.activity_dynamic_detail_comment_count = Utils.castView(view, R.id.activity_dynamic_detail_comment_count, "field 'activity_dynamic_detail_comment_count'", TextView.class);
    activityDynamicDetailCommentCountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.dynamic_detail_like_iv = Utils.findRequiredViewAsType(source, R.id.dynamic_detail_like_iv, "field 'dynamic_detail_like_iv'", ImageView.class);
    target.comment_layout = Utils.findRequiredViewAsType(source, R.id.comment_layout, "field 'comment_layout'", LinearLayout.class);
    // The photo container is made clickable, while the photo inside it (bound below) gets no
    // listener of its own.
    view = Utils.findRequiredView(source, R.id.activity_dynamic_detail_photo_container, "field 'activity_dynamic_detail_photo_container' and method 'onClick'");
    target.activity_dynamic_detail_photo_container = Utils.castView(view, R.id.activity_dynamic_detail_photo_container, "field 'activity_dynamic_detail_photo_container'", FrameLayout.class);
    activityDynamicDetailPhotoContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.activity_dynamic_detail_photo = Utils.findRequiredViewAsType(source, R.id.activity_dynamic_detail_photo, "field 'activity_dynamic_detail_photo'", CircleImageView.class);
    view = Utils.findRequiredView(source, R.id.activity_dynamic_detail_name, "field 'activity_dynamic_detail_name' and method 'onClick'");
    target.activity_dynamic_detail_name = Utils.castView(view, R.id.activity_dynamic_detail_name, "field 'activity_dynamic_detail_name'", TextView.class);
    activityDynamicDetailNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_dynamic_detail_follow, "field 'activity_dynamic_detail_follow' and method 'onClick'");
    target.activity_dynamic_detail_follow = Utils.castView(view, R.id.activity_dynamic_detail_follow, "field 'activity_dynamic_detail_follow'", TextView.class);
    activityDynamicDetailFollowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.vip_ImageView = Utils.findRequiredViewAsType(source, R.id.vip_ImageView, "field 'vip_ImageView'", ImageView.class);
    target.activity_dynamic_detail_time = Utils.findRequiredViewAsType(source, R.id.activity_dynamic_detail_time, "field 'activity_dynamic_detail_time'", TextView.class);
    target.activity_dynamic_detail_address = Utils.findRequiredViewAsType(source, R.id.activity_dynamic_detail_address, "field 'activity_dynamic_detail_address'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The like count text has its own listener, separate from the like layout bound earlier.
    view = Utils.findRequiredView(source, R.id.activity_dynamic_detail_like_count, "field 'activity_dynamic_detail_like_count' and method 'onClick'");
    target.activity_dynamic_detail_like_count = Utils.castView(view, R.id.activity_dynamic_detail_like_count, "field 'activity_dynamic_detail_like_count'", TextView.class);
    activityDynamicDetailLikeCountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.activity_dynamic_detail_comment_iv = Utils.findRequiredViewAsType(source, R.id.activity_dynamic_detail_comment_iv, "field 'activity_dynamic_detail_comment_iv'", ImageView.class);
    // The collect layout gets the listener, while the icon and text inside it are bound without
    // one.
    view = Utils.findRequiredView(source, R.id.collect_layout, "field 'collect_layout' and method 'onClick'");
    target.collect_layout = Utils.castView(view, R.id.collect_layout, "field 'collect_layout'", LinearLayout.class);
    collectLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.dynamic_detail_collect_iv = Utils.findRequiredViewAsType(source, R.id.dynamic_detail_collect_iv, "field 'dynamic_detail_collect_iv'", ImageView.class);
    target.view_countTv = Utils.findRequiredViewAsType(source, R.id.view_countTv, "field 'view_countTv'", TextView.class);
    target.topic_tv = Utils.findRequiredViewAsType(source, R.id.topic_tv, "field 'topic_tv'", TextView.class);
    target.all_comment_tv = Utils.findRequiredViewAsType(source, R.id.all_comment_tv, "field 'all_comment_tv'", TextView.class);
    target.nestScrollView = Utils.findRequiredViewAsType(source, R.id.nestScrollView, "field 'nestScrollView'", NestedScrollView.class);
    target.container_layout = Utils.findRequiredViewAsType(source, R.id.container_layout, "field 'container_layout'", LinearLayout.class);
    // Like every other lookup here, this fails at bind time if the layout lacks the id.
    target.layout_public_error = Utils.findRequiredViewAsType(source, R.id.layout_public_error, "field 'layout_public_error'", ErrorPage.class);

    // Strings are resolved once, at bind time, through the root view's context. The activity then
    // reads the copied values.
    Resources res = source.getContext().getResources();
    target.str_like_count = res.getString(R.string.str_like_count);
    target.str_comment_count = res.getString(R.string.str_comment_count);
    target.str_delete = res.getString(R.string.delete);
    target.str_report = res.getString(R.string.report);
    target.str_poster = res.getString(R.string.poster);
    target.str_cancel = res.getString(R.string.cancel);
    target.str_dynamic_delete = res.getString(R.string.str_dynamic_delete);
    target.str_dynamic_article = res.getString(R.string.str_dynamic_article);
    target.str_dynamic_report = res.getString(R.string.str_dynamic_report);
  }

  /**
   * Releases everything the constructor set up, in this order: the target's fields, the stored
   * views' listeners, then the parent binding.
   */
  @Override
  public void unbind() {
    BaseDetailActivity target = this.target;
    // A second unbind finds target null and throws, because the fields were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other step, so the binding counts as released even if a later step
    // throws.
    this.target = null;

    // Nulling the fields drops the activity's references to its views. The resource strings copied
    // in the constructor are left in place.
    target.head_follow_tv = null;
    target.more_image_view = null;
    target.header_photo_layout = null;
    target.user_head_imageView = null;
    target.head_vip_ImageView = null;
    target.back_tv = null;
    target.dynamic_detail_collect_tv = null;
    target.activity_dynamic_detail_comment_input2 = null;
    target.appbar_layout = null;
    target.title_text_center = null;
    target.head_user_name_tv = null;
    target.like_bottom_layout = null;
    target.activity_dynamic_detail_comment_count = null;
    target.dynamic_detail_like_iv = null;
    target.comment_layout = null;
    target.activity_dynamic_detail_photo_container = null;
    target.activity_dynamic_detail_photo = null;
    target.activity_dynamic_detail_name = null;
    target.activity_dynamic_detail_follow = null;
    target.vip_ImageView = null;
    target.activity_dynamic_detail_time = null;
    target.activity_dynamic_detail_address = null;
    target.toolbar = null;
    target.activity_dynamic_detail_like_count = null;
    target.activity_dynamic_detail_comment_iv = null;
    target.collect_layout = null;
    target.dynamic_detail_collect_iv = null;
    target.view_countTv = null;
    target.topic_tv = null;
    target.all_comment_tv = null;
    target.nestScrollView = null;
    target.container_layout = null;
    target.layout_public_error = null;

    // Each listener is an anonymous class that holds the activity. Detaching it removes the view's
    // reference back to the activity before the stored view itself is dropped.
    headFollowView.setOnClickListener(null);
    headFollowView = null;
    moreImageView.setOnClickListener(null);
    moreImageView = null;
    headerPhotoLayoutView.setOnClickListener(null);
    headerPhotoLayoutView = null;
    activityDynamicDetailCommentInput2View.setOnClickListener(null);
    activityDynamicDetailCommentInput2View = null;
    likeBottomLayoutView.setOnClickListener(null);
    likeBottomLayoutView = null;
    activityDynamicDetailCommentCountView.setOnClickListener(null);
    activityDynamicDetailCommentCountView = null;
    activityDynamicDetailPhotoContainerView.setOnClickListener(null);
    activityDynamicDetailPhotoContainerView = null;
    activityDynamicDetailNameView.setOnClickListener(null);
    activityDynamicDetailNameView = null;
    activityDynamicDetailFollowView.setOnClickListener(null);
    activityDynamicDetailFollowView = null;
    activityDynamicDetailLikeCountView.setOnClickListener(null);
    activityDynamicDetailLikeCountView = null;
    collectLayoutView.setOnClickListener(null);
    collectLayoutView = null;

    // The parent is released last, after this class's own fields and listeners.
    super.unbind();
  }
}
