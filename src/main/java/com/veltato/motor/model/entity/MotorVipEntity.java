/*
 * Serializable holder for one string, thirdGoodsId, exposed both as a public field and through a
 * getter and setter that only read or write it.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

/**
 * 车联网服务商品
 */
public class MotorVipEntity implements Serializable {
    public String thirdGoodsId;

    public MotorVipEntity() {
    }

    public String getThirdGoodsId() {
        return thirdGoodsId;
    }

    public void setThirdGoodsId(String thirdGoodsId) {
        this.thirdGoodsId = thirdGoodsId;
    }
}
