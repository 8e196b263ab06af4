/*
 * Keeps one shared BLE session for the selected device and routes notify, stop-notify and write
 * calls through the FastBle BleManager using one fixed service UUID with separate notify and write
 * characteristics. setBleDevice must come first; until then every device operation quietly does
 * nothing. Writes turn text into a framed hex byte payload before sending.
 */
package com.veltato.motor.controller.ble;

import android.bluetooth.BluetoothGatt;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.veltato.motor.controller.ble.comm.HexUtil;

public class BleDealer {

    private final String TAG = BleDealer.class.getSimpleName();
    public final static String UUID_SERVICE = "00003719-0000-1000-8000-00805f9b34fb";
    public final static String UUID_NOTIFY = "00001234-0000-1000-8000-00805f9b34fb";
    public final static String UUID_WRITE = "00002345-0000-1000-8000-00805f9b34fb";

    /**
     * Lazily created in getInstance; it holds the selected device, so every caller works on the
     * same device.
     */
    private static BleDealer dealer;
    private BleDevice bleDevice;
    private BluetoothGatt gatt;
    /**
     * In the shown code this flag is only ever set to false, by writeData when a write is skipped.
     */
    public boolean connectStatus = false;

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public synchronized static BleDealer getInstance() {
        if (dealer == null) {
            dealer = new BleDealer();
        }
        return dealer;
    }

    public String getCurrentName() {
        if (bleDevice == null) {
            return "";
        } else {
            return bleDevice.getName();
        }
    }

    public BleDevice getBleDevice() {
        return bleDevice;
    }

    /**
     * The GATT handle is looked up once, at selection time, for the given device.
     */
    public void setBleDevice(BleDevice bleDevice) {
        this.bleDevice = bleDevice;
        gatt = BleManager.getInstance().getBluetoothGatt(bleDevice);
    }

    public void openNotify(BleNotifyCallback callback) {
        if (bleDevice != null) {
            BleManager.getInstance().notify(
                    bleDevice,
                    UUID_SERVICE,
                    UUID_NOTIFY,
                    callback);
        }
    }

    public void closeNotify() {
        if (bleDevice != null) {
            BleManager.getInstance().stopNotify(bleDevice, UUID_SERVICE, UUID_NOTIFY);
        }
    }

    /**
     * Detaches the connect GATT callback from the device rather than stopping any write in
     * progress.
     */
    public void closeWrite() {
        if (bleDevice != null) {
            BleManager.getInstance().removeConnectGattCallback(bleDevice);
        }
    }

    /**
     * A space is encoded directly as 20 and every other character goes through HexUtil. For
     * example, a lone space becomes the frame 0D200D.
     */
    public void writeData(String data, BleWriteCallback callback) {
        StringBuffer payloadHex = new StringBuffer();
        for (int i = 0; i < data.length(); i++) {
            if (String.valueOf(data.charAt(i)).equals(" ")) {
                payloadHex.append("20");
            } else {
                payloadHex.append(HexUtil.toHexString(String.valueOf(data.charAt(i))));
            }
        }
        // frame the payload with 0x0D on both sides and map ':' (0x3A) to 0x1E
        String endData = "0D" + payloadHex.toString() + "0D";
        // The replacement runs on the whole hex string, including the 0D frame bytes.
        endData = endData.replaceAll("3A", "1E");
        byte[] bytes = HexUtil.hexStringToBytes(endData);
        if (bleDevice != null && BleManager.getInstance().isConnected(bleDevice)) {
            BleManager.getInstance().write(
                    bleDevice,
                    UUID_SERVICE,
                    UUID_WRITE,
                    bytes,
                    callback);
        } else {
            // Nothing is sent and the callback is not invoked when there is no device or it is
            // disconnected.
            connectStatus = false;
        }
    }
}
