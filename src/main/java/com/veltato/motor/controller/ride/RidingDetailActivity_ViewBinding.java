/*
 * Binds twenty views from RidingDetailActivity's layout onto its fields, covering an AMap
 * TextureMapView, text views, image views and layouts. unbind clears them again. No click
 * listeners are attached, so apart from the fields on the activity, the target reference is the
 * only state this class holds. The constructor must finish before unbind is called, and unbind may
 * run only once.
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

public class RidingDetailActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; its null value is how a repeated unbind is
     * detected.
     */
    private RidingDetailActivity target;

    /**
     * Uses the decor view as the search root, which requires the activity's content view to be in
     * place already.
     */
    public RidingDetailActivity_ViewBinding(RidingDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each required lookup throws if its id is absent under source or names a view of another
     * class, so a layout that lacks any of these twenty ids cannot be bound.
     */
    public RidingDetailActivity_ViewBinding(RidingDetailActivity target, View source) {
        this.target = target;

        // Only the reference is stored here; this class makes no lifecycle calls on the map view.
        target.activity_journey_finish_map = Utils.findRequiredViewAsType(source, R.id.activity_journey_finish_map, "field 'activity_journey_finish_map'", TextureMapView.class);
        target.activity_journey_finish_time = Utils.findRequiredViewAsType(source, R.id.activity_journey_finish_time, "field 'activity_journey_finish_time'", TextView.class);
        target.activity_journey_finish_duration = Utils.findRequiredViewAsType(source, R.id.activity_journey_finish_duration, "field 'activity_journey_finish_duration'", TextView.class);
        target.activity_journey_finish_mileage = Utils.findRequiredViewAsType(source, R.id.activity_journey_finish_mileage, "field 'activity_journey_finish_mileage'", TextView.class);
        target.activity_journey_finish_average_speed = Utils.findRequiredViewAsType(source, R.id.activity_journey_finish_average_speed, "field 'activity_journey_finish_average_speed'", TextView.class);
        target.activity_journey_finish_speedest = Utils.findRequiredViewAsType(source, R.id.activity_journey_finish_speedest, "field 'activity_journey_finish_speedest'", TextView.class);
        // The play and stop layouts, like the container below, are typed as RelativeLayout or
        // LinearLayout, so the layout must use exactly these classes or subclasses of them.
        target.play_layout = Utils.findRequiredViewAsType(source, R.id.play_layout, "field 'play_layout'", RelativeLayout.class);
        target.bottomStopLayout = Utils.findRequiredViewAsType(source, R.id.bottomStopLayout, "field 'bottomStopLayout'", RelativeLayout.class);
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
        target.container_layout = Utils.findRequiredViewAsType(source, R.id.container_layout, "field 'container_layout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        RidingDetailActivity target = this.target;
        // Fires on a second unbind, since the first one already replaced target with null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling only drops the activity's references; the views stay in their hierarchy.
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
        target.container_layout = null;
    }
}
