// Stand-in for AMap's location keep-alive module (com.amap.locationservice): a service that runs in the foreground
// under its notification (NOTI_ID) until it is stopped or the close broadcast (Utils) arrives.
package com.amap.locationservice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

public class NotiService extends Service {

    public static final int NOTI_ID = 1001;
    private static final String CHANNEL_ID = "com.amap.locationservice";

    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            stopSelf();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(closeReceiver, new IntentFilter(Utils.CLOSE_BRODECAST_INTENT_ACTION_NAME));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(NOTI_ID, buildNotification());
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(closeReceiver);
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private Notification buildNotification() {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (nm != null && nm.getNotificationChannel(CHANNEL_ID) == null) {
                nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "后台定位", NotificationManager.IMPORTANCE_LOW));
            }
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        return builder.setSmallIcon(android.R.drawable.ic_menu_mylocation)
                .setContentTitle("正在后台定位")
                .setContentText("定位服务运行中")
                .setOngoing(true)
                .build();
    }
}
