/*
 * Wires a DateRunDetailActivity to its layout. The constructor looks up each required view by id,
 * casts it to the field's type and stores it on the activity. It attaches a debouncing click
 * listener that forwards to target.onClick to six clickable views. It also loads four strings from
 * resources. Each clickable view is kept in a private field so that unbind() can later detach its
 * listener; unbind() may run only once and nulls the activity's view fields and those listeners.
 */
package com.veltato.motor.controller.circle;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hyphenate.easeui.widget.ErrorPage;
import com.veltato.motor.R;
import com.veltato.motor.widget.MotorTitleView;
import com.veltato.motor.widget.RTextView;
import com.veltato.motor.widget.image.CircleImageView;

/**
 * Implements Unbinder so the owner can release every binding made here through a single unbind()
 * call.
 */
public class DateRunDetailActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in; unbind() sets it to null and uses that null to detect a
   * second call.
   */
  private DateRunDetailActivity target;

  /**
   * Views that received a click listener, held only so unbind() can clear those listeners; the
   * start-address container has no field on the activity, so startAddressContainerView is its only
   * reference.
   */
  private View personsView;
  private View joinView83;
  private View memberListView;
  private View chatView;
  private View exitView;
  private View startAddressContainerView;

  /**
   * Uses the window's decor view as the root, so every id is searched across the whole window
   * content.
   */
  public DateRunDetailActivity_ViewBinding(DateRunDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws if the id is missing under source or the view is not of the expected class,
   * and the quoted description names the field or method in the message, so the layout must
   * contain every id listed here.
   */
  public DateRunDetailActivity_ViewBinding(final DateRunDetailActivity target, View source) {
    this.target = target;

    // Temporary reused for each view that needs both a field and a listener.
    View view;
    target.activity_publish_date_run_detail_title = Utils.findRequiredViewAsType(source, R.id.activity_publish_date_run_detail_title, "field 'activity_publish_date_run_detail_title'", MotorTitleView.class);
    target.default_error_page = Utils.findRequiredViewAsType(source, R.id.default_error_page, "field 'default_error_page'", ErrorPage.class);
    target.activity_publish_date_run_detail_publisher = Utils.findRequiredViewAsType(source, R.id.activity_publish_date_run_detail_publisher, "field 'activity_publish_date_run_detail_publisher'", CircleImageView.class);
    target.activity_publish_date_run_detail_name = Utils.findRequiredViewAsType(source, R.id.activity_publish_date_run_detail_name, "field 'activity_publish_date_run_detail_name'", TextView.class);
    target.activity_publish_date_run_detail_progress = Utils.findRequiredViewAsType(source, R.id.activity_publish_date_run_detail_progress, "field 'activity_publish_date_run_detail_progress'", TextView.class);
    target.activity_publish_date_run_detail_theme = Utils.findRequiredViewAsType(source, R.id.activity_publish_date_run_detail_theme, "field 'activity_publish_date_run_detail_theme'", TextView.class);
    target.activity_publish_date_run_detail_start = Utils.findRequiredViewAsType(source, R.id.activity_publish_date_run_detail_start, "field 'activity_publish_date_run_detail_start'", TextView.class);
    target.activity_publish_date_run_detail_end = Utils.findRequiredViewAsType(source, R.id.activity_publish_date_run_detail_end, "field 'activity_publish_date_run_detail_end'", TextView.class);
    target.activity_publish_date_run_detail_describe = Utils.findRequiredViewAsType(source, R.id.activity_publish_date_run_detail_describe, "field 'activity_publish_date_run_detail_describe'", TextView.class);
    target.activity_publish_date_start_time = Utils.findRequiredViewAsType(source, R.id.activity_publish_date_start_time, "field 'activity_publish_date_start_time'", TextView.class);
    target.activity_publish_date_end_time = Utils.findRequiredViewAsType(source, R.id.activity_publish_date_end_time, "field 'activity_publish_date_end_time'", TextView.class);
    target.activity_publish_date_start_address = Utils.findRequiredViewAsType(source, R.id.activity_publish_date_start_address, "field 'activity_publish_date_start_address'", TextView.class);
    target.activity_publish_date_select_city = Utils.findRequiredViewAsType(source, R.id.activity_publish_date_select_city, "field 'activity_publish_date_select_city'", TextView.class);
    target.activity_publish_date_count = Utils.findRequiredViewAsType(source, R.id.activity_publish_date_count, "field 'activity_publish_date_count'", TextView.class);
    // For clickable views the view is found first and then cast, so the same instance fills the
    // field and receives the listener.
    view = Utils.findRequiredView(source, R.id.activity_publish_date_persons, "field 'activity_publish_date_persons' and method 'onClick'");
    target.activity_publish_date_persons = Utils.castView(view, R.id.activity_publish_date_persons, "field 'activity_publish_date_persons'", RecyclerView.class);
    personsView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before the previous one has been
    // dispatched; all six listeners call the same target.onClick, which has only the passed View
    // to tell them apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Join button, bound the same way as the persons list; joinView83 keeps it for unbind().
    view = Utils.findRequiredView(source, R.id.activity_publish_date_join, "field 'activity_publish_date_join' and method 'onClick'");
    target.activity_publish_date_join = Utils.castView(view, R.id.activity_publish_date_join, "field 'activity_publish_date_join'", Button.class);
    joinView83 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_publish_date_member_list, "field 'activity_publish_date_member_list' and method 'onClick'");
    target.activity_publish_date_member_list = Utils.castView(view, R.id.activity_publish_date_member_list, "field 'activity_publish_date_member_list'", LinearLayout.class);
    memberListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The handle container is bound as a field only and gets no listener.
    target.activity_publish_date_handle = Utils.findRequiredViewAsType(source, R.id.activity_publish_date_handle, "field 'activity_publish_date_handle'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.activity_publish_date_chat, "field 'activity_publish_date_chat' and method 'onClick'");
    target.activity_publish_date_chat = Utils.castView(view, R.id.activity_publish_date_chat, "field 'activity_publish_date_chat'", RTextView.class);
    chatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_publish_date_exit, "field 'activity_publish_date_exit' and method 'onClick'");
    target.activity_publish_date_exit = Utils.castView(view, R.id.activity_publish_date_exit, "field 'activity_publish_date_exit'", Button.class);
    exitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.activity_publish_date_run_detail_image = Utils.findRequiredViewAsType(source, R.id.activity_publish_date_run_detail_image, "field 'activity_publish_date_run_detail_image'", ImageView.class);
    target.vip_ImageView = Utils.findRequiredViewAsType(source, R.id.vip_ImageView, "field 'vip_ImageView'", ImageView.class);
    // The start-address container is looked up only to attach the click listener, so the
    // description mentions the method and no field.
    view = Utils.findRequiredView(source, R.id.activity_publish_date_start_address_container, "method 'onClick'");
    startAddressContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    // Strings are resolved through the context of source, so they follow that context's locale and
    // configuration.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.strShare2Friend = res.getString(R.string.str_share_2_friend);
    target.strShare2WechatChat = res.getString(R.string.str_share_2_wechat_chat);
    target.strShare2WechatMoment = res.getString(R.string.str_share_2_wechat_moment);
    target.strEdit = res.getString(R.string.str_cycling_start_hint);
  }

  @Override
  public void unbind() {
    // Copying to a local and nulling this.target first makes a second unbind() fail fast with
    // IllegalStateException instead of clearing the fields again.
    DateRunDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references lets the activity stop holding the view hierarchy; after this,
    // any of these fields read by the activity is null.
    target.activity_publish_date_run_detail_title = null;
    target.default_error_page = null;
    target.activity_publish_date_run_detail_publisher = null;
    target.activity_publish_date_run_detail_name = null;
    target.activity_publish_date_run_detail_progress = null;
    target.activity_publish_date_run_detail_theme = null;
    target.activity_publish_date_run_detail_start = null;
    target.activity_publish_date_run_detail_end = null;
    target.activity_publish_date_run_detail_describe = null;
    target.activity_publish_date_start_time = null;
    target.activity_publish_date_end_time = null;
    target.activity_publish_date_start_address = null;
    target.activity_publish_date_select_city = null;
    target.activity_publish_date_count = null;
    target.activity_publish_date_persons = null;
    target.activity_publish_date_join = null;
    target.activity_publish_date_member_list = null;
    target.activity_publish_date_handle = null;
    target.activity_publish_date_chat = null;
    target.activity_publish_date_exit = null;
    target.activity_publish_date_run_detail_image = null;
    target.vip_ImageView = null;

    // Listeners are removed before the references are dropped, because each anonymous listener
    // holds the target activity and would otherwise keep it reachable from the views.
    personsView.setOnClickListener(null);
    personsView = null;
    joinView83.setOnClickListener(null);
    joinView83 = null;
    memberListView.setOnClickListener(null);
    memberListView = null;
    chatView.setOnClickListener(null);
    chatView = null;
    exitView.setOnClickListener(null);
    exitView = null;
    startAddressContainerView.setOnClickListener(null);
    startAddressContainerView = null;
  }
}
