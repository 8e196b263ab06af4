/*
 * Shows the change-phone screen, whose single button opens MobileBindActivity for a result under
 * request code 24577. When that screen returns RESULT_OK for the same code, this activity reports
 * RESULT_OK to its own caller and closes. A cancelled or differently coded result leaves it open.
 */
package com.veltato.motor.controller.account

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import butterknife.OnClick
import com.veltato.motor.BaseButterKnifeActivity
import com.veltato.motor.MotorApplication
import com.veltato.motor.R
import com.veltato.motor.utils.StyleUtils
import com.veltato.motor.widget.MotorTitleView

class ChangePhoneActivity : BaseButterKnifeActivity() {

    override fun pushLayoutId(): Int {
        return R.layout.activity_change_phone
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        StyleUtils.StatusBarDarkMode(this, MotorApplication.getInstance().getMobileType())
        super.onCreate(savedInstanceState)
        val titleView = findViewById(R.id.activity_change_phone_title) as MotorTitleView?
        titleView!!.setOnTitleClickListener(this)
    }

    @OnClick(R.id.activity_change_phone_btn)
    fun onClick(view: View) {
        when (view.id) {
            R.id.activity_change_phone_btn -> {
                MobileBindActivity.StartMobileBindActivityForResult(5, 24577, this)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both checks are needed, so a cancelled bind flow or a result for any other request code
        // keeps this screen open.
        if (resultCode == Activity.RESULT_OK && requestCode == 24577) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
