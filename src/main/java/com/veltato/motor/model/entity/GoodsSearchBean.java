/*
 * One page of goods search results, held as a single items list of GoodsEntity that is null until
 * set and has no paging fields of its own.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 商品搜索结果的一页
 */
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
