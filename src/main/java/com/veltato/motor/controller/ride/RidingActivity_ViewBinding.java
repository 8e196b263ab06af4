/*
 * Wires RidingActivity's layout to its fields. The constructor finds fifteen views by id, casts
 * each one to its declared type and stores it on the activity. It also attaches a debounced click
 * listener to four views, and every one of those listeners forwards to target.onClick. The switch
 * and stop views are both fields and click sources, while the map and finish views are reachable
 * only through this binding. Call unbind at most once: it nulls every field it set and detaches
 * all four listeners.
 */
package com.veltato.motor.controller.ride;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltato.motor.R;
import com.veltato.motor.widget.DriveChart;

public class RidingActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which treats null as the sign that the bindings
     * were already cleared.
     */
    private RidingActivity target;

    private View view2131296822;
    private View view2131296767;
    private View view2131296560;
    private View view2131296425;

    /**
     * Searches from the window's decor view, so the activity's content view must be set before
     * this runs or the required lookups throw.
     */
    public RidingActivity_ViewBinding(RidingActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Every id is searched under source; a missing id or a view of another class makes the lookup
     * throw, leaving any fields bound before it already set. target is final so the anonymous
     * listeners below can capture it.
     */
    public RidingActivity_ViewBinding(final RidingActivity target, View source) {
        this.target = target;

        View view;
        target.activity_riding_weather_icon = Utils.findRequiredViewAsType(source, R.id.activity_riding_weather_icon, "field 'activity_riding_weather_icon'", ImageView.class);
        target.activity_riding_temperature = Utils.findRequiredViewAsType(source, R.id.activity_riding_temperature, "field 'activity_riding_temperature'", TextView.class);
        target.activity_riding_gps = Utils.findRequiredViewAsType(source, R.id.activity_riding_gps, "field 'activity_riding_gps'", ImageView.class);
        target.activity_riding_brand = Utils.findRequiredViewAsType(source, R.id.activity_riding_brand, "field 'activity_riding_brand'", TextView.class);
        target.activity_riding_type = Utils.findRequiredViewAsType(source, R.id.activity_riding_type, "field 'activity_riding_type'", TextView.class);
        target.activity_riding_speed = Utils.findRequiredViewAsType(source, R.id.activity_riding_speed, "field 'activity_riding_speed'", TextView.class);
        target.activity_riding_wind = Utils.findRequiredViewAsType(source, R.id.activity_riding_wind, "field 'activity_riding_wind'", TextView.class);
        target.activity_riding_altitude = Utils.findRequiredViewAsType(source, R.id.activity_riding_altitude, "field 'activity_riding_altitude'", TextView.class);
        target.activity_riding_fastest = Utils.findRequiredViewAsType(source, R.id.activity_riding_fastest, "field 'activity_riding_fastest'", TextView.class);
        target.activity_riding_mileage = Utils.findRequiredViewAsType(source, R.id.activity_riding_mileage, "field 'activity_riding_mileage'", TextView.class);
        target.activity_riding_time = Utils.findRequiredViewAsType(source, R.id.activity_riding_time, "field 'activity_riding_time'", TextView.class);
        // The switch is needed both as a typed field and as a click source, so it is found once as
        // a plain View and then cast, and that same reference is kept for unbind.
        view = Utils.findRequiredView(source, R.id.activity_riding_switch, "field 'activity_riding_switch' and method 'onClick'");
        target.activity_riding_switch = Utils.castView(view, R.id.activity_riding_switch, "field 'activity_riding_switch'", ImageView.class);
        // This raw reference exists only so unbind can remove the listener without going through
        // the activity's field.
        view2131296822 = view;
        // Each listener passes the clicked view as p0, so the single onClick handler receives the
        // view itself and serves all four sources.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.activity_riding_stop, "field 'activity_riding_stop' and method 'onClick'");
        target.activity_riding_stop = Utils.castView(view, R.id.activity_riding_stop, "field 'activity_riding_stop'", Button.class);
        view2131296767 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Both charts must be DriveChart instances; a plain view under either id fails the cast
        // check and throws.
        target.bottomChart = Utils.findRequiredViewAsType(source, R.id.bottomChart, "field 'bottomChart'", DriveChart.class);
        target.speedChart = Utils.findRequiredViewAsType(source, R.id.speedChart, "field 'speedChart'", DriveChart.class);
        // The map view gets no activity field, so view2131296560 is the only reference kept to it.
        view = Utils.findRequiredView(source, R.id.activity_riding_map, "method 'onClick'");
        view2131296560 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The finish view is handled like the map view: a click source only, with the stored
        // reference used solely for detaching.
        view = Utils.findRequiredView(source, R.id.activity_riding_finish, "method 'onClick'");
        view2131296425 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        RidingActivity target = this.target;
        // A second unbind reaches this line because the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are nulled, so a later call trips the guard above instead of
        // nulling twice.
        this.target = null;

        target.activity_riding_weather_icon = null;
        target.activity_riding_temperature = null;
        target.activity_riding_gps = null;
        target.activity_riding_brand = null;
        target.activity_riding_type = null;
        target.activity_riding_speed = null;
        target.activity_riding_wind = null;
        target.activity_riding_altitude = null;
        target.activity_riding_fastest = null;
        target.activity_riding_mileage = null;
        target.activity_riding_time = null;
        target.activity_riding_switch = null;
        target.activity_riding_stop = null;
        target.bottomChart = null;
        target.speedChart = null;

        // Removing the listeners breaks the link from these views to the activity, which each
        // anonymous listener holds through its captured target.
        view2131296822.setOnClickListener(null);
        view2131296822 = null;
        view2131296767.setOnClickListener(null);
        view2131296767 = null;
        view2131296560.setOnClickListener(null);
        view2131296560 = null;
        view2131296425.setOnClickListener(null);
        view2131296425 = null;
    }
}
