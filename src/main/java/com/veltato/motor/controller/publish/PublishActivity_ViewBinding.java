/*
 * Binds PublishActivity's views and click handling, and removes both on unbind, as a ButterKnife
 * Unbinder. The constructor looks up each view by id under a source view, stores eight of them in
 * the activity's fields, and gives seven a DebouncingOnClickListener that forwards the click to
 * target.onClick. The seven clicked views are also kept in this object's own fields, so unbind can
 * take their listeners off after the activity's fields are nulled. Three of them only take clicks
 * and have no activity field.
 */
package com.veltato.motor.controller.publish;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltato.motor.R;

public class PublishActivity_ViewBinding implements Unbinder {
    private PublishActivity target;

    /**
     * References to the clicked views, kept only so unbind can detach their listeners.
     */
    private View view2131363638;
    private View view2131363644;
    private View view2131363660;
    private View view2131363643;
    private View view2131363651;
    private View view2131363645;
    private View view2131363627;

    public PublishActivity_ViewBinding(PublishActivity target) {
        // Searches the whole window, so the layout must already be in place.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * target is final because the anonymous listeners below capture it.
     */
    public PublishActivity_ViewBinding(final PublishActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent, and the description string names the field
        // and method for that message; castView then checks the type.
        view = Utils.findRequiredView(source, R.id.fragment_riding_my_motor_start, "field 'fragment_riding_my_motor_start' and method 'onClick'");
        target.fragment_riding_my_motor_start = Utils.castView(view, R.id.fragment_riding_my_motor_start, "field 'fragment_riding_my_motor_start'", TextView.class);
        view2131363638 = view;
        // The debouncing listener drops a second click that comes before the main thread
        // re-enables it, so a double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All seven views share one handler, which gets the clicked view as p0 to tell
                // them apart.
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.fragment_riding_container, "field 'fragment_riding_container' and method 'onClick'");
        target.fragment_riding_container = Utils.castView(view, R.id.fragment_riding_container, "field 'fragment_riding_container'", LinearLayout.class);
        view2131363644 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.fragment_riding_des = Utils.findRequiredViewAsType(source, R.id.fragment_riding_des, "field 'fragment_riding_des'", TextView.class);
        target.fragment_riding_time = Utils.findRequiredViewAsType(source, R.id.fragment_riding_time, "field 'fragment_riding_time'", TextView.class);
        target.fragment_riding_switch = Utils.findRequiredViewAsType(source, R.id.fragment_riding_switch, "field 'fragment_riding_switch'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.close_imageView, "field 'close_imageView' and method 'onClick'");
        target.close_imageView = Utils.castView(view, R.id.close_imageView, "field 'close_imageView'", ImageView.class);
        view2131363660 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.fragment_riding_my_motor_select, "field 'fragment_riding_my_motor_select' and method 'onClick'");
        target.fragment_riding_my_motor_select = Utils.castView(view, R.id.fragment_riding_my_motor_select, "field 'fragment_riding_my_motor_select'", LinearLayout.class);
        view2131363651 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.fragment_riding_my_motor_default = Utils.findRequiredViewAsType(source, R.id.fragment_riding_my_motor_default, "field 'fragment_riding_my_motor_default'", TextView.class);
        // This view, like the two below, only receives clicks and is not stored in the activity.
        view = Utils.findRequiredView(source, R.id.trans_layout, "method 'onClick'");
        view2131363643 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.write_article_layout, "method 'onClick'");
        view2131363645 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.publish_dy_layout, "method 'onClick'");
        view2131363627 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        PublishActivity target = this.target;
        // A second unbind throws IllegalStateException, because the first set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        // Fields are nulled first; the views stay reachable through this object's own fields until
        // their listeners are removed below.
        target.fragment_riding_my_motor_start = null;
        target.fragment_riding_container = null;
        target.fragment_riding_des = null;
        target.fragment_riding_time = null;
        target.fragment_riding_switch = null;
        target.close_imageView = null;
        target.fragment_riding_my_motor_select = null;
        target.fragment_riding_my_motor_default = null;


        // Detaching listeners stops the views from holding the anonymous listeners, which capture
        // the activity.
        view2131363638.setOnClickListener(null);
        view2131363638 = null;
        view2131363644.setOnClickListener(null);
        view2131363644 = null;
        view2131363660.setOnClickListener(null);
        view2131363660 = null;
        view2131363651.setOnClickListener(null);
        view2131363651 = null;
        view2131363643.setOnClickListener(null);
        view2131363643 = null;
        view2131363645.setOnClickListener(null);
        view2131363645 = null;
        view2131363627.setOnClickListener(null);
        view2131363627 = null;
    }
}
