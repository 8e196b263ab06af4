/*
 * Binds the views of AddLocationActivity to its fields and clears them again, in the form
 * ButterKnife's Unbinder expects. The constructor looks up each field's view by id under a source
 * view, by default the window's decor view, and unbind sets every one back to null once.
 */
package com.veltato.motor.controller.publish;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hyphenate.easeui.widget.ErrorPage;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.veltato.motor.R;
import com.veltato.motor.widget.ClearEditText;
import com.veltato.motor.widget.MotorTitleView;

/**
 * Holds the activity only between binding and unbind.
 */
public class AddLocationActivity_ViewBinding implements Unbinder {
    private AddLocationActivity target;

    /**
     * Uses the whole window as the search root, so the activity's layout must already be set.
     */
    public AddLocationActivity_ViewBinding(AddLocationActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup throws if the id is missing or the view has another type; the string names the
     * field for that error.
     */
    public AddLocationActivity_ViewBinding(AddLocationActivity target, View source) {
        this.target = target;

        target.select_destination = Utils.findRequiredViewAsType(source, R.id.select_destination, "field 'select_destination'", XRecyclerView.class);
        target.search_layout = Utils.findRequiredViewAsType(source, R.id.search_layout, "field 'search_layout'", LinearLayout.class);
        target.search_location_layout = Utils.findRequiredViewAsType(source, R.id.search_location_layout, "field 'search_location_layout'", LinearLayout.class);
        target.result_layout = Utils.findRequiredViewAsType(source, R.id.result_layout, "field 'result_layout'", FrameLayout.class);

        target.layout_public_title = Utils.findRequiredViewAsType(source, R.id.layout_public_title, "field 'layout_public_title'", MotorTitleView.class);
        target.activity_search_all_key_word = Utils.findRequiredViewAsType(source, R.id.activity_search_all_key_word, "field 'activity_search_all_key_word'", ClearEditText.class);
        target.activity_search_all_search = Utils.findRequiredViewAsType(source, R.id.activity_search_all_search, "field 'activity_search_all_search'", TextView.class);
        target.fragment_circle_common_recyview = Utils.findRequiredViewAsType(source, R.id.fragment_circle_common_recyview, "field 'fragment_circle_common_recyview'", XRecyclerView.class);
        // The error page id comes from the easeui library's R class, not the app's.
        target.layout_public_error = Utils.findRequiredViewAsType(source, com.hyphenate.easeui.R.id.layout_public_error, "field 'layout_public_error'",
                ErrorPage.class);
    }

    @Override
    public void unbind() {
        AddLocationActivity target = this.target;
        // A second unbind is refused with IllegalStateException; target is nulled first so that
        // check works.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        target.select_destination = null;
        target.search_layout = null;
        target.search_location_layout = null;
        target.result_layout = null;

        target.layout_public_title = null;
        target.activity_search_all_key_word = null;
        target.activity_search_all_search = null;
        target.fragment_circle_common_recyview = null;

        target.layout_public_error = null;


    }
}
