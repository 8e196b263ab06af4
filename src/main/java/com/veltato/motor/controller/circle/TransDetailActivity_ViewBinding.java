/*
 * Wires a TransDetailActivity to its layout. The constructor looks up each required view by id,
 * casts it to the declared type and stores it in the activity's fields. It attaches click
 * listeners to eleven of those views and copies nine string resources into the activity. Every
 * click listener forwards to the activity's single onClick method, and each view that has a
 * listener is also kept in a private field here. unbind must be called once: it clears the
 * activity's view fields, detaches those listeners and drops its own reference to the activity,
 * and a second call throws.
 */
package com.veltato.motor.controller.circle;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltato.motor.R;
import com.veltato.motor.widget.image.CircleImageView;

public class TransDetailActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound. It stays set from construction until unbind, and unbind uses its
     * null value to detect that the bindings were already cleared.
     */
    private TransDetailActivity target;

    /**
     * Each of these eleven fields holds a view that received a click listener in the constructor,
     * so unbind can detach that listener later. They are assigned only in the constructor and
     * reset to null in unbind.
     */
    private View view7f0e0049;
    private View view7f0e013f;
    private View view7f0e00ef;
    private View view7f0e0078;
    private View view7f0e00f0;
    private View view7f0e005f;
    private View view7f0e0057;
    private View view7f0e005b;
    private View view7f0e0052;
    private View view7f0e0061;
    private View view7f0e0042;

    /**
     * Uses the window's decor view as the search root, so every lookup covers the whole window.
     * The content view must already be set, otherwise the first required lookup fails and the
     * constructor throws.
     */
    public TransDetailActivity_ViewBinding(TransDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Looks up views under source in a fixed sequence. A missing id or a wrong view type makes the
     * library throw IllegalStateException with the quoted description, and any fields assigned
     * before that point stay set on the activity. target is final because the anonymous click
     * listeners capture it.
     */
    public TransDetailActivity_ViewBinding(final TransDetailActivity target, View source) {
        this.target = target;

        // Reused for each view that gets both a field and a click listener, so the untyped view
        // can be kept for unbind after it has been cast.
        View view;
        // findRequiredViewAsType does the lookup and the cast in one call. It is used wherever the
        // view only needs a field and no listener.
        target.activity_web_view = Utils.findRequiredViewAsType(source, R.id.activity_web_view, "field 'activity_web_view'", WebView.class);
        target.activity_web_progress = Utils.findRequiredViewAsType(source, R.id.activity_web_progress, "field 'activity_web_progress'", ProgressBar.class);
        target.top_layout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'top_layout'", RelativeLayout.class);
        target.label_tv = Utils.findRequiredViewAsType(source, R.id.label_tv, "field 'label_tv'", TextView.class);
        target.showLayout = Utils.findRequiredViewAsType(source, R.id.showLayout, "field 'showLayout'", LinearLayout.class);
        // The description names both the field and the onClick method, so a failed lookup reports
        // which binding needed the view.
        view = Utils.findRequiredView(source, R.id.head_follow_tv, "field 'head_follow_tv' and method 'onClick'");
        // castView checks the found view against the field's type, here TextView, before storing
        // it. The uncast view from the previous line is what gets kept for unbind.
        target.head_follow_tv = Utils.castView(view, R.id.head_follow_tv, "field 'head_follow_tv'", TextView.class);
        // Keeps this view for unbind, which detaches the listener through this field rather than
        // through the activity's field, because unbind nulls the activity fields first.
        view7f0e00ef = view;
        // DebouncingOnClickListener drops a click that arrives while an earlier debounced click is
        // still waiting to be re-enabled on the main thread, which filters out rapid repeated
        // taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All eleven listeners call the same onClick, so the activity must tell the views
                // apart by v, for example by its id.
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.more_image_view, "field 'more_image_view' and method 'onClick'");
        target.more_image_view = Utils.castView(view, R.id.more_image_view, "field 'more_image_view'", ImageView.class);
        view7f0e013f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.header_photo_layout, "field 'header_photo_layout' and method 'onClick'");
        target.header_photo_layout = Utils.castView(view, R.id.header_photo_layout, "field 'header_photo_layout'", FrameLayout.class);
        view7f0e00f0 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Plain field binding with no listener. If user_head_imageView is missing or is not a
        // CircleImageView, the constructor stops here.
        target.user_head_imageView = Utils.findRequiredViewAsType(source, R.id.user_head_imageView, "field 'user_head_imageView'", CircleImageView.class);
        target.head_vip_ImageView = Utils.findRequiredViewAsType(source, R.id.head_vip_ImageView, "field 'head_vip_ImageView'", ImageView.class);
        target.back_tv = Utils.findRequiredViewAsType(source, R.id.back_tv, "field 'back_tv'", TextView.class);
        target.dynamic_detail_collect_tv = Utils.findRequiredViewAsType(source, R.id.dynamic_detail_collect_tv, "field 'dynamic_detail_collect_tv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.activity_dynamic_detail_comment_input2, "field 'activity_dynamic_detail_comment_input2' and method 'onClick'");
        target.activity_dynamic_detail_comment_input2 = Utils.castView(view, R.id.activity_dynamic_detail_comment_input2, "field 'activity_dynamic_detail_comment_input2'", TextView.class);
        view7f0e0049 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.title_text_center = Utils.findRequiredViewAsType(source, R.id.title_text_center, "field 'title_text_center'", TextView.class);
        target.head_user_name_tv = Utils.findRequiredViewAsType(source, R.id.head_user_name_tv, "field 'head_user_name_tv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.like_bottom_layout, "field 'like_bottom_layout' and method 'onClick'");
        target.like_bottom_layout = Utils.castView(view, R.id.like_bottom_layout, "field 'like_bottom_layout'", LinearLayout.class);
        view7f0e0078 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.activity_dynamic_detail_comment_count, "field 'activity_dynamic_detail_comment_count' and method 'onClick'");
        target.activity_dynamic_detail_comment_count = Utils.castView(view, R.id.activity_dynamic_detail_comment_count, "field 'activity_dynamic_detail_comment_count'", TextView.class);
        view7f0e0057 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.dynamic_detail_like_iv = Utils.findRequiredViewAsType(source, R.id.dynamic_detail_like_iv, "field 'dynamic_detail_like_iv'", ImageView.class);
        target.comment_layout = Utils.findRequiredViewAsType(source, R.id.comment_layout, "field 'comment_layout'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.activity_dynamic_detail_photo_container, "field 'activity_dynamic_detail_photo_container' and method 'onClick'");
        target.activity_dynamic_detail_photo_container = Utils.castView(view, R.id.activity_dynamic_detail_photo_container, "field 'activity_dynamic_detail_photo_container'", FrameLayout.class);
        view7f0e005f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.activity_dynamic_detail_photo = Utils.findRequiredViewAsType(source, R.id.activity_dynamic_detail_photo, "field 'activity_dynamic_detail_photo'", CircleImageView.class);
        view = Utils.findRequiredView(source, R.id.activity_dynamic_detail_name, "field 'activity_dynamic_detail_name' and method 'onClick'");
        target.activity_dynamic_detail_name = Utils.castView(view, R.id.activity_dynamic_detail_name, "field 'activity_dynamic_detail_name'", TextView.class);
        view7f0e005b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.activity_dynamic_detail_follow, "field 'activity_dynamic_detail_follow' and method 'onClick'");
        target.activity_dynamic_detail_follow = Utils.castView(view, R.id.activity_dynamic_detail_follow, "field 'activity_dynamic_detail_follow'", TextView.class);
        view7f0e0052 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.vip_ImageView = Utils.findRequiredViewAsType(source, R.id.vip_ImageView, "field 'vip_ImageView'", ImageView.class);
        target.activity_dynamic_detail_time = Utils.findRequiredViewAsType(source, R.id.activity_dynamic_detail_time, "field 'activity_dynamic_detail_time'", TextView.class);
        target.activity_dynamic_detail_address = Utils.findRequiredViewAsType(source, R.id.activity_dynamic_detail_address, "field 'activity_dynamic_detail_address'", TextView.class);
        // This id comes from another package's R class rather than the app's own. The toolbar in
        // the layout must therefore carry that package's toolbar id, or the lookup throws.
        target.toolbar = Utils.findRequiredViewAsType(source, com.luck.picture.lib.R.id.toolbar, "field 'toolbar'", Toolbar.class);
        view = Utils.findRequiredView(source, R.id.activity_dynamic_detail_like_count, "field 'activity_dynamic_detail_like_count' and method 'onClick'");
        target.activity_dynamic_detail_like_count = Utils.castView(view, R.id.activity_dynamic_detail_like_count, "field 'activity_dynamic_detail_like_count'", TextView.class);
        view7f0e0061 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.activity_dynamic_detail_comment_iv = Utils.findRequiredViewAsType(source, R.id.activity_dynamic_detail_comment_iv, "field 'activity_dynamic_detail_comment_iv'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.collect_layout, "field 'collect_layout' and method 'onClick'");
        target.collect_layout = Utils.castView(view, R.id.collect_layout, "field 'collect_layout'", LinearLayout.class);
        view7f0e0042 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.dynamic_detail_collect_iv = Utils.findRequiredViewAsType(source, R.id.dynamic_detail_collect_iv, "field 'dynamic_detail_collect_iv'", ImageView.class);
        target.view_countTv = Utils.findRequiredViewAsType(source, R.id.view_countTv, "field 'view_countTv'", TextView.class);
        target.topic_tv = Utils.findRequiredViewAsType(source, R.id.topic_tv, "field 'topic_tv'", TextView.class);
        target.all_comment_tv = Utils.findRequiredViewAsType(source, R.id.all_comment_tv, "field 'all_comment_tv'", TextView.class);
        target.container_layout = Utils.findRequiredViewAsType(source, R.id.container_layout, "field 'container_layout'", LinearLayout.class);
        target.scroll_view = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scroll_view'", ScrollView.class);
        // Strings are read through the source view's context, so they reflect that context's
        // resources, such as its locale, at bind time. They are not refreshed if the configuration
        // changes while bound.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.str_dynamic_report = res.getString(R.string.str_dynamic_report);
        target.str_like_count = res.getString(R.string.str_like_count);
        target.str_comment_count = res.getString(R.string.str_comment_count);
        // From here through str_cancel the field name differs from the resource name. For example,
        // str_delete is filled from R.string.delete.
        target.str_delete = res.getString(R.string.delete);
        target.str_report = res.getString(R.string.report);
        target.str_poster = res.getString(R.string.poster);
        target.str_cancel = res.getString(R.string.cancel);
        target.str_dynamic_delete = res.getString(R.string.str_dynamic_delete);
        target.str_dynamic_article = res.getString(R.string.str_dynamic_article);
    }

    /**
     * Must be called exactly once; a second call throws IllegalStateException because target is
     * already null. The string fields copied in the constructor are left as they are.
     */
    @Override
    public void unbind() {
        TransDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first means any later call hits the check above. The listeners still
        // hold their captured copy of the activity until they are removed below.
        this.target = null;

        // Nulls every view field the constructor assigned, so the activity no longer references
        // the old view hierarchy. The eleven listener views are handled separately below.
        target.activity_web_view = null;
        target.activity_web_progress = null;
        target.top_layout = null;
        target.label_tv = null;
        target.showLayout = null;
        target.head_follow_tv = null;
        target.more_image_view = null;
        target.header_photo_layout = null;
        target.user_head_imageView = null;
        target.head_vip_ImageView = null;
        target.back_tv = null;
        target.dynamic_detail_collect_tv = null;
        target.activity_dynamic_detail_comment_input2 = null;
        target.title_text_center = null;
        target.head_user_name_tv = null;
        target.like_bottom_layout = null;
        target.activity_dynamic_detail_comment_count = null;
        target.dynamic_detail_like_iv = null;
        target.comment_layout = null;
        target.activity_dynamic_detail_photo_container = null;
        target.activity_dynamic_detail_photo = null;
        target.activity_dynamic_detail_name = null;
        target.activity_dynamic_detail_follow = null;
        target.vip_ImageView = null;
        target.activity_dynamic_detail_time = null;
        target.activity_dynamic_detail_address = null;
        target.toolbar = null;
        target.activity_dynamic_detail_like_count = null;
        target.activity_dynamic_detail_comment_iv = null;
        target.collect_layout = null;
        target.dynamic_detail_collect_iv = null;
        target.view_countTv = null;
        target.topic_tv = null;
        target.all_comment_tv = null;
        target.container_layout = null;
        target.scroll_view = null;

        // Removing the listeners matters because each anonymous listener captures the activity;
        // without this, a view kept alive elsewhere would keep the activity reachable. The order
        // here differs from the field declarations, but each of the eleven views is cleared once.
        view7f0e00ef.setOnClickListener(null);
        view7f0e00ef = null;
        view7f0e013f.setOnClickListener(null);
        view7f0e013f = null;
        view7f0e00f0.setOnClickListener(null);
        view7f0e00f0 = null;
        view7f0e0049.setOnClickListener(null);
        view7f0e0049 = null;
        view7f0e0078.setOnClickListener(null);
        view7f0e0078 = null;
        view7f0e0057.setOnClickListener(null);
        view7f0e0057 = null;
        view7f0e005f.setOnClickListener(null);
        view7f0e005f = null;
        view7f0e005b.setOnClickListener(null);
        view7f0e005b = null;
        view7f0e0052.setOnClickListener(null);
        view7f0e0052 = null;
        view7f0e0061.setOnClickListener(null);
        view7f0e0061 = null;
        view7f0e0042.setOnClickListener(null);
        // Last of the eleven. After this every field of this object is null, so the binder holds
        // no views and no activity.
        view7f0e0042 = null;
    }
}
