/*
 * Shows the points shop goods as a paged two-column staggered grid, with a right title action that
 * opens the exchange-records screen. Paging follows the BaseListStateViewActivity pattern: setView
 * starts a first load, refresh and retry reset page to 1, load-more increments page, and getData
 * applies each response according to its state code. Unlike the other list screens, its adapter is
 * fed through setList and addList, and each change is followed by an explicit
 * notifyDataSetChanged.
 */
package com.veltato.motor.controller.integrating;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.veltato.motor.R;
import com.veltato.motor.adapter.MemberIntegratingRecommendGoodsAdapter;
import com.veltato.motor.controller.BaseListStateViewActivity;
import com.veltato.motor.model.entity.IntegralShopGoodBean;
import com.veltato.motor.model.entity.MemberIntegratingRecommendGoodEntity;
import com.veltato.motor.model.http.MyObserver;
import com.veltato.motor.model.http.RxHelper;
import com.veltato.motor.utils.RetrofitUtils;
import com.veltato.motor.utils.ScreenUtils;
import com.veltato.motor.utils.ToastUtils;
import com.veltato.motor.widget.MotorTitleView;
import com.veltato.motor.widget.recyclerview.StaggeredDividerItemDecoration;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 积分商城
 */
public class IntegratingShopActivity extends BaseListStateViewActivity implements MotorTitleView.OnTitleClickListener {
    /**
     * Created with a null list in setAdapter. getData fills it with each response's records.
     */
    private MemberIntegratingRecommendGoodsAdapter recommendGoodsAdapter;
    @Override
    protected void setView(Bundle savedInstanceState) {
        ((MotorTitleView) findViewById(R.id.titlebar)).setTextCenter("积分商城");
        ((MotorTitleView) findViewById(R.id.titlebar)).setTextRight1("兑换记录");
        ((MotorTitleView) findViewById(R.id.titlebar)).setOnTitleClickListener(this);
        // The first request runs right after the title bar is set up, with the loading view
        // covering the grid.
        stateView.showLoading();
        getData(0);
    }

    @Override
    protected RecyclerView.ItemDecoration setItemDecoration() {
        // The decoration is built for the same column count as the layout manager below, with 10dp
        // spacing. The two counts must change together.
        return new StaggeredDividerItemDecoration(this,2,ScreenUtils.dp2px(this,10));
    }

    @Override
    protected RecyclerView.Adapter setAdapter() {
        // No initial data is passed, so the grid is empty until the first response arrives.
        recommendGoodsAdapter = new MemberIntegratingRecommendGoodsAdapter(null, this);
        return recommendGoodsAdapter;
    }

    /**
     * Builds ten entities from literal values. All of them share the same first argument and
     * title, and differ in image address, description and the last two numbers.
     */
    private List<MemberIntegratingRecommendGoodEntity> initRecommendGoodData() {
        List<MemberIntegratingRecommendGoodEntity> list = new ArrayList<>();
        MemberIntegratingRecommendGoodEntity entity = new MemberIntegratingRecommendGoodEntity(100, "https://cdn.shop-assets.example/prod_ms_demo/7jByWirwMA4NyQJEkyQi",
                "aprilia SRMax 250", "这里是文字内容介绍超两行就用省略号表示这里是文字内容介绍超两行就用省略号表示", 48888, 22200);
        list.add(entity);
        entity = new MemberIntegratingRecommendGoodEntity(100, "https://cdn.shop-assets.example/FokoV7ZUGkdGAFTSqkoe-HZ7qy61",
                "aprilia SRMax 250", "这里是文字内容介绍超两", 18888, 200);
        list.add(entity);
        entity = new MemberIntegratingRecommendGoodEntity(100, "https://cdn.shop-assets.example/FnTCunvO2R82bPLG198eyLrii4-W",
                "aprilia SRMax 250", "这里是文字内容介绍超两行就用省略号表示这里是文字内容介绍超两行就用省略号表示", 48888, 200);
        list.add(entity);
        entity = new MemberIntegratingRecommendGoodEntity(100, "https://cdn.shop-assets.example/Fu2S6TLd4FXMiywDyA_KCRlDQEYU",
                "aprilia SRMax 250", "这里是文字内容介绍", 48888, 200);
        list.add(entity);
        entity = new MemberIntegratingRecommendGoodEntity(100, "https://cdn.shop-assets.example/FiDiAKCCEzwTroSN2A2JIDW7lyfK",
                "aprilia SRMax 250", "这里是文字内容介绍超两行就用省略号表示这里是文字内容介绍超两行就用省略号表示", 351, 200);
        list.add(entity);
        entity = new MemberIntegratingRecommendGoodEntity(100, "https://cdn.shop-assets.example/Fst3JqYzwHk0HSMkssYdsG0fJG7p",
                "aprilia SRMax 250", "这里是文字内容介绍", 48888, 200);
        list.add(entity);
        entity = new MemberIntegratingRecommendGoodEntity(100, "https://cdn.shop-assets.example/FjOSpei-ShuoOI_mV_I08HH-bDzv",
                "aprilia SRMax 250", "这里是文字内容介绍超两行就用省略号表示这里是文字内容介绍超两行就用省略号表示", 48888, 200);
        list.add(entity);
        entity = new MemberIntegratingRecommendGoodEntity(100, "https://cdn.shop-assets.example/FhaBUc-BuI0mrBZLeWmnEpU3GGOE",
                "aprilia SRMax 250", "这里是文字内容介绍", 488888, 1200000);
        list.add(entity);
        entity = new MemberIntegratingRecommendGoodEntity(100, "https://cdn.shop-assets.example/FrXbuZMOIsWF9UstleiwQUvWmcx6",
                "aprilia SRMax 250", "这里是文字内容介绍超两行就用省略号表示这里是文字内容介绍超两行就用省略号表示", 48, 20021);
        list.add(entity);
        entity = new MemberIntegratingRecommendGoodEntity(100, "https://cdn.shop-assets.example/FhbFDnwoG7HMcL-6BaCYrxNH-Ngy",
                "aprilia SRMax 250", "这里是文字内容介绍", 4, 2);
        list.add(entity);
        return list;
    }

    @Override
    protected RecyclerView.LayoutManager setLayoutManager() {
        // Two columns stacked vertically, so cards of different heights fill each column
        // independently.
        return new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
    }


    /**
     * getDataState 0 is the first or retried load, 1 is a pull refresh and 2 is load-more. Goods
     * come from the response's records list rather than a data list.
     */
    private void getData(int getDataState) {
        RetrofitUtils.getApiUrl().getIntegralShopGoods(page, size)
                .compose(RxHelper.observableIO2Main(this))
                .subscribe(new MyObserver<IntegralShopGoodBean>(this, false) {
                    @Override
                    public void onSuccess(IntegralShopGoodBean integralShopGoodBean, String message) {
                        refresh.setEnableLoadMore(true);
                        refresh.setEnableRefresh(true);
                        // A null body, null records and an empty records list are all handled as
                        // an empty page.
                        if (integralShopGoodBean == null || integralShopGoodBean.getRecords() == null || integralShopGoodBean.getRecords().size() == 0) {
                            if (getDataState == 0 || getDataState == 1) {
                                refresh.finishRefresh();
                                // The null list empties the grid. The explicit notify follows
                                // because this adapter's update calls are paired with
                                // notifyDataSetChanged throughout.
                                recommendGoodsAdapter.setList(null);
                                recommendGoodsAdapter.notifyDataSetChanged();
                                stateView.showEmpty();
                            } else {
                                refresh.setNoMoreData(true);
                            }
                        } else {
                            if (getDataState == 0 || getDataState == 1) {
                                // A first load or refresh replaces every card with this page's
                                // records.
                                recommendGoodsAdapter.setList(integralShopGoodBean.getRecords());
                                recommendGoodsAdapter.notifyDataSetChanged();
                                stateView.showContent();
                                refresh.finishRefresh();
                            } else {
                                // Load-more appends this page to the existing cards and then
                                // redraws the whole grid.
                                recommendGoodsAdapter.addList(integralShopGoodBean.getRecords());
                                recommendGoodsAdapter.notifyDataSetChanged();
                                refresh.finishLoadMore();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, String code, String msg) {
                        // Only a failed first load switches to the retry view and turns off both
                        // gestures, until a later success turns them back on.
                        if (getDataState == 0) {
                            refresh.setEnableLoadMore(false);
                            refresh.setEnableRefresh(false);
                            stateView.showRetry();
                        }
                        if (getDataState == 2) {
                            // Undoes onLoadMore's increment so the same page is requested again
                            // next time.
                            page--;
                            refresh.finishLoadMore(false);
                        }
                        // Always ends any refresh animation, whichever request failed.
                        refresh.finishRefresh();
                        ToastUtils.showShortToast(IntegratingShopActivity.this, code);
                    }
                });
    }

    @Override
    protected void retryClick() {
        // Retry restarts at page 1 with state 0, so another failure returns to the retry view.
        page = 1;
        getData(0);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // page moves forward before getData reads it and moves back in onFailure if the request
        // fails.
        page++;
        getData(2);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // A successful refresh replaces the whole grid with page 1.
        page = 1;
        getData(1);
    }

    @Override
    public void onLeftClick(View view) {
        super.onLeftClick(view);
    }

    @Override
    public void onRight1Click(View view) {
        // The right title action opens the exchange-records list and leaves this screen on the
        // back stack.
        startActivity(new Intent(IntegratingShopActivity.this, IntegratingExchangeDetailActivity.class));
    }
}
