/*
 * Shows the detail page of one group ride ("date run") passed in the intent, then refreshes it
 * from the server and lets the user join, leave, delete, share, chat, view members or open the
 * meeting point on a map. The intent entity only seeds the title and ownership check; getCycling
 * replaces it, handleStatus turns the server's status and hasJoin codes into one of six local
 * states, and setData fills the views and calls setJoinStatus to pick which buttons show. Join,
 * exit and delete update currentStatus and the member list in place and call setJoinStatus again
 * instead of reloading. Editing goes through PublishDateRunActivity, and a changed entity makes
 * back() return RESULT_OK to the caller.
 */
package com.veltato.motor.controller.circle;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.hyphenate.easeui.model.MessageEvent;
import com.hyphenate.easeui.ui.EaseMapActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veltato.motor.controller.publish.PublishDateRunActivity;
import com.veltato.motor.BaseButterKnifeActivity;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.widget.MotorTitleView;
import com.veltato.motor.controller.MemberListActivity;
import com.veltato.motor.controller.SendToActivity;
import com.veltato.motor.controller.account.LoginActivity;
import com.veltato.motor.adapter.TeamMemberAdapter;
import com.veltato.motor.model.entity.CyclingEntity;
import com.veltato.motor.model.entity.ErrorEntity;
import com.veltato.motor.model.entity.UserEntity;
import com.veltato.motor.im.db.MotorDBManager;
import com.veltato.motor.im.ui.ChatEMActivity;
import com.veltato.motor.listener.OnItemClickListener;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.utils.ToastUtils;
import com.veltato.motor.utils.WechatShareUtils;
import com.veltato.motor.widget.RTextView;
import com.veltato.motor.widget.dialog.ListDialog;
import com.veltato.motor.widget.dialog.WarningDialog;
import com.hyphenate.easeui.widget.ErrorPage;
import com.veltato.motor.widget.image.CircleImageView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DateRunDetailActivity extends BaseButterKnifeActivity {

    @BindView(R.id.activity_publish_date_run_detail_title)
    MotorTitleView activity_publish_date_run_detail_title;
    @BindView(R.id.default_error_page)
    ErrorPage default_error_page;


    @BindView(R.id.activity_publish_date_run_detail_publisher)
    CircleImageView activity_publish_date_run_detail_publisher;
    @BindView(R.id.activity_publish_date_run_detail_name)
    TextView activity_publish_date_run_detail_name;
    @BindView(R.id.activity_publish_date_run_detail_image)
    ImageView activity_publish_date_run_detail_image;
    @BindView(R.id.vip_ImageView)
    ImageView vip_ImageView;
    @BindView(R.id.activity_publish_date_run_detail_progress)
    TextView activity_publish_date_run_detail_progress;
    @BindView(R.id.activity_publish_date_run_detail_theme)
    TextView activity_publish_date_run_detail_theme;
    @BindView(R.id.activity_publish_date_run_detail_start)
    TextView activity_publish_date_run_detail_start;
    @BindView(R.id.activity_publish_date_run_detail_end)
    TextView activity_publish_date_run_detail_end;
    @BindView(R.id.activity_publish_date_run_detail_describe)
    TextView activity_publish_date_run_detail_describe;

    @BindView(R.id.activity_publish_date_start_time)
    TextView activity_publish_date_start_time;
    @BindView(R.id.activity_publish_date_end_time)
    TextView activity_publish_date_end_time;
    @BindView(R.id.activity_publish_date_start_address)
    TextView activity_publish_date_start_address;
    @BindView(R.id.activity_publish_date_select_city)
    TextView activity_publish_date_select_city;
    @BindView(R.id.activity_publish_date_count)
    TextView activity_publish_date_count;

    @BindView(R.id.activity_publish_date_persons)
    RecyclerView activity_publish_date_persons;

    @BindView(R.id.activity_publish_date_join)
    Button activity_publish_date_join;
    @BindView(R.id.activity_publish_date_handle)
    LinearLayout activity_publish_date_handle;
    @BindView(R.id.activity_publish_date_chat)
    RTextView activity_publish_date_chat;
    @BindView(R.id.activity_publish_date_exit)
    Button activity_publish_date_exit;

    @BindView(R.id.activity_publish_date_member_list)
    LinearLayout activity_publish_date_member_list;

    @BindString(R.string.str_share_2_friend)
    String strShare2Friend;
    @BindString(R.string.str_share_2_wechat_chat)
    String strShare2WechatChat;
    @BindString(R.string.str_share_2_wechat_moment)
    String strShare2WechatMoment;
    @BindString(R.string.str_cycling_start_hint)
    String strEdit;

    /**
     * Holds the ride being shown; it starts as the intent extra and is replaced by the parsed
     * server response in getCycling and by the edited copy in onActivityResult.
     */
    CyclingEntity mCyclingEntity;
    /**
     * Created in setData over mCyclingEntity.userList, so join and exit change that list directly
     * and then only need notifyDataSetChanged.
     */
    TeamMemberAdapter adapter;
    WechatShareUtils wechatShareUtils;
    /**
     * True only for the owner while the server status is below 2; it decides whether the share
     * dialog gets the fourth "edit" item.
     */
    boolean canEdit;

    //状态1=未开始未参加，2=未开始待审核，3=未开始已参加，4=已开始未参加，5=已开始已参加，6=已结束
    public final int CYCLING_NOT_START_NOT_JOIN = 1;
    public final int CYCLING_NOT_START_AUDIT = 2;
    public final int CYCLING_NOT_START_JOIN = 3;
    public final int CYCLING_START_NOT_JOIN = 4;
    public final int CYCLING_START_JOIN = 5;
    public final int CYCLING_FINISH = 6;
    /**
     * One of the six constants above; it stays 0 until handleStatus or an error sets it, and 0
     * matches no case in setJoinStatus.
     */
    int currentStatus;
    /**
     * True when a logged-in user's id equals the ride's userId; it switches the exit button
     * between deleting the ride and leaving it.
     */
    boolean isMyCycling;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected int pushLayoutId() {
        return R.layout.activity_date_run_detail;
    }

    /**
     * Must run after super.onCreate, which is where the base activity is expected to inflate
     * pushLayoutId and bind the views used here.
     */
    private void init() {
        wechatShareUtils = new WechatShareUtils(this);
        // The extra is read as non-null: every later step dereferences mCyclingEntity without a
        // check.
        mCyclingEntity = (CyclingEntity) getIntent().getSerializableExtra("date_run");
        // Computes ownership from the intent copy first so it has a value before the network reply
        // arrives; getCycling recomputes it from the fresh data.
        if (MotorApplication.getInstance().isLogin() && !TextUtils.isEmpty(mCyclingEntity.userId)) {
            isMyCycling = mCyclingEntity.userId.equals(MotorApplication.getInstance().getUserInfo().userId);
        }
        activity_publish_date_run_detail_title.setOnTitleClickListener(this);
        activity_publish_date_run_detail_title.setTextCenter(mCyclingEntity.title);
        //抬起手指时转为成员列表的点击
        activity_publish_date_persons.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Routes through onClick, where the member list container starts
                    // MemberListActivity for this ride.
                    activity_publish_date_member_list.performClick();
                }
                return false;
            }
        });
        getCycling();

    }

    /**
     * Call handleStatus before this, because the final setJoinStatus reads currentStatus;
     * onActivityResult calls it alone, so the previous status is kept after an edit.
     */
    private void setData() {
        // The first entry of userList is shown as the publisher; with a null or empty list the
        // avatar and name keep their layout defaults.
        if (mCyclingEntity.userList != null && mCyclingEntity.userList.size() > 0) {
            activity_publish_date_run_detail_publisher.setImageWithURL(this, mCyclingEntity.userList.get(0).headimgUrl, R.drawable.ic_photo_default);
            activity_publish_date_run_detail_name.setText(mCyclingEntity.userList.get(0).nickname);
        }
        if (!TextUtils.isEmpty(mCyclingEntity.imgUrl)) {
            ImageLoader.getInstance().displayImage(mCyclingEntity.imgUrl, activity_publish_date_run_detail_image);
        }
        // Shows joined over allowed, for example applyCount 3 and userCount 10 give "3/10"; the
        // same text also goes into the count field below.
        activity_publish_date_run_detail_progress.setText(mCyclingEntity.applyCount + "/" + mCyclingEntity.userCount);
        activity_publish_date_run_detail_theme.setText(mCyclingEntity.title);
        activity_publish_date_run_detail_start.setText(mCyclingEntity.startArea);
        activity_publish_date_run_detail_end.setText(mCyclingEntity.endArea);
        activity_publish_date_run_detail_describe.setText(mCyclingEntity.context);
        activity_publish_date_start_time.setText(mCyclingEntity.assembleTime);
        activity_publish_date_end_time.setText(mCyclingEntity.endTime);
        activity_publish_date_start_address.setText(mCyclingEntity.assembleArea);
        activity_publish_date_select_city.setText(mCyclingEntity.publicArea);
        activity_publish_date_count.setText(mCyclingEntity.applyCount + "/" + mCyclingEntity.userCount);
        activity_publish_date_select_city.setText(mCyclingEntity.publicArea);

        activity_publish_date_persons.setHasFixedSize(true);
        // Four member avatars per row.
        activity_publish_date_persons.setLayoutManager(new GridLayoutManager(this, 4));
        // The adapter keeps the entity's own list, so replacing mCyclingEntity later needs a new
        // adapter, which is why each setData call builds one.
        adapter = new TeamMemberAdapter(this, mCyclingEntity.userList, true);
        activity_publish_date_persons.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Any avatar tap opens the full member list of this ride instead of a single
                // member.
                MemberListActivity.StartMemberListActivity(DateRunDetailActivity.this, 5, mCyclingEntity.cyclingId);
            }
        });
        setJoinStatus();
    }


    /**
     * Sets the join button and the handle row from currentStatus; each case sets visibility itself
     * because the same views are reused as the state changes after join or exit.
     */
    private void setJoinStatus() {
        switch (currentStatus) {
            case CYCLING_NOT_START_NOT_JOIN:
                // Re-enables the button because exit can move the state back here after an earlier
                // join had disabled it.
                activity_publish_date_join.setEnabled(true);
                activity_publish_date_join.setVisibility(View.VISIBLE);
                activity_publish_date_handle.setVisibility(View.GONE);
                break;
            case CYCLING_NOT_START_AUDIT:
                // Pending approval: the button stays visible but disabled with the audit text.
                activity_publish_date_join.setEnabled(false);
                activity_publish_date_join.setText(R.string.str_join_aduit);
                activity_publish_date_join.setVisibility(View.VISIBLE);
                activity_publish_date_handle.setVisibility(View.GONE);
                break;
            case CYCLING_NOT_START_JOIN:
                activity_publish_date_join.setVisibility(View.GONE);
                activity_publish_date_handle.setVisibility(View.VISIBLE);
                // The owner sees delete on the same button that other members use to leave;
                // onClick checks isMyCycling again to pick the matching action.
                if (isMyCycling) {
                    activity_publish_date_exit.setText(R.string.str_delete_date_run);
                } else {
                    activity_publish_date_exit.setText(R.string.str_exit_date_run);
                }
                break;
            case CYCLING_START_NOT_JOIN:
                // Already started and the user is not in it: signing up is closed, so the button
                // is shown disabled.
                activity_publish_date_join.setEnabled(false);
                activity_publish_date_join.setText(R.string.str_join_sign_finish);
                activity_publish_date_join.setVisibility(View.VISIBLE);
                activity_publish_date_handle.setVisibility(View.GONE);
                break;
            case CYCLING_START_JOIN:
                activity_publish_date_join.setVisibility(View.GONE);
                activity_publish_date_handle.setVisibility(View.VISIBLE);
                // Once started, a member can no longer leave, so only the exit button is hidden
                // inside the visible handle row.
                activity_publish_date_exit.setVisibility(View.GONE);
                break;
            case CYCLING_FINISH:
                activity_publish_date_join.setEnabled(false);
                activity_publish_date_join.setText(R.string.str_join_activity_finish);
                // The finished state is the only one that also changes the button background.
                activity_publish_date_join.setBackgroundResource(R.drawable.bg_white_back_gray_fore);
                activity_publish_date_join.setVisibility(View.VISIBLE);
                activity_publish_date_handle.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Maps server status 1 (not started), 2 (started) and 3 (finished) together with hasJoin to a
     * local state; any other status leaves currentStatus unchanged.
     */
    private void handleStatus() {
        // For example an owner with status 1 may edit, but once status reaches 2 the edit item
        // disappears from the share dialog.
        canEdit = isMyCycling && mCyclingEntity.status < 2;
        if (mCyclingEntity.status == 3) {
            currentStatus = CYCLING_FINISH;
        } else if (mCyclingEntity.status == 2) {
            // Only hasJoin 2 counts as joined once started; any other value, including pending
            // approval, is shown as not joined.
            if (mCyclingEntity.hasJoin == 2) {
                currentStatus = CYCLING_START_JOIN;
            } else {
                currentStatus = CYCLING_START_NOT_JOIN;
            }
        } else if (mCyclingEntity.status == 1) {
            // Before the start, hasJoin 1 is not joined, 2 is joined and every other value is
            // treated as waiting for approval.
            if (mCyclingEntity.hasJoin == 1) {
                currentStatus = CYCLING_NOT_START_NOT_JOIN;
            } else if (mCyclingEntity.hasJoin == 2) {
                currentStatus = CYCLING_NOT_START_JOIN;
            } else {
                currentStatus = CYCLING_NOT_START_AUDIT;
            }
        }
    }

    /**
     * Title bar right button; guests are sent to login first, so the share dialog is only built
     * for a logged-in user.
     */
    @Override
    public void onRight1Click(View v) {
        if (!MotorApplication.getInstance().isLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        String[] shareItems = new String[]{strShare2Friend, strShare2WechatChat, strShare2WechatMoment};
        String[] editShareItems = new String[]{strShare2Friend, strShare2WechatChat, strShare2WechatMoment, strEdit};
        // Item positions 0 to 2 are the same in both arrays, so the switch below works for either;
        // position 3 can only be reached through editShareItems.
        listDialog.create("", canEdit ? editShareItems : shareItems, new ListDialog.OnDialogItemClickListener() {
            @Override
            public void onDialogItemClick(String item, int position) {
                // Guards against a ride without id, since the share link and the friend message
                // both depend on cyclingId.
                if (mCyclingEntity == null || TextUtils.isEmpty(mCyclingEntity.cyclingId)) {
                    ToastUtils.showShortToast(DateRunDetailActivity.this, R.string.str_cycling_no);
                    return;
                }
                String webUrl = "https://ride.example/h5#/yuepao?cyclingId=" + mCyclingEntity.cyclingId;
                String desc;
                // The dialog is only reachable when logged in, so the guest wording in the else
                // branch is a fallback.
                if (MotorApplication.getInstance().isLogin()) {
                    desc = String.format(getString(R.string.str_share_desc), MotorApplication.getInstance().getUserInfo().nickname);
                } else {
                    desc = String.format(getString(R.string.str_share_desc), getString(R.string.str_share_user));
                }
                // A finished ride (status 3 or more) cannot be shared or edited; the toast
                // replaces every item's action.
                if (mCyclingEntity.status >= 3) {
                    ToastUtils.showShortToast(DateRunDetailActivity.this, R.string.str_cycling_finish_cannot_share);
                } else {
                    switch (position) {
                        case 0:
                            // Sends the ride as a custom chat message that SendToActivity forwards
                            // to a chosen contact.
                            startActivity(new Intent(DateRunDetailActivity.this, SendToActivity.class).putExtra("custom_message", mCyclingEntity.toCustomMessage()));
                            break;
                        case 1:
                            wechatShareUtils.sendUrl(webUrl, mCyclingEntity.title, desc, WechatShareUtils.ShareTo.CHAT);
                            break;
                        case 2:
                            wechatShareUtils.sendUrl(webUrl, mCyclingEntity.title, desc, WechatShareUtils.ShareTo.MOMENT);
                            break;
                        case 3:
                            // Request code 28673 must match the case in onActivityResult, which
                            // takes the edited entity from the result.
                            startActivityForResult(new Intent(DateRunDetailActivity.this, PublishDateRunActivity.class).putExtra("date_run_entity", mCyclingEntity).putExtra("date_run_is_edit", true), 28673);
                            break;
                    }
                }

            }
        }).show();
    }

    /**
     * Handles the bottom buttons, the meeting point row and both member list entry points; the
     * touch listener on the grid also ends up here through performClick.
     */
    @OnClick({R.id.activity_publish_date_exit, R.id.activity_publish_date_chat, R.id.activity_publish_date_join, R.id.activity_publish_date_start_address_container, R.id.activity_publish_date_member_list, R.id.activity_publish_date_persons})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_publish_date_exit:
                if (!MotorApplication.getInstance().isLogin()) {
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }
                // The owner confirms a delete of the whole ride and others confirm leaving it; in
                // both dialogs only the right button acts.
                if (isMyCycling) {
                    warningDialog.create(getString(R.string.str_delete_date_run), getString(R.string.str_delete_date_run_des), new WarningDialog.OnSelectDialogListener() {
                        @Override
                        public void onRightClick() {
                            delete();
                        }

                        @Override
                        public void onLeftClick() {
                        }
                    }).show();
                } else {
                    warningDialog.create(getString(R.string.str_exit_date_run), getString(R.string.str_exit_date_run_des), new WarningDialog.OnSelectDialogListener() {
                        @Override
                        public void onRightClick() {
                            exit();
                        }

                        @Override
                        public void onLeftClick() {
                        }
                    }).show();
                }
                break;
            case R.id.activity_publish_date_chat:
                if (!MotorApplication.getInstance().isLogin()) {
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }
                // Opens the ride's group chat by its IM group id, with the ride title as the chat
                // title.
                ChatEMActivity.StartChatEMActivity(this, mCyclingEntity.imGroupId, mCyclingEntity.title, 2);
                break;
            case R.id.activity_publish_date_join:
                if (!MotorApplication.getInstance().isLogin()) {
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }
                // The button is also disabled in the other states, but this check keeps a tap from
                // posting a second join while the state is anything but not joined.
                if (currentStatus == CYCLING_NOT_START_NOT_JOIN) {
                    //点击加入
                    join();
                }
                break;
            case R.id.activity_publish_date_start_address_container:
                // Passes the stored meeting point coordinates and address to the map screen;
                // assemblePoint is read without a null check.
                if (mCyclingEntity != null) {
                    Intent mapIntent = new Intent(this, EaseMapActivity.class);
                    mapIntent.putExtra("latitude", mCyclingEntity.assemblePoint.lat);
                    mapIntent.putExtra("longitude", mCyclingEntity.assemblePoint.lng);
                    mapIntent.putExtra("address", mCyclingEntity.assembleArea);
                    mapIntent.putExtra("state", 2);
                    startActivity(mapIntent);
                }
                break;
            case R.id.activity_publish_date_member_list:
            case R.id.activity_publish_date_persons:
                MemberListActivity.StartMemberListActivity(this, 5, mCyclingEntity.cyclingId);
                break;
        }
    }

    @Override
    public void onLeftClick(View v) {
        back();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Both the title back button and the system back key come here, so the caller sees RESULT_OK
     * after an edit on either path.
     */
    private void back() {
        if (isEdited) {
            setResult(RESULT_OK);
        }
        finish();
    }

    /**
     * Set only in onActivityResult after a successful edit; back() reads it to report the change
     * to the caller.
     */
    boolean isEdited;

    /**
     * The shared params map is cleared first so keys from an earlier request are not sent along
     * with cyclingId.
     */
    private void getCycling() {
        params.clear();
        loadingDialog.show();
        params.put("cyclingId", mCyclingEntity.cyclingId);
        getWithoutProgress("https://ride.example/v1/cycling", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object Data) {
                dismissLoadingDialog();
                default_error_page.setVisibility(View.GONE);
                LogUtil.e(TAG, "Success result = " + result);
                // The response is unwrapped by parseResult and parsed into a fresh entity,
                // dropping the intent copy.
                mCyclingEntity = JSON.parseObject(parseResult(result), CyclingEntity.class);
                // Recomputed here because the login state may have changed since init, for example
                // when onMessageEvent reloads after a login.
                isMyCycling = MotorApplication.getInstance().isLogin() && !TextUtils.isEmpty(mCyclingEntity.userId)
                        && mCyclingEntity.userId.equals(MotorApplication.getInstance().getUserInfo().userId);
                // Stores the ride as a team in the local database so the IM side can find it by
                // group.
                MotorDBManager.getInstance().saveTeam(mCyclingEntity.toTeamEntity());
                //获取详情之后，设置按钮状态，以及进行页面数据赋值
                handleStatus();
                // Runs after handleStatus so setData's setJoinStatus sees the state of the fresh
                // data.
                setData();
            }

            @Override
            public void onServerError(String result, int code) {
                LogUtil.e(TAG, "Error result = " + result);
                dismissLoadingDialog();
                // Marks the ride finished so the join check in onClick no longer allows joining;
                // the error text is handled by parseResult.
                currentStatus = CYCLING_FINISH;
                parseResult(result);
            }
        });
    }

    /**
     * Posts a join request; a reply counts as success only when error is empty and data.status is
     * "success", otherwise the server message is shown.
     */
    private void join() {
        params.clear();
        params.put("cyclingId", mCyclingEntity.cyclingId);
        postWithoutProgress("https://ride.example/v1/cycling/join", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object Data) {
                LogUtil.e(TAG, "Success result = " + result);
                ErrorEntity responseEntity = JSON.parseObject(result, ErrorEntity.class);
                if (TextUtils.isEmpty(responseEntity.error) && responseEntity.data.status.equals("success")) {
                    activity_publish_date_join.setEnabled(false);
                    // Rides with isValidate 1 need the owner's approval, so the user is shown as
                    // pending and not added to the member grid.
                    if (mCyclingEntity.isValidate == 1) {
                        //待审核
                        activity_publish_date_join.setText(R.string.str_join_aduit);
                        currentStatus = CYCLING_NOT_START_AUDIT;
                    } else {
                        //直接参加
                        activity_publish_date_join.setVisibility(View.GONE);
                        activity_publish_date_handle.setVisibility(View.VISIBLE);
                        currentStatus = CYCLING_NOT_START_JOIN;
                        // Marks the current user as a plain member before adding it, so the grid
                        // draws it like any other non-owner member.
                        MotorApplication.getInstance().getUserInfo().type = "SIMPLE";
                        mCyclingEntity.userList.add(MotorApplication.getInstance().getUserInfo());
                        adapter.notifyDataSetChanged();
                    }
                    // Redraws the buttons from the new state; for the joined case this also sets
                    // the exit text to leave or delete.
                    setJoinStatus();
                } else {
                    ToastUtils.showShortToast(DateRunDetailActivity.this, responseEntity.message);
                }
            }

            @Override
            public void onServerError(String result, int code) {
                LogUtil.e(TAG, "Error result = " + result);
                parseResult(result);
            }
        });
    }

    /**
     * Leaves the ride by dropping out of its team with a DELETE request that carries teamId in the
     * query, with no body.
     */
    private void exit() {
        String url = "https://ride.example/v1/team".concat("/member/dropout?teamId=").concat(mCyclingEntity.teamId);
        deleteWithoutProgress(url, null, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object Data) {
                LogUtil.e(TAG, "Success result = " + result);
                ErrorEntity responseEntity = JSON.parseObject(result, ErrorEntity.class);
                if (TextUtils.isEmpty(responseEntity.error) && responseEntity.data.status.equals("success")) {
                    // isMyCycling picks the branch: a member stays on the page with the state
                    // reset, while the owner's branch closes the page with RESULT_OK.
                    if (!isMyCycling) {
                        currentStatus = CYCLING_NOT_START_NOT_JOIN;
                        ToastUtils.showShortToast(DateRunDetailActivity.this, R.string.str_exit_date_run_success);
                        if (mCyclingEntity.userList != null) {
                            // Removes the current user's own entry; the break right after remove
                            // ends the for-each before it can step on the changed list.
                            for (UserEntity userEntity : mCyclingEntity.userList) {
                                if (userEntity.userId.equals(MotorApplication.getInstance().getUserInfo().userId)) {
                                    mCyclingEntity.userList.remove(userEntity);
                                    adapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                        }
                        setJoinStatus();
                        // Drops the local team record so the group no longer shows up from the
                        // local database.
                        MotorDBManager.getInstance().deleteTeam(mCyclingEntity.teamId);
                    } else {
                        ToastUtils.showShortToast(DateRunDetailActivity.this, R.string.str_delete_date_run_success);
                        MotorDBManager.getInstance().deleteTeam(mCyclingEntity.teamId);
                        setResult(RESULT_OK);
                        finish();
                    }
                } else {
                    ToastUtils.showShortToast(DateRunDetailActivity.this, responseEntity.message);
                }
            }

            @Override
            public void onServerError(String result, int code) {
                LogUtil.e(TAG, "ERROR result = " + result);
                parseResult(result);
            }
        });
    }


    /**
     * Deletes the whole ride by cyclingId; the reply is handled the same way as in exit, including
     * the member branch.
     */
    private void delete() {
        String url = "https://ride.example/v1/cycling".concat("?cyclingId=").concat(mCyclingEntity.cyclingId);
        deleteWithoutProgress(url, null, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object Data) {
                LogUtil.e(TAG, "Success result = " + result);
                ErrorEntity responseEntity = JSON.parseObject(result, ErrorEntity.class);
                if (TextUtils.isEmpty(responseEntity.error) && responseEntity.data.status.equals("success")) {
                    if (!isMyCycling) {
                        currentStatus = CYCLING_NOT_START_NOT_JOIN;
                        ToastUtils.showShortToast(DateRunDetailActivity.this, R.string.str_exit_date_run_success);
                        if (mCyclingEntity.userList != null) {
                            for (UserEntity userEntity : mCyclingEntity.userList) {
                                if (userEntity.userId.equals(MotorApplication.getInstance().getUserInfo().userId)) {
                                    mCyclingEntity.userList.remove(userEntity);
                                    adapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                        }
                        setJoinStatus();
                        MotorDBManager.getInstance().deleteTeam(mCyclingEntity.teamId);
                    } else {
                        ToastUtils.showShortToast(DateRunDetailActivity.this, R.string.str_delete_date_run_success);
                        MotorDBManager.getInstance().deleteTeam(mCyclingEntity.teamId);
                        // Tells the caller the ride is gone so it can refresh its list before this
                        // page closes.
                        setResult(RESULT_OK);
                        finish();
                    }
                } else {
                    ToastUtils.showShortToast(DateRunDetailActivity.this, responseEntity.message);
                }
            }

            @Override
            public void onServerError(String result, int code) {
                LogUtil.e(TAG, "ERROR result = " + result);
                parseResult(result);
            }
        });
    }

    /**
     * Reloads the ride after a login event so ownership, join state and buttons reflect the new
     * user.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.event == MessageEvent.Event.LOGIN) {
            getCycling();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK from the edit screen changes anything; a cancelled edit keeps the
        // current data.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 28673:
                    isEdited = true;
                    // The edit screen returns the updated ride under "cycling"; it replaces the
                    // entity and setData redraws the page from it.
                    mCyclingEntity = (CyclingEntity) data.getSerializableExtra("cycling");
                    setData();
                    break;
            }
        }
    }
}
