/*
 * Wraps the Boxing library so screens can open its picker in three ways: several images, one image
 * with cropping, or one image without cropping. A lazily created single instance registers a
 * BoxingPicassoLoader with BoxingMediaLoader in its constructor, so image loading is set up before
 * any picker is opened through this class. Each start method builds a BoxingConfig with the camera
 * enabled and launches BoxingActivity for a result from the given context.
 */
package com.veltato.motor.imageloader.boxing;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.boxing_impl.ui.BoxingActivity;
import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.BoxingMediaLoader;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.config.BoxingCropOption;
import com.bilibili.boxing.utils.BoxingFileHelper;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;

import java.util.Locale;

/**
 * Singleton entry point for the Boxing picker. The first getInstance() call also registers the
 * Glide-backed media loader.
 */
public class SelectImageManager {

    private static SelectImageManager mInstance;

    public static SelectImageManager getInstance(){
        if (mInstance == null){
            synchronized (SelectImageManager.class) {
                if (mInstance == null) {
                    mInstance = new SelectImageManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Runs from the first getInstance() call, so the loader is registered when the instance is
     * created rather than before each picker launch.
     */
    private SelectImageManager(){
        BoxingPicassoLoader loader = new BoxingPicassoLoader();
        BoxingMediaLoader.getInstance().init(loader);
    }

    private BoxingConfig getConfig(int MAX_COUNT){
        return new BoxingConfig(BoxingConfig.Mode.MULTI_IMG).withMaxCount(MAX_COUNT).needCamera();
    }

    private BoxingConfig getCropConfig(){
        // The crop target comes from getImagePath(), so each crop config points at a new file in
        // the Boxing cache directory.
        return new BoxingConfig(BoxingConfig.Mode.SINGLE_IMG).withCropOption(new BoxingCropOption(getImagePath())).needCamera();
    }

    private BoxingConfig getConfig(){
        return new BoxingConfig(BoxingConfig.Mode.SINGLE_IMG).needCamera();
    }

    /**
     * 选择多张图片
     * @param context
     * @param MAX_COUNT
     */
    public void startBoxingActivity(Context context,int MAX_COUNT){
        // context must be an Activity because it is cast for start(). This request code is also
        // used by the uncropped single-image picker, so both results arrive under the same code.
        Boxing.of(getConfig(MAX_COUNT)).withIntent(context, BoxingActivity.class).start((Activity) context, 306);
    }

    /**
     * 选择一张图片
     * @param context
     */
    public void startBoxingCropActivity(Context context){
        Boxing.of(getCropConfig()).withIntent(context, BoxingActivity.class).start((Activity) context, 274);
    }

    /**
     * 选择一张图片不裁剪
     * @param context
     */
    public void startBoxingActivity(Context context){
        Boxing.of(getConfig()).withIntent(context, BoxingActivity.class).start((Activity) context, 306);
    }

    private Uri getImagePath() {
        final String cacheDir = BoxingFileHelper.getCacheDir(MotorApplication.getInstance());
        if (TextUtils.isEmpty(cacheDir)) {
            // With no cache directory a toast shows the boxing_storage_deny string and no path is
            // returned.
            Toast.makeText(MotorApplication.getInstance(), R.string.boxing_storage_deny, Toast.LENGTH_SHORT).show();
            return null;
        }
        // Named after the current time in milliseconds, and Locale.US keeps the digits ASCII; two
        // calls in the same millisecond produce the same name.
        final String fileName = String.format(Locale.US, "%s.jpg", System.currentTimeMillis());
        return new Uri.Builder().scheme("file").appendPath(cacheDir).appendPath(fileName).build();
    }

}
