/*
 * Lists the user's notices of four types in two passes: unread notices (hasSeen 2) are paged
 * first, then read ones (hasSeen 1). The page, hasSeen, hasMoreData and loading_state fields are
 * shared by refresh, loadMore, onFootViewClick and getAllNotices. On success, getAllNotices
 * appends the results, sets the footer text and advances the page, then marks those types read on
 * the server. An empty first unread page switches the list to read notices and fetches again after
 * a short delay.
 */
package com.veltato.motor.controller.friend;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.controller.BaseListActivity;
import com.veltato.motor.controller.MemberListActivity;
import com.veltato.motor.adapter.MzAssistantAdapter;
import com.veltato.motor.model.entity.NoticeEntity;
import com.veltato.motor.listener.OnItemClickListener;
import com.veltato.motor.utils.HandlerUtils;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.widget.recyclerview.MotorDividerDecoration;

import java.util.ArrayList;
import java.util.List;

public class MzAssistantActivity extends BaseListActivity {

    MzAssistantAdapter adapter;

    List<NoticeEntity> noticeEntities = new ArrayList<>();

    int hasSeen = 2;//1 为已读消息,2为未读消息
    /**
     * Becomes false only once read notices run out; while it is false, footer clicks fetch
     * nothing.
     */
    boolean hasMoreData = true;

    @Override
    protected void setView(Bundle savedInstanceState) {

        page = 1;
        layout_public_title.setTextCenter(getString(R.string.str_mz_assistant));
        layout_public_title.setTitleBackground(getResources().getDrawable(R.color.mainThemeColor));
        layout_public_title.setTitleColor(Color.WHITE);
        layout_public_title.setDrawableLeft(getResources().getDrawable(R.drawable.ic_back_white));
        layout_public_title.setOnTitleClickListener(this);

        fragment_circle_common_recyview.setLayoutManager(new LinearLayoutManager(this));
        fragment_circle_common_recyview.setHasFixedSize(true);
        fragment_circle_common_recyview.addItemDecoration(new MotorDividerDecoration(this));
        adapter = new MzAssistantAdapter(this, noticeEntities);
        fragment_circle_common_recyview.setAdapter(adapter);
        initListener();
        // Entry 2 of the application-wide notice list has its unread count zeroed as soon as the
        // screen is set up, before any fetch.
        MotorApplication.noticesEntity.get(2).msgCountUnread = 0;
    }

    @Override
    protected void refresh() {
        page = 1;
        hasSeen = 2;
        hasMoreData = true;
        // loading_state 1 tells the next non-empty result to clear the old list before it adds the
        // new items.
        loading_state = 1;
        getAllNotices();
    }

    private void initListener() {

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                // SYSTEM and DEVICES taps do nothing; a null type would throw, since a switch on a
                // String throws for null.
                String type = noticeEntities.get(position).type;

                switch (type) {
                    case "SYSTEM":          //系统消息
                        break;
                    case "DEVICES":           // 设备信息
                        break;
                    case "VERIFY":           // 消息验证
                        startActivity(new Intent(MzAssistantActivity.this, MessageVerifyActivity.class));
                        break;
                    case "NEW_FANS"://新的粉丝

                        MemberListActivity.StartMemberListActivity(MzAssistantActivity.this, 1);
                        break;

                }
            }

        });
    }

    private void clearUnreadMsg() {

        params.clear();
        // Both callbacks below are empty, so the outcome of marking these four types read is not
        // checked.
        params.put("types", new String[]{"SYSTEM", "DEVICES", "VERIFY", "NEW_FANS"});

        putWithoutProgress("https://api.service.example/v1/message/read", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object object) {

            }

            @Override
            public void onServerError(String error, int requestId) {

            }
        });


    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return adapter;
    }


    @Override
    protected void loadMore() {
        getAllNotices();
    }

    @Override
    public void onFootViewClick() {

        // Example: after the unread pass, the first footer click sets page to 1 and hasSeen to 1,
        // so the next fetch starts read notices from their first page; later clicks skip this
        // block.
        if (hasSeen == 2) {             //第一次先加载未读消息，加载完成后再获取已读消息
            page = 1;
            hasSeen = 1;
        }
        if (hasMoreData) {      //有更多数据，则继续执行
            getAllNotices();
        }
    }

    private void getAllNotices() {

        // When no user is logged in, no request is made and no callback runs.
        if(!MotorApplication.getInstance().isLogin()){
            return;
        }

        // Unlike in clearUnreadMsg, params is not cleared here; each call overwrites the same four
        // keys.
        params.put("types", new String[]{"SYSTEM", "DEVICES", "VERIFY", "NEW_FANS"});
        params.put("hasSeen", hasSeen);
        params.put("page", page);
        params.put("size", size);

        postWithoutProgress("https://api.service.example/v1/message/search", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object object) {

                fragment_circle_common_recyview.refreshComplete();
                fragment_circle_common_recyview.setLoadingMoreEnabled(true);
                JSONObject data = JSON.parseObject(parseResult(result));
                List<NoticeEntity> resultList = JSON.parseArray(data.getString("messages"), NoticeEntity.class);

                if (resultList != null && resultList.size() > 0) {
                    if (loading_state == 1) {
                        loading_state = 0;
                        noticeEntities.clear();
                    }

                    noticeEntities.addAll(resultList);
                    adapter.notifyDataSetChanged();

                    // An unread page shorter than size means the unread notices are done; the
                    // footer then offers more, and a click on it moves on to read notices.
                    if (hasSeen == 2) {         //未读消息
                        if (resultList.size() < size) {
                            fragment_circle_common_recyview.setFootViewText("加载中...", getString(R.string.str_more_msg));
                        }
                    } else {                   //已读消息
                        // Example: with a size of 10 and 4 read notices returned, hasMoreData
                        // becomes false and the footer shows the no-more hint.
                        if (resultList.size() < size) {         //加载完已读消息没有更多了，就不能加载了
                            hasMoreData = false;
                            fragment_circle_common_recyview.setFootViewText("加载中...", getString(R.string.str_no_notice_comment_hint));
                        } else {
                            fragment_circle_common_recyview.setFootViewText("加载中...", getString(R.string.str_more_msg));
                        }

                    }
                    page++;
                } else {


                    // page is still 1 here because it only advances on non-empty results, so the
                    // delayed retry starts read notices at their first page.
                    if (page == 1 && hasSeen == 2) {//第一页，未读消息就没有，则获取已读消息

                        hasSeen = 1;

                        HandlerUtils.getInstance().postDelay(new Runnable() {
                            @Override
                            public void run() {
                                getAllNotices();
                            }
                        }, 200L);
                    } else {
                        // An empty read page ends paging; an empty unread page past the first
                        // keeps hasMoreData set, so a footer click can still switch to read
                        // notices.
                        if (hasSeen == 1) {
                            hasMoreData = false;
                        }
                        fragment_circle_common_recyview.setFootViewText("加载中...", getString(R.string.str_no_notice_comment_hint));
                    }

                }
                // Runs after every successful search, including an empty one.
                clearUnreadMsg();

            }

            @Override
            public void onServerError(String error, int requestId) {
                LogUtil.e(TAG, "Error result = " + error);
                // On error only the refresh state is ended; page and hasSeen are left unchanged,
                // so the same request can be made again.
                fragment_circle_common_recyview.refreshComplete();
                parseResult(error);
            }
        });
    }

}
