/*
 * Binds ExchangeDetailActivity's six view fields by finding each id under a root view, by default
 * the window's decor view, and casting to the field's type; findRequiredViewAsType fails when a
 * view is missing or of another type. unbind nulls the same fields and works only once, since a
 * second call finds target already null and throws IllegalStateException.
 */
package com.veltato.motor.controller.mine;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltato.motor.R;
import com.veltato.motor.widget.AdvancedWebView;
import com.veltato.motor.widget.MotorTitleView;

public class ExchangeDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null means the bindings are already cleared.
   */
  private ExchangeDetailActivity target;

  public ExchangeDetailActivity_ViewBinding(ExchangeDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ExchangeDetailActivity_ViewBinding(ExchangeDetailActivity target, View source) {
    this.target = target;

    target.user_tv = Utils.findRequiredViewAsType(source, R.id.user_tv, "field 'user_tv'", TextView.class);
    target.score_tv = Utils.findRequiredViewAsType(source, R.id.score_tv, "field 'score_tv'", TextView.class);
    target.exchange_tv = Utils.findRequiredViewAsType(source, R.id.exchange_tv, "field 'exchange_tv'", TextView.class);
    target.exchange_layout = Utils.findRequiredViewAsType(source, R.id.exchange_layout, "field 'exchange_layout'", LinearLayout.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", AdvancedWebView.class);
    target.activity_medal_title = Utils.findRequiredViewAsType(source, R.id.activity_medal_title, "field 'activity_medal_title'", MotorTitleView.class);
  }

  @Override
  public void unbind() {
    ExchangeDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.user_tv = null;
    target.score_tv = null;
    target.exchange_tv = null;
    target.exchange_layout = null;
    target.webView = null;
    target.activity_medal_title = null;
  }
}
