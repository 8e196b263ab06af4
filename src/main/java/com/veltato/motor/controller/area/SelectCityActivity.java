/*
 * Lets the user pick a city and returns it to the caller as a result Intent carrying "city_name"
 * and "city_number" extras, then finishes. onCreate first builds a header (search box,
 * current-location city, an all-cities option and a fixed grid of hot cities), then the list
 * adapter that takes that header, then starts loading every city from the local database on a
 * single background thread. The loaded cities are sorted by pinyin and handed to the UI thread.
 * normalCities holds the full loaded set and filterCities the subset the adapter shows, so search
 * rebuilds filterCities in place and list clicks index into it. Each selection path ends in
 * returnData.
 */
package com.veltato.motor.controller.area;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.veltato.motor.BaseButterKnifeActivity;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.adapter.HotCitiesAdapter;
import com.veltato.motor.adapter.SelectCityAdapter;
import com.veltato.motor.im.db.MotorDBManager;
import com.veltato.motor.listener.OnItemClickListener;
import com.veltato.motor.model.entity.CityInfoBean;
import com.veltato.motor.utils.LocationUtils;
import com.veltato.motor.utils.ToastUtils;
import com.veltato.motor.widget.ClearEditText;
import com.veltato.motor.widget.MotorTitleView;
import com.veltato.motor.widget.WordsNavigation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 选择城市
 */

public class SelectCityActivity extends BaseButterKnifeActivity implements OnItemClickListener {

    @BindView(R.id.activity_select_city_title)
    MotorTitleView activity_select_city_title;
    @BindView(R.id.activity_select_city_list)
    RecyclerView activity_select_city_list;
    @BindView(R.id.activity_select_city_swipe)
    SwipeRefreshLayout activity_select_city_swipe;
    @BindView(R.id.activity_select_city_words)
    WordsNavigation activity_select_city_words;
    @BindView(R.id.activity_select_city_show)
    TextView activity_select_city_show;
    /**
     * Full city list after sorting and dropping marked entries; filter always rebuilds
     * filterCities from this.
     */
    List<CityInfoBean> normalCities = new ArrayList<>();
    /**
     * Raw database result, assigned and read only on the worker thread.
     */
    List<CityInfoBean> allCities;
    /**
     * Given to the adapter as its data list, so it is changed in place with clear and addAll and
     * never reassigned, followed by notifyDataSetChanged.
     */
    List<CityInfoBean> filterCities = new ArrayList<>();
    List<CityInfoBean> hotCities = new ArrayList<>();
    SelectCityAdapter adapter;
    View headerView;
    RecyclerView fragment_circle_common_recyview;
    ClearEditText select_city_key_word;
    TextView select_city_current_city, select_city_country;
    /**
     * Last good location fix; it stays null until one arrives, and onDestroy uses that to decide
     * whether the location request is still running.
     */
    AMapLocation mAMapLocation;
    /**
     * A single worker thread, so the database load runs off the UI thread one task at a time; it
     * is shut down and nulled in onDestroy.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(1);

    @Override
    protected int pushLayoutId() {
        return R.layout.activity_select_city;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initList passes headerView to the adapter, so the header must be inflated
        // first, and initData's UI callback notifies the adapter, so the adapter must exist before
        // loading starts.
        initHeaderView();
        initList();
        initData();
    }

    private void initList() {
        adapter = new SelectCityAdapter(this, filterCities, headerView);
        adapter.setOnItemClickListener(this);
        activity_select_city_title.setOnTitleClickListener(this);
        activity_select_city_list.setHasFixedSize(true);
        activity_select_city_list.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        activity_select_city_list.setAdapter(adapter);
    }

    private void initData() {
        activity_select_city_swipe.setRefreshing(true);//异步执行耗时操作
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    allCities = MotorDBManager.getInstance().getAllCityList();
                    // setPinyin is called on both items before each comparison so getPinyin has a
                    // value to compare.
                    Collections.sort(allCities, new Comparator<CityInfoBean>() {
                        @Override
                        public int compare(CityInfoBean left, CityInfoBean right) {
                            left.setPinyin();
                            right.setPinyin();
                            return left.getPinyin().compareTo(right.getPinyin());
                        }
                    });
                    final List<CityInfoBean> loadedCities = new ArrayList<>();
                    // Drops entries whose name contains the fixed marker text and sets pinyin on
                    // the kept ones, which filter reads later.
                    for (CityInfoBean city : allCities) {
                        if (!city.getName().contains("县级行政区划")) {
                            city.setPinyin();
                            loadedCities.add(city);
                        }
                    }
                    // The shared lists and views are only touched on the UI thread, and the
                    // isDestroyed check skips the update if the activity was closed while the load
                    // ran.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDestroyed()) {
                                normalCities.addAll(loadedCities);
                                filterCities.addAll(normalCities);
                                adapter.notifyDataSetChanged();
                                activity_select_city_swipe.setRefreshing(false);
                                // The swipe layout only serves as a loading indicator here;
                                // disabling it prevents pull-to-refresh, since the data is loaded
                                // once.
                                activity_select_city_swipe.setEnabled(false);
                            }
                        }
                    });
                } catch (Exception e) {
                    // If loading throws, the UI callback is never posted, so the list stays empty
                    // and the refresh indicator keeps showing.
                    e.printStackTrace();
                }
            }
        });
    }

    public void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any view attached to the window supplies the token, which is why the search handler
        // passes the all-cities label.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    private void initHeaderView() {
        // Inflated with no parent; it is handed to the list adapter in initList.
        headerView = LayoutInflater.from(this).inflate(R.layout.layout_select_city_header, null);
        // 搜索框
        select_city_key_word = headerView.findViewById(R.id.select_city_key_word);
        select_city_current_city = headerView.findViewById(R.id.select_city_current_city);
        fragment_circle_common_recyview = headerView.findViewById(R.id.single_recyclerview);
        select_city_country = headerView.findViewById(R.id.select_city_country);
        select_city_key_word.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Search runs only on the keyboard search action, not while typing; returning true
                // consumes that action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    filter(select_city_key_word.getText().toString());
                    hideKeyboard(select_city_country);
                    return true;
                }
                return false;
            }
        });

        // A location cached app-wide is reused; otherwise a one-shot request fills it in and stops
        // itself after the first good callback; a failed fix is skipped.
        mAMapLocation = MotorApplication.getInstance().getCurrentLocation();
        if (mAMapLocation != null) {
            select_city_current_city.setText(mAMapLocation.getCity());
        } else {
            select_city_current_city.setText(R.string.location_ing);
            LocationUtils.getInstance().startLocation(this, new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    // A non-zero error code returns without stopping the request, so a later
                    // callback can still deliver a fix.
                    if (aMapLocation.getErrorCode() != 0) return;
                    mAMapLocation = aMapLocation;
                    // Cached app-wide so the next opening of this screen shows the city without a
                    // new request.
                    MotorApplication.getInstance().setCurrentLocation(aMapLocation);
                    select_city_current_city.setText(mAMapLocation.getCity());
                    LocationUtils.getInstance().stopLocation();
                }
            });
        }

        select_city_current_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // location may still be pending
                String cityName = mAMapLocation != null ? mAMapLocation.getCity() : null;
                // Looks up the database entry by the located city name; with no fix yet or an
                // empty name, a failure toast is shown instead.
                if (!TextUtils.isEmpty(cityName)) {
                    CityInfoBean cityInfoBean = MotorDBManager.getInstance().getCityNumber(cityName);
                    returnData(cityInfoBean);
                } else {
                    ToastUtils.showShortToast(SelectCityActivity.this, R.string.str_location_fail);
                }
            }
        });
        select_city_country.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A synthetic entry with id "0" named from str_all_city, not read from the
                // database.
                CityInfoBean cityInfoBean = new CityInfoBean();
                cityInfoBean.setName(getString(R.string.str_all_city));
                cityInfoBean.setId("0");
                returnData(cityInfoBean);
            }
        });
        fragment_circle_common_recyview.setHasFixedSize(true);
        // Three columns for the hot city grid.
        fragment_circle_common_recyview.setLayoutManager(new GridLayoutManager(this, 3));
        // Hot cities are fixed in code with their ids rather than loaded from the database.
        CityInfoBean city = new CityInfoBean();
        city.setName("北京市");
        city.setId("110100");
        hotCities.add(city);
        city = new CityInfoBean();
        city.setName("上海市");
        city.setId("310100");
        hotCities.add(city);
        city = new CityInfoBean();
        city.setName("广州市");
        city.setId("440100");
        hotCities.add(city);
        city = new CityInfoBean();
        city.setName("深圳市");
        city.setId("440300");
        hotCities.add(city);
        city = new CityInfoBean();
        city.setName("厦门市");
        city.setId("350200");
        hotCities.add(city);
        city = new CityInfoBean();
        city.setName("重庆市");
        city.setId("500100");
        hotCities.add(city);
        city = new CityInfoBean();
        city.setName("成都市");
        city.setId("510100");
        hotCities.add(city);
        city = new CityInfoBean();
        city.setName("苏州市");
        city.setId("320500");
        hotCities.add(city);
        city = new CityInfoBean();
        city.setName("南京市");
        city.setId("320100");
        hotCities.add(city);
        // Hot-city clicks index into hotCities, separate from the main list's filterCities.
        HotCitiesAdapter hotCitiesAdapter = new HotCitiesAdapter(this, hotCities, new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                returnData(hotCities.get(position));
            }
        });
        fragment_circle_common_recyview.setAdapter(hotCitiesAdapter);
    }

    /**
     * Keeps cities whose name, pinyin or getNameFirst text contains s, checking the pinyin and
     * first-letter text both as-is and lowercased; s itself is never lowercased. For example "bj"
     * matches a city whose getNameFirst is "BJ" through the lowercased check, and "BJ" matches
     * through the raw check.
     */
    private void filter(String s) {
        // An empty query restores the full list.
        if (TextUtils.isEmpty(s)) {
            filterCities.clear();
            filterCities.addAll(normalCities);
        } else {
            filterCities.clear();
            for (CityInfoBean city : normalCities) {
                String name = city.getName();
                if (name.contains(s) ||
                        city.getPinyin().contains(s) ||
                        city.getPinyin().toLowerCase().contains(s) ||
                        city.getNameFirst().contains(s) ||
                        city.getNameFirst().toLowerCase().contains(s)) {
                    filterCities.add(city);
                }
            }
            // No match leaves the list empty and shows a toast.
            if (filterCities.size() == 0) {
                ToastUtils.showShortToast(this, R.string.no_city);
            }
        }
        // Notified in both branches because filterCities was rebuilt either way.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null location here means the one-shot request started in initHeaderView is still pending.
        if (mAMapLocation == null) {
            LocationUtils.getInstance().stopLocation();
        }
        if (executorService != null) {
            // shutdown lets a running load finish; its UI update is then skipped by the
            // isDestroyed check.
            executorService.shutdown();
            executorService = null;
        }
    }

    @Override
    public void onItemClick(int position) {
        // The position is used directly as an index into filterCities.
        returnData(filterCities.get(position));
    }

    /**
     * Sends the name and id back as "city_name" and "city_number" with RESULT_OK and closes the
     * screen.
     */
    private void returnData(CityInfoBean cityInfoBean) {
        Intent intent = new Intent();
        intent.putExtra("city_name", cityInfoBean.getName());
        intent.putExtra("city_number", cityInfoBean.getId());
        setResult(RESULT_OK, intent);
        finish();
    }

}
