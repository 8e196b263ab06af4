// Stand-in for the AMap SDK (com.amap.api.maps): the part MapView and TextureMapView share — their AMap, the saved
// camera, and taps turned into marker and map clicks.
package com.amap.api.maps;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

final class MapViewCore {

    private static final String KEY = "com.amap.api.maps.camera";

    private final ViewGroup view;
    private AMap map;
    private float downX;
    private float downY;

    MapViewCore(ViewGroup view) {
        this.view = view;
        MapsInitializer.remember(view.getContext());
        view.setWillNotDraw(true);
    }

    AMap getMap() {
        if (map == null) {
            map = new AMap(view);
        }
        return map;
    }

    void onCreate(Bundle state) {
        if (state == null) return;
        double[] saved = state.getDoubleArray(KEY);
        if (saved != null && saved.length == 5) {
            getMap().restoreCamera(new CameraPosition(new LatLng(saved[0], saved[1]), (float) saved[2], (float) saved[3], (float) saved[4]));
        }
    }

    void onSaveInstanceState(Bundle out) {
        if (out == null || map == null) return;
        CameraPosition c = map.getCameraPosition();
        out.putDoubleArray(KEY, new double[]{c.target.latitude, c.target.longitude, c.zoom, c.tilt, c.bearing});
    }

    void onDestroy() {
        if (map != null) {
            map.destroy();
        }
    }

    /** A short touch without movement is a tap. */
    boolean onTouchEvent(MotionEvent event) {
        // In this stub only taps are acted on; drags and pinches are consumed without moving the
        // camera, whereas the AMap map view pans and zooms on them.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                    getMap().onTap((int) event.getX(), (int) event.getY());
                }
                return true;
            default:
                return true;
        }
    }
}
