/*
 * Routes clicks on the back_iv, navi_iv and third views of ShowLocationActivity to its single
 * onClick method, which receives the clicked view so it can tell them apart. The views are found
 * by id under a root, the window's decor view by default, and each one gets a debouncing click
 * listener. The views are kept in fields so unbind can remove those listeners and drop the
 * references.
 */
package com.veltato.motor.controller.circle;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltato.motor.R;

public final class ShowLocationActivity_ViewBinding implements Unbinder {
  private ShowLocationActivity target;

  private View backIvView;

  private View naviIvView;

  private View thirdView;

  public ShowLocationActivity_ViewBinding(ShowLocationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final because the anonymous listeners capture it.
   */
  public ShowLocationActivity_ViewBinding(final ShowLocationActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back_iv, "method 'onClick'");
    backIvView = view;
    // DebouncingOnClickListener drops a click that arrives right after another one, so a double
    // tap does not call onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.navi_iv, "method 'onClick'");
    naviIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.third, "method 'onClick'");
    thirdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * A second call throws because target is already null; listeners are removed before each
   * reference is dropped.
   */
  @Override
  public void unbind() {
    ShowLocationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    backIvView.setOnClickListener(null);
    backIvView = null;
    naviIvView.setOnClickListener(null);
    naviIvView = null;
    thirdView.setOnClickListener(null);
    thirdView = null;
  }
}
