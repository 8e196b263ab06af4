/*
 * Base for paged list screens: once the view exists it wraps the bound XRecyclerView in a
 * StateView, sets up a vertical list with pull-to-refresh and load-more, lets the subclass build
 * its view, shows the loading state and starts the first refresh. Refresh, load-more and retry
 * gestures are passed to abstract methods that the subclass implements, and the subclass also
 * supplies the adapter. page, size and isRefreshing are shared state for those subclass requests.
 * The order of calls matters: the StateView must exist before showLoading, and setView runs before
 * the first refresh.
 */
package com.veltato.motor.controller.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.github.nukc.stateview.StateView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.veltato.motor.R;
import com.veltato.motor.utils.DisplayUtils;

public abstract class BaseListStateViewFragment extends BaseFragment {
    public static final String LOAD_MORE = "load_more";
    public static final String REFRESH = "refresh";
    @BindView(R.id.fragment_circle_common_recyview)
    protected XRecyclerView fragment_circle_common_recyview;
    public StateView stateView;
    /**
     * Paging defaults for subclass requests, starting at page 1 with 10 items per page; nothing in
     * this class changes them.
     */
    protected int page = 1;
    protected int size = 10;

    protected boolean isRefreshing;

    @Override
    protected int pushLayoutId() {
        return R.layout.fragment_state_view_xrecycleview;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This call must come before stateView.showLoading() below, because stateView stays null
        // until initStateView injects it.
        initStateView();
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        fragment_circle_common_recyview.setLayoutManager(layoutManager);
        fragment_circle_common_recyview.setHasFixedSize(true);
        fragment_circle_common_recyview.setRefreshProgressStyle(22);//设置刷新效果
        fragment_circle_common_recyview.setLoadingMoreProgressStyle(7);//设置加载更多效果
        fragment_circle_common_recyview.setArrowImageView(R.drawable.iconfont_downgrey);
        fragment_circle_common_recyview.setFootViewText("加载中...", getString(R.string.str_no_more));
        // The footer fills the list width and is 100dp tall, converted to pixels for the screen's
        // density, and it is then invalidated so that it redraws at the new size.
        fragment_circle_common_recyview.getFootView().setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(activity, 100.0F)));
        fragment_circle_common_recyview.getFootView().invalidate();
        // With no item animator, item inserts and changes appear at once without animation.
        fragment_circle_common_recyview.setItemAnimator(null);
        fragment_circle_common_recyview.setLimitNumberToCallLoadMore(2);
        fragment_circle_common_recyview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refresh();//请求网络具体内容需自己实现
            }

            @Override
            public void onLoadMore() {
                loadMore();//请求网络具体内容需自己实现
            }
        });
        // The subclass sets up its view after the list is configured but before the first refresh,
        // so anything it prepares is in place when that first request starts.
        setView(savedInstanceState);
        stateView.showLoading();
        refresh();
    }

    protected abstract void setView(Bundle savedInstanceState);

    //刷新
    protected abstract void refresh();

    //加载更多
    protected abstract void loadMore();

    //界面点击重试
    protected abstract void retryClick();

    protected abstract RecyclerView.Adapter getAdapter();

    @Override
    public void reLoadData() {
        refresh();
    }

    public void initStateView() {
        // The state overlay is attached to the recycler view, and its retry button calls
        // retryClick rather than refresh, so each subclass decides how to retry.
        stateView = StateView.inject(fragment_circle_common_recyview);
        stateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                retryClick();
            }
        });
        stateView.setOnInflateListener(new StateView.OnInflateListener() {
            @Override
            public void onInflate(int state, View inflatedView) {
                switch (state) {
                    case 2: {
                        ViewGroup group = (ViewGroup) inflatedView;
                    }
                    break;
                    case 1: {
                        ViewGroup group = (ViewGroup) inflatedView;
                    }
                    break;
                    case 0: {
                        ViewGroup group = (ViewGroup) inflatedView;
                    }
                    break;
                }
            }
        });
    }
}
