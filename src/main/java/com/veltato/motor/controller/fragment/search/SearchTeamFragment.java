/*
 * Team search results, where each row can join or leave a team from the list. searchTeams posts
 * the name, page and size, merges new teams into mDatas without duplicates, and drives paging and
 * the empty page through the base helpers. The adapter's join callback posts a join request and
 * updates the entry's membership state. The exit callback opens a one-item dialog; exitTeam then
 * calls the dismiss endpoint if the user owns the team and the dropout endpoint if not. After a
 * successful join or exit the local team database is updated and an event is posted on EventBus.
 */
package com.veltato.motor.controller.fragment.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import butterknife.BindString;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.easeui.model.MessageEvent;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.adapter.search.SearchTeamAdapter;
import com.veltato.motor.controller.friend.ChatGroupSettingActivity;
import com.veltato.motor.im.db.MotorDBManager;
import com.veltato.motor.listener.OnMemberListener;
import com.veltato.motor.model.entity.ErrorEntity;
import com.veltato.motor.model.entity.TeamEntity;
import com.veltato.motor.model.entity.UserEntity;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.utils.GlobalConstants;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.utils.ToastUtils;
import com.veltato.motor.widget.dialog.ListDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SearchTeamFragment extends SearchBaseFragment<TeamEntity> implements OnMemberListener {
    /**
     * Hides the base adapter field; the base init stores the same instance that getAdapter
     * returns, so both fields point at one adapter.
     */
    SearchTeamAdapter adapter;
    @BindString(R.string.str_exit_team) String exitTeam;
    ListDialog listDialog;
    /**
     * Set each time the exit dialog opens and read by exitTeam to choose between dismissing and
     * leaving the team.
     */
    boolean isOwner = false;

    private final int TEAM_STATE_UNJOIN = 1;   // 可以加入
    private final int TEAM_STATE_JOIN = 2;     // 已加入
    private final int TEAM_STATE_AUDIT = 3;    // 审核中
    private final int TEAM_STATE_OWNER = 4;    // 创建者

    @Override
    protected SearchTeamAdapter getAdapter() {
        // Built once and cached, so later calls return the same adapter bound to mDatas.
        if (adapter == null) {
            adapter = new SearchTeamAdapter(mContext, mDatas);
            adapter.setOnMemberListener(this);
            adapter.setTeamDeal(new SearchTeamAdapter.TeamDeal() {

                @Override
                public void joinTeam(TeamEntity entity) {
                    // A team whose status is anything other than "NORMAL" cannot be joined; the
                    // user gets a toast and no request is sent.
                    if (!entity.status.equals("NORMAL")) {
                        ToastUtils.showShortToast(mContext, R.string.str_team_supervision);
                        return;
                    }

                    // 点击请求加入该车队
                    params.clear();
                    // params is an inherited shared map, so it is cleared first to keep keys from
                    // earlier requests out of this one.
                    params.put("teamId", entity.teamId);
                    postWithoutProgress(GlobalConstants.TEAM_MODEL + "/join", params, new HttpCallbackListener() {
                        @Override
                        public void onRequestSuccess(String result, Object data) {
                            ErrorEntity mErrorEntity = JSON.parseObject(result, ErrorEntity.class);
                            // A join succeeds only when error is empty and data.status is
                            // "success"; any other reply shows the server message.
                            if (TextUtils.isEmpty(mErrorEntity.error)) {
                                if (mErrorEntity.data.status.equals("success")) {
                                    // 刷新当前车队
                                    if (entity.isValidate == 0) {
                                        // When isValidate is 0 the join waits for approval, so
                                        // only hasJoin changes, to the audit state.
                                        ToastUtils.showShortToast(activity, mErrorEntity.message);
                                        entity.hasJoin = TEAM_STATE_AUDIT;
                                    } else {
                                        ToastUtils.showShortToast(activity, mErrorEntity.message);
                                        // Otherwise the user joins at once: the current user is
                                        // added as a "SIMPLE" member, the team is saved locally
                                        // and NEW_TEAM is posted.
                                        UserEntity userInfo = MotorApplication.getInstance().getUserInfo();
                                        userInfo.type = "SIMPLE";
                                        entity.userList.add(userInfo);
                                        entity.hasJoin = TEAM_STATE_JOIN;
                                        MotorDBManager.getInstance().saveTeam(entity);
                                        EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.NEW_TEAM, ""));
                                    }
                                    adapter.notifyDataSetChanged();

                                } else {
                                    ToastUtils.showShortToast(getContext(), mErrorEntity.message);
                                }

                            } else {
                                ToastUtils.showShortToast(getContext(), mErrorEntity.message);
                            }

                            // The success and server-error callbacks both post the sticky SCROLL
                            // event once, like sendNotify does.
                            if (isSendMessage) {
                                EventBus.getDefault().postSticky(new MessageEvent(MessageEvent.Event.SCROLL, ""));
                                isSendMessage = false;
                            }
                        }

                        @Override
                        public void onServerError(String result, int code) {
                            parseResult(result);
                            if (isSendMessage) {
                                EventBus.getDefault().postSticky(new MessageEvent(MessageEvent.Event.SCROLL, ""));
                                isSendMessage = false;
                            }
                        }
                    });
                }

                @Override
                public void exitTeam(TeamEntity entity) {
                    // 退出群时所显示的对话框
                    exitTeamDialog(entity);
                }
            });
        }

        return adapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onItemClick(int position) {
        // Opens the team's group chat settings; unlike the base version, this tap is not
        // debounced.
        TeamEntity entity = mDatas.get(position);
        ChatGroupSettingActivity.StartChatGroupSettingActivity(mContext, entity.imGroupId, entity.teamId, entity.teamName);
    }

    private void exitTeamDialog(TeamEntity entity) {
        if (listDialog == null) {
            listDialog = new ListDialog(activity);
        }
        // The user is the owner when the team's ownerId equals the logged-in user's id.
        isOwner = entity.ownerId.equals(MotorApplication.getInstance().getUserInfo().userId);
        // 退出群
        listDialog.create("", new String[] { exitTeam }, (dialog, which) -> {
            // The dialog lists one entry, the exit label, at index 0.
            if (which == 0) {
                exitTeam(entity);
            }
        }, "#FB613D");
        listDialog.show();
    }

    /**
     * Example: teamId "t1" with a non-owner sends DELETE to TEAM_MODEL +
     * "/member/dropout?teamId=t1"; an owner's request goes to "/dismiss?teamId=t1".
     */
    private void exitTeam(TeamEntity mTeamEntity) {
        // 退出群
        String url = "/member/dropout?teamId=".concat(mTeamEntity.teamId);
        if (isOwner) {// 解散群
            url = "/dismiss?teamId=".concat(mTeamEntity.teamId);
        }
        // The loading dialog shown here is dismissed in each of the three callbacks.
        loadingDialog.show();
        deleteWithoutProgress(GlobalConstants.TEAM_MODEL + url, null, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object data) {
                LogUtil.e(TAG, "Success result = " + result);
                dismissLoadingDialog();
                ErrorEntity mErrorEntity = JSON.parseObject(result, ErrorEntity.class);
                // The null check on data keeps a reply without data from being read as success.
                if (TextUtils.isEmpty(mErrorEntity.error) && mErrorEntity.data != null && mErrorEntity.data.status.equals("success")) {
                    // The team is removed locally and UPDATE_TEAM is posted before the visible
                    // list is touched.
                    MotorDBManager.getInstance().deleteTeam(mTeamEntity.teamId);
                    // 更新群列表
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.UPDATE_TEAM, ""));
                    // 查找当前被解散或退出的群在列表中的位置
                    int position = -1;
                    // Linear search by teamId, only to check that the team is still in the list.
                    for (int i = 0; i < mDatas.size(); i++) {
                        TeamEntity teamEntity = mDatas.get(i);
                        if (teamEntity.teamId.equals(mTeamEntity.teamId)) {
                            position = i;
                            break;
                        }
                    }

                    if (position > -1) {
                        // The passed entity itself is marked as not joined and saved again;
                        // position serves only as a presence check.
                        mTeamEntity.hasJoin = TEAM_STATE_UNJOIN;
                        adapter.notifyDataSetChanged();

                        MotorDBManager.getInstance().saveTeam(mTeamEntity);
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.NEW_TEAM, ""));
                    }
                } else {
                    ToastUtils.showShortToast(activity, mErrorEntity.message);
                }
            }

            @Override
            public void onServerError(String result, int code) {
                dismissLoadingDialog();
                Log.e(TAG, TAG + " Error : result = " + result);
            }

            @Override
            public void onConnectionFailed() {
                // 系统提示
                dismissLoadingDialog();
                hideSoftKeyboard();
                showNetworkDialog();
            }

        });
    }

    /**
     * Appends each incoming team whose teamId is not already in mDatas, keeping arrival order. The
     * copy is rebuilt for every entity, so teams added earlier in the same batch also count.
     * Example: mDatas [A,B] and incoming [B,C,C] give [A,B,C].
     */
    private void dealRepeat(List<TeamEntity> teamEntityList) {
        for (int i = 0; i < teamEntityList.size(); i++) {
            TeamEntity entity = teamEntityList.get(i);
            List<TeamEntity> teamList = new ArrayList<>();
            teamList.addAll(mDatas);
            Collections.reverse(teamList);
            boolean isRepeat = false;
            for (TeamEntity t : teamList) {
                String teamId = t.teamId;
                if (teamId.equals(entity.teamId)) {
                    isRepeat = true;
                    break;
                }
            }
            if (!isRepeat) {
                mDatas.add(entity);
            }

        }
    }

    //搜索车队
    private void searchTeams(String teamName) {
        // Uses a local map instead of the shared params, so a concurrent join request cannot
        // change this search.
        HashMap<String, Object> params = new HashMap<>();
        params.put("teamName", teamName);
        params.put("page", page);
        params.put("size", size);

        postWithProgress(GlobalConstants.TEAM_MODEL + "/search", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object data) {
                LogUtil.e(TAG, "searchTeams() Success result = " + result);
                // Ends the pull-to-refresh spinner before the reply is processed.
                xRecyclerView.refreshComplete();
                if (page == 1) {
                    //下拉刷新则让mDatas需要清空数据
                    mDatas.clear();
                }
                // The team list is read from the "teams" field of the body returned by
                // parseResult.
                JSONObject json = JSON.parseObject(parseResult(result));
                List<TeamEntity> teamEntityList = JSON.parseArray(json.getString("teams"), TeamEntity.class);
                if (teamEntityList != null && teamEntityList.size() > 0) {
                    dealRepeat(teamEntityList);
                    adapter.notifyDataSetChanged();
                    // page advances only after a non-empty reply; with size 10, a reply of 7 teams
                    // also switches load-more off.
                    page++;
                    if (teamEntityList.size() < size) {
                        xRecyclerView.setNoMore(true);
                    }
                } else {
                    // An empty reply stops load-more; setEmptyShow changes the view only when this
                    // was the first page.
                    xRecyclerView.setNoMore(true);
                    setEmptyShow();
                }
                // Runs in both branches: the list is shown only if mDatas holds data, and any
                // pending SCROLL notification is sent.
                setDataShow();
                sendNotify();
            }

            @Override
            public void onServerError(String result, int code) {
                LogUtil.e(TAG, "searchTeams() Error result = " + result);
                parseResult(result);
                dismissLoadingDialog();
            }
        });
    }

    @Override
    protected void loadMore() {
        // Searches by keyword as the team name at the current page, which refresh resets to 1.
        searchTeams(keyword);
    }

    @Override
    public void onFollowClick(int position) {
    }

    @Override
    public void onMemberClick(int position, boolean isCoach) {
    }
}
