/*
 * Detects newly taken screenshots by observing both the internal and external image tables of the
 * media store. One shared instance holds the resolver, the listener and two observers. register
 * installs the observers, whose onChange calls handleChange on the main looper. handleChange reads
 * the newest image row and reports its path when isScreenShot accepts it. The last reported path
 * is remembered so that repeated change notifications for the same image do not report it twice in
 * a row; unregister stops the callbacks.
 */
package com.veltato.motor.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

/**
 * Notices screenshots by watching the media store for new images whose path or name says
 * "screenshot" (any case, or the Chinese 截屏/截图) and that were added just now.
 */
public class ScreenShot {

    private static final String TAG = "ScreenShot";

    /**
     * Matched as substrings of the lower-cased path, so entries must be lower case to ever match;
     * lower-casing leaves the Chinese entries unchanged.
     */
    private static final String[] KEYWORDS = {
            "screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap", "screen cap", "截屏", "截图"
    };

    /** Images older than this when seen are not taken for a new screenshot. */
    private static final long MAX_AGE_MS = 10 * 1000L;

    public interface CallbackListener {
        void onShot(String imagePath);
    }

    private static ScreenShot sInstance;

    private ContentResolver mResolver;
    private CallbackListener mListener;
    private ContentObserver mInternalObserver;
    private ContentObserver mExternalObserver;
    /**
     * Not cleared by unregister, so the same newest image is not reported again even after
     * re-registering.
     */
    private String mLastPath;

    private ScreenShot() {
    }

    public static synchronized ScreenShot getInstance() {
        if (sInstance == null) {
            sInstance = new ScreenShot();
        }
        return sInstance;
    }

    /** Starts watching; a later register replaces the earlier listener. */
    public void register(Context context, CallbackListener listener) {
        // Detaching earlier observers first keeps a second register from leaving them attached to
        // the resolver.
        unregister();
        // Holding the application context keeps the shared instance from retaining the caller's
        // context.
        mResolver = context.getApplicationContext().getContentResolver();
        mListener = listener;
        // Observers post onChange to the main looper, so the query and the listener run on the
        // main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        mInternalObserver = new MediaObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, handler);
        mExternalObserver = new MediaObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, handler);
        // Passing true also delivers changes to descendant uris of each table.
        mResolver.registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, mInternalObserver);
        mResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mExternalObserver);
    }

    public void unregister() {
        if (mResolver != null) {
            if (mInternalObserver != null) {
                mResolver.unregisterContentObserver(mInternalObserver);
            }
            if (mExternalObserver != null) {
                mResolver.unregisterContentObserver(mExternalObserver);
            }
        }
        mInternalObserver = null;
        mExternalObserver = null;
        // mResolver stays set, so a repeated unregister is harmless, and handleChange still
        // returns early because mListener is null.
        mListener = null;
    }

    /**
     * Queries the table that changed, sorted newest first by date added, and inspects only the
     * first row.
     */
    private void handleChange(Uri contentUri) {
        if (mResolver == null || mListener == null) {
            return;
        }
        Cursor cursor = null;
        try {
            cursor = mResolver.query(contentUri,
                    new String[]{MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED},
                    null, null, MediaStore.Images.ImageColumns.DATE_ADDED + " desc");
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
            long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED));
            // DATE_ADDED is in seconds, hence the multiply by 1000 before comparing with the clock
            // in milliseconds.
            if (isScreenShot(path, dateAdded * 1000) && !path.equals(mLastPath)) {
                mLastPath = path;
                mListener.onShot(path);
            }
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "query failed: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static boolean isScreenShot(String path, long addedMillis) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // Comparing the absolute difference also rejects rows stamped more than 10 s in the
        // future. For example, a row added 4 s before now passes, and one added 12 s before does
        // not.
        if (Math.abs(System.currentTimeMillis() - addedMillis) > MAX_AGE_MS) {
            return false;
        }
        String lower = path.toLowerCase();
        for (String keyword : KEYWORDS) {
            if (lower.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    private class MediaObserver extends ContentObserver {
        private final Uri mContentUri;

        MediaObserver(Uri contentUri, Handler handler) {
            super(handler);
            mContentUri = contentUri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Passes the table this observer watches rather than the changed uri, so the query
            // covers the whole table.
            handleChange(mContentUri);
        }
    }
}
