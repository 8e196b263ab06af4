/*
 * Holds the nickname and avatar address of a WeChat user.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

/**
 * 微信用户资料
 */
public class WxInfo implements Serializable {
    public String nickname;
    /**
     * All lowercase, and the accessors keep it as getHeadimgurl and setHeadimgurl.
     */
    public String headimgurl;

    public WxInfo() {
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }
}
