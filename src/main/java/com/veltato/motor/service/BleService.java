/*
 * Holds one BLE connection to the device passed in the start intent and reports its state on
 * EventBus. Each start either reposts "connected" for the same connected address or drops the
 * current link and connects to the new device. mDevice names the device currently wanted.
 * Callbacks from an older connect attempt are recognised by identity against mDevice and ignored,
 * or their link is closed. A successful connect also updates shared flags in BleDealer and
 * MotorApplication, and markDisconnected clears them again.
 */
package com.veltato.motor.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.controller.ble.BleDealer;
import com.veltato.motor.controller.ble.comm.HexUtil;
import com.veltato.motor.model.entity.BluetoothEntity;
import com.veltato.motor.model.entity.MotorDeviceEntity;
import com.veltato.motor.utils.LogUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Keeps the BLE link to the motorcycle's controller: started with the chosen device (extra
 * "device", a {@link MotorDeviceEntity}), it connects to the device's address, opens the notify
 * channel and posts everything on EventBus as {@link BluetoothEntity}: the GATT actions, each frame
 * received (as a hex string, action ACTION_DATA_AVAILABLE) and the connect result (connectState 2
 * connected, 1 failed, 0 disconnected). Stopping the service drops the link.
 */
public class BleService extends Service {

    private static final String TAG = "BleService";

    public static final String ACTION_GATT_CONNECTED = "com.kfree.bluetooth.le.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "com.kfree.bluetooth.le.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.kfree.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_DATA_AVAILABLE = "com.kfree.bluetooth.le.ACTION_DATA_AVAILABLE";

    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_FAILED = 1;
    public static final int STATE_CONNECTED = 2;

    /**
     * The device last asked for; set before its connect completes, and kept after a link loss.
     */
    private MotorDeviceEntity mDevice;
    /**
     * Set only after a successful connect, cleared by markDisconnected.
     */
    private BleDevice mBleDevice;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        BleManager.getInstance().init(getApplication());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MotorDeviceEntity device = intent == null ? null : (MotorDeviceEntity) intent.getSerializableExtra("device");
        // A start without a usable device stops the service only when it holds no device, so a
        // running link is kept.
        if (device == null || device.address == null) {
            if (mDevice == null) {
                stopSelf();
            }
            return START_NOT_STICKY;
        }
        // Same address with a live link: no reconnect, only a fresh "connected" event for
        // listeners that arrived late.
        if (mDevice != null && device.address.equals(mDevice.address) && mBleDevice != null
                && BleManager.getInstance().isConnected(mBleDevice)) {
            // already connected to this device
            post(ACTION_GATT_CONNECTED, STATE_CONNECTED, null);
            return START_NOT_STICKY;
        }
        // Runs before mDevice is replaced, so markDisconnected clears the isConnected flag of the
        // old device, not the new one.
        disconnect();
        mDevice = device;
        connect(device);
        return START_NOT_STICKY;
    }

    private void connect(final MotorDeviceEntity device) {
        BleManager.getInstance().connect(new BleDevice(device.name, device.address), new BleGattCallback() {
            @Override
            public void onStartConnect() {
                LogUtil.d(TAG, "connecting " + device.address);
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                LogUtil.e(TAG, "connect failed " + device.address + ": " + exception);
                // device is the one captured by this callback; once mDevice points at another
                // entity the result is stale.
                if (device != mDevice) {
                    return;
                }
                markDisconnected();
                post(ACTION_GATT_DISCONNECTED, STATE_FAILED, null);
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, int status) {
                if (device != mDevice) {
                    // A late success for a replaced device would leave an unused link open, so it
                    // is closed.
                    BleManager.getInstance().disconnect(bleDevice);
                    return;
                }
                mBleDevice = bleDevice;
                BleDealer dealer = BleDealer.getInstance();
                dealer.setBleDevice(bleDevice);
                dealer.connectStatus = true;
                MotorApplication app = MotorApplication.getInstance();
                app.isBleConnect = true;
                device.isConnected = true;
                app.mCurrentConnectedBluetooth = device;
                // "Connected" goes out before the notify channel opens; listeners get
                // ACTION_GATT_SERVICES_DISCOVERED once notifications work.
                post(ACTION_GATT_CONNECTED, STATE_CONNECTED, null);
                openNotify(dealer);
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, int status) {
                LogUtil.d(TAG, "disconnected " + device.address + (isActiveDisConnected ? " (by app)" : ""));
                if (device != mDevice) {
                    return;
                }
                markDisconnected();
                post(ACTION_GATT_DISCONNECTED, STATE_DISCONNECTED, null);
            }
        });
    }

    private void openNotify(BleDealer dealer) {
        dealer.openNotify(new BleNotifyCallback() {
            @Override
            public void onNotifySuccess() {
                post(ACTION_GATT_SERVICES_DISCOVERED, STATE_CONNECTED, null);
            }

            @Override
            public void onNotifyFailure(BleException exception) {
                LogUtil.e(TAG, "notify failed: " + exception);
            }

            @Override
            public void onCharacteristicChanged(byte[] data) {
                // Empty frames are dropped, so every ACTION_DATA_AVAILABLE event carries at least
                // one byte as hex.
                if (data == null || data.length == 0) {
                    return;
                }
                post(ACTION_DATA_AVAILABLE, STATE_CONNECTED, HexUtil.bytesToHexString(data));
            }
        });
    }

    private void markDisconnected() {
        BleDealer.getInstance().connectStatus = false;
        MotorApplication app = MotorApplication.getInstance();
        app.isBleConnect = false;
        app.mCurrentConnectedBluetooth = null;
        // mDevice stays set, so a later start for the same address still goes through the
        // reconnect path.
        if (mDevice != null) {
            mDevice.isConnected = false;
        }
        mBleDevice = null;
    }

    private void disconnect() {
        // closeNotify and the disconnect only make sense for a link that completed; a pending
        // attempt is left to its own callbacks.
        if (mBleDevice != null) {
            BleDealer.getInstance().closeNotify();
            BleManager.getInstance().disconnect(mBleDevice);
        }
        markDisconnected();
    }

    private static void post(String action, int state, String msg) {
        BluetoothEntity entity = new BluetoothEntity();
        entity.action = action;
        entity.connectState = state;
        entity.msg = msg;
        EventBus.getDefault().post(entity);
    }

    @Override
    public void onDestroy() {
        // Drop the current device first so its disconnect callback does not post again.
        MotorDeviceEntity device = mDevice;
        disconnect();
        mDevice = null;
        // Posted here because the callback of this disconnect now fails the identity check and
        // stays silent.
        if (device != null) {
            post(ACTION_GATT_DISCONNECTED, STATE_DISCONNECTED, null);
        }
        super.onDestroy();
    }
}
