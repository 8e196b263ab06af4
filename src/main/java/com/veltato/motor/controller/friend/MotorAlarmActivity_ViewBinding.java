/*
 * Binds the alarm screen's views to fields of a MotorAlarmActivity and clears them again. A
 * constructor looks up each view by id under a root view and stores it on the activity. Unbind
 * later nulls those same fields so the activity stops holding the views, and it can run only once
 * per binding.
 */
package com.veltato.motor.controller.friend;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.veltato.motor.R;

public class MotorAlarmActivity_ViewBinding implements Unbinder {
    private MotorAlarmActivity target;

    /**
     * Uses the window's decor view as the root, so each id is searched across the whole activity
     * content.
     */
    public MotorAlarmActivity_ViewBinding(MotorAlarmActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    public MotorAlarmActivity_ViewBinding(MotorAlarmActivity target, View view) {
        this.target = target;
        // Each lookup throws if the id is missing or the view is not of the given class, and the
        // quoted text names the field in that message.
        target.back_iv = Utils.findRequiredViewAsType(view, R.id.back_iv, "field 'back_iv'", ImageView.class);
        target.motor_type_tv = Utils.findRequiredViewAsType(view, R.id.motor_type_tv, "field 'motor_type_tv'", TextView.class);
        target.motor_last_report_location = Utils.findRequiredViewAsType(view, R.id.motor_last_report_location, "field 'motor_last_report_location'", TextView.class);
        target.tv_real_time_positioning = Utils.findRequiredViewAsType(view, R.id.tv_real_time_positioning, "field 'tv_real_time_positioning'", TextView.class);
        target.activity_navigation_map = Utils.findRequiredViewAsType(view, R.id.activity_navigation_map, "field 'activity_navigation_map'", MapView.class);
        target.time_tv = Utils.findRequiredViewAsType(view, R.id.time_tv, "field 'time_tv'", TextView.class);
        target.motor_info_tv = Utils.findRequiredViewAsType(view, R.id.motor_info_tv, "field 'motor_info_tv'", TextView.class);
    }

    @Override
    public void unbind() {
        MotorAlarmActivity target = this.target;
        // A null target means unbind already ran, so a second call fails loudly instead of doing
        // nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.back_iv = null;
            target.motor_type_tv = null;
            target.motor_last_report_location = null;
            target.tv_real_time_positioning = null;
            target.activity_navigation_map = null;
            target.time_tv = null;
            target.motor_info_tv = null;
        }
    }
}
