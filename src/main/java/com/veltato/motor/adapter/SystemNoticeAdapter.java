/*
 * Binds each NoticeEntity to a row of title, content and creation time. The detail arrow shows
 * only when the notice has a URL. Long presses go to the OnLongClickListener with the position and
 * the row's container view. Both listeners are optional and read when the tap happens, so one set
 * after rows are bound still takes effect.
 */
package com.veltato.motor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltato.motor.R;
import com.veltato.motor.controller.WebActivity;
import com.veltato.motor.listener.OnItemClickListener;
import com.veltato.motor.listener.OnLongClickListener;
import com.veltato.motor.model.entity.NoticeEntity;
import com.veltato.motor.model.entity.WebEntity;

import java.util.List;

/**
 * Lists system notices. A notice with a link opens it in the web screen when tapped; taps reach
 * the item click listener.
 */
public class SystemNoticeAdapter extends RecyclerView.Adapter<SystemNoticeAdapter.ViewHolder> {


    private Context mContext;

    /**
     * Held by reference and sized without a null check, so the caller must pass a non-null list.
     */
    private List<NoticeEntity> mDatas;

    private OnItemClickListener mOnItemClickListener;
    private OnLongClickListener onLongClickListener;

    public SystemNoticeAdapter(Context context, List<NoticeEntity> datas) {
        mContext = context;
        mDatas = datas;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_mz_assistant_notice, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final NoticeEntity item = mDatas.get(position);
        holder.item_mz_assistant_title.setText(item.getTitle());
        holder.item_mz_assistant_content.setText(item.content);
        // createAt is displayed as stored, with no date formatting here.
        holder.item_mz_assistant_time.setText(item.createAt);
        //Long click hands the item and its container to the listener
       holder.item_mz_assistant_container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onLongClickListener!= null) {
                    onLongClickListener.onLongClick(position, holder.item_mz_assistant_container);
                }
                // Returning true consumes the long press even with no listener set, so no ordinary
                // click follows it.
                return true;
            }
        });
        if (TextUtils.isEmpty(item.httpUrl)) {
            // INVISIBLE keeps the arrow's space, so the row layout does not shift between notices
            // with and without a link.
            holder.detail_tv.setVisibility(View.INVISIBLE);
        } else {
            holder.detail_tv.setVisibility(View.VISIBLE);
        }
        holder.itemView.setOnClickListener(v -> {
            // A notice with a URL opens it; the screen's listener hears every tap.
            if (!TextUtils.isEmpty(item.httpUrl)) {
                // Only the url is filled in; the other WebEntity fields keep their defaults.
                WebEntity webEntity = new WebEntity();
                webEntity.url = item.httpUrl;
                WebActivity.StartWebActivity(mContext, webEntity);
            }
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout item_mz_assistant_container;
        TextView item_mz_assistant_title;
        TextView item_mz_assistant_content;
        TextView item_mz_assistant_time;
        ImageView detail_tv;

        public ViewHolder(View itemView) {
            super(itemView);
            item_mz_assistant_container = itemView.findViewById(R.id.item_mz_assistant_container);
            item_mz_assistant_title = itemView.findViewById(R.id.item_mz_assistant_title);
            item_mz_assistant_content = itemView.findViewById(R.id.item_mz_assistant_content);
            item_mz_assistant_time = itemView.findViewById(R.id.item_mz_assistant_time);
            detail_tv = itemView.findViewById(R.id.detail_tv);
        }
    }
}
