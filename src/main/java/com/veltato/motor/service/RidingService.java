/*
 * Runs a foreground service that records a ride. onStartCommand loads the RidingEntity from the
 * start intent, or from JSON saved in shared preferences when the intent is null, fixes the ride
 * start time and starts a one-second timer. Each AMap fix updates position, speed, top speed,
 * weather and GPS status on that entity and posts it sticky on EventBus. When the point passes the
 * checks and more than six seconds have passed since the last stored row, a MotorRidingInfoEntity
 * carrying the accumulated mileage is stored through MotorRidingUtil. The timer restarts location
 * if the client has stopped, counts seconds into the application's ridingTime, and every ten
 * seconds rebuilds ridingTime and total mileage from the stored rows on a worker thread. A
 * platform GPS status listener grades satellite signal into gpsStatus.
 */
package com.veltato.motor.service;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.weather.LocalWeatherForecastResult;
import com.amap.api.services.weather.LocalWeatherLiveResult;
import com.amap.api.services.weather.WeatherSearch;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.controller.MainActivity;
import com.veltato.motor.database.greenDao.util.MotorRidingUtil;
import com.veltato.motor.model.entity.BluetoothEntity;
import com.veltato.motor.model.entity.MotorAMapEntity;
import com.veltato.motor.model.entity.MotorLatLng;
import com.veltato.motor.model.entity.MotorRidingInfoEntity;
import com.veltato.motor.model.entity.RidingEntity;
import com.veltato.motor.model.entity.UserEntity;
import com.veltato.motor.model.http.RequestUtil;
import com.veltato.motor.utils.DateTimeUtils;
import com.veltato.motor.utils.GpsUtil;
import com.veltato.motor.utils.LocationUtils;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.utils.MotorAMapUtils;
import com.veltato.motor.utils.SharedPrefsUtil;
import com.veltato.motor.utils.WeatherUtils;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *Description  后台服务记录行驶数据
 */
public class RidingService extends Service implements AMapLocationListener {

    private String TAG = "RidingService";

    /**
     * Live ride state that the main-thread callbacks and the executor thread both read and write,
     * posted sticky on every change; it stays null until onStartCommand runs.
     */
    private RidingEntity mRidingEntity;
    UserEntity userEntity;

    private Map<String, Object> params = new HashMap<>();
    /**
     * Last row stored by this service; it is seeded from the database's latest row on the first
     * fix and replaced by addData, and its ts sets the six-second gap.
     */
    MotorRidingInfoEntity motorRidingInfoEntity;
    private Notification notification;
    private NotificationManager notificationManager;
    private RequestUtil requestUtil;
    private LocationManager manager;
    private LocationListener gpsLocationListener;
    MotorRidingUtil saveInfoUtil;

    private boolean isConnecting;
    /**
     * Ride start in epoch seconds, taken from startTime or the current time; countTotalTime
     * subtracts it from now.
     */
    private long ridingBegin = 0;
    /**
     * Start of the next mileage segment; postTravelData resets it to the last stored point before
     * each distance is measured.
     */
    private LatLng lastLatLng;

    private CountDownTimer countDownTimer;
    /**
     * Runs synchronizedTotalTime off the main thread; onDestroy shuts it down.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(10);

    /**
     * Highest speed in km/h seen since this service instance was created; it starts at 0 and is
     * never restored from mRidingEntity.
     */
    private int fastest;

    @Override
    public void onCreate() {
        super.onCreate();
        requestUtil = new RequestUtil(getApplicationContext());
        // Registration needs the @Subscribe method below; onDestroy unregisters.
        EventBus.getDefault().register(this);
        MotorApplication.getInstance().isRiding = true;
        userEntity = MotorApplication.getInstance().getUserInfo();
        // With Integer.MAX_VALUE ms and a 1000 ms interval, the timer ticks once a second for
        // about 24.8 days; it is started in onStartCommand, not here.
        countDownTimer = new CountDownTimer(Integer.MAX_VALUE, 1000) {

            @Override
            public void onTick(long l) {
                // Restarts both location sources when the AMap client is missing or stopped, so
                // fixes resume without restarting the service.
                if (LocationUtils.getInstance().getClient() == null || (LocationUtils.getInstance().getClient() != null && !LocationUtils.getInstance().getClient().isStarted())) {
                    initLocation();
                    LocationUtils.getInstance().startLocation(getApplicationContext(), RidingService.this);
                }
                   
                // A rough per-tick count that the ten-second sync below replaces with a value
                // measured from stored rows.
                MotorApplication.getInstance().ridingTime += 1;
                // l is the remaining time in milliseconds. The sync only runs on ticks where the
                // whole seconds of l are a multiple of 10.
                if ((l / 1000) % 10 == 0) {//十秒钟同步一次时间
                    synchronizedTotalTime();
                }
           
            }

            @Override
            public void onFinish() {

            }
        };
        // mRidingEntity is still null here, so this call only fetches the LocationManager; the
        // listeners are registered by the call in onStartCommand.
        initLocation();
        LocationUtils.getInstance().startLocation(getApplicationContext(), this);
        showNotification();
        // Uses the same id, 17, as the notify in showNotification, so one notification both shows
        // and keeps the service in the foreground.
        startForeground(17, notification);
      
        saveInfoUtil = MotorRidingUtil.getInstance();

    }

    /**
     * On Android O and later the channel has to exist before a notification is posted to it, so it
     * is created before the builder. Tapping the notification brings MainActivity forward and
     * reuses an existing instance.
     */
    private void showNotification() {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("PUSH_NOTIFY_ID", "PUSH_NOTIFY_NAME", NotificationManager.IMPORTANCE_HIGH);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
        //普通notification适配
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "PUSH_NOTIFY_ID");

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);

        // 设置缺省Intent行为,若在通知中设置了Intent，当点击该通知后Intent的行为将被触发
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
        builder.setContentTitle(getString(R.string.app_name))                            //设置通知栏标题
                .setContentIntent(pendingIntent) //设置通知栏点击意图
                .setContentText(getString(R.string.str_app_running)) //通知内容
                .setNumber(1) //通知消息数量为 1
                .setTicker(getString(R.string.str_app_running)) //通知首次出现在通知栏，带上升动画效果的
                .setWhen(System.currentTimeMillis())         //通知产生的时间，会在通知信息里显示
                .setSmallIcon(R.mipmap.ic_logo)
                .setChannelId("PUSH_NOTIFY_ID")
                .setAutoCancel(false)
                .setOngoing(true)
                .setDefaults(Notification.DEFAULT_ALL); // 设置系统提示音

        notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        if (notificationManager != null) {
            notificationManager.notify(17, notification);
        }
    }

    /**
     * Finds the first and last stored rows for this user and motorbike, takes totalMileage from
     * the last row's totalDistance and sets ridingTime to now minus the first row's ts in seconds.
     * For example, a first ts of 1,000,000,000 ms with now at 1,000,600 s gives 600. With no
     * stored rows, ridingTime becomes 0.
     */
    private void synchronizedTotalTime() {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // Now is read before the database queries, so query time does not count toward
                // ridingTime.
                long endTime = System.currentTimeMillis() / 1000;
                
                // Skips the sync before onStartCommand has set the ride, or when no user is signed
                // in.
                if (userEntity == null || TextUtils.isEmpty(userEntity.userId) || mRidingEntity == null) {
                   
                    return;
                }
                MotorRidingInfoEntity lastEntity = MotorRidingUtil.getInstance().selectLstOneEntity(userEntity.userId, String.valueOf(mRidingEntity.userMotorbikeId));
                MotorRidingInfoEntity firstEntity = MotorRidingUtil.getInstance().selectFirstOneEntity(userEntity.userId, String.valueOf(mRidingEntity.userMotorbikeId));

                if (lastEntity != null) {
                    mRidingEntity.totalMileage = lastEntity.totalDistance;
                    EventBus.getDefault().postSticky(mRidingEntity);
                    long startTime = firstEntity.getTs() / 1000;
                    MotorApplication.getInstance().ridingTime = endTime - startTime;
                } else {
                    MotorApplication.getInstance().ridingTime = 0;
                }
            }
        });

    }

    /**
     * The returned Binder has no methods of its own, so clients that bind get no API from it.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand: ");
        if (intent != null) {
            mRidingEntity = intent.getParcelableExtra("riding");
        } else {
            // Restores the ride from the JSON saved under "ridinginfo"; when nothing can be
            // parsed, the null check below falls back to an empty RidingEntity.
            String json = SharedPrefsUtil.getValue(this, "ridinginfo", "");
            LogUtil.e(TAG, "JSON = " + json);
            mRidingEntity = JSON.parseObject(json, RidingEntity.class);
        }

        if (mRidingEntity == null) {
            mRidingEntity = new RidingEntity();
        }

        try {
            if (!TextUtils.isEmpty(mRidingEntity.startTime)) {
                // Parses startTime in milliseconds, then converts it to seconds. If parsing fails,
                // ridingBegin keeps its previous value, which is 0 on a first start, so
                // countTotalTime would return the whole epoch-second count.
                ridingBegin = DateTimeUtils.stringToLong(mRidingEntity.startTime, "yyyy-MM-dd HH:mm:ss") / 1000;
            } else {
                ridingBegin = System.currentTimeMillis() / 1000;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // mRidingEntity is set by now, so this call registers the GPS listeners.
        initLocation();

        // isNewRiding defaults to true, so a missing extra counts as a new ride. A continued ride
        // restores its last point and syncs time right away instead of waiting for a ten-second
        // tick.
        if (intent != null && !intent.getBooleanExtra("isNewRiding", true)) {//不是新骑行时
            if (mRidingEntity.currentPoint != null) {
                lastLatLng = new LatLng(mRidingEntity.currentPoint.lat, mRidingEntity.currentPoint.lng);
            }
            synchronizedTotalTime();//同步总时间
        }
        countDownTimer.start();

        /**
         * 返回START_REDELIVER_INTENT，服务被系统杀死后会重新创建，并重新传入最后的Intent
         */
        return START_REDELIVER_INTENT;
    }

    /**
     * Maps AMap accuracy to gpsStatus: unknown gives 0, bad gives 2 and good gives 3; any other
     * value leaves it unchanged. The satellite listener also writes gpsStatus, so whichever
     * callback runs last decides it.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        setInstantData(aMapLocation);
        int gpsAccuracyStatus = aMapLocation.getGpsAccuracyStatus();
        Log.i(TAG, "onLocationChanged: " + gpsAccuracyStatus);
        switch (gpsAccuracyStatus) {
            case AMapLocation.GPS_ACCURACY_UNKNOWN:
                mRidingEntity.gpsStatus = 0;
                break;
            case AMapLocation.GPS_ACCURACY_BAD:
                mRidingEntity.gpsStatus = 2;
                break;
            case AMapLocation.GPS_ACCURACY_GOOD:
                mRidingEntity.gpsStatus = 3;
                break;
        }
    }

    /**
     * Runs a live-weather query on every fix that has a city name. On success it stores the result
     * in the application, sets the temperature only when the text is non-empty, and sets the icon
     * only when the id is positive.
     */
    private void getWeather(final AMapLocation location) {
        if (location == null) {
            return;
        }
        if (TextUtils.isEmpty(location.getCity())) {
            return;
        }

        WeatherUtils.getInstance().startWeather(this, location.getCity(), new WeatherSearch.OnWeatherSearchListener() {
            @Override
            public void onWeatherLiveSearched(LocalWeatherLiveResult localWeatherLiveResult, int rCode) {
                if (rCode == AMapException.CODE_AMAP_SUCCESS) {// 成功获取天气
                    MotorApplication.getInstance().setCurrentWeatherLive(localWeatherLiveResult);
                    if (!TextUtils.isEmpty(localWeatherLiveResult.getLiveResult().getTemperature())) {
                        mRidingEntity.temperature = Integer.valueOf(localWeatherLiveResult.getLiveResult().getTemperature());
                    }
                    int weatherIconId = WeatherUtils.getInstance().getWeatherIcon(localWeatherLiveResult.getLiveResult().getWeather());
                    if (weatherIconId > 0) {
                        mRidingEntity.drawableId = weatherIconId;
                    }
                }
            }

            @Override
            public void onWeatherForecastSearched(LocalWeatherForecastResult localWeatherForecastResult, int i) {

            }

        });
    }

    /**
     * 设置实时骑行数据
     */
    private void setInstantData(AMapLocation aMapLocation) {//更新实时骑行数据，发送EventBus
        getWeather(aMapLocation);
        long ts = System.currentTimeMillis() / 1000;

        int locationType = aMapLocation.getLocationType();
        mRidingEntity.currentAddress = aMapLocation.getAddress();
        // currentPoint is replaced on every fix, so addData always measures to the newest
        // position.
        mRidingEntity.currentPoint = new MotorLatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
        mRidingEntity.altitude = (float) aMapLocation.getAltitude();
        // Converts m/s to km/h and truncates: 10 m/s gives 36, and 4.99 m/s gives 17.964, stored
        // as 17.
        mRidingEntity.speed = (int) (aMapLocation.getSpeed() * 3.6);
        if (mRidingEntity.speed > fastest) {//最快时速设置
            fastest = mRidingEntity.speed;
        }
        mRidingEntity.topSpeed = fastest;
        mRidingEntity.isPause = false;
        // Posted sticky, so subscribers that register later still receive the latest ride state.
        EventBus.getDefault().postSticky(mRidingEntity);//更新骑行数据发送

        // Carries the raw fix; postTravelData reads only its latitude and longitude.
        MotorAMapEntity motorAMapEntity = new MotorAMapEntity();
        motorAMapEntity.time = aMapLocation.getTime();
        motorAMapEntity.altitude = aMapLocation.getAltitude();
        motorAMapEntity.latitude = aMapLocation.getLatitude();
        motorAMapEntity.longitude = aMapLocation.getLongitude();
        motorAMapEntity.bearing = aMapLocation.getBearing();
        motorAMapEntity.speed = aMapLocation.getSpeed();

        postTravelData(motorAMapEntity);//记录数据
    }


    private void postTravelData(MotorAMapEntity polyline) {

        // Drops any fix whose latitude or longitude is zero or below, including a 0,0 fix.
        if (0 >= polyline.latitude || 0 >= polyline.longitude) {
            return;
        }
        if (mRidingEntity.currentPoint == null || userEntity == null) {
            return;
        }

        // Rows are stored only when GpsUtil.isIllegal returns true for the current point.
        if (GpsUtil.isIllegal(mRidingEntity.currentPoint)) {
            long ts = System.currentTimeMillis();//UTC时间
            MotorRidingInfoEntity lastEntity = saveInfoUtil.selectLstOneEntity(userEntity.userId, String.valueOf(mRidingEntity.userMotorbikeId));

            if (lastEntity == null) {//历史上没有一笔数据
                // With no earlier row, the first segment starts and ends at this same point.
                lastLatLng = new LatLng(polyline.latitude, polyline.longitude);
                addData();
            } else {//历史上已经有一笔数据
                if (motorRidingInfoEntity == null) {
                    motorRidingInfoEntity = lastEntity;
                }

                // Each segment runs from the last stored row to the current fix, not from the
                // previous fix, so distance covered between stored rows is not lost.
                lastLatLng = new LatLng(motorRidingInfoEntity.getLat(), motorRidingInfoEntity.getLng());
                long timeInterval = ts - motorRidingInfoEntity.getTs();

                // The interval is in milliseconds and the division truncates, so 6,999 ms gives 6
                // and nothing is stored, while 7,000 ms gives 7 and a row is added.
                if (timeInterval / 1000 > 6) {//距上一笔数据超过6秒，记录一笔新数据
                    addData();
                }
            }
        }

    }

    /**
     * Adds the segment distance, divided by 1000, to totalMileage, then stores a row whose
     * totalDistance is that running total. synchronizedTotalTime later reads the total back from
     * the latest row.
     */
    private void addData() {

        mRidingEntity.mileage = MotorAMapUtils.calculateMileage(lastLatLng, new LatLng(mRidingEntity.currentPoint.lat, mRidingEntity.currentPoint.lng)) / 1000;
        mRidingEntity.totalMileage += mRidingEntity.mileage;
        EventBus.getDefault().postSticky(mRidingEntity);//更新骑行数据发送

        // duration is set after the sticky post above, on the same posted object.
        mRidingEntity.duration = countTotalTime();

         motorRidingInfoEntity = new MotorRidingInfoEntity();
        motorRidingInfoEntity.setUserId(userEntity.userId);
        motorRidingInfoEntity.setImei(mRidingEntity.imei);
        motorRidingInfoEntity.setAltitude(mRidingEntity.altitude);
        // Heading, mcc, checkInfenc and satellite are always written as 0.
        motorRidingInfoEntity.setHeading(0);
        motorRidingInfoEntity.setMcc(0);
        motorRidingInfoEntity.setCheckInfenc(0);
        motorRidingInfoEntity.setSatellite(0);
        motorRidingInfoEntity.setLat(mRidingEntity.currentPoint.lat);
        motorRidingInfoEntity.setLng(mRidingEntity.currentPoint.lng);
        motorRidingInfoEntity.setSpeed(mRidingEntity.speed);
        // The ts in milliseconds drives both the six-second gap and the start time used by
        // synchronizedTotalTime.
        motorRidingInfoEntity.setTs(System.currentTimeMillis());
        motorRidingInfoEntity.setUserMotorbikeId(String.valueOf(mRidingEntity.userMotorbikeId));
        motorRidingInfoEntity.setAddress(mRidingEntity.currentAddress);
        motorRidingInfoEntity.setTotalDistance(mRidingEntity.totalMileage);

        saveInfoUtil.addRidingEntity(motorRidingInfoEntity);
    }

    /**
     * Returns whole seconds since ridingBegin; for example, ridingBegin 1,000,000 with now at
     * 1,000,125 gives 125.
     */
    private long countTotalTime() {
        long endTime = System.currentTimeMillis() / 1000;
        return endTime - ridingBegin;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BluetoothEntity bluetoothEntity) {

    }

    @Override
    public void onDestroy() {
        LogUtil.e(TAG, "服务被系统杀死");
        LocationUtils.getInstance().stopLocation();
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
        EventBus.getDefault().unregister(this);
        countDownTimer.cancel();
        // shutdown lets queued syncs finish but accepts no new ones.
        executorService.shutdown();
        // Both listeners were added only where initLocation created gpsLocationListener.
        if (manager != null && gpsLocationListener != null) {
            manager.removeGpsStatusListener(gpsStatusListener);
            manager.removeUpdates(gpsLocationListener);
        }
        super.onDestroy();
    }

    /**
     * Only the satellite-status event changes state; the other events are only logged.
     * getGpsStatus needs the fine-location permission, so it is checked again here.
     */
    public GpsStatus.Listener gpsStatusListener = new GpsStatus.Listener() {
        @Override
        public void onGpsStatusChanged(int event) {
            switch (event) {
                case GpsStatus.GPS_EVENT_FIRST_FIX // 第一次定位
                        :
                    LogUtil.e(TAG, "第一次定位");
                    break;
                case GpsStatus.GPS_EVENT_SATELLITE_STATUS //卫星状态改变
                        :
                    if (ActivityCompat.checkSelfPermission(RidingService.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    // manager is non-null here, because initLocation adds this listener only after
                    // checking manager.
                    final GpsStatus status = manager.getGpsStatus(null);
                    if (status != null) {
                        int maxSatellites = status.getMaxSatellites();
                        Iterator<GpsSatellite> iterator = status.getSatellites().iterator();
                        mRidingEntity.gpsStatus = getGpsSignal(iterator, maxSatellites);
                    }
                    break;
                case GpsStatus.GPS_EVENT_STARTED // 定位启动
                        :
                    LogUtil.e(TAG, "第一次定位-开始");
                    break;
                case GpsStatus.GPS_EVENT_STOPPED // 定位结束
                        :
                    LogUtil.e(TAG, "第一次定位-停止");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Called again from the timer whenever the AMap client is not started. Removing the status
     * listener before adding it keeps repeated calls from stacking duplicates. The platform
     * listener is created once; its callbacks are empty, and its only role is the GPS update
     * request below.
     */
    private void initLocation() {
        manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (mRidingEntity == null) {
            return;
        }
        // With GPS off or no LocationManager, gpsStatus is set to 0 and no listener is registered.
        if (manager == null || !manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            mRidingEntity.gpsStatus = 0;
            return;
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        manager.removeGpsStatusListener(gpsStatusListener);
        manager.addGpsStatusListener(gpsStatusListener);
        if (gpsLocationListener == null) {
            gpsLocationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {

            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onProviderDisabled(String provider) {

            }
        };
        }
        // Requests GPS updates every 500 ms or 1 m with the same listener each time, and Android
        // replaces an earlier request made with the same listener.
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500, 1, gpsLocationListener);
    }

    //GPS的实时卫星数:统计卫星的强度（信噪比），至少4颗不低于50为4格、至少4颗40-50为3格、至少4颗30-40为2格、至少1颗低于30为1格、否则为0格
    private int getGpsSignal(Iterator<GpsSatellite> iters, int maxSatellites) {
        // Counts satellites per SNR band and returns the first level that meets its count. For
        // example, SNRs 52, 51, 45, 44, 43 and 42 put 2 in the top band and 4 in the 40–50 band,
        // so the result is 3. An SNR of 0.1 or below falls into band 0, which never yields a bar.
        int count = 0;
        int[] snrArr = new int[5];
        StringBuilder sb = new StringBuilder();
        // Since count is checked before it is incremented, up to maxSatellites + 1 satellites are
        // read.
        while (iters.hasNext() && count <= maxSatellites) {
            count++;
            GpsSatellite s = iters.next();
            float snr = s.getSnr();
            if (snr >= 50) {
                snrArr[4] = snrArr[4] + 1;
            } else if (snr < 50 && snr >= 40) {
                snrArr[3] = snrArr[3] + 1;
            } else if (snr < 40 && snr >= 30) {
                snrArr[2] = snrArr[2] + 1;
            } else if (snr < 30 && snr > 0.1) {
                snrArr[1] = snrArr[1] + 1;
            } else {
                snrArr[0] = snrArr[0] + 1;
            }
            sb.append(snr).append("；");
        }
        if (snrArr[4] >= 4) {
            return 4;
        } else if (snrArr[3] >= 4) {
            return 3;
        } else if (snrArr[2] >= 4) {
            return 2;
        } else if (snrArr[1] >= 1) {
            return 1;
        } else {
            return 0;
        }
    }


}
