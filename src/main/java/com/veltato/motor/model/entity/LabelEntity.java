/*
 * Serializable holder for a label, with public fields and accessors that read and write them
 * directly. The field is spelled lableId, and its accessors follow that spelling.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

/**
 * 文章标签
 */
public class LabelEntity implements Serializable {
    public String lableId;
    public String name;

    public LabelEntity() {
    }

    public String getLableId() {
        return lableId;
    }

    public void setLableId(String lableId) {
        this.lableId = lableId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
