/*
 * Binds SearchLocationActivity's four view fields. Each one is looked up by id in a source view,
 * which defaults to the window's decor view, and unbind() clears them again.
 * findRequiredViewAsType throws when a view is missing or has the wrong type, so the layout must
 * contain all four ids.
 */
package com.veltato.motor.controller.publish;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hyphenate.easeui.widget.ErrorPage;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.veltato.motor.R;
import com.veltato.motor.widget.ClearEditText;

public class SearchLocationActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  private SearchLocationActivity target;

  public SearchLocationActivity_ViewBinding(SearchLocationActivity target) {
    // Uses the activity's whole window as the place to look up views.
    this(target, target.getWindow().getDecorView());
  }

  public SearchLocationActivity_ViewBinding(SearchLocationActivity target, View source) {
    this.target = target;

    target.activity_search_all_key_word = Utils.findRequiredViewAsType(source, R.id.activity_search_all_key_word, "field 'activity_search_all_key_word'", ClearEditText.class);
    target.activity_search_all_search = Utils.findRequiredViewAsType(source, R.id.activity_search_all_search, "field 'activity_search_all_search'", TextView.class);
    target.fragment_circle_common_recyview = Utils.findRequiredViewAsType(source, R.id.fragment_circle_common_recyview, "field 'fragment_circle_common_recyview'", XRecyclerView.class);
    target.layout_public_error = Utils.findRequiredViewAsType(source, R.id.layout_public_error, "field 'layout_public_error'", ErrorPage.class);
  }

  @Override
  public void unbind() {
    SearchLocationActivity target = this.target;
    // A second call throws, because the first call has already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the activity's view fields so the activity no longer refers to the destroyed views.
    target.activity_search_all_key_word = null;
    target.activity_search_all_search = null;
    target.fragment_circle_common_recyview = null;
    target.layout_public_error = null;
  }
}
