package com.veltato.motor.im.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The read-only area database ("shop_area": province, city and area names and numbers) that ships
 * as the asset shop_area.db. AssetsUtils copies it at start; if that copy is not there, the asset
 * is copied into the app's database folder when it is first opened.
 */
public class CityDbOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "shop_area.db";
    private static final String COPIED_PATH = "/data/data/com.veltato.motor/databases/" + DB_NAME;
    private static CityDbOpenHelper instance;

    private final Context context;

    private CityDbOpenHelper(Context context) {
        super(context, DB_NAME, null, 1);
        this.context = context;
    }

    public static synchronized CityDbOpenHelper getInstance(Context context) {
        if (instance == null) {
            instance = new CityDbOpenHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        ensureDatabase();
        return super.getReadableDatabase();
    }

    private void ensureDatabase() {
        File target = context.getDatabasePath(DB_NAME);
        if (target.exists()) {
            return;
        }
        File parent = target.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            File copied = new File(COPIED_PATH);
            in = copied.exists() && !copied.equals(target) ? new FileInputStream(copied) : context.getAssets().open(DB_NAME);
            out = new FileOutputStream(target);
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            target.delete();
            throw new SQLiteException("Could not copy " + DB_NAME + ": " + e);
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // the tables come with the shipped file
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
