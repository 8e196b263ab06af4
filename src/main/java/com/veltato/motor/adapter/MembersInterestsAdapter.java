/*
 * Shows each member-interest string as one row, prefixed with a middle dot.
 */
package com.veltato.motor.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veltato.motor.R;

public class MembersInterestsAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public MembersInterestsAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // The dot is added in code, so the strings in the list hold no bullet.
        helper.setText(R.id.tv_member_interests, "·"+item);
    }
}
