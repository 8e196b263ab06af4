/*
 * Shows one day's rides for a motor. The day's rows come from the launching Intent. Each row is
 * copied into a JourneyInfoEntity for the list adapter, and its values are added up to fill a
 * header with total duration, mileage, average speed and top speed. The ride paths arrive
 * separately as a sticky EventBus ArrayList. After that, getAddress reverse-geocodes the first and
 * last point of each path in turn and writes the start and end addresses into the dayList entry at
 * the same index. Tapping a row opens RidingDetailActivity for that ride, and tapping the header
 * posts "showRidingFinish"; both then finish this activity.
 */
package com.veltato.motor.controller.ride;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.hyphenate.easeui.widget.ErrorPage;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.veltato.motor.BaseButterKnifeActivity;
import com.veltato.motor.R;
import com.veltato.motor.adapter.DayJouneryAdapter;
import com.veltato.motor.model.entity.JourneyInfoEntity;
import com.veltato.motor.model.entity.MonthDayInfo;
import com.veltato.motor.model.entity.MotorEntity;
import com.veltato.motor.model.entity.RidingEntity;
import com.veltato.motor.model.entity.RidingShowInfoEntity;
import com.veltato.motor.utils.DateTimeUtils;
import com.veltato.motor.utils.DisplayUtils;
import com.veltato.motor.utils.MotorUpEntity;
import com.veltato.motor.widget.MotorTitleView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DayRidingActivity extends BaseButterKnifeActivity implements MotorTitleView.OnTitleClickListener {

    @BindView(R.id.layout_public_title)
    protected MotorTitleView layout_public_title;
    @BindView(R.id.fragment_circle_common_recyview)
    protected XRecyclerView fragment_circle_common_recyview;
    @BindView(com.hyphenate.easeui.R.id.layout_public_error)
    public ErrorPage layout_public_error;
    public LinearLayoutManager layoutManager;
    TextView time_tv;
    TextView start_tv;
    TextView end_tv;
    TextView max_speed_tv;
    TextView average_speed_tv;
    TextView total_mileage_tv;
    TextView total_time_tv;
    ImageView current_iv;
    RelativeLayout item_layout;
    @Override
    protected int pushLayoutId() {
        return R.layout.activity_day_riding;
    }

    /**
     * The same list instance is handed to DayJouneryAdapter and is indexed by the row click
     * handler and by getAddress, so its positions must line up with pathList.
     */
    List<JourneyInfoEntity> dayList = new ArrayList<>();
    List<MotorUpEntity> mTravelPathEntities = new ArrayList<>();
    DayJouneryAdapter dayJouneryAdapter;
    public int loading_state;
    String currentDay;
    MonthDayInfo motorDayInfo;
    MotorEntity currentMotor;
    String today;
    /**
     * Set only by receiveMessage and null until the sticky event arrives, which is why the click
     * handler checks it before posting.
     */
    ArrayList<List<MotorUpEntity>> pathList;
    /**
     * Read from the "currentIndex" extra with default 0; 0 makes current_iv visible on the header,
     * and the value is also passed to the adapter.
     */
    int showIndex;
    RidingEntity ridingEntity;
    String travelId;
    long startTime;
    long endTime;
    protected int page = 1;
    protected int size = 10;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These AMap privacy calls run before any GeocodeSearch is created in getAddress.
        ServiceSettings.updatePrivacyShow(DayRidingActivity.this,true,true);
        ServiceSettings.updatePrivacyAgree(DayRidingActivity.this,true);
        currentMotor = (MotorEntity) getIntent().getSerializableExtra("currentMotor");
        layout_public_title.setOnTitleClickListener(this);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        fragment_circle_common_recyview.setLayoutManager(layoutManager);
        fragment_circle_common_recyview.setHasFixedSize(true);
        fragment_circle_common_recyview.setRefreshProgressStyle(22);
        fragment_circle_common_recyview.setLoadingMoreProgressStyle(7);

        fragment_circle_common_recyview.setArrowImageView(R.drawable.iconfont_downgrey);
        fragment_circle_common_recyview.setFootViewText("加载中...", getString(R.string.str_no_more));

        // The footer gets a fixed height of 100dp, converted to pixels by DisplayUtils.dip2px.
        fragment_circle_common_recyview.getFootView().setLayoutParams(
                new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(this, 100.0F)));
        fragment_circle_common_recyview.getFootView().invalidate();
        // The error page shows a no-data message; its reload action only calls refresh, which ends
        // the refresh indicator.
        layout_public_error.setErrorMessage(getString(R.string.str_no_data), R.drawable.ic_dy_no_data, false);
        fragment_circle_common_recyview.getDefaultRefreshHeaderView().setRefreshTimeVisible(true);
        layout_public_error.setOnErrorPageClickListener(new ErrorPage.OnErrorPageClickListener() {
            @Override
            public void onErrorPageClick() {

            }

            @Override
            public void reLoadData() {
                refresh();
            }
        });
        // Neither refresh nor loadMore fetches anything, because every row comes from the Intent;
        // a pull-to-refresh also brings the list back if it was hidden behind the error page.
        fragment_circle_common_recyview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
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
        // The header is inflated without a parent, and its views are kept in fields so the summary
        // code below and getAddress can set their text later.
        final View headView = LayoutInflater.from(this).inflate(R.layout.item_day_run, null);
        time_tv = headView.findViewById(R.id.time_tv);
        start_tv = headView.findViewById(R.id.start_tv);
        end_tv = headView.findViewById(R.id.end_tv);
        current_iv = headView.findViewById(R.id.current_iv);
        total_time_tv = headView.findViewById(R.id.total_time_tv);
        total_mileage_tv = headView.findViewById(R.id.total_mileage_tv);
        average_speed_tv = headView.findViewById(R.id.average_speed_tv);
        max_speed_tv = headView.findViewById(R.id.max_speed_tv);
        item_layout = headView.findViewById(R.id.item_layout);
        fragment_circle_common_recyview.addHeaderView(headView);
        showIndex = getIntent().getIntExtra("currentIndex",0);
        if (showIndex == 0){
            current_iv.setVisibility(View.VISIBLE);
        }
        dayJouneryAdapter = new DayJouneryAdapter(this, dayList,showIndex);
        fragment_circle_common_recyview.setAdapter(dayJouneryAdapter);
        RidingShowInfoEntity ridingShowInfoEntity = new RidingShowInfoEntity();
        List<Double> maxSpeedList = new ArrayList<>();
        // Without this extra the list stays empty and the header keeps its layout text.
        if (getIntent().getSerializableExtra("motorDayInfo") != null) {
            motorDayInfo = (MonthDayInfo) getIntent().getSerializableExtra("motorDayInfo");
            dayList.clear();
            for (int j = 0; j < motorDayInfo.getData().getRows().size(); j++) {
                MonthDayInfo.DataBean.RowsBean rowsBean = motorDayInfo.getData().getRows().get(j);
                Log.i(TAG, "onRequestSuccess: " + j);
                // A row that throws is left out of dayList, maxSpeedList and the summary totals.
                try {
                    // All values are read into locals before the entity is built or any total
                    // changes, so a throw at this point leaves the totals untouched.
                    double rowRidingTime = (double) rowsBean.getRidingTime();
                    double rowRidingMileage = rowsBean.getRidingMileage();
                    double rowAccelerate = (double) rowsBean.getAccelerateTimes();
                    double rowDecelerate = (double) rowsBean.getDecelerateTimes();
                    double rowSharpTurn = (double) rowsBean.getSharpTurnTimes();
                    double rowMaxSpeed = rowsBean.getMaxSpeed();
                    JourneyInfoEntity journeyInfoEntity = new JourneyInfoEntity();
                    journeyInfoEntity.ridingTime = rowsBean.ridingTime;
                    journeyInfoEntity.ridingMileage = rowsBean.ridingMileage;
                    journeyInfoEntity.avgSpeed = rowsBean.avgSpeed;
                    journeyInfoEntity.accelerateTimes = rowsBean.accelerateTimes;
                    journeyInfoEntity.decelerateTimes = rowsBean.decelerateTimes;
                    journeyInfoEntity.sharpTurnTimes = rowsBean.sharpTurnTimes;
                    journeyInfoEntity.maxSpeed = rowsBean.maxSpeed;
                    journeyInfoEntity.fuel = rowsBean.fuel;
                    journeyInfoEntity.travelCode = rowsBean.travelCode;
                    journeyInfoEntity.startTime = rowsBean.startTime;
                    journeyInfoEntity.endTime = rowsBean.endTime;
                    ridingShowInfoEntity.duration += rowRidingTime;
                    ridingShowInfoEntity.totalMileage += rowRidingMileage;
                    ridingShowInfoEntity.quick_speed += rowAccelerate;
                    ridingShowInfoEntity.quick_down += rowDecelerate;
                    ridingShowInfoEntity.quick_round += rowSharpTurn;
                    maxSpeedList.add(rowMaxSpeed);
                    dayList.add(journeyInfoEntity);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
            Log.i(TAG, "onCreate:list " + dayList.size());
            dayJouneryAdapter.notifyDataSetChanged();
            // Duration is treated as seconds and turned into hours at two decimals, rounding half
            // up: 5400 s gives 1.50, and 100 s gives 0.0277, which rounds to 0.03.
            double time = new BigDecimal(ridingShowInfoEntity.duration).divide(new BigDecimal(3600), 2, BigDecimal.ROUND_HALF_UP).doubleValue();
            // Any positive time under 0.1 is shown as "0.1", so 100 s reads "0.1" rather than
            // "0.0".
            String time_text = time > 0 && time < 0.1 ? "0.1" : String.format("%.1f", time);
            total_time_tv.setText(time_text);
            total_mileage_tv.setText(String.format("%.1f", ridingShowInfoEntity.totalMileage));
            if(dayList != null && dayList.size() > 0) {
                // The span runs from the first row's start to the last row's end, so it relies on
                // the rows arriving in time order.
                time_tv.setText(DateTimeUtils.formatDate(dayList.get(0).getStartTime(), "yyyy/MM/dd HH:mm:ss") + "-" + DateTimeUtils.formatDate(dayList.get(dayList.size() - 1).getEndTime(), "yyyy/MM/dd HH:mm:ss"));
            }
            // Average speed is the mileage rounded to two decimals divided by the rounded hours,
            // then rounded to a whole number: 30.456 over 1.50 gives 30.46 / 1.5 = 20.31, shown as
            // "20".
            double roundedMileage = new BigDecimal(ridingShowInfoEntity.totalMileage).setScale(2, RoundingMode.HALF_UP).doubleValue();
            // The time check avoids dividing by zero: under 18 s the hours round to 0.00 (for
            // example, 10 s gives 0.0028), and "0" is shown.
            if (ridingShowInfoEntity.duration > 0 && time > 0) {
                double speed = new BigDecimal(roundedMileage / time).setScale(0, RoundingMode.HALF_UP).doubleValue();
                average_speed_tv.setText(String.format("%.0f", speed));
            } else {
                average_speed_tv.setText(String.format("%.0f", 0.0));
            }
            // Only rows that did not throw add to maxSpeedList; if the list is empty, the max
            // speed text keeps its layout value.
            if (!maxSpeedList.isEmpty()) {
                double maxSpeed = Collections.max(maxSpeedList);
                max_speed_tv.setText(String.format("%.1f", maxSpeed));
            }
        }
        // The index i comes from the adapter and indexes dayList; it is passed on as currentIndex
        // i + 1, the extra this activity reads into showIndex, where 0 marks the header.
        dayJouneryAdapter.setClickItem(i -> {
            startActivity(new Intent(DayRidingActivity.this, RidingDetailActivity.class)
                    .putExtra("isFinishRiding", false)
                    .putExtra("journeyInfoEntity", dayList.get(i))
                    .putExtra("motorDayInfo", motorDayInfo)
                    .putExtra("currentIndex", (i + 1))
                    .putExtra("currentMotor", currentMotor));
            // The sticky map carries every path plus the tapped one, and is posted only if the
            // paths have arrived and cover index i.
            if (pathList != null && pathList.size() > i) {
                Map<String,Object> map = new HashMap<>();
                map.put("pathList",pathList);
                map.put("currentList",pathList.get(i));
                EventBus.getDefault().postSticky(map);
            }
            finish();
        });
        headView.setOnClickListener(view -> {
            EventBus.getDefault().post("showRidingFinish");
            finish();
        });
    }

    /**
     * Cursor shared by the getAddress chain: isStart picks the first or last point of
     * pathList[currentIndex], and each callback moves from start to end, then on to the next
     * index.
     */
    boolean isStart = true;
    int currentIndex = 0;

    // Reverse-geocodes the start and then the end point of each path, one request at a time.
    final void getAddress() {
        // Each call starts a new thread and creates a new GeocodeSearch; if the constructor throws
        // AMapException, the chain of requests stops.
        new Thread(() -> {
            GeocodeSearch geocoderSearch = null;
            try {
                geocoderSearch = new GeocodeSearch(this);
            } catch (AMapException e) {
                e.printStackTrace();
                return;
            }
            geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                    // city is null when the result or its address is missing, and the header then
                    // falls back to fixed labels.
                    String city = regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                            ? regeocodeResult.getRegeocodeAddress().getFormatAddress() : null;
                    Log.i(TAG, "onRegeocodeSearched: " + currentIndex + "大小" + pathList.size() + "  isStart" + city);
                    runOnUiThread(() -> {
                        // Only the first path's start and the last row's end go into the header,
                        // so it shows the endpoints of the whole day.
                        if (currentIndex == 0) {
                            if (isStart){
                                if (TextUtils.isEmpty(city)) {
                                    start_tv.setText("起点");
                                } else {
                                    start_tv.setText(city);
                                }
                            }

                        }
                        if (currentIndex == dayList.size() - 1 && !isStart) {
                            if (TextUtils.isEmpty(city)) {
                                end_tv.setText("终点");
                            } else {
                                end_tv.setText(city);
                            }

                        }
                    });

                    // The next request starts only from this callback, so requests run one after
                    // another: with two paths the order is (0,start), (0,end), (1,start), (1,end),
                    // after which currentIndex is 2 and the check further down returns.
                    if (isStart) {
                        dayList.get(currentIndex).startAddress = city;
                        isStart = false;
                        getAddress();
                    } else {
                        dayList.get(currentIndex).endAddres = city;
                        isStart = true;
                        currentIndex++;
                        getAddress();
                    }
                    runOnUiThread(() -> dayJouneryAdapter.notifyDataSetChanged());
                }

                @Override
                public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {


                }
            });
            // The chain ends here, without a query, once every path has had both of its endpoints
            // looked up.
            if (currentIndex == pathList.size()) {
                return;
            }
            LatLonPoint latLonPoint = null;
            if (isStart) {
                latLonPoint = new LatLonPoint(pathList.get(currentIndex).get(0).lat, pathList.get(currentIndex).get(0).lng);
            } else {
                // The end point is the last entry of the current path.
                latLonPoint = new LatLonPoint(pathList.get(currentIndex).get(pathList.get(currentIndex).size()-1).lat, pathList.get(currentIndex).get(pathList.get(currentIndex).size() -1).lng);
            }
            RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng（经纬度），第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
            geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
        }).start();

    }

    /**
     * Being sticky, this also receives a list posted before this activity subscribed; it runs on
     * the main thread and unregisters after the first delivery, so only one list is handled.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void receiveMessage(ArrayList<List<MotorUpEntity>>  receivedPathList){
        pathList = receivedPathList;
        EventBus.getDefault().unregister(this);
        Log.i(TAG, "receiveMessage:list " + pathList.size());
        if (pathList != null) {
            getAddress();
        }
    }

    @Override
    public void onLeftClick(View v) {
        finish();
    }

    /**
     * Only ends the pull-to-refresh indicator; no data is reloaded.
     */
    protected void refresh() {
        fragment_circle_common_recyview.refreshComplete();
    }

    /**
     * Only ends the load-more indicator, since there are no further pages to fetch.
     */
    protected void loadMore() {
        fragment_circle_common_recyview.loadMoreComplete();
    }



}
