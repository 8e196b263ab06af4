/*
 * Row data for one chat conversation: peer and IM names, avatar URL, last message, time and unread
 * count.
 */
package com.veltato.motor.model.entity;

import android.text.Spannable;

import com.veltato.motor.R;

import java.io.Serializable;

/**
 * 聊天实体类
 */
public class ChatEntity implements Serializable {

    public String toUsername;
    public Spannable lastMessage;
    public String content;
    public String headimgUrl;
    public String toNickname;
    public String imUsername;
    public String lastTime;
    public int msgCountUnread;
    public int id;
    /**
     * Each new instance starts with the app logo mipmap resource id until another drawable id is
     * assigned.
     */
    public int drawableId =R.mipmap.ic_logo;

    /**
     * Builds an unquoted brace-wrapped key:value summary that omits content, imUsername and
     * drawableId; lastMessage prints through its own toString.
     */
    @Override
    public String toString() {
        return "{" +
                "id:" + id +
                ", toUsername:" + toUsername +
                ", toNickname:" + toNickname +
                ", lastMessage:" + lastMessage +
                ", msgCountUnread:" + msgCountUnread +
                ", headimgUrl:" + headimgUrl +
                ", lastTime:" + lastTime +
                '}';
    }
}
