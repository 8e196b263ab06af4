/*
 * Shows a live riding dashboard with a speed gauge, GPS strength, weather, altitude, top speed,
 * mileage and elapsed time for a ride in progress. Ride state arrives as RidingEntity events that
 * replace mRidingEntity and redraw through updateView. A self-rescheduling handler message (what
 * 8197) ticks once per second while the screen is resumed, and every 20 ticks it resyncs totalTime
 * from the first cached GPS point. Unless the journey has ended, onDestroy saves the entity as
 * JSON under "ridinginfo", and restoreData reads it back on the first resume after creation.
 * Ending the ride builds a trip summary from all cached points on a worker thread and posts it,
 * then endTrip tears down the service, location, caches and timers.
 */
package com.veltato.motor.controller.ride;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.veltato.motor.BaseButterKnifeActivity;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.database.greenDao.util.MotorRidingUtil;
import com.veltato.motor.model.entity.MotorAMapEntity;
import com.veltato.motor.model.entity.MotorLatLng;
import com.veltato.motor.model.entity.MotorRidingInfoEntity;
import com.veltato.motor.model.entity.RidingEntity;
import com.veltato.motor.model.entity.RidingShowInfoEntity;
import com.veltato.motor.model.entity.UserEntity;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.service.RidingService;
import com.veltato.motor.utils.AMapTraceCorrectUtils;
import com.veltato.motor.utils.DateTimeUtils;
import com.veltato.motor.utils.HandlerUtils;
import com.veltato.motor.utils.LocationUtils;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.utils.MotorUpEntity;
import com.veltato.motor.utils.SharedPrefsUtil;
import com.veltato.motor.utils.StyleUtils;
import com.veltato.motor.utils.ToastUtils;
import com.veltato.motor.widget.DriveChart;
import com.veltato.motor.widget.dialog.WarningDialog;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the handler callback so HandlerUtils can deliver message 8197 to handleMessage, which
 * drives the once-per-second ride clock.
 */
public class RidingActivity extends BaseButterKnifeActivity implements HandlerUtils.OnHandleMessageCallback {

    private final static String CLASS_LABEL = "RidingActivity";
    @BindView(R.id.activity_riding_speed)
    TextView activity_riding_speed;
    @BindView(R.id.activity_riding_gps)
    ImageView activity_riding_gps;
    @BindView(R.id.activity_riding_mileage)
    TextView activity_riding_mileage;
    @BindView(R.id.activity_riding_altitude)
    TextView activity_riding_altitude;
    @BindView(R.id.activity_riding_temperature)
    TextView activity_riding_temperature;

    @BindView(R.id.activity_riding_brand)
    TextView activity_riding_brand;
    @BindView(R.id.activity_riding_type)
    TextView activity_riding_type;
    @BindView(R.id.activity_riding_weather_icon)
    ImageView activity_riding_weather_icon;
    @BindView(R.id.activity_riding_fastest)
    TextView activity_riding_fastest;
    @BindView(R.id.activity_riding_wind)
    TextView activity_riding_wind;
    @BindView(R.id.speedChart)
    DriveChart speedChart;
    @BindView(R.id.bottomChart)
    DriveChart bottomChart;

    @BindView(R.id.activity_riding_time)
    TextView activity_riding_time;

    @BindView(R.id.activity_riding_switch)
    ImageView activity_riding_switch;

    // 记录当前骑行时长
    private long totalTime = 0;

    // 当前骑行信息
    RidingEntity mRidingEntity;
    UserEntity userEntity;
    /**
     * Set in onPause and cleared in onResume; beginCount checks it so no tick chain is started
     * while the screen is in the background.
     */
    boolean isActivityPause;
    /**
     * Set in onCreate and cleared on the first onResume, so restoreData runs once per creation
     * rather than on every return from the background.
     */
    boolean isActivityCreate;
    int fastest;
    /**
     * Becomes true once the journey is ended (either with no cached points or after a successful
     * upload); onDestroy then skips saving the entity to shared prefs.
     */
    boolean isJourneyEnd;
    /**
     * Last known location taken from the application at creation; the stop and map buttons read it
     * directly.
     */
    AMapLocation aMapLocation;

    @BindView(R.id.activity_riding_stop)
    Button activity_riding_stop;

    /**
     * 根据定位信息更新View
     *
     * @param ridingEntity
     */
    private void updateView(RidingEntity ridingEntity) {
        //天气
        if (ridingEntity.drawableId != R.drawable.icon_weather_default) {
            // The default weather drawable never replaces an icon that is already shown.
            activity_riding_weather_icon.setImageResource(ridingEntity.drawableId);//替换天气背景
        }
        //气温
        if (isScreenOrientation()) {
            // In portrait the temperature goes through a formatted string resource; in landscape
            // the bare number is shown.
            activity_riding_temperature.setText(getString(R.string.str_temperature, String.valueOf(ridingEntity.temperature)));
        } else {
            activity_riding_temperature.setText(ridingEntity.temperature + "");
        }
        //gps图标标识
        switch (ridingEntity.gpsStatus) {
            // Statuses 0 and 1 share the weakest icon; values outside 0–4 leave the previous icon
            // in place.
            case 0:
            case 1:
                activity_riding_gps.setImageResource(R.drawable.ic_gps_1);
                break;
            case 2:
                activity_riding_gps.setImageResource(R.drawable.ic_gps_2);
                break;
            case 3:
                activity_riding_gps.setImageResource(R.drawable.ic_gps_3);
                break;
            case 4:
                activity_riding_gps.setImageResource(R.drawable.ic_gps_4);
                break;
            default:
                break;
        }
        //实时速度
        activity_riding_speed.setText(String.valueOf(ridingEntity.speed));
        //实时速度的仪表盘
        if (ridingEntity.speed <= 120) {
            // The gauge clamps at 120, e.g. speed 135 draws the needle at 120 while the text still
            // reads 135.
            speedChart.setDegree(ridingEntity.speed);
        } else {
            speedChart.setDegree(120);
        }
        //风向
        activity_riding_wind.setText(TextUtils.isEmpty(ridingEntity.wind) || ridingEntity.wind.equals("NULL") ? "0" : ridingEntity.wind);
        //海拔，负值按0显示
        if (ridingEntity.altitude < 0) {
            // The clamp is written back into the entity itself, so a later save to prefs also
            // carries 0 instead of the negative altitude.
            ridingEntity.altitude = 0;
        }
        activity_riding_altitude.setText(String.valueOf((int) ridingEntity.altitude));
        // DecimalFormat "0" rounds topSpeed to a whole number with half-even rounding, e.g. 57.5
        // becomes "58" and 56.5 becomes "56".
        activity_riding_fastest.setText("" + Integer.parseInt(new DecimalFormat("0").format(ridingEntity.topSpeed)));

        // Mileage is shown to one decimal in the default locale, e.g. 12.345 becomes "12.3".
        activity_riding_mileage.setText(String.format("%.1f", ridingEntity.totalMileage));
    }

    /**
     * Screen-bright wake lock that keeps the dashboard lit; it is acquired in onCreate, released
     * and nulled in onPause and onDestroy, and recreated in onResume when null.
     */
    private PowerManager.WakeLock mWakeLock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StyleUtils.StatusBarDarkMode(this, MotorApplication.getInstance().getMobileType());
        super.onCreate(savedInstanceState);

        // The starting entity comes from the "riding" intent extra.
        mRidingEntity = getIntent().getParcelableExtra("riding");
        isActivityCreate = true;
        if (savedInstanceState != null) {
            // After recreation the saved instance state wins over the intent extra; the key
            // matches the one written in onSaveInstanceState.
            mRidingEntity = (RidingEntity) savedInstanceState.get("start_riding");
        }
        userEntity = MotorApplication.getInstance().getUserInfo();
        // Guarantees a non-null entity so later field access works even when neither source
        // supplied one.
        if (mRidingEntity == null) mRidingEntity = new RidingEntity();
        // A ride with no start time is stamped with the current time in "yyyy-MM-dd HH:mm:ss".
        if (TextUtils.isEmpty(mRidingEntity.startTime))
            mRidingEntity.startTime = DateTimeUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");

        // The tick counter resumes from the duration already carried by the entity instead of
        // starting at zero.
        totalTime = mRidingEntity.duration;

        //设置天气
        if (MotorApplication.getInstance().getCurrentWeatherLive() != null) {
            // Initial temperature comes from the application's cached live weather until the first
            // ride event arrives.
            if (isScreenOrientation()) {
                activity_riding_temperature.setText(getString(R.string.str_temperature, MotorApplication.getInstance().getCurrentWeatherLive().getLiveResult().getTemperature()));
            } else {
                activity_riding_temperature.setText(MotorApplication.getInstance().getCurrentWeatherLive().getLiveResult().getTemperature() + "");
            }
        }
        activity_riding_brand.setText(mRidingEntity.brand);
        activity_riding_type.setText(mRidingEntity.model);
        aMapLocation = MotorApplication.getInstance().getCurrentLocation();
        // Registers this activity for message 8197; beginCount registers it again on every resume.
        HandlerUtils.getInstance().addOnHandleMessageCallback(8197, this);
        // 顶部仪表图
        bottomChart.setShade(false);
        bottomChart.setStrokeWidth(11);
        // The background arc is drawn once at a fixed 260 degrees without shade, while speedChart
        // starts at 0 and moves with each event.
        bottomChart.setDegree(260);
        speedChart.setDegree(0);
        speedChart.setShade(true);
        speedChart.setStrokeWidth(13);
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness; the tag is the class
        // label.
        mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, CLASS_LABEL);
        mWakeLock.acquire();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityPause = false;
        // restoreData runs only on the first resume after onCreate, so values from later events
        // are not overwritten by stale prefs.
        if (isActivityCreate) {
            restoreData();
            isActivityCreate = false;
        }
        // Starts the once-per-second tick chain; onPause removes it again.
        beginCount();
        // onPause released and nulled the lock, so a resumed screen needs a fresh one.
        if (mWakeLock == null) {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, CLASS_LABEL);
            mWakeLock.acquire();
        }
    }

    public boolean isScreenOrientation() {
        // Returns true for portrait and for any other non-landscape orientation.
        return getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    //恢复退到后台时保存在sharedPrefs中的骑行数据
    private void restoreData() {
        // The empty default means nothing was saved, and the restore is skipped.
        String rideInfo = SharedPrefsUtil.getValue(this, "ridinginfo", "");
        if (!TextUtils.isEmpty(rideInfo)) {
            RidingEntity savedRiding = JSON.parseObject(rideInfo, RidingEntity.class);
            // topSpeed is truncated to an int, e.g. 63.8 becomes 63, and fastest mirrors that
            // value.
            mRidingEntity.topSpeed = (int) savedRiding.topSpeed;
            fastest = (int) mRidingEntity.topSpeed;
            activity_riding_fastest.setText("" + Integer.parseInt(new DecimalFormat("0").format(fastest)));

            mRidingEntity.speed = savedRiding.speed;
            activity_riding_speed.setText(String.valueOf(mRidingEntity.speed));//记忆速度

            mRidingEntity.wind = savedRiding.wind;
            // Wind is shown as stored, without the "NULL" to "0" mapping that updateView applies.
            activity_riding_wind.setText(mRidingEntity.wind);//风向

            mRidingEntity.altitude = savedRiding.altitude;
            activity_riding_altitude.setText(String.valueOf(mRidingEntity.altitude));//记忆海拔

            mRidingEntity.totalMileage = savedRiding.totalMileage;
            activity_riding_mileage.setText(String.format("%.1f", mRidingEntity.totalMileage));//记忆里程
        }
    }

    //从本地缓存-同步骑行时长
    private void synchronizedTotalTime() {
        // Current wall-clock time in whole seconds.
        long originSeconds = System.currentTimeMillis() / 1000;
        if (userEntity != null && !TextUtils.isEmpty(userEntity.userId) && mRidingEntity != null) {
            // Earliest cached GPS point for this user and motorbike marks when the ride began.
            MotorRidingInfoEntity firstPoint = MotorRidingUtil.getInstance().selectFirstOneEntity(userEntity.userId, String.valueOf(mRidingEntity.userMotorbikeId));
            if (firstPoint != null) {
                // Elapsed seconds are now minus the first point's millisecond timestamp divided by
                // 1000, e.g. now 1,000,000 s and ts 999,400,000 ms give 600 s.
                totalTime = originSeconds - firstPoint.getTs() / 1000;
            } else {
                // With no cached points the counter restarts at 0; when the user or entity is
                // missing, totalTime is left unchanged.
                totalTime = 0;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under "start_riding", which onCreate reads back.
        outState.putParcelable("start_riding", mRidingEntity);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityPause = true;
        // Removes the pending tick so the chain stops while paused; beginCount restarts it in
        // onResume.
        HandlerUtils.getInstance().removeMessage(8197);
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    @OnClick({R.id.activity_riding_switch, R.id.activity_riding_map, R.id.activity_riding_stop, R.id.activity_riding_finish})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_riding_switch://返回
                finish();
                break;
            case R.id.activity_riding_finish://关闭骑行界面
                // Rides under 1 unit of mileage get a different warning text; in both dialogs the
                // right button ends the journey and the left button only closes the dialog.
                if (mRidingEntity.totalMileage < 1) {
                    new WarningDialog(this)
                            .create(getString(R.string.str_journey_finish), getString(R.string.str_journey_finish_des_1),
                                    getString(R.string.cancel), getString(R.string.str_finish), new WarningDialog.OnSelectDialogListener() {
                                        @Override
                                        public void onRightClick() {
                                            endJourney();
                                        }

                                        @Override
                                        public void onLeftClick() {
                                        }
                                    }).show();
                } else {
                    warningDialog
                            .create(getString(R.string.str_journey_finish), getString(R.string.str_journey_finish_des),
                                    getString(R.string.cancel), getString(R.string.str_finish), new WarningDialog.OnSelectDialogListener() {
                                        @Override
                                        public void onRightClick() {
                                            endJourney();
                                        }

                                        @Override
                                        public void onLeftClick() {
                                        }
                                    }).show();
                }
                break;
            case R.id.activity_riding_stop://暂停骑行
                MotorAMapEntity data = new MotorAMapEntity();
                data.altitude = aMapLocation.getAltitude();
                data.longitude = aMapLocation.getLongitude();
                data.latitude = aMapLocation.getLatitude();
                data.speed = aMapLocation.getSpeed();
                data.bearing = aMapLocation.getBearing();
                break;
            case R.id.activity_riding_map://地图模式
                // Map mode receives the current entity and the last known location as extras.
                startActivity(new Intent(RidingActivity.this, RidingMapModeActivity.class)
                    .putExtra("riding", mRidingEntity)
                    .putExtra("location", aMapLocation));
                break;
        }
    }

    private void setTimePerSecond() {
        // The shown time comes from the application's ridingTime, not from totalTime.
        long totalSecond = MotorApplication.getInstance().ridingTime;
        if (totalSecond > 0) {
            // Splits seconds into h:m:s, e.g. 3725 gives sec 5, min (3720/60)%60 = 2 and hour
            // (3725-5-120)/3600 = 1, so "01:02:05"; hours above 99 print with more digits.
            long sec = totalSecond % 60;
            long min = (totalSecond - sec) / 60 % 60;
            long hour = (totalSecond - sec - min * 60) / 3600;
            String timeFormat = hour < 10 ? "0" + hour : "" + hour;
            timeFormat = timeFormat + ":" + (min < 10 ? "0" + min : "" + min);
            timeFormat = timeFormat + ":" + (sec < 10 ? "0" + sec : "" + sec);
            activity_riding_time.setText(timeFormat);
        } else {
            // Zero or negative time is shown as "00:00:00".
            activity_riding_time.setText("00:00:00");
        }
    }

    public void beginCount() {
        // Only a resumed screen starts the chain; each call queues one delayed message, which
        // handleMessage then keeps rescheduling.
        if (!isActivityPause) {
            setTimePerSecond();
            HandlerUtils.getInstance().addOnHandleMessageCallback(8197, this);
            HandlerUtils.getInstance().sendEmptyMessageDelayed(8197, 1000);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 8197:
                // totalTime counts ticks, and every time it reaches a multiple of 20 it is
                // overwritten from the first cached point so drift is corrected.
                totalTime += 1;
                if (totalTime % 20 == 0) synchronizedTotalTime();

                setTimePerSecond();
                // Rescheduling here forms a one-second chain that runs until message 8197 is
                // removed in onPause, onDestroy or endTrip.
                HandlerUtils.getInstance().sendEmptyMessageDelayed(8197, 1000);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the tick chain before the activity goes away.
        HandlerUtils.getInstance().removeMessage(8197);
        // An unfinished ride is saved so restoreData can refill the dashboard when the screen is
        // opened again.
        if (!isJourneyEnd) {
            SharedPrefsUtil.putValue(this, "ridinginfo", JSON.toJSONString(mRidingEntity));
        }
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
        super.onDestroy();
    }

    @Override
    protected int pushLayoutId() {
        // Layout resource handed to the base class.
        return R.layout.activity_riding;
    }

    /*结束行程*/
    private void endJourney() {
        // params is a shared map that is cleared before the trip summary is built into it.
        params.clear();
        // The database read and the summary work run on the executor, off the main thread.
        executorService.execute(() -> {
            List<MotorRidingInfoEntity> infoEntityList = MotorRidingUtil.getInstance().selectAllEntity(userEntity.userId, String.valueOf(mRidingEntity.userMotorbikeId));
            // With no cached points the ride is ended locally and the screen closes without any
            // upload.
            if (infoEntityList.size() == 0) {
                isJourneyEnd = true;
                endTrip();
                finish();
                return;
            }
            MotorRidingInfoEntity startEntity = infoEntityList.get(0);
            MotorRidingInfoEntity endEntity = infoEntityList.get(infoEntityList.size() - 1);
            long endTime = endEntity.getTs();
            long startTime = startEntity.getTs();
            // Duration is the whole seconds between the first and last cached point timestamps.
            long duration = (endTime - startTime) / 1000;
            double averageSpeed;
            if (duration > 0) {
                // Distance times 1000 divided by seconds, rounded half-up to 2 places and later
                // multiplied by 3.6, e.g. 12 over 1800 s gives 6.67 and then 24.01.
                averageSpeed = new BigDecimal(endEntity.getTotalDistance() * 1000).divide(new BigDecimal(duration), 2, BigDecimal.ROUND_HALF_UP).doubleValue();

            } else {
                averageSpeed = 0;
            }
            // Picks the cached point with the highest speed for topSpeed.
            MotorRidingInfoEntity maxSpeedGps = Collections.max(infoEntityList, (t1, t2) -> {
                if (t1.speed > t2.speed) return 1;
                return -1;
            });
            double topSpeed = maxSpeedGps.getSpeed();
            // Duration in hours to 2 places, e.g. 1800 s becomes 0.50.
            double durationShow = new BigDecimal(duration).divide(new BigDecimal(3600), 2, BigDecimal.ROUND_HALF_UP).doubleValue();
            //骑行轨迹GPS数据组装
            MotorUpEntity[] gps = new MotorUpEntity[infoEntityList.size()];
            // Each cached point becomes one upload entry in the same order, tagged with the fix
            // type "gps".
            for (int i = 0; i < infoEntityList.size(); i++) {
                MotorRidingInfoEntity cachedPoint = infoEntityList.get(i);
                MotorUpEntity item = new MotorUpEntity();
                item.setAltitude(cachedPoint.getAltitude());
                item.setFixType("gps");
                item.setHeading(cachedPoint.getHeading());
                item.setLat(cachedPoint.getLat());
                item.setLng(cachedPoint.getLng());
                item.setMcc(cachedPoint.getMcc());
                item.setSatellite(cachedPoint.getSatellite());
                item.setSpeed(cachedPoint.getSpeed());
                item.setTs(cachedPoint.getTs());
                gps[i] = item;
            }
            averageSpeed = new BigDecimal(averageSpeed * 3.6).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            params.put("averageSpeed", averageSpeed);
            params.put("coverImg", "");
            params.put("destinationAddress", endEntity.address);
            MotorLatLng destinationPoint = new MotorLatLng(endEntity.lat, endEntity.lng);
            params.put("destinationPoint", JSON.toJSONString(destinationPoint));
            params.put("duration", duration);
            params.put("endTime", DateTimeUtils.formatDate(endEntity.getTs(), "yyyy-MM-dd HH:mm:ss"));
            params.put("gpsPointList", gps);
            // A missing imei is sent as an empty string.
            if (TextUtils.isEmpty(endEntity.imei)) {
                params.put("imei", "");
            } else {
                params.put("imei", endEntity.imei);
            }
            params.put("originAddress", startEntity.address);
            MotorLatLng originPoint = new MotorLatLng(startEntity.lat, startEntity.lng);
            params.put("originPoint", JSON.toJSONString(originPoint));
            params.put("startTime", DateTimeUtils.formatDate(startEntity.getTs(), "yyyy-MM-dd HH:mm:ss"));
            params.put("status", 2);
            params.put("topSpeed", topSpeed);
            BigDecimal bd = new BigDecimal(endEntity.getTotalDistance());
            Log.i(TAG, "endJourney: " + bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
            // Total mileage is the last point's cumulative distance rounded half-up to 2 places.
            double totalMileage = bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            params.put("totalMileage", totalMileage);
            params.put("userMotorbikeId", startEntity.userMotorbikeId);
            params.put("valid", 2);
            // Effectively final copies so the callback can read the reassigned locals.
            double finalAverageSpeed = averageSpeed;
            double finalTotalMileage = totalMileage;
            String url = "https://api.example/wx/wx/user/travel/add";
            // Posts the summary with the base class's loading dialog; each callback dismisses it
            // first.
            postWithProgress(url, params, new HttpCallbackListener() {
                @Override
                public void onRequestSuccess(String result, Object object) {
                    dismissLoadingDialog();
                    LogUtil.e(TAG, "endJourney() Success result = " + result);
                    // Any success response ends the trip and clears the local caches, even when
                    // the body carries an error field.
                    isJourneyEnd = true;
                    endTrip();
                    JSONObject resultJson = JSONObject.parseObject(result);
                    String error = resultJson.getString("error");
                    String message = resultJson.getString("message");
                    String data = resultJson.getString("data");
                    // A non-empty error field only shows the server message; otherwise the finish
                    // screen opens with the returned data as travelId.
                    if (!TextUtils.isEmpty(error)) {
                        ToastUtils.showShortToast(RidingActivity.this, message);
                    } else {
                        RidingShowInfoEntity infoEntity = new RidingShowInfoEntity();
                        infoEntity.duration = durationShow;
                        infoEntity.totalMileage = finalTotalMileage;
                        infoEntity.averageSpeed = finalAverageSpeed;
                        // The quick-event counts are always sent as zero to the finish screen.
                        infoEntity.quick_down = 0;
                        infoEntity.quick_round = 0;
                        infoEntity.quick_speed = 0;
                        infoEntity.topSpeed = topSpeed;
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        // The current day comes from the device clock, not from the ride
                        // timestamps.
                        String currentDay = sdf.format(new Date());
                        startActivity(new Intent(RidingActivity.this, RidingFinishActivity.class)
                            .putExtra("travelId", data)
                            .putExtra("infoEntity", infoEntity)
                            .putExtra("currentDay", currentDay)
                            .putExtra("isFinishRiding", true));
                    }
                    // The screen closes in both branches.
                    finish();
                }

                @Override
                public void onServerError(String result, int code) {
                    dismissLoadingDialog();
                    LogUtil.e(TAG, "endJourney() Error result = " + result);
                    // On a server error endTrip is not called, so the cached points and the riding
                    // flag stay in place while the screen still closes with RESULT_OK.
                    parseResult(result);
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onConnectionFailed() {
                    // On a connection failure the screen stays open with all data kept, so the
                    // user can try to finish again.
                    dismissLoadingDialog();
                    ToastUtils.showShortToast(RidingActivity.this, R.string.network_unavailable);
                }
            });
        });
    }

    //结束行程，清除骑行标志
    final void endTrip() {
        // Must run after endJourney has read the cached points, because the delete below removes
        // them.
        MotorApplication.getInstance().isRiding = false;
        stopService(new Intent(RidingActivity.this, RidingService.class));//停止骑行服务
        //清除本地缓存的未上传的骑行信息
        MotorRidingUtil.getInstance().deleteAllEntity(userEntity.userId, String.valueOf(mRidingEntity.userMotorbikeId));
        // The tick message is removed here and again after ridingTime is reset.
        HandlerUtils.getInstance().removeMessage(8197);
        //停止拉取手机定位
        LocationUtils.getInstance().stopLocation();
        //清除记忆的数据
        SharedPrefsUtil.removeValue(RidingActivity.this, "ridinginfo");
        //清除保存的骑行时长
        MotorApplication.getInstance().ridingTime = 0;
        //清除此刻的所有message
        HandlerUtils.getInstance().removeMessage(8197);
        //清除gps纠偏缓存数据
        AMapTraceCorrectUtils.getInstance().clearJourney();
        // Callers see RESULT_OK whenever the trip is torn down.
        setResult(RESULT_OK);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RidingEntity event) {
        // Reposts through the handler so the swap and redraw run in a later main-thread pass; the
        // isDestroyed check skips view updates once the activity is gone.
        HandlerUtils.getInstance().post(() -> {
            // The whole entity is replaced, so values filled in by restoreData give way to the
            // next event.
            mRidingEntity = event;
            if (!isDestroyed()) {
                updateView(mRidingEntity);
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Closing slides the screen out to the bottom with no enter animation.
        overridePendingTransition(0, R.anim.activity_push_bottom_out);
    }

    //禁用返回键
    @Override
    public void onBackPressed() {
    }
}
