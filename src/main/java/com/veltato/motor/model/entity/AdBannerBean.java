/*
 * Wraps the race banner entries in items; the list is null when that field is missing from the
 * answer.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 赛事页轮播广告列表
 */
public class AdBannerBean implements Serializable {
    public List<RaceAdBannerEntity> items;

    public AdBannerBean() {
    }

    public List<RaceAdBannerEntity> getItems() {
        return items;
    }

    public void setItems(List<RaceAdBannerEntity> items) {
        this.items = items;
    }
}
