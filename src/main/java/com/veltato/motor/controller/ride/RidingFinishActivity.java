/*
 * Shows one day's rides, or a group of rides, for the current motor on an AMap map, with summary
 * figures, each trip drawn as a speed-coloured gradient polyline, and an animated replay. For a
 * smart motor, getBrainDayRidingData posts for per-trip rows and totals, then
 * getBrainDayRidingInfo fetches raw GPS for the same time window and splits the points into trips
 * by each row's start and end times. Otherwise getJourneyData fetches points for travelId and
 * groups them by travel id. Each result becomes one point list per trip in pathList, which
 * drawing, calculateTime, the replay chain and the share button all read. Replay runs startMove,
 * then rePlayTrace, whose finish callback calls toNext; toNext moves on through the trips until
 * the last one, then calls stopMove. The map view's lifecycle is passed on from the activity's own
 * callbacks.
 */
package com.veltato.motor.controller.ride;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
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
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.hyphenate.easeui.domain.EaseUserInfo;
import com.hyphenate.easeui.model.RidingMessage;
import com.veltato.motor.BaseButterKnifeActivity;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.controller.SendToActivity;
import com.veltato.motor.controller.circle.PosterActivity;
import com.veltato.motor.model.MotorInfoModel;
import com.veltato.motor.model.entity.GxxGps;
import com.veltato.motor.model.entity.MonthDayInfo;
import com.veltato.motor.model.entity.MotorEntity;
import com.veltato.motor.model.entity.RidingEntity;
import com.veltato.motor.model.entity.RidingShowInfoEntity;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.utils.AmapScreenShotUtil;
import com.veltato.motor.utils.DateTimeUtils;
import com.veltato.motor.utils.DisplayUtils;
import com.veltato.motor.utils.GpsUtil;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.utils.MotorAMapUtils;
import com.veltato.motor.utils.MotorUpEntity;
import com.veltato.motor.utils.Rectangle;
import com.veltato.motor.utils.SharedPrefsUtil;
import com.veltato.motor.utils.StyleUtils;
import com.veltato.motor.utils.ToastUtils;
import com.veltato.motor.utils.move.PathSmoothTool;
import com.veltato.motor.utils.move.TraceRePlay;
import com.veltato.motor.widget.dialog.DetailReportDialog;
import com.veltato.motor.widget.dialog.RidingLevelDialog;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;

/**
 * Row j of motorDayInfo and pathList.get(j) describe the same trip once getBrainDayRidingInfo has
 * filtered the rows, and calculateTime indexes both with the same counter, so any code that
 * reorders one list must reorder the other.
 */
public class RidingFinishActivity extends BaseButterKnifeActivity {

    /**
     * The map view needs onCreate, onResume, onPause, onSaveInstanceState and onDestroy passed on
     * from the activity, which the overrides below do; aMap comes from it.
     */
    @BindView(R.id.activity_journey_finish_map)
    TextureMapView activity_journey_finish_map;

    @BindView(R.id.activity_journey_finish_duration)
    TextView activity_journey_finish_duration;
    @BindView(R.id.activity_journey_finish_mileage)
    TextView activity_journey_finish_mileage;
    @BindView(R.id.activity_journey_finish_average_speed)
    TextView activity_journey_finish_average_speed;

    /**
     * Hold the summed accelerate, decelerate and sharp-turn counts from infoEntity; getJourneyInfo
     * sets them to 0 because its single-travel record is not read for these counts.
     */
    @BindView(R.id.quick_speed_tv)
    TextView quick_speed_tv;
    @BindView(R.id.quick_down_tv)
    TextView quick_down_tv;
    @BindView(R.id.quick_round_tv)
    TextView quick_round_tv;

    @BindView(R.id.activity_journey_finish_speedest)
    TextView activity_journey_finish_speedest;

    @BindView(R.id.activity_journey_finish_time)
    TextView activity_journey_finish_time;
    @BindView(R.id.share_iv)
    ImageView share_iv;
    /**
     * current_mileage_tv, current_speed_tv, date_tv, time_tv and total_mileage_tv make up the live
     * replay panel that setSpeedShow refreshes for every replayed point.
     */
    @BindView(R.id.current_mileage_tv)
    TextView current_mileage_tv;
    @BindView(R.id.current_speed_tv)
    TextView current_speed_tv;
    @BindView(R.id.date_tv)
    TextView date_tv;
    @BindView(R.id.time_tv)
    TextView time_tv;
    @BindView(R.id.total_mileage_tv)
    TextView total_mileage_tv;
    /**
     * Only one of these two panels is on screen at a time: playStart and playStop slide one off by
     * the screen width, swap visibility and slide the other back to zero offset.
     */
    @BindView(R.id.bottomPlayLayout)
    LinearLayout bottomPlayLayout;
    @BindView(R.id.bottomStopLayout)
    RelativeLayout bottomStopLayout;
    @BindView(R.id.play_layout)
    RelativeLayout play_layout;
    @BindView(R.id.back_iv)
    ImageView back_iv;
    @BindView(R.id.iv_show_dialog)
    ImageView iv_show_dialog;

    /**
     * Set from the map view in onCreate and set to null in onDestroy; drawTrackOnMap returns early
     * when it is null.
     */
    AMap aMap;
    /**
     * Sent as the travelIdArrString parameter by getJourneyData and appended to the single-travel
     * request path by getJourneyInfo.
     */
    String travelId;
    /**
     * On the smart path, background conversion adds points to this list and UI-thread runnables
     * then read it; on the other path it is replaced by the parsed response array.
     */
    List<MotorUpEntity> mTravelPathEntities = new ArrayList<>();

    Typeface fontFace;

    /**
     * Fixed pool of twice the processor count plus three threads; in the code shown only
     * rePlayTrace submits to it, and onDestroy calls shutdownNow, which interrupts running
     * replays.
     */
    private ExecutorService mThreadPool;
    /**
     * The polyline added most recently; the replay listener calls setPoints on it, so startMove
     * must assign it before calling rePlayTrace or the wrong line would grow.
     */
    private Polyline polyline;
    /**
     * Polylines and markers added to these lists are removed from the map and the lists are
     * emptied by clearTracksOnMap.
     */
    private List<Polyline> polylines = new LinkedList<>();
    private List<Marker> mapMarkers = new LinkedList<>();
    /**
     * Index in pathList of the trip being replayed; calculateTime also reads it as the number of
     * earlier trips whose riding time is added to the clock.
     */
    int currentIndex = 0;

    /**
     * Moving motorcycle marker. startMove creates it only while it is null, and stopMove destroys
     * it and sets it back to null so the next replay creates a fresh one.
     */
    private Marker mOriginRoleMarker;
    public DetailReportDialog detailReportDialog;
    /**
     * Built on the smart path from every in-China point; changeCameraWholeTrack does nothing while
     * it is still null.
     */
    private LatLngBounds.Builder boundsBuilder;
    private TraceRePlay mRePlay;

    boolean isFinishRiding;
    boolean isShare;
    /**
     * Day in yyyy-MM-dd form; onCreate falls back to today's date. Used to build the day window
     * and shown in date_tv during replay.
     */
    String currentDay;
    String today;

    /**
     * totalTime is added to the elapsed seconds of the current trip in setSpeedShow, so the replay
     * clock runs on across trips instead of restarting at each one.
     */
    double totalDistance = 0;
    long totalTime = 0;
    /**
     * Results of DateTimeUtils.stringToLong for currentDay at 00:00:00 and 23:59:59; they stay 0
     * if parsing throws. getJourneyData sends them as request parameters.
     */
    long startTime;
    long endTime;
    /**
     * Parsed travel-list response. Its rows are later cut down to the trips that have GPS points,
     * and it is passed to DayRidingActivity from the share button.
     */
    private MonthDayInfo motorDayInfo;
    /**
     * Starts at 160 and is only ever raised, by calculateTime on the smart path to the largest row
     * maximum; startMove divides point speeds by it to pick replay colours.
     */
    int maxSpeed = 160;//最大速度
    EaseUserInfo easeUserInfo;
    RidingEntity ridingEntity;
    /**
     * Summary totals, either taken from the intent or built in getBrainDayRidingData.
     * getJourneyData calls setUpDayView if it is present and getJourneyInfo if not, and
     * drawTrackOnMap scales colours by its topSpeed.
     */
    RidingShowInfoEntity infoEntity;
    /**
     * Trips passed in through the intent. In multi mode the first entry's createAt and the last
     * entry's endTime bound the request window; without a smart motor, calculateTime sums
     * durations and mileages from it.
     */
    ArrayList<RidingEntity> dayInfoList;
    PolylineOptions polylineOptions = null;
    private PathSmoothTool mpathSmoothTool = null;
    /**
     * Sum of the distances between consecutive replayed points. The play button resets it, but
     * moving to the next trip does not, so the mileage shown counts all trips replayed so far.
     */
    private float hasRunDistance = 0; //累计走过的路程
    /**
     * One point list per trip, in display order; drawing, replay, calculateTime and the sticky
     * event on share all read it.
     */
    private ArrayList<List<MotorUpEntity>> pathList = new ArrayList<>();
    /**
     * drawTrackOnMap appends the coordinates of each trip it draws, one list per call.
     */
    private List<List<LatLng>> pointsList = new ArrayList<>();
    /**
     * Set when the motor is smart; calculateTime then reads motorDayInfo rows instead of
     * dayInfoList.
     */
    boolean isBrain = false;
    /**
     * Set when the play button starts a replay so a second click does not start a second one;
     * stopMove clears it.
     */
    boolean isMove = false;
    /**
     * Set when the caller passes a group of trips through infoEntity and dayInfoList instead of a
     * single day; the day window is then left unset and the figures come straight from infoEntity.
     */
    boolean isMulti = false;
    boolean isCarFirstMove = true;
    MotorEntity currentMotor;
    RidingLevelDialog ridingLevelDialog;

    @Override
    protected int pushLayoutId() {
        return R.layout.activity_riding_finish;
    }

    /**
     * Screen width in pixels; the slide animations move the bottom panels by this much to push
     * them fully off screen.
     */
    int width;

    /**
     * Reads the intent, sets up the map and thread pool, starts loading data for the motor, then
     * wires listeners and fonts. If no motor can be found, it returns once the map is set up, so
     * no data is loaded and no listeners, fonts or figures are applied.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate so the status bar style is in place when the base class
        // sets up the window.
        StyleUtils.StatusBarDarkMode(this, MotorApplication.getInstance().getMobileType());
        super.onCreate(savedInstanceState);
        // The map view needs the saved state before getMap returns a usable AMap.
        activity_journey_finish_map.onCreate(savedInstanceState);
        aMap = activity_journey_finish_map.getMap();

        travelId = getIntent().getStringExtra("travelId");
        isFinishRiding = getIntent().getBooleanExtra("isFinishRiding", false);
        // A motor from the intent takes priority; otherwise the JSON saved under "current_motor"
        // in shared preferences is parsed, and an empty value leaves currentMotor null.
        currentMotor = (MotorEntity) getIntent().getSerializableExtra("currentMotor");
        if (currentMotor == null) {
            String motorJson = SharedPrefsUtil.getValue(RidingFinishActivity.this, "current_motor", "");
            if (!TextUtils.isEmpty(motorJson)) {
                currentMotor = JSON.parseObject(motorJson, MotorEntity.class);
            }
        }
        isMulti = getIntent().getBooleanExtra("isMulti", false);
        // Only single-day mode needs a day window; multi mode takes its window from dayInfoList
        // when the request is built.
        if (!isMulti) {
            currentDay = getIntent().getStringExtra("currentDay");
            try {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                //格式化日期
                if (TextUtils.isEmpty(currentDay)) {
                    currentDay = formatter.format(new Date());
                }
                // Both bounds come from the same day string, so they cover one full day from its
                // first to its last second; if parsing throws, the error is printed and both stay
                // 0.
                startTime = DateTimeUtils.stringToLong(currentDay + " 00:00:00", "yyyy-MM-dd HH:mm:ss");
                endTime = DateTimeUtils.stringToLong(currentDay + " 23:59:59", "yyyy-MM-dd HH:mm:ss");
            } catch (Exception pe) {
                pe.printStackTrace();
            }
            today = DateTimeUtils.formatDate(System.currentTimeMillis(), "MM/dd");
        }
        easeUserInfo = (EaseUserInfo) getIntent().getSerializableExtra("userInfo");
        infoEntity = (RidingShowInfoEntity) getIntent().getSerializableExtra("infoEntity");
        dayInfoList = getIntent().getParcelableArrayListExtra("dayInfoList");
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.getUiSettings().setAllGesturesEnabled(true);
        aMap.getUiSettings().setScrollGesturesEnabled(true);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // The pool size grows with the core count, for example 4 processors give 2 * 4 + 3 = 11
        // threads.
        int num = Runtime.getRuntime().availableProcessors();
        mThreadPool = Executors.newFixedThreadPool(2 * num + 3);
        loadSelfStyle(aMap);
        if (currentMotor == null) {
            return;
        }
        // A smart motor loads through the two-step travel-list and raw-GPS requests; otherwise
        // travelId must be non-empty for any track to load.
        if (currentMotor.isSmart) {
            isBrain = true;
            getBrainDayRidingData();
        } else if (!TextUtils.isEmpty(travelId)) {
            getJourneyData();
        }
        ridingLevelDialog = new RidingLevelDialog(RidingFinishActivity.this);
        // Play stops any running replay, resets distance and time, and clears every overlay from
        // the map with aMap.clear before clearTracksOnMap empties the tracking lists. It then
        // draws the start marker, swaps the panels and, if nothing is moving, replays from trip 0.
        // Without any trips it only shows a toast.
        play_layout.setOnClickListener(v -> {
            if (pathList != null && pathList.size() > 0) {
                if (mRePlay != null) {
                    mRePlay.stopTrace();
                }
                hasRunDistance = 0;
                totalTime = 0;
                aMap.clear();
                calculateTime();
                clearTracksOnMap();
                addStartMarker();
                playStart();
                if (!isMove) {
                    startMove(0);
                    isMove = true;
                }
            } else {
                ToastUtils.showShortToast(RidingFinishActivity.this, "暂无行程记录");
            }
        });
        width = DisplayUtils.getWidthPixels(this);
        // At startup the stop panel slides right by the screen width over 2500 ms, so only the
        // play panel can be reached until a replay starts.
        bottomStopLayout.animate().setDuration(2500).translationX(width).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animation.cancel();
            }
        }).start();
        back_iv.setOnClickListener(v -> finish());
        // Loads the numeric font from app assets once and applies it to the number views.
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
        // Multi mode shows the passed-in totals at once, since the single-day formatting in
        // getBrainDayRidingData is skipped when isMulti is set.
        if (isMulti) {
            activity_journey_finish_duration.setText(String.format("%.1f", infoEntity.duration));
            activity_journey_finish_mileage.setText(String.format("%.1f", infoEntity.totalMileage));
            quick_speed_tv.setText(String.format("%.0f", infoEntity.quick_speed));
            quick_down_tv.setText(String.format("%.0f", infoEntity.quick_down));
            quick_round_tv.setText(String.format("%.0f", infoEntity.quick_round));
            activity_journey_finish_speedest.setText(String.format("%.0f", infoEntity.topSpeed));
        }
        // Opens the day detail screen with trip 0 selected and posts pathList as a sticky EventBus
        // event, which stays stored after the post so the new screen can read it once it
        // subscribes.
        share_iv.setOnClickListener(view -> {
            Intent intent = new Intent(RidingFinishActivity.this, DayRidingActivity.class);
            intent.putExtra("motorDayInfo", motorDayInfo);
            intent.putExtra("currentMotor", currentMotor);
            intent.putExtra("currentIndex", 0);
            startActivity(intent);
            EventBus.getDefault().postSticky(pathList);
        });
        iv_show_dialog.setOnClickListener(view -> showPosterDialog());
    }

    /**
     * Second step of the smart path, called from getBrainDayRidingData after motorDayInfo is set.
     * It requests every raw GPS point in the window, converts and filters them on a background
     * executor, and then, through three runnables posted to the UI thread in order, splits the
     * points into trips, draws them and fits the camera.
     */
    private void getBrainDayRidingInfo() {
        if (MotorApplication.getInstance().isLogin()) {
            JSONObject object = new JSONObject();
            object.put("deviceCode", currentMotor.imei);
            if (!isMulti) {
                try {
                    // The motor's createAt keeps its first 19 characters with 'T' replaced by a
                    // space, so yyyy-MM-ddTHH:mm:ss.SSS becomes yyyy-MM-dd HH:mm:ss. The window
                    // then starts at the later of the day start and that time, so points from
                    // before the motor was created are not requested.
                    long registerTime = DateTimeUtils.stringToLong(currentMotor.createAt.substring(0, 19).replace("T", " "), "yyyy-MM-dd HH:mm:ss");
                    long startDayTime = DateTimeUtils.stringToLong(currentDay + " 00:00:00", "yyyy-MM-dd HH:mm:ss");
                    if (startDayTime > registerTime) {
                        object.put("from", startDayTime);
                    } else {
                        object.put("from", registerTime);
                    }
                    object.put("to", DateTimeUtils.stringToLong(currentDay + " 23:59:59", "yyyy-MM-dd HH:mm:ss"));
                } catch (Exception pe) {
                    pe.printStackTrace();
                }
            } else {
                // In multi mode the window runs from the first trip's createAt to the last trip's
                // endTime. If parsing throws, the keys stay absent and fastjson's getLongValue
                // gives 0 when the request address is built.
                try {
                    RidingEntity start = dayInfoList.get(0);
                    RidingEntity end = dayInfoList.get(dayInfoList.size() - 1);
                    Log.i(TAG, "getBrainDayRidingData: first " + start.createAt + "  end " + end.createAt + " |" + end.endTime);
                    long registerTime = DateTimeUtils.stringToLong(currentMotor.createAt.substring(0, 19).replace("T", " "), "yyyy-MM-dd HH:mm:ss");
                    long startDayTime = DateTimeUtils.stringToLong(start.createAt, "yyyy-MM-dd HH:mm:ss");
                    if (startDayTime > registerTime) {
                        object.put("from", startDayTime);
                    } else {
                        object.put("from", registerTime);
                    }
                    object.put("to", DateTimeUtils.stringToLong(end.endTime, "yyyy-MM-dd HH:mm:ss"));
                } catch (Exception pe) {
                    pe.printStackTrace();
                }
            }
            object.put("pageSize", "10000000");
            // A fixed locale keeps the %d values formatted in the same digits whatever the device
            // locale is.
            String url = String.format(Locale.CHINA, "https://test.gxx.api.ride-service.example:8184/api/v1/wl/twm/hbase/twm-gps/%s?from=%d&to=%d&size=100000000", currentMotor.imei, object.getLongValue("from"), object.getLongValue("to"));
            MotorInfoModel.getInstance().httpGet(url, new HttpCallbackListener() {
                @Override
                public void onRequestSuccess(String result, Object successObject) {
                    // The loading dialog was shown by getBrainDayRidingData, so each early exit
                    // here has to dismiss it.
                    if (TextUtils.isEmpty(result)) {
                        loadingDialog.dismiss();
                        return;
                    }
                    GxxGps gxxGps = JSONObject.parseObject(result, GxxGps.class);
                    if (gxxGps == null || gxxGps.getData() == null || gxxGps.getData().size() == 0) {
                        loadingDialog.dismiss();
                        return;
                    }
                    clearTracksOnMap();
                    // Conversion runs off the UI thread; the data is reversed in place first, so
                    // points are handled in the opposite order from the response.
                    executorService.execute(() -> {
                        List<GxxGps.DataBean> data = gxxGps.getData();
                        Collections.reverse(data);
                        gxxGps.setData(data);
                        GxxGps.DataBean dataBean;
                        boundsBuilder = new LatLngBounds.Builder();
                        for (int i = 0; i < gxxGps.getData().size(); i++) {
                            dataBean = gxxGps.getData().get(i);
                            MotorUpEntity motorUpEntity = new MotorUpEntity();
                            motorUpEntity.setTs(dataBean.getTimestamp());
                            motorUpEntity.setMcc(dataBean.getMcc());
                            // Each point goes through GpsUtil.convertGpsToGD, and any point that
                            // Rectangle.IsInsideChina rejects is dropped from both the bounds and
                            // the point list.
                            LatLng gd = GpsUtil.convertGpsToGD(RidingFinishActivity.this, dataBean.getLat(), dataBean.getLng());
                            //海外数据去除
                            if (Rectangle.IsInsideChina(gd)) {
                                motorUpEntity.setLng(gd.longitude);
                                motorUpEntity.setLat(gd.latitude);
                                boundsBuilder.include(gd);
                                // Speed is multiplied by 3.6 before it is stored, so a stored 10
                                // becomes 36.
                                motorUpEntity.setSpeed(dataBean.getSpeed() * 3.6);
                                motorUpEntity.setAltitude(dataBean.getAltitude());
                                motorUpEntity.setTs(dataBean.getTimestamp());
                                mTravelPathEntities.add(motorUpEntity);
                            }
                        }
                        // Dismisses the dialog at once when no point survived the filter; the
                        // later runnables still run and find nothing to draw.
                        runOnUiThread(() -> {
                            if (isDestroyed()) return;
                            if (mTravelPathEntities == null || mTravelPathEntities.size() == 0)
                                loadingDialog.dismiss();
                        });
                        // For each row, the points whose timestamp lies in the row's inclusive
                        // start-to-end range form one trip. Rows without points are dropped from
                        // both lists, so for three rows where the middle one has no points,
                        // pathList and the rows both end with two entries in step. A point on a
                        // shared boundary joins both trips.
                        runOnUiThread(() -> {
                            if (isDestroyed()) return;
                            pathList.clear();
                            if (motorDayInfo != null) {
                                List<MonthDayInfo.DataBean.RowsBean> rowsBeanList = new ArrayList<>();
                                for (int j = 0; j < motorDayInfo.getData().getRows().size(); j++) {
                                    MonthDayInfo.DataBean.RowsBean rowsBean = motorDayInfo.getData().getRows().get(j);
                                    List<MotorUpEntity> motor = new ArrayList<>();
                                    for (int k = 0; k < mTravelPathEntities.size(); k++) {
                                        if (mTravelPathEntities.get(k) != null) {
                                            if (mTravelPathEntities.get(k).getTs() >= rowsBean.getStartTime() && mTravelPathEntities.get(k).getTs() <= rowsBean.getEndTime()) {
                                                motor.add(mTravelPathEntities.get(k));
                                            }
                                        }
                                    }
                                    if (motor.size() > 0) {
                                        pathList.add(motor);
                                        rowsBeanList.add(rowsBean);
                                    }
                                }
                                motorDayInfo.getData().setRows(rowsBeanList);
                                Log.i(TAG, "count:size1 " + rowsBeanList.size());
                                for (int j = 0; j < pathList.size(); j++) {
                                    drawTrackOnMap(j);
                                }
                            }
                        });
                        // Posted after the drawing runnable, so it runs after it on the UI thread
                        // and fits the camera around what was drawn.
                        runOnUiThread(() -> {
                            if (isDestroyed()) return;
                            loadingDialog.dismiss();
                            changeCameraWholeTrack();
                        });
                    });
                }

                @Override
                public void onServerError(String errorMessage, int errorCode) {
                    loadingDialog.dismiss();
                }
            });
        }
    }

    /**
     * Fits the camera to every included point within a square area whose sides are the screen
     * width minus 80 pixels, with 15 pixels of padding.
     */
    private void changeCameraWholeTrack() {
        if (boundsBuilder != null) {
            aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), DisplayUtils.getWidthPixels(this) - 80, DisplayUtils.getWidthPixels(this) - 80, 15));
        }
    }

    /**
     * Needs pathList to hold at least one trip whose first list has a point; it marks that first
     * point with the start icon and pans the camera to it without changing the zoom.
     */
    private void addStartMarker() {
        LatLng firstLatlng = new LatLng(pathList.get(0).get(0).getLat(), pathList.get(0).get(0).getLng());
        MarkerOptions markerOption = new MarkerOptions().anchor(0.5f, 0.5f).position(firstLatlng)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_start_travel));
        Marker startMarker = aMap.addMarker(markerOption);
        mapMarkers.add(startMarker);
        aMap.animateCamera(CameraUpdateFactory.changeLatLng(firstLatlng));
    }

    /**
     * First step of the smart path. It posts the window to the travel-list service, sums every row
     * into a new infoEntity and takes the largest row maximum as topSpeed. In single-day mode it
     * fills the summary views, then hands on to getBrainDayRidingInfo. If the user is not logged
     * in, nothing is requested.
     */
    private void getBrainDayRidingData() {
        if (MotorApplication.getInstance().isLogin()) {
            JSONObject object = new JSONObject();
            object.put("deviceCode", currentMotor.imei);
            object.put("pageSize", "10000000");
            object.put("pageCount", "1");
            if (!isMulti) {
                try {
                    long registerTime = DateTimeUtils.stringToLong(currentMotor.createAt.substring(0, 19).replace("T", " "), "yyyy-MM-dd HH:mm:ss");
                    long startDayTime = DateTimeUtils.stringToLong(currentDay + " 00:00:00", "yyyy-MM-dd HH:mm:ss");
                    if (startDayTime > registerTime) {
                        object.put("from", startDayTime);
                    } else {
                        object.put("from", registerTime);
                    }
                    object.put("to", DateTimeUtils.stringToLong(currentDay + " 23:59:59", "yyyy-MM-dd HH:mm:ss"));
                } catch (Exception pe) {
                    pe.printStackTrace();
                }
            } else {
                try {
                    RidingEntity start = dayInfoList.get(0);
                    RidingEntity end = dayInfoList.get(dayInfoList.size() - 1);
                    Log.i(TAG, "getBrainDayRidingData: first " + start.createAt + "  end " + end.createAt + " |" + end.endTime);
                    long registerTime = DateTimeUtils.stringToLong(currentMotor.createAt.substring(0, 19).replace("T", " "), "yyyy-MM-dd HH:mm:ss");
                    long startDayTime = DateTimeUtils.stringToLong(start.createAt, "yyyy-MM-dd HH:mm:ss");
                    if (startDayTime > registerTime) {
                        object.put("from", startDayTime);
                    } else {
                        object.put("from", registerTime);
                    }
                    object.put("to", DateTimeUtils.stringToLong(end.endTime, "yyyy-MM-dd HH:mm:ss"));
                } catch (Exception pe) {
                    pe.printStackTrace();
                }
            }
            // Shown here and dismissed by whichever branch ends the chain, in this method or in
            // getBrainDayRidingInfo.
            loadingDialog.show();
            MotorInfoModel.getInstance().httpPost("https://203.0.113.12:8090/moto/api/data/travelList", object.toJSONString(), new HttpCallbackListener() {
                @Override
                public void onRequestSuccess(String result, Object successObject) {
                    if (TextUtils.isEmpty(result)) {
                        loadingDialog.dismiss();
                        return;
                    }
                    List<Double> list = new ArrayList<>();
                    motorDayInfo = JSONObject.parseObject(result, MonthDayInfo.class);
                    if (motorDayInfo != null && motorDayInfo.getData() != null && motorDayInfo.getData().getRows() != null && motorDayInfo.getData().getRows().size() > 0) {
                        List<MonthDayInfo.DataBean.RowsBean> rows = motorDayInfo.getData().getRows();
                        infoEntity = new RidingShowInfoEntity();
                        for (int i = 0; i < rows.size(); i++) {
                            MonthDayInfo.DataBean.RowsBean bean = rows.get(i);
                            infoEntity.duration += bean.getRidingTime();
                            infoEntity.totalMileage += bean.getRidingMileage();
                            infoEntity.quick_speed += bean.getAccelerateTimes();
                            infoEntity.quick_down += bean.getDecelerateTimes();
                            infoEntity.quick_round += bean.getSharpTurnTimes();
                            Log.i(TAG, "onRequestSuccess: " + i);
                            list.add(Double.valueOf(bean.getMaxSpeed()));
                        }
                        // Collections.max cannot see an empty list here because the branch needs
                        // at least one row.
                        double max = Collections.max(list);
                        infoEntity.topSpeed = max; //获取本次行程最大速度
                        if (!isMulti) {
                            // Duration is divided by 3600 to two decimals, rounding half up. 5400
                            // gives 1.50, shown as 1.5; 200 gives 0.06, which the next check shows
                            // as 0.1 so a short ride does not read 0.0.
                            double durationHours = new BigDecimal(infoEntity.duration).divide(new BigDecimal(3600), 2, BigDecimal.ROUND_HALF_UP).doubleValue();
                            activity_journey_finish_time.setText(DateTimeUtils.formatDate(rows.get(0).getStartTime(), "yyyy/MM/dd HH:mm") + "-" + DateTimeUtils.formatDate(rows.get(rows.size() - 1).getEndTime(), "yyyy/MM/dd HH:mm"));
                            if (durationHours > 0 && durationHours < 0.1) {
                                activity_journey_finish_duration.setText("0.1");
                            } else {
                                activity_journey_finish_duration.setText(String.format("%.1f", durationHours));
                            }
                            //总里程
                            BigDecimal mileageSum = new BigDecimal(infoEntity.totalMileage);
                            double mileageOneDecimal = mileageSum.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                            activity_journey_finish_mileage.setText(String.format("%.1f", mileageOneDecimal));
                            /*平均速度*/
                            double mileageTwoDecimal = mileageSum.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                            double averageSpeed = durationHours > 0 ? new BigDecimal(mileageTwoDecimal / durationHours).setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue() : 0;
                            if (infoEntity.duration > 0) {
                                activity_journey_finish_average_speed.setText(String.format("%.0f", averageSpeed));
                            } else {
                                activity_journey_finish_average_speed.setText(String.format("%.0f", 0.0));
                            }
                            quick_speed_tv.setText(String.format("%.0f", infoEntity.quick_speed));
                            quick_down_tv.setText(String.format("%.0f", infoEntity.quick_down));
                            quick_round_tv.setText(String.format("%.0f", infoEntity.quick_round));
                            activity_journey_finish_speedest.setText(String.format("%.0f", infoEntity.topSpeed));
                        }
                        // Called only after motorDayInfo holds rows, because the splitting step in
                        // getBrainDayRidingInfo reads them.
                        getBrainDayRidingInfo();
                    } else {
                        loadingDialog.dismiss();
                    }
                }

                @Override
                public void onServerError(String errorMessage, int errorCode) {
                    loadingDialog.dismiss();
                }
            });
        }
    }

    /**
     * Slides the play panel left by the screen width over 1200 ms. When that ends it hides the
     * panel, shows the stop panel and slides the stop panel back to zero offset. The isDestroyed
     * check keeps the callback off views of a finished activity.
     */
    private void playStart() {
        bottomPlayLayout.animate().setDuration(1200).translationX(-width).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Log.i(TAG, "onAnimationEnd: ");
                animation.cancel();
                if (isDestroyed()) return;
                bottomPlayLayout.setVisibility(View.GONE);
                bottomStopLayout.setVisibility(View.VISIBLE);
                bottomStopLayout.animate().setDuration(1200).translationX(0).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        animation.cancel();
                    }
                }).start();
            }
        }).start();
    }

    /**
     * Mirror of playStart: the stop panel leaves to the right, then the play panel returns to zero
     * offset.
     */
    private void playStop() {
        bottomStopLayout.animate().setDuration(1200).translationX(width).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animation.cancel();
                if (isDestroyed()) return;
                bottomPlayLayout.setVisibility(View.VISIBLE);
                bottomStopLayout.setVisibility(View.GONE);
                Log.i(TAG, "onAnimationEnd:playStop ");
                bottomPlayLayout.animate().setDuration(1200).translationX(0).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        animation.cancel();
                    }
                }).start();
            }
        }).start();
    }

    /**
     * Shares the trip as a type-4 chat message built from ridingEntity, which only getJourneyInfo
     * sets; without it a toast is shown and nothing is sent.
     */
    @Override
    public void onRight1Click(View view) {
        isShare = true;
        if (ridingEntity == null) {
            ToastUtils.showShortToast(this, R.string.str_no_journey);
            return;
        }
        RidingMessage message = new RidingMessage();
        message.travelId = String.valueOf(ridingEntity.id);
        message.nickname = MotorApplication.getInstance().getUserInfo().nickname;
        message.totalMileage = String.valueOf(ridingEntity.totalMileage);
        message.imageUrl = ridingEntity.coverImg;
        message.duration = String.valueOf(ridingEntity.duration);
        message.topSpeed = String.valueOf(ridingEntity.topSpeed);
        message.message = getString(R.string.str_type_riding);
        message.type = 4;

        Intent intent = new Intent(this, SendToActivity.class);
        intent.putExtra("custom_message", message);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        activity_journey_finish_map.onResume();
    }

    /**
     * Removes from the map every polyline and marker held in the two tracking lists, then empties
     * both lists so a later call does not remove them again.
     */
    private void clearTracksOnMap() {
        for (Polyline polyline : polylines) {
            polyline.remove();
        }
        for (Marker marker : mapMarkers) {
            marker.remove();
        }
        mapMarkers.clear();
        polylines.clear();
    }

    /**
     * Reuses a single dialog, widens it to the display width and responds only to the
     * create-poster action; the other callbacks do nothing.
     */
    private void showPosterDialog() {
        if (detailReportDialog == null) {
            detailReportDialog = new DetailReportDialog(RidingFinishActivity.this);
        }
        detailReportDialog.setOnlyPosterMode();
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = detailReportDialog.getDialog().getWindow().getAttributes();
        lp.width = display.getWidth();
        detailReportDialog.getDialog().getWindow().setAttributes(lp);
        SimpleDateFormat logTimeFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss:SSS");
        detailReportDialog.setReportClick(new DetailReportDialog.ReportClick() {
            @Override
            public void editClick() {
            }

            @Override
            public void deleteClick() {
            }

            @Override
            public void reportClick() {
            }

            @Override
            public void wxCircleClick() {
            }

            @Override
            public void wxClick() {
            }

            @Override
            public void createPosterClick() {

                loadingDialog.show();
                Log.d("fskr23fsdfsdfaa", "--0   " + logTimeFormat.format(new Date(System.currentTimeMillis())));
                // The screenshot arrives through the two-argument callback. A null bitmap only
                // dismisses the loading dialog; otherwise AmapScreenShotUtil merges the map bitmap
                // with the views of the shot layout and the bottom layout into the bitmap sent to
                // PosterActivity.
                aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
                    @Override
                    public void onMapScreenShot(Bitmap bitmap) {
                    }

                    @Override
                    public void onMapScreenShot(Bitmap bitmap, int status) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                        if (null == bitmap) {
                            loadingDialog.dismiss();
                            return;
                        }
                        Log.d("fskr23fsdfsdfaa", "--1   " + logTimeFormat.format(new Date(System.currentTimeMillis())));
                        Bitmap bit = AmapScreenShotUtil.getMapAndViewScreenShot(bitmap, (ViewGroup) findViewById(R.id.shot_layout),
                                activity_journey_finish_map, findViewById(R.id.bottomLayout));
                        loadingDialog.dismiss();
                        detailReportDialog.disMissDialog();
                        Log.d("fskr23fsdfsdfaa", "--2   " + logTimeFormat.format(new Date(System.currentTimeMillis())));
                        PosterActivity.Companion.startPoster(RidingFinishActivity.this, true, bit);
                    }
                });
            }
        });
        detailReportDialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        activity_journey_finish_map.onPause();
    }

    /**
     * The map view stores its own state in the same bundle, which onCreate later passes back to
     * it.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        activity_journey_finish_map.onSaveInstanceState(outState);
    }

    @Override
    public void onLeftClick(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Destroys the map view, shuts down the replay pool and sets aMap to null; the UI-thread
     * callbacks above check isDestroyed before touching views or the map.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (activity_journey_finish_map != null) {
            activity_journey_finish_map.onDestroy();
            activity_journey_finish_map = null;
        }
        if (mThreadPool != null) {
            mThreadPool.shutdownNow();
            mThreadPool = null;
        }
        aMap = null;
    }

    /*保存View到图片*/
    private void createScreenShot(Bitmap bitmap) {
        //sd卡根目录
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        try {
            // The file goes in the external storage root with a timestamped name. If it cannot be
            // opened, the FileNotFoundException is printed and no toast appears; otherwise the
            // toast reflects the compress result.
            FileOutputStream fos = new FileOutputStream(Environment.getExternalStorageDirectory() + "/abaa_test_" + sdf.format(new Date()) + ".png");
            boolean b = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            try {
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            StringBuffer buffer = new StringBuffer();
            if (b) {
                buffer.append("截屏成功 ");
            } else {
                buffer.append("截屏失败 ");
            }
            ToastUtils.showLongToast(this, buffer.toString());

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前界面截图, 不包含状态栏
     */
    private Bitmap getShotWithoutBar() {
        // The decor view's drawing cache is cropped by the visible frame's top inset. For a 1080 x
        // 2340 display with a top inset of 72, the result is 1080 x 2268 starting at row 72. The
        // cache is destroyed once the bitmap has been created.
        View dView = getWindow().getDecorView();
        dView.buildDrawingCache();
        Rect rect = new Rect();
        // 获取windows中最顶层的view
        dView.getWindowVisibleDisplayFrame(rect);
        // 获取状态栏高度
        int statusBarHeights = rect.top;
        // 获取屏幕的高
        Display display = getWindowManager().getDefaultDisplay();
        Point outPoint = new Point();
        display.getSize(outPoint);

        // 获取屏幕宽和高
        int widths = outPoint.x;
        int heights = outPoint.y;

        dView.setDrawingCacheEnabled(true);
        Bitmap bmp = Bitmap.createBitmap(dView.getDrawingCache(), 0, statusBarHeights, widths,
                heights - statusBarHeights);

        EditText editText = new EditText(this);
        editText.setText("1");

        dView.destroyDrawingCache();
        return bmp;
    }

    /*通过标记获取单个行程参数*/
    private void getJourneyInfo() {
        // Loads one travel record using the params that getJourneyData filled, and shows its
        // figures from ridingEntity. Parse failures inside the try are only printed, leaving the
        // views as they were.
        getWithoutProgress("https://device.ride-service.example/wx/wx/user/travel/" + travelId, params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object successObject) {
                dismissLoadingDialog();
                LogUtil.e(TAG, "getJourneyInfo() Success result = " + result);
                JSONObject jsonObject = JSON.parseObject(result);
                String journeyInfo = jsonObject.getString("data");
                try {
                    if (TextUtils.isEmpty(journeyInfo)) return;
                    ridingEntity = JSON.parseObject(journeyInfo, RidingEntity.class);

                    // Durations between 0 and 0.1 are shown as 0.1, so a very short but non-zero
                    // ride does not read as 0.0.
                    if (ridingEntity.duration > 0 && ridingEntity.duration < 0.1) {
                        activity_journey_finish_duration.setText("0.1");
                    } else {
                        activity_journey_finish_duration.setText(String.format("%.1f", (double) ridingEntity.duration));
                    }
                    activity_journey_finish_mileage.setText(String.format("%.1f", ridingEntity.totalMileage));
                    if (ridingEntity.duration > 0) {
                        // Average speed is mileage divided by duration, for example 30.0 / 1.5
                        // gives 20; a duration of 0 or less shows 0 instead.
                        activity_journey_finish_average_speed.setText(String.format("%.0f", (ridingEntity.totalMileage / ridingEntity.duration)));
                    } else {
                        activity_journey_finish_average_speed.setText(String.format("%.0f", 0.0));
                    }

                    quick_speed_tv.setText(String.format("%.0f", 0.00));
                    quick_down_tv.setText(String.format("%.0f", 0.00));
                    quick_round_tv.setText(String.format("%.0f", 0.00));
                    activity_journey_finish_speedest.setText(String.format("%.0f", ridingEntity.topSpeed));
                    activity_journey_finish_time.setText(DateTimeUtils.formatDate(System.currentTimeMillis(), "MM/dd"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onServerError(String errorMessage, int errorCode) {
                LogUtil.e(TAG, "getJourneyData() Error result = " + errorMessage);
                parseResult(errorMessage);
                dismissLoadingDialog();

            }
        });
    }

    /**
     * Non-smart path: requests the points for travelId, shows the summary from infoEntity or asks
     * getJourneyInfo for it, then, on a new thread, groups the points by travel id in ascending id
     * order, drops out-of-China points and draws each group as one trip.
     */
    private void getJourneyData() {
        /*获取多个行程轨迹*/
        params.clear();
        params.put("travelIdArrString", travelId);
        if (!TextUtils.isEmpty(travelId)) {
            params.put("startTime", startTime);
            params.put("endTime", endTime);
        }
        Log.i(TAG, "getJourneyData");
        loadingDialog.show();
        getWithProgress("https://device.ride-service.example/wx/wx/user/travel/gps", params,
                new HttpCallbackListener() {
                    @Override
                    public void onRequestSuccess(String result, Object successObject) {
                        LogUtil.e(TAG, "getJourneyData() Success result = " + result);
                        dismissLoadingDialog();
                        String resultDetail = parseResult(result);
                        if (!TextUtils.isEmpty(resultDetail)) {
                            // An empty or missing array returns before anything is drawn; the
                            // loading dialog has already been dismissed above.
                            mTravelPathEntities = JSON.parseArray(resultDetail, MotorUpEntity.class);
                            if (mTravelPathEntities == null || mTravelPathEntities.size() == 0)
                                return;
                            if (infoEntity != null) {
                                setUpDayView();
                            } else {
                                getJourneyInfo();
                            }
                            clearTracksOnMap();
                            new Thread(() -> {
                                LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
                                for (int i = 0; i < mTravelPathEntities.size(); i++) {
                                    LatLng gd = new LatLng(mTravelPathEntities.get(i).getLat(), mTravelPathEntities.get(i).getLng());
                                    //海外数据去除
                                    if (Rectangle.IsInsideChina(gd)) {
                                        boundsBuilder.include(gd);
                                    }
                                }
                                // groupingBy gives no defined key order, so the ids are sorted and
                                // copied into a LinkedHashMap; ids 12, 7 and 9 become trips 0, 1
                                // and 2 in the order 7, 9, 12.
                                Map<Integer, List<MotorUpEntity>> map = mTravelPathEntities.stream().collect(Collectors.groupingBy(MotorUpEntity::getTravelId));
                                Map<Integer, List<MotorUpEntity>> sortedMap = new LinkedHashMap<>();
                                Object[] travelIds = map.keySet().toArray();
                                Arrays.sort(travelIds);
                                for (int i = 0; i < travelIds.length; i++) {
                                    sortedMap.put((Integer) travelIds[i], map.get(travelIds[i]));
                                }
                                //按照行程顺序显示
                                for (Map.Entry<Integer, List<MotorUpEntity>> entry : sortedMap.entrySet()) {
                                    List<MotorUpEntity> motorUpEntities = entry.getValue();
                                    // Out-of-China points are removed in place, and stepping i
                                    // back after each removal keeps the element that moves into
                                    // slot i from being skipped.
                                    for (int i = 0; i < motorUpEntities.size(); i++) {
                                        LatLng gd = new LatLng(motorUpEntities.get(i).getLat(), motorUpEntities.get(i).getLng());
                                        //海外数据去除
                                        if (!Rectangle.IsInsideChina(gd)) {
                                            motorUpEntities.remove(i);
                                            i--;
                                        }
                                    }
                                    pathList.add(motorUpEntities);
                                }
                                // Drawing and camera moves must run on the UI thread; the bounds
                                // were built from the in-China points gathered above.
                                runOnUiThread(() -> {
                                    if (isDestroyed()) return;
                                    for (int i = 0; i < pathList.size(); i++) {
                                        drawTrackOnMap(i);
                                    }
                                    addStartMarker();
                                    aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), DisplayUtils.getWidthPixels(RidingFinishActivity.this) - 80, DisplayUtils.getWidthPixels(RidingFinishActivity.this) - 80, 15));
                                });
                            }).start();
                        }
                    }

                    @Override
                    public void onServerError(String errorMessage, int errorCode) {
                        LogUtil.e(TAG, "getJourneyData() Error result = " + errorMessage);
                        parseResult(errorMessage);
                        dismissLoadingDialog();

                    }
                });
    }

    /**
     * Fills the summary from infoEntity, with the time range running from the first to the last
     * fetched point's timestamp. Duration is shown as it is stored, not divided by 3600, and 0.1
     * is the smallest non-zero value shown.
     */
    private void setUpDayView() {
        activity_journey_finish_time.setText(DateTimeUtils.formatDate(mTravelPathEntities.get(0).getTs(), "yyyy/MM/dd HH:mm") + "-" + DateTimeUtils.formatDate(mTravelPathEntities.get(mTravelPathEntities.size() - 1).getTs(), "yyyy/MM/dd HH:mm"));
        if (infoEntity.duration > 0 && infoEntity.duration < 0.1) {
            activity_journey_finish_duration.setText("0.1");
        } else {
            activity_journey_finish_duration.setText(String.format("%.1f", infoEntity.duration));
        }
        activity_journey_finish_mileage.setText(String.format("%.1f", infoEntity.totalMileage));
        if (infoEntity.duration > 0) {
            activity_journey_finish_average_speed.setText(String.format("%.0f", (infoEntity.totalMileage / infoEntity.duration)));
        } else {
            activity_journey_finish_average_speed.setText(String.format("%.0f", 0.0));
        }

        quick_speed_tv.setText(String.format("%.0f", infoEntity.quick_speed));
        quick_down_tv.setText(String.format("%.0f", infoEntity.quick_down));
        quick_round_tv.setText(String.format("%.0f", infoEntity.quick_round));
        activity_journey_finish_speedest.setText(String.format("%.0f", infoEntity.topSpeed));
    }

    /*显示出点和终点*/
    private void drawTrackOnMap(int i) {
        Log.i(TAG, "drawTrackOnMap: " + i + "  size" + (pathList.size() - 1));
        List<Marker> mapMarkers = new ArrayList<>();
        List<LatLng> latLngs = new ArrayList<>();
        // This local list shadows the field of the same name; within this method it holds only
        // trip i's points.
        List<MotorUpEntity> mTravelPathEntities = pathList.get(i);
        if (aMap == null) {
            return;
        }
        if (mTravelPathEntities.size() > 0) {
            LatLng latLng;
            MarkerOptions markerOptions;
            MotorUpEntity startPoint = mTravelPathEntities.get(0);
            latLng = new LatLng(startPoint.getLat(), startPoint.getLng());
            if (i == 0) {
                markerOptions = new MarkerOptions().anchor(0.5f, 0.5f).position(latLng)
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_start_travel));
                Marker startMarker = aMap.addMarker(markerOptions);
                mapMarkers.add(startMarker);
            } else {
                markerOptions = new MarkerOptions().position(latLng).anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_center_point));
                Marker startMarker = aMap.addMarker(markerOptions);
                mapMarkers.add(startMarker);
            }
            startPoint = mTravelPathEntities.get(mTravelPathEntities.size() - 1);
            latLng = new LatLng(startPoint.getLat(), startPoint.getLng());
            if (i == pathList.size() - 1) {
                markerOptions = new MarkerOptions().position(latLng).anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_end_point));
                Marker endMarker = aMap.addMarker(markerOptions);
                mapMarkers.add(endMarker);
            } else {
                markerOptions = new MarkerOptions().position(latLng).anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_center_point));
                Marker startMarker = aMap.addMarker(markerOptions);
                mapMarkers.add(startMarker);
            }
        }
        ArgbEvaluator evaluator = new ArgbEvaluator();
        int colorStart = Color.parseColor("#2BB0F6");
        int colorEnd = Color.parseColor("#8E2DF6");
        List<Integer> colorValues = new ArrayList<>();
        int colorCount = pathList.get(i).size();
        for (int j = 0; j < colorCount; j++) {
            // Each point's colour is its speed divided by infoEntity.topSpeed, or by 280 when no
            // positive top speed is known, and that fraction picks a colour between the two ends.
            // With top speed 80, a point at 40 gets the halfway colour; with the 280 divisor, a
            // point at 140 does.
            if (infoEntity != null && infoEntity.topSpeed > 0) {
                //渐变颜色
                colorValues.add((int) evaluator.evaluate((float) pathList.get(i).get(j).getSpeed() / (float) infoEntity.topSpeed, colorStart, colorEnd));
            } else {
                colorValues.add((int) evaluator.evaluate((float) pathList.get(i).get(j).getSpeed() / 280f, colorStart, colorEnd));
            }
        }
        // One colour per vertex, so the gradient lines up point for point with the coordinates
        // added below.
        polylineOptions = new PolylineOptions();
        polylineOptions.colorValues(colorValues).useGradient(true).width(15);
        for (int length = 0; length < mTravelPathEntities.size(); length++) {
            MotorUpEntity point = mTravelPathEntities.get(length);
            LatLng latLng = new LatLng(point.getLat(), point.getLng());
            polylineOptions.add(latLng);
            latLngs.add(latLng);
        }
        polyline = aMap.addPolyline(polylineOptions);
        polylines.add(polyline);
        pointsList.add(latLngs);
    }

    /**
     * Called when a trip's replay finishes, or from startMove when a trip has no points. On the
     * last trip it stops, marks the final point with the end icon and fits the camera to the whole
     * track; otherwise it advances currentIndex and replays the next trip. With three trips the
     * indexes go 0, 1, 2, then stop.
     */
    private void toNext() {
        if (currentIndex == pathList.size() - 1) {
            stopMove();
            List<MotorUpEntity> points = pathList.get(currentIndex);
            final MarkerOptions endOptions = new MarkerOptions()
                    .position(new LatLng(points.get(points.size() - 1).getLat(), points.get(points.size() - 1).getLng()))
                    .anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_end_point));
            mapMarkers.add(aMap.addMarker(endOptions));
            changeCameraWholeTrack();
        } else if (currentIndex < pathList.size() - 1) {
            currentIndex++;
            calculateTime();
            startMove(currentIndex);
        }
    }

    /**
     * Smart motor: distance sums mileage over every row that matches a trip, maxSpeed rises to the
     * largest row maximum, and time sums riding time of trips before currentIndex. At index 2 with
     * earlier trips of 600 and 900, totalTime is 1500. Otherwise dayInfoList gives time before
     * currentIndex and distance up to and including it, or leaves both at 0 when it is null.
     */
    private void calculateTime() {
        totalDistance = 0;
        totalTime = 0;
        //计算总时间
        if (isBrain && !TextUtils.isEmpty(currentMotor.imei)) {
            for (int i = 0; i < pathList.size(); i++) {
                totalDistance += motorDayInfo.getData().getRows().get(i).getRidingMileage();
                int speed = (int) motorDayInfo.getData().getRows().get(i).getMaxSpeed();
                if (maxSpeed < speed) {
                    maxSpeed = speed;
                }
            }
            for (int i = 0; i < currentIndex; i++) {
                totalTime += motorDayInfo.getData().getRows().get(i).getRidingTime();
            }
        } else {
            if (dayInfoList != null) {
                for (int i = 0; i < currentIndex; i++) {
                    totalTime += dayInfoList.get(i).duration;
                }
                for (int i = 0; i < currentIndex + 1; i++) {
                    totalDistance += dayInfoList.get(i).totalMileage;
                }
            }
        }
    }

    /**
     * Builds a TraceRePlay over the trip's points, passing 25 as its second argument, and runs it
     * on the pool unless the activity is destroyed. For each reported point the listener centres
     * the camera, moves the marker, extends the current polyline and updates the panel; finishing
     * hands control to toNext.
     */
    private TraceRePlay rePlayTrace(List<LatLng> list, Marker updateMarker) {
        mpathSmoothTool = new PathSmoothTool();
        mpathSmoothTool.setIntensity(4);
        List<LatLng> pointList = new ArrayList<LatLng>();
        TraceRePlay rePlay = new TraceRePlay(list, 25, new TraceRePlay.TraceRePlayListener() {

            @Override
            public void onTraceUpdating(LatLng poi, int index) {
                if (isDestroyed()) return;
                // 中心点
                aMap.moveCamera(CameraUpdateFactory.newLatLng(poi));
                if (updateMarker != null) {
                    updateMarker.setPosition(poi);
                }
                // pointList belongs to this replay only, so the polyline shows just the part of
                // the current trip replayed so far.
                pointList.add(poi);
                polyline.setPoints(pointList);
                // 累加已走过的距离
                if (index > 0) {
                    float angle = MotorAMapUtils.calculateMileage(list.get(index - 1), poi);
                    hasRunDistance = hasRunDistance + angle;
                }
                setSpeedShow(hasRunDistance, pathList.get(currentIndex), index);
                // Trips after the first get a centre-point marker where they begin, and every trip
                // gets one at its final point; toNext later adds the end icon over the last one.
                if (index == 0 && currentIndex != 0) {
                    MarkerOptions endOptions = new MarkerOptions()
                            .position(poi)
                            .anchor(0.5f, 0.5f)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_center_point));
                    mapMarkers.add(aMap.addMarker(endOptions));
                }
                if (index == list.size() - 1) {
                    MarkerOptions endOptions = new MarkerOptions()
                            .position(poi)
                            .anchor(0.5f, 0.5f)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_center_point));
                    mapMarkers.add(aMap.addMarker(endOptions));
                }

                if (isCarFirstMove) {
                    isCarFirstMove = false;
                }
            }

            @Override
            public void onTraceUpdateFinish() {
                toNext();
            }
        });
        if (!isDestroyed())
            mThreadPool.execute(rePlay);
        return rePlay;
    }

    /**
     * Starts replaying trip index: it records the index, skips empty trips through toNext, creates
     * the motor marker at the first point if none exists, and adds an empty gradient polyline that
     * the replay fills one point at a time.
     */
    public void startMove(int index) {
        if (isDestroyed()) return;
        currentIndex = index;
        Log.i(TAG, "startMove: " + currentIndex);
        List<MotorUpEntity> tracePoints = pathList.get(index);
        if (tracePoints.size() == 0) {
            toNext();
            return;
        }
        int pointCount = tracePoints.size();
        List<LatLng> list = new ArrayList<LatLng>();
        for (int i = 0; i < tracePoints.size(); i++) {
            MotorUpEntity entity = tracePoints.get(i);
            list.add(new LatLng(entity.getLat(), entity.getLng()));
        }
        if (mOriginRoleMarker == null) {
            MotorUpEntity entity = tracePoints.get(0);
            LatLng startPoint = new LatLng(entity.getLat(), entity.getLng());
            mOriginRoleMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(startPoint)
                    .icon(BitmapDescriptorFactory
                            .fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_motor))));
            mOriginRoleMarker.setPosition(startPoint);
        }
        polylineOptions = new PolylineOptions();
        ArgbEvaluator evaluator = new ArgbEvaluator();
        int colorStart = Color.parseColor("#2BB0F6");
        int colorEnd = Color.parseColor("#8E2DF6");
        List<Integer> colorValues = new ArrayList<>();
        // Colours scale by maxSpeed, so with maxSpeed 160 a point at 80 gets the halfway colour;
        // calculateTime may have raised maxSpeed before this runs.
        for (int j = 0; j < tracePoints.size(); j++) {
            colorValues.add((int) evaluator.evaluate((float) tracePoints.get(j).getSpeed() / (float) maxSpeed, colorStart, colorEnd));
        }
        polylineOptions.useGradient(true).width(15);
        polylineOptions.colorValues(colorValues);
        polyline = aMap.addPolyline(polylineOptions);
        polylines.add(polyline);
        mRePlay = rePlayTrace(list, mOriginRoleMarker);
    }

    /**
     * Updates the replay panel for point index of the current trip. Any exception, such as a
     * missing infoEntity, is printed, and any view not yet set keeps its old text.
     */
    private void setSpeedShow(double currentDistance, List<MotorUpEntity> points, int index) {
        try {
            // The accumulated distance is divided by 1000 and negatives are clamped to 0, so 2340
            // shows as 2.3.
            double currentMileage = currentDistance / 1000;
            if (currentMileage < 0.0) {
                currentMileage = 0;
            }
            if (current_mileage_tv == null) return;
            current_mileage_tv.setText(String.format("%.1f", currentMileage));
            total_mileage_tv.setText(String.format("%.1f", infoEntity.totalMileage));
            date_tv.setText(currentDay);
            // Elapsed time is the point's timestamp minus the trip's first, divided by 1000 and
            // added to the earlier trips' total: with totalTime 1500 and a difference of 90000,
            // the clock shows 1590, which is 00:26:30.
            long currentTime = points.get(index).getTs();
            long startTime = points.get(0).getTs();
            long hasTime = (currentTime - startTime) / 1000;
            setTimePerSecond(totalTime + hasTime);
            current_speed_tv.setText(String.format("%.0f", points.get(index).getSpeed()));
        } catch (Exception pe) {
            pe.printStackTrace();
        }
    }

    /**
     * Formats seconds as zero-padded hours, minutes and seconds; 3725 gives 01:02:05. Hours do not
     * wrap at 24, so 90061 gives 25:01:01, and 0 or less shows 00:00:00.
     */
    private void setTimePerSecond(long ts) {
        String text = "00:00:00";
        if (ts > 0) {
            long second = ts % 60;
            long hour = ts / 3600;
            long minute = (ts - (hour * 3600)) / 60;
            text = (hour < 10 ? "0" + hour : hour) + ":" + (minute < 10 ? "0" + minute : minute) + ":" + (second < 10 ? "0" + second : second);
        }
        time_tv.setText(text);
    }

    /**
     * Ends the replay: it slides the panels back, clears isMove so play works again, and destroys
     * the motor marker so the next startMove creates a fresh one at its trip's first point.
     */
    public void stopMove() {
        playStop();
        isMove = false;
        play_layout.setVisibility(View.VISIBLE);
        if (mOriginRoleMarker != null) {
            mOriginRoleMarker.destroy();
            mOriginRoleMarker = null;
        }
    }
}
