/*
 * Shows one image per string item in a BaseQuickAdapter list, loading it through Glide into each
 * row's iv_carimg view.
 */
package com.veltato.motor.adapter

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.veltato.motor.R

class TboxDetailsAdapter(layoutResId: Int, data: MutableList<String>?, mContext: Context) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data){

    var a: String? = null

    var mContext: Context? = mContext

    /**
     * Every row loads the same fixed remote URL whatever its item is; mContext must be non-null or
     * the !! throws.
     */
    override fun convert(holder: BaseViewHolder, item: String) {

         Glide

            .with(mContext!!)

         .load("https://img0.baidu.com/it/u=4100872422,3923134513&fm=26&fmt=auto&gp=0.jpg")

        .into(holder.getView<ImageView>(R.id.iv_carimg))



    }

}
