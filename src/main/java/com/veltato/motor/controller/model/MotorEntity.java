/*
 * Describes one motorbike owned by a user: ids, IMEI, mileage, alias, cover image, cycling flag,
 * brand and model details.
 */
package com.veltato.motor.controller.model;

import java.io.Serializable;


public class MotorEntity implements Serializable {

    public int id;
    public String userId;
    public String motorbikeId;
    public String motorbikeTypeId;
    public String imei;
    public float mileage;
    public String alias;
    public String coverImg;
    public int isCycling;
    public String createAt;
    public String updateAt;

    /**
     * Flag carried alongside the brand, model and oilPump fields.
     */
    public boolean isCustom;

    public String brand;
    public String model;
    public String oilPump;
}
