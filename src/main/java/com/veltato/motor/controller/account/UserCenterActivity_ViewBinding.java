/*
 * Looks up three required views in the user center screen and assigns them to the activity's
 * fields, along with seven string resources. unbind clears the view fields and empties the
 * binding, so it can run once.
 */
package com.veltato.motor.controller.account;

import android.content.res.Resources;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltato.motor.R;
import com.veltato.motor.widget.CoordinatorTabLayout;
import com.hyphenate.easeui.widget.ErrorPage;

public class UserCenterActivity_ViewBinding implements Unbinder {
  private UserCenterActivity target;

  @UiThread
  public UserCenterActivity_ViewBinding(UserCenterActivity target) {
    // With no explicit root, views are searched under the window's decor view, so the content view
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserCenterActivity_ViewBinding(UserCenterActivity target, View source) {
    this.target = target;

    // A missing view or a view of the wrong type fails here with an error naming the quoted field,
    // rather than leaving a null field.
    target.coordinator_tab_layout = Utils.findRequiredViewAsType(source, R.id.coordinator_tab_layout, "field 'coordinator_tab_layout'", CoordinatorTabLayout.class);
    target.activity_user_center_error = Utils.findRequiredViewAsType(source, R.id.activity_user_center_error, "field 'activity_user_center_error'", ErrorPage.class);
    target.activity_user_center_page = Utils.findRequiredViewAsType(source, R.id.activity_user_center_page, "field 'activity_user_center_page'", ViewPager.class);

    // Strings are resolved once, at bind time, from the source view's context, so later locale
    // changes are not reflected in these fields.
    Resources res = source.getContext().getResources();
    target.strDynamic = res.getString(R.string.str_dynamic);
    target.strGrowthTrajectory = res.getString(R.string.str_growth_trajectory);
    target.strGarage = res.getString(R.string.str_garage);
    target.strSendCard = res.getString(R.string.str_send_person_card);
    target.strUpdateRemark = res.getString(R.string.str_update_remark);
    target.strFeedback = res.getString(R.string.str_team_feedback);
    target.strAddBlacklist = res.getString(R.string.str_add_blacklist);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserCenterActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of silently running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the view fields are released. The string fields keep their values after unbind.
    target.coordinator_tab_layout = null;
    target.activity_user_center_error = null;
    target.activity_user_center_page = null;
  }
}
