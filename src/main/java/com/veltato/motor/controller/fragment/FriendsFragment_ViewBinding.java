/*
 * Binds the FriendsFragment layout's views and its two tab title strings to the fragment's fields,
 * and clears the view fields on unbind. The constructor finds each view by id in the source view
 * with a type check, then reads the strings from the source view's context. unbind works once; a
 * second call throws because target is already null.
 */
package com.veltato.motor.controller.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltato.motor.R;

public class FriendsFragment_ViewBinding implements Unbinder {
  /**
   * Kept until unbind; null means the bindings have been cleared.
   */
  private FriendsFragment target;

  public FriendsFragment_ViewBinding(FriendsFragment target, View source) {
    this.target = target;

    // A missing id or a view of another class makes this lookup fail with an exception naming the
    // field, so a changed layout breaks here at bind time.
    target.friendImageView = Utils.findRequiredViewAsType(source, R.id.friendImageView, "field 'friendImageView'", ImageView.class);
    target.friendTv = Utils.findRequiredViewAsType(source, R.id.friendTv, "field 'friendTv'", TextView.class);
    target.teamImageView = Utils.findRequiredViewAsType(source, R.id.teamImageView, "field 'teamImageView'", ImageView.class);
    target.teamTv = Utils.findRequiredViewAsType(source, R.id.teamTv, "field 'teamTv'", TextView.class);
    target.friendLayout = Utils.findRequiredViewAsType(source, R.id.friendLayout, "field 'friendLayout'", RelativeLayout.class);
    target.teamLayout = Utils.findRequiredViewAsType(source, R.id.teamLayout, "field 'teamLayout'", RelativeLayout.class);
    target.friend_red_point_image = Utils.findRequiredViewAsType(source, R.id.friend_red_point_image, "field 'friend_red_point_image'", ImageView.class);
    target.team_red_point_image = Utils.findRequiredViewAsType(source, R.id.team_red_point_image, "field 'team_red_point_image'", ImageView.class);
    target.add_iv = Utils.findRequiredViewAsType(source, R.id.add_iv, "field 'add_iv'", ImageView.class);
    target.fragment_circle_page = Utils.findRequiredViewAsType(source, R.id.fragment_circle_page, "field 'fragment_circle_page'", ViewPager.class);

    // The tab titles are read through the source view's context, so they match that context's
    // configuration.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.str_module_friends = res.getString(R.string.str_module_friends);
    target.str_module_team = res.getString(R.string.str_module_team);
  }

  @Override
  public void unbind() {
    FriendsFragment target = this.target;
    // Calling unbind a second time finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only view fields are nulled; str_module_friends and str_module_team keep their values.
    target.friendImageView = null;
    target.friendTv = null;
    target.teamImageView = null;
    target.teamTv = null;
    target.friendLayout = null;
    target.teamLayout = null;
    target.friend_red_point_image = null;
    target.team_red_point_image = null;
    target.add_iv = null;
    target.fragment_circle_page = null;
  }
}
