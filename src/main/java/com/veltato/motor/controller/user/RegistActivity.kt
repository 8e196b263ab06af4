/*
 * Runs the first step of registration: the user enters a phone number, requests an SMS code and
 * types it, then moves on to SetPasswordActivity with both values. Each text change calls
 * checkEnable, which sets the enabled state of the code field, the get-code button and the next
 * button from the current input and the isCountDown and isGetCode flags. getCode sends the sms
 * request, and on success starts a 60-second TimeCount and locks the get-code button until its
 * onFinish clears isCountDown. A main-thread EventBus string "finish" closes the screen.
 */
package com.veltato.motor.controller.user

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import butterknife.OnClick
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.veltato.motor.BaseButterKnifeActivity
import com.veltato.motor.R
import com.veltato.motor.controller.account.LoginSecondActivity
import com.veltato.motor.model.http.HttpCallbackListener
import com.veltato.motor.utils.GlobalConstants
import com.veltato.motor.utils.LogUtil
import com.veltato.motor.utils.TimeCount
import com.veltato.motor.utils.ToastUtils
import com.veltato.motor.widget.ClearEditText
import com.veltato.motor.widget.MotorTitleView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 注册页

 */
class RegistActivity : BaseButterKnifeActivity(), MotorTitleView.OnTitleClickListener {
    /**
     * Set true by getCode before the request goes out and never reset here, so after any tap on
     * the get-code button the next button depends only on the code length.
     */
    var isGetCode: Boolean = false

    override fun onLeftClick(view: View) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    /**
     * 初始化视图和数据
     */
    private fun init() {
        val titleView = findViewById(R.id.activity_title) as MotorTitleView
        titleView.setOnTitleClickListener(this)
        // Counts down 60000 ms in 1000 ms ticks on the get-code button; checkEnable re-enables
        // that button only when isCountDown is false, so onFinish clears the flag first.
        timeCount = object : TimeCount(60000L, 1000L, findViewById(R.id.activity_mobile_bind_get_code) as Button?) {
            override fun onFinish() {
                super.onFinish()
                isCountDown = false
                checkEnable()
            }
        }

        val mobile = findViewById(R.id.activity_mobile_bind_number) as ClearEditText
        mobile.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                val number = editable.toString()
                // Clearing the number puts the get-code button back to its default label.
                if (TextUtils.isEmpty(number)) {
                    val btGetCode = findViewById(R.id.activity_mobile_bind_get_code) as Button
                    btGetCode.setText(R.string.str_activity_mobile_bind_get_code)
                }
                checkEnable()
            }
        })

        val code = findViewById(R.id.activity_mobile_bind_code) as ClearEditText
        code.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                checkEnable()
            }
        })
    }

    /**
     * 检测能否点击
     */
    private fun checkEnable() {
        val mobile = findViewById(R.id.activity_mobile_bind_number) as ClearEditText
        val mobileStr = mobile.text.toString()

        val code = findViewById(R.id.activity_mobile_bind_code) as ClearEditText
        val codeStr = code.text.toString()

        // The number must be exactly 11 characters; e.g. 10 characters disables the code field,
        // the get-code button and the next button together.
        if (TextUtils.isEmpty(mobileStr) || mobileStr.length != 11) {
            val code = findViewById(R.id.activity_mobile_bind_code) as ClearEditText
            code.isEnabled = false
            val btGetCode = findViewById(R.id.activity_mobile_bind_get_code) as Button
            btGetCode.isEnabled = false
            val nextBtn = findViewById(R.id.next_btn) as Button
            nextBtn.isEnabled = false
        } else {
            val code = findViewById(R.id.activity_mobile_bind_code) as ClearEditText
            code.isEnabled = true
            // While the countdown runs, the get-code button stays disabled even for a valid
            // number.
            if (!isCountDown) {
                val btGetCode = findViewById(R.id.activity_mobile_bind_get_code) as Button
                btGetCode.isEnabled = true
                btGetCode.setTextColor(getColor(R.color.white))
            }
            // Next is enabled only for a code of exactly 6 characters after a code request; e.g. 5
            // characters, or 6 before any request, keeps it disabled.
            if (!TextUtils.isEmpty(codeStr) && codeStr.length == 6&&isGetCode) {
                val nextBtn = findViewById(R.id.next_btn) as Button
                nextBtn.isEnabled = true
                nextBtn.setTextColor(getColor(R.color.white))
            } else {
                val nextBtn = findViewById(R.id.next_btn) as Button
                nextBtn.isEnabled = false
            }
        }
    }

    @OnClick(R.id.activity_mobile_bind_get_code, R.id.next_btn, R.id.has_account_tv)
    fun onClick(v: View) {
        when (v.id) {
        //获取验证码
            R.id.activity_mobile_bind_get_code -> {
                getCode("register")
            }
            R.id.next_btn -> {
                // Number and code are read from the fields as they stand now and passed under the
                // keys mobile and code; no check is made here beyond the enable state of the
                // button.
                val intent = Intent(this, SetPasswordActivity::class.java)
                val mobile = findViewById(R.id.activity_mobile_bind_number) as ClearEditText
                val mobileStr = mobile.text.toString()
                val code = findViewById(R.id.activity_mobile_bind_code) as ClearEditText
                val codeStr = code.text.toString()
                intent.putExtra("mobile", mobileStr)
                intent.putExtra("code", codeStr)
                startActivity(intent)
            }
            R.id.has_account_tv -> {
                val intent = Intent(this@RegistActivity, LoginSecondActivity::class.java)
                startActivity(intent)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(string: String) {
        if (!TextUtils.isEmpty(string)) {
            // Only the exact string finish closes the screen; every other String event posted on
            // the bus is ignored.
            if (string == "finish") {
                finish()
            }
        }
    }

    private var isCountDown = false
    private var timeCount: TimeCount? = null

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any running countdown before dropping the reference.
        timeCount!!.cancel()
        timeCount = null
    }

    private fun getCode(type: String) {
        isGetCode =true
        // params is inherited shared state, cleared so values from earlier requests are not sent
        // along.
        params.clear()
        val etMobile = findViewById(R.id.activity_mobile_bind_number) as ClearEditText
        params.put("phone", etMobile.text.toString())
        params.put("type", type)
        // Sends phone and type, e.g. phone 12345678901 with type register, to the sms endpoint
        // under GlobalConstants.USER_MODEL without a progress indicator.
        getWithoutProgress(GlobalConstants.USER_MODEL + "sms", params, object : HttpCallbackListener() {
            override fun onRequestSuccess(result: String, o: Any) {
                val json = JSONObject.parseObject(result)
                val error = json.getString("error")
                if (type == "bind") {
                    val data = JSON.parseObject(json.getString("data"))
                    if (data != null) {
                        data.getBoolean("flag")
                    }
                }

                // An empty error field means the code was sent: the countdown starts, isCountDown
                // is set and the button is disabled at once; otherwise the server's message is
                // shown and the button stays usable.
                if (TextUtils.isEmpty(error)) {
                    ToastUtils.showShortToast(this@RegistActivity, R.string.str_send_sms_success)
                    timeCount!!.start()
                    isCountDown = true
                    val btGetCode = findViewById(R.id.activity_mobile_bind_get_code) as Button
                    btGetCode.isEnabled = false
                } else {
                    ToastUtils.showShortToast(this@RegistActivity, json.getString("message"))
                }

                LogUtil.e(TAG, "请求成功：" + result)
            }

            override fun onServerError(result: String, i: Int) {
                // Server failures go to the inherited parseResult; isCountDown is unchanged, so
                // the button can be tapped again.
                parseResult(result)
                LogUtil.e("MobileBindActivity", "请求失败：" + result)
            }
        })
    }


    override fun pushLayoutId(): Int {
        return R.layout.activity_regist;
    }

}
