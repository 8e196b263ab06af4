/*
 * A tag with a string id and a name. It has no equals override, so two tags with the same id are
 * still distinct objects in collections.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

/**
 * 问答标签
 */
public class AskTag implements Serializable {
    public String id;
    public String name;

    public AskTag() {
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
