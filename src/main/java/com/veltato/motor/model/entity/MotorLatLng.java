/*
 * Stores a latitude and longitude as doubles. It does not override equals or hashCode, so two
 * instances with equal coordinates are distinct keys in a set or map.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

/**
 * 经纬度
 */
public class MotorLatLng implements Serializable {
    public double lat;
    public double lng;

    public MotorLatLng() {
    }

    public MotorLatLng(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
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
