package com.veltato.motor.model.entity;

import java.io.Serializable;

public class DistrictEntity implements Serializable {
    private String id;
    private String name;

    public DistrictEntity() {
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
