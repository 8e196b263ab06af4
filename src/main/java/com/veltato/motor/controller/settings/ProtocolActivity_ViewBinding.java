/*
 * Copies the three TextViews of ProtocolActivity from its layout into the activity's fields, and
 * nulls them again on unbind. Each lookup fails at bind time when the layout lacks the id or the
 * view is not a TextView.
 */
package com.veltato.motor.controller.settings;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltato.motor.R;

public class ProtocolActivity_ViewBinding implements Unbinder {
    private ProtocolActivity target;

    public ProtocolActivity_ViewBinding(ProtocolActivity target) {
        // With only the activity given, views are searched for under the window's whole decor
        // view.
        this(target, target.getWindow().getDecorView());
    }

    public ProtocolActivity_ViewBinding(ProtocolActivity target, View source) {
        this.target = target;

        target.link_tv = Utils.findRequiredViewAsType(source, R.id.link_tv, "field 'link_tv'", TextView.class);
        target.not_agree_tv = Utils.findRequiredViewAsType(source, R.id.not_agree_tv, "field 'not_agree_tv'", TextView.class);
        target.agree_tv = Utils.findRequiredViewAsType(source, R.id.agree_tv, "field 'agree_tv'", TextView.class);
    }

    @Override
    public void unbind() {
        ProtocolActivity target = this.target;
        // Clearing target first makes a second unbind on the same binding throw instead of running
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.link_tv = null;
        target.not_agree_tv = null;
        target.agree_tv = null;
    }
}
