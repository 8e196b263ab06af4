/*
 * Fills each points row through BaseQuickAdapter's convert. The layout id given to the constructor
 * must contain tv_title, tv_time and tv_integral_amount, and a null remark or time shows as empty
 * text.
 */
package com.veltato.motor.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veltato.motor.R;
import com.veltato.motor.model.entity.IntegralDetail;

/**
 * Points history: one row per record with its reason, time and signed amount (+10 / -200).
 */
public class IntegratingDetailAdapter extends BaseQuickAdapter<IntegralDetail.DataBean, BaseViewHolder> {

    public IntegratingDetailAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, IntegralDetail.DataBean item) {
        holder.setText(R.id.tv_title, item.getRemark() == null ? "" : item.getRemark());
        holder.setText(R.id.tv_time, item.getAddTime() == null ? "" : item.getAddTime());
        int integral = item.getIntegral();
        // Only positive amounts get a plus sign and the orange colour. 10 shows as +10; -200
        // already carries its minus; 0 shows as 0 in dark grey.
        holder.setText(R.id.tv_integral_amount, integral > 0 ? "+" + integral : String.valueOf(integral));
        holder.setTextColor(R.id.tv_integral_amount, integral > 0 ? 0xFFFF6A00 : 0xFF333333);
    }
}
