// Stand-in for the FastBle library (com.clj.fastble), which is not served and needs a Bluetooth device.
// No radio is used: a scan finds the devices named in the system property "motor.ble.devices"
// ("name@mac,name@mac"; none by default), a connect to a found device succeeds, notifications open on a
// connected device, a write to a connected device succeeds and is kept, and what the device sends reaches the
// open notification (deviceNotifies). Callbacks run on the main looper.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BleManager {

    private static final BleManager INSTANCE = new BleManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<BleDevice, BleGattCallback> connected = new LinkedHashMap<>();
    private final Map<BleDevice, List<byte[]>> written = new LinkedHashMap<>();
    private final Map<BleDevice, BleNotifyCallback> notifying = new LinkedHashMap<>();

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
    }

    private Runnable scanTask;

    public void scan(BleScanCallback callback) {
        handler.post(scanTask = () -> {
            callback.onScanStarted(true);
            List<BleDevice> found = new ArrayList<>();
            for (String entry : System.getProperty("motor.ble.devices", "").split(",")) {
                int at = entry.indexOf('@');
                if (at > 0) {
                    BleDevice device = new BleDevice(entry.substring(0, at).trim(), entry.substring(at + 1).trim());
                    found.add(device);
                    callback.onScanning(device);
                }
            }
            callback.onScanFinished(found);
        });
    }

    /** A scan not yet run reports nothing. */
    public void cancelScan() {
        handler.removeCallbacks(scanTask);
    }

    public void connect(BleDevice device, BleGattCallback callback) {
        handler.post(() -> {
            callback.onStartConnect();
            connected.put(device, callback);
            callback.onConnectSuccess(device, BluetoothGatt.GATT_SUCCESS);
        });
    }

    public boolean isConnected(BleDevice device) {
        return device != null && connected.containsKey(device);
    }

    public List<BleDevice> getAllConnectedDevice() {
        return new ArrayList<>(connected.keySet());
    }

    /** No GATT connection exists in the stand-in. */
    public BluetoothGatt getBluetoothGatt(BleDevice device) {
        return null;
    }

    public void notify(BleDevice device, String serviceUuid, String notifyUuid, BleNotifyCallback callback) {
        handler.post(() -> {
            if (isConnected(device)) {
                notifying.put(device, callback);
                callback.onNotifySuccess();
            } else {
                callback.onNotifyFailure(new BleException(102, "This device not connect!"));
            }
        });
    }

    public boolean stopNotify(BleDevice device, String serviceUuid, String notifyUuid) {
        return notifying.remove(device) != null;
    }

    public void write(BleDevice device, String serviceUuid, String writeUuid, byte[] data, BleWriteCallback callback) {
        handler.post(() -> {
            if (isConnected(device)) {
                written.computeIfAbsent(device, d -> new ArrayList<>()).add(data);
                callback.onWriteSuccess(1, 1, data);
            } else {
                callback.onWriteFailure(new BleException(102, "This device not connect!"));
            }
        });
    }

    /** The device's side: it sends data on its notify characteristic, to the notification the app opened. */
    public void deviceNotifies(BleDevice device, byte[] data) {
        handler.post(() -> {
            BleNotifyCallback callback = notifying.get(device);
            if (callback != null) {
                callback.onCharacteristicChanged(data);
            }
        });
    }

    /** What was written to a device, oldest first. */
    public List<byte[]> getWritten(BleDevice device) {
        List<byte[]> list = written.get(device);
        return list == null ? new ArrayList<>() : list;
    }

    public void removeConnectGattCallback(BleDevice device) {
        if (connected.containsKey(device)) {
            connected.put(device, null);
        }
    }

    public void disconnect(BleDevice device) {
        if (device == null) {
            return;
        }
        BleGattCallback callback = connected.remove(device);
        notifying.remove(device);
        if (callback != null) {
            callback.onDisConnected(true, device, 0);
        }
    }

    public void disconnectAllDevice() {
        for (BleDevice device : new ArrayList<>(connected.keySet())) {
            disconnect(device);
        }
    }

    public void destroy() {
        disconnectAllDevice();
        written.clear();
    }
}
