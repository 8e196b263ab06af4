/*
 * Serializable device record with a name, an address string and a connection flag.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

public class MotorDeviceEntity implements Serializable{

    public String name;

    public String address;

    public boolean isConnected;

}
