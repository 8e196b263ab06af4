/*
 * Runs the login screen: it reads the is2MainPage flag, sets up the WeChat API and builds the
 * agreement text with two tappable links. Taps lead to registration, to the second login step, or
 * to a WeChat authorization request, which is sent only when WeChat is installed and the agreement
 * box is ticked. The WeChat callbacks here only log. The screen closes on a WX_LOGIN or LOGIN
 * event. Both back paths share one routine that opens MainActivity first when is2MainPage was set.
 */
package com.veltato.motor.controller.account

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox

import butterknife.OnClick

import com.hyphenate.easeui.model.MessageEvent
import com.veltato.motor.BaseButterKnifeActivity
import com.veltato.motor.MotorApplication
import com.veltato.motor.R
import com.veltato.motor.controller.MainActivity
import com.veltato.motor.controller.WebActivity
import com.veltato.motor.controller.user.RegistActivity
import com.veltato.motor.model.entity.WebEntity
import com.veltato.motor.utils.GlobalConstants
import com.veltato.motor.utils.LogUtil
import com.veltato.motor.utils.StyleUtils
import com.veltato.motor.utils.ToastUtils
import com.veltato.motor.widget.MotorTitleView
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotlinx.android.synthetic.main.activity_login_weixin.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginActivity : BaseButterKnifeActivity(), IWXAPIEventHandler, MotorTitleView.OnTitleClickListener {

    private var iwxapi: IWXAPI? = null
    /**
     * Read from the intent extra of the same name, false when absent; only back() uses it.
     */
    private var is2MainPage = false

    companion object {
        /**
         * Holds the running instance from onCreate until onDestroy, and is null at other times.
         */
        @JvmField
        var loginSingleInstance: LoginActivity? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        StyleUtils.StatusBarDarkMode(this, MotorApplication.getInstance().getMobileType())
        loginSingleInstance = this
        super.onCreate(savedInstanceState)
        is2MainPage = intent.getBooleanExtra("is2MainPage", false)
        // Sends the title bar's left tap to onLeftClick; if the layout lacks this view, no
        // listener is set.
        findViewById<MotorTitleView>(R.id.activity_login_title)?.setOnTitleClickListener(this)
        // Must run before any click, because the WeChat branch of onClick dereferences iwxapi with
        // !!.
        initWechat()
        setBottomTextLink()
    }

    /**
     * Loops the raw login clip: the prepared listener turns on looping, and the completion
     * listener reloads the same path and starts it again.
     */
    private fun initVideo() {
        val url = Uri.parse("android.resource://$packageName/${R.raw.login}").toString()
        videoView?.setVideoPath(url)
        videoView?.start()
        videoView?.setOnPreparedListener {
            it.start()
            it.isLooping = true
        }
        videoView?.setOnCompletionListener {
            videoView?.run {
                setVideoPath(url)
                start()
            }
        }
    }

    override fun pushLayoutId(): Int {
        return R.layout.activity_login_weixin
    }

    private fun initWechat() {
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true)
        //将该app注册到微信
        iwxapi?.registerApp("YOUR_WECHAT_APP_ID")
    }

    @OnClick(R.id.activity_login_register, R.id.activity_login_button, R.id.login_by_wechat)
    fun onClick(v: View) {
        when (v.id) {
            R.id.activity_login_register -> {
                startActivity(Intent(this, RegistActivity::class.java))
            }
            R.id.activity_login_button -> {
                val intent = Intent(this, LoginSecondActivity::class.java)
                intent.putExtra("is2MainPage", false)
                startActivity(intent)
            }
            R.id.login_by_wechat -> {

                // Checked before the agreement box, so a device without WeChat gets that toast
                // even when the box is unticked.
                if (!iwxapi!!.isWXAppInstalled) {
                    ToastUtils.showShortToast(this, "您的设备未安装微信客户端")
                    return
                }
                if (!findViewById<CheckBox>(R.id.checkbox).isChecked) {
                    ToastUtils.showShortToast(this, "请先阅读并同意协议")
                    return
                }
                //创建授权请求
                val req = SendAuth.Req()
                req.openId = "YOUR_WECHAT_APP_ID"
                //作用域
                req.scope = "snsapi_userinfo"
                req.state = "motor_wechat_login_2018"
                //向微信请求授权
                val isSuccess = iwxapi?.sendReq(req)
                // The send result is only logged; the screen closes only when onMessageEvent
                // receives a login event.
                LogUtil.e(TAG, "isSuccess = $isSuccess")
            }
        }
    }

    fun setBottomTextLink() {

        val spannableString = SpannableString("我已阅读并同意 《用户协议》 和 《隐私政策》，并授权摩征使用该账号信息进行统一管理")
        val clickableSpan1 = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val webEntity = WebEntity()
                webEntity.title = "用户协议"
                webEntity.url = GlobalConstants.PROTOCOL_H5
                WebActivity.StartWebActivity(this@LoginActivity, webEntity)
            }
        }
        val clickableSpan2 = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val webEntity = WebEntity()
                webEntity.title = "隐私政策"
                webEntity.url = "https://legal.example/#/privacy_policy"
                WebActivity.StartWebActivity(this@LoginActivity, webEntity)
            }
        }
        // Offsets index the text above: the space before 《 sits at index 7, so 8 until 14 covers
        // the first bracketed title, and 17 until 23 covers the second, stopping before the comma.
        // Editing the text means recounting both ranges.
        spannableString.setSpan(clickableSpan1, 8, 14, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(clickableSpan2, 17, 23, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        bottom_info_tv.text = spannableString
        bottom_info_tv.setLinkTextColor(Color.parseColor("#2A69F6"))
        // Without this movement method the ClickableSpans would never receive taps.
        bottom_info_tv.movementMethod = LinkMovementMethod.getInstance()

    }

    override fun onBackPressed() {
        back()
    }

    override fun onLeftClick(v: View) {
        back()
    }

    /**
     * Back press and the title's left tap both end here; the keyboard is hidden before the screen
     * closes.
     */
    private fun back() {
        hideSoftKeyboard()
        if (is2MainPage)
            startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    override fun onReq(baseReq: BaseReq) {
        LogUtil.e(TAG, "baseReq = ${baseReq.openId}, ${baseReq.transaction}, ${baseReq.type}")
    }

    /**
     * Only logs the response; it does not close the screen or start any navigation.
     */
    override fun onResp(baseResp: BaseResp) {
        LogUtil.e(TAG, "baseReq = ${baseResp.openId}, " +
                "${baseResp.errStr}, ${baseResp.transaction}, ${baseResp.errCode}")
    }

    override fun onDestroy() {
        // Cleared before the base teardown, so the static field does not keep a destroyed
        // activity.
        loginSingleInstance = null
        super.onDestroy()
    }

    /**
     * Delivered on the main thread, which lets startActivity and finish be called directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: MessageEvent) {
        if ((event.event == MessageEvent.Event.WX_LOGIN)||(event.event == MessageEvent.Event.LOGIN)) {
            // Avoids a second MainActivity when one already exists; this screen finishes in either
            // case.
            if (!isExistMainActivity(MainActivity::class.java)) {
                startActivity(Intent(this, MainActivity::class.java))
            }
            finish()
        }
    }

}
