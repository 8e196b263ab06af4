/*
 * Base screen for activities whose views are bound with ButterKnife. onCreate inflates the layout
 * that the subclass returns from pushLayoutId, binds its views, builds the list, prompt and
 * warning dialogs and registers with EventBus; onDestroy undoes each of these and also stops the
 * video ads and the single-thread executor. A permission request is keyed by an int code:
 * requestPermission maps the code to a permission set, and every result comes back through
 * switchPermissionsCode to a do* hook that subclasses override, the same way EventBus messages
 * reach the refresh and login hooks. Helpers for bitmaps, the map style and follow requests share
 * the inherited params map.
 */
package com.veltato.motor;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CustomMapStyleOptions;
import com.hyphenate.easeui.model.MessageEvent;
import com.hyphenate.easeui.widget.ErrorPage;
import com.veltato.motor.im.runtimepermissions.PermissionsManager;
import com.veltato.motor.im.runtimepermissions.PermissionsResultAction;
import com.veltato.motor.imageloader.ImageUploadManager;
import com.veltato.motor.model.entity.UserEntity;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.utils.GlobalConstants;
import com.veltato.motor.widget.MotorTitleView;
import com.veltato.motor.widget.dialog.ListDialog;
import com.veltato.motor.widget.dialog.PromptDialog;
import com.veltato.motor.widget.dialog.WarningDialog;
import com.shuyu.gsyvideoplayer.GSYVideoADManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Description: 使用butterknife的Activity的基类
 */

public abstract class BaseButterKnifeActivity extends BaseActivity implements MotorTitleView.OnTitleClickListener, EasyPermissions.PermissionCallbacks, ErrorPage.OnErrorPageClickListener {
    //解绑Unbinder
    Unbinder unbinder;
    /** Runs this screen's background work (database reads and writes) one task at a time. */
    protected ExecutorService executorService = Executors.newSingleThreadExecutor();
    public ListDialog listDialog;                     //列表弹窗
    public PromptDialog promptDialog;                 //提示弹窗
    public WarningDialog warningDialog;               //警告弹窗
    protected ImageUploadManager imageUploadManager;  //图片上传管理类

    //判断某个界面是否在运行中的任务里
    public boolean isExistMainActivity(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        ComponentName cmpNameTemp = intent.resolveActivity(getPackageManager());
        boolean isExist = false;
        if (cmpNameTemp != null) {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(10);
            ActivityManager.RunningTaskInfo runningTaskInfo = taskInfoList.get(0);
            int size = taskInfoList.get(0).numActivities;
            for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                if (taskInfo.baseActivity.equals(cmpNameTemp)) {
                    isExist = true;
                    break;
                }
            }
        }
        return isExist;
    }

    /**
     * 子类必须实现得抽象类，填充contentView
     */
    protected abstract int pushLayoutId();

    /**
     * Pauses the shared video ad player together with this screen; onResume resumes it, so the two
     * must stay paired.
     */
    @Override
    protected void onPause() {
        super.onPause();
        GSYVideoADManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GSYVideoADManager.onResume();
    }

    /**
     * A bitmap counts as empty when it is null or either side is 0 pixels.
     */
    public static boolean isEmptyBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return true;
        }
        return false;
    }

    /**
     * setContentView must run before ButterKnife.bind, because the binding looks up views in the
     * inflated layout. The dialogs are created here, so they can only be used after onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(pushLayoutId());
        unbinder = ButterKnife.bind(this);//绑定ButterKnife
        listDialog = new ListDialog(this);
        promptDialog = new PromptDialog(this);
        warningDialog = new WarningDialog(this);

        //注册EventBus
        EventBus.getDefault().register(this);
    }

    /**
     * With fullScreen true, the whole decor view is copied at its measured size. Otherwise rows
     * above the visible frame are dropped: with frame.top 72 and a 1920-pixel display, the copy
     * starts at y 72 and is 1848 rows high. The drawing cache is only needed during the copy, so
     * it is turned off and destroyed before returning.
     */
    private Bitmap captureWindow(Activity activity, Boolean fullScreen) {
        View cacheView = activity.getWindow().getDecorView();
        Bitmap bmp = null;
        cacheView.setDrawingCacheEnabled(true);
        cacheView.buildDrawingCache();
        if (fullScreen) {
            bmp = Bitmap.createBitmap(cacheView.getDrawingCache(), 0, 0, cacheView.getMeasuredWidth(), cacheView.getMeasuredHeight());
        } else {
            Rect frame = new Rect();
            cacheView.getWindowVisibleDisplayFrame(frame);

            Display display = activity.getWindowManager().getDefaultDisplay();
            bmp = Bitmap.createBitmap(cacheView.getDrawingCache(), 0,
                    frame.top, display.getWidth(),
                    display.getHeight() - frame.top);
        }
        cacheView.setDrawingCacheEnabled(false);
        cacheView.destroyDrawingCache();
        return bmp;
    }

    /**
     * Crops src to a region srcWidth-32 wide and srcWidth*4/5 high, starting 16 pixels in and
     * srcHeight+2 pixels down, then scales it to width x height. For a 1080-wide src the region is
     * 1048x864 at (16, 866), so the source must be at least 1730 pixels tall or
     * Bitmap.createBitmap throws. Asking for 524x432 gives scale 0.5 on both axes. When the size
     * already matches, the identity matrix returns an unscaled crop.
     */
    public Bitmap createScaledBitmap(Bitmap src, int width, int height, boolean filter) {
        Matrix m = new Matrix();

        final int srcWidth = src.getWidth();
        final int srcHeight = srcWidth * 4 / 5;

        if (srcWidth - 32 != width || srcHeight != height) {
            // Scale factors are taken against the (srcWidth - 32) x srcHeight crop, so the result
            // is width x height.
            final float sx = width / (float) (srcWidth - 32);
            final float sy = height / (float) srcHeight;
            m.setScale(sx, sy);
        }
        return Bitmap.createBitmap(src, 16, srcHeight + 2, srcWidth - 32, srcHeight, m, filter);
    }

    /**
     * Draws the view into an RGB_565 bitmap of its current size, which has no alpha channel. The
     * view must already have a non-zero width and height, since Bitmap.createBitmap rejects zero
     * sizes.
     */
    private Bitmap getViewBitmap(View addViewContent) {
        Bitmap bitmap = Bitmap.createBitmap(addViewContent.getWidth(),
                addViewContent.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // 根据版本的不同，对应不同的处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            addViewContent.measure(
                    View.MeasureSpec.makeMeasureSpec(addViewContent.getWidth(),
                            View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(addViewContent.getHeight(),
                            View.MeasureSpec.EXACTLY));

        } else {
            addViewContent.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            addViewContent.layout(0, 0, addViewContent.getMeasuredWidth(),
                    addViewContent.getMeasuredHeight());
        }

        addViewContent.draw(canvas);
        return bitmap;
    }

    /**
     * Cancel closes this activity. The settings button opens this app's details page in system
     * settings and leaves the activity open.
     */
    public void showHintDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("权限申请")
                .setMessage("在设置-应用-摩征-权限中开启对应权限，以正常使用摩征功能")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.parse("package:" + getPackageName());
                intent.setData(uri);
                startActivity(intent);
            }
        }).show();
    }

    /**
     * Reads both style files from assets into arrays sized by available() and applies them to the
     * map. If opening or reading fails, the exception is only printed, and an array that was never
     * filled stays null but is still passed to the style options. Both streams are closed in
     * finally whether or not the reads succeed.
     */
    public void loadSelfStyle(AMap mAMap) {
        InputStream inputStream = null;
        InputStream extraInputStream = null;
        byte[] styleData = null;
        byte[] styleExtraData = null;
        try {
            //设置样式 .data 文件
            inputStream = getAssets().open("style.data");
            styleData = new byte[inputStream.available()];
            inputStream.read(styleData);

            //设置样扩展式 .data 文件
            extraInputStream = getAssets().open("style_extra.data");
            styleExtraData = new byte[extraInputStream.available()];
            extraInputStream.read(styleExtraData);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (extraInputStream != null) {
                    extraInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        CustomMapStyleOptions customMapStyleOptions = new CustomMapStyleOptions();
        customMapStyleOptions.setStyleData(styleData);
        customMapStyleOptions.setStyleExtraData(styleExtraData);
        mAMap.setCustomMapStyle(customMapStyleOptions);
    }

    /**
     * Undoes onCreate: the EventBus unregister matches the register call, and unbind releases the
     * view references that ButterKnife bound.
     */
    @Override
    protected void onDestroy() {
        //取消EventBus
        EventBus.getDefault().unregister(this);
        //解绑ButterKnife
        unbinder.unbind();
        GSYVideoADManager.releaseAllVideos();
        // shutdown lets tasks that are already queued finish but rejects any new submissions, so
        // nothing may be given to executorService after this point.
        executorService.shutdown();
        super.onDestroy();
    }

    /**
     * Returns true here; a subclass can override it to return false.
     */
    protected boolean enableSliding() {
        return true;
    }

    /**
     * The title's back action hides the soft keyboard before the activity finishes.
     */
    @Override
    public void onLeftClick(View view) {
        //隐藏软件盘
        hideSoftKeyboard();
        finish();
    }

    @Override
    public void onRight1Click(View view) {

    }

    @Override
    public void onRight2Click(View view) {

    }

    @Override
    public void onCenterTextClick(View view) {

    }

    @Override
    public void onCenterImageClick(View view) {

    }

    @Override
    public void onErrorPageClick() {

    }

    /**
     * True only when every listed permission is already granted.
     */
    protected boolean hasPermission(String... perms) {
        return EasyPermissions.hasPermissions(this, perms);
    }

    @Override
    public void reLoadData() {

    }

    /**
     * 刷新消息
     */
    public void refreshMessage() {

    }

    /**
     * 登录
     */
    public void loginMessage() {

    }

    /**
     * 退出
     */
    public void loginOutMessage() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        switch (event.event) {
            case REFRESH:
                refreshMessage();
                break;
            case LOGIN:
                loginMessage();
                break;
            case LOGIN_OUT:
                loginOutMessage();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the badge for the first entry whose type is 4 (company) or 5 (gold); for types [5, 4]
     * the gold badge wins. A null user, an empty list or a list with no matching type clears the
     * image, so a view reused for another user never keeps an old badge.
     */
    public void setVipInfo(ImageView iv, UserEntity user) {
        boolean hasV = false;

        if (user == null) {
            iv.setImageDrawable(null);
            return;
        }

        if (user.authenticInfo.size() > 0) {
            for (int i = 0; i < user.authenticInfo.size(); i++) {
                UserEntity.AuthenInfo authenInfo = user.authenticInfo.get(i);
                if (authenInfo.authenticType == 4) {
                    iv.setImageResource(R.drawable.icon_company_v);
                    hasV = true;
                    break;
                } else if (authenInfo.authenticType == 5) {
                    iv.setImageResource(R.drawable.icon_gold_v);
                    hasV = true;
                    break;
                }
            }

        }

        // The image is cleared whenever no badge matched, an empty list included.
        if (!hasV) {
            iv.setImageDrawable(null);
        }
    }

    /**
     * Maps code to a permission set. If every permission in the set is already held, the matching
     * hook runs at once with true; otherwise EasyPermissions asks the user, and the answer arrives
     * later through onPermissionsGranted or onPermissionsDenied. A code not listed here does
     * nothing and no hook is ever called.
     */
    public void requestPermission(final int code, String rationale) {
        String[] arrays = null;
        switch (code) {
            case 258:  // 定位
                arrays = GlobalConstants.LOCATION_ACCESS;
                break;
            case 322:    // 拍照
                arrays = GlobalConstants.CAMERA_PERMS_ARR;
                break;
            case 290:   // 电话
                arrays = GlobalConstants.PHONE_ACCESS;
                // On Android 6.0 and later, the phone code goes through PermissionsManager with
                // PHONES_ACCESS and returns early, so its result reaches switchPermissionsCode
                // through onGranted or onDenied. On older versions it falls through to the shared
                // path with PHONE_ACCESS.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 6.0
                    PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(BaseButterKnifeActivity.this, GlobalConstants.PHONES_ACCESS, new PermissionsResultAction() {
                        @Override
                        public void onGranted() {
                            switchPermissionsCode(code, true);
                        }

                        @Override
                        public void onDenied(String permission) {
                            switchPermissionsCode(code, false);
                        }
                    });
                    return;
                }
                break;
            case 306:   // 文件读写权限
                arrays = GlobalConstants.FILE_PERMS_ACCESS;
                break;
            case 338:    // 麦克风
                arrays = GlobalConstants.AUDIO_ACCESS;
                break;
            case 354:    // 通讯录
                arrays = GlobalConstants.CONTACT_ACCESS;
                break;
        }

        if (arrays == null) {
            return;
        }

        if (hasPermission(arrays)) {
            switchPermissionsCode(code, true);
        } else {
            EasyPermissions.requestPermissions(this, rationale, code, arrays);
        }
    }

    /**
     * Each result has to be passed on to EasyPermissions, because that call is what fires
     * onPermissionsGranted and onPermissionsDenied for requests made through it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions handles the request result.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Some permissions have been granted
        switchPermissionsCode(requestCode, true);
    }

    /**
     * The hook is told false first. Then, if any denied permission can no longer be asked for, a
     * dialog points the user to app settings.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Some permissions have been denied
        switchPermissionsCode(requestCode, false);

        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder builder = new AppSettingsDialog.Builder(this);
            builder.setTitle("提示");
            builder.setRationale(R.string.permission_denied_never_ask);
            builder.build().show();
        }
    }

    /**
     * Sends a request code's result to its hook. The microphone code has no hook, and codes not
     * listed here are ignored.
     */
    protected void switchPermissionsCode(int code, boolean result) {
        switch (code) {
            case 258:  // 定位
                doLocation(result);
                break;
            case 322:    // 拍照
                doCamera(result);
                break;
            case 290:   // 电话
                doCallPhone(result);
                break;
            case 306:   // 文件读写权限
                doSDCard(result);
                break;
            case 338:    // 麦克风
                break;
            case 354:    // 通讯录
                doReadContact(result);
                break;

        }
    }

    /**
     * This hook and the other do* hooks below are empty here; a subclass overrides only the ones
     * for the codes it requests.
     */
    protected void doLocation(boolean result) {

    }

    protected void doCallPhone(boolean result) {

    }

    protected void doCamera(boolean result) {

    }

    protected void doSDCard(boolean result) {

    }

    protected void doReadContact(boolean result) {

    }

    /**
     * params is cleared first because it is shared, so keys left from an earlier request are not
     * sent. The listener may be null, and then the result is dropped.
     */
    protected void follow(final String friend, final OnHandleResultListener onHandleResultListener) {
        params.clear();
        params.put("friend", friend);
        postWithoutProgress(GlobalConstants.SOCIAL_MODEL + "/follow", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String message, Object object) {
                if (onHandleResultListener != null) {
                    onHandleResultListener.onHandleSuccessResult(message);
                }
            }

            @Override
            public void onServerError(String message, int code) {
                if (onHandleResultListener != null) {
                    onHandleResultListener.onHandleErrorResult(message);
                }
            }
        });
    }

    /**
     * Works like follow but posts to the unFollow path, using the same shared params map and the
     * same optional listener.
     */
    public void unFollow(final String friend, final OnHandleResultListener onHandleResultListener) {
        params.clear();
        params.put("friend", friend);
        postWithoutProgress(GlobalConstants.SOCIAL_MODEL + "/unFollow", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String message, Object object) {
                if (onHandleResultListener != null) {
                    onHandleResultListener.onHandleSuccessResult(message);
                }
            }

            @Override
            public void onServerError(String message, int code) {
                if (onHandleResultListener != null) {
                    onHandleResultListener.onHandleErrorResult(message);
                }
            }
        });
    }
}
