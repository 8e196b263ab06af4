package com.veltato.motor.im.runtimepermissions;

import android.content.pm.PackageManager;

/**
 * What to do once requested permissions are answered: onGranted when all are granted, onDenied
 * with the first one refused.
 */
public abstract class PermissionsResultAction {

    private boolean done;

    public abstract void onGranted();

    public abstract void onDenied(String permission);

    /**
     * Feeds one answer; returns true once this action has finished (all granted or one denied).
     */
    protected final synchronized boolean onResult(String permission, int result, boolean allGranted) {
        if (done) {
            return true;
        }
        if (result != PackageManager.PERMISSION_GRANTED) {
            done = true;
            onDenied(permission);
            return true;
        }
        if (allGranted) {
            done = true;
            onGranted();
            return true;
        }
        return false;
    }
}
