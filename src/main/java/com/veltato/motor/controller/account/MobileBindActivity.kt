/*
 * Runs a multi-step phone verification screen for these flows: registering, recovering a password,
 * binding the bind2Wx profile to a phone, changing the phone, changing or setting a password, and
 * cancelling the account. Before starting the activity, a launcher stores the mode in the shared
 * SHOW_TYPE. init() then lays out the views for that mode and attaches text watchers that call
 * checkEnable() on each edit, which unlocks fields and buttons step by step. The get-code button
 * calls getCode() with a type derived from SHOW_TYPE, and the enter button sends one server
 * request per mode. Two-step modes advance by changing SHOW_TYPE and calling init() or
 * switchPage(), back() walks them in reverse, and bind2Wx() and setPassword() both finish in
 * loginEM().
 */
package com.veltato.motor.controller.account

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import butterknife.OnClick
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.hyphenate.easeui.domain.EaseUser
import com.hyphenate.easeui.model.MessageEvent
import com.veltato.motor.BaseButterKnifeActivity
import com.veltato.motor.MotorApplication
import com.veltato.motor.R
import com.veltato.motor.controller.MainActivity
import com.veltato.motor.controller.WebActivity
import com.veltato.motor.im.MotorHelper
import com.veltato.motor.im.db.MotorDBManager
import com.veltato.motor.model.entity.ErrorEntity
import com.veltato.motor.model.entity.UserEntity
import com.veltato.motor.model.entity.WebEntity
import com.veltato.motor.model.http.HttpCallbackListener
import com.veltato.motor.utils.GlobalConstants
import com.veltato.motor.utils.LogUtil
import com.veltato.motor.utils.StringUtils
import com.veltato.motor.utils.StyleUtils
import com.veltato.motor.utils.TimeCount
import com.veltato.motor.utils.ToastUtils
import com.veltato.motor.utils.UIUtils
import com.veltato.motor.widget.dialog.PromptDialog
import kotlinx.android.synthetic.main.activity_mobile_bind.*
import org.greenrobot.eventbus.EventBus
import kotlin.jvm.JvmStatic

/**
 * Each request method clears the shared params map before filling it, so keys from an earlier
 * request are not sent again.
 */
class MobileBindActivity : BaseButterKnifeActivity() {
    /**
     * One value is active at a time in SHOW_TYPE; FORGET1/FORGET2, CHANGE_PHONE0/CHANGE_PHONE and
     * UPDATE_PASSWORD0/UPDATE_PASSWORD are the first and second steps of one flow each.
     */
    companion object {
        const val SHOW_TYPE_REGISTER = 1
        const val SHOW_TYPE_FORGET1 = 2
        const val SHOW_TYPE_FORGET2 = 3
        const val SHOW_TYPE_BIND_2_WX = 4
        const val SHOW_TYPE_CHANGE_PHONE0 = 5
        const val SHOW_TYPE_CHANGE_PHONE = 6
        const val SHOW_TYPE_UPDATE_PASSWORD0 = 7
        const val SHOW_TYPE_UPDATE_PASSWORD = 8
        const val SHOW_TYPE_WX_SETTING_PASSWORD = 9
        const val SHOW_TYPE_CANCEL_ACCOUNT = 10

        /**
         * Static and shared by all instances, and never put into the Intent, so the activity reads
         * whatever was stored last, either by a launcher or by a step change. Defaults to
         * SHOW_TYPE_REGISTER.
         */
        var SHOW_TYPE = SHOW_TYPE_REGISTER

        /**
         * Stores the mode and starts the screen with no result and no user extra, so onCreate
         * falls back to the application's userInfo.
         */
        @JvmStatic
        fun StartMobileBindActivity(state: Int, context: Context) {
            SHOW_TYPE = state

            context.startActivity(Intent(context, MobileBindActivity::class.java))
        }

        /**
         * Started for a result: register() returns RESULT_OK with "mobile" and "password" extras,
         * and changePhone() sets RESULT_OK before leaving.
         */
        @JvmStatic
        fun StartMobileBindActivityForResult(state: Int, requestCode: Int, context: Activity) {
            SHOW_TYPE = state

            context.startActivityForResult(Intent(context, MobileBindActivity::class.java), requestCode)
        }

        /**
         * Puts the UserEntity under the "user" extra, which onCreate prefers over the
         * application's userInfo; a null entity leaves the extra empty and the fallback applies.
         */
        @JvmStatic
        fun StartMobileBindActivity(state: Int, context: Context, userEntity: UserEntity?) {
            SHOW_TYPE = state

            context.startActivity(Intent(context, MobileBindActivity::class.java).putExtra("user", userEntity))
        }
    }

    /**
     * Built once by init() and reused by later init() runs, so step changes keep a single
     * countdown instance.
     */
    var timeCount: TimeCount? = null
    /**
     * getCode() sets this to true when the timer starts; the timer's onFinish and the cancel paths
     * set it back to false. While it is true, checkEnable() does not re-enable the get-code
     * button.
     */
    private var isCountDown: Boolean = false    // 短信验证码是否在倒计时
    /**
     * Supplies the profile fields sent by bind2Wx() and the phone used by setPassword().
     */
    private var userEntity: UserEntity? = null
    /**
     * Read from the "flag" field of the sms response in bind2Wx mode. When true, bind2Wx() sends
     * an empty password and checkEnable() enables enter without a password.
     */
    private var isRegistered: Boolean = false
    /**
     * Holds the single number that doCallPhone() dials.
     */
    private val items = arrayOf("13800000000")

    override fun pushLayoutId(): Int {
        return R.layout.activity_mobile_bind
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        StyleUtils.StatusBarDarkMode(this, MotorApplication.getInstance().mobileType)
        super.onCreate(savedInstanceState)

        activity_mobile_bind_title?.setOnTitleClickListener(this)

        // The "user" extra takes precedence; only when it is missing does the application's
        // current userInfo become the profile.
        if (intent.getSerializableExtra("user") != null) {
            userEntity = intent.getSerializableExtra("user") as UserEntity
        } else {
            userEntity = MotorApplication.getInstance().userInfo
        }

        // init() branches on SHOW_TYPE, so the launcher must already have stored the mode.
        init()
    }

    /**
     * Runs from onCreate and again on each step change (UPDATE_PASSWORD0 to UPDATE_PASSWORD,
     * CHANGE_PHONE0 to CHANGE_PHONE). The first run builds the TimeCount, and each run adds one more
     * TextWatcher to each of the four fields. After n runs, one edit calls checkEnable n times.
     */
    private fun init() {
        // The elvis keeps the first timer: 60000 ms in total, stepping every 1000 ms, bound to the
        // get-code view. onFinish clears isCountDown and reruns checkEnable(), which enables the
        // button again if the phone still has 11 characters.
        timeCount = timeCount ?: object : TimeCount(60000, 1000, activity_mobile_bind_get_code) {
            override fun onFinish() {
                super.onFinish()
                isCountDown = false
                checkEnable()
            }
        }

        activity_mobile_bind_title?.setOnTitleClickListener(this)

        // This block sets only titles, labels and visibility for the mode; enabled states are left
        // to checkEnable().
        when (SHOW_TYPE) {
            SHOW_TYPE_REGISTER -> {
                info_tv?.text = resources.getString(R.string.str_activity_login_register)
                activity_mobile_bind_enter?.setText(R.string.str_create_user)

                // The two colors pair with the two protocol strings in UIUtils.setColorText, so
                // each string gets its own color.
                val colors = intArrayOf(
                        resources.getColor(R.color.fontMainColor),
                        resources.getColor(R.color.infoWindow))
                val texts = arrayOf(getString(R.string.str_activity_protocol1), getString(R.string.str_activity_protocol2))
                UIUtils.setColorText(activity_mobile_bind_protocol, colors, texts)

                activity_mobile_bind_protocol?.visibility = View.VISIBLE
            }

            SHOW_TYPE_FORGET1 -> {
                info_tv?.text = "忘记密码"

                // FORGET1 hides the password rows until checkCode() succeeds and switchPage(false)
                // shows them.
                activity_login_set_psw_container?.visibility = View.GONE

                activity_mobile_bind_enter?.text = "下一步"
            }

            SHOW_TYPE_FORGET2 -> {
                info_tv?.text = "忘记密码"

                activity_mobile_bind_enter?.text = "下一步"
            }

            SHOW_TYPE_BIND_2_WX -> {
                info_tv?.text = getString(R.string.str_activity_mobile_bind)

                activity_mobile_bind_enter?.text = "下一步"

                activity_login_set_psw_container?.visibility = View.GONE
                // Both password rows start hidden; getCode() reveals the container again when the
                // sms response reports the phone as not registered.
                activity_mobile_bind_password_confirm?.visibility = View.GONE
            }

            SHOW_TYPE_CHANGE_PHONE0 -> {
                info_tv?.text = "验证原手机号"

                activity_mobile_bind_enter?.text = "下一步"

                activity_login_set_psw_container?.visibility = View.GONE
            }

            SHOW_TYPE_CHANGE_PHONE -> {
                info_tv?.text = "绑定新手机号"

                activity_mobile_bind_enter?.text = "完成"

                activity_login_set_psw_container?.visibility = View.GONE
            }

            SHOW_TYPE_UPDATE_PASSWORD0 -> {
                info_tv?.text = getString(R.string.str_activity_login_update)

                // Prefills the logged-in phone. On the first run the watchers are attached after
                // this block, so this setText does not reach checkEnable(); the explicit call
                // below covers that.
                activity_mobile_bind_number?.setText(MotorApplication.getInstance().userInfo.phone)
                activity_mobile_bind_number?.clearFocus()
                activity_mobile_bind_code?.requestFocus()

                activity_mobile_bind_enter?.text = "下一步"

                activity_login_set_psw_container?.visibility = View.GONE

                checkEnable()
            }

            SHOW_TYPE_UPDATE_PASSWORD -> {
                info_tv?.text = getString(R.string.str_activity_login_update)
                activity_mobile_bind_enter?.setText(R.string.str_activity_mobile_bind_enter)

                // The second step hides the code row and shows the password rows. The phone and
                // code typed in step one remain in their fields, and updatePasswordUseCode() sends
                // them.
                activity_mobile_bind_password?.isEnabled = true

                activity_mobile_bind_mobile_code?.visibility = View.GONE
                activity_login_set_psw_container?.visibility = View.VISIBLE
            }

            SHOW_TYPE_WX_SETTING_PASSWORD -> {
                info_tv?.text = resources.getString(R.string.str_setting_password)
                activity_mobile_bind_enter?.setText(R.string.str_setting_password)

                activity_login_set_psw_container.visibility = View.VISIBLE

                activity_mobile_bind_password_confirm.isEnabled = true

                activity_mobile_bind_mobile_code?.visibility = View.GONE
                activity_mobile_bind_password?.isEnabled = true
            }

            SHOW_TYPE_CANCEL_ACCOUNT -> {
                info_tv?.text = "注销账号"

                // Same prefill as UPDATE_PASSWORD0, followed by an explicit checkEnable() for the
                // same reason.
                activity_mobile_bind_number?.setText(MotorApplication.getInstance().userInfo.phone)

                activity_mobile_bind_enter?.text = "立即注销"

                activity_login_set_psw_container?.visibility = View.GONE

                checkEnable()
            }
        }

        // Every edit in any of the four fields ends in checkEnable(), which is how the buttons
        // track typing.
        activity_mobile_bind_number?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                // An empty phone puts the get-code label back on the button.
                if (TextUtils.isEmpty(editable.toString())) {
                    activity_mobile_bind_get_code?.setText(R.string.str_activity_mobile_bind_get_code)
                }

                checkEnable()
            }
        })

        activity_mobile_bind_code?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                checkEnable()
            }
        })

        activity_mobile_bind_password?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                checkEnable()
            }
        })

        activity_mobile_bind_password_confirm?.addTextChangedListener(object : TextWatcher {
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
     * Returns false at the first empty value, checked in the order phone, code, password, and
     * shows that field's hint toast. For example, a filled phone with an empty code shows only the
     * code hint.
     */
    private fun checkRegister(phone: String?, code: String?, password: String?): Boolean {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShortToast(this, R.string.str_mobile_input_hint)
            return false
        }

        if (TextUtils.isEmpty(code)) {
            ToastUtils.showShortToast(this, R.string.str_code_input_hint)
            return false
        }

        if (TextUtils.isEmpty(password)) {
            ToastUtils.showShortToast(this, R.string.str_password_input_hint)
            return false
        }

        return true
    }

    /**
     * @param isShow true: 显示验证码   false: 显示设置密码
     */
    private fun switchPage(isShow: Boolean) {
        if (isShow) {
            SHOW_TYPE = SHOW_TYPE_FORGET1

            activity_mobile_bind_mobile_code?.visibility = View.VISIBLE
            activity_login_set_psw_container?.visibility = View.GONE

            activity_mobile_bind_enter?.text = "下一步"
        } else {
            SHOW_TYPE = SHOW_TYPE_FORGET2

            activity_mobile_bind_mobile_code?.visibility = View.GONE
            activity_login_set_psw_container?.visibility = View.VISIBLE

            activity_mobile_bind_enter?.setText(R.string.confirm)
        }

        // Recomputes enabled state for the new step; in FORGET2, enter depends on both password
        // fields passing isPasswordFormat.
        checkEnable()
    }

    /**
     * onClick calls this only in FORGET1. The server checks the code before the password page
     * opens, and recoverPassword() later sends the same phone and code again, because switchPage()
     * does not clear them.
     */
    private fun checkCode() {
        hideSoftKeyboard()
        loadingDialog.show()

        params.clear()
        params.put("phone", activity_mobile_bind_number?.text.toString())
        params.put("code", activity_mobile_bind_code?.text.toString())
        putWithoutProgress(GlobalConstants.USER_MODEL + "code/check", params, object : HttpCallbackListener() {
            override fun onRequestSuccess(result: String, requestData: Any) {
                dismissLoadingDialog()

                LogUtil.e(TAG, "Success result = $result")

                val entity = JSON.parseObject(result, ErrorEntity::class.java)

                // An empty error field means the code was accepted; anything else shows the server
                // message and stays on the code page.
                if (TextUtils.isEmpty(entity.error)) {
                    if (SHOW_TYPE == SHOW_TYPE_FORGET1) {
                        switchPage(false)
                    }
                } else {
                    ToastUtils.showShortToast(this@MobileBindActivity, entity.message)
                }
            }

            // Server errors only log and close the dialog; no toast appears and the page does not
            // change.
            override fun onServerError(result: String, statusCode: Int) {
                dismissLoadingDialog()

                LogUtil.e(TAG, "Error result = $result")
            }
        })
    }

    @OnClick(R.id.activity_mobile_bind_get_code, R.id.activity_mobile_bind_enter, R.id.activity_mobile_bind_protocol)
    fun onClick(view: View) {
        when (view.id) {
            R.id.activity_mobile_bind_get_code -> {
                // Picks the sms type from the mode. For example, SHOW_TYPE_UPDATE_PASSWORD0 sends
                // "bind"; FORGET2, UPDATE_PASSWORD and WX_SETTING_PASSWORD fall to else and send
                // an empty type.
                getCode(when (SHOW_TYPE) {
                    SHOW_TYPE_REGISTER -> {
                        "register"
                    }

                    SHOW_TYPE_FORGET1 -> {
                        "forget"
                    }

                    SHOW_TYPE_BIND_2_WX, SHOW_TYPE_UPDATE_PASSWORD0 -> {
                        "bind"
                    }

                    SHOW_TYPE_CHANGE_PHONE0, SHOW_TYPE_CHANGE_PHONE -> {
                        "change"
                    }

                    SHOW_TYPE_CANCEL_ACCOUNT -> {
                        "cancel"
                    }

                    else -> {
                        ""
                    }
                })
            }

            // Each mode maps to one action. UPDATE_PASSWORD0 sends no request: it advances to
            // UPDATE_PASSWORD and reruns init(), so the server checks the step-one code only
            // together with the new password.
            R.id.activity_mobile_bind_enter -> {
                if (SHOW_TYPE == SHOW_TYPE_REGISTER) {
                    register()
                } else if (SHOW_TYPE == SHOW_TYPE_FORGET1) {
                    checkCode()
                } else if (SHOW_TYPE == SHOW_TYPE_FORGET2) {
                    // Recovery passes an empty type, so recoverPassword() leaves the "type" key
                    // out of the request.
                    recoverPassword("")
                } else if (SHOW_TYPE == SHOW_TYPE_BIND_2_WX) {
                    bind2Wx()
                } else if (SHOW_TYPE == SHOW_TYPE_CHANGE_PHONE0) {
                    checkPhone()
                } else if (SHOW_TYPE == SHOW_TYPE_CHANGE_PHONE) {
                    changePhone()
                } else if (SHOW_TYPE == SHOW_TYPE_UPDATE_PASSWORD) {
                    updatePasswordUseCode("bind")
                } else if (SHOW_TYPE == SHOW_TYPE_UPDATE_PASSWORD0) {
                    SHOW_TYPE = SHOW_TYPE_UPDATE_PASSWORD

                    init()
                } else if (SHOW_TYPE == SHOW_TYPE_WX_SETTING_PASSWORD) {
                    setPassword()
                } else if (SHOW_TYPE == SHOW_TYPE_CANCEL_ACCOUNT) {
                    cancelAccount()
                }
            }

            // Opens the protocol page in WebActivity with a fixed title and
            // GlobalConstants.PROTOCOL_H5.
            R.id.activity_mobile_bind_protocol -> {
                val webEntity = WebEntity()
                webEntity.title = getString(R.string.str_activity_protocol)
                webEntity.url = GlobalConstants.PROTOCOL_H5

                WebActivity.StartWebActivity(this, webEntity)
            }
        }
    }

    /**
     * First step of changing the phone: the server checks the current phone against its code.
     */
    private fun checkPhone() {
        val phone = activity_mobile_bind_number?.text.toString()
        val code = activity_mobile_bind_code?.text.toString()

        params.clear()
        params.put("phone", phone)
        params.put("code", code)
        putWithoutProgress(GlobalConstants.DOMAIN + "/user/phone/check", params, object : HttpCallbackListener() {
            override fun onRequestSuccess(result: String, requestData: Any) {
                LogUtil.e(TAG, "Success result = $result")

                var entity = JSON.parseObject(result, ErrorEntity::class.java)

                if (TextUtils.isEmpty(entity.error)) {
                    // SHOW_TYPE changes before the fields are cleared, so the watchers fired by
                    // setText("") already gate buttons under CHANGE_PHONE rules. The countdown is
                    // cancelled so a code can be requested for the new number right away.
                    if (SHOW_TYPE == SHOW_TYPE_CHANGE_PHONE0) {
                        SHOW_TYPE = SHOW_TYPE_CHANGE_PHONE

                        activity_mobile_bind_number?.setText("")
                        activity_mobile_bind_code?.setText("")

                        timeCount?.cancel()
                        isCountDown = false
                        activity_mobile_bind_get_code?.text = getString(R.string.str_activity_mobile_bind_get_code)

                        // init() relabels the page for entering the new number.
                        init()
                    }
                } else {
                    ToastUtils.showShortToast(this@MobileBindActivity, entity?.message, 0)
                }
            }

            override fun onServerError(result: String, statusCode: Int) {
                LogUtil.e(TAG, "Error result = $result")

                ToastUtils.showShortToast(this@MobileBindActivity, "验证原手机号失败", 0)
            }
        })
    }

    /**
     * Second step: sends the new phone with its code. On success the session is dropped and the
     * user has to log in again with the new number.
     */
    private fun changePhone() {
        val phone = activity_mobile_bind_number?.text.toString()
        val code = activity_mobile_bind_code?.text.toString()

        params.clear()
        params.put("phone", phone)
        params.put("code", code)
        putWithoutProgress(GlobalConstants.USER_MODEL + "phone", params, object : HttpCallbackListener() {
            override fun onRequestSuccess(result: String, requestData: Any) {
                LogUtil.e(TAG, "Success result = $result")

                var entity = JSON.parseObject(result, ErrorEntity::class.java)

                if (TextUtils.isEmpty(entity.error)) {
                    val title = getString(R.string.str_change_success)
                    val prompt = getString(R.string.str_login_by_new_phone)
                    val confirm = getString(R.string.str_dialog_know)

                    // The move to the login screen waits for the dialog tap. RESULT_OK is set
                    // before finish(), so a caller that used startActivityForResult receives it.
                    promptDialog.create(title, prompt, confirm, object : PromptDialog.OnPromptListener {
                        override fun onPromptClick() {
                            setResult(Activity.RESULT_OK)

                            startActivity(Intent(this@MobileBindActivity, LoginActivity::class.java).putExtra("is2MainPage", true))
                            MotorApplication.getInstance().userInfo = null
                            finish()
                        }
                    }).show()

                } else {
                    ToastUtils.showShortToast(this@MobileBindActivity, entity?.message, 0)
                }
            }

            override fun onServerError(result: String, statusCode: Int) {
                LogUtil.e(TAG, "Error result = $result")

                // Stops the countdown ticks and lets the get-code button work again.
                timeCount?.cancel()
                isCountDown = false
                activity_mobile_bind_get_code?.text = getString(R.string.str_activity_mobile_bind_get_code)
                checkEnable()
            }
        })
    }

    /**
     * Cancels the account with the code sent to its phone, then leaves it logged out at the login
     * screen.
     */
    private fun cancelAccount() {
        params.clear()
        params.put("phone", activity_mobile_bind_number?.text.toString())
        params.put("code", activity_mobile_bind_code?.text.toString())
        // Posts the phone prefilled by init() with the code typed for it.
        postWithoutProgress(GlobalConstants.USER_MODEL + "cancel", params, object : HttpCallbackListener() {
            override fun onRequestSuccess(result: String, requestData: Any) {
                val answer = JSON.parseObject(result)
                // The server message is shown before the error check, so it appears whether the
                // cancellation succeeded or not.
                ToastUtils.showShortToast(this@MobileBindActivity, answer.getString("message"))
                // a refusal (a wrong code) is shown and the account stays
                if (!TextUtils.isEmpty(answer.getString("error"))) {
                    return
                }

                // Local logout sequence: clear userInfo, log out of the IM client, open the login
                // screen, post LOGIN_OUT on EventBus, then close this screen.
                MotorApplication.getInstance().userInfo = null
                EMClient.getInstance().logout(true)
                startActivity(Intent(this@MobileBindActivity, LoginActivity::class.java).putExtra("is2MainPage", true))
                EventBus.getDefault().post(MessageEvent(MessageEvent.Event.LOGIN_OUT, ""))
                finish()
            }

            override fun onServerError(result: String, statusCode: Int) {
                parseResult(result)
            }
        })
    }

    /**
     * Receives the permission result; only a grant dials, and with isCall false it opens the
     * dialer instead of placing the call.
     */
    override fun doCallPhone(isGranted: Boolean) {
        if (isGranted) {
            dialPhone(items[0], false)
        }
    }

    /**
     * 拨打电话（跳转到拨号界面 或拨打电话）
     *
     * @param phoneNum 电话号码
     * @param isCall   是否要拨打
     */
    fun dialPhone(phoneNum: String, isCall: Boolean) {
        var intent = Intent(Intent.ACTION_DIAL)// 跳转到拨号界面，同时传递电话号码

        if (isCall) {
            intent = Intent(Intent.ACTION_CALL)// 直接拨打电话

        }

        // The number becomes a tel: URI in the intent data, which both actions read; ACTION_CALL
        // also needs the CALL_PHONE permission.
        val data = Uri.parse("tel:$phoneNum")
        intent.data = data
        startActivity(intent)
    }

    /**
     * Sends a GET to the sms endpoint with the typed phone and the type chosen in onClick.
     */
    private fun getCode(type: String) {
        params.clear()
        params.put("phone", activity_mobile_bind_number?.text.toString())
        params.put("type", type)
        getWithoutProgress(GlobalConstants.USER_MODEL + "sms", params, object : HttpCallbackListener() {
            override fun onRequestSuccess(result: String, requestData: Any) {
                var jsonObject = JSONObject.parseObject(result)

                val error = jsonObject.getString("error")

                // This check runs before the error check, so "flag" is read from any response that
                // carries data, refused or not; a false flag shows the password rows so a password
                // can be set.
                if (type == "bind" && SHOW_TYPE == SHOW_TYPE_BIND_2_WX) {
                    val entity = JSON.parseObject(jsonObject.getString("data"))

                    if (entity != null) {
                        isRegistered = entity.getBoolean("flag")!!
                        if (!isRegistered) {
                            activity_login_set_psw_container?.visibility = View.VISIBLE
                        }
                    }
                }

                // On success the countdown starts and the button is disabled; checkEnable() keeps
                // it disabled while isCountDown is true.
                if (TextUtils.isEmpty(error)) {
                    ToastUtils.showShortToast(this@MobileBindActivity, R.string.str_send_sms_success)

                    timeCount?.start()
                    isCountDown = true

                    activity_mobile_bind_get_code?.isEnabled = false
                } else {
                    ToastUtils.showShortToast(this@MobileBindActivity, jsonObject.getString("message"))
                }

                LogUtil.e(TAG, "请求成功：$result")
            }

            // The error body goes to parseResult and is logged; the countdown does not start.
            override fun onServerError(result: String, statusCode: Int) {
                parseResult(result)
                LogUtil.e("MobileBindActivity", "请求失败：$result")
            }
        })
    }

    /**
     * isValid runs before checkRegister, so an empty or badly formed password is reported before a
     * missing phone or code.
     */
    private fun register() {
        params.clear()

        // Captured here so the success callback can return it to the caller.
        val phone = activity_mobile_bind_number?.text.toString()

        params.put("phone", activity_mobile_bind_number?.text.toString())
        val code = activity_mobile_bind_code?.text.toString()
        params.put("code", activity_mobile_bind_code?.text.toString())
        val password = activity_mobile_bind_password?.text.toString()

        if (!isValid(password)) {
            ToastUtils.showShortToast(this, R.string.str_setting_password_toast)
            return
        }

        params.put("password", password)

        if (!checkRegister(phone, code, password)) {
            return
        }

        postWithoutProgress(GlobalConstants.USER_MODEL + "register", params, object : HttpCallbackListener() {

            override fun onRequestSuccess(result: String, requestData: Any) {
                var jsonObject = JSON.parseObject(result)

                Log.e(TAG, "onRequestSuccess() result = $result, requestData = $requestData")

                val error = jsonObject.getString("error")

                // On success the phone and the raw password go back to the caller as "mobile" and
                // "password" with RESULT_OK; this screen does not log in.
                if (TextUtils.isEmpty(error)) {
                    addAction(this@MobileBindActivity, "registerSuccess", "注册")

                    val intent = Intent()
                    intent.putExtra("mobile", phone)
                    intent.putExtra("password", password)
                    setResult(Activity.RESULT_OK, intent)

                    finish()
                } else {
                    // When the message equals this fixed text, the code field is cleared. Through
                    // its watcher, that disables both password fields and enter until a new
                    // 6-character code is typed.
                    if (jsonObject.getString("message") == "验证码错误") {
                        activity_mobile_bind_code?.setText("")
                    }

                    ToastUtils.showShortToast(this@MobileBindActivity, jsonObject.getString("message"))
                }
            }

            override fun onServerError(result: String, statusCode: Int) {
                // Records the failure through addAction, then shows the "message" field of the
                // JSON error body.
                addAction(this@MobileBindActivity, "registerFail", "注册")

                Log.e(TAG, "onServerError() result = $result, statusCode = $statusCode")

                val jsonObject = JSON.parseObject(result)

                ToastUtils.showShortToast(this@MobileBindActivity, "${jsonObject["message"]}")
            }
        })
    }

    /**
     * Accepts 8 to 16 characters made only of ASCII letters and digits, with at least one of each.
     * Examples: "abc12345" counts 3 letters + 5 digits = 8 = length, so it passes; "abc_1234"
     * counts 7 of 8 characters and fails; "abcdefgh" has no digit and fails. The second rejection
     * path also shows a toast.
     */
    private fun isValid(password: String?): Boolean {
        // The !! is reached only after isEmpty has already returned false, which rules out null.
        if (TextUtils.isEmpty(password) || password!!.length < 8 || password.length > 16) {
            return false
        }

        val chars = password.toCharArray()
        val len = chars.size
        var letterCount = 0
        var numberCount = 0

        for (i in 0 until len) {
            if (chars[i] in 'a'..'z' || chars[i] in 'A'..'Z') {
                letterCount++
            }

            if (chars[i] in '0'..'9') {
                numberCount++
            }
        }

        if (letterCount == 0 || numberCount == 0 || letterCount + numberCount != chars.size) {
            ToastUtils.showShortToast(this, R.string.str_setting_password_toast)
            return false
        }

        return true
    }

    /**
     * Applies the same rule as isValid but shows no toast, so checkEnable() can call it on every
     * keystroke. A non-ASCII letter such as 'é' counts toward neither total, so the length match
     * fails.
     */
    private fun isPasswordFormat(password: String): Boolean {
        val letters = password.count { it in 'a'..'z' || it in 'A'..'Z' }
        val numbers = password.count { it in '0'..'9' }
        return password.length in 8..16 && letters > 0 && numbers > 0 && letters + numbers == password.length
    }

    /**
     * Second step of UPDATE_PASSWORD: sends the step-one phone and code with the new password to
     * password/code/change. Both fields must pass isValid and be equal before any request is sent.
     */
    private fun updatePasswordUseCode(type: String) {
        params.clear()
        params.put("phone", activity_mobile_bind_number?.text.toString())
        params.put("code", activity_mobile_bind_code?.text.toString())

        val password = activity_mobile_bind_password?.text.toString()
        val passwordConfirm = activity_mobile_bind_password_confirm?.text.toString()

        if (!isValid(password) || !isValid(passwordConfirm)) {
            ToastUtils.showShortToast(this, R.string.str_setting_password_toast)
            return
        }

        // Format is checked first, so two valid but different passwords get the mismatch toast.
        if (password != passwordConfirm) {
            ToastUtils.showShortToast(this, R.string.str_setting_password_no_equal_toast)
            return
        }

        params.put("password", activity_mobile_bind_password?.text.toString())

        // The only caller passes "bind", so on this path the type is always sent.
        if (!TextUtils.isEmpty(type)) {
            params.put("type", type)
        }

        loadingDialog.show()
        putWithoutProgress(GlobalConstants.USER_MODEL + "password/code/change", params, object : HttpCallbackListener() {
            override fun onRequestSuccess(result: String, requestData: Any) {
                dismissLoadingDialog()

                LogUtil.e("MobileBind", "recoverPassword() $result")

                val jsonObject = JSON.parseObject(result)
                ToastUtils.showShortToast(this@MobileBindActivity, jsonObject.getString("message"))

                // An empty error closes the screen; otherwise the screen stays open with the
                // message already shown.
                if (TextUtils.isEmpty(jsonObject.getString("error"))) {
                    finish()
                }
            }

            // Server errors only close the dialog; no message appears.
            override fun onServerError(result: String, statusCode: Int) {
                dismissLoadingDialog()
            }
        })
    }

    /**
     * Password recovery in FORGET2, with the same checks as updatePasswordUseCode but a different
     * endpoint; the only caller passes an empty type.
     */
    private fun recoverPassword(type: String) {
        params.clear()
        params.put("phone", activity_mobile_bind_number?.text.toString())
        params.put("code", activity_mobile_bind_code?.text.toString())

        val password = activity_mobile_bind_password?.text.toString()
        val passwordConfirm = activity_mobile_bind_password_confirm?.text.toString()

        if (!isValid(password) || !isValid(passwordConfirm)) {
            ToastUtils.showShortToast(this, R.string.str_setting_password_toast)
            return
        }

        if (password != passwordConfirm) {
            ToastUtils.showShortToast(this, R.string.str_setting_password_no_equal_toast)
            return
        }

        params.put("password", activity_mobile_bind_password?.text.toString())

        if (!TextUtils.isEmpty(type)) {
            params.put("type", type)
        }

        loadingDialog.show()
        putWithoutProgress(GlobalConstants.USER_MODEL + "password/code", params, object : HttpCallbackListener() {
            override fun onRequestSuccess(result: String, requestData: Any) {
                dismissLoadingDialog()

                LogUtil.e("MobileBind", "recoverPassword() $result")

                val jsonObject = JSON.parseObject(result)
                ToastUtils.showShortToast(this@MobileBindActivity, jsonObject.getString("message"))

                if (TextUtils.isEmpty(jsonObject.getString("error"))) {
                    finish()
                }
            }

            override fun onServerError(result: String, statusCode: Int) {
                dismissLoadingDialog()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the countdown started by getCode() when the screen is destroyed.
        timeCount?.cancel()
    }

    override fun onLeftClick(view: View) {
        back()
    }

    /**
     * The right title action closes the screen at once, skipping the step-back logic in back().
     */
    override fun onRight1Click(view: View) {
        finish()
    }

    /**
     * Steps back within a two-step flow and closes otherwise. UPDATE_PASSWORD restores the
     * first-step view in place without calling init(), so no further watchers are attached.
     * CHANGE_PHONE only relabels: the fields keep what was typed for the new number and the
     * countdown state is left as it is.
     */
    private fun back() {
        if (SHOW_TYPE == SHOW_TYPE_FORGET2) {
            switchPage(true)
        } else if (SHOW_TYPE == SHOW_TYPE_UPDATE_PASSWORD) {
            SHOW_TYPE = SHOW_TYPE_UPDATE_PASSWORD0

            info_tv?.text = getString(R.string.str_activity_login_update)
            activity_mobile_bind_enter?.text = "下一步"

            activity_mobile_bind_password?.isEnabled = true

            activity_mobile_bind_mobile_code?.visibility = View.VISIBLE
            activity_login_set_psw_container?.visibility = View.GONE

            checkEnable()
        } else if (SHOW_TYPE == SHOW_TYPE_CHANGE_PHONE) {
            SHOW_TYPE = SHOW_TYPE_CHANGE_PHONE0

            info_tv?.text = "验证原手机号"

            activity_mobile_bind_enter?.text = "下一步"

            activity_login_set_psw_container?.visibility = View.GONE
        } else {
            finish()
        }
    }

    /**
     * The system back key follows the same step-back rules as the title's left action.
     */
    override fun onBackPressed() {
        back()
    }

    /**
     * Recomputes enabled states from the four fields and SHOW_TYPE. A phone of exactly 11
     * characters unlocks the code field and, unless isCountDown, the get-code button; a code of
     * exactly 6 characters unlocks the next inputs. Example in REGISTER: an 11-character phone, a
     * 6-character code and "abc12345" enable enter, while a 5-character code disables both
     * password fields and enter.
     */
    private fun checkEnable() {
        val phone = activity_mobile_bind_number?.text.toString()
        val code = activity_mobile_bind_code?.text.toString()
        val password = activity_mobile_bind_password?.text.toString()
        val passwordConfirm = activity_mobile_bind_password_confirm?.text.toString()

        when (SHOW_TYPE) {
            SHOW_TYPE_REGISTER -> {
                if (TextUtils.isEmpty(phone) || phone.length != 11) {
                    activity_mobile_bind_code?.isEnabled = false
                    // Disabled text color for get-code; the other branch restores the enabled
                    // color unless a countdown is running.
                    activity_mobile_bind_get_code?.setTextColor(Color.parseColor("#B0B4C4"))
                    activity_mobile_bind_get_code?.isEnabled = false
                    activity_mobile_bind_password?.isEnabled = false
                    activity_mobile_bind_password_confirm?.isEnabled = false
                    activity_mobile_bind_enter?.isEnabled = false
                } else {
                    activity_mobile_bind_code?.isEnabled = true

                    // During a countdown the button stays as getCode() left it, disabled.
                    if (!isCountDown) {
                        activity_mobile_bind_get_code?.isEnabled = true
                        activity_mobile_bind_get_code?.setTextColor(Color.parseColor("#ffffff"))
                    }

                    if (!TextUtils.isEmpty(code) && code.length == 6) {
                        activity_mobile_bind_password?.isEnabled = true
                        activity_mobile_bind_password_confirm?.isEnabled = true

                        if (isPasswordFormat(password)) {
                            activity_mobile_bind_enter?.isEnabled = true
                        } else {
                            activity_mobile_bind_enter?.isEnabled = false
                        }
                    } else {
                        activity_mobile_bind_password?.isEnabled = false
                        activity_mobile_bind_password_confirm?.isEnabled = false
                        activity_mobile_bind_enter?.isEnabled = false
                    }
                }
            }

            SHOW_TYPE_FORGET1 -> {
                if (TextUtils.isEmpty(phone) || phone.length != 11) {
                    activity_mobile_bind_code?.isEnabled = false
                    activity_mobile_bind_get_code?.setTextColor(Color.parseColor("#B0B4C4"))
                    activity_mobile_bind_get_code?.isEnabled = false

                    activity_mobile_bind_enter?.isEnabled = false
                } else {
                    if (!isCountDown) {
                        activity_mobile_bind_get_code?.isEnabled = true
                        activity_mobile_bind_get_code?.setTextColor(Color.parseColor("#ffffff"))
                    }

                    activity_mobile_bind_code?.isEnabled = true

                    if (!TextUtils.isEmpty(code) && code.length == 6) {
                        activity_mobile_bind_enter?.isEnabled = true
                        activity_mobile_bind_password?.isEnabled = true
                        activity_mobile_bind_password_confirm?.isEnabled = true
                    } else {
                        activity_mobile_bind_enter?.isEnabled = false
                        activity_mobile_bind_password_confirm?.isEnabled = false
                    }
                }
            }

            SHOW_TYPE_FORGET2 -> {
                // FORGET2 checks only the format of both fields here; recoverPassword() also
                // checks that they match.
                if (isPasswordFormat(password) && isPasswordFormat(passwordConfirm)) {
                    activity_mobile_bind_enter?.isEnabled = true
                } else {
                    activity_mobile_bind_enter?.isEnabled = false
                }
            }

            SHOW_TYPE_BIND_2_WX -> {
                if (TextUtils.isEmpty(phone) || phone.length != 11) {
                    activity_mobile_bind_code?.isEnabled = false
                    activity_mobile_bind_get_code?.setTextColor(Color.parseColor("#B0B4C4"))
                    activity_mobile_bind_get_code?.isEnabled = false
                    activity_mobile_bind_password?.isEnabled = false
                    activity_mobile_bind_enter?.isEnabled = false
                } else {
                    activity_mobile_bind_code?.isEnabled = true

                    if (!isCountDown) {
                        activity_mobile_bind_get_code?.isEnabled = true
                        activity_mobile_bind_get_code?.setTextColor(Color.parseColor("#ffffff"))
                    }

                    if (!TextUtils.isEmpty(code) && code.length == 6) {
                        // A registered phone needs no password, so the code alone enables enter;
                        // otherwise the password must also pass isPasswordFormat.
                        if (isRegistered) {
                            activity_mobile_bind_enter?.isEnabled = true
                        }

                        activity_mobile_bind_password?.isEnabled = true

                        if (!isRegistered) {
                            if (isPasswordFormat(password)) {
                                activity_mobile_bind_enter?.isEnabled = true
                            } else {
                                activity_mobile_bind_enter?.isEnabled = false
                            }
                        }
                    } else {
                        activity_mobile_bind_password?.isEnabled = false
                        activity_mobile_bind_enter?.isEnabled = false
                    }
                }
            }

            // These four modes share one rule: a valid phone plus a 6-character code enables
            // enter. init() hides activity_login_set_psw_container in all four.
            SHOW_TYPE_CHANGE_PHONE0, SHOW_TYPE_CHANGE_PHONE, SHOW_TYPE_UPDATE_PASSWORD0, SHOW_TYPE_CANCEL_ACCOUNT -> {
                if (TextUtils.isEmpty(phone) || phone.length != 11) {
                    activity_mobile_bind_code?.isEnabled = false
                    activity_mobile_bind_get_code?.setTextColor(Color.parseColor("#B0B4C4"))
                    activity_mobile_bind_get_code?.isEnabled = false

                    activity_mobile_bind_enter?.isEnabled = false
                } else {
                    if (!isCountDown) {
                        activity_mobile_bind_get_code?.isEnabled = true
                        activity_mobile_bind_get_code?.setTextColor(Color.parseColor("#ffffff"))
                    }

                    activity_mobile_bind_code?.isEnabled = true

                    if (!TextUtils.isEmpty(code) && code.length == 6) {
                        activity_mobile_bind_enter?.isEnabled = true
                        activity_mobile_bind_password?.isEnabled = true
                        activity_mobile_bind_password_confirm?.isEnabled = true
                    } else {
                        activity_mobile_bind_enter?.isEnabled = false
                        activity_mobile_bind_password_confirm?.isEnabled = false
                    }
                }
            }

            // Example: "abc12345" in both fields enables enter; "abc12345" and "abc12346" keep it
            // disabled.
            SHOW_TYPE_UPDATE_PASSWORD -> {
                if (isPasswordFormat(password) && isPasswordFormat(passwordConfirm) && password == passwordConfirm) {
                    activity_mobile_bind_enter?.isEnabled = true
                } else {
                    activity_mobile_bind_enter?.isEnabled = false
                }
            }

            // Only the first password field is checked, and setPassword() sends that field alone.
            SHOW_TYPE_WX_SETTING_PASSWORD -> {
                if (isPasswordFormat(password)) {
                    activity_mobile_bind_enter?.isEnabled = true
                } else {
                    activity_mobile_bind_enter?.isEnabled = false
                }
            }
        }
    }

    /**
     * Signs into the IM client with the given password. On success it stores userEntity as the
     * current user, refreshes or creates its local contact entry and opens the main screen. Before
     * login it closes the local DB and sets the helper's current name and avatar.
     */
    private fun loginEM(userEntity: UserEntity, password: String) {
        MotorDBManager.getInstance().closeDB()

        MotorHelper.getInstance().currentUserName = userEntity.imUsername
        MotorHelper.getInstance().currentUserAvatar = userEntity.headimgUrl

        LogUtil.d(TAG, "EMClient.getInstance().login")

        EMClient.getInstance().login(userEntity.imUsername, password, object : EMCallBack {
            override fun onSuccess() {
                // finish() only schedules the close, so the rest of this callback still runs.
                finish()

                LogUtil.d(TAG, "login: onSuccess")

                EMClient.getInstance().groupManager().loadAllGroups()
                EMClient.getInstance().chatManager().loadAllConversations()

                // Looked up by userId: an existing contact is updated, otherwise a new EaseUser is
                // saved. Either way, stick and block become "false" and updateTime becomes now.
                val user = MotorDBManager.getInstance().getContact(userEntity.userId)
                MotorApplication.getInstance().userInfo = userEntity

                if (user != null) {
                    user.nickname = userEntity.nickname
                    user.nick = userEntity.nickname
                    user.about = userEntity.about
                    user.avatar = userEntity.headimgUrl
                    user.updateTime = System.currentTimeMillis()
                    user.follow = userEntity.isFollowed.toString()
                    user.stick = "false"
                    user.block = "false"

                    MotorDBManager.getInstance().updateContact(user)
                } else {
                    val entity = EaseUser(userEntity.userId)
                    entity.nickname = userEntity.nickname
                    entity.nick = userEntity.nickname
                    entity.about = userEntity.about
                    entity.avatar = userEntity.headimgUrl
                    entity.updateTime = System.currentTimeMillis()
                    entity.userId = userEntity.userId
                    entity.follow = userEntity.isFollowed.toString()
                    entity.stick = "false"
                    entity.block = "false"

                    MotorDBManager.getInstance().saveContact(entity)
                }

                val pushManager = EMClient.getInstance().pushManager()
                val value = MotorApplication.currentUserNick
                // Trimming with it <= ' ' strips leading and trailing spaces and control
                // characters; a false return is only logged.
                if (!pushManager.updatePushNickname(value.trim { it <= ' ' })) {
                    LogUtil.e("MobileBindActivity", "update current user nick fail")
                }

                if (!this@MobileBindActivity.isFinishing) {
                    if (loadingDialog.isShowing) {
                        loadingDialog.dismiss()
                    }
                }

                MotorHelper.getInstance().userProfileManager.asyncGetCurrentUserInfo()

                dismissLoadingDialog()

                // Opens the main screen, then posts LOGIN on EventBus.
                startActivity(Intent(this@MobileBindActivity, MainActivity::class.java))

                EventBus.getDefault().post(MessageEvent(MessageEvent.Event.LOGIN, ""))
            }

            override fun onProgress(progress: Int, status: String) {
                LogUtil.d(TAG, "loginServer: onProgress")

            }

            override fun onError(code: Int, message: String) {
                // A failed IM login closes the dialog and logs the IM client out; this screen
                // stays open.
                LogUtil.d(TAG, "loginServer: onError: $code")
                dismissLoadingDialog()
                // The dialog dismissal runs on the UI thread, because this callback can arrive on
                // another thread. The IM logout blocks, so it runs on a worker thread.
                runOnUiThread {
                    loadingDialog.dismiss()
                }
                Thread { EMClient.getInstance().logout(true) }.start()
            }
        })
    }

    /**
     * Binds the profile in userEntity to the typed phone using the code. A registered phone sends
     * an empty password and skips validation; otherwise the password must pass isValid.
     */
    private fun bind2Wx() {
        val phone = activity_mobile_bind_number?.text.toString()
        var password = activity_mobile_bind_password?.text.toString()
        val code = activity_mobile_bind_code?.text.toString()

        if (!isRegistered) {
            if (!isValid(password)) {
                ToastUtils.showLongToast(this, R.string.str_setting_password_toast)
                return
            }
        } else {
            password = ""
        }

        params.clear()
        params.put("headimgUrl", userEntity?.headimgUrl)
        params.put("nickname", userEntity?.nickname)
        params.put("phone", phone)
        params.put("gender", userEntity?.gender)
        params.put("region", userEntity?.region)
        params.put("wxUnionid", userEntity?.wxUnionid)
        params.put("password", password)
        params.put("code", code)

        loadingDialog.show()

        // This val gives the callback exactly the password that was sent.
        val finalPassword = password
        postWithoutProgress(GlobalConstants.USER_MODEL + "open/bind", params, object : HttpCallbackListener() {
            override fun onRequestSuccess(result: String, requestData: Any) {
                LogUtil.e(TAG, "Success result = $result")

                val jsonObject = JSON.parseObject(result)
                if (TextUtils.isEmpty(jsonObject.getString("error"))) {
                    val userEntity = JSON.parseObject(jsonObject.getString("data"), UserEntity::class.java)

                    // If the response has no impost, md5ToHex of the sent password fills it in;
                    // loginEM then uses that value as the IM password.
                    if (TextUtils.isEmpty(userEntity.impost)) {
                        userEntity.impost = StringUtils.md5ToHex(finalPassword)
                    }

                    loginEM(userEntity, userEntity.impost!!)
                } else {
                    // On a refused bind, the dialog closes and the server message is shown.
                    dismissLoadingDialog()

                    ToastUtils.showShortToast(this@MobileBindActivity, jsonObject.getString("message"))
                }
            }

            override fun onServerError(result: String, statusCode: Int) {
                LogUtil.e(TAG, "Error result = $result")

                dismissLoadingDialog()
            }
        })
    }

    /**
     * Sets a password for userEntity's phone with no format check here; in this mode,
     * checkEnable() enables enter only when isPasswordFormat(password) holds.
     */
    private fun setPassword() {
        loadingDialog.show()

        val password = activity_mobile_bind_password?.text.toString()

        params.clear()
        params.put("password", password)
        params.put("phone", userEntity?.phone)
        postWithoutProgress(GlobalConstants.USER_MODEL + "open/reset/password", params, object : HttpCallbackListener() {
            override fun onRequestSuccess(result: String, requestData: Any) {
                LogUtil.e(TAG, "Success result = $result")

                // An empty body closes the loading dialog and returns early.
                if (TextUtils.isEmpty(result)) {
                    dismissLoadingDialog()
                    return
                }

                // The body goes through parseResult and is read as a UserEntity, whose impost
                // becomes the IM login password.
                val userInfo = JSON.parseObject(parseResult(result), UserEntity::class.java)

                loginEM(userInfo, userInfo.impost!!)
            }

            override fun onServerError(result: String, statusCode: Int) {
                LogUtil.e(TAG, "Error result = $result")

                dismissLoadingDialog()
            }
        })
    }
}
