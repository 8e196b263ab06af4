package com.veltato.motor.model.entity;

import java.io.Serializable;
import java.util.List;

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
