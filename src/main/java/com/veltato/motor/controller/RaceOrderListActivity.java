/*
 * Lists race orders page by page in a RecyclerView with pull-to-refresh, load-more and a state
 * view for loading, empty and retry. setView triggers the first load. onRefresh, retryClick and
 * onLoadMore adjust page and then call getData with a state code that decides whether results
 * replace or extend the list. One response handler fills the adapter and stops whichever refresh
 * or load-more indicator was running.
 */
package com.veltato.motor.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.veltato.motor.R;
import com.veltato.motor.adapter.RaceOrderAdapter;
import com.veltato.motor.controller.service.MoZuZuActivity;
import com.veltato.motor.model.entity.RaceOrderBean;
import com.veltato.motor.model.http.MyObserver;
import com.veltato.motor.model.http.RxHelper;
import com.veltato.motor.utils.RetrofitUtils;
import com.veltato.motor.utils.ScreenUtils;
import com.veltato.motor.utils.ToastUtils;
import com.veltato.motor.widget.MotorTitleView;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class RaceOrderListActivity extends BaseListStateViewActivity implements MotorTitleView.OnTitleClickListener {
    /**
     * Created in setAdapter and filled or cleared by the getData callbacks.
     */
    private RaceOrderAdapter adapter;

    public static void newInstance(Context context, String id) {
        context.startActivity(new Intent(context, RaceOrderListActivity.class).putExtra("categoryId", id));
    }


    @Override
    protected RecyclerView.ItemDecoration setItemDecoration() {
        // Adds a 10 dp gap above every item, including the first, by setting only the top offset.
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = ScreenUtils.dp2px(RaceOrderListActivity.this, 10);
            }
        };
    }

    @Override
    protected RecyclerView.Adapter setAdapter() {
        adapter = new RaceOrderAdapter(R.layout.item_race_order);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter1, View view, int position) {
            }
        });
        return adapter;
    }

    @Override
    protected RecyclerView.LayoutManager setLayoutManager() {
        return new LinearLayoutManager(this);
    }

    @Override
    protected void setView(Bundle savedInstanceState) {
        ((MotorTitleView) findViewById(R.id.title_view)).setTextCenter("赛事订单");
        ((MotorTitleView) findViewById(R.id.title_view)).setOnTitleClickListener(this);
        // The loading view stays until the first response calls showContent, showEmpty or
        // showRetry.
        stateView.showLoading();
        // State 0 marks the first load, which replaces the list on success just as a refresh does.
        getData(0);
    }
    private List<String> initTestData() {
        List<String> strings = new ArrayList<>();
        for (int i = 0; i < 120; i++) {
            strings.add("");
        }
        return strings;
    }
    @Override
    protected void retryClick() {
        // Retry restarts from the first page and loads as a refresh, so a result replaces whatever
        // was shown.
        page = 1;
        getData(1);
    }
    private String categoryId;


    // getDataState: 0 = first load, 1 = refresh, anything else = load more
    public void getData(int getDataState) {
        // Requests the current page with size items and hands the result to MyObserver, whose
        // onSuccess or onFailure below updates the adapter, the state view and the refresh layout.
        RetrofitUtils.getApiUrl().getRaceOrder(page, size).compose(RxHelper.observableIO2Main(this))
                .subscribe(new MyObserver<RaceOrderBean>(this, false) {
                    @Override
                    public void onSuccess(RaceOrderBean tRaceOrderBean, String msg) {

                        // A null body, a null item list and an empty list all count as no data.
                        if (tRaceOrderBean != null && tRaceOrderBean.getItems() != null && tRaceOrderBean.getItems().size() != 0) {
                            List<RaceOrderBean.ItemsDTO> orderItems = tRaceOrderBean.getItems();

                            // States 0 and 1 replace the list. For example, refreshing after three
                            // pages were loaded leaves just the page-1 items.
                            if (getDataState == 1 || getDataState == 0) {

                                adapter.setNewInstance(orderItems);
                                stateView.showContent();
                                refresh.finishRefresh();

                            } else {
                                // Any other state appends this page below the items already shown.
                                adapter.addData(orderItems);
                                refresh.finishLoadMore();
                            }
                        } else {
                            // On the first load or a refresh, no data clears the list and shows
                            // the empty view.
                            if (getDataState == 1 || getDataState == 0) {
                                refresh.finishRefresh();
                                adapter.setNewInstance(null);
                                stateView.showEmpty();
                            } else {
                                // During load-more, an empty page marks the end so the layout
                                // stops asking for further pages.
                                refresh.setNoMoreData(true);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, String msg, String json) {
                        // Any failure, including one during load-more, empties the list and
                        // switches to the retry view. Both finish calls run because the handler
                        // does not track which indicator is active.
                        ToastUtils.showShortToast(RaceOrderListActivity.this, msg);
                        adapter.setNewInstance(null);
                        stateView.showRetry();
                        refresh.finishLoadMore();
                        refresh.finishRefresh();
                    }
                });
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // page advances before the request, so after page 1 is shown, a load-more asks for page 2
        // with state 2.
        page++;
        getData(2);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resets to the first page so the reply replaces the current list.
        page = 1;

        getData(1);
    }
}
