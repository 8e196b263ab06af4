/*
 * Takes payment for an order through WeChat. A companion helper opens it with an order id, price,
 * name, vehicle text and a payType of TBOX or SERVICE. payType then picks the labels, which prepay
 * request is made, and how back and exit behave. Tapping commit with WeChat checked posts for
 * prepay parameters and hands them to WeiXinUtil.payWeiXin. The outcome returns as a
 * PaymentMessageEvent, which opens PaymentResultActivity. SERVICE orders also fetch a remaining
 * time and run a countdown that, on expiry, posts refresh events and opens the repair detail
 * screen. Leaving a SERVICE order asks for confirmation first.
 */
package com.veltato.motor.controller.service

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.veltato.motor.BaseButterKnifeActivity
import com.veltato.motor.R
import com.veltato.motor.controller.WebActivity
import com.veltato.motor.model.entity.RepairModel
import com.veltato.motor.model.entity.WebEntity
import com.veltato.motor.model.eventbusmessageevent.PaymentMessageEvent
import com.veltato.motor.model.eventbusmessageevent.RepairServiceOrderDetailMessageEvent
import com.veltato.motor.model.eventbusmessageevent.RepairServiceOrderListMessageEvent
import com.veltato.motor.model.http.HttpCallbackListener
import com.veltato.motor.utils.ToastUtils
import com.veltato.motor.widget.MotorTitleView
import com.veltato.motor.widget.RTextView
import com.veltato.motor.widget.dialog.WarningDialog
import com.veltato.motor.wxapi.WeiXinUtil
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CashierDeskActivity : BaseButterKnifeActivity(), MotorTitleView.OnTitleClickListener {

    /**
     * Created and registered in init, then passed to WeiXinUtil.payWeiXin by both prepay
     * callbacks.
     */
    lateinit var wxApi: IWXAPI
    /**
     * Read with a default of 0.0, so a missing extra shows ¥0.00.
     */
    var orderPrice: Double? = null
    /**
     * Set from the payType extra in onCreate and compared against TBOX and SERVICE throughout. A
     * value matching neither leaves commit, back and expiry without a branch.
     */
    lateinit var payType: String
    /**
     * Holds the main order id for TBOX and the maintenance order id for SERVICE. The later !! uses
     * need it to be non-null.
     */
    var orderId: String? = null
    var orderName: String? = null
    var motorBrandModel: String? = null

    companion object {
        /**
         * The two payType values. The helpers below put one of them into the intent.
         */
        val TBOX = "TBOX"
        val SERVICE = "SERVICE"

        /**
         * TBOX
         */
        fun tboxNewInstance(
            context: Context,
            orderId: String,
            orderPrice: Double,
            orderName: String,
            motorBrandModel: String?
        ) {
            // Starts the desk for a TBOX order. The extra keys must match the ones onCreate reads.
            context.startActivity(
                Intent(context, CashierDeskActivity::class.java)
                    .putExtra("orderId", orderId)
                    .putExtra("orderPrice", orderPrice)
                    .putExtra("orderName", orderName)
                    .putExtra("motorBrandModel", motorBrandModel)
                    .putExtra("payType", TBOX)
            )
        }

        /**
         * SERVICE
         */
        fun serviceNewInstance(
            context: Context,
            maintainOrderId: String,
            orderPrice: Double,
            orderName: String,
            motorBrandModel: String?
        ) {
            // Sends the same extras as tboxNewInstance, with the maintenance order id stored under
            // orderId and payType set to SERVICE.
            context.startActivity(
                Intent(context, CashierDeskActivity::class.java)
                    .putExtra("orderId", maintainOrderId)
                    .putExtra("orderPrice", orderPrice)
                    .putExtra("orderName", orderName)
                    .putExtra("motorBrandModel", motorBrandModel)
                    .putExtra("payType", SERVICE)
            )
        }
    }

    /**
     * Title back button: TBOX closes at once, while SERVICE asks first, the same as onBackPressed.
     */
    override fun onLeftClick(view: View?) {
        when (payType) {
            TBOX -> {
                finish()
            }
            SERVICE -> {
                showWarningDialog()
            }
        }
    }

    override fun pushLayoutId(): Int = R.layout.activity_cashier_desk

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! makes the payType extra mandatory. payType must be set before initData and the
        // SERVICE check read it.
        payType = intent?.getStringExtra("payType")!!
        orderId = intent?.getStringExtra("orderId")
        orderName = intent?.getStringExtra("orderName")
        motorBrandModel = intent?.getStringExtra("motorBrandModel")
        orderPrice = intent?.getDoubleExtra("orderPrice", 0.0)
        // init runs before initData wires the commit button, so wxApi exists before any prepay
        // callback uses it.
        init()
        initData()
        // Only SERVICE orders have a payment deadline. For TBOX, the time label stays invisible as
        // initData left it.
        if (payType == SERVICE) {
            //查询倒计时的剩余时间
            getCountDownTime()
        }
    }

    /**
     * Fetches the SERVICE order and starts the countdown from its pastTime. On a server error, a
     * failed connection or a null model, the label stays hidden and no timer runs.
     */
    private fun getCountDownTime() {
        params.clear()
        params.put("orderId", orderId)
        loadingDialog.show()
        getWithoutProgress("https://device.service.example/wx/wx/maintain/get/id",
            params, object : HttpCallbackListener() {
                override fun onRequestSuccess(result: String, requestData: Any) {
                    loadingDialog.dismiss()
                    val resultModel = JSONObject.parseObject(
                        parseResult(result),
                        RepairModel::class.java
                    )
                    if (resultModel != null) {
                        // pastTime is treated as seconds: 90 becomes 90000 ms and shows from
                        // 01:30. This replaces the two-minute default.
                        totalCountDownTime = resultModel.pastTime * 1000L
                        findViewById<TextView>(R.id.tv_time_remaining).visibility = View.VISIBLE
                        setCountDown()
                    }
                }

                override fun onServerError(result: String, statusCode: Int) {
                    loadingDialog.dismiss()
                }

                override fun onConnectionFailed() {
                    super.onConnectionFailed()
                    loadingDialog.dismiss()
                }
            })
    }

    private fun init() {
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
        wxApi.registerApp("YOUR_WECHAT_APP_ID")
    }

    private fun initData() {
        findViewById<MotorTitleView>(R.id.title_view)?.setOnTitleClickListener(this)
        // Two decimals with the currency sign first, e.g. 128.5 becomes ¥128.50.
        val priceText = String.format("¥%.2f", orderPrice)
        val span = SpannableString(priceText)
        // Shrinks only the first character, the ¥ sign, to 60% of the text size.
        span.setSpan(RelativeSizeSpan(0.6f), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        findViewById<TextView>(R.id.tv_price).text = span
        if (TBOX == payType) {
            findViewById<TextView>(R.id.tv_first).text = "商品信息"

            findViewById<TextView>(R.id.tv_second).text = "续费车辆"
            // The Html.fromHtml overload with a mode flag exists from API 24 (N); older devices
            // use the one-argument form. Only TBOX order names are rendered as HTML; SERVICE names
            // are shown as plain text.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                findViewById<TextView>(R.id.tv_service_form).text =
                    Html.fromHtml(orderName, Html.FROM_HTML_MODE_LEGACY)
            } else {
                findViewById<TextView>(R.id.tv_service_form).text =
                    Html.fromHtml(orderName)
            }
        } else if (SERVICE == payType) {
            findViewById<TextView>(R.id.tv_first).text = "服务类型"
            findViewById<TextView>(R.id.tv_second).text = "预约车辆"
            findViewById<TextView>(R.id.tv_service_form).text = orderName
        }
        // WeChat starts checked, so a commit tap goes straight to the prepay request by default.
        findViewById<RadioButton>(R.id.rb_wechat_pay).isChecked = true
        findViewById<TextView>(R.id.tv_motor_brand).text = motorBrandModel

        findViewById<RTextView>(R.id.tv_commit).setOnClickListener {
            // Only WeChat leads to a payment. The Alipay option shows a not-yet-supported toast,
            // and no selection shows a prompt. The loading dialog shown here is closed by
            // dismissDialog in the prepay callbacks.
            if (findViewById<RadioButton>(R.id.rb_wechat_pay).isChecked) {
                loadingDialog?.show()
                when (payType) {
                    TBOX -> {
                        getTBoxPayParams()
                    }
                    SERVICE -> {
                        getServicePayParams()
                    }
                }
            } else if (findViewById<RadioButton>(R.id.rb_Alipay_pay).isChecked) {
                ToastUtils.showShortToast(this@CashierDeskActivity, "暂不支持支付宝支付，敬请期待")
            } else {
                ToastUtils.showShortToast(this@CashierDeskActivity, "请选择支付方式")
            }
        }
        findViewById<LinearLayout>(R.id.ll_wechat_pay).setOnClickListener {
            findViewById<RadioButton>(R.id.rb_wechat_pay).isChecked = true
        }
        findViewById<LinearLayout>(R.id.ll_alipay_pay).setOnClickListener {
            findViewById<RadioButton>(R.id.rb_Alipay_pay).isChecked = true
        }
        // INVISIBLE keeps the label's space in the layout until getCountDownTime reveals it.
        findViewById<TextView>(R.id.tv_time_remaining).visibility = View.INVISIBLE
    }

    var timer: CountDownTimer? = null
    /**
     * Countdown length in ms, two minutes by default. getCountDownTime overwrites it before
     * calling setCountDown.
     */
    var totalCountDownTime: Long = 1000L * 60 * 2

    /**
     * Starts a countdown over totalCountDownTime that ticks once a second. The timer is kept in
     * timer so onDestroy can cancel it.
     */
    private fun setCountDown() {

        //totalCountDownTimeMil, countDownIntervalMil

        timer = object : CountDownTimer(totalCountDownTime, 1000) {
            @SuppressLint("SetTextI18n")
            override fun onTick(millisUntilFinished: Long) {
                // Converts remaining ms to mm:ss: 125000 ms is 125 s, which shows as 02:05.
                val data = millisUntilFinished / 1000
                val minute = data / 60
                val second = data % 60
                findViewById<TextView>(R.id.tv_time_remaining).text =
                    String.format("支付剩余时间 %02d:%02d", minute, second)
            }

            // Only SERVICE reacts on expiry. It posts list and detail refresh events, opens the
            // repair detail for orderId and closes this screen.
            override fun onFinish() {
                when (payType) {
                    SERVICE -> {
                        EventBus.getDefault().post(RepairServiceOrderListMessageEvent())
                        EventBus.getDefault().post(RepairServiceOrderDetailMessageEvent())
                        RepairServiceDetailActivity.newInstance(this@CashierDeskActivity, orderId!!)
                        finish()
                    }
                }
            }
        }
        timer?.start()
    }

    private fun weChatPay(
        prepayid: String,
        nonceStr: String,
        timeStamp: String,
        sign: String
    ) {
        val req = PayReq()
        val api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
        api.registerApp("YOUR_WECHAT_APP_ID")
        req.appId = "YOUR_WECHAT_APP_ID"
        req.partnerId = "YOUR_WECHAT_PARTNER_ID"
        req.prepayId = prepayid
        req.packageValue = "Sign=WXPay"
        req.nonceStr = nonceStr
        req.timeStamp = timeStamp
        req.sign = sign
        api.sendReq(req)
    }

    /**
     * Posts the TBOX order id for prepay parameters and passes them, with this screen's wxApi, to
     * WeiXinUtil.payWeiXin. The payment result arrives later through onMessageEvent.
     */
    private fun getTBoxPayParams() {
        params.clear()
        params.put("orderId", orderId)
        postWithoutProgress(
            "https://production.service.example/wx/wx/order/app/prepay",
            params,
            object : HttpCallbackListener() {
                override fun onRequestSuccess(result: String, requestData: Any) {
                    Log.i(TAG, "onRequestSuccess: $result")
                    val resultData = parseResult(result)
                    // An empty unwrapped body shows a toast instead of opening payment. In both
                    // cases the loading dialog is closed afterwards.
                    if (!TextUtils.isEmpty(resultData)) {
                        // optString returns an empty string for a missing key instead of throwing.
                        val prepayId = org.json.JSONObject(resultData).optString("prepayId")
                        val nonceStr = org.json.JSONObject(resultData).optString("nonceStr")
                        val timestamp = org.json.JSONObject(resultData).optString("timeStamp")
                        val sign = org.json.JSONObject(resultData).optString("sign")
                        WeiXinUtil.payWeiXin(
                            this@CashierDeskActivity,
                            wxApi,
                            "YOUR_WECHAT_PARTNER_ID",
                            prepayId,
                            "Sign=WXPay",
                            nonceStr,
                            timestamp
                        )
                    } else {
                        ToastUtils.showShortToast(this@CashierDeskActivity, "checkStock失败  $resultData")
                    }
                    dismissDialog()
                }

                override fun onServerError(result: String, statusCode: Int) {
                    dismissDialog()
                }
            })
    }

    /**
     * Same flow as getTBoxPayParams, but for SERVICE: the maintenance order id is sent
     * form-encoded under maintainOrderId.
     */
    private fun getServicePayParams() {
        params.clear()
        params.put("maintainOrderId", orderId)
        postWithoutProgressFormUrlEncoded(
            "https://device.service.example/wx/wx/maintain/create/wxpay/Order",
            params,
            object : HttpCallbackListener() {
                override fun onRequestSuccess(result: String, requestData: Any) {
                    Log.i(TAG, "onRequestSuccess: $result")
                    val resultData = parseResult(result)
                    if (!TextUtils.isEmpty(resultData)) {
                        val prepayId = org.json.JSONObject(resultData).optString("prepayId")
                        val nonceStr = org.json.JSONObject(resultData).optString("nonceStr")
                        val timestamp = org.json.JSONObject(resultData).optString("timeStamp")
                        val sign = org.json.JSONObject(resultData).optString("sign")
                        WeiXinUtil.payWeiXin(
                            this@CashierDeskActivity,
                            wxApi,
                            "YOUR_WECHAT_PARTNER_ID",
                            prepayId,
                            "Sign=WXPay",
                            nonceStr,
                            timestamp
                        )
                    } else {
                        ToastUtils.showShortToast(this@CashierDeskActivity, "checkStock失败  $resultData")
                    }
                    dismissDialog()
                }

                override fun onServerError(result: String, statusCode: Int) {
                    dismissDialog()
                }
            })
    }

    /**
     * Dismisses only while the dialog is showing, so any callback can call it regardless of the
     * dialog's state.
     */
    private fun dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing) {
            loadingDialog.dismiss()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here keeps onFinish from running after the screen is gone. Otherwise it would
        // still post events and open the repair detail.
        timer?.cancel()
    }

    /**
     * Receives payment results on the main thread. On success, each payType opens its own
     * PaymentResultActivity helper, and SERVICE also posts refresh events for the repair order
     * list and detail. On failure, the desk stays open so the user can pay again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//必须为公共的方法,在主线程中执行
    fun onMessageEvent(event: PaymentMessageEvent) {
        if (event.event == PaymentMessageEvent.Event.WE_CHAT_PAY_SUCCESS) {
            when (payType) {
                TBOX -> {
                    PaymentResultActivity.tboxNewInstance(this, orderId!!)
                    finish()
                }
                SERVICE -> {
                    PaymentResultActivity.serviceNewInstance(this, orderId!!)
                    EventBus.getDefault().post(RepairServiceOrderListMessageEvent())
                    EventBus.getDefault().post(RepairServiceOrderDetailMessageEvent())
                    finish()
                }
            }
        } else if (event.event == PaymentMessageEvent.Event.WE_CHAT_PAY_FAILED) {
            //支付失败时不做处理
        }
    }

    /**
     * SERVICE orders cannot be left with back directly; the warning dialog decides.
     */
    override fun onBackPressed() {
        if (TBOX == payType) {
            super.onBackPressed()
        } else if (SERVICE == payType) {
            showWarningDialog()
        }
    }

    /**
     * The left button abandons payment. For SERVICE it opens the repair detail for orderId and
     * closes; for TBOX it looks up the child order instead. The right button's handler is empty.
     */
    private fun showWarningDialog() {
        warningDialog.create(
            null,
            "服务订单已生成，确定放弃付款吗？\n当天的工位可能会被预约满哦",
            "暂时放弃",
            "再想想",
            object : WarningDialog.OnSelectDialogListener {
                override fun onLeftClick() {
                    if (TBOX == payType) {
                        queryChildOrderId(orderId!!)
                    } else if (SERVICE == payType) {
                        RepairServiceDetailActivity.newInstance(
                            this@CashierDeskActivity,
                            orderId!!
                        )
                        finish()
                    }
                }

                override fun onRightClick() {

                }
            }).show()
    }

    /**
     * Loads the main order and, if it lists goods, opens the web order-detail page for the first
     * good's child order in WebActivity, tagged as shop. Every outcome, including errors and
     * failed connections, ends with this screen finishing.
     */
    private fun queryChildOrderId(orderId: String) {
        params.clear()
        params.put("orderId", orderId)
        loadingDialog?.show()
        getWithoutProgress(
            "https://production.service.example/wx/wx/order/main/detail",
            params,
            object : HttpCallbackListener() {
                override fun onRequestSuccess(result: String, requestData: Any) {
                    Log.i(TAG, "onRequestSuccess: $result")
                    val resultData = parseResult(result)
                    if (!TextUtils.isEmpty(resultData)) {
                        val data = JSONObject.parseObject(resultData)
                        val orderGoodArray = data.getJSONArray("orderGoods")
                        // When orderGoods is missing or empty, no page opens, but the screen still
                        // closes below.
                        if (orderGoodArray != null && orderGoodArray.size != 0) {
                            val singleData = orderGoodArray[0] as JSONObject
                            val childOrder = singleData.getJSONObject("childOrder")
                            val id: String? = childOrder.getString("id")
                            val intent = Intent(this@CashierDeskActivity, WebActivity::class.java)
                            val webEntity = WebEntity()
                            webEntity.url = "https://h5.service.example/#/pages/order-detail/index?id=" + id
                            webEntity.other = "shop"
                            intent.putExtra("webEntity", webEntity)
                            startActivity(intent)
                            finish()
                        }
                    }
                    dismissDialog()
                    finish()
                }

                override fun onServerError(result: String, statusCode: Int) {
                    dismissDialog()
                    finish()
                }

                override fun onConnectionFailed() {
                    super.onConnectionFailed()
                    dismissDialog()
                    finish()
                }
            })
    }


}

private fun RadioButton.setOnCheckedChangeListener() {
    throw NotImplementedError("An operation is not implemented: " + "Not yet implemented")
}
