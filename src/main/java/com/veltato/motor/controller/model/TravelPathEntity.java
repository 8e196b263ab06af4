package com.veltato.motor.controller.model;

import java.io.Serializable;


public class TravelPathEntity implements Serializable {


    public int temperature;
    public int altitude;
    public int isBeginEnd;
    public String time;
    public int pm25;
    public int speed;
    public int paused;
    public MotorLatLng location;
    public int travelId;
}
