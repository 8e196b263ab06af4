/*
 * Binds FeedBackActivity's six views and two strings by resource id, and clears the view
 * references again on unbind. The lookups run once in the constructor, so every listed id must
 * exist in the inflated layout or a lookup fails. unbind may run once; a second call throws
 * because target is already null.
 */
package com.veltato.motor.controller.mine;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltato.motor.R;

public class FeedBackActivity_ViewBinding implements Unbinder {
    private FeedBackActivity target;

    public FeedBackActivity_ViewBinding(FeedBackActivity target) {
        // Without an explicit root, the lookups search the activity's whole decor view.
        this(target, target.getWindow().getDecorView());
    }

    public FeedBackActivity_ViewBinding(FeedBackActivity target, View source) {
        this.target = target;

        // Each lookup finds the view by id and casts it to the field's type. The quoted field name
        // appears in the error raised when the view is missing or has another type.
        target.title_text_left = Utils.findRequiredViewAsType(source, R.id.title_text_left, "field 'title_text_left'", TextView.class);
        target.count_tv = Utils.findRequiredViewAsType(source, R.id.count_tv, "field 'count_tv'", TextView.class);
        target.commit_tv = Utils.findRequiredViewAsType(source, R.id.commit_tv, "field 'commit_tv'", TextView.class);
        target.activity_publish_dynamic_content = Utils.findRequiredViewAsType(source, R.id.activity_publish_dynamic_content, "field 'activity_publish_dynamic_content'", EditText.class);
        target.phone_et = Utils.findRequiredViewAsType(source, R.id.phone_et, "field 'phone_et'", EditText.class);
        target.activity_publish_dynamic_images = Utils.findRequiredViewAsType(source, R.id.activity_publish_dynamic_images, "field 'activity_publish_dynamic_images'", RecyclerView.class);

        // The strings come from the resources of the source view's context, using the same ids
        // that the field annotations name.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.str_take_photo = res.getString(R.string.pub_pic);
        target.str_select_album = res.getString(R.string.pub_video);
    }

    @Override
    public void unbind() {
        FeedBackActivity target = this.target;
        // target is nulled after the first call, so it also marks the binding as already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only the view fields are cleared; the two string fields keep their values.
        target.title_text_left = null;
        target.count_tv = null;
        target.commit_tv = null;
        target.activity_publish_dynamic_content = null;
        target.phone_et = null;
        target.activity_publish_dynamic_images = null;
    }
}
