/*
 * Gives list screens a ready XRecyclerView page: it supplies the shared layout, sets up the list's
 * look and loading footer in onActivityCreated, then calls the subclass's setView and refresh in
 * that order. Pull-to-refresh, the error page's reload and reLoadData all call refresh, while
 * load-more calls loadMore. page, size and isRefreshing are kept by subclasses, since the base
 * never changes them.
 */
package com.veltato.motor.controller.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.hyphenate.easeui.widget.ErrorPage;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.veltato.motor.R;
import com.veltato.motor.utils.DisplayUtils;

public abstract class BaseListFragment extends BaseFragment {

    /**
     * ButterKnife binds these views from fragment_xrecycleview in onCreateView, so each id must
     * exist in that layout.
     */
    @BindView(R.id.fragment_circle_common_recyview)
    protected XRecyclerView fragment_circle_common_recyview;
    @BindView(com.hyphenate.easeui.R.id.layout_public_error)
    public ErrorPage fragment_error;
    @BindView(R.id.nestScrollView)
    public NestedScrollView nestScrollView;
    /**
     * 是否正在刷新
     */
    protected boolean isRefreshing;
    /**
     * 分页的参数
     */
    protected int page = 1;
    /**
     * Default paging values: page starts at 1 and size at 10, and subclasses update them while
     * loading.
     */
    protected int size = 10;


    @Override
    protected int pushLayoutId() {
        return R.layout.fragment_xrecycleview;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs after super, so activity, mContext and the dialogs exist before the list is
        // configured.
        super.onActivityCreated(savedInstanceState);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        fragment_circle_common_recyview.setLayoutManager(linearLayoutManager);
        fragment_circle_common_recyview.setHasFixedSize(true);
        fragment_circle_common_recyview.setRefreshProgressStyle(22);
        fragment_circle_common_recyview.setLoadingMoreProgressStyle(7);
        fragment_circle_common_recyview.setArrowImageView(R.drawable.iconfont_downgrey);
        fragment_circle_common_recyview.setFootViewText("加载中...", getString(R.string.str_no_more));
        // The footer spans the full width (-1 is MATCH_PARENT) and is 100dp tall.
        fragment_circle_common_recyview.getFootView().setLayoutParams(new RecyclerView.LayoutParams(-1, DisplayUtils.dip2px(activity, 100.0f)));
        fragment_circle_common_recyview.getFootView().invalidate();
        // With no item animator, changed rows redraw without the default change animation.
        fragment_circle_common_recyview.setItemAnimator(null);
        fragment_circle_common_recyview.setLimitNumberToCallLoadMore(2);

        // Empty-state page showing the no-data message; its reload action calls refresh.
        fragment_error.setErrorMessage(getString(R.string.str_no_data), R.drawable.ic_dy_no_data, false);
        fragment_error.setOnErrorPageClickListener(new ErrorPage.OnErrorPageClickListener() {
            @Override
            public void reLoadData() {
                refresh();
            }

            @Override
            public void onErrorPageClick() {

            }
        });
        fragment_circle_common_recyview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refresh();
            }

            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        // setView runs before the first refresh, so the subclass can attach its adapter and set up
        // views before data loads.
        setView(savedInstanceState);
        refresh();
    }

    @Override
    public void reLoadData() {
        refresh();
    }

    protected abstract void setView(Bundle savedInstanceState);

    /**
     * 刷新
     */
    protected abstract void refresh();

    /**
     * 加载更多
     */
    protected abstract void loadMore();

    protected abstract RecyclerView.Adapter getAdapter();
}
