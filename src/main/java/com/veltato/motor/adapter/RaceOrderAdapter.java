/*
 * Binds each race order item onto a row of the layout passed to the constructor, filling
 * competition name, group, and labelled name, phone and district text; BaseQuickAdapter calls
 * convert once per row being shown.
 */
package com.veltato.motor.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veltato.motor.R;
import com.veltato.motor.model.entity.RaceOrderBean;

public class RaceOrderAdapter extends BaseQuickAdapter<RaceOrderBean.ItemsDTO, BaseViewHolder> {

    public RaceOrderAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, RaceOrderBean.ItemsDTO item) {
        // The district text joins province, city and area with no separator between them.
        viewHolder.setText(R.id.tv_site_name, item.getCompetitionVO().getCompetitionName())
                .setText(R.id.tv_group, item.getGroup())
                .setText(R.id.tv_name, "姓名：" + item.getName())
                .setText(R.id.tv_phone, "手机号：" + item.getPhone())
                .setText(R.id.tv_district, "市区：" + item.getProvinces() + item.getCities() + item.getAreas());
    }
}
