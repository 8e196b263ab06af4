/*
 * Form data for a complaint about a post, comment or message; complaintTypeId starts at 1 when not
 * set.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

public class ComplaintEntity implements Serializable{
    public int complaintTypeId =1;        //投诉类型Id
    public String context;          //投诉内容
    public int type;                   //1表示帖子，2评论，3留言
    public String targetId;         //投诉目标Id
    public String imgUrl;
    public String title;
}
