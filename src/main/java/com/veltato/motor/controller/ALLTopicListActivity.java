/*
 * Shows every topic in a two-column grid loaded page by page from the server, 20 topics per page,
 * with pull-to-refresh and load-more. setView sets up the title bar and the grid, installs a
 * loading listener and starts the first fetch. Each fetch goes through getTopic, whose callbacks
 * update the shared topics list, the page index and whether load-more is allowed. The raw topic
 * JSON of the first page is stored in shared preferences, so a connection failure can fall back to
 * it.
 */
package com.veltato.motor.controller;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.veltato.motor.R;
import com.veltato.motor.adapter.AllTopicAdapter;
import com.veltato.motor.model.PublishModel;
import com.veltato.motor.model.entity.HotTopicEntity;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.utils.SharedPrefsUtil;
import com.veltato.motor.utils.StatusbarColorUtils;
import com.veltato.motor.widget.MotorTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部话题列表
 */
public class ALLTopicListActivity extends MotorBaseListActivity {
    @BindView(R.id.layout_public_title)
    protected MotorTitleView layout_public_title;
    /**
     * Backing list handed to the adapter; the callbacks change it in place and then notify the
     * adapter, so it must not be replaced by a new list.
     */
    private List<HotTopicEntity> topics = new ArrayList<>();
    private AllTopicAdapter topicAdapter;
    /**
     * One-based page number of the next request: it only advances after a full page arrives, and
     * goes back to 1 on refresh and on connection failure.
     */
    private int index = 1;
    /**
     * Also the threshold for deciding whether more pages exist: a page shorter than this ends
     * paging.
     */
    private int pageSize = 20;
    private Activity activity;
    private boolean isLast = false;

    @Override
    protected void setView(@Nullable Bundle savedInstanceState) {
        StatusbarColorUtils.setLightStatusBar(ALLTopicListActivity.this, true);
        activity = ALLTopicListActivity.this;
        layout_public_title.setOnTitleClickListener(this);
        layout_public_title.setTitleBackground(getResources().getDrawable(R.color.white));
        layout_public_title.setTitleColor(getResources().getColor(R.color.color0b1338));
        layout_public_title.setDrawableLeft(getResources().getDrawable(R.drawable.ic_back_black));
        layout_public_title.setTextCenter(getString(R.string.topic));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        xRecyclerView.setLayoutManager(gridLayoutManager);
        xRecyclerView.setHasFixedSize(true);
        // The adapter gets the same list instance that the callbacks modify.
        topicAdapter = new AllTopicAdapter(topics, activity);
        xRecyclerView.setAdapter(topicAdapter);
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Setting the page back to 1 makes the success callback clear the list and
                // overwrite the cache instead of appending.
                index = 1;
                getTopic();
            }

            @Override
            public void onLoadMore() {
                // No increment here, because index already points at the next page after a full
                // page was received.
                getTopic();
            }
        });

        getTopic();

    }

    /**
     * Requests page index of pageSize topics, passing an empty string as the third argument; the
     * outcome arrives through one of the three callbacks below.
     */
    private void getTopic() {
        PublishModel.getInstance().getNoTypeTopicList(
                index, pageSize, "",
                new HttpCallbackListener() {
                    @Override
                    public void onRequestSuccess(String json, Object data) {
                        Log.i(TAG, "onRequestSuccess: " + json);
                        HotTopicEntity topic = new HotTopicEntity();
                        topic.title = "#全部话题";

                        // The body is passed through parseResult before parsing, and the topic
                        // array is read from its "topics" key; if that key is absent, newTopics is
                        // null and nothing is appended.
                        JSONObject jsonObject = JSON.parseObject(parseResult(json));
                        List<HotTopicEntity> newTopics = JSON.parseArray(jsonObject.getString("topics"), HotTopicEntity.class);
                        // Page 1 replaces the list rather than extending it, and its raw array
                        // string becomes the offline cache read in onConnectionFailed.
                        if (index == 1) {
                            // 热门话题列表第一页  缓存
                            topics.clear();
                            SharedPrefsUtil.putValue(activity, "cache_recommend_topic", jsonObject.getString("topics"));
                        }

                        if (newTopics != null) {
                            topics.addAll(newTopics);
                        }


                        xRecyclerView.setVisibility(View.VISIBLE);
                        // Example with pageSize 20: a first page of 20 moves index to 2 and keeps
                        // load-more on; a next page of 7 leaves index at 2, shows no-more and
                        // turns load-more off. A missing page is also treated as the end.
                        if (newTopics != null && newTopics.size() == pageSize) {
                            index++;
                            isLast = false;
                            xRecyclerView.setNoMore(false);
                            xRecyclerView.setLoadingMoreEnabled(true);
                        } else {
                            isLast = true;
                            xRecyclerView.setNoMore(true);
                            xRecyclerView.setLoadingMoreEnabled(false);
                        }

                        // The refresh header is stopped only after the list has been updated, and
                        // the adapter is then told that the whole data set changed.
                        xRecyclerView.refreshComplete();
                        topicAdapter.notifyDataSetChanged();
                        xRecyclerView.invalidate();
                    }

                    @Override
                    public void onConnectionFailed() {

                        // The default is an empty string, so with no cached first page the list
                        // simply stays empty.
                        String hotTopicsCache = SharedPrefsUtil.getValue(activity, "cache_recommend_topic", "");

                        // A failure throws away every page already loaded and restarts at page 1,
                        // so at most the cached first page is shown afterwards.
                        topics.clear();
                        index = 1;
                        xRecyclerView.removeAllViews();
                        if (!TextUtils.isEmpty(hotTopicsCache)) {
                            if (topics != null && topics.size() <= 0) {
                                topics.addAll(JSON.parseArray(hotTopicsCache, HotTopicEntity.class));
                                xRecyclerView.setVisibility(View.VISIBLE);
                            }
                        }
                        // Both the refresh and the load-more indicators are stopped, because the
                        // failure may follow either gesture.
                        topicAdapter.notifyDataSetChanged();
                        xRecyclerView.invalidate();
                        xRecyclerView.refreshComplete();
                        xRecyclerView.loadMoreComplete();
                    }

                    @Override
                    public void onServerError(String errorMessage, int errorCode) {
                        // A server error leaves the list and index untouched and only stops the
                        // indicators; the message is shown only when it is non-empty.
                        xRecyclerView.refreshComplete();
                        xRecyclerView.loadMoreComplete();
                        if (!TextUtils.isEmpty(errorMessage)) {
                            Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public void onLeftClick(View v) {
        // The left title button closes the screen.
        finish();
    }

    @Override
    protected int pushLayoutId() {
        return R.layout.activity_all_topic;
    }

}
