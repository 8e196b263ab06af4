// Stand-in for the AMap SDK (com.amap.api.maps): Web-Mercator conversion between points and map-view pixels for a camera.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class Projection {

    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 20f;
    private static final double TILE = 256.0;

    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    /** x in world pixels at the zoom. */
    static double worldX(double lng, double zoom) {
        return (lng + 180.0) / 360.0 * TILE * Math.pow(2, zoom);
    }

    /** y in world pixels at the zoom (0 at the north edge). */
    static double worldY(double lat, double zoom) {
        double l = Math.max(-85.05112878, Math.min(85.05112878, lat));
        double s = Math.sin(Math.toRadians(l));
        return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * TILE * Math.pow(2, zoom);
    }

    /**
     * This stub ignores the camera's tilt and bearing, so the pixels match AMap only for a flat,
     * north-up camera.
     */
    public Point toScreenLocation(LatLng point) {
        double cx = worldX(camera.target.longitude, camera.zoom);
        double cy = worldY(camera.target.latitude, camera.zoom);
        int x = (int) Math.round(worldX(point.longitude, camera.zoom) - cx + width / 2.0);
        int y = (int) Math.round(worldY(point.latitude, camera.zoom) - cy + height / 2.0);
        return new Point(x, y);
    }

    public LatLng fromScreenLocation(Point point) {
        double size = TILE * Math.pow(2, camera.zoom);
        double wx = worldX(camera.target.longitude, camera.zoom) + point.x - width / 2.0;
        double wy = worldY(camera.target.latitude, camera.zoom) + point.y - height / 2.0;
        double lng = wx / size * 360.0 - 180.0;
        double n = Math.PI - 2 * Math.PI * wy / size;
        double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(lat, lng);
    }
}
