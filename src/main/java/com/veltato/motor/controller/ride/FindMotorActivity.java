/*
 * Shows one motorbike on an AMap map for its owner, with three views cycled by one button: the
 * bike, the user, or both framed together. On resume it fetches the bike's last GPS report, its
 * online state and its geofence state. A repeating 5-second timer then keeps refetching position
 * and online state until pause. The responses land in shared fields (motorLatlng, currentPosition,
 * motorStatus, lockStatus, isLock, locklatlng) that the drawing helpers read, so each redraw
 * reflects whichever responses have arrived so far. The user can also create or remove a 500 m
 * geofence at the bike's position, trigger the bike's light alert, switch to satellite imagery and
 * start navigation to the bike.
 */
package com.veltato.motor.controller.ride;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.navi.AMapNavi;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.model.entity.LockStatus;
import com.veltato.motor.model.entity.MotorCurrentPosition;
import com.veltato.motor.model.entity.MotorEntity;
import com.veltato.motor.model.entity.MotorStatus;
import com.veltato.motor.model.entity.UserEntity;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.model.http.NetUtils;
import com.veltato.motor.utils.DateTimeUtils;
import com.veltato.motor.utils.DisplayUtils;
import com.veltato.motor.utils.LocationUtils;
import com.veltato.motor.utils.ToastUtils;
import com.veltato.motor.widget.RTextView;
import com.veltato.motor.widget.dialog.WarningDialog;

import java.math.BigDecimal;

/**
 * Location fixes come through LocationUtils, which onCreate starts; onLocationChanged stops it
 * after the first fix.
 */
public class FindMotorActivity extends BaseNaviActivity implements AMapLocationListener {
    @BindView(R.id.navi_iv)
    ImageView navi_iv;
    @BindView(R.id.set_iv)
    ImageView set_iv;
    @BindView(R.id.back_iv)
    ImageView back_iv;
    /**
     * Last parsed online state. It is null until the online-status request returns a non-empty
     * payload, and it is kept across later polls whose payload is empty. The light button and the
     * settings screen read it.
     */
    MotorStatus motorStatus;
    @BindView(R.id.speed_tv)
    TextView speed_tv;
    @BindView(R.id.motor_name_tv)
    TextView motor_name_tv;
    @BindView(R.id.dis_layout)
    LinearLayout dis_layout;
    @BindView(R.id.motor_type_tv)
    TextView motor_type_tv;
    @BindView(R.id.dis_tv)
    TextView dis_tv;
    @BindView(R.id.change_view)
    ImageView change_view;
    /**
     * True for the normal map with the custom style, false for satellite. setupLocationStyle reads
     * it, so re-running that method in satellite mode does not reapply the style.
     */
    boolean isNormalType = true;
    @BindView(R.id.light_tv)
    RTextView light_tv;
    @BindView(R.id.global_tv)
    RTextView global_tv;
    @BindView(R.id.motor_last_report_time)
    TextView motor_last_report_time;
    @BindView(R.id.motor_last_report_state)
    TextView motor_last_report_state;
    @BindView(R.id.icon_info_tv)
    TextView icon_info_tv;
    @BindView(R.id.motor_lock_tv)
    TextView motor_lock_tv;
    @BindView(R.id.bottom_state_layout)
    RelativeLayout bottom_state_layout;
    @BindView(R.id.state_layout)
    LinearLayout state_layout;
    protected AMapNavi mAMapNavi;
    UserEntity userEntity;
    @BindView(R.id.map)
    MapView activity_navigation_map;
    AMap aMap;
    AMapLocation aMapLocation;
    /**
     * Zoom used by every moveCamera call here. onCameraChangeFinish overwrites it with the user's
     * last zoom, and creating a fence resets it to 15.
     */
    float zoom = 15;
    MotorCurrentPosition currentPosition;
    MotorEntity currentMotor;
    /**
     * Fence overlays, removed and redrawn on each setLockStatus call so that call leaves one
     * padlock marker and one circle.
     */
    Marker lockMarker;
    /**
     * Replaced by location(), so repeated polls move one bike marker instead of stacking new ones.
     */
    Marker motorMarker;
    Circle circle;
    /**
     * Cycled 0 to 1 to 2 and back to 0 by change_view; setLockStatus also promotes 1 to 2.
     */
    int currentType = 0;//0:东西的位置；1：自己的位置；2：自己与东西位置
    @BindView(R.id.motor_last_report_location)
    TextView motor_last_report_location;
    LockStatus lockStatus;
    /**
     * Whether the fence is shown as active. It is set only by setLockStatus and cleared only by
     * setUnLockStatus, and view changes read it to decide which of the two to rerun.
     */
    boolean isLock = false;
    /**
     * Fence centre, taken from the server's fence record or, after a create or remove response,
     * from motorLatlng. setLockStatus draws at this point, so it must be set before that call.
     */
    LatLng locklatlng;
    /**
     * Reverse-geocoded address of the latest fix, filled asynchronously. Mode 1 shows it, with a
     * fallback text while it is still null or empty.
     */
    String userAddress;
    /**
     * Bike position from the latest GPS report. It is null until the first successful report, and
     * navigation, fence creation and the two-point framing all check it.
     */
    LatLng motorLatlng;

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Each fix is cached here and then used for the distance text, the framing and the user
        // view.
        aMapLocation = location;
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        // Mode 0 centres on this fix at the stored zoom, mode 2 frames the fix and the bike
        // together, and mode 1 leaves the camera as it is.
        if (currentType == 0) {
            Log.i(TAG, " move2");
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
        } else if (currentType == 2 && motorLatlng != null) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(motorLatlng);
            builder.include(new LatLng(location.getLatitude(), location.getLongitude()));
            Log.i(TAG, " move3");
            // Fits both points into a box (width - 80) px wide and (width - 300) * 3 / 5 px tall,
            // with 50 px padding. On a 1080 px wide screen that box is 1000 by 468 px.
            aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), DisplayUtils.getWidthPixels(FindMotorActivity.this) - 80, (DisplayUtils.getWidthPixels(FindMotorActivity.this) - 300) * 3 / 5, 50));
        }
        MotorApplication.getInstance().setCurrentLocation(aMapLocation);
        // Location is stopped after the first fix, so this callback normally runs once for each
        // startLocation call, and only onCreate makes that call.
        LocationUtils.getInstance().stopLocation();
        // The privacy flags are set before GeocodeSearch is constructed. If its constructor throws
        // AMapException, no address is looked up and userAddress keeps its old value.
        ServiceSettings.updatePrivacyShow(FindMotorActivity.this, true, true);
        ServiceSettings.updatePrivacyAgree(FindMotorActivity.this, true);
        GeocodeSearch geocodeSearch = null;
        try {
            geocodeSearch = new GeocodeSearch(FindMotorActivity.this);
        } catch (AMapException e) {
            e.printStackTrace();
            return;
        }
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                //解析result获取位置描述信息
                if (i == AMapException.CODE_AMAP_SUCCESS && regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null) {
                    // Written on the callback and read later when the user switches to mode 1,
                    // which shows whatever value has arrived by then.
                    userAddress = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

            }
        });
        LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, "autonavi");//第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        geocodeSearch.getFromLocationAsyn(query);//发起异步逆地理编码请求
    }

    @Override
    public View getCustomMiddleView() {
        return null;
    }

    @Override
    public void onGpsSignalWeak(boolean b) {

    }

    @Override
    protected int pushLayoutId() {
        return R.layout.activity_find_motor;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The MapView gets its lifecycle calls forwarded here and in onResume, onPause and
        // onDestroy.
        activity_navigation_map.onCreate(bundle);
        aMapLocation = MotorApplication.getInstance().getCurrentLocation();
        userEntity = MotorApplication.getInstance().getUserInfo();
        // The caller must pass the bike as the "motor" extra. It is dereferenced right away and in
        // every request URL, so a missing extra fails here.
        currentMotor = (MotorEntity) getIntent().getSerializableExtra("motor");
        motor_type_tv.setText(currentMotor.brand);
        motor_name_tv.setText(currentMotor.model);
        aMap = activity_navigation_map.getMap();
        aMapLocation = MotorApplication.getInstance().getCurrentLocation();
        LocationUtils.getInstance().startLocation(FindMotorActivity.this, this);
        // Starts in mode 0, where the user dot is hidden.
        setupLocationStyle(false);
        initBleController();
        icon_info_tv.setText("摩托车的位置");
        // Consumes every touch on the bottom container, so touches on it are not passed on to
        // views behind it.
        findViewById(R.id.ll_bottom_container).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Runs on creation and on each view change, resetting the location dot, the gesture settings
     * and the camera listener every time.
     */
    private void setupLocationStyle(boolean showDot) {
        // 自定义系统定位蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // showDot is true only when the user's position is part of the view, that is, in modes 1
        // and 2.
        aMap.setMyLocationEnabled(showDot);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);//设置默认定位按钮是否显示，非必需设置。
        aMap.getUiSettings().setAllGesturesEnabled(true);//开启所有地图手势
        aMap.getUiSettings().setScrollGesturesEnabled(true);//是否开启地图滑动手势
        aMap.getUiSettings().setZoomControlsEnabled(false);
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.
                decodeResource(getResources(), R.drawable.icon_current_location)));
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
        // 精度范围的圆形边框宽度
        myLocationStyle.strokeWidth(0);
        myLocationStyle.interval(0);
        // 设置圆形的填充颜色
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);
        // 将自定义的 myLocationStyle 对象添加到地图上
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // Keeping the zoom after each gesture lets later camera moves, such as the poll
                // redraws in mode 0, keep the user's zoom instead of snapping back.
                zoom = cameraPosition.zoom;
            }
        });
        // The custom style applies only to the normal map type.
        if (isNormalType) {
            loadSelfStyle(aMap);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onResume() {
        super.onResume();
        activity_navigation_map.onResume();
        // Fetches position and online state at once instead of waiting for a timer tick.
        getMotorCurrentInfo();
        getMotorOnlineStatus();
        // Restarts the poll. Calling cancel before start resets the schedule from now.
        if (currentMotor != null && countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.start();
        }
        // Fence state is fetched only on resume, not on each tick.
        getLockStatus();
    }

    @SuppressLint("SetTextI18n")
    private void getMotorCurrentInfo() {
        // Polled on resume and on each timer tick. Each usable response overwrites currentPosition
        // and motorLatlng.
        getWithoutProgress("https://device.vendor.example/wx/wx/user/current/gps/" + currentMotor.imei, null, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String json, Object pojo) {
                // Responses can arrive after the activity is gone, and views and the map must not
                // be touched then.
                if (isDestroyed()) {
                    return;
                }
                MotorCurrentPosition position = JSONObject.parseObject(json, MotorCurrentPosition.class);
                // An empty or data-less report keeps the previous position and drawing.
                if (position == null || position.getData() == null) {
                    return;
                }
                currentPosition = position;
                motorLatlng = new LatLng(currentPosition.getData().getLat(), currentPosition.getData().getLng());
                // motorLatlng is updated even when the views are not bound, so navigation and
                // fence actions still use the newest point.
                if (motor_last_report_location == null) {
                    return;
                }
                // Distance is shown only once a user fix exists; otherwise the previous text
                // stays.
                if (aMapLocation != null) {
                    float lineDistance = AMapUtils.calculateLineDistance(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()), motorLatlng);
                    // Metres become kilometres rounded half up to two places: 1235 m gives 1.24
                    // and 50 m gives 0.05.
                    double mileage = new BigDecimal(lineDistance).divide(new BigDecimal(1000), 2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    Log.i(TAG, "setMapInfo: " + mileage);
                    dis_tv.setText("距离:  " + mileage + " km");
                }
                speed_tv.setText("车速: " + currentPosition.getData().getSpeed() + " km/h");
                motor_last_report_time.setText("最后上报时间:  " + DateTimeUtils.formatDate(currentPosition.getData().getTs(), "yyyy/MM/dd HH:mm:ss"));
                // In mode 1 the bike is not drawn and the address line belongs to the user, so
                // only the speed and time lines are refreshed.
                if (currentType == 0 || currentType == 2) {
                    motor_last_report_location.setText(currentPosition.getData().getAddress());
                    if (currentType == 0) {
                        // Only mode 0 recentres on the bike after each poll. Mode 2 redraws the
                        // marker and leaves the framing to onLocationChanged and
                        // addPersonAndMotor.
                        addMotorIcon(true);
                    } else {
                        addMotorIcon(false);
                    }
                    // Redraw the fence to match the last known fence state. Without a loaded state
                    // the fence set on this screen, if any, is kept.
                    if (lockStatus != null) {
                        if (lockStatus.isType()) {
                            setLockStatus();
                        } else {
                            setUnLockStatus();
                        }
                    } else if (isLock) {
                        setLockStatus();
                    } else {
                        setUnLockStatus();
                    }
                }
            }

            @Override
            public void onServerError(String message, int code) {

            }
        });
    }

    /**
     * Draws the bike marker with the given drawable at latLng and removes the previous marker
     * first, so at most one such marker exists; motorMarker keeps the new one for the next call.
     */
    private void location(LatLng latLng, int id) {
        if (motorMarker != null) {
            motorMarker.remove();
        }
        //绘制marker
        MarkerOptions options = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(id)) //自定义 Marker 样式
                .position(latLng)  //设置 Marker 的位置
                .draggable(true); //设置 Marker 是否可拖动
        motorMarker = aMap.addMarker(options);
    }

    /**
     * Does nothing until the first position report has arrived. When move is true, it also centres
     * the camera on the bike at the stored zoom.
     */
    private void addMotorIcon(boolean move) {
        if (currentPosition != null) {
            location(motorLatlng, R.drawable.icon_motor);
            if (move) {
                Log.i(TAG, " move4");
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(motorLatlng, zoom));
            }
        }
    }


    @Override
    public void onBroadcastModeChanged(int i) {

    }

    @Override
    public void onDayAndNightModeChanged(int i) {

    }

    @Override
    public void onNaviDirectionChanged(int i) {

    }

    @Override
    public void onScaleAutoChanged(boolean b) {

    }

    /**
     * Opens the bike settings screen with the bike and its last known online state; motorStatus
     * may still be null here.
     */
    private void toLow() {
        Intent intent = new Intent(FindMotorActivity.this, MotorSetActivity.class);
        intent.putExtra("currentMotor", currentMotor);
        intent.putExtra("motorStatus", motorStatus);
        startActivity(intent);
    }

    boolean isTrafficEnable;

    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.light_tv, R.id.global_tv, R.id.change_view, R.id.navi_iv, R.id.motor_lock_tv, R.id.back_iv, R.id.set_iv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.set_iv:
                toLow();
                break;
            case R.id.back_iv:
                finish();
                break;
            case R.id.navi_iv:
                // Navigation needs a report. The inherited naviMap receives the bike point and its
                // reported address.
                if (currentPosition == null || motorLatlng == null) {
                    ToastUtils.showShortToast(FindMotorActivity.this, "无法获取车辆位置");
                    return;
                }
                naviMap(motorLatlng, currentPosition.getData().getAddress(), false);
                break;
            case R.id.motor_lock_tv:
                // Creating a fence needs no confirmation. Removing one asks first and sends the
                // request only on the right-hand button.
                if (!isLock) {
                    lockMotor(true);
                    return;
                }
                warningDialog = warningDialog.create("", "确定移除电子围栏?", new WarningDialog.OnSelectDialogListener() {
                    @Override
                    public void onRightClick() {
                        lockMotor(false);
                    }

                    @Override
                    public void onLeftClick() {

                    }
                });
                warningDialog.show();
                break;
            case R.id.change_view:
                // Each view change clears all overlays first, so each branch redraws what its mode
                // needs.
                aMap.clear();
                if (currentType == 0) {//到自己位置
                    // The dot is shown, the camera centres on the last fix if there is one, and
                    // the bike-only panels are hidden.
                    setupLocationStyle(true);
                    currentType = 1;
                    change_view.setImageResource(R.drawable.ic_round_person_motor);
                    Log.i(TAG, " move5");
                    if (aMapLocation != null) {
                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()), zoom));
                    }
                    dis_layout.setVisibility(View.GONE);
                    bottom_state_layout.setVisibility(View.GONE);
                    motor_type_tv.setText("我的位置");
                    motor_name_tv.setText("");
                    icon_info_tv.setText("我的位置");
                    motor_last_report_location.setText(TextUtils.isEmpty(userAddress) ? "未知地址" : userAddress);
                } else if (currentType == 1) {//自己与摩托车位置
                    currentType = 2;
                    icon_info_tv.setText("人与车的位置");
                    addPersonAndMotor();
                    // The fence is redrawn from isLock because clear removed it. setUnLockStatus
                    // clears again and redraws both points through addPersonAndMotor.
                    if (isLock) {
                        setLockStatus();
                    } else {
                        setUnLockStatus();
                    }
                    motor_type_tv.setText(currentMotor.brand);
                    motor_name_tv.setText(currentMotor.model);
                    dis_layout.setVisibility(View.VISIBLE);
                    bottom_state_layout.setVisibility(View.VISIBLE);
                    change_view.setImageResource(R.drawable.ic_round_motor);
                    if (currentPosition != null && currentPosition.getData() != null) {
                        motor_last_report_location.setText(currentPosition != null ? currentPosition.getData().getAddress() : "");
                    } else {
                        motor_last_report_location.setText("未知地址");
                    }
                } else if (currentType == 2) {//车辆位置
                    currentType = 0;
                    // Going back to mode 0 recentres on the bike and hides the user dot again.
                    addMotorIcon(true);
                    icon_info_tv.setText("摩托车的位置");
                    if (isLock) {
                        setLockStatus();
                    } else {
                        setUnLockStatus();
                    }
                    setupLocationStyle(false);
                    change_view.setImageResource(R.drawable.ic_round_person);
                    motor_type_tv.setText(currentMotor.brand);
                    motor_name_tv.setText(currentMotor.model);
                    dis_layout.setVisibility(View.VISIBLE);
                    bottom_state_layout.setVisibility(View.VISIBLE);
                    if (currentPosition != null && currentPosition.getData() != null) {
                        motor_last_report_location.setText(currentPosition != null ? currentPosition.getData().getAddress() : "");
                    } else {
                        motor_last_report_location.setText("未知地址");
                    }
                }
                break;
            case R.id.light_tv:
                // The light alert is gated first on the network and then on the online state.
                if (!(NetUtils.isNetworkAvailable(FindMotorActivity.this))) {
                    ToastUtils.showShortToast(FindMotorActivity.this, "请确认手机网络是否打开");
                    return;
                }
                // With no known state, the user is offered the settings screen.
                if (motorStatus == null) {
                    warningDialog.create("小贴士", "一键寻车需要车辆熄火并且在线状态下才能使用，请设置节能模式", "取消", "设置", new WarningDialog.OnSelectDialogListener() {
                        @Override
                        public void onRightClick() {
                            toLow();
                        }

                        @Override
                        public void onLeftClick() {

                        }
                    });
                    warningDialog.show();
                    return;
                }
                // Status 1 only shows a tip, status 2 is the only state that sends the alert, 3
                // and 4 offer the settings screen, and other values do nothing.
                if (motorStatus != null && (motorStatus.getStatus() == 1)) {
                    showLeave("一键寻车需要车辆熄火并且在线状态下才能使用，请设置节能模式");
                    return;
                }
                if (motorStatus != null && (motorStatus.getStatus() == 2)) {
                    setMotorLight();
                } else if (motorStatus.getStatus() == 3 || motorStatus.getStatus() == 4) {
                    warningDialog.create("小贴士", "一键寻车需要车辆熄火并且在线状态下才能使用，请设置节能模式", "取消", "设置", new WarningDialog.OnSelectDialogListener() {
                        @Override
                        public void onRightClick() {
                            toLow();
                        }

                        @Override
                        public void onLeftClick() {

                        }
                    });
                    warningDialog.show();
                }
                break;
            case R.id.global_tv:
                // Toggles the map type; global_tv stays selected while satellite imagery is on.
                isNormalType = !isNormalType;
                aMap.setMapType(isNormalType ? AMap.MAP_TYPE_NORMAL : AMap.MAP_TYPE_SATELLITE);
                global_tv.setSelected(!isNormalType);
                if (isNormalType) {
                    // The custom style is reapplied each time the normal map returns.
                    loadSelfStyle(aMap);
                    global_tv.setText("标准地图");
                } else {
                    global_tv.setText("卫星地图");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows a tip dialog with the given text and no action on confirm.
     */
    private void showLeave(String title) {
        promptDialog.create("小贴士", title, "", () -> {

        });
        promptDialog.show();
    }

    /**
     * Shows the motor marker and the location dot, then frames both once motorLatlng and
     * aMapLocation are known.
     */
    private void addPersonAndMotor() {
        addMotorIcon(false);
        setupLocationStyle(true);
        // Without both points, only the marker and the dot are shown, and the framing waits for
        // onLocationChanged in mode 2.
        if (motorLatlng == null || aMapLocation == null) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(motorLatlng);
        builder.include(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()));
        Log.i(TAG, "addPersonAndMotor: move7");
        // Uses the same bounds sizing as onLocationChanged.
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), DisplayUtils.getWidthPixels(FindMotorActivity.this) - 80, (DisplayUtils.getWidthPixels(FindMotorActivity.this) - 300) * 3 / 5, 50));
    }

    private void getLockStatus() {
        params.clear();
        // Requests the bike's fence record. The response decides the fence drawing and stays in
        // lockStatus for later redraws and for the id that lockMotor sends.
        getWithoutProgress("https://device.vendor.example/wx/wx/user/get/motorbike/rail/" + currentMotor.motorbikeId, null, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String json, Object pojo) {
                Log.i(TAG, "getLockStatusonRequestSuccess: " + json);
                // The inherited parseResult extracts the payload, and a null result is treated as
                // having no fence.
                lockStatus = JSON.parseObject(parseResult(json, false), LockStatus.class);
                if (lockStatus != null) {
                    // A true type means a fence is active. The toast warns when the server reports
                    // the bike outside it, and the fence is drawn at the server's centre.
                    if (lockStatus.isType()) {
                        if (!lockStatus.isInRail()) {
                            ToastUtils.showShortToast(FindMotorActivity.this, "车辆不在围栏内");
                        }
                        locklatlng = new LatLng(lockStatus.getLat(), lockStatus.getLng());
                        setLockStatus();
                    } else {
                        setUnLockStatus();
                    }
                } else {
                    setUnLockStatus();
                }
            }

            @Override
            public void onServerError(String message, int code) {
                // A failed request shows the unlocked state, and lockStatus keeps any earlier
                // value.
                Log.i(TAG, "onServerError: " + message);
                setUnLockStatus();
            }
        });
    }

    /**
     * Draws the fence as a 500 m circle plus a padlock marker at locklatlng and marks it active;
     * locklatlng must be non-null.
     */
    private void setLockStatus() {
        // Drawing a fence in mode 1 switches to mode 2 and adds the bike marker, centring on it.
        if (currentType == 1) {
            currentType = 2;
            addMotorIcon(true);
        }
        // Previous overlays are removed so that repeated calls from polling leave one circle and
        // one padlock.
        if (circle != null) {
            circle.remove();
        }
        if (lockMarker != null) {
            lockMarker.remove();
        }
        circle = aMap.addCircle(new CircleOptions().center(locklatlng)
                .radius(500).strokeColor(ContextCompat.getColor(this, R.color.color2A69F6))
                .fillColor(ContextCompat.getColor(this, R.color.color7f7aff)).strokeWidth(1));
        //绘制marker
        MarkerOptions options = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_padlock)) //自定义 Marker 样式
                .position(locklatlng)  //设置 Marker 的位置
                .anchor(0.5f, 0.5f)
                .draggable(true); //设置 Marker 是否可拖动
        lockMarker = aMap.addMarker(options);
        isLock = true;
        motor_lock_tv.setSelected(true);
    }

    /**
     * Removes the fence by clearing every overlay, then redraws what the current mode shows: the
     * bike in mode 0, the camera on the user in mode 1, and both in mode 2.
     */
    private void setUnLockStatus() {
        aMap.clear();
        if (currentType == 0) {
            addMotorIcon(true);
        } else if (currentType == 1 && aMapLocation != null) {
            Log.i(TAG, " move6");
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()), zoom));
        } else if (currentType == 2) {
            addPersonAndMotor();
        }
        isLock = false;
        motor_lock_tv.setSelected(false);
    }

    /**
     * When b is true, the server is asked to place a fence centred at the bike's current reported
     * point; when false, it is asked to turn the fence off.
     */
    public void lockMotor(boolean b) {
        if (motorLatlng == null) {
            ToastUtils.showShortToast(FindMotorActivity.this, "车辆位置未知，不可操作");
            return;
        }
        params.clear();
        params.put("lat", motorLatlng.latitude);
        params.put("lng", motorLatlng.longitude);
        params.put("motorbikeId", currentMotor.motorbikeId);
        if (lockStatus != null) {
            // The fence record id is sent only once getLockStatus has loaded a record.
            params.put("id", lockStatus.getId());
        }
        params.put("type", b);
        params.put("userId", userEntity.userId);
        // The loading dialog is dismissed in both callbacks.
        loadingDialog.show();
        putWithoutProgress("https://device.vendor.example/wx/wx/user/current/motorbike/rail/status", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String json, Object pojo) {
                // locklatlng takes the bike point on every response that reaches this callback,
                // before the result is checked.
                locklatlng = motorLatlng;
                loadingDialog.dismiss();
                JSONObject jsonObject = JSONObject.parseObject(json);
                // Success needs an empty error field and a true data field. Otherwise the server's
                // error text is toasted and the drawing stays unchanged.
                if (TextUtils.isEmpty(jsonObject.getString("error")) && jsonObject.getBooleanValue("data")) {
                    if (b) {
                        setLockStatus();
                        // After a fence is created, the zoom resets to 15 and the camera moves to
                        // the fence centre.
                        zoom = 15;
                        Log.i(TAG, "onRequestSuccess: move1");
                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(locklatlng.latitude, locklatlng.longitude), zoom));
                    } else {
                        setUnLockStatus();
                    }
                    if (lockStatus != null) {
                        // Keeps the cached record in step, so later poll redraws use the new
                        // state.
                        lockStatus.setType(b);
                    }
                } else {
                    ToastUtils.showShortToast(FindMotorActivity.this, jsonObject.getString("error"));
                }
            }

            @Override
            public void onServerError(String message, int code) {
                loadingDialog.dismiss();
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void getMotorOnlineStatus() {
        // Polled together with the position. It maps the status code to the badge text and
        // background.
        getWithoutProgress("https://device.vendor.example/wx/wx/user/current/line/" + currentMotor.imei, null, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String json, Object pojo) {
                Log.i(TAG, "getMotorOnlineStatus: " + json);
                String result = parseResult(json);
                // An empty payload keeps the previous motorStatus, so the badge repeats the last
                // known state.
                if (!TextUtils.isEmpty(result)) {
                    motorStatus = JSONObject.parseObject(result, MotorStatus.class);
                }
                if (motorStatus == null) {
                    setLeave();
                } else {
                    // Codes 1 and 2 show online on green, 3 shows sleeping on grey, and 4 shows
                    // offline; other codes leave the badge unchanged.
                    switch (motorStatus.getStatus()) {
                        case 1:
                        case 2:
                            motor_last_report_state.setText(getString(R.string.str_online));
                            state_layout.setBackgroundResource(R.drawable.bg_light_green);
                            break;
                        case 3:
                            motor_last_report_state.setText("休眠");
                            state_layout.setBackgroundResource(R.drawable.bg_light_gray1);
                            motor_last_report_state.setTextColor(Color.parseColor("#ffffffff"));
                            break;
                        case 4:
                            setLeave();
                            break;
                    }
                }
            }

            @Override
            public void onServerError(String message, int code) {
                // A failed request shows offline without changing motorStatus.
                setLeave();
            }
        });
    }

    /**
     * Offline badge, also used when no status is known.
     */
    private void setLeave() {
        motor_last_report_state.setText(getString(R.string.str_not_online));
        state_layout.setBackgroundResource(R.drawable.bg_light_gray);
        motor_last_report_state.setTextColor(Color.parseColor("#ffffffff"));
    }

    private void setMotorLightGXX() {
        params.clear();
        params.put("light", 3);
        params.put("duration", 10);
        params.put("rate", 1);
        loadingDialog.show();
        postWithoutProgress("http://203.0.113.12:8090moto/api/data/pushFlashLight" + currentMotor.imei, params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String json, Object pojo) {
                try {
                    loadingDialog.dismiss();
                    parseResult(json);
                    JSONObject jsonObject = JSONObject.parseObject(json);
                    if (jsonObject.getInteger("status") == 0) {
                        light_tv.setSelected(true);
                    }
                    ToastUtils.showShortToast(FindMotorActivity.this, jsonObject.getString("msg"));
                    handler.sendEmptyMessageDelayed(-1, 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onServerError(String message, int code) {
                loadingDialog.dismiss();
                ToastUtils.showShortToast(FindMotorActivity.this, "寻车失败");
            }
        });
    }

    private void setMotorLight() {
        // findLast is a static field on the application, so the 5-second gap holds across screens,
        // and it is updated only in the success callback. Whole seconds are compared: 4.9 s gives
        // 4 and is refused, while 5.0 s gives 5 and is allowed.
        if ((int) ((System.currentTimeMillis() - MotorApplication.findLast) / 1000) < 5) {
            ToastUtils.showShortToast(FindMotorActivity.this, "请勿频繁操作");
            return;
        }
        params.clear();
        params.put("light", 3);
        params.put("duration", 10);
        params.put("rate", 1);
        loadingDialog.show();
        postWithoutProgress("https://device.vendor.example/wx/wx/user/set/light/alertor/" + currentMotor.imei, params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String json, Object pojo) {
                try {
                    MotorApplication.findLast = System.currentTimeMillis();
                    loadingDialog.dismiss();
                    parseResult(json);
                    JSONObject jsonObject = JSONObject.parseObject(json);
                    // A code of 0 marks the button as active, and the server's msg is toasted
                    // either way.
                    if (jsonObject.getInteger("code") == 0) {
                        light_tv.setSelected(true);
                    }
                    ToastUtils.showShortToast(FindMotorActivity.this, jsonObject.getString("msg"));
                    // The handler clears the active state one second later.
                    handler.sendEmptyMessageDelayed(-1, 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onServerError(String message, int code) {
                loadingDialog.dismiss();
                ToastUtils.showShortToast(FindMotorActivity.this, "寻车失败");
            }
        });
    }


    @Override
    protected void onPause() {
        super.onPause();
        activity_navigation_map.onPause();
        if (currentMotor != null) {
            // Stops polling while the screen is not visible; onResume restarts it.
            countDownTimer.cancel();
            countDownTimer.onFinish();
        }
    }

    @Override
    protected void onDestroy() {
        if (activity_navigation_map != null) {
            // The map view is destroyed only if it was bound.
            activity_navigation_map.onDestroy();
        }
        if (currentMotor != null) {
            countDownTimer.onFinish();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    /**
     * Long.MAX_VALUE as the total means the timer never reaches its end in practice, so it acts as
     * a 5-second repeating poll between start and cancel.
     */
    CountDownTimer countDownTimer = new CountDownTimer(Long.MAX_VALUE, 5000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Skips the requests once the activity is destroyed.
            if (!isDestroyed()) {
                getMotorCurrentInfo();
                getMotorOnlineStatus();
            }
        }

        @Override
        public void onFinish() {
        }
    };

    /**
     * Any message clears the light button's active state; setMotorLight posts one a second after
     * its response.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isDestroyed()) return;
            light_tv.setSelected(false);
        }
    };
}
