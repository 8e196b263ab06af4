/*
 * Drives the home page for the user's selected motorbike. It loads the user's bikes and picks the
 * one flagged for riding, then shows this month's ride totals: ordinary bikes use the server's
 * ride list, and smart bikes add up device trips over their VIP periods one request at a time. A
 * static map frames the phone and the bike, weather and nearby teams fill the rest, and the team
 * rows can join or leave a team in place. Rides are started, resumed and ended through
 * RidingService together with locally stored points, and in-app navigation forwards turn guidance
 * to a connected BLE device. The lifecycle order matters: onActivityCreated builds the map, timer
 * and BLE link, and each onResume reloads the data through getAllData.
 */
package com.veltato.motor.controller.fragment;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CustomMapStyleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.NaviSetting;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.weather.LocalWeatherForecastResult;
import com.amap.api.services.weather.LocalWeatherLiveResult;
import com.amap.api.services.weather.WeatherSearch;
import com.amap.locationservice.LocationService;
import com.amap.locationservice.LocationStatusManager;
import com.amap.locationservice.NotiService;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;
import com.google.android.material.appbar.AppBarLayout;
import com.hyphenate.easeui.model.MessageEvent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.controller.DeviceExaminationActivity;
import com.veltato.motor.controller.TboxIntroductionActivity;
import com.veltato.motor.controller.WebActivity;
import com.veltato.motor.controller.ble.BleDealer;
import com.veltato.motor.controller.ble.comm.HexUtil;
import com.veltato.motor.controller.friend.ChatGroupSettingActivity;
import com.veltato.motor.controller.mine.GarageActivity;
import com.veltato.motor.controller.ride.FindMotorActivity;
import com.veltato.motor.controller.ride.RidingActivity;
import com.veltato.motor.controller.ride.RidingMapModeActivity;
import com.veltato.motor.controller.ride.SelectBrandActivity;
import com.veltato.motor.controller.ride.TotalJourneyActivity;
import com.veltato.motor.database.greenDao.util.MotorRidingUtil;
import com.veltato.motor.im.db.MotorDBManager;
import com.veltato.motor.model.MotorInfoModel;
import com.veltato.motor.model.entity.AllMotor;
import com.veltato.motor.model.entity.ErrorEntity;
import com.veltato.motor.model.entity.MonthDayInfo;
import com.veltato.motor.model.entity.MotorAMapEntity;
import com.veltato.motor.model.entity.MotorBrandModel;
import com.veltato.motor.model.entity.MotorCurrentPosition;
import com.veltato.motor.model.entity.MotorEntity;
import com.veltato.motor.model.entity.MotorExam;
import com.veltato.motor.model.entity.MotorLatLng;
import com.veltato.motor.model.entity.MotorRidingInfoEntity;
import com.veltato.motor.model.entity.MotorVipEntity;
import com.veltato.motor.model.entity.RidingEntity;
import com.veltato.motor.model.entity.TeamEntity;
import com.veltato.motor.model.entity.UserEntity;
import com.veltato.motor.model.entity.VipInfoEntity;
import com.veltato.motor.model.entity.WebEntity;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.service.RidingService;
import com.veltato.motor.utils.AMapTraceCorrectUtils;
import com.veltato.motor.utils.DateTimeUtils;
import com.veltato.motor.utils.DisplayUtils;
import com.veltato.motor.utils.GlobalConstants;
import com.veltato.motor.utils.HandlerUtils;
import com.veltato.motor.utils.LocationUtils;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.utils.MotorUpEntity;
import com.veltato.motor.utils.NaviUtil;
import com.veltato.motor.utils.SharedPrefsUtil;
import com.veltato.motor.utils.ToastUtils;
import com.veltato.motor.utils.UIUtils;
import com.veltato.motor.utils.WeatherUtils;
import com.veltato.motor.widget.dialog.ListDialog;
import com.veltato.motor.widget.dialog.WarningDialog;
import com.veltato.motor.widget.image.CircleImageView;
import com.veltato.motor.widget.listener.AppBarStateChangeListener;
import com.veltato.motor.widget.recyclerview.RefreshLayout;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Registers itself as the listener for phone location fixes, reverse geocoding, the AMap
 * navigation engine and the navigation page, so all of those callbacks arrive in this one instance
 * and share its fields. Most of the navigation callbacks further down have empty bodies.
 */
public class NormalMotorFragment extends BaseFragment implements AMapNaviListener, INaviInfoCallback, AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener {

    @BindView(R.id.map_container)
    RelativeLayout map_container;
    @BindView(R.id.map_view)
    MapView map_view;
    @BindView(R.id.motor_location_layout)
    FrameLayout motor_location_layout;
    @BindView(R.id.city_date_tv)
    TextView city_date_tv;
    @BindView(R.id.fragment_riding_my_motor_temperature)
    TextView fragment_riding_my_motor_temperature;
    /**
     * The arrow animation behind the riding switch. switchRidingPage starts and stops it together
     * with the per-second timer.
     */
    private AnimationDrawable animationDrawable;
    @BindView(R.id.fragment_riding_container)
    LinearLayout fragment_riding_container;//骑行容器
    @BindView(R.id.fragment_riding_switch)
    ImageView fragment_riding_switch;
    @BindView(R.id.fragment_riding_time)
    TextView fragment_riding_time;//骑行时间
    @BindView(R.id.fragment_riding_des)
    TextView fragment_riding_des;//骑行描述
    @BindView(R.id.fragment_riding_my_motor_select)
    LinearLayout fragment_riding_my_motor_select;
    @BindView(R.id.fragment_riding_my_motor_device_duration)
    TextView fragment_riding_my_motor_device_duration;
    @BindView(R.id.fragment_riding_my_motor_device_mileage)
    TextView fragment_riding_my_motor_device_mileage;
    @BindView(R.id.fragment_riding_my_motor_average_speed)
    TextView fragment_riding_my_motor_average_speed;
    @BindView(R.id.fragment_recommend_hot_teams)
    LinearLayout fragment_recommend_hot_teams;//推荐车队
    @BindView(R.id.fragment_recommend_team)
    LinearLayout fragment_recommend_team;//推荐车队
    @BindView(R.id.motor_name_brand_tv)
    TextView motor_name_brand_tv;//车品牌
    @BindView(R.id.type_tv)
    TextView type_tv;
    @BindView(R.id.nameTv)
    TextView nameTv;
    @BindView(R.id.motor_name_tv)
    TextView motor_name_tv;//车名称
    @BindView(R.id.motor_image)
    ImageView motor_image;//车照片
    @BindView(R.id.fragment_riding_my_motor_start)
    TextView fragment_riding_my_motor_start;//开始行驶
    @BindView(R.id.select_iv)
    ImageView select_iv;
    /**
     * Loaded from the DINEngAlt.ttf asset both in onActivityCreated and in initRide, and applied
     * to the numeric text views.
     */
    Typeface fontFace;
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    @BindView(R.id.appBarLayout)
    AppBarLayout appBarLayout;
    @BindView(R.id.fragment_motor_choose)
    LinearLayout fragment_motor_choose;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.dis_tv)
    TextView dis_tv;
    @BindView(R.id.location_tv)
    TextView location_tv;
    @BindView(R.id.find_motor_tv)
    TextView find_motor_tv;
    @BindView(R.id.state_tv)
    TextView state_tv;
    @BindView(R.id.exam_time_tv)
    TextView exam_time_tv;
    @BindView(R.id.start_exam_tv)
    TextView start_exam_tv;
    @BindView(R.id.go_layout)
    RelativeLayout go_layout;
    @BindView(R.id.brain_motor_exam_layout)
    LinearLayout brain_motor_exam_layout;
    @BindView(R.id.top_select_layout)
    RelativeLayout top_select_layout;
    @BindView(R.id.fragment_riding_my_motor_mileage_container)
    LinearLayout fragment_riding_my_motor_mileage_container;
    @BindView(R.id.coordinator_layout)
    CoordinatorLayout coordinator_layout;
    @BindView(R.id.rl_vip_layout)
    RelativeLayout rl_vip_layout;
    @BindView(R.id.tv_tbox_status)
    TextView tv_tbox_status;
    @BindView(R.id.tv_renew)
    TextView tv_renew;
    @BindView(R.id.tv_expired_date)
    TextView tv_expired_date;
    @BindView(R.id.gps_iv)
    ImageView gps_iv;
    @BindView(R.id.gps_type)
    TextView gps_type;
    @BindView(R.id.lte_iv)
    ImageView lte_iv;
    /**
     * Image loader options for the bike cover picture, built in onActivityCreated. setMotorInfo
     * passes them to the loader, so they must exist before the first bike is shown.
     */
    DisplayImageOptions options;
    /**
     * The bike shown on the page. getMyMotors resets it to null and then takes the first entry
     * with isCycling 1. onActivityResult can replace it with the bike picked in the garage. Most
     * actions check it for null before using it.
     */
    MotorEntity currentMotor;
    /**
     * All of the user's bikes from the last load. When it is empty, the top selector opens brand
     * selection instead of the garage.
     */
    List<MotorEntity> mMotors = new ArrayList<>();
    /**
     * Created in initRide and drives the once-a-second ride clock. startRidingService, startTimer
     * and switchRidingPage start it; it is cancelled when the page is hidden, when the banner
     * closes and in onDestroy.
     */
    private CountDownTimer countDownTimer;
    List<TeamEntity> teams = new ArrayList<>();
    /**
     * The last device position reply. The find_motor_tv navigation needs it to hold data with a
     * non-null address.
     */
    MotorCurrentPosition currentPosition;
    AMap aMap;
    ListDialog listDialog;
    /**
     * The bike's coordinates from the last position reply. They place the marker, feed the
     * distance label and serve as the navigation target.
     */
    LatLng motorlatLng;
    /**
     * The first day of this month and of the next, as produced by DateTimeUtils. They bound both
     * monthly ride queries and are later parsed with the pattern yyyy-MM-dd HH:mm:ss. They stay
     * null if computing them throws.
     */
    String startTime;
    String endTime;
    Marker motorMarker;
    @BindString(R.string.str_exit_team)
    String exitTeam;
    LocalWeatherLiveResult mLocalWeatherLiveResult;
    /**
     * The latest usable phone fix, written by showLocation and by the ride-start callbacks; it is
     * null until the first fix. Weather, distance, ride origin and navigation all read it.
     */
    AMapLocation mAMapLocation;
    /**
     * Obtained in naviMap, so it is non-null only after in-app navigation was opened. onDestroy
     * checks it before tearing the engine down.
     */
    protected AMapNavi mAMapNavi;
    /**
     * Values of TeamEntity.hasJoin that setJoinButton switches on. TEAM_STATE_OWNER has no case
     * there.
     */
    private final int TEAM_STATE_UNJOIN = 1;//还没有加入此队伍
    private final int TEAM_STATE_JOIN = 2;//已经加入此队伍
    private final int TEAM_STATE_AUDIT = 3;//审核中
    private final int TEAM_STATE_OWNER = 4;//我是队长
    /**
     * Set by exitTeamDialog right before exitTeam can run. It decides whether the request leaves
     * the team or dismisses it.
     */
    boolean isOwner;//当前用户是否时此车队的所有者
    /**
     * The ride in progress. startTravel creates it, and getEntity restores it lazily from the
     * ridinginfo preference. endJourney and endTrip read its userMotorbikeId, so they need it to
     * be set.
     */
    private RidingEntity mRidingEntity;
    /**
     * The camera zoom used when the map falls back to the phone position.
     */
    float zoom = 17;
    /**
     * VIP records still waiting to be queried for the smart bike's month. getVipInfo fills it, and
     * each travel-list reply polls the next record.
     */
    Queue<VipInfoEntity> queue = new LinkedList<>();
    /**
     * Trips collected across all VIP periods, kept unique by travel code so that overlapping
     * periods do not count a trip twice.
     */
    List<MonthDayInfo.DataBean.RowsBean> traveList = new ArrayList<>();
    boolean isBrain = false;//支持特约点检
    public NotificationManager notificationManager = null;
    /**
     * Guards buildNotification so that the notification channel is created at most once per
     * fragment instance.
     */
    public boolean isCreateChannel = false;
    public static final String NOTIFICATION_CHANNEL_NAME = "BackgroundLocation";
    private BleDealer mBleController;
    /**
     * True when no unfinished ride is stored locally; getNotEndTravel sets it. When it is false,
     * starting a ride first asks whether to end the stored ride or continue it.
     */
    boolean isEndJounery = true;
    /**
     * Accumulators for the smart bike's month. getVipInfo resets them, and getBrainTravelData adds
     * to them once the queue is empty.
     */
    long totalTime = 0L;
    double totalMileage = 0.0;
    /**
     * How far the app bar is collapsed, from 0 when fully expanded up to 1 when fully collapsed.
     */
    private float percentage;

    @Override
    protected int pushLayoutId() {
        return R.layout.fragment_normal;
    }

    /**
     * Called as the tab becomes visible or hidden. When shown, it refreshes the VIP-based totals
     * for a smart bike and restarts the clock. When hidden, it cancels the clock so that no ticks
     * run for a page nobody sees.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            if (currentMotor != null && currentMotor.isSmart) {
                getVipInfo(true);
            }
            startTimer();
        } else {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        }
    }


    /**
     * The setup order matters. The navigation privacy flags are set before any navigation use,
     * map_view.onCreate runs before getMap, and the location style needs aMap. initRide must
     * create the timer before getNotEndTravel can start it through startRidingService.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        NaviSetting.updatePrivacyShow(getContext(), true, true);
        NaviSetting.updatePrivacyAgree(getContext(), true);
        // Weather already cached on the application is shown at once. Otherwise a request can only
        // be made once a phone fix exists.
        mLocalWeatherLiveResult = MotorApplication.getInstance().getCurrentWeatherLive();
        map_view.onCreate(savedInstanceState);
        aMap = map_view.getMap();
        options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .considerExifParams(true)
                .cacheInMemory(true).build();
        if (mLocalWeatherLiveResult != null) {
            setWeatherData(mLocalWeatherLiveResult);
        } else {
            if (mAMapLocation != null) {
                getWeather();
            }
        }
        fontFace = Typeface.createFromAsset(activity.getAssets(), "DINEngAlt.ttf");
        fragment_riding_my_motor_device_duration.setTypeface(fontFace);
        fragment_riding_my_motor_device_mileage.setTypeface(fontFace);
        fragment_riding_my_motor_average_speed.setTypeface(fontFace);
        dis_tv.setTypeface(fontFace);
        // Builds the month range for the ride statistics. Calendar months count from zero, hence
        // the +1: in the third calendar month, month is 3 and endTime is built for month 4.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        try {
            startTime = DateTimeUtils.getFirstDayOfMonth(year, month);
            endTime = DateTimeUtils.getFirstDayOfMonth(year, month + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setupLocationStyle();
        // Fixes arrive in onLocationChanged, which stores the successful ones through
        // showLocation.
        LocationUtils.getInstance().startLocation(mContext, this::onLocationChanged);
        // Pull-to-refresh is enabled only while the app bar is fully expanded, so the pull gesture
        // does not compete with collapsing. The toolbar appears when the bar is fully collapsed
        // and hides when it is fully expanded; offsets in between leave it as it was. Example: a
        // range of 300 and an offset of -150 give percentage 0.5, so refresh is disabled and the
        // state is IDLE.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int totalScrollRange = appBarLayout.getTotalScrollRange();
                //得到offset的百分比
                percentage = (float) Math.abs(verticalOffset) / totalScrollRange;
                //只有完全展开时才允许下拉刷新
                if (percentage == 0) {
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);
                }
                AppBarStateChangeListener.State state = AppBarStateChangeListener.State.IDLE;
                if (verticalOffset == 0) {
                    state = AppBarStateChangeListener.State.EXPANDED;
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    state = AppBarStateChangeListener.State.COLLAPSED;
                } else {
                    state = AppBarStateChangeListener.State.IDLE;
                }
                if (state == AppBarStateChangeListener.State.EXPANDED) {
                    //展开状态
                    toolbar.setVisibility(View.GONE);
                } else if (state == AppBarStateChangeListener.State.COLLAPSED) {
                    //折叠状态
                    toolbar.setVisibility(View.VISIBLE);
                }
            }
        });
        refreshLayout.setRefreshHeader(LayoutInflater.from(activity).inflate(R.layout.riding_refresh_head, null));
        if (refreshLayout != null) {
            // A pull reloads the bikes, weather and teams. getTeam's success and
            // connection-failure callbacks end the refresh indicator.
            refreshLayout.setRefreshListener(() -> {
                loadingDialog.show();
                getAllData();
            });
        }
        // BLE comes first, then the ride timer, then the check for an unfinished ride, because
        // resuming a ride starts countDownTimer.
        initBleController();
        initRide();
        getNotEndTravel(true);//是否有未结束的行程
    }

    /**
     * Prepares the riding banner: the arrow animation, the fonts and a timer that ticks every
     * second for Integer.MAX_VALUE milliseconds (about 24.8 days), so in practice it runs until
     * cancelled. Each tick is posted through HandlerUtils and skipped once the activity is
     * destroyed.
     */
    private void initRide() {
        animationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.bg_riding_arrow_switch);
        fragment_riding_switch.setBackground(animationDrawable);
        fontFace = Typeface.createFromAsset(activity.getAssets(), "DINEngAlt.ttf");
        fragment_riding_time.setTypeface(fontFace);
        fragment_riding_my_motor_start.setTypeface(fontFace);
        countDownTimer = new CountDownTimer(Integer.MAX_VALUE, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                HandlerUtils.getInstance().post(() -> {
                    if (!activity.isDestroyed()) {
                        setTimePerSecond();
                        if (fragment_riding_des != null) {
                            fragment_riding_des.setText(R.string.str_riding_des);
                        }
                    }
                });
            }

            @Override
            public void onFinish() {
            }
        };
    }

    /**
     * Formats MotorApplication.ridingTime, in seconds, as HH:MM:SS with two-digit padding.
     * Example: 3725 gives hour 1, minute (3725 - 3600) / 60 = 2 and seconds 5, shown as 01:02:05.
     * Zero or a negative value shows 00:00:00, and more than 99 hours simply gets more digits.
     */
    private void setTimePerSecond() {
        long time = MotorApplication.getInstance().ridingTime;
        String resultTime = "00:00:00";
        if (time > 0) {
            long seconds = time % 60;//秒
            long hour = time / 3600;
            long minute = (time - hour * 3600) / 60;
            resultTime = (hour < 10 ? 0 + "" + hour : hour + "") + ":" + (minute < 10 ? 0 + "" + minute : minute + "") + ":" + (seconds < 10 ? 0 + "" + seconds : seconds + "");
        }
        if (fragment_riding_time != null) {
            fragment_riding_time.setText(resultTime);
        }
    }

    /**
     * Makes the map a static preview: gestures and built-in controls are off, and taps reach
     * map_container's click handler. The location dot uses a custom icon and rotates with the
     * device without recentring the camera. It has no accuracy circle outline or fill.
     */
    private void setupLocationStyle() {
        // 自定义系统定位蓝点
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.getUiSettings().setAllGesturesEnabled(false);
        aMap.getUiSettings().setScrollGesturesEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        aMap.setMyLocationEnabled(true);
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromBitmap(
                BitmapFactory.decodeResource(getResources(), R.drawable.icon_current_location))); // 设置小蓝点的图标
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);
        myLocationStyle.strokeWidth(0);
        myLocationStyle.interval(0);// 定位请求的时间间隔
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);// 设置定位蓝点精度圆圈的填充色
        aMap.setMyLocationStyle(myLocationStyle);
        loadSelfStyle(aMap);
    }


    /**
     * Reads both custom style assets whole, sizing each buffer with available(), and applies them
     * to the given map. If opening or reading throws, any buffer not yet allocated stays null and
     * is still passed on. Both streams are closed in finally.
     */
    public void loadSelfStyle(AMap map) {
        InputStream inputStream = null;
        InputStream inputStreamExtra = null;
        byte[] buffer = null;
        byte[] bufferExtra = null;
        try {
            inputStream = activity.getAssets().open("style.data");
            int lenght = inputStream.available();
            buffer = new byte[lenght];
            inputStream.read(buffer);

            inputStreamExtra = activity.getAssets().open("style_extra.data");
            int lenghtExtra = inputStreamExtra.available();
            bufferExtra = new byte[lenghtExtra];
            inputStreamExtra.read(bufferExtra);

        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (inputStreamExtra != null) {
                    inputStreamExtra.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        CustomMapStyleOptions customMapStyleOptions = new CustomMapStyleOptions();
        customMapStyleOptions.setStyleData(buffer);
        customMapStyleOptions.setStyleExtraData(bufferExtra);
        map.setCustomMapStyle(customMapStyleOptions);
    }

    /**
     * Used when the device position is missing or its request fails. It sets the distance to 0,
     * shows the no-GPS label, hides the satellite icon, resets the cellular icon and centres the
     * camera on the phone when a fix exists.
     */
    private void showErrorInfo() {
        dis_tv.setText("0");
        gps_type.setText("GPS无信号");
        gps_iv.setVisibility(View.GONE);
        lte_iv.setImageResource(R.drawable.g4_0);
        if (mAMapLocation != null) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mAMapLocation.getLatitude(), mAMapLocation.getLongitude()), zoom));
        }
        location_tv.setText("车辆位置：暂无");
    }

    /**
     * Fetches the bike's current position by IMEI. It updates the GPS and cellular icons, places
     * the bike marker and frames phone and bike together through setMapInfo. A reply that parses
     * to null is ignored, and a reply without data falls back to showErrorInfo.
     */
    private void getMotorInfo() {
        getWithoutProgress("https://device.ride-service.example/wx/wx/user/current/gps/" + currentMotor.imei, null, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object mt) {
                Log.i(TAG, "onRequestSuccess: " + result);
                if (activity.isDestroyed()) return;
                currentPosition = JSONObject.parseObject(result, MotorCurrentPosition.class);
                if (currentPosition == null) {
                    return;
                }
                if (currentPosition.getData() == null) {
                    showErrorInfo();
                    return;
                }
                gps_type.setText(currentPosition.getData().desc);
                // Satellite bars apply only when getFixType() is 1; any other fix type clears the
                // icon. Counts map as follows: under 4 shows no signal and hides the icon, 4 to 5
                // shows one bar, 6 to 7 two, 8 to 9 three, and 10 or more four. Example: 7
                // satellites selects ic_signal_two.
                if (currentPosition.getData().getFixType() == 1) {
                    gps_iv.setVisibility(View.VISIBLE);
                    if (currentPosition.getData().getSatellite() < 4) {
                        gps_type.setText(currentPosition.getData().desc + "无信号");
                        gps_iv.setVisibility(View.GONE);
                    } else if (currentPosition.getData().getSatellite() >= 4 && currentPosition.getData().getSatellite() < 6) {
                        gps_iv.setImageResource(R.drawable.ic_signal_one);
                    } else if (currentPosition.getData().getSatellite() >= 6 && currentPosition.getData().getSatellite() < 8) {
                        gps_iv.setImageResource(R.drawable.ic_signal_two);
                    } else if (currentPosition.getData().getSatellite() >= 8 && currentPosition.getData().getSatellite() < 10) {
                        gps_iv.setImageResource(R.drawable.ic_signal_three);
                    } else {
                        gps_iv.setImageResource(R.drawable.ic_signal_four);
                    }
                } else {
                    gps_iv.setImageDrawable(null);
                }

                motorlatLng = new LatLng(currentPosition.getData().getLat(), currentPosition.getData().getLng());
                addMotorMarker();
                // getMcc() picks the cellular image by range: at most -113, exactly -111, -109
                // through -53, 1 through 51, and exactly 99. Any value outside these, such as
                // -112, -110, 0 or 60, keeps the image already shown.
                if (currentPosition.getData().getMcc() <= -113) {
                    lte_iv.setImageResource(R.drawable.g4_1);
                } else if (currentPosition.getData().getMcc() == -111) {
                    lte_iv.setImageResource(R.drawable.g4_2);
                } else if (currentPosition.getData().getMcc() >= -109 && currentPosition.getData().getMcc() <= -53) {
                    lte_iv.setImageResource(R.drawable.g4_3);
                } else if (currentPosition.getData().getMcc() >= 1 && currentPosition.getData().getMcc() <= 51) {
                    lte_iv.setImageResource(R.drawable.g4_4);
                } else if (currentPosition.getData().getMcc() == 99) {
                    lte_iv.setImageResource(R.drawable.g4_0);
                }
                location_tv.setText("车辆位置：" + (currentPosition.getData().getAddress() == null ? "" : currentPosition.getData().getAddress()));
                setMapInfo();
            }

            @Override
            public void onServerError(String error, int errorCode) {
                showErrorInfo();
            }

        });
    }

    /**
     * Asks the brand service for this model's configuration. If any entry has key isX7 with value
     * yes, the VIP panel is shown as an offer to open the service and the callback returns early.
     * Otherwise, and on server or connection failure, the panel is hidden. An empty parsed reply
     * leaves the panel untouched.
     */
    private void getMotorTypeX7() {
        params.clear();
        params.put("model", currentMotor.model);
        getWithoutProgress("https://device.ride-service.example/wx/wx/brand/get/model", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object mt) {
                String json = parseResult(result);
                if (!TextUtils.isEmpty(json)) {
                    MotorBrandModel sxk7 = JSON.parseObject(json, MotorBrandModel.class);
                    if (sxk7.getModelConfigs() != null && sxk7.getModelConfigs().size() != 0) {
                        for (MotorBrandModel.ModelConfigsBean model : sxk7.getModelConfigs()) {
                            if ("isX7".equals(model.getMyKey()) && "yes".equals(model.getMyValue())) {
                                tv_expired_date.setText("");
                                tv_renew.setText("立即开通");
                                tv_renew.setSelected(true);
                                tv_tbox_status.setText("T-Box智能服务");
                                rl_vip_layout.setVisibility(View.VISIBLE);
                                Log.d("fsdlfsjfs23r22", "2-1");
                                tv_renew.setOnClickListener(v -> TboxIntroductionActivity.newInstance(getContext(), currentMotor.brand, currentMotor.model, currentMotor.imei, String.valueOf(currentMotor.id)));
                                return;
                            }
                        }
                    }
                    Log.d("fsdlfsjfs23r22", "2-2");
                    rl_vip_layout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onServerError(String error, int err) {
                rl_vip_layout.setVisibility(View.GONE);
                Log.d("fsdlfsjfs23r22", "2-3");
            }

            @Override
            public void onConnectionFailed() {
                super.onConnectionFailed();
                rl_vip_layout.setVisibility(View.GONE);
                Log.d("fsdlfsjfs23r22", "2-4");
            }
        });
    }

    /**
     * 添加车Icon
     */
    private void addMotorMarker() {
        // Removes the previous marker first, so this method never leaves more than one bike icon
        // on the map.
        if (motorMarker != null) {
            motorMarker.remove();
            motorMarker = null;
        }
        //自定义marker
        MarkerOptions options = new MarkerOptions().icon(BitmapDescriptorFactory
                .fromResource(R.drawable.icon_motor)).position(motorlatLng).draggable(true);
        motorMarker = aMap.addMarker(options);
    }

    /**
     * Starts the smart bike's monthly totals. It clears the queue, the ride list, both
     * accumulators and traveList, enqueues every VIP record and queries the first. The chain then
     * runs one request at a time through getBrainMotorRidingInfo and getBrainTravelData. With no
     * records nothing is queried, and the month figures keep whatever they showed before.
     */
    private void getVipInfo(boolean isRefresh) {
        params.clear();
        params.put("imei", currentMotor.imei);
        getWithoutProgress("https://device.ride-service.example/wx/wx/user/tbox/records", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object mt) {
                Log.i(TAG, "onRequestSuccess: getVipInfo" + result);
                String json = parseResult(result, false);
                JSONObject jsonObject = JSONObject.parseObject(json);
                String items = jsonObject.getString("items");
                List<VipInfoEntity> data = JSONArray.parseArray(items, VipInfoEntity.class);
                queue.clear();
                list.clear();
                totalTime = 0L;
                totalMileage = 0.0;
                traveList.clear();
                if (data.size() > 0) {
                    for (int i = 0; i < data.size(); i++) {
                        queue.add(data.get(i));
                    }
                    getBrainMotorRidingInfo(queue.poll());
                }
            }

            @Override
            public void onServerError(String error, int errorCode) {
            }

        });
    }

    /**
     * Requests the device trips for one VIP record, limited to where the VIP period overlaps the
     * current month: from is the later of the two starts and to the earlier of the two ends.
     * Example: a VIP period starting after the month start and ending after the month end gives
     * from = vipStartTime and to = endTimeLong. Nothing happens when the user is not logged in,
     * which also ends the chain.
     */
    private void getBrainMotorRidingInfo(VipInfoEntity dataBean) {
        if (MotorApplication.getInstance().isLogin()) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("deviceCode", currentMotor.imei);
            // A page size of 65535 with a single page asks for every trip in the window in one
            // reply.
            jsonObject.put("pageSize", "65535");
            jsonObject.put("pageCount", "1");
            try {
                DateTimeUtils.stringToLong(currentMotor.createAt.substring(0, 19).replace("T", " "), "yyyy-MM-dd HH:mm:ss");
                long startTimeLong = DateTimeUtils.stringToLong(startTime, "yyyy-MM-dd HH:mm:ss");
                long endTimeLong = DateTimeUtils.stringToLong(endTime, "yyyy-MM-dd HH:mm:ss");
                long vipStartTime = dataBean.getVipStartTime();
                long vipEndTime = dataBean.getVipEndTime();

                if (vipStartTime > startTimeLong) {
                    jsonObject.put("from", vipStartTime);
                } else {
                    jsonObject.put("from", startTimeLong);
                }

                if (vipEndTime < endTimeLong) {
                    jsonObject.put("to", vipEndTime);
                } else {
                    jsonObject.put("to", endTimeLong);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            MotorInfoModel.getInstance().httpPost("https://203.0.113.12:8090/moto/api/data/travelList", jsonObject.toJSONString(), new HttpCallbackListener() {
                @Override
                public void onRequestSuccess(String result, Object mt) {
                    // An empty reply or a server error zeroes the display and stops the chain. The
                    // remaining queue entries wait for the next getVipInfo.
                    if (TextUtils.isEmpty(result)) {
                        setMonthDataEmpty();
                        return;
                    }
                    Log.i(TAG, "getBrainMotorRidingInfo: " + result);
                    MonthDayInfo monthDayInfo = JSONObject.parseObject(result, MonthDayInfo.class);
                    if (monthDayInfo != null && monthDayInfo.getData() != null && monthDayInfo.getData().getRows() != null && monthDayInfo.getData().getRows().size() > 0) {
                        List<MonthDayInfo.DataBean.RowsBean> rows = monthDayInfo.getData().getRows();
                        for (int i = 0; i < rows.size(); i++) {
                            MonthDayInfo.DataBean.RowsBean rowsBean = rows.get(i);
                            boolean flag = false;
                            // Linear scan by travel code. A trip already collected for an earlier
                            // VIP period is skipped, so a trip covered by two records counts once.
                            for (int j = 0; j < traveList.size(); j++) {
                                MonthDayInfo.DataBean.RowsBean travelItem = traveList.get(j);
                                if (rowsBean.getTravelCode().equals(travelItem.getTravelCode())) {
                                    flag = true;
                                    break;
                                }
                            }
                            if (!flag) {
                                Log.i(TAG, "onRequestSuccess:   totalTime" + totalTime + "  totalMileage" + totalMileage + "  getRidingTime" + rowsBean.getRidingTime()+"   item.getRidingMileage()"+rowsBean.getRidingMileage());
                                traveList.add(rowsBean);
                            }
                        }
                        // Both branches continue the chain, so a period with no trips still moves
                        // on to the next record.
                        getBrainTravelData();
                    } else {
                        getBrainTravelData();
                    }
                }

                @Override
                public void onServerError(String error, int errorCode) {
                    setMonthDataEmpty();
                }

            });
        }
    }

    /**
     * Polls the next VIP record. When none is left, it adds ridingTime and ridingMileage over the
     * deduplicated traveList into totalTime and totalMileage and shows them. The accumulators are
     * reset only in getVipInfo, so this sum relies on that reset having happened at the start of
     * the chain.
     */
    private void getBrainTravelData() {
        VipInfoEntity vipInfoEntity = queue.poll();
        if (vipInfoEntity == null) {
            for (int i = 0; i < traveList.size(); i++) {
                MonthDayInfo.DataBean.RowsBean item = traveList.get(i);
                totalTime += item.getRidingTime();
                totalMileage += item.getRidingMileage();
            }
            dealShowData(totalTime, totalMileage);
        } else {
            getBrainMotorRidingInfo(vipInfoEntity);
        }
    }

    /**
     * Restarts the clock with a fresh countdown. It does nothing without a selected bike or before
     * initRide has created the timer.
     */
    private void startTimer() {
        if (currentMotor != null && countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.start();
        }
    }

    /**
     * Returns early when the views are not bound. Otherwise it shows 0.0 hours, 0.0 mileage and 0
     * speed.
     */
    private void setMonthDataEmpty() {
        if (fragment_riding_my_motor_device_duration == null) return;
        fragment_riding_my_motor_device_duration.setText(String.format("%.1f", 0.0));
        fragment_riding_my_motor_device_mileage.setText(String.format("%.1f", 0.0));
        fragment_riding_my_motor_average_speed.setText(String.format("%.0f", 0.0));
    }

    /**
     * For ordinary bikes: lists this month's saved rides for the selected bike and adds up
     * duration in seconds and totalMileage across them for dealShowData. Each ride is also parsed
     * into a RidingEntity and appended to list. The local totalMileage shadows the field of the
     * same name, so the smart-bike accumulators stay untouched. An empty reply is ignored.
     */
    private void getCurrentMonthJourney() {
        getWithoutProgress("https://device.ride-service.example/wx/wx/user/travel/list" + "?&startTime=" + startTime + "&endTime=" + endTime + "&userMotorbikeId=" + currentMotor.id, null, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object mt) {
                if (TextUtils.isEmpty(result)) return;
                String json = parseResult(result, false);
                if (!TextUtils.isEmpty(json)) {
                    List<String> rideJsons = JSON.parseArray(json, String.class);
                    long duration = 0;
                    double totalMileage = 0;
                    for (int i = 0; i < rideJsons.size(); i++) {
                        String rideJson = rideJsons.get(i);
                        RidingEntity entity = new RidingEntity();
                        JSONObject object = JSONObject.parseObject(rideJson);
                        entity.averageSpeed = object.getDouble("averageSpeed");
                        entity.coverImg = object.getString("coverImg");
                        entity.createAt = object.getString("createAt");
                        entity.destinationAddress = object.getString("destinationAddress");
                        entity.duration = object.getInteger("duration");
                        duration = duration + entity.duration;
                        entity.endTime = object.getString("endTime");
                        entity.id = object.getInteger("id");
                        entity.originAddress = object.getString("originAddress");
                        entity.startTime = object.getString("startTime");
                        entity.status = object.getInteger("status");
                        entity.topSpeed = object.getDouble("topSpeed");
                        entity.totalMileage = object.getDouble("totalMileage");
                        totalMileage = totalMileage + entity.totalMileage;
                        entity.userId = object.getString("userId");
                        entity.userMotorbikeId = object.getInteger("userMotorbikeId");
                        entity.valid = object.getInteger("valid");
                        list.add(entity);
                    }
                    dealShowData(duration, totalMileage);
                }
            }

            @Override
            public void onServerError(String error, int errorCode) {
                LogUtil.e(TAG, "getCurrentMonthJourney() Error result = " + error);
            }

        });
    }

    /**
     * Converts seconds to hours, rounded half-up to two decimals, and takes average speed as
     * mileage per hour. Example: 5400 s and 30.0 mileage give 1.50 h and speed 20, shown as 20,
     * 1.5 and 30.0. Very short totals round to zero hours: 10 s gives 0.00, so speed shows 0. A
     * duration of zero or less clears the figures.
     */
    private void dealShowData(long duration, double totalMileage) {
        if (duration > 0) {
            double time = new BigDecimal((double) duration / 3600).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            if (time > 0) {
                double speed = totalMileage / time;
                fragment_riding_my_motor_average_speed.setText(String.format("%.0f", speed));
            } else {
                fragment_riding_my_motor_average_speed.setText(String.format("%.0f", 0.0));
            }
            fragment_riding_my_motor_device_duration.setText(String.format("%.1f", time));
            fragment_riding_my_motor_device_mileage.setText(String.format("%.1f", totalMileage));
        } else {
            setMonthDataEmpty();
        }
    }

    /**
     * 获取推荐车队
     */
    private void getTeam() {
        // Uses a local map instead of the shared params. It requests the first page of ten teams
        // and adds the phone position when the application holds one.
        Map<String, Object> params = new HashMap<>();
        params.put("page", 1);
        params.put("size", 10);
        if (MotorApplication.getInstance().getCurrentLocation() != null) {
            params.put("coordinate", new MotorLatLng(MotorApplication.getInstance().getCurrentLocation().getLatitude(), MotorApplication.getInstance().getCurrentLocation().getLongitude()));
        }
        postWithoutProgress(GlobalConstants.TEAM_MODEL + "/search", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object mt) {
                Log.i(TAG, "onRequestSuccess: 车队  " + result);
                // On success the list is replaced and rendered, and its raw JSON is cached under
                // cache_recommend_teams for offline use before the refresh indicator closes.
                teams.clear();
                String json = parseResult(result, false);
                JSONObject jsonObject = JSON.parseObject(json);
                List<TeamEntity> list = JSON.parseArray(jsonObject.getString("teams"), TeamEntity.class);
                fragment_recommend_hot_teams.setVisibility(View.VISIBLE);
                teams.addAll(list);
                addHotTeam();
                SharedPrefsUtil.putValue(mContext, "cache_recommend_teams", jsonObject.getString("teams"));
                fragment_recommend_team.invalidate();
                refreshLayout.refreshComplete();
            }

            @Override
            public void onConnectionFailed() {
                if (fragment_recommend_hot_teams != null) {
                    fragment_recommend_hot_teams.setVisibility(View.VISIBLE);
                }
                teams.clear();
                refreshLayout.refreshComplete();
                String json = SharedPrefsUtil.getValue(mContext, "cache_recommend_teams", "");
                if (!TextUtils.isEmpty(json) && teams != null && teams.size() <= 0) {
                    List<TeamEntity> list = JSON.parseArray(json, TeamEntity.class);
                    teams.addAll(list);
                    addHotTeam();
                }
            }

            @Override
            public void onServerError(String error, int errorCode) {
            }

        });
    }

    /**
     * Rebuilds the team rows from teams, inflating one row per entry in list order. exitTeam
     * depends on that order because it finds a row by the team's index in teams. Tapping a row
     * opens the group settings, and the address line is hidden when the address is empty.
     */
    private void addHotTeam() {
        Log.i(TAG, "addHotTeam: 1");
        fragment_recommend_team.removeAllViews();
        for (int i = 0; i < teams.size(); i++) {
            Log.i(TAG, "addHotTeam: 2");
            View view = LayoutInflater.from(activity).inflate(R.layout.item_hot_team, null);
            final TeamEntity teamEntity = teams.get(i);
            CircleImageView hot_team_photo = view.findViewById(R.id.hot_team_photo);
            ImageView hot_team_icon = view.findViewById(R.id.hot_team_icon);
            hot_team_icon.setVisibility(View.GONE);
            TextView hot_team_name = view.findViewById(R.id.hot_team_name);
            TextView hot_team_count = view.findViewById(R.id.hot_team_count);
            TextView hot_team_location = view.findViewById(R.id.hot_team_location);
            TextView add_tv = view.findViewById(R.id.add_tv);
            FrameLayout hot_team = view.findViewById(R.id.hot_team);
            if (!TextUtils.isEmpty(teamEntity.headimgUrl)) {
                hot_team_photo.setImageWithURL(mContext, teamEntity.headimgUrl, R.mipmap.ic_logo);
            }
            setJoinButton(add_tv, teamEntity);
            hot_team_name.setText(teamEntity.teamName);
            hot_team_count.setText(String.format("人数：%d", teamEntity.userCount));
            hot_team.setOnClickListener((v) -> {
                ChatGroupSettingActivity.StartChatGroupSettingActivity(mContext, teamEntity.imGroupId, teamEntity.teamId, teamEntity.teamName);
            });
            if (!TextUtils.isEmpty(teamEntity.address)) {
                hot_team_location.setText(teamEntity.address);
            } else {
                hot_team_location.setVisibility(View.GONE);
            }
            fragment_recommend_team.addView(view);
            fragment_recommend_team.invalidate();
        }
    }

    /**
     * Styles the join button from hasJoin. 1 shows an active join button wired to joinTeam, 2
     * shows joined and offers leaving, and 3 shows a greyed join without setting a listener. Any
     * other value, TEAM_STATE_OWNER included, leaves the button as it was.
     */
    private void setJoinButton(TextView add_tv, TeamEntity teamEntity) {
        switch (teamEntity.hasJoin) {
            case TEAM_STATE_UNJOIN://还没有加入此队伍
                add_tv.setText("加入");
                add_tv.setBackgroundResource(R.drawable.bg_add_blue);
                add_tv.setTextColor(getResources().getColor(R.color.white));
                add_tv.setOnClickListener((v) -> {
                    joinTeam(add_tv, teamEntity);
                });
                break;
            case TEAM_STATE_JOIN://已经加入此队伍
                add_tv.setText("已加入");
                add_tv.setBackgroundResource(R.drawable.bg_un_add);
                add_tv.setTextColor(getResources().getColor(R.color.color9599ad));
                add_tv.setOnClickListener((v) -> {
                    exitTeamDialog(teamEntity);
                });
                break;
            case TEAM_STATE_AUDIT://审核中
                add_tv.setText("加入");
                add_tv.setBackgroundResource(R.drawable.bg_un_add);
                add_tv.setTextColor(getResources().getColor(R.color.color9599ad));
                break;
        }
    }

    /**
     * Reuses a single ListDialog. Ownership is decided here by comparing the team owner with the
     * logged-in user and stored in isOwner for exitTeam. The only option, at position 0, sends the
     * request.
     */
    private void exitTeamDialog(TeamEntity mTeamEntity) {
        if (listDialog == null) {
            listDialog = new ListDialog(activity);
        }
        isOwner = mTeamEntity.ownerId.equals(MotorApplication.getInstance().getUserInfo().userId);
        listDialog.create("", new String[]{exitTeam}, (view, position) -> {
            if (position == 0) {
                exitTeam(mTeamEntity);
            }
        }, "#FB613D");
        listDialog.show();
    }

    /**
     * An owner dismisses the team and anyone else drops out; both go out as a DELETE under the
     * team module path. On success the team is removed from the local database, UPDATE_TEAM is
     * posted and the matching row is restyled as not joined. Any other status shows the server
     * message.
     */
    private void exitTeam(TeamEntity mTeamEntity) {
        String url = "/member/dropout?teamId=" + mTeamEntity.teamId;
        if (isOwner) {
            url = "/dismiss?teamId=" + mTeamEntity.teamId;
        }
        loadingDialog.show();
        deleteWithoutProgress((GlobalConstants.TEAM_MODEL) + url, null, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object mt) {
                LogUtil.e(TAG, "Success result = " + result);
                dismissLoadingDialog();
                ErrorEntity errorEntity = JSON.parseObject(result, ErrorEntity.class);
                if (errorEntity.data.status.equals("success")) {
                    MotorDBManager.getInstance().deleteTeam(mTeamEntity.teamId);
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.UPDATE_TEAM, ""));
                    // The row index comes from the team's index in teams. It matches the child
                    // order in fragment_recommend_team because addHotTeam adds rows in list order.
                    int searchIndex = -1;
                    for (int i = 0; i < teams.size(); i++) {
                        if (teams.get(i).teamId.equals(mTeamEntity.teamId)) {
                            searchIndex = i;
                            break;
                        }
                    }
                    if (searchIndex > -1) {
                        TextView add_tv = fragment_recommend_team.getChildAt(searchIndex).findViewById(R.id.add_tv);
                        mTeamEntity.hasJoin = TEAM_STATE_UNJOIN;
                        setJoinButton(add_tv, mTeamEntity);
                    }
                } else {
                    ToastUtils.showShortToast(activity, errorEntity.message);
                }
            }

            @Override
            public void onServerError(String error, int errorCode) {
                dismissLoadingDialog();
                Log.e(TAG, TAG + " Error : result = " + error);
            }
        });
    }

    /**
     * 加入车队
     */
    private void joinTeam(TextView add_tv, TeamEntity mTeamEntity) {
        // Joins through a POST using the shared params. A team with isValidate 0 goes to the
        // pending state. Otherwise the current user is added with type SIMPLE, the team is saved
        // locally and NEW_TEAM is posted. A non-empty error or a non-success status only shows the
        // message.
        params.clear();
        params.put("teamId", mTeamEntity.teamId);
        loadingDialog.show();
        postWithoutProgress(GlobalConstants.TEAM_MODEL + "/join", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object mt) {
                dismissLoadingDialog();
                ErrorEntity errorEntity = JSON.parseObject(result, ErrorEntity.class);
                if (TextUtils.isEmpty(errorEntity.error)) {
                    if (errorEntity.data.status.equals("success")) {
                        if (mTeamEntity.isValidate == 0) {
                            ToastUtils.showShortToast(activity, errorEntity.message);
                            mTeamEntity.hasJoin = TEAM_STATE_AUDIT;
                        } else {
                            ToastUtils.showShortToast(activity, errorEntity.message);
                            UserEntity userEntity = MotorApplication.getInstance().getUserInfo();
                            userEntity.type = "SIMPLE";
                            mTeamEntity.userList.add(userEntity);
                            mTeamEntity.hasJoin = TEAM_STATE_JOIN;
                            MotorDBManager.getInstance().saveTeam(mTeamEntity);
                            EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.NEW_TEAM, ""));
                        }
                        setJoinButton(add_tv, mTeamEntity);
                    } else {
                        ToastUtils.showShortToast(activity, errorEntity.message);
                    }
                } else {
                    ToastUtils.showShortToast(activity, errorEntity.message);
                }
                Log.e(TAG, TAG + " Success : result = " + result);
            }

            @Override
            public void onServerError(String error, int errorCode) {
                dismissLoadingDialog();
                Log.e(TAG, TAG + " Error : result = " + error);
            }
        });
    }

    /**
     * Needs a city name. If the fix has no city but non-zero coordinates, a reverse geocode within
     * 200 metres starts, and onRegeocodeSearched fills in the city and calls back here. Otherwise
     * live weather is requested for the fix's city; on success it is cached on the application and
     * shown, and location updates stop.
     */
    private void getWeather() {
        if (mAMapLocation == null) return;
        if (TextUtils.isEmpty(mAMapLocation.getCity()) && mAMapLocation.getLatitude() != 0 && mAMapLocation.getLongitude() != 0) {
            GeocodeSearch geocodeSearch = null;
            try {
                geocodeSearch = new GeocodeSearch(getContext());
            } catch (AMapException e) {
                e.printStackTrace();
                return;
            }
            geocodeSearch.setOnGeocodeSearchListener(this);
            geocodeSearch.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(mAMapLocation.getLatitude(), mAMapLocation.getLongitude()), 200, GeocodeSearch.AMAP));
        } else {
            WeatherUtils.getInstance().startWeather(mContext, mAMapLocation.getCity(), new WeatherSearch.OnWeatherSearchListener() {
                @Override
                public void onWeatherLiveSearched(LocalWeatherLiveResult localWeatherLiveResult, int i) {
                    if (i == AMapException.CODE_AMAP_SUCCESS) {
                        MotorApplication.getInstance().setCurrentWeatherLive(localWeatherLiveResult);
                        mLocalWeatherLiveResult = localWeatherLiveResult;
                        setWeatherData(localWeatherLiveResult);
                        LocationUtils.getInstance().stopLocation();
                    }
                }

                @Override
                public void onWeatherForecastSearched(LocalWeatherForecastResult localWeatherForecastResult, int i) {
                }
            });
        }
    }

    /**
     * Builds the notification that naviMap passes to enableBackgroundLocation. From Android O a
     * channel keyed by the package name is required; it is created once per instance and reused
     * after that.
     */
    public Notification buildNotification() {
        Notification.Builder builder = null;
        Notification notification = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (null == notificationManager) {
                notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            String channelId = activity.getPackageName();
            if (!isCreateChannel) {
                NotificationChannel notificationChannel = new NotificationChannel(channelId,
                        NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.enableLights(true);//开启指示灯
                notificationChannel.setLightColor(Color.BLUE); //指示灯颜色
                notificationChannel.setShowBadge(true); //显示角标
                notificationManager.createNotificationChannel(notificationChannel);
                isCreateChannel = true;
            }
            builder = new Notification.Builder(activity, channelId);
        } else {
            builder = new Notification.Builder(activity);
        }
        builder.setSmallIcon(R.mipmap.ic_logo)
                .setContentText(getString(R.string.str_app_running))
                .setNumber(1)
                .setTicker(getString(R.string.str_app_running))
                .setWhen(System.currentTimeMillis());

        // builder.build() exists from Jelly Bean on; older releases use getNotification().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = builder.build();
        } else {
            notification = builder.getNotification();
        }
        return notification;
    }


    /**
     * Writes the weather text and temperature, then the city, month, day and the localized weekday
     * name. The date line changes only when a phone fix exists, because the city comes from that
     * fix.
     */
    private void setWeatherData(LocalWeatherLiveResult localWeatherLiveResult) {
        fragment_riding_my_motor_temperature.setText(localWeatherLiveResult.getLiveResult().getWeather() + " " + getString(R.string.str_temperature, mLocalWeatherLiveResult.getLiveResult().getTemperature()));
        Calendar calendar = Calendar.getInstance();
        //得到月份
        int month = calendar.get(Calendar.MONTH) + 1;
        //得到日期
        int day = calendar.get(Calendar.DATE);
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
        String weekday = sdf.format(date);
        if (mAMapLocation != null) {
            city_date_tv.setText(mAMapLocation.getCity() + "  " + month + "月" + day + "日  " + weekday);
        }
    }

    /**
     * Tears down in this order: stops location and the ride clock, sends NO to a connected BLE
     * device, cancels notifications, turns off background location, destroys the map, detaches and
     * destroys navigation if it was started, and stops LocationService if it is running.
     * super.onDestroy runs last, so the fields are still usable during cleanup.
     */
    @Override
    public void onDestroy() {
        LocationUtils.getInstance().stopLocation();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        writeData("NO");
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
        if (LocationUtils.getInstance().mLocationClient != null) {
            LocationUtils.getInstance().mLocationClient.disableBackgroundLocation(true);
        }
        if (null != map_view) {
            map_view.onDestroy();
        }
        if (mAMapNavi != null) {
            mAMapNavi.removeAMapNaviListener(this);
            mAMapNavi.stopNavi();
            AMapNavi.destroy();
        }
        if (LocationService.isServiceRunning(activity, LocationService.class.getSimpleName())) {
            activity.stopService(new Intent(activity, LocationService.class));
        }
        super.onDestroy();
    }

    /**
     * Every return to the page reloads the bikes, weather and teams.
     */
    @Override
    public void onResume() {
        super.onResume();
        getAllData();
    }

    /**
     * Also serves as the pull-to-refresh action. Weather is requested only once a phone fix
     * exists.
     */
    public void getAllData() {
        getMyMotors();
        if (mAMapLocation != null) {
            getWeather();
        }
        getTeam();
    }


    /**
     * Looks for an unfinished ride. The ride entity is restored from preferences. If the local
     * database still holds a last point for that user and bike, the service resumes with isNewTrip
     * false, using the stored total distance and last position, and isEndJounery becomes false.
     */
    private void getNotEndTravel(boolean isInit) {
        getEntity();
        if (mRidingEntity == null) {
            return;
        }
        MotorRidingInfoEntity lastRidingInfoEntity = MotorRidingUtil.getInstance().selectLstOneEntity(MotorApplication.getInstance().getUserInfo().userId, String.valueOf(mRidingEntity.userMotorbikeId));
        if (lastRidingInfoEntity != null) {
            mRidingEntity.totalMileage = lastRidingInfoEntity.totalDistance;
            mRidingEntity.currentPoint = new MotorLatLng(lastRidingInfoEntity.lat, lastRidingInfoEntity.lng);
            startRidingService(mRidingEntity, false);
            isEndJounery = false;
        } else {
            isEndJounery = true;
        }
    }

    /**
     * Starts the clock and hands the ride to RidingService, using startForegroundService from
     * Android O on. countDownTimer must already exist, so initRide has to run first.
     */
    public void startRidingService(RidingEntity entity, boolean isNewTrip) {
        Log.i(TAG, "startRidingService: " + entity.toString());
        countDownTimer.start();
        Intent intent = new Intent(activity, RidingService.class)
                .putExtra("riding", entity)
                .putExtra("isNewRiding", isNewTrip);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            activity.startForegroundService(intent);
        } else {
            activity.startService(intent);
        }
    }

    /**
     * Shows model and brand in both header variants, stores the bike as current_motor JSON and
     * loads the cover with the shared options, or a placeholder when there is no cover.
     */
    private void setMotorInfo(MotorEntity mMotorEntity) {
        if (mMotorEntity == null) return;
        motor_name_tv.setText(mMotorEntity.model);
        motor_name_brand_tv.setText(mMotorEntity.brand);
        type_tv.setText(mMotorEntity.model);
        nameTv.setText(mMotorEntity.brand);
        select_iv.setVisibility(View.VISIBLE);
        SharedPrefsUtil.putValue(mContext, "current_motor", JSON.toJSONString(mMotorEntity));
        if (!TextUtils.isEmpty(mMotorEntity.coverImg)) {
            ImageLoader.getInstance().displayImage(mMotorEntity.coverImg, motor_image, options);
            motor_image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            motor_image.setImageResource(R.drawable.ic_motor_no_pic);
            motor_image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }

    /**
     * When isInit is true, takes a fix and opens map mode. A failed fix still opens map mode,
     * carrying whatever mAMapLocation held before, possibly null.
     */
    @Override
    protected void doLocation(boolean isInit) {
        if (isInit) {
            LocationUtils.getInstance().startLocation(mContext, location -> {
                // A failed fix has no position: map mode opens without it and locates itself.
                if (location.getErrorCode() == 0) showLocation(location);
                startActivity(new Intent(mContext, RidingMapModeActivity.class).putExtra("location", mAMapLocation));
            });

        }
    }

    @OnClick({R.id.fragment_riding_my_motor_start, R.id.fragment_motor_choose, R.id.fragment_riding_my_motor_select,
            R.id.fragment_riding_my_motor_mileage_container, R.id.start_exam_tv, R.id.find_motor_tv, R.id.map_container,
            R.id.motor_location_layout, R.id.top_select_layout})
    public void onClick(View view) {
        // Routes taps on the bound views. Most cases that start location work first check location
        // permission and request it through EasyPermissions when it is missing.
        switch (view.getId()) {
            case R.id.fragment_riding_my_motor_mileage_container:
                startActivity(new Intent(mContext, TotalJourneyActivity.class));
                break;
            // Map mode needs location permission. Without a fix yet, it shows a wait toast,
            // requests one fix and opens map mode when the fix arrives.
            case R.id.fragment_riding_my_motor_riding_map:
                //跳转到骑行地图模式
                if (!EasyPermissions.hasPermissions(mContext, GlobalConstants.LOCATION_ACCESS)) {
                    EasyPermissions.requestPermissions(this, getString(R.string.str_need_location_per), PERMISSION_LOCATION, GlobalConstants.LOCATION_ACCESS);
                } else {
                    if (mAMapLocation != null) {
                        startActivity(new Intent(mContext, RidingMapModeActivity.class).putExtra("location", mAMapLocation));
                    } else {
                        ToastUtils.showShortToast(getActivity(), "定位中，请稍后...");
                        LocationUtils.getInstance().startLocation(mContext, new AMapLocationListener() {
                            @Override
                            public void onLocationChanged(AMapLocation location) {
                                if (location.getErrorCode() == 0) showLocation(location);
                                startActivity(new Intent(mContext, RidingMapModeActivity.class).putExtra("location", mAMapLocation));
                            }
                        });
                    }
                }
                break;
            // Starting while an unfinished ride exists asks the user to end it (endJourney) or
            // continue it (startRiding).
            case R.id.fragment_riding_container://开启行程
                if (isEndJounery) {
                    startRiding();
                } else {
                    warningDialog.create(getString(R.string.str_my_riding), getString(R.string.str_has_no_end_riding), getString(R.string.str_has_no_end_stop), getString(R.string.str_has_no_end_continue), new WarningDialog.OnSelectDialogListener() {
                        @Override
                        public void onLeftClick() {
                            endJourney();
                        }

                        @Override
                        public void onRightClick() {
                            startRiding();
                        }
                    }).show();
                }
                break;
            // Both selectors open the garage for the logged-in user.
            case R.id.fragment_riding_my_motor_select:
            case R.id.fragment_motor_choose:
                Intent intent = new Intent(mContext, GarageActivity.class);
                intent.putExtra("userId", MotorApplication.getInstance().getUserInfo().userId);
                startActivity(intent);
                break;
            // The map preview opens the find-bike screen with the current bike once location
            // permission is granted.
            case R.id.map_container:
            case R.id.motor_location_layout:
                if (!EasyPermissions.hasPermissions(mContext, GlobalConstants.LOCATION_ACCESS)) {// 没有定位权限
                    EasyPermissions.requestPermissions(this, getString(R.string.str_need_location_per), PERMISSION_LOCATION, GlobalConstants.LOCATION_ACCESS);
                } else {
                    startActivity(new Intent(mContext, FindMotorActivity.class).putExtra("motor", currentMotor));
                }
                break;
            // Navigation needs the bike position and a non-null address from the last position
            // reply.
            case R.id.find_motor_tv:
                if (currentPosition == null || motorlatLng == null || currentPosition.getData() == null || currentPosition.getData().getAddress() == null) {
                    ToastUtils.showShortToast(activity, "无法获取车辆位置");
                } else {
                    naviMap(motorlatLng, currentPosition.getData().getAddress());
                }
                break;
            // Manual trips need a selected bike, location permission and GPS switched on. Smart
            // bikes only get a toast saying their trips are recorded automatically.
            case R.id.fragment_riding_my_motor_start://开始行程
                if (currentMotor == null) {
                    ToastUtils.showShortToast(activity, "请先选择车辆");
                    return;
                }
                if (!EasyPermissions.hasPermissions(activity, GlobalConstants.LOCATION_ACCESS)) {
                    EasyPermissions.requestPermissions(this, getString(R.string.str_need_location_per), PERMISSION_LOCATION, GlobalConstants.LOCATION_ACCESS);
                } else {
                    if (currentMotor.isSmart) {
                        ToastUtils.showShortToast(activity, "智能车会自动记录行程哦~");
                    } else {
                        if (!LocationUtils.getInstance().isGpsOPen(activity)) {
                            warningDialog.create(getString(R.string.str_riding), getString(R.string.str_gps_open_hint), getString(R.string.cancel), getString(R.string.str_gps_open), new WarningDialog.OnSelectDialogListener() {
                                @Override
                                public void onLeftClick() {

                                }

                                @Override
                                public void onRightClick() {
                                    LocationUtils.getInstance().toOpenGPS(activity);
                                }
                            }).show();
                        } else {
                            loadingDialog.show();
                            // A weak or missing fix only produces a warning; the loading dialog
                            // opens and closes right around it.
                            if (mAMapLocation == null || mAMapLocation.getGpsAccuracyStatus() < 0) {
                                ToastUtils.showShortToast(activity, R.string.str_GPS_bad);//GPS信号比较弱
                            }
                            dismissLoadingDialog();
                            // Coordinates at or below zero count as no fix. One new fix is
                            // requested, and the trip starts when it arrives, whether or not it
                            // has a position.
                            if (mAMapLocation == null || mAMapLocation.getLongitude() <= 0 || mAMapLocation.getLatitude() <= 0) {
                                LocationUtils.getInstance().startLocation(activity, new AMapLocationListener() {
                                    @Override
                                    public void onLocationChanged(AMapLocation amapLocation) {
                                        // A failed fix has no position: the ride starts without it.
                                        if (amapLocation.getErrorCode() == 0) mAMapLocation = amapLocation;
                                        startTravel(currentMotor.id);
                                        LocationUtils.getInstance().stopLocation();
                                    }
                                });
                            } else {
                                startTravel(currentMotor.id);
                            }
                        }
                    }
                }
                break;
            case R.id.start_exam_tv:
                if (currentMotor != null) {
                    startActivity(new Intent(mContext, DeviceExaminationActivity.class).putExtra("motor", currentMotor));
                } else {
                    ToastUtils.showShortToast(activity, "请先选择车辆");
                }
                break;
            // Changing the bike is blocked during a ride. With bikes present, the garage opens for
            // result 8211 with the current bike id; otherwise brand selection opens.
            case R.id.top_select_layout:
                if (!MotorApplication.getInstance().isRiding) {
                    if (mMotors.size() > 0) {
                        Intent garageIntent = new Intent(activity, GarageActivity.class);
                        garageIntent.putExtra("userId", MotorApplication.getInstance().getUserInfo().userId);
                        if (currentMotor != null) {
                            garageIntent.putExtra("motorBikeId", currentMotor.id);
                        }
                        startActivityForResult(garageIntent, 8211);
                    } else {
                        startActivity(new Intent(activity, SelectBrandActivity.class));
                    }
                } else {
                    ToastUtils.showShortToast(activity, R.string.str_riding_cannot_change_motor);
                }
                break;
        }
    }

    /**
     * Hands the target to NaviUtil, which calls the lambda for in-app navigation. That path needs
     * a phone fix. It builds start and end POIs and registers this instance as the navigation
     * listener, so onNaviInfoUpdate can forward guidance over BLE. It then opens the route page,
     * restarts location with this instance as listener, starts LocationService and turns on
     * background location with buildNotification's notification.
     */
    public void naviMap(LatLng lng, String address) {
        NaviUtil.mapNavi(lng, address, () -> {
            if (mAMapLocation == null) {
                ToastUtils.showShortToast(activity, R.string.str_location_no_navi);
                return;
            }
            //起点
            if (lng != null && !TextUtils.isEmpty(address)) {
                LatLng latLng = new LatLng(mAMapLocation.getLatitude(), mAMapLocation.getLongitude());
                Poi start = new Poi(mAMapLocation.getStreet(), latLng, "");
                Poi end = new Poi(address, lng, "");
                AmapNaviParams params = new AmapNaviParams(start, null, end, AmapNaviType.DRIVER);
                params.setUseInnerVoice(true);//启用内置语音播报
                try {
                    // If getInstance throws, mAMapNavi keeps its earlier value.
                    mAMapNavi = AMapNavi.getInstance(activity.getApplicationContext());
                } catch (com.amap.api.maps.AMapException e) {
                    e.printStackTrace();
                }
                mAMapNavi.addAMapNaviListener(this);
                mAMapNavi.setUseInnerVoice(true);
                mAMapNavi.setEmulatorNaviSpeed(75);
                AmapNaviPage.getInstance().showRouteActivity(activity.getApplicationContext(), params, this);
                LocationStatusManager.getInstance().resetToInit(activity.getApplicationContext());
                LocationUtils.getInstance().startLocation(activity, this);
                startLocationService();
                if (LocationUtils.getInstance().mLocationClient != null) {
                    LocationUtils.getInstance().mLocationClient.enableBackgroundLocation(NotiService.NOTI_ID, buildNotification());
                }
            } else {
                ToastUtils.showShortToast(activity, R.string.str_location_no_navi);
            }
        }, activity, false);
    }

    /**
     * From Android O the location service is started as a foreground service.
     */
    private void startLocationService() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity.startForegroundService(new Intent(activity, LocationService.class));
        } else {
            activity.startService(new Intent(activity, LocationService.class));
        }
    }

    /**
     * On arrival, a connected BLE device is sent FINISH :::.
     */
    @Override
    public void onArriveDestination(boolean b) {
        writeData("FINISH :::");
    }

    /**
     * Turns each guidance update into short text commands for the connected BLE device, chosen by
     * its name. Names starting with SR get the remaining route distance, the current step distance
     * and a two-digit turn icon for icon types below 17. Names starting with BYQ or byq get the
     * icon when it is below 20, then both distances. Example for SR with icon 3, 1200 remaining
     * and 80 to the turn: REM :1200::, NEXT :80::, NAVI :03::.
     */
    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
        Log.i(TAG, "onNaviInfoUpdate: " + naviInfo.getIconType() + "  " + naviInfo.getCurrentRoadName() + "  " + naviInfo.getNextRoadName() + " " + naviInfo.getCurrentSpeed()+naviInfo.getCurStepRetainDistance());
        String currentName = BleDealer.getInstance().getCurrentName();
        Log.i(TAG, "onNaviInfoUpdate: " + currentName);
        if (!TextUtils.isEmpty(currentName) && currentName.startsWith("SR")) {
            int iconType = naviInfo.getIconType();
            writeData("REM :" + naviInfo.getPathRetainDistance() + "::");//剩余距离
            writeData("NEXT :" + naviInfo.getCurStepRetainDistance() + "::");//导航距离
            if (iconType < 10) {
                writeData("NAVI :" + "0" + iconType + "::");//导航图标
            } else if (iconType < 17) {
                writeData("NAVI :" + iconType + "::");//导航图标
            }
        } else if (!TextUtils.isEmpty(currentName) && (currentName.startsWith("BYQ") || currentName.startsWith("byq"))) {
            if (naviInfo.getIconType() < 20) {
                if (naviInfo.getIconType() < 10) {
                    writeData("NA :0" + naviInfo.getIconType() + ":");
                } else {
                    writeData("NA :" + naviInfo.getIconType() + ":");
                }
            }
            writeData("RE :" + naviInfo.getPathRetainDistance() + ":");
            writeData("NE :" + naviInfo.getCurStepRetainDistance() + ":");
        }
    }

    /**
     * Subscribes to device notifications only to log them as hex, then greets the device with
     * HELLO :A: followed by the phone brand, or by a fixed unknown-brand text when Build.BRAND is
     * empty. If no device is connected, writeData drops the greeting.
     */
    public void initBleController() {
        mBleController = BleDealer.getInstance();
        mBleController.openNotify(new BleNotifyCallback() {
            @Override
            public void onNotifySuccess() {
            }

            @Override
            public void onNotifyFailure(BleException exception) {
            }

            @Override
            public void onCharacteristicChanged(byte[] data) {
                Log.i(TAG, "onReceiver: " + HexUtil.bytesToHexString(data));
            }
        });
        String phoneBrand = Build.BRAND;//手机品牌
        if (!TextUtils.isEmpty(phoneBrand)) {
            writeData("HELLO :A:" + phoneBrand + ":");
        } else {
            writeData("HELLO :A:未知品牌:");
        }
    }

    /**
     * synchronized, so commands from the navigation callbacks and the lifecycle are handed over
     * one at a time. It sends only while BleDealer reports a connection; otherwise the text is
     * logged and dropped. Write results are only logged.
     */
    public synchronized void writeData(String data) {
        Log.i(TAG, "writeData:导航数据 " + data);
        if (BleDealer.getInstance().connectStatus) {
            mBleController.writeData(data, new BleWriteCallback() {
                @Override
                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                    Log.i(TAG, "onWriteSuccess: " + com.clj.fastble.utils.HexUtil.formatHexString(justWrite));
                }

                @Override
                public void onWriteFailure(BleException exception) {
                    Log.i(TAG, "onWriteFailure: " + exception.toString());
                }
            });
        }
    }

    /**
     * Frames phone and bike in a single camera move and shows their straight-line distance in
     * kilometres with two decimals. Example: 1234.5 m gives 1234.5 / 1000 = 1.23. Without a phone
     * fix the label reads 0 and only the bike is framed. Nothing happens before a position reply
     * exists.
     */
    private void setMapInfo() {
        if (currentPosition == null) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        if (mAMapLocation == null) {
            dis_tv.setText("0");
        } else {
            float distance = AMapUtils.calculateLineDistance(new LatLng(mAMapLocation.getLatitude(), mAMapLocation.getLongitude()), motorlatLng);
            double dis = new BigDecimal((distance)).divide(new BigDecimal(1000), 2, BigDecimal.ROUND_HALF_UP).doubleValue();
            Log.i(TAG, "setMapInfo: " + dis);
            dis_tv.setText(dis + "");
            builder.include(new LatLng(mAMapLocation.getLatitude(), mAMapLocation.getLongitude()));
        }
        builder.include(motorlatLng);
        // The bounds box is the screen width minus 3 × 16 dp wide and 150 dp tall, with 30 dp of
        // padding.
        int width = DisplayUtils.getWidthPixels(activity) - DisplayUtils.dip2px(activity, 16) * 3;
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), width, DisplayUtils.dip2px(activity, 150), DisplayUtils.dip2px(activity, 30)));
    }


    /**
     * Looks up the shop product linked to the bike and opens its page in WebActivity, with other
     * set to shop.
     */
    private void getVipUrl(MotorEntity dataBean) {
        params.clear();
        params.put("userMotorId", dataBean.id);
        getWithoutProgress("https://device.ride-service.example/wx/wx/user/transmit/usermotorid", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object mt) {
                Log.i(TAG, "onRequestSuccess: " + result);
                String json = parseResult(result);
                if (!TextUtils.isEmpty(json)) {
                    MotorVipEntity entity = JSON.parseObject(json, MotorVipEntity.class);
                    WebEntity webEntity = new WebEntity();
                    webEntity.other = "shop";
                    webEntity.url = "https://h5.ride-service.example/#/pages/product_detail/index?id=" + entity.getThirdGoodsId();
                    WebActivity.StartWebActivity(mContext, webEntity);
                }
            }

            @Override
            public void onServerError(String error, int errCode) {

            }

        });
    }

    /**
     * Splits the page by kind of bike. Smart bikes show the exam and location panels, start the
     * VIP-based totals, device state, last check time and position, and style the VIP panel from
     * vipStatus. Other bikes hide those panels, load the month's rides from the server, and check
     * the X7 offer only when isClever is 1 and the IMEI is empty. A null bike does nothing.
     */
    private void getBrainMotorInfo(MotorEntity dataBean) {
        if (dataBean == null) return;
        if (dataBean.isSmart) {
            Log.d("fsdlfsjfs23r22", "1");
            brain_motor_exam_layout.setVisibility(View.VISIBLE);
            motor_location_layout.setVisibility(View.VISIBLE);
            isBrain = true;
            getVipInfo(true);
            getDeviceState(dataBean);
            getDeviceTime(dataBean);
            go_layout.setVisibility(View.GONE);
            getMotorInfo();
            try {
                tv_renew.setOnClickListener(v -> TboxIntroductionActivity.newInstance(getContext(), dataBean.brand, dataBean.model, dataBean.imei, String.valueOf(dataBean.id)));
                if (!TextUtils.isEmpty(dataBean.vipEndTime)) {
                    // Keeps the date part before the first space and turns dashes into slashes. A
                    // value without a space makes substring throw; the catch swallows the
                    // exception, and the VIP panel keeps its earlier state.
                    String expireTime = dataBean.vipEndTime.substring(0, dataBean.vipEndTime.indexOf(" ")).replace("-", "/");
                    // Statuses 1 (running) and 2 (expiring soon) show the panels with a renew
                    // button. Status 3 (expired) hides them. Any other status leaves visibility
                    // alone but still shows the expiry date.
                    switch (dataBean.vipStatus) {
                        case 1:
                            fragment_riding_my_motor_mileage_container.setVisibility(View.VISIBLE);
                            brain_motor_exam_layout.setVisibility(View.VISIBLE);
                            motor_location_layout.setVisibility(View.VISIBLE);
                            tv_renew.setSelected(false);
                            tv_renew.setText("立即续费");
                            UIUtils.setColorText(activity, tv_tbox_status, new int[]{getResources().getColor(R.color.pure_white), Color.parseColor("#FF63CB84")}, new int[]{13, 13}, new String[]{"T-Box智能服务", "运行中"});
                            Log.d("fsdlfsjfs23r22", "1-1");
                            break;
                        case 2:
                            fragment_riding_my_motor_mileage_container.setVisibility(View.VISIBLE);
                            brain_motor_exam_layout.setVisibility(View.VISIBLE);
                            motor_location_layout.setVisibility(View.VISIBLE);
                            tv_renew.setSelected(true);
                            tv_renew.setText("立即续费");
                            UIUtils.setColorText(activity, tv_tbox_status, new int[]{getResources().getColor(R.color.pure_white), Color.parseColor("#FFFAC45B")}, new int[]{13, 13}, new String[]{"T-Box智能服务", "即将过期"});
                            Log.d("fsdlfsjfs23r22", "1-2");
                            break;
                        case 3:
                            motor_location_layout.setVisibility(View.VISIBLE);
                            UIUtils.setColorText(activity, tv_tbox_status, new int[]{getResources().getColor(R.color.pure_white), Color.parseColor("#FFFA6E5B")}, new int[]{13, 13}, new String[]{"T-Box智能服务", "已过期"});
                            tv_renew.setSelected(true);
                            tv_renew.setText("立即续费");
                            fragment_riding_my_motor_mileage_container.setVisibility(View.GONE);
                            brain_motor_exam_layout.setVisibility(View.GONE);
                            motor_location_layout.setVisibility(View.GONE);
                            Log.d("fsdlfsjfs23r22", "1-3");
                            break;
                        default:
                            Log.d("fsdlfsjfs23r22", "1-4");
                            break;
                    }
                    rl_vip_layout.setVisibility(View.VISIBLE);
                    tv_expired_date.setText(String.format(Locale.CHINA, "有效期至：%s", expireTime));
                } else {
                    rl_vip_layout.setVisibility(View.VISIBLE);
                    tv_expired_date.setText("");
                    UIUtils.setColorText(activity, tv_tbox_status, new int[]{getResources().getColor(R.color.pure_white), Color.parseColor("#FFFA6E5B")}, new int[]{13, 13}, new String[]{"T-Box智能服务", "已过期"});
                    tv_renew.setSelected(true);
                    tv_renew.setText("立即开通");
                    fragment_riding_my_motor_mileage_container.setVisibility(View.GONE);
                    brain_motor_exam_layout.setVisibility(View.GONE);
                    motor_location_layout.setVisibility(View.GONE);
                    Log.d("fsdlfsjfs23r22", "1-5");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.d("fsdlfsjfs23r22", "2");
            brain_motor_exam_layout.setVisibility(View.GONE);
            motor_location_layout.setVisibility(View.GONE);
            getCurrentMonthJourney();
            if (dataBean.isClever == 1 && TextUtils.isEmpty(dataBean.imei)) {
                getMotorTypeX7();
            } else {
                Log.d("fsdlfsjfs23r22", "2-5");
                rl_vip_layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rides parsed by getCurrentMonthJourney; getVipInfo clears it.
     */
    List<RidingEntity> list = new ArrayList<>();

    /**
     * Uploads the unfinished ride built from local points, then ends it. It runs on
     * executorService because it reads the whole point table. With no points it ends the trip
     * without uploading. On upload success endTrip clears everything; on failure the points stay,
     * so the ride can be ended again later. params is the shared request map and is cleared first.
     */
    final void endJourney() {
        params.clear();
        executorService.execute(() -> {
            List<MotorRidingInfoEntity> selectAllEntity = MotorRidingUtil.getInstance().selectAllEntity(MotorApplication.getInstance().getUserInfo().userId, String.valueOf(mRidingEntity.userMotorbikeId));
            if (selectAllEntity.size() == 0) {//如果一条数据都没有则不上传直接结束行程
                endTrip();
                return;
            }
            MotorRidingInfoEntity ridingInfoEntity = selectAllEntity.get(0);
            MotorRidingInfoEntity endRidingInfoEntity = selectAllEntity.get(selectAllEntity.size() - 1);
            // Timestamps are in milliseconds, so duration is the whole seconds from the first
            // point to the last.
            long duration = (endRidingInfoEntity.getTs() - ridingInfoEntity.getTs()) / 1000;
            double avarageSpeed = 0;
            // Average speed is the distance times 1000 per second of duration, then multiplied by
            // 3.6 further down. Example: a total distance of 9 over 1800 s gives 9000 / 1800 =
            // 5.00, then 18.0.
            if (duration > 0) {//m/s
                avarageSpeed = new BigDecimal(endRidingInfoEntity.getTotalDistance() * 1000).divide(new BigDecimal(duration), 2, BigDecimal.ROUND_HALF_UP).doubleValue();
            }
            // The top speed comes from the point with the largest speed value.
            MotorRidingInfoEntity max = Collections.max(selectAllEntity, (o1, o2) -> {
                if (o1.speed > o2.speed) {
                    return 1;
                }
                return -1;
            });
            double topSpeed = max.getSpeed();
            double dd = new BigDecimal(duration).divide(new BigDecimal(3600), 2, BigDecimal.ROUND_HALF_UP).doubleValue();
            MotorUpEntity[] gpsPointList = new MotorUpEntity[selectAllEntity.size()];
            for (int i = 0; i < selectAllEntity.size(); i++) {
                MotorRidingInfoEntity entity = selectAllEntity.get(i);
                MotorUpEntity gpsPoint = new MotorUpEntity();
                gpsPoint.setAltitude(entity.getAltitude());
                gpsPoint.setFixType("gps");
                gpsPoint.setHeading(entity.getHeading());
                gpsPoint.setLat(entity.getLat());
                gpsPoint.setLng(entity.getLng());
                gpsPoint.setMcc(entity.getMcc());
                gpsPoint.setSatellite(entity.getSatellite());
                gpsPoint.setSpeed(entity.getSpeed());
                gpsPoint.setTs(entity.getTs());
                gpsPointList[i] = gpsPoint;
            }
            avarageSpeed = new BigDecimal(avarageSpeed * 3.6).setScale(2, RoundingMode.HALF_UP).doubleValue();
            params.put("averageSpeed", avarageSpeed);
            params.put("coverImg", "");
            params.put("destinationAddress", endRidingInfoEntity.address);
            MotorLatLng destinationPoint = new MotorLatLng(endRidingInfoEntity.lat, endRidingInfoEntity.lng);
            params.put("destinationPoint", JSON.toJSONString(destinationPoint));
            params.put("duration", duration);
            params.put("endTime", DateTimeUtils.formatDate(endRidingInfoEntity.getTs(), "yyyy-MM-dd HH:mm:ss"));
            params.put("gpsPointList", gpsPointList);
            if (TextUtils.isEmpty(endRidingInfoEntity.imei)) {
                params.put("imei", "");
            } else {
                params.put("imei", endRidingInfoEntity.imei);
            }
            params.put("originAddress", ridingInfoEntity.address);
            MotorLatLng originPoint = new MotorLatLng(ridingInfoEntity.lat, ridingInfoEntity.lng);
            params.put("originPoint", JSON.toJSONString(originPoint));
            params.put("startTime", DateTimeUtils.formatDate(ridingInfoEntity.getTs(), "yyyy-MM-dd HH:mm:ss"));
            params.put("status", 2);
            params.put("topSpeed", topSpeed);
            // Total mileage is the last point's running total, rounded half-up to two decimals.
            BigDecimal totalMileage = new BigDecimal(endRidingInfoEntity.getTotalDistance());
            Log.i(TAG, "endJourney: " + totalMileage.setScale(2, RoundingMode.HALF_UP).doubleValue());
            double totalDistance = totalMileage.setScale(2, RoundingMode.HALF_UP).doubleValue();
            params.put("totalMileage", totalDistance);
            params.put("userMotorbikeId", ridingInfoEntity.userMotorbikeId);
            params.put("valid", 2);
            postWithProgress("https://device.ride-service.example/wx/wx/user/travel/add", params, new HttpCallbackListener() {
                @Override
                public void onRequestSuccess(String result, Object mt) {
                    LogUtil.e(TAG, "Success result = " + result);
                    dismissLoadingDialog();
                    String json = parseResult(result, false);
                    if (!TextUtils.isEmpty(json)) {
                        //结束行程并清除本地骑行数据
                        endTrip();
                    }
                }

                @Override
                public void onServerError(String error, int errorCode) {
                    dismissLoadingDialog();
                    Log.e(TAG, TAG + " Error : result = " + error);
                }

            });
        });
    }

    /**
     * Removes every trace of the ride: the riding flag, the service, the stored points for this
     * user and bike, pending handler message 8197, location updates, the ridinginfo preference,
     * the elapsed time and the trace corrector's journey. mRidingEntity must be non-null.
     */
    final void endTrip() {
        MotorApplication.getInstance().isRiding = false;
        activity.stopService(new Intent(activity, RidingService.class));
        MotorRidingUtil.getInstance().deleteAllEntity(MotorApplication.getInstance().getUserInfo().userId, String.valueOf(mRidingEntity.userMotorbikeId));
        HandlerUtils.getInstance().removeMessage(8197);
        LocationUtils.getInstance().stopLocation();
        SharedPrefsUtil.removeValue(activity, "ridinginfo");
        MotorApplication.getInstance().ridingTime = 0L;
        HandlerUtils.getInstance().removeMessage(8197);
        AMapTraceCorrectUtils.getInstance().clearJourney();
    }

    /**
     * Continues the stored ride in RidingActivity. A RESULT_OK for request 8208 then collapses the
     * riding banner.
     */
    private void startRiding() {
        getEntity();
        Intent intent = new Intent(activity, RidingActivity.class).putExtra("riding", mRidingEntity);
        startActivityForResult(intent, 8208);
    }

    /**
     * Restores lazily: ridinginfo is read only when no entity is in memory, so an entity already
     * held is never replaced. An empty preference leaves it null.
     */
    private void getEntity() {
        if (mRidingEntity == null) {
            String ridingInfo = SharedPrefsUtil.getValue(activity, "ridinginfo", "");
            if (!TextUtils.isEmpty(ridingInfo)) {
                mRidingEntity = JSON.parseObject(ridingInfo, RidingEntity.class);
            }
        }
    }

    /**
     * Reads the latest device check by IMEI and styles the exam panel. For each item, an enabled
     * check with value true is an error, a disabled check is unknown, and anything else is normal.
     * The first item that is not normal decides and ends the scan; if all are normal, normal is
     * shown. Example: items normal, disabled, error show unknown. A null list shows the waiting
     * state and hides the time; a non-empty error changes nothing.
     */
    private void getDeviceState(MotorEntity mMotorEntity) {
        getWithoutProgress("https://device.ride-service.example/wx/wx/user/current/examine/" + mMotorEntity.imei, null, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object mt) {
                parseResult(result);
                loadingDialog.dismiss();
                LogUtil.e(TAG, "getDeviceState = " + result);
                JSONObject jsonObject = JSON.parseObject(result);
                String error = jsonObject.getString("error");
                if (TextUtils.isEmpty(error)) {
                    String data = jsonObject.getString("data");
                    JSONObject dataObject = JSON.parseObject(data);
                    String items = dataObject.getString("items");
                    List<MotorExam> list = JSONArray.parseArray(items, MotorExam.class);
                    if (list != null) {
                        int flag = 0;
                        for (int i = 0; i < list.size(); i++) {
                            MotorExam mMotorExam = list.get(i);
                            int myFlag = 0;
                            if (mMotorExam.isStatus()) {//开启
                                if (mMotorExam.getValue() != null) {
                                    boolean isError = (boolean) mMotorExam.getValue();
                                    myFlag = isError ? 1 : 0;
                                }
                            } else {
                                myFlag = 2;
                            }
                            if (myFlag != 0) {
                                flag = myFlag;
                            }
                            if (flag == 1) {
                                brain_motor_exam_layout.setBackgroundResource(R.drawable.ic_exam_bg_error);
                                state_tv.setText("车辆异常");
                                exam_time_tv.setVisibility(View.VISIBLE);
                                break;
                            } else if (flag == 2) {
                                brain_motor_exam_layout.setBackgroundResource(R.drawable.ic_unknown_motor);
                                state_tv.setText("车况未知");
                                exam_time_tv.setVisibility(View.VISIBLE);
                                break;
                            }
                        }
                        if (flag == 0) {
                            brain_motor_exam_layout.setBackgroundResource(R.drawable.ic_motor_exam_bg);
                            state_tv.setText("车辆正常");
                            exam_time_tv.setVisibility(View.VISIBLE);
                        }
                    } else {
                        brain_motor_exam_layout.setBackgroundResource(R.drawable.wait_check_bg);
                        state_tv.setText("等待检测");
                        exam_time_tv.setText("");
                        exam_time_tv.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onServerError(String error, int errorCode) {
                brain_motor_exam_layout.setBackgroundResource(R.drawable.ic_unknown_motor);
                state_tv.setText("车况未知");
                exam_time_tv.setVisibility(View.VISIBLE);
            }

        });
    }

    /**
     * Shows the last check time from the epoch-millisecond data through the str_checking_time
     * format. A value of 0 clears the text.
     */
    private void getDeviceTime(MotorEntity mMotorEntity) {
        getWithoutProgress("https://device.ride-service.example/wx/wx/user/current/examine/time/" + mMotorEntity.imei, null, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object mt) {
                parseResult(result);
                LogUtil.e(TAG, "getDeviceTime = " + result);
                JSONObject jsonObject = JSON.parseObject(result);
                String error = jsonObject.getString("error");
                if (TextUtils.isEmpty(error)) {
                    long data = jsonObject.getLong("data");
                    if (data == 0) {
                        exam_time_tv.setText("");
                    } else {
                        exam_time_tv.setText(String.format(getString(R.string.str_checking_time), DateTimeUtils.formatDate(data, "yyyy/MM/dd HH:mm:ss")));
                    }
                }
            }

            @Override
            public void onServerError(String error, int errorCode) {

            }

        });
    }

    /**
     * Reloads the user's bikes when logged in and caches the parsed data as cache_motors. The
     * current bike becomes the first one with isCycling 1. Without such a bike, the header is
     * cleared and the panels hidden. With one, setMotorInfo, getBrainMotorInfo and showGo update
     * the rest of the page.
     */
    private void getMyMotors() {
        if (MotorApplication.getInstance().isLogin()) {
            params.clear();
            params.put("tagUserId", MotorApplication.getInstance().getUserInfo().userId);
            getWithoutProgress("https://device.ride-service.example/wx/wx/user/get/motorbike", params, new HttpCallbackListener() {
                @Override
                public void onRequestSuccess(String result, Object mt) {
                    loadingDialog.dismiss();
                    LogUtil.e(TAG, "Success result = " + result);
                    AllMotor allMotor = JSONObject.parseObject(result, AllMotor.class);
                    List<MotorEntity> items = allMotor.getData().getItems();
                    SharedPrefsUtil.putValue(mContext, "cache_motors", parseResult(result));
                    mMotors.clear();
                    mMotors.addAll(items);
                    currentMotor = null;
                    if (mMotors.size() > 0) {
                        for (int i = 0; i < items.size(); i++) {
                            MotorEntity motorEntity = items.get(i);
                            if (motorEntity.isCycling == 1) {//车被选择出行
                                currentMotor = motorEntity;
                                break;
                            }
                        }
                        if (currentMotor == null) {
                            motor_name_tv.setText("");
                            motor_name_brand_tv.setText("");
                            type_tv.setText("");
                            nameTv.setText("");
                            select_iv.setVisibility(View.GONE);
                            go_layout.setVisibility(View.GONE);
                            setMonthDataEmpty();
                        } else {
                            // The stored ride entity is restored before the bike header is drawn.
                            getEntity();
                            setMotorInfo(currentMotor);
                        }
                        if (currentMotor != null) {
                            setMotorInfo(currentMotor);
                            fragment_riding_my_motor_select.setVisibility(View.VISIBLE);
                            fragment_motor_choose.setVisibility(View.GONE);
                            getBrainMotorInfo(currentMotor);
                            showGo();
                        } else {
                            fragment_riding_my_motor_select.setVisibility(View.GONE);
                            fragment_motor_choose.setVisibility(View.VISIBLE);
                            fragment_riding_my_motor_select.setVisibility(View.GONE);
                            brain_motor_exam_layout.setVisibility(View.GONE);
                            rl_vip_layout.setVisibility(View.GONE);
                            go_layout.setVisibility(View.GONE);
                            motor_location_layout.setVisibility(View.GONE);
                            getBrainMotorInfo(null);
                        }
                    } else {
                        fragment_riding_my_motor_select.setVisibility(View.GONE);
                        fragment_motor_choose.setVisibility(View.VISIBLE);
                        rl_vip_layout.setVisibility(View.GONE);
                        brain_motor_exam_layout.setVisibility(View.GONE);
                        motor_location_layout.setVisibility(View.GONE);
                    }

                }

                @Override
                public void onServerError(String errorMsg, int errorCode) {
                    loadingDialog.dismiss();
                    LogUtil.e(TAG, "Error result = " + errorMsg);
                }

                @Override
                public void onConnectionFailed() {
                    try {
                        loadingDialog.dismiss();
                        String json = SharedPrefsUtil.getValue(mContext, "cache_motors", "");
                        if (!TextUtils.isEmpty(json) && mMotors != null && mMotors.size() <= 0) {
                            List<MotorEntity> list = JSON.parseArray(json, MotorEntity.class);
                            mMotors.addAll(list);
                            if (mMotors.size() > 0) {
                                currentMotor = mMotors.get(0);
                                setMotorInfo(currentMotor);
                            }
                        } else {
                            fragment_riding_my_motor_select.setVisibility(View.GONE);
                            fragment_motor_choose.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Shows the go button only for non-smart bikes. Its listener repeats the start checks: a bike
     * is selected, permission is granted, GPS is on, and the end-or-continue prompt appears when
     * an unfinished ride exists.
     */
    private void showGo() {
        if (currentMotor != null && currentMotor.isSmart) {
            go_layout.setVisibility(View.GONE);
        } else {
            go_layout.setVisibility(View.VISIBLE);
        }
        go_layout.setOnClickListener(v -> {
            if (currentMotor == null) {
                ToastUtils.showShortToast(activity, "请先选择车辆");
                return;
            }
            if (!EasyPermissions.hasPermissions(activity, GlobalConstants.LOCATION_ACCESS)) {
                EasyPermissions.requestPermissions(NormalMotorFragment.this, getString(R.string.str_need_location_per), PERMISSION_LOCATION, GlobalConstants.LOCATION_ACCESS);
            } else {
                if (currentMotor.isSmart) {
                    ToastUtils.showShortToast(activity, "智能车会自动记录行程哦~");
                } else {
                    if (!LocationUtils.getInstance().isGpsOPen(activity)) {
                        warningDialog.create(getString(R.string.str_riding), getString(R.string.str_gps_open_hint), getString(R.string.cancel), getString(R.string.str_gps_open), new WarningDialog.OnSelectDialogListener() {
                            @Override
                            public void onLeftClick() {

                            }

                            @Override
                            public void onRightClick() {
                                LocationUtils.getInstance().toOpenGPS(activity);
                            }
                        }).show();
                    } else {
                        if (isEndJounery) {
                            startGo();
                        } else {
                            warningDialog.create(getString(R.string.str_my_riding), getString(R.string.str_has_no_end_riding), getString(R.string.str_has_no_end_stop), getString(R.string.str_has_no_end_continue), new WarningDialog.OnSelectDialogListener() {
                                @Override
                                public void onLeftClick() {
                                    endJourney();
                                }

                                @Override
                                public void onRightClick() {
                                    startGo();
                                }
                            }).show();
                        }
                    }
                }
            }
        });
    }

    /**
     * Follows the same start path as the start button: it warns on weak GPS, takes one fix if
     * coordinates are missing or at or below zero, and then calls startTravel even if that fix
     * failed.
     */
    final void startGo() {
        loadingDialog.show();
        if (mAMapLocation == null || mAMapLocation.getGpsAccuracyStatus() < 0) {
            ToastUtils.showShortToast(activity, R.string.str_GPS_bad);//GPS信号比较弱
        }
        dismissLoadingDialog();
        if (mAMapLocation == null || mAMapLocation.getLongitude() <= 0 || mAMapLocation.getLatitude() <= 0) {
            LocationUtils.getInstance().startLocation(activity, new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation amapLocation) {
                    // A failed fix has no position: the ride starts without it.
                    if (amapLocation.getErrorCode() == 0) mAMapLocation = amapLocation;
                    startTravel(currentMotor.id);
                    LocationUtils.getInstance().stopLocation();
                }
            });
        } else {
            startTravel(currentMotor.id);
        }
    }

    /**
     * Creates the ride. The origin is set only from a positive fix, the start time is now, and the
     * application's current location becomes the first trace point; brand, model and bike id are
     * copied in. The entity is saved as ridinginfo before the service starts, so getEntity and
     * getNotEndTravel can restore it. Then the banner switches on, the service starts a new trip
     * and RidingActivity opens for result 8208.
     */
    private void startTravel(int motorBikeId) {
        params.clear();
        params.put("userMotorbikeId", motorBikeId);
        mRidingEntity = new RidingEntity();
        if (mAMapLocation != null && mAMapLocation.getLatitude() > 0 && mAMapLocation.getLongitude() > 0) {
            MotorLatLng point = new MotorLatLng(mAMapLocation.getLatitude(), mAMapLocation.getLongitude());
            params.put("originPoint", point);
            mRidingEntity.originPoint = point;
        }
        mRidingEntity.startTime = DateTimeUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
        try {
            AMapLocation currentLocation = MotorApplication.getInstance().getCurrentLocation();
            MotorAMapEntity motorAMapEntity = new MotorAMapEntity();
            if (currentLocation != null) {
                motorAMapEntity.time = currentLocation.getTime();
                motorAMapEntity.altitude = currentLocation.getAltitude();
                motorAMapEntity.latitude = currentLocation.getLatitude();
                motorAMapEntity.longitude = currentLocation.getLongitude();
                motorAMapEntity.bearing = currentLocation.getBearing();
                motorAMapEntity.speed = currentLocation.getSpeed();
                AMapTraceCorrectUtils.getInstance().putPoint(motorAMapEntity, null);//首次放入点，作为全程路径第一个点
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If seeding the first point throws, the stored point list is reset to empty.
            SharedPrefsUtil.putValue(MotorApplication.getInstance(), "riding_all_point", "");
        }
        mRidingEntity.brand = currentMotor.brand;
        mRidingEntity.model = currentMotor.model;
        mRidingEntity.userMotorbikeId = motorBikeId;
        MotorAMapEntity entity = new MotorAMapEntity();
        if (mAMapLocation != null) {
            entity.speed = mAMapLocation.getSpeed();
            entity.latitude = mAMapLocation.getLatitude();
            entity.longitude = mAMapLocation.getLongitude();
        }
        String json = JSON.toJSONString(mRidingEntity);
        SharedPrefsUtil.putValue(activity, "ridinginfo", json);
        LogUtil.e("RestartRidingServiceReceiver", "JSON = " + json);
        switchRidingPage(true);
        startRidingService(mRidingEntity, true);
        Intent intent = new Intent(activity, RidingActivity.class).putExtra("riding", mRidingEntity);
        startActivityForResult(intent, 8208);
        activity.overridePendingTransition(R.anim.activity_push_bottom_in, R.anim.activity_stay);
    }

    /**
     * Shows either the running-ride banner or the start button. The arrow animation and the clock
     * run only while the banner is visible.
     */
    private void switchRidingPage(boolean isShow) {
        fragment_riding_container.setVisibility(isShow ? View.VISIBLE : View.GONE);
        fragment_riding_my_motor_start.setVisibility(isShow ? View.GONE : View.VISIBLE);
        if (isShow) {
            animationDrawable.start();
            countDownTimer.start();
        } else {
            animationDrawable.stop();
            countDownTimer.cancel();
        }
    }

    /**
     * Request 8208 is handled before the null-data check, so it applies even when no intent comes
     * back. 8195 reloads when a bike was added. 8211 takes the chosen bike, stores it and reloads.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 8208) {
                switchRidingPage(false);
            }
            if (data == null) return;
            if (requestCode == 8195) {//添加车辆
                if (data.getBooleanExtra("isAdd", false)) {
                    getMyMotors();
                }
            }
            if (requestCode == 8211) {//修改车辆
                currentMotor = (MotorEntity) data.getSerializableExtra("motor");
                motor_name_tv.setText(currentMotor.model);//车型号
                SharedPrefsUtil.putValue(mContext, "current_motor", JSON.toJSONString(currentMotor));
                getMyMotors();
            }

        }
    }

    /**
     * Delivered on the main thread. Logging out hides the bike panels, and either kind of login
     * reloads the bikes.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.event == MessageEvent.Event.LOGIN_OUT) {
            fragment_riding_my_motor_select.setVisibility(View.GONE);
            fragment_motor_choose.setVisibility(View.VISIBLE);
            brain_motor_exam_layout.setVisibility(View.GONE);
            rl_vip_layout.setVisibility(View.GONE);
        } else if (event.event == MessageEvent.Event.LOGIN || event.event == MessageEvent.Event.WX_LOGIN) {
            getMyMotors();
        }
    }

    /**
     * Destroys the map together with the view hierarchy.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (map_view != null) {
            map_view.onDestroy();
        }
    }

    /**
     * 保存定位结果并刷新地图与天气
     *
     * @param amapLocation
     */
    private void showLocation(AMapLocation amapLocation) {

        int locationType = amapLocation.getLocationType();
        double latitude = amapLocation.getLatitude();
        double longitude = amapLocation.getLongitude();
        double accuracy = amapLocation.getAccuracy();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(amapLocation.getTime());
        df.format(date);//定位时间
        // Stored both here and on the application, where getTeam and startTravel read it back; the
        // map framing and weather then use it.
        mAMapLocation = amapLocation;
        MotorApplication.getInstance().setCurrentLocation(mAMapLocation);
        setMapInfo();
        getWeather();
    }

    /**
     * The default listener for the startLocation calls that pass this instance. Failed fixes are
     * only logged, so mAMapLocation keeps the last good fix.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (null != amapLocation) {
            if (amapLocation.getErrorCode() == 0) {
                showLocation(amapLocation);
            } else {
                //定位失败
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }

    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    /**
     * The second half of getWeather's lookup: it writes the city into the held fix and calls
     * getWeather again, which then takes the weather branch once the city is non-empty.
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        if (i == AMapException.CODE_AMAP_SUCCESS) {
            String city = regeocodeResult.getRegeocodeAddress().getCity();
            if (mAMapLocation != null) {
                mAMapLocation.setCity(city);
                getWeather();
            }
        }
    }

    /**
     * This and the callbacks below are empty. Of the navigation events, onNaviInfoUpdate and
     * onArriveDestination(boolean) are the ones that act, both through writeData.
     */
    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

    }

    /**
     * Returning null supplies no custom view to the navigation page; the same holds for the two
     * methods below.
     */
    @Override
    public View getCustomMiddleView() {
        return null;
    }

    @Override
    public View getCustomNaviBottomView() {
        return null;
    }

    @Override
    public View getCustomNaviView() {
        return null;
    }

    @Override
    public void hideCross() {

    }

    @Override
    public void hideLaneInfo() {

    }

    @Override
    public void hideModeCross() {

    }

    @Override
    public void notifyParallelRoad(int i) {

    }

    @Override
    public void onArriveDestination() {

    }

    @Override
    public void onArrivedWayPoint(int i) {

    }

    @Override
    public void onBroadcastModeChanged(int i) {

    }

    @Override
    public void onCalculateRouteFailure(int errorInfo) {

    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {

    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {

    }

    @Override
    public void onCalculateRouteSuccess(int[] ints) {

    }

    @Override
    public void onDayAndNightModeChanged(int i) {

    }

    @Override
    public void onEndEmulatorNavi() {

    }

    @Override
    public void onExitPage(int i) {

    }

    @Override
    public void onGetNavigationText(int i, String s) {

    }

    @Override
    public void onGetNavigationText(String s) {

    }

    @Override
    public void onGpsOpenStatus(boolean b) {

    }

    @Override
    public void onGpsSignalWeak(boolean b) {

    }

    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onInitNaviSuccess() {

    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

    }

    @Override
    public void onMapTypeChanged(int i) {

    }

    @Override
    public void onNaviDirectionChanged(int i) {

    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {

    }

    @Override
    public void onPlayRing(int i) {

    }

    @Override
    public void onReCalculateRoute(int i) {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }

    @Override
    public void onReCalculateRouteForYaw() {

    }

    @Override
    public void onScaleAutoChanged(boolean b) {

    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {

    }

    @Override
    public void onStartNavi(int i) {

    }

    @Override
    public void onStopSpeaking() {

    }

    @Override
    public void onStrategyChanged(int i) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

    }

    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {

    }

}
