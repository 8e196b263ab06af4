package com.veltato.motor.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.veltato.motor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a photo with the camera (result code {@link #REQUEST_TAKE_PHOTO}) or picks one from the
 * gallery ({@link #REQUEST_PICK_PHOTO}); the activity hands the result to {@link #getImgPath} to
 * get the path of the image file.
 */
public class PhotoUtils {

    private static final String TAG = "PhotoUtils";

    public static final int REQUEST_TAKE_PHOTO = 17;
    public static final int REQUEST_PICK_PHOTO = 34;

    private final Activity mActivity;
    /** Where the camera writes the photo being taken. */
    private File mPhotoFile;

    public PhotoUtils(Activity activity) {
        this.mActivity = activity;
    }

    public void takePhoto() {
        File dir = mActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(mActivity.getFilesDir(), "pictures");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        mPhotoFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri uri;
        try {
            uri = FileProvider.getUriForFile(mActivity, mActivity.getString(R.string.provider), mPhotoFile);
        } catch (IllegalArgumentException e) {
            // the folder is not among the provider's paths
            LogUtil.e(TAG, "no file provider path for " + mPhotoFile + ": " + e);
            ToastUtils.showShortToast(mActivity, "无法打开相机");
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            mActivity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        } catch (android.content.ActivityNotFoundException e) {
            ToastUtils.showShortToast(mActivity, "未找到相机");
        }
    }

    public void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        try {
            mActivity.startActivityForResult(intent, REQUEST_PICK_PHOTO);
        } catch (android.content.ActivityNotFoundException e) {
            ToastUtils.showShortToast(mActivity, "未找到相册");
        }
    }

    /**
     * The image file path for a camera or gallery result; null when there is none (camera
     * cancelled, no data).
     */
    public String getImgPath(int requestCode, Intent data) {
        if (requestCode == REQUEST_TAKE_PHOTO) {
            if (mPhotoFile != null && mPhotoFile.exists() && mPhotoFile.length() > 0) {
                return mPhotoFile.getAbsolutePath();
            }
            // Some cameras ignore EXTRA_OUTPUT and send the picture back as a uri.
            if (data != null && data.getData() != null) {
                return getImgPathFromIntent(data.getData());
            }
            return null;
        }
        if (data == null || data.getData() == null) {
            return null;
        }
        return getImgPathFromIntent(data.getData());
    }

    /**
     * A file path for an image uri: file uris give their path, media uris the file they stand
     * for; any other content is copied into the cache folder and that copy's path returned.
     */
    public String getImgPathFromIntent(Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver resolver = mActivity.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index >= 0) {
                    String path = cursor.getString(index);
                    if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
                        return path;
                    }
                }
            }
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "query " + uri + ": " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return copyToCache(resolver, uri);
    }

    private String copyToCache(ContentResolver resolver, Uri uri) {
        File out = new File(mActivity.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        InputStream in = null;
        OutputStream os = null;
        try {
            in = resolver.openInputStream(uri);
            if (in == null) {
                return null;
            }
            os = new FileOutputStream(out);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                os.write(buf, 0, n);
            }
            return out.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            LogUtil.e(TAG, "copy " + uri + ": " + e);
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException ignored) {
            }
        }
    }
}
