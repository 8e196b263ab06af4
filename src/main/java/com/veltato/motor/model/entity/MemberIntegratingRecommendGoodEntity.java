/*
 * Holds one recommended good with an int id, an image URL, a name, a brief and two int prices.
 * Besides the empty constructor, a six-argument constructor fills every field in one call.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

/**
 * 积分页推荐商品（本地示例数据）
 */
public class MemberIntegratingRecommendGoodEntity implements Serializable {
    public int id;
    public String imgUrl;
    public String name;
    public String brief;
    /**
     * retailPrice is an int here, unlike the double retailPrice in
     * IntegralShopGoodBean.RecordsBean. Copying from that type needs a cast that drops the
     * fraction; for example, 99.5 becomes 99.
     */
    public int retailPrice;
    public int integralPrice;

    public MemberIntegratingRecommendGoodEntity() {
    }

    /**
     * Arguments are positional, and retailPrice and integralPrice are both int. Swapping them
     * still compiles and silently stores each price in the other field.
     */
    public MemberIntegratingRecommendGoodEntity(int id, String imgUrl, String name, String brief, int retailPrice, int integralPrice) {
        this.id = id;
        this.imgUrl = imgUrl;
        this.name = name;
        this.brief = brief;
        this.retailPrice = retailPrice;
        this.integralPrice = integralPrice;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public int getRetailPrice() {
        return retailPrice;
    }

    public void setRetailPrice(int retailPrice) {
        this.retailPrice = retailPrice;
    }

    public int getIntegralPrice() {
        return integralPrice;
    }

    public void setIntegralPrice(int integralPrice) {
        this.integralPrice = integralPrice;
    }
}
