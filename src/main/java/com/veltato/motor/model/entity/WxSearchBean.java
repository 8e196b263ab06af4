/*
 * Holds one mall product search result: id, name, picture address and retail price.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

/**
 * 商城商品搜索结果一项
 */
public class WxSearchBean implements Serializable {
    public String id;
    public String name;
    public String picUrl;
    /**
     * A double; an unset price reads as 0.0, and display formatting, such as 99.9 shown as
     * "99.90", is left to the caller.
     */
    public double retailPrice;

    public WxSearchBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public double getRetailPrice() {
        return retailPrice;
    }

    public void setRetailPrice(double retailPrice) {
        this.retailPrice = retailPrice;
    }
}
