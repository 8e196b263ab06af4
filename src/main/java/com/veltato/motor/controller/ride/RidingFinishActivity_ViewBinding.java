/*
 * Looks up twenty views in RidingFinishActivity's layout and assigns them to same-named fields,
 * including an AMap TextureMapView for the finished route. The view set matches the detail
 * screen's except that it ends with iv_show_dialog instead of a container layout. No listeners are
 * registered. unbind clears every field and may be called once, after the constructor has
 * finished.
 */
package com.veltato.motor.controller.ride;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.amap.api.maps.TextureMapView;
import com.veltato.motor.R;

public class RidingFinishActivity_ViewBinding implements Unbinder {
    /**
     * Non-null only between construction and the first unbind, so it also serves as the "already
     * cleared" marker.
     */
    private RidingFinishActivity target;

    /**
     * Delegates with the window's decor view as the root, so it is valid only once the activity's
     * content view has been set.
     */
    public RidingFinishActivity_ViewBinding(RidingFinishActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Views are bound in declaration order, and any missing or wrongly typed id throws. Fields
     * assigned before the failure keep their values.
     */
    public RidingFinishActivity_ViewBinding(RidingFinishActivity target, View source) {
        this.target = target;

        // The map view is stored as a plain reference; creating and pausing it are not done here.
        target.activity_journey_finish_map = Utils.findRequiredViewAsType(source, R.id.activity_journey_finish_map, "field 'activity_journey_finish_map'", TextureMapView.class);
        target.activity_journey_finish_time = Utils.findRequiredViewAsType(source, R.id.activity_journey_finish_time, "field 'activity_journey_finish_time'", TextView.class);
        target.activity_journey_finish_duration = Utils.findRequiredViewAsType(source, R.id.activity_journey_finish_duration, "field 'activity_journey_finish_duration'", TextView.class);
        target.activity_journey_finish_mileage = Utils.findRequiredViewAsType(source, R.id.activity_journey_finish_mileage, "field 'activity_journey_finish_mileage'", TextView.class);
        target.activity_journey_finish_average_speed = Utils.findRequiredViewAsType(source, R.id.activity_journey_finish_average_speed, "field 'activity_journey_finish_average_speed'", TextView.class);
        target.activity_journey_finish_speedest = Utils.findRequiredViewAsType(source, R.id.activity_journey_finish_speedest, "field 'activity_journey_finish_speedest'", TextView.class);
        target.play_layout = Utils.findRequiredViewAsType(source, R.id.play_layout, "field 'play_layout'", RelativeLayout.class);
        target.bottomStopLayout = Utils.findRequiredViewAsType(source, R.id.bottomStopLayout, "field 'bottomStopLayout'", RelativeLayout.class);
        // bottomPlayLayout must be a LinearLayout while bottomStopLayout and play_layout must be
        // RelativeLayout; a different layout class under any of these ids fails the cast.
        target.bottomPlayLayout = Utils.findRequiredViewAsType(source, R.id.bottomPlayLayout, "field 'bottomPlayLayout'", LinearLayout.class);
        target.back_iv = Utils.findRequiredViewAsType(source, R.id.back_iv, "field 'back_iv'", ImageView.class);
        target.quick_speed_tv = Utils.findRequiredViewAsType(source, R.id.quick_speed_tv, "field 'quick_speed_tv'", TextView.class);
        target.quick_down_tv = Utils.findRequiredViewAsType(source, R.id.quick_down_tv, "field 'quick_down_tv'", TextView.class);
        target.quick_round_tv = Utils.findRequiredViewAsType(source, R.id.quick_round_tv, "field 'quick_round_tv'", TextView.class);
        target.current_mileage_tv = Utils.findRequiredViewAsType(source, R.id.current_mileage_tv, "field 'current_mileage_tv'", TextView.class);
        target.time_tv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'time_tv'", TextView.class);
        target.current_speed_tv = Utils.findRequiredViewAsType(source, R.id.current_speed_tv, "field 'current_speed_tv'", TextView.class);
        target.total_mileage_tv = Utils.findRequiredViewAsType(source, R.id.total_mileage_tv, "field 'total_mileage_tv'", TextView.class);
        target.date_tv = Utils.findRequiredViewAsType(source, R.id.date_tv, "field 'date_tv'", TextView.class);
        target.share_iv = Utils.findRequiredViewAsType(source, R.id.share_iv, "field 'share_iv'", ImageView.class);
        // iv_show_dialog is bound as a field only; this class attaches no click handling to it.
        target.iv_show_dialog = Utils.findRequiredViewAsType(source, R.id.iv_show_dialog, "field 'iv_show_dialog'", ImageView.class);
    }

    @Override
    public void unbind() {
        RidingFinishActivity target = this.target;
        // Reached on any repeated unbind, because the line below nulls target on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field set in the constructor is nulled here, so the activity must not touch these
        // views after unbind.
        target.activity_journey_finish_map = null;
        target.activity_journey_finish_time = null;
        target.activity_journey_finish_duration = null;
        target.activity_journey_finish_mileage = null;
        target.activity_journey_finish_average_speed = null;
        target.activity_journey_finish_speedest = null;
        target.play_layout = null;
        target.bottomStopLayout = null;
        target.bottomPlayLayout = null;
        target.back_iv = null;
        target.quick_speed_tv = null;
        target.quick_down_tv = null;
        target.quick_round_tv = null;
        target.current_mileage_tv = null;
        target.time_tv = null;
        target.current_speed_tv = null;
        target.total_mileage_tv = null;
        target.date_tv = null;
        target.share_iv = null;
        target.iv_show_dialog = null;
    }
}
