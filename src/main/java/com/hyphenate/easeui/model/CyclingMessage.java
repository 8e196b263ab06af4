/*
 * Cycling variant of CustomMessage that maps cyclingId, startArea, endArea and assembleTime, plus
 * type and title, to Hyphenate message extension attributes. createCyclingEMMessage sends the text
 * with those six keys. createCyclingMessage reads them back with -1 and empty-string defaults and
 * logs the result.
 */
package com.hyphenate.easeui.model;

import android.util.Log;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.io.Serializable;

public class CyclingMessage extends CustomMessage implements Serializable{
    public String cyclingId;
    public String startArea;
    public String endArea;
    public String assembleTime;


    /**
     * 创建环信消息
     */
    public EMMessage createCyclingEMMessage(String toChatUsername, EMMessage.ChatType chatType) {
        // Unlike createEMMessage, this does not write imId, subTitle or imageUrl, so a receiver
        // that reads this message through createMessage gets empty strings for them.
        EMMessage emMessage = EMMessage.createTxtSendMessage(message, toChatUsername);
        emMessage.setChatType(chatType);
        emMessage.setAttribute("type", type);
        emMessage.setAttribute("cyclingId", cyclingId);
        emMessage.setAttribute("title", title);
        emMessage.setAttribute("startArea", startArea);
        emMessage.setAttribute("endArea", endArea);
        emMessage.setAttribute("assembleTime", assembleTime);
        return emMessage;
    }


    /**
     * 根据环信消息创建自定义消息类
     */
    public static CyclingMessage createCyclingMessage(EMMessage message) {
        CyclingMessage cyclingEasyMessage = new CyclingMessage();
        cyclingEasyMessage.message = message.getBody() instanceof EMTextMessageBody
                ? ((EMTextMessageBody) message.getBody()).getMessage() : message.getBody().toString();
        cyclingEasyMessage.type = message.getIntAttribute("type", -1);
        cyclingEasyMessage.cyclingId = message.getStringAttribute("cyclingId", "");
        cyclingEasyMessage.title = message.getStringAttribute("title", "");
        cyclingEasyMessage.startArea = message.getStringAttribute("startArea", "");
        cyclingEasyMessage.endArea = message.getStringAttribute("endArea", "");
        cyclingEasyMessage.assembleTime = message.getStringAttribute("assembleTime", "");
        // Logged at error level through toString, which lists only the inherited fields, not the
        // cycling ones.
        Log.e("CustomMessage",cyclingEasyMessage.toString());
        return cyclingEasyMessage;
    }

    /**
     * 是否包含指定的消息类型
     */
    @Override
    public boolean isContainType() {
        // Same rule as the base class: a type of 0 or above means present, and the -1 default
        // means absent.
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
