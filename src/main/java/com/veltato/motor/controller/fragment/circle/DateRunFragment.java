/*
 * Lists group rides (CyclingEntity) for one city, paged from the server, under a header that shows
 * the city. A floating button opens the publish screen. The city starts from the "city" shared
 * preference. A location fix sets the city when none is stored, or offers to switch when the fix's
 * city differs. Every fetch goes through cycling. refresh sets page to 1 and isRefreshing so the
 * response replaces the list, while loadMore appends. First-page responses are cached for offline
 * use. A RESULT_OK from the city picker, detail or publish screens reloads from page 1.
 */
package com.veltato.motor.controller.fragment.circle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.adapter.DateRunAdapter;
import com.veltato.motor.controller.account.LoginActivity;
import com.veltato.motor.controller.area.SelectCityActivity;
import com.veltato.motor.controller.circle.DateRunDetailActivity;
import com.veltato.motor.controller.fragment.BaseListFragment;
import com.veltato.motor.controller.publish.PublishDateRunActivity;
import com.veltato.motor.listener.OnItemClickListener;
import com.veltato.motor.model.entity.CyclingEntity;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.utils.GlobalConstants;
import com.veltato.motor.utils.LocationUtils;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.utils.SharedPrefsUtil;
import com.veltato.motor.widget.image.CircleImageView;
import com.veltato.motor.widget.recyclerview.MotorDividerDecoration;

import java.util.ArrayList;
import java.util.List;

public class DateRunFragment extends BaseListFragment implements OnItemClickListener {
    /**
     * Bound by DateRunFragment_ViewBinding. The other views here are looked up by hand.
     */
    @BindView(R.id.fragment_date_run_publish)
    CircleImageView fragment_date_run_publish;
    /**
     * Found in initHeaderView from parentView. Both cycling and the location handlers write to it.
     */
    TextView layout_location_content;
    DateRunAdapter dateRunAdapter;
    AlertDialog alertDialog;
    /**
     * The adapter is built on this list. cycling and the offline fallback change it in place and
     * then notify, and never reassign it.
     */
    private List<CyclingEntity> cyclingEntities = new ArrayList<>();
    private String selectCity;
    /**
     * Set after the switch dialog is first shown and never cleared, so that dialog appears at most
     * once per fragment instance.
     */
    private boolean isShowDialog = false;

    /**
     * Applies a location fix as the selected city: stores it, shows it, fetches, then stops
     * updates. The callers that want a fresh list set page to 1 and isRefreshing before calling
     * this. A failed fix is skipped.
     */
    private void setMapLocation(AMapLocation location) {
        if (location.getErrorCode() != 0) return;
        MotorApplication.getInstance().setCurrentLocation(location);
        selectCity = location.getCity();
        SharedPrefsUtil.putValue(getActivity(), "city", selectCity);
        layout_location_content.setText(location.getCity());
        loadMore();
        LocationUtils.getInstance().stopLocation();
    }

    @Override
    protected void setView(Bundle savedInstanceState) {
        fragment_circle_common_recyview.setHasFixedSize(true);
        fragment_circle_common_recyview.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        initHeaderView();
        dateRunAdapter = new DateRunAdapter(mContext, cyclingEntities, null);
        fragment_circle_common_recyview.setAdapter(dateRunAdapter);
        dateRunAdapter.setOnItemClickListener(this);
        fragment_circle_common_recyview.addItemDecoration(new MotorDividerDecoration(mContext));
        // Keeps the publish button drawn above its sibling views, including the list.
        fragment_date_run_publish.bringToFront();
        fragment_date_run_publish.setOnClickListener(view -> {
            if (MotorApplication.getInstance().isLogin()) {
                // Request code 8199 makes onActivityResult refresh after a ride is published.
                startActivityForResult(new Intent(mContext, PublishDateRunActivity.class), 8199);
            } else {
                // Started without a result, so logging in from here does not reload the list.
                startActivity(new Intent(mContext, LoginActivity.class));
            }
        });

    }

    @Override
    protected void refresh() {
        page = 1;
        // isRefreshing makes the next response replace the list instead of appending to it.
        isRefreshing = true;
        cycling(selectCity);
    }


    @Override
    protected RecyclerView.Adapter getAdapter() {
        return dateRunAdapter;
    }

    @Override
    protected void loadMore() {
        cycling(selectCity);
    }


    private void initHeaderView() {
        layout_location_content = parentView.findViewById(R.id.layout_location_content);
        // An empty default means no city is stored. The branch below uses it to choose between
        // proposing a switch and adopting the first fix.
        selectCity = SharedPrefsUtil.getValue(getActivity(), "city", "");
        if (!TextUtils.isEmpty(selectCity)) {
            layout_location_content.setText(selectCity);
        }
        parentView.findViewById(R.id.layout_location).setOnClickListener(view -> {
            startActivityForResult(new Intent(mContext, SelectCityActivity.class), 0x2001);
        });

        if (!TextUtils.isEmpty(selectCity)) {
            LocationUtils.getInstance().startLocation(mContext, location -> {
                Log.i(TAG, "onLocationChanged: 2");
                String city = location.getCity();
                // Example: stored city "A" and fix city "B" open the dialog. A matching city or an
                // empty one does nothing. Only the positive button applies the fix, and it resets
                // to page 1 first.
                if (!TextUtils.isEmpty(selectCity) && !TextUtils.isEmpty(city) && !selectCity.equals(city)) {
                    alertDialog = new AlertDialog.Builder(getActivity()).setTitle("您定位到" + city + ",确定切换城市吗?").setPositiveButton(R.string.ok, (dialogInterface, i) -> {
                        page = 1;
                        isRefreshing = true;
                        setMapLocation(location);
                    }).setNegativeButton(R.string.cancel, (dialogInterface, i) -> {
                        alertDialog.dismiss();
                    }).create();
                    alertDialog.setCanceledOnTouchOutside(false);
                    if (!isShowDialog) {
                        alertDialog.show();
                        isShowDialog = true;
                    }
                }
                // Location updates stop after this first callback whatever its result, so a stored
                // city is checked against at most one fix.
                LocationUtils.getInstance().stopLocation();
            });
        } else {
            // With no stored city, the first fix with error code 0 becomes the city and loads a
            // page. Failed fixes are ignored and updates continue.
            LocationUtils.getInstance().startLocation(mContext, location -> setMapLocation(location));
        }
    }

    private void cycling(String city) {
        Log.i(TAG, "cycling: " + city);
        // An empty city is replaced by the "all cities" string for the request and the header.
        // selectCity stays empty, so every later call substitutes it again.
        if (TextUtils.isEmpty(city)) {
            city = getString(R.string.str_all_city);
            layout_location_content.setText(city);
        }
        // params is shared with other requests, so it is cleared to drop their keys before
        // publicArea, page and size are set.
        params.clear();
        params.put("publicArea", city);
        params.put("page", page);
        params.put("size", size);
        getWithoutProgress(GlobalConstants.CYCLING_MODEL + "/area", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object data) {
                fragment_circle_common_recyview.refreshComplete();
                // parseResult unwraps the response. Its payload holds the ride list under
                // "cyclingList".
                JSONObject jsonObject = JSON.parseObject(parseResult(result));
                List<CyclingEntity> list = JSON.parseArray(jsonObject.getString("cyclingList"), CyclingEntity.class);
                if (page == 1) {
                    // Only the first page is cached, so the offline fallback shows at most that
                    // page.
                    SharedPrefsUtil.putValue(mContext, "cache_cycling", jsonObject.getString("cyclingList"));
                }
                // A refresh drops the old list, even when its first page is empty. page advances
                // only when items arrive, and an empty page ends paging through setNoMore.
                if (isRefreshing) {
                    isRefreshing = false;
                    cyclingEntities.clear();
                }
                if (list != null && list.size() > 0) {
                    cyclingEntities.addAll(list);
                    dateRunAdapter.notifyDataSetChanged();
                    page++;
                } else {
                    dateRunAdapter.notifyDataSetChanged();
                    fragment_circle_common_recyview.setNoMore(true);
                }
            }

            @Override
            public void onServerError(String result, int errorCode) {
                LogUtil.e(TAG, TAG + " Error result = " + result);
                // A server error only ends the refresh spinner. The list and page stay as they
                // were.
                fragment_circle_common_recyview.refreshComplete();
            }

            @Override
            public void onConnectionFailed() {
                fragment_circle_common_recyview.refreshComplete();
                String result = SharedPrefsUtil.getValue(mContext, "cache_cycling", "");
                // The cache is used only when the list is empty, so cached rows are never mixed
                // into a live list.
                if(!TextUtils.isEmpty(result) && cyclingEntities != null && cyclingEntities.size()<=0){
                    List<CyclingEntity> list = JSON.parseArray(result, CyclingEntity.class);
                    cyclingEntities.addAll(list);
                    dateRunAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // 0x2001 is the city picker, 0x2007 is the ride detail screen and 8199 is the publish
            // screen. All reload from page 1 on RESULT_OK.
            if (requestCode == 0x2001) {
                if (data != null) {
                    selectCity = data.getStringExtra("city_name");
                    // Reads the same "city_name" extra as selectCity. The header, the stored
                    // preference and the next request therefore agree.
                    String cityName = data.getStringExtra("city_name");
                    layout_location_content.setText(cityName);
                    SharedPrefsUtil.putValue(getActivity(), "city", selectCity);
                    // refresh sends the newly chosen selectCity from page 1.
                    refresh();
                }
            } else if (requestCode == 0x2007 || requestCode == 8199) {
                refresh();
            }
        }
    }

    @Override
    public void onItemClick(int position) {
        // position indexes cyclingEntities directly. The ride goes to the detail screen as the
        // "date_run" extra, and 0x2007 brings the result back here.
        startActivityForResult(new Intent(mContext, DateRunDetailActivity.class).putExtra("date_run", cyclingEntities.get(position)), 0x2007);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Updates go on past a failed fix, so they are stopped here if no good fix came.
        LocationUtils.getInstance().stopLocation();
    }

    @Override
    protected int pushLayoutId() {
        return R.layout.fragment_date_run;
    }
}
