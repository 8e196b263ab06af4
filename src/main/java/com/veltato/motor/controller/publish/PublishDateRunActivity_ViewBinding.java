/*
 * Binds the views of a date-run publishing screen to fields of its activity and loads two strings
 * from resources. The constructor looks up every required id under a root view and casts it into
 * the matching activity field. It routes clicks from six of those views, through debouncing
 * listeners, to the activity's single onClick method. unbind reverses this: it nulls each bound
 * field, detaches each listener and can run only once per instance.
 */
package com.veltato.motor.controller.publish;

import android.content.Context;
import android.content.res.Resources;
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
import com.veltato.motor.widget.MotorTitleView;

public class PublishDateRunActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; its null value marks an instance that has
   * already been unbound.
   */
  private PublishDateRunActivity target;

  /**
   * The six clickable views are kept here only so that unbind can remove their listeners; views
   * bound without a listener get no field.
   */
  private View startTimeView;
  private View endTimeView;
  private View startAddressView;
  private View selectCityView;
  private View runDetailImageView;
  private View commitView;

  /**
   * Searches from the window's decor view, so the activity's content view must already be set, or
   * the required lookups below will throw.
   */
  public PublishDateRunActivity_ViewBinding(PublishDateRunActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PublishDateRunActivity_ViewBinding(final PublishDateRunActivity target, View source) {
    this.target = target;

    View view;
    target.activity_publish_date_run_title = Utils.findRequiredViewAsType(source, R.id.activity_publish_date_run_title, "field 'activity_publish_date_run_title'", MotorTitleView.class);
    target.activity_publish_date_run_theme = Utils.findRequiredViewAsType(source, R.id.activity_publish_date_run_theme, "field 'activity_publish_date_run_theme'", EditText.class);
    target.activity_publish_date_run_start = Utils.findRequiredViewAsType(source, R.id.activity_publish_date_run_start, "field 'activity_publish_date_run_start'", EditText.class);
    target.activity_publish_date_run_end = Utils.findRequiredViewAsType(source, R.id.activity_publish_date_run_end, "field 'activity_publish_date_run_end'", EditText.class);
    target.activity_publish_date_run_describe = Utils.findRequiredViewAsType(source, R.id.activity_publish_date_run_describe, "field 'activity_publish_date_run_describe'", EditText.class);
    // The lookup and the cast are separate steps because the same found view also receives a
    // listener; the description names both the field and onClick so that a lookup failure can say
    // which binding needed the id.
    view = Utils.findRequiredView(source, R.id.activity_publish_date_start_time, "field 'activity_publish_date_start_time' and method 'onClick'");
    target.activity_publish_date_start_time = Utils.castView(view, R.id.activity_publish_date_start_time, "field 'activity_publish_date_start_time'", TextView.class);
    startTimeView = view;
    // Butter Knife's debouncing listener drops a click that comes before the previous debounced
    // click has been reset, so a fast double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All six listeners call the same onClick, so the activity must tell the views apart, for
        // example by the id of v.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_publish_date_end_time, "field 'activity_publish_date_end_time' and method 'onClick'");
    target.activity_publish_date_end_time = Utils.castView(view, R.id.activity_publish_date_end_time, "field 'activity_publish_date_end_time'", TextView.class);
    endTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_publish_date_start_address, "field 'activity_publish_date_start_address' and method 'onClick'");
    target.activity_publish_date_start_address = Utils.castView(view, R.id.activity_publish_date_start_address, "field 'activity_publish_date_start_address'", TextView.class);
    startAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_publish_date_select_city, "field 'activity_publish_date_select_city' and method 'onClick'");
    target.activity_publish_date_select_city = Utils.castView(view, R.id.activity_publish_date_select_city, "field 'activity_publish_date_select_city'", TextView.class);
    selectCityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_publish_date_run_detail_image, "field 'activity_publish_date_run_detail_image' and method 'onClick'");
    target.activity_publish_date_run_detail_image = Utils.castView(view, R.id.activity_publish_date_run_detail_image, "field 'activity_publish_date_run_detail_image'", ImageView.class);
    runDetailImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // This EditText only fills a field; with no listener, it has no view field for unbind to
    // clear.
    target.activity_publish_date_count = Utils.findRequiredViewAsType(source, R.id.activity_publish_date_count, "field 'activity_publish_date_count'", EditText.class);
    // The commit button goes through the same debouncing path, which keeps a quick double tap from
    // calling onClick twice in a row.
    view = Utils.findRequiredView(source, R.id.activity_publish_date_commit, "field 'activity_publish_date_commit' and method 'onClick'");
    target.activity_publish_date_commit = Utils.castView(view, R.id.activity_publish_date_commit, "field 'activity_publish_date_commit'", Button.class);
    commitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.activity_publish_date_verification = Utils.findRequiredViewAsType(source, R.id.activity_publish_date_verification, "field 'activity_publish_date_verification'", EaseSwitchButton.class);

    // The strings are read once from the root view's context, so a later resource change is not
    // seen until the activity binds again.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.str_take_photo = res.getString(R.string.str_take_photo);
    target.str_select_album = res.getString(R.string.str_select_album);
  }

  @Override
  public void unbind() {
    PublishDateRunActivity target = this.target;
    // A second call to unbind fails here rather than dereferencing views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its reference to the activity before it clears the activity's fields.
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

    // Each listener holds the activity, so it is detached before the view reference is dropped;
    // otherwise a view that outlives the activity would keep it reachable.
    startTimeView.setOnClickListener(null);
    startTimeView = null;
    endTimeView.setOnClickListener(null);
    endTimeView = null;
    startAddressView.setOnClickListener(null);
    startAddressView = null;
    selectCityView.setOnClickListener(null);
    selectCityView = null;
    runDetailImageView.setOnClickListener(null);
    runDetailImageView = null;
    commitView.setOnClickListener(null);
    commitView = null;
  }
}
