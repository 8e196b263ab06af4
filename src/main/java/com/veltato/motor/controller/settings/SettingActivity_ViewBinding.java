/*
 * Connects SettingActivity's fields and click handler to its layout. Six views are looked up into
 * fields, and eight clickable views get a debouncing listener that forwards the view to
 * SettingActivity.onClick, which branches on its id. Each clickable view is also kept in its own
 * field, so unbind can detach that listener. Lookups fail at bind time when an id is missing or a
 * view has the wrong type. unbind reverses both steps and may run only once per binding.
 */
package com.veltato.motor.controller.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltato.motor.R;
import com.veltato.motor.widget.MotorItemView;
import com.veltato.motor.widget.MotorTitleView;
import com.veltato.motor.widget.image.RoundImageView;

public class SettingActivity_ViewBinding implements Unbinder {
    private SettingActivity target;

    /**
     * Each of these fields holds one clickable view, kept only so unbind can remove its listener.
     */
    private View view7f090183;
    private View view7f090182;
    private View view7f090187;
    private View view7f090184;
    private View view7f090189;
    private View view7f090181;
    private View view7f090186;
    private View view7f090185;

    public SettingActivity_ViewBinding(SettingActivity target) {
        // With only the activity given, views are searched for under the window's whole decor
        // view.
        this(target, target.getWindow().getDecorView());
    }

    public SettingActivity_ViewBinding(SettingActivity target, View source) {
        this.target = target;

        // A scratch variable reused for each clickable view before that view is stored in its own
        // field.
        View view;
        target.activity_settings_title = Utils.findRequiredViewAsType(source, R.id.activity_settings_title, "field 'activity_settings_title'", MotorTitleView.class);
        // The clear-cache row is both a field and a click target. It is fetched untyped, kept for
        // unbind, then cast for the field, and the description string names both uses for the
        // error message.
        view = Utils.findRequiredView(source, R.id.activity_settings_clear_cache, "field 'activity_settings_clear_cache' and method 'onClick'");
        target.activity_settings_clear_cache = Utils.castView(view, R.id.activity_settings_clear_cache, "field 'activity_settings_clear_cache'", MotorItemView.class);
        view7f090183 = view;
        // The debouncing listener ignores further clicks until the main thread runs a posted
        // reset, so a quick double tap reaches onClick only once instead of opening a screen
        // twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.wx_iv = Utils.findRequiredViewAsType(source, R.id.wx_iv, "field 'wx_iv'", RoundImageView.class);
        target.wx_text_right = Utils.findRequiredViewAsType(source, R.id.wx_text_right, "field 'wx_text_right'", TextView.class);
        target.wx_layout = Utils.findRequiredViewAsType(source, R.id.wx_layout, "field 'wx_layout'", RelativeLayout.class);
        target.item_image_right = Utils.findRequiredViewAsType(source, R.id.item_image_right, "field 'item_image_right'", ImageView.class);

        // The remaining clickables need only a listener, not an activity field, so their lookup
        // message names just the method.
        view = Utils.findRequiredView(source, R.id.activity_settings_account_manage, "method 'onClick'");
        view7f090182 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.activity_settings_message_setting, "method 'onClick'");
        view7f090187 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.activity_settings_common_setting, "method 'onClick'");
        view7f090184 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.activity_settings_user_guide, "method 'onClick'");
        view7f090189 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.activity_settings_about_us, "method 'onClick'");
        view7f090181 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.activity_settings_logout, "method 'onClick'");
        view7f090186 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.activity_settings_feedback, "method 'onClick'");
        view7f090185 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SettingActivity target = this.target;
        // Clearing target first makes a second unbind throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.activity_settings_title = null;
        target.activity_settings_clear_cache = null;
        target.wx_iv = null;
        target.wx_text_right = null;
        target.wx_layout = null;
        target.item_image_right = null;
        // Detaching each listener releases the anonymous listeners, which hold target. Otherwise
        // the views would keep the activity reachable.
        view7f090183.setOnClickListener(null);
        view7f090183 = null;

        view7f090182.setOnClickListener(null);
        view7f090182 = null;
        view7f090187.setOnClickListener(null);
        view7f090187 = null;
        view7f090184.setOnClickListener(null);
        view7f090184 = null;
        view7f090189.setOnClickListener(null);
        view7f090189 = null;
        view7f090181.setOnClickListener(null);
        view7f090181 = null;
        view7f090186.setOnClickListener(null);
        view7f090186 = null;
        view7f090185.setOnClickListener(null);
        view7f090185 = null;
    }
}
