/*
 * Lists the user's points exchange records in pages and lets the user copy a record's tracking
 * number or order number to the clipboard by tapping those views in a row. Loading follows the
 * same flow as the other list screens built on BaseListStateViewActivity. setView starts an
 * initial load, refresh and retry reset page to 1, and load-more increments page before calling
 * getData. The adapter's child-click listener reads the tapped record from the adapter's own data,
 * so it always sees the rows that getData last set or appended.
 */
package com.veltato.motor.controller.integrating;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.veltato.motor.R;
import com.veltato.motor.adapter.IntegratingExchangeDetailAdapter;
import com.veltato.motor.controller.BaseListStateViewActivity;
import com.veltato.motor.model.entity.IntegralExchangeRecordBean;
import com.veltato.motor.model.entity.IntegralExchangeRecordPageBean;
import com.veltato.motor.model.http.MyObserver;
import com.veltato.motor.model.http.RxHelper;
import com.veltato.motor.utils.RetrofitUtils;
import com.veltato.motor.utils.ScreenUtils;
import com.veltato.motor.utils.ToastUtils;
import com.veltato.motor.widget.MotorTitleView;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class IntegratingExchangeDetailActivity extends BaseListStateViewActivity implements MotorTitleView.OnTitleClickListener {

    /**
     * Created in setAdapter together with its child-click wiring. getData later replaces or
     * appends its data.
     */
    private IntegratingExchangeDetailAdapter integratingExchangeDetailAdapter;


    @Override
    protected RecyclerView.Adapter setAdapter() {
        integratingExchangeDetailAdapter = new IntegratingExchangeDetailAdapter(R.layout.item_integrating_exchange_detail);
        // Only views registered here send taps to the child-click listener below. Both ids must
        // match views in the row layout.
        integratingExchangeDetailAdapter.addChildClickViewIds(R.id.tv_tracking_number, R.id.tv_order_id);
        integratingExchangeDetailAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Unchecked cast: the adapter holds whatever list getData passed it, which comes
                // from the exchange-record response.
                List<IntegralExchangeRecordBean> datas = (List<IntegralExchangeRecordBean>) adapter.getData();
                // The size check guards against a position that no longer exists, for example when
                // a tap lands while the list is being replaced.
                if (datas != null && datas.size() > position) {
                    IntegralExchangeRecordBean bean = datas.get(position);
                    try {
                        // The try block wraps the system clipboard lookup and the copy, so any
                        // exception is only printed and the tap does nothing.
                        ClipboardManager clipboard = (ClipboardManager) IntegratingExchangeDetailActivity.this.getSystemService(CLIPBOARD_SERVICE);
                        switch (view.getId()) {
                            case R.id.tv_tracking_number:
                                // Copies only when the record actually has a tracking number, so a
                                // blank field neither changes the clipboard nor shows the toast.
                                if (!TextUtils.isEmpty(bean.getShipSn())) {
                                    ClipData clip = ClipData.newPlainText("Label", datas.get(position).getShipSn());
                                    // The toast is shown before setPrimaryClip. If the copy
                                    // throws, the user has already seen the confirmation.
                                    ToastUtils.showShortToast(IntegratingExchangeDetailActivity.this, "物流编号已复制到粘贴板");
                                    clipboard.setPrimaryClip(clip);
                                }
                                break;
                            case R.id.tv_order_id:
                                // Same rule for the order number: an empty value skips both the
                                // copy and the toast.
                                if (!TextUtils.isEmpty(bean.getOrderSn())) {
                                    ClipData clip = ClipData.newPlainText("Label", datas.get(position).getOrderSn());
                                    ToastUtils.showShortToast(IntegratingExchangeDetailActivity.this, "订单编号已复制到粘贴板");
                                    clipboard.setPrimaryClip(clip);
                                }
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
        return integratingExchangeDetailAdapter;
    }

    private List<String> initTestData() {
        List<String> testData = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            testData.add("1");
        }
        return testData;
    }

    @Override
    protected RecyclerView.LayoutManager setLayoutManager() {
        return new LinearLayoutManager(this);
    }

    @Override
    protected RecyclerView.ItemDecoration setItemDecoration() {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                Log.e("fskfsfs", "" + parent.getChildCount());
                // Offsets match the points-detail list: 25dp above the first row, 13dp above every
                // other row, 20dp extra below the last row and 15dp on each side. A lone item gets
                // only the first-row spacing.
                int position = parent.getChildAdapterPosition(view);
                if (position == 0) {
                    outRect.top = ScreenUtils.dp2px(IntegratingExchangeDetailActivity.this, 25);
                } else if (position == parent.getAdapter().getItemCount() - 1) {
                    outRect.top = ScreenUtils.dp2px(IntegratingExchangeDetailActivity.this, 13);
                    outRect.bottom = ScreenUtils.dp2px(IntegratingExchangeDetailActivity.this, 20);
                } else {
                    outRect.top = ScreenUtils.dp2px(IntegratingExchangeDetailActivity.this, 13);
                }
                outRect.right = ScreenUtils.dp2px(IntegratingExchangeDetailActivity.this, 15);
                outRect.left = ScreenUtils.dp2px(IntegratingExchangeDetailActivity.this, 15);
            }
        };
    }

    @Override
    protected void setView(Bundle savedInstanceState) {
        ((MotorTitleView) findViewById(R.id.titlebar)).setTextCenter("兑换明细");
        ((MotorTitleView) findViewById(R.id.titlebar)).setOnTitleClickListener(this);
        // The loading view stays until the first response shows content, the empty view or the
        // retry view.
        stateView.showLoading();
        getData(0);
    }

    /**
     * getDataState 0 is the first or retried load, 1 is a pull refresh and 2 is load-more. The
     * first two replace the rows and 2 appends.
     */
    private void getData(int getDataState) {
        RetrofitUtils.getApiUrl().getIntegralExchangeList(page, size)
                .compose(RxHelper.observableIO2Main(this))
                .subscribe(new MyObserver<IntegralExchangeRecordPageBean>(this, false) {
                    @Override
                    public void onSuccess(IntegralExchangeRecordPageBean integralDetail, String message) {
                        // Re-enables the gestures that a failed first load turns off.
                        refresh.setEnableLoadMore(true);
                        refresh.setEnableRefresh(true);
                        // A null body, a null list and an empty list all count as no data.
                        if (integralDetail == null || integralDetail.getData() == null || integralDetail.getData().size() == 0) {
                            if (getDataState == 0 || getDataState == 1) {
                                refresh.finishRefresh();
                                // Clearing the rows on an empty first page or refresh keeps stale
                                // records from staying under the empty view.
                                integratingExchangeDetailAdapter.setNewInstance(null);
                                stateView.showEmpty();
                            } else {
                                // An empty load-more page only marks the end of paging and keeps
                                // the rows already loaded.
                                refresh.setNoMoreData(true);
                            }
                        } else {
                            if (getDataState == 0 || getDataState == 1) {
                                integratingExchangeDetailAdapter.setNewInstance(integralDetail.getData());
                                stateView.showContent();
                                refresh.finishRefresh();
                            } else {
                                // Appends the new page after the existing records and ends the
                                // load-more footer.
                                integratingExchangeDetailAdapter.addData(integralDetail.getData());
                                refresh.finishLoadMore();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, String code, String msg) {
                        // Only a failed first load switches to the retry view. A failed refresh
                        // leaves the current records visible.
                        if (getDataState == 0) {
                            refresh.setEnableLoadMore(false);
                            refresh.setEnableRefresh(false);
                            stateView.showRetry();
                        }
                        // Called on every failure so a pending refresh animation always ends.
                        refresh.finishRefresh();
                        if (getDataState == 2) {
                            // Rolls back the page that onLoadMore advanced, so the next load-more
                            // retries the same page instead of skipping it.
                            page--;
                            refresh.finishLoadMore(false);
                        }
                        // Shows the failure code, not the message.
                        ToastUtils.showShortToast(IntegratingExchangeDetailActivity.this, code);
                    }
                });
    }


    @Override
    protected void retryClick() {
        // Retry starts over from page 1 as a first load.
        page = 1;
        getData(0);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // page is advanced before the request and restored in onFailure if the request fails.
        page++;
        getData(2);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // A successful refresh replaces all loaded pages with page 1.
        page = 1;
        getData(1);
    }

    @Override
    public void onLeftClick(View view) {
        super.onLeftClick(view);
    }
}
