/*
 * Serializable holder for a package offer: an image URL, a name, a double price, a description and
 * thirdGoodsId. Each is a public field with a plain getter and setter.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

/**
 * 会员套餐
 */
public class MemberEntity implements Serializable {
    public String imgUrl;
    public String name;
    /**
     * price is a double, so decimal amounts such as 0.1 are stored in binary floating point and
     * may not be exact. Nothing here rounds them.
     */
    public double price;
    public String describe;
    public String thirdGoodsId;

    public MemberEntity() {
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

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getThirdGoodsId() {
        return thirdGoodsId;
    }

    public void setThirdGoodsId(String thirdGoodsId) {
        this.thirdGoodsId = thirdGoodsId;
    }
}
