/*
 * Describes one hot topic as plain serializable fields and can turn it into a chat card message.
 */
package com.veltato.motor.controller.model;

import com.hyphenate.easeui.model.CustomMessage;

import java.io.Serializable;


public class HotTopicEntity implements Serializable {

    public String topicId;
    public String title;
    public int type;
    public String lable;
    public String content;
    public String userId;
    public String imageUrl;
    public int heat;
    public int commentCount;
    public String adminUserName;
    public String adminUserId;
    public String createAt;

    /**
     * Builds a card of type 5 with an empty imId. The title becomes the card title, content
     * becomes the subtitle and imageUrl the picture, under a fixed message string. In this package
     * the user card uses type 1 and the team card uses type 2.
     */
    public CustomMessage toCustomMessage() {
        CustomMessage message = new CustomMessage();
        message.message = "[话题]";
        message.imId = "";
        message.title = title;
        message.subTitle = content;
        message.imageUrl = imageUrl;
        message.type = 5;
        return message;
    }
}
