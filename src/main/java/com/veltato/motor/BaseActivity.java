/*
 * Base screen for the app's activities. onCreate sets a light status bar, builds the loading
 * dialog, and registers a network-change receiver and two screenshot listeners. Either listener
 * opens a share dialog showing the screenshot with a banner stacked below it. Analytics and video
 * playback follow onResume/onPause, and onDestroy releases videos and undoes the registrations
 * from onCreate. Subclasses also get HTTP helpers sharing one lazily built RequestUtil,
 * response-envelope parsers, team and user lookups that reuse one params map, a version check with
 * an update dialog, notification-listener access helpers and a file download helper.
 */
package com.veltato.motor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PersistableBundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;

import com.alibaba.fastjson.JSON;
import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.veltato.motor.controller.ble.TWNotifyService;
import com.veltato.motor.model.entity.AppVersionEntity;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.model.http.HttpUtil;
import com.veltato.motor.model.http.RequestUtil;
import com.veltato.motor.receiver.NetworkConnectChangedReceiver;
import com.veltato.motor.screenshotsshare.ScreenShotFileObserver;
import com.veltato.motor.screenshotsshare.ScreenShotFileObserverManager;
import com.veltato.motor.service.MotorUpdateService;
import com.veltato.motor.utils.DownloadUtil;
import com.veltato.motor.utils.GlobalConstants;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.utils.ScreenShot;
import com.veltato.motor.utils.StatusbarColorUtils;
import com.veltato.motor.utils.ToastUtils;
import com.veltato.motor.utils.WechatShareUtils;
import com.veltato.motor.widget.dialog.LoadingDialog;
import com.veltato.motor.widget.dialog.ShareDialog;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BaseActivity extends EaseBaseActivity {
    /**
     * Holds the simple name of the runtime subclass, so log lines written by this shared code name
     * the concrete screen.
     */
    public String               TAG = getClass().getSimpleName();
    public ScreenShot mScreenShot;
    /**
     * Created in onCreate and never replaced, so subclasses and the lookups below can show and
     * dismiss it at any point after super.onCreate returns.
     */
    public LoadingDialog  loadingDialog;
    /**
     * Stays null until the first HTTP helper call; that call creates it and every later request
     * reuses it.
     */
    protected RequestUtil requestUtil;

    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    protected NetworkConnectChangedReceiver mNetworkConnectChangedReceiver;
    ShareDialog shareDialog;

    /**
     * Each step here must run before a subclass uses the fields it sets. Each registration made
     * here has a matching release in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusbarColorUtils.setLightStatusBar(this,true);
        TAG = this.getClass().getSimpleName();
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCanceledOnTouchOutside(false);
        // With 60 * 1000 = 60 000 ms, returning to the app within a minute of leaving continues
        // the same analytics session.
        MobclickAgent.setSessionContinueMillis(60 * 1000);

        mNetworkConnectChangedReceiver = new NetworkConnectChangedReceiver(this);
        // One receiver covers Wi-Fi state changes, network state changes and general connectivity
        // changes.
        IntentFilter netWorkFilter = new IntentFilter();
        netWorkFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        netWorkFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        netWorkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetworkConnectChangedReceiver, netWorkFilter);

        shareDialog = ShareDialog.getInstance(this);
        // Paths from the file observer go to showShareImage on the UI thread, and empty paths are
        // ignored. Both this observer and the ScreenShot hook below can report the same capture.
        // showShareImage drops any report that arrives while the dialog is already showing.
        ScreenShotFileObserverManager.INSTANCE.registerScreenShotFileObserver(new ScreenShotFileObserver.ScreenShotLister() {
            @Override
            public void beganScreenShot(String path) {

            }

            @Override
            public void finshScreenShot(String path) {
                if (!TextUtils.isEmpty(path)) {
                    Log.i(TAG, "finshScreenShot: " + path);
                    runOnUiThread(() -> {
                        showShareImage(path);
                    });
                }
            }
        });

        // A second detection route through the ScreenShot singleton, with the same empty-path
        // filter and UI-thread hop as the observer above.
        mScreenShot = ScreenShot.getInstance();
        mScreenShot.register(this, new ScreenShot.CallbackListener() {
            @Override
            public void onShot(String imagePath) {
                Log.i(TAG, "onShot: " + imagePath);
                runOnUiThread(()->{
                    if (!TextUtils.isEmpty(imagePath)) {
                        showShareImage(imagePath);
                    }
                });
            }
        });
    }



    /**
     * Returns at once if the activity is destroyed or the share dialog is already visible.
     * Otherwise it shows the dialog at full display width, then decodes the screenshot file and
     * the banner resource. The banner is stacked under the screenshot, and the result is shown
     * with one click handler per share choice.
     */
    public   void showShareImage(String imagePath) {
        if (isDestroyed()) {
            return;
        }
        if (shareDialog.getDialog().isShowing())
            return;
        shareDialog.show();
        Display display = getWindowManager().getDefaultDisplay();
        Window dialogwindow = shareDialog.getDialog().getWindow();
        WindowManager.LayoutParams p = dialogwindow.getAttributes();
        // full screen width
        p.width = display.getWidth();
        shareDialog.getDialog().getWindow().setAttributes(p);
        // Three bitmaps live from here on: the screenshot, the banner and their composite. The
        // click handlers below recycle them once they are used.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        Bitmap bannerBitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.share_down_ride);
        Bitmap newBitmap = newBitmap(bitmap, bannerBitmap);
        shareDialog.showShot(newBitmap);
        // Each handler also dismisses the dialog. The poster choice saves the composite and
        // recycles all three bitmaps. The two chat choices pass the composite to sendPic and
        // recycle only the screenshot and the banner.
        shareDialog.setReportClick(new ShareDialog.ReportClick() {
            @Override
            public void createPosterClick() {
                shareDialog.disMissDialog();
                    saveBmp2Gallery(newBitmap, String.valueOf(System.currentTimeMillis()));
                bannerBitmap.recycle();
                newBitmap.recycle();
                bitmap.recycle();
            }

            @Override
            public void wxClick() {
                new WechatShareUtils(BaseActivity.this).sendPic(newBitmap,  WechatShareUtils.ShareTo.CHAT);
                bannerBitmap.recycle();
                bitmap.recycle();
                shareDialog.disMissDialog();
            }

            @Override
            public void wxCircleClick() {
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                new WechatShareUtils(BaseActivity.this).sendPic(newBitmap, WechatShareUtils.ShareTo.MOMENT);
                bannerBitmap.recycle();
                bitmap.recycle();
                shareDialog.disMissDialog();
            }
        });
    }


    /**
     * Scales the bitmap to the given width and height.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap,int width,int height){
        // The scale factors are target size divided by source size. For example, 540x100 scaled to
        // 1080x200 gives 2.0 on both axes. With filtering on, createBitmap then returns a smoothed
        // bitmap of about 1080x200.
        float scaleWidth = 0;
        float scaleHeight = 0;
        scaleWidth = ((float) width / bitmap.getWidth());
        scaleHeight = ((float) height / bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                matrix, true);
    }

    /**
     * Draws bottomBitmap below topBitmap, scaling it to the width of topBitmap if needed.
     * @param topBitmap the upper bitmap
     * @param bottomBitmap the lower bitmap
     * @return the combined bitmap
     */
    public  static Bitmap newBitmap(Bitmap topBitmap, Bitmap bottomBitmap) {

        // The output always takes the width of topBitmap, and its height is the top's height plus
        // the height of the bottom after scaling.
        int width=topBitmap.getWidth();
        Bitmap target;
        if(bottomBitmap.getWidth()!=width){
            // Keeps the bottom's aspect ratio, multiplying before the integer division so the
            // result truncates only once. For example, a 720x240 banner under a 1080-wide
            // screenshot gives 240 * 1080 / 720 = 360.
            int height = bottomBitmap.getHeight()*width/bottomBitmap.getWidth();
            target = Bitmap.createBitmap(width,    topBitmap.getHeight() + height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(target);
            resizeBitmap(bottomBitmap,width,height);
            int     orignalHeight   =   bottomBitmap.getHeight();
            // The bottom bitmap is replaced by a copy scaled to width x height, then drawn
            // starting at y = topBitmap's height.
            bottomBitmap = Bitmap.createScaledBitmap(bottomBitmap,     width,   height,  true);
            canvas.drawBitmap(topBitmap, 0, 0, null);
            canvas.drawBitmap(bottomBitmap, 0, topBitmap.getHeight(), null);
        }else{
            // Widths already match, so the two are stacked as they are into an ARGB_8888 bitmap.
            target = Bitmap.createBitmap(width,    topBitmap.getHeight() + bottomBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(target);
            canvas.drawBitmap(topBitmap, 0, 0, null);
            canvas.drawBitmap(bottomBitmap, 0, topBitmap.getHeight(), null);
        }
        return target;
    }

    /**
     * Saves the bitmap as a JPEG in the camera folder and adds it to the gallery.
     */
    public void saveBmp2Gallery(Bitmap bmp, String picName) {

        // Writes picName.jpg into DCIM/Camera under external storage. The bitmap is also inserted
        // into MediaStore with fileName as its title, a media-scan broadcast is sent for the file,
        // and a toast is shown.
        String fileName = null;

        String bmpName = picName + ".jpg";

        String dirName = Environment.getExternalStorageDirectory() + File.separator
                + Environment.DIRECTORY_DCIM
                + File.separator + "Camera" + File.separator;
        File file = null;

        FileOutputStream fos = null;
        try {
            file = new File(dirName, bmpName);
            fileName = file.toString();
            fos = new FileOutputStream(fileName);
            // JPEG at quality 90. A write failure is logged; the MediaStore copy below is still made.
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        } catch (Exception e) {
            Log.e(TAG, "saveBmp2Gallery failed", e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // MediaStore builds its entry from the bitmap in memory, not from the file written above.
        MediaStore.Images.Media.insertImage(getContentResolver(), bmp, fileName, null);
        // The scan broadcast asks the media scanner to index the JPEG written above, so it shows
        // up in the gallery.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        sendBroadcast(intent);
        // bmp is recycled here after both writes, so callers must not draw or share it after this
        // returns.
        if(bmp!=null){
            bmp.recycle();
        }
        ToastUtils.showShortToast(this,"\u56fe\u7247\u4fdd\u5b58\u6210\u529f");
    }

    public  void addAction(Activity mContext,String name,String orderid) {
        try {
            JSONObject json = new JSONObject();
            json.put("action", name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Analytics and video playback resume here and pause in onPause; the two calls must stay
     * paired.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        GSYVideoManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        GSYVideoManager.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // When the player leaves full-screen mode, the back press is consumed and the activity
        // stays open.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Videos are released before super.onDestroy. The receiver and both screenshot hooks
     * registered in onCreate are released after it. An exception from the screenshot unregister
     * calls is caught and printed, so the rest of destruction still completes.
     */
    @Override
    protected void onDestroy() {
        GSYVideoManager.releaseAllVideos();
        super.onDestroy();
        if (mNetworkConnectChangedReceiver != null) {
            unregisterReceiver(mNetworkConnectChangedReceiver);
        }
        try {
            ScreenShotFileObserverManager.INSTANCE.unregisteScreenShotFileObserver();
            mScreenShot.unregister();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    /**
     * Every HTTP helper below builds requestUtil on first use. It then forwards the URL, the HTTP
     * method, the params and the listener to requestWithProgress or requestWithoutProgress, as its
     * name says.
     */
    public void postWithProgress(String url, Map<String, Object> params, HttpCallbackListener httpCallbackListener) {
        if (requestUtil == null) {
            requestUtil = new RequestUtil(this);
        }
        requestUtil.requestWithProgress(url, HttpUtil.RequestMethod.POST, params, httpCallbackListener);
    }

    public void postWithoutProgress(String url, Map<String, Object> params, HttpCallbackListener httpCallbackListener) {
        if (requestUtil == null) {
            requestUtil = new RequestUtil(this);
        }
        requestUtil.requestWithoutProgress(url, HttpUtil.RequestMethod.POST, params, httpCallbackListener);
    }

    public void postWithoutProgressFormUrlEncoded(String url, Map<String, Object> params, HttpCallbackListener httpCallbackListener) {
        if (requestUtil == null) {
            requestUtil = new RequestUtil(this);
        }
        // This is the form-url-encoded variant, using sendFormRequest and not requestWithoutProgress.
        requestUtil.sendFormRequest(url, HttpUtil.RequestMethod.POST, params, httpCallbackListener);
    }

    /**
     * getAppVersion calls this with null params.
     */
    public void getWithoutProgress(String url, Map<String, Object> params, HttpCallbackListener httpCallbackListener) {
        if (requestUtil == null) {
            requestUtil = new RequestUtil(this);
        }
        requestUtil.requestWithoutProgress(url, HttpUtil.RequestMethod.GET, params, httpCallbackListener);
    }

    public void getWithProgress(String url, Map<String, Object> params, HttpCallbackListener httpCallbackListener) {
        if (requestUtil == null) {
            requestUtil = new RequestUtil(this);
        }
        requestUtil.requestWithProgress(url, HttpUtil.RequestMethod.GET, params, httpCallbackListener);
    }

    public void putWithoutProgress(String url, Map<String, Object> params, HttpCallbackListener httpCallbackListener) {
        if (requestUtil == null) {
            requestUtil = new RequestUtil(this);
        }
        requestUtil.requestWithoutProgress(url, HttpUtil.RequestMethod.PUT, params, httpCallbackListener);
    }

    public void putWithProgress(String url, Map<String, Object> params, HttpCallbackListener httpCallbackListener) {
        if (requestUtil == null) {
            requestUtil = new RequestUtil(this);
        }
        requestUtil.requestWithProgress(url, HttpUtil.RequestMethod.PUT, params, httpCallbackListener);
    }

    public void deleteWithoutProgress(String url, Map<String, Object> params, HttpCallbackListener httpCallbackListener) {
        if (requestUtil == null) {
            requestUtil = new RequestUtil(this);
        }
        requestUtil.requestWithoutProgress(url, HttpUtil.RequestMethod.DELETE, params, httpCallbackListener);
    }

    public void deleteWithProgress(String url, Map<String, Object> params, HttpCallbackListener httpCallbackListener) {
        if (requestUtil == null) {
            requestUtil = new RequestUtil(this);
        }
        requestUtil.requestWithProgress(url, HttpUtil.RequestMethod.DELETE, params, httpCallbackListener);
    }

    public void patchWithProgress(String url, Map<String, Object> params, HttpCallbackListener httpCallbackListener) {
        if (requestUtil == null) {
            requestUtil = new RequestUtil(this);
        }
        requestUtil.requestWithProgress(url, HttpUtil.RequestMethod.PATCH, params, httpCallbackListener);
    }


    /**
     * Unwraps a response envelope. An empty or null result returns "". A non-empty "error" field
     * toasts "message" and returns "". Otherwise it returns "data" as a string. For example,
     * {"error":"","data":{"a":1}} returns the JSON text {"a":1}, and a missing "data" key returns
     * null.
     */
    public String parseResult(String result) {
        String data = "";
        if (!TextUtils.isEmpty(result)) {
            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(result);
            String error = jsonObject.getString("error");
            String message = jsonObject.getString("message");
            if (!TextUtils.isEmpty(error)) {
                ToastUtils.showShortToast(BaseActivity.this, message);
                return "";
            }
            data = jsonObject.getString("data");
        }
        return data;
    }

    /**
     * Same envelope rules as parseResult, except that "data" comes back as the object fastjson
     * parsed (a JSON object or array, a string or a number) rather than as text.
     */
    public Object parseResultObject(String result) {
        Object data = "";
        if (!TextUtils.isEmpty(result)) {
            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(result);
            String error = jsonObject.getString("error");
            String message = jsonObject.getString("message");
            if (!TextUtils.isEmpty(error)) {
                ToastUtils.showShortToast(BaseActivity.this, message);
                return "";
            }
            data = jsonObject.get("data");
        }
        return data;
    }

    /**
     * With hasMsg true, "message" is toasted whenever it is present, even on success. With hasMsg
     * false nothing is toasted, even on error. For example, {"error":"x","message":"m"} with
     * hasMsg false returns "" silently.
     */
    public String parseResult(String result, boolean hasMsg) {
        String data = "";
        if (!TextUtils.isEmpty(result)) {
            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(result);
            String error = jsonObject.getString("error");
            String message = jsonObject.getString("message");
            if (!TextUtils.isEmpty(message) && hasMsg) {
                ToastUtils.showShortToast(BaseActivity.this, message);
            }
            if (!TextUtils.isEmpty(error)) {
                return "";
            }
            data = jsonObject.getString("data");
        }
        return data;
    }


    /**
     * Empty hook that getAppVersion calls whenever no update dialog is shown; subclasses override
     * it.
     */
    protected void updateVersion() {

    }

    /**
     * Success receives the raw response body; error receives the server's error message.
     */
    public interface OnHandleResultListener {
        void onHandleSuccessResult(String result);

        void onHandleErrorResult(String result);
    }

    /**
     * getTeamDetail and getUserInfoDetail both clear and refill this one map right before each
     * request.
     */
    public Map<String, Object> params = new HashMap<>();

    /**
     * id and imGroupId are sent only when non-empty. When isShowDialog is true the loading dialog
     * is shown directly, so this must be called on the main thread. Both callbacks dismiss the
     * dialog before handing the result to the listener, which may be null.
     */
    protected void getTeamDetail(String id, String imGroupId, boolean isShowDialog, OnHandleResultListener onHandleResultListener) {
        params.clear();
        if (!TextUtils.isEmpty(id)) {
            params.put("id", id);
        }
        if (!TextUtils.isEmpty(imGroupId)) {
            params.put("imGroupId", imGroupId);
        }
        if (isShowDialog)
            loadingDialog.show();
        getWithoutProgress(GlobalConstants.TEAM_MODEL, params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object t) {
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
                if (onHandleResultListener != null)
                    onHandleResultListener.onHandleSuccessResult(result);
            }

            @Override
            public void onServerError(String errorMsg, int errorCode) {
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
                Log.e(TAG, TAG + " Error : result = "+errorMsg);
                if (onHandleResultListener != null)
                    onHandleResultListener.onHandleErrorResult(errorMsg);
            }
        });
    }

    /**
     * Unlike getTeamDetail, the dialog is shown through runOnUiThread. imUserId must be non-null
     * because contains is called on it. Hyphens are removed before sending, so "ab-cd-12" becomes
     * "abcd12".
     */
    protected void getUserInfoDetail(String imUserId, boolean isShowDialog, OnHandleResultListener onHandleResultListener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isShowDialog)
                    loadingDialog.show();
            }
        });

        params.clear();
        if (imUserId.contains("-")) {
            imUserId = imUserId.replace("-", "");
        }
        params.put("imUserId", imUserId);
        getWithoutProgress(GlobalConstants.USER_MODEL + "info", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object t) {
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
                if (onHandleResultListener != null)
                    onHandleResultListener.onHandleSuccessResult(result);
            }

            @Override
            public void onServerError(String errorMsg, int errorCode) {
                // The error path dismisses the dialog through runOnUiThread, while the success
                // path dismisses it directly.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingDialog != null && loadingDialog.isShowing())
                            loadingDialog.dismiss();
                    }
                });

                Log.e(TAG, TAG + " Error : result = " + errorMsg);
                if (onHandleResultListener != null)
                    onHandleResultListener.onHandleErrorResult(errorMsg);
            }
        });
    }

    /**
     * Returns early once the activity is finishing or destroyed, when its window may already be
     * gone.
     */
    public void dismissLoadingDialog() {
        if (isDestroyed() || isFinishing())
            return;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Shows an update dialog that back press cannot cancel. When isForce is 0 there is a button to
     * postpone. For any other value the only button starts MotorUpdateService, passing the
     * download URL and version name as extras.
     */
    private void startUpdateService(final AppVersionEntity appVersionEntity) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(R.string.app_update_title);
        builder.setMessage(appVersionEntity.description);
        if (appVersionEntity.isForce == 0) {
            // optional update: allow postponing
            builder.setNegativeButton(R.string.app_update_leave, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    dialog.cancel();
                }
            });
        }

        builder.setPositiveButton(R.string.app_update_right_now, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                startService(new Intent(BaseActivity.this, MotorUpdateService.class).putExtra("version_url", appVersionEntity.url).putExtra("version_name", appVersionEntity.name)
                );
            }
        });
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

    /**
     * Asks the server for the latest app version and offers an update if it is newer.
     */
    protected void getAppVersion() {
        // Devices whose secondary ABI string contains x86 get no version check at all.
        if (Build.CPU_ABI2.toLowerCase().contains("x86")) {
            return;
        }
        getWithoutProgress(GlobalConstants.DOMAIN + "/version", null, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object t) {
                LogUtil.e(TAG, "getAppVersion() Success result = " + result);
                dismissLoadingDialog();
                AppVersionEntity appVersionEntity;
                // On an error envelope parseResult returns "". fastjson parses an empty string to
                // null, so control falls through to updateVersion.
                result = parseResult(result);
                appVersionEntity = JSON.parseObject(result, AppVersionEntity.class);
                // The dialog is offered only when the server's versionId is above 64. For example,
                // 65 shows it, while 64 or a null entity calls updateVersion.
                if (appVersionEntity != null && (appVersionEntity.versionId > 64 )) {
                    startUpdateService(appVersionEntity);
                }else{
                    updateVersion();
                }

            }

            @Override
            public void onServerError(String errorMsg, int errorCode) {
                LogUtil.e(TAG, "getAppVersion() Error result = " + errorMsg);
            }
        });
    }

    /**
     * Rebinds the listener first. If the app still lacks notification access, it shows a toast and
     * opens the access settings screen.
     */
    public void openNotifyController() {
        toggleNotificationListenerService(this);
        if (!isNotificationListenerEnabled(this)) {
            Toast.makeText(this, "\u8bf7\u6253\u5f00\u5141\u8bb8\u6469\u5f81\u63a5\u6536\u901a\u77e5", Toast.LENGTH_SHORT).show();
            gotoNotificationAccessSetting();
        }
    }

    /**
     * Disables and re-enables the notification listener component so the system binds it again.
     * @param context
     */
    public void toggleNotificationListenerService(Context context) {
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(new ComponentName(context, TWNotifyService.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

        pm.setComponentEnabledSetting(new ComponentName(context, TWNotifyService.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * Returns true once some settings activity has been started. On API 22 and above it uses the
     * platform constant; older releases get the same action as a literal string. If no activity
     * handles that action, it falls back to naming the Settings component directly with a fragment
     * extra. If that also fails it shows a toast and returns false.
     */
    protected boolean gotoNotificationAccessSetting() {
        try {
            Intent intent;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);

            } else {
                intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            // fall back to the settings activity component directly
            try {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.Settings$NotificationAccessSettingsActivity");
                intent.setComponent(cn);
                intent.putExtra(":settings:show_fragment", "NotificationAccessSettings");
                startActivity(intent);
                return true;
            } catch (Exception e1) {
                e1.printStackTrace();
                Toast.makeText(this, "\u5bf9\u4e0d\u8d77\uff0c\u60a8\u7684\u624b\u673a\u6682\u4e0d\u652f\u6301\u83b7\u53d6\u901a\u77e5\u4f20\u9001\u5230\u8f66\u673a", Toast.LENGTH_SHORT).show();
            }
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Whether this app is allowed to listen to notifications.
     *
     * @param context
     * @return
     */
    public boolean isNotificationListenerEnabled(Context context) {
        // True only if this app's package appears in the system list of enabled notification
        // listeners.
        return NotificationManagerCompat.getEnabledListenerPackages(this).contains(context.getPackageName());
    }

    /**
     * Hands the download to DownloadUtil. Progress is only logged. Success and failure each show a
     * toast posted through runOnUiThread; the success toast joins dir and fileName directly, and
     * the failure toast adds the exception message and cause.
     */
    public void downFile(String dir,String fileName,String url) {

        Log.d("DownloadListener", "fileName is == " + fileName);

        DownloadUtil.get().download(url, dir, fileName,new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File file) {
                Log.v("DownloadListener", "download success  "+dir);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showLongToast(BaseActivity.this, "\u4e0b\u8f7d\u6210\u529f,\u6587\u4ef6\u5df2\u5b58\u5165\u624b\u673a\u5185\u90e8\u5b58\u50a8\u8bbe\u5907\u6839\u76ee\u5f55\u4e0b" + dir + fileName);
                    }
                });
            }

            @Override
            public void onDownloading(int progress) {
                Log.v("DownloadListener", "progress: "+progress+"%");
            }

            @Override
            public void onDownloadFailed(Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShortToast(BaseActivity.this, "\u4e0b\u8f7d\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5" + e.getMessage() + "   --" + e.getCause());
                    }
                });
                Log.d("DownloadListener", "download failed " + e.toString());
            }
        });
    }


}
