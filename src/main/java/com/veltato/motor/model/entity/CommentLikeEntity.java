/*
 * Interaction message for a comment or like. It records what the message points at, the comment
 * text, a seen value and a nested details block. It is a plain Serializable record with public
 * fields and accessors, and nothing here checks or links the values.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

/**
 * 评论 / 点赞互动消息
 */
public class CommentLikeEntity implements Serializable {
    public String interactId;
    /**
     * The int fields form, type and hasSeen read 0 when never set, so 0 cannot be told apart from
     * a missing value.
     */
    public int form;
    public String targetId;
    /**
     * The target fields are independent strings, with no check that they agree with targetId or
     * with each other.
     */
    public String targetUserId;
    public String targetAbout;
    public String targetImgurl;
    public String targetImUsername;
    public String targetNickname;
    public String targetHeadimgUrl;
    public int type;
    public String content;
    /**
     * commentId and commentContent sit beside content, but nothing ties the texts together, so
     * each must be filled on its own.
     */
    public String commentId;
    public String commentContent;
    public int hasSeen;
    /**
     * createAt is a String, so sorting on it compares text, not time.
     */
    public String createAt;
    public String userId;
    /**
     * Null when the message has no details, so callers must check it before reading title or
     * content.
     */
    public DetailsBean details;

    public CommentLikeEntity() {
    }

    public String getInteractId() {
        return interactId;
    }

    public void setInteractId(String interactId) {
        this.interactId = interactId;
    }

    public int getForm() {
        return form;
    }

    public void setForm(int form) {
        this.form = form;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetUserId() {
        return targetUserId;
    }

    public void setTargetUserId(String targetUserId) {
        this.targetUserId = targetUserId;
    }

    public String getTargetAbout() {
        return targetAbout;
    }

    public void setTargetAbout(String targetAbout) {
        this.targetAbout = targetAbout;
    }

    public String getTargetImgurl() {
        return targetImgurl;
    }

    public void setTargetImgurl(String targetImgurl) {
        this.targetImgurl = targetImgurl;
    }

    public String getTargetImUsername() {
        return targetImUsername;
    }

    public void setTargetImUsername(String targetImUsername) {
        this.targetImUsername = targetImUsername;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public DetailsBean getDetails() {
        return details;
    }

    public void setDetails(DetailsBean details) {
        this.details = details;
    }

    /**
     * Has its own content and type, separate from the outer ones; setting one does not change the
     * other.
     */
    public static class DetailsBean implements Serializable {
        public String title;
        public String content;
        public int type;
        /**
         * deleteAt is a String like createAt, and the code here only stores and returns it.
         */
        public String deleteAt;

        public DetailsBean() {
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

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getDeleteAt() {
            return deleteAt;
        }

        public void setDeleteAt(String deleteAt) {
            this.deleteAt = deleteAt;
        }
    }
}
