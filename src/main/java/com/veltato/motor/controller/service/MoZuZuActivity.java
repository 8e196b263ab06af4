/*
 * Lists search results for one category id in a two-column staggered grid and opens a tapped
 * item's product detail page in WebActivity. All loading goes through getData with a state code:
 * setView starts the first load, refresh and retry reset page to 1, and load-more increments page
 * first. The success callback replaces or appends adapter data and drives stateView and the
 * refresh layout, while both error callbacks clear the list and show the retry view. page, size,
 * params, stateView and refresh come from the base list activity.
 */
package com.veltato.motor.controller.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.veltato.motor.R;
import com.veltato.motor.adapter.MoZuZuAdapter;
import com.veltato.motor.controller.BaseListStateViewActivity;
import com.veltato.motor.controller.WebActivity;
import com.veltato.motor.model.entity.WebEntity;
import com.veltato.motor.model.entity.WxSearchBean;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.utils.ScreenUtils;
import com.veltato.motor.widget.MotorTitleView;
import com.veltato.motor.widget.recyclerview.StaggeredDividerItemDecoration;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class MoZuZuActivity extends BaseListStateViewActivity implements MotorTitleView.OnTitleClickListener{

    private MoZuZuAdapter adapter;
    private String categoryId;

    /**
     * Starts the screen with ids stored under the "categoryId" extra, which setView reads back.
     */
    public static void newInstance(Context context,String ids) {
        context.startActivity(new Intent(context, MoZuZuActivity.class).putExtra("categoryId", ids));
    }

    @Override
    protected RecyclerView.ItemDecoration setItemDecoration() {
        return new StaggeredDividerItemDecoration(this, 2, ScreenUtils.dp2px(this, 15));
    }

    @Override
    protected RecyclerView.Adapter setAdapter() {
        adapter = new MoZuZuAdapter(R.layout.item_mozuzu, null, this);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Rejects a position outside the data: with four items loaded, a click at position
                // 4 fails size > position and does nothing.
                if (adapter.getData() != null&&adapter.getData().size()>position) {
                    WxSearchBean searchBean = (WxSearchBean) adapter.getData().get(position);
                    if (searchBean != null) {
                        Intent intent = new Intent(MoZuZuActivity.this, WebActivity.class);
                        WebEntity webEntity = new WebEntity();
                        // The detail page is addressed by the item's id, and other is set to
                        // "shop" for WebActivity.
                        webEntity.url = "https://h5.ridehub-shop.example/#/pages/product_detail/index?id=" + searchBean.getId();
                        webEntity.other="shop";
                        intent.putExtra("webEntity",webEntity);
                        startActivity(intent);
                    }
                }
            }
        });
        return adapter;
    }

    @Override
    protected RecyclerView.LayoutManager setLayoutManager() {
        return new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    }

    @Override
    protected void setView(Bundle savedInstanceState) {
        // categoryId is taken only from a non-empty extra, and without it no first load starts, so
        // the list stays as it was until a refresh or retry.
        if (getIntent() != null) {
            if (!TextUtils.isEmpty(getIntent().getStringExtra("categoryId"))) {
                categoryId = getIntent().getStringExtra("categoryId");
            }
        }
        MotorTitleView activity_publish_title = (MotorTitleView) findViewById(R.id.activity_publish_title);
        activity_publish_title.setTextCenter("\u6469\u79df\u79df");
        activity_publish_title.setOnTitleClickListener(this);

        if (!TextUtils.isEmpty(categoryId)) {
            stateView.showLoading();
            getData(0);
        }
    }

    private List<String>initTestData(){
        List<String> data=new ArrayList<>();
        for (int i=0;i<120;i++){
            data.add("");
        }
        return data;
    }

    @Override
    protected void retryClick() {
        // Retry and refresh restart from page 1 with state 1, so the result replaces the list
        // rather than being appended.
        page = 1;
        getData(1);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        getData(1);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // page is advanced before the request so that the next page is fetched; state 2 makes the
        // result append.
        page++;
        getData(2);
    }

    /**
     * @param getDataState 0 first load, 1 refresh, 2 load more
     */
    public void getData(final int getDataState) {
        // params is shared, so it is cleared before the category, type 0, page and page size are
        // set for this query.
        params.clear();
        params.put("categoryIds",categoryId);
        params.put("type",0);
        params.put("page", page);
        params.put("pageSize", size);
        getWithoutProgress("https://production.ridehub-shop.example/wx/wx/search/search", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object object) {
                // The response goes through parseResult, and its "items" field is read as a JSON
                // array of WxSearchBean.
                String parseResult = parseResult(result);
                JSONObject resultJson = JSONObject.parseObject(parseResult);
                List<WxSearchBean> oldData = JSONArray.parseArray(resultJson.getString("items"), WxSearchBean.class);
                // An empty page depends on the state: on a first load or refresh the list is
                // cleared and the empty view shown, while during load-more it only marks that
                // there is no more data.
                if (oldData == null || oldData.size() == 0) {
                    if (getDataState == 0 || getDataState == 1) {
                        refresh.finishRefresh();
                        adapter.setNewInstance(null);
                        stateView.showEmpty();
                    } else {
                        refresh.setNoMoreData(true);
                    }
                } else {
                    if (getDataState == 0 || getDataState == 1) {
                        adapter.setNewInstance(oldData);
                        stateView.showContent();
                        refresh.finishRefresh();
                    } else {
                        adapter.addData(oldData);
                        refresh.finishLoadMore();
                    }
                }
            }

            @Override
            public void onServerError(String errorCode, int status) {
                // In every state a server error drops the shown items, switches to the retry view
                // and ends both the refresh and load-more spinners so neither keeps running.
                adapter.setNewInstance(null);
                stateView.showRetry();
                refresh.finishLoadMore();
                refresh.finishRefresh();
            }

            @Override
            public void onConnectionFailed() {
                // A connection failure is handled the same way as a server error.
                adapter.setNewInstance(null);
                stateView.showRetry();
                refresh.finishLoadMore();
                refresh.finishRefresh();
            }
        });
    }

}
