/*
 * Serializable topic record whose toCustomMessage turns it into an easeui CustomMessage.
 */
package com.veltato.motor.model.entity;

import com.hyphenate.easeui.model.CustomMessage;

import java.io.Serializable;

public class HotTopicEntity implements Serializable {

    public String adminUserId;
    public String adminUserName;
    public String content;
    public String createAt;
    public int commentCount;
    public int heat;
    public String imageUrl;
    public String lable;
    public String title;
    public String topicId;
    public int type;
    public String userId;


    /**
     * Builds a new message on each call: message gets a fixed label, imId is left empty, title,
     * content and imageUrl map to title, subTitle and imageUrl, and type is set to 5; ids, counts,
     * heat and author fields are not carried over.
     */
    public CustomMessage toCustomMessage(){
        CustomMessage customMessage = new CustomMessage();
        customMessage.message = "[话题]";
        customMessage.imId = "";
        customMessage.title = this.title;
        customMessage.subTitle = this.content;
        customMessage.imageUrl = this.imageUrl;
        customMessage.type = 5;
        return customMessage;
    }

}
