/*
 * Shows the payment confirmation screen with a tick animation, a go-home link and a details
 * button. Pressing details shows the loading dialog, then requests the order detail for the
 * orderId taken from the arguments. On a response with goods, the child order id of the first
 * goods entry builds an H5 order-detail URL, which opens in WebActivity before the host activity
 * finishes. Both the success and server-error callbacks end in dismissDialog, so the dialog opened
 * by the click is always closed.
 */
package com.veltato.motor.controller.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.veltato.motor.R
import com.veltato.motor.controller.MainActivity
import com.veltato.motor.controller.WebActivity
import com.veltato.motor.model.entity.WebEntity
import com.veltato.motor.model.http.HttpCallbackListener
import com.veltato.motor.utils.ToastUtils
import com.veltato.motor.widget.RTextView
import com.veltato.motor.widget.custom_tick_view.TickView
import java.io.Serializable

/**
 * tbox服务,商城支付成功ui Fragment
 *
 */
class TboxPaymentResultFragment : BaseFragment() {
    /**
     * Read from the "orderId" argument in onActivityCreated; it is force-unwrapped in the details
     * click, so newInstance must be used.
     */
    var orderId: String? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val bundle = arguments
        orderId = bundle?.getString("orderId")
        init()
    }

    /**
     * 数据初始化
     */
    private fun init() {
        requireView().findViewById<RTextView>(R.id.rtv_check_details).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Shown before the request starts, and closed by dismissDialog in each callback.
                loadingDialog?.show()
                queryChildOrderId(orderId!!)
            }
        })

        requireView().findViewById<TextView>(R.id.tv_go_home).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (context != null) {
                    context!!.startActivity(Intent(context, MainActivity::class.java))
                }
            }
        })
        // 进入添加打钩动画
        requireView().findViewById<TickView>(R.id.tickViewAccent).setChecked(true)
        //给对应的iew添加下划线
        requireView().findViewById<TextView>(R.id.tv_go_home).paint.flags = requireView().findViewById<TextView>(R.id.tv_go_home).paint.flags or Paint.UNDERLINE_TEXT_FLAG //下划线
    }

    companion object {

        val TBOX = "TBOX"
        val SERVICE = "SERVICE"

        /**
         * 创建fragment的方法
         */
        fun newInstance(context: Context, orderId: String): TboxPaymentResultFragment {

            val fragment = TboxPaymentResultFragment()
            val bundle = Bundle().apply {
                putString("orderId", orderId)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun pushLayoutId(): Int {
        return R.layout.fragment_tbox_payment_result
    }

    // 查询子订单id，成功后打开商城订单详情页
    private fun queryChildOrderId(orderId: String) {
        // The inherited params map is reused for every request, so it is cleared first to keep
        // keys from an earlier call out of this query.
        params.clear()
        params["orderId"] = orderId
        getWithoutProgress("https://api.scooterapp.example/wx/wx/order/main/detail", params, object : HttpCallbackListener() {
            override fun onRequestSuccess(result: String, requestData: Any) {
                Log.i(TAG, "onRequestSuccess: $result")
                // parseResult supplies the payload; an empty result goes to the toast branch with
                // the raw response text.
                val data = parseResult(result)
                if (!TextUtils.isEmpty(data)) {
                    val bean = JSONObject.parseObject(data)

                    val orderGoods = bean.getJSONArray("orderGoods")
                    // Only the first goods entry is used; for an order with three goods, the page
                    // opens for the first one's child order. A missing or empty array opens
                    // nothing, but the dialog is still dismissed.
                    if (orderGoods != null && orderGoods.size != 0) {
                        val orderGood = orderGoods[0] as JSONObject

                        val tOrderChild = orderGood.getJSONObject("childOrder")

                        val id = tOrderChild.getString("id")
                        val intent = Intent(context, WebActivity::class.java)
                        val entity = WebEntity()
                        // The child order id is appended directly after "id=" in the hash-route
                        // query.
                        entity.url = "https://h5.scooterapp.example/#/pages/order-detail/index?id=" + id
                        entity.other = "shop"
                        // The cast selects the Serializable overload of putExtra, so WebEntity has
                        // to be Serializable for this to work.
                        intent.putExtra("webEntity", entity as Serializable?)
                        startActivity(intent)

                        activity?.finish()
                    }
                } else {
                    ToastUtils.showShortToast(context, "checkStock失败  $result")
                }
                // Runs after both branches, so the dialog closes whether or not a page was opened.
                dismissDialog()
            }

            // A server error only closes the dialog and shows the user no message.
            override fun onServerError(result: String, statusCode: Int) {
                dismissDialog()
            }
        })
    }

    private fun dismissDialog() {
        // Guards against a null dialog or one that is already hidden, since both callbacks call
        // this.
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog!!.dismiss()
        }
    }

}
