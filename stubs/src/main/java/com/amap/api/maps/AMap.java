// Stand-in for the AMap SDK (com.amap.api.maps): the map object of a MapView. Nothing is drawn; it keeps its markers,
// polylines, circles, camera, UI settings, listeners, style and "my location" state, and hands them back.
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.CustomMapStyleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap implements Marker.Owner, Polyline.Owner, Circle.Owner {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    public static final int LOCATION_TYPE_LOCATE = 1;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);

        void onMapScreenShot(Bitmap bitmap, int status);
    }

    /** Default camera: the centre of Beijing. */
    private static final CameraPosition DEFAULT_CAMERA = new CameraPosition(new LatLng(39.908823, 116.39747), 10f, 0f, 0f);

    private final ViewGroup host;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private int nextId;

    private CameraPosition camera = DEFAULT_CAMERA;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean trafficEnabled;
    private CustomMapStyleOptions customMapStyle;
    private MyLocationStyle myLocationStyle;
    private int myLocationType = LOCATION_TYPE_LOCATE;
    private boolean myLocationEnabled;
    private LocationSource locationSource;
    private Location myLocation;
    private boolean centredOnMyLocation;

    private OnCameraChangeListener cameraChangeListener;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private View shownInfoWindow;

    AMap(ViewGroup host) {
        this.host = host;
    }

    // ---- overlays ----

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("Marker" + (nextId++), options, this);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline("Polyline" + (nextId++), options, this);
        polylines.add(polyline);
        return polyline;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle("Circle" + (nextId++), options, this);
        circles.add(circle);
        return circle;
    }

    /** The markers on the map, in the order they were added. */
    public List<Marker> getMapScreenMarkers() {
        // This stub includes markers outside the visible area, whereas AMap returns only the
        // markers inside the current screen.
        return new ArrayList<>(markers);
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    public List<Circle> getCircles() {
        return new ArrayList<>(circles);
    }

    /** Removes every marker, polyline and circle. */
    public void clear() {
        hideShownInfoWindow();
        for (Marker m : markers) m.detach();
        for (Polyline p : polylines) p.detach();
        for (Circle c : circles) c.detach();
        markers.clear();
        polylines.clear();
        circles.clear();
    }

    @Override
    public void removeMarker(Marker marker) {
        markers.remove(marker);
        hideInfoWindow(marker);
    }

    @Override
    public void removePolyline(Polyline polyline) {
        polylines.remove(polyline);
    }

    @Override
    public void removeCircle(Circle circle) {
        circles.remove(circle);
    }

    // ---- info windows: the adapter's view is shown inside the map view ----

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    @Override
    public void showInfoWindow(Marker marker) {
        hideShownInfoWindow();
        // Without an adapter this stub shows nothing, whereas AMap falls back to its default
        // window with the marker's title and snippet.
        if (infoWindowAdapter == null || host == null) {
            return;
        }
        View view = infoWindowAdapter.getInfoWindow(marker);
        if (view == null) {
            view = infoWindowAdapter.getInfoContents(marker);
        }
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            view.setTag(marker);
            // This stub adds the window as a plain child of the map view, so it sits where the
            // FrameLayout places children by default rather than above the marker as in AMap.
            host.addView(view);
            shownInfoWindow = view;
        }
    }

    @Override
    public void hideInfoWindow(Marker marker) {
        if (shownInfoWindow != null && shownInfoWindow.getTag() == marker) {
            hideShownInfoWindow();
        }
    }

    private void hideShownInfoWindow() {
        if (shownInfoWindow != null && host != null) {
            host.removeView(shownInfoWindow);
        }
        shownInfoWindow = null;
    }

    // ---- camera ----

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        if (update == null) return;
        camera = update.apply(camera, viewWidth(), viewHeight());
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
            cameraChangeListener.onCameraChangeFinish(camera);
        }
    }

    /**
     * This overload jumps straight to the new camera in this stub, whereas AMap animates the move.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /** Moves at once; the callback hears onFinish after the duration, on the main looper. */
    public void animateCamera(CameraUpdate update, long durationMs, final CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            // In this stub onCancel is never called, even when another camera move follows before
            // the delay ends, whereas AMap calls it when an animation is cut short.
            handler.postDelayed(callback::onFinish, Math.max(0, durationMs));
        }
    }

    public Projection getProjection() {
        return new Projection(camera, viewWidth(), viewHeight());
    }

    private int viewWidth() {
        return host != null && host.getWidth() > 0 ? host.getWidth() : 1080;
    }

    private int viewHeight() {
        return host != null && host.getHeight() > 0 ? host.getHeight() : 1920;
    }

    // ---- settings and style ----

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        this.mapType = type;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void setTrafficEnabled(boolean enabled) {
        this.trafficEnabled = enabled;
    }

    public void setCustomMapStyle(CustomMapStyleOptions options) {
        this.customMapStyle = options;
    }

    public CustomMapStyleOptions getCustomMapStyle() {
        return customMapStyle;
    }

    // ---- my location ----

    public MyLocationStyle getMyLocationStyle() {
        return myLocationStyle;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        this.myLocationStyle = style;
        if (style != null) {
            myLocationType = style.getMyLocationType();
        }
    }

    public void setMyLocationType(int type) {
        this.myLocationType = type;
    }

    public void setLocationSource(LocationSource source) {
        if (myLocationEnabled && locationSource != null) {
            locationSource.deactivate();
        }
        this.locationSource = source;
        if (myLocationEnabled && source != null) {
            source.activate(this::onMyLocation);
        }
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** Turning it on activates the location source (if set); turning it off deactivates it. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) return;
        myLocationEnabled = enabled;
        if (locationSource != null) {
            if (enabled) {
                centredOnMyLocation = false;
                locationSource.activate(this::onMyLocation);
            } else {
                locationSource.deactivate();
            }
        }
    }

    public Location getMyLocation() {
        return myLocation;
    }

    private void onMyLocation(Location location) {
        // This stub draws no location marker, unlike AMap's my-location dot; the fix is only kept
        // for getMyLocation and may move the camera.
        if (!myLocationEnabled || location == null) return;
        myLocation = location;
        LatLng here = new LatLng(location.getLatitude(), location.getLongitude());
        // Locate: centre on the first fix; follow/rotate types: centre on every fix; the *_NO_CENTER types never move the camera.
        boolean centre;
        switch (myLocationType) {
            case MyLocationStyle.LOCATION_TYPE_SHOW:
            case MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER:
            case MyLocationStyle.LOCATION_TYPE_FOLLOW_NO_CENTER:
            case MyLocationStyle.LOCATION_TYPE_MAP_ROTATE_NO_CENTER:
                centre = false;
                break;
            case MyLocationStyle.LOCATION_TYPE_LOCATE:
                centre = !centredOnMyLocation;
                break;
            default:
                centre = true;
        }
        if (centre) {
            centredOnMyLocation = true;
            moveCamera(CameraUpdateFactory.newLatLng(here));
        }
    }

    // ---- listeners ----

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.cameraChangeListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    /** A tap on the map view at (x, y): the topmost marker within reach gets it, else the map. */
    void onTap(int x, int y) {
        Projection projection = getProjection();
        int reach = 48;
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker m = markers.get(i);
            if (m.getPosition() == null) continue;
            Point p = projection.toScreenLocation(m.getPosition());
            if (Math.abs(p.x - x) <= reach && Math.abs(p.y - y) <= reach) {
                if (markerClickListener != null && markerClickListener.onMarkerClick(m)) {
                    return;
                }
                m.showInfoWindow();
                return;
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(projection.fromScreenLocation(new Point(x, y)));
        }
    }

    // ---- screenshot ----

    /** Hands a bitmap of the map view's size (blank: nothing is drawn) to the listener, on the main looper. */
    public void getMapScreenShot(final OnMapScreenShotListener listener) {
        if (listener == null) return;
        final Bitmap bitmap = Bitmap.createBitmap(viewWidth(), viewHeight(), Bitmap.Config.ARGB_8888);
        handler.post(() -> {
            listener.onMapScreenShot(bitmap);
            listener.onMapScreenShot(bitmap, 1);
        });
    }

    /** Called by the map view when it is destroyed. */
    void destroy() {
        if (myLocationEnabled && locationSource != null) {
            locationSource.deactivate();
        }
        myLocationEnabled = false;
        clear();
        handler.removeCallbacksAndMessages(null);
    }

    void restoreCamera(CameraPosition position) {
        if (position != null) camera = position;
    }
}
