/*
 * Lists the user's teams as group chats, ordered by their newest message, and opens a team's chat
 * on tap. refreshDataFromDB does the work. It takes the teams stored locally and fills in each
 * one's last message text, time and unread count from its chat conversation. It then sorts them
 * and copies them into the list the adapter shows. It runs on every onResume and on
 * pull-to-refresh, and does nothing before the view is built. A tap marks the group's messages
 * read, then starts the chat screen.
 */
package com.veltato.motor.controller.fragment.friend;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.easeui.widget.ErrorPage;
import com.veltato.motor.R;
import com.veltato.motor.adapter.ConversationTeamAdapter;
import com.veltato.motor.controller.fragment.BaseFragment;
import com.veltato.motor.im.db.MotorDBManager;
import com.veltato.motor.im.ui.ChatEMActivity;
import com.veltato.motor.listener.OnItemClickListener;
import com.veltato.motor.model.entity.TeamEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import butterknife.BindView;

/**
 * 车队会话: the chats of the user's teams, read from the stored teams and their group
 * conversations, the most recent first. A tap opens the team chat.
 */
public class ConversationTeamFragment extends BaseFragment implements OnItemClickListener {

    @BindView(R.id.layout_public_swipe_refresh)
    SwipeRefreshLayout layout_public_swipe_refresh;
    @BindView(R.id.fragment_circle_common_recyview)
    RecyclerView fragment_circle_common_recyview;
    @BindView(R.id.layout_public_error)
    ErrorPage layout_public_error;

    /**
     * The adapter gets this same list object, so the list is refilled in place and never replaced.
     */
    private final List<TeamEntity> mDatas = new ArrayList<>();
    private ConversationTeamAdapter mAdapter;

    @Override
    protected int pushLayoutId() {
        return R.layout.fragment_xrecycleview;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fragment_circle_common_recyview.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new ConversationTeamAdapter(getActivity(), mDatas, this);
        fragment_circle_common_recyview.setAdapter(mAdapter);
        layout_public_swipe_refresh.setOnRefreshListener(() -> {
            refreshDataFromDB();
            // The reload runs synchronously, so the spinner can stop right after it.
            layout_public_swipe_refresh.setRefreshing(false);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshDataFromDB();
    }

    /**
     * Reloads the teams and their last messages.
     */
    public void refreshDataFromDB() {
        // Skips the reload until onViewCreated has made the adapter.
        if (mAdapter == null) {
            return;
        }
        List<TeamEntity> teams = MotorDBManager.getInstance().getTeamList();
        for (TeamEntity team : teams) {
            // The true argument lets the chat SDK create an empty conversation for a group that
            // has none yet.
            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(team.imGroupId,
                    EMConversation.EMConversationType.GroupChat, true);
            EMMessage last = conversation == null ? null : conversation.getLastMessage();
            if (last != null) {
                team.lastMessage = EaseSmileUtils.getSmiledText(getActivity(), EaseCommonUtils.getMessageDigest(last, getActivity()));
                team.lastTime = last.getMsgTime();
                team.unReadmsgCount = conversation.getUnreadMsgCount();
            } else {
                // A team without messages gets empty text, time 0 and no unread count, which puts
                // it after every team that has messages.
                team.lastMessage = EaseSmileUtils.getSmiledText(getActivity(), "");
                team.lastTime = 0;
                team.unReadmsgCount = 0;
            }
        }
        // Newest first: times 300, 0 and 100 come out as 300, 100, 0. Equal times keep their
        // stored order, since the sort is stable.
        Collections.sort(teams, (a, b) -> Long.compare(b.lastTime, a.lastTime));
        mDatas.clear();
        mDatas.addAll(teams);
        if (getActivity() != null) {
            // The adapter update and the error page change are posted to the UI thread; with no
            // activity, the list data changes but nothing is redrawn.
            getActivity().runOnUiThread(() -> {
                mAdapter.notifyDataSetChanged();
                if (mDatas.isEmpty()) {
                    layout_public_error.setVisibility(View.VISIBLE);
                    layout_public_error.setErrorMessage(getString(R.string.str_no_team_hint), 0, false);
                } else {
                    layout_public_error.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onItemClick(int position) {
        // Ignores a position outside the current list.
        if (position < 0 || position >= mDatas.size()) {
            return;
        }
        TeamEntity team = mDatas.get(position);
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(team.imGroupId,
                EMConversation.EMConversationType.GroupChat, true);
        if (conversation != null) {
            // Clearing the unread messages before opening makes the team's count 0 at the next
            // refresh.
            conversation.markAllMessagesAsRead();
        }
        ChatEMActivity.StartChatEMActivity(getActivity(), team.imGroupId, team.teamName, 2);
    }
}
