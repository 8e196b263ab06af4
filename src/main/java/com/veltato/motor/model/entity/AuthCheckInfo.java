/*
 * Holds a vehicle authentication record: identifiers, activation flag, version strings and string
 * timestamps. zsMotorId is an int here, while AddMotorInfo keeps it as a String.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

public class AuthCheckInfo implements Serializable{

    public String id;
    public String brand;
    public String imei;
    public String sn;
    public String frameNumber;
    public String engineNumber;
    public int zsMotorId;
    public boolean isActivated;
    public Object iccId;
    public String createAt;
    public String updateAt;
    public String deleteAt;
    public String model;
    public String appVersion;
    public String dnkVersion;
}
