/*
 * Builds the friends tab's list by putting up to three notice rows from
 * MotorApplication.noticesEntity ahead of the single-chat conversations read from the IM client,
 * the newest last message first. refresh reloads the conversations and then rebuilds the shown
 * list, while refreshHeader only rebuilds it from the notice rows and the chats already loaded. A
 * tap on one of the first three positions opens a notice screen, and a tap further down opens that
 * chat after marking it read.
 */
package com.veltato.motor.im.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;

import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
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
import com.veltato.motor.listener.OnItemClickListener;
import com.veltato.motor.model.entity.ChatEntity;
import com.veltato.motor.model.entity.UserEntity;
import com.veltato.motor.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 好友会话: the friends tab of the message page. Three notice rows come first (comments, likes,
 * the assistant: MotorApplication.noticesEntity, whose unread counts the notice screens keep),
 * then the single chats, the most recent first.
 */
public class ConversationListFragment extends BaseListFragment implements OnItemClickListener {

    /**
     * How many notice rows lead the list; onItemClick treats positions 0, 1 and 2 as these rows,
     * so the first chat sits at position 3.
     */
    private static final int HEADER_COUNT = 3;

    /**
     * The list the adapter was built on, so showData clears and refills this same instance instead
     * of replacing it.
     */
    private final List<ChatEntity> mDatas = new ArrayList<>();
    /**
     * Chat rows from the last loadConversations call, kept so refreshHeader can rebuild the shown
     * list without asking the IM client again.
     */
    private final List<ChatEntity> mConversations = new ArrayList<>();
    private ConversationFriendAdapter mAdapter;

    @Override
    protected void setView(Bundle saved) {
        mAdapter = new ConversationFriendAdapter(mContext, mDatas, this);
        fragment_circle_common_recyview.setAdapter(mAdapter);
        fragment_circle_common_recyview.setLoadingMoreEnabled(false);
    }

    @Override
    public void refresh() {
        // Before setView has made the adapter there is nothing to fill.
        if (mAdapter == null) {
            return;
        }
        // Loading must come first, because showData only copies whatever mConversations holds at
        // that moment.
        loadConversations();
        showData();
    }

    @Override
    protected void loadMore() {
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * Shows the notice rows again with their current unread counts.
     */
    public void refreshHeader() {
        if (mAdapter == null) {
            return;
        }
        showData();
    }

    private void showData() {
        mDatas.clear();
        List<ChatEntity> headers = MotorApplication.noticesEntity;
        // Takes at most HEADER_COUNT rows, and fewer when the notice list is shorter.
        for (int i = 0; i < HEADER_COUNT && i < headers.size(); i++) {
            mDatas.add(headers.get(i));
        }
        mDatas.addAll(mConversations);
        if (mContext != null) {
            // The adapter is told to redraw on the UI thread, and the list's refresh spinner is
            // stopped with it.
            mContext.runOnUiThread(() -> {
                mAdapter.notifyDataSetChanged();
                fragment_circle_common_recyview.refreshComplete();
            });
        }
    }

    private void loadConversations() {
        mConversations.clear();
        Map<String, EMConversation> all = EMClient.getInstance().chatManager().getAllConversations();
        Map<String, EaseUser> contacts = MotorHelper.getInstance().getContactList();
        List<EMConversation> single = new ArrayList<>();
        for (EMConversation conversation : all.values()) {
            // Group conversations and conversations with no last message are left out, since both
            // the sort and the row text read the last message.
            if (!conversation.isGroup() && conversation.getLastMessage() != null) {
                single.add(conversation);
            }
        }
        // Newest first: with last-message times 100 and 200, Long.compare(200, 100) is positive,
        // so the conversation at 200 comes before the one at 100.
        Collections.sort(single, (a, b) -> Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime()));
        for (EMConversation conversation : single) {
            EMMessage last = conversation.getLastMessage();
            ChatEntity entity = new ChatEntity();
            entity.imUsername = conversation.conversationId();
            EaseUser user = contacts.get(entity.imUsername);
            // Shows the contact's nickname when the contact is known and has one, otherwise the
            // bare IM name.
            entity.toUsername = user != null && user.getNickname() != null ? user.getNickname() : entity.imUsername;
            entity.headimgUrl = user != null ? user.getAvatar() : null;
            entity.msgCountUnread = conversation.getUnreadMsgCount();
            // Month-day and 24-hour time of the last message.
            entity.lastTime = DateFormat.format("MM-dd HH:mm", last.getMsgTime()).toString();
            entity.lastMessage = EaseSmileUtils.getSmiledText(mContext, EaseCommonUtils.getMessageDigest(last, mContext));
            mConversations.add(entity);
        }
    }

    @Override
    public void onItemClick(int position) {
        // Ignores taps outside the current list.
        if (position < 0 || position >= mDatas.size()) {
            return;
        }
        if (position == 0) {
            CommentOrLikeActivity.StartCommentOrLikeActivity(getActivity(), CommentOrLikeActivity.TYPE_COMMENT);
            return;
        }
        if (position == 1) {
            CommentOrLikeActivity.StartCommentOrLikeActivity(getActivity(), CommentOrLikeActivity.TYPE_LIKE);
            return;
        }
        if (position == 2) {
            startActivity(new Intent(getActivity(), SystemNoticeActivity.class));
            return;
        }
        ChatEntity entity = mDatas.get(position);
        UserEntity me = MotorApplication.getInstance().getUserInfo();
        // A conversation with one's own IM name is not opened; a toast explains instead.
        if (me != null && entity.imUsername.equals(me.imUsername)) {
            ToastUtils.showShortToast(mContext, R.string.Cant_chat_with_yourself);
            return;
        }
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(entity.imUsername);
        if (conversation != null) {
            // Marked read before opening, so the unread count is gone when this tab is refreshed
            // on return.
            conversation.markAllMessagesAsRead();
        }
        // Opens the chat as chat type 1, a single chat.
        ChatEMActivity.StartChatEMActivity(getActivity(), entity.imUsername, entity.toUsername, 1);
    }
}
