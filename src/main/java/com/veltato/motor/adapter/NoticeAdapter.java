package com.veltato.motor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.easeui.domain.EaseUser;
import com.veltato.motor.BaseActivity;
import com.veltato.motor.R;
import com.veltato.motor.im.MotorHelper;
import com.veltato.motor.listener.OnItemClickListener;
import com.veltato.motor.model.entity.ChatEntity;
import com.veltato.motor.widget.image.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Message entry list. Each row shows an icon and a name, and the first five rows also get an
 * unread badge.
 */
public class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.ViewHolder> {

    private BaseActivity mContext;
    private List<ChatEntity> mDatas;
    private OnItemClickListener mOnItemClickListener;
    private Map<String, EaseUser> contactList;
    private Map<String, Object> params;

    /**
     * The context is cast to BaseActivity, so any other Context throws ClassCastException here.
     */
    public NoticeAdapter(Context context, List<ChatEntity> datas, OnItemClickListener onItemClickListener) {
        mContext = (BaseActivity) context;
        mDatas = datas;
        mOnItemClickListener = onItemClickListener;
        params = new HashMap<>();
        contactList = MotorHelper.getInstance().getContactList();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_notice_list, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int i) {
        ChatEntity entity = mDatas.get(i);
        holder.item_message_list_name.setText(entity.toUsername);
        // The drawable is set first as a placeholder, and a non-empty headimgUrl then loads over
        // it.
        holder.item_message_list_icon.setImageResource(entity.drawableId);
        if (!TextUtils.isEmpty(entity.headimgUrl)) {
            holder.item_message_list_icon.setImageWithURL(mContext, entity.headimgUrl);
        }
        // Only positions 0 to 4 get a centered name and badge handling; later rows leave both as
        // the recycled view had them.
        if (i <= 4) {
            holder.item_message_list_name.setGravity(Gravity.CENTER_VERTICAL);
            // The row titled with the notice_list string shows only the plain indicator, without a
            // number. Every other row shows the count.
            if (entity.toUsername.equals(mContext.getString(R.string.notice_list))) {
                holder.item_message_count_msg.setVisibility(entity.msgCountUnread <= 0 ? View.GONE : View.VISIBLE);
                holder.item_message_list_count_msg.setVisibility(View.GONE);
            } else {
                holder.item_message_count_msg.setVisibility(View.GONE);
                holder.item_message_list_count_msg.setVisibility(View.GONE);
                holder.item_message_list_count_msg.setVisibility(entity.msgCountUnread <= 0 ? View.GONE : View.VISIBLE);
                // Counts above 99 are capped: 100 shows "99+", while 42 stays "42".
                if (entity.msgCountUnread < 100) {
                    holder.item_message_list_count_msg.setText(String.valueOf(entity.msgCountUnread));
                } else {
                    holder.item_message_list_count_msg.setText("99+");
                }
            }
        }
        holder.item_message_list_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(i);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mDatas == null ? 0 : mDatas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout item_message_list_container;
        CircleImageView item_message_list_icon;
        TextView item_message_list_name;
        TextView item_message_list_count_msg;
        TextView item_message_count_msg;

        public ViewHolder(View view) {
            super(view);
            item_message_list_container = (LinearLayout) view.findViewById(R.id.item_message_list_container);
            item_message_list_icon = (CircleImageView) view.findViewById(R.id.item_message_list_icon);
            item_message_list_name = (TextView) view.findViewById(R.id.item_message_list_name);
            item_message_list_count_msg = (TextView) view.findViewById(R.id.item_message_list_count_msg);
            item_message_count_msg = (TextView) view.findViewById(R.id.item_message_count_msg);
        }
    }
}
