/*
 * Connects SearchDestinationActivity's view fields to its layout. The constructor looks up each
 * required view by id in the given root, checks its type and assigns it to the activity's field,
 * and unbind sets those fields back to null. The one-argument form uses the window's decor view as
 * root, so it needs the content view to be set first.
 */
package com.veltato.motor.controller;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hyphenate.easeui.widget.ErrorPage;
import com.veltato.motor.R;

public class SearchDestinationActivity_ViewBinding implements Unbinder {
  private SearchDestinationActivity target;

  public SearchDestinationActivity_ViewBinding(SearchDestinationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SearchDestinationActivity_ViewBinding(SearchDestinationActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type, and the
    // text names the field in that error.
    target.activity_navigation_destination_keyword = Utils.findRequiredViewAsType(source, R.id.activity_navigation_destination_keyword, "field 'activity_navigation_destination_keyword'", EditText.class);
    target.activity_navigation_destination_search = Utils.findRequiredViewAsType(source, R.id.activity_navigation_destination_search, "field 'activity_navigation_destination_search'", TextView.class);
    target.activity_navigation_destination_city = Utils.findRequiredViewAsType(source, R.id.activity_navigation_destination_city, "field 'activity_navigation_destination_city'", TextView.class);
    target.layout_single_recyclerview = Utils.findRequiredViewAsType(source, R.id.single_recyclerview, "field 'layout_single_recyclerview'", RecyclerView.class);
    target.clean_tv = Utils.findRequiredViewAsType(source, R.id.clean_tv, "field 'clean_tv'", TextView.class);
    target.layout_public_error = Utils.findRequiredViewAsType(source, com.hyphenate.easeui.R.id.layout_public_error, "field 'layout_public_error'", ErrorPage.class);
  }

  @Override
  public void unbind() {
    SearchDestinationActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.activity_navigation_destination_keyword = null;
    target.activity_navigation_destination_search = null;
    target.activity_navigation_destination_city = null;
    target.layout_single_recyclerview = null;
    target.clean_tv = null;
    target.layout_public_error = null;
  }
}
