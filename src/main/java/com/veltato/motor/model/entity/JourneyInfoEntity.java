/*
 * Serializable ride summary whose public fields can also be reached through getter and setter
 * pairs. startAddress and endAddres have no accessors, so they are read and written directly.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

/**
 * Every field is public, so a getter and direct field access read the same storage; the accessors
 * do no conversion or validation.
 */
public class JourneyInfoEntity implements Serializable{

    /***骑行时长*/
    public int ridingTime;

    /***骑行里程*/
    public double ridingMileage;

    /***平均速度*/
    public double avgSpeed;

    /***急加速次数*/
    public int accelerateTimes;

    /***急减速次数*/
    public int decelerateTimes;

    /***急转弯次数*/
    public int sharpTurnTimes;
    /***最大速度*/
    public double maxSpeed;

    /***耗油*/
    public int fuel;

    /***骑行编号*/
    public String travelCode;
    /**
     * 启动时间
     */
    public long startTime;
    /**
     * 结束时间
     */
    public long endTime;
    /**
     * 启动地点
     */
    public String startAddress;
    /**
     * 结束地点
     */
    public String endAddres;


    public int getRidingTime() {
        return ridingTime;
    }

    public void setRidingTime(int ridingTime) {
        this.ridingTime = ridingTime;
    }

    public double getRidingMileage() {
        return ridingMileage;
    }

    public void setRidingMileage(double ridingMileage) {
        this.ridingMileage = ridingMileage;
    }

    /**
     * avgSpeed is stored as given, not computed from ridingMileage and ridingTime; setting mileage
     * to 10 leaves avgSpeed unchanged.
     */
    public double getAvgSpeed() {
        return avgSpeed;
    }

    public void setAvgSpeed(double avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public int getAccelerateTimes() {
        return accelerateTimes;
    }

    public void setAccelerateTimes(int accelerateTimes) {
        this.accelerateTimes = accelerateTimes;
    }

    public int getDecelerateTimes() {
        return decelerateTimes;
    }

    public void setDecelerateTimes(int decelerateTimes) {
        this.decelerateTimes = decelerateTimes;
    }

    public int getSharpTurnTimes() {
        return sharpTurnTimes;
    }

    public void setSharpTurnTimes(int sharpTurnTimes) {
        this.sharpTurnTimes = sharpTurnTimes;
    }

    public double getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(double maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    /**
     * fuel is an int while mileage and speeds are doubles, so fractional fuel values cannot be
     * held.
     */
    public int getFuel() {
        return fuel;
    }

    public void setFuel(int fuel) {
        this.fuel = fuel;
    }



    public String getTravelCode() {
        return travelCode;
    }

    public void setTravelCode(String travelCode) {
        this.travelCode = travelCode;
    }

    /**
     * Start and end are plain longs, with no check that end comes after start. ridingTime is
     * stored separately and is not derived from them.
     */
    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }



}
