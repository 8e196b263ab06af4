/*
 * Shows topic search results in a paged list that pulls more pages as the user scrolls. getAdapter
 * builds the adapter once and routes item clicks back here, and each click opens that topic's
 * detail screen. searchTopics sends the title, page and size, sorted by createAt. On success, page
 * 1 replaces the list and later pages are appended. A non-empty page advances the page counter,
 * and a page shorter than size turns off loading more. loadMore and becoming visible both search
 * with the current keyword.
 */
package com.veltato.motor.controller.fragment.search;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.veltato.motor.adapter.search.SearchTopicAdapter;
import com.veltato.motor.controller.TopicDetailActivity;
import com.veltato.motor.model.entity.HotTopicEntity;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.utils.GlobalConstants;
import com.veltato.motor.utils.LogUtil;

import java.util.HashMap;
import java.util.List;

public class SearchTopicFragment extends SearchBaseFragment<HotTopicEntity> {
    private SearchTopicAdapter adapter;

    /**
     * Creates the adapter on the first call only, over the shared mDatas list, so later calls
     * return the same instance.
     */
    @Override
    protected RecyclerView.Adapter getAdapter() {
        if (adapter == null) {
            adapter = new SearchTopicAdapter(mContext, mDatas);
            adapter.setOnItemClickListener(this);
            LogUtil.e(TAG + "TIME", "1、创建适配器：" + System.currentTimeMillis());
        }
        return adapter;
    }

    @Override
    public void onItemClick(int position) {
        HotTopicEntity entity = mDatas.get(position);
        TopicDetailActivity.startActivity(activity, entity);
    }

    /**
     * Uses the shared page and size fields, so the page requested depends on how many earlier
     * searches succeeded with data.
     */
    private void searchTopics(String title) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("title", title);
        params.put("page", page);
        params.put("size", size);
        params.put("orderBy", "createAt");
        postWithProgress(GlobalConstants.TOPIC_MODEL + "/search", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object data) {
                LogUtil.e(TAG + "TIME", "2、创建适配器：" + System.currentTimeMillis());
                LogUtil.e(TAG, "searchTopics() Success result = " + result);
                xRecyclerView.refreshComplete();
                dismissLoadingDialog();
                JSONObject jsonObject = JSON.parseObject(parseResult(result));
                // Page 1 clears the old results before the new ones are added, so a new first page
                // replaces the list rather than extending it.
                if (page == 1) {
                    mDatas.clear();
                }
                List<HotTopicEntity> topicEntityList = JSON.parseArray(jsonObject.getString("topics"), HotTopicEntity.class);
                if (topicEntityList != null && topicEntityList.size() > 0) {
                    mDatas.addAll(topicEntityList);
                    // The adapter can still be missing when the first results arrive; init() runs
                    // here because notifyDataSetChanged below needs adapter to be set.
                    if(adapter == null){
                        init();
                    }
                    adapter.notifyDataSetChanged();
                    ++page;
                    xRecyclerView.setLoadingMoreEnabled(true);
                    xRecyclerView.setNoMore(false);
                    // With size 10, a page of 7 topics turns loading more off and marks the end. A
                    // page of exactly 10 leaves it on, and the next request then lands in the
                    // empty branch below.
                    if (topicEntityList.size() < size) {
                        xRecyclerView.setLoadingMoreEnabled(false);
                        xRecyclerView.setNoMore(true);
                    }
                } else {
                    xRecyclerView.setLoadingMoreEnabled(false);
                    xRecyclerView.setNoMore(true);
                }
                // Only a first page with no topics leaves mDatas empty, so this shows the empty
                // state in that case.
                if (mDatas.size() == 0) {
                    xRecyclerView.setNoMore(true);
                    setEmptyShow();
                }
                setDataShow();
                sendNotify();

            }

            @Override
            public void onServerError(String result, int code) {
                LogUtil.e(TAG, "searchTopics() Error result = " + result);
                parseResult(result);
                xRecyclerView.refreshComplete();
                dismissLoadingDialog();
            }
        });
    }

    @Override
    protected void loadMore() {
        searchTopics(keyword);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Every time the fragment is shown again it searches with the page value the last
        // successful search left.
        if (!hidden) {
            //调用懒加载接口
            searchTopics(keyword);
        }
    }
}
