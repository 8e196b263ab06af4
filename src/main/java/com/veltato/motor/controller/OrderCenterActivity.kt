/*
 * Shows three order entries, each of which opens another screen when tapped: a shop order page in
 * the web view and two native order lists. The title bar's left button closes the screen.
 */
package com.veltato.motor.controller

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.veltato.motor.BaseButterKnifeActivity
import com.veltato.motor.R
import com.veltato.motor.controller.service.RepairOrderListActivity
import com.veltato.motor.model.entity.WebEntity
import com.veltato.motor.widget.MotorTitleView
import java.io.Serializable

class OrderCenterActivity : BaseButterKnifeActivity() {
    override fun pushLayoutId(): Int {
        return R.layout.activity_order_center
    }

    override fun onLeftClick(v: View?) {
        super.onLeftClick(v)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The activity itself is the title listener, so a tap on the title's left button reaches
        // onLeftClick, which closes this screen.
        findViewById<MotorTitleView>(R.id.activity_title).setOnTitleClickListener(this)
        findViewById<LinearLayout>(R.id.ll_shop_order).setOnClickListener {
            // Assigning to intent replaces the activity's own launch intent, so later reads of
            // getIntent in this activity return this web intent.
            intent = Intent(this, WebActivity::class.java)
            var webEntity = WebEntity()
            webEntity.url = "https://h5.shop.example/#/pages/user/index"
            webEntity.other = "shop"
            // The cast picks the Serializable putExtra overload, so WebActivity must read the
            // "webEntity" extra as a Serializable.
            intent.putExtra("webEntity", webEntity as Serializable)
            startActivity(intent)
        }
        findViewById<LinearLayout>(R.id.ll_service_order).setOnClickListener {
            startActivity(Intent(this@OrderCenterActivity,RepairOrderListActivity::class.java))
        }
        findViewById<LinearLayout>(R.id.ll_race_order).setOnClickListener {
            startActivity(Intent(this@OrderCenterActivity,RaceOrderListActivity::class.java))
        }
    }


}
