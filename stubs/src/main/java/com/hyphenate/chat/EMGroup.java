// Stand-in for the Hyphenate SDK (com.hyphenate.chat.EMGroup): a chat group known to this client,
// with whether its messages are blocked.
package com.hyphenate.chat;

public class EMGroup {

    private final String groupId;
    private volatile boolean msgBlocked;

    EMGroup(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    public boolean isMsgBlocked() {
        return msgBlocked;
    }

    void setMsgBlocked(boolean msgBlocked) {
        this.msgBlocked = msgBlocked;
    }
}
