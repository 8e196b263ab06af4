/*
 * Serializable feed item that can be filled from another moment or from a question. setMoment
 * copies a subset of fields from another MomentEntity, setQuestionToMoment maps a QuestionEntity
 * onto this object, and toString prints a debug view. Fields a method does not touch keep their
 * previous values, so one instance can mix data from several sources.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MomentEntity implements Serializable {

    public String id;
    public String feedId;
    public String articleId;
    public String userId;
    public String content;
    public String headimgUrl;
    public String nickname;
    public String[] images;
    /*** 浏览量 */
    public int viewCount;
    /*** 点赞量 */
    public int likeCount;
    /*** 评论量 */
    public int commentCount;
    public MotorLatLng coordinate;
    public String createAt;
    public String location;
    public String videoUrl;
    /**
     * isMoment starts true, and commentData and authenticInfo start as non-null empty containers,
     * while likeUsers starts null.
     */
    public boolean isMoment = true;
    public boolean hasLike = false;
    public CommentEntities commentData = new CommentEntities();
    public List<UserEntity> likeUsers;
    public VipInfo vip;
    public int type;
    public String title;
    public String topicName;
    public String topicId;
    public int state;
    public boolean isVideo;
    /**
     * Raw bytes held inside the object, so they are serialized along with it.
     */
    public byte[] bitmap;
    public boolean hasCollect;
    public String linkUrl;
    public int operateType;
    public int isFollowed;
    public int recommend;
    public int top;
    public String lableId;
    public String lableName;
    public boolean isOpen;
    public QuestionsCommentVOBean comment;
    public QuestionsCommentVOBean questionsCommentVO;
    public String questionsId;
    public List<UserEntity.AuthenInfo> authenticInfo = new ArrayList<>();


    /**
     * Returns without change on null input. References are assigned rather than contents copied,
     * so images, commentData and likeUsers become shared with the source. feedId, articleId,
     * coordinate, createAt, location, viewCount, vip and type are left untouched.
     */
    public void setMoment(MomentEntity momentEntity) {
        if (momentEntity == null) {
            return;
        }
        this.id = momentEntity.id;
        this.userId = momentEntity.userId;
        this.content = momentEntity.content;
        this.videoUrl = momentEntity.videoUrl;
        this.headimgUrl = momentEntity.headimgUrl;
        this.nickname = momentEntity.nickname;
        this.images = momentEntity.images;
        this.linkUrl = momentEntity.linkUrl;
        this.topicName = momentEntity.topicName;
        this.topicId = momentEntity.topicId;
        this.likeCount = momentEntity.likeCount;
        this.hasLike = momentEntity.hasLike;
        this.hasCollect = momentEntity.hasCollect;
        this.commentData = momentEntity.commentData;
        this.commentCount = momentEntity.commentCount;
        this.likeUsers = momentEntity.likeUsers;
    }

    /**
     * question must be non-null, because its fields are read without a check.
     */
    public void setQuestionToMoment(QuestionEntity question) {
        this.userId = question.userId;
        this.nickname = question.nickname;
        this.headimgUrl = question.headimgUrl;
        this.content = question.content;
        this.lableId = question.lableId;
        this.lableName = question.lableName;
        this.location = question.location;
        this.viewCount = question.viewCount;
        this.questionsId = question.questionsId;
        this.likeCount = question.likeCount;
        this.hasLike = question.hasLike;
        this.hasCollect = question.hasCollect;
        this.commentCount = question.commentCount;
        this.recommend = question.recommend;
        this.top = question.top;
        this.operateType = question.operateType;
        this.isOpen = question.isOpen;
        this.createAt = question.createAt;
        this.isFollowed = question.isFollowed;
        this.type = question.type;
        // questionsCommentVO takes precedence over comment. If both are null, the existing
        // questionsCommentVO is kept rather than cleared.
        if (question.questionsCommentVO != null) {
            this.questionsCommentVO = question.questionsCommentVO;
        } else if (question.comment != null) {
            this.questionsCommentVO = question.comment;
        }
        this.hasCollect = question.hasCollect;
        // An existing list is cleared and refilled in place, so anything holding that list object
        // sees the new contents; otherwise the question's own list object is adopted.
        if (this.likeUsers == null) {
            this.likeUsers = question.likeUsers;
        } else {
            this.likeUsers.clear();
            this.likeUsers.addAll(question.likeUsers);
        }
        // Replaces the default empty list with the question's list reference.
        this.authenticInfo = question.authenticInfo;
    }

    /**
     * Covers fields only up to linkUrl and skips topicId, state and every field after linkUrl.
     * Arrays go through Arrays.toString so their elements print, which means bitmap prints every
     * byte.
     */
    @Override
    public String toString() {
        return "MomentEntity{" +
                "id='" + id + '\'' +
                ", feedId='" + feedId + '\'' +
                ", articleId='" + articleId + '\'' +
                ", userId='" + userId + '\'' +
                ", content='" + content + '\'' +
                ", headimgUrl='" + headimgUrl + '\'' +
                ", nickname='" + nickname + '\'' +
                ", images=" + Arrays.toString(images) +
                ", viewCount=" + viewCount +
                ", likeCount=" + likeCount +
                ", commentCount=" + commentCount +
                ", coordinate=" + coordinate +
                ", createAt='" + createAt + '\'' +
                ", location='" + location + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", isMoment=" + isMoment +
                ", hasLike=" + hasLike +
                ", commentData=" + commentData +
                ", likeUsers=" + likeUsers +
                ", vip=" + vip +
                ", type=" + type +
                ", title='" + title + '\'' +
                ", topicName='" + topicName + '\'' +
                ", isVideo=" + isVideo +
                ", bitmap=" + Arrays.toString(bitmap) +
                ", hasCollect=" + hasCollect +
                ", linkUrl='" + linkUrl + '\'' +
                '}';
    }

    /**
     * rowCount is stored separately and not derived from comments.size(); comments starts as an
     * empty list.
     */
    public static class CommentEntities implements Serializable {
        public int rowCount;
        public List<CommentEntity> comments = new ArrayList<>();
    }

}
