/*
 * Shows a full-screen ad image for five seconds before opening the main screen, with a skip
 * control and an optional link into a web page. The launch extras decide the path: a missing image
 * URL goes straight on, and an empty link leaves the detail entry hidden. Each route forward
 * finishes this screen, so it stays out of the back stack.
 */
package com.veltato.motor.im.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View

import com.bumptech.glide.Glide
import com.veltato.motor.BaseButterKnifeActivity
import com.veltato.motor.R
import com.veltato.motor.controller.MainActivity
import com.veltato.motor.controller.WebActivity
import com.veltato.motor.model.entity.WebEntity

import kotlinx.android.synthetic.main.activity_advertisement.*

class AdvertisementActivity : BaseButterKnifeActivity() {

    var imgUrl: String? = null
    var webLink: String? = null
    /*倒计时控件*/
    var countDown: SkipCountDown? = null
    var countDownTimer: CountDownTimer? = null

    companion object {
        /**
         * Both values travel as string extras and are read back in onCreate; an empty imgUrl makes
         * the ad screen skip itself.
         */
        fun newInstance(context: Context, imgUrl: String, webLink: String) {
            context.startActivity(Intent(context, AdvertisementActivity::class.java).putExtra("imgUrl", imgUrl).putExtra("webLink", webLink))
        }
    }

    @Override
    override protected fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        imgUrl = intent?.getStringExtra("imgUrl")
        webLink = intent?.getStringExtra("webLink")
        if (TextUtils.isEmpty(imgUrl)) {
            goMainActivity()
        } else {
            Glide.with(this).load(imgUrl).into(iv)
            // Five-second timer that ticks once a second. The label adds one to the whole seconds
            // left, so a tick at 4999 ms shows 5s and the last tick, near 999 ms, shows 1s.
            countDownTimer = object : CountDownTimer((1000 * 5).toLong(), 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    rtv_skip.text = "${millisUntilFinished / 1000 + 1}s 跳过"
                }

                override fun onFinish() {
                    goMainActivity()
                }
            }
            countDownTimer!!.start()

            rtv_skip.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    goMainActivity()
                }
            })

            if (!TextUtils.isEmpty(webLink)) {
                ll_go_detail.visibility = View.VISIBLE
                ll_go_detail.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        var entity: WebEntity = WebEntity()
                        entity.url = webLink
                        // The main screen goes first in the array, so leaving the web page returns
                        // to it rather than to the ad. The timer itself is left for onDestroy to
                        // cancel.
                        startActivities(arrayOf(Intent(this@AdvertisementActivity, MainActivity::class.java),
                                Intent(this@AdvertisementActivity, WebActivity::class.java).putExtra("webEntity", entity)))
                        finish()
                    }
                })
            }
        }
    }

    private fun goMainActivity() {

        // Cancelling first keeps the timer's onFinish from launching the main screen a second time
        // after a skip click.
        countDownTimer?.cancel()
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    @Override
    override protected fun onDestroy() {
        super.onDestroy()
        // Stops the timer if the screen closes another way, such as the back key, so it can't open
        // the main screen afterwards.
        countDownTimer?.cancel()
    }

    @Override
    override protected fun pushLayoutId(): Int {
        return R.layout.activity_advertisement
    }

    /*倒计时3*/
    inner class SkipCountDown constructor(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

        override fun onFinish() {

            rtv_skip.setText(0.toString() + "s 跳过")
            goMainActivity()
        }

        override fun onTick(millisUntilFinished: Long) {

            rtv_skip.setText((millisUntilFinished / 1000).toString() + "s 跳过")
        }
    }

    @Override
    override fun onBackPressed() {
        super.onBackPressed()
    }
}
