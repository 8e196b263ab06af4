/*
 * Shows one repair-service order: the dealer, the booked time slot, the vehicle, the price and an
 * action button whose label and effect depend on the order's status. The order arrives either as a
 * serialized RepairModel extra, which is shown at once, or as an orderId that getDetail fetches.
 * Every fetch ends in showDetail, which rebuilds all views and listeners from repairModel. Cancel
 * and delete first ask for confirmation and then call cancelDealerOrder or deleteDealerOrder,
 * which post a RepairServiceOrderListMessageEvent on success. A successful cancel, the end of the
 * payment countdown and an incoming RepairServiceOrderDetailMessageEvent all re-fetch the order.
 * Each request clears the shared params map before filling it.
 */
package com.veltato.motor.controller.service

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.view.View

import com.alibaba.fastjson.JSONObject
import com.amap.api.maps.model.LatLng
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.veltato.motor.BaseButterKnifeActivity
import com.veltato.motor.R
import com.veltato.motor.model.entity.RepairModel
import com.veltato.motor.model.eventbusmessageevent.RepairServiceOrderDetailMessageEvent
import com.veltato.motor.model.eventbusmessageevent.RepairServiceOrderListMessageEvent
import com.veltato.motor.model.http.HttpCallbackListener
import com.veltato.motor.utils.NaviUtil
import com.veltato.motor.utils.ToastUtils
import com.veltato.motor.widget.MotorTitleView
import com.veltato.motor.widget.dialog.WarningDialog

import kotlinx.android.synthetic.main.activity_service_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements MotorTitleView.OnTitleClickListener so that the title bar's left button, handled in
 * onLeftClick, closes the screen. onCreate registers this activity on title_view.
 */
class RepairServiceDetailActivity : BaseButterKnifeActivity(), MotorTitleView.OnTitleClickListener {

    override fun pushLayoutId(): Int {
        return R.layout.activity_service_detail
    }

    /**
     * Holds the order currently on screen. Each successful fetch replaces it, and every click
     * listener reads it when clicked rather than when created, so listeners act on the latest
     * fetched order.
     */
    var repairModel: RepairModel? = null
    var orderId: String? = null
    var timer: CountDownTimer? = null
    /**
     * Evaluates to 2 × 60 × 1000 = 120000 milliseconds.
     */
    var totalCountDownTime = 2 * 60 * 1000L//120s
    var price = 120.0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both extras may be present. In that case the passed model is drawn first and the fetch
        // started below redraws the screen once it returns. newInstance passes only orderId, so
        // that path always starts with an empty screen until the fetch completes.
        if (intent.getSerializableExtra("repairModel") != null) {
            repairModel =
                intent.getSerializableExtra(
                    "repairModel"
                ) as RepairModel
            showDetail()
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("orderId"))) {
            orderId = intent.getStringExtra("orderId")
            getDetail(orderId)
        }

        title_view ?.setOnTitleClickListener(this)
    }

    /**
     * Fetches the order by id and redraws. Callers include onCreate, the countdown's onFinish, a
     * successful cancel and the detail refresh event.
     */
    private fun getDetail(orderId: String?){
        // params is shared with cancelDealerOrder and deleteDealerOrder, so it is cleared to avoid
        // sending keys left by an earlier request.
        params.clear()
        params["orderId"]=orderId
        loadingDialog.show()
        getWithoutProgress(
                "https://device.service.example/wx/wx/maintain/get/id",
                params,
                object : HttpCallbackListener() {
                    override fun onRequestSuccess(result: String, requestData: Any) {
                        loadingDialog.dismiss()
                        val data = parseResult(result)
                        // If parsing yields null, repairModel becomes null and showDetail is
                        // skipped, so the views keep whatever they last showed.
                        repairModel = JSONObject.parseObject(data, RepairModel::class.java)
                        if (repairModel!=null){
                            showDetail()
                        }
                    }

                    // Only the loading dialog is closed on failure. No message is shown and the
                    // current view stays as it is.
                    override fun onServerError(errorMsg: String, statusCode: Int) {
                        loadingDialog.dismiss()
                    }
                })
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call itself.
     * The new-task flag lets the dialer start as its own task.
     */
    fun callPhone(phoneNum: String) {
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNum"))
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    private fun showDetail(){

        // A dealer without a cover image leaves the placeholder. SIZE_ORIGINAL loads it at its
        // full size.
        Glide.with(this)
                .load(repairModel?.salesSupplier?.coverImage)
                .placeholder(R.drawable.default_blank)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(com.bumptech.glide.request.target.Target.SIZE_ORIGINAL, com.bumptech.glide.request.target.Target.SIZE_ORIGINAL)
                .into(dealer_iv!!)
        // The dealer name is set again further down from the same field, so both assignments show
        // the same text.
        dealer_name_tv ?.text = repairModel?.salesSupplier?.supplierName
        dealer_address_tv?.text = repairModel?.salesSupplier?.address
        contact_tv ?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // An empty or null mobile shows a toast instead of opening the dialer.
                if (!TextUtils.isEmpty(repairModel?.salesSupplier?.mobile)){
                    repairModel?.salesSupplier?.mobile?.let { callPhone(it) }
                }else{
                    ToastUtils.showShortToast(this@RepairServiceDetailActivity, "暂无该经销商联系方式")
                }
            }

        })
        navi_tv ?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // latLng ends up null when either lat or lng is null, because each let only runs
                // on a non-null value. That null is still handed to NaviUtil.mapNavi along with
                // the address.
                if (repairModel?.salesSupplier?.lnglat != null) {
                    val latLng = repairModel?.salesSupplier?.lnglat?.lng?.let { lng ->
                        repairModel?.salesSupplier?.lnglat?.lat?.let { lat -> LatLng(lat, lng) }
                    }
                    NaviUtil.mapNavi(latLng, repairModel?.salesSupplier?.address, object : NaviUtil.NaviCallBack {
                        override fun callBack() {
                        }
                    }, this@RepairServiceDetailActivity, true)
                }
            }

        })
        // orderType 1, 2 and 3 map to fixed labels. Any other value leaves type_tv unchanged.
        // type_tv's text is later passed to the cashier screen.
        when (repairModel?.orderType) {
            1 -> type_tv ?.text = "保养"
            2 -> type_tv ?.text = "维修"
            3 -> type_tv ?.text = "点检"
        }

        // Resets the three optional areas before the status branches. showDetail can run again
        // after a refresh, and a status change must not leave areas visible from the previous
        // status.
        show_code_tv ?.visibility = View.GONE
        ll_arrearage_information.visibility = View.GONE
        rl_service_code.visibility = View.GONE
        // Picks the state label and the deal_tv action from orderStatus. 0 is unpaid: it shows
        // only the arrears area and gets no deal_tv action here. 1 allows cancel plus viewing the
        // service code. 2 offers a review if the order has no comment yet, and delete otherwise.
        // 3, 4 and 5 allow delete. The payment block below may override these choices.
        when (repairModel?.orderStatus) {
            0 -> {//待支付
                state_tv ?.text = "待付款"

                ll_arrearage_information.visibility = View.VISIBLE

            }
            1 -> {//待服务
                state_tv ?.text = "待服务"
                deal_tv ?.text = "取消"
                show_code_tv ?.visibility = View.VISIBLE
                show_code_tv ?.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(p0: View?) {
                        val intent = Intent(this@RepairServiceDetailActivity, ShowServiceCodeActivity::class.java)
                        intent?.putExtra("repairModel", repairModel)
                        startActivity(intent)
                    }

                })
                deal_tv ?.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(p0: View?) {
                        warningDialog.create("", "是否确认取消订单", "取消", "确认", object : WarningDialog.OnSelectDialogListener {
                            override fun onLeftClick() {

                            }

                            override fun onRightClick() {
                                cancelDealerOrder()
                            }

                        }).show()
                    }

                })
                rl_service_code.visibility = View.VISIBLE
            }
            2 -> {//已完成
                state_tv ?.text = "已完成"
                // isHasComment must be non-null here, because !! throws otherwise.
                if (repairModel?.isHasComment!!){
                    deal_tv ?.text = "删除"
                    deal_tv ?.setOnClickListener(object :View.OnClickListener{
                        override fun onClick(p0: View?) {
                            warningDialog.create("", "是否确认删除订单", "取消", "确认", object : WarningDialog.OnSelectDialogListener {
                                override fun onLeftClick() {

                                }

                                override fun onRightClick() {
                                    deleteDealerOrder()
                                }

                            }).show()
                        }

                    })
                }else{
                    deal_tv ?.text = "评价"
                    deal_tv ?.setOnClickListener(object :View.OnClickListener{
                        override fun onClick(p0: View?) {
                            val intent = Intent(this@RepairServiceDetailActivity, CommentRepairOrderActivity::class.java)
                            intent?.putExtra("repairModel", repairModel)
                            startActivity(intent)
                        }

                    })
                }
            }
            3 -> {
                state_tv ?.text = "用户取消"
                deal_tv ?.text = "删除"
                deal_tv ?.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(p0: View?) {
                        warningDialog.create("", "是否确认删除订单", "取消", "确认", object : WarningDialog.OnSelectDialogListener {
                            override fun onLeftClick() {

                            }

                            override fun onRightClick() {
                                deleteDealerOrder()
                            }

                        }).show()
                    }

                })
            }
            4 -> {//已取消
                state_tv ?.text = "商家取消"
                deal_tv ?.text = "删除"
                deal_tv ?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        warningDialog.create("", "是否确认删除订单", "取消", "确认", object : WarningDialog.OnSelectDialogListener {
                            override fun onLeftClick() {

                            }

                            override fun onRightClick() {
                                deleteDealerOrder()
                            }

                        }).show()
                    }

                })
            }
            5 -> {//付款超时
                state_tv ?.text = "付款超时"
                deal_tv ?.text = "删除"
                deal_tv ?.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(p0: View?) {
                        warningDialog.create("", "是否确认删除订单", "取消", "确认", object : WarningDialog.OnSelectDialogListener {
                            override fun onLeftClick() {

                            }

                            override fun onRightClick() {
                                deleteDealerOrder()
                            }

                        }).show()
                    }

                })
                // Of the first set of branches, only statuses 1 and 5 show the service-code row.
                // The else path further down shows it for every status.
                rl_service_code.visibility = View.VISIBLE
            }
        }

        // Requires isGoodsPayType to be non-null. The payment-information area is shown only for
        // goods-pay orders.
        ll_payment_information ?.visibility = if (repairModel?.isGoodsPayType!!) View.VISIBLE else View.GONE

        // Orders paid for parts with a positive actualPrice are labelled by payStatus. Statuses 0,
        // 1 and 2 keep what the orderStatus branch set. Refund states 3, 4 and 5 turn show_code_tv
        // into a plain coloured status label. For example, isGoodsPayType true with actualPrice 0
        // falls to the else branch.
        if (repairModel?.isGoodsPayType!! && repairModel?.actualPrice!! >0) {
            //配件支付后的界面展示
            when (repairModel?.payStatus) {
                0 -> {//待付款
                }
                1 -> {//已取消
                }
                2 -> {//已支付
                }
                3 -> {//退款成功
                    rl_service_code.visibility = View.VISIBLE
                    // These refund branches access show_code_tv and deal_tv without ?. and set the
                    // text last, after clearing the background and setting the amber colour.
                    show_code_tv.visibility = View.VISIBLE
                    show_code_tv.text = "退款成功"
                    show_code_tv.background = null
                    show_code_tv.setTextColor(Color.parseColor("#FFFBAD3D"))
                    deal_tv.text = "删除"
                    deal_tv.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            warningDialog.create("", "是否确认删除订单", "取消", "确认", object : WarningDialog.OnSelectDialogListener {
                                override fun onLeftClick() {

                                }

                                override fun onRightClick() {
                                    deleteDealerOrder()
                                }

                            }).show()
                        }

                    })
                }
                // While a refund has failed or is still pending, the delete button only shows a
                // toast, so the order cannot be removed until payStatus is 3.
                4 -> {//退款失败
                    rl_service_code.visibility = View.VISIBLE
                    show_code_tv.visibility = View.VISIBLE
                    show_code_tv.background = null
                    show_code_tv.setTextColor(Color.parseColor("#FFFBAD3D"))
                    show_code_tv.text = "退款失败"
                    deal_tv.text = "删除"
                    deal_tv.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            ToastUtils.showShortToast(this@RepairServiceDetailActivity,"未退款成功的订单无法删除")
                        }

                    })
                }
                5 -> {//退款中
                    rl_service_code.visibility = View.VISIBLE
                    show_code_tv.visibility = View.VISIBLE
                    show_code_tv.background = null
                    show_code_tv.setTextColor(Color.parseColor("#FFFBAD3D"))
                    show_code_tv.text = "退款中"
                    deal_tv.text = "删除"
                    deal_tv.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            ToastUtils.showShortToast(this@RepairServiceDetailActivity,"未退款成功的订单无法删除")
                        }

                    })
                }
            }
        } else {
            // For orders without a paid parts amount, the service-code row is always shown, and
            // statuses 1 to 4 are configured again. Unlike the first branch, status 1 here also
            // sets show_code_tv's label explicitly. Status 0 keeps the first branch's settings.
            rl_service_code.visibility = View.VISIBLE
            when (repairModel?.orderStatus) {
                1 -> {//待服务
                    state_tv ?.text = "待服务"
                    deal_tv ?.text = "取消"
                    show_code_tv ?.visibility = View.VISIBLE
                    show_code_tv ?.text = "查看服务码"
                    show_code_tv ?.setOnClickListener(object :View.OnClickListener{
                        override fun onClick(p0: View?) {
                            val intent = Intent(this@RepairServiceDetailActivity, ShowServiceCodeActivity::class.java)
                            intent?.putExtra("repairModel", repairModel)
                            startActivity(intent)
                        }

                    })
                    deal_tv ?.setOnClickListener(object :View.OnClickListener{
                        override fun onClick(p0: View?) {
                            warningDialog.create("", "是否确认取消订单", "取消", "确认", object : WarningDialog.OnSelectDialogListener {
                                override fun onLeftClick() {

                                }

                                override fun onRightClick() {
                                    cancelDealerOrder()
                                }

                            }).show()
                        }

                    })
                }
                2 -> {//已完成
                    state_tv ?.text = "已完成"
                    if (repairModel?.isHasComment!!){
                        deal_tv ?.text = "删除"
                        deal_tv ?.setOnClickListener(object :View.OnClickListener{
                            override fun onClick(p0: View?) {
                                warningDialog.create("", "是否确认删除订单", "取消", "确认", object : WarningDialog.OnSelectDialogListener {
                                    override fun onLeftClick() {

                                    }

                                    override fun onRightClick() {
                                        deleteDealerOrder()
                                    }

                                }).show()
                            }

                        })
                    }else{
                        deal_tv ?.text = "评价"
                        deal_tv ?.setOnClickListener(object :View.OnClickListener{
                            override fun onClick(p0: View?) {
                                val intent = Intent(this@RepairServiceDetailActivity, CommentRepairOrderActivity::class.java)
                                intent?.putExtra("repairModel", repairModel)
                                startActivity(intent)
                            }

                        })
                    }
                }
                3 -> {
                    state_tv ?.text = "用户取消"
                    deal_tv ?.text = "删除"
                    deal_tv ?.setOnClickListener(object :View.OnClickListener{
                        override fun onClick(p0: View?) {
                            warningDialog.create("", "是否确认删除订单", "取消", "确认", object : WarningDialog.OnSelectDialogListener {
                                override fun onLeftClick() {

                                }

                                override fun onRightClick() {
                                    deleteDealerOrder()
                                }

                            }).show()
                        }

                    })
                }
                4 -> {//已取消
                    state_tv ?.text = "商家取消"
                    deal_tv ?.text = "删除"
                    deal_tv ?.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            warningDialog.create("", "是否确认删除订单", "取消", "确认", object : WarningDialog.OnSelectDialogListener {
                                override fun onLeftClick() {

                                }

                                override fun onRightClick() {
                                    deleteDealerOrder()
                                }

                            }).show()
                        }

                    })
                }
            }
        }
        /**
         * 支付方式：1-微信支付 2-支付宝支付
         */
        when {
            // payType 1 and 2 get labels. Any other value, including null, clears the text so an
            // earlier label does not remain after a refresh.
            repairModel?.payType == 1 -> {
                tv_pay_mode.text = "微信支付"
            }
            repairModel?.payType == 2 -> {
                tv_pay_mode.text = "支付宝支付"
            }
            else -> {
                tv_pay_mode.text = ""
            }
        }
        tv_pay_time.text = repairModel?.payTime
        /**
         * 支付状态：
         * 0-待付款
         * 1-已取消
         * 2-已支付
         * 3-退款成功
         * 4-退款失败
         * 5-退款中
         */
        when (repairModel?.payStatus) {
            // Every payStatus without a matching case, including null, blanks the label for the
            // same reason.
            0 -> {
                tv_pay_status.text = "待付款"
            }
            1 -> {
                tv_pay_status.text = "已取消"
            }
            2 -> {
                tv_pay_status.text = "已支付"
            }
            3 -> {
                tv_pay_status.text = "退款成功"
            }
            4 -> {
                tv_pay_status.text = "退款失败"
            }
            5 -> {
                tv_pay_status.text = "退款中"
            }
            else -> {
                tv_pay_status.text = ""
            }
        }
        if (repairModel ?.serveTime!=null) repairModel ?.serveTime
        dealer_name_tv ?.text = repairModel?.salesSupplier?.supplierName
        // This brand/model text is overwritten further down, so the later space-separated form is
        // what ends up displayed.
        motor_tv?.text = if (repairModel ?.userMotorbike?.brand==null) "" else repairModel ?.userMotorbike?.brand +(if (repairModel ?.userMotorbike?.model==null) "" else repairModel ?.userMotorbike?.model)
        // Builds "start-end" from the two time strings. For a value shaped like yyyy-MM-dd
        // HH:mm:ss, the start has its dashes turned into slashes and its last three characters
        // (":ss") dropped. The end keeps characters 11 up to length-3, which is HH:mm. replace
        // does not change the length, so cutting with the original length works. orderEndTime must
        // be non-null, and the end string must have at least 14 characters.
        time_tv?.text = "${(repairModel ?.orderStratTime ?.replace("-", "/"))?.substring(0, repairModel?.orderStratTime!!.length - 3)}-${repairModel ?.orderEndTime  !!.substring((11), repairModel?.orderEndTime  !!.length - 3)}"
        sn_tv?.text = repairModel?.orderCode
        order_time_tv?.text = repairModel ?.createAt ?.replace("-", "/")
        user_tv?.text = repairModel?.name?:""
        phone_tv?.text = repairModel?.mobile?:""
        // Missing brand or model become empty strings, so a model with neither shows a single
        // space.
        motor_tv ?.text = "${repairModel?.userMotorbike?.brand ?: ""} ${repairModel?.userMotorbike?.model ?: ""}"
        motor_sn_tv ?.text = "${if (repairModel?.userMotorbike?.frameNumber==null) "" else repairModel?.userMotorbike?.frameNumber}"
        remark_tv ?.text = (repairModel?.remark?:"无")
        // Formats actualPrice to two decimals with a currency sign, for example 120.5 becomes
        // "¥120.50". The span then scales only the first character, the sign, to 60% of the text
        // size.
        var priceStr = String.format("¥%.2f", repairModel?.actualPrice)//价格显示格式
        val spannableString = SpannableString(priceStr)
        spannableString.setSpan(RelativeSizeSpan(0.6f), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        tv_price.text = spannableString
        priceStr = String.format("¥%.2f", repairModel?.actualPrice)
        tv_price2.text = priceStr
        tv_pay.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                // Hands the cashier screen the order id, the price, the displayed type label and
                // brand plus model joined without a space. orderId and actualPrice must be
                // non-null, because !! throws otherwise.
                CashierDeskActivity.serviceNewInstance(this@RepairServiceDetailActivity,repairModel?.orderId!!,repairModel?.actualPrice!!,type_tv?.text.toString(),"${repairModel ?.userMotorbike?.brand ?: ""}${repairModel ?.userMotorbike?.model ?: ""}")
            }

        })
        // This cancel button is wired for every status, with the same confirmation flow as
        // deal_tv's cancel.
        tv_cancel.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                warningDialog.create("", "是否确认取消订单", "取消", "确认", object : WarningDialog.OnSelectDialogListener {
                    override fun onLeftClick() {

                    }

                    override fun onRightClick() {
                        cancelDealerOrder()
                    }

                }).show()
            }

        })

        // The countdown starts only for unpaid orders with time left. For status 0, pastTime must
        // be non-null.
        if (repairModel ?.orderStatus==0) {
            if (repairModel ?.pastTime!!>0) setCountDown()
        }
    }

    /**
     * Handles the title bar's left button by closing the screen.
     */
    override fun onLeftClick(leftView: View?) {
        finish()
    }

    /**
     * 经销商订单倒计时
     */
    private fun setCountDown() {
        // Cancels any earlier timer first. showDetail reruns after each refresh, and two timers
        // would otherwise both write tv_count_down.
        timer?.cancel()

        // pastTime is taken as seconds and ticks every second. For example, pastTime 125 gives
        // 125000 ms. The first tick computes 125 s, which is 2 minutes and 5 seconds and is shown
        // as "02分05秒".
        timer = object : CountDownTimer((repairModel?.pastTime!!) * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                val minutes = (millisUntilFinished / 1000L) / 60
                val seconds = (millisUntilFinished / 1000L) % 60
                tv_count_down.text = String.format("您已预约，请及时完成支付\n若您在%02d分%02d秒内尚未支付，预约将被取消", minutes, seconds)
            }

            // When time runs out, the order is re-fetched so its new status is shown, and the list
            // screen is told to refresh as well.
            override fun onFinish() {
                getDetail(repairModel ?.orderId)
                var events = RepairServiceOrderListMessageEvent()
                EventBus.getDefault().post(events)
            }
        }.start()
    }

    /**
     * Sends the order id both in params and in the query string of a PUT request.
     */
    fun cancelDealerOrder() {
        params.clear()
        params["orderId"] = repairModel?.orderId
        loadingDialog.show()
        val url = "https://device.service.example/wx/wx/maintain/cancel?orderId=" + repairModel?.orderId
        putWithoutProgress(url, params, object : HttpCallbackListener() {
            override fun onRequestSuccess(result: String, requestData: Any) {
                loadingDialog.dismiss()
                parseResult(result,true)
                // Success is judged from the raw response. A missing or empty "error" value counts
                // as success. Any other value shows nothing here beyond whatever parseResult does.
                val resultJSON = JSONObject.parseObject(result)
                val error = resultJSON.getString("error")
                if (TextUtils.isEmpty(error)) {
                    ToastUtils.showShortToast(this@RepairServiceDetailActivity, "取消成功")
                    // After a successful cancel, the order is re-fetched so the screen shows its
                    // new status, and an event is posted so the order list can refresh.
                    getDetail(repairModel ?.orderId)
                    var events = RepairServiceOrderListMessageEvent()
                    EventBus.getDefault().post(events)
                }
            }

            override fun onServerError(errorMsg: String, statusCode: Int) {
                loadingDialog.dismiss()
                ToastUtils.showShortToast(this@RepairServiceDetailActivity, "取消失败,请重试")
            }

        })
    }

    /**
     * Works like cancelDealerOrder but uses a DELETE request. On success, it closes this screen
     * instead of re-fetching, because the order no longer exists.
     */
    fun deleteDealerOrder() {
        params.clear()
        params["orderId"] = repairModel?.orderId
        loadingDialog.show()
        val url = "https://device.service.example/wx/wx/maintain/del?orderId=" + repairModel?.orderId
        deleteWithoutProgress(url, params, object : HttpCallbackListener() {
            override fun onRequestSuccess(result: String, requestData: Any) {
                loadingDialog.dismiss()
                parseResult(result,true)
                val resultJSON = JSONObject.parseObject(result)
                val error = resultJSON.getString("error")
                if (TextUtils.isEmpty(error)) {
                    ToastUtils.showShortToast(this@RepairServiceDetailActivity, "删除成功")
                    var events = RepairServiceOrderListMessageEvent()
                    EventBus.getDefault().post(events)
                    finish()
                }
            }

            override fun onServerError(errorMsg: String, statusCode: Int) {
                loadingDialog.dismiss()
                ToastUtils.showShortToast(this@RepairServiceDetailActivity, "删除失败,请重试")
            }

        })
    }

    /**
     * Runs on the main thread whenever a RepairServiceOrderDetailMessageEvent is posted while this
     * activity is registered, and re-fetches the current order.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(refreshServiceDetail: RepairServiceOrderDetailMessageEvent){
        getDetail(repairModel ?.orderId)
    }

    /**
     * Stopping the timer keeps onTick from writing to views, and onFinish from starting a request,
     * after the activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (timer != null) {
            timer?.cancel()
        }
    }

    companion object {
        /**
         * Passes only an orderId, so the opened screen loads the order through getDetail.
         */
        fun newInstance(context: Context, orderId: String) {
            context.startActivity(Intent(context, RepairServiceDetailActivity::class.java)
                    .putExtra("orderId", orderId))
        }
    }
}
