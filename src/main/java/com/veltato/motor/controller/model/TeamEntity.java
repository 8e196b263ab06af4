/*
 * Describes a team with its chat group id, members, location and unread state, checks that its key
 * ids are present, and builds a team card message. lastMessage and lastTime sit beside the server
 * fields.
 */
package com.veltato.motor.controller.model;

import android.text.Spannable;
import android.text.TextUtils;

import com.hyphenate.easeui.model.CustomMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TeamEntity implements Serializable {


    public String teamName;
    public String remark;
    public String teamId;
    public String ownerId;
    public String status;
    public String headimgUrl = "";
    public String about;
    public int isPublic;
    public String address;
    public MotorLatLng coordinate;

    public int userCount;
    public String createAt;
    public String imGroupId;

    public int unReadmsgCount;
    public Spannable lastMessage;

    public long lastTime;
    public int isValidate;
    public int hasJoin;
    public int livePower;
    public int hasCycling;

    /**
     * Starts empty rather than null, so callers can add members without checking.
     */
    public List<UserEntity> userList = new ArrayList<>();

    /**
     * Returns true only when teamId, imGroupId, teamName and ownerId are all non-empty; any null
     * or empty one gives false.
     */
    public boolean isIllegalTeam() {
        if (TextUtils.isEmpty(teamId) ||
                TextUtils.isEmpty(imGroupId) ||
                TextUtils.isEmpty(teamName) ||
                TextUtils.isEmpty(ownerId)) {
            return false;
        }
        return true;
    }

    /**
     * Builds a card of type 2 addressed by imGroupId, with teamName as the title, address as the
     * subtitle and headimgUrl as the picture. headimgUrl defaults to an empty string, so the image
     * is never null unless set so.
     */
    public CustomMessage toCustomMessage() {
        CustomMessage message = new CustomMessage();
        message.message = "[车队名片]";
        message.imId = imGroupId;
        message.title = teamName;
        message.subTitle = address;
        message.imageUrl = headimgUrl;
        message.type = 2;
        return message;
    }
}
