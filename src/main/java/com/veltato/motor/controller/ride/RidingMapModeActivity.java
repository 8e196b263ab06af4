/*
 * Shows a riding map in one of two modes, chosen by whether the intent carries a "motor" entity.
 * With a motorbike, its server-side position is polled every 5 seconds and drawn with a motor
 * icon, while the search bar and map view are hidden and the title is shown. Without one, the
 * phone's location is fetched once, and the rider picks a destination from the search screen or by
 * tapping the map, which is reverse-geocoded. Once a destination exists, gas stations along the
 * route can be drawn through the inner overlay class, and repair points can be fetched and drawn
 * as markers whose info windows offer dialing and navigation. The BLE button connects or
 * disconnects a device that writeData forwards navigation strings to, and the lifecycle methods
 * keep the MapView, a screen-dim wake lock and the location service in step with the activity.
 */
package com.veltato.motor.controller.ride;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.telecom.Connection;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.routepoisearch.RoutePOIItem;
import com.amap.api.services.routepoisearch.RoutePOISearch;
import com.amap.api.services.routepoisearch.RoutePOISearchQuery;
import com.amap.api.services.routepoisearch.RoutePOISearchResult;
import com.amap.locationservice.LocationStatusManager;
import com.amap.locationservice.Utils;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.controller.SearchDestinationActivity;
import com.veltato.motor.controller.ble.BleDealer;
import com.veltato.motor.controller.ble.ScanMainActivity;
import com.veltato.motor.model.entity.MotorEntity;
import com.veltato.motor.model.entity.MotorLastLocationEntity;
import com.veltato.motor.model.entity.RepairInfoEntity;
import com.veltato.motor.model.entity.RepairPointEntity;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.utils.DisplayUtils;
import com.veltato.motor.utils.GlobalConstants;
import com.veltato.motor.utils.HandlerUtils;
import com.veltato.motor.utils.LocationUtils;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.utils.MotorAMapUtils;
import com.veltato.motor.utils.SharedPrefsUtil;
import com.veltato.motor.utils.ToastUtils;
import com.veltato.motor.widget.MotorTitleView;
import com.veltato.motor.widget.RTextView;
import com.veltato.motor.widget.dialog.WarningDialog;

import it.sauronsoftware.base64.Base64;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RidingMapModeActivity extends BaseNaviActivity implements LocationSource, PoiSearch.OnPoiSearchListener,
        RoutePOISearch.OnRoutePOISearchListener, AMap.OnMapClickListener, AMap.OnMarkerClickListener,
        GeocodeSearch.OnGeocodeSearchListener, AMap.InfoWindowAdapter {
    /**
     * Taken from the runtime class, so a subclass logs under its own name; it also serves as the
     * wake lock tag.
     */
    protected String TAG = getClass().getSimpleName();

    @BindView(R.id.activity_navigation_title)
    MotorTitleView activity_navigation_title;
    @BindView(R.id.activity_navigation_map)
    MapView activity_navigation_map;


    @BindView(R.id.activity_navigation_shortcut)
    LinearLayout activity_navigation_shortcut;
    @BindView(R.id.relocation_imageView)
    ImageView relocation_imageView;
    @BindView(R.id.cancel_tv)
    TextView cancel_tv;
    @BindView(R.id.activity_navigation_GAS)
    RTextView activity_navigation_GAS;
    @BindView(R.id.activity_navigation_maintenance_point)
    RTextView activity_navigation_maintenance_point;
    @BindView(R.id.activity_navigation_traffic)
    RTextView activity_navigation_traffic;
    /**
     * Obtained from the MapView in onCreate; every marker, camera and style call goes through it,
     * so nothing may touch it before that point.
     */
    AMap aMap;
    GeocodeSearch geocodeSearch;
    /**
     * Left false by default, so switchNavigationView shows the search bar and map and hides the
     * point panel.
     */
    boolean isNavigation;
    boolean isTrafficEnable;
    @BindView(R.id.activity_navigation_search)
    LinearLayout activity_navigation_search;
    @BindView(R.id.activity_navigation_destination)
    TextView activity_navigation_destination;
    @BindView(R.id.global_tv)
    RTextView global_tv;
    @BindView(R.id.ble_tv)
    RTextView ble_tv;
    @BindView(R.id.activity_navigation_point)
    RelativeLayout activity_navigation_point;

    PoiItem destination;
    Marker showMarker;
    /**
     * Zoom level reused by every camera move here; onCameraChangeFinish overwrites it, so later
     * moves keep whatever zoom the user last chose.
     */
    float zoom = 17;
    List<PoiItem> poiItemEntities = new ArrayList<>();
    /**
     * Options for the marker drawn by location(); the gas-station branch of onClick re-adds it
     * after clearing the map.
     */
    MarkerOptions currentMarker;
    /**
     * Options for the destination marker built in addMarker; re-added together with currentMarker
     * before a gas-station search.
     */
    MarkerOptions desMarker;
    /**
     * True means the normal map with the custom style from loadSelfStyle; false means satellite.
     */
    boolean isNormalType = true;
    String clickAddress;
    /**
     * Kept by onMapClick so onRegeocodeSearched can place the destination at the tapped point
     * rather than at a geocoded one.
     */
    private LatLng clickLatLng;
    /**
     * Passed as the route mode of RoutePOISearchQuery in getNearByPots.
     */
    private int mode = 0;
    /**
     * Flips on every gas press that has a destination; a search runs only when it was false before
     * the press, so searches happen on alternate presses.
     */
    boolean isGas;
    LocationSource.OnLocationChangedListener mListener;
    /**
     * While true, map taps are ignored so the repair-point view is not replaced by a tapped
     * destination.
     */
    boolean showRepair = false;
    List<RepairPointEntity> mRepairPointEntities = new ArrayList<>();
    /**
     * Repair entities keyed by their marker in insertion order; cleared before a gas-station
     * search.
     */
    Map<Marker, RepairPointEntity> markers = new LinkedHashMap<>();
    List<LatLng> latLngs = new ArrayList<>();
    /**
     * Null means no destination; the gas search refuses to run and shows a toast in that case.
     */
    NaviLatLng destinationLatLng = null;
    private MotorRoutePoiOverlay overlay;
    MotorEntity mMotorEntity;
    String motorId;
    /**
     * Request code used to start the BLE scanner for a result.
     */
    public static int CONNECT_BLE = 101;
    /**
     * True only until the first follow-up poll is scheduled, so only the first motorbike fix
     * recenters the camera.
     */
    boolean isMove2MapCenter = true;
    /**
     * Set to null when the reported coordinates are not both positive, so it holds only a fix that
     * was drawn.
     */
    MotorLastLocationEntity mMotorLastLocationEntity;

    @Override
    protected int pushLayoutId() {
        return R.layout.activity_riding_map_mode;
    }

    /**
     * Wires the map before any location arrives: MapView lifecycle, listeners and style come
     * first, then either the motorbike polling or a phone location request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These privacy flags are set before GeocodeSearch is built below, because the AMap search
        // SDK checks them when its service objects are created.
        ServiceSettings.updatePrivacyShow(this, true, true);
        ServiceSettings.updatePrivacyAgree(this, true);
        // The MapView must receive onCreate before getMap is called, or the map would not be
        // initialised.
        activity_navigation_map.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Seeds the start point from the application's cached location, so route searches and
        // repair bounds have a position before a fresh fix arrives.
        aMapLocation = MotorApplication.getInstance().getCurrentLocation();
        mMotorEntity = (MotorEntity) getIntent().getSerializableExtra("motor");
        aMap = activity_navigation_map.getMap();
        aMap.setOnMapClickListener(this);
        aMap.setOnMarkerClickListener(this);
        setupLocationStyle();
        switchNavigationView();
        // The constructor can throw AMapException; geocodeSearch then stays null, and the null
        // checks skip listener setup and map-tap lookups.
        try {
            geocodeSearch = new GeocodeSearch(this);
        } catch (AMapException e) {
            e.printStackTrace();
        }
        if (geocodeSearch != null) geocodeSearch.setOnGeocodeSearchListener(this);
        // A motorbike starts the 5 s position poll and a detail fetch; without one, a one-shot
        // phone location updates the camera through onLocationChanged.
        if (mMotorEntity != null) {
            motorId = mMotorEntity.motorbikeId;
            getMotorLocation();
            getMotorDetail();
        } else {
            LocationUtils.getInstance().startLocation(this, this);
        }
        // Called after motorId is assigned, so the layout matches the mode: true hides the map and
        // search bar and shows the title.
        switchView(!TextUtils.isEmpty(motorId));
        initBleController();

        // Listens for background location broadcasts; onDestroy unregisters this receiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(RECEIVER_ACTION);
        registerReceiver(locationChangeBroadcastReceiver, intentFilter);

        // The cancel text simply closes the screen.
        cancel_tv.setOnClickListener(view -> {
            finish();
        });
    }

    /**
     * Clears the whole map, destination and repair markers included, then draws a draggable marker
     * with icon res at latLng; the camera follows only while isMove2MapCenter is still true.
     */
    private void location(LatLng latLng, int res) {
        aMap.clear();
        currentMarker = new MarkerOptions().icon(BitmapDescriptorFactory
                .fromResource(res))
                .position(latLng)
                .draggable(true);
        aMap.addMarker(currentMarker);

        if (isMove2MapCenter) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
        }
    }


    /**
     * Held between onResume and onPause; null means none is held.
     */
    private PowerManager.WakeLock wakeLock = null;

    /**
     * Creates and acquires a screen-dim wake lock only when none exists, so repeated onResume
     * calls never stack locks; it has no timeout, which is why onPause releases it.
     */
    @SuppressLint("InvalidWakeLockTag")
    public void acquireWakeLock(Context context) {

        if (null == wakeLock) {
            PowerManager pm = (PowerManager) context
                    .getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, TAG);
            wakeLock.acquire();
        }

    }

    /**
     * Releases only a held lock and drops the reference so the next acquire creates a fresh one.
     */
    public void releaseWakeLock() {

        if (null != wakeLock && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }

    }

    private Connection mLocationServiceConn = null;

    /**
     * Hides the built-in location button and zoom controls, enables gestures, and turns on the
     * my-location layer with a custom icon, no stroke and a transparent accuracy circle.
     */
    private void setupLocationStyle() {
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.getUiSettings().setAllGesturesEnabled(true);
        aMap.getUiSettings().setScrollGesturesEnabled(true);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // 自定义系统定位蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false

        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                R.drawable.icon_current_location)));
        // Rotates the icon with the heading without recentering, so the camera stays where the
        // user or this code put it.
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);
        myLocationStyle.strokeWidth(0);
        myLocationStyle.interval(0L);
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);
        aMap.setMyLocationStyle(myLocationStyle);// 设置定位蓝点的Style

        aMap.setInfoWindowAdapter(this);

        // Only the finished camera change is used, to remember the zoom.
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                zoom = cameraPosition.zoom;
            }
        });

        loadSelfStyle(aMap);
    }

    /**
     * Forwards resume to the MapView, refreshes the BLE button from the live connection list and
     * keeps the screen from sleeping.
     */
    @Override
    protected void onResume() {
        super.onResume();
        activity_navigation_map.onResume();
        showBleStatus();
        acquireWakeLock(this);
    }

    /**
     * Derives connectStatus from fastble's connected-device list: a null or empty list means
     * false, one or more devices means true. The view is touched only if the activity is not
     * destroyed.
     */
    private void showBleStatus() {
        List<BleDevice> bleDevices = BleManager.getInstance().getAllConnectedDevice();
        if (bleDevices != null && bleDevices.size() > 0) {
            BleDealer.getInstance().connectStatus = true;
        } else {
            BleDealer.getInstance().connectStatus = false;
        }
        // Callers can reach this after teardown, so the button is left alone once destroyed.
        if (isDestroyed()) return;
        ble_tv.setSelected(BleDealer.getInstance().connectStatus);
    }

    /**
     * Pauses the map and releases the wake lock taken in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        activity_navigation_map.onPause();
        releaseWakeLock();
    }


    /**
     * Asks the background location service to stop through the close broadcast from Utils.
     */
    private void stopLocationService() {
        sendBroadcast(Utils.getCloseBrodecastIntent());
    }

    /**
     * Stops the location service and resets its status, unregisters the receiver and disables
     * background location before destroying the map and navigation. super.onDestroy runs last so
     * the inherited state is still usable during this teardown.
     */
    @Override
    protected void onDestroy() {
        stopLocationService();
        LocationStatusManager.getInstance().resetToInit(getApplicationContext());
        if (locationChangeBroadcastReceiver != null)
            unregisterReceiver(locationChangeBroadcastReceiver);
        if (LocationUtils.getInstance().mLocationClient != null)
            LocationUtils.getInstance().mLocationClient.disableBackgroundLocation(true);
        if (activity_navigation_map != null)
            activity_navigation_map.onDestroy();
        if (mAMapNavi != null) {
            mAMapNavi.removeAMapNaviListener(this);
            mAMapNavi.stopNavi();
            AMapNavi.destroy();
        }
        super.onDestroy();
    }

    /**
     * True shows the title and hides the search bar and map; false does the reverse. The title
     * click listener is set either way.
     */
    private void switchView(boolean isVisible) {
        activity_navigation_title.setOnTitleClickListener(this);
        activity_navigation_title.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        activity_navigation_search.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        activity_navigation_map.setVisibility(isVisible ? View.GONE : View.VISIBLE);
    }


    /**
     * Handles a one-shot fix: stores it, recenters only when no motorbike is shown, caches it in
     * the application, then stops location so later fixes do not move the camera.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        this.aMapLocation = aMapLocation;
        if (mMotorEntity == null) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()), zoom));
        }
        MotorApplication.getInstance().setCurrentLocation(aMapLocation);
        LocationUtils.getInstance().stopLocation();
    }

    /**
     * Called by the map when the location layer is enabled; phone location is started only without
     * a motorbike, whose position comes from the server poll instead.
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        if (TextUtils.isEmpty(motorId)) {
            LocationUtils.getInstance().startLocation(this, this);
        }
    }

    /**
     * Closes write and notify before disconnecting, then disconnects every device and destroys the
     * manager, and finally refreshes the button state.
     */
    private void disConnect() {
        BleDealer.getInstance().closeWrite();
        BleDealer.getInstance().closeNotify();
        BleManager.getInstance().disconnect(BleDealer.getInstance().getBleDevice());
        BleManager.getInstance().disconnectAllDevice();
        BleManager.getInstance().destroy();
        showBleStatus();
    }

    /**
     * The map turning off its location layer stops the shared location client.
     */
    @Override
    public void deactivate() {
        LocationUtils.getInstance().stopLocation();
    }


    /**
     * Forces the normal map with the custom style and its label; callers use it to undo a
     * satellite choice after other toggles.
     */
    private void resetMap() {
        isNormalType = true;
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        global_tv.setSelected(!isNormalType);
        if (isNormalType) {
            loadSelfStyle(aMap);
            global_tv.setText("标准地图");
        } else {
            global_tv.setText("卫星地图");
        }
    }


    /**
     * Click dispatch for the map toolbar, search box and relocation button bound through
     * ButterKnife.
     */
    @OnClick({R.id.ble_tv, R.id.activity_navigation_GAS,
            R.id.activity_navigation_maintenance_point,
            R.id.activity_navigation_traffic,
            R.id.map_search_container, R.id.relocation_imageView, R.id.global_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ble_tv:
                // When not connected, the scanner is opened for a result; otherwise the same
                // button disconnects.
                if (!BleDealer.getInstance().connectStatus) {
                    Intent intent = new Intent(this, ScanMainActivity.class);
                    startActivityForResult(intent, CONNECT_BLE);
                } else {
                    disConnect();
                }
                break;
            case R.id.global_tv:
                // Flips between normal and satellite; the custom style is reapplied on every
                // return to normal.
                isNormalType = !isNormalType;
                aMap.setMapType(isNormalType ? AMap.MAP_TYPE_NORMAL : AMap.MAP_TYPE_SATELLITE);
                global_tv.setSelected(!isNormalType);
                if (isNormalType) {
                    loadSelfStyle(aMap);
                    global_tv.setText("标准地图");
                } else {
                    global_tv.setText("卫星地图");
                }
                break;
            // Toggles live traffic, then resetMap returns the map to the normal type.
            case R.id.activity_navigation_traffic:
                activity_navigation_traffic.setText("实时路况");
                isTrafficEnable = !isTrafficEnable;
                aMap.setTrafficEnabled(isTrafficEnable);
                activity_navigation_traffic.setSelected(isTrafficEnable);
                resetMap();
                break;
            case R.id.map_search_container:
                Intent i = new Intent(RidingMapModeActivity.this, SearchDestinationActivity.class);
                startActivityForResult(i, 8196);
                break;
            case R.id.activity_navigation_GAS:
                // A route search needs both ends, so with no destination only a toast is shown and
                // isGas is left unchanged.
                if (destinationLatLng == null) {
                    ToastUtils.showShortToast(this, R.string.str_select_destination);
                    return;
                }
                // The map is cleared, then the current and destination markers are re-added, so
                // the route overlay is drawn over a map holding only those two points.
                if (!isGas) {
                    activity_navigation_GAS.setBackgroundColor(getResources().getColor(R.color.grayBackgroundLight));
                    markers.clear();
                    aMap.clear();
                    aMap.addMarker(currentMarker);
                    aMap.addMarker(desMarker);
                    getNearByPots(RoutePOISearch.RoutePOISearchType.TypeGasStation);
                }
                isGas = !isGas;
                break;
            case R.id.activity_navigation_maintenance_point:
                // Removing the gas overlay also drops the destination, so a later gas search needs
                // a new one.
                if (overlay != null) {
                    overlay.removeFromMap();
                    destinationLatLng = null;
                }
                // getRepairPoint is asynchronous, so the toggle below runs first; its success
                // handler then sets showRepair to true, which agrees with the toggled value.
                if (!showRepair) {
                    activity_navigation_maintenance_point.setSelected(true);
                    getRepairPoint();
                } else {
                    activity_navigation_maintenance_point.setSelected(false);
                    aMap.clear();
                }
                showRepair = !showRepair;
                resetMap();
                break;
            // Requests a fresh one-shot fix, which recenters in onLocationChanged when no
            // motorbike is shown, and restores the normal map.
            case R.id.relocation_imageView:
                LocationUtils.getInstance().startLocation(this, this);
                resetMap();
                break;
            default:
                break;
        }
    }

    /**
     * On RESULT_OK the extra is read as a PoiItem destination; the address string joins province,
     * city, district and snippet in that order.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            destination = data.getParcelableExtra("destination");
            clickAddress = destination.getProvinceName()
                    + destination.getCityName()
                    + destination.getAdName()
                    + destination.getSnippet();
            // Stops location first so a late fix cannot move the camera away from the new
            // destination.
            LocationUtils.getInstance().stopLocation();
            showMarker = addMarker(destination);
            showMarker(showMarker);
        }
    }

    /**
     * Makes poiItem the navigation destination: sets destinationLatLng and the destination text,
     * draws a centred, draggable marker, and moves the camera there at the current zoom.
     */
    private Marker addMarker(PoiItem poiItem) {
        LatLonPoint point = poiItem.getLatLonPoint();
        destinationLatLng = new NaviLatLng(point.getLatitude(), point.getLongitude());
        activity_navigation_destination.setText(poiItem.getTitle());
        LatLng far = new LatLng(point.getLatitude(), point.getLongitude());
        desMarker = new MarkerOptions().anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_address_location)).position(far).draggable(true);
        Marker marker = aMap.addMarker(desMarker);
        // A null object makes getInfoWindow take the plain branch instead of treating the marker
        // as a repair point.
        marker.setObject(null);
        marker.setTitle(poiItem.getTitle());
        marker.setSnippet(clickAddress);
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(far, zoom));
        return marker;
    }

    /**
     * False shows the search bar and map and hides the point panel; true does the reverse.
     */
    private void switchNavigationView() {
        activity_navigation_search.setVisibility(isNavigation ? View.GONE : View.VISIBLE);
        activity_navigation_map.setVisibility(isNavigation ? View.GONE : View.VISIBLE);
        activity_navigation_point.setVisibility(isNavigation ? View.VISIBLE : View.GONE);
    }


    /**
     * Replaces the cached POI list with the latest search result.
     */
    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        poiItemEntities.clear();
        poiItemEntities.addAll(poiResult.getPois());
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    /**
     * Searches POIs of the given type along the route from the last known location to
     * destinationLatLng, with 250 as the search range; results arrive in onRoutePoiSearched.
     */
    private void getNearByPots(RoutePOISearch.RoutePOISearchType routePOISearchType) {
        if (destinationLatLng != null) {
            LatLonPoint start = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
            LatLonPoint end = new LatLonPoint(destinationLatLng.getLatitude(), destinationLatLng.getLongitude());
            // Uses aMapLocation, which onCreate seeds from the application cache and
            // onLocationChanged refreshes.
            RoutePOISearchQuery query = new RoutePOISearchQuery(start, end, mode, routePOISearchType, 250);
            RoutePOISearch poisearch = null;
            try {
                poisearch = new RoutePOISearch(this, query);
            } catch (AMapException e) {
                e.printStackTrace();
            }
            poisearch.setPoiSearchListener(this);
            poisearch.searchRoutePOIAsyn();
        } else {
            ToastUtils.showShortToast(this, R.string.str_select_destination);
        }
    }

    /**
     * 1000 is the AMap success code. A non-empty result replaces any previous overlay and zooms to
     * fit it, an empty one shows a no-result toast, and any other code is shown as a number.
     */
    @Override
    public void onRoutePoiSearched(RoutePOISearchResult routePOISearchResult, int rCode) {
        if (rCode == 1000) {
            if (routePOISearchResult != null) {
                List<RoutePOIItem> poiItems = routePOISearchResult.getRoutePois();
                if (poiItems != null && poiItems.size() > 0) {
                    if (overlay != null) overlay.removeFromMap();
                    overlay = new MotorRoutePoiOverlay(aMap, poiItems);
                    overlay.addToMap();
                    overlay.zoomToSpan();
                } else {
                    ToastUtils.showShortToast(this, R.string.str_no_result);
                }
            }
        } else {
            ToastUtils.showShortToast(this, String.valueOf(rCode));
        }
    }

    /**
     * Records the tap for the geocode callback. Taps are ignored while repair points are shown,
     * and only resolve to an address when no motorbike is tracked.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        clickLatLng = latLng;
        LogUtil.i(TAG, latLng.latitude + "   " + latLng.longitude + "坐标");
        if (showRepair) return;
        if (TextUtils.isEmpty(motorId))
            getAddressByLatlng(latLng);
    }

    private void getAddressByLatlng(LatLng latLng) {
        //逆地理编码查询条件：逆地理编码查询的地理坐标点、查询范围、坐标类型。
        LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);

        // Looks up addresses within 500 m of the point in AMap coordinates; the answer comes back
        // in onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 500, GeocodeSearch.AMAP);
        //查询经纬度
        if (geocodeSearch != null) geocodeSearch.getFromLocationAsyn(query);

    }

    /**
     * Returning true consumes the click without showing an info window; returning false lets the
     * map show it through getInfoWindow.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        LogUtil.i(TAG, "点击marker");
        // Markers without a snippet, such as the motorbike or plain location marker, get no info
        // window.
        if (TextUtils.isEmpty(marker.getSnippet())) return true;
        if (TextUtils.isEmpty(motorId)) {
            showMarker = marker;
            showMarker(showMarker);
        }
        return false;
    }

    /**
     * Turns the marker's position into the navigation destination and opens its info window.
     */
    private void showMarker(Marker showMarker) {
        destinationLatLng = new NaviLatLng(showMarker.getPosition().latitude, showMarker.getPosition().longitude);
        getInfoWindow(showMarker);
        showMarker.showInfoWindow();
    }

    /**
     * No custom middle view is supplied, and the navigation view callbacks below are left empty.
     */
    @Override
    public View getCustomMiddleView() {
        return null;
    }

    @Override
    public void onBroadcastModeChanged(int i) {

    }

    @Override
    public void onDayAndNightModeChanged(int i) {

    }

    @Override
    public void onGpsSignalWeak(boolean b) {

    }

    @Override
    public void onNaviDirectionChanged(int i) {

    }

    @Override
    public void onScaleAutoChanged(boolean b) {

    }

    /**
     * An open info window is closed on the first back press, together with the destination text;
     * only the next press leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (showMarker != null && showMarker.isInfoWindowShown()){
            resetInfo();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    /**
     * Ignores failed codes and empty results. Without a motorbike, the tapped point becomes a
     * PoiItem named after the address and is shown as the destination.
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        if (rCode != 1000 || result == null || result.getRegeocodeAddress() == null) return;
        String formatAddress = result.getRegeocodeAddress().getFormatAddress();
        if (formatAddress == null) return;
        if (TextUtils.isEmpty(motorId)) {
            // Drops the first 9 characters when the address is longer than 9; for example a
            // 15-character address keeps its last 6, and one of 9 or fewer is kept whole.
            clickAddress = formatAddress.length() > 9 ? formatAddress.substring(9) : formatAddress;
            LogUtil.v(TAG, clickAddress);
            // Clears earlier markers so only the new destination stays on the map.
            aMap.clear();
            LatLonPoint point = new LatLonPoint(clickLatLng.latitude, clickLatLng.longitude);
            destination = new PoiItem(clickAddress, point, "", "");
            // Marker and text updates are posted to the UI thread.
            runOnUiThread(() -> {
                showMarker = addMarker(destination);
                showMarker(showMarker);
                activity_navigation_destination.setText(clickAddress);
            });
        }
    }

    /**
     * Inflates a new view on every call. A marker carrying an object is treated as a repair point
     * with dialing enabled; any other marker shows only title and snippet with dialing hidden.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        View view = getLayoutInflater().inflate(
                R.layout.map_info_pop, null);

        LinearLayout layout = view.findViewById(R.id.info_layout);
        layout.setVisibility(View.VISIBLE);
        TextView name_tv = view.findViewById(R.id.nameTv);
        TextView adr_tv = view.findViewById(R.id.adr_tv);
        ImageView call_iv = view.findViewById(R.id.call_iv);
        call_iv.setVisibility(View.VISIBLE);
        TextView navi_tv = view.findViewById(R.id.na_iv);
        // The cast relies on the object being the RepairPointEntity set in addRepairMarker.
        if (marker.getObject() != null) {
            RepairPointEntity pointEntity = (RepairPointEntity) marker.getObject();
            name_tv.setText(marker.getTitle());
            adr_tv.setText(marker.getSnippet());
            // An empty phone number only shows a toast; otherwise a confirmation dialog asks
            // before dialing.
            call_iv.setOnClickListener(view1 -> {
                if (TextUtils.isEmpty(pointEntity.mobile)) {
                    ToastUtils.showShortToast(this, "暂无该维修点电话");
                    return;
                }
                // warningDialog is inherited and reused; setLayout fills it in again for each
                // call.
                warningDialog.setLayout(this, R.layout.dialog_clean_history, "拨打电话", pointEntity.mobile,
                        new WarningDialog.OnSelectDialogListener() {
                            @Override
                            public void onLeftClick() {
                                warningDialog.dismiss();
                            }

                            @Override
                            public void onRightClick() {
                                warningDialog.dismiss();
                                // ACTION_DIAL opens the dialer with the number filled in rather
                                // than placing the call.
                                Intent intent = new Intent(Intent.ACTION_DIAL,
                                        Uri.parse("tel:" + pointEntity.mobile));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        });
                warningDialog.show();
            });
            // The gps field is read as "lng,lat", so "116.4,39.9" becomes LatLng(39.9, 116.4);
            // anything other than exactly two parts does nothing.
            navi_tv.setOnClickListener(view1 -> {
                String[] latLngs = pointEntity.gps.split(",");
                if (latLngs != null && latLngs.length == 2)
                    naviMap(new LatLng(Double.valueOf(latLngs[1]), Double.valueOf(latLngs[0])), pointEntity.address, true);
            });
        } else {
            call_iv.setVisibility(View.GONE);
            if (TextUtils.isEmpty(marker.getTitle())) {
                name_tv.setVisibility(View.GONE);
            } else {
                name_tv.setVisibility(View.VISIBLE);
                name_tv.setText(marker.getTitle());
            }
            adr_tv.setVisibility(View.VISIBLE);
            adr_tv.setText(marker.getSnippet());
            // Navigates to the marker, naming it by its title, or by the snippet when the title is
            // empty.
            navi_tv.setOnClickListener(view1 -> {
                if (TextUtils.isEmpty(marker.getTitle()))
                    naviMap(marker.getPosition(), marker.getSnippet(), true);
                else
                    naviMap(marker.getPosition(), marker.getTitle(), true);
            });
        }

        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }


    /**
     * Draws one marker per route POI, keeps those markers so they can be removed together, and
     * frames the route with its POIs.
     */
    private class MotorRoutePoiOverlay {
        private AMap mamap;
        private List<RoutePOIItem> mPois;
        /**
         * Markers in the same order as mPois, so index i in one matches index i in the other.
         */
        private ArrayList<Marker> mPoiMarks = new ArrayList<Marker>();


        public MotorRoutePoiOverlay(AMap amap, List<RoutePOIItem> pois) {
            mamap = amap;
            mPois = pois;
        }

        public void addToMap() {
            for (int i = 0; i < mPois.size(); i++) {
                Marker marker = mamap.addMarker(getMarkerOptions(i));
                marker.setObject(mPois.get(i));
                mPoiMarks.add(marker);
            }
        }


        /**
         * Removes the markers from the map; the lists are left as they are.
         */
        public void removeFromMap() {
            for (Marker mark : mPoiMarks) {
                mark.remove();
            }
        }

        /**
         * 移动镜头到当前的视角。
         */
        public void zoomToSpan() {
            // Returns without moving when there are no POIs or no map. Otherwise it animates to
            // bounds built from the current location, the destination and every POI, with 100 px
            // padding.
            if (mPois != null && mPois.size() > 0) {
                if (mamap == null)
                    return;

                LatLngBounds builder = MotorAMapUtils.getLatLngBounds(
                        new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()),
                        new LatLng(destinationLatLng.getLatitude(), destinationLatLng.getLongitude()), mPois);
                mamap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder, 100));
            }
        }


        /**
         * Title is the POI name; the snippet holds distance and duration text.
         */
        private MarkerOptions getMarkerOptions(int index) {
            return new MarkerOptions()
                    .position(
                            new LatLng(mPois.get(index).getPoint()
                                    .getLatitude(), mPois.get(index)
                                    .getPoint().getLongitude()))
                    .title(getTitle(index))
                    .snippet(getSnippet(index));
        }

        protected String getTitle(int index) {
            return mPois.get(index).getTitle();
        }

        protected String getSnippet(int index) {
            // For example, a distance of 1200 and a duration of 180 give "1200米  180秒".
            return mPois.get(index).getDistance() + "米  " + mPois.get(index).getDuration() + "秒";
        }

        /**
         * Linear search by equals; -1 means the marker is not part of this overlay.
         */
        public int getPoiIndex(Marker marker) {
            for (int i = 0; i < mPoiMarks.size(); i++) {
                if (mPoiMarks.get(i).equals(marker)) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Out-of-range indices, negative ones included, give null instead of throwing.
         */
        public RoutePOIItem getPoiItem(int index) {
            if (index < 0 || index >= mPois.size()) {
                return null;
            }
            return mPois.get(index);
        }
    }

    /**
     * params is cleared first because the same map is reused for every request.
     */
    private void getMotorDetail() {
        params.clear();
        params.put("id", mMotorEntity.id);
        getWithoutProgress(GlobalConstants.MOTOR_MODEL + "/info", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object obj) {
                LogUtil.e(TAG, "Success getMotorDetail() result = " + result);
                result = parseResult(result);
                mMotorEntity = JSON.parseObject(result, MotorEntity.class);
                // The stored flag changes only when the parsed entity has an isAlarm value; a
                // missing entity or value leaves preferences untouched.
                if (mMotorEntity == null || mMotorEntity.isAlarm == null) return;
                SharedPrefsUtil.putValue(RidingMapModeActivity.this, "is_first_alarm", false);
            }

            @Override
            public void onServerError(String errorMessage, int statusCode) {
                LogUtil.e(TAG, "Error getMotorDetail() result = " + errorMessage);
            }
        });
    }


    /**
     * Each successful response schedules the next request 5000 ms later, so the motorbike position
     * is polled every 5 s. An error response schedules nothing, which ends the chain, and leaving
     * the screen ends it too.
     */
    private void getMotorLocation() {
        params.clear();
        params.put("motorbikeId", motorId);
        getWithoutProgress(GlobalConstants.MOTOR_MODEL + "/location", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object obj) {
                LogUtil.v("info", result);
                // Responses arriving after the screen is destroyed are dropped before any parsing
                // or drawing.
                if (isDestroyed()) return;
                mMotorLastLocationEntity = JSON.parseObject(parseResult(result), MotorLastLocationEntity.class);
                LatLng latLng = new LatLng(mMotorLastLocationEntity.lat, mMotorLastLocationEntity.lng);
                // A fix is drawn only when both coordinates are positive; a zero or negative value
                // counts as no fix.
                if (mMotorLastLocationEntity.lat > 0 && mMotorLastLocationEntity.lng > 0)
                    location(latLng, R.drawable.icon_motor);
                else
                    mMotorLastLocationEntity = null;
                // Rescheduling happens whether or not a fix was drawn, so an empty position keeps
                // the poll going.
                HandlerUtils.getInstance().postDelay(() -> {
                    if (isDestroyed()) return;
                    getMotorLocation();
                    // From the second poll on, location() no longer recenters, leaving the camera
                    // where the user put it.
                    if (isMove2MapCenter)
                        isMove2MapCenter = false;
                }, 5000L);


            }

            @Override
            public void onServerError(String errorMessage, int statusCode) {

            }
        });
    }

    /**
     * 获取维修点信息
     */
    private void getRepairPoint() {
        // Clears the destination and any open info window, shows the loading dialog, and empties
        // the previous repair list before fetching.
        resetInfo();
        params.clear();

        loadingDialog.show();
        mRepairPointEntities.clear();
        getWithoutProgress("https://api.ride-service.example/wx/wx/user/current/service/points", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object obj) {
                dismissLoadingDialog();
                LogUtil.e(TAG, "Success result = " + result);
                LocationUtils.getInstance().stopLocation();
                try {
                    // Base64 twice, with a 7-character trailer to drop before the second decode
                    result = parseResult(result);
                    // Any decode or parse failure lands in the catch below, leaving the map and
                    // showRepair as they were.
                    String baseDecode = Base64.decode(result);
                    // Keeps all but the last 7 characters; a 107-character string keeps its first
                    // 100.
                    baseDecode = baseDecode.substring(0, baseDecode.length() - 7);
                    baseDecode = Base64.decode(baseDecode);
                    List<RepairPointEntity> entityList = JSON.parseArray(baseDecode, RepairPointEntity.class);
                    // An empty list returns with no markers drawn.
                    if (entityList == null || entityList.size() <= 0) {
                        return;
                    }
                    // Set before drawing, so map taps are ignored as soon as repair markers exist.
                    showRepair = true;
                    mRepairPointEntities.addAll(entityList);
                    addRepairMarker();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onServerError(String errorMessage, int statusCode) {
                LogUtil.e(TAG, "Error result = " + errorMessage);
                dismissLoadingDialog();

            }
        });
    }

    /**
     * Redraws the map with one repair marker per entity whose gps splits into two parts, then
     * frames the camera on the user and the farthest of those points.
     */
    private void addRepairMarker() {
        aMap.clear();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        LatLng myLatLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
        latLngs.add(myLatLng);
        builder.include(myLatLng);
        List<RepairInfoEntity> repairInfoEntities = new ArrayList<>();
        for (RepairPointEntity entity : mRepairPointEntities) {
            // Same "lng,lat" order as the info window: the second part is the latitude.
            String[] latLngs = entity.gps.split(",");
            if (latLngs != null && latLngs.length == 2) {
                LatLng latLng = new LatLng(Double.valueOf(latLngs[1]), Double.valueOf(latLngs[0]));
                Marker marker = aMap.addMarker(new MarkerOptions().position(latLng).anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_repair_black)));
                marker.setTitle(entity.supplierName);
                marker.setSnippet(entity.address);
                marker.setObject(entity);
                markers.put(marker, entity);
                this.latLngs.add(latLng);
                float dis = AMapUtils.calculateLineDistance(myLatLng, latLng);
                RepairInfoEntity repairInfoEntity = new RepairInfoEntity();
                repairInfoEntity.dis = dis;
                repairInfoEntity.latLng = latLng;
                repairInfoEntities.add(repairInfoEntity);
            }
        }
        // The farthest point by straight-line distance from the user is used, so the bounds span
        // the user's location and the farthest point; nearer points lie inside a box only when
        // they fall between those two.
        RepairInfoEntity max = Collections.max(repairInfoEntities, (o1, o2) -> {
            return Float.compare(o1.dis, o2.dis);
        });
        builder.include(max.latLng);
        // The camera area is the screen size minus 16 dp on each side, with 30 dp of padding
        // inside the bounds.
        int width = DisplayUtils.getWidthPixels(this) - DisplayUtils.dip2px(this, 16) * 2;
        int height = DisplayUtils.getHeightPixels(this) - DisplayUtils.dip2px(this, 16) * 2;
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), width, height, DisplayUtils.dip2px(this, 30)));
    }

    /**
     * Synchronized so navigation strings are written one at a time; nothing is sent while BLE is
     * disconnected, and the button is refreshed before each write.
     */
    @Override
    public synchronized void writeData(String orderString) {
        // 广播数据
        Log.i(TAG, "writeData:导航数据 " + orderString);
        if (!BleDealer.getInstance().connectStatus) return;
        if (!isDestroyed()) ble_tv.setSelected(BleDealer.getInstance().connectStatus);
        mBleController.writeData(orderString, new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                Log.i(TAG, "onWriteSuccess: " + HexUtil.formatHexString(justWrite));
            }

            @Override
            public void onWriteFailure(BleException exception) {
                Log.i(TAG, "onWriteFailure: " + exception.toString());
            }
        });
    }

    /**
     * Clears the destination text and address, and hides the open info window of the last shown
     * marker.
     */
    private void resetInfo() {
        activity_navigation_destination.setText("");
        clickAddress = null;
        destination = null;
        if (showMarker != null && showMarker.isInfoWindowShown())
            showMarker.hideInfoWindow();
    }


    /**
     * On API 23 and up, an app already exempt from battery optimisation opens the general settings
     * list, and any other app gets the request dialog for its own package; below 23 the intent
     * carries no action.
     */
    private void setBattery() {
        Intent intent = new Intent();
        String packageName = getPackageName();
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (powerManager.isIgnoringBatteryOptimizations(packageName)) {
                intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
            } else {
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + packageName));
            }
        }
        startActivity(intent);
    }

    /**
     * The action the receiver below is registered for in onCreate.
     */
    public static final String RECEIVER_ACTION = "location_in_background";
    /**
     * 结果
     */
    private BroadcastReceiver locationChangeBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Only logs the "result" extra; nothing on the map changes.
            if (intent.getAction().equals(RECEIVER_ACTION)) {
                String result = intent.getStringExtra("result");
                Log.i(TAG, "onReceiveLocation: " + result);
            }
        }
    };
}
