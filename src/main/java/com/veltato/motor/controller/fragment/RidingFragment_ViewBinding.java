/*
 * Binds a RidingFragment to its inflated layout. The constructor looks up each required view under
 * the source view, casts it to the field's type and stores it on the fragment. Clickable views
 * also get a debouncing listener that forwards to the fragment's single onClick(View). Each view
 * given a listener is also kept in one of the view fields, so unbind can detach the listeners
 * later. unbind must come after the constructor and only once, because it nulls the target and a
 * second call throws.
 */
package com.veltato.motor.controller.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.TextureMapView;
import com.veltato.motor.R;

public class RidingFragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; a null value is what marks the bindings as
     * already cleared.
     */
    private RidingFragment target;

    /**
     * These eleven view fields hold each view that got a click listener, so unbind can remove the
     * listeners. Views bound only as fragment fields with no listener are not kept here.
     */
    private View view2131297574;
    private View view2131297578;
    private View view2131296822;
    private View view2131298816;
    private View view2131298818;
    private View view2131298820;
    private View view2131298029;
    private View view2131296302;
    private View view2131296298;
    private View view2131296571;
    private View view2131298822;

    /**
     * source is the root of the inflated layout. Every lookup uses the "required" helpers, so each
     * id must exist under source with a compatible type. The quoted strings name the field or
     * method that needed the view, for use in the failure message.
     */
    public RidingFragment_ViewBinding(final RidingFragment target, View source) {
        this.target = target;

        // Scratch variable reused for each view that is both stored as a field and given a click
        // listener.
        View view;
        target.fragment_riding_no_motor = Utils.findRequiredViewAsType(source, R.id.fragment_riding_no_motor, "field 'fragment_riding_no_motor'", LinearLayout.class);
        target.fragment_riding_has_motor = Utils.findRequiredViewAsType(source, R.id.fragment_riding_has_motor, "field 'fragment_riding_has_motor'", RelativeLayout.class);
        target.fragment_riding_non_smart_motor = Utils.findRequiredViewAsType(source, R.id.fragment_riding_non_smart_motor, "field 'fragment_riding_non_smart_motor'", RelativeLayout.class);
        target.fragment_riding_my_motor_weather_icon = Utils.findRequiredViewAsType(source, R.id.fragment_riding_my_motor_weather_icon, "field 'fragment_riding_my_motor_weather_icon'", ImageView.class);
        target.fragment_riding_my_motor_temperature = Utils.findRequiredViewAsType(source, R.id.fragment_riding_my_motor_temperature, "field 'fragment_riding_my_motor_temperature'", TextView.class);
        // Lookup and cast are split here, unlike the plain field bindings. The raw View is needed
        // again below to store it and attach the listener.
        view = Utils.findRequiredView(source, R.id.fragment_riding_my_motor_select, "field 'fragment_riding_my_motor_select' and method 'onClick'");
        target.fragment_riding_my_motor_select = Utils.castView(view, R.id.fragment_riding_my_motor_select, "field 'fragment_riding_my_motor_select'", LinearLayout.class);
        view2131297574 = view;
        // The debouncing listener drops rapid repeat taps. Every clickable view sends its clicks
        // to the same target.onClick(v), so the fragment must tell the views apart by v's id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Uses the final constructor parameter rather than this.target, so the call still
                // reaches the fragment after unbind nulls the field. unbind removes the listeners
                // for that reason.
                target.onClick(v);
            }
        });
        target.fragment_riding_my_motor_default = Utils.findRequiredViewAsType(source, R.id.fragment_riding_my_motor_default, "field 'fragment_riding_my_motor_default'", TextView.class);
        target.fragment_riding_switch = Utils.findRequiredViewAsType(source, R.id.fragment_riding_switch, "field 'fragment_riding_switch'", ImageView.class);
        target.fragment_riding_my_motor_device_container = Utils.findRequiredViewAsType(source, R.id.fragment_riding_my_motor_device_container, "field 'fragment_riding_my_motor_device_container'", LinearLayout.class);
        target.fragment_riding_my_motor_history_mileage = Utils.findRequiredViewAsType(source, R.id.fragment_riding_my_motor_history_mileage, "field 'fragment_riding_my_motor_history_mileage'", TextView.class);
        target.fragment_riding_my_motor_device_mileage = Utils.findRequiredViewAsType(source, R.id.fragment_riding_my_motor_device_mileage, "field 'fragment_riding_my_motor_device_mileage'", TextView.class);
        target.fragment_riding_my_motor_today_mileage = Utils.findRequiredViewAsType(source, R.id.fragment_riding_my_motor_today_mileage, "field 'fragment_riding_my_motor_today_mileage'", TextView.class);
        view = Utils.findRequiredView(source, R.id.fragment_riding_my_motor_start, "field 'fragment_riding_my_motor_start' and method 'onClick'");
        target.fragment_riding_my_motor_start = Utils.castView(view, R.id.fragment_riding_my_motor_start, "field 'fragment_riding_my_motor_start'", Button.class);
        view2131297578 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Plain containers and labels bound only as fields. The fragment shows, hides or fills
        // them but gets no clicks from them here.
        target.fragment_riding_device_container = Utils.findRequiredViewAsType(source, R.id.fragment_riding_device_container, "field 'fragment_riding_device_container'", RelativeLayout.class);
        target.fragment_riding_recorder_container = Utils.findRequiredViewAsType(source, R.id.fragment_riding_recorder_container, "field 'fragment_riding_recorder_container'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.fragment_riding_container, "field 'fragment_riding_container' and method 'onClick'");
        target.fragment_riding_container = Utils.castView(view, R.id.fragment_riding_container, "field 'fragment_riding_container'", LinearLayout.class);
        view2131296822 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.fragment_riding_gps_container = Utils.findRequiredViewAsType(source, R.id.fragment_riding_gps_container, "field 'fragment_riding_gps_container'", LinearLayout.class);
        target.fragment_riding_time = Utils.findRequiredViewAsType(source, R.id.fragment_riding_time, "field 'fragment_riding_time'", TextView.class);
        target.fragment_riding_des = Utils.findRequiredViewAsType(source, R.id.fragment_riding_des, "field 'fragment_riding_des'", TextView.class);
        target.fragment_riding_gps = Utils.findRequiredViewAsType(source, R.id.fragment_riding_gps, "field 'fragment_riding_gps'", ImageView.class);
        target.fragment_riding_smart_turn_speed = Utils.findRequiredViewAsType(source, R.id.fragment_riding_smart_turn_speed, "field 'fragment_riding_smart_turn_speed'", TextView.class);
        target.fragment_riding_smart_fuel = Utils.findRequiredViewAsType(source, R.id.fragment_riding_smart_fuel, "field 'fragment_riding_smart_fuel'", TextView.class);
        target.fragment_riding_smart_battery = Utils.findRequiredViewAsType(source, R.id.fragment_riding_smart_battery, "field 'fragment_riding_smart_battery'", TextView.class);
        target.fragment_riding_smart_oil = Utils.findRequiredViewAsType(source, R.id.fragment_riding_smart_oil, "field 'fragment_riding_smart_oil'", TextView.class);
        target.fragment_riding_water_temperature = Utils.findRequiredViewAsType(source, R.id.fragment_riding_water_temperature, "field 'fragment_riding_water_temperature'", TextView.class);
        // The Bluetooth state label is a TextView but still routed to onClick, so tapping the
        // status text is handled like a button.
        view = Utils.findRequiredView(source, R.id.fragment_riding_my_motor_bluetooth_state, "field 'fragment_riding_my_motor_bluetooth_state' and method 'onClick'");
        target.fragment_riding_my_motor_bluetooth_state = Utils.castView(view, R.id.fragment_riding_my_motor_bluetooth_state, "field 'fragment_riding_my_motor_bluetooth_state'", TextView.class);
        view2131298816 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.fragment_riding_medical_examination, "field 'fragment_riding_medical_examination' and method 'onClick'");
        target.fragment_riding_medical_examination = Utils.castView(view, R.id.fragment_riding_medical_examination, "field 'fragment_riding_medical_examination'", LinearLayout.class);
        view2131298818 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.fragment_riding_my_motor_riding_find, "field 'fragment_riding_my_motor_riding_find' and method 'onClick'");
        target.fragment_riding_my_motor_riding_find = Utils.castView(view, R.id.fragment_riding_my_motor_riding_find, "field 'fragment_riding_my_motor_riding_find'", LinearLayout.class);
        view2131298820 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.relocation_imageView, "field 'relocation_imageView' and method 'onClick'");
        target.relocation_imageView = Utils.castView(view, R.id.relocation_imageView, "field 'relocation_imageView'", ImageView.class);
        view2131298029 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        // The map view is bound as a field only, with no listener; taps on the map are not routed
        // through onClick.
        target.activity_navigation_map = Utils.findRequiredViewAsType(source, R.id.activity_navigation_map, "field 'activity_navigation_map'", TextureMapView.class);
        view = Utils.findRequiredView(source, R.id.ble_connect_btn, "field 'ble_connect_btn' and method 'onClick'");
        target.ble_connect_btn = Utils.castView(view, R.id.ble_connect_btn, "field 'ble_connect_btn'", Button.class);
        view2131296302 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ble_disconnect_btn, "field 'ble_disconnect_btn' and method 'onClick'");
        target.ble_disconnect_btn = Utils.castView(view, R.id.ble_disconnect_btn, "field 'ble_disconnect_btn'", Button.class);
        view2131296298 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // fragment_riding_add and fragment_riding_my_motor_riding_map have click handlers but no
        // matching fragment field. Their view is kept only in this binding's field, so unbind can
        // still detach the listener.
        view2131296571 = Utils.findRequiredView(source, R.id.fragment_riding_add, "method 'onClick'");
        view2131296571.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view2131298822 = Utils.findRequiredView(source, R.id.fragment_riding_my_motor_riding_map, "method 'onClick'");
        view2131298822.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

    }

    @Override
    public void unbind() {
        // Reads target into a local and nulls the field before clearing. The null check makes a
        // second unbind throw IllegalStateException instead of clearing twice.
        RidingFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every bound field releases the fragment's references to the views. Fragment code
        // that runs after unbind sees null here and must not touch these views.
        target.fragment_riding_no_motor = null;
        target.fragment_riding_has_motor = null;
        target.fragment_riding_non_smart_motor = null;
        target.fragment_riding_my_motor_weather_icon = null;
        target.fragment_riding_my_motor_temperature = null;
        target.fragment_riding_my_motor_select = null;
        target.fragment_riding_my_motor_default = null;
        target.fragment_riding_switch = null;
        target.fragment_riding_my_motor_device_container = null;
        target.fragment_riding_my_motor_history_mileage = null;
        target.fragment_riding_my_motor_device_mileage = null;
        target.fragment_riding_my_motor_today_mileage = null;
        target.fragment_riding_my_motor_start = null;
        target.fragment_riding_device_container = null;
        target.fragment_riding_recorder_container = null;
        target.fragment_riding_container = null;
        target.fragment_riding_gps_container = null;
        target.fragment_riding_time = null;
        target.fragment_riding_des = null;
        target.fragment_riding_gps = null;
        target.fragment_riding_smart_turn_speed = null;
        target.fragment_riding_smart_fuel = null;
        target.fragment_riding_smart_battery = null;
        target.fragment_riding_smart_oil = null;
        target.fragment_riding_water_temperature = null;
        target.fragment_riding_my_motor_bluetooth_state = null;
        target.fragment_riding_medical_examination = null;
        target.fragment_riding_my_motor_riding_find = null;
        target.relocation_imageView = null;

        target.activity_navigation_map = null;
        target.ble_connect_btn = null;
        target.ble_disconnect_btn = null;

        // Each listener is detached before the reference is dropped. The constructor either
        // assigns all eleven view fields or throws, so none of these calls sees null on a binding
        // that was built.
        view2131297574.setOnClickListener(null);
        view2131297574 = null;
        view2131297578.setOnClickListener(null);
        view2131297578 = null;
        view2131296822.setOnClickListener(null);
        view2131296822 = null;
        view2131298816.setOnClickListener(null);
        view2131298816 = null;
        view2131298818.setOnClickListener(null);
        view2131298818 = null;
        view2131298820.setOnClickListener(null);
        view2131298820 = null;

        view2131298029.setOnClickListener(null);
        view2131298029 = null;
        view2131296302.setOnClickListener(null);
        view2131296302 = null;
        view2131296298.setOnClickListener(null);
        view2131296298 = null;
        // Same clearing for the two views with handlers but no fragment field, completing all
        // eleven listeners set in the constructor.
        view2131296571.setOnClickListener(null);
        view2131296571 = null;
        view2131298822.setOnClickListener(null);
        view2131298822 = null;

    }


}
