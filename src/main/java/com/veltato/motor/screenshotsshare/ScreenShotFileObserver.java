/*
 * Watches one folder for file creation and finished writes and reports each to the listener with
 * the file's full path.
 */
package com.veltato.motor.screenshotsshare;

import android.os.FileObserver;

import java.io.File;

/**
 * Watches the screenshots folder: a file being created there starts a screenshot, the file being
 * closed after writing finishes it.
 */
public class ScreenShotFileObserver extends FileObserver {

    public interface ScreenShotLister {
        void beganScreenShot(String path);

        void finshScreenShot(String path);
    }

    private final String mDir;
    private ScreenShotLister mLister;

    public ScreenShotFileObserver(String dir) {
        // CREATE marks the start of a screenshot and CLOSE_WRITE its end; no other events are
        // delivered.
        super(dir, FileObserver.CREATE | FileObserver.CLOSE_WRITE);
        mDir = dir;
    }

    public void setLister(ScreenShotLister lister) {
        mLister = lister;
    }

    @Override
    public void onEvent(int event, String path) {
        // Events for the folder itself come without a path; with no listener set there is nothing
        // to report.
        if (path == null || mLister == null) {
            return;
        }
        String full = mDir + File.separator + path;
        // Masking with ALL_EVENTS drops extra flag bits so the plain event constants match.
        switch (event & FileObserver.ALL_EVENTS) {
            case FileObserver.CREATE:
                mLister.beganScreenShot(full);
                break;
            case FileObserver.CLOSE_WRITE:
                mLister.finshScreenShot(full);
                break;
            default:
                break;
        }
    }
}
