/*
 * Binds the views and strings of a CircleFragment layout to the fragment's fields, and clears the
 * view fields again on unbind. The constructor looks up each view by id inside the given source
 * view, checks its type, and then reads three strings from the resources of the source view's
 * context. unbind works once, because it nulls target first and a second call finds it null and
 * throws.
 */
package com.veltato.motor.controller.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.veltato.motor.R;
import com.veltato.motor.widget.AutoScrollTextView;

public class CircleFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment from construction until unbind; null here is the marker that the bindings
   * were already cleared.
   */
  private CircleFragment target;

  public CircleFragment_ViewBinding(CircleFragment target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType fails with an exception when the id is absent from source or
    // the view is not of the given class, and the quoted text names the field in that error, so a
    // layout change that drops or retypes any of these views breaks at bind time rather than
    // later.
    target.recommendLayout = Utils.findRequiredViewAsType(source, R.id.recommendLayout, "field 'recommendLayout'", RelativeLayout.class);
    target.recommendTv = Utils.findRequiredViewAsType(source, R.id.recommendTv, "field 'recommendTv'", TextView.class);
    target.recommendImageView = Utils.findRequiredViewAsType(source, R.id.recommendImageView, "field 'recommendImageView'", ImageView.class);
    target.activity_search_all_key_word = Utils.findRequiredViewAsType(source, R.id.activity_search_all_key_word, "field 'activity_search_all_key_word'", AutoScrollTextView.class);
    target.attendLayout = Utils.findRequiredViewAsType(source, R.id.attendLayout, "field 'attendLayout'", RelativeLayout.class);
    target.attendTv = Utils.findRequiredViewAsType(source, R.id.attendTv, "field 'attendTv'", TextView.class);
    target.attendImageView = Utils.findRequiredViewAsType(source, R.id.attendImageView, "field 'attendImageView'", ImageView.class);
    target.circleLayout = Utils.findRequiredViewAsType(source, R.id.circleLayout, "field 'circleLayout'", RelativeLayout.class);
    target.circleTv = Utils.findRequiredViewAsType(source, R.id.circleTv, "field 'circleTv'", TextView.class);
    target.circleImageView = Utils.findRequiredViewAsType(source, R.id.circleImageView, "field 'circleImageView'", ImageView.class);
    target.askLayout = Utils.findRequiredViewAsType(source, R.id.askLayout, "field 'askLayout'", RelativeLayout.class);
    target.askTv = Utils.findRequiredViewAsType(source, R.id.askTv, "field 'askTv'", TextView.class);
    target.askImageView = Utils.findRequiredViewAsType(source, R.id.askImageView, "field 'askImageView'", ImageView.class);
    target.appbarlayout = Utils.findRequiredViewAsType(source, R.id.appbarlayout, "field 'appbarlayout'", AppBarLayout.class);
    target.searchLayout = Utils.findRequiredViewAsType(source, R.id.searchLayout, "field 'searchLayout'", LinearLayout.class);
    target.coordinator_layout = Utils.findRequiredViewAsType(source, R.id.coordinator_layout, "field 'coordinator_layout'", CoordinatorLayout.class);
    target.fragment_circle_page = Utils.findRequiredViewAsType(source, R.id.fragment_circle_page, "field 'fragment_circle_page'", ViewPager.class);
    target.fragment_recommend_topic = Utils.findRequiredViewAsType(source, R.id.fragment_recommend_topic, "field 'fragment_recommend_topic'", LinearLayout.class);
    target.hot_scrollview = Utils.findRequiredViewAsType(source, R.id.hot_scrollview, "field 'hot_scrollview'", HorizontalScrollView.class);
    target.more_image_view = Utils.findRequiredViewAsType(source, R.id.more_image_view, "field 'more_image_view'", ImageView.class);
    target.more_image_view_second = Utils.findRequiredViewAsType(source, R.id.more_image_view_second, "field 'more_image_view_second'", ImageView.class);

    // The strings come from the source view's context, so they follow that context's current
    // configuration such as its locale.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.recommend = res.getString(R.string.str_recommend);
    target.interest = res.getString(R.string.str_interest);
    target.date_run = res.getString(R.string.str_date_run);
  }

  @Override
  public void unbind() {
    // The fragment is copied to a local before this.target is reset, so its fields can still be
    // cleared below after the binding is marked as used.
    CircleFragment target = this.target;
    // A second unbind reaches this check with target already null and throws instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the view fields are nulled here; the recommend, interest and date_run strings stay set
    // on the fragment.
    target.recommendLayout = null;
    target.recommendTv = null;
    target.recommendImageView = null;
    target.activity_search_all_key_word = null;
    target.attendLayout = null;
    target.attendTv = null;
    target.attendImageView = null;
    target.circleLayout = null;
    target.circleTv = null;
    target.circleImageView = null;
    target.askLayout = null;
    target.askTv = null;
    target.askImageView = null;
    target.appbarlayout = null;
    target.searchLayout = null;
    target.coordinator_layout = null;
    target.fragment_circle_page = null;
    target.fragment_recommend_topic = null;
    target.hot_scrollview = null;
    target.more_image_view = null;
    target.more_image_view_second = null;
  }
}
