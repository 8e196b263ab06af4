/*
 * A device fault record: a type, a code and its cause text.
 */
package com.veltato.motor.controller.model;

import java.io.Serializable;

public class DeviceErrorEntity implements Serializable {

    public int type;
    public String code;
    public String cause;
}
