/*
 * Binds exam result nodes into rows with BaseQuickAdapter, putting each node's name and entry into
 * two text views.
 */
package com.veltato.motor.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veltato.motor.R;
import com.veltato.motor.model.entity.MotorExam;

import java.util.List;

public class DeviceExaminationErrorAdapter extends BaseQuickAdapter<MotorExam.NodesBean, BaseViewHolder> {
    /**
     * The caller chooses the row layout, which must contain tv_error_name and tv_error_code. A
     * null data list is accepted by the base adapter.
     */
    public DeviceExaminationErrorAdapter(int layoutResId, @Nullable List<MotorExam.NodesBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MotorExam.NodesBean nodesBean) {
        baseViewHolder.setText(R.id.tv_error_name, nodesBean.getName())
                .setText(R.id.tv_error_code, nodesBean.getEntry());
    }
}
