/*
 * Serializable record of one comment on a question. It holds the commenter, the user replied to
 * and that reply's content, the vip values as strings, a like count and a liked flag.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

public class QuestionsCommentVOBean implements Serializable {
    public String commentId;
    public String questionsId;
    public String replyId;
    public String userId;
    public String replyUserId;
    public String nickname;
    public String headimgUrl;
    public String replyUsername;
    public String replyHeadimgUrl;
    public String replyContent;
    public String replyvip;
    public String vip;
    public String content;
    public String createAt;
    public int authenticType;
    public int likeCount;
    public boolean hasLike;//判断是否点赞

}
