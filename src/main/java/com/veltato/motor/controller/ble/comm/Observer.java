/*
 * Callback contract for receiving the BleDevice passed to disConnected.
 */
package com.veltato.motor.controller.ble.comm;

import com.clj.fastble.data.BleDevice;

public interface Observer {
    void disConnected(BleDevice bleDevice);
}
