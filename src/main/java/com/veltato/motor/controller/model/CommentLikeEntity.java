/*
 * One interaction record: the target and its owner's profile fields, a form and a type code, an
 * optional comment id and text, and an int seen flag.
 */
package com.veltato.motor.controller.model;

import java.io.Serializable;

public class CommentLikeEntity implements Serializable {

    public String interactId;
    public int form;
    public String targetId;
    public String targetUserId;
    public String targetAbout;
    public String targetImgurl;
    public String targetImUsername;
    public String targetNickname;
    public String targetHeadimgUrl;
    public int type;
    public String content;
    public String commentId;
    public String commentContent;
    public int hasSeen;
    public String createAt;
    public String userId;
}
