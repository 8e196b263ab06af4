/*
 * Connects JourneyActivity's view fields to the views in its layout and clears them again. The
 * one-argument constructor searches the window's decor view, while the two-argument form searches
 * a given root and assigns each of the eight fields by id with a type check. unbind sets the same
 * eight fields to null and drops the target, so a second call fails.
 */
package com.veltato.motor.controller.mine;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltato.motor.R;
import com.veltato.motor.widget.MotorTitleView;
import com.veltato.motor.widget.mult_calendar.CalendarLayout;
import com.veltato.motor.widget.mult_calendar.CalendarView;

public class JourneyActivity_ViewBinding implements Unbinder {
    private JourneyActivity target;

    @UiThread
    public JourneyActivity_ViewBinding(JourneyActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public JourneyActivity_ViewBinding(JourneyActivity target, View source) {
        this.target = target;

        // Each lookup is required: Butterknife's Utils.findRequiredViewAsType throws, naming the
        // field in its message, when the id is absent or the view has another type, so the layout
        // must contain all eight ids.
        target.layout_public_title = Utils.findRequiredViewAsType(source, R.id.layout_public_title, "field 'layout_public_title'", MotorTitleView.class);
        target.activity_journey_distance = Utils.findRequiredViewAsType(source, R.id.activity_journey_distance, "field 'activity_journey_distance'", TextView.class);
        target.activity_journey_time = Utils.findRequiredViewAsType(source, R.id.activity_journey_time, "field 'activity_journey_time'", TextView.class);
        target.layout_public_time = Utils.findRequiredViewAsType(source, R.id.layout_public_time, "field 'layout_public_time'", TextView.class);
        target.layout_public_switch = Utils.findRequiredViewAsType(source, R.id.layout_public_switch, "field 'layout_public_switch'", FrameLayout.class);
        target.single_recyclerview = Utils.findRequiredViewAsType(source, R.id.single_recyclerview, "field 'single_recyclerview'", RecyclerView.class);
        target.mCalendarView = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'mCalendarView'", CalendarView.class);
        target.mCalendarLayout = Utils.findRequiredViewAsType(source, R.id.calendarLayout, "field 'mCalendarLayout'", CalendarLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        JourneyActivity target = this.target;
        // The null check on target is what makes a repeated unbind throw IllegalStateException
        // instead of clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layout_public_title = null;
        target.activity_journey_distance = null;
        target.activity_journey_time = null;
        target.layout_public_time = null;
        target.layout_public_switch = null;
        target.single_recyclerview = null;
        target.mCalendarView = null;
        target.mCalendarLayout = null;
    }
}
