/*
 * Binds InterestFragment's error page from the inflated view on top of the list views the base
 * binding sets, and nulls it again on unbind; the constructor is meant for the UI thread.
 */
package com.veltato.motor.controller.fragment.circle;

import androidx.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.veltato.motor.R;
import com.veltato.motor.controller.fragment.BaseListFragment_ViewBinding;
import com.hyphenate.easeui.widget.ErrorPage;

public class InterestFragment_ViewBinding extends BaseListFragment_ViewBinding {
  private InterestFragment target;

  @UiThread
  public InterestFragment_ViewBinding(InterestFragment target, View source) {
    super(target, source);

    this.target = target;

    target.fragment_error = Utils.findRequiredViewAsType(source, R.id.fragment_error, "field 'fragment_error'", ErrorPage.class);
  }

  @Override public void unbind() {
    InterestFragment target = this.target;
    // A second unbind fails here, because the target reference was already cleared by the first
    // one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fragment_error = null;

    super.unbind();
  }
}
