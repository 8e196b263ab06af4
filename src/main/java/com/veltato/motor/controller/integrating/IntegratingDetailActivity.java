/*
 * Shows the server's points-detail records as a paged vertical list on top of
 * BaseListStateViewActivity, which supplies the page and size counters, the refresh layout and the
 * state view used here. setView shows the loading state and requests the first page.
 * Pull-to-refresh and retry reset page to 1, while load-more increments page before requesting.
 * Each request in this file goes through getData, whose argument selects how the result is
 * applied: 0 for the first or retried load, 1 for a pull refresh, 2 for appending the next page.
 */
package com.veltato.motor.controller.integrating;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltato.motor.R;
import com.veltato.motor.adapter.IntegratingDetailAdapter;
import com.veltato.motor.controller.BaseListStateViewActivity;
import com.veltato.motor.model.entity.IntegralDetail;
import com.veltato.motor.model.http.MyObserver;
import com.veltato.motor.model.http.RxHelper;
import com.veltato.motor.utils.RetrofitUtils;
import com.veltato.motor.utils.ScreenUtils;
import com.veltato.motor.utils.ToastUtils;
import com.veltato.motor.widget.MotorTitleView;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class IntegratingDetailActivity extends BaseListStateViewActivity implements MotorTitleView.OnTitleClickListener {

    /**
     * Assigned only in setAdapter; getData's callbacks replace or append rows through it, so they
     * rely on that hook having run before any response arrives.
     */
    private IntegratingDetailAdapter integratingDetailAdapter;


    @Override
    protected RecyclerView.ItemDecoration setItemDecoration() {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Gives the first row 25dp above it, the last row 13dp above and 20dp below, every
                // other row 13dp above, and every row 15dp on each side. With a single item,
                // position 0 takes the first branch, so it gets the 25dp top and no bottom gap.
                int position = parent.getChildAdapterPosition(view);
                if (position == 0) {
                    outRect.top = ScreenUtils.dp2px(IntegratingDetailActivity.this, 25);
                } else if (position == parent.getAdapter().getItemCount() - 1) {
                    outRect.top = ScreenUtils.dp2px(IntegratingDetailActivity.this, 13);
                    outRect.bottom = ScreenUtils.dp2px(IntegratingDetailActivity.this, 20);
                } else {
                    outRect.top = ScreenUtils.dp2px(IntegratingDetailActivity.this, 13);
                }
                outRect.right = ScreenUtils.dp2px(IntegratingDetailActivity.this, 15);
                outRect.left = ScreenUtils.dp2px(IntegratingDetailActivity.this, 15);
            }
        };
    }

    @Override
    protected RecyclerView.Adapter setAdapter() {
        // The adapter starts with no rows; rows arrive only through setNewInstance or addData in
        // getData.
        integratingDetailAdapter = new IntegratingDetailAdapter(R.layout.item_item_integrating_edetail);
        return integratingDetailAdapter;
    }

    private List<String> initTestData() {
        List<String> testData = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            testData.add("1");
        }
        return testData;
    }

    @Override
    protected RecyclerView.LayoutManager setLayoutManager() {
        return new LinearLayoutManager(this);
    }

    @Override
    protected void setView(Bundle savedInstanceState) {
        ((MotorTitleView) findViewById(R.id.titlebar)).setTextCenter("积分明细");
        ((MotorTitleView) findViewById(R.id.titlebar)).setOnTitleClickListener(this);
        // The loading view stays up until onSuccess switches it to content or empty, or onFailure
        // on the first load switches it to retry.
        stateView.showLoading();
        getData(0);
    }

    /**
     * Requests the current page and size, with the work moved off the main thread and the result
     * delivered back on it. getDataState 0 and 1 replace the list, and 2 appends to it.
     */
    private void getData(int getDataState) {
        RetrofitUtils.getApiUrl().getIntegralDetail(page, size)
                .compose(RxHelper.observableIO2Main(this))
                .subscribe(new MyObserver<IntegralDetail>(this, false) {
                    @Override
                    public void onSuccess(IntegralDetail integralDetail, String message) {
                        // Both gestures are turned back on here because a failed first load turns
                        // them off.
                        refresh.setEnableLoadMore(true);
                        refresh.setEnableRefresh(true);
                        // A null body, a null list and an empty list are all treated the same way
                        // as no data.
                        if (integralDetail == null || integralDetail.getData() == null || integralDetail.getData().size() == 0) {
                            // On a first load or refresh, an empty page clears old rows and shows
                            // the empty view. On load-more it only marks that there are no more
                            // pages and keeps the rows already shown.
                            if (getDataState == 0 || getDataState == 1) {
                                refresh.finishRefresh();
                                integratingDetailAdapter.setNewInstance(null);
                                stateView.showEmpty();
                            } else {
                                refresh.setNoMoreData(true);
                            }
                        } else {
                            if (getDataState == 0 || getDataState == 1) {
                                integratingDetailAdapter.setNewInstance(integralDetail.getData());
                                stateView.showContent();
                                refresh.finishRefresh();
                            } else {
                                // Appends instead of replacing, so earlier pages stay in the list.
                                integratingDetailAdapter.addData(integralDetail.getData());
                                refresh.finishLoadMore();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, String code, String msg) {
                        // Only a failed first load shows the retry view and blocks pulling. A
                        // failed refresh keeps the current rows and just ends its spinner below.
                        if (getDataState == 0) {
                            refresh.setEnableLoadMore(false);
                            refresh.setEnableRefresh(false);
                            stateView.showRetry();
                        } else if (getDataState == 2) {
                            // Undoes the increment from onLoadMore. For example, page 2 becomes 3,
                            // the request fails and page returns to 2, so the next load-more asks
                            // for page 3 again.
                            page--;
                            refresh.finishLoadMore(false);
                        }
                        // Runs for every failure, so a refresh spinner never keeps turning after
                        // an error.
                        refresh.finishRefresh();
                        // The toast shows the failure code rather than msg.
                        ToastUtils.showShortToast(IntegratingDetailActivity.this, code);
                    }
                });
    }


    @Override
    protected void retryClick() {
        // Restarts from page 1 with state 0, so another failure shows the retry view again.
        page = 1;
        getData(0);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Incremented before the request so getData reads the next page. onFailure rolls it back.
        page++;
        getData(2);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting to page 1 with state 1 makes a successful response replace every loaded page.
        page = 1;
        getData(1);
    }

    @Override
    public void onLeftClick(View view) {
        super.onLeftClick(view);
    }
}
