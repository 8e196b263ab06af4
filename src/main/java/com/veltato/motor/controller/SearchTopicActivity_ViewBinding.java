/*
 * Connects SearchTopicActivity's own view fields to its layout, on top of the bindings its base
 * class makes in super. The search button is also wired to the activity's onClick through
 * DebouncingOnClickListener, which filters out rapid repeated clicks. unbind clears these fields,
 * removes that click listener, then lets the base class unbind its own views.
 */
package com.veltato.motor.controller;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hyphenate.easeui.widget.ErrorPage;
import com.veltato.motor.R;
import com.veltato.motor.widget.ClearEditText;

public class SearchTopicActivity_ViewBinding extends MotorBaseListActivity_ViewBinding {
  private SearchTopicActivity target;

  private View view7f090173;

  public SearchTopicActivity_ViewBinding(SearchTopicActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SearchTopicActivity_ViewBinding(final SearchTopicActivity target, View source) {
    // The base class binds the inherited views before the fields of this class are set.
    super(target, source);

    this.target = target;

    target.activity_search_all_key_word = Utils.findRequiredViewAsType(source, R.id.activity_search_all_key_word, "field 'activity_search_all_key_word'", ClearEditText.class);
    View view = Utils.findRequiredView(source, R.id.activity_search_all_search, "field 'activity_search_all_search' and method 'onClick'");
    target.activity_search_all_search = Utils.castView(view, R.id.activity_search_all_search, "field 'activity_search_all_search'", TextView.class);
    // The button is kept so unbind can detach its click listener.
    view7f090173 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });

    target.layout_public_error = Utils.findRequiredViewAsType(source, com.hyphenate.easeui.R.id.layout_public_error, "field 'layout_public_error'", ErrorPage.class);
    target.recommendTv = Utils.findRequiredViewAsType(source, R.id.recommendTv, "field 'recommendTv'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchTopicActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.activity_search_all_key_word = null;
    target.activity_search_all_search = null;
    target.layout_public_error = null;
    target.recommendTv = null;

    view7f090173.setOnClickListener(null);
    view7f090173 = null;

    // The base bindings are cleared last, after this class's own.
    super.unbind();
  }
}
