/*
 * Wires the journey fragment's view fields to views found by id under a given root view, and nulls
 * them all on unbind. It has only one constructor, so the caller must supply that root view.
 * Seventeen fields are bound, ending with the calendar and its enclosing layout. unbind may run
 * only once.
 */
package com.veltato.motor.controller.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltato.motor.R;
import com.veltato.motor.widget.mult_calendar.CalendarLayout;
import com.veltato.motor.widget.mult_calendar.CalendarView;

public class MultiJourneyFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind uses null to detect a second call.
   */
  private MultiJourneyFragment target;

  @UiThread
  public MultiJourneyFragment_ViewBinding(MultiJourneyFragment target, View source) {
    // The target is stored before the lookups so unbind can later reach the same fragment.
    this.target = target;

    // Title texts come first. If any id is missing from source, or its view has another type, the
    // lookup throws with the field's name in its message.
    target.title_text_brand = Utils.findRequiredViewAsType(source, R.id.title_text_brand, "field 'title_text_brand'", TextView.class);
    target.title_text_type = Utils.findRequiredViewAsType(source, R.id.title_text_type, "field 'title_text_type'", TextView.class);
    target.title_text_left = Utils.findRequiredViewAsType(source, R.id.title_text_left, "field 'title_text_left'", TextView.class);
    // Journey summary fields for duration, mileage, average speed, the three counts, top speed and
    // time; all must be TextViews in the layout.
    target.activity_journey_finish_duration = Utils.findRequiredViewAsType(source, R.id.activity_journey_finish_duration, "field 'activity_journey_finish_duration'", TextView.class);
    target.activity_journey_finish_mileage = Utils.findRequiredViewAsType(source, R.id.activity_journey_finish_mileage, "field 'activity_journey_finish_mileage'", TextView.class);
    target.activity_journey_finish_average_speed = Utils.findRequiredViewAsType(source, R.id.activity_journey_finish_average_speed, "field 'activity_journey_finish_average_speed'", TextView.class);
    target.quick_speed_tv = Utils.findRequiredViewAsType(source, R.id.quick_speed_tv, "field 'quick_speed_tv'", TextView.class);
    target.quick_down_tv = Utils.findRequiredViewAsType(source, R.id.quick_down_tv, "field 'quick_down_tv'", TextView.class);
    target.quick_round_tv = Utils.findRequiredViewAsType(source, R.id.quick_round_tv, "field 'quick_round_tv'", TextView.class);
    target.activity_journey_finish_speedest = Utils.findRequiredViewAsType(source, R.id.activity_journey_finish_speedest, "field 'activity_journey_finish_speedest'", TextView.class);
    target.activity_journey_finish_time = Utils.findRequiredViewAsType(source, R.id.activity_journey_finish_time, "field 'activity_journey_finish_time'", TextView.class);
    target.show_journey_tv = Utils.findRequiredViewAsType(source, R.id.show_journey_tv, "field 'show_journey_tv'", TextView.class);
    // Month label and the two arrow images bound next to the calendar.
    target.month_tv = Utils.findRequiredViewAsType(source, R.id.month_tv, "field 'month_tv'", TextView.class);
    target.left_iv = Utils.findRequiredViewAsType(source, R.id.left_iv, "field 'left_iv'", ImageView.class);
    target.right_iv = Utils.findRequiredViewAsType(source, R.id.right_iv, "field 'right_iv'", ImageView.class);
    // Field names differ from the ids here: mCalendarView comes from calendarView and
    // mCalendarLayout from calendarLayout. Renaming those layout ids means updating these two
    // lines.
    target.mCalendarView = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'mCalendarView'", CalendarView.class);
    target.mCalendarLayout = Utils.findRequiredViewAsType(source, R.id.calendarLayout, "field 'mCalendarLayout'", CalendarLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MultiJourneyFragment target = this.target;
    // Calling unbind twice throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so the binding no longer refers to the fragment.
    this.target = null;

    // Every field set in the constructor is nulled, so the fragment keeps no references to views
    // under that root.
    target.title_text_brand = null;
    target.title_text_type = null;
    target.title_text_left = null;
    target.activity_journey_finish_duration = null;
    target.activity_journey_finish_mileage = null;
    target.activity_journey_finish_average_speed = null;
    target.quick_speed_tv = null;
    target.quick_down_tv = null;
    target.quick_round_tv = null;
    target.activity_journey_finish_speedest = null;
    target.activity_journey_finish_time = null;
    target.show_journey_tv = null;
    target.month_tv = null;
    target.left_iv = null;
    target.right_iv = null;
    target.mCalendarView = null;
    target.mCalendarLayout = null;
  }
}
