/*
 * Copies files packaged in the app's assets onto the filesystem. copyFile writes one asset into a
 * given directory. copyDBToDatabases copies shop_area.db into the app's databases directory only
 * if it is not there already.
 */
package com.veltato.motor.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetsUtils {
    private static final String DB_PATH = "/data/data/com.veltato.motor/databases/";
    private static final String DB_NAME = "shop_area.db";

    public static void copyFile(Context context, String assetPathFileName, String filePath) throws Exception {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(assetPathFileName);
            // The path is joined directly, so filePath must end with a separator; for example
            // "/x/" plus "a.db" gives "/x/a.db".
            out = new FileOutputStream(filePath + assetPathFileName);
            byte[] buf = new byte[1024];
            int len;
            // Copies in 1 KB chunks until read returns -1 at the end of the stream.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            out.flush();
        } finally {
            // The nested finally still closes the input stream if closing the output stream
            // throws.
            try {
                if (out != null) {
                    out.close();
                }
            } finally {
                if (in != null) {
                    in.close();
                }
            }
        }
    }

    public static void copyDBToDatabases(Context context) throws IOException {
        File destFile = new File(DB_PATH);
        // mkdirs returns false when the directory already exists, and in that case the second call
        // does nothing.
        if (!destFile.mkdirs()) {
            destFile.mkdirs();
        }
        File dbFile = new File(DB_PATH + DB_NAME);
        // An existing database file is never overwritten, so a newer asset is not copied over it.
        if (dbFile.exists()) {
            return;
        }
        // The asset is opened before the try block, and the inner finally closes it even if
        // creating the output file fails.
        InputStream is = context.getAssets().open(DB_NAME);
        String outFileName = DB_PATH + DB_NAME;
        OutputStream os = null;
        try {
            os = new FileOutputStream(outFileName);

            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
            os.flush();
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
            } finally {
                is.close();
            }
        }
    }
}
