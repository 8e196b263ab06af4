/*
 * Copies each view of SelectCoverActivity's layout into its matching field, looking each one up by
 * id under a root view and casting it to the field's type. The one-argument constructor uses the
 * activity window's decor view as that root. unbind sets every field back to null and can run only
 * once.
 */
package com.veltato.motor.controller.circle;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltato.motor.R;
import com.veltato.motor.widget.MotorTitleView;
import com.veltato.motor.widget.image.RoundImageView;

public class SelectCoverActivity_ViewBinding implements Unbinder {
    private SelectCoverActivity target;

    /**
     * Searches the whole window, so the activity's content view must already be set.
     */
    public SelectCoverActivity_ViewBinding(SelectCoverActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup fails with an exception naming the field when the id is missing or the view has
     * another type.
     */
    public SelectCoverActivity_ViewBinding(SelectCoverActivity target, View source) {
        this.target = target;

        target.titleView = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleView'", MotorTitleView.class);
        target.left_box = Utils.findRequiredViewAsType(source, R.id.left_box, "field 'left_box'", CheckBox.class);
        target.right_box = Utils.findRequiredViewAsType(source, R.id.right_box, "field 'right_box'", CheckBox.class);
        target.right_layout = Utils.findRequiredViewAsType(source, R.id.right_layout, "field 'right_layout'", LinearLayout.class);
        target.container_layout = Utils.findRequiredViewAsType(source, R.id.container_layout, "field 'container_layout'", LinearLayout.class);
        target.one_iv = Utils.findRequiredViewAsType(source, R.id.one_iv, "field 'one_iv'", RoundImageView.class);
        target.publish_btn = Utils.findRequiredViewAsType(source, R.id.publish_btn, "field 'publish_btn'", Button.class);
        target.number_tv = Utils.findRequiredViewAsType(source, R.id.number_tv, "field 'number_tv'", TextView.class);
    }

    /**
     * Clearing target first makes a second call throw instead of clearing the fields again.
     */
    @Override
    public void unbind() {
        SelectCoverActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleView = null;
        target.left_box = null;
        target.right_box = null;
        target.right_layout = null;
        target.container_layout = null;
        target.one_iv = null;
        target.publish_btn = null;
        target.number_tv = null;
    }
}
