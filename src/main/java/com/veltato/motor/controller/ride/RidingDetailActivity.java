/*
 * Shows one recorded ride on a map: its track is drawn as a speed-coloured gradient line, a
 * summary panel is filled in, and a motorcycle marker can replay the ride while distance, elapsed
 * time and speed readouts update. Track data arrives as a sticky event-bus map in getPathData. The
 * summary comes from an intent extra (showBottom) or a server response (getJourneyInfo). Playback
 * runs TraceRePlay on a thread pool, and its callbacks extend the current polyline. Shared fields
 * such as pathData, aMap, polyline, mapMarkers and polylines link these steps, so the map must be
 * set up before drawing, and clearTracksOnMap removes only overlays recorded in those lists. The
 * map view gets its create, resume, pause, save and destroy calls from the activity.
 */
package com.veltato.motor.controller.ride;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.hyphenate.easeui.domain.EaseUserInfo;
import com.veltato.motor.BaseButterKnifeActivity;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.model.entity.JourneyInfoEntity;
import com.veltato.motor.model.entity.MonthDayInfo;
import com.veltato.motor.model.entity.MotorEntity;
import com.veltato.motor.model.entity.RidingEntity;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.utils.DateTimeUtils;
import com.veltato.motor.utils.DisplayUtils;
import com.veltato.motor.utils.GpsUtil;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.utils.MotorAMapUtils;
import com.veltato.motor.utils.MotorUpEntity;
import com.veltato.motor.utils.Rectangle;
import com.veltato.motor.utils.StyleUtils;
import com.veltato.motor.utils.ToastUtils;
import com.veltato.motor.utils.move.PathSmoothTool;
import com.veltato.motor.utils.move.TraceRePlay;
import com.veltato.motor.widget.dialog.RidingLevelDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//轨迹播放
public class RidingDetailActivity extends BaseButterKnifeActivity {
    /**
     * Map view for the track. The activity forwards its lifecycle calls to it, and setUpMap reads
     * the AMap instance from it.
     */
    @BindView(R.id.activity_journey_finish_map)
    TextureMapView activity_journey_finish_map;
    @BindView(R.id.activity_journey_finish_time)
    TextView activity_journey_finish_time;
    @BindView(R.id.activity_journey_finish_duration)
    TextView activity_journey_finish_duration;
    @BindView(R.id.activity_journey_finish_mileage)
    TextView activity_journey_finish_mileage;
    @BindView(R.id.activity_journey_finish_average_speed)
    TextView activity_journey_finish_average_speed;

    @BindView(R.id.quick_speed_tv)
    TextView quick_speed_tv;//急加速
    @BindView(R.id.quick_down_tv)
    TextView quick_down_tv;//急减速
    @BindView(R.id.quick_round_tv)
    TextView quick_round_tv;//急转弯

    @BindView(R.id.activity_journey_finish_speedest)
    TextView activity_journey_finish_speedest;

    @BindView(R.id.current_mileage_tv)
    TextView current_mileage_tv;
    @BindView(R.id.total_mileage_tv)
    TextView total_mileage_tv;

    @BindView(R.id.time_tv)
    TextView time_tv;
    @BindView(R.id.date_tv)
    TextView date_tv;

    /**
     * The play bar and the stop bar take turns on screen through slide animations in playStart and
     * playStop. onCreate first slides the stop bar one screen width to the right, out of view.
     */
    @BindView(R.id.bottomPlayLayout)
    LinearLayout bottomPlayLayout;
    @BindView(R.id.bottomStopLayout)
    RelativeLayout bottomStopLayout;

    @BindView(R.id.current_speed_tv)
    TextView current_speed_tv;

    RidingLevelDialog ridingLevelDialog;

    Typeface fontFace;
    /**
     * Set only from the "journeyInfoEntity" intent extra in onCreate, so it can stay null.
     * drawTrackOnMap and setSpeedShow check for null and fall back when it is missing.
     */
    JourneyInfoEntity journeyInfoEntity;
    @BindView(R.id.back_iv)
    ImageView back_iv;
    @BindView(R.id.share_iv)
    ImageView share_iv;

    @BindView(R.id.play_layout)
    RelativeLayout play_layout;

    @BindView(R.id.container_layout)
    RelativeLayout container_layout;


    String currentDay;
    ArrayList<RidingEntity> dayInfoList;

    /**
     * Sticky main-thread subscriber, so a map posted before this screen subscribes is still
     * delivered. It keeps the full trip list for sharing and the current trip for drawing, then
     * redraws the map with the current trip as the only segment.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getPathData(HashMap<String, Object> map) {
        // The event must carry "pathList" and "currentList" values of these types. A wrong type
        // throws ClassCastException here, and a missing key leaves the field null, which the
        // delayed block then treats as having no track.
        totalPathList = (ArrayList<List<MotorUpEntity>>) map.get("pathList");
        pathData = (List<MotorUpEntity>) map.get("currentList");

        // The drawing runs 500 ms later on the handler, so it reads pathData as it is at that
        // moment, not as it was when the event arrived.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pathData != null && pathData.size() > 0) {
                    LatLngBounds.Builder b = new LatLngBounds.Builder();
                    for (int i = 0; i < pathData.size(); i++) {
                        MotorUpEntity pathPoint = pathData.get(i);
                        // The camera bounds use coordinates converted by GpsUtil, and points that
                        // fail Rectangle.IsInsideChina are left out. The markers and the polyline
                        // drawn below use the raw lat/lng values.
                        LatLng point = GpsUtil.convertGpsToGD(RidingDetailActivity.this, pathPoint.getLat(), pathPoint.getLng());
                        if (Rectangle.IsInsideChina(point)) {
                            b.include(point);
                        }
                    }

                    // The map is fetched again and restyled, then the overlays recorded earlier
                    // are removed, before the start marker and the line are added.
                    setUpMap();
                    loadSelfStyle(aMap);
                    clearTracksOnMap();
                    addStartMarker();
                    // Time range label built from the timestamps of the first and last points of
                    // the trip.
                    activity_journey_finish_time.setText(DateTimeUtils.formatDate(pathData.get(0).getTs(), "yyyy/MM/dd HH:mm") + "-" + DateTimeUtils.formatDate(pathData.get(pathData.size() - 1).getTs(), "yyyy/MM/dd HH:mm"));
                    // pathList now holds only this trip, so drawTrackOnMap(0) treats it as both
                    // the first and the last segment and gives it the start icon and the end icon.
                    pathList.clear();
                    pathList.add(pathData);
                    drawTrackOnMap(0);

                    // Fits the bounds into a square box that is the screen width minus 80 pixels
                    // on each side, with 15 pixels of padding. For example, a 1080 px wide screen
                    // gives a 1000 by 1000 box.
                    aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(b.build(), DisplayUtils.getWidthPixels(RidingDetailActivity.this) - 80, DisplayUtils.getWidthPixels(RidingDetailActivity.this) - 80, 15));
                }
            }
        }, 500);
    }

    List<MotorUpEntity> pathData;

    int width;

    /**
     * Closes this screen when the string event "showRidingFinish" is posted. Any other string is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showRidingFinish(String msg) {
        if (!TextUtils.isEmpty(msg) && msg.equals("showRidingFinish")) {
            finish();
        }
    }

    /**
     * Draws segment curpoint of pathList as a gradient polyline with markers at both ends. The
     * polyline is stored in polyline and polylines, and its points in pointsList. The segment must
     * be non-empty for the end markers to appear.
     */
    private synchronized void drawTrackOnMap(int curpoint) {
        Log.i(TAG, "drawTrackOnMap: " + curpoint + "  size" + (pathList.size() - 1));
        List<Marker> markerList = new ArrayList<>();
        List<LatLng> points = new ArrayList<>();
        List<MotorUpEntity> pathEntities = pathList.get(curpoint);
        if (pathEntities.size() > 0) {
            MotorUpEntity start = pathEntities.get(0);
            LatLng startPoint = new LatLng(start.lat, start.lng);
            // Only the first segment gets the trip-start icon. Later segments start with the
            // middle-point icon, so joins between segments look the same.
            if (curpoint == 0) {
                MarkerOptions startMarker = new MarkerOptions().anchor(0.5f, 0.5f).position(startPoint).icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_start_travel));
                Marker marker = aMap.addMarker(startMarker);
                markerList.add(marker);
            } else {
                MarkerOptions startMarker = new MarkerOptions().position(startPoint).anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_center_point));
                Marker marker = aMap.addMarker(startMarker);
                markerList.add(marker);
            }

            MotorUpEntity endPathPoint = pathEntities.get(pathEntities.size() - 1);
            LatLng endLatLng = new LatLng(endPathPoint.lat, endPathPoint.lng);

            // Only the last segment ends with the finish icon. Earlier segment ends get the
            // middle-point icon.
            if (curpoint == pathList.size() - 1) {
                MarkerOptions endMarker = new MarkerOptions().position(endLatLng).anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_end_point));
                Marker end = aMap.addMarker(endMarker);
                markerList.add(end);
            } else {
                MarkerOptions endMarker = new MarkerOptions().position(endLatLng).anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_center_point));
                Marker end = aMap.addMarker(endMarker);
                markerList.add(end);

            }
        }
        ArgbEvaluator evaluator = new ArgbEvaluator();
        int startColor = Color.parseColor("#2BB0F6");
        int endColor = Color.parseColor("#8E2DF6");
        List<Integer> colors = new ArrayList<>();

        // Each point gets a colour between the two endpoint colours, based on its speed as a
        // fraction of the journey's maximum. For example, speed 60 with a maximum of 120 gives
        // 0.5, which is the midpoint colour.
        for (int j = 0; j < pathList.get(curpoint).size(); j++) {
            if (journeyInfoEntity != null && journeyInfoEntity.getMaxSpeed() > 0) {
                Integer color = (Integer) evaluator.evaluate((float) pathList.get(curpoint).get(j).getSpeed() / (float) journeyInfoEntity.getMaxSpeed(), startColor, endColor);
                colors.add(color);
            } else {
                // With no journey summary, or a maximum speed of 0, a fixed scale of 280 is used
                // instead, so dividing by zero never happens.
                Integer color = (Integer) evaluator.evaluate((float) pathList.get(curpoint).get(j).getSpeed() / 280f, startColor, endColor);
                colors.add(color);
            }
        }
        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.colorValues(colors);
        polylineOptions.useGradient(true);
        polylineOptions.width(15);
        for (MotorUpEntity pathPoint : pathEntities) {
            LatLng point = new LatLng(pathPoint.lat, pathPoint.lng);
            polylineOptions.add(point);
            points.add(point);
        }
        // The colour list has one entry per point, in the same order as the points added to the
        // line just above.
        polyline = aMap.addPolyline(polylineOptions);
        polylines.add(polyline);
        pointsList.add(points);
    }

    /**
     * Fills the summary panel from journeyInfoEntity, which must be non-null. Riding time is shown
     * in hours, and average speed is derived from mileage over those hours.
     */
    private void showBottom() {

        // Divides riding time by 3600 and rounds half-up to two decimals. For example, 5400 gives
        // 1.50, which is displayed as "1.5".
        double updateTime = new BigDecimal(journeyInfoEntity.getRidingTime())
                .divide(new BigDecimal(3600), 2, BigDecimal.ROUND_HALF_UP)
                .doubleValue();

        // Any short ride that would show as 0.0 is displayed as "0.1" instead. For example, 180
        // gives 0.05.
        if (updateTime > 0 && updateTime < 0.1) {
            activity_journey_finish_duration.setText("0.1");
        } else {
            activity_journey_finish_duration.setText(String.format("%.1f", updateTime));
        }

        // The mileage is rounded to one decimal for display, and then rounded again to two
        // decimals from the same BigDecimal for the average speed.
        BigDecimal bigDecimal = new BigDecimal(journeyInfoEntity.getRidingMileage());

        double updateMileage = bigDecimal
                .setScale(1, BigDecimal.ROUND_HALF_UP)
                .doubleValue();

        activity_journey_finish_mileage.setText(String.format("%.1f", updateMileage));
        //计算平均速度
        updateMileage = bigDecimal
                .setScale(2, BigDecimal.ROUND_HALF_UP)
                .doubleValue();

        // Guards against dividing by zero. For example, a ride time of 10 rounds to 0.00 hours, so
        // the average shows 0. Otherwise 45.68 / 1.50 = 30.45, which rounds to 30.
        if (journeyInfoEntity.getRidingTime() > 0 && updateTime > 0) {
            double averageSpeed = new BigDecimal(updateMileage / updateTime)
                    .setScale(0, BigDecimal.ROUND_HALF_UP)
                    .doubleValue();
            activity_journey_finish_average_speed.setText(String.format("%.0f", averageSpeed));
        } else {
            activity_journey_finish_average_speed.setText(String.format("%.0f", 0.0));
        }

        // The event counts are integers, but they are formatted as doubles with no decimals.
        quick_speed_tv.setText(String.format("%.0f", (double) journeyInfoEntity.getAccelerateTimes()));
        quick_down_tv.setText(String.format("%.0f", (double) journeyInfoEntity.getDecelerateTimes()));
        quick_round_tv.setText(String.format("%.0f", (double) journeyInfoEntity.getSharpTurnTimes()));

        activity_journey_finish_speedest.setText(String.format("%.0f", (float) journeyInfoEntity.getMaxSpeed()));

    }

    /**
     * Puts the start icon on the first point of pathData, which must be non-empty, and pans the
     * camera there. The marker is recorded in mapMarkers so clearTracksOnMap can remove it.
     */
    private void addStartMarker() {
        LatLng startPoint = new LatLng(pathData.get(0).lat, pathData.get(0).lng);
        MarkerOptions startMarker = new MarkerOptions().anchor(0.5f, 0.5f).position(startPoint).icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_start_travel));
        Marker marker = aMap.addMarker(startMarker);
        mapMarkers.add(marker);
        aMap.animateCamera(CameraUpdateFactory.changeLatLng(startPoint));
    }

    /**
     * Reads the map from the view and turns off the location button and zoom controls while
     * keeping every gesture on. It is called again from getPathData, which reassigns aMap from the
     * same view.
     */
    private void setUpMap() {
        aMap = activity_journey_finish_map.getMap();
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.getUiSettings().setAllGesturesEnabled(true);
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setScrollGesturesEnabled(true);
        uiSettings.setZoomControlsEnabled(false);
    }

    AMap aMap;

    /**
     * Sets up the map, the thread pool, the fonts, the click handlers and the summary from the
     * intent extras. The bound views are first used only after super.onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar style is applied before the base onCreate.
        StyleUtils.StatusBarDarkMode(this, MotorApplication.getInstance().getMobileType());
        super.onCreate(savedInstanceState);
        // The map view needs the saved state passed in here before getMap is used.
        activity_journey_finish_map.onCreate(savedInstanceState);
        // The pool runs TraceRePlay tasks. Its size is twice the core count plus three, so 4 cores
        // give 11 threads.
        mThreadPool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 2 + 3);
        setUpMap();
        loadSelfStyle(aMap);

        width = DisplayUtils.getWidthPixels(this);
        bottomStopLayout.animate().setDuration(2500).translationX(width).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animation.cancel();
            }
        }).start();

        back_iv.setOnClickListener(v -> back());


        fontFace = Typeface.createFromAsset(getAssets(), "DINEngAlt.ttf");
        activity_journey_finish_duration.setTypeface(fontFace);
        activity_journey_finish_mileage.setTypeface(fontFace);
        activity_journey_finish_average_speed.setTypeface(fontFace);
        quick_speed_tv.setTypeface(fontFace);
        quick_down_tv.setTypeface(fontFace);
        quick_round_tv.setTypeface(fontFace);
        activity_journey_finish_speedest.setTypeface(fontFace);

        current_mileage_tv.setTypeface(fontFace);

        time_tv.setTypeface(fontFace);

        current_speed_tv.setTypeface(fontFace);

        // currentIndex and motorDayInfo are not used for drawing here. They are only passed on to
        // DayRidingActivity when sharing.
        currentIndex = getIntent().getIntExtra("currentIndex", 0);
        if (getIntent().getSerializableExtra("motorDayInfo") != null) {
            motorDayInfo = (MonthDayInfo) getIntent().getSerializableExtra("motorDayInfo");
        }

        // The summary is filled only when this extra is present. calculateTime reads
        // journeyInfoEntity without a null check.
        if (getIntent().getSerializableExtra("journeyInfoEntity") != null) {
            journeyInfoEntity = (JourneyInfoEntity) getIntent().getSerializableExtra("journeyInfoEntity");
            showBottom();
        }

        // Playing restarts from scratch: any running replay is stopped, the counters are reset,
        // every overlay is cleared, and the start marker and the bar animation are set up again.
        play_layout.setOnClickListener(v -> {
            if (pathData != null && pathData.size() > 0) {
                if (mRePlay != null) {
                    mRePlay.stopTrace();
                }
                hasRunDistance = 0;
                totalTime=0;
                // aMap.clear removes every overlay, including ones not recorded in mapMarkers or
                // polylines. clearTracksOnMap then empties those lists.
                aMap.clear();
                calculateTime();
                clearTracksOnMap();
                addStartMarker();
                playStart();
                // startMove runs only while isMove is false. Only stopMove clears isMove again.
                if (!isMove) {
                    startMove(0);
                    isMove = true;
                }
            } else {
                ToastUtils.showShortToast(this, "暂无行程记录");
            }
        });
        // 行程分享
        share_iv.setOnClickListener(v -> {
            // Opens the day view with the same extras and posts the full trip list as a sticky
            // event so the next screen can still receive it. Then this screen closes.
            Intent intent = new Intent(this, DayRidingActivity.class);
            intent.putExtra("motorDayInfo", motorDayInfo);
            intent.putExtra("currentMotor", currentMotor);
            intent.putExtra("currentIndex", currentIndex);
            startActivity(intent);
            EventBus.getDefault().postSticky(totalPathList);
            finish();
        });

    }

    /**
     * Slides the play bar off to the left. When that ends, it hides the play bar, shows the stop
     * bar and slides it in from the right.
     */
    private void playStart() {
        bottomPlayLayout.animate().setDuration(1200).translationX(-width).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                Log.i(TAG, "onAnimationEnd: ");
                animation.cancel();
                // The end callback can fire after the activity is destroyed, so the views are left
                // alone in that case.
                if (isDestroyed()) return;
                bottomPlayLayout.setVisibility(View.GONE);
                bottomStopLayout.setVisibility(View.VISIBLE);
                bottomStopLayout.animate().setDuration(1200).translationX(0).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animation.cancel();
                    }
                }).start();

            }
        }).start();
    }

    /**
     * Mirror of playStart: the stop bar slides out to the right, then the play bar is shown again
     * and slides back to position 0.
     */
    private void playStop() {
        bottomStopLayout.animate().setDuration(1200).translationX(width).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animation.cancel();
                if (isDestroyed()) return;
                bottomPlayLayout.setVisibility(View.VISIBLE);
                bottomStopLayout.setVisibility(View.GONE);
                Log.i(TAG, "onAnimationEnd:playStop ");
                bottomPlayLayout.animate().setDuration(1200).translationX(0).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animation.cancel();
                    }
                }).start();
            }
        }).start();
    }

    /**
     * Marks that sharing was requested, and shows a toast when no journey details have been loaded
     * into ridingEntity.
     */
    @Override
    public void onRight1Click(View v) {
        isShare = true;
        if (ridingEntity == null) {
            ToastUtils.showShortToast(this, R.string.str_no_journey);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        activity_journey_finish_map.onResume();
    }

    EaseUserInfo easeUserInfo;

    /**
     * Removes only the polylines and markers recorded in the two lists, then empties both lists.
     * pointsList and mOriginRoleMarker are left unchanged.
     */
    private void clearTracksOnMap() {
        //清除轨迹线和标记
        for (Polyline polyline : polylines) {
            polyline.remove();
        }
        for (Marker marker : mapMarkers) {
            marker.remove();
        }
        mapMarkers.clear();
        polylines.clear();
    }

    @Override
    protected void onPause() {
        super.onPause();
        activity_journey_finish_map.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        activity_journey_finish_map.onSaveInstanceState(outState);
    }

    @Override
    public void onLeftClick(View v) {
        back();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    private void back() {
        finish();
    }

    /**
     * The map view is destroyed before the base class. shutdownNow interrupts any replay task that
     * is still running on the pool.
     */
    @Override
    protected void onDestroy() {
        if (activity_journey_finish_map != null) activity_journey_finish_map.onDestroy();
        if (mThreadPool != null) {
            mThreadPool.shutdownNow();
        }
        super.onDestroy();
    }


    String travelId;

    RidingEntity ridingEntity;

    /**
     * Requests the details for travelId and fills the summary panel from the returned "data"
     * object. It sends whatever params currently hold, so it depends on getJourneyData having set
     * them.
     */
    private void getJourneyInfo() {
        String url = "https://device.ridelog.example/wx/wx/user/travel/" + travelId;

        getWithoutProgress(url, params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object obj) {
                dismissLoadingDialog();

                LogUtil.e(TAG, "getJourneyInfo() Success result = " + result);

                JSONObject jsonObject = JSON.parseObject(result);
                String data = jsonObject.getString("data");
                try {
                    // An empty "data" field returns early and leaves the labels as they were.
                    // Parse failures after this point are caught and only printed.
                    if (TextUtils.isEmpty(data)) {
                        return;
                    }

                    ridingEntity = JSON.parseObject(data, RidingEntity.class);

                    // Uses the same short-ride rule as showBottom, but here duration is used
                    // directly, with no conversion from seconds.
                    if (ridingEntity.duration > 0 && ridingEntity.duration < 0.1) {
                        activity_journey_finish_duration.setText("0.1");
                    } else {
                        activity_journey_finish_duration.setText(String.format("%.1f", ridingEntity.duration));
                    }

                    activity_journey_finish_mileage.setText(String.format("%.1f", ridingEntity.totalMileage));

                    // The average is computed only when duration is positive. For example, 30 over
                    // 1.5 gives 20.
                    if (ridingEntity.duration > 0) {
                        double averageSpeed = ridingEntity.totalMileage / ridingEntity.duration;
                        activity_journey_finish_average_speed.setText(String.format("%.0f", averageSpeed));
                    } else {
                        activity_journey_finish_average_speed.setText(String.format("%.0f", 0.0));
                    }

                    // This response has no event counts, so all three counters show 0.
                    quick_speed_tv.setText(String.format("%.0f", 0.0));
                    quick_down_tv.setText(String.format("%.0f", 0.0));
                    quick_round_tv.setText(String.format("%.0f", 0.0));

                    activity_journey_finish_speedest.setText(String.format("%.0f", ridingEntity.topSpeed));

                    // Shows today's date as MM/dd, not the dates of the trip.
                    activity_journey_finish_time.setText(DateTimeUtils.formatDate(System.currentTimeMillis(), "MM/dd"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onServerError(String result, int code) {
                LogUtil.e(TAG, "getJourneyData() Error result = " + result);

                parseResult(result);
                dismissLoadingDialog();
            }
        });
    }

    long endTime, startTime;

    /**
     * Loads the GPS points for travelId, then requests the journey details, groups the points by
     * trip id, drops points that fail the region check, and fits the camera around them.
     */
    private void getJourneyData() {
        String url = "https://device.ridelog.example/wx/wx/user/travel/gps";

        params.clear();
        params.put("travelIdArrString", travelId);
        // The time window is sent only when travelId is non-empty.
        if (!TextUtils.isEmpty(travelId)) {
            params.put("startTime", startTime);
            params.put("endTime", endTime);
        }

        Log.i(TAG, "getJourneyData: ");
        loadingDialog.show();
        getWithProgress(url, params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object obj) {
                LogUtil.e(TAG, "getJourneyData() Success result = " + result);

                dismissLoadingDialog();

                String data = parseResult(result);

                if (!TextUtils.isEmpty(data)) {
                    mTravelPathEntities = JSON.parseArray(data, MotorUpEntity.class);
                    if (mTravelPathEntities != null && mTravelPathEntities.size() != 0) {
                        getJourneyInfo();
                        clearTracksOnMap();
                        LatLngBounds.Builder b = new LatLngBounds.Builder();
                        for (int i = 0; i < mTravelPathEntities.size(); i++) {
                            LatLng point = new LatLng(mTravelPathEntities.get(i).getLat(), mTravelPathEntities.get(i).getLng());
                            if (Rectangle.IsInsideChina(point)) {
                                b.include(point);
                            }
                        }

                        // 使用Stream按行程分组
                        Map<Integer, List<MotorUpEntity>> collects = mTravelPathEntities.stream().collect(Collectors.groupingBy(MotorUpEntity::getTravelId));
                        // The trip ids are sorted in ascending order before being copied into a
                        // HashMap.
                        Map<Integer, List<MotorUpEntity>> sortMap = new HashMap<>();
                        Object[] keys = collects.keySet().toArray();
                        Arrays.sort(keys);
                        for (int i = 0; i < keys.length; i++) {
                            Integer key = (Integer) keys[i];
                            sortMap.put(key, collects.get(key));
                        }
                        for (Map.Entry<Integer, List<MotorUpEntity>> entry : sortMap.entrySet()) {
                            List<MotorUpEntity> value = entry.getValue();
                            for (int j = 0; j < value.size(); j++) {
                                MotorUpEntity motorUpEntity = value.get(j);
                                LatLng latLng = new LatLng(motorUpEntity.getLat(), motorUpEntity.getLng());

                                // Points that fail Rectangle.IsInsideChina are removed from their
                                // trip's list in place.
                                if (!Rectangle.IsInsideChina(latLng)) {
                                    value.remove(j);
                                }
                            }
                        }


                        addStartMarker();


                        // Fits the camera to the raw-coordinate bounds, using the same square box
                        // rule as getPathData.
                        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(b.build(), DisplayUtils.getWidthPixels(RidingDetailActivity.this) - 80, DisplayUtils.getWidthPixels(RidingDetailActivity.this) - 80, 15));
                    }
                }
            }

            @Override
            public void onServerError(String result, int code) {
                LogUtil.e(TAG, "getJourneyData() Error result = " + result);

                parseResult(result);
                dismissLoadingDialog();
            }
        });
    }


    /**
     * Runs when playback finishes: it resets the bars and the motorcycle marker, then marks the
     * last point of pathData with the finish icon.
     */
    private void toNext() {

        stopMove();
        MarkerOptions endMarker = new MarkerOptions().position(new LatLng(pathData.get(pathData.size() - 1).lat, pathData.get(pathData.size() - 1).lng)).anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_end_point));
        Marker end = aMap.addMarker(endMarker);
        mapMarkers.add(end);
    }

    /**
     * Resets the totals, then takes the distance, time and a possibly higher maximum speed from
     * journeyInfoEntity, but only when isBrain is set and the current motor has an imei.
     */
    private void calculateTime() {
        totalDistance = 0;
        totalTime = 0;
        int maxCurSpeed;
        if (isBrain && !TextUtils.isEmpty(currentMotor.imei)) {
            totalDistance += journeyInfoEntity.getRidingMileage();

            maxCurSpeed = (int) journeyInfoEntity.getMaxSpeed();
            // maxSpeed can only grow here, so the colour scale in startMove never drops below its
            // starting value of 160.
            if (maxSpeed < maxCurSpeed) {
                maxSpeed = maxCurSpeed;
            }
            totalTime += journeyInfoEntity.getRidingTime();
        }
    }

    //轨迹回放对象
    private TraceRePlay mRePlay;
    private ExecutorService mThreadPool;


    /**
     * Starts a TraceRePlay over tracePoints on the thread pool and returns it right away. Each
     * update moves the marker, grows the current polyline, adds to the distance covered and
     * refreshes the readouts.
     */
    private TraceRePlay rePlayTrace(List<LatLng> tracePoints, Marker originMarker) {
        mpathSmoothTool = new PathSmoothTool();
        mpathSmoothTool.setIntensity(4);
        List<LatLng> pointList = new ArrayList<>();
        TraceRePlay traceRePlay = new TraceRePlay(tracePoints, 10, new TraceRePlay.TraceRePlayListener() {

            @Override
            public void onTraceUpdating(LatLng traceLatLng, int moveIndex) {
                Log.i(TAG, "onTraceUpdating: " + moveIndex + " listSize" + tracePoints.size());
                if (originMarker != null) {
                    originMarker.setPosition(traceLatLng);
                }

                // pointList collects every position reached so far, and the whole list replaces
                // the polyline's points on each update. The polyline is the one startMove just
                // created.
                pointList.add(traceLatLng);
                polyline.setPoints(pointList);

                // Adds the distance from the previous trace point to the current one. The first
                // update adds nothing.
                if (moveIndex > 0) {
                    float speed = 0f;
                    LatLng latLng = tracePoints.get(moveIndex - 1);
                    speed = MotorAMapUtils.calculateMileage(latLng, traceLatLng);
                    hasRunDistance = hasRunDistance + speed;
                }
                Log.i(TAG, "onTraceUpdating: hasRunDistance" + hasRunDistance);

                // moveIndex is also used to index pathData. This works because startMove builds
                // tracePoints from pathData one point for each entry, in the same order.
                setSpeedShow(hasRunDistance, pathData, moveIndex);
                // The first update zooms to level 16. After that the camera only pans.
                // isCarFirstMove is never set back to true, so only the first replay on this
                // screen zooms.
                if (isCarFirstMove) {
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(traceLatLng, 16f));
                } else {
                    aMap.animateCamera(CameraUpdateFactory.changeLatLng(traceLatLng));
                }
                isCarFirstMove = false;
            }

            @Override
            public void onTraceUpdateFinish() {
                toNext();
            }
        });

        mThreadPool.execute(traceRePlay);

        return traceRePlay;

    }

    /**
     * pathList holds the segments that drawTrackOnMap can draw. totalPathList holds every trip
     * from the event and is passed on when sharing.
     */
    private ArrayList<List<MotorUpEntity>> pathList = new ArrayList<>();
    private ArrayList<List<MotorUpEntity>> totalPathList = new ArrayList<>();
    private Handler handler = new Handler();
    double totalDistance = 0;
    long totalTime = 0;
    /**
     * Top of the colour scale for the replay line. calculateTime can raise it.
     */
    int maxSpeed = 160;

    PolylineOptions polylineOptions = null;
    private PathSmoothTool mpathSmoothTool = null;
    /**
     * 已经行走的距离
     **/
    private float hasRunDistance = 0;

    /**
     * Needs a non-empty pathData. It builds the trace points, creates the motorcycle marker if
     * there is none, adds an empty coloured polyline and starts the replay. The moveIndex argument
     * is not read.
     */
    public void startMove(int moveIndex) {
        if (pathData.size() == 0) {
            toNext();
            return;
        }
        List<LatLng> points = new ArrayList<>();
        int listSize = pathData.size();
        for (int i = 0; i < pathData.size(); i++) {
            MotorUpEntity pathPoint = pathData.get(i);
            points.add(new LatLng(pathPoint.lat, pathPoint.lng));
        }
        //起始小车位置
        if (mOriginRoleMarker == null) {
            MotorUpEntity pathPoint = pathData.get(0);
            LatLng startLatLng = new LatLng(pathPoint.lat, pathPoint.lng);
            // The marker is created only when none exists. stopMove destroys it and sets it to
            // null so the next replay creates a fresh one.
            mOriginRoleMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(startLatLng).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_motor))));
            mOriginRoleMarker.setPosition(startLatLng);
        }

        polylineOptions = new PolylineOptions();

        ArgbEvaluator evaluator = new ArgbEvaluator();
        int startColor = Color.parseColor("#2BB0F6");
        int endColor = Color.parseColor("#8E2DF6");
        List<Integer> colors = new ArrayList<>();

        for (int j = 0; j < pathData.size(); j++) {
            // For example, speed 80 with a maximum of 160 gives a fraction of 0.5, which is the
            // midpoint colour.
            Integer color = (Integer) evaluator.evaluate((float) pathData.get(j).speed / (float) maxSpeed, startColor, endColor);
            colors.add(color);
        }
        polylineOptions.colorValues(colors);

        // This polyline starts with no points. rePlayTrace fills it as playback moves forward.
        polyline = aMap.addPolyline(polylineOptions);
        polylines.add(polyline);

        mRePlay = rePlayTrace(points, mOriginRoleMarker);
    }


    private List<Polyline> polylines = new LinkedList<>();

    /**
     * Despite its name, the speed parameter is the distance covered so far. Shown as divided by
     * 1000 with one decimal, 12345 becomes "12.3".
     */
    private void setSpeedShow(double speed, List<MotorUpEntity> LatLngList, int curIndex) {
        double curSpeed = speed / 1000;

        double currenSpeed = 0;
        if (curSpeed < 0) {
            currenSpeed = 0;
        } else {
            currenSpeed = curSpeed;
        }
        current_mileage_tv.setText(String.format("%.1f", currenSpeed));
        if (journeyInfoEntity != null) {
            total_mileage_tv.setText(String.format("%.1f", journeyInfoEntity.getRidingMileage()));
        }
        date_tv.setText(currentDay);

        // Elapsed seconds are the current point's timestamp minus the first one's, divided by
        // 1000. For example, a 95000 difference gives 95, which is then added to totalTime.
        long curadd = (LatLngList.get(curIndex).getTs() - LatLngList.get(0).getTs()) / 1000;
        long total = totalTime + curadd;
        setTimePerSecond(total);

        current_speed_tv.setText(String.format("%.0f", LatLngList.get(curIndex).getSpeed()));
    }

    /**
     * Splits seconds into zero-padded hours, minutes and seconds. For example, 3725 gives h=1,
     * m=(3725-3600)/60=2 and s=5, shown as "01:02:05". Zero or negative input shows "00:00:00".
     */
    private void setTimePerSecond(long time) {
        String finalStr = "00:00:00";
        if (time > 0) {
            long h;
            long m;
            long s;
            s = time % 60;
            h = time / 3600;
            m = (time - h * 3600) / 60;
            finalStr = (h < 10 ? ("0" + h) : h) + ":" + (m < 10 ? ("0" + m) : m) + ":" + (s < 10 ? ("0" + s) : s);
        }
        time_tv.setText(finalStr);
    }

    /**
     * The base activity uses this layout for the screen.
     */
    @Override
    protected int pushLayoutId() {
        return R.layout.activity_riding_detail;
    }

    boolean isMove, isBrain;

    /**
     * Slides the stop bar out, clears isMove, shows the play control and removes the motorcycle
     * marker.
     */
    public void stopMove() {
        //轨迹回放复位
        playStop();
        isMove = false;
        play_layout.setVisibility(View.VISIBLE);
        if (mOriginRoleMarker != null) {
            mOriginRoleMarker.destroy();
            mOriginRoleMarker = null;
        }
    }

    boolean isCarFirstMove = true;

    private Marker mOriginRoleMarker;

    /**
     * Markers that clearTracksOnMap removes: the start markers from addStartMarker and the finish
     * marker from toNext.
     */
    private List<Marker> mapMarkers = new LinkedList<>();

    private List<Polyline> polylineList = new LinkedList<>();

    private Polyline polyline;

    double total = 0;

    boolean isFinishRiding, isShare;
    MotorEntity currentMotor;
    private MonthDayInfo motorDayInfo;
    int currentIndex;

    List<MotorUpEntity> mTravelPathEntities = new ArrayList<>();
    private List<List<LatLng>> pointsList = new ArrayList<>();
    String today;
}
