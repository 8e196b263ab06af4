/*
 * Shows the account cancellation screen: a warning with part of its text in red, the bound phone
 * number with its middle digits masked, and a button that asks for confirmation. Confirming does
 * not cancel anything here; it opens MobileBindActivity with request value 10, and the flow
 * continues from there.
 */
package com.veltato.motor.controller.settings

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import com.veltato.motor.BaseButterKnifeActivity
import com.veltato.motor.MotorApplication
import com.veltato.motor.R
import com.veltato.motor.controller.account.MobileBindActivity
import com.veltato.motor.utils.StyleUtils
import com.veltato.motor.widget.dialog.WarningDialog

import kotlin.text.Regex

class CancelAccountActivity : BaseButterKnifeActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The status bar style is applied before super.onCreate, so it is already set when the
        // base activity's setup runs.
        StyleUtils.StatusBarDarkMode(this, MotorApplication.getInstance().mobileType)
        super.onCreate(savedInstanceState)

        val builder = SpannableStringBuilder("注销后数据将永久失效且不可恢复，请谨慎操作")
        // Colours characters 6 through 14 red, since the end index 15 is exclusive.
        builder.setSpan(ForegroundColorSpan(Color.RED), 6, 15, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        val tv_warning = findViewById<TextView>(R.id.tv_warning)
        tv_warning.text = builder

        var phone = MotorApplication.getInstance().userInfo.phone
        if (!TextUtils.isEmpty(phone)) {
            // For example, 12345678901 becomes 123****8901. A value without 11 consecutive digits
            // is shown unchanged.
            phone = phone.replace(Regex("(\\d{3})\\d{4}(\\d{4})"), "$1****$2")
            val tv_phone = findViewById<TextView>(R.id.tv_phone)
            tv_phone.text = "当前账号绑定手机：$phone"
        }
        // warningDialog comes from the base activity. Its left button is "cancel" and its right
        // button is "cancel the account now".
        findViewById<TextView>(R.id.tv_cancel_account).setOnClickListener(View.OnClickListener {
            warningDialog.create("",
                    "将会清空所有的数据，是否确定注销",
                    "取消", "立即注销",
                    object : WarningDialog.OnSelectDialogListener {
                        // The cancel choice adds no action of its own.
                        override fun onLeftClick() {
                        }

                        override fun onRightClick() {
                            MobileBindActivity.StartMobileBindActivity(10,this@CancelAccountActivity)
                        }
                    }).show()
        })
    }

    override fun pushLayoutId(): Int {
        return R.layout.activity_cancel_account
    }


}
