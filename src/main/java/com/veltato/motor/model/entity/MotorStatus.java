package com.veltato.motor.model.entity;

import java.io.Serializable;

public class MotorStatus implements Serializable {
    private int status;

    public MotorStatus() {
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
