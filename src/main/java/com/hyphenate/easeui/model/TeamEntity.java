/*
 * Serializable team record: ids including an IM group id, description fields, int flags, member
 * count, and list state made of a styled last-message preview, its time and an unread count.
 */
package com.hyphenate.easeui.model;

import android.text.Spannable;

import java.io.Serializable;

public class TeamEntity implements Serializable {
    public String teamId;
    public String teamName;
    public String about;
    public String address;
    public String createAt;
    public int isValidate;
    public int isPublic;
    public String headimgUrl;
    public String remark;
    public String ownerId;
    public String imGroupId;
    public int userCount;
    public int livePower;
    public Spannable lastMessage;
    public long lastTime;
    public int unReadmsgCount;
}
