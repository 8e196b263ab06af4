/*
 * Lists the accounts the user can switch to, showing each one's nickname, phone and avatar. A tick
 * marks the row whose userId matches the user currently held by MotorApplication.
 */
package com.veltato.motor.adapter.search

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.veltato.motor.MotorApplication
import com.veltato.motor.R
import com.veltato.motor.model.entity.MultipleAccountInfo
import com.veltato.motor.widget.image.CircleImageView

/**
 * The adapter starts with no data, so rows appear only once a list is supplied to it later.
 */
class SwitchAccountAdapter(layoutResId:Int,context: Context) : BaseQuickAdapter<MultipleAccountInfo, BaseViewHolder>(layoutResId,
    null){

    var mContext: Context? = context

    override fun convert(holder: BaseViewHolder, item: MultipleAccountInfo) {
        holder.setText(R.id.tv_name,item.nickName)
            .setText(R.id.tv_phone,item.phone)
            .setVisible(R.id.iv_tick,item.userId.equals(MotorApplication.getInstance()?.userInfo?.userId))
        // The avatar is loaded from headImg through CircleImageView's own URL method, using the
        // stored Context.
        holder.getView<CircleImageView>(R.id.iv_avatar).setImageWithURL(mContext,item.headImg)
    }
}
