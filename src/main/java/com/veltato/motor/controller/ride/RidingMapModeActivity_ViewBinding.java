/*
 * Binds RidingMapModeActivity's navigation screen, covering a title view, an AMap MapView,
 * shortcut buttons, and search and point layouts. Thirteen views become activity fields. Seven
 * views get a debounced listener that forwards to target.onClick: six of them are also fields, and
 * the search container is click-only. Each clickable view is also held in a private View field so
 * that unbind can detach its listener. Call unbind once, after construction, to null all thirteen
 * fields and clear all seven listeners.
 */
package com.veltato.motor.controller.ride;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.veltato.motor.R;
import com.veltato.motor.widget.MotorTitleView;
import com.veltato.motor.widget.RTextView;

public class RidingMapModeActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind; the guard in unbind relies on this.
     */
    private RidingMapModeActivity target;

    /**
     * One raw reference per clickable view, seven in all, used only by unbind. The order of these
     * declarations does not match the order in which they are bound.
     */
    private View view2131296783;
    private View view2131298322;
    private View view2131297300;
    private View view2131296559;
    private View view2131296556;
    private View view2131296557;
    private View view2131297231;

    /**
     * Uses the decor view as the root, so setContentView must already have run.
     */
    public RidingMapModeActivity_ViewBinding(RidingMapModeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * target is final so the anonymous listeners can capture it. Any missing or mistyped required
     * view throws before later views are bound.
     */
    public RidingMapModeActivity_ViewBinding(final RidingMapModeActivity target, View source) {
        this.target = target;

        View view;
        target.activity_navigation_title = Utils.findRequiredViewAsType(source, R.id.activity_navigation_title, "field 'activity_navigation_title'", MotorTitleView.class);
        target.activity_navigation_map = Utils.findRequiredViewAsType(source, R.id.activity_navigation_map, "field 'activity_navigation_map'", MapView.class);
        target.activity_navigation_destination = Utils.findRequiredViewAsType(source, R.id.activity_navigation_destination, "field 'activity_navigation_destination'", TextView.class);
        // Found once as a plain View so the same instance can be cast to RTextView for the field
        // and also get the listener.
        view = Utils.findRequiredView(source, R.id.activity_navigation_traffic, "field 'activity_navigation_traffic' and method 'onClick'");
        target.activity_navigation_traffic = Utils.castView(view, R.id.activity_navigation_traffic, "field 'activity_navigation_traffic'", RTextView.class);
        view2131296783 = view;
        // The clicked view is passed through as p0, so one onClick serves all seven sources.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.global_tv, "field 'global_tv' and method 'onClick'");
        target.global_tv = Utils.castView(view, R.id.global_tv, "field 'global_tv'", RTextView.class);
        view2131298322 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The GAS view follows the same pattern, except that its reference goes into
        // view2131296559, out of sequence with the declarations above.
        view = Utils.findRequiredView(source, R.id.activity_navigation_GAS, "field 'activity_navigation_GAS' and method 'onClick'");
        target.activity_navigation_GAS = Utils.castView(view, R.id.activity_navigation_GAS, "field 'activity_navigation_GAS'", RTextView.class);
        view2131296559 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.activity_navigation_maintenance_point, "field 'activity_navigation_maintenance_point' and method 'onClick'");
        target.activity_navigation_maintenance_point = Utils.castView(view, R.id.activity_navigation_maintenance_point, "field 'activity_navigation_maintenance_point'", RTextView.class);
        view2131296557 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // These four views are bound as fields only; taps on them reach no handler set up by this
        // class.
        target.activity_navigation_search = Utils.findRequiredViewAsType(source, R.id.activity_navigation_search, "field 'activity_navigation_search'", LinearLayout.class);
        target.cancel_tv = Utils.findRequiredViewAsType(source, R.id.cancel_tv, "field 'cancel_tv'", TextView.class);
        target.activity_navigation_shortcut = Utils.findRequiredViewAsType(source, R.id.activity_navigation_shortcut, "field 'activity_navigation_shortcut'", LinearLayout.class);
        target.activity_navigation_point = Utils.findRequiredViewAsType(source, R.id.activity_navigation_point, "field 'activity_navigation_point'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.ble_tv, "field 'ble_tv' and method 'onClick'");
        target.ble_tv = Utils.castView(view, R.id.ble_tv, "field 'ble_tv'", RTextView.class);
        view2131297300 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // An ImageView rather than an RTextView, so the cast here checks for a different class
        // than the other buttons.
        view = Utils.findRequiredView(source, R.id.relocation_imageView, "field 'relocation_imageView' and method 'onClick'");
        target.relocation_imageView = Utils.castView(view, R.id.relocation_imageView, "field 'relocation_imageView'", ImageView.class);
        view2131297231 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Click-only: the search container has no field on the activity, so view2131296556 is the
        // only reference to it.
        view = Utils.findRequiredView(source, R.id.map_search_container, "method 'onClick'");
        view2131296556 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        RidingMapModeActivity target = this.target;
        // Throws on a second call, because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // All thirteen fields are nulled; the MapView reference is dropped here with no lifecycle
        // call on it.
        target.activity_navigation_title = null;
        target.activity_navigation_map = null;
        target.activity_navigation_destination = null;
        target.activity_navigation_traffic = null;
        target.global_tv = null;
        target.activity_navigation_GAS = null;
        target.activity_navigation_maintenance_point = null;
        target.activity_navigation_search = null;
        target.cancel_tv = null;
        target.activity_navigation_shortcut = null;
        target.activity_navigation_point = null;
        target.ble_tv = null;
        target.relocation_imageView = null;

        // Listeners are detached in a different order from the one they were attached in; each
        // view is handled on its own, so the order does not matter.
        view2131296783.setOnClickListener(null);
        view2131296783 = null;
        view2131298322.setOnClickListener(null);
        view2131298322 = null;
        view2131296559.setOnClickListener(null);
        view2131296559 = null;
        view2131296557.setOnClickListener(null);
        view2131296557 = null;
        view2131297300.setOnClickListener(null);
        view2131297300 = null;
        view2131297231.setOnClickListener(null);
        view2131297231 = null;
        view2131296556.setOnClickListener(null);
        view2131296556 = null;
    }
}
