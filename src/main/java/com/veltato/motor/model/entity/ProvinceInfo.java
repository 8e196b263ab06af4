/*
 * Holds a named region with an int id and a list of child nodes, each a separate NodesBean with
 * its own id and regionName. NodesBean has no nodes list of its own, so this type describes
 * exactly two levels, and deeper nesting would need a new field.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 省份及其下的城市（nodes）
 */
public class ProvinceInfo implements Serializable {
    public int id;
    public String regionName;
    /**
     * Null until set. The setter keeps the given list reference.
     */
    public List<NodesBean> nodes;

    public ProvinceInfo() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public List<NodesBean> getNodes() {
        return nodes;
    }

    public void setNodes(List<NodesBean> nodes) {
        this.nodes = nodes;
    }

    public static class NodesBean implements Serializable {
        public int id;
        public String regionName;

        public NodesBean() {
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getRegionName() {
            return regionName;
        }

        public void setRegionName(String regionName) {
            this.regionName = regionName;
        }
    }
}
