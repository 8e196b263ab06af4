/*
 * Wraps an alarm detail two levels deep. The outer data holds a status and an inner data with an
 * address, a description and a GPS point. getDataX skips the wrapper and copes with a missing
 * outer level, so callers reach the alarm content in one call.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

/**
 * 报警详情：{data: {status, data: {motorGpsPoint, address, desc}}}
 */
public class CautionEntity implements Serializable {
    public DataBean data;

    public CautionEntity() {
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * 报警内容，即 data 里的 data；没有时为 null。
     */
    public DataX getDataX() {
        // Returns null when either level is missing: a null outer data short-circuits before the
        // field access, and a null inner data is returned as is. Callers still need a null check
        // on the result and on motorGpsPoint.
        return data == null ? null : data.data;
    }

    public static class DataBean implements Serializable {
        /**
         * The status is a String, not a number, so compare it with equals.
         */
        public String status;
        public DataX data;

        public DataBean() {
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public DataX getData() {
            return data;
        }

        public void setData(DataX data) {
            this.data = data;
        }
    }

    public static class DataX implements Serializable {
        public String address;
        public String desc;
        public MotorGpsPointBean motorGpsPoint;

        public DataX() {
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

        public MotorGpsPointBean getMotorGpsPoint() {
            return motorGpsPoint;
        }

        public void setMotorGpsPoint(MotorGpsPointBean motorGpsPoint) {
            this.motorGpsPoint = motorGpsPoint;
        }

        public static class MotorGpsPointBean implements Serializable {
            /**
             * lat and lng default to 0.0 when unset, which is a real coordinate, so an absent
             * point cannot be told from one at 0,0 by value alone.
             */
            public double lat;
            public double lng;
            /**
             * A long primitive whose field is spelled recodeTs; renaming it would break any
             * mapping that matches fields by name.
             */
            public long recodeTs;

            public MotorGpsPointBean() {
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

            public long getRecodeTs() {
                return recodeTs;
            }

            public void setRecodeTs(long recodeTs) {
                this.recodeTs = recodeTs;
            }
        }
    }
}
