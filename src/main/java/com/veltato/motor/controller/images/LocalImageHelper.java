package com.veltato.motor.controller.images;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.veltato.motor.MotorApplication;
import com.veltato.motor.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's pictures for the in-app album: {@link #init} reads the media store in the
 * background (all pictures, newest first, and by folder); the album screen keeps the user's
 * choice in {@link #getCheckedItems()} and sets {@link #isResultOk()} when it is confirmed.
 */
public class LocalImageHelper {

    private static final String TAG = "LocalImageHelper";

    /** A picture of the media store. */
    public static class LocalFile {
        private String originalUri;
        private String folder;
        private long dateTaken;

        /** The picture's content uri, as a string. */
        public String getOriginalUri() {
            return originalUri;
        }

        public String getFolder() {
            return folder;
        }

        public long getDateTaken() {
            return dateTaken;
        }

        /** The same picture, even when read by a later scan. */
        @Override
        public boolean equals(Object o) {
            return o instanceof LocalFile && originalUri != null && originalUri.equals(((LocalFile) o).originalUri);
        }

        @Override
        public int hashCode() {
            return originalUri == null ? 0 : originalUri.hashCode();
        }
    }

    private static volatile LocalImageHelper instance;

    private final MotorApplication context;
    private final List<LocalFile> checkedItems = new ArrayList<>();
    private final List<LocalFile> allFiles = new ArrayList<>();
    private final Map<String, List<LocalFile>> folders = new LinkedHashMap<>();
    private volatile boolean initing;
    private volatile boolean resultOk;

    private LocalImageHelper(MotorApplication context) {
        this.context = context;
    }

    public static LocalImageHelper getInstance() {
        return instance;
    }

    /** Creates the helper (once) and starts reading the pictures. */
    public static void init(MotorApplication context) {
        synchronized (LocalImageHelper.class) {
            if (instance == null) {
                instance = new LocalImageHelper(context);
            }
        }
        instance.initImage();
    }

    /** Reads the media store again, on a background thread; a scan already running is kept. */
    public void initImage() {
        if (initing) {
            return;
        }
        initing = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    scan();
                } finally {
                    initing = false;
                }
            }
        }, TAG).start();
    }

    public boolean isInited() {
        return !initing;
    }

    private void scan() {
        List<LocalFile> files = new ArrayList<>();
        Map<String, List<LocalFile>> byFolder = new LinkedHashMap<>();
        String[] columns = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.SIZE
        };
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    columns, MediaStore.Images.Media.SIZE + " > ?", new String[]{"0"},
                    MediaStore.Images.Media.DATE_TAKEN + " DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    LocalFile file = new LocalFile();
                    Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                    file.originalUri = uri.toString();
                    file.folder = cursor.getString(1) == null ? "" : cursor.getString(1);
                    file.dateTaken = cursor.getLong(2);
                    files.add(file);
                    List<LocalFile> list = byFolder.get(file.folder);
                    if (list == null) {
                        list = new ArrayList<>();
                        byFolder.put(file.folder, list);
                    }
                    list.add(file);
                }
            }
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "scan failed: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        synchronized (this) {
            allFiles.clear();
            allFiles.addAll(files);
            folders.clear();
            folders.putAll(byFolder);
        }
    }

    /** All pictures, newest first. */
    public synchronized List<LocalFile> getAllFiles() {
        return Collections.unmodifiableList(new ArrayList<>(allFiles));
    }

    /** The pictures chosen in the album, in the order they were chosen. */
    public List<LocalFile> getCheckedItems() {
        return checkedItems;
    }

    public boolean isResultOk() {
        return resultOk;
    }

    public void setResultOk(boolean ok) {
        resultOk = ok;
    }
}
