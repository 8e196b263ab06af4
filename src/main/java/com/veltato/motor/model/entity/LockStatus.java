/*
 * Serializable holder pairing two boolean flags with a coordinate. Every field is public, and each
 * accessor only reads or writes its field.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

/**
 * 车辆锁车 / 围栏状态
 */
public class LockStatus implements Serializable {
    public String id;
    /**
     * The boolean properties use the is-prefix getters isType and isInRail, following the
     * JavaBeans naming for booleans. Both read false when never set, and lat and lng read 0.0.
     */
    public boolean type;
    public boolean inRail;
    public double lat;
    public double lng;

    public LockStatus() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isType() {
        return type;
    }

    public void setType(boolean type) {
        this.type = type;
    }

    public boolean isInRail() {
        return inRail;
    }

    public void setInRail(boolean inRail) {
        this.inRail = inRail;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
