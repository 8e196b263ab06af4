package com.hyphenate.easeui.model;

import android.text.TextUtils;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps the groups in which someone mentioned the current user ("@") and that have not been read
 * since. A group message mentions the user when its "em_at_list" attribute holds the user's IM
 * name or "ALL" (a comma-separated list).
 */
public class EaseAtMessageHelper {

    public static final String AT_LIST_KEY = "em_at_list";
    public static final String AT_ALL = "ALL";

    private static EaseAtMessageHelper instance;

    private final Set<String> atMeGroups = Collections.synchronizedSet(new HashSet<String>());

    public static synchronized EaseAtMessageHelper get() {
        if (instance == null) {
            instance = new EaseAtMessageHelper();
        }
        return instance;
    }

    public boolean hasAtMeMsg(String groupId) {
        return groupId != null && atMeGroups.contains(groupId);
    }

    /**
     * Called with received messages: marks every group whose message mentions the current user.
     */
    public void parseMessages(List<EMMessage> messages) {
        String me = EMClient.getInstance().getCurrentUser();
        for (EMMessage message : messages) {
            if (message.getChatType() != EMMessage.ChatType.GroupChat) {
                continue;
            }
            String atList = message.getStringAttribute(AT_LIST_KEY, "");
            if (TextUtils.isEmpty(atList)) {
                continue;
            }
            for (String name : atList.split(",")) {
                String n = name.trim();
                if (n.equalsIgnoreCase(AT_ALL) || n.equals(me)) {
                    atMeGroups.add(message.getTo());
                    break;
                }
            }
        }
    }

    /**
     * Called when the group's chat is opened: its mentions are read.
     */
    public void removeAtMeGroup(String groupId) {
        atMeGroups.remove(groupId);
    }
}
