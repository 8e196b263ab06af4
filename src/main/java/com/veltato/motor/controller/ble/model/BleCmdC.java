/*
 * Decodes five single-byte hex fields from datas: a stepped water temperature code, a signed room
 * temperature, a fuel level scaled to percent, and battery voltage in tenths of a volt. Each
 * getter recomputes its value when datas has the expected size. Otherwise it returns the last
 * value decoded or set through the matching setter.
 */
package com.veltato.motor.controller.ble.model;

import com.veltato.motor.utils.FormatNumberUtils;

public class BleCmdC extends BleCommonEntity {
    private int waterTemperature;//水温
    private String roomTemperature;//室温
    private int oilQuantity;//剩余油量
    private float batteryVoltage;//电池电压

    public BleCmdC() {
    }

    public int getWaterTemperature() {

        if (datas != null && datas.length == length) {
            // Codes 0 to 8 map to fixed steps; for example, code 3 gives 60. Any other code
            // matches no case and leaves the previous value in place.
            switch (Integer.parseInt(datas[0], 16)) {
                case 0:
                    waterTemperature = 0;
                    break;
                case 1:
                    waterTemperature = 45;
                    break;
                case 2:
                    waterTemperature = 50;
                    break;
                case 3:
                    waterTemperature = 60;
                    break;
                case 4:
                    waterTemperature = 70;
                    break;
                case 5:
                    waterTemperature = 80;
                    break;
                case 6:
                    waterTemperature = 90;
                    break;
                case 7:
                    waterTemperature = 100;
                    break;
                case 8:
                    waterTemperature = 110;
                    break;
            }
        }
        return this.waterTemperature;
    }

    public void setWaterTemperature(int waterTemperature) {
        this.waterTemperature = waterTemperature;
    }

    public String getRoomTemperature() {
        if (datas != null && datas.length == length) {
            String sign = "";
            int signFlag = Integer.parseInt(datas[1], 16);
            // Any nonzero flag byte means below zero. For example, "01" and "0f" give "-15", while
            // "00" and "0f" give "+15".
            if (signFlag > 0) {
                sign = "-";
            } else {
                sign = "+";
            }
            roomTemperature = sign + Integer.parseInt(datas[2], 16);
        }
        return this.roomTemperature;
    }

    public void setRoomTemperature(String roomTemperature) {
        this.roomTemperature = roomTemperature;
    }


    /***
     * 获取当前剩余油量
     * 传输的字节值以 160 为满值，换算为百分比
     */
    public int getOilQuantity() {
        if (datas != null && datas.length == length) {
            // Multiplying before dividing keeps integer precision: "50" is 80, and 8000 / 160
            // gives 50. Bytes above "a0" give results over 100, up to 159 for "ff".
            oilQuantity = 100 * Integer.parseInt(datas[3], 16) / 160;//百分比
        }
        return this.oilQuantity;
    }

    public void setOilQuantity(int oilQuantity) {
        this.oilQuantity = oilQuantity;
    }

    public float getBatteryVoltage() {
        // This size test uses the literal 5 rather than length.
        if (datas != null && datas.length == 5) {
            // For example, "7d" is 125 tenths, which divides to 12.5 before
            // FormatNumberUtils.float1 is applied.
            int tenthsOfVolt = Integer.parseInt(datas[4], 16);
            batteryVoltage = FormatNumberUtils.float1(tenthsOfVolt / 10f);
        }
        return this.batteryVoltage;
    }

    public void setBatteryVoltage(float batteryVoltage) {
        this.batteryVoltage = batteryVoltage;
    }

    @Override
    public String toString() {
        // Building the string calls every getter, so it also refreshes the cached fields.
        return "BleCmdC{" +
                "waterTemperature=" + getWaterTemperature() +
                ", roomTemperature='" + getRoomTemperature() + '\'' +
                ", oilQuantity=" + getOilQuantity() +
                ", batteryVoltage=" + getBatteryVoltage() +
                '}';
    }
}
