/*
 * Completes the chat-server login for userEntity, which was started from MobileBindActivity. On
 * success it finishes the activity, loads groups and conversations, and makes userEntity the
 * current user. It then writes that user's profile into the local contact store, updating an
 * existing row or inserting a new one, and resets stick and block to "false". After that it sends
 * the current nickname to the push service, closes the loading dialog, refreshes the profile
 * asynchronously, opens MainActivity and posts a LOGIN event. On error it closes the dialog and
 * logs out in the background.
 */
package com.veltato.motor.controller.account

import android.content.Intent
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.hyphenate.easeui.domain.EaseUser
import com.hyphenate.easeui.model.MessageEvent
import com.veltato.motor.MotorApplication
import com.veltato.motor.controller.MainActivity
import com.veltato.motor.im.MotorHelper
import com.veltato.motor.im.db.MotorDBManager
import com.veltato.motor.model.entity.UserEntity
import com.veltato.motor.utils.LogUtil
import org.greenrobot.eventbus.EventBus

/**
 * desc: 登录环信回调
 */
class LoginEmCallback(private val activity: MobileBindActivity, private val userEntity: UserEntity) : EMCallBack {
    override fun onSuccess() {
        // finish() only schedules the activity to close, so the dialog and startActivity calls
        // that follow still work on it.
        activity.finish()
        LogUtil.d(activity.TAG, "login: onSuccess")
        EMClient.getInstance().groupManager().loadAllGroups()
        EMClient.getInstance().chatManager().loadAllConversations()
        // Looking up the contact by userId decides between an update and an insert. Both branches
        // set the same profile fields, and the insert also sets userId explicitly.
        val user: EaseUser? = MotorDBManager.getInstance().getContact(userEntity.userId)
        MotorApplication.getInstance().setUserInfo(userEntity)
        if (user != null) {
            user.nickname = userEntity.nickname
            user.nick = userEntity.nickname
            user.about = userEntity.about
            user.avatar = userEntity.headimgUrl
            user.updateTime = System.currentTimeMillis()
            user.follow = userEntity.isFollowed.toString()
            user.stick = java.lang.Boolean.FALSE.toString()
            user.block = java.lang.Boolean.FALSE.toString()
            MotorDBManager.getInstance().updateContact(user)
        } else {
            val contact = EaseUser(userEntity.userId)
            contact.nickname = userEntity.nickname
            contact.nick = userEntity.nickname
            contact.about = userEntity.about
            contact.avatar = userEntity.headimgUrl
            contact.updateTime = System.currentTimeMillis()
            contact.userId = userEntity.userId
            contact.follow = userEntity.isFollowed.toString()
            contact.stick = java.lang.Boolean.FALSE.toString()
            contact.block = java.lang.Boolean.FALSE.toString()
            MotorDBManager.getInstance().saveContact(contact)
        }
        val pushManager = EMClient.getInstance().pushManager()
        // The nickname comes from MotorApplication, not from userEntity. If the push update fails,
        // it is only logged and login continues.
        val nick: String = MotorApplication.currentUserNick
        if (!pushManager.updatePushNickname(nick.trim()))
            LogUtil.e("MobileBindActivity", "update current user nick fail")
        if (!activity.isFinishing && activity.loadingDialog.isShowing) {
            activity.loadingDialog.dismiss()
        }
        MotorHelper.getInstance().userProfileManager.asyncGetCurrentUserInfo()
        // This call closes the loading dialog regardless of the isFinishing check above.
        activity.dismissLoadingDialog()
        activity.startActivity(Intent(activity, MainActivity::class.java))
        // Subscribers on the default EventBus receive the LOGIN event with an empty string as its
        // payload.
        EventBus.getDefault().post(MessageEvent(MessageEvent.Event.LOGIN, ""))
    }

    override fun onProgress(progress: Int, status: String) {
        LogUtil.d(activity.TAG, "loginServer: onProgress")
    }

    override fun onError(code: Int, message: String) {
        LogUtil.d(activity.TAG, "loginServer: onError: $code")
        activity.dismissLoadingDialog()
        // Dialog dismissal runs through runOnUiThread, since the callback thread is not
        // guaranteed. Logging out, on a worker thread, rolls back the partial chat login.
        activity.runOnUiThread {
            activity.loadingDialog.dismiss()
        }
        Thread { EMClient.getInstance().logout(true) }.start()
    }

}
