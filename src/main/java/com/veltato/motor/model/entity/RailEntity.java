/*
 * Holds one vehicle alarm or geofence message: its id, description, address, a type code, a long
 * timestamp, and a position. The position is a ValueBean with lat and lng plus a nested GpsBean
 * that holds its own latitude and longitude, so one message can carry two coordinate pairs.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

/**
 * 车辆报警 / 电子围栏消息
 */
public class RailEntity implements Serializable {
    public String _id;
    public String desc;
    public String address;
    public int type;
    public long ts;
    /**
     * Null until set, so reading lat, lng or gps needs a null check here first.
     */
    public ValueBean value;

    public RailEntity() {
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public ValueBean getValue() {
        return value;
    }

    public void setValue(ValueBean value) {
        this.value = value;
    }

    public static class ValueBean implements Serializable {
        /**
         * Unset doubles read as 0.0, which is itself a valid coordinate, so 0.0 cannot tell a
         * missing position from a real one.
         */
        public double lat;
        public double lng;
        /**
         * A second coordinate pair beside lat and lng. Which pair a screen should use is not
         * decided here, and gps may be null on its own.
         */
        public GpsBean gps;

        public ValueBean() {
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

        public GpsBean getGps() {
            return gps;
        }

        public void setGps(GpsBean gps) {
            this.gps = gps;
        }

        public static class GpsBean implements Serializable {
            public double latitude;
            public double longitude;

            public GpsBean() {
            }

            public double getLatitude() {
                return latitude;
            }

            public void setLatitude(double latitude) {
                this.latitude = latitude;
            }

            public double getLongitude() {
                return longitude;
            }

            public void setLongitude(double longitude) {
                this.longitude = longitude;
            }
        }
    }
}
