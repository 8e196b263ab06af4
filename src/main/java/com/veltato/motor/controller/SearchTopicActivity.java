/*
 * Topic picker that pages through topics from PublishModel.getTopicList filtered by the keyword
 * box, shows them in the inherited xRecyclerView and returns the tapped topic as the
 * "hotTopicEntity" extra. Three fields drive paging together: isLoading blocks overlapping
 * requests, requestSeq lets only the newest request's answer take effect, and index moves to the
 * next page only after a full page. The search button doubles as cancel, switched by the text
 * listener through isSearched. The recommend label shows only for results of an empty keyword.
 */
package com.veltato.motor.controller;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.easeui.widget.ErrorPage;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.veltato.motor.R;
import com.veltato.motor.adapter.TopicSearchAdapter;
import com.veltato.motor.model.PublishModel;
import com.veltato.motor.model.entity.HotTopicEntity;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.utils.StatusbarColorUtils;
import com.veltato.motor.widget.ClearEditText;
import com.veltato.motor.widget.recyclerview.MotorDividerDecoration;

import java.util.ArrayList;
import java.util.List;

public class SearchTopicActivity extends MotorBaseListActivity {

    @BindView(R.id.activity_search_all_key_word)
    protected ClearEditText activity_search_all_key_word;

    @BindView(R.id.activity_search_all_search)
    protected TextView activity_search_all_search;

    @BindView(com.hyphenate.easeui.R.id.layout_public_error)
    protected ErrorPage layout_public_error;

    @BindView(R.id.recommendTv)
    protected TextView recommendTv;

    /*
     * 输入框是否有搜索内容
     * */
    private boolean isSearched;

    /*
     * 圈子话题adapter
     * */
    private TopicSearchAdapter topicAdapter;

    /*
     * 圈子话题列表
     * */
    private List<HotTopicEntity> topics = new ArrayList<>();

    //当前请求的页数
    private int index = 1;

    //每页的数量
    private int pageSize = 10;
    //是否显示加载完成
    private boolean isLast = false;
    //是否正在加载
    private boolean isLoading = false;
    //最新请求的序号，较早请求的回复被丢弃
    private int requestSeq = 0;

    @Override
    protected void setView(Bundle savedInstanceState) {
        StatusbarColorUtils.setLightStatusBar(this, true);

        hideSoftKeyboard();

        xRecyclerView.addItemDecoration(new MotorDividerDecoration(this));

        layout_public_error.setErrorMessage(getString(R.string.str_no_data), R.drawable.ic_dy_no_data, false);

        // The adapter is built on the topics list, which getTopic clears or appends to before
        // notifying it.
        topicAdapter = new TopicSearchAdapter(topics, this);
        xRecyclerView.setAdapter(topicAdapter);
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Resets the guard and the page, so a fresh page-1 request starts even while
                // another is in flight; the older request's answer is then dropped.
                isLoading = false;
                index = 1;
                getTopic();
            }

            @Override
            public void onLoadMore() {
                // Loads the page that index already points to, moved on after the last full page;
                // the guard in getTopic drops the call if a request is running.
                getTopic();
            }
        });

        topicAdapter.setOnItemClickListener(hotTopicEntity -> {
            Intent intent = new Intent();
            intent.putExtra("hotTopicEntity", hotTopicEntity);
            setResult(RESULT_OK, intent);
            hideSoftKeyboard();
            finish();
        });

        // The first load runs with whatever the keyword box holds, normally empty, so it fetches
        // page 1 of the unfiltered list.
        getTopic();
        activity_search_all_key_word.setOnClearEditTextListener(s -> {
            // Any text turns the button into a search button, and clearing it turns it back to
            // cancel.
            if (s.length() > 0) {
                isSearched = true;
                activity_search_all_search.setText(R.string.search);
            } else {
                isSearched = false;
                activity_search_all_search.setText(R.string.cancel);
            }
        });
    }

    @OnClick({R.id.activity_search_all_search})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_search_all_search:
                hideSoftKeyboard();
                if (isSearched) {
                    // A new search restarts at page 1 and clears the guard, so it runs even while
                    // another request is pending, whose answer is then dropped.
                    index = 1;
                    isLoading = false;
                    getTopic();
                } else {
                    finish();
                }
                break;
        }
    }

    private void getTopic() {
        // Drops calls while a request is running. Only refresh and the search button clear the
        // flag early, and the answers of the requests they overtake are dropped.
        if (isLoading) {
            return;
        }
        isLoading = true;
        // Each request gets its own number: request A gets 1, a refresh starts B with 2, and when
        // A answers, 1 != 2, so A is ignored.
        final int seq = ++requestSeq;
        // The keyword is captured when the request starts, so later edits do not change how its
        // answer is shown.
        final String keyWord = activity_search_all_key_word.getText().toString().trim();
        PublishModel.getInstance().getTopicList(index, pageSize, keyWord, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String requestResultContent, Object object) {
                if (seq != requestSeq) {
                    return;
                }
                isLoading = false;
                // Page 1 replaces the list, and later pages are appended to it.
                if (index == 1) {
                    topics.clear();
                }

                // The body, passed through the inherited parseResult, must be a JSON object whose
                // "topics" field holds the array.
                JSONObject jsonObject = JSON.parseObject(parseResult(requestResultContent));
                List<HotTopicEntity> topicEntities = JSON.parseArray(jsonObject.getString("topics"), HotTopicEntity.class);
                if (topicEntities != null) {
                    topics.addAll(topicEntities);
                }
                xRecyclerView.setVisibility(View.VISIBLE);
                xRecyclerView.refreshComplete();
                // A full page of pageSize (10) means more may follow: for example, 10 items on
                // page 1 move index to 2 and turn load-more (back) on. A shorter page ends paging
                // and disables load-more.
                if (topicEntities != null && topicEntities.size() == pageSize) {//进入此判断，说明还有下一页数据
                    index++;
                    isLast = false;
                    xRecyclerView.setNoMore(false);
                    xRecyclerView.setLoadingMoreEnabled(true);
                } else {
                    isLast = true;
                    xRecyclerView.setNoMore(true);
                    xRecyclerView.loadMoreComplete();
                    xRecyclerView.setLoadingMoreEnabled(false);
                }

                // An empty list after this answer hides the list and the recommend label and shows
                // the no-data page.
                if (topics == null || topics.size() <= 0) {
                    xRecyclerView.setVisibility(View.GONE);
                    recommendTv.setVisibility(View.GONE);
                    layout_public_error.setVisibility(View.VISIBLE);
                } else {
                    topicAdapter.notifyDataSetChanged();
                    xRecyclerView.invalidate();
                    xRecyclerView.setVisibility(View.VISIBLE);
                    // Results of an empty keyword are shown under the recommend label, and
                    // filtered results without it.
                    if (TextUtils.isEmpty(keyWord)) {
                        recommendTv.setVisibility(View.VISIBLE);
                    } else {
                        recommendTv.setVisibility(View.GONE);
                    }
                    layout_public_error.setVisibility(View.GONE);
                }
            }

            @Override
            public void onServerError(String message, int errorCode) {
                if (seq != requestSeq) {
                    return;
                }
                // A server error releases the guard and ends the refresh/load-more spinner, and
                // the list and page index stay unchanged.
                isLoading = false;
                xRecyclerView.refreshComplete();
                xRecyclerView.loadMoreComplete();
            }

            @Override
            public void onConnectionFailed() {
                if (seq != requestSeq) {
                    return;
                }
                isLoading = false;
                // A connection failure keeps the current list and page and only ends the spinners.
                topicAdapter.notifyDataSetChanged();
                xRecyclerView.invalidate();
                xRecyclerView.refreshComplete();
                xRecyclerView.loadMoreComplete();
            }
        });

    }

    @Override
    protected int pushLayoutId() {
        return R.layout.activity_search_topic;
    }

}
