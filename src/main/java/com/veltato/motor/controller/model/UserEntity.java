/*
 * Models a user profile with login token, chat username, level points and nested statistics. It
 * converts the profile to the chat library's EaseUser and to a personal card message, and copy
 * overwrites a chosen subset of fields from another instance.
 */
package com.veltato.motor.controller.model;

import android.text.TextUtils;

import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.CustomMessage;
import com.veltato.motor.R;

import java.io.Serializable;

public class UserEntity implements Serializable {



    /**
     * Defaults the fallback image to the app logo resource.
     */
    public int drawableId = R.mipmap.ic_logo;
    public String userId;
    public String username;
    public String phone;
    public String wxUnionid;
    public String nickname;
    public String headimgUrl;
    public String gender;
    public String birthday;
    public String about;
    public String level;
    public String levelName;
    public int levelPoint;
    public int currPoint;
    public int nextPoint;
    public String type;
    public Statistics statistics = new Statistics();
    /**
     * Starts at 1 until overwritten.
     */
    public int isFollowed = 1;
    public String createAt;
    public String updateAt;
    public String impost;
    public String imUsername;
    public String token;
    public int micStatus;
    public int isFirstLogin;
    public String regionId;
    public String region;

    /**
     * Returns true only when userId, imUsername and token are all non-empty.
     */
    public boolean isLegal() {
        if (this == null ||
                TextUtils.isEmpty(userId) ||
                TextUtils.isEmpty(imUsername) ||
                TextUtils.isEmpty(token)) {
            return false;
        }
        return true;
    }
    /**
     * Keys the chat user by imUsername and sets nickname through both setters, so either getter
     * returns it.
     */
    public EaseUser toEaseUser() {
        EaseUser easeUser = new EaseUser(imUsername);
        easeUser.setNick(nickname);
        easeUser.setNickname(nickname);
        easeUser.setAbout(about);
        easeUser.setAvatar(headimgUrl);
        easeUser.setUserId(userId);
        return easeUser;
    }

    /**
     * Inner, non-static class, so each instance is tied to an enclosing UserEntity.
     */
    public class Statistics implements Serializable {
        public int fansCount;
        public int followsCount;
        public float totalMileage;
        public int feedCount;
    }

    /**
     * Builds a card of type 1 addressed by imUsername, with nickname as the title and about as the
     * subtitle.
     */
    public CustomMessage toCustomMessage() {
        CustomMessage message = new CustomMessage();
        message.message = "[个人名片]";
        message.imId = imUsername;
        message.title = nickname;
        message.subTitle = about;
        message.imageUrl = headimgUrl;
        message.type = 1;
        return message;
    }

    /**
     * Copies a subset of fields; phone, levelName, points, createAt and several others keep their
     * values. statistics is shared by reference, so later changes through either user show up in
     * both.
     */
    public void copy(UserEntity entity) {
        userId = entity.userId;
        username = entity.username;
        headimgUrl = entity.headimgUrl;
        statistics = entity.statistics;
        type = entity.type;
        nickname = entity.nickname;
        about = entity.about;
        isFollowed = entity.isFollowed;
        gender = entity.gender;
        imUsername = entity.imUsername;
        birthday = entity.birthday;
        level = entity.level;
        region = entity.region;
        regionId = entity.regionId;
        token = entity.token;
    }
}
