/*
 * Shows a vehicle's current settings screen: crash threshold, shake level, low-power hours and a
 * threshold on/off switch. Each row opens its own settings activity. onCreate reads the motor and
 * status extras once, and toNext passes the same two extras on to every child screen. On each
 * resume, four methods send GET requests to one settings endpoint. Each request uses a different
 * type code, and each callback writes its result into its own TextView. All four requests share
 * the inherited params map, so each method clears the map before setting its own type and imei.
 */
package com.veltato.motor.controller.ride

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.veltato.motor.BaseButterKnifeActivity
import com.veltato.motor.MotorApplication
import com.veltato.motor.model.entity.LowPowerBean
import com.veltato.motor.model.entity.LowSetEntity
import com.veltato.motor.model.entity.MotorEntity
import com.veltato.motor.model.entity.MotorStatus
import com.veltato.motor.model.http.HttpCallbackListener
import com.veltato.motor.utils.ToastUtils
import com.veltato.motor.widget.MotorTitleView

class MotorSetActivity : BaseButterKnifeActivity(), MotorTitleView.OnTitleClickListener {
    /**
     * Comes from the "currentMotor" extra and is null if that extra is missing or is not a
     * MotorEntity. getLowPowerHours and getThresholdValue dereference it with !!, so this screen
     * needs that extra.
     */
    var motorEntity: MotorEntity? = null
    /**
     * Not used here except to pass it on to child screens through toNext.
     */
    var motorStatus: MotorStatus? = null

    override fun pushLayoutId(): Int {
        return com.veltato.motor.R.layout.activity_motor_set
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        motorEntity = intent.getSerializableExtra("currentMotor") as? MotorEntity
        motorStatus = intent.getSerializableExtra("motorStatus") as? MotorStatus

        findViewById<LinearLayout>(com.veltato.motor.R.id.low_set_layout).setOnClickListener {
            toNext(SetLowPowerActivity::class.java)
        }
        findViewById<LinearLayout>(com.veltato.motor.R.id.shake_set_layout).setOnClickListener {
            toNext(LowLevelSetActivity::class.java)
        }
        findViewById<LinearLayout>(com.veltato.motor.R.id.crash_set_layout).setOnClickListener {
            toNext(MotorCrashSetActivity::class.java)
        }
        findViewById<MotorTitleView>(com.veltato.motor.R.id.activity_web_title).setOnTitleClickListener(this)

        // The threshold switch row opens the K-line settings screen, and getThresholdValue fills
        // in its status text.
        findViewById<LinearLayout>(com.veltato.motor.R.id.linearlayout_tv_device_connecting_status).setOnClickListener {
            toNext(DeviceKLineSettingActivity::class.java)
        }
    }

    override fun onResume() {
        super.onResume()
        // These calls run in onResume rather than onCreate, so values changed in a child screen
        // show up when the user returns. The order matters only because each call clears the
        // shared params map first.
        getCrashLevel()
        getShakeLevel()
        getLowPowerHours()
        getThresholdValue()
    }

    /**
     * Gives every child screen the same two extras under the keys this activity read them from, so
     * those screens can use the same lookup.
     */
    private fun toNext(clazz: Class<*>) {
        val intent = Intent(this, clazz)
        intent.putExtra("currentMotor", motorEntity)
        intent.putExtra("motorStatus", motorStatus)
        startActivity(intent)
    }

    override fun onLeftClick(view: View?) {
        finish()
    }

    /**
     * 获取低电量模式hour数
     */
    private fun getLowPowerHours() {
        // Clears the previous request's keys before setting this request's type "1284" and imei.
        params.clear()
        params["type"] = "1284"
        params["imei"] = motorEntity!!.imei
        // getWithoutProgress does not manage a dialog here, so this method shows loadingDialog
        // itself. Each of the four callbacks below dismisses it.
        loadingDialog.show()
        getWithoutProgress(
            "https://api.example/wx/wx/user/get/tbox/seting",
            params,
            object : HttpCallbackListener() {
                override fun onRequestSuccess(result: String, requestData: Any) {
                    Log.i(TAG, "onRequestSuccess:当前模式 $result")
                    loadingDialog.dismiss()
                    val lowPowerBean = JSONObject.parseObject(result, LowPowerBean::class.java)
                    // A code of 0 means success; for any other code, the server's msg is shown as
                    // a toast.
                    if (lowPowerBean.code == 0) {
                        // value is parsed only when seting is empty, so it need not be numeric
                        // when seting is the field displayed.
                        val value by lazy { lowPowerBean.data.value.toInt() }
                        val seting = lowPowerBean.data.seting
                        // A non-empty seting takes priority over value. For example, seting "6"
                        // gives low_power3 filled with "6小时", while seting "0" or a negative
                        // number gives low_power2.
                        if (!TextUtils.isEmpty(seting)) {
                            // A seting that is not an integer makes toInt throw inside this
                            // callback, because nothing here catches it.
                            if (seting.toInt() > 0) {
                                findViewById<TextView>(com.veltato.motor.R.id.low_tv).text =
                                    String.format(getString(com.veltato.motor.R.string.low_power3), seting + "小时")
                            } else {
                                findViewById<TextView>(com.veltato.motor.R.id.low_tv).text =
                                    getString(com.veltato.motor.R.string.low_power2)
                            }
                        } else if (value > 0) {
                            findViewById<TextView>(com.veltato.motor.R.id.low_tv).text =
                                String.format(getString(com.veltato.motor.R.string.low_power3), value.toString() + "小时")
                        } else {
                            findViewById<TextView>(com.veltato.motor.R.id.low_tv).text =
                                getString(com.veltato.motor.R.string.low_power2)
                        }

                    } else {
                        ToastUtils.showShortToast(this@MotorSetActivity, lowPowerBean.msg)
                    }
                }

                override fun onServerError(result: String, statusCode: Int) {
                    ToastUtils.showShortToast(this@MotorSetActivity, "获取设置失败")
                    loadingDialog.dismiss()
                }

                override fun onRequestFailed(resultCode: Int): Boolean {
                    ToastUtils.showShortToast(this@MotorSetActivity, "获取设置失败")
                    loadingDialog.dismiss()
                    // Shows the toast and dismisses the dialog first, then returns whatever the
                    // base listener decides for this result code.
                    return super.onRequestFailed(resultCode)
                }

                override fun onConnectionFailed() {
                    super.onConnectionFailed()
                    ToastUtils.showShortToast(this@MotorSetActivity, "获取设置失败")
                    loadingDialog.dismiss()
                }
            })
    }

    private fun getShakeLevel() {
        params.clear()
        params["type"] = "1281"
        // Uses a safe call, so a missing motor sends a null imei instead of throwing.
        params["imei"] = motorEntity?.imei
        loadingDialog.show()
        getWithProgress(
            "https://api.example/wx/wx/user/get/tbox/seting",
            params,
            object : HttpCallbackListener() {
                override fun onRequestSuccess(result: String, requestData: Any) {
                    // Records the time of the last successful response in the shared application
                    // field, and getCrashLevel does the same.
                    MotorApplication.lowLastClick = System.currentTimeMillis()
                    Log.i(TAG, "setLight: $result")
                    loadingDialog.dismiss()
                    val lowSetEntity = JSONObject.parseObject(result, LowSetEntity::class.java)
                    if (lowSetEntity.code == 0) {
                        try {
                            // Shows seting if it is non-empty, otherwise value. A null data or
                            // value makes the !! throw, which the catch below absorbs, so the text
                            // stays unchanged.
                            if (TextUtils.isEmpty(lowSetEntity.data?.seting)) {
                                findViewById<TextView>(com.veltato.motor.R.id.shake_tv).text =
                                    "当前级别：" + lowSetEntity.data?.value!!
                            } else {
                                findViewById<TextView>(com.veltato.motor.R.id.shake_tv).text =
                                    "当前级别：" + lowSetEntity.data?.seting!!
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        ToastUtils.showShortToast(this@MotorSetActivity, "获取设置失败")
                    }
                }

                override fun onServerError(result: String, statusCode: Int) {
                    ToastUtils.showShortToast(this@MotorSetActivity, "获取设置失败")
                }
            })
    }

    private fun getCrashLevel() {
        params.clear()
        // Type "8" asks for the crash threshold.
        params["type"] = "8"
        params["imei"] = motorEntity?.imei
        loadingDialog.show()
        getWithProgress(
            "https://api.example/wx/wx/user/get/tbox/seting",
            params,
            object : HttpCallbackListener() {
                override fun onRequestSuccess(result: String, requestData: Any) {
                    MotorApplication.lowLastClick = System.currentTimeMillis()
                    Log.i(TAG, "setLight: $result")
                    loadingDialog.dismiss()
                    val lowSetEntity = JSONObject.parseObject(result, LowSetEntity::class.java)
                    if (lowSetEntity.code == 0) {
                        try {
                            // The stored number is tenths of a g, so it is divided by 10. For
                            // example, seting "15" shows "当前值:1.5g". A null data or value shows
                            // "当前值:nullg", and non-numeric text throws NumberFormatException,
                            // which is caught.
                            if (TextUtils.isEmpty(lowSetEntity.data?.seting)) {
                                findViewById<TextView>(com.veltato.motor.R.id.crash_tv).text =
                                    "当前值:${lowSetEntity.data?.value?.toFloat()?.div(10)}g"
                            } else {
                                findViewById<TextView>(com.veltato.motor.R.id.crash_tv).text =
                                    "当前值:${lowSetEntity.data?.seting?.toFloat()?.div(10F)}g"
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        ToastUtils.showShortToast(this@MotorSetActivity, "获取设置失败")
                    }
                }

                // Only onServerError is overridden here, as in getShakeLevel, so other failures
                // use the base listener's handling.
                override fun onServerError(result: String, statusCode: Int) {
                    ToastUtils.showShortToast(this@MotorSetActivity, "获取设置失败")
                }
            })
    }


    /**
     * 获取阈值开关
     */
    private fun getThresholdValue() {
        params.clear()
        // Unlike the other three requests, the type here is an Int rather than a String.
        params["type"] = 1536
        params["imei"] = motorEntity!!.imei
        // No loadingDialog is shown for this request, so none of its callbacks dismiss one.
        getWithProgress(
            "https://api.example/wx/wx/user/get/tbox/seting",
            params,
            object : HttpCallbackListener() {
                override fun onRequestSuccess(result: String, requestData: Any) {
                    val lowSetEntity = JSONObject.parseObject(result, LowSetEntity::class.java)
                    if (lowSetEntity.code == 0) {
                        try {
                            var thresholdSwitch: Int = 0
                            // Uses value when seting is empty. A null value becomes the text
                            // "null", so toInt throws and the catch leaves the status text as it
                            // was.
                            if (TextUtils.isEmpty(lowSetEntity.data.seting)) {
                                val value: Any? = lowSetEntity.data.value
                                thresholdSwitch = value.toString().toInt()

                            } else {
                                thresholdSwitch = lowSetEntity.data.seting.toInt()

                            }
                            // Only 0 and 1 change the text; any other number leaves the previous
                            // status showing.
                            if (thresholdSwitch == 0) {
                                findViewById<TextView>(com.veltato.motor.R.id.tv_device_connecting_status).text =
                                    "当前状态：关"
                            } else if (thresholdSwitch == 1) {
                                findViewById<TextView>(com.veltato.motor.R.id.tv_device_connecting_status).text =
                                    "当前状态：开"
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        // A non-zero response code shows the switch as off, as well as the failure
                        // toast.
                        findViewById<TextView>(com.veltato.motor.R.id.tv_device_connecting_status).text =
                            "当前状态：关"
                        ToastUtils.showShortToast(this@MotorSetActivity, "获取设置失败")
                    }

                }

                override fun onServerError(result: String, statusCode: Int) {
                    // A server error also shows the switch as off, the same as a non-zero response
                    // code.
                    findViewById<TextView>(com.veltato.motor.R.id.tv_device_connecting_status).text =
                        "当前状态：关"
                    ToastUtils.showShortToast(this@MotorSetActivity, "获取设置失败")
                }
            })
    }

}
