package com.veltato.motor.utils;

import android.os.Environment;

import java.io.File;

/**
 * Folders on external storage where the app saves files.
 */
public class PathUtil {

    private PathUtil() {
    }

    /** Folder where downloaded rental contracts (PDF) are saved; created when missing. */
    public static String getMozuzuContractPath() {
        File dir = new File(Environment.getExternalStorageDirectory(), "motor/contract");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath();
    }
}
