// Stand-in for the AMap SDK (com.amap.api.location): there is no device to locate, so the client reports the fix
// given in the Java system property "motor.location" ("lat,lng", read again for every fix; unset or unreadable:
// Tiananmen, Beijing), with the address of the nearest place in the stand-in's data file, through the listener, on
// the main looper, at the option's interval until stopped.
package com.amap.api.location;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.amap.api.maps.PrivacyConsent;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.amap.api.services.core.PlaceStore;

public class AMapLocationClient {

    /** The setting that holds the fix, "lat,lng" in degrees. */
    public static final String LOCATION_PROPERTY = "motor.location";

    private static final String TAG = "AMapLocationClient";
    private static final double DEFAULT_LAT = 39.908823;
    private static final double DEFAULT_LNG = 116.39747;
    /** A place farther than this gives no address. */
    private static final double ADDRESS_REACH = 50000;
    /** A place nearer than this names the address ("靠近 …") and the AOI. */
    private static final double NEAR_REACH = 1000;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;
    private AMapLocation last;
    private int backgroundNotificationId = -1;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            AMapLocation fix = takeFix();
            last = fix;
            AMapLocationListener l = listener;
            if (option.isOnceLocation()) {
                started = false;
            } else {
                handler.postDelayed(this, option.getInterval());
            }
            if (l != null) {
                l.onLocationChanged(fix);
            }
        }
    };

    public AMapLocationClient(Context context) throws Exception {
        if (context == null) {
            throw new IllegalArgumentException("Context参数不能为null");
        }
        synchronized (AMapLocationClient.class) {
            if (!PrivacyConsent.isAgreed()) {
                throw new Exception("用户隐私协议未同意 (AMapLocationClient.updatePrivacyShow/updatePrivacyAgree)");
            }
        }
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        PrivacyConsent.show(isContains, isShow);
    }

    public static synchronized void updatePrivacyAgree(Context context, boolean isAgree) {
        PrivacyConsent.agree(isAgree);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            this.option = option.copy();
        }
    }

    /** The listener set last receives the fixes. */
    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    /** Reports a first fix at once (posted), then one per interval unless the option asks for a single fix. */
    public void startLocation() {
        handler.removeCallbacks(tick);
        started = true;
        handler.post(tick);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(tick);
    }

    /** True from startLocation until stopLocation (or after the single fix a once-only option asks for). */
    public boolean isStarted() {
        return started;
    }

    public void onDestroy() {
        stopLocation();
        disableBackgroundLocation(true);
        listener = null;
    }

    /** Shows the notification while locating in the background. */
    public void enableBackgroundLocation(int notificationId, Notification notification) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null && notification != null) {
            nm.notify(notificationId, notification);
            backgroundNotificationId = notificationId;
        }
    }

    public void disableBackgroundLocation(boolean removeNotification) {
        if (backgroundNotificationId >= 0 && removeNotification) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) nm.cancel(backgroundNotificationId);
        }
        backgroundNotificationId = -1;
    }

    private AMapLocation takeFix() {
        double lat = DEFAULT_LAT;
        double lng = DEFAULT_LNG;
        String setting = System.getProperty(LOCATION_PROPERTY);
        if (setting != null && !setting.trim().isEmpty()) {
            String[] parts = setting.split(",");
            try {
                if (parts.length != 2) throw new NumberFormatException(setting);
                lat = Double.parseDouble(parts[0].trim());
                lng = Double.parseDouble(parts[1].trim());
            } catch (NumberFormatException e) {
                Log.w(TAG, LOCATION_PROPERTY + " is not \"lat,lng\": " + setting + "; using the default fix");
                lat = DEFAULT_LAT;
                lng = DEFAULT_LNG;
            }
        }
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(10f);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        fix.setLocationType(AMapLocation.LOCATION_TYPE_GPS);
        fix.setGpsAccuracyStatus(AMapLocation.GPS_ACCURACY_GOOD);
        fix.setErrorCode(AMapLocation.LOCATION_SUCCESS);
        fix.setErrorInfo("success");
        // Speed and bearing follow from the previous fix of this client.
        long elapsedNanos = last == null ? 0 : fix.getElapsedRealtimeNanos() - last.getElapsedRealtimeNanos();
        if (elapsedNanos > 0) {
            float[] result = new float[2];
            Location.distanceBetween(last.getLatitude(), last.getLongitude(), lat, lng, result);
            fix.setSpeed((float) (result[0] / (elapsedNanos / 1e9)));
            if (result[0] > 0) fix.setBearing((result[1] + 360f) % 360f);
        }
        if (option.isNeedAddress()) {
            PlaceStore.Place place = PlaceStore.get().nearest(lat, lng);
            if (place != null) {
                double d = PlaceStore.distance(lat, lng, place.lat, place.lng);
                if (d <= ADDRESS_REACH) {
                    fix.setProvince(place.province);
                    fix.setCity(place.city);
                    fix.setDistrict(place.district);
                    fix.setAdCode(place.adCode);
                    String region = place.province + (place.city.equals(place.province) ? "" : place.city) + place.district;
                    if (d <= NEAR_REACH) {
                        fix.setStreet(place.address);
                        fix.setAoiName(place.name);
                        fix.setAddress(region + place.address + "靠近" + place.name);
                    } else {
                        fix.setAddress(region);
                    }
                }
            }
        }
        return fix;
    }
}
