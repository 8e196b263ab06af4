package com.veltato.motor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.hyphenate.easeui.domain.EaseUser;
import com.veltato.motor.BaseActivity;
import com.veltato.motor.R;
import com.veltato.motor.im.MotorHelper;
import com.veltato.motor.listener.OnItemClickListener;
import com.veltato.motor.model.entity.ChatEntity;
import com.veltato.motor.model.entity.UserEntity;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.utils.GlobalConstants;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.widget.image.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  title : ConversationFriendAdapter
 */
public class ConversationFriendAdapter extends RecyclerView.Adapter<ConversationFriendAdapter.ViewHolder> {

    /**
     * context must be a BaseActivity, or the cast throws ClassCastException. Its
     * getWithoutProgress and parseResult are used for avatar lookups.
     */
    private BaseActivity mContext;
    private OnItemClickListener mOnItemClickListener;
    private List<ChatEntity> mDatas;

    /**
     * The contact map is taken once at construction. getHeadImage adds fetched users to it, so
     * later binds can hit the cache.
     */
    private Map<String, EaseUser> contactList;
    /**
     * One params map is shared by all lookups and cleared before each request.
     */
    private Map<String, Object> params;

    public ConversationFriendAdapter(Context context, List<ChatEntity> datas, OnItemClickListener onItemClickListener) {
        mContext = (BaseActivity) context;
        mDatas = datas;
        mOnItemClickListener = onItemClickListener;
        params = new HashMap<>();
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

        ChatEntity chatEntity = mDatas.get(position);

        holder.item_message_list_name.setText(chatEntity.toUsername);
        holder.item_message_list_icon.setImageResource(chatEntity.drawableId);
        holder.item_message_list_content.setText(chatEntity.lastMessage, TextView.BufferType.SPANNABLE);
        if (!TextUtils.isEmpty(chatEntity.headimgUrl)) {
            holder.item_message_list_icon.setImageWithURL(mContext, chatEntity.headimgUrl);
        }

        // Positions 0 to 2 show the unread count in count_other and hide the time. Later rows use
        // count_msg and also refresh the avatar. Counts of 100 or more show "99+", so 99 shows
        // "99" and 100 shows "99+".
        if (position <= 2) {
            holder.item_message_list_count_other.setVisibility(View.VISIBLE);
            holder.item_message_list_time.setVisibility(View.GONE);
            holder.item_message_list_count_msg.setVisibility(View.GONE);

            holder.item_message_list_count_other.setVisibility(chatEntity.msgCountUnread > 0 ? View.VISIBLE : View.GONE);
            if (chatEntity.msgCountUnread < 100) {
                holder.item_message_list_count_other.setText(String.valueOf(chatEntity.msgCountUnread));
            } else {
                holder.item_message_list_count_other.setText("99+");
            }
        } else {
            holder.item_message_list_count_other.setVisibility(View.GONE);
            holder.item_message_list_time.setVisibility(View.VISIBLE);
            holder.item_message_list_count_msg.setVisibility(View.VISIBLE);

            holder.item_message_list_count_msg.setVisibility(chatEntity.msgCountUnread > 0 ? View.VISIBLE : View.GONE);
            if (chatEntity.msgCountUnread < 100) {
                holder.item_message_list_count_msg.setText(String.valueOf(chatEntity.msgCountUnread));
            } else {
                holder.item_message_list_count_msg.setText("99+");
            }

            // The else branch reads contactList directly. It relies on isNeedRefresh returning
            // false only when the key is present.
            Boolean needRefresh = isNeedRefresh(chatEntity.imUsername);
            if (needRefresh) {
                // 从网络获取
                getHeadImage(position, chatEntity.imUsername, holder.item_message_list_icon);
            } else {
                // 从本地获取
                holder.item_message_list_icon.setImageWithURL(mContext, contactList.get(chatEntity.imUsername).getAvatar());
            }
        }

        holder.item_message_list_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
    }

    /**
     * Returns false only when the user is cached and was updated less than 5*60*60*1000 =
     * 18,000,000 ms (5 hours) ago. A null or empty map, or an unknown user, always needs a
     * refresh.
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

    // 用户详情
    private void getHeadImage(int position, String imUsername, CircleImageView item_headimage) {

        // Clearing first leaves imUserId as the only query parameter.
        params.clear();
        params.put("imUserId", imUsername);

        mContext.getWithoutProgress(GlobalConstants.USER_MODEL + "info", params, new HttpCallbackListener() {

            @Override
            public void onRequestSuccess(String result, Object tag) {

                LogUtil.e("ChatActivity", "ChatActivity result = " + result);

                // The fetched user is saved with updateTime set to now, so binds within the next 5
                // hours use the cache. Stick and block are stored as "false".
                UserEntity userEntity = JSON.parseObject(mContext.parseResult(result), UserEntity.class);

                EaseUser user = new EaseUser(imUsername);
                user.setAvatar(userEntity.headimgUrl);
                user.setNickname(userEntity.nickname);
                user.setUpdateTime(System.currentTimeMillis());
                user.setUserId(userEntity.userId);
                user.setFollow(String.valueOf(userEntity.isFollowed));
                user.setStick("false");
                user.setBlock("false");
                MotorHelper.getInstance().saveContact(user);

                // This writes to the entity at the position captured when the request was made.
                mDatas.get(position).headimgUrl = userEntity.headimgUrl;
                mDatas.get(position).toUsername = userEntity.nickname;

                contactList.put(imUsername, user);

                // An empty headimgUrl leaves the current icon in place.
                if (!TextUtils.isEmpty(userEntity.headimgUrl)) {
                    item_headimage.setImageWithURL(mContext, userEntity.headimgUrl);
                }
            }

            // Server errors are ignored, so the row keeps its avatar and a later bind tries again.
            @Override
            public void onServerError(String result, int code) { }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout item_message_list_container;
        CircleImageView item_message_list_icon;
        TextView item_message_list_name;
        TextView item_message_list_content;
        TextView item_message_list_time;
        TextView item_message_list_count_msg;
        TextView item_message_list_count_other;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            item_message_list_container = itemView.findViewById(R.id.item_message_list_container);
            item_message_list_icon = itemView.findViewById(R.id.item_message_list_icon);
            item_message_list_name = itemView.findViewById(R.id.item_message_list_name);
            item_message_list_content = itemView.findViewById(R.id.item_message_list_content);
            item_message_list_time = itemView.findViewById(R.id.item_message_list_time);
            item_message_list_count_msg = itemView.findViewById(R.id.item_message_list_count_msg);
            item_message_list_count_other = itemView.findViewById(R.id.item_message_list_count_other);
        }
    }
}
