/*
 * Binds the five view fields of SearchBaseFragment from an inflated layout, then clears them on
 * unbind. The constructor looks up each id under source and casts the view to the field's type;
 * ButterKnife's findRequiredViewAsType throws when a view is missing or of another type, so the
 * layout must contain all five ids.
 */
package com.veltato.motor.controller.fragment.search;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hyphenate.easeui.widget.ErrorPage;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.veltato.motor.R;

public class SearchBaseFragment_ViewBinding implements Unbinder {
    private SearchBaseFragment target;

    public SearchBaseFragment_ViewBinding(SearchBaseFragment target, View source) {
        this.target = target;

        target.xRecyclerView = Utils.findRequiredViewAsType(source, R.id.fragment_circle_common_recyview, "field 'xRecyclerView'", XRecyclerView.class);
        target.fragment_error = Utils.findRequiredViewAsType(source, com.hyphenate.easeui.R.id.layout_public_error, "field 'fragment_error'", ErrorPage.class);
        target.nestScrollView = Utils.findRequiredViewAsType(source, R.id.nestScrollView, "field 'nestScrollView'", NestedScrollView.class);
        target.container_tag_scrollview = Utils.findRequiredViewAsType(source, R.id.container_tag_scrollview, "field 'container_tag_scrollview'", HorizontalScrollView.class);
        target.container_tag_layout = Utils.findRequiredViewAsType(source, R.id.container_tag_layout, "field 'container_tag_layout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        SearchBaseFragment target = this.target;
        // Dropping target first makes a second unbind throw instead of clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.xRecyclerView = null;
        target.fragment_error = null;
        target.nestScrollView = null;
        target.container_tag_scrollview = null;
        target.container_tag_layout = null;
    }
}
