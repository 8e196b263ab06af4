/*
 * Holds one device error as a code string, an int type and cause text.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

public class DeviceErrorEntity implements Serializable {

    public String code;
    public int type;
    public String cause;

}
