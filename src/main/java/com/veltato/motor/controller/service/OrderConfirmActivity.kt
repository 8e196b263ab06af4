/*
 * Shows a confirmation screen for a maintenance, repair or spot-check booking and submits it.
 * onCreate reads the motor, dealer, time range and order type from the launching intent, fills the
 * views, and at once asks the server for the service price. For type 3 it also asks for the
 * remaining spot-check stock, and that reply can replace the submit button's click handler.
 * commitRepair posts the order only after the price reply has set priceLoaded, and uses payType
 * from that reply to choose between the cashier screen and the success screen. The remark, name
 * and phone can be changed in other screens, and onActivityResult writes them back into the views
 * that commitRepair reads at submit time.
 */
package com.veltato.motor.controller.service

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.Target
import com.veltato.motor.BaseButterKnifeActivity
import com.veltato.motor.MotorApplication
import com.veltato.motor.R
import com.veltato.motor.model.entity.DealerInfo
import com.veltato.motor.model.entity.MotorEntity
import com.veltato.motor.model.entity.SpotCheckGetBean
import com.veltato.motor.model.http.HttpCallbackListener
import com.veltato.motor.utils.ToastUtils
import com.veltato.motor.widget.MotorTitleView
import com.veltato.motor.widget.RTextView
import java.util.Locale

class OrderConfirmActivity : BaseButterKnifeActivity(), MotorTitleView.OnTitleClickListener {

    /**
     * Order type from the intent: 1 is maintenance, 2 is repair, 3 is spot check. It is sent as
     * orderType both to the price request and to the submit request.
     */
    var type: Int = 0
    var startTime: String? = null
    var endTime: String? = null
    var dealerInfo: DealerInfo? = null
    var currentMotor: MotorEntity? = null
    /**
     * Taken from the name and phone views when commitRepair runs, so they hold whatever the user
     * last edited, not the values shown at start.
     */
    var nickname: String? = null
    var phone: String? = null
    /**
     * Set from the price reply, defaulting to 0.0 when the key is missing, and passed to the
     * cashier screen when payment is needed.
     */
    var goodsPrice: Double = 0.0
    var payType: Boolean = false     //是否需要付款
    /**
     * Becomes true only in a successful price reply with a non-empty result. Until then
     * commitRepair asks for the price again instead of submitting, so the user has to tap once
     * more after the reply arrives.
     */
    private var priceLoaded: Boolean = false


    override fun pushLayoutId(): Int {
        return R.layout.activity_order_confirm
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val other_layout = findViewById<RelativeLayout>(R.id.other_layout)
        other_layout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var intent = Intent(this@OrderConfirmActivity, RepairOtherActivity::class.java)
                // The current remark, trimmed of leading and trailing control and space
                // characters, is handed over so the edit screen opens with it. The edited text
                // comes back under request code 100 with result code 101.
                var remark = findViewById<TextView>(R.id.remark_tv)?.text.toString()
                intent.putExtra("remark", remark.trim { it <= ' ' })
                startActivityForResult(intent, 100)
            }
        })
        if (intent.getSerializableExtra("currentMotor") != null) {
            currentMotor = intent.getSerializableExtra("currentMotor") as MotorEntity
        }
        type = intent.getIntExtra("type", 0)
        if (intent.getSerializableExtra("dealerInfo") != null) {
            dealerInfo = intent.getSerializableExtra("dealerInfo") as DealerInfo
            val dealer_name_tv = findViewById<TextView>(R.id.dealer_name_tv)
            dealer_name_tv?.text = dealerInfo?.supplierName
            val dealer_address_tv = findViewById<TextView>(R.id.dealer_address_tv)
            dealer_address_tv?.text = dealerInfo?.address
            // A dealer without a cover image passes null, and Glide shows the placeholder.
            Glide.with(this).load(dealerInfo?.coverImage)
                    .placeholder(R.drawable.default_blank)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).into(findViewById<ImageView>(R.id.dealer_iv)!!)
        }
        // When the extra is missing or empty, the field stays null.
        if (!TextUtils.isEmpty(intent.getStringExtra("startTime"))) {
            startTime = intent.getStringExtra("startTime")
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("endTime"))) {
            endTime = intent.getStringExtra("endTime")
        }
        val time_tv = findViewById<TextView>(R.id.time_tv)
        // The "-" to "/" replacement keeps the length, so startTime's own length is a valid cut
        // point. For a 19-character start value, the first 16 characters are kept. For a
        // 19-character end value, only characters 11 to 15 are kept.
        time_tv?.text = StringBuilder().append(startTime?.replace("-", "/")?.substring(0, startTime!!.length - 3))
                .append("-").append((endTime?.length!! - 3).let { endIndex -> endTime?.substring(11, endIndex) }).toString()
        val btn_name = findViewById<TextView>(R.id.tv_name)
        btn_name?.text = currentMotor?.customerName
        val btn_phone = findViewById<TextView>(R.id.tv_phone)
        // The name comes from the motor's customer, but the phone comes from the logged-in user's
        // info.
        btn_phone?.text = MotorApplication.getInstance().userInfo.phone
        val motor_type_tv = findViewById<TextView>(R.id.motor_type_tv)
        motor_type_tv?.text = "${currentMotor?.brand}${currentMotor?.model}"

        // These run whether or not a dealer extra was given. With none, both views get null text.
        val dealer_name_tv = findViewById<TextView>(R.id.dealer_name_tv)
        dealer_name_tv?.text = dealerInfo?.supplierName
        val dealer_address_tv = findViewById<TextView>(R.id.dealer_address_tv)
        dealer_address_tv?.text = dealerInfo?.address
        when (type) {
            1 -> findViewById<TextView>(R.id.type_tv)?.text = "保养"
            2 -> findViewById<TextView>(R.id.type_tv)?.text = "维修"
            3 -> findViewById<TextView>(R.id.type_tv)?.text = "点检"
        }
        // This handler is the default. For type 3, the stock reply later replaces it with one that
        // either submits or only shows a toast.
        val next_btn = findViewById<RTextView>(R.id.next_btn)
        next_btn?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                commitRepair()
            }
        })
        val tv_edit = findViewById<RTextView>(R.id.tv_edit)
        tv_edit?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                OrderEditContactActivity.newInstance(this@OrderConfirmActivity, findViewById<TextView>(R.id.tv_name).text.toString(), findViewById<TextView>(R.id.tv_phone).text.toString(), EDIT_PHONE_NAME)
            }
        })
        findViewById<MotorTitleView>(R.id.title_view)?.setOnTitleClickListener(this)
        // Loading the price first is what lets commitRepair pass its priceLoaded check.
        getServicePrice()

        // 如果是点检单，检查剩余库存数量
        if (type == 3) {
            checkSpotCheckStock()
        }
    }

    /**
     *  点检单库存检测
     */
    private fun checkSpotCheckStock() {
        // The shared params map is cleared so keys from an earlier request are not sent. The stock
        // request itself adds no parameters.
        params.clear()

        getWithProgress("https://device.backend.example/wx/wx/spot/check/get", params, object : HttpCallbackListener() {
            override fun onRequestSuccess(result: String, requestData: Any) {
                val bean = JSONObject.parseObject(parseResult(result), SpotCheckGetBean::class.java)
                // If the bean or its activityNum is null, nothing changes and the button keeps the
                // handler set in onCreate.
                bean?.activityNum?.let { act ->
                    val stocks = act.num!! - act.bookNum!!
                    findViewById<TextView>(R.id.tv_stock_quantity).visibility = View.VISIBLE
                    // The remaining stock is num minus bookNum. With num 10 and bookNum 7, the
                    // label shows 3 and the button stays active. With bookNum 10 or 12, the result
                    // is 0 or -2, and either way the label shows 0.
                    if (stocks > 0) {
                        findViewById<TextView>(R.id.tv_stock_quantity).text = "剩余数量：$stocks"

                        findViewById<RTextView>(R.id.next_btn).setBackgroundColorNormal(Color.parseColor("#FF2A69F6"))
                        findViewById<RTextView>(R.id.next_btn).setTextColorNormal(Color.WHITE)
                        findViewById<RTextView>(R.id.next_btn).setOnClickListener {
                            commitRepair()
                        }
                    } else {
                        findViewById<TextView>(R.id.tv_stock_quantity).text = "剩余数量：0"

                        findViewById<RTextView>(R.id.next_btn).setBackgroundColorNormal(Color.parseColor("#FFF1F3FA"))
                        findViewById<RTextView>(R.id.next_btn).setTextColorNormal(Color.parseColor("#FFB0B4C4"))
                        findViewById<RTextView>(R.id.next_btn).setOnClickListener {
                            ToastUtils.showShortToast(this@OrderConfirmActivity, "库存数量为0")
                        }
                    }
                }
            }

            // On a server error the stock label stays as it was and the default submit handler is
            // kept.
            override fun onServerError(result: String, statusCode: Int) {
            }
        })
    }

    override fun onLeftClick(view: View?) {
        finish()
    }

    /**
     * Request code for the contact-edit screen, matched in onActivityResult.
     */
    val EDIT_PHONE_NAME = 5

    fun commitRepair() {
        // Submitting without price data would leave payType false and goodsPrice at 0.0, so the
        // price is fetched first.
        if (!priceLoaded) {
            getServicePrice()
            return
        }
        nickname = findViewById<TextView>(R.id.tv_name)?.text.toString().trim()
        phone = findViewById<TextView>(R.id.tv_phone)?.text.toString().trim()
        // The name is checked before the phone, so only one toast is shown at a time.
        if (TextUtils.isEmpty(nickname)) {
            ToastUtils.showShortToast(this, "请填写姓名")
            return
        } else if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShortToast(this, "请填写手机号")
            return
        }
        params.clear()
        params.put("mobile", phone!!)
        params.put("name", nickname!!)
        params.put("orderEndTime", endTime)
        params.put("orderStratTime", startTime)
        params.put("orderType", type)
        params.put("remark", findViewById<TextView>(R.id.remark_tv)?.text.toString().trim())
        params.put("suId", dealerInfo?.suId)
        params.put("userMotorbikeId", currentMotor?.id)
        // The request is sent without its own progress display, so this dialog is dismissed by
        // hand in both callbacks.
        loadingDialog.show()
        postWithoutProgress("https://device.backend.example/wx/wx/maintain/add", params, object : HttpCallbackListener() {
            override fun onRequestSuccess(result: String, requestData: Any) {
                loadingDialog.dismiss()
                val jsonObject = JSON.parseObject(result)
                val message = jsonObject.getString("message")
                // An empty or missing "error" field counts as success. Otherwise the server's
                // "message" is shown.
                if (TextUtils.isEmpty(jsonObject.getString("error"))) {

                    // payType and goodsPrice come from getServicePrice. Submitting is held back
                    // until that reply has arrived.
                    if (payType) {
                        //支付费用
                        CashierDeskActivity.serviceNewInstance(this@OrderConfirmActivity, jsonObject.getString("data"), goodsPrice, findViewById<TextView>(R.id.type_tv).text.toString(),
                                findViewById<TextView>(R.id.motor_type_tv).text.toString())
                        finish()
                    } else {
                        // With no payment needed, the success screen gets the parsed result as the
                        // order id and this screen closes.
                        val intent = Intent(this@OrderConfirmActivity, OrderSuccessActivity::class.java)
                        intent.putExtra("orderId", parseResult(result))
                        startActivity(intent)
                        finish()
                    }
                } else {
                    ToastUtils.showLongToast(this@OrderConfirmActivity, message)
                }
            }

            override fun onServerError(result: String, statusCode: Int) {
                ToastUtils.showLongToast(this@OrderConfirmActivity, "提交失败，请重试")
                loadingDialog.dismiss()
            }
        })
    }

    /**
     * Shows the loading dialog and asks for the goods price and payment flag of the current order
     * type. The reply fills goodsPrice and payType and sets priceLoaded, which commitRepair
     * depends on.
     */
    private fun getServicePrice() {
        loadingDialog.show()
        params.clear()
        params.put("orderType", type)
        getWithoutProgress("https://device.backend.example/wx/wx/maintain/goods", params, object : HttpCallbackListener() {

            override fun onRequestSuccess(result: String, requestData: Any) {
                loadingDialog.dismiss()
                val resultJson = parseResult(result)
                if (!TextUtils.isEmpty(resultJson)) {
                    // Missing keys fall back to 0.0 and false, which leads to the no-payment path.
                    goodsPrice = org.json.JSONObject(resultJson).optDouble("goodsPrice", 0.0)
                    payType = org.json.JSONObject(resultJson).optBoolean("payType", false)
                    priceLoaded = true
                    // The price label is shown only when payment is needed and the price is
                    // positive. For example, 88.5 is displayed as ¥88.50.
                    if (payType && goodsPrice > 0) {
                        findViewById<TextView>(R.id.tv_price).text = String.format(Locale.CHINA, "¥%.2f", goodsPrice)
                        findViewById<TextView>(R.id.tv_price).visibility = View.VISIBLE
                    }
                } else {
                    ToastUtils.showLongToast(this@OrderConfirmActivity, resultJson)
                }
            }

            // priceLoaded stays false here too, so a later submit retries the price request.
            override fun onServerError(result: String, statusCode: Int) {
                ToastUtils.showLongToast(this@OrderConfirmActivity, "提交失败，请重试")
                loadingDialog.dismiss()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result code 101 from the remark screen carries the new remark, which is read back at
        // submit time.
        if (requestCode == 100) {
            if (resultCode == 101) {
                val remark = data?.getStringExtra("remark")
                findViewById<TextView>(R.id.remark_tv)?.text = remark
            }
        } else if (requestCode == EDIT_PHONE_NAME) { //修改姓名手机号
            // Only a RESULT_OK reply replaces the name and phone shown, and commitRepair reads
            // those values when it submits.
            if (resultCode == Activity.RESULT_OK) {
                findViewById<TextView>(R.id.tv_name).text = data?.getStringExtra("name")
                findViewById<TextView>(R.id.tv_phone).text = data?.getStringExtra("phone")
            }
        }
    }

}
