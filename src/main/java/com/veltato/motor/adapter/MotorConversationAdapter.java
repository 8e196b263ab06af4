package com.veltato.motor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.EaseAtMessageHelper;
import com.veltato.motor.BaseActivity;
import com.veltato.motor.R;
import com.veltato.motor.im.MotorHelper;
import com.veltato.motor.listener.OnItemClickListener;
import com.veltato.motor.model.entity.MotorEMConversationEntity;
import com.veltato.motor.utils.DateTimeUtils;
import com.veltato.motor.utils.DisplayUtils;
import com.veltato.motor.widget.image.CircleImageView;

import java.util.List;
import java.util.Map;

/**
 * 会话适配器
 */
public class MotorConversationAdapter extends RecyclerView.Adapter<MotorConversationAdapter.ViewHolder> {
    /**
     * Must be a BaseActivity. The constructor casts the given Context to it, and any other Context
     * throws ClassCastException.
     */
    private BaseActivity mContext;
    private List<MotorEMConversationEntity> mDatas;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Fetched once in the constructor. This adapter never reloads it.
     */
    private Map<String, EaseUser> contactList;

    public MotorConversationAdapter(Context context, List<MotorEMConversationEntity> mDatas, OnItemClickListener mOnItemClickListener) {
        this.mContext = (BaseActivity) context;
        this.mDatas = mDatas;
        this.mOnItemClickListener = mOnItemClickListener;
        contactList = MotorHelper.getInstance().getContactList();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_message_list, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Every view below is set on both branches of each condition. Holders are recycled, so a
        // row would otherwise keep another conversation's name, badge or time.
        MotorEMConversationEntity entity = mDatas.get(position);
        // 聊天名称显示
        holder.item_message_list_name.setText(entity.getConversationName());
        holder.item_message_list_name.setVisibility(View.VISIBLE);
        // 最后一条消息显示
        holder.item_message_list_content.setText(entity.getLastMessage(), TextView.BufferType.SPANNABLE);
        // 未读消息显示
        if (entity.getUnReadmsgCount() <= 0) {
            holder.item_message_list_count_msg.setVisibility(View.GONE);
        } else {
            // Counts of 99 and above show "+99", so exactly 99 is shown as "+99", not "99". Counts
            // from 1 to 98 show the number itself.
            if (entity.getUnReadmsgCount() >= 99) {
                holder.item_message_list_count_msg.setVisibility(View.VISIBLE);
                holder.item_message_list_count_msg.setText("+99");
            } else {
                holder.item_message_list_count_msg.setVisibility(View.VISIBLE);
                holder.item_message_list_count_msg.setText(String.valueOf(entity.getUnReadmsgCount()));
            }
        }

        // 有人@我
        if (EaseAtMessageHelper.get().hasAtMeMsg(entity.getImGroupId())) {
            holder.item_message_list_mentioned.setVisibility(View.VISIBLE);
        } else {
            holder.item_message_list_mentioned.setVisibility(View.GONE);
        }

        // 聊天item点击
        holder.item_message_list_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    // Reports the position captured when this row was bound. After items move, the
                    // rows must be rebound so clicks match the current list.
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });

        // 聊天头像刷新
        if (!TextUtils.isEmpty(entity.getAvatar())) {
            // An avatar without "http" is treated as a drawable resource name and looked up at
            // runtime. A name with no matching drawable gives identifier 0.
            if (!entity.getAvatar().contains("http")) {
                holder.item_message_list_icon.setImageResource(mContext.getResources()
                        .getIdentifier(entity.getAvatar(), "drawable", mContext.getPackageName()));
            } else {
                holder.item_message_list_icon.setImageWithURL(mContext, entity.getAvatar());
            }
        } else {
            holder.item_message_list_icon.setImageResource(R.drawable.ic_team_default);
        }

        // A lastTime of 0 or less means there is no time to show. The text is cleared so a
        // recycled row does not keep an old time.
        if (entity.getLastTime() > 0) {
            holder.item_message_list_time.setText(DateTimeUtils.formatTime(mContext, entity.getLastTime()));
        } else {
            holder.item_message_list_time.setText("");
        }
    }

    // 联系人信息超过5小时未更新则需要刷新
    private boolean isNeedRefresh(String userId) {
        boolean isNeedRefresh = true;
        if (contactList != null && contactList.size() > 0 && contactList.containsKey(userId)) {
            EaseUser user = contactList.get(userId);
            if (System.currentTimeMillis() - user.getUpdateTime() < 5 * 60 * 60 * 1000L) {
                isNeedRefresh = false;
            }
        }
        return isNeedRefresh;
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout item_message_list_container;// 根布局
        CircleImageView item_message_list_icon;// 图片头像
        TextView item_message_list_mentioned;// 有人@消息我
        TextView item_message_list_name;// 会话名称
        TextView item_message_list_content;// 会话内容
        TextView item_message_list_time;// 消息时间
        TextView item_message_list_count_msg;// 未读消息数
        TextView item_message_list_count_other;

        public ViewHolder(@NonNull View view) {
            super(view);
            item_message_list_container = view.findViewById(R.id.item_message_list_container);
            item_message_list_icon = view.findViewById(R.id.item_message_list_icon);
            item_message_list_name = view.findViewById(R.id.item_message_list_name);
            item_message_list_content = view.findViewById(R.id.item_message_list_content);
            item_message_list_mentioned = view.findViewById(R.id.item_message_list_mentioned);
            item_message_list_time = view.findViewById(R.id.item_message_list_time);
            item_message_list_count_msg = view.findViewById(R.id.item_message_list_count_msg);
            item_message_list_count_other = view.findViewById(R.id.item_message_list_count_other);
        }
    }

    /**
     * Builds a full-size, centered hint text for an empty list.
     */
    private View createNoDataView() {
        TextView text = new TextView(mContext);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        text.setLayoutParams(params);
        text.setGravity(Gravity.CENTER);
        text.setText(R.string.str_no_team_hint);
        text.setTextSize(DisplayUtils.dip2px(mContext, mContext.getResources().getDimension(R.dimen.font_size_16sp)));
        return text;
    }
}
