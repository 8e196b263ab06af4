/*
 * Drives the home riding screen: it shows either an add-motorcycle prompt or a map with the
 * rider's marker, weather and mileage, plus live readings decoded from Bluetooth frames for smart
 * motorcycles. Lifecycle methods load weather and location and resume any ride the server still
 * reports as open. Each resume refreshes the motorcycle list and ride totals. Starting a ride
 * passes permission and GPS checks, then starts RidingService, a once-per-second timer for the
 * ride labels, and RidingActivity. EventBus callbacks on the main thread feed ride state, GPS
 * level and Bluetooth data into shared fields such as mRidingEntity, currentMotor and the A/F
 * receipt flags, which later clicks and activity results read.
 */
package com.veltato.motor.controller.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.weather.LocalWeatherForecastResult;
import com.amap.api.services.weather.LocalWeatherLiveResult;
import com.amap.api.services.weather.WeatherSearch;
import com.clj.fastble.BleManager;
import com.hyphenate.easeui.model.MessageEvent;
import com.hyphenate.easeui.utils.RunningServiceManager;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.controller.ConnectDeviceActivity;
import com.veltato.motor.controller.DeviceExaminationActivity;
import com.veltato.motor.controller.account.LoginActivity;
import com.veltato.motor.controller.ble.ByteParse;
import com.veltato.motor.controller.ble.ScanMainActivity;
import com.veltato.motor.controller.ble.model.BleCmdB;
import com.veltato.motor.controller.ble.model.BleCmdC;
import com.veltato.motor.controller.ble.model.BleCmdD;
import com.veltato.motor.controller.ble.model.BleCmdF;
import com.veltato.motor.controller.ble.model.BleCommonEntity;
import com.veltato.motor.controller.ride.RidingActivity;
import com.veltato.motor.controller.ride.RidingMapModeActivity;
import com.veltato.motor.controller.ride.SelectBrandActivity;
import com.veltato.motor.model.entity.AllMotor;
import com.veltato.motor.model.entity.BluetoothEntity;
import com.veltato.motor.model.entity.ErrorEntity;
import com.veltato.motor.model.entity.MotorDeviceEntity;
import com.veltato.motor.model.entity.MotorEntity;
import com.veltato.motor.model.entity.MotorExaminationEntity;
import com.veltato.motor.model.entity.MotorLatLng;
import com.veltato.motor.model.entity.MyJourneyData;
import com.veltato.motor.model.entity.RidingEntity;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.service.BleService;
import com.veltato.motor.service.RidingService;
import com.veltato.motor.utils.AMapTraceCorrectUtils;
import com.veltato.motor.utils.GlobalConstants;
import com.veltato.motor.utils.HandlerUtils;
import com.veltato.motor.utils.LocationUtils;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.utils.SharedPrefsUtil;
import com.veltato.motor.utils.StringUtils;
import com.veltato.motor.utils.ToastUtils;
import com.veltato.motor.utils.WeatherUtils;
import com.veltato.motor.widget.dialog.WarningDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Fragment whose fields hold the bound views and the shared ride, motorcycle, device and location
 * state that its click handler, activity results and event subscribers read and update.
 */
public class RidingFragment extends BaseFragment {

    /**
     * Map view whose create, resume, pause and destroy calls are forwarded from this fragment's
     * own lifecycle methods, as the AMap view needs for drawing and cleanup.
     */
    @BindView(R.id.activity_navigation_map)
    TextureMapView activity_navigation_map;

    /**
     * Shows the current motorcycle model; it is set from saved preferences, the fetched list or a
     * selection result, and is enabled only when the latest ride update has isEnd equal to 1.
     */
    @BindView(R.id.fragment_riding_my_motor_default)
    TextView fragment_riding_my_motor_default;
    /**
     * Weather icon; it is only set when WeatherUtils maps the live weather text to a positive
     * resource id, so an unmapped condition keeps the previous icon.
     */
    @BindView(R.id.fragment_riding_my_motor_weather_icon)
    ImageView fragment_riding_my_motor_weather_icon;
    /**
     * Live temperature text; it is left unchanged when the weather result has an empty
     * temperature.
     */
    @BindView(R.id.fragment_riding_my_motor_temperature)
    TextView fragment_riding_my_motor_temperature;
    /**
     * Odometer value from the device's D frame; setSmartDefault resets it to "0".
     */
    @BindView(R.id.fragment_riding_my_motor_device_mileage)
    TextView fragment_riding_my_motor_device_mileage;

    /**
     * Total mileage from the server ride summary; the label below takes the daily mileage from the
     * same response.
     */
    @BindView(R.id.fragment_riding_my_motor_history_mileage)
    TextView fragment_riding_my_motor_history_mileage;
    @BindView(R.id.fragment_riding_my_motor_today_mileage)
    TextView fragment_riding_my_motor_today_mileage;
    /**
     * Connection label restyled by switchConnectState; every branch in this fragment that touches
     * it leaves it GONE.
     */
    @BindView(R.id.fragment_riding_my_motor_bluetooth_state)
    TextView fragment_riding_my_motor_bluetooth_state;
    /**
     * Prompt shown only in the RIDING_NO_MOTOR layout, where the has-motor panel, map and
     * relocation button are hidden.
     */
    @BindView(R.id.fragment_riding_no_motor)
    LinearLayout fragment_riding_no_motor;
    /**
     * Ride summary strip, visible only while switchRidingPage is in the riding state; tapping it
     * reopens RidingActivity.
     */
    @BindView(R.id.fragment_riding_container)
    LinearLayout fragment_riding_container;
    @BindView(R.id.fragment_riding_has_motor)
    RelativeLayout fragment_riding_has_motor;

    /**
     * Device panel that both branches of switchSmartMotor hide.
     */
    @BindView(R.id.fragment_riding_my_motor_device_container)
    LinearLayout fragment_riding_my_motor_device_container;
    @BindView(R.id.fragment_riding_my_motor_select)
    LinearLayout fragment_riding_my_motor_select;
    /**
     * Start button, hidden while the ride page is shown and restored when it closes.
     */
    @BindView(R.id.fragment_riding_my_motor_start)
    Button fragment_riding_my_motor_start;
    /**
     * Examination entry, visible for smart motorcycles; opening it passes the examination data
     * only once both an A and an F frame have arrived.
     */
    @BindView(R.id.fragment_riding_medical_examination)
    LinearLayout fragment_riding_medical_examination;

    /**
     * GPS level indicator container, shown and hidden together with the ride strip.
     */
    @BindView(R.id.fragment_riding_gps_container)
    LinearLayout fragment_riding_gps_container;
    /**
     * Ride-find entry, visible only when currentMotor is smart.
     */
    @BindView(R.id.fragment_riding_my_motor_riding_find)
    LinearLayout fragment_riding_my_motor_riding_find;

    /**
     * After switchSmartMotor runs, this is INVISIBLE (keeping its space) for non-smart motorcycles
     * and GONE for smart ones.
     */
    @BindView(R.id.fragment_riding_device_container)
    RelativeLayout fragment_riding_device_container;
    @BindView(R.id.fragment_riding_non_smart_motor)
    RelativeLayout fragment_riding_non_smart_motor;
    /**
     * Rotation speed from B frames, or the "--.-" placeholder from setSmartDefault.
     */
    @BindView(R.id.fragment_riding_smart_turn_speed)
    TextView fragment_riding_smart_turn_speed;
    /**
     * Instantaneous fuel from B frames, with "--.-" in place of a number for the placeholder
     * cases.
     */
    @BindView(R.id.fragment_riding_smart_fuel)
    TextView fragment_riding_smart_fuel;

    /**
     * Battery voltage and oil quantity both come from C frames; setSmartDefault fills "-" into
     * each.
     */
    @BindView(R.id.fragment_riding_smart_battery)
    TextView fragment_riding_smart_battery;
    @BindView(R.id.fragment_riding_smart_oil)
    TextView fragment_riding_smart_oil;
    /**
     * Water temperature from C frames; a reading of 0 is shown as "<45".
     */
    @BindView(R.id.fragment_riding_water_temperature)
    TextView fragment_riding_water_temperature;
    @BindView(R.id.fragment_riding_recorder_container)
    LinearLayout fragment_riding_recorder_container;

    /**
     * Rewritten on every timer tick to either the auto-pause text or the riding text, following
     * mRidingEntity.isPause.
     */
    @BindView(R.id.fragment_riding_des)
    TextView fragment_riding_des;
    /**
     * Elapsed ride time as HH:MM:SS, written by setTimePerSecond once per tick.
     */
    @BindView(R.id.fragment_riding_time)
    TextView fragment_riding_time;
    @BindView(R.id.fragment_riding_switch)
    ImageView fragment_riding_switch;
    /**
     * Frame animation on the switch arrow, started and stopped together with the ride page.
     */
    private AnimationDrawable animationDrawable;
    @BindView(R.id.relocation_imageView)
    ImageView relocation_imageView;
    @BindView(R.id.fragment_riding_gps)
    ImageView fragment_riding_gps;

    /**
     * Layout modes passed to setUpView; each value decides which panels and whether the map are
     * visible.
     */
    private static final int RIDING_NO_MOTOR = 0;
    private static final int RIDING_HAS_MOTOR = 1;
    private static final int RIDING_HAS_SMART_MOTOR = 2;
    /**
     * One-second ticker for the ride labels; its span of Integer.MAX_VALUE milliseconds, about
     * 24.8 days, keeps it running until switchRidingPage or onDestroy cancels it.
     */
    private CountDownTimer countDownTimer;


    /**
     * Map controller obtained in initMap; onActivityCreated calls initMap before any clear, marker
     * or camera call uses it.
     */
    AMap aMap;
    /**
     * Selected motorcycle, restored from the "current_motor" preference in onResume and replaced
     * by fetch results or a selection; click handlers read its fields directly.
     */
    MotorEntity currentMotor;
    /**
     * Motorcycle list from the server or, when offline, from the "cache_motors" preference;
     * cleared and refilled on each successful fetch.
     */
    List<MotorEntity> mMotors = new ArrayList<>();
    private Handler handler;
    /**
     * Set when an A frame or an F frame arrives and cleared on a GATT disconnect; both must be
     * true before examination data is handed on.
     */
    private boolean isReceiveA = false;
    private boolean isReceiveF = false;
    /**
     * Camera zoom used whenever the map is centred on the rider.
     */
    float zoom = 17;
    /**
     * Set true when a Bluetooth event reports connectState 2 and false on the disconnect action;
     * while false, switchSmartMotor resets smart readouts to placeholders.
     */
    private boolean isConnectBluetooth = false;//判断当前是否已经连接蓝牙

    @BindView(R.id.ble_connect_btn)
    Button ble_connect_btn;
    @BindView(R.id.ble_disconnect_btn)
    Button ble_disconnect_btn;

    /**
     * Device handed to BleService; when it is non-null and a later 8210 result has the same
     * address, nothing is restarted. switchConnectState(false) clears it.
     */
    private MotorDeviceEntity mDevice;
    /**
     * Cached live weather, copied from the application at start and replaced by each successful
     * search.
     */
    LocalWeatherLiveResult mLocalWeatherLiveResult;
    /**
     * Last known location; only strictly positive latitude and longitude count as a usable fix for
     * starting a ride.
     */
    AMapLocation mAMapLocation;
    private LocationManager manager;
    //声明mlocationClient对象
    public AMapLocationClient mlocationClient;
    //声明mLocationOption对象
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Examination result object, created anew on each A frame and created on an F frame if still
     * missing.
     */
    private MotorExaminationEntity mMotorExaminationEntity;
    /**
     * Current ride, filled from the server's unfinished ride, the saved "ridinginfo" JSON or ride
     * events, or created when a ride starts.
     */
    private RidingEntity mRidingEntity;

    /**
     * Sets the screen up once: it shows cached weather or fetches it, starts in the no-motor
     * layout until onResume's fetch decides, and asks the server for an unfinished ride to resume.
     * It then builds the ride timer, styles Bluetooth as disconnected, prepares the map, drops a
     * marker for any cached location and requests a fresh fix.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // The map view needs onCreate with the saved state before it is used; here it runs ahead
        // of the base fragment setup.
        activity_navigation_map.onCreate(savedInstanceState);

        super.onActivityCreated(savedInstanceState);

        mLocalWeatherLiveResult = MotorApplication.getInstance().getCurrentWeatherLive();
        mAMapLocation = MotorApplication.getInstance().getCurrentLocation();
        handler = new Handler();

        // With cached weather the labels are filled at once; otherwise a search starts only when a
        // location exists, since getWeather needs its city.
        if (mLocalWeatherLiveResult != null) {
            if (!TextUtils.isEmpty(mLocalWeatherLiveResult.getLiveResult().getTemperature())) {
                fragment_riding_my_motor_temperature.setText(getString(R.string.str_temperature, mLocalWeatherLiveResult.getLiveResult().getTemperature()));
            }

            int weatherRes = WeatherUtils.getInstance().getWeatherIcon(mLocalWeatherLiveResult.getLiveResult().getWeather());
            if (weatherRes > 0) {
                fragment_riding_my_motor_weather_icon.setImageResource(weatherRes);
            }

        } else {
            if(mAMapLocation!=null){
                getWeather();
            }
        }

        // The drawable is kept in a field so switchRidingPage can start and stop the animation.
        animationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.bg_riding_arrow_switch);
        fragment_riding_switch.setBackground(animationDrawable);
        fragment_riding_my_motor_default.setSelected(true);

        mDevice = MotorApplication.getInstance().mCurrentConnectedBluetooth;
        // Start with the no-motor layout; getMyMotors, called from onResume, switches it once the
        // list arrives.
        setUpView(RIDING_NO_MOTOR);
        //恢复未结束的骑行
        getNotEndTravel(true);
        // Ticks every 1000 ms, and each tick posts to the shared handler to refresh the time and
        // description labels. onFinish does nothing because the timer is stopped by explicit
        // cancel calls.
        countDownTimer = new CountDownTimer(Integer.MAX_VALUE, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                HandlerUtils.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        setTimePerSecond();
                        // The description view may be null when the post runs, so both label
                        // writes are guarded.
                        if (fragment_riding_des != null) {

                            // mRidingEntity is read here without a check; each path in this
                            // fragment that starts the timer sets it first.
                            if (mRidingEntity.isPause) {
                                fragment_riding_des.setText(R.string.str_auto_pause);
                            } else {
                                fragment_riding_des.setText(R.string.str_riding_des);
                            }
                        }
                    }
                });

            }

            @Override
            public void onFinish() {
            }
        };
        // Starts the label in the disconnected style, which also clears mDevice.
        switchConnectState(false);
        // initMap must run before the clear and marker calls below, which use aMap.
        initMap();
        // Clearing first leaves only the single self marker on the map.
        aMap.clear();
        if (mAMapLocation != null) {
            LatLng latLng = addSelfLocation();
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
        }
        // Requests a fresh fix; its callback clears the map and re-centres it again.
        getLocation();
    }

    /**
     * Fetches the map controller, enables all gestures including scrolling, and hides the built-in
     * zoom buttons.
     */
    private void initMap() {
        aMap = activity_navigation_map.getMap();

        //允许所有地图手势
        aMap.getUiSettings().setAllGesturesEnabled(true);

        //允许拖动地图手势
        aMap.getUiSettings().setScrollGesturesEnabled(true);

        //禁止显示地图自带缩放按键
        aMap.getUiSettings().setZoomControlsEnabled(false);
    }

    /**
     * Requires mAMapLocation to be non-null. Publishes it to the application, adds a draggable
     * blue marker there and returns the position so the caller can move the camera.
     */
    private LatLng addSelfLocation() {
        LatLng mCurrentLocation = new LatLng(mAMapLocation.getLatitude(), mAMapLocation.getLongitude());
        MotorApplication.getInstance().setCurrentLocation(mAMapLocation);
        aMap.addMarker(new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_location_blue_pot))
                .position(mCurrentLocation)
                .draggable(true));
        return mCurrentLocation;
    }

    /**
     * Connected state gets the connection icon and theme colour; disconnected gets the
     * disconnection icon and state colour and also clears mDevice. Both leave the label hidden.
     */
    private void switchConnectState(boolean isConnect) {
        if (isConnect) {
            fragment_riding_my_motor_bluetooth_state.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getDrawable(R.drawable.ic_connection), null);
            fragment_riding_my_motor_bluetooth_state.setText(R.string.str_connection);
            fragment_riding_my_motor_bluetooth_state.setTextColor(getResources().getColor(R.color.mainThemeColor));
            fragment_riding_my_motor_bluetooth_state.setVisibility(View.GONE);
        } else {
            fragment_riding_my_motor_bluetooth_state.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getDrawable(R.drawable.ic_disconnection), null);
            fragment_riding_my_motor_bluetooth_state.setText(R.string.str_disconnection);
            mDevice = null; //当前未连接的时候,将mDevice清空
            fragment_riding_my_motor_bluetooth_state.setTextColor(getResources().getColor(R.color.connectStateColor));
            fragment_riding_my_motor_bluetooth_state.setVisibility(View.GONE);
        }
    }

    /*切换智能摩托车显示*/
    private void switchSmartMotor() {
        // Smart motorcycles show the examination and ride-find entries and, while not connected,
        // reset readouts to placeholders; any other case, including a null currentMotor, hides
        // them and applies the disconnected styling.
        if (currentMotor != null && currentMotor.isSmart) {
            fragment_riding_device_container.setVisibility(View.GONE);
            fragment_riding_medical_examination.setVisibility(View.VISIBLE);
            fragment_riding_my_motor_device_container.setVisibility(View.GONE);
            fragment_riding_my_motor_bluetooth_state.setVisibility(View.GONE);
            fragment_riding_my_motor_riding_find.setVisibility(View.VISIBLE);
            if (!isConnectBluetooth) {
                setSmartDefault();
            }

        } else {
            fragment_riding_device_container.setVisibility(View.INVISIBLE);
            fragment_riding_my_motor_device_container.setVisibility(View.GONE);
            fragment_riding_medical_examination.setVisibility(View.GONE);
            fragment_riding_my_motor_bluetooth_state.setVisibility(View.GONE);
            fragment_riding_my_motor_riding_find.setVisibility(View.GONE);

            switchConnectState(false);
        }
    }

    /**
     * Looks up live weather for the location's city and returns at once without a location; the
     * forecast callback is empty, so only the live result is used.
     */
    private void getWeather() {
        if (mAMapLocation == null) {
            return;
        }
        WeatherUtils.getInstance().startWeather(mContext, mAMapLocation.getCity(), new WeatherSearch.OnWeatherSearchListener() {
            @Override
            public void onWeatherLiveSearched(final LocalWeatherLiveResult localWeatherLiveResult, int rCode) {
                // Only the AMap success code updates the display and the shared weather cache. Any
                // other code leaves the previous values in place.
                if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                    // Storing the result app-wide lets the next onActivityCreated show it without
                    // a search.
                    MotorApplication.getInstance().setCurrentWeatherLive(localWeatherLiveResult);
                    mLocalWeatherLiveResult = localWeatherLiveResult;
                    if (!TextUtils.isEmpty(mLocalWeatherLiveResult.getLiveResult().getTemperature())) {
                        fragment_riding_my_motor_temperature.setText(getString(R.string.str_temperature, mLocalWeatherLiveResult.getLiveResult().getTemperature()));
                    }
                    LogUtil.e(TAG, "实况天气：" + localWeatherLiveResult.getLiveResult().getWeather());
                    int weatherRes = WeatherUtils.getInstance().getWeatherIcon(mLocalWeatherLiveResult.getLiveResult().getWeather());
                    if (weatherRes > 0) {
                        fragment_riding_my_motor_weather_icon.setImageResource(weatherRes);
                    }
                }
            }

            @Override
            public void onWeatherForecastSearched(LocalWeatherForecastResult localWeatherForecastResult, int i) {

            }
        });
    }

    /**
     * Starts the ride timer, shows the ride page and launches RidingService with the entity and
     * the new-ride flag, which is false when resuming an open ride. From Android O a started
     * service must use startForegroundService and then call startForeground itself.
     */
    public void startRidingService(RidingEntity entity, boolean isNewRiding) {
        Log.i(TAG, "startRidingService: "+entity.toString());
        countDownTimer.start();
        switchRidingPage(true);
        Intent intent = new Intent(mContext, RidingService.class).putExtra("riding", entity).putExtra("isNewRiding", isNewRiding);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mContext.startForegroundService(intent);
        } else {
            mContext.startService(intent);
        }
    }

    /**
     * The two motorcycle modes differ in the non-smart panel, device container and examination
     * entry. Both end with switchSmartMotor, which can override the last two by
     * currentMotor.isSmart. Any other value changes nothing.
     */
    private void setUpView(int currentIdentity) {
        switch (currentIdentity) {
            case RIDING_NO_MOTOR:
                fragment_riding_no_motor.setVisibility(View.VISIBLE);
                fragment_riding_has_motor.setVisibility(View.GONE);
                activity_navigation_map.setVisibility(View.GONE);
                relocation_imageView.setVisibility(View.GONE);
                break;
            case RIDING_HAS_MOTOR:
                fragment_riding_no_motor.setVisibility(View.GONE);
                activity_navigation_map.setVisibility(View.VISIBLE);
                relocation_imageView.setVisibility(View.VISIBLE);
                fragment_riding_has_motor.setVisibility(View.VISIBLE);
                fragment_riding_non_smart_motor.setVisibility(View.VISIBLE);
                fragment_riding_device_container.setVisibility(View.VISIBLE);
                fragment_riding_medical_examination.setVisibility(View.GONE);
                switchSmartMotor();
                break;
            case RIDING_HAS_SMART_MOTOR:
                fragment_riding_no_motor.setVisibility(View.GONE);
                activity_navigation_map.setVisibility(View.VISIBLE);
                relocation_imageView.setVisibility(View.VISIBLE);
                fragment_riding_has_motor.setVisibility(View.VISIBLE);
                fragment_riding_non_smart_motor.setVisibility(View.GONE);
                fragment_riding_device_container.setVisibility(View.GONE);
                fragment_riding_medical_examination.setVisibility(View.VISIBLE);
                switchSmartMotor();
                break;
        }
    }

    /**
     * Map drawing pauses together with the fragment.
     */
    @Override
    public void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView.onPause ()，暂停地图的绘制
        activity_navigation_map.onPause();
    }


    /**
     * Destroys the map, stops the shared location updates and cancels the timer before the base
     * class finishes destruction.
     */
    @Override
    public void onDestroy() {
        if (activity_navigation_map != null) {
            //在activity执行onDestroy时执行mMapView.onDestroy()，销毁地图
            activity_navigation_map.onDestroy();
        }
        LocationUtils.getInstance().stopLocation();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Runs on each return to the screen: restores the saved current motorcycle, fetches the list,
     * loads ride totals when logged in, refreshes weather, reloads the location from the
     * application and resumes the map.
     */
    @Override
    public void onResume() {
        super.onResume();
        // An empty stored value leaves currentMotor as it was.
        String motor = SharedPrefsUtil.getValue(mContext, "current_motor", "");
        if (!TextUtils.isEmpty(motor)) {
            currentMotor = JSON.parseObject(motor, MotorEntity.class);
            fragment_riding_my_motor_default.setText(currentMotor.model);
        }
        getMyMotors();
        if (MotorApplication.getInstance().isLogin()) {
            getTotalRidingData();
        }

        // Weather runs before mAMapLocation is refreshed, so it uses the previously held location;
        // with none held yet, the search is skipped.
        if (mAMapLocation != null) {
            getWeather();
        }
        mAMapLocation = MotorApplication.getInstance().getCurrentLocation();

        activity_navigation_map.onResume();

    }

    /**
     * Request codes 8195, 8208, 8210 and 8211 are matched in onActivityResult.
     * PERMISSION_LOCATION is the request code for the location permission.
     */
    @OnClick({R.id.fragment_riding_add, R.id.fragment_riding_my_motor_select, R.id.fragment_riding_my_motor_start,
            R.id.fragment_riding_my_motor_riding_map, R.id.fragment_riding_medical_examination,
            R.id.fragment_riding_my_motor_bluetooth_state, R.id.fragment_riding_container,
            R.id.fragment_riding_my_motor_riding_find, R.id.relocation_imageView,
            R.id.ble_connect_btn, R.id.ble_disconnect_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            // Adding a motorcycle needs a login; the brand flow answers as request 8195.
            case R.id.fragment_riding_add:
                if (MotorApplication.getInstance().isLogin()) {
                    startActivityForResult(new Intent(mContext, SelectBrandActivity.class), 8195);
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
            // Restores the ride from preferences if none is in memory, then reopens RidingActivity
            // with it, answering as 8208.
            case R.id.fragment_riding_container:
                getEntity();
                startActivityForResult(new Intent(mContext, RidingActivity.class).putExtra("riding",mRidingEntity), 8208);
                mContext.overridePendingTransition(R.anim.activity_push_bottom_in, R.anim.activity_stay);
                break;
            // The motorcycle cannot change during a ride. With a non-empty list the picker gets
            // the current id, mode 2 and the list, answering as 8211; an empty list opens brand
            // selection without a result.
            case R.id.fragment_riding_my_motor_select:
                if (MotorApplication.getInstance().isRiding) {
                    ToastUtils.showShortToast(mContext, R.string.str_riding_cannot_change_motor);
                } else {
                    if (mMotors.size() > 0) {
                        ConnectDeviceActivity.StartConnectDeviceActivity(mContext, currentMotor.id, 2, mMotors, 8211);
                    } else {
                        startActivity(new Intent(mContext, SelectBrandActivity.class));
                    }
                }

                break;
            // Only one model string, compared in lower case, opens the device picker in mode 1,
            // passing the connected device when connected; the answer arrives as 8210. Other
            // models get a toast.
            case R.id.fragment_riding_my_motor_bluetooth_state:
                if (currentMotor.model.toLowerCase().equals("sr max300")) {
                    ConnectDeviceActivity.StartConnectDeviceActivity(mContext, 0, 1, isConnectBluetooth ? MotorApplication.getInstance().mCurrentConnectedBluetooth : null, 8210);
                } else {
                    ToastUtils.showShortToast(mContext, R.string.str_ble_not_smart_motor);
                }
                break;
            // The examination screen receives the motorcycle, its id, the connection flag and the
            // examination data, which is null unless both frame flags are set.
            case R.id.fragment_riding_medical_examination:
                startActivity(new Intent(mContext, DeviceExaminationActivity.class).putExtra("motorId",
                        currentMotor.motorbikeId).putExtra("motor", currentMotor)
                        .putExtra("examine", isReceiveA && isReceiveF ? mMotorExaminationEntity : null)
                        .putExtra("isConnectBle", isConnectBluetooth));

                break;
            // Without location permission this asks for it under PERMISSION_LOCATION and stops;
            // the screen opens only when permission is already held.
            case R.id.fragment_riding_my_motor_riding_find:
                //判断是否有定位权限
                if (!EasyPermissions.hasPermissions(mContext, GlobalConstants.LOCATION_ACCESS)) {
                    EasyPermissions.requestPermissions(this, getString(R.string.str_need_location_per), PERMISSION_LOCATION, GlobalConstants.LOCATION_ACCESS);
                    return;
                } else {
                    startActivity(new Intent(mContext, RidingMapModeActivity.class).putExtra("motor", currentMotor));
                }
                break;
            // Same permission gate, but the map screen receives the current location instead of
            // the motorcycle.
            case R.id.fragment_riding_my_motor_riding_map:
                //判断是否有定位权限
                if (!EasyPermissions.hasPermissions(mContext, GlobalConstants.LOCATION_ACCESS)) {
                    EasyPermissions.requestPermissions(this, getString(R.string.str_need_location_per), PERMISSION_LOCATION, GlobalConstants.LOCATION_ACCESS);
                    return;
                } else {
                    startActivity(new Intent(mContext, RidingMapModeActivity.class).putExtra("location", mAMapLocation));
                }
                break;
            // Starting a ride needs location permission, then enabled GPS, then a location; each
            // failed gate returns before any ride state changes.
            case R.id.fragment_riding_my_motor_start:
                //判断是否有定位权限
                if (!EasyPermissions.hasPermissions(mContext, GlobalConstants.LOCATION_ACCESS)) {
                    EasyPermissions.requestPermissions(this, getString(R.string.str_need_location_per), PERMISSION_LOCATION, GlobalConstants.LOCATION_ACCESS);
                    return;
                }
                // With GPS off, a dialog offers to open the GPS settings; the ride does not start
                // from either button.
                if (!LocationUtils.getInstance().isGpsOPen(mContext)) {
                    warningDialog.create(getString(R.string.str_riding), getString(R.string.str_gps_open_hint),
                            getString(R.string.cancel), getString(R.string.str_gps_open),
                            new WarningDialog.OnSelectDialogListener() {
                                @Override
                                public void onRightClick() {
                                    LocationUtils.getInstance().toOpenGPS(mContext);
                                }

                                @Override
                                public void onLeftClick() {

                                }
                            }).show();
                    return;
                }
                // The loading dialog is shown and dismissed around the accuracy check; a missing
                // location or a negative accuracy status only shows a toast and does not block the
                // start.
                loadingDialog.show();
                if (mAMapLocation == null || mAMapLocation.getGpsAccuracyStatus() < 0) {
                    ToastUtils.showShortToast(mContext, R.string.str_GPS_bad);
                }

                dismissLoadingDialog();

                // A positive fix starts the ride at once; otherwise one location callback is
                // awaited and the ride starts with whatever fix it delivers.
                if (mAMapLocation != null && mAMapLocation.getLongitude() > 0 && mAMapLocation.getLatitude() > 0) {
                    startTravel(currentMotor.id);
                } else {
                    LocationUtils.getInstance().startLocation(mContext, new AMapLocationListener() {
                        @Override
                        public void onLocationChanged(final AMapLocation aMapLocation) {
                            mAMapLocation = aMapLocation;
                            startTravel(currentMotor.id);
                        }
                    });
                }
                break;
            case R.id.relocation_imageView:
                getLocation();
                break;
            case R.id.ble_connect_btn:
                startActivity(new Intent(mContext,ScanMainActivity.class));
                break;
            // Drops every connection and then shuts the BLE manager down.
            case R.id.ble_disconnect_btn:
                BleManager.getInstance().disconnectAllDevice();
                BleManager.getInstance().destroy();
                break;
        }
    }

    /**
     * On error code 0 the fix is stored, the map is cleared, a new marker is placed, the camera
     * re-centres and the location is shared app-wide; other codes are only logged.
     */
    private void getLocation() {
        LocationUtils.getInstance().startLocation(mContext, new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation != null) {
                    if (aMapLocation.getErrorCode() == 0) {
                        //可在其中解析amapLocation获取相应内容。
                        aMapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                        aMapLocation.getLatitude();//获取纬度
                        aMapLocation.getLongitude();//获取经度
                        aMapLocation.getAccuracy();//获取精度信息

                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date date = new Date(aMapLocation.getTime());
                        df.format(date);//定位时间

                        mAMapLocation = aMapLocation;
                        aMap.clear();
                        LatLng latLng = addSelfLocation();
                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
                        MotorApplication.getInstance().setCurrentLocation(mAMapLocation);
                    } else {
                        //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息，详见错误码表。
                        Log.e("AmapError", "location Error, ErrCode:"
                                + aMapLocation.getErrorCode() + ", errInfo:"
                                + aMapLocation.getErrorInfo());
                    }
                }
            }
        });
    }

    /**
     * Falls back to the "ridinginfo" JSON only when nothing is in memory; an empty preference
     * leaves mRidingEntity null.
     */
    private void getEntity() {
        if (mRidingEntity == null) {
            String ridinginfo = SharedPrefsUtil.getValue(mContext, "ridinginfo", "");
            if (!TextUtils.isEmpty(ridinginfo)) {
                mRidingEntity = JSON.parseObject(ridinginfo, RidingEntity.class);
            }
        }
    }

    /**
     * Data frames go to displayData, and a GATT disconnect clears both frame flags and the
     * connection flag. Separately, connectState 2 marks the device connected and 1 shows a failure
     * toast; both close the loading dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BluetoothEntity entity) {


        if ("com.kfree.bluetooth.le.ACTION_DATA_AVAILABLE".equals(entity.action)) {
            displayData(entity.msg);
        } else if ("com.kfree.bluetooth.le.ACTION_GATT_CONNECTED".equals(entity.action)) {
            LogUtil.e(TAG, "CONNECTED");
        } else if ("com.kfree.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(entity.action)) {
            LogUtil.e(TAG, "ACTION_GATT_DISCONNECTED");
            isReceiveF = false;
            isReceiveA = false;
            isConnectBluetooth = false;
        } else if ("com.kfree.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(entity.action)) {
            LogUtil.e(TAG, "SERVICES_DISCOVERED");
        }

        if (entity.connectState == 2) {
            isConnectBluetooth = true;
            dismissLoadingDialog();
        } else if (entity.connectState == 1) {
            dismissLoadingDialog();
            ToastUtils.showShortToast(mContext, "连接失败", 1);
        }
    }

    /**
     * Shows or hides the ride strip and GPS indicator, with the start button the opposite way, and
     * starts or stops the arrow animation and timer with them.
     */
    private void switchRidingPage(boolean ridingState) {
        fragment_riding_container.setVisibility(ridingState ? View.VISIBLE : View.GONE);
        fragment_riding_gps_container.setVisibility(ridingState ? View.VISIBLE : View.GONE);
        fragment_riding_my_motor_start.setVisibility(ridingState ? View.GONE : View.VISIBLE);
        if (ridingState) {
            animationDrawable.start();
            countDownTimer.start();
        } else {
            animationDrawable.stop();
            countDownTimer.cancel(); //骑行或者意外退出时,退出计时器
        }
    }

    /**
     * Needs login. Fetches the user's motorcycles, caches the unwrapped data, then keeps
     * currentMotor if its id is in the list or takes the first entry; an empty list shows the
     * no-motor layout. Server errors are only logged.
     */
    private void getMyMotors() {
        if (!MotorApplication.getInstance().isLogin()) {
            return;
        }
        params.clear();
        params.put("tagUserId", MotorApplication.getInstance().getUserInfo().userId);

        getWithoutProgress("https://device.ridingapp.example/wx/wx/user/get/motorbike", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object cacheInfo) {
                LogUtil.e(TAG, "Success result = " + result);
                AllMotor allMotor = JSONObject.parseObject(result, AllMotor.class);
                List<MotorEntity> motors = allMotor.getData().getItems();

                // The unwrapped data is cached so onConnectionFailed can rebuild the list offline.
                SharedPrefsUtil.putValue(mContext, "cache_motors", parseResult(result)); //缓存数据

                mMotors.clear();
                mMotors.addAll(motors);
                if (mMotors.size() > 0) {
                    if (currentMotor != null) {
                        boolean isContain = false;
                        for (MotorEntity bean : mMotors) {
                            // Ids are compared as ints; for example a current id of 7 against a
                            // list with ids 3 and 5 is not found, so the motorcycle with id 3
                            // becomes current.
                            if (bean.id == currentMotor.id) {
                                isContain = true;
                                break;
                            }
                        }
                        if (!isContain) {
                            currentMotor = mMotors.get(0);
                        }
                    } else {
                        currentMotor = mMotors.get(0);
                    }
                    fragment_riding_my_motor_default.setText(currentMotor.model);
                    setUpView(RIDING_HAS_MOTOR);
                } else {
                    setUpView(RIDING_NO_MOTOR);
                }

            }

            @Override
            public void onServerError(String result, int errorCode) {
                LogUtil.e(TAG, "Error result = " + result);
            }

            @Override
            public void onConnectionFailed() {

                // The cache is used only when the in-memory list is empty, so a list from an
                // earlier fetch survives a failed one. The first cached entry becomes current, and
                // any parse failure is printed and otherwise ignored.
                try {
                    //使用缓存数据
                    String motorsResult = SharedPrefsUtil.getValue(mContext, "cache_motors", "");
                    if (!TextUtils.isEmpty(motorsResult) && mMotors != null && mMotors.size() <= 0) {
                        mMotors.addAll(JSON.parseArray(motorsResult, MotorEntity.class));
                        if (mMotors.size() > 0) {
                            currentMotor = mMotors.get(0);
                            fragment_riding_my_motor_default.setText(currentMotor.model);
                            setUpView(RIDING_HAS_MOTOR);
                        } else {
                            setUpView(RIDING_NO_MOTOR);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows totalMileage and mileageDaily as plain numbers.
     */
    private void setCurrentMotorView(MyJourneyData myJourneyData) {
        fragment_riding_my_motor_history_mileage.setText(String.valueOf(myJourneyData.totalMileage));
        fragment_riding_my_motor_today_mileage.setText(String.valueOf(myJourneyData.mileageDaily));
    }


    /**
     * Every branch requires RESULT_OK, so a cancelled child activity changes nothing here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Uses the same location rule as the start button before starting the ride.
            if (requestCode == 8201) {
                if (mAMapLocation != null && mAMapLocation.getLongitude() > 0 && mAMapLocation.getLatitude() > 0) {
                    startTravel(currentMotor.id);
                } else {
                    LocationUtils.getInstance().startLocation(mContext, new AMapLocationListener() {
                        @Override
                        public void onLocationChanged(final AMapLocation aMapLocation) {
                            mAMapLocation = aMapLocation;
                            startTravel(currentMotor.id);
                        }
                    });
                }
            }
            // Coming back from RidingActivity hides the ride page and stops the timer.
            if (requestCode == 8208) {
                switchRidingPage(false);
            }
            if (data != null) {
                // The list is reloaded only when the brand flow reports an addition through
                // "isAdd".
                if (requestCode == 8195) {
                    if (data.getBooleanExtra("isAdd", false)) {
                        getMyMotors();
                    }
                }
            }
            // Connects only when no device is held or the returned address differs; choosing the
            // same device again does nothing.
            if(requestCode == 8210){
                if(data!=null){
                    MotorDeviceEntity device = (MotorDeviceEntity) data.getSerializableExtra("device");
                    if (mDevice == null) {
                        mDevice = device;
                        loadingDialog.setLoadingText(R.string.str_connecting).show();
                        startBleService();
                    } else {
                        if (!mDevice.address.equals(device.address)) {
                            mDevice = device;
                            loadingDialog.setLoadingText(R.string.str_connecting).show();
                            startBleService();
                        }
                    }
                }
            }
            // The selection is saved as JSON under "current_motor" so onResume restores it, then
            // the smart layout is reapplied.
            if (requestCode == 8211) {
                if (data != null) {
                    currentMotor = (MotorEntity) data.getSerializableExtra("motor");
                    fragment_riding_my_motor_default.setText(currentMotor.model);
                    SharedPrefsUtil.putValue(mContext, "current_motor", JSON.toJSONString(currentMotor));

                    switchSmartMotor();
                }
            }

        }
    }

    /**
     * Passes mDevice to BleService as the "device" extra.
     */
    private void startBleService() {
        Intent intent = new Intent(mContext, BleService.class);
        intent.putExtra("device", mDevice);
        mContext.startService(intent);
    }

    /**
     * Stops BleService only when it is listed as running.
     */
    private void endBleService() {
        if (RunningServiceManager.getInstance().isServiceRunning(mContext, BleService.class.getName())) {
            Intent intent = new Intent(mContext, BleService.class);
            mContext.stopService(intent);
        }
    }

    /**
     * Logout switches to the no-motor layout; either login event reloads the motorcycle list.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.event == MessageEvent.Event.LOGIN_OUT) {
            setUpView(RIDING_NO_MOTOR);
        } else if (event.event == MessageEvent.Event.LOGIN || event.event == MessageEvent.Event.WX_LOGIN) {
            getMyMotors();
        }
    }

    /**
     * A non-empty server payload is unquoted and parsed into mRidingEntity. With isShowRiding the
     * ride is resumed through startRidingService with isNewRiding false; otherwise it is ended on
     * the server. An empty payload does nothing.
     */
    private void getNotEndTravel(final boolean isShowRiding) {
        getWithoutProgress(GlobalConstants.MOTOR_MODEL + "/travel/not/end", null, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object cacheInfo) {
                LogUtil.e(TAG, "getNotEndTravel() Success result = " + result);
                dismissLoadingDialog();
                String jsonStr = parseResult(result, false);
                if (!TextUtils.isEmpty(jsonStr)) {
                    jsonStr = StringUtils.unquoteJsonObjects(jsonStr);
                    mRidingEntity = JSON.parseObject(jsonStr, RidingEntity.class);
                    if (isShowRiding) {
                        String ridinginfo = SharedPrefsUtil.getValue(mContext, "ridinginfo", "");
                        if (!TextUtils.isEmpty(ridinginfo)) {
                            RidingEntity ridingEntity = JSON.parseObject(ridinginfo, RidingEntity.class);
                            // Example: a server totalMileage of 0 with a saved snapshot of 12.5
                            // takes both the mileage and currentPoint from the snapshot, even if
                            // the server's currentPoint was set.
                            if (mRidingEntity.currentPoint == null || mRidingEntity.totalMileage == 0) {
                                mRidingEntity.totalMileage = ridingEntity.totalMileage;
                                mRidingEntity.currentPoint = ridingEntity.currentPoint;
                            }
                        }
                        startRidingService(mRidingEntity, false);
                    } else {
                        endJourney(mRidingEntity);
                    }
                }
            }

            @Override
            public void onServerError(String result, int errorCode) {
                LogUtil.e(TAG, "getNotEndTravel() Error result = " + result);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RidingEntity entity) {
        // Stores the latest ride, enables the motorcycle label only when the ride is ended, and
        // picks the GPS icon from gpsStatus.
        mRidingEntity = entity;
        fragment_riding_my_motor_default.setEnabled(mRidingEntity.isEnd == 1);
        //按GPS信号等级显示对应图标
        switch (entity.gpsStatus) {
            // Levels 0 and 1 share the lowest icon; a value outside 0 to 4 leaves the icon
            // unchanged.
            case 0:
            case 1:
                fragment_riding_gps.setImageResource(R.drawable.ic_gps_1);
                break;
            case 2:
                fragment_riding_gps.setImageResource(R.drawable.ic_gps_2);
                break;
            case 3:
                fragment_riding_gps.setImageResource(R.drawable.ic_gps_3);
                break;
            case 4:
                fragment_riding_gps.setImageResource(R.drawable.ic_gps_4);
                break;
        }
    }

    /**
     * Posts the ride id to end it. Success needs an empty error field and a status of "success":
     * then the ride page closes, location stops, a handler message is removed, the saved
     * "ridinginfo" is deleted and the trace is cleared. A non-empty error shows its message.
     */
    private void endJourney(RidingEntity entity) {
        params.clear();
        params.put("travelId", entity.id);
        postWithoutProgress(GlobalConstants.MOTOR_MODEL + "/travel/end", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object cacheInfo) {
                LogUtil.e(TAG, "endJourney() Success result = " + result);
                ErrorEntity error = JSON.parseObject(result, ErrorEntity.class);
                if (TextUtils.isEmpty(error.error)) {
                    if (error.data.status.equals("success")) {
                        switchRidingPage(false);
                        LocationUtils.getInstance().stopLocation();
                        HandlerUtils.getInstance().removeMessage(8197);
                        SharedPrefsUtil.removeValue(mContext, "ridinginfo");
                        AMapTraceCorrectUtils.getInstance().clearJourney();
                    }
                } else {
                    ToastUtils.showShortToast(mContext, error.message);
                }
            }

            @Override
            public void onServerError(String result, int errorCode) {
                LogUtil.e(TAG, "endJourneyUpload() Error result = " + result);
                parseResult(result);
            }
        });
    }

    /**
     * Reuses or creates mRidingEntity and records the motorcycle id. It then shows the ride page,
     * starts RidingService as a new ride and opens RidingActivity for result 8208 with a slide-up
     * transition.
     */
    private void startTravel(int motorbikeId) {
        loadingDialog.show();
        params.clear();
        params.put("userMotorbikeId", motorbikeId);
        if (mAMapLocation != null && mAMapLocation.getLatitude() > 0 && mAMapLocation.getLongitude() > 0) {
            MotorLatLng motorLatLng = new MotorLatLng(mAMapLocation.getLatitude(), mAMapLocation.getLongitude());
            params.put("originPoint", motorLatLng);
        }
        if (mRidingEntity == null) {
            mRidingEntity = new RidingEntity();
        }
        mRidingEntity.userMotorbikeId = motorbikeId;

        switchRidingPage(true);
        startRidingService(mRidingEntity,true);
        dismissLoadingDialog();
        startActivityForResult(new Intent(mContext, RidingActivity.class).putExtra("riding",mRidingEntity), 8208);
        mContext.overridePendingTransition(R.anim.activity_push_bottom_in, R.anim.activity_stay);
    }

    /**
     * Example: a ridingTime of 3725 gives second 5, hour 1 and min (3725 − 3600) / 60 = 2, shown
     * as "01:02:05".
     */
    private void setTimePerSecond() {
        String time = "00:00:00";
        long ridingTime = MotorApplication.getInstance().ridingTime;
        // A zero or negative ridingTime keeps "00:00:00".
        if (ridingTime > 0) {
            long second = ridingTime % 60;
            long hour = ridingTime / 60 / 60;
            long min = (ridingTime - hour * 60 * 60) / 60;
            // Each part under 10 gets a leading zero; 100 hours or more prints in full, so 360000
            // seconds shows "100:00:00".
            time = (hour < 10 ? ("0" + hour) : hour) + ":" + (min < 10 ? ("0" + min) : min) + ":" + (second < 10 ? ("0" + second) : second);
        }
        if (fragment_riding_time != null) {
            fragment_riding_time.setText(time);
        }


    }

    /**
     * Loads the rider's ride totals; a null parse leaves the labels unchanged and server errors
     * are ignored.
     */
    private void getTotalRidingData() {
        getWithoutProgress(GlobalConstants.MOTOR_MODEL + "/travel/data/info", null, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object cacheInfo) {
                result = parseResult(result);
                MyJourneyData journeyData = JSON.parseObject(result, MyJourneyData.class);
                if (journeyData != null) {
                    setCurrentMotorView(journeyData);
                }
            }

            @Override
            public void onServerError(String result, int errorCode) {

            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Decodes the frame on the UI thread with ByteParse, and its cmd value selects the handler;
     * cmd values with no case are ignored.
     */
    private void displayData(String data) {
        if (data != null) {
            LogUtil.e(TAG, "数据："+data);
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BleCommonEntity bleCmdEntity = ByteParse.parseCMD(data);
                    switch (bleCmdEntity.cmd) {
                        // Marks A as received and converts the first data field from hex to binary
                        // padded to eight digits, for example "0a" gives 10, then "1010", then
                        // "00001010". A fresh examination entity replaces any earlier one.
                        case 1: //体检界面A指令
                            isReceiveA = true;
                            int a = Integer.parseInt(bleCmdEntity.datas[0], 16);
                            String binaryA = Integer.toBinaryString(a);
                            char[] charsA;
                            if (TextUtils.isEmpty(binaryA)) {
                                charsA = "00000000".toCharArray();
                            } else {
                                // Binary strings of eight or more digits are kept as they are.
                                if (binaryA.length() < 8) {
                                    StringBuilder sb = new StringBuilder();
                                    for (int i = 0; i < 8 - binaryA.length(); i++) {
                                        sb.append("0");
                                    }
                                    binaryA = sb + binaryA;
                                    charsA = binaryA.toCharArray();
                                } else {
                                    charsA = binaryA.toCharArray();
                                }
                            }
                            LogUtil.e(TAG, "switches' length is : " + charsA.length);
                            mMotorExaminationEntity = new MotorExaminationEntity();
                            break;
                        case 2://体检界面B指令
                            // The cast relies on ByteParse returning a BleCmdB for cmd 2; the same
                            // holds for the C, D and F casts below.
                            BleCmdB bleCmdB = (BleCmdB) bleCmdEntity;

                            String turnSpeedUnit = String.format(getString(R.string.str_turn_speed_unit), String.valueOf(bleCmdB.getRotatingSpeed()));
                            fragment_riding_smart_turn_speed.setText(turnSpeedUnit);

                            String fuel = String.format(getString(R.string.str_fuel_unit), bleCmdB.getInstantaneousFuel());
                            // A fuel field of "fffe", or an empty parsed value, shows the "--.-"
                            // placeholder instead of a number. A frame with fewer than five entries
                            // shows the last fuel value.
                            if ((bleCmdB.datas.length > 4 && bleCmdB.datas[4].equals("fffe")) || TextUtils.isEmpty(bleCmdB.getInstantaneousFuel())) {
                                fuel = String.format(getString(R.string.str_fuel_unit), "--.-");
                            }
                            fragment_riding_smart_fuel.setText(fuel);
                            break;
                        case 3://体检界面C指令
                            BleCmdC bleCmdC = (BleCmdC) bleCmdEntity;
                            // A temperature of 0 shows "<45"; any other value prints as a number.
                            String temperatureStr = bleCmdC.getWaterTemperature() == 0 ? "<45" : String.valueOf(bleCmdC.getWaterTemperature());
                            String waterTemperatureUnit = String.format(getString(R.string.str_temperature_unit), temperatureStr);
                            fragment_riding_water_temperature.setText(waterTemperatureUnit);

                            String oilUnit = String.format(getString(R.string.str_percent), String.valueOf(bleCmdC.getOilQuantity()));
                            fragment_riding_smart_oil.setText(oilUnit);

                            String batteryUnit = String.format(getString(R.string.str_battery_unit), String.valueOf(bleCmdC.getBatteryVoltage()));
                            fragment_riding_smart_battery.setText(batteryUnit);
                            break;

                        case 4://体检界面D指令
                            BleCmdD bleCmdD = (BleCmdD) bleCmdEntity;
                            fragment_riding_my_motor_device_mileage.setText(String.valueOf(bleCmdD.getTotalMileage()));
                            break;
                        // Marks F as received and creates the examination entity if no A frame
                        // came first, so the two may arrive in either order.
                        case 6://体检界面F故障码指令信息
                            isReceiveF = true;
                            BleCmdF bleCmdF = (BleCmdF) bleCmdEntity;
                            if (mMotorExaminationEntity == null) {
                                mMotorExaminationEntity = new MotorExaminationEntity();
                            }
                            //查找第一个非零故障码
                            for (String faultCode : bleCmdF.datas) {
                                if (Integer.parseInt(faultCode, 16) > 0) {
                                    break;
                                }
                            }
                            break;
                    }
                }
            });
        }
    }

    /**
     * Resets every smart readout and the odometer to placeholders; switchSmartMotor calls this
     * while no Bluetooth connection is marked.
     */
    private void setSmartDefault() {
        //恢复默认
        String turnSpeedUnit = String.format(getString(R.string.str_turn_speed_unit), "--.-");
        fragment_riding_smart_turn_speed.setText(turnSpeedUnit);

        String fuel = String.format(getString(R.string.str_fuel_unit), "--.-");
        fragment_riding_smart_fuel.setText(fuel);

        String batteryUnit = String.format(getString(R.string.str_battery_unit), "-");
        fragment_riding_smart_battery.setText(batteryUnit);

        String oilUnit = String.format(getString(R.string.str_percent), "-");
        fragment_riding_smart_oil.setText(oilUnit);

        String waterTemperatureUnit = String.format(getString(R.string.str_temperature_unit), "-");
        fragment_riding_water_temperature.setText(waterTemperatureUnit);

        fragment_riding_my_motor_device_mileage.setText("0");
    }

    /**
     * Supplies the layout resource that BaseFragment inflates for this screen.
     */
    @Override
    protected int pushLayoutId() {
        return R.layout.fragment_new_riding;
    }
}
