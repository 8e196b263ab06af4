/*
 * Holds a device's name, address and whether it is connected.
 */
package com.veltato.motor.controller.model;

import java.io.Serializable;


public class MotorDeviceEntity implements Serializable {
    public boolean isConnected;
    public String address;
    public String name;
}
