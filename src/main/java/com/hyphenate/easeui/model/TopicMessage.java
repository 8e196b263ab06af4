/*
 * Topic variant of CustomMessage that maps topicId, title, lable, imageUrl and type to Hyphenate
 * extension attributes. createTopicEMMessage sends the text with those five keys.
 * createTopicMessage reads them back, with -1 for a missing type and empty strings otherwise, then
 * logs the result.
 */
package com.hyphenate.easeui.model;

import android.util.Log;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.io.Serializable;

public class TopicMessage extends CustomMessage implements Serializable { public String topicId;
    public String lable;


    /**
     * 创建环信消息
     */
    public EMMessage createTopicEMMessage(String toChatUsername, EMMessage.ChatType chatType) {
        // imId and subTitle are not written, so createMessage on this message reads them as empty
        // strings.
        EMMessage emMessage = EMMessage.createTxtSendMessage(message, toChatUsername);
        emMessage.setChatType(chatType);
        emMessage.setAttribute("type", type);
        emMessage.setAttribute("topicId", topicId);
        emMessage.setAttribute("title", title);
        emMessage.setAttribute("lable", lable);
        emMessage.setAttribute("imageUrl", imageUrl);
        return emMessage;
    }


    /**
     * 根据环信消息创建自定义消息类
     */
    public static TopicMessage createTopicMessage(EMMessage message) {
        TopicMessage topicEasyMessage = new TopicMessage();
        topicEasyMessage.message = message.getBody() instanceof EMTextMessageBody
                ? ((EMTextMessageBody) message.getBody()).getMessage() : message.getBody().toString();
        topicEasyMessage.type = message.getIntAttribute("type", -1);
        topicEasyMessage.topicId = message.getStringAttribute("topicId", "");
        topicEasyMessage.title = message.getStringAttribute("title", "");
        topicEasyMessage.imageUrl = message.getStringAttribute("imageUrl", "");
        topicEasyMessage.lable = message.getStringAttribute("lable", "");
        // Logged at error level through toString, which omits topicId and lable.
        Log.e("CustomMessage",topicEasyMessage.toString());
        return topicEasyMessage;
    }

    /**
     * 是否包含指定的消息类型
     */
    @Override
    public boolean isContainType() {
        // A type of 0 or above counts as set; the -1 default returns false.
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
