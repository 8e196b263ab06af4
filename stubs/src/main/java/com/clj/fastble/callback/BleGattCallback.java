// Stand-in for the FastBle library (com.clj.fastble): connection callbacks.
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

public abstract class BleGattCallback {

    public abstract void onStartConnect();

    public abstract void onConnectFail(BleDevice bleDevice, BleException exception);

    /**
     * FastBle also passes the BluetoothGatt to this callback, and this stub passes none.
     */
    public abstract void onConnectSuccess(BleDevice bleDevice, int status);

    public abstract void onDisConnected(boolean isActiveDisConnected, BleDevice device, int status);
}
