/*
 * Wires the activity_change_phone_btn view to ChangePhoneActivity.onClick through a listener that
 * drops rapid repeated clicks, and detaches that listener on unbind.
 */
package com.veltato.motor.controller.account;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltato.motor.R;

public final class ChangePhoneActivity_ViewBinding implements Unbinder {
    private ChangePhoneActivity target;

    private View view2131296381;

    public ChangePhoneActivity_ViewBinding(ChangePhoneActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ChangePhoneActivity_ViewBinding(final ChangePhoneActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.activity_change_phone_btn, "method 'onClick'");
        // The view is kept in a field so unbind can remove its listener later.
        view2131296381 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a repeat unbind throw before it reaches the view field,
        // which is null by then.
        target = null;

        view2131296381.setOnClickListener(null);
        view2131296381 = null;
    }
}
