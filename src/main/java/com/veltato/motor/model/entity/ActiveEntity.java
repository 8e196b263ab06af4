/*
 * Plain serializable holder for one activity entry: picture URL, name and text. Each field is null
 * until it is set or decoded.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

/**
 * 圈子页活动入口
 */
public class ActiveEntity implements Serializable {
    public String imgUrl;
    public String name;
    public String content;

    /**
     * No-argument constructor for deserializers.
     */
    public ActiveEntity() {
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
