/*
 * One sampled point of a travel path, tied to a travel by travelId. It holds location, speed,
 * altitude, temperature, a time string, a paused flag as an int and a pm25 string.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

public class TravelPathEntity implements Serializable {

    /**
     * travelId : 1
     * location : {"lat":39.977126,"lng":116.341693}
     * speed : 0
     * altitude : 49
     * time : 2018-05-15 19:58:44
     * paused : 0
     */

    public int travelId;
    public int speed;
    public int altitude;
    public int temperature;
    public String time;
    public int paused;
    public MotorLatLng location;
    public String pm25;
}
