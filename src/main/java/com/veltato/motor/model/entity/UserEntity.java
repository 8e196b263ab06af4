/*
 * Serializable user profile with nested statistics, membership, authentication and blacklist data,
 * plus helpers built on it. toEaseUser builds an EaseUser keyed by imUsername for the chat
 * library, and toCustomMessage builds a personal card message of type 1. isLegal checks that the
 * login identity fields are present, and copy overwrites a chosen subset of fields from another
 * instance.
 */
package com.veltato.motor.model.entity;

import android.text.TextUtils;

import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.CustomMessage;
import com.veltato.motor.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserEntity implements Serializable {

    public String userId;
    public String username;
    public String wxUnionid;
    public String imUsername;
    public String token;
    public String headimgUrl;
    public String nickname;
    public String about;
    public String createAt;
    public String updateAt;
    public String phone;
    public String email;
    public String level;
    public int currPoint;
    public int levelPoint;
    public int micStatus; //对讲机状态 -1 无进入组 0 静音 1 开启 , 不接摘机回调
    public int nextPoint;
    public String levelName;
    public String alias;
    public String region;
    public String regionId;
    public String gender;
    public int isFirstLogin;
    public String type;// 1个人用户 2是车队
    public String birthday;
    public Statistics statistics;
    public VipInfo vip;
    public List<AuthenInfo> authenticInfo = new ArrayList<>();//加V权限
    public IsBlackBean isBlack;

    public String coverimgUrl;
    public String impost;
    /**
     * Defaults to the app logo resource id.
     */
    public int drawableId = R.mipmap.ic_logo;

    //是否关注(number, optional): 0未关注1关注
    public int isFollowed = 1;

    /**
     * Creates an empty Statistics, so statistics is non-null on objects made by this constructor.
     */
    public UserEntity() {
        statistics = new Statistics();
    }

    /**
     * An inner, non-static class, so each Statistics keeps a reference to the UserEntity that
     * created it, and serializing one also serializes that outer object.
     */
    public class Statistics implements Serializable {
        public float totalMileage;
        public int fansCount;
        public int feedCount;
        public int likeCount;
        public int followsCount;
    }

    /**
     * True only when userId, imUsername and token are all non-null and non-empty, since
     * TextUtils.isEmpty treats null as empty.
     */
    public boolean isLegal() {
        return !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(imUsername) && !TextUtils.isEmpty(token);
    }

    public static class IsBlackBean implements Serializable {

        private String status;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }

    public static class StatisticsBean implements Serializable {
        public int articleCount;
        public int likeCount;
        public int totalMileage;
        public int fansCount;
        public int followsCount;
        public int feedCount;
    }

    public EaseUser toEaseUser() {
        // The EaseUser is built around imUsername as its chat identity, and nickname is set
        // through both setNick and setNickname.
        EaseUser easeUser = new EaseUser(imUsername);
        easeUser.setNick(nickname);
        easeUser.setNickname(nickname);
        easeUser.setAbout(about);
        easeUser.setAvatar(headimgUrl);
        easeUser.setUserId(userId);
        return easeUser;
    }

    /**
     * Fills a card with the personal card label, chat id, nickname as title, about as subtitle and
     * the avatar; the type is 1 here, while the team card uses 2.
     */
    public CustomMessage toCustomMessage() {
        CustomMessage customMessage = new CustomMessage();
        customMessage.message = "[个人名片]";
        customMessage.imId = imUsername;
        customMessage.title = nickname;
        customMessage.subTitle = about;
        customMessage.imageUrl = headimgUrl;
        customMessage.type = 1;
        return customMessage;
    }

    public static class AuthenInfo implements Serializable {
        public String authenticDesc;
        public int authenticType; // 官方骑士 , 特邀骑士

        public int getAuthenticType() {
            return authenticType;
        }
    }

    /**
     * Copies only the listed fields; phone, wxUnionid, points, level names, vip, authenticInfo,
     * isBlack, cover and drawableId keep their own values. statistics is shared by reference, so
     * later changes through either object show in both.
     */
    public void copy(UserEntity userEntity) {
        userId = userEntity.userId;
        username = userEntity.username;
        headimgUrl = userEntity.headimgUrl;
        statistics = userEntity.statistics;
        type = userEntity.type;
        nickname = userEntity.nickname;
        about = userEntity.about;
        isFollowed = userEntity.isFollowed;
        gender = userEntity.gender;
        imUsername = userEntity.imUsername;
        birthday = userEntity.birthday;
        level = userEntity.level;
        region = userEntity.region;
        regionId = userEntity.regionId;
        token = userEntity.token;
        email = userEntity.email;
    }
}
