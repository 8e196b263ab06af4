/*
 * One comment on a feed item, with its author, the fields of the comment it replies to, a like
 * flag and a like count.
 */
package com.veltato.motor.controller.model;

import java.io.Serializable;

public class CommentEntity implements Serializable {

    public String commentId;
    public String feedId;
    public String userId;
    public String nickname;
    public String username;
    public String headimgUrl;
    public String content;
    public String replyId;
    public String replyUserId;
    public String replyContent;
    public String replyUsername;
    public String replyHeadimgUrl;
    public String createAt;
    public boolean hasLike;
    public int likeCount;
}
