/*
 * Fills CollectActivity's view fields by looking up each id under a root view and casting the
 * result to the field's type, then loads its three strings from resources. unbind later clears the
 * view fields.
 */
package com.veltato.motor.controller.mine;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltato.motor.R;
import com.veltato.motor.widget.MotorTitleView;

public class CollectActivity_ViewBinding implements Unbinder {
  private CollectActivity target;

  /**
   * Uses the window's decor view as the root, so each id may sit anywhere in the activity's
   * content.
   */
  public CollectActivity_ViewBinding(CollectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CollectActivity_ViewBinding(CollectActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is missing or has a different type; the description
    // string names the field in that error.
    target.dyImageView = Utils.findRequiredViewAsType(source, R.id.dy_imageView, "field 'dyImageView'", ImageView.class);
    target.dyTv = Utils.findRequiredViewAsType(source, R.id.dy_tv, "field 'dyTv'", TextView.class);
    target.articleImageView = Utils.findRequiredViewAsType(source, R.id.article_imageView, "field 'articleImageView'", ImageView.class);
    target.articleTv = Utils.findRequiredViewAsType(source, R.id.article_tv, "field 'articleTv'", TextView.class);
    target.askImageView = Utils.findRequiredViewAsType(source, R.id.ask_imageView, "field 'askImageView'", ImageView.class);
    target.askTv = Utils.findRequiredViewAsType(source, R.id.ask_tv, "field 'askTv'", TextView.class);
    target.activity_user_center_page = Utils.findRequiredViewAsType(source, R.id.activity_user_center_page, "field 'activity_user_center_page'", ViewPager.class);
    target.title_view = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'title_view'", MotorTitleView.class);

    // Strings are read through the root view's context resources, so they follow that context's
    // configuration, such as its locale.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.strDynamic = res.getString(R.string.str_dynamic);
    target.strArticle = res.getString(R.string.str_article);
    target.strAsk = res.getString(R.string.str_ask);
  }

  @Override
  public void unbind() {
    // Clears target first, so a second unbind throws instead of running twice. Only views are
    // nulled; the three string fields keep their values.
    CollectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dyImageView = null;
    target.dyTv = null;
    target.articleImageView = null;
    target.articleTv = null;
    target.askImageView = null;
    target.askTv = null;
    target.activity_user_center_page = null;
    target.title_view = null;
  }
}
