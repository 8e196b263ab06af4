package com.veltato.motor.model.entity;

import java.io.Serializable;
import java.util.List;

public class GoodsSearchBean implements Serializable {
    public List<GoodsEntity> items;

    public GoodsSearchBean() {
    }

    public List<GoodsEntity> getItems() {
        return items;
    }

    public void setItems(List<GoodsEntity> items) {
        this.items = items;
    }
}
