// Stand-in for the Hyphenate SDK (com.hyphenate.chat.EMGroupManager): the groups this client
// knows, per logged-in user. The groups are made and kept by the app's own server, so here a group
// is kept from the moment the code opens a group conversation; getGroup, block and unblock work on
// the groups kept.
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.EMLog;

import java.util.HashMap;
import java.util.Map;

public class EMGroupManager {

    private static final String TAG = "EMGroupManager";
    /** Error code of a group this client does not know. */
    private static final int GROUP_INVALID_ID = 600;

    private final EMClient client;
    /** Groups per logged-in user, by group id. */
    private final Map<String, Map<String, EMGroup>> groupsByUser = new HashMap<>();

    EMGroupManager(EMClient client) {
        this.client = client;
    }

    /** The groups are kept in memory, so they are already loaded. */
    public void loadAllGroups() {
        synchronized (groupsByUser) {
            EMLog.d(TAG, "loadAllGroups: " + groups().size());
        }
    }

    public EMGroup getGroup(String groupId) {
        synchronized (groupsByUser) {
            return groups().get(groupId);
        }
    }

    public void blockGroupMessage(String groupId) throws HyphenateException {
        keptGroup(groupId).setMsgBlocked(true);
    }

    public void unblockGroupMessage(String groupId) throws HyphenateException {
        keptGroup(groupId).setMsgBlocked(false);
    }

    /** Keeps a group the code chats in (called when its conversation is made). */
    void keepGroup(String groupId) {
        synchronized (groupsByUser) {
            Map<String, EMGroup> groups = groups();
            if (!groups.containsKey(groupId)) {
                groups.put(groupId, new EMGroup(groupId));
            }
        }
    }

    private EMGroup keptGroup(String groupId) throws HyphenateException {
        EMGroup group = getGroup(groupId);
        if (group == null) {
            throw new HyphenateException(GROUP_INVALID_ID, "group " + groupId + " is not known");
        }
        return group;
    }

    private Map<String, EMGroup> groups() {
        String user = client.getCurrentUser();
        String key = user == null ? "" : user;
        Map<String, EMGroup> groups = groupsByUser.get(key);
        if (groups == null) {
            groups = new HashMap<>();
            groupsByUser.put(key, groups);
        }
        return groups;
    }
}
