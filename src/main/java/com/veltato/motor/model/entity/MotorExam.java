/*
 * Describes one check item with a name, entry, icon, boolean status, an untyped value with its int
 * valueType and unit, plus a list of child nodes. The nested NodesBean repeats only name and
 * entry, so the structure is one level deep and children carry no status or value.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 车辆体检项
 */
public class MotorExam implements Serializable {
    public String name;
    public String entry;
    public String icon;
    public boolean status;
    /**
     * valueType and value are set separately, and nothing ties them together. A reader must check
     * the actual class of value before casting it.
     */
    public int valueType;
    /**
     * Declared as Object, so it may hold any type. For Java serialization of this object to
     * succeed, whatever is stored here must itself be serializable.
     */
    public Object value;
    public String unit;
    public List<NodesBean> nodes;

    public MotorExam() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEntry() {
        return entry;
    }

    public void setEntry(String entry) {
        this.entry = entry;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public int getValueType() {
        return valueType;
    }

    public void setValueType(int valueType) {
        this.valueType = valueType;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public List<NodesBean> getNodes() {
        return nodes;
    }

    public void setNodes(List<NodesBean> nodes) {
        this.nodes = nodes;
    }

    public static class NodesBean implements Serializable {
        public String name;
        public String entry;

        public NodesBean() {
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getEntry() {
            return entry;
        }

        public void setEntry(String entry) {
            this.entry = entry;
        }
    }
}
