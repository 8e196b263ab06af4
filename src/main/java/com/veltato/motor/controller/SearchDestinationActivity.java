/*
 * Lets the user pick a navigation destination and returns it to the caller as the "destination"
 * extra. On open it lists the places this user picked before; typing a keyword runs an AMap POI
 * search whose results replace that list. History and results share one list, poiItemEntities, so
 * each load clears it, refills it and notifies the adapter, and a tap reads the item at the tapped
 * position from it. A cached location supplies the city shown and prefixed to queries, and a
 * location request started in onCreate may replace it once. A picked place is saved to history
 * under the user's id before the screen closes.
 */
package com.veltato.motor.controller;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.hyphenate.easeui.widget.ErrorPage;
import com.hyphenate.util.LatLng;
import com.veltato.motor.BaseButterKnifeActivity;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.adapter.PoiSearchAdapter;
import com.veltato.motor.database.greenDao.util.SerchKeyUtil;
import com.veltato.motor.listener.OnItemClickListener;
import com.veltato.motor.model.entity.SearchKey;
import com.veltato.motor.model.entity.UserEntity;
import com.veltato.motor.utils.LocationUtils;
import com.veltato.motor.utils.StatusbarColorUtils;
import com.veltato.motor.widget.dialog.WarningDialog;
import com.veltato.motor.widget.recyclerview.MotorDividerDecoration;

import java.util.ArrayList;
import java.util.List;

public class SearchDestinationActivity extends BaseButterKnifeActivity implements PoiSearch.OnPoiSearchListener, OnItemClickListener, AMapLocationListener {

    @BindView(R.id.activity_navigation_destination_keyword)
    EditText activity_navigation_destination_keyword;

    @BindView(R.id.activity_navigation_destination_search)
    TextView activity_navigation_destination_search;

    @BindView(R.id.activity_navigation_destination_city)
    TextView activity_navigation_destination_city;

    @BindView(R.id.single_recyclerview)
    RecyclerView layout_single_recyclerview;

    @BindView(R.id.clean_tv)
    TextView clean_tv;

    @BindView(com.hyphenate.easeui.R.id.layout_public_error)
    public ErrorPage layout_public_error;

    boolean isSearched;

    PoiSearchAdapter poiSearchAdapter;

    // 用户的搜索历史记录
    SerchKeyUtil searchKeyUtil;

    PoiSearch poiSearch;

    // 用户个人信息
    UserEntity userEntity;

    /**
     * Seeded from the application's cached location and may be null, in which case queries get no
     * city prefix; onLocationChanged replaces it with the first fix that has no error.
     */
    AMapLocation lastLocation = null;
    /**
     * Set once that fix stops location, so onDestroy stops it only when it is still running.
     */
    boolean located;

    /**
     * Holds either the stored history or the latest search results, never both; getHistory and
     * onPoiSearched clear and refill it before notifying the adapter.
     */
    List<PoiItem> poiItemEntities = new ArrayList<>();

    @Override
    protected int pushLayoutId() {
        return R.layout.activity_navigation_destination;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Reports privacy notice and consent to the AMap SDK before any PoiSearch is created in
        // search.
        ServiceSettings.updatePrivacyShow(this,true,true);
        ServiceSettings.updatePrivacyAgree(this,true);

        StatusbarColorUtils.setLightStatusBar(this,true);
        lastLocation = MotorApplication.getInstance().getCurrentLocation();
        // Requests location updates. onLocationChanged stops them after the first good fix, so
        // only one update replaces the cached value. The city label set below is not refreshed by
        // that update.
        LocationUtils.getInstance().startLocation(this, this);
        searchKeyUtil = SerchKeyUtil.getInstance();
        userEntity = MotorApplication.getInstance().getUserInfo();

        // With no cached location the city label keeps its layout text.
        if (lastLocation != null) {
            activity_navigation_destination_city.setText(lastLocation.getCity());
        }

        activity_navigation_destination_keyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cleared or empty text starts no search, so the last list stays on screen.
                if (!TextUtils.isEmpty(s)) {
                    search(s.toString());
                }
            }
        });


        // The search button only closes the screen, with no result set.
        activity_navigation_destination_search.setOnClickListener(v -> {
            finish();
        });

        layout_public_error.setErrorMessage(getString(R.string.str_no_data), R.drawable.ic_dy_no_data, false);

        layout_single_recyclerview.setHasFixedSize(true);
        layout_single_recyclerview.setLayoutManager(new LinearLayoutManager(this));
        layout_single_recyclerview.addItemDecoration(new MotorDividerDecoration(this));
        poiSearchAdapter = new PoiSearchAdapter(this, poiItemEntities);

        poiSearchAdapter.setOnItemClickListener(this);
        layout_single_recyclerview.setAdapter(poiSearchAdapter);

        // History is what the list shows until the first search answer arrives.
        getHistory();
    }

    /**
     * 获取历史记录
     */
    final void getHistory() {
        // Rebuilds the list from the stored keys of the current user, in the order selectAllKey
        // returns them.
        poiItemEntities.clear();
        List<SearchKey> searchKeys = searchKeyUtil.selectAllKey(userEntity.userId);
        for (int i = 0; i < searchKeys.size(); i++) {
            SearchKey searchKey = searchKeys.get(i);
            // latlon is a JSON object written by addHistory, read back here by its latitude and
            // longitude keys.
            JSONObject jsonObject = JSONObject.parseObject(searchKey.getLatlon());
            PoiItem poiItem = new PoiItem(searchKey.getPoId(), new LatLonPoint(jsonObject.getDouble("latitude"), jsonObject.getDouble("longitude")), searchKey.getTitle(), searchKey.getDesc());
            poiItem.setProvinceName(searchKey.getProviceName());
            poiItem.setCityName(searchKey.getCityName());
            poiItem.setDistance(searchKey.getDis());
            poiItem.setAdName(searchKey.getAdName());
            poiItemEntities.add(poiItem);
        }
        poiSearchAdapter.notifyDataSetChanged();
        // The clear button shows only when this user has at least one stored place.
        if (searchKeys != null && searchKeys.size() > 0) {
            clean_tv.setVisibility(View.VISIBLE);
        } else {
            clean_tv.setVisibility(View.GONE);
        }

        // warningDialog is not declared in this class. Confirming deletes every stored key of this
        // user, then getHistory runs again, which empties the list and hides this button.
        clean_tv.setOnClickListener(v -> {
            warningDialog.setLayout(this, R.layout.dialog_clean_history, new WarningDialog.OnSelectDialogListener() {
                @Override
                public void onLeftClick() {
                    warningDialog.dismiss();
                }

                @Override
                public void onRightClick() {
                    warningDialog.dismiss();
                    searchKeyUtil.deleteAllEntity(userEntity.userId);
                    getHistory();
                }
            });
            // 显示提示窗口
            warningDialog.show();
        });

    }

    /**
     * 搜索
     *
     * @param s
     */
    private void search(String s) {
        // Adds the city name in front unless the text already contains it: with city "Hangzhou",
        // "West Lake" becomes "HangzhouWest Lake", while "Hangzhou station" is sent as typed.
        if (lastLocation != null) {
            if (!s.contains(lastLocation.getCity())) {
                s = lastLocation.getCity() + s;
            }
        }
        Log.i(TAG, "search: " + s);
        // No type and no city are set, so the prefix is the only place limit in the query.
        PoiSearch.Query query = new PoiSearch.Query(s, "", "");// 第一个参数表示搜索字符串，第二个参数表示 POI 搜索类型，第三个参数表示 POI 搜索区
        query.setPageNum(1);// 设置查第一页
        // Asks for the first page of 10 results only; no later page is ever requested.
        query.setPageSize(10);

        try {
            poiSearch = new PoiSearch(this, query);
        } catch (AMapException e) {
            e.printStackTrace();
        }
        // The search runs asynchronously and its answer arrives in onPoiSearched.
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }


    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // Results replace the history list, so the clear-history button is hidden as well.
        poiItemEntities.clear();
        clean_tv.setVisibility(View.GONE);
        // A non-success code, a null result or an empty list all show the no-data page instead of
        // the list.
        if (i != AMapException.CODE_AMAP_SUCCESS || poiResult == null || poiResult.getPois() == null || poiResult.getPois().size() <= 0) {
            layout_public_error.setVisibility(View.VISIBLE);
            layout_single_recyclerview.setVisibility(View.GONE);
        } else {
            poiItemEntities.addAll(poiResult.getPois());
            layout_public_error.setVisibility(View.GONE);
            layout_single_recyclerview.setVisibility(View.VISIBLE);
        }
        poiSearchAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent();
        // The chosen PoiItem goes back as the "destination" extra and is saved to history before
        // the screen finishes.
        intent.putExtra("destination", poiItemEntities.get(position));
        addHistory(poiItemEntities.get(position));
        setResult(RESULT_OK, intent);
        finish();

    }

    private void addHistory(PoiItem poiItem) {
        SearchKey key = new SearchKey();
        key.poId = poiItem.getPoiId();
        key.title = poiItem.getTitle();
        key.desc = poiItem.getSnippet();
        // Stored as JSON of a LatLng built from the point, which getHistory parses back by its
        // latitude and longitude keys.
        key.latlon = JSONObject.toJSONString(new LatLng(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude()));
        key.dis = poiItem.getDistance();
        key.proviceName = poiItem.getProvinceName();
        key.cityName = poiItem.getCityName();
        key.userId = userEntity.userId;
        key.adName = poiItem.getAdName();
        searchKeyUtil.addKeyEntity(key);
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // One-shot: keeps the first good fix for later city prefixes and stops further updates. A
        // failed fix has no position or city, so it is skipped and location goes on.
        if (aMapLocation.getErrorCode() != 0) return;
        lastLocation = aMapLocation;
        located = true;
        LocationUtils.getInstance().stopLocation();
    }

    @Override
    protected void onDestroy() {
        // Location still runs when no good fix has come.
        if (!located) LocationUtils.getInstance().stopLocation();
        super.onDestroy();
    }

}
