/*
 * Binds the question screen's views and four strings into fields of a PublishAskActivity, and
 * clears the view fields on unbind. The base binding runs first. Each view is then looked up by id
 * under the given root and written straight into the activity's non-private field. The strings are
 * read from resources once. A second unbind throws.
 */
package com.veltato.motor.controller.publish;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.veltato.motor.R;

public class PublishAskActivity_ViewBinding extends PublishBaseActivity_ViewBinding {
    private PublishAskActivity target;

    public PublishAskActivity_ViewBinding(PublishAskActivity target) {
        // Uses the window's decor view as the root, so ids are searched across the whole window.
        this(target, target.getWindow().getDecorView());
    }

    public PublishAskActivity_ViewBinding(PublishAskActivity target, View source) {
        super(target, source);
        this.target = target;

        // Each lookup fails with an exception naming the field if the id is absent or the view has
        // another type.
        target.title_text_left = Utils.findRequiredViewAsType(source, R.id.title_text_left, "field 'title_text_left'", TextView.class);
        target.title_text_right1 = Utils.findRequiredViewAsType(source, R.id.title_text_right1, "field 'title_text_right1'", TextView.class);
        target.activity_publish_ask_content = Utils.findRequiredViewAsType(source, R.id.activity_publish_ask_content, "field 'activity_publish_ask_content'", EditText.class);
        target.activity_publish_ask_images = Utils.findRequiredViewAsType(source, R.id.activity_publish_ask_images, "field 'activity_publish_ask_images'", RecyclerView.class);
        target.activity_publish_ask_layout = Utils.findRequiredViewAsType(source, R.id.activity_publish_ask_layout, "field 'activity_publish_ask_layout'", RelativeLayout.class);
        target.activity_publish_label_content = Utils.findRequiredViewAsType(source, R.id.activity_publish_label_content, "field 'activity_publish_label_content'", TextView.class);
        target.activity_publish_label_close = Utils.findRequiredViewAsType(source, R.id.activity_publish_label_close, "field 'activity_publish_label_close'", ImageView.class);

        Context context = source.getContext();
        Resources res = context.getResources();
        // The strings are copied at bind time from the source view's context.
        target.str_pub_pic = res.getString(R.string.pub_pic);
        target.str_pub_video = res.getString(R.string.pub_video);
        target.str_publish_ask = res.getString(R.string.str_publish_ask);
        target.str_publish_ask_back = res.getString(R.string.str_publish_ask_back);
    }

    @Override
    public void unbind() {
        PublishAskActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the member first makes a repeated unbind hit the exception above.
        this.target = null;

        target.title_text_left = null;
        target.title_text_right1 = null;
        target.activity_publish_ask_content = null;
        target.activity_publish_ask_images = null;
        target.activity_publish_ask_layout = null;
        target.activity_publish_label_content = null;
        target.activity_publish_label_close = null;

        // Only view fields are nulled here; the base class then releases its own fields.
        super.unbind();
    }
}
