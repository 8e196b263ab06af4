/*
 * Connects a NormalMotorFragment to the views inside an inflated layout and tears that connection
 * down again. The constructor looks up each required view in the source view and stores it in a
 * field of the fragment. Nine of those views get a click listener that forwards every tap to the
 * fragment's single onClick method, and the binding keeps its own reference to each of them. It
 * also reads one string resource into the fragment. unbind() must run after the constructor and
 * only once; it nulls the fragment's view fields, removes the listeners and drops the binding's
 * own references.
 */
package com.veltato.motor.controller.fragment;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.google.android.material.appbar.AppBarLayout;
import com.veltato.motor.R;
import com.veltato.motor.widget.recyclerview.RefreshLayout;

/**
 * Implements ButterKnife's Unbinder, so the owner keeps this object after construction and calls
 * unbind() when the fragment's views go away.
 */
public class NormalMotorFragment_ViewBinding implements Unbinder {
    /**
     * Holds the bound fragment until unbind(); a null value marks the binding as already cleared,
     * and a second unbind() relies on that to fail.
     */
    private NormalMotorFragment target;

    /**
     * These nine fields hold only the views that have click listeners, so unbind() can detach
     * exactly those listeners; views bound without a handler are not kept here.
     */
    private View view2131298248;
    private View view2131297084;
    private View view2131297815;
    private View view2131297764;
    private View view2131297704;
    private View view2131298552;
    private View view2131297644;
    private View view2131297834;
    private View view2131297751;

    /**
     * Precondition: source must contain every id used below with a compatible view type, otherwise
     * the ButterKnife lookup throws and construction stops partway with some fields already set.
     */
    public NormalMotorFragment_ViewBinding(final NormalMotorFragment target, View source) {
        this.target = target;

        // Reused for each clickable view: it holds the untyped view long enough to cast it,
        // remember it and attach its listener.
        View view;
        // findRequiredViewAsType does the lookup and the cast in one step; the quoted description
        // only appears in the exception message when the view is missing or has the wrong type.
        target.coordinator_layout = Utils.findRequiredViewAsType(source, R.id.coordinator_layout, "field 'coordinator_layout'", CoordinatorLayout.class);
        target.fragment_riding_my_motor_temperature = Utils.findRequiredViewAsType(source, R.id.fragment_riding_my_motor_temperature, "field 'fragment_riding_my_motor_temperature'", TextView.class);
        target.city_date_tv = Utils.findRequiredViewAsType(source, R.id.city_date_tv, "field 'city_date_tv'", TextView.class);
        // Clickable views use two steps (find, then castView) because the untyped View is also
        // needed for the stored reference and the listener.
        view = Utils.findRequiredView(source, R.id.fragment_riding_my_motor_select, "field 'fragment_riding_my_motor_select' and method 'onClick'");
        target.fragment_riding_my_motor_select = Utils.castView(view, R.id.fragment_riding_my_motor_select, "field 'fragment_riding_my_motor_select'", LinearLayout.class);
        // Kept so unbind() can later remove this view's listener.
        view2131297815 = view;
        // ButterKnife's debouncing listener ignores rapid repeat taps, so a double tap triggers
        // onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every listener calls the same method, so the fragment's onClick has to tell the
                // clicked views apart by the passed View, for example by its id.
                target.onClick(v);
            }
        });
        // Same pattern as the block above: bind the field, remember the view, forward clicks to
        // onClick.
        view = Utils.findRequiredView(source, R.id.fragment_motor_choose, "field 'fragment_motor_choose' and method 'onClick'");
        target.fragment_motor_choose = Utils.castView(view, R.id.fragment_motor_choose, "field 'fragment_motor_choose'", LinearLayout.class);
        view2131297764 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.motor_name_tv = Utils.findRequiredViewAsType(source, R.id.motor_name_tv, "field 'motor_name_tv'", TextView.class);
        target.nameTv = Utils.findRequiredViewAsType(source, R.id.nameTv, "field 'nameTv'", TextView.class);
        target.select_iv = Utils.findRequiredViewAsType(source, R.id.select_iv, "field 'select_iv'", ImageView.class);
        target.motor_name_brand_tv = Utils.findRequiredViewAsType(source, R.id.motor_name_brand_tv, "field 'motor_name_brand_tv'", TextView.class);
        target.type_tv = Utils.findRequiredViewAsType(source, R.id.type_tv, "field 'type_tv'", TextView.class);
        target.motor_image = Utils.findRequiredViewAsType(source, R.id.motor_image, "field 'motor_image'", ImageView.class);
        // The map view is bound like any other view.
        target.map_view = Utils.findRequiredViewAsType(source, R.id.map_view, "field 'map_view'", MapView.class);
        // The whole location frame is clickable and also stored as a field.
        view = Utils.findRequiredView(source, R.id.motor_location_layout, "field 'motor_location_layout' and method 'onClick'");
        target.motor_location_layout = Utils.castView(view, R.id.motor_location_layout, "field 'motor_location_layout'", FrameLayout.class);
        view2131297704 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.brain_motor_exam_layout = Utils.findRequiredViewAsType(source, R.id.brain_motor_exam_layout, "field 'brain_motor_exam_layout'", LinearLayout.class);
        // The top selection area is both a field and a click target.
        view = Utils.findRequiredView(source, R.id.top_select_layout, "field 'top_select_layout' and method 'onClick'");
        target.top_select_layout = Utils.castView(view, R.id.top_select_layout, "field 'top_select_layout'", RelativeLayout.class);
        view2131298552 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.go_layout = Utils.findRequiredViewAsType(source, R.id.go_layout, "field 'go_layout'", RelativeLayout.class);
        target.fragment_riding_my_motor_device_mileage = Utils.findRequiredViewAsType(source, R.id.fragment_riding_my_motor_device_mileage, "field 'fragment_riding_my_motor_device_mileage'", TextView.class);
        target.fragment_riding_my_motor_device_duration = Utils.findRequiredViewAsType(source, R.id.fragment_riding_my_motor_device_duration, "field 'fragment_riding_my_motor_device_duration'", TextView.class);
        target.fragment_riding_my_motor_average_speed = Utils.findRequiredViewAsType(source, R.id.fragment_riding_my_motor_average_speed, "field 'fragment_riding_my_motor_average_speed'", TextView.class);
        target.fragment_recommend_team = Utils.findRequiredViewAsType(source, R.id.fragment_recommend_team, "field 'fragment_recommend_team'", LinearLayout.class);
        target.fragment_recommend_hot_teams = Utils.findRequiredViewAsType(source, R.id.fragment_recommend_hot_teams, "field 'fragment_recommend_hot_teams'", LinearLayout.class);
        // The mileage container is clickable as a whole, not only the mileage text views bound
        // just above it.
        view = Utils.findRequiredView(source, R.id.fragment_riding_my_motor_mileage_container, "field 'fragment_riding_my_motor_mileage_container' and method 'onClick'");
        target.fragment_riding_my_motor_mileage_container = Utils.castView(view, R.id.fragment_riding_my_motor_mileage_container, "field 'fragment_riding_my_motor_mileage_container'", LinearLayout.class);
        view2131297644 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", RefreshLayout.class);
        target.gps_iv = Utils.findRequiredViewAsType(source, R.id.gps_iv, "field 'gps_iv'", ImageView.class);
        target.location_tv = Utils.findRequiredViewAsType(source, R.id.location_tv, "field 'location_tv'", TextView.class);
        target.dis_tv = Utils.findRequiredViewAsType(source, R.id.dis_tv, "field 'dis_tv'", TextView.class);
        target.exam_time_tv = Utils.findRequiredViewAsType(source, R.id.exam_time_tv, "field 'exam_time_tv'", TextView.class);
        // The start-exam text view is both a field and a click target.
        view = Utils.findRequiredView(source, R.id.start_exam_tv, "field 'start_exam_tv' and method 'onClick'");
        target.start_exam_tv = Utils.castView(view, R.id.start_exam_tv, "field 'start_exam_tv'", TextView.class);
        view2131298248 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.state_tv = Utils.findRequiredViewAsType(source, R.id.state_tv, "field 'state_tv'", TextView.class);
        // The find-motor text view also forwards its clicks to onClick.
        view = Utils.findRequiredView(source, R.id.find_motor_tv, "field 'find_motor_tv' and method 'onClick'");
        target.find_motor_tv = Utils.castView(view, R.id.find_motor_tv, "field 'find_motor_tv'", TextView.class);
        view2131297084 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.gps_type = Utils.findRequiredViewAsType(source, R.id.gps_type, "field 'gps_type'", TextView.class);
        target.lte_iv = Utils.findRequiredViewAsType(source, R.id.lte_iv, "field 'lte_iv'", ImageView.class);
        // The map container is a click target.
        view = Utils.findRequiredView(source, R.id.map_container, "field 'map_container' and method 'onClick'");
        target.map_container = Utils.castView(view, R.id.map_container, "field 'map_container'", RelativeLayout.class);
        view2131297751 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.fragment_riding_container = Utils.findRequiredViewAsType(source, R.id.fragment_riding_container, "field 'fragment_riding_container'", LinearLayout.class);
        target.fragment_riding_my_motor_start = Utils.findRequiredViewAsType(source, R.id.fragment_riding_my_motor_start, "field 'fragment_riding_my_motor_start'", TextView.class);
        target.fragment_riding_time = Utils.findRequiredViewAsType(source, R.id.fragment_riding_time, "field 'fragment_riding_time'", TextView.class);
        target.fragment_riding_switch = Utils.findRequiredViewAsType(source, R.id.fragment_riding_switch, "field 'fragment_riding_switch'", ImageView.class);
        target.fragment_riding_des = Utils.findRequiredViewAsType(source, R.id.fragment_riding_des, "field 'fragment_riding_des'", TextView.class);
        target.tv_tbox_status = Utils.findRequiredViewAsType(source, R.id.tv_tbox_status, "field 'tv_tbox_status'", TextView.class);
        target.tv_expired_date = Utils.findRequiredViewAsType(source, R.id.tv_expired_date, "field 'tv_expired_date'", TextView.class);
        target.tv_renew = Utils.findRequiredViewAsType(source, R.id.tv_renew, "field 'tv_renew'", TextView.class);
        target.rl_vip_layout = Utils.findRequiredViewAsType(source, R.id.rl_vip_layout, "field 'rl_vip_layout'", RelativeLayout.class);
        // This view has a listener but no fragment field, so there is no cast and nothing to clear
        // on the target later; its description string mentions only the method.
        view = Utils.findRequiredView(source, R.id.fragment_riding_my_motor_riding_map, "method 'onClick'");
        view2131297834 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        // The string is resolved through the source view's context, after all views are bound.
        Context context = source.getContext();
        // exitTeam is a plain String, not a view, so unbind() leaves it in place.
        target.exitTeam = context.getResources().getString(R.string.str_exit_team);
    }

    /**
     * Throws if called twice; after it returns, every bound view field of the fragment is null, so
     * fragment code must not touch them.
     */
    @Override
    public void unbind() {
        // Copied into a local so the field can be nulled first while the fragment's fields are
        // still reachable.
        NormalMotorFragment target = this.target;
        // Guards against a second unbind(): the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the field resets, so the binding stops referencing the fragment even
        // while the rest of the method runs.
        this.target = null;

        // Nulls each view field assigned in the constructor, so the fragment stops holding the old
        // view hierarchy; the field with only a listener has nothing to null here.
        target.coordinator_layout = null;
        target.fragment_riding_my_motor_temperature = null;
        target.city_date_tv = null;
        target.fragment_riding_my_motor_select = null;
        target.fragment_motor_choose = null;
        target.motor_name_tv = null;
        target.nameTv = null;
        target.select_iv = null;
        target.motor_name_brand_tv = null;
        target.type_tv = null;
        target.motor_image = null;
        target.map_view = null;
        target.motor_location_layout = null;
        target.brain_motor_exam_layout = null;
        target.top_select_layout = null;
        target.go_layout = null;
        target.fragment_riding_my_motor_device_mileage = null;
        target.fragment_riding_my_motor_device_duration = null;
        target.fragment_riding_my_motor_average_speed = null;
        target.fragment_recommend_team = null;
        target.fragment_recommend_hot_teams = null;
        target.fragment_riding_my_motor_mileage_container = null;
        target.appBarLayout = null;
        target.toolbar = null;
        target.refreshLayout = null;
        target.gps_iv = null;
        target.location_tv = null;
        target.dis_tv = null;
        target.exam_time_tv = null;
        target.start_exam_tv = null;
        target.state_tv = null;
        target.find_motor_tv = null;
        target.gps_type = null;
        target.lte_iv = null;
        target.map_container = null;
        target.fragment_riding_container = null;
        target.fragment_riding_my_motor_start = null;
        target.fragment_riding_time = null;
        target.fragment_riding_switch = null;
        target.fragment_riding_des = null;
        target.tv_tbox_status = null;
        target.tv_expired_date = null;
        target.tv_renew = null;
        target.rl_vip_layout = null;

        // Each listener is an anonymous class that captures target, so removing it stops the view
        // from pointing back to the fragment; the stored reference is then dropped as well.
        view2131297815.setOnClickListener(null);
        view2131297815 = null;
        view2131297764.setOnClickListener(null);
        view2131297764 = null;
        view2131297704.setOnClickListener(null);
        view2131297704 = null;
        view2131298552.setOnClickListener(null);
        view2131298552 = null;
        // Same detach-and-drop step for the mileage container's listener.
        view2131297644.setOnClickListener(null);
        view2131297644 = null;
        view2131298248.setOnClickListener(null);
        view2131298248 = null;
        view2131297084.setOnClickListener(null);
        view2131297084 = null;
        view2131297751.setOnClickListener(null);
        view2131297751 = null;
        // The listener-only view is detached last, in the same way as the views that also have
        // fields.
        view2131297834.setOnClickListener(null);
        view2131297834 = null;
    }
}
