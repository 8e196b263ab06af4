/*
 * Shows the confirmation screen after a service booking: a tick animation, an underlined go-home
 * link and a details button. The order id must arrive through newInstance, since onActivityCreated
 * reads it from the arguments before init wires the clicks and the details click force-unwraps it.
 */
package com.veltato.motor.controller.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.veltato.motor.R
import com.veltato.motor.controller.MainActivity
import com.veltato.motor.controller.service.RepairServiceDetailActivity
import com.veltato.motor.widget.RTextView
import com.veltato.motor.widget.custom_tick_view.TickView

/**
 * 预约服务成功ui Fragment
 *
 */
class ServiceAppointmentResultFragment : BaseFragment() {
    /**
     * Holds the "maintainOrderId" argument; it stays null if the fragment was built without
     * newInstance, and the details click would then throw.
     */
    var maintainOrderId: String? = null

    /**
     * Setup runs here because init calls requireView, which only succeeds once the fragment's view
     * exists.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        maintainOrderId = arguments?.getString("maintainOrderId")
        init()
    }

    /**
     * 数据初始化
     */
    private fun init() {
        requireView().findViewById<RTextView>(R.id.rtv_check_details).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Opens the detail screen for this order, then finishes the host activity so this
                // result screen is not left behind it.
                RepairServiceDetailActivity.newInstance(context!!, maintainOrderId!!)
                activity?.finish()
            }
        })

        requireView().findViewById<TextView>(R.id.tv_go_home).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (context != null) {
                    // Starts MainActivity without finishing the host activity, and does nothing
                    // while the fragment is detached.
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
        /**
         * 创建fragment的方法
         */
        fun newInstance(context: Context, maintainOrderId: String): ServiceAppointmentResultFragment {

            // The context parameter is unused, and the key must match the one read in
            // onActivityCreated.
            val fragment = ServiceAppointmentResultFragment()
            val bundle = Bundle().apply {
                putString("maintainOrderId", maintainOrderId)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun pushLayoutId(): Int {
        return R.layout.fragment_service_appointment_result
    }
}
