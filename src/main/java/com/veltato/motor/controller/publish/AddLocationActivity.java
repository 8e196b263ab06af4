/*
 * Lets the user attach a place to a post, either a nearby place found around the current location
 * or one found by keyword. A located position from LocationUtils starts a nearby PoiSearch. Its
 * results fill the nearby list (select_destination) behind a "hide location" row, and a nearby
 * choice goes back through setResult when the title's right button is pressed. Touching the search
 * bar opens a keyword panel whose PoiSearch results fill a second list; picking one posts an
 * AMapLocation on EventBus and finishes. Both searches report to onPoiSearched, which routes each
 * result to its list, and both share page, size and currentLocation.
 */
package com.veltato.motor.controller.publish;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.LocationSource;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.hyphenate.easeui.utils.SystemUIDeal;
import com.hyphenate.easeui.widget.ErrorPage;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.veltato.motor.BaseButterKnifeActivity;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.adapter.AddLocationAdapter;
import com.veltato.motor.adapter.SearchLocationAdapter;
import com.veltato.motor.utils.DisplayUtils;
import com.veltato.motor.utils.LocationUtils;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.widget.ClearEditText;
import com.veltato.motor.widget.MotorTitleView;
import com.veltato.motor.widget.recyclerview.MotorDividerDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 添加位置
 */
public class AddLocationActivity extends BaseButterKnifeActivity implements AMapLocationListener, PoiSearch.OnPoiSearchListener, MotorTitleView.OnTitleClickListener {

    public static final int PERMISSION_LOCATION = 0x162;
    public static final String[] LOCATION_ACCESS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    @BindView(R.id.select_destination)
    XRecyclerView select_destination;
    @BindView(R.id.search_layout)
    LinearLayout search_layout;
    @BindView(R.id.search_location_layout)
    LinearLayout search_location_layout;
    @BindView(R.id.result_layout)
    FrameLayout result_layout;
    @BindView(R.id.layout_public_title)
    MotorTitleView layout_public_title;
    @BindView(R.id.activity_search_all_key_word)
    ClearEditText activity_search_all_key_word;
    @BindView(R.id.activity_search_all_search)
    TextView activity_search_all_search;

    /**
     * 是否正在加载
     */
    public int loading_state = 0;

    @BindView(R.id.fragment_circle_common_recyview)
    protected XRecyclerView fragment_circle_common_recyview;

    @BindView(com.hyphenate.easeui.R.id.layout_public_error)
    public ErrorPage layout_public_error;

    AddLocationAdapter addLocationAdapter;
    ProgressDialog progressDialog;
    /**
     * Starts as the location cached by MotorApplication and is replaced by each successful
     * location update; search reads its city and coordinates.
     */
    AMapLocation currentLocation;
    /**
     * True while the placeholder row is chosen, which is also the starting state; onRight1Click
     * then sends back no location extras.
     */
    boolean hideLocation = true;
    /**
     * Backs addLocationAdapter. onCreate puts a "hide location" placeholder at row 0, and nearby
     * results are appended after it. Clicking the placeholder means hide, and any other row is a
     * real place.
     */
    List<PoiItem> poiItemDefault = new ArrayList<>();
    PoiSearch poiSearch;
    /**
     * True while the keyword box holds text, and it decides whether the search button runs the
     * query or closes the panel. Nearby load-more clears it.
     */
    boolean isSearched = false;

    /**
     * 选中的位置
     */
    static AMapLocation selectLocation = null;

    /**
     * 当前页码
     */
    protected int page = 1;
    /**
     * 每页返回数量
     */
    protected int size = 10;
    /**
     * Backs searchLocationAdapter; each successful keyword result replaces its contents instead of
     * appending.
     */
    List<PoiItem> poiItemsByKeyword = new ArrayList<>();

    /**
     * 当前显示区域:true--关键字搜索的内容列表  false--周边位置列表
     */
    private boolean isShowSearch = false;
    SearchLocationAdapter searchLocationAdapter;
    View emptyView;


    /**
     * Sets up the two lists and the search panel; nothing is searched until a location arrives
     * through onLocationChanged.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records privacy display and consent with the AMap services settings before any PoiSearch
        // is created in search.
        ServiceSettings.updatePrivacyShow(this, true, true);
        ServiceSettings.updatePrivacyAgree(this, true);
        // Asks for location permission through the base activity; locating itself is started by
        // the doLocation override below.
        requestPermission(0x102, getString(R.string.str_need_location_per));
        SystemUIDeal.setLightStatusBar(this, true);
        layout_public_title.setOnTitleClickListener(this);

        // The placeholder has a null LatLonPoint, so its coordinates must never be read. The click
        // handler reads points only for rows that have one.
        PoiItem poiItemTitle = new PoiItem("", null, getString(R.string.hide_location), "");
        poiItemDefault.add(poiItemTitle);
        initListView(select_destination);
        currentLocation = MotorApplication.getInstance().getCurrentLocation();
        addLocationAdapter = new AddLocationAdapter(this, poiItemDefault);
        select_destination.setAdapter(addLocationAdapter);

        emptyView = LayoutInflater.from(this).inflate(R.layout.ease_loading_empty, null);

        select_destination.setEmptyView(emptyView);

        // Marks the tapped row and decides what onRight1Click will return: a row with coordinates
        // is copied into selectLocation, the object onLocationChanged creates on each good
        // location.
        addLocationAdapter.setClickLocation(new AddLocationAdapter.ClickLocation() {
            @Override
            public void clickLocation(int position) {
                addLocationAdapter.setCurrentPosition(position);
                addLocationAdapter.notifyDataSetChanged();
                if (poiItemDefault.get(position).getLatLonPoint() != null) {
                    PoiItem poiItem = poiItemDefault.get(position);
                    selectLocation.setLatitude(poiItem.getLatLonPoint().getLatitude());
                    selectLocation.setLongitude(poiItem.getLatLonPoint().getLongitude());
                    // Parts are joined with no separator, so city "A", district "B" and snippet
                    // "C" give the address "ABC".
                    selectLocation.setAddress(poiItem.getCityName() + poiItem.getAdName() + poiItem.getSnippet());
                    selectLocation.setAoiName(poiItem.getTitle());
                    hideLocation = false;
                } else {
                    // Rows without a point, such as the placeholder, mean hide.
                    hideLocation = true;
                }
            }
        });
        select_destination.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh drops every row, the hide row included, and locates again from
                // scratch.
                page = 1;
                poiItemDefault.clear();
                beginLocation();
            }

            @Override
            public void onLoadMore() {
                isSearched = false;
                // Asks for the next page of nearby results around the same point; onPoiSearched
                // appends it to the rows already shown.
                page++;
                search("", true);
            }
        });

        // Any touch on the bar opens the keyword panel: title and bar hide, the keyword area
        // shows, and its result list stays hidden until a search answers. Returning true consumes
        // the event.
        search_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //关键字查询
                isShowSearch = true;
                layout_public_title.setVisibility(View.GONE);
                search_layout.setVisibility(View.GONE);
                search_location_layout.setVisibility(View.VISIBLE);
                fragment_circle_common_recyview.setVisibility(View.GONE);
                // The tint is set back to #ffffff in onPoiSearched when a keyword result arrives.
                result_layout.setBackgroundColor(Color.parseColor("#4d000000"));
                return true;
            }

        });
        initSearch();
    }

    /**
     * Shared setup for both lists: vertical layout, dividers, progress styles, and a footer 100 dp
     * tall converted to pixels by DisplayUtils.dip2px.
     */
    private void initListView(XRecyclerView xRecyclerView) {

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(manager);
        xRecyclerView.setHasFixedSize(true);
        xRecyclerView.addItemDecoration(new MotorDividerDecoration(this));

        /**
         * 设置刷新与加载更多的进度条样式
         */
        xRecyclerView.setRefreshProgressStyle(22);
        xRecyclerView.setLoadingMoreProgressStyle(7);
        xRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        xRecyclerView.setFootViewText("加载中...", getString(R.string.str_no_more));
        xRecyclerView.getFootView().setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(this, 100.0f)));//设置底部高度
        xRecyclerView.getFootView().invalidate();
        xRecyclerView.getDefaultRefreshHeaderView().setRefreshTimeVisible(true);//设置是否显示下拉刷新时间
    }

    /**
     * Wires the keyword panel: typing drives searches, the button either repeats the search or
     * closes the panel, and a tapped result ends the activity.
     */
    private void initSearch() {
        activity_search_all_key_word.setOnClearEditTextListener(key -> {
            // Each non-empty text change starts a new search from page 1, so results follow
            // typing; clearing the text only switches the button back to cancel.
            if (key.length() > 0) {
                isSearched = true;
                activity_search_all_search.setText(R.string.search);
                refresh();
            } else {
                isSearched = false;
                activity_search_all_search.setText(R.string.cancel);
            }
        });
        activity_search_all_search.setOnClickListener(v -> {
            if (isSearched) {
                refresh();
            } else {
                // With no text, the button closes the panel and shows the title and bar again.
                isShowSearch = false;
                layout_public_title.setVisibility(View.VISIBLE);
                search_layout.setVisibility(View.VISIBLE);
                search_location_layout.setVisibility(View.GONE);
            }
        });
        initListView(fragment_circle_common_recyview);
        layout_public_error.setErrorMessage(getString(R.string.str_no_data_search), R.drawable.no_search_info, false);
        searchLocationAdapter = new SearchLocationAdapter(this, poiItemsByKeyword);
        fragment_circle_common_recyview.setAdapter(searchLocationAdapter);
        fragment_circle_common_recyview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Marks a refresh in progress so onLoadMore does nothing until onPoiSearched
                // resets loading_state to 0.
                loading_state = 0x001;
                // Brings the list back if showEmpty had hidden it behind the error page.
                if (fragment_circle_common_recyview.getVisibility() == View.GONE) {
                    fragment_circle_common_recyview.setVisibility(View.VISIBLE);
                    layout_public_error.setVisibility(View.GONE);
                }
                refresh();
            }

            @Override
            public void onLoadMore() {
                if (loading_state != 0x001) {//未在刷新
                    loadMore();
                }
            }
        });
        searchLocationAdapter.setSelectedInfo(new SearchLocationAdapter.SelectedInfo() {
            @Override
            public void selectItem(int position) {
                PoiItem poiItem = poiItemsByKeyword.get(position);
                // Builds a fresh location instead of writing into selectLocation, so this path
                // leaves hideLocation and the activity result untouched.
                AMapLocation aMapLocation = new AMapLocation("click");
                aMapLocation.setLatitude(poiItem.getLatLonPoint().getLatitude());
                aMapLocation.setLongitude(poiItem.getLatLonPoint().getLongitude());
                aMapLocation.setAddress(poiItem.getCityName() + poiItem.getAdName() + poiItem.getSnippet());
                aMapLocation.setAoiName(poiItem.getTitle());
                // The pick reaches whatever is subscribed for AMapLocation on the default
                // EventBus; finish follows with no setResult, unlike onRight1Click.
                EventBus.getDefault().post(aMapLocation);
                finish();
            }
        });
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
     * Starts the keyword list over: page goes back to 1 and old rows are dropped before the query.
     */
    public void refresh() {
        page = 1;
        poiItemsByKeyword.clear();
        doSearch();
    }

    /**
     * Leaves page unchanged; while the keyword panel is open, search resets page to 1, so this
     * asks for the first page again.
     */
    public void loadMore() {
        doSearch();
    }

    private void doSearch() {
        // A blank or all-space key sends no query, so after refresh the list stays empty and
        // onPoiSearched is not called.
        String key = activity_search_all_key_word.getText().toString().trim();
        if (!TextUtils.isEmpty(key)) {
            search(key, false);
        }

    }


    @Override
    protected int pushLayoutId() {
        return R.layout.activity_add_location;
    }

    /**
     * Ignores isFirst; each call starts a new location request and a new progress dialog.
     */
    @Override
    protected void doLocation(boolean isFirst) {
        beginLocation();
    }

    /**
     * Hands the launching intent back with RESULT_OK; the four location extras are added only when
     * a row with coordinates was chosen, so a hide choice returns OK with none of them.
     */
    @Override
    public void onRight1Click(View v) {
        Intent intent = getIntent();
        if (!hideLocation) {
            intent.putExtra("latitude", selectLocation.getLatitude());
            intent.putExtra("longitude", selectLocation.getLongitude());
            intent.putExtra("address", selectLocation.getAddress());
            intent.putExtra("aoiname", selectLocation.getAoiName());
        }
        AddLocationActivity.this.setResult(RESULT_OK, intent);
        AddLocationActivity.this.finish();
    }

    @Override
    public void onLeftClick(View v) {
        // Finishing without setResult leaves the caller with Android's default RESULT_CANCELED.
        finish();
    }

    /**
     * Starts location updates, reported to onLocationChanged, then shows a spinner that touches
     * outside do not dismiss; cancelling it closes the whole activity.
     */
    private void beginLocation() {
        String str_location = getResources().getString(R.string.Making_sure_your_location);
        LocationUtils.getInstance().startLocation(this, this::onLocationChanged);
        // A new dialog replaces the field on each call, so onLocationChanged dismisses only the
        // latest one.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(str_location);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                AddLocationActivity.this.finish();
            }
        });
        progressDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Updates go on past a failed fix, so they are stopped here if no good fix came.
        LocationUtils.getInstance().stopLocation();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 定位成功后回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (mListener == null && amapLocation == null) {
            return;
        }
        LogUtil.e(TAG, "location" + amapLocation.toStr() + "," + amapLocation.getAddress());
        // Only a location with error code 0 is used; with any other code the spinner stays up.
        if (amapLocation.getErrorCode() == 0) {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            currentLocation = amapLocation;
            // A fresh selectLocation drops values written by earlier row taps.
            selectLocation = new AMapLocation("click");
            search("", true);
            // Stopping after the first good location means one nearby search per beginLocation
            // call.
            LocationUtils.getInstance().stopLocation();
        }
    }

    private LocationSource.OnLocationChangedListener mListener;
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption mLocationOption;

    /**
     * Builds and sends one asynchronous POI query, answered in onPoiSearched. With current true it
     * asks around currentLocation within its city; otherwise the key is searched as text with an
     * empty city argument.
     */
    private void search(String key, boolean current) {
        PoiSearch.Query query;
        if (current) {
            query = new PoiSearch.Query(key, "", currentLocation.getCity());
            LogUtil.i(TAG, "city" + currentLocation.getCity());
            if (!TextUtils.isEmpty(currentLocation.getCity())) {
                addDefault(currentLocation.getCity());
            }
        } else {//加入城市
            if (currentLocation != null) {
                // Prefixes the city name unless the key already holds it: city "X" and key
                // "station" give "Xstation", while "X station" is sent as is.
                if (!key.contains(currentLocation.getCity())) {
                    key = currentLocation.getCity() + key;
                }
            }
            query = new PoiSearch.Query(key, "", "");
        }
        //keyWord表示搜索字符串，QUERY_TYPE表示搜索类型，CITY_CODE表示POI搜索区域的编码
        if (isShowSearch) {
            page = 1;
        }
        query.setPageNum(page);//设置查询页码
        query.setPageSize(size);
        try {
            poiSearch = new PoiSearch(this, query);
        } catch (AMapException e) {
            e.printStackTrace();
        }
        poiSearch.setOnPoiSearchListener(this);//设置数据返回的监听器
        if (current) {
            // Only the nearby query gets a bound, a circle of radius 1000 around the current
            // coordinates.
            poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(currentLocation.getLatitude(), currentLocation.getLongitude())
                    , 1000)); //设置周边搜索的中心点以及区域LatLonPoint类型的中心点坐标
        }
        poiSearch.searchPOIAsyn();//开始搜索
    }

    /**
     * POI检索结果回调函数
     *
     * @param poiResult  搜索结果
     * @param resultCode {@link AMapException#CODE_AMAP_SUCCESS} 代表成功\代表失败
     */
    @Override
    public void onPoiSearched(PoiResult poiResult, int resultCode) {
        // The branch follows whether the result carries a search bound, which only nearby
        // searches set; a missing result follows the panel that is showing.
        if (poiResult == null ? isShowSearch : poiResult.getBound() == null) {
            // Keyword result: stops the refresh indicator, lets load-more run again, and clears
            // the tint set when the panel opened.
            fragment_circle_common_recyview.refreshComplete();
            loading_state = 0;
            result_layout.setBackgroundColor(Color.parseColor("#ffffff"));
            fragment_circle_common_recyview.setVisibility(View.VISIBLE);
            if (resultCode == AMapException.CODE_AMAP_SUCCESS && poiResult != null
                    && poiResult.getPois() != null && poiResult.getPois().size() > 0) {
                poiItemsByKeyword.clear();
                poiItemsByKeyword.addAll(poiResult.getPois());
                searchLocationAdapter.setShowDefault(false);
                searchLocationAdapter.notifyDataSetChanged();

                // A short page ends paging: with size 10, a result of 7 items disables load-more,
                // while a full 10 leaves it on.
                if (poiResult.getPois().size() < size) {
                    fragment_circle_common_recyview.setLoadingMoreEnabled(false);
                    fragment_circle_common_recyview.loadMoreComplete();
                }
            } else {
                // A failed or empty answer also ends paging; the list keeps what it held, which
                // after refresh is nothing, so the error page shows.
                fragment_circle_common_recyview.setLoadingMoreEnabled(false);
                fragment_circle_common_recyview.loadMoreComplete();
            }
            if (poiItemsByKeyword.size() > 0) {
                showData();
            } else {
                showEmpty();
            }

        } else {
            // Nearby result: pages are appended after the rows already shown, and row 0 is
            // selected again.
            select_destination.refreshComplete();
            if (poiResult != null && poiResult.getPois() != null) {
                poiItemDefault.addAll(poiResult.getPois());
            }
            addLocationAdapter.notifyDataSetChanged();
            // hideLocation is not changed here, so it keeps whatever the last tap or its initial
            // true set.
            addLocationAdapter.setCurrentPosition(0);
        }
    }

    /**
     * Part of OnPoiSearchListener; left empty.
     */
    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    /**
     * Adds a row for the city at the current coordinates only when the list is empty. After
     * onCreate the hide row is there, so nothing is added; after pull-to-refresh the city row
     * becomes row 0.
     */
    private void addDefault(String city) {
        if (poiItemDefault.size() == 0) {
            PoiItem poiItem = new PoiItem("", new LatLonPoint(currentLocation.getLatitude(), currentLocation.getLongitude()), city, "");
            currentLocation.setCity(city);
            poiItemDefault.add(poiItem);
        }
    }
}
