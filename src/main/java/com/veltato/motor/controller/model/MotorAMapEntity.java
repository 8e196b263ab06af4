/*
 * Stores one GPS sample and converts it to the map library's LatLng and TraceLocation types.
 */
package com.veltato.motor.controller.model;

import com.amap.api.maps.model.LatLng;
import com.amap.api.trace.TraceLocation;

import java.io.Serializable;


public class MotorAMapEntity implements Serializable {
    public double latitude;
    public double longitude;
    public double altitude;
    public float speed;
    public float bearing;
    public boolean isUpload;
    public long time;

    public LatLng getLatLng() {
        // Returns null when either coordinate is zero or negative. So an unset sample (0, 0) gives
        // null, and so does any point south of the equator or west of Greenwich, such as latitude
        // -33.
        if (latitude <= 0 || longitude <= 0) {
            return null;
        }
        return new LatLng(latitude, longitude);
    }

    public long getTime() {
        // A zero time is replaced by the current clock, so each call on an unset sample returns a
        // different value.
        if(time == 0) {
            return System.currentTimeMillis();
        }
        return time;
    }

    public float getSpeed() {
        return speed;
    }

    /**
     * Reads the time field directly rather than through getTime, so an unset time stays 0 here;
     * altitude is not carried over.
     */
    public TraceLocation getTraceLocation() {
        TraceLocation location = new TraceLocation();
        location.setTime(time);
        location.setSpeed(speed);
        location.setLongitude(longitude);
        location.setLatitude(latitude);
        location.setBearing(bearing);
        return location;
    }

}
