/*
 * Lets the user read and change one numeric device setting, selected by type 1281, as a level
 * stepped between 1 and 7. onCreate reads the current motor from the intent, wires the minus, plus
 * and save controls, then calls loadLevel to fetch the stored value for that type and IMEI. The
 * minus and plus buttons change level and copy it into the text field. Save calls setValue, which
 * sends level back and closes the screen when the reply has no error. Both requests share the
 * params map and the loading dialog, so each request clears the map first and every callback
 * dismisses the dialog.
 */
package com.veltato.motor.controller.ride

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.veltato.motor.BaseButterKnifeActivity
import com.veltato.motor.MotorApplication
import com.veltato.motor.R
import com.veltato.motor.model.entity.ErrorEntity
import com.veltato.motor.model.entity.LowSetEntity
import com.veltato.motor.model.entity.MotorEntity
import com.veltato.motor.model.entity.MotorStatus
import com.veltato.motor.model.http.HttpCallbackListener
import com.veltato.motor.utils.ToastUtils
import com.veltato.motor.widget.MotorTitleView

class LowLevelSetActivity : BaseButterKnifeActivity(), MotorTitleView.OnTitleClickListener {
    override fun onLeftClick(view: View?) {
        finish()
    }

    override fun pushLayoutId(): Int {
        return R.layout.activity_low_level_set
    }

    /**
     * Both extras are read with as?, so a missing or differently typed extra leaves them null, and
     * a null motorEntity puts a null imei into both requests. motorStatus is stored but not read
     * in this class.
     */
    var motorEntity: MotorEntity? = null
    var motorStatus: MotorStatus? = null
    /**
     * Starting level until loadLevel replaces it. setValue sends only this field, so digits typed
     * straight into the text field are not sent.
     */
    var level = 3
    /**
     * Setting type used by both the read and the write request, so both address the same setting.
     */
    var type = 1281

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        motorEntity = intent.getSerializableExtra("currentMotor") as? MotorEntity
        motorStatus = intent.getSerializableExtra("motorStatus") as? MotorStatus

        findViewById<ImageView>(R.id.sub_iv).setOnClickListener {
            // Lowers by one but never below 1: level 2 becomes 1, and level 1 stays 1.
            if (level >= 2)
                level -= 1
            else level = 1
            findViewById<EditText>(R.id.level_et).setText(level.toString() + "")
        }
        findViewById<ImageView>(R.id.add_iv).setOnClickListener {
            // Raises by one and caps at 7. A loaded value above the cap, say 9, becomes 7 on the
            // first press, not 10.
            if (level < 7)
                level += 1
            else
                level = 7
            findViewById<EditText>(R.id.level_et).setText(level.toString() + "")
        }
        findViewById<TextView>(R.id.save_btn).setOnClickListener {
            setValue()
        }
        findViewById<MotorTitleView>(R.id.activity_web_title).setOnTitleClickListener(this)
        loadLevel()
    }

    private fun setValue() {
        // Cleared so that keys from the earlier load request do not carry over into this write.
        params.clear()
        params["type"] = type
        params["value"] = level.toString()
        params["imei"] = motorEntity?.imei

        // Shown before the request; each of the three callbacks dismisses it.
        loadingDialog.show()
        putWithoutProgress("https://device.vendor.example/wx/wx/user/tbox/seting", params, object : HttpCallbackListener() {
            override fun onRequestSuccess(result: String, requestData: Any) {
                // Records the time of a successful reply in a shared application field that other
                // screens also write.
                MotorApplication.lowLastClick = System.currentTimeMillis()
                Log.i(TAG, "setLight: " + result)
                // Dismissed before parsing, so the dialog is already gone if parseObject throws.
                loadingDialog.dismiss()
                val entity = JSONObject.parseObject(result, ErrorEntity::class.java)
                // An empty or missing error counts as success. Otherwise the server message is
                // shown and the screen stays open for another try.
                if (TextUtils.isEmpty(entity.error)) {
                    ToastUtils.showShortToast(this@LowLevelSetActivity, "设置成功")
                    finish()
                } else {
                    ToastUtils.showShortToast(this@LowLevelSetActivity, entity.message)
                }
            }

            override fun onServerError(result: String, statusCode: Int) {
                ToastUtils.showShortToast(this@LowLevelSetActivity, "设置失败")
                loadingDialog.dismiss()
            }

            override fun onConnectionFailed() {
                super.onConnectionFailed()
                ToastUtils.showShortToast(this@LowLevelSetActivity, "网络错误，请重试")
                loadingDialog.dismiss()
            }
        })
    }

    /**
     * Read path, run once from onCreate: it sends type and imei without a value and fills the text
     * field and level from the reply.
     */
    private fun loadLevel() {
        params.clear()
        params["type"] = type
        params["imei"] = motorEntity?.imei

        loadingDialog.show()
        getWithProgress("https://device.vendor.example/wx/wx/user/get/tbox/seting", params, object : HttpCallbackListener() {
            override fun onRequestSuccess(result: String, requestData: Any) {
                MotorApplication.lowLastClick = System.currentTimeMillis()
                Log.i(TAG, "setLight: " + result)
                loadingDialog.dismiss()
                val entity = JSONObject.parseObject(result, LowSetEntity::class.java)
                // Only code 0 is handled as success; any other code shows a failure toast and
                // leaves level at its starting 3.
                if (entity.code == 0) {
                    try {
                        // seting takes precedence, and value is used only when seting is null or
                        // empty. Example: seting empty and value "4" puts 4 in the field and sets
                        // level to 4.
                        if (TextUtils.isEmpty(entity?.data?.seting)) {
                            findViewById<EditText>(R.id.level_et).setText(entity.data?.value!!)
                            level = entity.data?.value!!.toInt()
                        } else {
                            findViewById<EditText>(R.id.level_et).setText(entity.data?.seting!!)
                            level = entity.data?.seting!!.toInt()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    ToastUtils.showShortToast(this@LowLevelSetActivity, "获取设置失败")
                }
            }

            override fun onServerError(result: String, statusCode: Int) {
                ToastUtils.showShortToast(this@LowLevelSetActivity, "获取设置失败")
                loadingDialog.dismiss()
            }

            override fun onConnectionFailed() {
                super.onConnectionFailed()
                ToastUtils.showShortToast(this@LowLevelSetActivity, "获取设置失败")
                loadingDialog.dismiss()
            }
        })
    }
}
