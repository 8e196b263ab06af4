/*
 * Routes clicks on three views (activity_login_button, activity_login_register and
 * login_by_wechat) to the single LoginActivity.onClick, which has to tell them apart by view ID.
 * Each view is kept in its own field so unbind can remove its listener and drop the reference. The
 * constructor throws if any of the three IDs is missing from the layout.
 */
package com.veltato.motor.controller.account;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltato.motor.R;

public final class LoginActivity_ViewBinding implements Unbinder {
    private LoginActivity target;

    private View view2131296470;
    private View view2131296475;
    private View view2131297788;

    public LoginActivity_ViewBinding(LoginActivity target) {
        // The one-argument form uses the activity's decor view as the root for all three lookups.
        this(target, target.getWindow().getDecorView());
    }

    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.activity_login_button, "method 'onClick'");
        view2131296470 = view;
        // The clicked view is passed on unchanged, so onClick can match its getId() against
        // R.id.activity_login_button.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.activity_login_register, "method 'onClick'");
        view2131296475 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.login_by_wechat, "method 'onClick'");
        view2131297788 = view;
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
        // Nulling target first makes any second call throw before the view fields, already null,
        // are touched.
        target = null;

        view2131296470.setOnClickListener(null);
        view2131296470 = null;
        view2131296475.setOnClickListener(null);
        view2131296475 = null;
        view2131297788.setOnClickListener(null);
        view2131297788 = null;
    }
}
