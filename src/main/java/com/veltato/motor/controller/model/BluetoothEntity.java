/*
 * Carries a Bluetooth connection state with an action and a message.
 */
package com.veltato.motor.controller.model;

import java.io.Serializable;

public class BluetoothEntity implements Serializable {
    public int connectState;
    public String action;
    public String msg;
}
