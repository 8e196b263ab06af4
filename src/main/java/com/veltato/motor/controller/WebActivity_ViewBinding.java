/*
 * Looks up the four views that WebActivity uses, either under the window's decor view or under a
 * given root, and stores them in the activity's fields. unbind later clears those fields. Each
 * lookup throws if the ID is missing or the view has another class, so layout changes must keep
 * these IDs and types.
 */
package com.veltato.motor.controller;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltato.motor.R;
import com.veltato.motor.widget.AdvancedWebView;
import com.veltato.motor.widget.MotorTitleView;

public class WebActivity_ViewBinding implements Unbinder {
    private WebActivity target;

    public WebActivity_ViewBinding(WebActivity target) {
        // The one-argument form searches the whole window, so the activity's content view must be
        // set before this runs.
        this(target, target.getWindow().getDecorView());
    }

    public WebActivity_ViewBinding(WebActivity target, View source) {
        this.target = target;

        target.activity_web_title = Utils.findRequiredViewAsType(source, R.id.activity_web_title, "field 'activity_web_title'", MotorTitleView.class);
        target.activity_web_view = Utils.findRequiredViewAsType(source, R.id.activity_web_view, "field 'activity_web_view'", AdvancedWebView.class);
        target.activity_web_progress = Utils.findRequiredViewAsType(source, R.id.activity_web_progress, "field 'activity_web_progress'", ProgressBar.class);
        target.parent_layout = Utils.findRequiredViewAsType(source, R.id.parent_layout, "field 'parent_layout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        WebActivity target = this.target;
        // A second unbind finds target null and throws, so each binding can be cleared only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.activity_web_title = null;
        target.activity_web_view = null;
        target.activity_web_progress = null;
        target.parent_layout = null;
    }
}
