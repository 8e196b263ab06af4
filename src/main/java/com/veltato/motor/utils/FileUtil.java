package com.veltato.motor.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * File helpers: the app's folder on external storage, the list of video file extensions, and
 * writing and deleting files.
 */
public class FileUtil {

    /** The app's working folder on external storage (cropped images and such). */
    public static final String SDCARD_PAHT = Environment.getExternalStorageDirectory().getPath() + "/motor";

    /** File extensions (lower case, without the dot) that are treated as video. */
    public static final String[] videoTypes = {"mp4", "3gp", "mov", "avi", "mkv", "wmv", "flv", "rmvb", "m4v", "mpg", "mpeg", "ts", "webm"};

    private FileUtil() {
    }

    /** Deletes a file; a missing file is not an error. */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    /**
     * Writes a bitmap as JPEG (PNG when the path ends in .png) to the given path, creating its
     * folder when needed.
     *
     * @param quality 0 to 100
     */
    public static boolean writeImage(Bitmap bitmap, String path, int quality) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            boolean ok = bitmap.compress(format, quality, out);
            out.flush();
            return ok;
        } catch (IOException e) {
            LogUtil.e("FileUtil", "writeImage " + path + ": " + e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
