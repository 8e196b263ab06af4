package com.veltato.motor.model.entity;

import java.io.Serializable;

public class MotorCurrentPosition implements Serializable {
    private DataBean data;

    public MotorCurrentPosition() {
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private double lat;
        private double lng;

        public DataBean() {
        }

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLng() {
            return lng;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }
    }
}
