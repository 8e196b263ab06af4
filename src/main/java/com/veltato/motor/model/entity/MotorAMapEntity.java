/*
 * Serializable location sample that converts into AMap LatLng and TraceLocation objects.
 */
package com.veltato.motor.model.entity;

import com.amap.api.maps.model.LatLng;
import com.amap.api.trace.TraceLocation;

import java.io.Serializable;

public class MotorAMapEntity implements Serializable{
    public double latitude;
    public double longitude;
    public double altitude;

    public float speed;
    public float bearing;

    public boolean isUpload;
    public long time;

    /**
     * Returns null when either coordinate is zero or negative, for example an unset 0, so callers
     * must handle a null result.
     */
    public LatLng getLatLng() {
        if (latitude <= 0 || longitude <= 0) {
            return null;
        }
        return new LatLng(latitude, longitude);
    }

    /**
     * Falls back to the current system time when time is 0.
     */
    public long getTime() {
        return time == 0 ? System.currentTimeMillis() : time;
    }

    public float getSpeed() {
        return speed;
    }

    /**
     * Copies the raw time field, so an unset time stays 0 here instead of taking the fallback
     * getTime uses. altitude and isUpload are not carried over.
     */
    public TraceLocation getTraceLocation() {
        TraceLocation traceLocation = new TraceLocation();

        traceLocation.setTime(time);
        traceLocation.setSpeed(speed);
        traceLocation.setLongitude(longitude);
        traceLocation.setLatitude(latitude);
        traceLocation.setBearing(bearing);

        return traceLocation;
    }
}
