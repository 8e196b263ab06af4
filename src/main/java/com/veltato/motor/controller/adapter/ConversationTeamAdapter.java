package com.veltato.motor.controller.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.EaseAtMessageHelper;
import com.veltato.motor.BaseActivity;
import com.veltato.motor.R;
import com.veltato.motor.controller.model.TeamEntity;
import com.veltato.motor.im.MotorHelper;
import com.veltato.motor.listener.OnItemClickListener;
import com.veltato.motor.utils.DateTimeUtils;
import com.veltato.motor.utils.DisplayUtils;
import com.veltato.motor.widget.image.CircleImageView;

import java.util.List;
import java.util.Map;

/**
 * Lists group conversations with an unread badge, an @-mention marker, the last-message time and
 * the group avatar.
 */
public class ConversationTeamAdapter extends RecyclerView.Adapter<ConversationTeamAdapter.ViewHolder> {

    private BaseActivity mContext;
    private List<TeamEntity> mDatas;
    private Map<String, EaseUser> contactList;

    /**
     * The context must be a BaseActivity, or this cast throws.
     */
    public ConversationTeamAdapter(Context context, List<TeamEntity> data, OnItemClickListener onItemClickListener) {

        mContext = (BaseActivity) context;
        this.mDatas = data;
        mOnItemClickListener = onItemClickListener;

        contactList = MotorHelper.getInstance().getContactList();

    }

    @Override
    public ConversationTeamAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_message_list, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ConversationTeamAdapter.ViewHolder holder, final int position) {

        TeamEntity entity = mDatas.get(position);

        holder.item_message_list_name.setText(entity.teamName);
        holder.item_message_list_content.setText(entity.lastMessage, TextView.BufferType.SPANNABLE);

        // Zero or negative hides the badge, 1 to 98 show the number, and 99 or more show "+99".
        if (entity.unReadmsgCount <= 0) {
            holder.item_message_list_count_msg.setVisibility(View.GONE);
        } else if (entity.unReadmsgCount >= 99) {
            holder.item_message_list_count_msg.setVisibility(View.VISIBLE);
            holder.item_message_list_count_msg.setText("+99");
        } else {
            holder.item_message_list_count_msg.setVisibility(View.VISIBLE);
            holder.item_message_list_count_msg.setText(String.valueOf(entity.unReadmsgCount));
        }
        // The mention marker shows only while the helper holds an @-me message for this group.
        if (EaseAtMessageHelper.get().hasAtMeMsg(entity.imGroupId)) {
            holder.item_message_list_mentioned.setVisibility(View.VISIBLE);
        } else {
            holder.item_message_list_mentioned.setVisibility(View.GONE);
        }
        // Only a positive timestamp is formatted. Otherwise the time text is left as it was.
        if (entity.lastTime > 0) {
            holder.item_message_list_time.setText(DateTimeUtils.formatTime(mContext, entity.lastTime));
        }

        holder.item_message_list_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });

        // An empty avatar URL falls back to the default team image, so a recycled row does not
        // keep another group's avatar.
        if (!TextUtils.isEmpty(entity.headimgUrl)) {
            holder.item_message_list_icon.setImageWithURL(mContext, entity.headimgUrl);
        } else {
            holder.item_message_list_icon.setImageResource(R.drawable.ic_team_default);
        }
    }

    /**
     * True unless the user is cached and was updated less than five hours ago (18,000,000 ms). A
     * null or empty map always gives true.
     */
    private boolean isNeedRefresh(String username) {

        if (contactList != null && contactList.size() > 0) {
            if (contactList.containsKey(username)) {
                EaseUser entity = contactList.get(username);
                if (System.currentTimeMillis() - entity.getUpdateTime() < DateUtils.DAY_IN_MILLIS / 24L * 5L) {
                    return false;
                }
            }

        }
        return true;
    }


    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public CircleImageView item_message_list_icon;
        public TextView item_message_list_name;
        public TextView item_message_list_content;
        public TextView item_message_list_mentioned;
        public TextView item_message_list_time;
        public TextView item_message_list_count_other;
        public TextView item_message_list_count_msg;
        public RelativeLayout item_message_list_container;

        public ViewHolder(View itemView) {
            super(itemView);
            item_message_list_container = (RelativeLayout) itemView.findViewById(R.id.item_message_list_container);
            item_message_list_icon = (CircleImageView) itemView.findViewById(R.id.item_message_list_icon);
            item_message_list_name = (TextView) itemView.findViewById(R.id.item_message_list_name);
            item_message_list_content = (TextView) itemView.findViewById(R.id.item_message_list_content);
            item_message_list_mentioned = (TextView) itemView.findViewById(R.id.item_message_list_mentioned);
            item_message_list_time = (TextView) itemView.findViewById(R.id.item_message_list_time);
            item_message_list_count_msg = (TextView) itemView.findViewById(R.id.item_message_list_count_msg);
            item_message_list_count_other = (TextView) itemView.findViewById(R.id.item_message_list_count_other);
        }
    }


    private View createNoDataView() {

        TextView textView = new TextView(mContext);
        // -1 is MATCH_PARENT for both width and height, so the centered hint fills its parent.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);

        textView.setGravity(Gravity.CENTER);
        textView.setText(R.string.str_no_team_hint);
        textView.setTextSize(DisplayUtils.dip2px(mContext, mContext.getResources().getDimension(R.dimen.font_size_16sp)));
        textView.setLayoutParams(params);
        return textView;
    }


    private OnItemClickListener mOnItemClickListener;

}
