package com.veltato.motor.screenshotsshare;

import android.os.Environment;
import android.util.Log;

import java.io.File;

/**
 * Holds the one screenshot folder observer of the app; the screen in front registers its listener
 * and unregisters it when it goes.
 */
public class ScreenShotFileObserverManager {

    public static final ScreenShotFileObserverManager INSTANCE = new ScreenShotFileObserverManager();

    private ScreenShotFileObserver mObserver;

    private ScreenShotFileObserverManager() {
    }

    /** The folder the system saves screenshots in (Pictures/Screenshots, else DCIM/Screenshots). */
    private static String screenshotsDir() {
        File pictures = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots");
        if (pictures.isDirectory()) {
            return pictures.getPath();
        }
        File dcim = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Screenshots");
        if (dcim.isDirectory()) {
            return dcim.getPath();
        }
        return pictures.getPath();
    }

    public synchronized void registerScreenShotFileObserver(ScreenShotFileObserver.ScreenShotLister lister) {
        unregisteScreenShotFileObserver();
        String dir = screenshotsDir();
        if (!new File(dir).isDirectory()) {
            // no screenshot taken on this phone yet: the media store watcher (ScreenShot) covers it
            return;
        }
        ScreenShotFileObserver observer = new ScreenShotFileObserver(dir);
        observer.setLister(lister);
        try {
            observer.startWatching();
        } catch (RuntimeException e) {
            Log.e("ScreenShotObserver", "cannot watch " + dir + ": " + e);
            return;
        }
        mObserver = observer;
    }

    public synchronized void unregisteScreenShotFileObserver() {
        if (mObserver != null) {
            mObserver.stopWatching();
            mObserver.setLister(null);
            mObserver = null;
        }
    }
}
