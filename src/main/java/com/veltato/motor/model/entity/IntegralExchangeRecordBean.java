/*
 * One points exchange record, held as public fields with accessors. It has an order number, a
 * shipment number, a picture, a goods name, the points spent and a time.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

/**
 * 积分兑换记录
 */
public class IntegralExchangeRecordBean implements Serializable {
    public String orderSn;
    /**
     * shipSn is stored separately from orderSn and is null whenever unset, so check it before
     * showing it.
     */
    public String shipSn;
    public String picUrl;
    public String goodsName;
    /**
     * An int that is 0 when unset; it uses the same integral name as in IntegralDetail.
     */
    public int integral;
    public String addTime;

    public IntegralExchangeRecordBean() {
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getShipSn() {
        return shipSn;
    }

    public void setShipSn(String shipSn) {
        this.shipSn = shipSn;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }
}
