/*
 * Shows the account management screen, where the mobile row and the password row act on whether
 * the signed-in user has a phone number on record. onCreate reads the phone from the application's
 * user info, masks it for display and wires the row clicks. With a phone, the mobile row opens
 * ChangePhoneActivity for a result and the password row opens MobileBindActivity in mode 7.
 * Without one, the password row is hidden and the mobile row opens MobileBindActivity in mode 6.
 * onActivityResult closes this screen once the phone change returns RESULT_OK.
 */
package com.veltato.motor.controller.settings

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.veltato.motor.BaseButterKnifeActivity
import com.veltato.motor.MotorApplication
import com.veltato.motor.R
import com.veltato.motor.controller.account.ChangePhoneActivity
import com.veltato.motor.controller.account.MobileBindActivity
import com.veltato.motor.utils.StyleUtils
import com.veltato.motor.widget.MotorItemView
import com.veltato.motor.widget.MotorTitleView

/**
 * @bref: 账户管理   账户信息
 */
class AccountManageActivity : BaseButterKnifeActivity() {

    // Views filled by AccountManageActivity_ViewBinding at bind time.
    @JvmField var activity_account_manage_title: MotorTitleView? = null
    @JvmField var activity_account_manage_mobile: MotorItemView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Status bar styling is applied before super.onCreate, while the view lookups below come
        // after it, so the layout named by pushLayoutId must be in place by then.
        StyleUtils.StatusBarDarkMode(this, MotorApplication.getInstance().mobileType)
        super.onCreate(savedInstanceState)

        val motorTitle = findViewById(R.id.activity_account_manage_title) as MotorTitleView
        motorTitle.setOnTitleClickListener(this)

        val userInfo = MotorApplication.getInstance().userInfo
        val mobile = userInfo.phone
        // TextUtils.isEmpty treats both null and an empty phone as not bound.
        if (!TextUtils.isEmpty(mobile)) {//已绑定手机
            val regex = "(\\d{3})\\d{4}(\\d{4})"
            // Keeps the first three and last four digits of an 11-digit run and stars the middle
            // four, e.g. 12345678901 becomes 123****8901; a phone with no such run is shown
            // unchanged.
            val newMobile = mobile.replace(regex.toRegex(), "$1****$2")
            val accountMobile = findViewById(R.id.activity_account_manage_mobile) as MotorItemView
            accountMobile.setTextRight(newMobile)

            val changeMobile = findViewById(R.id.activity_account_manage_mobile) as MotorItemView?
            changeMobile?.setOnClickListener {
                val intent = Intent(this@AccountManageActivity, ChangePhoneActivity::class.java)
                // 24577 is the request code that onActivityResult matches to finish this screen.
                this@AccountManageActivity.startActivityForResult(intent, 24577)
            }

            val changePw = findViewById(R.id.activity_account_manage_password) as MotorItemView?
            changePw?.setOnClickListener {
                MobileBindActivity.StartMobileBindActivity(7, this@AccountManageActivity)
            }
        } else {//未绑定
            val accountMobile = findViewById(R.id.activity_account_manage_mobile) as MotorItemView
            accountMobile.setTextRight("去绑定")

            val changePw = findViewById(R.id.activity_account_manage_password) as MotorItemView?
            changePw?.visibility = View.GONE

            val changeMobile = findViewById(R.id.activity_account_manage_mobile) as MotorItemView?
            changeMobile?.setOnClickListener {
                MobileBindActivity.StartMobileBindActivity(6, this@AccountManageActivity)
            }
        }
    }

    /**
     * Click target of the binding for both rows. onCreate sets its own listeners on them after
     * binding; this does the same: the mobile row changes a bound phone (result 24577) or binds
     * one, the password row opens the password change.
     */
    fun onClick(view: View) {
        when (view.id) {
            R.id.activity_account_manage_mobile ->
                if (!TextUtils.isEmpty(MotorApplication.getInstance().userInfo.phone)) {
                    startActivityForResult(Intent(this, ChangePhoneActivity::class.java), 24577)
                } else {
                    MobileBindActivity.StartMobileBindActivity(6, this)
                }
            R.id.activity_account_manage_password ->
                MobileBindActivity.StartMobileBindActivity(7, this)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK reply to request 24577 closes the screen; a cancelled or any other
        // result leaves it open.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                24577 -> {
                    finish()
                }
            }
        }
    }

    override fun pushLayoutId(): Int {
        return R.layout.activity_account_manage
    }
}
