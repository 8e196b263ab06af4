/*
 * Sets up the app process and keeps the state shared across it. onCreate runs a fixed sequence:
 * HTTP client, image loader, screen display, in-app notice rows, chat SDK, two 1000 ms delayed
 * loaders for the city database and brand data, the stored account, crash handler, push, the
 * WeChat API and finally a greenDAO session. Account info and message settings are saved to shared
 * preferences as Base64-encoded JSON, and the account is also cached in userEntity after the first
 * read. Callers reach all of this through getInstance, which works only once onCreate has assigned
 * the static instance.
 */
package com.veltato.motor;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import androidx.multidex.MultiDex;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.services.weather.LocalWeatherLiveResult;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.util.EMLog;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.veltato.motor.database.greenDao.db.DaoMaster;
import com.veltato.motor.database.greenDao.db.DaoSession;
import com.veltato.motor.im.MotorHelper;
import com.veltato.motor.model.entity.ChatEntity;
import com.veltato.motor.model.entity.MessageSettingEntity;
import com.veltato.motor.model.entity.MotorDeviceEntity;
import com.veltato.motor.model.entity.UserEntity;
import com.veltato.motor.model.http.HttpClientManager;
import com.veltato.motor.utils.AssetsUtils;
import com.veltato.motor.utils.BrandListLoader;
import com.veltato.motor.utils.CrashHandler;
import com.veltato.motor.utils.HandlerUtils;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.utils.OSUtils;
import com.veltato.motor.utils.PushHelper;
import com.veltato.motor.utils.SharedPrefsUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.utils.UMUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MotorApplication extends Application {
    private String TAG = "MotorApplication";
    private Display display;
    private String pushToken;
    private UserEntity userEntity;
    /**
     * Static, so the three rows added by setNoticesItem last as long as the process and are shared
     * by every reader of the list.
     */
    public static List<ChatEntity> noticesEntity = new ArrayList<>();//消息通知
    private LocalWeatherLiveResult currentWeatherLive;
    public MotorDeviceEntity mCurrentConnectedBluetooth;
    public String baiduToken ;
    public boolean isBleConnect ;

    public boolean isRiding;// 是否正在骑行
    public long ridingTime;// 骑行开始时间
    public boolean hasGotToken = false;
    public static boolean needRefreshGroupList = true;
    private IWXAPI iwxapi;
    private int pid;
    public static String currentUserNick = "";
    private AMapLocation currentLocation;
    public static boolean isNetworkDialogShow = false;
    private static MotorApplication motorApplication;
    private DaoSession daoSession; //数据库

    public static long lowLastClick = 0;

    public static long findLast = 0;

    /**
     * Throws instead of returning null, so a call made before onCreate assigns motorApplication,
     * such as from a static initializer, fails at the caller.
     */
    public static MotorApplication getInstance() {
        if (motorApplication == null)
            throw new NullPointerException("app not created....");
        else
            return motorApplication;
    }

    @Override
    public void onCreate() {
        MultiDex.install(this);
        super.onCreate();

        // Assigned before the other init steps because getUserInfo, initEM and the delayed asset
        // copy read motorApplication rather than this.
        motorApplication = this;
        HttpClientManager.getInstance().initOkHttpClient(this);
        // 初始化图片加载控件
        initImageLoader(this);
        // 获取屏幕Display
        initDisplay();
        // 初始化消息，供应用内消息通知使用
        setNoticesItem();
        MotorHelper.getInstance().init(getApplicationContext());
        //初始化EM
        initEM();
        initCity();
        initNativeBrand();
        //获取已经保存的用户信息
        getUserInfo();
        CrashHandler.getInstance().init(this);
        initUmeng();

        //微信
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        iwxapi.registerApp("YOUR_WX_APP_ID");
        // Runs last, so getDaoSession still returns null to anything the earlier steps call
        // synchronously.
        initGreenDao();
    }

    private void initGreenDao() {
        // DevOpenHelper opens or creates the file motorbyq.db. On a schema version upgrade it
        // drops and recreates all tables, so stored rows do not survive an upgrade.
        DaoMaster.DevOpenHelper devOpenHelper = new DaoMaster.DevOpenHelper(this, "motorbyq.db");
        // Opens the database synchronously on the calling thread during startup.
        SQLiteDatabase db = devOpenHelper.getWritableDatabase();
        daoSession = new DaoMaster(db).newSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    private void initDisplay() {
        // Looked up once and cached; getScreenWidth depends on this having run.
        if (display == null) {
            display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        }
    }

    private void setNoticesItem() {
        // Rows are appended in the order comment, like, assistant, so their indices in
        // noticesEntity are 0, 1 and 2, and each starts with no unread messages.
        ChatEntity comment = new ChatEntity();
        comment.toUsername = getString(R.string.str_comment);
        comment.drawableId = R.drawable.ic_comment;
        comment.msgCountUnread = 0;
        noticesEntity.add(comment);

        ChatEntity like = new ChatEntity();
        like.toUsername = getString(R.string.str_like);
        like.drawableId = R.drawable.ic_like;
        like.msgCountUnread = 0;
        noticesEntity.add(like);

        ChatEntity assistant = new ChatEntity();
        assistant.toUsername = getString(R.string.str_mz_assistant);
        assistant.drawableId = R.drawable.ic_mz_assistant;
        assistant.msgCountUnread = 0;
        noticesEntity.add(assistant);
    }

    /**
     * 获取当前手机机型
     */
    public int getMobileType() {
        // The starting 2 is always replaced by the switch: FLYME gives 2, MIUI gives 1 and any
        // other ROM type gives 3.
        int model = 2;
        OSUtils.ROM_TYPE rom_type = OSUtils.getRomType();

        switch (rom_type) {
            case FLYME:

                model = 2;

                break;
            case MIUI:

                model = 1;

                break;
            default:
                model = 3;

                break;
        }

        return model;
    }

    /**
     * 【初始化城市列表】
     */
    private void initCity() {
        // Runs 1000 ms later through HandlerUtils instead of inside onCreate. Any exception from
        // the copy is logged and swallowed, so startup is not aborted.
        HandlerUtils.getInstance().postDelay(new Runnable() {
            @Override
            public void run() {
                try {
                    AssetsUtils.copyDBToDatabases(motorApplication);
                } catch (Exception e) {
                    LogUtil.e(TAG, e.toString() + ", " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }, 1000);
    }

    /**
     * 初始化品牌数据
     */
    private void initNativeBrand() {
        // Also delayed by 1000 ms, but there is no try/catch, so an exception from loadBrandData
        // is not caught here.
        HandlerUtils.getInstance().postDelay(new Runnable() {
            @Override
            public void run() {
                BrandListLoader.getInstance().loadBrandData(MotorApplication.this);
            }
        }, 1000);
    }

    /**
     * 获取当前已定位位置
     */
    public AMapLocation getCurrentLocation() {
        return currentLocation;
    }

    /**
     * 设置当前定位位置，供调用
     *
     * @param currentLocation : 当前位置信息
     */
    public void setCurrentLocation(AMapLocation currentLocation) {
        this.currentLocation = currentLocation;
    }

    /**
     * 初始化环信数据
     */
    private void initEM() {
        EMLog.debugMode = true;
        //获取到EMChatOptions对象
        EMOptions options = new EMOptions();
        //邀请是否要验证
        options.setAcceptInvitationAlways(false);
        //设置自动下载附件类消息
        options.setAutoTransferMessageAttachments(true);
        //设置自动下载缩略图
        options.setAutoDownloadThumbnail(true);

        // Also stores the current pid in the field. The name is null when no running process
        // matches the pid. It differs from the package name in a secondary process, whose name
        // carries a suffix after a colon. In both cases EMClient is not initialised and the method
        // returns early.
        String processAppName = getAppName(pid = android.os.Process.myPid());
        if (processAppName == null || !processAppName
                .equalsIgnoreCase(motorApplication.getPackageName())) {
            Log.e(TAG, "enter the service process!");
            return;
        }
        //初始化
        EMClient.getInstance().init(motorApplication, options);
        EMClient.getInstance().setDebugMode(false);
        MotorHelper.getInstance().init(getApplicationContext());
    }


    /**
     * 初始化ImageLoader
     */
    public static void initImageLoader(Context context) {
        // The cast binds before the division, so maxMemory is converted to int and then divided.
        // For example, a 256 MiB heap gives 268435456 / 8 = 33554432 bytes, a 32 MiB memory cache.
        int memoryCacheSize = (int) Runtime.getRuntime().maxMemory() / 8;
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.memoryCacheSize(memoryCacheSize);
        // Thread.NORM_PRIORITY is 5, so loader threads run at priority 3, below normal threads.
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
        // LIFO serves the most recently queued requests first, so images for rows just scrolled
        // into view load ahead of older requests.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        // Caps the size of bitmaps decoded for the memory cache at 480 by 800 pixels.
        config.memoryCacheExtraOptions(480, 800);
        config.writeDebugLogs();

        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config.build());
    }

    /**
     * 初始化友盟
     */
    private void initUmeng() {
        //日志开关
        UMConfigure.setLogEnabled(true);
        //在主线程 preInit
        PushHelper.preInit(this);
        //未点击用户协议框就不允许调用init方法
        boolean protocolClick = SharedPrefsUtil.getValue(getApplicationContext(), "protocol", false);
        // The "protocol" preference defaults to false, so on a fresh install only preInit runs.
        // PushHelper.init is skipped until that flag is true on a later launch.
        if (!protocolClick) return;
        // In the main process, init goes to a new thread to keep it off the main thread; any other
        // process runs it inline.
        if (UMUtils.isMainProgress(this)) {
            //主进程中在新线程里初始化
            new Thread(new Runnable() {
                @Override
                public void run() {
                    PushHelper.init(getApplicationContext());
                }
            }).start();
        } else {
            PushHelper.init(getApplicationContext());
        }
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so MultiDex is installed here before code in
        // onCreate needs classes from secondary dex files.
        MultiDex.install(this);
    }

    /**
     * 获取当前系统的唯一标识，来自推送
     */
    public String getDeviceToken() {
        return pushToken;
    }

    /**
     * 设置当前系统的唯一标识，供间接调用
     */
    public void setPushToken(String token) {
        this.pushToken = token;
    }

    /**
     * Walks the running processes and returns the name of the one whose pid matches, or null if
     * none matches.
     */
    private String getAppName(int pID) {
        String processName = null;
        ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        List processes = am.getRunningAppProcesses();
        Iterator iterator = processes.iterator();
        PackageManager pm = this.getPackageManager();
        while (iterator.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (iterator.next());
            try {
                if (info.pid == pID) {
                    processName = info.processName;
                    return processName;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return processName;
    }

    /**
     * 设置当前登录账户信息
     */
    public void setUserInfo(UserEntity user) {
        try {
            // The field is replaced before serialising, so the in-memory account changes even if
            // writing to preferences throws and is only logged.
            this.userEntity = user;

            String content = "";
            // A null user is saved as empty content rather than by removing the key.
            if (user != null) {
                content = JSON.toJSONString(user);
            }
            // getBytes uses the platform default charset, UTF-8 on Android. Base64.DEFAULT adds
            // line breaks, which Base64.decode with DEFAULT in the getters accepts.
            String base64 = Base64.encodeToString(content.getBytes(), Base64.DEFAULT);

            SharedPrefsUtil.putValue(motorApplication, "userinfo", base64);
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString() + e.getMessage());
        }
    }

    /**
     * 获取当前账户信息
     */
    public UserEntity getUserInfo() {
        // Preferences are read only while the field is null. After the first successful load the
        // cached object is returned, so changes must go through setUserInfo to reach both copies.
        if (userEntity == null) {
            String base64 = SharedPrefsUtil.getValue(motorApplication, "userinfo", "");
            if (!TextUtils.isEmpty(base64)) {
                byte[] decodeBytes = Base64.decode(base64, Base64.DEFAULT);

                userEntity = JSON.parseObject(decodeBytes, UserEntity.class);
            }
        }

        return userEntity;
    }

    /**
     * 获取当前账户的Token信息
     */
    public String getUserToken() {
        // Goes through getUserInfo, so a stored account is loaded if the field is still null.
        // Returns an empty string when no account exists.
        userEntity = getUserInfo();
        if (userEntity != null)
            return userEntity.token;
        else
            return "";
    }


    /**
     * @return 返回当前是否已登录
     */
    public boolean isLogin() {
        // 未获取token时为未登录
        return userEntity != null
                && !TextUtils.isEmpty(userEntity.token)
                && MotorHelper.getInstance().isLoggedIn();
    }


    /**
     * 返回Manifest.xml中指定key的值
     */
    public String getMetaString(String key) {
        // The empty default is returned only when the package lookup throws. A key absent from the
        // manifest meta-data makes Bundle.getString return null instead.
        String result = "";
        try {
            ApplicationInfo ai = this.getPackageManager()
                    .getApplicationInfo(this.getPackageName(),
                            PackageManager.GET_META_DATA);
            result = ai.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }


    public LocalWeatherLiveResult getCurrentWeatherLive() {
        return currentWeatherLive;
    }

    public void setCurrentWeatherLive(LocalWeatherLiveResult currentWeatherLive) {
        this.currentWeatherLive = currentWeatherLive;
    }


    /**
     * 保存设置信息到sp中
     */
    public void setMessageSetting(MessageSettingEntity setting) {
        try {
            String content = "";
            if (setting != null) {
                content = JSON.toJSONString(setting);
            }
            String base64 = Base64.encodeToString(content.getBytes(), Base64.DEFAULT);
            SharedPrefsUtil.putValue(motorApplication, "message_setting", base64);
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString() + e.getMessage());
        }
    }

    /**
     * Nothing is cached: each call reads and decodes preferences again, and returns null when no
     * setting was ever saved.
     */
    public MessageSettingEntity getMessageSetting() {
        String base64 = SharedPrefsUtil.getValue(motorApplication, "message_setting", "");
        if (!TextUtils.isEmpty(base64)) {
            byte[] decodeBytes = Base64.decode(base64, Base64.DEFAULT);

            MessageSettingEntity setting = JSON.parseObject(decodeBytes, MessageSettingEntity.class);
            return setting;
        } else {
            return null;
        }
    }

    /**
     * Changes only the in-memory count; nothing is written to preferences here. Unfollowing clamps
     * at zero, so a count of 0 becomes -1 and is reset to 0.
     */
    public void updateFollowCount(boolean followed) {
        if (userEntity != null) {
            if (followed)
                userEntity.statistics.followsCount++;
            else {
                userEntity.statistics.followsCount--;
                if (userEntity.statistics.followsCount < 0)
                    userEntity.statistics.followsCount = 0;
            }
        }
    }

    /**
     * 获取图片存储的路径
     */
    public String getCachePath() {
        File file;
        // Uses the app's external cache directory while shared storage is mounted and the internal
        // one otherwise, then creates it if missing so the returned path exists.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            file = getExternalCacheDir();
        } else {
            file = getCacheDir();
        }

        if (!file.exists()) {
            file.mkdirs();
        }

        return file.getAbsolutePath();
    }

    public int getScreenWidth(){
        // Width in pixels of the display cached by initDisplay.
        return display.getWidth();
    }
}
