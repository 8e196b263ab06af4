/*
 * Looks up GarageActivity's content frame and title view by id when constructed, and clears both
 * on unbind. A second unbind throws IllegalStateException because target is already null.
 */
package com.veltato.motor.controller.mine;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltato.motor.R;
import com.veltato.motor.widget.MotorTitleView;

public class GarageActivity_ViewBinding implements Unbinder {
    private GarageActivity target;

    public GarageActivity_ViewBinding(GarageActivity target) {
        // Searches the activity's decor view when no root is passed.
        this(target, target.getWindow().getDecorView());
    }

    public GarageActivity_ViewBinding(GarageActivity target, View source) {
        this.target = target;

        // Each lookup fails with the quoted field name if the id is missing or the view has
        // another type.
        target.activity_my_garage_content = Utils.findRequiredViewAsType(source, R.id.activity_my_garage_content, "field 'activity_my_garage_content'", FrameLayout.class);
        target.activity_my_garage_title = Utils.findRequiredViewAsType(source, R.id.activity_my_garage_title, "field 'activity_my_garage_title'", MotorTitleView.class);
    }

    @Override
    public void unbind() {
        GarageActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.activity_my_garage_content = null;
        target.activity_my_garage_title = null;
    }
}
