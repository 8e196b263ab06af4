/*
 * A list of reported track points. Each point is a flat Serializable record of a timestamp, an mcc
 * value, a position, a speed and an altitude.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 车机上报的轨迹点
 */
public class GxxGps implements Serializable {
    /**
     * Null until set, and the points keep the order they were set in, since nothing here sorts
     * them by timestamp.
     */
    public List<DataBean> data;

    public GxxGps() {
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        public long timestamp;
        public int mcc;
        /**
         * lat and lng are doubles that default to 0.0, so a missing point reads as 0,0.
         */
        public double lat;
        public double lng;
        public double speed;
        /**
         * altitude is a float while the other measures are doubles, so it carries less precision.
         * Widening 12.3f to double, for example, gives 12.300000190734863.
         */
        public float altitude;

        public DataBean() {
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public int getMcc() {
            return mcc;
        }

        public void setMcc(int mcc) {
            this.mcc = mcc;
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

        public double getSpeed() {
            return speed;
        }

        public void setSpeed(double speed) {
            this.speed = speed;
        }

        public float getAltitude() {
            return altitude;
        }

        public void setAltitude(float altitude) {
            this.altitude = altitude;
        }
    }
}
