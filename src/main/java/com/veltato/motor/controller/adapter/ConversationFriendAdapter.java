package com.veltato.motor.controller.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hyphenate.easeui.domain.EaseUser;
import com.veltato.motor.BaseActivity;
import com.veltato.motor.R;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.controller.model.ChatEntity;
import com.veltato.motor.controller.model.UserEntity;
import com.veltato.motor.im.MotorHelper;
import com.veltato.motor.listener.OnItemClickListener;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.widget.image.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists one-to-one conversations. Rows after the third also fetch the partner's avatar from the
 * server when the cached contact is missing or stale.
 */
public class ConversationFriendAdapter extends RecyclerView.Adapter<ConversationFriendAdapter.ViewHolder> {

    private BaseActivity mContext;
    private List<ChatEntity> mDatas;
    private Map<String, EaseUser> contactList;
    private Map<String, Object> params;

    public ConversationFriendAdapter(Context context, List<ChatEntity> data, OnItemClickListener onItemClickListener) {

        // The context must be a BaseActivity, because requests and result parsing go through it.
        // Any other Context fails this cast.
        mContext = (BaseActivity) context;
        this.mDatas = data;
        mOnItemClickListener = onItemClickListener;

        params = new HashMap<>();
        contactList = MotorHelper.getInstance().getContactList();

    }

    @Override
    public ConversationFriendAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_message_list, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ConversationFriendAdapter.ViewHolder holder, final int position) {

        ChatEntity entity = mDatas.get(position);

        holder.item_message_list_name.setText(entity.toUsername);
        holder.item_message_list_icon.setImageResource(entity.drawableId);
        holder.item_message_list_content.setText(entity.lastMessage, TextView.BufferType.SPANNABLE);
        if(!TextUtils.isEmpty(entity.headimgUrl)){
            holder.item_message_list_icon.setImageWithURL(mContext, entity.headimgUrl);
        }
        // The first three rows (positions 0 to 2) use the other-count badge and hide the time and
        // the message badge. Later rows do the reverse.
        if (position <= 2) {
            holder.item_message_list_count_other.setVisibility(View.VISIBLE);
            holder.item_message_list_time.setVisibility(View.GONE);
            holder.item_message_list_count_msg.setVisibility(View.GONE);
            // This overrides the VISIBLE set above, so the badge shows only for a positive unread
            // count.
            holder.item_message_list_count_other.setVisibility(entity.msgCountUnread > 0 ? View.VISIBLE : View.GONE);
            // Counts up to 99 show as the number, and 100 or more show "99+".
            if (entity.msgCountUnread < 100) {
                holder.item_message_list_count_other.setText(String.valueOf(entity.msgCountUnread));
            } else {
                holder.item_message_list_count_other.setText("99+");
            }
        } else {
            holder.item_message_list_count_other.setVisibility(View.GONE);
            holder.item_message_list_time.setVisibility(View.VISIBLE);
            holder.item_message_list_count_msg.setVisibility(View.VISIBLE);
            holder.item_message_list_count_msg.setVisibility(entity.msgCountUnread > 0 ? View.VISIBLE : View.GONE);
            if (entity.msgCountUnread < 100) {
                holder.item_message_list_count_msg.setText(String.valueOf(entity.msgCountUnread));
            } else {
                holder.item_message_list_count_msg.setText("99+");
            }
            // When no refresh is needed, the user is known to be in contactList, so the get below
            // finds an entry.
            if (isNeedRefresh(entity.imUsername)) {
                getHeadImage(position, entity.imUsername, holder.item_message_list_icon);
            } else {
                holder.item_message_list_icon.setImageWithURL(mContext, contactList.get(entity.imUsername).getAvatar());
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
     * Returns false only for a contact cached less than five hours ago: 86,400,000 / 24 * 5 =
     * 18,000,000 ms. A null or empty map, or an unknown user, always needs a refresh.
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
            item_message_list_time = (TextView) itemView.findViewById(R.id.item_message_list_time);
            item_message_list_count_msg = (TextView) itemView.findViewById(R.id.item_message_list_count_msg);
            item_message_list_count_other = (TextView) itemView.findViewById(R.id.item_message_list_count_other);
        }
    }


    private void getHeadImage(final int position, final String imUserName, final CircleImageView iv_head_image) {
        // The map is shared by all requests, so it is cleared to carry only this imUserId.
        params.clear();
        params.put("imUserId", imUserName);
        mContext.getWithoutProgress("https://api.app.example/v1/user/info", params, new HttpCallbackListener() {

            @Override
            public void onRequestSuccess(String result, Object extra) {
                LogUtil.e("ChatActivity", "ChatActivity result = " + result);
                UserEntity friendEntity = JSON.parseObject(mContext.parseResult(result), UserEntity.class);


                // The update time is stamped and the user is put in contactList, so later binds of
                // this row use the cache for the next five hours.
                EaseUser easeUser = new EaseUser(imUserName);

                easeUser.setAvatar(friendEntity.headimgUrl);
                easeUser.setNickname(friendEntity.nickname);
                easeUser.setUpdateTime(System.currentTimeMillis());
                easeUser.setUserId(friendEntity.userId);
                easeUser.setFollow(String.valueOf(friendEntity.isFollowed));
                easeUser.setStick("false");
                easeUser.setBlock("false");
                MotorHelper.getInstance().saveContact(easeUser);
                // Writes to whichever entry sits at the position captured when the request was
                // made.
                mDatas.get(position).headimgUrl = friendEntity.headimgUrl;
                mDatas.get(position).toUsername = friendEntity.nickname;
                contactList.put(imUserName, easeUser);
                if (!TextUtils.isEmpty(friendEntity.headimgUrl)) {
                    iv_head_image.setImageWithURL(mContext, friendEntity.headimgUrl);
                }
            }

            // On failure nothing is cached, so the next bind of this row requests the user again.
            @Override
            public void onServerError(String result, int code) {
            }

        });
    }

    private OnItemClickListener mOnItemClickListener;

}
