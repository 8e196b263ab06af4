/*
 * Shows one post's saved location as a marker on a map, together with the user's own position and
 * a label giving the straight-line distance and address. onCreate reads the post from the intent
 * and places the target marker. It also starts an asynchronous reverse geocode of the target and
 * requests location permission. The geocode result and the first good location fix each call
 * calculateDis, so the label is complete once both have arrived. A toggle button moves the camera
 * between the target and the user. Camera moves made by the toggle are marked with isToggleMove so
 * that the camera listener does not undo them.
 */
package com.veltato.motor.controller.circle

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import butterknife.OnClick

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.Circle
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.navi.AMapNavi
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.hyphenate.easeui.ui.EaseMapActivity
import com.veltato.motor.MotorApplication
import com.veltato.motor.R
import com.veltato.motor.controller.ride.BaseNaviActivity
import com.veltato.motor.model.entity.LockStatus
import com.veltato.motor.model.entity.MomentEntity
import com.veltato.motor.model.entity.MotorStatus
import com.veltato.motor.model.entity.UserEntity
import com.veltato.motor.utils.DisplayUtils
import com.veltato.motor.utils.LocationUtils
import com.veltato.motor.utils.LogUtil
import com.veltato.motor.utils.PermissionUtils
import com.veltato.motor.utils.ToastUtils

import java.io.Serializable
import java.math.BigDecimal

import kotlin.jvm.JvmStatic

import pub.devrel.easypermissions.EasyPermissions

class ShowLocationActivity : BaseNaviActivity(), AMapLocationListener {
    /**
     * Chooses whether the header shows the post's title or its location text, and whether the
     * distance line ends with that location text or the geocoded address.
     */
    var showDealer = false
    var aMap: AMap? = null
    /**
     * Target position built from the post's coordinate; it stays null when the post or its
     * coordinate is absent, which leaves the map unmarked and makes the navigation button show a
     * toast.
     */
    var detailLatlng: LatLng? = null
    /**
     * The only target marker; location() removes it before adding a new one.
     */
    var motorMarker: Marker? = null
    var lockMarker: Marker? = null
    /**
     * Set only by onLocationChanged, so the toggle cannot centre on the user until a good fix
     * arrives in this activity.
     */
    var currentPos: LatLng? = null
    var locklatlng: LatLng? = null
    var detailAddress: String? = null

    /**
     * Toggle state: 0 means the camera shows the target and 1 means it shows the user; showDefault
     * returns it to 0.
     */
    var currentType = 0

    var isNormalType = true

    var isLock = false

    protected var mAMapNavi: AMapNavi? = null

    var momentEntity: MomentEntity? = null

    var motorStatus: MotorStatus? = null
    var lockStatus: LockStatus? = null
    var circle: Circle? = null
    /**
     * Updated on every finished camera move, so toggle jumps keep whatever zoom the user last
     * chose.
     */
    var zoom = 15.0f
    var userEntity: UserEntity? = null

    /**
     * Set just before a toggle-driven move and cleared when a move finishes, so onCameraChange can
     * tell toggle moves from user gestures.
     */
    private var isToggleMove = false

    /**
     * Converts the straight-line distance in metres to kilometres with one decimal place, rounding
     * half up: 12345 m gives 12.3 and 12350 m gives 12.4. Without both a fix and a target it shows
     * 0.0. Both branches of the view choice resolve to the same view.
     */
    private fun calculateDis() {
        var dis = 0.0
        if (aMapLocation != null && detailLatlng != null) {
            dis = AMapUtils.calculateLineDistance(LatLng(aMapLocation!!.latitude, aMapLocation!!.longitude), detailLatlng).toDouble()
            dis = BigDecimal(dis).divide(BigDecimal(1000), 1, BigDecimal.ROUND_HALF_UP).toDouble()
        }
        Log.i(TAG, "setMapInfo: $dis")
        (if (showDealer) {
            findViewById<View>(R.id.detail_tv) as TextView
        } else {
            findViewById<View>(R.id.detail_tv) as TextView
        }).text = "距离:  " + dis + " km | " + if (showDealer) momentEntity?.location else detailAddress
    }

    /**
     * Takes the first good fix, shares it through MotorApplication, then stops updates; the distance
     * line is refreshed from that fix.
     */
    override fun onLocationChanged(aMapLocation: AMapLocation) {
        // A failed fix is ignored and updates keep running, so a later fix can still be used.
        if (aMapLocation.errorCode != 0) return
        this.aMapLocation = aMapLocation
        currentPos = LatLng(aMapLocation.latitude, aMapLocation.longitude)
        MotorApplication.getInstance().setCurrentLocation(aMapLocation)
        LocationUtils.getInstance().stopLocation()
        calculateDis()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The MapView must receive onCreate before getMap is used further down.
        val mapView = findViewById<View>(R.id.activity_navigation_map) as MapView
        mapView.onCreate(savedInstanceState)

        requestPermission(258, getString(R.string.str_need_location_per))
        // Seeds the fix with the last app-wide location, so the distance can be computed before a
        // new fix arrives.
        aMapLocation = MotorApplication.getInstance().getCurrentLocation()
        userEntity = MotorApplication.getInstance().getUserInfo()
        showDealer = intent.getBooleanExtra("showDealer", false)
        if (intent.getSerializableExtra("momentEntity") != null) {
            momentEntity = intent.getSerializableExtra("momentEntity") as MomentEntity
            (if (showDealer) {
                findViewById<View>(R.id.location_tv) as TextView
            } else {
                findViewById<View>(R.id.location_tv) as TextView
            }).text = if (showDealer) momentEntity!!.title else momentEntity!!.location
            if (momentEntity!!.coordinate != null) {
                detailLatlng = LatLng(momentEntity!!.coordinate.lat, momentEntity!!.coordinate.lng)
                val geocoderSearch = GeocodeSearch(this)
                geocoderSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
                    override fun onRegeocodeSearched(regeocodeResult: RegeocodeResult?, i: Int) {
                        // A null or empty address becomes a single space, so the label shows a
                        // blank rather than "null".
                        detailAddress = regeocodeResult?.regeocodeAddress?.formatAddress
                        if (TextUtils.isEmpty(detailAddress)) {
                            detailAddress = " "
                        }
                        calculateDis()
                    }

                    override fun onGeocodeSearched(geocodeResult: GeocodeResult, i: Int) {

                    }
                })

                // 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
                val query = RegeocodeQuery(LatLonPoint(momentEntity!!.coordinate.lat, momentEntity!!.coordinate.lng), 200f,
                        GeocodeSearch.AMAP)
                geocoderSearch.getFromLocationAsyn(query)
            }
        }

        // The map is configured only after the target is known, so the marker and the initial
        // camera use detailLatlng.
        aMap = mapView.getMap()
        aMapLocation = MotorApplication.getInstance().getCurrentLocation()
        setupLocationStyle(true)
        if (detailLatlng != null)
            location(detailLatlng!!, R.drawable.icon_address_location)
        if (detailLatlng != null && aMap != null)
            aMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(detailLatlng, zoom))
    }

    /**
     * Starts updates whatever the value of isGranted; this activity receives the fixes in
     * onLocationChanged.
     */
    override fun doLocation(isGranted: Boolean) {
        LocationUtils.getInstance().startLocation(this, this)
    }


    override fun onNaviDirectionChanged(i: Int) {
        TODO("Not yet implemented")
    }

    override fun onDayAndNightModeChanged(i: Int) {
        TODO("Not yet implemented")
    }

    override fun onBroadcastModeChanged(i: Int) {
        TODO("Not yet implemented")
    }

    override fun onScaleAutoChanged(b: Boolean) {
        TODO("Not yet implemented")
    }


    override fun getCustomMiddleView(): View? {
        TODO("Not yet implemented")
    }


    override fun pushLayoutId(): Int {
        return R.layout.activity_show_location
    }

    override fun onGpsSignalWeak(b: Boolean) {
        TODO("Not yet implemented")
    }

    /**
     * Hides the my-location button and zoom controls and enables all gestures. It draws the user
     * with a custom icon in a mode that rotates the icon without recentring the camera. A zero
     * stroke and a transparent fill hide the accuracy circle.
     */
    private fun setupLocationStyle(showUser: Boolean) {
        val settings = aMap!!.uiSettings
        settings.isMyLocationButtonEnabled = false
        aMap!!.uiSettings.isAllGesturesEnabled = true
        aMap!!.uiSettings.isScrollGesturesEnabled = true
        aMap!!.uiSettings.isZoomControlsEnabled = false
        val myLocationStyle = MyLocationStyle()
        aMap!!.isMyLocationEnabled = showUser
        val blueDot = BitmapFactory.decodeResource(resources,
                R.drawable.icon_current_location)
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromBitmap(blueDot))
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER)
        myLocationStyle.strokeWidth(0f)// 设置圆形的边框粗细
        myLocationStyle.interval(1024L * 1024L * 1024L * 1024L)
        myLocationStyle.radiusFillColor(Color.TRANSPARENT)

        aMap!!.myLocationStyle = myLocationStyle
        // A camera move not made by the toggle resets the toggle to its default state.
        aMap!!.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChange(cameraPosition: CameraPosition) {
                if (!isToggleMove)
                    showDefault()
            }

            override fun onCameraChangeFinish(cameraPosition: CameraPosition) {
                // Keeps the zoom of the finished move for later toggle jumps and ends any
                // toggle-move marking.
                zoom = cameraPosition.zoom
                isToggleMove = false
            }
        })
        loadSelfStyle(aMap)
    }

    override fun onResume() {
        super.onResume()
        val mapView = findViewById<View>(R.id.activity_navigation_map) as MapView
        mapView.onResume()
    }

    /**
     * Replaces any existing marker, so the map never holds more than one target marker.
     */
    private fun location(latLng: LatLng, icon: Int) {
        if (motorMarker != null)
            motorMarker?.remove()
        val markerOptions = MarkerOptions().icon(BitmapDescriptorFactory.fromResource(icon))
                .position(latLng).draggable(true)
        motorMarker = aMap!!.addMarker(markerOptions)
    }

    /**
     * Resets the toggle to state 0 and its icon, without moving the camera.
     */
    private fun showDefault() {
        currentType = 0
        (findViewById<View>(R.id.change_view) as ImageView).setImageResource(R.drawable.icon_location_left_normal)
    }

    @OnClick(R.id.back_iv, R.id.change_view, R.id.navi_iv)
    fun onClick(v: View) {
        when (v.id) {
            R.id.back_iv -> finish()
            // Navigation needs a target; momentEntity is non-null whenever detailLatlng is set,
            // because the target is built only from the post.
            R.id.navi_iv -> if (detailLatlng != null) {
                naviMap(detailLatlng!!, momentEntity!!.location, true)
            } else {
                ToastUtils.showShortToast(this, "无法获取位置")
            }
            // Without location permission the click only requests it with code 354 and does not
            // change the toggle.
            R.id.change_view -> if (!EasyPermissions.hasPermissions(this, *EaseMapActivity.LOCATION_ACCESS)) {
                PermissionUtils.getInstance(this).requestPermission(EaseMapActivity.LOCATION_ACCESS, 354, object : PermissionUtils.PermissionCallback {
                    override fun permissionSuccess(requestCode: Int) {

                    }

                    override fun permissionFail(requestCode: Int) {

                    }
                })
            } else if (currentType == 0) {
                (findViewById<View>(R.id.change_view) as ImageView).setImageResource(R.drawable.icon_location_left_selected)
                currentType = 1
                if (currentPos != null) {
                    // Must be set before moveCamera, or onCameraChange would call showDefault and
                    // undo the toggle.
                    isToggleMove = true
                    aMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(currentPos, zoom))
                }
            } else {
                // The state is reset before the move, so the listener's own reset during the move
                // has no further effect.
                showDefault()
                if (detailLatlng != null)
                    aMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(detailLatlng, zoom))
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        LogUtil.i(TAG, "result")
        // Passes the result to PermissionUtils, so callbacks registered with it (such as the
        // change_view request) are answered before the base class handles the result.
        PermissionUtils.getInstance(this).setPermissionCallBack(requestCode, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Fits both the target and the current fix on screen, which requires both to be non-null. On a
     * screen 1080 pixels wide the bounds box is 1000 × 468 pixels ((1080 − 300) × 3 / 5) with 30
     * pixels of padding. setupLocationStyle is called again, which resets the map settings and the
     * camera listener.
     */
    private fun addPersonAndMotor() {
        setupLocationStyle(true)

        val builder = LatLngBounds.Builder()
        builder.include(detailLatlng)
        builder.include(LatLng(aMapLocation!!.latitude, aMapLocation!!.longitude))

        aMap!!.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), DisplayUtils.getWidthPixels(this) - 80, (DisplayUtils.getWidthPixels(this) - 300) * 3 / 5, 30))
    }


    override fun onPause() {
        super.onPause()
        val mapView = findViewById<View>(R.id.activity_navigation_map) as MapView
        mapView.onPause()
    }

    override fun onDestroy() {
        // The view is looked up and checked for null before the map is destroyed.
        if (findViewById<View>(R.id.activity_navigation_map) != null) {
            val mapView = findViewById<View>(R.id.activity_navigation_map) as MapView
            mapView.onDestroy()
        }
        // Updates go on past a failed fix, so they are stopped here if no good fix came.
        LocationUtils.getInstance().stopLocation()
        super.onDestroy()
    }

    companion object {

        /**
         * FLAG_ACTIVITY_NEW_TASK allows starting from a non-Activity context. showDealer is not
         * put in the intent, so it defaults to false. A null momentEntity opens the screen with no
         * target.
         */
        @JvmStatic
        fun startLocationActivity(mContext: Context, momentEntity: MomentEntity?) {
            mContext.startActivity(Intent(mContext, ShowLocationActivity::class.java).also {
                it.putExtra("momentEntity", momentEntity as Serializable?)
                it.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            })
        }
    }


}
