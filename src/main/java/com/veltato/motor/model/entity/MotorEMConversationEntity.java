/*
 * Holds one conversation row: a group id string, a name, the last message text, an unread count,
 * an avatar string and a long lastTime. All fields are public, with direct accessors.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

/**
 * 车队会话列表一项
 */
public class MotorEMConversationEntity implements Serializable {
    public String imGroupId;
    public String conversationName;
    public String lastMessage;
    /**
     * unReadmsgCount is an int with no lower bound kept here, so a negative value set by a caller
     * is stored as given.
     */
    public int unReadmsgCount;
    public String avatar;
    /**
     * lastTime is a long, and nothing in this class orders conversations by it.
     */
    public long lastTime;

    public MotorEMConversationEntity() {
    }

    public String getImGroupId() {
        return imGroupId;
    }

    public void setImGroupId(String imGroupId) {
        this.imGroupId = imGroupId;
    }

    public String getConversationName() {
        return conversationName;
    }

    public void setConversationName(String conversationName) {
        this.conversationName = conversationName;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public int getUnReadmsgCount() {
        return unReadmsgCount;
    }

    public void setUnReadmsgCount(int unReadmsgCount) {
        this.unReadmsgCount = unReadmsgCount;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }
}
