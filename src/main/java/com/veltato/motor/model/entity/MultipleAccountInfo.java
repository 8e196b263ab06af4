/*
 * Holds one account entry of four strings, userId, nickName, phone and headImg, each a public
 * field with pass-through accessors. No validation or formatting is done, so a phone string is
 * stored exactly as set, and any unset field reads null.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

/**
 * 切换账号列表中的一个账号
 */
public class MultipleAccountInfo implements Serializable {
    public String userId;
    public String nickName;
    public String phone;
    public String headImg;

    public MultipleAccountInfo() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }
}
