/*
 * Edits one text field whose behaviour is chosen by the "type" extra: nickname, about, teamName or
 * teamDesc. init sets the title, input cap and hint for that type and prefills the field from
 * "value". It then keeps a remaining-character counter and, on the done button, checks the trimmed
 * length before returning the trimmed text under "info" with a result code that depends on the
 * type. Back and the cancel button both open a confirmation dialog, and only its right button
 * closes the screen, without setting a result.
 */
package com.veltato.motor.controller.account

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.veltato.motor.BaseButterKnifeActivity
import com.veltato.motor.R
import com.veltato.motor.utils.ToastUtils
import com.veltato.motor.widget.dialog.WarningDialog

class EditInfoActivity : BaseButterKnifeActivity() {

    /**
     * Read once in init and tested by every branch. If the extra is empty it stays null, so no cap
     * or validation applies, the counter is never written, and done finishes without calling
     * setResult, leaving the default RESULT_CANCELED.
     */
    var type: String? = null
    var value: String? = null

    override fun pushLayoutId(): Int {
        return R.layout.activity_edit_info
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }


    /**
     * Asks with an empty title whether to leave, warning that edits are not saved. The left button
     * does nothing here, and the right button finishes without a result.
     */
    private fun showAlert() {
        warningDialog.create("", "离开此页后，已编辑内容将不会保存，是否确认离开?", object : WarningDialog.OnSelectDialogListener {
            override fun onLeftClick() {

            }

            override fun onRightClick() {
                this@EditInfoActivity.finish()
            }

        }).show()
    }


    /**
     * super is not called, so back never closes the screen directly; only the dialog's right
     * button does.
     */
    override fun onBackPressed() {
        showAlert()
    }


    /**
     * 初始化
     */
    private fun init() {


        // getStringExtra gives null when the extra is absent, and TextUtils.isEmpty treats both
        // null and "" as empty.
        if (!TextUtils.isEmpty(intent.getStringExtra("type"))) {
            type = intent.getStringExtra("type")

            // Only the nickname branch shows hint_tv. The about branch keeps the layout's hint
            // while the others clear it. LengthFilter counts every character, including edge
            // whitespace that the later checks trim away.
            if (TextUtils.equals(type, "nickname")) {

                (findViewById(R.id.hint_tv) as TextView).visibility = View.VISIBLE
                (findViewById(R.id.title_text_center) as TextView).setText("昵称")
                (findViewById(R.id.info_edit) as EditText).hint = ""
                (findViewById(R.id.info_edit) as EditText).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(15))
            } else if (TextUtils.equals(type, "about")) {

                (findViewById(R.id.title_text_center) as TextView).setText("签名")
                (findViewById(R.id.info_edit) as EditText).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(60))
            } else if (TextUtils.equals(type, "teamName")) {
                (findViewById(R.id.title_text_center) as TextView).setText("车队名称")
                (findViewById(R.id.info_edit) as EditText).hint = ""
                (findViewById(R.id.info_edit) as EditText).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(15))
            } else if (TextUtils.equals(type, "teamDesc")) {
                (findViewById(R.id.title_text_center) as TextView).setText("车队简介")
                (findViewById(R.id.info_edit) as EditText).hint = ""
                (findViewById(R.id.info_edit) as EditText).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(20))
            }
        }
        // The prefilled text is set before the watcher is added below, so it is set again once the
        // watcher is in place to fill the counter.
        if (!TextUtils.isEmpty(intent.getStringExtra("value"))) {

            if ((findViewById(R.id.info_edit) as EditText?) != null) {
                (findViewById(R.id.info_edit) as EditText).setText(intent.getStringExtra("value"))
            }
        }

        //点击取消
        (findViewById(R.id.title_text_left) as TextView).setOnClickListener { v ->
            this@EditInfoActivity.showAlert()
        }

        //点击完成
        (findViewById(R.id.title_text_right1) as TextView).setOnClickListener { v ->
            val content = (findViewById(R.id.info_edit) as EditText).text.toString().trim({ it <= ' ' }).length
            // content is the length after trimming characters <= ' ' from both ends, while inner
            // spaces still count; for example "  ab " gives 2, which passes the nickname minimum.
            // The accepted ranges are nickname 2–15, about 5–60, teamName 2–15 and teamDesc up to
            // 20, with an empty teamDesc allowed.
            if (TextUtils.equals(type, "nickname")) {
                if (content < 2) {
                    ToastUtils.showShortToast(this@EditInfoActivity, "字符长度不符合规定")
                    return@setOnClickListener
                } else if (content > 15) {
                    ToastUtils.showShortToast(this@EditInfoActivity, "字符长度不符合规定")
                    return@setOnClickListener
                }
            } else if (TextUtils.equals(type, "about")) {
                if (content < 5) {
                    ToastUtils.showShortToast(this@EditInfoActivity, "字符长度不符合规定")
                    return@setOnClickListener
                } else if (content > 60) {
                    ToastUtils.showShortToast(this@EditInfoActivity, "字符长度不符合规定")
                    return@setOnClickListener
                }
            } else if (TextUtils.equals(type, "teamName")) {
                if (content > 15 || content < 2) {
                    ToastUtils.showShortToast(this@EditInfoActivity, getString(R.string.str_team_name_hint))
                    return@setOnClickListener
                }
            } else if (TextUtils.equals(type, "teamDesc")) {
                if (content > 20) {
                    ToastUtils.showShortToast(this@EditInfoActivity, getString(R.string.str_team_desc_hint))
                    return@setOnClickListener
                }
            }

            val intent = Intent()
            // The same trim is applied to the returned text, so the value sent back matches the
            // length that was just validated.
            intent.putExtra("info", (findViewById(R.id.info_edit) as EditText).text.toString().trim { it <= ' ' })

            // The result code, not an extra, tells which field was edited: 258 for nickname, 257
            // for about, 8205 for teamName and 8204 for teamDesc.
            if (TextUtils.equals(type, "nickname")) {
                setResult(258, intent)
            } else if (TextUtils.equals(type, "about")) {
                setResult(257, intent)
            } else if (TextUtils.equals(type, "teamName")) {
                setResult(8205, intent)
            } else if (TextUtils.equals(type, "teamDesc")) {
                setResult(8204, intent)
            }
            finish()
        }

        //内容限制
        (findViewById(R.id.info_edit) as EditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // The counter is rebuilt from the whole trimmed text on each change as the limit minus
            // the length. For example, about with "hello " shows 60 - 5 = 55.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val length = (findViewById(R.id.info_edit) as EditText).text.toString().trim({ it <= ' ' }).length
                Log.i(TAG, "onTextChanged: " + length)

                if (TextUtils.equals(type, "nickname")) {
                    (findViewById(R.id.count_tv) as TextView).text = (15 - length).toString()
                } else if (TextUtils.equals(type, "about")) {
                    (findViewById(R.id.count_tv) as TextView).text = (60 - length).toString()
                } else if (TextUtils.equals(type, "teamName")) {
                    (findViewById(R.id.count_tv) as TextView).text = (15 - length).toString()
                } else if (TextUtils.equals(type, "teamDesc")) {
                    (findViewById(R.id.count_tv) as TextView).text = (20 - length).toString()
                }

            }

            override fun afterTextChanged(s: Editable) {

            }
        })
        (findViewById(R.id.info_edit) as EditText).setText((findViewById(R.id.info_edit) as EditText).text.toString())
    }


}
