/*
 * Location sample for a user, built from a Hyphenate message whose attributes carry lat, lng,
 * headimgUrl, nickname and speed; the message id and send time come from the message itself.
 */
package com.hyphenate.easeui.model;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;

import java.io.Serializable;

public class ShareLocationEntity implements Serializable {
    public String userId;
    public String headimgUrl;
    public String nickname;
    public double lat;
    public double lng;
    public String msgId;

    public long time;

    public int speed;

    public static ShareLocationEntity toLocationEntity(EMMessage emMessage) throws HyphenateException {
        ShareLocationEntity shareLocationEntity = new ShareLocationEntity();
        // lat and lng travel as strings and are parsed here. Errors from the attribute getters
        // propagate as the declared HyphenateException, and non-numeric text fails in
        // Double.valueOf with NumberFormatException.
        shareLocationEntity.lat = Double.valueOf(emMessage.getStringAttribute("lat"));
        shareLocationEntity.lng = Double.valueOf(emMessage.getStringAttribute("lng"));
        shareLocationEntity.headimgUrl = emMessage.getStringAttribute("headimgUrl");
        shareLocationEntity.nickname = emMessage.getStringAttribute("nickname");
        shareLocationEntity.speed = emMessage.getIntAttribute("speed");
        // userId is not set here and stays null.
        shareLocationEntity.msgId = emMessage.getMsgId();
        shareLocationEntity.time = emMessage.getMsgTime();
        return shareLocationEntity;
    }

    @Override
    public String toString() {
        return "userId = " + userId + ", nickname = " + nickname + ", speed = " + speed;
    }
}
