/*
 * Start screen whose button opens ProtocolActivity and finishes this one, with its layout supplied
 * through pushLayoutId.
 */
package com.veltato.motor.controller

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import com.veltato.motor.BaseButterKnifeActivity
import com.veltato.motor.R
import com.veltato.motor.controller.settings.ProtocolActivity

import kotlinx.android.synthetic.main.activity_start.*

class StartActivity : BaseButterKnifeActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        activity_start_button.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(this@StartActivity, ProtocolActivity::class.java))
                // Finishing removes the start screen from the back stack, so going back from the
                // protocol screen doesn't return here.
                finish()

            }

        })
    }

    // Plays the bundled raw video in a loop: the URI is built from the package name and resource
    // id, looping is turned on once prepared, and on completion the path is reloaded and playback
    // restarts.
    private fun initVideo() {
        // 装载视频资源路径,用Uri的方式装载
        val uri = Uri.parse("android.resource://" + packageName + "/" + R.raw.login)
        // 设置视频的路径
        videoView.setVideoPath(uri.toString())
        // 开启视频
        videoView.start()
        // 视频准备结束监听
        videoView.setOnPreparedListener { mp ->
            mp.start()
            mp.isLooping = true// 循环播放
        }

        // 循环播放
        videoView.setOnCompletionListener { mp ->
            // 确保是整个视频(重新装载一次就行)
            videoView.setVideoPath(uri.toString())
            videoView.start()
        }
    }

    override fun pushLayoutId(): Int = R.layout.activity_start

}
