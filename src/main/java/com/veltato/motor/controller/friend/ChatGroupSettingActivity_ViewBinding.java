/*
 * Connects ChatGroupSettingActivity to its layout. The constructor looks up each required view by
 * id and stores it in the activity's fields. It hooks nine of those views to the activity's single
 * onClick and copies sixteen string resources into the activity's string fields. The clickable
 * views are also kept here so that unbind can later detach their listeners. unbind may run only
 * once after binding; it clears the activity's view fields and the listeners so neither side keeps
 * the view tree reachable through this object.
 */
package com.veltato.motor.controller.friend;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.veltato.motor.R;
import com.veltato.motor.widget.CompatibleScrollView;
import com.veltato.motor.widget.MotorTitleView;
import com.veltato.motor.widget.image.WebImageView;

public class ChatGroupSettingActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. The constructor sets it and unbind clears it; unbind uses null here to
   * detect a second call.
   */
  private ChatGroupSettingActivity target;

  /**
   * Each of these nine fields holds a view that got a click listener in the constructor, so unbind
   * can remove that listener and then drop the reference.
   */
  private View memberClickView;

  private View teamClickView;

  private View manageClickView;

  private View remarkConClickView;

  private View reportClickView;

  private View clearClickView;

  private View aboutClickView;

  private View enterClickView;

  private View teamNameClickView;

  /**
   * Binds against the activity's window decor view, so the layout must already be set on the
   * activity or every required lookup fails.
   */
  public ChatGroupSettingActivity_ViewBinding(ChatGroupSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Fills the target's fields from views under source. Lookups and casts run in order, and the
   * first view that is absent or of the wrong type raises an exception naming the field; fields
   * assigned before that point stay set.
   */
  public ChatGroupSettingActivity_ViewBinding(final ChatGroupSettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType combines the lookup and the cast; the quoted text only describes the
    // field in the failure message.
    target.activity_team_detail_title = Utils.findRequiredViewAsType(source, R.id.activity_team_detail_title, "field 'activity_team_detail_title'", MotorTitleView.class);
    target.activity_team_detail_scroll = Utils.findRequiredViewAsType(source, R.id.activity_team_detail_scroll, "field 'activity_team_detail_scroll'", CompatibleScrollView.class);
    target.activity_team_detail_photo = Utils.findRequiredViewAsType(source, R.id.activity_team_detail_photo, "field 'activity_team_detail_photo'", WebImageView.class);
    // Clickable views are fetched untyped first, so the same reference can be cast into the field
    // and also given a listener. The description names both the field and onClick for the error
    // message.
    view = Utils.findRequiredView(source, R.id.activity_team_detail_member, "field 'activity_team_detail_member' and method 'onClick'");
    target.activity_team_detail_member = Utils.castView(view, R.id.activity_team_detail_member, "field 'activity_team_detail_member'", LinearLayout.class);
    memberClickView = view;
    // The debouncing listener passes a click to target.onClick only when no other debounced click
    // is pending, so a rapid double tap reaches the activity once. The activity tells the views
    // apart by their id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The member list RecyclerView itself takes the click listener, the same way as the row
    // layouts around it.
    view = Utils.findRequiredView(source, R.id.activity_team_detail_team, "field 'activity_team_detail_team' and method 'onClick'");
    target.activity_team_detail_team = Utils.castView(view, R.id.activity_team_detail_team, "field 'activity_team_detail_team'", RecyclerView.class);
    teamClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_team_detail_manage, "field 'activity_team_detail_manage' and method 'onClick'");
    target.activity_team_detail_manage = Utils.castView(view, R.id.activity_team_detail_manage, "field 'activity_team_detail_manage'", RelativeLayout.class);
    manageClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These rows are only stored on the activity and get no listener here.
    target.activity_team_detail_time = Utils.findRequiredViewAsType(source, R.id.activity_team_detail_time, "field 'activity_team_detail_time'", RelativeLayout.class);
    target.activity_team_detail_name = Utils.findRequiredViewAsType(source, R.id.activity_team_detail_name, "field 'activity_team_detail_name'", RelativeLayout.class);
    target.activity_team_detail_block = Utils.findRequiredViewAsType(source, R.id.activity_team_detail_block, "field 'activity_team_detail_block'", RelativeLayout.class);
    target.activity_create_team_share = Utils.findRequiredViewAsType(source, R.id.activity_create_team_share, "field 'activity_create_team_share'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.activity_team_detail_remark_con, "field 'activity_team_detail_remark_con' and method 'onClick'");
    target.activity_team_detail_remark_con = Utils.castView(view, R.id.activity_team_detail_remark_con, "field 'activity_team_detail_remark_con'", RelativeLayout.class);
    remarkConClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_team_detail_report, "field 'activity_team_detail_report' and method 'onClick'");
    target.activity_team_detail_report = Utils.castView(view, R.id.activity_team_detail_report, "field 'activity_team_detail_report'", RelativeLayout.class);
    reportClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_team_detail_clear, "field 'activity_team_detail_clear' and method 'onClick'");
    target.activity_team_detail_clear = Utils.castView(view, R.id.activity_team_detail_clear, "field 'activity_team_detail_clear'", RelativeLayout.class);
    clearClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_team_detail_about, "field 'activity_team_detail_about' and method 'onClick'");
    target.activity_team_detail_about = Utils.castView(view, R.id.activity_team_detail_about, "field 'activity_team_detail_about'", TextView.class);
    aboutClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.activity_team_detail_count = Utils.findRequiredViewAsType(source, R.id.activity_team_detail_count, "field 'activity_team_detail_count'", TextView.class);
    view = Utils.findRequiredView(source, R.id.activity_team_detail_enter, "field 'activity_team_detail_enter' and method 'onClick'");
    target.activity_team_detail_enter = Utils.castView(view, R.id.activity_team_detail_enter, "field 'activity_team_detail_enter'", Button.class);
    enterClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The two switch buttons are bound without a listener; any change handling has to be attached
    // by the activity after binding.
    target.activity_create_team_is_block = Utils.findRequiredViewAsType(source, R.id.activity_create_team_is_block, "field 'activity_create_team_is_block'", EaseSwitchButton.class);
    target.activity_create_team_is_share = Utils.findRequiredViewAsType(source, R.id.activity_create_team_is_share, "field 'activity_create_team_is_share'", EaseSwitchButton.class);
    target.activity_team_detail_tv_time = Utils.findRequiredViewAsType(source, R.id.activity_team_detail_tv_time, "field 'activity_team_detail_tv_time'", TextView.class);
    target.activity_team_detail_tv_name = Utils.findRequiredViewAsType(source, R.id.activity_team_detail_tv_name, "field 'activity_team_detail_tv_name'", TextView.class);
    view = Utils.findRequiredView(source, R.id.activity_team_detail_team_name, "field 'activity_team_detail_team_name' and method 'onClick'");
    target.activity_team_detail_team_name = Utils.castView(view, R.id.activity_team_detail_team_name, "field 'activity_team_detail_team_name'", TextView.class);
    teamNameClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.activity_team_detail_team_remark = Utils.findRequiredViewAsType(source, R.id.activity_team_detail_team_remark, "field 'activity_team_detail_team_remark'", TextView.class);

    // Strings are read through the source view's context, so they follow that context's
    // configuration, such as its locale.
    Context context = source.getContext();
    Resources res = context.getResources();
    // These are plain values copied once at bind time; a later configuration change does not
    // update them.
    target.sendCard = res.getString(R.string.str_send_card);
    target.str_team_feedback = res.getString(R.string.str_team_feedback);
    target.addBlacklist = res.getString(R.string.str_add_blacklist);
    target.exitTeam = res.getString(R.string.str_exit_team);
    target.teamAudit = res.getString(R.string.str_team_waiting_verify);
    target.joinTeam = res.getString(R.string.str_join_team);
    target.memberCount = res.getString(R.string.str_team_member);
    target.exitTeamWarning = res.getString(R.string.str_exit_team_warning);
    target.exitTeamCyclingWarning = res.getString(R.string.str_exit_team_cycling_warning);
    target.exitTeamWarning1 = res.getString(R.string.str_exit_team_warning_1);
    target.exitDropout = res.getString(R.string.str_dropout);
    target.exitTransfer = res.getString(R.string.str_transfer);
    target.exitCancel = res.getString(R.string.cancel);
    target.exitEnter = res.getString(R.string.str_activity_mobile_bind_enter);
    target.clear = res.getString(R.string.Empty_the_chat_record);
    target.feedback = res.getString(R.string.str_team_feedback);
  }

  /**
   * Detaches the activity from its views. A second call throws because the first call already
   * cleared target.
   */
  @Override
  public void unbind() {
    ChatGroupSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before any field is cleared, so a repeated unbind fails at the check above
    // instead of running the clearing again.
    this.target = null;

    // Nulling the activity's view fields stops it from holding the view tree; activity code that
    // reads them after unbind sees null.
    target.activity_team_detail_title = null;
    target.activity_team_detail_scroll = null;
    target.activity_team_detail_photo = null;
    target.activity_team_detail_member = null;
    target.activity_team_detail_team = null;
    target.activity_team_detail_manage = null;
    target.activity_team_detail_time = null;
    target.activity_team_detail_name = null;
    target.activity_team_detail_block = null;
    target.activity_create_team_share = null;
    target.activity_team_detail_remark_con = null;
    target.activity_team_detail_report = null;
    target.activity_team_detail_clear = null;
    target.activity_team_detail_about = null;
    target.activity_team_detail_count = null;
    target.activity_team_detail_enter = null;
    target.activity_create_team_is_block = null;
    target.activity_create_team_is_share = null;
    target.activity_team_detail_tv_time = null;
    target.activity_team_detail_tv_name = null;
    target.activity_team_detail_team_name = null;
    target.activity_team_detail_team_remark = null;

    // Removing each listener stops the view from calling back into the activity. The reference is
    // then dropped so this object holds no views either.
    memberClickView.setOnClickListener(null);
    memberClickView = null;
    teamClickView.setOnClickListener(null);
    teamClickView = null;
    manageClickView.setOnClickListener(null);
    manageClickView = null;
    remarkConClickView.setOnClickListener(null);
    remarkConClickView = null;
    reportClickView.setOnClickListener(null);
    reportClickView = null;
    clearClickView.setOnClickListener(null);
    clearClickView = null;
    aboutClickView.setOnClickListener(null);
    aboutClickView = null;
    enterClickView.setOnClickListener(null);
    enterClickView = null;
    teamNameClickView.setOnClickListener(null);
    teamNameClickView = null;
  }
}
