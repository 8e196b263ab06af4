/*
 * Decodes the first hex string of the inherited datas array into eight 0/1 switch flags, reading
 * from the most significant bit down. parseNative copies all eight into the public fields, while
 * getSwitch re-reads a single flag on demand. Both need datas and length to be filled in first.
 */
package com.veltato.motor.controller.ble.model;

public class BleCmdA extends BleCommonEntity {
    public int switchMotor;
    public int switchLubricating;
    public int switchFuel;
    public int switchABS;
    public int switchTemperature;
    public int switchMaintenance;
    public int switchFront;
    public int switchRear;

    public void parseNative() {
        // If datas is missing or its size differs from length, nothing is parsed and every field
        // keeps its earlier value (0 if never set).
        if (datas != null && datas.length == length) {
            int flagByte = Integer.parseInt(datas[0], 16);
            // toBinaryString drops leading zeros, so the digits are padded on the left to eight.
            char[] bits = String.format("%8s", Integer.toBinaryString(flagByte)).replace(' ', '0').toCharArray();
            // For example, "a5" is 165, which is binary "10100101", so switchMotor is 1,
            // switchLubricating is 0, switchFuel is 1 and switchRear is 1.
            switchMotor = Integer.parseInt(String.valueOf(bits[0]));
            switchLubricating = Integer.parseInt(String.valueOf(bits[1]));
            switchFuel = Integer.parseInt(String.valueOf(bits[2]));
            switchABS = Integer.parseInt(String.valueOf(bits[3]));
            switchTemperature = Integer.parseInt(String.valueOf(bits[4]));
            switchMaintenance = Integer.parseInt(String.valueOf(bits[5]));
            switchFront = Integer.parseInt(String.valueOf(bits[6]));
            switchRear = Integer.parseInt(String.valueOf(bits[7]));
        }
    }

    /**
     * Position 0 is the leftmost bit and position 7 the rightmost. For example, "05" pads to
     * "00000101", so position 5 returns 1. A size mismatch returns 0.
     */
    public int getSwitch(int position) {
        int flagByte = Integer.parseInt(datas[0], 16);
        char[] bits = String.format("%8s", Integer.toBinaryString(flagByte)).replace(' ', '0').toCharArray();
        if (datas.length == length) {
            return Integer.parseInt(String.valueOf(bits[position]));
        } else {
            return 0;
        }
    }
}
