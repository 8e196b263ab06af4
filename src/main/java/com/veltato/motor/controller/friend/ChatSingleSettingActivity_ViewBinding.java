/*
 * Binds ChatSingleSettingActivity's views, click handlers and four strings, and undoes the view
 * part. The one-argument constructor uses the activity's window decor view as the search root and
 * passes on to the two-argument one. That constructor writes eight views into the activity's
 * fields and gives four views a debouncing listener that forwards to target.onClick; the follow
 * button is also stored in a field. It then reads four strings from the source view's resources.
 * unbind nulls the nine view fields and removes the four listeners, leaving the strings in place.
 */
package com.veltato.motor.controller.friend;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.veltato.motor.R;
import com.veltato.motor.widget.MotorTitleView;
import com.veltato.motor.widget.image.CircleImageView;

public class ChatSingleSettingActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only while bound; unbind checks it and clears it before doing anything else.
   */
  private ChatSingleSettingActivity target;

  /**
   * The four click views are kept here only so unbind can take their listeners off.
   */
  private View viewactivity_chat_single_follow;

  private View viewactivity_chat_single_clear_record;

  private View viewactivity_chat_single_user;

  private View viewactivity_chat_single_report;

  @UiThread
  public ChatSingleSettingActivity_ViewBinding(ChatSingleSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatSingleSettingActivity_ViewBinding(final ChatSingleSettingActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails at once if the id is missing from the layout or the view has another type.
    target.activity_chat_single_about = Utils.findRequiredViewAsType(source, R.id.activity_chat_single_about, "field 'activity_chat_single_about'", TextView.class);
    target.activity_chat_single_photo = Utils.findRequiredViewAsType(source, R.id.activity_chat_single_photo, "field 'activity_chat_single_photo'", CircleImageView.class);
    target.activity_chat_single_title = Utils.findRequiredViewAsType(source, R.id.activity_chat_single_title, "field 'activity_chat_single_title'", MotorTitleView.class);
    target.activity_chat_single_stick_2_top = Utils.findRequiredViewAsType(source, R.id.activity_chat_single_stick_2_top, "field 'activity_chat_single_stick_2_top'", EaseSwitchButton.class);
    target.activity_chat_single_is_share = Utils.findRequiredViewAsType(source, R.id.activity_chat_single_is_share, "field 'activity_chat_single_is_share'", EaseSwitchButton.class);
    target.activity_chat_single_is_block = Utils.findRequiredViewAsType(source, R.id.activity_chat_single_is_block, "field 'activity_chat_single_is_block'", EaseSwitchButton.class);
    target.activity_chat_single_tv_name = Utils.findRequiredViewAsType(source, R.id.activity_chat_single_tv_name, "field 'activity_chat_single_tv_name'", TextView.class);
    target.activity_chat_single_name = Utils.findRequiredViewAsType(source, R.id.activity_chat_single_name, "field 'activity_chat_single_name'", TextView.class);
    // The follow button is both a field and a click target, so it is found once as a plain View
    // and then cast, with the one view serving both roles.
    view = Utils.findRequiredView(source, R.id.activity_chat_single_follow, "field 'activity_chat_single_follow' and method 'onClick'");
    target.activity_chat_single_follow = Utils.castView(view, R.id.activity_chat_single_follow, "field 'activity_chat_single_follow'", Button.class);
    viewactivity_chat_single_follow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The other three click views are not fields of the activity; it sees them only as the
    // argument to onClick.
    view = Utils.findRequiredView(source, R.id.activity_chat_single_clear_record, "method 'onClick'");
    viewactivity_chat_single_clear_record = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_chat_single_user, "method 'onClick'");
    viewactivity_chat_single_user = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_chat_single_report, "method 'onClick'");
    viewactivity_chat_single_report = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    // The strings are resolved once, at bind time, through the resources of the source view's
    // context.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.strRecommend = res.getString(R.string.str_recommend_2_friend);
    target.strRemark = res.getString(R.string.str_update_remark);
    target.strBlacklist = res.getString(R.string.str_add_blacklist);
    target.strClearRecord = res.getString(R.string.str_team_clear_record);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatSingleSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first means a repeated unbind throws before it touches the fields that
    // are already null.
    this.target = null;

    target.activity_chat_single_about = null;
    target.activity_chat_single_photo = null;
    target.activity_chat_single_title = null;
    target.activity_chat_single_stick_2_top = null;
    target.activity_chat_single_is_share = null;
    target.activity_chat_single_is_block = null;
    target.activity_chat_single_follow = null;
    target.activity_chat_single_tv_name = null;
    target.activity_chat_single_name = null;

    // Taking the listeners off drops their hold on the activity through the captured target.
    viewactivity_chat_single_follow.setOnClickListener(null);
    viewactivity_chat_single_follow = null;
    viewactivity_chat_single_clear_record.setOnClickListener(null);
    viewactivity_chat_single_clear_record = null;
    viewactivity_chat_single_user.setOnClickListener(null);
    viewactivity_chat_single_user = null;
    viewactivity_chat_single_report.setOnClickListener(null);
    viewactivity_chat_single_report = null;
  }
}
