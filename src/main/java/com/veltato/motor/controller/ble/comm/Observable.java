/*
 * Contract for registering Observer instances and passing a BleDevice to them through
 * notifyObserver.
 */
package com.veltato.motor.controller.ble.comm;

import com.clj.fastble.data.BleDevice;

public interface Observable {
    void addObserver(Observer obj);

    void deleteObserver(Observer obj);

    void notifyObserver(BleDevice bleDevice);
}
