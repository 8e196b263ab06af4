/*
 * Holds the state of a ride, with origin, destination and current points, mileage, speeds, weather
 * values, duration, pause and GPS status, and the bike used.
 */
package com.veltato.motor.controller.model;

import java.io.Serializable;


public class RidingEntity implements Serializable {
    public int id;
    public String originAddress;
    public String startTime;
    public MotorLatLng originPoint;
    public String destinationAddress;
    public String endTime;
    public MotorLatLng destinationPoint;
    public float mileage;
    public float totalMileage;
    public int topSpeed;
    public int averageSpeed;
    public int temperature;
    public float altitude;
    public long duration;
    /**
     * Defaults to the string "0" rather than null, while brand and model default to empty strings.
     */
    public String wind = "0";
    public boolean isPause;
    public int gpsStatus = 0;

    public MotorLatLng currentPoint;

    public String userId;
    public int userMotorbikeId;
    public int speed;
    public String coverImg;
    public String brand = "";
    public String model = "";
    public int drawableId = 0;
    public int status;

    public int isEnd;
}
