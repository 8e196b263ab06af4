/*
 * Wraps one nested data object holding a coordinate pair, two strings, three int fields, a double
 * speed and a long ts. The outer class adds nothing but the data field, so every read goes through
 * getData(). That read fails with NullPointerException when data was never set.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

/**
 * 车辆当前位置和信号
 */
public class MotorCurrentPosition implements Serializable {
    public DataBean data;

    public MotorCurrentPosition() {
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        /**
         * lat and lng read 0.0 when unset, which is itself a valid coordinate. An empty object
         * therefore cannot be told apart from a real point at 0,0 by these fields alone.
         */
        public double lat;
        public double lng;
        public String address;
        public String desc;
        /**
         * fixType, satellite and mcc are unchecked ints; any range rules for them are enforced
         * outside this class.
         */
        public int fixType;
        public int satellite;
        public int mcc;
        public double speed;
        public long ts;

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

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public int getFixType() {
            return fixType;
        }

        public void setFixType(int fixType) {
            this.fixType = fixType;
        }

        public int getSatellite() {
            return satellite;
        }

        public void setSatellite(int satellite) {
            this.satellite = satellite;
        }

        public int getMcc() {
            return mcc;
        }

        public void setMcc(int mcc) {
            this.mcc = mcc;
        }

        public double getSpeed() {
            return speed;
        }

        public void setSpeed(double speed) {
            this.speed = speed;
        }

        public long getTs() {
            return ts;
        }

        public void setTs(long ts) {
            this.ts = ts;
        }
    }
}
