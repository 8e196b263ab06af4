/*
 * Holds a last reported position with an online flag and its time as a string.
 */
package com.veltato.motor.controller.model;

import java.io.Serializable;

public class MotorLastLocationEntity implements Serializable {

    public int isOnline;
    public String locationTime;
    public double lng;
    public double lat;
}
