/*
 * Pairs a drawable resource id with a text line, both set by the constructor.
 */
package com.veltato.motor.model.entity;

public class ServiceItemInfo {
    public int drawableId;
    public String info;

    public ServiceItemInfo(int drawableId, String info) {
        this.drawableId = drawableId;
        this.info = info;
    }
}
