/*
 * One selectable province, city or area: an id and a display name.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

/**
 * 省 / 市 / 区选择器的一项
 */
public class RegionProvinceCityAreaBean implements Serializable {
    public String id;
    public String name;

    public RegionProvinceCityAreaBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Returns just the name, so anything that shows an item through toString displays the
        // name; the result is null when name is unset.
        return name;
    }
}
