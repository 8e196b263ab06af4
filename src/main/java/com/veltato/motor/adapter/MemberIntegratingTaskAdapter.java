/*
 * Binds each task bean to a row showing its image, title and description, plus a status label. The
 * label reads 已完成 when the completed count reaches the task count, and otherwise reads 去完成 with a
 * progress counter when a count exists.
 */
package com.veltato.motor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veltato.motor.R;
import com.veltato.motor.model.entity.MemberIntegratingTaskBean;

public class MemberIntegratingTaskAdapter extends BaseQuickAdapter<MemberIntegratingTaskBean, BaseViewHolder> {

    private Context context;

    public MemberIntegratingTaskAdapter(int layoutResId, Context context) {
        super(layoutResId);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MemberIntegratingTaskBean item) {
        // The placeholder shows while the task image loads and stays if loading yields nothing.
        Glide.with(context)
                .load(item.getTaskImg())
                .placeholder(R.drawable.icon_temp1)
                .into((ImageView) helper.getView(R.id.iv_task));

        // Title and description are copied as given, with no empty check.
        helper.setText(R.id.tv_task_title, item.getTaskName())
                .setText(R.id.tv_task_content, item.getTaskDescribe());

        // A count of 0 or less skips the division and shows the plain 去完成 label.
        if(item.getTaskCount()>0){
            // The ratio reaches 1 once completed reaches taskCount: 5 of 5 and 6 of 5 are done,
            // while 3 of 5 is pending.
            if(item.getCompleted()/item.getTaskCount()>=1){
                helper.setText(R.id.tv_task_status, "已完成")
                        .setTextColor(R.id.tv_task_status, Color.parseColor("#BBBBBB"))
                        .setBackgroundResource(R.id.tv_task_status, R.drawable.bg_member_integrating_task_status2);

            }else {
                // Pending tasks show progress, e.g. 去完成3/5, in dark text on the active background.
                helper.setText(R.id.tv_task_status, "去完成"+item.getCompleted()+"/"+item.getTaskCount());
                helper.setTextColor(R.id.tv_task_status, Color.parseColor("#333333"))
                        .setBackgroundResource(R.id.tv_task_status, R.drawable.bg_member_integrating_task_status);
            }
        }else{
            // Without a count there is no progress counter, but the style matches the pending
            // case.
            helper.setText(R.id.tv_task_status, "去完成");
            helper.setTextColor(R.id.tv_task_status, Color.parseColor("#333333"))
                    .setBackgroundResource(R.id.tv_task_status, R.drawable.bg_member_integrating_task_status);
        }


    }
}
