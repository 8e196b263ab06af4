/*
 * Holds one chat-list row: the peer, the last message as styled text, unread count and time, plus
 * content, IM user name and an icon resource.
 */
package com.veltato.motor.controller.model;

import android.text.Spannable;

import com.veltato.motor.R;

import java.io.Serializable;

public class ChatEntity implements Serializable {

    public int id;
    public String toUsername;
    public String toNickname;
    public Spannable lastMessage;
    public int msgCountUnread;
    public String headimgUrl;
    public String lastTime;

    public String content;
    public String imUsername;
    /**
     * Starts as the app logo mipmap until another drawable is assigned.
     */
    public int drawableId = R.mipmap.ic_logo;

    @Override
    public String toString() {
        // Prints only the list fields; content, imUsername and drawableId are left out, and
        // lastMessage appears through its own toString.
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
