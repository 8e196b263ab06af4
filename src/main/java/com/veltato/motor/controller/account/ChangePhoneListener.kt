/*
 * Handles the server reply to a phone-number change sent from MobileBindActivity. A reply whose
 * parsed error field is non-empty only shows its message in a toast. Otherwise a prompt dialog
 * reports success, and tapping it sets RESULT_OK, opens LoginActivity with the "is2MainPage"
 * extra, clears the stored user info and finishes the activity. A server error is only logged, and
 * the activity's timeCount is cancelled if it exists.
 */
package com.veltato.motor.controller.account

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.veltato.motor.MotorApplication
import com.veltato.motor.R
import com.veltato.motor.model.entity.ErrorEntity
import com.veltato.motor.model.http.HttpCallbackListener
import com.veltato.motor.utils.LogUtil
import com.veltato.motor.utils.ToastUtils
import com.veltato.motor.widget.dialog.PromptDialog

class ChangePhoneListener(private val activity: MobileBindActivity) : HttpCallbackListener() {

    override fun onRequestSuccess(result: String, requestData: Any) {
        LogUtil.e(activity.TAG, "Success result = $result")
        // Success replies are also parsed as ErrorEntity. A null or empty error field is what
        // marks the change as accepted.
        val errorEntity = JSON.parseObject(result, ErrorEntity::class.java)
        if (!TextUtils.isEmpty(errorEntity.error)) {
            ToastUtils.showShortToast(activity, errorEntity.message, 0)
        } else {
            activity.promptDialog
                    .create(activity.getString(R.string.str_change_success),
                            activity.getString(R.string.str_login_by_new_phone),
                            activity.getString(R.string.str_dialog_know),
                            object : PromptDialog.OnPromptListener {
                                // Runs only when the user taps the dialog's button, so the
                                // activity stays open until then.
                                override fun onPromptClick() {
                                    activity.setResult(Activity.RESULT_OK)
                                    activity.startActivity(Intent(activity, LoginActivity::class.java).putExtra("is2MainPage", true))
                                    MotorApplication.getInstance().setUserInfo(null)
                                    activity.finish()
                                }
                            })
                    .show()
        }
    }

    override fun onServerError(result: String, statusCode: Int) {
        LogUtil.e(activity.TAG, "Error result = $result")
        // Nothing is shown to the user here; the countdown is stopped and the error text is only
        // logged.
        activity.timeCount?.cancel()
    }

}
