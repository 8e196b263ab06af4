/*
 * The garage call decodes only the nested DataBean as the envelope's data; the outer class adds
 * one more data level around it.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 我的车库：data.items 为车辆列表
 */
public class AllMotor implements Serializable {
    public DataBean data;

    public AllMotor() {
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Its items list is null when the field is absent and empty when the server sends an empty
     * array.
     */
    public static class DataBean implements Serializable {
        public List<MotorEntity> items;

        public DataBean() {
        }

        public List<MotorEntity> getItems() {
            return items;
        }

        public void setItems(List<MotorEntity> items) {
            this.items = items;
        }
    }
}
