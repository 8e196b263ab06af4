/*
 * Holds a single int status in a public field with a plain getter and setter; it reads 0 when
 * never set.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

/**
 * 车辆状态
 */
public class MotorStatus implements Serializable {
    public int status;

    public MotorStatus() {
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
