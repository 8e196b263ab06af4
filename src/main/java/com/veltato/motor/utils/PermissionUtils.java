package com.veltato.motor.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions and reports the result to a callback registered per request code.
 * The activity passes its {@code onRequestPermissionsResult} on through
 * {@link #setPermissionCallBack(int, int[])}.
 */
public class PermissionUtils {

    public interface PermissionCallback {
        void permissionSuccess(int requestCode);

        void permissionFail(int requestCode);
    }

    private static PermissionUtils sInstance;

    private Activity mActivity;
    private final SparseArray<PermissionCallback> mCallbacks = new SparseArray<>();

    private PermissionUtils() {
    }

    public static synchronized PermissionUtils getInstance(Activity activity) {
        if (sInstance == null) {
            sInstance = new PermissionUtils();
        }
        if (sInstance.mActivity != activity) {
            // callbacks of an earlier screen can no longer be answered
            sInstance.mCallbacks.clear();
            sInstance.mActivity = activity;
        }
        return sInstance;
    }

    /**
     * Requests the permissions not yet held; when all are held already the callback is told at
     * once.
     */
    public void requestPermission(String[] permissions, int requestCode, PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (callback != null) {
                callback.permissionSuccess(requestCode);
            }
            return;
        }
        mCallbacks.put(requestCode, callback);
        ActivityCompat.requestPermissions(mActivity, missing.toArray(new String[0]), requestCode);
    }

    /** Passes a permission result on to the callback registered for its request code. */
    public void setPermissionCallBack(int requestCode, int[] grantResults) {
        PermissionCallback callback = mCallbacks.get(requestCode);
        if (callback == null) {
            return;
        }
        mCallbacks.remove(requestCode);
        boolean granted = grantResults != null && grantResults.length > 0;
        if (grantResults != null) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        if (granted) {
            callback.permissionSuccess(requestCode);
        } else {
            callback.permissionFail(requestCode);
        }
    }
}
