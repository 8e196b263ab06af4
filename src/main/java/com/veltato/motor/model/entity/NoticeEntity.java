/*
 * Holds one notice as a flat set of eighteen public fields with plain accessors, covering text,
 * sender details, follow state, and a location with a range. Every notice uses this one shape,
 * with type kept as a String. Fields left unset keep their defaults of null, 0 or 0.0.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

/**
 * 消息通知（系统、粉丝、车辆报警、围栏等）
 */
public class NoticeEntity implements Serializable {
    public String id;
    public String type;
    public int count;
    public String userId;
    public String title;
    public String content;
    public String address;
    public String httpUrl;
    /**
     * hasSeen is an int rather than a boolean, so any int is accepted and nothing here limits it
     * to two values.
     */
    public int hasSeen;
    /**
     * createAt is kept as a String, so comparing notices by time needs parsing outside this class.
     * Plain string order matches time order only for fixed-width formats.
     */
    public String createAt;
    public String headimgUrl;
    public String nickname;
    public int followsCount;
    /**
     * isFollowed is also an int. Its getter is named getIsFollowed, since the JavaBeans is-prefix
     * applies only to boolean properties.
     */
    public int isFollowed;
    public String targetUserId;
    public double lat;
    public double lng;
    /**
     * range is a float while lat and lng are doubles, so range carries less precision than the
     * coordinates it goes with.
     */
    public float range;

    public NoticeEntity() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getHttpUrl() {
        return httpUrl;
    }

    public void setHttpUrl(String httpUrl) {
        this.httpUrl = httpUrl;
    }

    public int getHasSeen() {
        return hasSeen;
    }

    public void setHasSeen(int hasSeen) {
        this.hasSeen = hasSeen;
    }

    public String getCreateAt() {
        return createAt;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    public String getHeadimgUrl() {
        return headimgUrl;
    }

    public void setHeadimgUrl(String headimgUrl) {
        this.headimgUrl = headimgUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getFollowsCount() {
        return followsCount;
    }

    public void setFollowsCount(int followsCount) {
        this.followsCount = followsCount;
    }

    public int getIsFollowed() {
        return isFollowed;
    }

    public void setIsFollowed(int isFollowed) {
        this.isFollowed = isFollowed;
    }

    public String getTargetUserId() {
        return targetUserId;
    }

    public void setTargetUserId(String targetUserId) {
        this.targetUserId = targetUserId;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public float getRange() {
        return range;
    }

    public void setRange(float range) {
        this.range = range;
    }
}
