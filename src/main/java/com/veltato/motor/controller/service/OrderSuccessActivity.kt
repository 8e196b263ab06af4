/*
 * Confirms a placed order and offers a way to its details. The "orderId" extra is stored in
 * onCreate. The next button forwards it to RepairServiceDetailActivity and finishes this screen,
 * so back does not return to the confirmation, and the title's left action just closes.
 */
package com.veltato.motor.controller.service

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import com.veltato.motor.BaseButterKnifeActivity
import com.veltato.motor.R
import com.veltato.motor.widget.MotorTitleView

class OrderSuccessActivity : BaseButterKnifeActivity(), MotorTitleView.OnTitleClickListener {

    var orderId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // init title
        findViewById<MotorTitleView>(R.id.title_view)?.let { titleView ->
            titleView.setOnTitleClickListener(this)
        }

        // Null when the extra is missing; it is passed on as is.
        orderId = intent.getStringExtra("orderId")

        findViewById<Button>(R.id.next_btn)?.let {
            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val intent = Intent(this@OrderSuccessActivity, RepairServiceDetailActivity::class.java)
                    intent.putExtra("orderId",orderId)
                    startActivity(intent)
                    finish()
                }
            })
        }
    }

    override fun onLeftClick(view: View) {
        // cancel finish
        finish()
    }

    override fun pushLayoutId(): Int {
        return R.layout.activity_order_success
    }

}
