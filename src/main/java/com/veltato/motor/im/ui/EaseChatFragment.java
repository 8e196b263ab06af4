/*
 * Builds the chat screen in code and keeps its message list in step with the IM conversation.
 * Arguments are read in onCreateView, the conversation is fetched in onActivityCreated, and only
 * then is setUpView called, so a subclass adding buttons finds inputMenu already built.
 * refreshList reloads every message of the conversation into the private list the adapter reads;
 * it runs on resume, after sending, after any activity result and, through refreshOnUi, when the
 * message listener reports a new, recalled or changed message for this chat. The listener is
 * registered only between onResume and onPause. Each row comes from createChatRow, which a
 * subclass overrides for its own message types.
 */
package com.veltato.motor.im.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.model.EaseAtMessageHelper;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.veltato.motor.controller.friend.ChatGroupSettingActivity;
import com.veltato.motor.controller.friend.ChatSingleSettingActivity;
import com.veltato.motor.model.entity.TeamEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat screen of one conversation: the title with the settings entry, the message list, and
 * the input line (text, send, and the extra buttons ChatFragment adds). Arguments: "userId" (the
 * chat partner's IM name or the team's IM group id), "toChatNickname", "chatType" (1 single, 2
 * team), "team" (the stored TeamEntity of a team chat).
 */
public class EaseChatFragment extends Fragment {

    /**
     * Request code ChatFragment uses to open the shared-location map; its conference request uses
     * 2, so the two codes must stay different.
     */
    protected static final int REQUEST_CODE_MAP = 1;

    /**
     * The chat partner's IM name, or the team's IM group id in a team chat; also the id of the
     * conversation.
     */
    protected String toChatUsername;
    protected String toChatNickname;
    protected int chatType;
    protected TeamEntity team;
    /**
     * Null until onActivityCreated, which is why refreshList checks it.
     */
    protected EMConversation conversation;

    protected TextView titleView;
    protected ListView listView;
    protected EditText inputView;
    protected LinearLayout inputMenu;
    protected MessageAdapter messageAdapter;

    /**
     * Snapshot of the conversation's messages read by MessageAdapter and by the item-click
     * handler; positions in the list are indexes into it.
     */
    private final List<EMMessage> messages = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without arguments every value falls back to null or, for chatType, to 1.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        toChatUsername = args.getString("userId");
        toChatNickname = args.getString("toChatNickname");
        chatType = args.getInt("chatType", 1);
        team = (TeamEntity) args.getSerializable("team");
        return buildView(inflater.getContext());
    }

    private View buildView(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // 10 dp in pixels, used as padding; at density 3 this is 30 px.
        int pad = (int) (10 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#F2F2F2"));

        LinearLayout title = new LinearLayout(context);
        title.setOrientation(LinearLayout.HORIZONTAL);
        title.setGravity(Gravity.CENTER_VERTICAL);
        title.setBackgroundColor(Color.WHITE);
        title.setPadding(pad, pad, pad, pad);
        TextView back = new TextView(context);
        back.setText("返回");
        back.setOnClickListener(v -> {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        });
        title.addView(back);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(17);
        titleView.setTextColor(Color.BLACK);
        // Title falls back from the nickname to the team name and then to the raw id, skipping
        // empty strings.
        titleView.setText(!TextUtils.isEmpty(toChatNickname) ? toChatNickname
                : team != null && !TextUtils.isEmpty(team.teamName) ? team.teamName : toChatUsername);
        title.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView setting = new TextView(context);
        setting.setText("设置");
        setting.setOnClickListener(v -> openSetting());
        title.addView(setting);
        root.addView(title);

        listView = new ListView(context);
        listView.setDivider(null);
        // Normal transcript mode scrolls to new rows only when the list is already at its bottom.
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        // The tapped position indexes messages, which holds the same items as the adapter.
        listView.setOnItemClickListener((parent, view, position, id) -> onMessageClick(messages.get(position)));
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout input = new LinearLayout(context);
        input.setOrientation(LinearLayout.HORIZONTAL);
        input.setGravity(Gravity.CENTER_VERTICAL);
        input.setBackgroundColor(Color.WHITE);
        input.setPadding(pad / 2, pad / 2, pad / 2, pad / 2);
        inputView = new EditText(context);
        inputView.setHint("说点什么…");
        input.addView(inputView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(v -> {
            String text = inputView.getText().toString();
            // Blank or whitespace-only input is not sent, but non-blank text is sent untrimmed.
            if (!TextUtils.isEmpty(text.trim())) {
                sendTextMessage(text);
                inputView.setText("");
            }
        });
        input.addView(send);
        root.addView(input);

        inputMenu = new LinearLayout(context);
        inputMenu.setOrientation(LinearLayout.HORIZONTAL);
        inputMenu.setBackgroundColor(Color.WHITE);
        root.addView(inputMenu);
        return root;
    }

    /**
     * Adds a button to the line under the input.
     */
    protected void addMenuItem(String text, View.OnClickListener listener) {
        // Needs inputMenu from buildView, so it must only be called after onCreateView, as
        // setUpView is.
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(listener);
        inputMenu.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Passing true creates the conversation if it does not exist yet, so later calls can rely
        // on it.
        conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername,
                EaseCommonUtils.getConversationType(chatType), true);
        conversation.markAllMessagesAsRead();
        if (chatType == 2) {
            // Clears this group from the helper's list of groups where the user was mentioned,
            // since the chat is now open.
            EaseAtMessageHelper.get().removeAtMeGroup(toChatUsername);
        }
        messageAdapter = new MessageAdapter();
        listView.setAdapter(messageAdapter);
        // The subclass hook runs after the adapter is set and before the first load.
        setUpView();
        refreshList();
    }

    /**
     * Hook for the subclass: extra input buttons and the like.
     */
    protected void setUpView() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listening starts here and stops in onPause, so messages arriving while the screen is
        // hidden are picked up by the refreshList call here.
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        refreshList();
    }

    @Override
    public void onPause() {
        super.onPause();
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
    }

    public void refreshList() {
        if (conversation == null || messageAdapter == null) {
            return;
        }
        // The whole list is replaced, not appended to, so recalls and changes show too.
        messages.clear();
        messages.addAll(conversation.getAllMessages());
        messageAdapter.notifyDataSetChanged();
        if (!messages.isEmpty()) {
            // Jumps to the newest message.
            listView.setSelection(messages.size() - 1);
        }
    }

    protected void sendTextMessage(String content) {
        sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
    }

    protected void sendMessage(EMMessage message) {
        if (message == null) {
            return;
        }
        // createTxtSendMessage and the subclass's messages may be single-chat messages, so team
        // chats switch the type before sending.
        if (chatType == 2) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        EMClient.getInstance().chatManager().sendMessage(message);
        // Reloads at once so the sent message shows with its sending state.
        refreshList();
    }

    /**
     * The row for a message; the subclass gives the app's own rows, this one a plain text row.
     */
    protected EaseChatRow createChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        // Image bodies get the image row; everything else, text or not, falls back to the text
        // row.
        if (message.getBody() instanceof EMImageMessageBody) {
            return new ImageRow(context, message, position, adapter);
        }
        return new TextRow(context, message, position, adapter);
    }

    /**
     * A tap on a message; the subclass opens what the app's own messages point to.
     */
    protected void onMessageClick(EMMessage message) {
    }

    private void openSetting() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent intent;
        // Team chats open the group settings with the team's name and id when the stored team is
        // known; single chats open the partner's settings.
        if (chatType == 2) {
            intent = new Intent(activity, ChatGroupSettingActivity.class);
            intent.putExtra("groupId", toChatUsername);
            if (team != null) {
                intent.putExtra("teamName", team.teamName);
                intent.putExtra("teamId", team.teamId);
            }
        } else {
            intent = new Intent(activity, ChatSingleSettingActivity.class);
            intent.putExtra("toChatUsername", toChatUsername);
            intent.putExtra("toChatNickname", toChatNickname);
        }
        startActivity(intent);
    }

    /**
     * Called by the chat screen before it closes: hides the keyboard.
     */
    public void onBackPressed() {
        if (getActivity() != null && inputView != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning screen, such as the shared map, may have added messages, so the list is
        // reloaded.
        refreshList();
    }

    private final EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> list) {
            for (EMMessage message : list) {
                // A group message belongs to this screen by its target (the group id), a single
                // message by its sender.
                String id = message.getChatType() == EMMessage.ChatType.GroupChat ? message.getTo() : message.getFrom();
                if (toChatUsername != null && toChatUsername.equals(id)) {
                    conversation.markAllMessagesAsRead();
                    // One match is enough, since refreshList reloads all messages anyway.
                    refreshOnUi();
                    return;
                }
            }
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> list) {
        }

        @Override
        public void onMessageRead(List<EMMessage> list) {
        }

        @Override
        public void onMessageDelivered(List<EMMessage> list) {
        }

        @Override
        public void onMessageRecalled(List<EMMessage> list) {
            refreshOnUi();
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
            refreshOnUi();
        }
    };

    private void refreshOnUi() {
        Activity activity = getActivity();
        if (activity != null) {
            // The adapter and list must be changed on the UI thread; nothing happens once the
            // fragment has no activity.
            activity.runOnUiThread(this::refreshList);
        }
    }

    protected class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EMMessage message = messages.get(position);
            // A new row is built on every call, so convertView is never reused.
            EaseChatRow row = createChatRow(parent.getContext(), message, position, this);
            row.setUpView(message, position);
            return row;
        }
    }

    /**
     * Sending state shown by the plain rows: a spinner while sending, a mark when it failed.
     */
    private static void showStatus(View progressBar, View statusView, EMMessage message) {
        // Created or sending shows the spinner, failed shows the mark, and every other status
        // shows neither.
        switch (message.status()) {
            case CREATE:
            case INPROGRESS:
                progressBar.setVisibility(View.VISIBLE);
                statusView.setVisibility(View.GONE);
                break;
            case FAIL:
                progressBar.setVisibility(View.GONE);
                statusView.setVisibility(View.VISIBLE);
                break;
            default:
                progressBar.setVisibility(View.GONE);
                statusView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * A picture message.
     */
    private static class ImageRow extends EaseChatRow {
        private ImageView image;

        ImageRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
            super(context, message, position, adapter);
        }

        @Override
        protected void onInflateView() {
            image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // 120 dp square; at density 3 this is 360 by 360 px.
            int size = (int) (120 * getResources().getDisplayMetrics().density);
            addView(image, new LayoutParams(size, size));
        }

        @Override
        protected void onFindViewById() {
        }

        @Override
        protected void onViewUpdate(EMMessage message) {
            showStatus(progressBar, statusView, message);
        }

        @Override
        protected void onSetUpView() {
            String url = ((EMImageMessageBody) message.getBody()).getLocalUrl();
            // Glide.with fails on a destroyed activity, so loading is skipped once the screen is
            // gone.
            if (context instanceof Activity && ((Activity) context).isDestroyed()) {
                return;
            }
            Glide.with(context).load(url).into(image);
        }
    }

    /**
     * A text message in a bubble.
     */
    private static class TextRow extends EaseChatRow {
        private TextView content;

        TextRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
            super(context, message, position, adapter);
        }

        @Override
        protected void onInflateView() {
            content = new TextView(context);
            int pad = (int) (10 * getResources().getDisplayMetrics().density);
            content.setPadding(pad, pad, pad, pad);
            content.setTextColor(Color.BLACK);
            // Sent messages get a green bubble, received ones a white bubble.
            content.setBackgroundColor(message.direct() == EMMessage.Direct.SEND
                    ? Color.parseColor("#A0E75A") : Color.WHITE);
            // Caps the bubble at 240 dp, so long text wraps.
            content.setMaxWidth((int) (240 * getResources().getDisplayMetrics().density));
            addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }

        @Override
        protected void onFindViewById() {
        }

        @Override
        protected void onViewUpdate(EMMessage message) {
            showStatus(progressBar, statusView, message);
        }

        @Override
        protected void onSetUpView() {
            if (message.getBody() instanceof EMTextMessageBody) {
                content.setText(((EMTextMessageBody) message.getBody()).getMessage());
            } else {
                // A non-text body is shown through its toString, and a missing body as an empty
                // text.
                content.setText(message.getBody() == null ? "" : message.getBody().toString());
            }
        }
    }
}
