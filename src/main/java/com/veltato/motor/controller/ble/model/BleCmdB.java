/*
 * Turns the hex strings in datas into display strings for speed, engine speed and instantaneous
 * fuel use. Each getter decodes only when datas has the expected size. Otherwise it returns the
 * last value decoded or set, so the fields act as a cache that the setters can preload.
 */
package com.veltato.motor.controller.ble.model;

import java.math.BigInteger;

public class BleCmdB extends BleCommonEntity {
    private String speed;
    private String rotatingSpeed;
    private String instantaneousFuel;

    public BleCmdB() {
    }

    public String getSpeed() {
        if (datas != null && datas.length == length) {
            speed = new BigInteger(datas[0], 16).toString(10);
        }
        return this.speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getRotatingSpeed() {
        // This size test uses the literal 5 rather than length.
        if (datas != null && datas.length == 5) {
            // The two strings form one big-endian number: "0b" and "b8" give "0bb8", which is
            // 3000.
            rotatingSpeed = new BigInteger(datas[1] + datas[2], 16).toString(10);
        }
        return this.rotatingSpeed;
    }

    public void setRotatingSpeed(String rotatingSpeed) {
        this.rotatingSpeed = rotatingSpeed;
    }

    public String getInstantaneousFuel() {
        //即时油耗
        String strInstantaneousFuel = datas != null && datas.length >= 5 ? datas[3] + datas[4] : null;

        // The reading "fffe" is skipped, and the previous value is kept.
        if (strInstantaneousFuel != null && datas.length == length && !strInstantaneousFuel.equals("fffe")) {
            // For example, "00" and "7b" give 123, which divided by 10 becomes "12.3".
            instantaneousFuel = Double.valueOf((double) Float.parseFloat(new BigInteger(datas[3] + datas[4], 16).toString(10)) / 10) + "";
        }
        return this.instantaneousFuel;
    }

    public void setInstantaneousFuel(String instantaneousFuel) {
        this.instantaneousFuel = instantaneousFuel;
    }

    @Override
    public String toString() {
        // This calls the getters, so printing the object also refreshes the cached fields.
        return "BleCmdB{" +
                "speed=" + getSpeed() +
                ", rotatingSpeed=" + getRotatingSpeed() +
                ", instantaneousFuel=" + getInstantaneousFuel() +
                '}';
    }
}
