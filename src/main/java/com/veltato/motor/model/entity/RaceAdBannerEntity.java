/*
 * Carries one banner of the race carousel as a plain bean: the image and text to show, a web
 * address, and the isEntry mode. Public fields and the get/set pairs reach the same values.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

/**
 * 赛事轮播图一项：isEntry 1 打开网页，2 先查报名
 */
public class RaceAdBannerEntity implements Serializable {
    public String imageUrl;
    /**
     * An int, so a missing value reads as 0, which matches neither mode named in the class
     * comment.
     */
    public int isEntry;
    public String title;
    public String description;
    public String httpUrl;

    public RaceAdBannerEntity() {
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getIsEntry() {
        return isEntry;
    }

    public void setIsEntry(int isEntry) {
        this.isEntry = isEntry;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getHttpUrl() {
        return httpUrl;
    }

    public void setHttpUrl(String httpUrl) {
        this.httpUrl = httpUrl;
    }
}
