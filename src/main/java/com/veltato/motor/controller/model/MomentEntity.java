/*
 * Models a feed post with its images, counters, like state, liking users, author name and avatar,
 * and a nested page of comments. setMoment refreshes an existing instance from another one in
 * place. Coordinate, location, viewCount, createAt and isMoment are not copied, so they keep their
 * current values.
 */
package com.veltato.motor.controller.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MomentEntity implements Serializable {



    public MotorLatLng coordinate;
    public String location;
    public String feedId;
    public String userId;
    public String content;
    public String[] images;
    public int likeCount;
    public int viewCount;
    public int commentCount;
    public boolean hasLike = false;
    public String createAt;

    public List<UserEntity> likeUsers;

    public String headimgUrl;
    public String nickname;

    /**
     * Pairs a row count with the loaded comments; the list starts empty rather than null.
     */
    public static class CommentEntities implements Serializable {
        public int rowCount;
        public List<CommentEntity> comments = new ArrayList<>();
    }

    public CommentEntities commentData = new CommentEntities();

    public boolean isMoment = true;

    public MomentEntity() {
    }

    /**
     * Copies the scalar fields and takes the other post's commentData and images by reference, so
     * both posts then share the same objects.
     */
    public void setMoment(MomentEntity moment) {
        this.feedId = moment.feedId;
        this.userId = moment.userId;
        this.content = moment.content;
        this.headimgUrl = moment.headimgUrl;
        this.nickname = moment.nickname;
        this.images = moment.images;
        this.likeCount = moment.likeCount;
        this.hasLike = moment.hasLike;
        this.commentData = moment.commentData;
        this.commentCount = moment.commentCount;
        // With no list of its own, this post adopts the other post's list reference.
        if (likeUsers == null) {
            likeUsers = moment.likeUsers;
        } else if (likeUsers != moment.likeUsers) {
            likeUsers.clear();
            likeUsers.addAll(moment.likeUsers);
        }
    }

}
