/*
 * Receives the result of a chat-server logout. Each callback only writes an error-level log under
 * "EM_LOGIN_OUT", and onError does not log the code or message it receives.
 */
package com.veltato.motor.controller.account

import android.util.Log
import com.hyphenate.EMCallBack

/**
 * desc: 这个 用来退出 环信
 */
class LogoutEmCallback : EMCallBack {
    override fun onSuccess() {
        Log.e("EM_LOGIN_OUT", "onSuccess tuichudenglu" )
    }

    override fun onProgress(progress: Int, status: String) {
        Log.e("EM_LOGIN_OUT", "onProgress tuichudenglu" )

    }

    override fun onError(code: Int, message: String) {
        Log.e("EM_LOGIN_OUT", "onError tuichudenglu" )
    }
}
