/*
 * Draws rank category tabs from plain maps holding a name and a selected flag. A selected tab gets
 * dark text at 21, and its indicator is shown; any other tab gets grey text at 16, and its
 * indicator is made invisible.
 */
package com.veltato.motor.adapter

import android.graphics.Color
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.veltato.motor.R

class RaceRankSectionAdapter(layoutResId: Int, data: MutableList<Map<String, Any>>?):BaseQuickAdapter<Map<String,Any>,BaseViewHolder>(layoutResId,data){
    override fun convert(holder: BaseViewHolder, item: Map<String, Any>) {
        // The cast throws if the map has no selected key or holds a non-Boolean under it.
        val select = item.get("selected") as Boolean
        // A missing name key is rendered as the text null by the string template.
        holder.setText(R.id.tv_name,"${item.get("name")}")
            .setTextColor(R.id.tv_name,Color.parseColor(if(select) "#0b1338" else "#70768f"))
            .setVisible(R.id.iv_indicator,select)
        val tv_name = holder.getView<TextView>(R.id.tv_name)
        // TextView.setTextSize with a single float uses sp units.
        tv_name.setTextSize(if(select) 21F else 16F)
        }
}
