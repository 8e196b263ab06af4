/*
 * Shows the service code of a repair order received as the Serializable extra "repairModel". The
 * screen shows the supplier name, a QR image of the code, the code text, an expiry line and a
 * service-type label. Without the extra, the layout keeps its defaults.
 */
package com.veltato.motor.controller.service

import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.veltato.motor.BaseButterKnifeActivity
import com.veltato.motor.R
import com.veltato.motor.model.entity.RepairModel
import com.veltato.motor.utils.ZXingUtils
import com.veltato.motor.widget.MotorTitleView
import com.veltato.motor.widget.RTextView

class ShowServiceCodeActivity :BaseButterKnifeActivity(),MotorTitleView.OnTitleClickListener {
    override fun pushLayoutId(): Int {
        return R.layout.activity_show_service_code
    }

    var repairModel: RepairModel? = null;

    override fun onLeftClick(v: View) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        val title = findViewById<View>(R.id.activity_city_title) as MotorTitleView
        title.setOnTitleClickListener(this)
        var o = intent.getSerializableExtra("repairModel");
        if(o!=null){
            // Read a second time and cast. A non-RepairModel extra would throw here.
            repairModel=intent.getSerializableExtra("repairModel") as RepairModel
            (findViewById(R.id.name_tv) as TextView).setText(repairModel!!.salesSupplier.supplierName)
            // The QR bitmap is requested at 500 by 500 pixels and set as the image view's
            // background.
            val qrmap = ZXingUtils.createQRImage(repairModel!!.serverCode, 500, 500);
            (findViewById(R.id.codeImageView) as ImageView).setBackground(BitmapDrawable(qrmap));
            (findViewById(R.id.code_tv) as TextView).setText("服务码:  "+repairModel!!.serverCode)
            // Takes the first ten characters, swaps hyphens for slashes and appends 23:59. A null
            // orderEndTime skips the line.
            repairModel!!.orderEndTime?.let { (findViewById(R.id.date_tv) as TextView).setText("有效期至：  "+it.take(10).replace("-","/")+" 23:59") }
            // Types 1, 2 and 3 map to maintenance, repair and inspection labels. Any other value
            // leaves the label as laid out.
            if(repairModel?.orderType==1){
                (findViewById(R.id.tv_service_type) as RTextView).setText("保养")
            }else if(repairModel?.orderType==2){
                (findViewById(R.id.tv_service_type) as RTextView).setText("维修")
            }else if(repairModel?.orderType==3){
                (findViewById(R.id.tv_service_type) as RTextView).setText("点检")
            }

        }
    }
}
