/*
 * Holds a verification request between a user and a target, with status, type, message content and
 * the target's display details.
 */
package com.veltato.motor.controller.model;

import java.io.Serializable;


public class VerifyEntity implements Serializable {



    public String verifyId;
    public String userId;
    public String targetUserId;
    public int status;
    public String content;
    public String createAt;
    public String targetNickname;
    public String targetHeadimgUrl;
    public String targetAbout;
    public String targetId;
    public String targetImUsername;
    public int type;
}
