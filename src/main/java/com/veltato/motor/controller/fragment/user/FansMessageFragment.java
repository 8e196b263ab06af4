/*
 * Lists new-fan notices for the logged-in user and lets the user follow those fans back. setView
 * builds the adapter in fans mode. refresh resets to page 1 and marks a pending refresh, and
 * loadMore asks for the next page. getAllNotices posts NEW_FANS with the hasSeen filter, page and
 * size, then appends results and advances the page. When the hasSeen 2 pages run out, it switches
 * to hasSeen 1 and starts again from page 1. Follow taps go through handleFollow, which updates
 * the item's isFollowed state and the app-wide follow count.
 */
package com.veltato.motor.controller.fragment.user;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.veltato.motor.BaseActivity;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.adapter.FansMessageListAdapter;
import com.veltato.motor.controller.account.UserCenterActivity;
import com.veltato.motor.controller.fragment.BaseListFragment;
import com.veltato.motor.listener.OnMemberListener;
import com.veltato.motor.model.entity.NoticeEntity;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.utils.GlobalConstants;
import com.veltato.motor.utils.HandlerUtils;
import com.veltato.motor.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class FansMessageFragment extends BaseListFragment implements OnMemberListener {
    private int currentType = 0;//0:我的关注;1:我的粉丝;

    private FansMessageListAdapter adapter;
    /**
     * One-based; it goes up only after a page that returned notices.
     */
    protected int page = 1;
    protected int size = 10;
    /**
     * Sent as the hasSeen filter. It starts at 2 and switches to 1 when a page under 2
     * comes back empty.
     */
    int hasSeen = 2;
    /**
     * Set to false only once the hasSeen 1 notices return a short or empty page.
     */
    boolean hasMoreData = true;
    List<NoticeEntity> noticeEntities = new ArrayList<>();
    /**
     * 1 means a refresh is waiting for its response; the first non-empty response resets it to 0
     * after clearing the old list.
     */
    public int loading_state;
    public static final int SHOW_MY_FANS = 1;


    @Override
    protected void setView(Bundle savedInstanceState) {
        currentType = SHOW_MY_FANS;
        adapter = new FansMessageListAdapter(activity, noticeEntities, currentType, true);
        adapter.setOnMemberListener(this);
        fragment_circle_common_recyview.setHasFixedSize(true);
        fragment_circle_common_recyview.setLayoutManager(new LinearLayoutManager(activity));
        fragment_circle_common_recyview.setAdapter(adapter);
    }


    /**
     * Does nothing while logged out, so no list state changes then.
     */
    private void getAllNotices() {
        if (!MotorApplication.getInstance().isLogin()) {// 未登录状态，不请求
            return;
        }

        // params is shared and not cleared here, so these four keys are overwritten on each call
        // and any other keys already in it are sent too.
        params.put("types", new String[]{"NEW_FANS"});
        params.put("hasSeen", hasSeen);
        params.put("page", page);
        params.put("size", size);

        postWithoutProgress(GlobalConstants.MESSAGE_MODEL + "/search", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object data) {
                fragment_circle_common_recyview.refreshComplete();
                List<NoticeEntity> tempList;
                JSONObject jsonObject = JSON.parseObject(parseResult(result));
                tempList = JSON.parseArray(jsonObject.getString("messages"), NoticeEntity.class);
                // refresh always sets page to 1, so a refresh response clears the list here even
                // before the result is checked; an empty refresh leaves the list empty.
                if (page == 1 && loading_state == 1) {
                    noticeEntities.clear();
                }
                adapter.notifyDataSetChanged();
                if (tempList != null && tempList.size() > 0) {
                    if (loading_state == 1) {// 刷新时等新数据返回后再清空原数据
                        loading_state = 0;
                        noticeEntities.clear();
                    }
                    noticeEntities.addAll(tempList);
                    adapter.notifyDataSetChanged();
                    // Under hasSeen 2 a short page still shows the more-messages footer, because
                    // hasSeen 1 notices may follow. With size 10, a page of 4 shows that footer
                    // and moves to page 2. The next empty page then switches the filter.
                    if (hasSeen == 2) {
                        if (tempList != null && tempList.size() < size) {
                            fragment_circle_common_recyview.setFootViewText("加载中...", getString(R.string.str_more_msg));
                        }
                    } else if (tempList != null && tempList.size() < size) {
                        hasMoreData = false;
                        fragment_circle_common_recyview.setFootViewText("加载中...", getString(R.string.str_no_notice_comment_hint));
                    } else {
                        fragment_circle_common_recyview.setFootViewText("加载中...", getString(R.string.str_more_msg));
                    }
                    ++page;
                } else {
                    // An empty page under hasSeen 2 switches to hasSeen 1 and asks again
                    // after 200 ms, from page 1.
                    if (hasSeen == 2) {
                        hasSeen = 1;
                        page = 1;
                        HandlerUtils.getInstance().postDelay(new Runnable() {
                            @Override
                            public void run() {
                                getAllNotices();
                            }
                        }, 200);
                    } else {
                        if (hasSeen == 1) {
                            hasMoreData = false;
                        }
                        fragment_circle_common_recyview.setFootViewText("加载中...", getString(R.string.str_no_notice_comment_hint));
                        // If nothing was ever loaded, the list is hidden and the empty view is
                        // shown. Otherwise the list stays and is marked as having no more pages.
                        if (noticeEntities == null || noticeEntities.size() == 0) {
                            fragment_circle_common_recyview.setVisibility(View.GONE);
                            nestScrollView.setVisibility(View.VISIBLE);
                        } else {
                            fragment_circle_common_recyview.setNoMore(true);
                            nestScrollView.setVisibility(View.GONE);
                            fragment_circle_common_recyview.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onServerError(String result, int code) {
                // On a server error the pull-to-refresh indicator stops, while page, hasSeen and
                // the list stay as they were.
                LogUtil.e(TAG, "Error result = " + result);
                fragment_circle_common_recyview.refreshComplete();
                parseResult(result);
            }
        });
    }

    /**
     * 处理关注状态
     *
     * @param isFollowed 是否关注
     * @param position   位置
     * @param toUserId   目标用户
     */
    private void handleFollow(boolean isFollowed, final int position, String toUserId) {
        // The loading dialog is dismissed in every callback below, on both success and error.
        loadingDialog.show();
        // true sends a follow request and false sends an unfollow. onFollowClick passes true when
        // the item's state is 1 or 4.
        if (isFollowed) {
            follow(toUserId, new BaseActivity.OnHandleResultListener() {
                @Override
                public void onHandleSuccessResult(String result) {
                    fragment_circle_common_recyview.refreshComplete();
                    LogUtil.e(TAG, "handleFollow Success result = " + result);
                    loadingDialog.dismiss();
                    parseResult(result);
                    // The item is looked up by the position captured at click time, once the
                    // request has finished.
                    NoticeEntity noticeEntity = noticeEntities.get(position);
                    MotorApplication.getInstance().updateFollowCount(true);
                    // After a follow succeeds the item becomes state 3. onFollowClick treats 3 as
                    // followed, so the next tap unfollows.
                    noticeEntity.setIsFollowed(3);
                    noticeEntities.set(position, noticeEntity);
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onHandleErrorResult(String result) {
                    loadingDialog.dismiss();
                    fragment_circle_common_recyview.refreshComplete();
                    LogUtil.e(TAG, "handleFollow Error result = " + result);
                }
            });
        } else {
            unFollow(toUserId, new BaseActivity.OnHandleResultListener() {
                @Override
                public void onHandleSuccessResult(String result) {
                    loadingDialog.dismiss();
                    fragment_circle_common_recyview.refreshComplete();
                    LogUtil.e(TAG, "handleFollow result = " + result);
                    MotorApplication.getInstance().updateFollowCount(false);
                    NoticeEntity noticeEntity = noticeEntities.get(position);
                    // After an unfollow succeeds the item becomes state 4, which onFollowClick
                    // treats as followable again.
                    noticeEntity.setIsFollowed(4);
                    noticeEntities.set(position, noticeEntity);
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onHandleErrorResult(String result) {
                    loadingDialog.dismiss();
                    fragment_circle_common_recyview.refreshComplete();
                }
            });
        }
    }


    @Override
    public void onFollowClick(int position) {
        NoticeEntity noticeEntity = noticeEntities.get(position);
        handleFollow(noticeEntity.getIsFollowed() == 1
                        || noticeEntity.getIsFollowed() == 4,
                position, noticeEntity.getTargetUserId());
    }


    @Override
    public void onMemberClick(int positon, boolean noticeEntity) {

    }

    /**
     * hasSeen is not reset, so after the switch to 1 a refresh keeps asking for hasSeen 1 notices.
     */
    @Override
    protected void refresh() {
        page = 1;
        loading_state = 1;
        getAllNotices();
    }

    /**
     * Returns the adapter built in setView; before setView runs this is null.
     */
    @Override
    protected RecyclerView.Adapter getAdapter() {
        return adapter;
    }


    @Override
    protected void loadMore() {
        getAllNotices();
    }


    /**
     * Opens the profile of the notice's target user, passing the id and nickname.
     */
    @Override
    public void onItemClick(int position) {
        NoticeEntity noticeEntity = noticeEntities.get(position);
        UserCenterActivity.StartUserCenterActivity(activity, noticeEntity.getTargetUserId(), noticeEntity.getNickname());
    }
}
