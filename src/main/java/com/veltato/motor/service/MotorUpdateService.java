/*
 * Downloads an APK into the app's files, keeps a progress notification up to date and, on success,
 * opens the system installer. onStartCommand checks the extras and picks the target folder and
 * file name; startDownload creates the notification and starts the download. Every DownloadUtil
 * callback is posted to mMainHandler, so mDownloading, mBuilder and the notification are only
 * changed on the main thread. finishDownload clears the flag, removes the notification and stops
 * the service, both after success and after failure.
 */
package com.veltato.motor.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.veltato.motor.R;
import com.veltato.motor.utils.DownloadUtil;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.utils.ToastUtils;

import java.io.File;

/**
 * Downloads a new version of the app (extras "version_url" and "version_name"), shows the progress
 * in a notification and opens the system installer when the file is complete. One download at a
 * time; the service stops itself when done.
 */
public class MotorUpdateService extends Service {

    private static final String TAG = "MotorUpdateService";
    private static final String CHANNEL_ID = "motor_update";
    /**
     * The notify and cancel calls share this id, so both refer to the same notification.
     */
    private static final int NOTIFY_ID = 0x4d55;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mBuilder;
    /**
     * While true, any further start is ignored and its extras are lost; finishDownload resets it.
     */
    private boolean mDownloading;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist from Android O; IMPORTANCE_LOW shows the notification
        // without sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && mNotificationManager != null) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_update_title), NotificationManager.IMPORTANCE_LOW);
            mNotificationManager.createNotificationChannel(channel);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null when the system restarts the service.
        if (intent == null || mDownloading) {
            return START_NOT_STICKY;
        }
        String url = intent.getStringExtra("version_url");
        String versionName = intent.getStringExtra("version_name");
        if (TextUtils.isEmpty(url)) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // Null when shared storage is not available; the app's internal files folder is used
        // instead.
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(getFilesDir(), "download");
        }
        // Characters outside letters, digits, dot, underscore and dash become underscores, e.g.
        // version "2.1 beta/3" gives motor_2.1_beta_3.apk.
        String fileName = "motor_" + (TextUtils.isEmpty(versionName) ? "update" : versionName.replaceAll("[^0-9A-Za-z._-]", "_")) + ".apk";
        startDownload(url, dir.getPath(), fileName);
        return START_NOT_STICKY;
    }

    private void startDownload(String url, String dir, String fileName) {
        // Set before the download starts, so a start arriving in between is turned away.
        mDownloading = true;
        mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_logo)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("正在下载新版本 0%")
                .setProgress(100, 0, false)
                .setOnlyAlertOnce(true)
                .setOngoing(true);
        notifyProgress();
        ToastUtils.showShortToast(this, "开始下载新版本");
        DownloadUtil.get().download(url, dir, fileName, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(final File file) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The service is told to stop first; install still runs with this context,
                        // and its NEW_TASK flag lets the installer start without an activity.
                        finishDownload();
                        install(file);
                    }
                });
            }

            @Override
            public void onDownloading(final int progress) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mBuilder != null) {
                            // The progress value is used as given against a maximum of 100, e.g.
                            // 42 shows a bar at 42% and the text ends in "42%".
                            mBuilder.setProgress(100, progress, false).setContentText("正在下载新版本 " + progress + "%");
                            notifyProgress();
                        }
                    }
                });
            }

            @Override
            public void onDownloadFailed(final Exception e) {
                LogUtil.e(TAG, "update download failed: " + e);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        finishDownload();
                        ToastUtils.showShortToast(MotorUpdateService.this, "新版本下载失败，请稍后重试");
                    }
                });
            }
        });
    }

    private void notifyProgress() {
        if (mNotificationManager != null && mBuilder != null) {
            mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
        }
    }

    private void finishDownload() {
        mDownloading = false;
        if (mNotificationManager != null) {
            mNotificationManager.cancel(NOTIFY_ID);
        }
        stopSelf();
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                // Thrown when the file lies outside every path the provider declares; the user is
                // only shown where the APK was saved.
                uri = FileProvider.getUriForFile(this, getString(R.string.provider), apk);
            } catch (IllegalArgumentException e) {
                LogUtil.e(TAG, "no file provider path for " + apk + ": " + e);
                ToastUtils.showShortToast(this, "安装包已下载：" + apk.getPath());
                return;
            }
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.e(TAG, "no installer: " + e);
            ToastUtils.showShortToast(this, "安装包已下载：" + apk.getPath());
        }
    }
}
