/*
 * Shows an editable phone and nickname, prefilled from the launching intent's "phone" and
 * "nickname" extras, and hands both back to the caller. The title bar's left action closes with no
 * result set. Right action 1 reads both fields, trims them and returns them under the same extra
 * keys with result code 102, so the caller must pair these keys with that code.
 */
package com.veltato.motor.controller.service

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.veltato.motor.BaseButterKnifeActivity
import com.veltato.motor.R
import com.veltato.motor.widget.ClearEditText
import com.veltato.motor.widget.MotorTitleView

class EditUserInfoActivity : BaseButterKnifeActivity(), MotorTitleView.OnTitleClickListener {

    override fun pushLayoutId(): Int {
        return R.layout.activity_repair_edit_user
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // init title
        findViewById<MotorTitleView>(R.id.layout_public_title)?.let { titleView ->
            titleView.setOnTitleClickListener(this)
        }
        findViewById<MotorTitleView>(R.id.layout_public_title)?.setTextRight1Draft("保存")

        // set user info
        if (!TextUtils.isEmpty(intent.getStringExtra("phone"))) {
            findViewById<ClearEditText>(R.id.phone_et)?.let {
                it.setText(intent.getStringExtra("phone"))
            }
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("nickname"))) {
            findViewById<ClearEditText>(R.id.username_et)?.let {
                it.setText(intent.getStringExtra("nickname"))
            }
        }
    }

    override fun onLeftClick(view: View) {
        // cancel finish
        finish()
    }

    override fun onRight1Click(view: View) {
        val phone = findViewById<ClearEditText>(R.id.phone_et)?.text.toString().trim()
        val nickname = findViewById<ClearEditText>(R.id.username_et)?.text.toString().trim()
        val intent = Intent()
        intent.putExtra("phone", phone)
        intent.putExtra("nickname", nickname)
        // The caller sees result code 102, not RESULT_OK, and the values are trimmed but not
        // checked, so blank input comes back as an empty string.
        setResult(102, intent)
        finish()
    }

}
