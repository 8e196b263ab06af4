/*
 * Shows a paged list of recommended users fetched from the server, with taps that open a user's
 * profile, follow them, or unfollow them after a confirmation dialog, plus links to the search,
 * contacts and nearby screens. setView builds the adapter over the shared users list and calls
 * refresh. refresh resets page to 1, empties the list and fetches; loadMore fetches again with the
 * current page counter. Each non-empty response is merged into users without duplicates by userId,
 * and only then does page advance. Follow and unfollow results update the matching entry's
 * isFollowed through UIUtils and then redraw the list.
 */
package com.veltato.motor.controller.friend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.veltato.motor.BaseActivity;
import com.veltato.motor.R;
import com.veltato.motor.adapter.RecommendFriendAdapter;
import com.veltato.motor.controller.BaseListActivity;
import com.veltato.motor.controller.account.UserCenterActivity;
import com.veltato.motor.listener.OnFollowClickListener;
import com.veltato.motor.listener.OnItemClickListener;
import com.veltato.motor.model.entity.RecommendFriendEntity;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.utils.GlobalConstants;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.utils.UIUtils;
import com.veltato.motor.widget.dialog.CancelAttendDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 优秀用户页面
 */
public class AddFriendActivity extends BaseListActivity implements OnItemClickListener, OnFollowClickListener {

    /**
     * Backing list shared by reference with RecommendFriendAdapter; each change to it is followed
     * by notifyDataSetChanged so the adapter never draws stale rows.
     */
    List<RecommendFriendEntity> users = new ArrayList<>();
    RecommendFriendAdapter adapter;
    /**
     * One dialog instance serves every unfollow confirmation; handleFollow replaces its confirm
     * action each time before showing it.
     */
    CancelAttendDialog cancelAttendDialog;

    @Override
    protected void setView(Bundle savedInstanceState) {

        cancelAttendDialog = new CancelAttendDialog(this);
        setDialogFullScreen(cancelAttendDialog.getDialog());

        layout_public_title.setOnTitleClickListener(this);

        adapter = new RecommendFriendAdapter(this, users);
        adapter.setOnItemClickListener(this);
        adapter.setOnFollowClickListener(this);

        fragment_circle_common_recyview.setLayoutManager(new LinearLayoutManager(this));
        fragment_circle_common_recyview.setHasFixedSize(true);

        fragment_circle_common_recyview.setAdapter(adapter);

        layout_public_error.setErrorMessage(getString(R.string.str_no_data), R.drawable.ic_dy_no_data, false);

        // The loading dialog covers only this first load; both request callbacks dismiss it.
        if (loadingDialog != null) {
            loadingDialog.show();
        }

        refresh();
    }

    @Override
    protected void refresh() {
        // Paging restarts at 1 and the list is emptied first, so the userId check in addData
        // compares only against results from this refresh.
        page = 1;
        users.clear();
        adapter.notifyDataSetChanged();
        getExcellentUser();
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    @Override
    protected void loadMore() {
        getExcellentUser();
    }

    @Override
    public void onRight1Click(View v) {
        startActivity(new Intent(this, SearchFriendActivity.class));
    }

    @OnClick({R.id.contacts_tv, R.id.nearby_tv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contacts_tv:
                ContactFriendActivity.StartRecommendFriendActivity(this);
                break;
            case R.id.nearby_tv:
                NearByFriendActivity.StartNearByFriendActivity(this);
                break;
        }
    }

    /**
     * 获取优秀用户
     */
    private void getExcellentUser() {
        // params is a shared request map, so it is cleared to keep keys from an earlier request
        // out of this one.
        params.clear();
        params.put("page", page);
        params.put("size", size);
        getWithoutProgress(GlobalConstants.USER_MODEL + "recommend/users", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object obj) {
                // Both callbacks stop the pull-to-refresh indicator, whether the request succeeded
                // or failed.
                fragment_circle_common_recyview.refreshComplete();
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                JSONObject jsonObject = JSON.parseObject(parseResult(result));
                List<RecommendFriendEntity> entities = JSON.parseArray(jsonObject.getString("users"), RecommendFriendEntity.class);
                // A missing or empty "users" array leaves page unchanged, so the next loadMore
                // asks for the same page again.
                if (entities != null && entities.size() > 0) {
                    for (RecommendFriendEntity e : entities) {
                        // Every user on this screen is tagged with the same source label string
                        // before it is merged.
                        e.from = getString(R.string.str_list_excellent_user);
                    }
                    addData(entities);
                    adapter.notifyDataSetChanged();
                    // page advances only after a non-empty page has been merged; for example, once
                    // page 1 returns users, the next loadMore requests page 2.
                    page++;
                }
            }

            @Override
            public void onServerError(String result, int type) {
                fragment_circle_common_recyview.refreshComplete();
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                LogUtil.e(TAG, "getExcellentUser() Error result = " + result);
                // The error body still goes through parseResult for its own handling; the return
                // value is not used here.
                parseResult(result);
            }
        });
    }

    /**
     * Appends each fetched user whose userId is not already in users, by a linear scan of the
     * current list. An existing entry keeps its object and follow state. For example, if users
     * holds A and B and the page brings B and C, only C is added and receives the default avatar
     * drawable.
     */
    private void addData(List<RecommendFriendEntity> entities) {
        for (int i = 0; i < entities.size(); i++) {
            RecommendFriendEntity pullUser = entities.get(i);
            boolean isContain = false;
            for (int j = 0; j < users.size(); j++) {
                RecommendFriendEntity oldUser = users.get(j);
                if (oldUser.userId.equals(pullUser.userId)) {
                    isContain = true;
                    break;
                }
            }
            if (!isContain) {
                pullUser.drawableId = R.drawable.no_photo_default;
                users.add(pullUser);
            }
        }
    }

    /**
     * Returns the first entry whose userId matches, or null when none does, for example after a
     * refresh has emptied the list while a follow request was still pending.
     */
    private RecommendFriendEntity findUser(String userId) {
        for (RecommendFriendEntity u : users) {
            if (u.userId.equals(userId)) {
                return u;
            }
        }
        return null;
    }

    @Override
    protected int pushLayoutId() {
        return R.layout.activity_add_friend;
    }


    @Override
    public void onItemClick(int position) {
        // position is used directly as an index into users.
        UserCenterActivity.StartUserCenterActivity(this, users.get(position).userId, users.get(position).imUsername);
    }

    @Override
    public void onFollowClick(int position, int followType) {
        RecommendFriendEntity entity = users.get(position);
        // An isFollowed value of 1 or 4 sends a follow request; any other value goes through the
        // confirmation dialog and then an unfollow request.
        handleFollow((entity.isFollowed == 1 || entity.isFollowed == 4), position, entity.userId);
    }

    /**
     * The callbacks look up the user by followedUserId after the request returns.
     */
    private void handleFollow(boolean follow, final int position, final String followedUserId) {
        if (follow) {
            follow(followedUserId, new BaseActivity.OnHandleResultListener() {
                @Override
                public void onHandleSuccessResult(String result) {
                    fragment_circle_common_recyview.refreshComplete();

                    LogUtil.e(TAG, TAG + " Success result = " + result);
                    parseResult(result);

                    RecommendFriendEntity entity = findUser(followedUserId);
                    if (entity != null) {
                        // UIUtils.setFollow works out the new state from the entry's current
                        // isFollowed value rather than setting a fixed value.
                        entity.isFollowed = UIUtils.setFollow(entity.isFollowed);
                    }

                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onHandleErrorResult(String result) {
                    fragment_circle_common_recyview.refreshComplete();
                    LogUtil.e(TAG, TAG + " Error result = " + result);
                }
            });
        } else {
            // This lambda runs only when the user confirms in the dialog; it starts the unfollow
            // request and then dismisses the dialog at once, without waiting for the response.
            cancelAttendDialog.setCancleAttend(() -> {

                unFollow(followedUserId, new BaseActivity.OnHandleResultListener() {
                    @Override
                    public void onHandleSuccessResult(String result) {
                        fragment_circle_common_recyview.refreshComplete();

                        LogUtil.e(TAG, TAG + " result = " + result);

                        RecommendFriendEntity entity = findUser(followedUserId);
                        if (entity != null) {
                            // UIUtils.setUnFollow likewise works out the new state from the
                            // current value.
                            entity.isFollowed = UIUtils.setUnFollow(entity.isFollowed);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onHandleErrorResult(String result) {
                        fragment_circle_common_recyview.refreshComplete();
                    }
                });

                cancelAttendDialog.dismiss();
            });

            cancelAttendDialog.show();
        }
    }
}
