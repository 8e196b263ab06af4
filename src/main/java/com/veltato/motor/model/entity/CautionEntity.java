package com.veltato.motor.model.entity;

import java.io.Serializable;

public class CautionEntity implements Serializable {
    private DataBean data;

    public CautionEntity() {
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private int status;

        public DataBean() {
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
