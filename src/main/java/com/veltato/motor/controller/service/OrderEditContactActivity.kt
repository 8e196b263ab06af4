/*
 * Lets the user edit a contact name and phone, prefilled from the "name" and "phone" extras, and
 * returns them to the activity that launched it for a result. newInstance is the entry point. The
 * title bar's left action closes with no result, and right action 1 validates both fields and
 * saves them.
 */
package com.veltato.motor.controller.service

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import com.veltato.motor.BaseButterKnifeActivity
import com.veltato.motor.R
import com.veltato.motor.utils.ToastUtils
import com.veltato.motor.widget.MotorTitleView

class OrderEditContactActivity : BaseButterKnifeActivity() {

    override fun pushLayoutId(): Int = R.layout.activity_order_edit_contact

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val name = intent?.getStringExtra("name")
        val phone = intent?.getStringExtra("phone")

        // A missing extra yields null, which setText shows as an empty field.
        findViewById<EditText>(R.id.et_name).setText(name)
        findViewById<EditText>(R.id.et_phone).setText(phone)

        findViewById<MotorTitleView>(R.id.title_view)?.run {
            setTextRight1Draft("保存")
        }

        findViewById<MotorTitleView>(R.id.title_view).setOnTitleClickListener(object : MotorTitleView.OnTitleClickListener {
            override fun onLeftClick(view: View) {
                finish()
            }

            override fun onCenterTextClick(view: View) {
            }

            override fun onCenterImageClick(view: View) {
            }

            override fun onRight1Click(view: View) {
                val cName = findViewById<EditText>(R.id.et_name).text.toString()
                val cPhone = findViewById<EditText>(R.id.et_phone).text.toString()

                // Both fields must be non-blank after trimming; otherwise a toast asks for both
                // and the screen stays open with no result set.
                if (TextUtils.isEmpty(cName.trim()) || TextUtils.isEmpty(cPhone.trim())) {
                    ToastUtils.showShortToast(this@OrderEditContactActivity, "请输入姓名和手机号")
                    return
                }
                // The fields are read again and trimmed, so input " ab " reaches the caller as
                // "ab", returned with RESULT_OK.
                setResult(Activity.RESULT_OK, Intent().putExtra("name", findViewById<EditText>(R.id.et_name).text.toString().trim())
                        .putExtra("phone", findViewById<EditText>(R.id.et_phone).text.toString().trim()))

                finish()
            }

            override fun onRight2Click(view: View) {
            }
        })
    }

    companion object {
        /**
         * The context must be an Activity, or the cast throws; requestCode comes back in that
         * activity's onActivityResult.
         */
        fun newInstance(context: Context, name: String, phone: String, requestCode: Int) {
            (context as Activity).startActivityForResult(Intent(context, OrderEditContactActivity::class.java)
                    .putExtra("name", name)
                    .putExtra("phone", phone),requestCode)
        }
    }
}
