/*
 * Pairs a map LatLng coordinate with a float distance value.
 */
package com.veltato.motor.model.entity;

import com.amap.api.maps.model.LatLng;

public class RepairInfoEntity {
    public float dis;
    public LatLng latLng;
}
