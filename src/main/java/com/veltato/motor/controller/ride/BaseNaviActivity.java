/*
 * Base activity that starts the AMap built-in route and navigation page from the current location
 * to a destination. It forwards turn-by-turn data to a Bluetooth device as short text commands
 * through the BleDealer singleton. naviMap needs aMapLocation to be set beforehand. When
 * navigation starts, it begins location updates and a foreground LocationService with a
 * notification so that GPS keeps running in the background. writeData sends only while BleDealer
 * reports a connection, and the command format depends on the connected device's name prefix.
 * onDestroy sends "NO" to the device, detaches the navigation listener, cancels notifications and
 * stops the service.
 */
package com.veltato.motor.controller.ride;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapException;
import com.amap.api.maps.model.LatLng;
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
import com.amap.locationservice.LocationService;
import com.amap.locationservice.LocationStatusManager;
import com.amap.locationservice.NotiService;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;
import com.veltato.motor.BaseButterKnifeActivity;
import com.veltato.motor.R;
import com.veltato.motor.controller.ble.BleDealer;
import com.veltato.motor.controller.ble.comm.HexUtil;
import com.veltato.motor.utils.LocationUtils;
import com.veltato.motor.utils.NaviUtil;
import com.veltato.motor.utils.SharedPrefsUtil;
import com.veltato.motor.utils.ToastUtils;

public abstract class BaseNaviActivity extends BaseButterKnifeActivity implements INaviInfoCallback, AMapNaviListener, AMapLocationListener {

    /**
     * Obtained in naviMap and null until then, which is why onDestroy checks it.
     */
    protected AMapNavi mAMapNavi;
    public BleDealer mBleController;
    /**
     * Current position used as the navigation start point; it is set outside this class, and
     * naviMap refuses to navigate while it is null.
     */
    public AMapLocation aMapLocation;

    /**
     * Obtained lazily by buildNotification on Android 8.0 and later; onDestroy cancels all
     * notifications through it if it was obtained.
     */
    public NotificationManager notificationManager = null;
    /**
     * Ensures the notification channel is created at most once per activity instance.
     */
    public boolean isCreateChannel = false;
    public static final String NOTIFICATION_CHANNEL_NAME = "BackgroundLocation";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The navigation privacy flags are set before naviMap calls AMapNavi.getInstance.
        super.onCreate(savedInstanceState);
        // 设置是否已经弹出隐私政策合规性权限
        NaviSetting.updatePrivacyShow(this, true, true);
        // 设置是否已经弹出隐私政策合规性权限、并已经用户同意
        NaviSetting.updatePrivacyAgree(this, true);
    }

    public void initBleController() {
        // Subscribes to device notifications, which are only logged as hex, and then sends a
        // greeting.
        mBleController = BleDealer.getInstance();
        //直接开启通知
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
        // For example, a brand of "foo" sends "HELLO :A:foo:". An empty brand sends the fixed
        // fallback label in the same format.
        String brand = Build.BRAND;
        if (!TextUtils.isEmpty(brand))
            writeData("HELLO :A:" + brand + ":");
        else {
            writeData("HELLO :A:未知品牌:");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sent only if the device is still connected, because writeData checks the connection.
        writeData("NO");
        // AMapNavi.getInstance returns a shared instance, so the listener is removed here to stop
        // callbacks reaching a destroyed activity.
        if (mAMapNavi != null)
            mAMapNavi.removeAMapNaviListener(this);
        if (notificationManager != null)
            notificationManager.cancelAll();
        // The service is stopped only when a service with LocationService's simple name is
        // running.
        if (LocationService.isServiceRunning(this, LocationService.class.getSimpleName()))
            stopService(new Intent(this, LocationService.class));
    }

    public void naviMap(LatLng endLatLng, String name, boolean nav) {
        // The lambda holds the in-app navigation path; NaviUtil.mapNavi receives it together with
        // the destination, the name and the nav flag.
        NaviUtil.mapNavi(endLatLng, name, () -> {
            // Navigation needs a start point, a destination and a name; if any is missing, a toast
            // is shown and nothing starts.
            if (aMapLocation == null) {
                ToastUtils.showShortToast(this, R.string.str_location_no_navi);
                return;
            }
            if (endLatLng == null || TextUtils.isEmpty(name)) {
                ToastUtils.showShortToast(this, R.string.str_location_no_navi);
                return;
            }
            // The start point is labelled with the current street name.
            LatLng startLatLng = new LatLng(this.aMapLocation.getLatitude(), this.aMapLocation.getLongitude());
            Poi iStart = new Poi(aMapLocation.getStreet(), startLatLng, "");
            Poi end = new Poi(name, endLatLng, "");
            //未指定任何导航组件主题样式，走默认主题样式
            AmapNaviParams params = new AmapNaviParams(iStart, null, end, AmapNaviType.DRIVER);
            params.setUseInnerVoice(true);
            try {
                mAMapNavi = AMapNavi.getInstance(getApplicationContext());
            } catch (AMapException e) {
                e.printStackTrace();
            }
            // Removing before adding keeps repeated naviMap calls from registering this activity
            // twice.
            mAMapNavi.removeAMapNaviListener(this);
            mAMapNavi.addAMapNaviListener(this);
            mAMapNavi.setUseInnerVoice(true);
            //设置模拟导航的行车速度
            mAMapNavi.setEmulatorNaviSpeed(75);
            // "hintNavi" is 0 until the user ticks the dialog's checkbox. Unticking removes the
            // key, which brings back the default 0, so the tip is shown again next time.
            int hint = SharedPrefsUtil.getValue(this, "hintNavi", 0);
            if (BleDealer.getInstance().connectStatus && hint == 0) {
                // The tip is shown only while the device is connected. The route page opens after
                // the tip is dismissed.
                promptDialog.create("小贴士", "使用车载蓝牙导航期间，请勿锁定屏幕，保持屏幕常亮", "知道了", () -> {
                    if (promptDialog.checkbox.isChecked()) {
                        SharedPrefsUtil.putValue(this, "hintNavi", 1);
                    } else {
                        SharedPrefsUtil.removeValue(this, "hintNavi");
                    }
                    AmapNaviPage.getInstance().showRouteActivity(getApplicationContext(), params, this);
                }, true).show();
            } else {
                AmapNaviPage.getInstance().showRouteActivity(getApplicationContext(), params, this);
            }

            //开启前台服务，让App长时间处于运行的状态，让GPS能够按照预期长时间开启
            LocationStatusManager.getInstance().resetToInit(getApplicationContext());
            // Location updates report to this activity as an AMapLocationListener.
            LocationUtils.getInstance().startLocation(this, this);
            startLocationService();

            // Background location is tied to the NotiService notification id and a freshly built
            // notification, but only when the location client exists.
            if (LocationUtils.getInstance().mLocationClient != null) {
                LocationUtils.getInstance().mLocationClient.enableBackgroundLocation(NotiService.NOTI_ID, buildNotification());
            }

        }, this, nav);
    }

    /**
     * On Android 8.0 and later (for example API 26), the notification is built on a channel,
     * creating the channel if needed, and finished with build(). Versions before Jelly Bean fall
     * back to getNotification().
     */
    public Notification buildNotification() {
        Notification.Builder builder = null;
        Notification notification = null;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //Android 8.0 及以上版本需要使用通知渠道
            if (notificationManager == null)
                notificationManager = (NotificationManager) getSystemService(
                        NOTIFICATION_SERVICE);

            // Using the package name as the channel id gives the same id on every call.
            String channelId = getPackageName();

            if (!isCreateChannel) {
                NotificationChannel notificationChannel = new NotificationChannel(channelId,
                        NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.enableLights(true);
                //设置指示灯颜色
                notificationChannel.setLightColor(Color.BLUE);
                //设置是否显示角标
                notificationChannel.setShowBadge(true);
                notificationManager.createNotificationChannel(notificationChannel);
                isCreateChannel = true;
            }

            builder = new Notification.Builder(getApplicationContext(), channelId);
        } else {
            builder = new Notification.Builder(getApplicationContext());
        }

        builder.setSmallIcon(R.mipmap.ic_logo)
                .setContentText(getString(R.string.str_app_running))
                .setNumber(1)
                .setTicker(getString(R.string.str_app_running))
                .setWhen(System.currentTimeMillis());

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = builder.build();

        } else {
            return builder.getNotification();
        }
        return notification;
    }

    /**
     * 开启前台定位服务
     */
    private void startLocationService() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android 8.0 and later, a service started this way must call startForeground soon
            // after it starts.
            startForegroundService(new Intent(this, LocationService.class));
        } else {
            startService(new Intent(this, LocationService.class));
        }
    }

    @Override
    public void onArriveDestination(boolean b) {
        // Only this overload tells the device that navigation has finished; the no-argument one
        // does nothing.
        writeData("FINISH :::");
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
        Log.i(TAG, "onNaviInfoUpdate: " + naviInfo.getIconType() + "  " + naviInfo.getCurrentRoadName() + "  " + naviInfo.getNextRoadName() + " " + naviInfo.getCurrentSpeed() + naviInfo.getCurStepRetainDistance());
        // The device name picks the command set. A name starting with "SR" gets REM/NEXT/NAVI, and
        // one starting with "BYQ" or "byq" gets NA/RE/NE. Any other name, or none, gets nothing.
        String current = BleDealer.getInstance().getCurrentName();
        Log.i(TAG, "onNaviInfoUpdate: " + current);
        if (!TextUtils.isEmpty(current) && current.startsWith("SR")) {
            int iconType = naviInfo.getIconType();
            // Sends the distance left on the whole route first, then the distance left on the
            // current step.
            writeData("REM :" + naviInfo.getPathRetainDistance() + "::");
            writeData("NEXT :" + naviInfo.getCurStepRetainDistance() + "::");
            // The icon type is padded to two digits: 5 gives "NAVI :05::" and 12 gives "NAVI
            // :12::".
            if (iconType < 10) {
                writeData("NAVI :0" + iconType + "::");
            } else {
                writeData("NAVI :" + iconType + "::");
            }
        } else if (!TextUtils.isEmpty(current) && (current.startsWith("BYQ") || current.startsWith("byq"))) {
            // For example, icon 3, a route of 1200 and a step of 150 give "NA :03:", "RE :1200:"
            // and "NE :150:". These commands end with a single colon, and the icon is sent first.
            if (naviInfo.getIconType() < 10) {
                writeData("NA :0" + naviInfo.getIconType() + ":");
            } else {
                writeData("NA :" + naviInfo.getIconType() + ":");
            }
            writeData("RE :" + naviInfo.getPathRetainDistance() + ":");
            writeData("NE :" + naviInfo.getCurStepRetainDistance() + ":");
        }
    }

    /**
     * Synchronized on the activity, so concurrent callers hand their strings to BleDealer one at a
     * time. When not connected the data is dropped, and write results are only logged.
     */
    public synchronized void writeData(String data) {
        Log.i(TAG, "writeData:导航数据 " + data);

        if (BleDealer.getInstance().connectStatus) {
            BleDealer.getInstance().writeData(data, new BleWriteCallback() {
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
     * Of the navigation callbacks, only onArriveDestination(boolean) and onNaviInfoUpdate send
     * anything to the device; the traffic-facility callbacks here are left empty.
     */
    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {
    }

    /**
     * Returning null supplies no custom view to the navigation page.
     */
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

    /**
     * Route calculation failures produce no device message and no toast.
     */
    @Override
    public void onCalculateRouteFailure(int errorInfo) {

    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {

    }

    @Override
    public void onCalculateRouteSuccess(int[] ints) {

    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {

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
    public void onInitNaviFailure() {

    }

    @Override
    public void onInitNaviSuccess() {

    }

    /**
     * Navigation location updates are not used; the start point comes from aMapLocation.
     */
    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

    }

    @Override
    public void onMapTypeChanged(int i) {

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
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {

    }

    /**
     * The start of navigation sends nothing to the device; the first commands go out with the
     * first onNaviInfoUpdate.
     */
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

    /**
     * The aimless-mode, camera and lane callbacks to the end of the class are left empty.
     */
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
