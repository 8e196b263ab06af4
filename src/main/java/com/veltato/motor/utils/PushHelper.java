/*
 * Configures the Umeng push SDK and decides what a push does when it arrives or is tapped. preInit
 * passes the app key and message secret to PushAgent and UMConfigure. init completes SDK setup,
 * installs the message and click handlers through pushSetting, and then registers the device,
 * storing the returned token on MotorApplication. Notifications with builder_id 1 are drawn from a
 * custom RemoteViews layout. A tapped notification's extra map picks the screen to start from the
 * application context, and MainActivity is the fallback.
 */
package com.veltato.motor.utils;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSONObject;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.controller.MainActivity;
import com.veltato.motor.controller.WebActivity;
import com.veltato.motor.controller.circle.ArticleDetailActivity;
import com.veltato.motor.controller.circle.AskDetailActivity;
import com.veltato.motor.controller.circle.DynamicDetailActivity;
import com.veltato.motor.controller.circle.TransDetailActivity;
import com.veltato.motor.controller.friend.MotorAlarmActivity;
import com.veltato.motor.controller.service.RepairServiceDetailActivity;
import com.veltato.motor.model.entity.NoticeEntity;
import com.veltato.motor.model.entity.RailEntity;
import com.veltato.motor.model.entity.WebEntity;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.entity.UMessage;

import java.util.Map;

public class PushHelper {


    private static final String TAG = "PushHelper";

    private Context mContext;

    /**
     * 预初始化
     */
    public static void preInit(Context ctx) {
        // Both calls use the same app key; the message secret goes to PushAgent here and to
        // UMConfigure later in init.
        PushAgent.setup(ctx, "YOUR_UMENG_APPKEY", "YOUR_UMENG_MESSAGE_SECRET");
        UMConfigure.preInit(ctx, "YOUR_UMENG_APPKEY", "android_market");
    }


    /*
     * 初始化
     */
    public static void init(Context context) {
        // The channel string "android_market" matches the one passed to UMConfigure.preInit.
        UMConfigure.init(context,"YOUR_UMENG_APPKEY","android_market", UMConfigure.DEVICE_TYPE_PHONE,"YOUR_UMENG_MESSAGE_SECRET");
        //获取消息推送代理示例
        PushAgent mPushAgent = PushAgent.getInstance(context);
        // Points the SDK at this app's own package when it looks up resources.
        mPushAgent.setResourcePackageName("com.veltato.motor");
        //推送设置
        pushSetting(context);
        //注册推送服务
        mPushAgent.register(new UPushRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回deviceToken
                Log.i(TAG, "deviceToken --> " + deviceToken);
                // The token is kept on the application singleton for other code to read; onFailure
                // only logs, so nothing is stored on failure.
                MotorApplication.getInstance().setPushToken(deviceToken);
            }

            @Override
            public void onFailure(String errCode, String errDesc) {
                Log.e(TAG, "register failure：--> " + "code:" + errCode + ",desc:" + errDesc);
            }
        });

        //注册设备渠道
        registerDeviceChannel(context);
    }

    /**
     * 设置消息处理和通知点击处理
     */
    private static void pushSetting(final Context context) {
        //获取消息推送代理示例
        PushAgent mPushAgent = PushAgent.getInstance(context);

        //设置通知栏显示数量
        mPushAgent.setDisplayNotificationNumber(0);
        //设置消息接收和打开监听
        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            // The SDK's default handling runs first, then the raw payload is logged.
            @Override
            public void dealWithNotificationMessage(Context context, UMessage msg) {
                super.dealWithNotificationMessage(context, msg);
                Log.i(TAG, "notification receiver:" + msg.getRaw().toString());
            }

            /**
             * 自定义消息
             * @param context
             * @param uMessage
             */
            @Override
            public void dealWithCustomMessage(final Context context, final UMessage uMessage) {
                super.dealWithCustomMessage(context, uMessage);
                Log.i(TAG, "custom receiver:" + uMessage.getRaw().toString());
            }

            @Override
            public Notification getNotification(Context context, UMessage uMessage) {
                // builder_id comes from the push payload; only 1 gets the custom layout, and any
                // other value, e.g. 0, falls through to the SDK's default notification.
                switch (uMessage.builder_id) {
                    case 1:
                        Notification.Builder builder = new Notification.Builder(context);

                        // Title, text and large icon come from the message, with the icon taken
                        // from the base handler's getLargeIcon.
                        RemoteViews myNotificationView = new RemoteViews(context.getPackageName(),
                                R.layout.notification_view);
                        myNotificationView.setTextViewText(R.id.notification_title, uMessage.title);
                        myNotificationView.setTextViewText(R.id.notification_content, uMessage.text);
                        myNotificationView.setImageViewBitmap(R.id.notification_image,
                                getLargeIcon(context, uMessage));
                        // On Android 8.0 and later a notification must name a channel, and the id
                        // used here is the package name, so a channel with that id has to exist or
                        // the notification is not shown.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // 设置自定义的Notification Channel的Id
                            builder.setChannelId(MotorApplication.getInstance().getApplicationContext().getPackageName());
                        }

                        // setAutoCancel removes the notification from the tray once it is tapped.
                        builder.setContent(myNotificationView)
                                .setSmallIcon(getSmallIconId(context, uMessage))
                                .setTicker(uMessage.ticker)
                                .setAutoCancel(true);

                        return builder.getNotification();
                    default:
                        //其余builder_id使用默认通知
                        return super.getNotification(context, uMessage);
                }
            }
        };
        // From here the SDK hands every received message to the handler above.
        mPushAgent.setMessageHandler(messageHandler);

        //通知消息打开监听
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void openActivity(Context context, UMessage msg) {
                super.openActivity(context, msg);
                Log.i(TAG, "click openActivity: " + msg.getRaw().toString());
            }

            @Override
            public void launchApp(Context context, UMessage uMessage) {
                // Routing depends on the custom extra map: the "source" key picks the screen and
                // other keys carry that screen's argument.
                Log.i(TAG, "click launchApp: " + uMessage.getRaw().toString());
                try {
                    Map extra = uMessage.extra;
                    LogUtil.i(TAG + "点击11111", "通知");
                    // With no extras there is nothing to route, so the home screen opens with the
                    // message text under "message".
                    if (extra == null) {
                        Intent intent = new Intent(MotorApplication.getInstance().getApplicationContext(), MainActivity.class);
                        // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the
                        // application context, not from an activity; Android rejects such a start
                        // without it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MotorApplication.getInstance().getApplicationContext().startActivity(intent.putExtra("message", uMessage.text));
                        return;
                    }
                    Intent intent = null;
                    // Recognised sources are "social", "message", "order" and "caution"; any other
                    // value starts no screen.
                    String source = (String) extra.get("source");
                    switch (source) {
                        case "social":
                            String type = (String) extra.get("type");
                            String id = (String) extra.get("id");
                            // Type codes map "1" to DynamicDetailActivity, "2" to
                            // ArticleDetailActivity, "3" to TransDetailActivity and "4" to
                            // AskDetailActivity, and each receives the id as "momentId".
                            switch (type) {
                                case "1":
                                    intent = new Intent(MotorApplication.getInstance().getApplicationContext(), DynamicDetailActivity.class);
                                    break;
                                case "2":
                                    intent = new Intent(MotorApplication.getInstance().getApplicationContext(), ArticleDetailActivity.class);
                                    break;
                                case "3":
                                    intent = new Intent(MotorApplication.getInstance().getApplicationContext(), TransDetailActivity.class);
                                    break;
                                case "4":
                                    intent = new Intent(MotorApplication.getInstance().getApplicationContext(), AskDetailActivity.class);
                                    break;
                                default:
                                    break;
                            }
                            intent.putExtra("momentId", id);
                            if (intent != null) {
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                MotorApplication.getInstance().getApplicationContext().startActivity(intent);
                            }
                            break;
                        case "message":
                            // The url extra is wrapped in a WebEntity, which WebActivity receives
                            // as "webEntity".
                            String url = (String) extra.get("url");
                            WebEntity webEntity = new WebEntity();
                            webEntity.url = url;
                            intent = new Intent(MotorApplication.getInstance().getApplicationContext(), WebActivity.class);
                            intent.putExtra("webEntity", webEntity);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            MotorApplication.getInstance().getApplicationContext().startActivity(intent);
                            break;
                        case "order":
                            if (extra.containsKey("orderId")) {
                                String orderId = (String) extra.get("orderId");
                                // Every backslash is removed and quoted braces are unwrapped, e.g.
                                // "{\"a\":1}" becomes "{"a":1}" and then {"a":1}; a plain id such
                                // as 123 passes through unchanged.
                                orderId = orderId.replace("\\", "").replace("\"{", "{").replace("}\"", "}");
                                intent = new Intent(MotorApplication.getInstance().getApplicationContext(), RepairServiceDetailActivity.class);
                                intent.putExtra("orderId", orderId);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                MotorApplication.getInstance().getApplicationContext().startActivity(intent);
                            }
                            break;
                        case "caution":
                            // A caution push without an "info" key starts nothing.
                            if (extra.containsKey("info")) {
                                String info = (String) extra.get("info");
                                // Objects sent as quoted strings are unwrapped before the payload is
                                // parsed into a RailEntity.
                                info = StringUtils.unquoteJsonObjects(info);
                                // fastjson maps the cleaned JSON text onto RailEntity's fields.
                                RailEntity railEntity = JSONObject.parseObject(info, RailEntity.class);
                                NoticeEntity noticeEntity = new NoticeEntity();
                                noticeEntity.content = railEntity.desc;
                                noticeEntity.address = railEntity.address;
                                // The event timestamp is turned into display text in yyyy-MM-dd
                                // HH:mm:ss form.
                                noticeEntity.createAt = DateTimeUtils.formatDate(railEntity.getTs(), "yyyy-MM-dd HH:mm:ss");
                                int alarmType = railEntity.getType();
                                // Type 4 takes its position from the value's lat/lng and type 5
                                // from the value's GPS fix, with a fixed range of 500.0; any other
                                // type sets neither, so type and coordinates stay as NoticeEntity
                                // initialises them.
                                switch (alarmType) {
                                    case 4:
                                        noticeEntity.type = "DEVICES";
                                        noticeEntity.lat = railEntity.getValue().getLat();
                                        noticeEntity.lng = railEntity.getValue().getLng();
                                        break;
                                    case 5:
                                        noticeEntity.type = "RAIL";
                                        noticeEntity.lat = railEntity.getValue().getGps().getLatitude();
                                        noticeEntity.lng = railEntity.getValue().getGps().getLongitude();
                                        noticeEntity.range = 500.0F;
                                        break;
                                }

                                // MotorAlarmActivity receives the assembled notice as
                                // "noticeEntity".
                                Intent intent1 = new Intent(MotorApplication.getInstance().getApplicationContext(), MotorAlarmActivity.class);
                                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent1.putExtra("noticeEntity", noticeEntity);
                                MotorApplication.getInstance().getApplicationContext().startActivity(intent1);
                            }
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    // Any exception while routing, such as an extra that is not a String or info
                    // that fails to parse, ends here and opens the home screen with the message
                    // text, the same as the no-extras case.
                    e.printStackTrace();
                    Intent intent = new Intent(MotorApplication.getInstance().getApplicationContext(), MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MotorApplication.getInstance().getApplicationContext().startActivity(intent.putExtra("message", uMessage.text));

                }
            }

            @Override
            public void dismissNotification(Context context, UMessage msg) {
                // The default dismissal handling runs first, then the raw payload is logged.
                super.dismissNotification(context, msg);
                Log.i(TAG, "click dismissNotification: " + msg.getRaw().toString());
            }
        };

        // From here each tap on a push notification goes to the click handler above.
        mPushAgent.setNotificationClickHandler(notificationClickHandler);

    }

    private static void registerDeviceChannel(Context context) {
    }
}
