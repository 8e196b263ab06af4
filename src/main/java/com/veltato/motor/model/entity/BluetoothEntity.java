/*
 * Carries a Bluetooth connection state together with an action name and a message.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

//蓝牙连接状态
public class BluetoothEntity implements Serializable {
    public int connectState;//0未连接，1已连接
    public String action;
    public String msg;

}
