/*
 * Base fragment for paged keyword-search result lists that switch between a list and an empty
 * page. Subclasses supply the adapter through getAdapter and fetch pages in loadMore, filling
 * mDatas and then calling setEmptyShow or setDataShow. init runs once the host activity exists; it
 * wires pull-to-refresh to refresh, which stores the keyword, resets page to 1 and calls loadMore.
 * Load-more runs only after a keyword is set. A scroll listener stops the video playing in a list
 * row once that row leaves the screen. Item taps are debounced and open a detail screen picked by
 * the entry's type.
 */
package com.veltato.motor.controller.fragment.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.hyphenate.easeui.model.MessageEvent;
import com.hyphenate.easeui.widget.ErrorPage;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.veltato.motor.R;
import com.veltato.motor.adapter.MomentAdapter;
import com.veltato.motor.controller.circle.ArticleDetailActivity;
import com.veltato.motor.controller.circle.AskDetailActivity;
import com.veltato.motor.controller.circle.DynamicDetailActivity;
import com.veltato.motor.controller.circle.TransDetailActivity;
import com.veltato.motor.controller.fragment.BaseFragment;
import com.veltato.motor.listener.OnItemClickListener;
import com.veltato.motor.model.entity.MomentEntity;
import com.veltato.motor.utils.DisplayUtils;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.widget.dialog.NetworkDialog;
import com.veltato.motor.widget.recyclerview.MotorDividerDecoration;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public abstract class SearchBaseFragment<T> extends BaseFragment implements OnItemClickListener {
    @BindView(R.id.fragment_circle_common_recyview)
    protected XRecyclerView xRecyclerView;
    /**
     * Backing list for the results; SearchTeamFragment hands this same list to its adapter, so it
     * is changed in place and never reassigned.
     */
    List<T> mDatas = new ArrayList<>();
    /**
     * 1-based page to fetch next; refresh resets it to 1 and subclasses advance it after a
     * non-empty page.
     */
    protected int page = 1;
    /**
     * Requested page size; SearchTeamFragment treats a reply shorter than this as the last page.
     */
    protected int size = 10;
    NetworkDialog networkDialog;
    protected String keyword;

    /**
     * Set through setSearchType; SearchDyFragment overwrites it with 0 before each load.
     */
    int searchType;
    RecyclerView.Adapter adapter;
    @BindView(com.hyphenate.easeui.R.id.layout_public_error)
    public ErrorPage fragment_error;
    /**
     * One-shot flag read by sendNotify, which clears it after posting once.
     */
    protected boolean isSendMessage;
    /**
     * Static, so the tap debounce is shared by every instance and subclass of this fragment.
     */
    private static long lastClickTime;
    @BindView(R.id.nestScrollView)
    public NestedScrollView nestScrollView;
    /**
     * Debounce window in milliseconds used by isFastClick.
     */
    private static final int CLICK_TIME = 500;
    @BindView(R.id.container_tag_scrollview)
    public HorizontalScrollView container_tag_scrollview;
    @BindView(R.id.container_tag_layout)
    public LinearLayout container_tag_layout;

    public void setSendMessage(boolean sendMessage) {
        isSendMessage = sendMessage;
    }

    @Override
    protected int pushLayoutId() {
        return R.layout.fragment_search_xrecycleview;
    }

    /**
     * Empties the results, re-enables load-more and shows the list again in place of the empty
     * page; nestScrollView is bound together with xRecyclerView, so the single null check covers
     * both.
     */
    public void clearData() {
        if (mDatas != null) {
            mDatas.clear();
        }
        if (null != xRecyclerView) {
            xRecyclerView.setNoMore(false);
            xRecyclerView.setVisibility(View.VISIBLE);
            nestScrollView.setVisibility(View.GONE);
            if (null != xRecyclerView.getAdapter()) {
                xRecyclerView.getAdapter().notifyDataSetChanged();
            }
            xRecyclerView.invalidate();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.e("SearchFragment", "fragment 创建了");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after super so that activity is available and the bound views exist before the list
        // is configured.
        init();

    }

    /**
     * Sets up layout, divider, footer, refresh and load-more callbacks, adapter, retry-on-touch
     * for the error page and the video-release scroll listener; the empty-page message is set here
     * as a default.
     */
    protected void init() {
        networkDialog = new NetworkDialog(activity);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(linearLayoutManager);
        xRecyclerView.setHasFixedSize(true);
        xRecyclerView.setRefreshProgressStyle(22);
        xRecyclerView.setLoadingMoreProgressStyle(7);
        MotorDividerDecoration devider = new MotorDividerDecoration(activity);
        xRecyclerView.addItemDecoration(devider);

        xRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        xRecyclerView.setFootViewText("加载中...", getString(R.string.str_no_more));
        // Gives the footer a fixed height of 100dp, converted to pixels for this screen.
        xRecyclerView.getFootView().setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(activity, 100.0F)));
        xRecyclerView.getFootView().invalidate();
        // A null animator means notifyDataSetChanged redraws rows without change animations.
        xRecyclerView.setItemAnimator(null);
        xRecyclerView.setLimitNumberToCallLoadMore(2);
        fragment_error.setErrorMessage(getString(R.string.str_no_data), R.drawable.ic_dy_no_data, false);

        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refresh(keyword);
            }

            @Override
            public void onLoadMore() {
                // With no keyword yet there is nothing to page through, so load-more is ignored.
                if (!TextUtils.isEmpty(keyword)) {
                    loadMore();
                }
            }
        });

        // An adapter that already has observers is only notified instead of being set again;
        // SearchTeamFragment reuses one cached adapter.
        adapter = getAdapter();
        if (!adapter.hasObservers()) {
            xRecyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // Touching the empty page retries the search with the current keyword; returning false
        // lets the touch go on to other handlers.
        fragment_error.setOnTouchListener((v, event) -> {
            refresh(keyword);
            return false;
        });

        xRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int firstVisibleItem, lastVisibleItem;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Recomputes the visible range on each scroll so it can be compared with the row
                // that is playing video.
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                Log.i(TAG, "onScrolled: firstVisibleItem" + firstVisibleItem + "  lastVisibleItem" + lastVisibleItem +
                        "   getPlayPosition" + GSYVideoManager.instance().getPlayPosition());
                //不小于0说明有播放
                if (GSYVideoManager.instance().getPlayPosition() >= 0) {
                    //当前播放的位置
                    int position = Math.abs(GSYVideoManager.instance().getPlayPosition());
                    //对应的播放列表TAG
                    if (GSYVideoManager.instance().getPlayTag().equals(MomentAdapter.TAG)
                            && (position < firstVisibleItem || position > lastVisibleItem)) {
                        //滑出可见范围且不是全屏时释放播放
                        if (!GSYVideoManager.isFullState(activity)) {
                            // Example: rows 3 to 7 visible while row 9 plays a MomentAdapter video
                            // outside full screen, so playback is released and the rows are
                            // redrawn to reset their players.
                            GSYVideoManager.releaseAllVideos();
                            adapter.notifyDataSetChanged();
                        }

                    }
                }
            }
        });

    }

    /**
     * Called once from init; it must not return null, because hasObservers is called on the
     * result.
     */
    protected abstract RecyclerView.Adapter getAdapter();

    public void showNetworkDialog() {
        // Both dialog helpers check isShowing first, so repeated calls neither stack dialogs nor
        // dismiss one that is not shown.
        if (networkDialog != null && !networkDialog.isShowing()) {
            networkDialog.show();
        }
    }

    public void dismissNetworkDialog() {
        if (networkDialog != null && networkDialog.isShowing()) {
            networkDialog.dismiss();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Returns true when less than 500 ms has passed since the last accepted tap; only accepted
     * taps update the time. Example: accepted at 1000, tap at 1300 is rejected, tap at 1600 is
     * accepted and becomes the new mark.
     */
    public static boolean isFastClick() {
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) < CLICK_TIME) {
            return true;
        }
        lastClickTime = curClickTime;
        return false;
    }

    @Override
    public void onItemClick(int position) {
        //防止点击过快
        if (isFastClick()) {
            return;
        }

        // Assumes mDatas holds MomentEntity objects; subclasses with other element types override
        // this method.
        MomentEntity entity = (MomentEntity) mDatas.get(position);
        // Fills a missing id from the type's own field: type 0 uses feedId, types 1 and 2 use
        // articleId, type 3 uses questionsId.
        if (TextUtils.isEmpty(entity.id)) {
            if (entity.type == 0) {
                entity.id = entity.feedId;
            } else if (entity.type == 1 || entity.type == 2) {
                entity.id = entity.articleId;
            } else if (entity.type == 3) {
                entity.id = entity.questionsId;
            }
        }
        Log.i(TAG, "onItemClick: " + position + "  " + entity.type + " " + entity.id);
        Intent intent = null;
        // Picks the detail screen by the same type codes: 0 dynamic, 1 article, 2 trans, 3 ask.
        if (entity.type == 0) {
            intent = new Intent(mContext, DynamicDetailActivity.class);
        } else if (entity.type == 1) {
            intent = new Intent(mContext, ArticleDetailActivity.class);
        } else if (entity.type == 2) {
            intent = new Intent(mContext, TransDetailActivity.class);
        } else if (entity.type == 3) {
            intent = new Intent(mContext, AskDetailActivity.class);
        }

        intent.putExtra("momentId", entity.id);
        intent.putExtra("position", position);

        // Started from the host activity, so the result is delivered to the activity's
        // onActivityResult, not to this fragment.
        activity.startActivityForResult(intent, 12289);
    }

    public void setEmptyShow() {
        // Only a first page with no results shows the empty page; an empty later page leaves the
        // results already shown.
        if (page == 1) {
            fragment_error.setErrorMessage(getString(R.string.str_no_data), R.drawable.ic_dy_no_data, false);
            xRecyclerView.setVisibility(View.GONE);
            nestScrollView.setVisibility(View.VISIBLE);
        }
    }

    public void setDataShow() {
        // With no data nothing changes, so the empty page set by setEmptyShow stays visible.
        if (mDatas != null && mDatas.size() > 0) {
            xRecyclerView.setVisibility(View.VISIBLE);
            nestScrollView.setVisibility(View.GONE);
        }
    }

    /**
     * Subclasses clear mDatas when a reply arrives while page is 1, so the new keyword's results
     * replace the old ones.
     */
    public void refresh(String keyword) {
        this.keyword = keyword;
        page = 1;
        loadMore();

    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    protected abstract void loadMore();

    protected void sendNotify() {
        // Posts a sticky SCROLL event at most once for each time setSendMessage(true) is called.
        if (isSendMessage) {
            EventBus.getDefault().postSticky(new MessageEvent(MessageEvent.Event.SCROLL, ""));
            isSendMessage = false;
        }
    }

    public int getDataCount() {
        return mDatas.size();
    }
}
