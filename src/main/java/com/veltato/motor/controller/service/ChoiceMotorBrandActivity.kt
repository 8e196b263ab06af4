/*
 * Shows a screen of motorcycle brand cards built from a brand list fetched over HTTP. onCreate
 * starts the request, and the success callback inflates one card per returned entry into
 * container_layout. Clicking a card opens either brand selection or motor authentication, passing
 * that card's entry along. The screen closes on a left title click or when the String event
 * "finish" arrives.
 */
package com.veltato.motor.controller.service

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.veltato.motor.BaseButterKnifeActivity
import com.veltato.motor.R
import com.veltato.motor.controller.ride.SelectBrandActivity
import com.veltato.motor.model.entity.ChoiceMode
import com.veltato.motor.model.http.HttpCallbackListener
import com.veltato.motor.utils.ToastUtils
import com.veltato.motor.widget.MotorTitleView
import com.veltato.motor.widget.image.WebImageView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChoiceMotorBrandActivity : BaseButterKnifeActivity(),
    MotorTitleView.OnTitleClickListener {

    /**
     * The request is asynchronous, so the cards are added later from the callback rather than
     * during onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getListInfo()
        val title: MotorTitleView? = findViewById(R.id.activity_title)
        title?.setOnTitleClickListener(this)
    }

    override fun onLeftClick(view: View) {
        finish()
    }

    /**
     * The views looked up by id in this class (activity_title, container_layout) come from this
     * layout.
     */
    override fun pushLayoutId(): Int {
        return R.layout.activity_choice_motor_brand
    }

    /**
     * 获取列表信息
     */
    private fun getListInfo() {
        // The dialog shown here is dismissed in both onRequestSuccess and onServerError.
        this.loadingDialog.show()
        getWithProgress("https://api.service.example/wx/wx/brand/list/brand", null,
            object : HttpCallbackListener() {
                override fun onRequestSuccess(result: String?, requestData: Any?) {
                    loadingDialog.dismiss()
                    // If the parsed result is null, the callback simply returns with the dialog
                    // already gone and no cards added.
                    val resultJson = JSONObject.parseObject(parseResult(result)) ?: return
                    val lists: String? = resultJson.getString("items")
                    val error = resultJson.getString("error")
                    // A non-empty error field aborts silently with no cards and no toast, unlike
                    // the onServerError path.
                    if (!TextUtils.isEmpty(error)) {
                        return
                    }
                    val modes: List<ChoiceMode?> = JSONObject.parseArray(lists, ChoiceMode::class.java)

                    // Cards are appended in list order, and only indices 0 to 2 get special
                    // styling: 0 is red, 1 is blue, and 2 is grey with a text label shown and the
                    // image hidden. Index 3 and beyond keep the default look from view_add_motor.
                    for (item in modes.withIndex()) {
                        val mode = item.value
                        val view: View = LayoutInflater.from(this@ChoiceMotorBrandActivity).inflate(
                            R.layout.view_add_motor, null
                        )
                        val iv_brand: WebImageView = view.findViewById(R.id.iv_brand)
                        val tv_motor_brand: TextView = view.findViewById(R.id.tv_motor_brand)
                        val motor_layout: RelativeLayout = view.findViewById(R.id.motor_layout)
                        if (item.index == 0) {
                            motor_layout.background =
                                resources.getDrawable(R.drawable.bg_red_add_motor_corner)
                        } else if (item.index == 1) {
                            motor_layout.background =
                                resources.getDrawable(R.drawable.bg_blue_add_motor_corner)
                        } else if (item.index == 2) {
                            motor_layout.background =
                                resources.getDrawable(R.drawable.bg_grey_add_motor_corner)
                            tv_motor_brand.visibility = View.VISIBLE
                            tv_motor_brand.text = "其它品牌"
                            iv_brand.visibility = View.INVISIBLE
                        }
                        // A cover is loaded only when it is non-empty; otherwise the image view
                        // keeps whatever the inflated layout shows.
                        if (!TextUtils.isEmpty(mode?.cover)) {
                            iv_brand.setImageWithURL(this@ChoiceMotorBrandActivity, mode?.cover)
                        }
                        // The listener captures this iteration's mode, so each card opens with its
                        // own entry.
                        motor_layout.setOnClickListener {
                            val intent: Intent?
                            if (mode?.brandId == null) {
                                intent = Intent(
                                    this@ChoiceMotorBrandActivity,
                                    SelectBrandActivity::class.java
                                )
                                intent.putExtra("isCommon", true)
                            } else {
                                intent = Intent(
                                    this@ChoiceMotorBrandActivity,
                                    MotorAuthActivity::class.java
                                )
                                intent.putExtra("isCommon", false)
                            }
                            intent.putExtra("isAddMotor", true)
                            intent.putExtra("choiceMode", mode)
                            startActivity(intent)
                        }
                        findViewById<LinearLayout>(R.id.container_layout).addView(view)
                    }
                }

                // No cards are added on this path, so the container stays empty after the toast.
                override fun onServerError(serverErrorMessage: String?, errorCode: Int) {
                    loadingDialog.dismiss()
                    ToastUtils.showLongToast(this@ChoiceMotorBrandActivity, "网络请求失败")
                }
            })
    }

    /**
     * Runs on the main thread for posted String events; only the exact value "finish" closes the
     * screen, and any other string is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(msg: String) {
        if (!TextUtils.isEmpty(msg) && msg == "finish") {
            finish()
        }
    }
}
