package com.veltato.motor.model.entity;

import java.io.Serializable;

public class UserLikeEntity implements Serializable {
    private int type;
    private String createAt;
    private String deleteAt;
    private String content;
    private String title;
    private String images;
    private InteractsBean interacts;

    public UserLikeEntity() {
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

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public InteractsBean getInteracts() {
        return interacts;
    }

    public void setInteracts(InteractsBean interacts) {
        this.interacts = interacts;
    }

    public static class InteractsBean implements Serializable {
        private String targetUserId;
        private String targetNickname;
        private String targetHeadimgUrl;
        private String targetAbout;
        private int isFollowed;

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
