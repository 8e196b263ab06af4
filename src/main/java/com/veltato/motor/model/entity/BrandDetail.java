/*
 * Holds one model under a brand as a plain data record. Public fields and matching getters and
 * setters reach the same state, so either path reads or writes it. It is Serializable, so it can
 * travel through Java serialization.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

/**
 * 品牌下的车型
 */
public class BrandDetail implements Serializable {
    public String id;
    public String image;
    public String model;
    public String brandName;
    /**
     * A plain int with no range check, reading 0 until set.
     */
    public int isClever;
    /**
     * Also 0 until set, and, unlike the String fields above, it can never be null.
     */
    public int recommend;

    public BrandDetail() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public int getIsClever() {
        return isClever;
    }

    public void setIsClever(int isClever) {
        this.isClever = isClever;
    }

    public int getRecommend() {
        return recommend;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }
}
