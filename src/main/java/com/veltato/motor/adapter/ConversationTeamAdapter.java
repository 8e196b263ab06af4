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
import com.veltato.motor.model.entity.TeamEntity;
import com.veltato.motor.utils.DateTimeUtils;
import com.veltato.motor.utils.DisplayUtils;
import com.veltato.motor.widget.image.CircleImageView;

import java.util.List;
import java.util.Map;

/**
 *  title : ConversationTeamAdapter
 */
public class ConversationTeamAdapter extends RecyclerView.Adapter<ConversationTeamAdapter.ViewHolder> {

    /**
     * context must be a BaseActivity, or the cast throws ClassCastException.
     */
    private BaseActivity mContext;
    private OnItemClickListener mOnItemClickListener;
    private List<TeamEntity> mDatas;

    private Map<String, EaseUser> contactList;

    public ConversationTeamAdapter(Context context, List<TeamEntity> datas, OnItemClickListener onItemClickListener) {
        mContext = (BaseActivity) context;
        mDatas = datas;
        mOnItemClickListener = onItemClickListener;
        contactList = MotorHelper.getInstance().getContactList();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_message_list, viewGroup, false);
        ViewHolder holder = new ViewHolder(inflate);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        TeamEntity team = mDatas.get(position);

        holder.item_message_list_name.setText(team.teamName);
        holder.item_message_list_name.setVisibility(View.VISIBLE);
        holder.item_message_list_content.setText(team.lastMessage, TextView.BufferType.SPANNABLE);

        // A count of zero or less hides the badge. Counts from 99 up show "+99", so 98 shows "98"
        // and 99 shows "+99".
        if (team.unReadmsgCount <= 0) {
            holder.item_message_list_count_msg.setVisibility(View.GONE);

        } else {
            if (team.unReadmsgCount >= 99) {
                holder.item_message_list_count_msg.setVisibility(View.VISIBLE);
                holder.item_message_list_count_msg.setText("+99");

            } else {
                holder.item_message_list_count_msg.setVisibility(View.VISIBLE);
                holder.item_message_list_count_msg.setText(String.valueOf(team.unReadmsgCount));
            }
        }

        // The mention marker shows when EaseAtMessageHelper holds an @-me message for this
        // imGroupId.
        if (EaseAtMessageHelper.get().hasAtMeMsg(team.imGroupId)) {
            holder.item_message_list_mentioned.setVisibility(View.VISIBLE);
        } else {
            holder.item_message_list_mentioned.setVisibility(View.GONE);
        }

        holder.item_message_list_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });

        // With no team image URL, the default team drawable is shown.
        if (!TextUtils.isEmpty(team.headimgUrl)) {
            holder.item_message_list_icon.setImageWithURL(mContext, team.headimgUrl);
        } else {
            holder.item_message_list_icon.setImageResource(R.drawable.ic_team_default);
        }

        // The time is set only when lastTime is positive. Otherwise the view keeps its current
        // text.
        if (team.lastTime > 0) {
            // 刷新时间
            holder.item_message_list_time.setText(DateTimeUtils.formatTime(mContext, team.lastTime));
        }
    }

    /**
     * Same 5-hour rule as the friend list: false only for a cached user updated under 18,000,000
     * ms ago.
     */
    private boolean isNeedRefresh(String username) {

        boolean needRefresh = true;

        if (contactList != null && contactList.size() > 0 && contactList.containsKey(username)) {
            EaseUser easeUser = contactList.get(username);
            if ((System.currentTimeMillis() - easeUser.getUpdateTime()) < 5 * 60 * 60 * 1000) {
                needRefresh = false;
            }
        }
        return needRefresh;
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Builds a centred TextView that fills its parent and shows the no-team hint. The text size is
     * the 16sp dimension passed through dip2px.
     */
    private View createNoDataView() {
        TextView tvNoData = new TextView(mContext);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        tvNoData.setGravity(Gravity.CENTER);
        tvNoData.setText(R.string.str_no_team_hint);
        tvNoData.setTextSize(DisplayUtils.dip2px(mContext, mContext.getResources().getDimension(R.dimen.font_size_16sp)));
        tvNoData.setLayoutParams(params);
        return tvNoData;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout item_message_list_container;
        CircleImageView item_message_list_icon;
        TextView item_message_list_name;
        TextView item_message_list_content;
        TextView item_message_list_mentioned;
        TextView item_message_list_time;
        TextView item_message_list_count_msg;
        TextView item_message_list_count_other;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            item_message_list_container = itemView.findViewById(R.id.item_message_list_container);
            item_message_list_icon = itemView.findViewById(R.id.item_message_list_icon);
            item_message_list_name = itemView.findViewById(R.id.item_message_list_name);
            item_message_list_content = itemView.findViewById(R.id.item_message_list_content);
            item_message_list_mentioned = itemView.findViewById(R.id.item_message_list_mentioned);
            item_message_list_time = itemView.findViewById(R.id.item_message_list_time);
            item_message_list_count_msg = itemView.findViewById(R.id.item_message_list_count_msg);
            item_message_list_count_other = itemView.findViewById(R.id.item_message_list_count_other);
        }
    }
}
