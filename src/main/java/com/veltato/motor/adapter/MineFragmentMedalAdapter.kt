/*
 * Shows one medal image per row by having Glide load each MedalEntity's imageUrl into the row's
 * iv_medal view, using the Context passed to the constructor.
 */
package com.veltato.motor.adapter

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.veltato.motor.R
import com.veltato.motor.model.entity.MedalLevelEntity

class MineFragmentMedalAdapter(
    layoutResId: Int,
    data: MutableList<MedalLevelEntity.MedalEntity>?,
    context: Context
) : BaseQuickAdapter<MedalLevelEntity.MedalEntity, BaseViewHolder>(layoutResId, data) {

    var mContext: Context? = context

    override fun convert(holder: BaseViewHolder, item:MedalLevelEntity.MedalEntity) {

        // The constructor stores a non-null Context, so the !! holds unless mContext is later set
        // to null; Glide loads asynchronously and binds the request to the target view.
        Glide.with(mContext!!).load(item.imageUrl).into(holder.getView<ImageView>(R.id.iv_medal))
    }
}
