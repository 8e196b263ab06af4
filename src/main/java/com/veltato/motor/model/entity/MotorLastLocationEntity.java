/*
 * Serializable last-known position with lat and lng doubles, a time kept as text and an int online
 * flag.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

public class MotorLastLocationEntity implements Serializable {

    /**
     * lat : 0
     * lng : 0
     * locationTime : 0
     * isOnline : 0
     */

    public double lat;
    public double lng;
    public String locationTime;
    public int isOnline;
}
