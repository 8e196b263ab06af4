/*
 * Binds TotalJourneyActivity's nine view fields to views found by id under a root view, and clears
 * them on unbind. The one-argument constructor uses the activity window's decor view as that root,
 * and findRequiredViewAsType looks up each id and casts the view to the field's type, naming the
 * field in its error. unbind can succeed only once: it forgets the target first, so a second call
 * throws IllegalStateException.
 */
package com.veltato.motor.controller.ride;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltato.motor.R;

public class TotalJourneyActivity_ViewBinding implements Unbinder {
    private TotalJourneyActivity target;

    public TotalJourneyActivity_ViewBinding(TotalJourneyActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public TotalJourneyActivity_ViewBinding(TotalJourneyActivity target, View source) {
        this.target = target;

        target.back_iv = Utils.findRequiredViewAsType(source, R.id.back_iv, "field 'back_iv'", ImageView.class);
        target.dateLayout = Utils.findRequiredViewAsType(source, R.id.dateLayout, "field 'dateLayout'", LinearLayout.class);
        target.multiLayout = Utils.findRequiredViewAsType(source, R.id.multiLayout, "field 'multiLayout'", LinearLayout.class);
        target.dateTv = Utils.findRequiredViewAsType(source, R.id.dateTv, "field 'dateTv'", TextView.class);
        target.dateImageView = Utils.findRequiredViewAsType(source, R.id.dateImageView, "field 'dateImageView'", ImageView.class);
        target.multiTv = Utils.findRequiredViewAsType(source, R.id.multiTv, "field 'multiTv'", TextView.class);
        target.multiImageView = Utils.findRequiredViewAsType(source, R.id.multiImageView, "field 'multiImageView'", ImageView.class);
        target.motor_image = Utils.findRequiredViewAsType(source, R.id.motor_image, "field 'motor_image'", ImageView.class);
        target.activity_user_center_page = Utils.findRequiredViewAsType(source, R.id.activity_user_center_page, "field 'activity_user_center_page'", ViewPager.class);
    }

    @Override
    public void unbind() {
        // The target is copied to a local before the field is nulled, so its view fields can still
        // be cleared below.
        TotalJourneyActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.back_iv = null;
        target.dateLayout = null;
        target.multiLayout = null;
        target.dateTv = null;
        target.dateImageView = null;
        target.multiTv = null;
        target.multiImageView = null;
        target.motor_image = null;
        target.activity_user_center_page = null;
    }
}
