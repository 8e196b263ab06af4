/*
 * Holds one comment with its author, the replied-to comment and its author, like count and state,
 * VIP info and author authentication badges.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommentEntity implements Serializable {
    public String commentId;
    public String feedId;
    public String userId;
    public String nickname;
    public String headimgUrl;
    public String content;
    public String replyId;
    public String replyUserId;
    public String replyUsername;
    public String replyHeadimgUrl;
    public String replyContent;
    public String createAt;
    public int likeCount;
    public boolean hasLike;
    public VipInfo vip;
    /**
     * authenticInfo starts as an empty list, so callers can iterate it without a null check.
     */
    public List<UserEntity.AuthenInfo> authenticInfo  = new ArrayList<>();
    public String username;

    //问答模块问题ID
    public String questionsId;
}
