/*
 * Holds one liked item of a user: its id, type code, creation and deletion times as text, content,
 * title, image addresses, and the list of people in interacts. Each person has an id, nickname,
 * avatar address, about text and an int follow flag.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 用户的点赞记录，interacts 为点赞的人
 */
public class UserLikeEntity implements Serializable {
    public String id;
    public int type;
    public String createAt;
    /**
     * deleteAt is only a string. Nothing here treats a set value as deleted, so filtering is up to
     * the caller.
     */
    public String deleteAt;
    public String content;
    public String title;
    /**
     * Unlike SchoolListData, images here is already a list rather than one ';'-joined string.
     */
    public List<String> images;
    /**
     * Null until set. The getter returns the same list object, so changes made through it alter
     * this bean.
     */
    public List<InteractsBean> interacts;

    public UserLikeEntity() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCreateAt() {
        return createAt;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    public String getDeleteAt() {
        return deleteAt;
    }

    public void setDeleteAt(String deleteAt) {
        this.deleteAt = deleteAt;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public List<InteractsBean> getInteracts() {
        return interacts;
    }

    public void setInteracts(List<InteractsBean> interacts) {
        this.interacts = interacts;
    }

    /**
     * Serializable too, since serializing the parent writes every element of interacts.
     */
    public static class InteractsBean implements Serializable {
        public String targetUserId;
        public String targetNickname;
        public String targetHeadimgUrl;
        public String targetAbout;
        /**
         * An int flag; an unset value reads as 0, and the meaning of each value is not set here.
         */
        public int isFollowed;

        public InteractsBean() {
        }

        public String getTargetUserId() {
            return targetUserId;
        }

        public void setTargetUserId(String targetUserId) {
            this.targetUserId = targetUserId;
        }

        public String getTargetNickname() {
            return targetNickname;
        }

        public void setTargetNickname(String targetNickname) {
            this.targetNickname = targetNickname;
        }

        public String getTargetHeadimgUrl() {
            return targetHeadimgUrl;
        }

        public void setTargetHeadimgUrl(String targetHeadimgUrl) {
            this.targetHeadimgUrl = targetHeadimgUrl;
        }

        public String getTargetAbout() {
            return targetAbout;
        }

        public void setTargetAbout(String targetAbout) {
            this.targetAbout = targetAbout;
        }

        public int getIsFollowed() {
            return isFollowed;
        }

        public void setIsFollowed(int isFollowed) {
            this.isFollowed = isFollowed;
        }
    }
}
