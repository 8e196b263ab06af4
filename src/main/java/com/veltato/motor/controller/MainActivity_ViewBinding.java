/*
 * Finds the five bottom-tab LinearLayouts of MainActivity and stores them in its fields, then
 * nulls them on unbind. The one-argument constructor searches the activity's decor view, so it has
 * to run after the content view is set. Utils.findRequiredViewAsType throws if an id is missing or
 * points at a view of another type.
 */
package com.veltato.motor.controller;

import android.view.View;
import android.widget.LinearLayout;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.veltato.motor.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // The decor view is the search root, so every id must be somewhere in the window's view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    target.index_bottom_home = Utils.findRequiredViewAsType(source, R.id.index_bottom_home, "field 'index_bottom_home'", LinearLayout.class);
    target.index_bottom_friend = Utils.findRequiredViewAsType(source, R.id.index_bottom_friend, "field 'index_bottom_friend'", LinearLayout.class);
    target.index_bottom_service = Utils.findRequiredViewAsType(source, R.id.index_bottom_service, "field 'index_bottom_service'", LinearLayout.class);
    target.index_bottom_ride = Utils.findRequiredViewAsType(source, R.id.index_bottom_ride, "field 'index_bottom_ride'", LinearLayout.class);
    target.index_bottom_me = Utils.findRequiredViewAsType(source, R.id.index_bottom_me, "field 'index_bottom_me'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind fails at once rather than clearing fields of an activity this binding has
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped first, so the binding no longer refers to the activity even while the
    // fields are being cleared.
    this.target = null;

    target.index_bottom_home = null;
    target.index_bottom_friend = null;
    target.index_bottom_service = null;
    target.index_bottom_ride = null;
    target.index_bottom_me = null;
  }
}
