package com.hyphenate.easeui.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.util.HanziToPinyin;

/**
 * Helpers the chat screens share: conversation type from the app's chat type, the one-line digest
 * of a message, contact initial letters, network state.
 */
public class EaseCommonUtils {

    /**
     * @param chatType the app's chat type: 1 single chat, 2 team (group) chat
     */
    public static EMConversation.EMConversationType getConversationType(int chatType) {
        if (chatType == 2) {
            return EMConversation.EMConversationType.GroupChat;
        }
        return EMConversation.EMConversationType.Chat;
    }

    /**
     * The text a conversation list shows for its last message. The app's own messages (cards,
     * cycling, riding, topics, images) carry a "type" attribute and a text that already names
     * them ("[个人名片]" and so on); a picture shows as "[图片]"; a command message has no text to
     * show.
     */
    public static String getMessageDigest(EMMessage message, Context context) {
        if (message == null || message.getBody() == null) {
            return "";
        }
        if (message.getBody() instanceof EMCmdMessageBody) {
            return "";
        }
        if (message.getType() == EMMessage.Type.IMAGE) {
            return "[图片]";
        }
        String text = message.getBody() instanceof EMTextMessageBody
                ? ((EMTextMessageBody) message.getBody()).getMessage() : message.getBody().toString();
        return text == null ? "" : text;
    }

    /**
     * Sets the letter a contact list groups the user under: the upper-case first letter of the
     * pinyin of the name's first character, "#" for digits and anything outside A to Z.
     */
    public static void setUserInitialLetter(EaseUser user) {
        final String defaultLetter = "#";
        String name = !TextUtils.isEmpty(user.getNickname()) ? user.getNickname()
                : !TextUtils.isEmpty(user.getNick()) ? user.getNick() : user.getUsername();
        if (TextUtils.isEmpty(name) || Character.isDigit(name.charAt(0))) {
            user.setInitialLetter(defaultLetter);
            return;
        }
        String letter = defaultLetter;
        try {
            java.util.ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(name.substring(0, 1));
            if (tokens != null && !tokens.isEmpty() && !TextUtils.isEmpty(tokens.get(0).target)) {
                letter = tokens.get(0).target.substring(0, 1).toUpperCase();
            }
        } catch (Exception e) {
            letter = name.substring(0, 1).toUpperCase();
        }
        char c = letter.charAt(0);
        user.setInitialLetter(c >= 'A' && c <= 'Z' ? letter : defaultLetter);
    }

    public static boolean isNetWorkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
