/*
 * Connects seven tappable areas of MyFragmentNew's layout to its single onClick method, and
 * disconnects them again. The constructor finds each view by id, keeps it in its own field and
 * gives it a debouncing listener that passes the tapped view to target.onClick, so the fragment
 * tells the areas apart by the view it receives. No field of the fragment is written. unbind may
 * run only once: it clears the held fragment, then takes each stored listener off its view.
 */
package com.veltato.motor.controller.fragment;

import android.view.View;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.veltato.motor.R;

public class MyFragmentNew_ViewBinding implements Unbinder {
  /**
   * Held only to detect a second unbind; unbind sets it to null as its first step.
   */
  private MyFragmentNew target;

  /**
   * Each of these fields keeps a view that got a listener, so unbind can remove that listener; the
   * fragment never sees these references.
   */
  private View viewactivity_user_center_title_container;

  private View viewll_dynamic;

  private View viewll_article;

  private View viewll_fans;

  private View viewll_follow;

  private View viewll_integral;

  private View viewll_member_explain;

  @UiThread
  public MyFragmentNew_ViewBinding(final MyFragmentNew target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.activity_user_center_title_container, "method 'onClick'");
    viewactivity_user_center_title_container = view;
    // DebouncingOnClickListener ignores taps that arrive before the main thread has run the
    // re-enable it posts after a handled tap, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_dynamic, "method 'onClick'");
    viewll_dynamic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_article, "method 'onClick'");
    viewll_article = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_fans, "method 'onClick'");
    viewll_fans = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_follow, "method 'onClick'");
    viewll_follow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_integral, "method 'onClick'");
    viewll_integral = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_member_explain, "method 'onClick'");
    viewll_member_explain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFragmentNew target = this.target;
    // A second unbind fails here instead of reaching the view fields below, which are already null
    // by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;


    // Removing the listener also drops the anonymous listener's reference to the fragment.
    viewactivity_user_center_title_container.setOnClickListener(null);
    viewactivity_user_center_title_container = null;
    viewll_dynamic.setOnClickListener(null);
    viewll_dynamic = null;
    viewll_article.setOnClickListener(null);
    viewll_article = null;
    viewll_fans.setOnClickListener(null);
    viewll_fans = null;
    viewll_follow.setOnClickListener(null);
    viewll_follow = null;
    viewll_integral.setOnClickListener(null);
    viewll_integral = null;
    viewll_member_explain.setOnClickListener(null);
    viewll_member_explain = null;
  }
}
