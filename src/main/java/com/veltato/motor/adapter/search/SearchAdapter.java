/*
 * Shows recommended search keywords with BaseQuickAdapter, filling the tv_keyword view of the row
 * layout given to the constructor with each item's name.
 */
package com.veltato.motor.adapter.search;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veltato.motor.R;
import com.veltato.motor.model.entity.RecommendSearchEntity;

public class SearchAdapter extends BaseQuickAdapter<RecommendSearchEntity, BaseViewHolder> {
    public SearchAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecommendSearchEntity item) {
        helper.setText(R.id.tv_keyword, item.name);

    }
}
