/*
 * Runs a screen that offers three login-gated publishing entries and a riding panel for choosing a
 * motorbike, starting a ride, resuming an unfinished one and ending it. The chosen bike is kept in
 * shared preferences under "current_motor" and the running ride under "ridinginfo", and both are
 * read back on create and resume. startTravel builds a RidingEntity, saves it, starts
 * RidingService and opens RidingActivity for result 0x2010; an OK result from that screen hides
 * the riding panel again. endJourney reads the locally stored GPS records on a worker thread,
 * works out the trip statistics and uploads them, and endTrip clears the local ride state once the
 * upload succeeds.
 */
package com.veltato.motor.controller.publish;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.veltato.motor.BaseButterKnifeActivity;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.controller.account.LoginActivity;
import com.veltato.motor.controller.mine.GarageActivity;
import com.veltato.motor.controller.ride.RidingActivity;
import com.veltato.motor.controller.ride.RidingFinishActivity;
import com.veltato.motor.controller.ride.SelectBrandActivity;
import com.veltato.motor.database.greenDao.util.MotorRidingUtil;
import com.veltato.motor.model.entity.AllMotor;
import com.veltato.motor.model.entity.MotorAMapEntity;
import com.veltato.motor.model.entity.MotorEntity;
import com.veltato.motor.model.entity.MotorLatLng;
import com.veltato.motor.model.entity.MotorRidingInfoEntity;
import com.veltato.motor.model.entity.RidingEntity;
import com.veltato.motor.model.entity.RidingShowInfoEntity;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.screenshotsshare.ScreenShotFileObserverManager;
import com.veltato.motor.service.RidingService;
import com.veltato.motor.utils.AMapTraceCorrectUtils;
import com.veltato.motor.utils.DateTimeUtils;
import com.veltato.motor.utils.GlobalConstants;
import com.veltato.motor.utils.HandlerUtils;
import com.veltato.motor.utils.LocationUtils;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.utils.MotorUpEntity;
import com.veltato.motor.utils.SharedPrefsUtil;
import com.veltato.motor.utils.StatusbarColorUtils;
import com.veltato.motor.utils.ToastUtils;
import com.veltato.motor.widget.dialog.WarningDialog;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Fields such as params, loadingDialog, warningDialog, executorService, mScreenShot and TAG are
 * not declared here and are inherited; params is one shared map that endJourney, startTravel and
 * getMyMotors each clear before they fill it.
 */
public class PublishActivity extends BaseButterKnifeActivity {

    @BindView(R.id.close_imageView)
    ImageView close_imageView;

    /**
     * Holds the user's bikes, filled by getMyMotors from the server or from the cached copy when
     * the connection fails; its size decides whether the select entry opens the garage or brand
     * selection.
     */
    private List<MotorEntity> mMotors = new ArrayList<>();
    private static final int RIDING_NO_MOTOR = 0;
    private static final int RIDING_HAS_MOTOR = 1;
    private static final int RIDING_HAS_SMART_MOTOR = 2;

    @BindView(R.id.fragment_riding_time)
    TextView fragment_riding_time;
    @BindView(R.id.fragment_riding_des)
    TextView fragment_riding_des;
    @BindView(R.id.fragment_riding_container)
    LinearLayout fragment_riding_container;
    @BindView(R.id.fragment_riding_switch)
    ImageView fragment_riding_switch;

    @BindView(R.id.fragment_riding_my_motor_default)
    TextView fragment_riding_my_motor_default;
    @BindView(R.id.fragment_riding_my_motor_start)
    TextView fragment_riding_my_motor_start;
    @BindView(R.id.fragment_riding_my_motor_select)
    LinearLayout fragment_riding_my_motor_select;

    /**
     * Loaded lazily by getEntity from the "ridinginfo" preference and replaced by startTravel;
     * getNotEndTravel, endTrip and endJourney all need it non-null because they use its
     * userMotorbikeId to find the local records.
     */
    private RidingEntity mRidingEntity;//记录通过服务的方式获取到的信息
    /**
     * Stays false until startRidingService sets it, so a ride resumed from onCreate (false) makes
     * a tap on the container ask whether to end or continue, while a ride started here (true)
     * opens the riding screen directly.
     */
    private boolean isNewRiding = false;
    private MotorEntity currentMotor;
    /**
     * Last known fix, read from the application on create and resume and replaced by the one-shot
     * location callback in onClick.
     */
    private AMapLocation mAMapLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusbarColorUtils.setLightStatusBar(this, true);

        // Must run before getNotEndTravel below, because it calls getEntity, which loads the saved
        // ride that getNotEndTravel needs; without a saved bike the ride is not loaded here and no
        // resume happens.
        getCurrentMotor();

        //高德地图获取位置
        mAMapLocation = MotorApplication.getInstance().getCurrentLocation();

        //设置车动画
        animationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.bg_riding_arrow_switch);
        fragment_riding_switch.setBackground(animationDrawable);

        //时间用这种字体
        fontFace = Typeface.createFromAsset(getAssets(), "DINEngAlt.ttf");
        fragment_riding_time.setTypeface(fontFace);

        fragment_riding_my_motor_start.setTypeface(fontFace);// 开始骑行

        // Integer.MAX_VALUE milliseconds is about 24.8 days, so in practice this timer only serves
        // as a one-second tick that refreshes the elapsed time until it is cancelled.
        countDownTimer = new CountDownTimer(Integer.MAX_VALUE, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The tick work is posted to a handler, and the isDestroyed check stops it from
                // writing to views after the activity has been destroyed.
                HandlerUtils.getInstance().post(() -> {
                    if (!isDestroyed()) {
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

        // Restarts the riding service in resume mode when local records exist for the saved ride.
        getNotEndTravel(true);

        try {
            // Any screenshot observer held by the base activity is unregistered on this screen; a
            // failure while doing so is only printed.
            if (mScreenShot != null) {
                mScreenShot.unregister();
                ScreenShotFileObserverManager.INSTANCE.unregisteScreenShotFileObserver();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前车辆
     */
    private void getCurrentMotor() {
       // An empty default means no bike has been saved, and then currentMotor and the displayed
       // label are left as they are.
       String value = SharedPrefsUtil.getValue(this, "current_motor", "");
       if(!TextUtils.isEmpty(value)){
           currentMotor = JSON.parseObject(value, MotorEntity.class);
           fragment_riding_my_motor_default.setText(currentMotor.brand + " " + currentMotor.model);
           getEntity();
       }
    }

    private AnimationDrawable animationDrawable;
    Typeface fontFace;
    private CountDownTimer countDownTimer;

    @Override
    protected int pushLayoutId() {
        return R.layout.activity_publish;
    }

    @Override
    public void onDestroy() {
        // Cancelling here stops further ticks once the screen goes away.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-reads the saved bike and location each time the screen returns, since the garage or
        // brand screens may have changed them, and refreshes the bike list from the server.
        getCurrentMotor();
        getMyMotors();
        mAMapLocation = MotorApplication.getInstance().getCurrentLocation();
    }

    @OnClick({R.id.fragment_riding_my_motor_select,
            R.id.fragment_riding_my_motor_start, R.id.fragment_riding_container,
            R.id.publish_dy_layout, R.id.trans_layout, R.id.write_article_layout, R.id.close_imageView})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.close_imageView:
                // The close icon spins once, 360 degrees in 300 ms, and the screen finishes only
                // when the animation ends; the listener is added right after start but still
                // receives the end event.
                ObjectAnimator mRotation = ObjectAnimator.ofFloat(close_imageView, "rotation", 0f, 360f);
                mRotation.setDuration(300);
                mRotation.setInterpolator(new LinearInterpolator());
                mRotation.start();
                mRotation.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        finish();
                    }
                });
                break;
            case R.id.fragment_riding_container:
                // The container is visible only while a ride is shown (see switchRidingPage).
                if(isNewRiding){
                    startRiding();
                } else {
                    warningDialog.create(getString(R.string.str_my_riding),getString(R.string.str_has_no_end_riding),
                            getString(R.string.str_has_no_end_stop), getString(R.string.str_has_no_end_continue),
                            new WarningDialog.OnSelectDialogListener() {
                                @Override
                                public void onLeftClick() {//结束骑行
                                    endJourney();
                                }

                                @Override
                                public void onRightClick() {//继续骑行
                                    startRiding();
                                }
                            }).show();
                }
                break;
            case R.id.publish_dy_layout:
                // Each of the three publishing entries behaves the same way: a guest is sent to
                // login and this screen stays open, while a logged-in user gets the editor and
                // this screen finishes.
                if (!MotorApplication.getInstance().isLogin()) {
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }

                startActivity(new Intent(this, PublishDynamicActivity.class));

                finish();
                break;
            case R.id.write_article_layout:
                if (!MotorApplication.getInstance().isLogin()) {
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }

                startActivity(new Intent(this, PublishArticleActivity.class));

                finish();
                break;
            case R.id.trans_layout:
                if (!MotorApplication.getInstance().isLogin()) {
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }

                startActivity(new Intent(this, PublishTransArticleActivity.class));

                finish();
                break;
            case R.id.fragment_riding_my_motor_select:
                // While the application reports an active ride, the bike cannot be switched.
                if(MotorApplication.getInstance().isRiding){
                    ToastUtils.showShortToast(this, R.string.str_riding_cannot_change_motor);
                    return;
                }

                // With bikes on record the garage is opened for result 0x2013, which
                // onActivityResult uses to store the picked bike; with none the user is sent to
                // choose a brand, and the list is reloaded on return through onResume.
                if(mMotors.size() > 0){
                    Intent intent = new Intent(this, GarageActivity.class);
                    intent.putExtra("userId", MotorApplication.getInstance().getUserInfo().userId);
                    if(currentMotor != null){
                        intent.putExtra("motorBikeId", currentMotor.id);
                    }
                    startActivityForResult(intent, 0x2013);
                } else {
                    startActivity(new Intent(this, SelectBrandActivity.class));
                }
                break;
            case R.id.fragment_riding_my_motor_start:
                // Starting a ride passes these checks in order: a bike is chosen, location
                // permission is granted, the bike is not smart, and GPS is on; a permission
                // request (code 0x102) returns here, so the user has to tap again afterwards.
                if(currentMotor == null){
                    ToastUtils.showShortToast(this, "请先选择车辆");
                    return;
                }

                if(!EasyPermissions.hasPermissions(this, GlobalConstants.LOCATION_ACCESS)){
                    EasyPermissions.requestPermissions(this, getString(R.string.str_need_location_per), 0x102, GlobalConstants.LOCATION_ACCESS);
                    return;
                }

                if (currentMotor.isSmart) {
                    ToastUtils.showShortToast(this, "智能车会自动记录行程哦~");
                } else {
                    //检测是否开启GPS
                    if(LocationUtils.getInstance().isGpsOPen(this)){
                        //走常规开启骑行流程
                        loadingDialog.show();
                        // The loading dialog is dismissed right after it is shown, and a missing
                        // fix or a negative GPS accuracy status only shows a warning toast; the
                        // start still goes ahead.
                        if (mAMapLocation == null || mAMapLocation.getGpsAccuracyStatus() < 0) {
                            ToastUtils.showShortToast(this, R.string.str_GPS_bad);
                        }
                        dismissLoadingDialog();

                        // Only a positive latitude and longitude count as a usable fix, so a
                        // reading of 0,0 or a missing location triggers a one-shot location
                        // request whose callback starts the ride and then stops location updates.
                        if(mAMapLocation != null && mAMapLocation.getLongitude() > 0 && mAMapLocation.getLatitude() > 0){
                            startTravel(currentMotor.id);
                        } else {
                            LocationUtils.getInstance().startLocation(this, new AMapLocationListener() {
                                @Override
                                public void onLocationChanged(AMapLocation aMapLocation) {
                                    mAMapLocation = aMapLocation;
                                    startTravel(currentMotor.id);

                                    LocationUtils.getInstance().stopLocation();
                                }
                            });
                        }
                    } else {
                        //引导开启GPS
                        warningDialog.create(getString(R.string.str_riding), getString(R.string.str_gps_open_hint),
                                getString(R.string.cancel), getString(R.string.str_gps_open), new WarningDialog.OnSelectDialogListener() {
                                    @Override
                                    public void onLeftClick() {

                                    }

                                    @Override
                                    public void onRightClick() {
                                        LocationUtils.getInstance().toOpenGPS(PublishActivity.this);// 引导开启GPS
                                    }
                                }).show();
                    }
                }
                break;
            default:break;
        }
    }

    /**
     * Reloads the saved ride only if none is in memory, then opens the riding screen with request
     * code 0x2010, whose OK result switches the panel back.
     */
    private void startRiding(){
        getEntity();
        startActivityForResult(new Intent(this, RidingActivity.class).putExtra("riding", mRidingEntity), 0x2010);
        overridePendingTransition(R.anim.activity_push_bottom_in, R.anim.activity_stay);
    }

    /**
     * 启动骑行服务
     * @param isNewRiding 是否新建的骑行
     */
    public void startRidingService(RidingEntity entity, boolean isNewRiding){
        // Called with true from startTravel and with false from getNotEndTravel when a stored ride
        // is resumed.
        Log.i(TAG, "startRidingService: " + entity.toString());

        this.isNewRiding = isNewRiding;
        // switchRidingPage(true) below starts the same timer again.
        countDownTimer.start();

        switchRidingPage(true);

        Intent intent = new Intent(this, RidingService.class).putExtra("riding", entity)
                .putExtra("isNewRiding", isNewRiding);
        // Android O and later require a service started from here to be started as a foreground
        // service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }

    /**
     * true shows the ride panel, hides the start button and runs the arrow animation and the time
     * tick; false does the reverse and stops both.
     */
    private void switchRidingPage(boolean isRiding){
        fragment_riding_container.setVisibility(!isRiding ? View.GONE : View.VISIBLE);
        fragment_riding_my_motor_start.setVisibility(!isRiding ? View.VISIBLE : View.GONE);

        if (isRiding) {
            animationDrawable.start();
            countDownTimer.start();
        } else {
            animationDrawable.stop();
            countDownTimer.cancel();
        }
    }


    /**
     * 设置骑行时间
     */
    private void setTimePerSecond() {
        // ridingTime is read as seconds; for example 3725 gives sec 5, totalMin 62, min 2, then
        // totalMin 60 and hour 1, so "01:02:05". Hours are not wrapped, so 100 hours shows as
        // "100:..", and zero or a negative value shows "00:00:00".
        String strTime = "00:00:00";
        long mTime = MotorApplication.getInstance().ridingTime;
        if (mTime > 0) {
            long sec = mTime % 60;
            long totalMin = mTime / 60;

            long min = totalMin % 60;
            // Removing the leftover minutes leaves a whole multiple of 60, so the division below
            // gives exact hours.
            totalMin = totalMin - min;// 小时

            long hour = totalMin / 60;

            String sHour = hour + "";
            if (hour < 10) {
                sHour = "0" + hour;
            }
            String sMin = min + "";
            if (min < 10) {
                sMin = "0" + min;
            }
            String sSec = sec + "";
            if (sec < 10) {
                sSec = "0" + sec;
            }
            strTime = sHour + ":" + sMin + ":" + sSec;
        }
        if (fragment_riding_time != null) {
            fragment_riding_time.setText(strTime);
        }
    }

    /**
     * Reads the stored copy only when nothing is in memory, so the entity that startTravel has
     * just built takes precedence over the saved one.
     */
    private void getEntity(){
        if(mRidingEntity == null){
            String value = SharedPrefsUtil.getValue(this, "ridinginfo", "");
            if(!TextUtils.isEmpty(value)){
                mRidingEntity = JSON.parseObject(value, RidingEntity.class);
            }
        }
    }

    /**
     * Ends the ride locally in this order: clear the riding flag, stop the service, delete the
     * bike's stored records, stop uploads and location, drop "ridinginfo", reset the timer value
     * and clear the trace; mRidingEntity must be non-null because its bike id selects the records.
     */
    final void endTrip(){
        MotorApplication.getInstance().isRiding = false;
        //无论如何直接停止服务
        Intent intent = new Intent(this, RidingService.class);
        stopService(intent);

        MotorRidingUtil.getInstance().deleteAllEntity(MotorApplication.getInstance().getUserInfo().userId,
                String.valueOf(mRidingEntity.userMotorbikeId));// 删除本地数据库
        HandlerUtils.getInstance().removeMessage(8197);// 停止自动上传数据
        LocationUtils.getInstance().stopLocation();// 停止定位服务
        SharedPrefsUtil.removeValue(this, "ridinginfo");// 移除掉本地存储的数据

        //重置骑行时间
        MotorApplication.getInstance().ridingTime = 0;

        HandlerUtils.getInstance().removeMessage(8197);// 停止自动上传数据

        AMapTraceCorrectUtils.getInstance().clearJourney();// 清空行程，重新计算骑行轨迹

        setResult(RESULT_OK);
    }

    /**
     * 结束行程
     */
    private void endJourney() {
        // Reading the database and building the upload run on the executor, so the UI thread is
        // not blocked by the query.
        params.clear();

        executorService.execute(() -> {
            List<MotorRidingInfoEntity> infos = MotorRidingUtil.getInstance().selectAllEntity(MotorApplication.getInstance().getUserInfo().userId,
                    String.valueOf(mRidingEntity.userMotorbikeId));
            // Without any stored records nothing is uploaded and the ride is just cleared locally,
            // and this screen stays open.
            if (infos.size() == 0) {
                endTrip();
                return;
            }

            MotorRidingInfoEntity infoEntity = infos.get(0);
            MotorRidingInfoEntity lastInfoEntity = infos.get(infos.size() - 1);
            // Records are taken in the order the query returns them, first as the start and last
            // as the end; timestamps are in milliseconds, so 1,000,000 to 1,600,000 gives 600
            // seconds.
            long duration = (lastInfoEntity.getTs() - infoEntity.getTs()) / 1000;

            double avgSpeed = 0;//米/秒
            if (duration > 0) {
                // Total distance is stored in km, so 12.5 km over 600 s becomes 12500 / 600 =
                // 20.83 m/s after rounding to two decimals; a zero duration leaves the average at
                // 0.
                BigDecimal distance = new BigDecimal(lastInfoEntity.getTotalDistance() * 1000);//单位是km，转化为米
                BigDecimal bigDuration = new BigDecimal(duration);
                avgSpeed = distance.divide(bigDuration, 2, BigDecimal.ROUND_HALF_UP).doubleValue();
            }

            // Picks the record with the highest speed, and that speed is sent as topSpeed.
            MotorRidingInfoEntity mMotorRidingInfoEntity = Collections.max(infos, new Comparator<MotorRidingInfoEntity>() {
                @Override
                public int compare(MotorRidingInfoEntity o1, MotorRidingInfoEntity o2) {
                    return o1.speed > o2.speed ? 1 : -1;
                }
            });
            double topSpeed = mMotorRidingInfoEntity.getSpeed();

            BigDecimal bigTimes = new BigDecimal(duration);
            BigDecimal hours = new BigDecimal(3600);
            // Duration in hours, rounded to two decimals, for the summary screen; 600 s gives
            // 0.17.
            double durations = bigTimes.divide(hours, 2, BigDecimal.ROUND_HALF_UP).doubleValue();

            // Each stored record is copied into an upload point in the same order, and every point
            // is tagged with fix type "gps".
            MotorUpEntity[] points = new MotorUpEntity[infos.size()];
            for (int i = 0; i < infos.size(); i++) {
                MotorRidingInfoEntity motorRidingInfoEntity = infos.get(i);
                MotorUpEntity motorUpEntity = new MotorUpEntity();
                motorUpEntity.setAltitude(motorRidingInfoEntity.getAltitude());
                motorUpEntity.setFixType("gps");
                motorUpEntity.setHeading(motorRidingInfoEntity.getHeading());
                motorUpEntity.setLat(motorRidingInfoEntity.getLat());
                motorUpEntity.setLng(motorRidingInfoEntity.getLng());
                motorUpEntity.setMcc(motorRidingInfoEntity.getMcc());
                motorUpEntity.setSatellite(motorRidingInfoEntity.getSatellite());
                motorUpEntity.setSpeed(motorRidingInfoEntity.getSpeed());
                motorUpEntity.setTs(motorRidingInfoEntity.getTs());

                points[i] = motorUpEntity;
            }
            // Converts m/s to km/h and rounds again: 20.83 * 3.6 = 74.988, sent as 74.99.
            double avgSpeedKmh = new BigDecimal(avgSpeed * 3.6).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

            params.put("averageSpeed", avgSpeedKmh);
            params.put("coverImg", "");
            // The destination comes from the last record and the origin from the first, and both
            // points are sent as JSON strings.
            params.put("destinationAddress", lastInfoEntity.address);

            MotorLatLng destinationLatLng = new MotorLatLng(lastInfoEntity.lat, lastInfoEntity.lng);
            params.put("destinationPoint", JSON.toJSONString(destinationLatLng));
            params.put("duration", duration);
            params.put("endTime", DateTimeUtils.formatDate(lastInfoEntity.getTs(), "yyyy-MM-dd HH:mm:ss"));
            params.put("gpsPointList", points);
            if (TextUtils.isEmpty(lastInfoEntity.imei)) {
                params.put("imei", "");
            } else {
                params.put("imei", lastInfoEntity.imei);
            }

            params.put("originAddress", infoEntity.address);
            MotorLatLng originLatLng = new MotorLatLng(infoEntity.lat, infoEntity.lng);
            params.put("originPoint", JSON.toJSONString(originLatLng));
            params.put("startTime", DateTimeUtils.formatDate(infoEntity.getTs(), "yyyy-MM-dd HH:mm:ss"));
            params.put("status", 2);
            params.put("topSpeed", topSpeed);

            // Total mileage is the last record's cumulative distance in km, rounded to two
            // decimals for both the log and the upload.
            BigDecimal bigDecimal = new BigDecimal(lastInfoEntity.getTotalDistance());
            Log.i(TAG, "endJourney: " + bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
            double dis = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            params.put("totalMileage", dis);

            params.put("userMotorbikeId", infoEntity.userMotorbikeId);
            params.put("valid", 2);

            // Every callback dismisses the loading dialog, whichever way the request ends.
            postWithProgress("https://api.example/wx/wx/user/travel/add", params, new HttpCallbackListener() {
                @Override
                public void onRequestSuccess(String result, Object obj) {
                    dismissLoadingDialog();
                    LogUtil.e(TAG, "endJourney() Success result = " + result);

                    // Local ride data is cleared only when the body carries no error. If it
                    // carries an error, only its message is shown and the points are kept.
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    String error = jsonObject.getString("error");
                    String message = jsonObject.getString("message");
                    String data = jsonObject.getString("data");

                    String currentDay = "";

                    if(!TextUtils.isEmpty(error)){
                        ToastUtils.showShortToast(PublishActivity.this, message);
                    } else {
                        endTrip();

                        // Builds the finish summary from the values computed above, with the three
                        // quick counters fixed at 0; currentDay is the date when the upload
                        // succeeds, not the ride's start date.
                        RidingShowInfoEntity entity = new RidingShowInfoEntity();
                        entity.duration = durations;
                        entity.totalMileage = dis;
                        entity.averageSpeed = avgSpeedKmh;
                        entity.quick_down = 0;
                        entity.quick_round = 0;
                        entity.quick_speed = 0;
                        entity.topSpeed = topSpeed;

                        //将时间戳转为字符串
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                        Date date = new Date();
                        currentDay = formatter.format(date);

                        startActivity(new Intent(PublishActivity.this, RidingFinishActivity.class)
                                .putExtra("travelId", data)
                                .putExtra("infoEntity", entity)
                                .putExtra("currentDay", currentDay)
                                .putExtra("isFinishRiding", true));
                    }

                    // Runs whether or not the body reported an error.
                    finish();
                }

                @Override
                public void onServerError(String errorMsg, int errorCode) {
                    dismissLoadingDialog();

                    LogUtil.e(TAG, "endJourney() Error result = " + errorMsg);
                    parseResult(errorMsg);

                    setResult(RESULT_OK);

                    finish();
                }

                @Override
                public void onConnectionFailed() {
                    dismissLoadingDialog();
                    ToastUtils.showShortToast(PublishActivity.this, R.string.network_unavailable);
                }
            });
        });
    }

    /**
     * Starts a new ride: builds a fresh RidingEntity with the bike, start time and any valid
     * origin, saves it as "ridinginfo" so getEntity can restore it later, then shows the ride
     * panel, starts the service in new-ride mode and opens the riding screen.
     */
    private void startTravel(int bikeId) {
        loadingDialog.show();

        params.clear();

        params.put("userMotorbikeId", bikeId);

        mRidingEntity = new RidingEntity();

        //记录行程--开始位置
        if (mAMapLocation != null && mAMapLocation.getLatitude() > 0 && mAMapLocation.getLongitude() > 0) {
            MotorLatLng lngLat = new MotorLatLng(mAMapLocation.getLatitude(), mAMapLocation.getLongitude());
            params.put("originPoint", lngLat);// 开始位置

            mRidingEntity.originPoint = lngLat;// 开始位置
        }

        //记录行程--开始时间
        mRidingEntity.startTime = DateTimeUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");

        // Seeds the trace corrector with the application's current fix as the first point; if that
        // throws, the "riding_all_point" preference is reset to an empty string.
        try {
            AMapLocation location = MotorApplication.getInstance().getCurrentLocation();
            MotorAMapEntity point = new MotorAMapEntity();
            if (location != null) {
                point.time = location.getTime();
                point.altitude = location.getAltitude();
                point.latitude = location.getLatitude();
                point.longitude = location.getLongitude();
                point.bearing = location.getBearing();
                point.speed = location.getSpeed();

                AMapTraceCorrectUtils.getInstance().putPoint(point, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            SharedPrefsUtil.putValue(MotorApplication.getInstance(), "riding_all_point", "");
        }

        mRidingEntity.brand = currentMotor.brand;// 品牌
        mRidingEntity.model = currentMotor.model;// 车辆型号

        mRidingEntity.userMotorbikeId = bikeId;

        MotorAMapEntity amap = new MotorAMapEntity();
        amap.speed = mAMapLocation.getSpeed();
        if (mAMapLocation != null) {
            amap.latitude = mAMapLocation.getLatitude();
            amap.longitude = mAMapLocation.getLongitude();
        }

        // This JSON is the same copy that getEntity parses back on a later create or resume.
        String info = JSON.toJSONString(mRidingEntity);
        SharedPrefsUtil.putValue(this, "ridinginfo", info);
        LogUtil.e("RestartRidingServiceReceiver", "JSON = " + info);

        dismissLoadingDialog();
        switchRidingPage(true);
        startRidingService(mRidingEntity, true);
        startActivityForResult(new Intent(this, RidingActivity.class).putExtra("riding", mRidingEntity), 0x2010);
        overridePendingTransition(R.anim.activity_push_bottom_in, R.anim.activity_stay);
    }

    /**
     * Does nothing for guests; for a logged-in user it asks the server for the user's bikes and
     * caches the result for offline use.
     */
    private void getMyMotors() {
        if(MotorApplication.getInstance().isLogin()){
            params.clear();
            params.put("tagUserId", MotorApplication.getInstance().getUserInfo().userId);

            getWithoutProgress("https://api.example/wx/wx/user/get/motorbike", params, new HttpCallbackListener() {
                @Override
                public void onRequestSuccess(String result, Object obj) {
                    LogUtil.e(TAG, "Success result = " + result);

                    AllMotor allMotor = JSONObject.parseObject(result, AllMotor.class);
                    List<MotorEntity> items = allMotor.getData().getItems();

                    // The cached value is read back in onConnectionFailed as a JSON array of
                    // MotorEntity.
                    SharedPrefsUtil.putValue(PublishActivity.this, "cache_motors", parseResult(result));

                    mMotors.clear();
                    mMotors.addAll(items);
                    // A current bike that is still in the list is swapped for the server's copy
                    // with the same id so its label is up to date; if it is missing, the label
                    // asks the user to add a bike, but currentMotor itself is kept.
                    if (mMotors.size() > 0) {
                        if(currentMotor != null){
                            boolean currentFound = false;
                            for (MotorEntity mMotor : mMotors) {
                                if (mMotor.id == currentMotor.id) {
                                    currentMotor = mMotor;
                                    currentFound = true;
                                    break;
                                }
                            }
                            if(currentFound){
                                fragment_riding_my_motor_default.setText(currentMotor.brand + " " + currentMotor.model);
                            } else {
                                fragment_riding_my_motor_default.setText(getResources().getString(R.string.str_add_motor));
                            }
                        } else {
                            fragment_riding_my_motor_default.setText(getResources().getString(R.string.str_add_motor));
                        }
                    } else {
                        fragment_riding_my_motor_default.setText(getResources().getString(R.string.str_add_motor));
                    }
                }

                @Override
                public void onServerError(String errorMsg, int errorCode) {
                    dismissLoadingDialog();
                    LogUtil.e(TAG, "Error result = " + errorMsg);
                }

                @Override
                public void onConnectionFailed() {
                    dismissLoadingDialog();

                    try {
                        String mCurrentResult = SharedPrefsUtil.getValue(PublishActivity.this, "cache_motors", "");
                        // The cache is used only when no bikes are loaded yet, and then the first
                        // cached bike becomes the current one even if a different bike had been
                        // chosen.
                        if (!TextUtils.isEmpty(mCurrentResult) && mMotors != null && mMotors.size() <= 0) {

                            List<MotorEntity> items = JSON.parseArray(mCurrentResult, MotorEntity.class);

                            mMotors.addAll(items);
                            if (mMotors.size() > 0) {
                                currentMotor = mMotors.get(0);
                                fragment_riding_my_motor_default.setText(currentMotor.brand + " " + currentMotor.model);
                            } else {
                                fragment_riding_my_motor_default.setText(getResources().getString(R.string.str_add_motor));
                            }
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 恢复未结束的行程
     */
    private void getNotEndTravel(boolean isFirst) {
        // Without a loaded ride there is nothing to resume; with one, the service is restarted
        // only if at least one local record exists, carrying that record's total distance and
        // position.
        if (mRidingEntity == null) return;

        //从本地查询最后一条骑行记录
        MotorRidingInfoEntity lstInfo = MotorRidingUtil.getInstance().selectLstOneEntity(MotorApplication.getInstance().getUserInfo().userId,
                String.valueOf(mRidingEntity.userMotorbikeId));
        if (lstInfo != null) {
            mRidingEntity.totalMileage = lstInfo.totalDistance;
            mRidingEntity.currentPoint = new MotorLatLng(lstInfo.lat, lstInfo.lng);

            startRidingService(mRidingEntity, false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only OK results are handled. 0x2010 is the riding screen, 0x2003 reloads the list when a
        // bike was added, and 0x2013 is the garage, whose picked bike is shown and saved as
        // "current_motor".
        if (resultCode == RESULT_OK) {
            if(requestCode == 0x2010){
                //骑行界面完成后，回来
                switchRidingPage(false);
            }
            if (data != null) {
                if (requestCode == 0x2003) {
                    if (data.getBooleanExtra("isAdd", false)) {
                        getMyMotors();
                    }
                }
                if (requestCode == 0x2013){
                    currentMotor = (MotorEntity) data.getSerializableExtra("motor");
                    fragment_riding_my_motor_default.setText(currentMotor.brand + " " + currentMotor.model);
                    // 存一份到本地
                    SharedPrefsUtil.putValue(this, "current_motor", JSON.toJSONString(currentMotor));
                }
            }
        }
    }
}
