/*
 * Converts between a set of custom fields and a Hyphenate text message. The text goes in the
 * message body, and the other fields travel as extension attributes under the keys type, imId,
 * title, subTitle and imageUrl. createEMMessage and setAllAttribute write those keys,
 * createMessage reads them back, and isContainType tells whether a type was present.
 */
package com.hyphenate.easeui.model;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.io.Serializable;

public class CustomMessage implements Serializable {

    public String message;
    public int type;
    public String imId;
    public String title;
    public String subTitle;
    public String imageUrl;

    /**
     * 创建环信消息
     */
    public EMMessage createEMMessage(String toChatUsername, EMMessage.ChatType chatType) {
        EMMessage emMessage = EMMessage.createTxtSendMessage(message, toChatUsername);
        emMessage.setChatType(chatType);
        emMessage.setAttribute("type", type);
        emMessage.setAttribute("imId", imId);
        emMessage.setAttribute("title", title);
        emMessage.setAttribute("subTitle", subTitle);
        emMessage.setAttribute("imageUrl", imageUrl);
        return emMessage;
    }

    /**
     * 设置消息的扩展属性 message必须已经存在
     */
    public void setAllAttribute(EMMessage message) {
        message.setAttribute("type", type);
        message.setAttribute("imId", imId);
        message.setAttribute("title", title);
        message.setAttribute("subTitle", subTitle);
        message.setAttribute("imageUrl", imageUrl);
    }

    /**
     * 根据环信消息创建自定义消息类
     */
    public static CustomMessage createMessage(EMMessage message) {
        CustomMessage customMessage = new CustomMessage();
        // A non-text body falls back to its toString output, so any body type yields some string
        // here.
        customMessage.message = message.getBody() instanceof EMTextMessageBody
                ? ((EMTextMessageBody) message.getBody()).getMessage() : message.getBody().toString();
        // Missing attributes read as defaults: type becomes -1 and each string becomes empty, e.g.
        // a plain chat message with no extensions yields type -1.
        customMessage.type = message.getIntAttribute("type", -1);
        customMessage.imId = message.getStringAttribute("imId", "");
        customMessage.title = message.getStringAttribute("title", "");
        customMessage.subTitle = message.getStringAttribute("subTitle", "");
        customMessage.imageUrl = message.getStringAttribute("imageUrl", "");
        return customMessage;
    }

    /**
     * 是否包含指定的消息类型
     */
    public boolean isContainType() {
        // A type of 0 or above counts as present, so the -1 default from createMessage returns
        // false.
        if (type >= 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        return "message = " + message + ", type = " + type + ", imId = " + imId + ", title = " + title + ", subTitle = " + subTitle + ", imageUrl = " + imageUrl;
    }
}
