package com.veltato.motor.model.entity;

import java.io.Serializable;

public class IntegralExchangeRecordBean implements Serializable {
    public String orderSn;
    public String shipSn;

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
}
