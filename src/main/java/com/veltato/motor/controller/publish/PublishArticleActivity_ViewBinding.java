/*
 * Binds the article-publishing screen's views and three strings into fields of a
 * PublishArticleActivity, and clears the view fields again on unbind. The constructor first lets
 * the base binding fill its own fields. It then looks up each view by id under the given root and
 * writes it straight into the activity's field, so those fields cannot be private. The strings are
 * read once from resources at bind time. unbind works once; a second call throws.
 */
package com.veltato.motor.controller.publish;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.internal.Utils;

import com.veltato.motor.R;

public class PublishArticleActivity_ViewBinding extends PublishBaseActivity_ViewBinding {
    /**
     * Holds the bound activity so unbind can clear the same object's fields; it is set to null in
     * unbind, and that null is how a repeated unbind is detected.
     */
    private PublishArticleActivity target;

    public PublishArticleActivity_ViewBinding(PublishArticleActivity target) {
        // Uses the window's decor view as the search root, so every id is looked up across the
        // whole activity window.
        this(target, target.getWindow().getDecorView());
    }

    public PublishArticleActivity_ViewBinding(PublishArticleActivity target, View source) {
        // The base binding runs first, so its fields are set before this class's fields.
        super(target, source);
        this.target = target;

        // Each findRequiredViewAsType call fails with an exception if the id is absent or the view
        // is not of the given class; the quoted field name is the description used in that error.
        target.title_text_left = Utils.findRequiredViewAsType(source, R.id.title_text_left, "field 'title_text_left'", TextView.class);
        target.title_text_right1 = Utils.findRequiredViewAsType(source, R.id.title_text_right1, "field 'title_text_right1'", TextView.class);
        target.parentView = Utils.findRequiredViewAsType(source, R.id.activity_publish_article, "field 'parentView'", LinearLayout.class);
        target.scroll_view = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scroll_view'", ScrollView.class);
        target.label_tv = Utils.findRequiredViewAsType(source, R.id.label_tv, "field 'label_tv'", TextView.class);
        target.label_layout = Utils.findRequiredViewAsType(source, R.id.label_layout, "field 'label_layout'", RelativeLayout.class);
        target.cate_layout = Utils.findRequiredViewAsType(source, R.id.cate_layout, "field 'cate_layout'", LinearLayout.class);
        target.cate_listView = Utils.findRequiredViewAsType(source, R.id.cate_listView, "field 'cate_listView'", ListView.class);
        target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
        target.activity_publish_dynamic_topic_close = Utils.findRequiredViewAsType(source, R.id.activity_publish_dynamic_topic_close, "field 'activity_publish_dynamic_topic_close'", ImageView.class);
        target.activity_publish_dynamic_topic_content = Utils.findRequiredViewAsType(source, R.id.activity_publish_dynamic_topic_content, "field 'activity_publish_dynamic_topic_content'", TextView.class);
        target.activity_publish_dynamic_topic = Utils.findRequiredViewAsType(source, R.id.activity_publish_dynamic_topic, "field 'activity_publish_dynamic_topic'", RelativeLayout.class);
        target.activity_publish_dynamic_location = Utils.findRequiredViewAsType(source, R.id.activity_publish_dynamic_location, "field 'activity_publish_dynamic_location'", RelativeLayout.class);
        target.activity_publish_dynamic_location_close = Utils.findRequiredViewAsType(source, R.id.activity_publish_dynamic_location_close, "field 'activity_publish_dynamic_location_close'", ImageView.class);
        // split_line is bound as a plain View, so no type cast is checked for it.
        target.split_line = Utils.findRequiredView(source, R.id.split_line, "field 'split_line'");
        target.activity_publish_dynamic_location_content = Utils.findRequiredViewAsType(source, R.id.activity_publish_dynamic_location_content, "field 'activity_publish_dynamic_location_content'", TextView.class);
        target.title_et = Utils.findRequiredViewAsType(source, R.id.title_et, "field 'title_et'", EditText.class);

        // The strings come from the source view's context and are stored as plain values, so they
        // keep whatever resources were active when binding ran.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.str_article_back_hint = res.getString(R.string.str_article_back_hint);
        target.str_article_back_think = res.getString(R.string.str_article_back_think);
        target.str_exit = res.getString(R.string.str_exit);
    }

    @Override
    public void unbind() {
        // A local copy is taken so the fields can still be cleared after the member is reset.
        PublishArticleActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Resetting the member before clearing the fields means a second unbind hits the exception
        // above.
        this.target = null;

        // Only view fields are nulled; the string fields keep their values.
        target.title_text_left = null;
        target.title_text_right1 = null;
        target.parentView = null;
        target.scroll_view = null;
        target.label_tv = null;
        target.label_layout = null;
        target.cate_layout = null;
        target.cate_listView = null;
        target.drawerLayout = null;
        target.activity_publish_dynamic_topic_close = null;
        target.activity_publish_dynamic_topic_content = null;
        target.activity_publish_dynamic_topic = null;
        target.activity_publish_dynamic_location = null;
        target.activity_publish_dynamic_location_close = null;
        target.split_line = null;
        target.activity_publish_dynamic_location_content = null;
        target.title_et = null;

        // The base class's fields are released after this class's own.
        super.unbind();
    }
}
