package com.veltato.motor.model.entity;

import java.io.Serializable;
import java.util.List;

public class IntegralDetail implements Serializable {
    private List<IntegralEntity> data;

    public IntegralDetail() {
    }

    public List<IntegralEntity> getData() {
        return data;
    }

    public void setData(List<IntegralEntity> data) {
        this.data = data;
    }
}
