/*
 * Base holder of a code and message, defaulting to 0 and empty; CityPickerBean extends it.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

public class BaseBean implements Serializable {
    public int code = 0;
    public String msg = "";

}
