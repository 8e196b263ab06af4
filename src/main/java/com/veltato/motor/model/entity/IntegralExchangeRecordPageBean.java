/*
 * One page of exchange records, held as a single data list of IntegralExchangeRecordBean that is
 * null until set.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 积分兑换记录的一页
 */
public class IntegralExchangeRecordPageBean implements Serializable {
    public List<IntegralExchangeRecordBean> data;

    public IntegralExchangeRecordPageBean() {
    }

    public List<IntegralExchangeRecordBean> getData() {
        return data;
    }

    public void setData(List<IntegralExchangeRecordBean> data) {
        this.data = data;
    }
}
