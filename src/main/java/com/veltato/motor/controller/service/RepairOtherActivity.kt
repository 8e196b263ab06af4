/*
 * Lets the user edit a repair remark of at most 50 characters and returns the trimmed text to the
 * calling screen. onCreate prefills the field from the "remark" extra, then adds the length filter
 * and a watcher that keeps the remaining-character counter current; the right title button sends
 * the text back with result code 101 and closes.
 */
package com.veltato.motor.controller.service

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
import com.veltato.motor.widget.MotorTitleView

class RepairOtherActivity : BaseButterKnifeActivity(), MotorTitleView.OnTitleClickListener {
    /**
     * Raw input limit for the field and the base the counter subtracts from.
     */
    val maxLength = 50
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<MotorTitleView>(R.id.layout_public_title)?.setOnTitleClickListener(this)
        findViewById<MotorTitleView>(R.id.layout_public_title)?.setTextRight1Draft("保存")
        var intent = intent
        var message = intent?.getStringExtra("remark")
        if (!TextUtils.isEmpty(message)){
            findViewById<EditText>(R.id.remark_et).setText(message)
        }
        findViewById<EditText>(R.id.remark_et).filters= arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
        findViewById<EditText>(R.id.remark_et).addTextChangedListener( object :TextWatcher{
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val remark = findViewById<EditText>(R.id.remark_et).text.toString()
                // Whitespace and control characters at either end don't count: "  ab " gives 2, so
                // the counter shows 48.
                val trimmedLength = remark.trim { it <= ' ' }.length
                Log.i(TAG, "onTextChanged: $trimmedLength")
                findViewById<TextView>(R.id.count_tv).setText("${maxLength-trimmedLength}")
            }

        })
        // The watcher was added after the prefill, so setText did not trigger it; the counter is
        // set here once for the initial text.
        if (!TextUtils.isEmpty(message)){
            findViewById<TextView>(R.id.count_tv).setText("${maxLength-findViewById<EditText>(R.id.remark_et).text.toString().trim { it <= ' ' }.length}")
        }
    }
    override fun onLeftClick(view: View) {
        finish()
    }

    override fun onRight1Click(view: View) {
            var remark=findViewById<EditText>(R.id.remark_et)?.text.toString()
            // Trimmed the same way as the counter.
            remark = remark.trim{it<=' '}
            var intent = Intent()
            intent.putExtra("remark",remark)
            setResult(101,intent)
            finish()
    }

    override fun pushLayoutId(): Int {
        return R.layout.activity_repair_other
    }
}
