/*
 * Shows a roadside-help screen: a map centred on the user's position and a card for one repair
 * dealer, which the user can call or swap for another. onCreate sets up the map and click
 * handlers, then asks for location permission. doLocation either starts a location request or
 * loads dealers with no position, and onLocationChanged feeds the first good fix into
 * getDealerList. getDealerList shows the first dealer returned through showDealerInfo, which
 * onActivityResult also calls for a dealer picked by hand. dealerInfo is the shared state: both
 * paths write it and the call button reads it.
 */
package com.veltato.motor.controller.service

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.alibaba.fastjson.JSON
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CustomMapStyleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MyLocationStyle
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.Target
import com.veltato.motor.BaseButterKnifeActivity
import com.veltato.motor.MotorApplication
import com.veltato.motor.R
import com.veltato.motor.controller.account.LoginActivity
import com.veltato.motor.im.runtimepermissions.PermissionsManager
import com.veltato.motor.im.runtimepermissions.PermissionsResultAction
import com.veltato.motor.model.entity.DealerInfo
import com.veltato.motor.model.entity.MotorLatLng
import com.veltato.motor.model.http.HttpCallbackListener
import com.veltato.motor.utils.GlobalConstants
import com.veltato.motor.utils.LocationUtils
import com.veltato.motor.utils.LogUtil
import com.veltato.motor.utils.MotorAMapUtils
import com.veltato.motor.utils.ToastUtils
import com.veltato.motor.widget.MotorTitleView
import com.veltato.motor.widget.dialog.WarningDialog
import kotlinx.android.synthetic.main.activity_road_help.*
import java.io.IOException
import java.io.InputStream
import java.math.BigDecimal

/**
 * 道路援助
 */
class RoadHelpActivity : BaseButterKnifeActivity(), MotorTitleView.OnTitleClickListener, AMapLocationListener {

    /**
     * Taken from the map view in onCreate; setupLocationStyle dereferences it with !!, so it must
     * be assigned before that call.
     */
    var aMap: AMap? = null
    /**
     * Request code passed to ChoiceDealerActivity and matched again in onActivityResult.
     */
    var GET_DEALER = 101
    /**
     * Dealer now on the card; null until the list arrives or the user picks one, and the call
     * button reads its mobile.
     */
    var dealerInfo: DealerInfo? = null
    /**
     * Shared by the initial camera move and the relocate button, so both show the same scale.
     */
    var zoom = 17.0f

    /**
     * page, size and currentType go out as page, size and orderType; nothing in this class changes
     * them, so every request asks for page 1 with 10 items.
     */
    var page = 1
    var size = 10
    var currentType = 1

    var aMapLocation: AMapLocation? = null
    var motorLatLng: MotorLatLng? = null

    /**
     * Built as "lat,lng", e.g. latitude 31.2 and longitude 121.5 give "31.2,121.5"; stays null
     * until the first good fix.
     */
    var userLocation: String? = null
    /**
     * Makes sure only the first failed fix loads the list, so repeated failures don't send
     * repeated requests.
     */
    private var fixFailed = false

    val FILE_PERMS_ACCESS = arrayOf("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The map view must get onCreate before its map is read; onDestroy is forwarded the same
        // way at teardown.
        activity_navigation_map.onCreate(savedInstanceState)
        aMap = activity_navigation_map.map
        setupLocationStyle()

        title_view?.setOnTitleClickListener(this)

        dealer_layout.setOnClickListener {
            // The picked dealer comes back through onActivityResult under GET_DEALER.
            ChoiceDealerActivity.choiceDealer(this, GET_DEALER, "repair")
        }
        call_layout.setOnClickListener {
            // A null or empty mobile stops here with a toast, before any permission is requested.
            if (TextUtils.isEmpty(dealerInfo?.mobile)) {
                ToastUtils.showShortToast(this, "暂无经销商联系方式")
                return@setOnClickListener
            }
            // The confirm dialog appears only once phone permission is granted; a denial shows the
            // hint dialog instead.
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, GlobalConstants.PHONE_ACCESS,
                object : PermissionsResultAction() {
                    override fun onGranted() {
                        var dialog = WarningDialog(this@RoadHelpActivity)
                        dialog.create("拨打电话", dealerInfo?.mobile, "取消", "呼叫", object : WarningDialog.OnSelectDialogListener {
                            override fun onRightClick() {
                                // The number dialled is the same mobile the dialog displays.
                                callPhone(dealerInfo?.mobile!!)
                            }

                            override fun onLeftClick() {
                            }
                        }).show()
                    }

                    override fun onDenied(permission: String) {
                        showHintDialog()
                    }
                }
            )
        }
        // Copies the last fix the application kept; showDealerInfo reads the application's value
        // directly when it computes distance.
        var app = MotorApplication.getInstance()
        if (app.currentLocation != null) {
            aMapLocation = app.currentLocation
        }

        // Location permission is requested last, after the map and click handlers exist.
        requestPermission(258, getString(R.string.str_need_location_per))
    }

    /**
     * If permission is granted, this activity becomes the listener and fixes arrive in
     * onLocationChanged. If it is refused, the list loads at once with no userLocation parameter.
     */
    override fun doLocation(isGranted: Boolean) {
        if (isGranted) {
            LocationUtils.getInstance().startLocation(this, this)
        } else {
            getDealerList()
        }
    }

    override fun onLocationChanged(location: AMapLocation) {
        LogUtil.e(TAG, "location" + location.toStr() + "," + location.address)
        try {
            if (location.errorCode != 0) {
                // A failed fix has no position: the first one loads the list without it, and
                // location goes on until a fix succeeds.
                if (!fixFailed) {
                    fixFailed = true
                    getDealerList()
                }
                return
            }
            var app = MotorApplication.getInstance()
            // Stored on the application before the request, so the distance is available when the
            // response reaches showDealerInfo.
            app.currentLocation = location
            motorLatLng = MotorLatLng(location.latitude, location.longitude)
            userLocation = location.latitude.toString() + "," + location.longitude.toString()
            // The dealer list is requested with the new coordinates, and then updates stop, so
            // only the first good fix is used.
            getDealerList()
            LocationUtils.getInstance().stopLocation()

            if (aMap != null)
                // Centres the map on the fix at the shared zoom.
                aMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(location.latitude, location.longitude), zoom))

            // The relocate button gets its handler only after the first good fix, and it recentres
            // on that stored fix, not a fresh one.
            relocation_imageView.setOnClickListener {
                // 获取当前手机位置
                if (aMap != null)
                    aMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(location.latitude, location.longitude), zoom))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setupLocationStyle() {
        // Default location button and zoom controls are hidden; gestures, including scrolling,
        // stay on.
        var uiSettings = aMap!!.uiSettings
        uiSettings!!.isMyLocationButtonEnabled = false // 设置默认定位按钮是否显示
        uiSettings!!.isAllGesturesEnabled = true // 设置所有手势是否可用
        uiSettings!!.isScrollGesturesEnabled = true // 设置地图是否可以手势滑动
        uiSettings!!.isZoomControlsEnabled = false // 设置缩放按钮是否显示

        val myLocationStyle = MyLocationStyle()
        // Turns on the my-location layer that the style below draws with the custom icon.
        aMap?.isMyLocationEnabled = true// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, R.drawable.icon_myself)))
        myLocationStyle.myLocationType(0)
        // Zero stroke and a transparent fill keep the accuracy circle from showing around the
        // icon.
        myLocationStyle.strokeWidth(0.0f)
        myLocationStyle.interval(1099511627776L)
        myLocationStyle.radiusFillColor(Color.TRANSPARENT)
        aMap?.myLocationStyle = myLocationStyle

        // The custom map style is applied after the location style is set.
        loadSelfStyle(aMap!!)
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null userLocation means the one-shot request started in doLocation is still pending.
        if (userLocation == null) {
            LocationUtils.getInstance().stopLocation()
        }
        if (activity_navigation_map != null)
            activity_navigation_map.onDestroy()
    }

    /**
     * 加载自定义样式
     */
    override fun loadSelfStyle(aMap: AMap) {
        // Each asset is read into an array sized by available() with a single read call. If
        // opening or reading fails, the arrays stay null and are still passed to the map, and a
        // failure on the first file leaves the second unopened.
        var styleContent: ByteArray? = null
        var styleExtra: ByteArray? = null
        var inputStream: InputStream? = null
        var extraInputStream: InputStream? = null
        try {
            inputStream = assets.open("style.data")
            styleContent = ByteArray(inputStream!!.available())
            inputStream.read(styleContent)
            extraInputStream = assets.open("style_extra.data")
            styleExtra = ByteArray(extraInputStream!!.available())
            extraInputStream.read(styleExtra)
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                inputStream?.close()
                extraInputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        val customMapStyleOptions = CustomMapStyleOptions()
        customMapStyleOptions.styleData = styleContent
        customMapStyleOptions.styleExtraData = styleExtra
        aMap.setCustomMapStyle(customMapStyleOptions)
    }

    override fun pushLayoutId(): Int {
        return R.layout.activity_road_help
    }

    override fun onLeftClick(view: View?) {
        finish()
    }

    /**
     * 呼叫电话
     */
    fun callPhone(phoneNum: String) {
        try {
            val intent = Intent(Intent.ACTION_CALL)
            val data: Uri = Uri.parse("tel:$phoneNum")
            intent.setData(data)
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getDealerList() {

        // params is a shared, inherited map; it is cleared so keys from an earlier request don't
        // leak into this one.
        params.clear()
        params.put("page", page)
        params.put("size", size)
        params.put("orderType", currentType)
        // userLocation is sent only after a good fix; a denied or failed location sends just
        // paging and order.
        if (!TextUtils.isEmpty(userLocation)) {
            params.put("userLocation", userLocation) // 经纬度字符串
        }

        // Shown here and dismissed on every callback path, including the unauthorized redirect.
        loadingDialog.show()

        getWithoutProgress("https://service.example/wx/wx/mz/sales/list", params, object : HttpCallbackListener() {
            override fun onRequestSuccess(value: String, data: Any) {
                Log.i(TAG, "onRequestSuccess: $value")
                loadingDialog.dismiss()
                if (!TextUtils.isEmpty(value)) {
                    var jo = JSON.parseObject(value)
                    // An UNAUTHORIZED error opens login and leaves the current card untouched.
                    if (jo.getString("error") == "UNAUTHORIZED") {
                        startActivity(Intent(this@RoadHelpActivity, LoginActivity::class.java))
                        return
                    }
                }
                // parseResult unwraps the body, and "items" is mapped to DealerInfo. A null or
                // empty list returns early, so any dealer already shown stays.
                var json = JSON.parseObject(parseResult(value))
                var list = JSON.parseArray(json.getString("items"), DealerInfo::class.java)
                if (list == null || list.isEmpty()) return
                LogUtil.v(TAG, "size ${list.size}")
                // The first dealer returned becomes the default one.
                dealerInfo = list[0]
                showDealerInfo(dealerInfo)
            }

            override fun onServerError(value: String, errorCode: Int) {
                loadingDialog.dismiss()
            }

            override fun onConnectionFailed() {
                loadingDialog.dismiss()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result from the dealer picker is handled; the chosen dealer replaces the one from
        // the list.
        if (requestCode == GET_DEALER && resultCode == ChoiceDealerActivity.RESULT) {
            dealerInfo = data?.getSerializableExtra("dealerInfo") as DealerInfo
            showDealerInfo(dealerInfo)
        }
    }

    private fun showDealerInfo(dealerInfo: DealerInfo?) {

        // The cover image loads at its original size and is cached on disk; without a URL the old
        // image stays.
        if (!TextUtils.isEmpty(dealerInfo?.coverImage)) {
            Glide.with(this).load(dealerInfo?.coverImage).diskCacheStrategy(DiskCacheStrategy.ALL).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).into(dealer_iv!!)
        }
        dealer_name_tv?.text = dealerInfo?.supplierName
        dealer_address_tv?.text = dealerInfo?.address
        // Distance is shown only when the application has a fix, the dealer has lnglat, and both
        // latitudes are positive; otherwise the label is hidden.
        if (MotorApplication.getInstance().currentLocation != null && (dealerInfo?.lnglat ?: null) != null && dealerInfo!!.lnglat.lat > 0 && MotorApplication.getInstance().currentLocation.latitude > 0) {
            var start = LatLng(dealerInfo.lnglat.lat, dealerInfo.lnglat.lng)
            var myLatLng = LatLng(MotorApplication.getInstance().currentLocation.latitude, MotorApplication.getInstance().currentLocation.longitude)
            var mileage = MotorAMapUtils.calculateMileage(start, myLatLng)
            // Worked examples: 45.3 gives "<100m"; 650.7 gives "650 m", since toInt truncates;
            // 1250 gives 1.25, rounded half up to "1.3km".
            if (mileage < 100) {
                dis_tv?.text = "<100m"
            } else if (mileage > 100 && mileage < 1000) {
                dis_tv?.text = "${mileage.toInt()} m"
            } else {
                //保留小数点后一位，四舍五入
                var bigMileage = BigDecimal(mileage.toDouble())
                var mileageKm = bigMileage.divide(BigDecimal(1000), 1, BigDecimal.ROUND_HALF_UP)
                dis_tv?.text = "${mileageKm}km"
            }
            dis_tv?.visibility = View.VISIBLE
        } else {
            dis_tv?.visibility = View.GONE
        }
    }
}
