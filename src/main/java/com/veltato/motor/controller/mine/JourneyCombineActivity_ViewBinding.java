/*
 * Connects JourneyCombineActivity to its layout. The constructor looks up eight views by id and
 * assigns them to the activity's fields, then routes clicks on the start and end date buttons to
 * onClick. unbind reverses this: it nulls the fields and removes both listeners.
 */
package com.veltato.motor.controller.mine;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.veltato.motor.R;
import com.veltato.motor.widget.MotorTitleView;

public class JourneyCombineActivity_ViewBinding implements Unbinder {
  private JourneyCombineActivity target;

  private View startView;

  private View endView;

  public JourneyCombineActivity_ViewBinding(JourneyCombineActivity target) {
    // Uses the window's decor view as the root, so every id is looked up across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public JourneyCombineActivity_ViewBinding(final JourneyCombineActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if an id is missing or has the wrong type, so a layout
    // mismatch fails while binding rather than later at first use.
    target.activity_journey_combine_title = Utils.findRequiredViewAsType(source, R.id.activity_journey_combine_title, "field 'activity_journey_combine_title'", MotorTitleView.class);
    target.activity_journey_combine_map = Utils.findRequiredViewAsType(source, R.id.activity_journey_combine_map, "field 'activity_journey_combine_map'", MapView.class);
    target.activity_journey_combine_start_txt = Utils.findRequiredViewAsType(source, R.id.activity_journey_combine_start_txt, "field 'activity_journey_combine_start_txt'", TextView.class);
    target.activity_journey_combine_end_txt = Utils.findRequiredViewAsType(source, R.id.activity_journey_combine_end_txt, "field 'activity_journey_combine_end_txt'", TextView.class);
    target.activity_journey_finish_duration = Utils.findRequiredViewAsType(source, R.id.activity_journey_finish_duration, "field 'activity_journey_finish_duration'", TextView.class);
    target.activity_journey_finish_mileage = Utils.findRequiredViewAsType(source, R.id.activity_journey_finish_mileage, "field 'activity_journey_finish_mileage'", TextView.class);
    target.activity_journey_finish_average_speed = Utils.findRequiredViewAsType(source, R.id.activity_journey_finish_average_speed, "field 'activity_journey_finish_average_speed'", TextView.class);
    target.activity_journey_finish_speedest = Utils.findRequiredViewAsType(source, R.id.activity_journey_finish_speedest, "field 'activity_journey_finish_speedest'", TextView.class);
    view = Utils.findRequiredView(source, R.id.activity_journey_combine_start, "method 'onClick'");
    // The view is kept so unbind can detach its listener.
    startView = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a double tap opens only one picker.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_journey_combine_end, "method 'onClick'");
    endView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    JourneyCombineActivity target = this.target;
    // target is cleared first, so a second unbind call throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.activity_journey_combine_title = null;
    target.activity_journey_combine_map = null;
    target.activity_journey_combine_start_txt = null;
    target.activity_journey_combine_end_txt = null;
    target.activity_journey_finish_duration = null;
    target.activity_journey_finish_mileage = null;
    target.activity_journey_finish_average_speed = null;
    target.activity_journey_finish_speedest = null;

    startView.setOnClickListener(null);
    startView = null;
    endView.setOnClickListener(null);
    endView = null;
  }
}
