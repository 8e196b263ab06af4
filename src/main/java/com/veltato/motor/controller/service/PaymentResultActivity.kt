/*
 * Hosts the result screen for one of two payment flows, chosen by the "payType" extra, and shows
 * it as a fragment in the fl container. tboxNewInstance and serviceNewInstance start it with the
 * order id and a pay type taken from CashierDeskActivity. onCreate reads both extras, and init
 * picks the fragment and title text, then commits the replacement.
 */
package com.veltato.motor.controller.service

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.veltato.motor.BaseButterKnifeActivity
import com.veltato.motor.R
import com.veltato.motor.controller.fragment.ServiceAppointmentResultFragment
import com.veltato.motor.controller.fragment.TboxPaymentResultFragment
import com.veltato.motor.widget.MotorTitleView

/**
 * 支付结果
 */
class PaymentResultActivity : BaseButterKnifeActivity() {


    override fun pushLayoutId(): Int = R.layout.activity_payment_result

    lateinit var payType: String
    var orderId: String? = null


    /**
     * TBOX and SERVICE are the pay-type values init compares against; getTBOX and getSERVICE
     * expose them.
     */
    companion object {
        private var TBOX = "TBOX"
        private var SERVICE = "SERVICE"

        fun getTBOX(): String{
           return TBOX
        }

        fun getSERVICE(): String{
            return SERVICE
        }

        fun tboxNewInstance(context: Context ,orderId:String){
            context.startActivity(Intent(context,PaymentResultActivity::class.java)
                    .putExtra("orderId",orderId)
                    .putExtra("payType",CashierDeskActivity.TBOX))

        }
        fun serviceNewInstance(context: Context,maintainOrderId:String){
            context.startActivity(Intent(context,PaymentResultActivity::class.java)
                    .putExtra("orderId",maintainOrderId)
                    .putExtra("payType",CashierDeskActivity.SERVICE))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing payType throws at once, so the screen cannot start without one.
        payType = intent?.getStringExtra("payType") ?: throw NullPointerException()
        orderId = intent?.getStringExtra("orderId")

        init()
    }

    private fun init() {
        var fragment: Fragment? = null
        // Both branches need orderId and throw if it is absent. A payType matching neither branch
        // leaves fragment null, and the !! below throws.
        if (TBOX == payType) {
            fragment = TboxPaymentResultFragment.newInstance(this, orderId!!)
            findViewById<MotorTitleView>(R.id.title_view).setTextCenter("支付结果")
        } else if (SERVICE == payType) {
            fragment = ServiceAppointmentResultFragment.newInstance(this, orderId!!)
            findViewById<MotorTitleView>(R.id.title_view).setTextCenter("预约结果")
        }
        // The left title text only finishes the screen; it is wired here directly, not through a
        // title listener.
        findViewById<TextView>(R.id.title_text_left).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()
        transaction.replace(R.id.fl, fragment!!)
        transaction.commit()

    }


}
