/*
 * Decodes trip figures from datas: a total mileage spread over three hex strings, plus single-byte
 * maximum and average speeds. Each value is cached in its field and returned unchanged when datas
 * has the wrong size.
 */
package com.veltato.motor.controller.ble.model;

public class BleCmdD extends BleCommonEntity {
    private int totalMileage;
    private int maxSpeed;
    private int averageSpeed;

    public BleCmdD() {
    }

    public int getTotalMileage() {

        // This size test uses the literal 5 rather than length.
        if (datas != null && datas.length == 5) {
            // The three strings join into one big-endian 24-bit value: "00", "27" and "10" give
            // "002710", which is 10000.
            totalMileage = Integer.parseInt(datas[0] + datas[1] + datas[2],16);
        }

        return this.totalMileage;
    }

    public void setTotalMileage(int totalMileage) {
        this.totalMileage = totalMileage;
    }

    public int getMaxSpeed() {
        if (datas != null && datas.length == length) {
            // For example, "78" gives 120.
            maxSpeed =  Integer.parseInt(datas[3], 16);
        }
        return this.maxSpeed;
    }

    public void setMaxSpeed(int maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public int getAverageSpeed() {
        if (datas != null && datas.length == length) {
            averageSpeed = Integer.parseInt(datas[4], 16);
        }
        return this.averageSpeed;
    }

    public void setAverageSpeed(int averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    @Override
    public String toString() {
        return "BleCmdD{" +
                "totalMileage=" + getTotalMileage() +
                ", maxSpeed=" + getMaxSpeed() +
                ", averageSpeed=" + getAverageSpeed() +
                '}';
    }
}
