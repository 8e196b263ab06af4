/*
 * A test-drive model reduced to an id and a name, held as public fields with getters and setters;
 * both are null until set.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

/**
 * 可预约试驾的车型
 */
public class DriveMotorEntity implements Serializable {
    public String id;
    public String name;

    public DriveMotorEntity() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
