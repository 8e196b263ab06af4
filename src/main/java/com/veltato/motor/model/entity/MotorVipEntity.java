package com.veltato.motor.model.entity;

import java.io.Serializable;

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
