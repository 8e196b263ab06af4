/*
 * Presents a T-Box membership product page and drives its purchase as a chain of HTTP requests. At
 * startup it reads brand, model, imei and userMotorId from the intent. It then looks up the
 * model's configuration to choose a renewal or new-purchase goods id, and fetches that goods'
 * detail to fill the list rows, header, price and button labels. A purchase click either goes
 * straight to the cart, or first opens an address popup that loads the user's default address or
 * lets one be entered and saved. The cart step then runs checkout, order submission and a stock
 * check in order, each success callback starting the next, and success ends on the cashier screen.
 * Every request reuses the same params map, clearing it before filling it, and the loading dialog
 * stays up through a successful chain.
 */
package com.veltato.motor.controller

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.veltato.motor.BaseButterKnifeActivity
import com.veltato.motor.R
import com.veltato.motor.adapter.TboxDetailsAdapter2
import com.veltato.motor.controller.service.CashierDeskActivity
import com.veltato.motor.model.entity.CartCheckOutBean
import com.veltato.motor.model.entity.GoodDetailBean
import com.veltato.motor.model.entity.MotorBrandModel
import com.veltato.motor.model.entity.MotorVipEntity
import com.veltato.motor.model.entity.RegionProvinceCityAreaBean
import com.veltato.motor.model.entity.ShippingAddressEntity
import com.veltato.motor.model.entity.WebEntity
import com.veltato.motor.model.http.HttpCallbackListener
import com.veltato.motor.utils.StatusbarColorUtils
import com.veltato.motor.utils.ToastUtils
import com.veltato.motor.widget.RTextView
import com.veltato.motor.widget.picker.jd_address_picker.JDCityConfig
import com.veltato.motor.widget.picker.jd_address_picker.JDCityPicker
import com.veltato.motor.widget.picker.jd_address_picker.OnCityItemClickListener

import kotlin.jvm.JvmStatic

import org.json.JSONObject

class TboxIntroductionActivity : BaseButterKnifeActivity() {

    /**
     * Created in initView but only filled once getGoodsDetail succeeds: the comma-separated detail
     * text becomes its rows, and the footer and header views are added after them.
     */
    lateinit var adapter: TboxDetailsAdapter2
    /**
     * Inflated in initView but attached to the adapter only after goods detail arrives. It holds
     * the price, the activate button and the agreement link, and its texts are set before it is
     * added.
     */
    var headerView: View? = null
    var footerView: View? = null
    /**
     * Both are rebuilt on every clickPay call. getAddressList, saveAddress and
     * showAlterAddressDialog all read addressPopupView, so clickPay must have run before any of
     * them or the lateinit read throws.
     */
    lateinit var addressPopWnd: PopupWindow
    lateinit var addressPopupView: View
    var popupHeight: Int? = null
    /**
     * Decided once in getVipUrl1. It is true when an imei was passed, false for an X7 with no
     * imei, and otherwise keeps its initial false. It picks the renewal or new goods id and the
     * activate button's label.
     */
    var continueGoods: Boolean = false
    var model: String? = null
    /**
     * A non-empty imei is what makes getVipUrl1 treat the purchase as a renewal.
     */
    var imei: String? = null
    var brand: String? = null
    /**
     * Each picker is created lazily on the first tap of its address field and then kept. The first
     * writes into et_select_address and the second into et_alter_address. Both overwrite the same
     * provinceId, cityId and areaId fields.
     */
    var cityPicker: JDCityPicker? = null
    var alertCityPicker: JDCityPicker? = null
    /**
     * Re-pointed each time a popup is built, so a picker always writes into the field of the most
     * recently opened popup of its kind.
     */
    var et_select_address: EditText? = null
    var et_alter_address: EditText? = null
    var motorBrandModel: MotorBrandModel? = null
    /**
     * Null means no default address was loaded, and the save button then validates and saves the
     * typed address before paying. It is set from the default entry in getAddressList or built
     * after a successful save, and its id is sent to checkout.
     */
    var shippingAddress: ShippingAddressEntity? = null
    var vipEntity: MotorVipEntity? = null
    var motorId: Int? = null
    /**
     * Filled either by a picker selection or from the loaded default address. saveAddress reads
     * all three, so one of those must have happened before a save is sent.
     */
    lateinit var areaId: String
    lateinit var cityId: String
    lateinit var provinceId: String
    /**
     * Passed through from the intent and sent as mzRelationId when the order is submitted.
     */
    var userMotorId: String? = null
    /**
     * Null until getGoodsDetail succeeds. The purchase buttons, fastAdd and the checkout text all
     * read its first product and its first express type.
     */
    var goodDetailBean: GoodDetailBean.DataBean? = null
    lateinit var alterAddressPopupView: View
    override fun pushLayoutId(): Int {
        return R.layout.activity_tbox_introduction
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusbarColorUtils.setLightStatusBar(this, false)
        // The extras are read before initView and initData because the first request, in
        // getVipUrl1, sends model and afterwards reads imei.
        brand = intent?.getStringExtra("brand")
        model = intent?.getStringExtra("model")
        imei = intent?.getStringExtra("imei")
        userMotorId = intent?.getStringExtra("userMotorId")
        initView()
        initData()
    }

    /**
     * Configures the first picker to show province, city and district levels. On selection it
     * stores each level's id and writes the three names into et_select_address joined with no
     * separator, so names A, B and C appear as ABC.
     */
    private fun initJDAdressPicker() {
        cityPicker = JDCityPicker()
        cityPicker?.init(this)
        val config = JDCityConfig.Builder().build()
        config.showType = JDCityConfig.ShowType.PRO_CITY_DIS
        cityPicker?.config = config
        cityPicker?.setOnCityItemClickListener(object : OnCityItemClickListener() {
            override fun onSelected(
                province: RegionProvinceCityAreaBean?,
                city: RegionProvinceCityAreaBean?,
                district: RegionProvinceCityAreaBean?
            ) {
                province?.let {
                    it.name.toString()
                    it.id
                    provinceId = it.id
                }
                city?.let {
                    it.name.toString()
                    it.id
                    cityId = it.id
                }
                district?.let {
                    it.name.toString()
                    it.id
                    areaId = it.id
                }
                et_select_address?.setText(
                    StringBuilder().append(province?.name.toString())
                        .append(city?.name.toString()).append(district?.name.toString()).toString()
                )
            }

            override fun onCancel() {
                super.onCancel()
            }
        })
    }

    /**
     * Works like initJDAdressPicker but targets et_alter_address and joins the names with slashes,
     * giving A/B/C, the same format getAddressList writes for a default address. It shares the id
     * fields with the first picker, so whichever picker fired last decides the ids a save sends.
     */
    private fun initAlertJDAdressPicker() {
        alertCityPicker = JDCityPicker()
        alertCityPicker?.init(this)
        val config = JDCityConfig.Builder().build()
        config.showType = JDCityConfig.ShowType.PRO_CITY_DIS
        alertCityPicker?.config = config
        alertCityPicker?.setOnCityItemClickListener(object : OnCityItemClickListener() {
            override fun onSelected(
                province: RegionProvinceCityAreaBean?,
                city: RegionProvinceCityAreaBean?,
                district: RegionProvinceCityAreaBean?
            ) {
                province?.let {
                    it.name.toString()
                    it.id
                    provinceId = it.id
                }
                city?.let {
                    it.name.toString()
                    it.id
                    cityId = it.id
                }
                district?.let {
                    it.name.toString()
                    it.id
                    areaId = it.id
                }
                et_alter_address?.setText(
                    StringBuilder().append(province?.name.toString()).append('/')
                        .append(city?.name.toString()).append('/')
                        .append(district?.name.toString()).toString()
                )
            }

            override fun onCancel() {
                super.onCancel()
            }
        })
    }

    private fun initView() {
        // The left title text acts as the back control and simply closes this screen.
        findViewById<TextView>(R.id.title_text_left).setOnClickListener {
            finish()
        }
        // Inflated against the RecyclerView's parent with attachToRoot false, so layout params
        // resolve without adding the view there. The adapter adds it as a header once goods detail
        // has loaded.
        headerView = layoutInflater
            .inflate(
                R.layout.header_tbox_renew,
                findViewById<RecyclerView>(R.id.recyclerview).parent as ViewGroup,
                false
            )
        headerView?.let {
            val tvAddress = it.findViewById<TextView>(R.id.tv_address)
            tvAddress?.setOnClickListener {
                ToastUtils.showShortToast(this, "点击了地址")
            }
        }
        headerView?.findViewById<TextView>(R.id.tv_service_agreement)?.setOnClickListener {
            openServiceAgreenment()
        }
        footerView = layoutInflater
            .inflate(
                R.layout.footer_tbox_renew,
                findViewById<RecyclerView>(R.id.recyclerview).parent as ViewGroup,
                false
            )
        adapter = TboxDetailsAdapter2(R.layout.item_tbox_detail, this)
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(this)
        // Toggles the bottom purchase bar only when the scroll state changes, not on every scroll
        // step. While position 0 (the header with its own activate button) is at least partly
        // visible, the bar is hidden; otherwise it is shown. For example, settling with item 3 as
        // the first visible row shows the bar.
        findViewById<RecyclerView>(R.id.recyclerview).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {

            // 当RecyclerView滚动状态发生变化回调该方法
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // 获取布局管理器并判断是否为LinearLayoutManager
                val manager = recyclerView.layoutManager
                if (manager is LinearLayoutManager) {
                    // 获取最后一个可见Item的位置
                    val lastVisibleItemPosition = manager.findLastVisibleItemPosition()
                    //第一个可见item位置
                    val firstCompletelyVisibleItemPosition =
                        manager.findFirstVisibleItemPosition()
                    if (firstCompletelyVisibleItemPosition == 0) {
                        findViewById<LinearLayout>(R.id.ll_bottom_renew)?.visibility =
                            View.GONE
                        Log.e("fskf2jfsfsfs", "!!!")
                    } else {
                        findViewById<LinearLayout>(R.id.ll_bottom_renew)?.visibility =
                            View.VISIBLE
                        Log.e("fskf2jfsfsfs", "----")
                    }
                    Log.d(
                        "fskf2jfsfsfs",
                        "$lastVisibleItemPosition   $firstCompletelyVisibleItemPosition"
                    )
                }
            }

            // 当RecyclerView滚动距离发生变化回调该方法
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }
        })

        val spannableString = SpannableString("购买即视为同意《T-Box智能会员用户协议》")
        val textForegroundColorSpan = ForegroundColorSpan(Color.parseColor("#FFE1CE00"))
        val styleSpan = StyleSpan(Typeface.BOLD)
        val myClickableSpan = MyClickableSpan()
        spannableString.setSpan(
            textForegroundColorSpan, 7, spannableString.length - 1,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            styleSpan, 7, spannableString.length - 1,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            myClickableSpan, 7, spannableString.length - 1,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(R.id.tv_bottom_agreement)?.setOnClickListener {
            openServiceAgreenment()
        }
        // Both purchase buttons run the same logic. With a null or empty product list they show an
        // out-of-stock toast and stop. Otherwise the first express type decides whether to add to
        // the cart at once or collect an address first.
        headerView?.findViewById<TextView>(R.id.tv_activate_now)?.setOnClickListener {
            if (goodDetailBean?.productList == null || goodDetailBean?.productList?.size == 0) {
                ToastUtils.showShortToast(
                    this@TboxIntroductionActivity,
                    getString(R.string.str_out_of_stock_tips)
                )
                return@setOnClickListener
            }
            // A true first express type goes straight to fastAdd, which then also sends a
            // dealersId. False means a shipping address is needed, so clickPay opens the address
            // popup. The loading dialog is shown here because fastAdd itself does not show it.
            if (goodDetailBean?.goodsExpressTypeList?.get(0)?.expressType!!) {
                loadingDialog.show()
                fastAdd()
            } else {
                clickPay()
            }
        }
        // Mirrors the header button so the bar that appears after scrolling behaves the same way.
        findViewById<TextView>(R.id.tv_bottom_renew)?.setOnClickListener {
            if (goodDetailBean?.productList == null || goodDetailBean?.productList?.size == 0) {
                ToastUtils.showShortToast(
                    this@TboxIntroductionActivity,
                    getString(R.string.str_out_of_stock_tips)
                )
                return@setOnClickListener
            }
            if (goodDetailBean?.goodsExpressTypeList?.get(0)?.expressType!!) {
                loadingDialog.show()
                fastAdd()
            } else {
                clickPay()
            }
        }
    }

    /**
     * Opens a WebActivity with a fixed title and page, shared by the header and bottom agreement
     * links.
     */
    private fun openServiceAgreenment() {
        var item = WebEntity()
        item.title = "服务协议"
        item.url = "https://portal.example/#/sales"
        WebActivity.StartWebActivity(this, item)
    }

    /**
     * Builds a fresh address popup on each call, shows it from the bottom of the main layout, then
     * loads the user's address list to prefill it. Its save button either saves a newly typed
     * address and then pays, or goes straight to fastAdd when a default address was loaded.
     */
    private fun clickPay() {
        addressPopupView = LayoutInflater.from(this)
            .inflate(R.layout.popuplayout_tbox_address, null)
        addressPopWnd = PopupWindow(this)
        addressPopWnd.contentView = addressPopupView
        addressPopWnd.width = RelativeLayout.LayoutParams.WRAP_CONTENT
        addressPopWnd.height = RelativeLayout.LayoutParams.WRAP_CONTENT
        addressPopWnd.animationStyle = R.style.dialog_bottom_top
        //加上下面两个让点击外侧也能dismiss
        //点击外部区域(屏幕内);点击外部区域(圆角外)都会消失
        addressPopWnd.isOutsideTouchable = true
        addressPopWnd.isFocusable = true
        //设置一个透明的背景，不然无法在外部区域点击消失
        addressPopWnd.setBackgroundDrawable(BitmapDrawable())
        et_select_address = addressPopupView.findViewById<EditText>(R.id.et_select_address)
        // Not focusable, so a tap opens the picker rather than the keyboard. Its text comes only
        // from the picker or from the loaded default address.
        addressPopupView.findViewById<EditText>(R.id.et_select_address).isFocusable = false
        addressPopupView.findViewById<EditText>(R.id.et_select_address).setOnClickListener {
            if (cityPicker == null) {
                initJDAdressPicker()
            }
            cityPicker!!.showCityPicker()
        }
        addressPopupView.findViewById<ImageView>(R.id.iv_exit)
            .setOnClickListener {
                addressPopWnd.dismiss()
            }
        addressPopupView.findViewById<RTextView>(R.id.rtv_alter_address)
            .setOnClickListener {
                showAlterAddressDialog()
            }
        addressPopupView.findViewById<RTextView>(R.id.rtv_save)
            .setOnClickListener {
                // With no loaded address, every field must be non-blank after trimming, and each
                // failed check shows its own toast and stops. With all four filled, the address is
                // saved with goPay true, which continues into fastAdd on success.
                if (shippingAddress == null) {
                    val consigneeName =
                        addressPopupView.findViewById<EditText>(R.id.et_consignee).text.toString()
                    if (TextUtils.isEmpty(consigneeName.trim())) {
                        ToastUtils.showShortToast(this, "请填写收货人")
                        return@setOnClickListener
                    }
                    val consigneePhone =
                        addressPopupView.findViewById<EditText>(R.id.et_phone).text.toString()
                    if (TextUtils.isEmpty(consigneePhone.trim())) {
                        ToastUtils.showShortToast(this, "请填写手机号码")
                        return@setOnClickListener
                    }
                    val selectAddress =
                        addressPopupView.findViewById<EditText>(R.id.et_select_address).text.toString()
                    if (TextUtils.isEmpty(selectAddress.trim())) {
                        ToastUtils.showShortToast(this, "请选择省市区")
                        return@setOnClickListener
                    }
                    var consigneeAddress =
                        addressPopupView.findViewById<EditText>(R.id.et_detail_address).text.toString()
                    if (TextUtils.isEmpty(consigneeAddress.trim())) {
                        ToastUtils.showShortToast(this, "请填写详细地址")
                        return@setOnClickListener
                    }
                    loadingDialog.show()
                    saveAddress(
                        addressPopupView.findViewById<EditText>(R.id.et_consignee).text.toString()
                            .trim(),
                        addressPopupView.findViewById<EditText>(R.id.et_phone).text.toString()
                            .trim(),
                        addressPopupView.findViewById<EditText>(R.id.et_detail_address).text.toString()
                            .trim(),
                        addressPopupView.findViewById<EditText>(R.id.et_select_address).text.toString()
                            .trim(),
                        null,
                        true
                    )
                    return@setOnClickListener
                }
                // A default address exists, so its id is reused at checkout without saving it
                // again.
                loadingDialog.show()
                fastAdd()
            }
        addressPopupView.measure(0, 0)
        popupHeight = addressPopupView.measuredHeight
        val popupWidth = addressPopupView.measuredWidth
        val location = IntArray(2)
        findViewById<LinearLayout>(R.id.ll_bottom_renew).getLocationOnScreen(location)
        addressPopWnd.showAtLocation(findViewById<RelativeLayout>(R.id.main), Gravity.BOTTOM, 0, 0)
        // This dialog is dismissed when getAddressList's request returns, whatever the outcome.
        loadingDialog.show()
        getAddressList()
    }

    /**
     * Opens a second popup from the same layout, prefilled from the first popup's fields, and
     * turns its buttons into back, confirm and cancel. Confirm validates like clickPay's save and
     * calls saveAddress with this popup and goPay false. Success therefore shows a toast, writes
     * the new values back into the first popup and closes this one, without paying.
     */
    private fun showAlterAddressDialog() {
        val alterAddressPopupView = LayoutInflater.from(this)
            .inflate(R.layout.popuplayout_tbox_address, null)
        val popWnd = PopupWindow(this)
        popWnd.contentView = alterAddressPopupView
        popWnd.width = RelativeLayout.LayoutParams.WRAP_CONTENT
        popWnd.height = RelativeLayout.LayoutParams.WRAP_CONTENT
        popWnd.animationStyle = R.style.dialog_bottom_top
        //加上下面两个让点击外侧也能dismiss
        //点击外部区域(屏幕内);点击外部区域(圆角外)都会消失
        popWnd.isOutsideTouchable = true
        popWnd.isFocusable = true
        //设置一个透明的背景，不然无法在外部区域点击消失
        popWnd.setBackgroundDrawable(BitmapDrawable())
        // These copies read from addressPopupView, so clickPay must already have built it.
        alterAddressPopupView.findViewById<EditText>(R.id.et_consignee)
            .setText(addressPopupView.findViewById<EditText>(R.id.et_consignee).text.toString().trim())
        alterAddressPopupView.findViewById<EditText>(R.id.et_phone)
            .setText(addressPopupView.findViewById<EditText>(R.id.et_phone).text.toString().trim())
        alterAddressPopupView.findViewById<EditText>(R.id.et_select_address).setText(
            addressPopupView.findViewById<EditText>(R.id.et_select_address).text.toString().trim()
        )
        alterAddressPopupView.findViewById<EditText>(R.id.et_detail_address).setText(
            addressPopupView.findViewById<EditText>(R.id.et_detail_address).text.toString().trim()
        )
        alterAddressPopupView.findViewById<ImageView>(R.id.iv_back).visibility = View.VISIBLE
        alterAddressPopupView.findViewById<LinearLayout>(R.id.ll_back)
            .setOnClickListener {
                popWnd.dismiss()
            }
        et_alter_address = alterAddressPopupView.findViewById<EditText>(R.id.et_select_address)
        alterAddressPopupView.findViewById<EditText>(R.id.et_select_address).isFocusable = false
        // Its picker is built once and reused, and it targets et_alter_address as just re-pointed
        // to this popup.
        alterAddressPopupView.findViewById<EditText>(R.id.et_select_address).setOnClickListener {
            if (alertCityPicker == null) {
                initAlertJDAdressPicker()
            }
            alertCityPicker!!.showCityPicker()
        }
        alterAddressPopupView.findViewById<ImageView>(R.id.iv_exit)
            .setOnClickListener {
                popWnd.dismiss()
            }
        alterAddressPopupView.findViewById<RTextView>(R.id.rtv_save).text = "确认修改"
        alterAddressPopupView.findViewById<TextView>(R.id.tv_title).text = "修改收货地址"
        // The same four trimmed-blank checks as the first popup, in the same order: consignee,
        // phone, region, then detail address.
        alterAddressPopupView.findViewById<RTextView>(R.id.rtv_save)
            .setOnClickListener {
                //保存地址
                val consigneeName =
                    alterAddressPopupView.findViewById<EditText>(R.id.et_consignee).text.toString()
                if (TextUtils.isEmpty(consigneeName.trim())) {
                    ToastUtils.showShortToast(this, "请填写收货人")
                    return@setOnClickListener
                }
                val consigneePhone =
                    alterAddressPopupView.findViewById<EditText>(R.id.et_phone).text.toString()
                if (TextUtils.isEmpty(consigneePhone.trim())) {
                    ToastUtils.showShortToast(this, "请填写手机号码")
                    return@setOnClickListener
                }
                val selectAddress = alterAddressPopupView.findViewById<EditText>(R.id.et_select_address).text.toString()
                if (TextUtils.isEmpty(selectAddress.trim())) {
                    ToastUtils.showShortToast(this, "请选择省市区")
                    return@setOnClickListener
                }
                var consigneeAddress = alterAddressPopupView.findViewById<EditText>(R.id.et_detail_address).text.toString()
                if (TextUtils.isEmpty(consigneeAddress.trim())) {
                    ToastUtils.showShortToast(this, "请填写详细地址")
                    return@setOnClickListener
                }
                loadingDialog.show()
                saveAddress(
                    alterAddressPopupView.findViewById<EditText>(R.id.et_consignee).text.toString()
                        .trim(),
                    alterAddressPopupView.findViewById<EditText>(R.id.et_phone).text.toString()
                        .trim(),
                    alterAddressPopupView.findViewById<EditText>(R.id.et_detail_address).text.toString()
                        .trim(),
                    alterAddressPopupView.findViewById<EditText>(R.id.et_select_address).text.toString()
                        .trim(),
                    popWnd
                )
                return@setOnClickListener
            }
        // In this copy the alter-address button becomes a cancel button that only closes this
        // popup.
        alterAddressPopupView.findViewById<RTextView>(R.id.rtv_alter_address).text = "取消"
        alterAddressPopupView.findViewById<RTextView>(R.id.rtv_alter_address)
            .setOnClickListener {
                popWnd.dismiss()
            }
        alterAddressPopupView.measure(0, 0)
        popupHeight = alterAddressPopupView.measuredHeight
        val popupWidth = alterAddressPopupView.measuredWidth
        val location = IntArray(2)
        findViewById<LinearLayout>(R.id.ll_bottom_renew).getLocationOnScreen(location)
        popWnd.showAtLocation(findViewById<RelativeLayout>(R.id.main), Gravity.BOTTOM, 0, 0)
    }

    /**
     * Uses the first entry flagged defaultX. It stores that entry as shippingAddress and copies
     * its name, phone, slash-joined region and detail into the popup. It also takes the entry's
     * three region ids and disables the fields, so only the alter button can change them. An empty
     * or null list instead enables the fields, hides the alter button and retitles the popup. A
     * non-empty list with no default leaves the popup as inflated.
     */
    private fun getAddressList() {
        // The params map is shared by every request here, so each one clears it first and no keys
        // from the previous call are sent.
        params.clear()
        getWithoutProgress(
            "https://mall.example/wx/wx/address/addressList",
            params,
            object : HttpCallbackListener() {
                override fun onRequestSuccess(result: String, requestData: Any) {
                    Log.i(TAG, "onRequestSuccess: $result")
                    // parseResult gives the payload text. A blank payload changes nothing in the
                    // popup, but the dialog is still dismissed below.
                    parseResult(result).apply {
                        if (!TextUtils.isEmpty(this)) {
                            val array = JSON.parseArray(this, ShippingAddressEntity::class.java)
                            if (array != null && array.size != 0) {
                                for (item in array) {
                                    //默认地址获取值
                                    if (item.defaultX) {
                                        shippingAddress = item
                                        addressPopupView.findViewById<EditText>(R.id.et_consignee).setText(item.name)
                                        addressPopupView.findViewById<EditText>(R.id.et_phone).setText(
                                            item.mobile
                                        )
                                        addressPopupView.findViewById<EditText>(R.id.et_select_address).setText(
                                            item.provinceName + "/"
                                                    + item.cityName + "/"
                                                    + item.areaName
                                        )
                                        addressPopupView.findViewById<EditText>(R.id.et_detail_address).setText(
                                            item.address
                                        )
                                        addressPopupView.findViewById<RTextView>(R.id.rtv_alter_address).visibility =
                                            View.VISIBLE
                                        provinceId = item.provinceId
                                        cityId = item.cityId
                                        areaId = item.areaId
                                        addressPopupView.findViewById<EditText>(R.id.et_consignee).isEnabled = false
                                        addressPopupView.findViewById<EditText>(R.id.et_phone).isEnabled = false
                                        addressPopupView.findViewById<EditText>(R.id.et_select_address).isEnabled =
                                            false
                                        addressPopupView.findViewById<EditText>(R.id.et_detail_address).isEnabled =
                                            false
                                        break
                                    }
                                }
                            } else {
                                //设置可以编辑文本
                                addressPopupView.findViewById<RTextView>(R.id.rtv_alter_address).visibility =
                                    View.GONE
                                addressPopupView.findViewById<EditText>(R.id.et_consignee).isEnabled = true
                                addressPopupView.findViewById<EditText>(R.id.et_phone).isEnabled = true
                                addressPopupView.findViewById<EditText>(R.id.et_select_address).isEnabled = true
                                addressPopupView.findViewById<EditText>(R.id.et_detail_address).isEnabled = true
                                addressPopupView.findViewById<TextView>(R.id.tv_title).text =
                                    "填写收货地址"
                            }
                        }
                    }
                    // The dialog is dismissed in all three callbacks, matching the show call in
                    // clickPay.
                    dismissDialog()
                }

                override fun onServerError(result: String, statusCode: Int) {
                    dismissDialog()
                }

                override fun onConnectionFailed() {
                    super.onConnectionFailed()
                    dismissDialog()
                }
            })
    }
    /**
     * Starts the load chain, getVipUrl1 then getGoodsDetail. The dialog shown here is dismissed
     * when that chain ends or fails.
     */
    private fun initData() {
        loadingDialog?.show()
        getVipUrl1()
    }

    /**
     * Posts the address as the new default. The region is sent as the stored provinceId, cityId
     * and areaId; the provinceCityArea text is only written back into the first popup. On a
     * non-empty result it builds or updates shippingAddress, closes the alter popup if one was
     * passed, and with goPay continues to fastAdd.
     */
    private fun saveAddress(
        name: String,
        mobile: String,
        address: String,
        provinceCityArea: String,
        alterAddressPopWnd: PopupWindow?,
        goPay: Boolean = false
    ) {
        params.clear()
        params["address"] =
            address
        params["provinceId"] = provinceId
        params["cityId"] = cityId
        params["areaId"] = areaId
        params["deleted"] = false
        params["isDefault"] = true
        params["mobile"] = mobile
        params["name"] = name
        postWithoutProgress(
            "https://mall.example/wx/wx/address/saveAddress",
            params,
            object : HttpCallbackListener() {
                override fun onRequestSuccess(result: String, requestData: Any) {
                    Log.i(TAG, "onRequestSuccess: $result")
                    parseResult(result).apply {
                        if (!TextUtils.isEmpty(this)) {
                            val json = JSONObject(result)
                            val optString = json.optString("msg")
                            if (!goPay) {
                                ToastUtils.showShortToast(this@TboxIntroductionActivity, "保存地址成功")
                            }
                            // Creating the entity after a first save means the next save click
                            // skips validation and goes straight to fastAdd.
                            if (shippingAddress == null) {
                                shippingAddress = ShippingAddressEntity()
                            }
                            shippingAddress?.address = (address)
                            shippingAddress?.name = (name)
                            shippingAddress?.mobile = (mobile)
                            shippingAddress?.provinceId = provinceId
                            shippingAddress?.cityId = cityId
                            shippingAddress?.districtId = areaId
                            // The new address id is the second =-separated piece of the parsed
                            // result, trimmed; a result of id=42 gives 42.
                            shippingAddress?.id = (this@apply.split("=")[1].trim())
                            addressPopupView.findViewById<EditText>(R.id.et_consignee).setText(name)
                            addressPopupView.findViewById<EditText>(R.id.et_phone).setText(
                                mobile
                            )
                            addressPopupView.findViewById<EditText>(R.id.et_select_address).setText(
                                provinceCityArea
                            )
                            addressPopupView.findViewById<EditText>(R.id.et_detail_address).setText(
                                address
                            )
                            // Null when called from clickPay, so only an alter popup gets closed.
                            alterAddressPopWnd?.dismiss()
                            //支付
                            if (goPay) {
                                fastAdd()
                            }
                        } else {
                            ToastUtils.showShortToast(this@TboxIntroductionActivity, "保存地址失败  $result")
                        }
                        // With goPay and a successful save the dialog stays up for the payment
                        // chain. A failed save dismisses it even with goPay set, since no further
                        // request follows.
                        if (!goPay || TextUtils.isEmpty(this)) {
                            dismissDialog()
                        }
                    }
                }

                override fun onServerError(result: String, statusCode: Int) {
                    dismissDialog()
                }
            })
    }
    /**
     * Fetches the brand model by model name, and an empty result stops the chain with a toast.
     * Otherwise the modelConfigs key-value pairs give the X7 flag and the two goods ids. A later
     * duplicate key overwrites an earlier one.
     */
    private fun getVipUrl1() {
        params.clear()
        params["model"] = model
        getWithoutProgress(
            "https://fleet.example/wx/wx/brand/get/model",
            params,
            object : HttpCallbackListener() {
                override fun onRequestSuccess(result: String, requestData: Any) {
                    Log.i(TAG, "onRequestSuccess: $result")
                    parseResult(result).apply {
                        if (!TextUtils.isEmpty(this)) {
                            motorBrandModel =
                                JSON.parseObject(this, MotorBrandModel::class.java)
                        } else {
                            dismissDialog()
                            ToastUtils.showShortToast(this@TboxIntroductionActivity, "获取商品id失败")
                            // Because apply is inline, this return leaves onRequestSuccess itself,
                            // so no goods detail is requested.
                            return
                        }
                    }
                    //判断是续费还是激活
                    var isX7 = false
                    var continueGoodsId: String = ""
                    var newGoodsId: String = ""
                    val motorModelConfigs = motorBrandModel?.modelConfigs
                    if (motorModelConfigs != null && motorModelConfigs.size != 0) {
                        for (config in motorModelConfigs) {
                            //判断是否是X7
                            if ("isX7" == config.myKey) {
                                if ("yes" == config.myValue) {
                                    isX7 = true
                                }
                            }
                            //续费商品id
                            if ("continueGoodsId" == config.myKey) {
                                continueGoodsId = config.myValue
                            }
                            //新购商品id
                            if ("newGoodsId" == config.myKey) {
                                newGoodsId = config.myValue
                            }
                        }

                    }
                    // Any non-empty imei means renewal, whatever the X7 flag. With no imei, an X7
                    // means new purchase, and a non-X7 leaves continueGoods at its previous,
                    // initially false, value. For example, isX7 false and an empty imei select
                    // newGoodsId.
                    if (isX7 && !TextUtils.isEmpty(imei)) {
                        // X7设备且imei不为空：续费
                        continueGoods = true
                    } else if (!isX7 && !TextUtils.isEmpty(imei)) {
                        // 非X7设备且imei不为空：续费
                        continueGoods = true
                    } else if (isX7 && TextUtils.isEmpty(imei)) {
                        // X7设备且imei为空：新购
                        continueGoods = false
                    }
                    //查看商品详情
                    getGoodsDetail(if (continueGoods) continueGoodsId else newGoodsId)
                }

                override fun onServerError(result: String, statusCode: Int) {
                    dismissDialog()
                }

                override fun onConnectionFailed() {
                    super.onConnectionFailed()
                    dismissDialog()
                }
            })
    }
    /**
     * 获取商品详情
     */
    private fun getGoodsDetail(goodsId: String) {
        // Fills the page in order: rows, footer, price, button label, header, then the bottom bar
        // text. The dialog is dismissed after either success or failure.
        params.clear()
        params["id"] = goodsId
        getWithoutProgress(
            "https://mall.example/wx/wx/goods/detail",
            params,
            object : HttpCallbackListener() {
                override fun onRequestSuccess(result: String, requestData: Any) {
                    Log.i(TAG, "onRequestSuccess: $result")
                    parseResult(result).apply {
                        if (!TextUtils.isEmpty(this)) {
                            goodDetailBean =
                                JSON.parseObject(this, GoodDetailBean.DataBean::class.java)
                            // The detail text is split on commas into list rows, so a,b,c gives
                            // three rows. When detail is null, no rows are set.
                            var address = goodDetailBean?.info?.detail?.split(",")
                            address?.let {
                                if (it.isNotEmpty()) {
                                    adapter.setNewInstance(it as MutableList<String>)
                                }
                            }
                            adapter.addFooterView(footerView!!)
                            // Uses the price of the first product, falling back to the goods'
                            // retail price when there are no products.
                            val productPrice: Double? =
                                if (goodDetailBean?.productList != null && goodDetailBean?.productList!!.size != 0) {
                                    goodDetailBean?.productList!![0].price
                                } else {
                                    //默认套餐
                                    goodDetailBean?.info?.retailPrice
                                }
                            // The label must be set before the header is added, and before it is
                            // read back for the bottom bar text.
                            headerView?.findViewById<TextView>(R.id.tv_activate_now)?.apply {
                                text = if (continueGoods) {
                                    "立即续费"
                                } else {
                                    "立即开通"
                                }
                            }
                            headerView?.findViewById<TextView>(R.id.tv_price)?.apply {
                                text = String.format(
                                    "¥%.2f/%s",
                                    productPrice,
                                    goodDetailBean?.info?.unit
                                )
                            }
                            adapter.addHeaderView(headerView!!)
                            // The bottom bar text is the button label followed by the formatted
                            // price and unit. The spans cover only the number between the currency
                            // sign and the first slash. With price 99.0 and unit month the text
                            // ends in ¥99.00/month, and 99.00 is drawn dark, bold and 1.8 times
                            // larger.
                            val textStr: String = headerView?.findViewById<TextView>(R.id.tv_activate_now)?.text.toString() + "¥%.2f/%s"
                            val formatResult = String.format(textStr, productPrice, goodDetailBean?.info?.unit)
                            val spannableString = SpannableString(formatResult).apply {
                                setSpan(ForegroundColorSpan(Color.parseColor("#FF161718")), formatResult.indexOf("¥") + 1, formatResult.indexOf("/"), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                                setSpan(StyleSpan(Typeface.BOLD), formatResult.indexOf("¥") + 1, formatResult.indexOf("/"), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                                setSpan(RelativeSizeSpan(1.8f), formatResult.indexOf("¥") + 1, formatResult.indexOf("/"), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                            }
                            findViewById<TextView>(R.id.tv_bottom_renew)?.let {
                                it.text = spannableString
                            }
                        } else {
                            ToastUtils.showShortToast(this@TboxIntroductionActivity, "获取商品详情失败")
                        }
                    }

                    dismissDialog()
                }

                override fun onServerError(result: String, statusCode: Int) {
                    dismissDialog()
                }

                override fun onConnectionFailed() {
                    super.onConnectionFailed()
                    dismissDialog()
                }
            })
    }

    //快速添加购物车
    private fun fastAdd() {
        params.clear()
        // Needs a first product; the purchase buttons check productList before reaching here.
        params["goodsId"] = goodDetailBean?.productList?.get(0)?.goodsId
        params["number"] = 1
        params["productId"] = goodDetailBean?.productList?.get(0)?.id
        params["shipType"] = goodDetailBean?.goodsExpressTypeList?.get(0)?.expressType
        //经销商ID
        if (goodDetailBean?.goodsExpressTypeList?.get(0)?.expressType!!) {
            params["dealersId"] = "77"
        }
        postWithoutProgress(
            "https://mall.example/wx/wx/cart/fastadd",
            params,
            object : HttpCallbackListener() {
                override fun onRequestSuccess(result: String, requestData: Any) {
                    Log.i(TAG, "onRequestSuccess: $result")
                    parseResult(result).apply {
                        if (!TextUtils.isEmpty(this)) {
                            //购物车ID
                            getAddressId(this)
                        } else {
                            dismissDialog()
                            ToastUtils.showShortToast(this@TboxIntroductionActivity, "快速添加购物车失败")
                        }
                    }
                }

                override fun onServerError(result: String, statusCode: Int) {
                    dismissDialog()
                }

                override fun onConnectionFailed() {
                    super.onConnectionFailed()
                    dismissDialog()
                }
            })
    }
    /*
    * 获取地址ID
    * */
    private fun getAddressId(carId: String) {
        // Runs cart checkout for this cart with the saved address id, or 0 when none is loaded. It
        // then submits the order with the address id the checkout returns.
        params.clear()
        params["addressId"] = if (shippingAddress != null) shippingAddress?.id else "0"
        params["cartId"] = carId
        getWithoutProgress(
            "https://mall.example/wx/wx/cart/checkout",
            params,
            object : HttpCallbackListener() {
                override fun onRequestSuccess(result: String, requestData: Any) {
                    Log.i(TAG, "onRequestSuccess: $result")
                    parseResult(result).apply {
                        if (!TextUtils.isEmpty(this)) {
                            val json = JSONObject(this)
                            //地址id
                            json.optString("addressId")
                            val orderBean = com.alibaba.fastjson.JSONObject.parseObject(
                                this,
                                CartCheckOutBean::class.java
                            )
                            //订单信息
                            val sb = "<font color='#2A69F6' size='20'>" + orderBean.checkedGoodsList[0].goodsName +
                                    "&nbsp</font>" + "<font color='#0B1338' size='20'>(¥" +
                                    String.format("%.2f", orderBean.goodsTotalPrice) + "/" +
                                    goodDetailBean?.info?.unit + ")</font>"
                            // The coupon id is fixed to 0. The total price and the HTML line are
                            // carried through to checkStock.
                            createOrder(
                                orderBean.addressId,
                                carId,
                                "0",
                                orderBean.goodsTotalPrice,
                                sb
                            )
                        } else {
                            dismissDialog()
                            ToastUtils.showShortToast(this@TboxIntroductionActivity, "获取地址id失败")
                        }
                    }
                }

                override fun onServerError(result: String, statusCode: Int) {
                    dismissDialog()
                }

                override fun onConnectionFailed() {
                    super.onConnectionFailed()
                    dismissDialog()
                }
            })
    }

    /**
     * 创建订单
     */
    private fun createOrder(
        addressId: String,
        cartId: String,
        couponId: String,
        orderPrice: Double,
        sb: String
    ) {
        // Submits the order, and a non-empty parsed result is used directly as the order id for
        // the stock check. mzRelationId carries userMotorId from the intent, which is null when
        // none was passed.
        params.clear()
        params["addressId"] = addressId
        params["cartId"] = cartId
        params["couponId"] = couponId
        //订单类型参数
        params["mzOrderType"] = 1
        params["mzRelationId"] = userMotorId
        postWithoutProgress(
            "https://mall.example/wx/wx/order/submit",
            params,
            object : HttpCallbackListener() {
                override fun onRequestSuccess(result: String, requestData: Any) {
                    Log.i(TAG, "onRequestSuccess: $result")
                    parseResult(result).apply {
                        if (!TextUtils.isEmpty(this)) {
                            checkStock(this, orderPrice, sb)
                        } else {
                            dismissDialog()
                            ToastUtils.showShortToast(this@TboxIntroductionActivity, "创建订单失败")
                        }
                    }

                }

                override fun onServerError(result: String, statusCode: Int) {
                    dismissDialog()
                }

                override fun onConnectionFailed() {
                    super.onConnectionFailed()
                    dismissDialog()
                }
            })
    }

    /**
     * 购买下单前的检查库存
     */
    private fun checkStock(orderId: String, orderPrice: Double,sb: String) {
        // Unlike the earlier steps, an empty parsed result means the stock check passed. The
        // cashier screen then opens with the order id, price, HTML line, and brand and model
        // joined by a full-width space, and this activity finishes. A non-empty result shows a
        // failure toast. The dialog is dismissed either way, ending the chain.
        params.clear()
        params["orderId"] = orderId
        getWithoutProgress(
            "https://mall.example/wx/wx/order/pay/checkout/products",
            params,
            object : HttpCallbackListener() {
                override fun onRequestSuccess(result: String, requestData: Any) {
                    Log.i(TAG, "onRequestSuccess: $result")
                    parseResult(result).apply {
                        if (TextUtils.isEmpty(this)) {
                            CashierDeskActivity.tboxNewInstance(
                                this@TboxIntroductionActivity,
                                orderId,
                                orderPrice,
                                sb,
                                brand+"　"+model
                            )
                            finish()
                        } else {
                            ToastUtils.showShortToast(this@TboxIntroductionActivity, "检查库存失败")
                        }
                    }
                    dismissDialog()
                }

                override fun onServerError(result: String, statusCode: Int) {
                    dismissDialog()
                }

                override fun onConnectionFailed() {
                    super.onConnectionFailed()
                    dismissDialog()
                }
            })
    }

    /**
     * Called from the request callbacks; the isShowing check makes repeated calls harmless when
     * several steps finish or fail.
     */
    private fun dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing) {
            loadingDialog.dismiss()
        }
    }

    /**
     * Because updateDrawState does not call super, the span draws without the default underline
     * and link colour, so any colour span over the same text shows through. A tap only shows a
     * toast.
     */
    inner class MyClickableSpan : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            //不显示下划线
            ds.isUnderlineText = false
        }

        override fun onClick(widget: View) {
            ToastUtils.showShortToast(this@TboxIntroductionActivity, "点击了协议")
        }

    }
    companion object {
        /**
         * Starts this activity with the four extras that onCreate reads back under the same keys.
         * model is required because getVipUrl1 looks the configuration up by it.
         */
        @JvmStatic
        fun newInstance(context: Context, brand: String?, model: String, imei:String?, userMotorId: String?) {
            val intent = Intent(context, TboxIntroductionActivity::class.java)
                .putExtra("brand", brand)
                .putExtra("model", model)
                .putExtra("imei", imei)
                .putExtra("userMotorId", userMotorId)
            context.startActivity(intent)
        }
    }
}
