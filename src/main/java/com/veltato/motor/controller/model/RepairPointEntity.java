/*
 * Holds a repair point's names, address, area, coordinate, contact person, phone and admin who
 * created it.
 */
package com.veltato.motor.controller.model;

import java.io.Serializable;


public class RepairPointEntity implements Serializable {

    public String repairpointId;
    public String shName;
    public String agentName;
    public String address;
    public String area;
    public MotorLatLng coordinate;
    public String createAt;
    public String adminUserName;
    public String adminUserId;
    public String name;
    public String linkPeople;
    public String phone;
}
