/*
 * Connects the views and two strings of a PublishDateRunActivity to its fields, and sends clicks
 * on six of those views to the activity's single onClick method. The constructor finds each
 * required view in the given root and casts it to the field's type. For the clickable views it
 * also installs a debouncing listener and keeps the view in a field of its own. unbind may run
 * only once: it clears the activity's view fields and detaches the six listeners through the saved
 * views.
 */
package com.veltato.motor.controller.circle;

import android.content.Context;
import android.content.res.Resources;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.veltato.motor.R;
import com.veltato.motor.component.MotorTitleView;

public class PublishDateRunActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. unbind sets it to null, and that null is how a second unbind call is
   * detected.
   */
  private PublishDateRunActivity target;

  /**
   * Views that received click listeners, kept only so unbind can remove those listeners. Each is
   * the same object as the one stored in the matching activity field.
   */
  private View startTimeClickView;
  private View endTimeClickView;
  private View startAddressClickView;
  private View selectCityClickView;
  private View runDetailImageClickView;
  private View commitClickView;

  @UiThread
  public PublishDateRunActivity_ViewBinding(PublishDateRunActivity target) {
    // Uses the window's decor view as the search root, so every id is looked up in the activity's
    // whole view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PublishDateRunActivity_ViewBinding(final PublishDateRunActivity target, View source) {
    this.target = target;

    // Temporary that holds each clickable view from lookup, through the cast, to listener setup.
    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type, and the
    // quoted field name appears in that error, so a mismatched layout stops binding at once.
    target.activity_publish_date_run_title = Utils.findRequiredViewAsType(source, R.id.activity_publish_date_run_title, "field 'activity_publish_date_run_title'", MotorTitleView.class);
    target.activity_publish_date_run_theme = Utils.findRequiredViewAsType(source, R.id.activity_publish_date_run_theme, "field 'activity_publish_date_run_theme'", EditText.class);
    target.activity_publish_date_run_start = Utils.findRequiredViewAsType(source, R.id.activity_publish_date_run_start, "field 'activity_publish_date_run_start'", EditText.class);
    target.activity_publish_date_run_end = Utils.findRequiredViewAsType(source, R.id.activity_publish_date_run_end, "field 'activity_publish_date_run_end'", EditText.class);
    target.activity_publish_date_run_describe = Utils.findRequiredViewAsType(source, R.id.activity_publish_date_run_describe, "field 'activity_publish_date_run_describe'", EditText.class);
    // Clickable views are found and cast in two steps so that one View reference can be both saved
    // for unbind and given a listener.
    view = Utils.findRequiredView(source, R.id.activity_publish_date_start_time, "field 'activity_publish_date_start_time' and method 'onClick'");
    target.activity_publish_date_start_time = Utils.castView(view, R.id.activity_publish_date_start_time, "field 'activity_publish_date_start_time'", TextView.class);
    startTimeClickView = view;
    // The debouncing listener drops repeat clicks that arrive in quick succession and forwards one
    // of them to target.onClick. That method receives the clicked view and must tell the six views
    // apart by it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_publish_date_end_time, "field 'activity_publish_date_end_time' and method 'onClick'");
    target.activity_publish_date_end_time = Utils.castView(view, R.id.activity_publish_date_end_time, "field 'activity_publish_date_end_time'", TextView.class);
    endTimeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_publish_date_start_address, "field 'activity_publish_date_start_address' and method 'onClick'");
    target.activity_publish_date_start_address = Utils.castView(view, R.id.activity_publish_date_start_address, "field 'activity_publish_date_start_address'", TextView.class);
    startAddressClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_publish_date_select_city, "field 'activity_publish_date_select_city' and method 'onClick'");
    target.activity_publish_date_select_city = Utils.castView(view, R.id.activity_publish_date_select_city, "field 'activity_publish_date_select_city'", TextView.class);
    selectCityClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_publish_date_run_detail_image, "field 'activity_publish_date_run_detail_image' and method 'onClick'");
    target.activity_publish_date_run_detail_image = Utils.castView(view, R.id.activity_publish_date_run_detail_image, "field 'activity_publish_date_run_detail_image'", ImageView.class);
    runDetailImageClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The count field, like the verification switch below, is bound without a click listener.
    target.activity_publish_date_count = Utils.findRequiredViewAsType(source, R.id.activity_publish_date_count, "field 'activity_publish_date_count'", EditText.class);
    view = Utils.findRequiredView(source, R.id.activity_publish_date_commit, "field 'activity_publish_date_commit' and method 'onClick'");
    target.activity_publish_date_commit = Utils.castView(view, R.id.activity_publish_date_commit, "field 'activity_publish_date_commit'", Button.class);
    commitClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.activity_publish_date_verification = Utils.findRequiredViewAsType(source, R.id.activity_publish_date_verification, "field 'activity_publish_date_verification'", EaseSwitchButton.class);
    // The two strings are resolved once, from the root view's resources, at bind time. unbind does
    // not clear them.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.str_take_photo = res.getString(R.string.str_take_photo);
    target.str_select_album = res.getString(R.string.str_select_album);
  }

  @Override
  @CallSuper
  public void unbind() {
    PublishDateRunActivity target = this.target;
    // A second call fails here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.activity_publish_date_run_title = null;
    target.activity_publish_date_run_theme = null;
    target.activity_publish_date_run_start = null;
    target.activity_publish_date_run_end = null;
    target.activity_publish_date_run_describe = null;
    target.activity_publish_date_start_time = null;
    target.activity_publish_date_end_time = null;
    target.activity_publish_date_start_address = null;
    target.activity_publish_date_select_city = null;
    target.activity_publish_date_run_detail_image = null;
    target.activity_publish_date_count = null;
    target.activity_publish_date_commit = null;
    target.activity_publish_date_verification = null;

    // The anonymous listeners capture target, so detaching them keeps later clicks on these views
    // from reaching the unbound activity.
    startTimeClickView.setOnClickListener(null);
    startTimeClickView = null;
    endTimeClickView.setOnClickListener(null);
    endTimeClickView = null;
    startAddressClickView.setOnClickListener(null);
    startAddressClickView = null;
    selectCityClickView.setOnClickListener(null);
    selectCityClickView = null;
    runDetailImageClickView.setOnClickListener(null);
    runDetailImageClickView = null;
    commitClickView.setOnClickListener(null);
    commitClickView = null;
  }
}
