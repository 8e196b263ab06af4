package com.veltato.motor.im.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.model.CustomMessage;
import com.hyphenate.easeui.ui.EaseMapActivity;
import com.hyphenate.easeui.utils.ShareLocationManager;
import com.hyphenate.easeui.widget.EaseChatRowCard;
import com.hyphenate.easeui.widget.EaseChatRowCycling;
import com.hyphenate.easeui.widget.EaseChatRowRiding;
import com.hyphenate.easeui.widget.EaseChatRowShareLocation;
import com.hyphenate.easeui.widget.EaseChatRowTopic;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.exceptions.HyphenateException;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.controller.account.UserCenterActivity;
import com.veltato.motor.controller.friend.ChatGroupSettingActivity;
import com.veltato.motor.im.conference.ConferenceEMActivity;
import com.veltato.motor.im.conference.ConferenceInviteJoinEMActivity;
import com.veltato.motor.model.entity.UserEntity;
import com.veltato.motor.model.entity.VoiceCallEntity;

/**
 * The app's chat screen: the app's own messages get their rows (the "type" attribute: 1 personal
 * card, 2 team card, 3 cycling, 4 riding, 5 topic; a location-sharing message has the attribute
 * "shareLocation"), and the input offers location sharing, sending one's own card, and the team's
 * voice room (team chat) or a voice call (one-to-one chat).
 */
public class ChatFragment extends EaseChatFragment {

    public static final String ATTR_SHARE_LOCATION = "shareLocation";
    private static final int REQUEST_CODE_CONFERENCE = 2;

    @Override
    protected void setUpView() {
        addMenuItem("位置共享", v -> startShareLocation());
        addMenuItem("名片", v -> sendMyCard());
        if (chatType == 2) {
            addMenuItem("多人语音", v -> pickConferenceMembers());
        } else {
            addMenuItem("语音通话", v -> startVoiceCall());
        }
    }

    @Override
    protected EaseChatRow createChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        if ("true".equals(message.getStringAttribute(ATTR_SHARE_LOCATION, ""))) {
            return new EaseChatRowShareLocation(context, message, position, adapter);
        }
        switch (message.getIntAttribute("type", -1)) {
            case 1:
            case 2:
                return new EaseChatRowCard(context, message, position, adapter);
            case 3:
                return new EaseChatRowCycling(context, message, position, adapter);
            case 4:
                return new EaseChatRowRiding(context, message, position, adapter);
            case 5:
                return new EaseChatRowTopic(context, message, position, adapter);
            default:
                return super.createChatRow(context, message, position, adapter);
        }
    }

    /**
     * Sends the message that opens a location sharing, then opens the map as its creator (the map
     * takes the conversation's newest message as the sharing message).
     */
    private void startShareLocation() {
        if (ShareLocationManager.getInstance().isSharingLocation(toChatUsername)) {
            openShareMap(false, ShareLocationManager.getInstance().getMsgId());
            return;
        }
        EMMessage message = EMMessage.createTxtSendMessage("[位置共享]", toChatUsername);
        message.setAttribute(ATTR_SHARE_LOCATION, "true");
        sendMessage(message);
        openShareMap(true, message.getMsgId());
    }

    private void openShareMap(boolean isCreator, String msgId) {
        Intent intent = new Intent(getActivity(), EaseMapActivity.class);
        intent.putExtra("state", EaseMapActivity.STATE_SHARE);
        intent.putExtra("toChatUsername", toChatUsername);
        intent.putExtra("chatType", chatType);
        intent.putExtra("isCreator", isCreator);
        intent.putExtra("msgId", msgId);
        // the result reaches ChatEMActivity.onActivityResult ("isEnd")
        getActivity().startActivityForResult(intent, REQUEST_CODE_MAP);
    }

    private void sendMyCard() {
        UserEntity me = MotorApplication.getInstance().getUserInfo();
        if (me == null) {
            return;
        }
        sendMessage(me.toCustomMessage().createEMMessage(toChatUsername,
                chatType == 2 ? EMMessage.ChatType.GroupChat : EMMessage.ChatType.Chat));
    }

    /**
     * Picks the team members to invite; the voice room then opens with this user as its creator
     * (onActivityResult).
     */
    private void pickConferenceMembers() {
        Intent intent = new Intent(getActivity(), ConferenceInviteJoinEMActivity.class);
        intent.putExtra("imGroupId", toChatUsername);
        // the result reaches ChatEMActivity.onActivityResult, which hands it on here
        getActivity().startActivityForResult(intent, REQUEST_CODE_CONFERENCE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CONFERENCE && resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent(getActivity(), ConferenceEMActivity.class);
            intent.putExtra("is_creator", true);
            intent.putExtra("im_group_id", toChatUsername);
            intent.putExtra("members", data.getStringArrayExtra("members"));
            startActivity(intent);
        }
    }

    /**
     * Places a voice call to the chat partner and opens the call screen, which waits for them to
     * answer.
     */
    private void startVoiceCall() {
        try {
            EMClient.getInstance().callManager().makeVoiceCall(toChatUsername);
        } catch (HyphenateException e) {
            e.printStackTrace();
            return;
        }
        VoiceCallEntity entity = new VoiceCallEntity();
        entity.username = toChatUsername;
        entity.nickname = toChatNickname;
        Intent intent = new Intent(getActivity(), VoiceCallEMActivity.class);
        intent.putExtra("voice_call", entity);
        startActivity(intent);
    }

    @Override
    protected void onMessageClick(EMMessage message) {
        int type = message.getIntAttribute("type", -1);
        if (type == 1 || type == 2) {
            openCard(CustomMessage.createMessage(message));
            return;
        }
        if (!"true".equals(message.getStringAttribute(ATTR_SHARE_LOCATION, ""))) {
            return;
        }
        ShareLocationManager manager = ShareLocationManager.getInstance();
        if (manager.isSharingLocation(toChatUsername) && message.getMsgId().equals(manager.getMsgId())) {
            // the sharing this user is in: back to its map
            openShareMap(false, message.getMsgId());
        } else if (message.direct() == EMMessage.Direct.RECEIVE
                && message.getMsgId().equals(conversation.getLastMessage().getMsgId())) {
            // someone else's sharing that is still the newest message: join it
            openShareMap(false, message.getMsgId());
        } else {
            Toast.makeText(getActivity(), R.string.share_location_end, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A personal card opens the user's page, a team card the team's page.
     */
    private void openCard(CustomMessage card) {
        if (card.imId == null || card.imId.isEmpty() || getActivity() == null) {
            return;
        }
        if (card.type == 1) {
            UserCenterActivity.StartUserCenterActivity(getActivity(), null, card.imId);
        } else {
            ChatGroupSettingActivity.StartChatGroupSettingActivity(getActivity(), card.imId, null, card.title);
        }
    }
}
