/*
 * Riding-record variant of CustomMessage that maps travelId, nickname, totalMileage, duration,
 * topSpeed and imageUrl, plus type, to Hyphenate extension attributes. createRidingEMMessage sends
 * the text with those seven keys. createRidingMessage reads the same keys back, with -1 for a
 * missing type and empty strings for missing text fields, and logs the result.
 */
package com.hyphenate.easeui.model;

import android.util.Log;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.io.Serializable;

public class RidingMessage extends CustomMessage implements Serializable{
    public String travelId;
    public String nickname;
    public String totalMileage;
    public String duration;
    public String topSpeed;


    /**
     * 创建环信消息
     */
    public EMMessage createRidingEMMessage(String toChatUsername, EMMessage.ChatType chatType) {
        // title, imId and subTitle are not written, so createMessage on the receiving side reads
        // them as empty strings.
        EMMessage emMessage = EMMessage.createTxtSendMessage(message, toChatUsername);
        emMessage.setChatType(chatType);
        emMessage.setAttribute("type", type);
        emMessage.setAttribute("travelId", travelId);
        emMessage.setAttribute("nickname", nickname);
        emMessage.setAttribute("totalMileage", totalMileage);
        emMessage.setAttribute("duration", duration);
        emMessage.setAttribute("topSpeed", topSpeed);
        emMessage.setAttribute("imageUrl", imageUrl);
        return emMessage;
    }


    /**
     * 根据环信消息创建自定义消息类
     */
    public static RidingMessage createRidingMessage(EMMessage message) {
        RidingMessage ridingEasyMessage = new RidingMessage();
        ridingEasyMessage.message = message.getBody() instanceof EMTextMessageBody
                ? ((EMTextMessageBody) message.getBody()).getMessage() : message.getBody().toString();
        ridingEasyMessage.type = message.getIntAttribute("type", -1);
        ridingEasyMessage.travelId = message.getStringAttribute("travelId", "");
        ridingEasyMessage.nickname = message.getStringAttribute("nickname", "");
        ridingEasyMessage.totalMileage = message.getStringAttribute("totalMileage", "");
        ridingEasyMessage.duration = message.getStringAttribute("duration", "");
        ridingEasyMessage.topSpeed = message.getStringAttribute("topSpeed", "");
        ridingEasyMessage.imageUrl = message.getStringAttribute("imageUrl", "");
        // Logged at error level through toString, which prints only base-class fields such as type
        // and imageUrl.
        Log.e("CustomMessage",ridingEasyMessage.toString());
        return ridingEasyMessage;
    }

    /**
     * 是否包含指定的消息类型
     */
    @Override
    public boolean isContainType() {
        // A type of 0 or above means a type was set; a missing one reads as -1 and returns false.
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
