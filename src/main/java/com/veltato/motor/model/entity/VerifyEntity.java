/*
 * Serializable friend verification entry. It holds the request content, a type, the status code
 * listed below, and the target user's id, chat name, nickname, avatar and about text.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

public class VerifyEntity implements Serializable {

    public String verifyId;
    public String userId;
    public String targetId;
    public String content;
    public int type;
    //状态：0：自己申请对方没有通过，1：自己申请对方通过：2：对方邀请：3：删除好友
    public int status;
    public String createAt;
    public String targetUserId;
    public String targetImUsername;
    public String targetNickname;
    public String targetHeadimgUrl;
    public String targetAbout;
}
