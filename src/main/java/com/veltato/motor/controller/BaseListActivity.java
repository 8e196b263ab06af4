/*
 * Base screen for a title bar over a pull-to-refresh list, with an error page shown in place of
 * the list when there is no data. onCreate sets up the list, its footer, the error page and the
 * loading listener, then calls setView last. Pull-to-refresh and the error page's retry both call
 * refresh, and load-more calls loadMore; subclasses provide these methods and switch views with
 * showData and showEmpty.
 */
package com.veltato.motor.controller;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.hyphenate.easeui.widget.ErrorPage;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.veltato.motor.BaseButterKnifeActivity;
import com.veltato.motor.R;
import com.veltato.motor.utils.DisplayUtils;
import com.veltato.motor.widget.MotorTitleView;
import com.veltato.motor.widget.recyclerview.MotorDividerDecoration;
import com.veltato.motor.widget.recyclerview.wrapper.LoadMoreWrapper;

public abstract class BaseListActivity extends BaseButterKnifeActivity
        implements LoadMoreWrapper.OnFootViewClickListener {
    @BindView(R.id.layout_public_title)
    public MotorTitleView layout_public_title;
    @BindView(R.id.fragment_circle_common_recyview)
    public XRecyclerView fragment_circle_common_recyview;
    @BindView(com.hyphenate.easeui.R.id.layout_public_error)
    public ErrorPage layout_public_error;
    /**
     * Vertical linear manager created in onCreate; kept public so subclasses can query scroll
     * position or replace it.
     */
    public LinearLayoutManager layoutManager;
    /**
     * Paging defaults offered to subclasses; nothing in this class reads or changes them.
     */
    public int page = 1;
    public int size = 10;
    /**
     * loading执行状态
     */
    public int loading_state;


    @Override
    protected int pushLayoutId() {
        return R.layout.layout_title_and_list_public;
    }

    protected abstract void setView(@Nullable Bundle savedInstanceState);


    /**
     * Uses the bound views right after super.onCreate, so they must already be bound by then.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        fragment_circle_common_recyview.setLayoutManager(layoutManager);
        fragment_circle_common_recyview.setHasFixedSize(true);
        fragment_circle_common_recyview.addItemDecoration(new MotorDividerDecoration(this));
        fragment_circle_common_recyview.setRefreshProgressStyle(22);
        fragment_circle_common_recyview.setLoadingMoreProgressStyle(7);
        fragment_circle_common_recyview.setArrowImageView(R.drawable.iconfont_downgrey);
        // The footer shows a loading text while fetching and the no-more string once paging has
        // ended.
        fragment_circle_common_recyview.setFootViewText("加载中...", getString(R.string.str_no_more));
        // The footer height is 100dp converted to pixels for this device; invalidate makes the new
        // size take effect.
        fragment_circle_common_recyview.getFootView().setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(this, 100.0F)));
        fragment_circle_common_recyview.getFootView().invalidate();

        // Message and image that showEmpty reveals when the list is hidden.
        layout_public_error.setErrorMessage(getString(R.string.str_no_data), R.drawable.ic_dy_no_data, false);
        fragment_circle_common_recyview.getDefaultRefreshHeaderView().setRefreshTimeVisible(true);
        layout_public_error.setOnErrorPageClickListener(new ErrorPage.OnErrorPageClickListener() {
            @Override
            public void onErrorPageClick() {

            }

            @Override
            public void reLoadData() {
                // Retrying from the error page calls refresh without switching views back; the
                // subclass must call showData once data arrives.
                refresh();
            }
        });

        fragment_circle_common_recyview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A pull can start while the list is hidden by showEmpty, so the list is shown
                // again before reloading.
                if (fragment_circle_common_recyview.getVisibility() == View.GONE) {
                    fragment_circle_common_recyview.setVisibility(View.VISIBLE);
                    layout_public_error.setVisibility(View.GONE);
                }
                refresh();
            }

            @Override
            public void onLoadMore() {
                loadMore();
            }
        });

        // Runs after all shared setup, so subclasses can override any of it in setView.
        setView(savedInstanceState);
    }

    /**
     * 刷新
     */
    protected abstract void refresh();

    /**
     * 加载更多
     */
    protected abstract void loadMore();

    /**
     * showData and showEmpty always set the list and the error page to opposite visibilities.
     */
    public void showData() {
        fragment_circle_common_recyview.setVisibility(View.VISIBLE);
        layout_public_error.setVisibility(View.GONE);
    }

    public void showEmpty() {
        fragment_circle_common_recyview.setVisibility(View.GONE);
        layout_public_error.setVisibility(View.VISIBLE);
    }

      /**
     * 使Dialog在横向上填满屏幕
     *
     * @param dialog Dialog实例
     */
    public void setDialogFullScreen(Dialog dialog) {
        // Only the width is changed, to the default display's width; height and other attributes
        // stay as they were. The dialog must already have a window.
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = display.getWidth();
        dialog.getWindow().setAttributes(params);
    }

    /**
     * 关闭转圈Dialog
     */
    public void loadingDialogDismiss() {
        // Checking both null and showing makes this safe to call when no dialog was created or it
        // is already closed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Declared for subclasses; this class never calls it.
     */
    protected abstract RecyclerView.Adapter getAdapter();

    @Override
    public void onFootViewClick() {

    }
}
