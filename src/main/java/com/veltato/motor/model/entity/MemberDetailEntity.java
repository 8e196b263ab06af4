/*
 * Holds a description, an image URL string, and a nested object whose only field is an end-time
 * string. All fields are public, with accessors that just read or write them.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

/**
 * 会员权益详情
 */
public class MemberDetailEntity implements Serializable {
    public String describe;
    public String imageUrl;
    /**
     * Null when unset, so getLastVip().getEndTime() throws NullPointerException unless the nested
     * object is checked first.
     */
    public LastVipBean lastVip;

    public MemberDetailEntity() {
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public LastVipBean getLastVip() {
        return lastVip;
    }

    public void setLastVip(LastVipBean lastVip) {
        this.lastVip = lastVip;
    }

    public static class LastVipBean implements Serializable {
        public String endTime;

        public LastVipBean() {
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }
    }
}
