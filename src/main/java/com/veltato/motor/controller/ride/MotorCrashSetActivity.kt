/*
 * Lets the user read and change a device setting of type 8 with a seek bar, sending a value kept
 * within 6 to 160. onCreate reads the motor from the intent, wires save and the title bar, and
 * calls getLevel to load the stored value into the seek bar. It then attaches the progress
 * listener and shows the bar's indicator. Save calls setValue, which reads the bar's current
 * progress, clamps it, sends it, and closes the screen on an error-free reply. The two requests
 * share the params map and the loading dialog: each clears the map first, and every callback
 * dismisses the dialog.
 */
package com.veltato.motor.controller.ride

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.SeekBar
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
import com.veltato.motor.widget.seekbar.BubbleSeekBarFloat

class MotorCrashSetActivity : BaseButterKnifeActivity(), MotorTitleView.OnTitleClickListener,
        SeekBar.OnSeekBarChangeListener {

    override fun pushLayoutId(): Int {
        return R.layout.activity_crash_set
    }

    /**
     * Read with as?, so either field is null when its extra is missing or of another type.
     * motorStatus is not read in this class.
     */
    var motorEntity: MotorEntity? = null
    var motorStatus: MotorStatus? = null
    /**
     * Setting type used by both the read and the write request.
     */
    var type = 8
    /**
     * Mirrors the last known progress and is updated by getLevel and onProgressChanged. setValue
     * reads the seek bar directly rather than this field.
     */
    var setProcess = 12

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        motorEntity = intent.getSerializableExtra("currentMotor") as? MotorEntity
        motorStatus = intent.getSerializableExtra("motorStatus") as? MotorStatus

        findViewById<TextView>(R.id.save_btn).setOnClickListener {
            setValue()
        }
        findViewById<MotorTitleView>(R.id.activity_web_title).setOnTitleClickListener(this)
        getLevel()
        // The listener is attached after getLevel has been started, and the indicator is shown
        // once here as well as on every later change.
        findViewById<BubbleSeekBarFloat>(R.id.seekbar)?.setOnSeekBarChangeListener(this);
        findViewById<BubbleSeekBarFloat>(R.id.seekbar)?.showIndicator();
        Log.i(TAG, "onCreate: "+getSystemModel())
    }

    override fun onLeftClick(view: View?) {
        finish()
    }

    /**
     * Returns the device model from Build.MODEL; here it is only written to the log.
     */
    fun getSystemModel():  String {
        return Build.MODEL;
    }

    private fun setValue() {
        // Cleared so that keys from the load request do not linger in this write.
        params.clear()
        params["type"] = type
        // Keep the sent value within 6..160
        if (findViewById<BubbleSeekBarFloat>(R.id.seekbar).getProgress() < 6) {
            params["value"] = "6"
        } else if (findViewById<BubbleSeekBarFloat>(R.id.seekbar).getProgress() > 160) {
            params["value"] = "160"
        } else {
            // Worked values: progress 3 sends "6", 200 sends "160" and 75 sends "75". The value
            // always goes as a string.
            params["value"] = "" + findViewById<BubbleSeekBarFloat>(R.id.seekbar).getProgress()
        }
        // Null when the currentMotor extra was missing.
        params["imei"] = motorEntity?.imei

        loadingDialog.show()
        putWithoutProgress("https://device.vendor.example/wx/wx/user/tbox/seting", params, object : HttpCallbackListener() {
            override fun onRequestSuccess(result: String, requestData: Any) {
                // Stores the time of a successful reply in the shared application field.
                MotorApplication.lowLastClick = System.currentTimeMillis()
                Log.i(TAG, "setLight: " + result)
                // Dismissed before parsing, so a parse exception cannot leave the dialog showing.
                loadingDialog.dismiss()
                val entity = JSONObject.parseObject(result, ErrorEntity::class.java)
                // An empty or missing error means success: a toast is shown and the screen
                // finishes. Otherwise the server message is shown and the screen stays open.
                if (TextUtils.isEmpty(entity.error)) {
                    ToastUtils.showShortToast(this@MotorCrashSetActivity, "设置成功")
                    finish()
                } else {
                    ToastUtils.showShortToast(this@MotorCrashSetActivity, entity.message)
                }
            }

            override fun onServerError(result: String, statusCode: Int) {
                ToastUtils.showShortToast(this@MotorCrashSetActivity, "设置失败")
                loadingDialog.dismiss()
            }

            override fun onConnectionFailed() {
                super.onConnectionFailed()
                ToastUtils.showShortToast(this@MotorCrashSetActivity, "网络错误，请重试")
                loadingDialog.dismiss()
            }
        })
    }

    /**
     * Read path, run once from onCreate: it sends type and imei and moves the seek bar to the
     * stored value.
     */
    private fun getLevel() {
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
                // Any code other than 0 shows a failure toast, and the bar and setProcess keep
                // their starting state.
                if (entity.code == 0) {
                    try {
                        // seting is preferred, and value is used only when seting is null or
                        // empty. Example: seting null and value "40" moves the bar to 40 and sets
                        // setProcess to 40. Loaded values are not clamped; clamping happens only
                        // when sending.
                        if (TextUtils.isEmpty(entity?.data?.seting)) {
                            findViewById<BubbleSeekBarFloat>(R.id.seekbar).setProgress(entity.data?.value!!.toInt())
                            setProcess = entity.data!!.value!!.toInt()
                        } else {
                            findViewById<BubbleSeekBarFloat>(R.id.seekbar).setProgress(entity.data?.seting!!.toInt())
                            setProcess = entity.data!!.seting!!.toInt()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    ToastUtils.showShortToast(this@MotorCrashSetActivity, "获取设置失败")
                }
            }

            override fun onServerError(result: String, statusCode: Int) {
                ToastUtils.showShortToast(this@MotorCrashSetActivity, "获取设置失败")
                loadingDialog.dismiss()
            }

            override fun onConnectionFailed() {
                super.onConnectionFailed()
                ToastUtils.showShortToast(this@MotorCrashSetActivity, "网络错误，请重试")
                loadingDialog.dismiss()
            }
        })
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Runs on every progress change and records the new progress.
        setProcess = progress
        findViewById<BubbleSeekBarFloat>(R.id.seekbar)?.showIndicator();
    }

    /**
     * Left empty; only onProgressChanged is used from the listener interface.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }
}
