package com.veltato.motor.model.entity;

import java.io.Serializable;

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
