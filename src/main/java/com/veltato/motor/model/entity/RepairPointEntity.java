/*
 * Serializable record of a repair point, with supplier, address, contact numbers and person, and a
 * GPS value kept as a string.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

public class RepairPointEntity implements Serializable{

    public String supplierName;
    public String address;
    public String mobile;
    public String gps;
    public String userName;
    public String fixedTelephone;
}
