/*
 * Fills each exchange record row through BaseQuickAdapter's convert, so the layout id passed to
 * the constructor must contain every view id used here. The gift picture is loaded with Glide
 * using the adapter's context. Null names and times show as empty text, and the two numbers always
 * keep their labels.
 */
package com.veltato.motor.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veltato.motor.R;
import com.veltato.motor.model.entity.IntegralExchangeRecordBean;

/**
 * Points exchange records: the gift's picture, name, points paid and time, plus the order number
 * and the tracking number (the screen copies either of them when tapped).
 */
public class IntegratingExchangeDetailAdapter extends BaseQuickAdapter<IntegralExchangeRecordBean, BaseViewHolder> {

    public IntegratingExchangeDetailAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, IntegralExchangeRecordBean item) {
        ImageView image = holder.getView(R.id.iv_img);
        Glide.with(getContext()).load(item.getPicUrl()).into(image);
        holder.setText(R.id.tv_name, item.getGoodsName() == null ? "" : item.getGoodsName());
        // The points amount is followed by the 积分 label, so 500 is shown as 500 with that label
        // directly after it.
        holder.setText(R.id.tv_integrating_price, item.getIntegral() + "积分");
        holder.setText(R.id.tv_time, item.getAddTime() == null ? "" : item.getAddTime());
        // An empty or null order number leaves just the label.
        holder.setText(R.id.tv_order_id, "订单编号：" + (TextUtils.isEmpty(item.getOrderSn()) ? "" : item.getOrderSn()));
        // An empty or null tracking number shows the placeholder 暂无 after the label instead of a
        // blank.
        holder.setText(R.id.tv_tracking_number, "物流编号：" + (TextUtils.isEmpty(item.getShipSn()) ? "暂无" : item.getShipSn()));
    }
}
