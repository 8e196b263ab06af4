/*
 * Relays phone notifications and call-state changes to the connected BLE device as text frames.
 * When a notification is posted or removed, the posting package name is mapped to a short app
 * code, and the code and a count are packed into a MessageData. A PhoneStateListener does the same
 * for incoming calls. Every MessageData goes through a main-looper Handler, which writes "MSG
 * :<type>:<count>:" through BleDealer. Writing happens only when the connected device name starts
 * with "SR". That name is kept in currentName and refreshed on start and on each notification
 * callback.
 */
package com.veltato.motor.controller.ble;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;

import java.util.List;

public class TWNotifyService extends NotificationListenerService {


    /**
     * These values are matched with contains() against the posting package name, not compared for
     * equality, so FB matches any package whose name includes that text.
     */
    public static final String IG = "com.instagram.android";//IG
    public static final String FB = "facebook";//FB
    public static final String WAPP = "com.whatsapp";//WhatsApp
    public static final String LINE = "jp.naver.line.android";//LINE
    public static final String TELG = "org.telegram.messenger";//Telegram

    public static final String WX = "com.tencent.mm";//WeChat 微信


    /**
     * Either value maps to the same SMS code.
     */
    public static final String MMS = "android.messaging";// SMS/MMS
    public static final String MMS1 = "android.mms";// SMS/MMS
    public static final String CALL = "incallui"; // Call

    private PhoneCallListener callListener;
    private TelephonyManager telephonyManager;
    private BleDealer mBleController;
    private String data;
    private String TAG = TWNotifyService.class.getSimpleName();
    private int lastCallState = TelephonyManager.CALL_STATE_IDLE;
    /**
     * Shared by both notification callbacks, the call listener and the handler. The call listener
     * and handler read whatever value was last refreshed.
     */
    private String currentName;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "Service is started-----");
        // With a null intent no call listener is registered, so call frames are not sent until a
        // later start command arrives.
        if (intent == null)
            return super.onStartCommand(intent, flags, startId);
        data = intent.getStringExtra("data");
        mBleController = BleDealer.getInstance();
        currentName = mBleController.getCurrentName();
        // 监听来电
        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // Unregistering the previous listener stops repeated start commands from stacking
        // listeners, each of which would send its own call frame.
        if (callListener != null) {
            telephonyManager.listen(callListener, PhoneStateListener.LISTEN_NONE);
        }
        //创建一个监听对象，监听电话状态改变事件
        callListener = new PhoneCallListener();
        //注册访问系统电话的通信服务，监听电话通信状态改变事件
        telephonyManager.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);
        return super.onStartCommand(intent, flags, startId);
    }

    public static boolean isRunning(Context context) {
        ComponentName cn = new ComponentName(context, TWNotifyService.class);

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans up to 1000 running services and matches this component only when it runs in the
        // caller's own process.
        List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(1000);
        if (list == null) {
            return false;
        }
        boolean isRunning = false;
        for (ActivityManager.RunningServiceInfo info : list) {
            if (info.service.equals(cn) && info.pid == android.os.Process.myPid()) {
                isRunning = true;
            }
        }
        // A query for the running state also triggers a rebind request as a side effect when the
        // service is not found.
        if (!isRunning) {
            requesRebind(context);
        }
        return isRunning;
    }

    /**
     * Disabling and then re-enabling the listener component, while the app process stays alive,
     * makes the system drop and re-establish its notification-listener binding.
     */
    private static void requesRebind(Context context) {
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(new ComponentName(context, TWNotifyService.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(new ComponentName(context, TWNotifyService.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    int notificationId = 2;

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        try {
            Log.i(TAG, "onNotificationPosted: " + sbn.toString());
            String messageType = "";
            // The system binds the listener without starting it: the device is the one connected now.
            currentName = BleDealer.getInstance().getCurrentName();

            // Notification.number plus one, so a notification reporting 0 yields a count of 1.
            // This count is used only for non-SR devices.
            int number = sbn.getNotification().number + 1;


            if (TextUtils.isEmpty(currentName) || !currentName.startsWith("SR")) {
                // Every check runs, so when a package matches more than one constant the last
                // matching check wins. A package that matches none leaves the type empty, and the
                // handler then drops the frame.
                if (sbn.getPackageName().contains(WAPP)) {
                    messageType = "WA";
                }
                if (sbn.getPackageName().contains(IG)) {
                    messageType = "IG";
                }
                if (sbn.getPackageName().contains(LINE)) {
                    messageType = "LI";
                }
                if (sbn.getPackageName().contains(TELG)) {
                    messageType = "TE";

                }
                if (sbn.getPackageName().contains(WX)) {
                    messageType = "WC";
                }
                if (sbn.getPackageName().contains(FB)) {
                    messageType = "FB";
                }
                if (sbn.getPackageName().contains(MMS) || sbn.getPackageName().contains(MMS1)) {
                    messageType = "SM";
                }
            } else {
                if (sbn.getPackageName().contains(LINE)) {
                    messageType = "LINE";

                }
                if (sbn.getPackageName().contains(WX)) {
                    messageType = "WECHAT";
                }
                if (sbn.getPackageName().contains(FB)) {
                    messageType = "FB";
                }
                if (sbn.getPackageName().contains(MMS) || sbn.getPackageName().contains(MMS1)) {
                    messageType = "SMS";
                }
            }


            MessageData messageData = new MessageData();
            // SR devices always receive 1 for a new notification, whatever number the notification
            // carries.
            if (TextUtils.isEmpty(currentName) || !currentName.startsWith("SR"))
                messageData.count = number;
            else
                messageData.count = 1;
            messageData.type = messageType;


            // Handing the data to the main-looper handler serialises it with call-state events
            // before the BLE write.
            Message message = new Message();
            message.obj = messageData;
            handler.sendMessage(message);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(TWNotifyService.this, "不可解析的通知", Toast.LENGTH_SHORT).show();
        }
        super.onNotificationPosted(sbn);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        try {
            Log.i(TAG, "onNotificationRemoved: " + sbn.toString());
            String messageType = "";
            currentName = BleDealer.getInstance().getCurrentName();

            int number = sbn.getNotification().number;

            if (TextUtils.isEmpty(currentName) || !currentName.startsWith("SR")) {
                if (sbn.getPackageName().contains(WAPP)) {
                    messageType = "WA";
                }
                if (sbn.getPackageName().contains(IG)) {
                    messageType = "IG";
                }
                if (sbn.getPackageName().contains(LINE)) {
                    messageType = "LI";
                }
                if (sbn.getPackageName().contains(TELG)) {
                    messageType = "TE";

                }
                if (sbn.getPackageName().contains(WX)) {
                    messageType = "WC";
                }
                if (sbn.getPackageName().contains(FB)) {
                    messageType = "FB";
                }
                if (sbn.getPackageName().contains(MMS) || sbn.getPackageName().contains(MMS1)) {
                    messageType = "SM";
                }
            } else {
                if (sbn.getPackageName().contains(LINE)) {
                    messageType = "LINE";

                }
                if (sbn.getPackageName().contains(WX)) {
                    messageType = "WECHAT";
                }
                if (sbn.getPackageName().contains(FB)) {
                    messageType = "FB";
                }
                if (sbn.getPackageName().contains(MMS) || sbn.getPackageName().contains(MMS1)) {
                    messageType = "SMS";
                }
            }

            MessageData messageData = new MessageData();
            // A count of 0 tells the device to clear the indicator for this app type.
            messageData.count = 0;
            messageData.type = messageType;

            Message message = new Message();
            message.obj = messageData;
            handler.sendMessage(message);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(TWNotifyService.this, "不可解析的通知", Toast.LENGTH_SHORT).show();
        }
        super.onNotificationRemoved(sbn);
    }

    /**
     * Runs on the main thread. It reads currentName when the message is handled, not when it is
     * posted.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            MessageData msgData = (MessageData) msg.obj;
            // Frames are written only for a non-empty type and a device name starting with "SR",
            // so codes built for other devices are discarded here.
            if (!TextUtils.isEmpty(msgData.type) && !TextUtils.isEmpty(currentName) && currentName.startsWith("SR")) {

                // For example, type "SMS" with count 1 produces "MSG :SMS:1:". Note the space
                // before the first colon.
                String frame = "MSG :" + msgData.type
                        + ":" + msgData.count
                        + ":";

                writeMsg(frame);
            }
        }
    };

    private void writeMsg(String frame) {
        // The system can bind the listener without ever calling onStartCommand, so the controller
        // and device name are fetched here on first use.
        if (mBleController == null) {
            mBleController = BleDealer.getInstance();
            currentName = mBleController.getCurrentName();
        }
        // Both callbacks only log the result; a failed write is not retried.
        mBleController.writeData(frame, new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                Log.i(TAG, "onWriteSuccess: ");
            }

            @Override
            public void onWriteFailure(BleException exception) {
                Log.i(TAG, "onWriteFailure: ");
            }
        });
    }

    /**
     * 电话状态监听器
     */
    public class PhoneCallListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            MessageData messageData = new MessageData();

            // Ringing sends 1. Both idle and off-hook send 0, clearing the call indicator.
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                Log.i(TAG, "onCallStateChanged: 响铃1");
                messageData.count = 1;
            } else {
                Log.i(TAG, "onCallStateChanged: 响铃0");
                messageData.count = 0;
            }

            // Uses the device name as last refreshed by a start command or notification callback.
            // A null name gives "MC", which the handler then drops.
            if (!TextUtils.isEmpty(currentName) && currentName.startsWith("SR")) {
                messageData.type = "CALL";
            } else {
                messageData.type = "MC";
            }

            Message message = new Message();
            message.obj = messageData;
            handler.sendMessage(message);

            lastCallState = state;
            super.onCallStateChanged(state, incomingNumber);
        }
    }

    /**
     * A per-event container carried in Message.obj. The count is 0 to clear, 1 for ringing or SR
     * notifications, and number+1 for other notifications.
     */
    class MessageData {

        public int count;
        public String type;
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy: ");
        // Unregisters the call listener so it stops sending frames after the service is gone.
        if (telephonyManager != null && callListener != null) {
            telephonyManager.listen(callListener, PhoneStateListener.LISTEN_NONE);
            callListener = null;
        }
        super.onDestroy();
        // Asks the system to rebind the notification listener after this instance is destroyed.
        requesRebind(this);
    }
}
