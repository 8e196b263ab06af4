/*
 * Brand card shown when adding a vehicle, held as public fields with accessors: an optional brand
 * id, a display name and a cover.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

/**
 * 添加车辆时可选的品牌卡片；brandId 为空表示“其它品牌”
 */
public class ChoiceMode implements Serializable {
    /**
     * Check for null as well as empty before using it as a lookup key.
     */
    public String brandId;
    public String name;
    public String cover;

    public ChoiceMode() {
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
