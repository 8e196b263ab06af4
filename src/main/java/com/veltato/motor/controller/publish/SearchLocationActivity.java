/*
 * Searches places of interest by keyword through the AMap POI search and lists the results in
 * pages. The chosen place is posted on EventBus as an AMapLocation, and the screen then closes.
 * The text-change listener sets isSearched, which decides whether the one button runs a search
 * from page 1 or closes the screen. search() sends an async query for the current page and size,
 * and onPoiSearched merges the reply into poiItemsByKeyword, the list the adapter was built on.
 * Pull-to-refresh resets to page 1, load-more moves to the next page, and loading_state keeps
 * load-more out while a refresh is pending.
 */
package com.veltato.motor.controller.publish;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.hyphenate.easeui.widget.ErrorPage;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.veltato.motor.BaseButterKnifeActivity;
import com.veltato.motor.R;
import com.veltato.motor.adapter.SearchLocationAdapter;
import com.veltato.motor.utils.DisplayUtils;
import com.veltato.motor.widget.ClearEditText;
import com.veltato.motor.widget.recyclerview.MotorDividerDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SearchLocationActivity extends BaseButterKnifeActivity implements PoiSearch.OnPoiSearchListener {

    @BindView(R.id.activity_search_all_key_word)
    ClearEditText activity_search_all_key_word;
    @BindView(R.id.activity_search_all_search)
    TextView activity_search_all_search;

    @BindView(R.id.fragment_circle_common_recyview)
    protected XRecyclerView fragment_circle_common_recyview;
    @BindView(R.id.layout_public_error)
    public ErrorPage layout_public_error;

    /**
     * Replaced by a new PoiSearch on every call to search().
     */
    PoiSearch poiSearch;
    SearchLocationAdapter searchLocationAdapter;
    /**
     * True while the keyword field holds text; it switches the button between running a search and
     * closing the screen.
     */
    boolean isSearched = false;
    /**
     * Set to 1 when a pull-to-refresh starts and back to 0 when it ends or a reply arrives;
     * onLoadMore does nothing while it is 1.
     */
    public int loading_state;
    /**
     * 1-based page sent with each query; the button and refresh reset it to 1, and loadMore
     * increments it.
     */
    protected int page = 1;
    /**
     * Page size of each query, and also the last-page test in onPoiSearched: a reply with fewer
     * items than this turns load-more off.
     */
    protected int size = 10;
    /**
     * Backs the adapter and is indexed by the selection handler, so it is only changed in place
     * with clear/addAll and then notifyDataSetChanged.
     */
    List<PoiItem> poiItemsByKeyword = new ArrayList<>();

    private void doSearch() {
        // A blank or all-space keyword sends no query, and page keeps whatever value the caller
        // gave it.
        String key = activity_search_all_key_word.getText().toString().trim();
        if (!TextUtils.isEmpty(key))
            search(key, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The privacy flags are set before search() ever builds a PoiSearch.
        ServiceSettings.updatePrivacyShow(this, true, true);
        ServiceSettings.updatePrivacyAgree(this, true);

        // Runs on every edit: text present labels the button "search", and an empty field labels
        // it "cancel".
        activity_search_all_key_word.setOnClearEditTextListener((editable) -> {
            if (editable.length() > 0) {
                isSearched = true;
                activity_search_all_search.setText(R.string.search);
            } else {
                isSearched = false;
                activity_search_all_search.setText(R.string.cancel);
            }
        });

        activity_search_all_search.setOnClickListener((view) -> {
            if (isSearched) {
                // Starting at page 1 makes onPoiSearched replace the list rather than append to
                // it.
                page = 1;
                doSearch();
            } else {
                finish();
            }
        });
        LinearLayoutManager mLinearLay = new LinearLayoutManager(this);
        mLinearLay.setOrientation(RecyclerView.VERTICAL);
        fragment_circle_common_recyview.setLayoutManager(mLinearLay);
        fragment_circle_common_recyview.setHasFixedSize(true);
        fragment_circle_common_recyview.addItemDecoration(new MotorDividerDecoration(this));

        /** 下拉刷新样式 */
        fragment_circle_common_recyview.setRefreshProgressStyle(22);
        /** 上拉加载样式 */
        fragment_circle_common_recyview.setLoadingMoreProgressStyle(7);

        fragment_circle_common_recyview.setArrowImageView(R.drawable.iconfont_downgrey);
        fragment_circle_common_recyview.setFootViewText("加载中...", getString(R.string.str_no_more));
        // Gives the footer full width and a fixed height of 100dp, converted to pixels for this
        // screen.
        fragment_circle_common_recyview.getFootView().setLayoutParams(
                new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(this, 100)));
        fragment_circle_common_recyview.getFootView().invalidate();
        // Message and image that showEmpty reveals when the list has nothing to show.
        layout_public_error.setErrorMessage(getString(R.string.str_no_data_search), R.drawable.no_search_info, false);
        fragment_circle_common_recyview.getDefaultRefreshHeaderView().setRefreshTimeVisible(true);
        searchLocationAdapter = new SearchLocationAdapter(this, poiItemsByKeyword);
        fragment_circle_common_recyview.setAdapter(searchLocationAdapter);

        fragment_circle_common_recyview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Marks the refresh as pending so a load-more arriving meanwhile is ignored until
                // onPoiSearched resets the state.
                loading_state = 1;
                // If the empty page was showing, the list is made visible again so the refresh
                // header can appear.
                if (fragment_circle_common_recyview.getVisibility() == View.GONE) {
                    fragment_circle_common_recyview.setVisibility(View.VISIBLE);
                    layout_public_error.setVisibility(View.GONE);
                }
                refresh();
            }

            @Override
            public void onLoadMore() {
                if (loading_state != 1) {
                    loadMore();
                }
            }
        });

        searchLocationAdapter.setSelectedInfo(new SearchLocationAdapter.SelectedInfo() {
            @Override
            public void selectItem(int position) {
                // The adapter position indexes poiItemsByKeyword directly, so the list and the
                // adapter must stay in step.
                PoiItem poiItem = poiItemsByKeyword.get(position);
                AMapLocation aMapLocation = new AMapLocation("click");
                aMapLocation.setLatitude(poiItem.getLatLonPoint().getLatitude());
                aMapLocation.setLongitude(poiItem.getLatLonPoint().getLongitude());
                // Joins the city, district and snippet with no separators to form a single address
                // string.
                aMapLocation.setAddress(poiItem.getCityName() + poiItem.getAdName() + poiItem.getSnippet());
                aMapLocation.setAoiName(poiItem.getTitle());
                // Any EventBus subscriber for AMapLocation receives the place, and the screen then
                // closes.
                EventBus.getDefault().post(aMapLocation);
                finish();
            }
        });
    }

    /**
     * @param key        搜索关键字
     * @param isLoadMore 是否加载更多 ture：是 false： 否
     */
    private void search(String key, boolean isLoadMore) {
        // The keyword is the only filter, because the type and city arguments are empty.
        PoiSearch.Query query = new PoiSearch.Query(key, "", "");
        query.setPageNum(page);
        query.setPageSize(size);

        try {
            poiSearch = new PoiSearch(this, query);
        } catch (AMapException e) {
            e.printStackTrace();
        }
        // The reply comes back asynchronously in onPoiSearched on this activity.
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    public void showData() {
        fragment_circle_common_recyview.setVisibility(View.VISIBLE);
        layout_public_error.setVisibility(View.GONE);
    }

    public void showEmpty() {
        fragment_circle_common_recyview.setVisibility(View.GONE);
        layout_public_error.setVisibility(View.VISIBLE);
    }

    /**
     * Starts over from page 1 with an empty list.
     */
    public void refresh() {
        page = 1;
        poiItemsByKeyword.clear();
        // With a blank keyword, doSearch sends no query and so no reply will arrive. The empty
        // list is shown and the refresh animation is stopped here instead.
        if (TextUtils.isEmpty(activity_search_all_key_word.getText().toString().trim())) {
            loading_state = 0;
            searchLocationAdapter.notifyDataSetChanged();
            fragment_circle_common_recyview.refreshComplete();
        }
        doSearch();
    }

    public void loadMore() {
        // After page 1 has loaded, this requests page 2 with the same keyword.
        page++;
        doSearch();
    }

    @Override
    protected int pushLayoutId() {
        return R.layout.search_location;
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // Every reply ends the refresh animation and clears loading_state, whatever its result
        // code.
        fragment_circle_common_recyview.refreshComplete();
        loading_state = 0;
        if (poiResult != null && poiResult.getPois() != null && poiResult.getPois().size()>0){
            // A non-empty first page replaces the list, and a later page is appended to it.
            if (page == 1) {
                poiItemsByKeyword.clear();
            }
            poiItemsByKeyword.addAll(poiResult.getPois());
            searchLocationAdapter.setShowDefault(false);
            searchLocationAdapter.notifyDataSetChanged();
            // For example, 7 items with a size of 10 means the last page, so load-more is turned
            // off. Exactly 10 leaves it on, and an empty next page then reaches the else branch.
            if (poiResult.getPois().size() < size) {
                fragment_circle_common_recyview.setLoadingMoreEnabled(false); // 隐藏footerview，通过代码设置
                fragment_circle_common_recyview.loadMoreComplete();
            } else {
                fragment_circle_common_recyview.setLoadingMoreEnabled(true);
            }
        } else {
            // A null or empty reply turns load-more off and leaves the list as it was.
            fragment_circle_common_recyview.setLoadingMoreEnabled(false); // 隐藏footerview，通过代码设置
            fragment_circle_common_recyview.loadMoreComplete();
        }
        // The view is chosen by the whole list, not by this reply, so earlier pages stay visible
        // after an empty page.
        if (poiItemsByKeyword.size() >0){
            showData();
        }else {
            showEmpty();
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }
}
