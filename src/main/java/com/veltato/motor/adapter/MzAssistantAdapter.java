/*
 * Binds a list of NoticeEntity notices into RecyclerView rows, each showing a title chosen from
 * the notice type, the notice content and a reformatted creation time. The caller hands over the
 * list at construction and may register a click listener afterwards. Each row's container reports
 * its adapter position to that listener when tapped. The row count always follows the current size
 * of the shared list, so changes to it need a matching notify call on the adapter.
 */
package com.veltato.motor.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltato.motor.R;
import com.veltato.motor.model.entity.NoticeEntity;
import com.veltato.motor.listener.OnItemClickListener;
import com.veltato.motor.utils.DateTimeUtils;
import com.veltato.motor.utils.UIUtils;

import java.text.ParseException;
import java.util.List;

/**
 * 摩者助手适配器
 */
public class MzAssistantAdapter extends RecyclerView.Adapter<MzAssistantAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Held by reference, so the caller's later edits to this list are what the adapter reads.
     */
    private List<NoticeEntity> mDatas;
    private OnItemClickListener mOnItemClickListener;

    public MzAssistantAdapter(Context context, List<NoticeEntity> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_mz_assistant_notice, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        NoticeEntity noticeBean = mDatas.get(position);
        // UIUtils decides the title text from the notice type.
        UIUtils.setMzAssistantMsg(holder.item_mz_assistant_title, noticeBean.type);
        holder.item_mz_assistant_content.setText(noticeBean.content);

        try {
            // createAt is parsed with the pattern yyyy-MM-dd HH:mm:ss and shown again as month,
            // day and hour:minute without the year; a string that does not fit the pattern throws
            // ParseException.
            String time = DateTimeUtils.formatDate(DateTimeUtils.stringToLong(noticeBean.createAt, "yyyy-MM-dd HH:mm:ss"), "MM月dd日 HH:mm");
            holder.item_mz_assistant_time.setText(time);
        } catch (ParseException e) {
            // Falling back to the raw string keeps a recycled row from showing the time of the
            // notice it held before.
            holder.item_mz_assistant_time.setText(noticeBean.createAt);
            e.printStackTrace();
        }

        holder.item_mz_assistant_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    // position is the value captured when this row was bound.
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout item_mz_assistant_container;
        TextView item_mz_assistant_title;
        TextView item_mz_assistant_content;
        TextView item_mz_assistant_time;

        public ViewHolder(View view) {
            super(view);
            item_mz_assistant_container = (RelativeLayout) view.findViewById(R.id.item_mz_assistant_container);
            item_mz_assistant_title = (TextView) view.findViewById(R.id.item_mz_assistant_title);
            item_mz_assistant_content = (TextView) view.findViewById(R.id.item_mz_assistant_content);
            item_mz_assistant_time = (TextView) view.findViewById(R.id.item_mz_assistant_time);
        }
    }
}
