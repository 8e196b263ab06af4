package com.veltato.motor.model.entity;

import java.io.Serializable;

/**
 * 摩托车品牌
 */
public class BrandInfo implements Serializable {
    public String id;
    public String brand;
    public int recommend;

    public BrandInfo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public int getRecommend() {
        return recommend;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }
}
