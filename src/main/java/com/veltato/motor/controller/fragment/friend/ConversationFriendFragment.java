/*
 * Lists chat conversations under three fixed header rows: comments, likes and the assistant. One
 * row follows for each one-to-one conversation held by the EMClient chat manager.
 * getConversationFromDB builds those rows, and refresh(list) rebuilds the adapter's list as
 * headers plus rows, notifying the adapter on the UI thread. The list reloads when non-null
 * arguments are set, on refresh() and on every onResume. If a contact is not in the local
 * database, getFriendInfo fetches it from the server, updates the existing row object and saves
 * the contact.
 */
package com.veltato.motor.controller.fragment.friend;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.adapter.ConversationFriendAdapter;
import com.veltato.motor.controller.CommentOrLikeActivity;
import com.veltato.motor.controller.fragment.BaseListFragment;
import com.veltato.motor.controller.friend.SystemNoticeActivity;
import com.veltato.motor.im.MotorHelper;
import com.veltato.motor.im.db.MotorDBManager;
import com.veltato.motor.im.ui.ChatEMActivity;
import com.veltato.motor.listener.OnItemClickListener;
import com.veltato.motor.model.entity.ChatEntity;
import com.veltato.motor.model.entity.UserEntity;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.utils.DateTimeUtils;
import com.veltato.motor.utils.GlobalConstants;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会话页面
 */
public class ConversationFriendFragment extends BaseListFragment implements OnItemClickListener {

    private ConversationFriendAdapter mAdapter;
    private List<ChatEntity> mHeaders = new ArrayList<>();
    /**
     * This is the adapter's backing list: headers first, then conversations.
     */
    private List<ChatEntity> mDatas = new ArrayList<>();
    /**
     * Reused on every load; getConversationFromDB returns this same instance, which getFriendInfo
     * later indexes into.
     */
    private List<ChatEntity> mConversations = new ArrayList<>();

    /**
     * Reused for every friend-info request and cleared before each one.
     */
    private Map<String, Object> params = new HashMap<>();

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (null != args) {
            // Reloads when non-null arguments arrive. The adapter is only notified if mContext is
            // already set.
            refresh(getConversationFromDB());
        }
    }

    @Override
    protected int pushLayoutId() {
        return R.layout.fragment_xrecycleview;
    }

    @Override
    protected void setView(Bundle saved) {
        initData();
        init();
    }

    @Override
    protected void refresh() {
        refresh((getConversationFromDB()));
    }

    @Override
    protected void loadMore() {

    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return mAdapter;
    }

    /**
     * 初始化
     */
    private void initData() {
        // Clearing first keeps the header rows from doubling if setView runs again.
        mHeaders.clear();
        ChatEntity commentHeader = new ChatEntity();
        commentHeader.toUsername = getString(R.string.str_comment);
        commentHeader.drawableId = R.drawable.ic_comment;
        // The header unread counts are fixed values here and are not read from any message data.
        commentHeader.msgCountUnread = 0;
        mHeaders.add(commentHeader);

        ChatEntity likeHeader = new ChatEntity();
        likeHeader.toUsername = getString(R.string.str_like);
        likeHeader.drawableId = R.drawable.ic_like;
        likeHeader.msgCountUnread = 1;
        mHeaders.add(likeHeader);

        ChatEntity assistantHeader = new ChatEntity();
        assistantHeader.toUsername = getString(R.string.str_mz_assistant);
        assistantHeader.drawableId = R.drawable.ic_mz_assistant;
        assistantHeader.msgCountUnread = 22;
        mHeaders.add(assistantHeader);
    }

    private void init() {
        fragment_circle_common_recyview.setLayoutManager(new LinearLayoutManager(mContext));
        fragment_circle_common_recyview.setHasFixedSize(true);
        mAdapter = new ConversationFriendAdapter(mContext, mDatas, this);
        fragment_circle_common_recyview.setAdapter(mAdapter);
    }

    /**
     * With 3 headers and 5 conversations, mDatas holds 8 rows, and conversation i sits at position
     * i + 3. The notify is posted through runOnUiThread so that RecyclerView is updated on the
     * main thread.
     */
    public void refresh(List<ChatEntity> entities) {
        mDatas.clear();
        mDatas.addAll(mHeaders);
        mDatas.addAll(entities);

        if (mContext != null) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                    fragment_circle_common_recyview.refreshComplete();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh((getConversationFromDB()));
    }

    @Override
    public void onItemClick(int position) {
        Intent intent;
        // Positions 0–2 match the header order from initData. Comments open CommentOrLikeActivity
        // with type 1, likes use type 2, and the assistant row opens SystemNoticeActivity.
        if (position == 0) {
            intent = new Intent(getActivity(), CommentOrLikeActivity.class);
            intent.putExtra("type", 1);
        } else if (position == 1) {
            intent = new Intent(getActivity(), CommentOrLikeActivity.class);
            intent.putExtra("type", 2);
        } else if (position == 2) {
            intent = new Intent(getActivity(), SystemNoticeActivity.class);
        } else {
            ChatEntity entity = mDatas.get(position);
            // Blocks opening a chat with the logged-in user's own IM account.
            if (entity.imUsername.equals(MotorApplication.getInstance().getUserInfo().imUsername)) {
                ToastUtils.showShortToast(mContext, R.string.Cant_chat_with_yourself);
                return;
            }
            intent = new Intent(getActivity(), ChatEMActivity.class);

            intent.putExtra("userId", entity.imUsername);
            intent.putExtra("toChatNickname", entity.toUsername);
            intent.putExtra("chatType", 1);
            // Marks the conversation read before opening it, so the onResume reload on return
            // shows a zero unread count.
            EMClient.getInstance().chatManager().getConversation(entity.imUsername).markAllMessagesAsRead();
        }
        startActivity(intent);
    }

    private List<ChatEntity> getConversationFromDB() {
        mConversations.clear();
        Map<String, EMConversation> map = EMClient.getInstance().chatManager().getAllConversations();
        LogUtil.e("ConversationFriendFragment", "聊天人数 = " + map.size());
        int current = 0;
        // Group conversations are skipped, so current counts only the rows actually added to
        // mConversations.
        for (String id : map.keySet()) {
            EMConversation value = map.get(id);
            if (!value.isGroup()) {
                current++;
                ChatEntity entity = new ChatEntity();
                EaseUser easeUser = MotorDBManager.getInstance().getContact(id);
                if (easeUser != null) {
                    entity.toUsername = easeUser.getNickname();
                } else {
                    // the entity is added below at index current - 1
                    getFriendInfo(id, current - 1);
                }
                entity.imUsername = value.conversationId();
                entity.msgCountUnread = value.getUnreadMsgCount();
                // Until a nickname is known, the conversation id is shown as the name.
                if (entity.toUsername == null) {
                    entity.toUsername = value.conversationId();
                }
                // Formats the last message's timestamp as a yyyy-MM-dd date.
                entity.lastTime = DateTimeUtils.formatDate(new Date(value.getLastMessage().getMsgTime()), "yyyy-MM-dd");
                LogUtil.e("ConversationFriendFragment", entity.toString());
                // Turns the last message into a text digest with emoji spans applied.
                entity.lastMessage = EaseSmileUtils.getSmiledText(mContext, EaseCommonUtils.getMessageDigest(value.getLastMessage(), getContext()));
                mConversations.add(entity);
            }
        }
        return mConversations;
    }

    /**
     * On success, sets the nickname and avatar on the row object at position and saves an EaseUser
     * so later loads can find the name locally. mDatas holds the same object, but no notify
     * happens here, so the new name appears the next time that row is rebound.
     */
    private void getFriendInfo(final String imUsername, final int position) {
        params.clear();
        params.put("imUserId", imUsername);
        mContext.getWithoutProgress(GlobalConstants.USER_MODEL + "info", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object key) {
                LogUtil.e("ChatActivity", "ChatActivity result = " + result);
                UserEntity entity = JSON.parseObject(mContext.parseResult(result), UserEntity.class);
                EaseUser user = new EaseUser(imUsername);
                mConversations.get(position).toUsername = entity.nickname;
                mConversations.get(position).headimgUrl = entity.headimgUrl;
                user.setAvatar(entity.headimgUrl);
                user.setNickname(entity.nickname);
                user.setUpdateTime(System.currentTimeMillis());
                user.setUserId(entity.userId);
                // Follow state is stored as a string, and new contacts are saved as not stuck and
                // not blocked.
                user.setFollow(String.valueOf(entity.isFollowed));
                user.setStick("false");
                user.setBlock("false");
                MotorHelper.getInstance().saveContact(user);
            }

            @Override
            public void onServerError(String result, int errorCode) {
                // A server error is only logged, so the row keeps the conversation id as its name.
                LogUtil.e("ChatActivity", "ChatActivity result = " + result);
            }
        });
    }
}
