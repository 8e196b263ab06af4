/*
 * Binds each CommonFunctionBean to one row: its iconRes goes into iv_icon and its functionName
 * into tv_function_name, through BaseQuickAdapter's per-item convert callback.
 */
package com.veltato.motor.adapter

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.veltato.motor.R
import com.veltato.motor.model.entity.CommonFunctionBean

class MineFragmentCommonFunctionsAdapter(layoutResId:Int,data:MutableList<CommonFunctionBean>?,context: Context):BaseQuickAdapter<CommonFunctionBean, BaseViewHolder>(layoutResId,data) {

    var mContext: Context? = context

    override fun convert(holder: BaseViewHolder, item: CommonFunctionBean) {
        // setImageResource returns the holder, so the chained setText writes to the same row's
        // views.
        holder.setImageResource(R.id.iv_icon,item.iconRes)
            .setText(R.id.tv_function_name,item.functionName)
    }
}
