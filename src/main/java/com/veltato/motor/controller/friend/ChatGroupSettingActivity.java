/*
 * Shows a team's group-chat settings screen. init() reads the IM group id, team id and name from
 * the launching Intent and wires up the views, then getTeam() fetches team details and fills them
 * in through setTeamView() and showViewByState(). A switch blocks or unblocks group messages
 * through the Hyphenate group manager on a background thread, and scrolling past 400 pixels swaps
 * the title bar to a themed, titled look. Taps lead to editing, reporting, member lists, joining
 * or leaving; leaving can go through an ownership transfer that returns via onActivityResult() to
 * turnOwner(), which then calls exitTeam() or getTeam(). mTeamEntity is the shared state:
 * onClick() ignores taps and onRight1Click() refetches while it is still null.
 */
package com.veltato.motor.controller.friend;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.model.MessageEvent;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.hyphenate.exceptions.HyphenateException;
import com.veltato.motor.BaseActivity;
import com.veltato.motor.BaseButterKnifeActivity;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.adapter.TeamMemberAdapter;
import com.veltato.motor.controller.ComplaintsActivity;
import com.veltato.motor.controller.MemberListActivity;
import com.veltato.motor.controller.SendToActivity;
import com.veltato.motor.controller.account.LoginActivity;
import com.veltato.motor.im.db.MotorDBManager;
import com.veltato.motor.listener.OnItemClickListener;
import com.veltato.motor.model.entity.ErrorEntity;
import com.veltato.motor.model.entity.TeamEntity;
import com.veltato.motor.model.entity.UserEntity;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.utils.GlobalConstants;
import com.veltato.motor.utils.HandlerUtils;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.utils.ToastUtils;
import com.veltato.motor.widget.CompatibleScrollView;
import com.veltato.motor.widget.MotorTitleView;
import com.veltato.motor.widget.dialog.ListDialog;
import com.veltato.motor.widget.dialog.WarningDialog;
import com.veltato.motor.widget.image.WebImageView;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 聊天组设置
 */
public class ChatGroupSettingActivity extends BaseButterKnifeActivity {

    /**
     * Views bound by ButterKnife from the layout that pushLayoutId() returns; onCreate() only
     * touches them through init(), after super.onCreate() has returned.
     */
    @BindView(R.id.activity_team_detail_title)
    MotorTitleView activity_team_detail_title;
    @BindView(R.id.activity_team_detail_scroll)
    CompatibleScrollView activity_team_detail_scroll;
    @BindView(R.id.activity_team_detail_photo)
    WebImageView activity_team_detail_photo;
    @BindView(R.id.activity_team_detail_name)
    RelativeLayout activity_team_detail_name;
    @BindView(R.id.activity_team_detail_tv_name)
    TextView activity_team_detail_tv_name;
    @BindView(R.id.activity_team_detail_time)
    RelativeLayout activity_team_detail_time;
    @BindView(R.id.activity_team_detail_tv_time)
    TextView activity_team_detail_tv_time;
    @BindView(R.id.activity_team_detail_about)
    TextView activity_team_detail_about;
    @BindView(R.id.activity_team_detail_remark_con)
    RelativeLayout activity_team_detail_remark_con;
    @BindView(R.id.activity_team_detail_team_remark)
    TextView activity_team_detail_team_remark;
    @BindView(R.id.activity_create_team_is_block)
    EaseSwitchButton activity_create_team_is_block;
    @BindView(R.id.activity_create_team_share)
    RelativeLayout activity_create_team_share;
    @BindView(R.id.activity_create_team_is_share)
    EaseSwitchButton activity_create_team_is_share;
    @BindView(R.id.activity_team_detail_clear)
    RelativeLayout activity_team_detail_clear;
    @BindView(R.id.activity_team_detail_report)
    RelativeLayout activity_team_detail_report;
    @BindView(R.id.activity_team_detail_manage)
    RelativeLayout activity_team_detail_manage;
    @BindView(R.id.activity_team_detail_enter)
    Button activity_team_detail_enter;
    @BindView(R.id.activity_team_detail_team)
    RecyclerView activity_team_detail_team;
    @BindView(R.id.activity_team_detail_team_name)
    TextView activity_team_detail_team_name;
    @BindView(R.id.activity_team_detail_count)
    TextView activity_team_detail_count;
    @BindView(R.id.activity_team_detail_member)
    LinearLayout activity_team_detail_member;
    @BindView(R.id.activity_team_detail_block)
    RelativeLayout activity_team_detail_block;

    /**
     * Bound string resources; most of them are titles and button labels for the dialogs built in
     * exitTeamDialog(), and joinTeam/teamAudit/exitTeam are the labels showViewByState() puts on
     * the join/exit button.
     */
    @BindString(R.string.cancel)
    String exitCancel;
    @BindString(R.string.str_exit_team)
    String exitTeam;
    @BindString(R.string.str_exit_team_warning)
    String exitTeamWarning;
    @BindString(R.string.str_exit_team_warning_1)
    String exitTeamWarning1;
    @BindString(R.string.str_exit_team_cycling_warning)
    String exitTeamCyclingWarning;
    @BindString(R.string.str_dropout)
    String exitDropout;
    @BindString(R.string.str_transfer)
    String exitTransfer;
    @BindString(R.string.str_activity_mobile_bind_enter)
    String exitEnter;
    @BindString(R.string.str_join_team)
    String joinTeam;
    @BindString(R.string.str_team_waiting_verify)
    String teamAudit;

    @BindString(R.string.str_send_card)
    String sendCard;
    @BindString(R.string.str_team_feedback)
    String feedback;
    @BindString(R.string.str_team_feedback)
    String str_team_feedback;
    /**
     * Format string that init() fills with 1 as a placeholder and setTeamView() fills with
     * mTeamEntity.userCount.
     */
    @BindString(R.string.str_team_member)
    String memberCount;
    @BindString(R.string.str_add_blacklist)
    String addBlacklist;
    @BindString(R.string.Empty_the_chat_record)
    String clear;

    /**
     * Request body map shared by joinTeam() and turnOwner(); each clears it before putting its own
     * keys, so one request's keys never carry into the next.
     */
    private Map<String, Object> params = new HashMap<>();
    /**
     * Team details parsed in getTeam(); null until the first successful response, and later
     * changed in place by joinTeam() and onActivityResult().
     */
    private TeamEntity mTeamEntity;
    private String[] owners;
    /**
     * IM group id from the "groupId" extra; used to look up the local group and to block or
     * unblock its messages. emptyRecords() uses mTeamEntity.imGroupId instead.
     */
    private String imGroupId;

    /**
     * Group as the Hyphenate client knows it locally; when null the block switch keeps its layout
     * default.
     */
    private EMGroup group;

    private TeamMemberAdapter adapter;

    /**
     * Member list for the grid; it is cleared and refilled in place rather than reassigned, and
     * each refill is followed by adapter.notifyDataSetChanged().
     */
    private ArrayList<UserEntity> entities;

    /**
     * True when the logged-in user's id equals mTeamEntity.ownerId. It gates the owner-only edits
     * and the manage row, picks dismiss over drop-out in exitTeam(), and turnOwner() sets it false
     * after a transfer.
     */
    private boolean isOwner;

    /**
     * Name from the launch extra; shown at once in the header and used as the collapsed title in
     * the scroll listener.
     */
    private String teamName;
    private String teamId;

    /**
     * 用户是否加入了team 1: 未加入 2: 已加入 3: 等待验证
     */
    private final int TEAM_STATE_UNJOIN = 1;
    /**
     * These values are compared with mTeamEntity.hasJoin; onClick() and showViewByState() branch
     * on 1, 2 and 3, and joinTeam() writes 2 or 3 locally.
     */
    private final int TEAM_STATE_JOIN = 2;
    private final int TEAM_STATE_AUDIT = 3;
    private final int TEAM_STATE_OWNER = 4;

    public ChatGroupSettingActivity() {

    }

    /**
     * Packs the three values under the keys "groupId", "teamId" and "teamName" that init() reads
     * back.
     */
    public static void StartChatGroupSettingActivity(Context context, String imGroupId, String teamId, String teamName) {
        Intent intent = new Intent(context, ChatGroupSettingActivity.class);
        intent.putExtra("groupId", imGroupId);
        intent.putExtra("teamId", teamId);
        intent.putExtra("teamName", teamName);
        context.startActivity(intent);
    }

    /**
     * init() has to run first so the views, entities list and adapter exist before getTeam()'s
     * callback fills them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        getTeam();
    }

    /**
     * Asks the inherited getTeamDetail() for the team. On a non-empty payload it replaces
     * mTeamEntity, caches it in MotorDBManager, refills the member grid, recomputes isOwner and
     * refreshes the views. An error or an empty payload leaves every field as it was. Example: a
     * payload with hasJoin 2 ends in showViewByState(true), which shows the block and clear rows
     * and labels the button with exitTeam.
     */
    private void getTeam() {
        getTeamDetail(teamId, imGroupId, true, new BaseActivity.OnHandleResultListener() {
            @Override
            public void onHandleSuccessResult(String json) {
                if (!TextUtils.isEmpty(parseResult(json))) {
                    mTeamEntity = JSON.parseObject(parseResult(json), TeamEntity.class);
                    MotorDBManager.getInstance().updateTeam(mTeamEntity);
                    // The log line reads userList.size(), so it expects the parsed team to carry a
                    // member list.
                    Log.e(TAG, TAG + " Success : result = " + json  + ", " + mTeamEntity.userList.size());

                    entities.clear();
                    entities.addAll(mTeamEntity.userList);
                    // When no user is logged in, isOwner keeps its last value, which is false
                    // unless a previous owner check set it.
                    if (MotorApplication.getInstance().isLogin()) {
                        isOwner = mTeamEntity.ownerId.equals(MotorApplication.getInstance().getUserInfo().userId);
                    }
                    setTeamView();
                    // Only the joined state counts as true here; 1 and 3 both pass false.
                    showViewByState(mTeamEntity.hasJoin == TEAM_STATE_JOIN);
                }
            }

            @Override
            public void onHandleErrorResult(String json) {

            }
        });
    }

    private void init() {
        imGroupId = getIntent().getStringExtra("groupId");
        teamName = getIntent().getStringExtra("teamName");
        teamId = getIntent().getStringExtra("teamId");
        entities = new ArrayList<>();
        activity_team_detail_title.setOnTitleClickListener(this);
        // Members are laid out four per row.
        activity_team_detail_team.setLayoutManager(new GridLayoutManager(this, 4));
        activity_team_detail_team.setHasFixedSize(true);
        adapter = new TeamMemberAdapter(this, entities,false);
        // Every cell opens the same full member list in mode 0, whatever position was tapped.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                MemberListActivity.StartMemberListActivity(ChatGroupSettingActivity.this, 0, mTeamEntity, false);
            }
        });
        // An ACTION_UP anywhere on the grid is turned into a click on the member row, which
        // onClick() routes to the member list; returning false still lets the RecyclerView handle
        // the event itself.
        activity_team_detail_team.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    activity_team_detail_member.performClick();
                }
                return false;
            }
        });

        // The switch starts out matching the group's current blocked state, but only when the
        // group exists locally.
        group = EMClient.getInstance().groupManager().getGroup(imGroupId);
        if (group != null) {
            if (group.isMsgBlocked()) {
                activity_create_team_is_block.openSwitch();
            } else {
                activity_create_team_is_block.closeSwitch();
            }
        }

        activity_team_detail_team.setAdapter(adapter);
        // Placeholder count of 1 until setTeamView() writes the real userCount.
        activity_team_detail_count.setText(String.format(memberCount, 1));
        activity_team_detail_team_name.setText(teamName);

        // The block and unblock calls run on a new thread each time so the UI thread doesn't wait
        // on them; a HyphenateException is only printed, and the switch stays where the user left
        // it.
        activity_create_team_is_block.setOnSwitchButtonChangeListener(new EaseSwitchButton.OnSwitchButtonChangeListener() {
            @Override
            public void onChange(final boolean isOpen) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (isOpen) {
                                EMClient.getInstance().groupManager().blockGroupMessage(imGroupId);
                            } else {
                                EMClient.getInstance().groupManager().unblockGroupMessage(imGroupId);
                            }
                        } catch (HyphenateException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });

        activity_create_team_is_share.setOnSwitchButtonChangeListener(new EaseSwitchButton.OnSwitchButtonChangeListener() {
            @Override
            public void onChange(boolean isOpen) {

            }
        });

        // t is the vertical scroll offset. At t = 450 the title bar gets the theme colour, shows
        // teamName, hides the large name and tints the status bar; at t = 120 it goes transparent
        // with an empty title and the large name shows again. Both branches set the same right
        // icon.
        activity_team_detail_scroll.setOnScrollChanged(new CompatibleScrollView.OnScrollChanged() {
            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {
                if (t >= 400) {
                    activity_team_detail_title.setTitleBackground(getResources().getDrawable(R.color.mainThemeColor));
                    activity_team_detail_title.setTextCenter(teamName);
                    activity_team_detail_team_name.setVisibility(View.GONE);
                    setStatusBarColor(true, R.color.mainThemeColor);

                    activity_team_detail_title.setDrawableRight1(getResources().getDrawable(R.drawable.ic_more_white));
                } else {
                    activity_team_detail_title.setTitleBackground(null);
                    activity_team_detail_title.setTextCenter("");
                    setStatusBarColor(false, R.color.transparent);

                    activity_team_detail_team_name.setVisibility(View.VISIBLE);
                    activity_team_detail_title.setDrawableRight1(getResources().getDrawable(R.drawable.ic_more_white));
                }
            }
        });
    }

    /**
     * Layout resource for this screen, which holds every view bound above.
     */
    @Override
    protected int pushLayoutId() {
        return R.layout.activity_team_detail;
    }


    /**
     * Once details have loaded, hands back the current team name under "toChatNickname" with
     * RESULT_OK before the base back handling; while mTeamEntity is null no result is set.
     */
    @Override
    public void onLeftClick(View v) {
        if (mTeamEntity != null) {
            Intent intent = new Intent();
            intent.putExtra("toChatNickname", mTeamEntity.teamName);
            setResult(RESULT_OK, intent);
        }
        super.onLeftClick(v);
    }

    /**
     * From Lollipop on, it only sets the window's status bar colour and ignores isOpen. On KitKat
     * it makes the bar translucent and tints it with SystemBarTintManager, with isOpen switching
     * the tint on or off. Below KitKat it does nothing.
     */
    public void setStatusBarColor(boolean isOpen, int resId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(resId));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            transparencyBar();
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(isOpen);
            tintManager.setStatusBarTintResource(resId);//通知栏所需颜色
        }
    }

    /**
     * Lollipop and later draw content behind a transparent status bar, while KitKat uses the
     * translucent-status flag. Called from setStatusBarColor(), it is reached only below Lollipop,
     * so there only the KitKat branch runs.
     */
    public void transparencyBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS); //设置状态可以被改变颜色
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }


    /**
     * All taps are dropped until getTeam() has filled mTeamEntity, so each branch below can read
     * it without a null check.
     */
    @OnClick({R.id.activity_team_detail_manage, R.id.activity_team_detail_enter, R.id.activity_team_detail_team, R.id.activity_team_detail_team_name, R.id.activity_team_detail_about, R.id.activity_team_detail_remark_con, R.id.activity_team_detail_report, R.id.activity_team_detail_clear, R.id.activity_team_detail_member})
    public void onClick(View view) {

        if (mTeamEntity == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.activity_team_detail_clear:
                emptyRecords();
                break;
            // Only the owner may edit the about text; 8204 is the request code that
            // onActivityResult() uses to write the new text back.
            case R.id.activity_team_detail_about:
                if (isOwner) {
                    EditTeamInfoActivity.StartEditTeamInfoActivity(this, 3, mTeamEntity, 8204);
                } else {
                    ToastUtils.showShortToast(ChatGroupSettingActivity.this, R.string.str_team_about_hint);
                }
                break;
            case R.id.activity_team_detail_remark_con: // 我的车队备注
                EditTeamInfoActivity.StartEditTeamInfoActivity(this, 1, mTeamEntity, 8206);
                break;
            // Reports the team with type 2 and its teamId; a logged-out user is sent to login
            // instead.
            case R.id.activity_team_detail_report:
                if (MotorApplication.getInstance().isLogin()) {
                    Intent i = new Intent(this, ComplaintsActivity.class);
                    i.putExtra("type", 2);
                    i.putExtra("targetId", mTeamEntity.teamId);
                    startActivity(i);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            // Login comes first. hasJoin 1 sends a join request and hasJoin 2 opens the exit
            // dialog; any other state, such as 3 while awaiting verification, does nothing on tap.
            case R.id.activity_team_detail_enter:
                if (!MotorApplication.getInstance().isLogin()) {
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }
                if (mTeamEntity.hasJoin == TEAM_STATE_UNJOIN) { // 车队未加入
                    if (mTeamEntity != null) {
                        joinTeam(mTeamEntity.teamId);
                    }
                } else if (mTeamEntity.hasJoin == TEAM_STATE_JOIN) {    // 车队已加入

                    exitTeamDialog();
                }
                break;
            // Renaming is owner-only and is silently ignored for other members; 8205 is matched in
            // onActivityResult().
            case R.id.activity_team_detail_team_name:

                if (isOwner) {
                    EditTeamInfoActivity.StartEditTeamInfoActivity(this, 2, mTeamEntity, 8205);
                }
                break;
            // The manage screen gets the whole team as the "team" extra; when it comes back with
            // "refreshDataFromDB" set, onActivityResult() refetches the team.
            case R.id.activity_team_detail_manage:
                startActivityForResult(new Intent(this, TeamManageActivity.class)
                        .putExtra("team", mTeamEntity), 8203);
                break;
            case R.id.activity_team_detail_member:
            case R.id.activity_team_detail_team:
                MemberListActivity.StartMemberListActivity(this, 0, mTeamEntity, false);
                break;
        }
    }

    /**
     * The owner gets two choices: the left button (exitDropout) goes on to exitTeam(), which
     * dismisses the team while isOwner is true, and the right button (exitTransfer) opens the
     * member list in mode 6 to pick a new owner. A non-owner confirms with the right button of a
     * two-button warning. In both paths the follow-up step runs 200 ms later through HandlerUtils
     * and may reuse the same warningDialog for a second prompt.
     */
    private void exitTeamDialog() {
        if (isOwner) {
            warningDialog.create(exitTeam, exitTeamWarning, exitDropout, exitTransfer, new WarningDialog.OnSelectDialogListener() {
                @Override
                public void onLeftClick() {
                    HandlerUtils.getInstance().postDelay(new Runnable() {
                        @Override
                        public void run() {
                            // When hasCycling is 1 a second warning is shown, and exitTeam() runs
                            // only from its right button; otherwise the exit happens straight
                            // away.
                            if (mTeamEntity.hasCycling == 1) {
                                warningDialog.create(exitTeam, exitTeamCyclingWarning, exitCancel, exitEnter, new WarningDialog.OnSelectDialogListener() {
                                    @Override
                                    public void onLeftClick() {

                                    }

                                    @Override
                                    public void onRightClick() {
                                        exitTeam();
                                    }
                                }).show();
                            } else {
                                exitTeam();
                            }
                        }
                    }, 200);
                }

                @Override
                public void onRightClick() {
                    // A userCount of 1 means the owner is the only member, so there is nobody to
                    // hand the team to; this shows a toast and no member list.
                    if (mTeamEntity.userCount <= 1) {
                        ToastUtils.showShortToast(ChatGroupSettingActivity.this, "没有可转让的车友");
                        return;
                    }
                    MemberListActivity.StartMemberListActivity(ChatGroupSettingActivity.this, 6, mTeamEntity, true);
                }
            }).show();
        } else {
            // Non-owners get the default buttons; the left one only closes the dialog.
            warningDialog.create(exitTeam, exitTeamWarning1, new WarningDialog.OnSelectDialogListener() {
                @Override
                public void onLeftClick() {
                }

                @Override
                public void onRightClick() {
                    HandlerUtils.getInstance().postDelay(new Runnable() {
                        @Override
                        public void run() {
                            if (mTeamEntity.hasCycling == 1) {
                                warningDialog.create(exitTeam, exitTeamCyclingWarning, new WarningDialog.OnSelectDialogListener() {
                                    @Override
                                    public void onLeftClick() {

                                    }

                                    @Override
                                    public void onRightClick() {
                                        exitTeam();
                                    }
                                }).show();
                            } else {
                                exitTeam();
                            }
                        }
                    }, 200);
                }
            }).show();
        }
    }

    /**
     * userIsExit is true when the user has joined. The manage row follows isOwner alone, while the
     * block and clear rows follow userIsExit. Example: after a join that needs verification,
     * hasJoin is 3 and the argument is false, so both rows hide, the button reads teamAudit and
     * gets the blue background. A hasJoin value outside 1 to 3 leaves the button text unchanged,
     * and the button is made visible in every case.
     */
    private void showViewByState(boolean userIsExit) {
        activity_team_detail_manage.setVisibility(isOwner ? View.VISIBLE : View.GONE);
        activity_team_detail_block.setVisibility(userIsExit ? View.VISIBLE : View.GONE);
        activity_team_detail_clear.setVisibility(userIsExit ? View.VISIBLE : View.GONE);
        switch (mTeamEntity.hasJoin) {
            case TEAM_STATE_JOIN:
                activity_team_detail_enter.setText(exitTeam);
                break;

            case TEAM_STATE_UNJOIN:
                activity_team_detail_enter.setText(joinTeam);
                break;

            case TEAM_STATE_AUDIT:
                activity_team_detail_enter.setText(teamAudit);
                break;
        }
        activity_team_detail_enter.setVisibility(View.VISIBLE);
        activity_team_detail_enter.setBackgroundResource(userIsExit ? R.drawable.bg_white_back_red_fore : R.drawable.bg_white_back_blue_fore);
    }

    /**
     * Copies the loaded fields into the views; callers refill entities before calling this, so
     * notifyDataSetChanged() shows the new members.
     */
    private void setTeamView() {
        activity_team_detail_tv_time.setText(mTeamEntity.createAt);
        activity_team_detail_tv_name.setText(mTeamEntity.teamName);
        activity_team_detail_team_name.setText(mTeamEntity.teamName);
        activity_team_detail_about.setText(mTeamEntity.about);
        activity_team_detail_team_remark.setText(mTeamEntity.remark);
        activity_team_detail_count.setText(String.format(memberCount, mTeamEntity.userCount));
        activity_team_detail_photo.setImageWithURL(this, mTeamEntity.headimgUrl);
        adapter.notifyDataSetChanged();
    }

    /**
     * While details are missing the menu isn't shown; the tap retries getTeam() instead.
     */
    @Override
    public void onRight1Click(View v) {
        if (mTeamEntity == null) {
            getTeam();
            return;
        }
        // Item 0 shares the team as a card through SendToActivity with
        // mTeamEntity.toCustomMessage() and needs a login; item 1 opens the same complaint screen
        // as the report row.
        listDialog.create("", new String[]{sendCard, str_team_feedback}, new ListDialog.OnDialogItemClickListener() {
            @Override
            public void onDialogItemClick(String item, int position) {
                switch (position) {
                    case 0:

                        if (!MotorApplication.getInstance().isLogin()) {
                            startActivity(new Intent(ChatGroupSettingActivity.this, LoginActivity.class));
                            return;
                        }
                        startActivity(new Intent(ChatGroupSettingActivity.this, SendToActivity.class)
                                .putExtra("custom_message", mTeamEntity.toCustomMessage()));
                        break;

                    case 1:
                        if (MotorApplication.getInstance().isLogin()) {
                            Intent i = new Intent(ChatGroupSettingActivity.this, ComplaintsActivity.class);
                            i.putExtra("type", 2);
                            i.putExtra("targetId", mTeamEntity.teamId);
                            startActivity(i);
                        } else {
                            startActivity(new Intent(ChatGroupSettingActivity.this, LoginActivity.class));
                        }
                        break;
                }
            }
        }).show();

    }

    /**
     * Only RESULT_OK results are handled. For 8198 the "user" extra is the chosen member: choosing
     * the current owner is refused with a toast, and otherwise turnOwner() runs unless
     * "refreshDataFromDB" is set, in which case the team is refetched. Example: member B with
     * isExitTeam true and no refresh flag leads to turnOwner(B, true) and then to exitTeam().
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 8198) {
                UserEntity user = (UserEntity) data.getSerializableExtra("user");
                if (user != null && user.userId.equals(mTeamEntity.ownerId)) {
                    ToastUtils.showShortToast(this, "不能转让给自己");
                    return;
                }
                boolean isExitTeam = data.getBooleanExtra("isExitTeam", false);
                // With no user in the result, the screen only refetches the team.
                if (user != null && !data.getBooleanExtra("refreshDataFromDB", false)) {
                    turnOwner(user.userId, isExitTeam);
                } else {
                    getTeam();
                }
            } else if (requestCode == 8203) {
                if (data != null && data.getBooleanExtra("refreshDataFromDB", false)) {
                    getTeam();
                }
            } else if (requestCode == 8204) {
                // The edited "content" updates only the in-memory entity and its view; nothing is
                // written to MotorDBManager here.
                if (data != null) {
                    String about = data.getStringExtra("content");
                    mTeamEntity.about = about;
                    activity_team_detail_about.setText(about);
                }
            } else if (requestCode == 8205) {
                if (data != null) {
                    String teamName = data.getStringExtra("content");
                    mTeamEntity.teamName = teamName;
                    activity_team_detail_team_name.setText(teamName);
                }
            }
        }
    }

    /**
     * Posts teamId to TEAM_MODEL + "/join" without a progress dialog. It counts as success only
     * when error is empty and data.status is "success"; every outcome shows the server message.
     * With isValidate 1 the state moves to TEAM_STATE_AUDIT. Otherwise the current user is
     * appended to the member list locally, the state becomes TEAM_STATE_JOIN, the team is saved to
     * the database and NEW_TEAM is posted on EventBus, all without refetching from the server.
     */
    private void joinTeam(String teamId) {
        params.clear();
        params.put("teamId", teamId);
        postWithoutProgress(GlobalConstants.TEAM_MODEL + "/join", params, new HttpCallbackListener() {

            @Override
            public void onRequestSuccess(String result, Object requestType) {
                ErrorEntity errorEntity = JSON.parseObject(result, ErrorEntity.class);
                if (TextUtils.isEmpty(errorEntity.error)) {
                    if (errorEntity.data.status.equals("success")) {
                        if (mTeamEntity.isValidate == 1) {
                            ToastUtils.showShortToast(ChatGroupSettingActivity.this, errorEntity.message);
                            mTeamEntity.hasJoin = TEAM_STATE_AUDIT;
                            showViewByState(false);
                        } else {
                            ToastUtils.showShortToast(ChatGroupSettingActivity.this, errorEntity.message);
                            UserEntity userInfo = MotorApplication.getInstance().getUserInfo();
                            // The user object is marked "SIMPLE" before it is added to the team's
                            // member list.
                            userInfo.type = "SIMPLE";
                            mTeamEntity.userList.add(userInfo);
                            entities.clear();
                            entities.addAll(mTeamEntity.userList);
                            adapter.notifyDataSetChanged();
                            mTeamEntity.hasJoin = TEAM_STATE_JOIN;
                            showViewByState(true);
                            MotorDBManager.getInstance().saveTeam(mTeamEntity);
                            EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.NEW_TEAM, ""));
                        }
                    } else {
                        ToastUtils.showShortToast(ChatGroupSettingActivity.this, errorEntity.message);
                    }
                } else {
                    ToastUtils.showShortToast(ChatGroupSettingActivity.this, errorEntity.message);
                }
                Log.e(TAG, TAG + " Success : result = " + result);
            }

            // A server error is only logged, so the user sees no message and the button keeps its
            // label.
            @Override
            public void onServerError(String result, int code) {
                Log.e(TAG, TAG + " Error : result = " + result);
            }
        });
    }

    /**
     * isOwner is read at call time. An owner deletes "/dismiss" and a member deletes
     * "/member/dropout", each with teamId in the query string and a null body. After a successful
     * turnOwner() isOwner is already false, so a transfer-then-exit drops out instead of
     * dismissing. This method shows loadingDialog itself, and both callbacks dismiss it.
     */
    private void exitTeam() {
        String url = isOwner ? "/dismiss?teamId=" + mTeamEntity.teamId : "/member/dropout?teamId=" + mTeamEntity.teamId;
        loadingDialog.show();

        deleteWithoutProgress(GlobalConstants.TEAM_MODEL + url, null, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object requestType) {
                LogUtil.e(TAG, "Success result = " + result);
                dismissLoadingDialog();
                ErrorEntity errorEntity = JSON.parseObject(result, ErrorEntity.class);
                // On success the team is removed from the local database, UPDATE_TEAM is posted
                // and the screen closes with RESULT_OK; any other reply only shows the server
                // message and keeps the screen open.
                if (TextUtils.isEmpty(errorEntity.error) && errorEntity.data.status.equals("success")) {
                    MotorDBManager.getInstance().deleteTeam(mTeamEntity.teamId);
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.UPDATE_TEAM, ""));
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtils.showShortToast(ChatGroupSettingActivity.this, errorEntity.message);
                }
            }

            @Override
            public void onServerError(String result, int code) {
                dismissLoadingDialog();
                Log.e(TAG, TAG + " Error : result = " + result);
            }
        });
    }

    /**
     * PUTs teamId and the new owner's userId to TEAM_MODEL + "/turn/owner". On success the user
     * stops being owner, and then either leaves through exitTeam() or reloads through getTeam() so
     * the view shows the new owner.
     */
    private void turnOwner(String newOwneId, final boolean isExitTeam) {
        params.clear();
        params.put("teamId", mTeamEntity.teamId);
        params.put("userId", newOwneId);
        loadingDialog.show();
        putWithoutProgress(GlobalConstants.TEAM_MODEL + "/turn/owner", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object requestType) {
                LogUtil.e(TAG, "turnOwner() Success result = " + result);
                // When the user also exits, a successful transfer leaves the loading dialog open,
                // because exitTeam() shows it again and dismisses it when its own request ends. A
                // refused transfer dismisses it and toasts the server message.
                if (!isExitTeam) {
                    dismissLoadingDialog();
                }
                ErrorEntity errorEntity = JSON.parseObject(result, ErrorEntity.class);
                if (TextUtils.isEmpty(errorEntity.error) && errorEntity.data.status.equals("success")) {
                    isOwner = false;
                    if (isExitTeam) {
                        exitTeam();
                    } else {
                        getTeam();
                    }
                } else {
                    dismissLoadingDialog();
                    ToastUtils.showShortToast(ChatGroupSettingActivity.this, errorEntity.message);
                }
            }

            @Override
            public void onServerError(String result, int code) {
                // A server error closes the loading dialog whether or not an exit was requested,
                // and shows no message.
                LogUtil.e(TAG, "turnOwner() Success result = " + result);
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Asks for confirmation; the left button label is empty and only the right one acts. That
     * button gets the conversation for mTeamEntity.imGroupId with the type
     * EaseCommonUtils.getConversationType(2) returns, creating it when absent because the last
     * argument is true, and clears all its messages.
     */
    private void emptyRecords() {
        warningDialog.create(getString(R.string.clear_records), getString(R.string.clear_all_records)
                , "", "清空", new WarningDialog.OnSelectDialogListener() {
                    @Override
                    public void onLeftClick() {
                    }

                    @Override
                    public void onRightClick() {
                        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(mTeamEntity.imGroupId, EaseCommonUtils.getConversationType(2), true);
                        if (conversation != null) {
                            conversation.clearAllMessages();
                        }
                    }
                }).show();
    }
}
