/*
 * Lets the user pick one item from a list and returns it to the caller as the activity result, in
 * one of two modes. The static starter sets the mode: SELECT_MOTOR lists the motor entities handed
 * in, and CONNECT_BLUETOOTH lists nearby Bluetooth devices found by a timed scan. The starter
 * stores the mode and its data in static fields before launching, and onCreate, the adapter and
 * onItemClick all read those fields, so StartConnectDeviceActivity has to be called before each
 * launch. In Bluetooth mode, LE scan callbacks and discovery broadcasts are moved to the UI
 * thread, filtered by device name, kept to one entry per address in devices and shown through
 * LeDeviceListAdapter. A switch clears the list and stops BleService when turned off and starts a
 * new scan when turned on, and tapping a row puts the chosen entity into the result intent and
 * finishes.
 */
package com.veltato.motor.controller;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.hyphenate.easeui.utils.RunningServiceManager;
import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.veltato.motor.BaseButterKnifeActivity;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.listener.OnItemClickListener;
import com.veltato.motor.model.entity.MotorDeviceEntity;
import com.veltato.motor.model.entity.MotorEntity;
import com.veltato.motor.service.BleService;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.utils.StringUtils;
import com.veltato.motor.utils.ToastUtils;
import com.veltato.motor.widget.MotorTitleView;
import com.veltato.motor.widget.dialog.WarningDialog;
import com.veltato.motor.widget.recyclerview.MotorDividerDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：摩托车控制器选择
 */

public class ConnectDeviceActivity extends BaseButterKnifeActivity implements OnItemClickListener{

    /**
     * Mode values for the type argument of StartConnectDeviceActivity; any other value skips both
     * setups, and the adapter then counts mMotorEntities but binds nothing into the rows.
     */
    public final static int SELECT_MOTOR = 2;
    public final static int CONNECT_BLUETOOTH = 1;


    /**
     * Message codes for mHandler: SERVICE_SHOW refreshes the list, and SERVICE_BIND is accepted
     * but does nothing.
     */
    public static final int SERVICE_BIND = 1;
    public static final int SERVICE_SHOW = 2;

    /**
     * These are static so the starter can hand data to the new instance without putting it in the
     * Intent; they keep their values after the activity finishes, so a later SELECT_MOTOR launch
     * still sees the last mMotorDeviceEntity, which decides the switch state in onCreate.
     */
    private static List<MotorEntity> mMotorEntities;
    private static MotorDeviceEntity mMotorDeviceEntity;
    private static int mType;
    /**
     * Found devices, at most one entry per address; both scan paths change it only on the UI
     * thread.
     */
    private List<MotorDeviceEntity> devices = new ArrayList<>();

    private int mPosition;

    @BindView(R.id.activity_connect_device_title)
    MotorTitleView activity_connect_device_title;

    @BindView(R.id.single_recyclerview)
    RecyclerView single_recyclerview;

    @BindView(R.id.activity_connect_device_head)
    LinearLayout activity_connect_device_head;

    @BindView(R.id.examination_checking)
    LinearLayout examination_checking;

    @BindView(R.id.activity_connect_device_control)
    EaseSwitchButton activity_connect_device_control;

    @BindView(R.id.examination_check_progress)
    ProgressBar examination_check_progress;

    /**
     * Id of the motor shown as selected in SELECT_MOTOR mode, read from the "motorBikeId" extra;
     * turning the switch off resets it to 0.
     */
    private int motorId;

    private LeDeviceListAdapter mLeDeviceListAdapter;

    /**
     * data is cast to List for SELECT_MOTOR and to MotorDeviceEntity for CONNECT_BLUETOOTH, and an
     * object of another class throws ClassCastException here; the id extra is added only when
     * motorId > 0, so passing 0 or -1 leaves initSelectMotor with its default 0.
     */
    public static void StartConnectDeviceActivity(Activity activity, int motorId, int type, Object data, int requestCode){
        ConnectDeviceActivity.mType = type;
        if (type == SELECT_MOTOR) {
            mMotorEntities = (List<MotorEntity>) data;
        } else if(type == CONNECT_BLUETOOTH) {
            ConnectDeviceActivity.mMotorDeviceEntity = (MotorDeviceEntity) data;
        }
        Intent intent = new Intent(activity, ConnectDeviceActivity.class);
        if (motorId > 0) {
            intent.putExtra("motorBikeId", motorId);
        }
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    protected int pushLayoutId() {
        return R.layout.activity_connect_device;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity_connect_device_title.setOnTitleClickListener(this);
        // Mode setup runs before the adapter exists, but scan callbacks are posted to the UI
        // thread and so run only after onCreate returns, by which time mLeDeviceListAdapter is
        // set.
        switch (mType) {
            case SELECT_MOTOR:
                initSelectMotor();
                break;
            case CONNECT_BLUETOOTH:
                initBluetooth();
                break;
            default:
                break;
        }
        single_recyclerview.setHasFixedSize(true);
        single_recyclerview.setLayoutManager(new LinearLayoutManager(this));
        single_recyclerview.addItemDecoration(new MotorDividerDecoration(this));
        mLeDeviceListAdapter = new LeDeviceListAdapter();
        mLeDeviceListAdapter.setOnItemClickListener(this);
        single_recyclerview.setAdapter(mLeDeviceListAdapter);
        if (mMotorDeviceEntity == null) {   // 未连接蓝牙，控制及显示状态关闭
            activity_connect_device_control.closeSwitch();
            examination_checking.setVisibility(View.GONE);
        } else {    // 蓝牙连接中，控制及显示状态打开
            activity_connect_device_control.openSwitch();
        }
    }

    /**
     * 控制器选择
     */
    private void initSelectMotor() {
        activity_connect_device_title.setTextCenter(R.string.str_select_motor);
        activity_connect_device_head.setVisibility(View.GONE);
        examination_checking.setVisibility(View.GONE);
        motorId = getIntent().getIntExtra("motorBikeId", 0);
    }

    private boolean isScanning;
    /**
     * 蓝牙开关
     */
    private void initBluetooth() {
        isScanning = true;
        activity_connect_device_title.setTextCenter(getString(R.string.str_connect_controller));
        activity_connect_device_head.setVisibility(View.VISIBLE);
        examination_checking.setVisibility(View.VISIBLE);
        // Turning the switch off empties the list and, only if BleService is running, clears the
        // application's connection fields and stops the service; in both directions the new state
        // is passed to scanLeDevice, so on starts a fresh scan and off stops it.
        activity_connect_device_control.setOnSwitchButtonChangeListener(new EaseSwitchButton.OnSwitchButtonChangeListener() {
            @Override
            public void onChange(boolean open) {
                if (!open) {
                    ConnectDeviceActivity.this.devices.clear();
                    mLeDeviceListAdapter.notifyDataSetChanged();
                    if (RunningServiceManager.getInstance().isServiceRunning(ConnectDeviceActivity.this, BleService.class.getName())) {
                        Intent intent = new Intent(ConnectDeviceActivity.this, BleService.class);
                        MotorApplication.getInstance().isBleConnect = false;
                        MotorApplication.getInstance().mCurrentConnectedBluetooth = null;
                        stopService(intent);
                        motorId = 0;
                    }
                }
                scanLeDevice(open);
            }
        });
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            ToastUtils.showShortToast(this, R.string.ble_not_supported);
            finish();
        }
        // Initializes Bluetooth adapter.
        final BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();

        // Checks if Bluetooth is supported on the device.
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // From Android 6 on, LE scans find nothing without the location permission, so it is
        // asked for before any scan starts.
        verifyIfRequestPermission();
        // With Bluetooth off, the dialog either closes the screen or asks the system to turn it
        // on; the answer comes back to onActivityResult under REQUEST_ENABLE_BT, which then opens
        // the switch and scans.
        if (!mBluetoothAdapter.isEnabled()) {
            warningDialog.create(getString(R.string.str_ble_connection), getString(R.string.str_ble_connection_des)
                , getString(R.string.cancel), getString(R.string.str_ble_connection_open), new WarningDialog.OnSelectDialogListener() {
                    @Override
                    public void onLeftClick() {
                        finish();
                    }

                    @Override
                    public void onRightClick() {
                        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(intent, REQUEST_ENABLE_BT);
                    }
                }).show();
        } else {
            // With Bluetooth already on, a scan starts at once only when a device entity was
            // handed in; otherwise scanLeDevice(false) just hides the progress view and the user
            // starts scanning with the switch.
            scanLeDevice(mMotorDeviceEntity != null);
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful REQUEST_ENABLE_BT result is handled; a refused request leaves the
        // screen with no scan started.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_ENABLE_BT) {
                // Initializes Bluetooth adapter.
                final BluetoothManager bluetoothManager =
                        (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
                if (bluetoothManager == null || mBluetoothAdapter == null) {
                    Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    mBluetoothAdapter = bluetoothManager.getAdapter();
                    activity_connect_device_control.openSwitch();
                    scanLeDevice(true);
                }
            }
        }
    }


    /**
     * Linear search by address, used by both scan paths so that a device reported many times
     * during one scan is listed once.
     */
    private boolean hasExistDevice(String address) {
        for (MotorDeviceEntity device : devices) {
            if (device.address.equals(address)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Created on the main thread with the no-argument constructor, so its messages and the delayed
     * scan stop run on the main looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SERVICE_BIND:
                    break;
                case SERVICE_SHOW:
                    mLeDeviceListAdapter.notifyDataSetChanged();
                    break;

            }
        }
    };

    /**
     * 蓝牙连接
     */
    private BluetoothAdapter mBluetoothAdapter;
    private static final int REQUEST_ENABLE_BT = 1;
    /**
     * Scan length in milliseconds: each started scan is stopped 16 seconds later.
     */
    private static final long SCAN_PERIOD = 16000;

    /**
     * true empties devices, starts classic discovery and an LE scan, shows the progress view and
     * schedules both to stop after SCAN_PERIOD; false stops only the LE scan and hides the
     * progress view.
     */
    private void scanLeDevice(final boolean enable) {
        if (enable) {
            devices.clear();
            mBluetoothAdapter.startDiscovery();
            // Stops scanning after a pre-defined scan period.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isScanning = false;
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                    if (ConnectDeviceActivity.this.mBluetoothAdapter.isDiscovering()) {
                        ConnectDeviceActivity.this.mBluetoothAdapter.cancelDiscovery();
                    }
                    // Guarded because unbind() sets the bound view fields to null, and this
                    // runnable fires 16 s after the scan starts.
                    if (examination_checking != null) {
                        examination_checking.setVisibility(View.GONE);
                    }
                }
            }, SCAN_PERIOD);

            isScanning = true;
            mBluetoothAdapter.startLeScan(mLeScanCallback);
            examination_checking.setVisibility(View.VISIBLE);
        } else {
            isScanning = false;
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
            examination_checking.setVisibility(View.GONE);
        }
    }

    /**
     * Called off the UI thread for each advertisement, so the work is posted to the UI thread,
     * where devices and the adapter are touched.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback =
            new BluetoothAdapter.LeScanCallback() {

                @Override
                public void onLeScan(final BluetoothDevice device, int rssi,
                                     byte[] scanRecord) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.e(TAG, "device: " + device.getAddress() + "," + device.getName());
                            String name = device.getName();
                            // isSmartMotor drops names that do not match, including a null name
                            // from a device that advertises none.
                            if (isSmartMotor(name)) {
                                if (!hasExistDevice(device.getAddress())) {
                                    MotorDeviceEntity deviceEntity = new MotorDeviceEntity();
                                    deviceEntity.address = device.getAddress();
                                    // A row is marked connected when its address equals the
                                    // address of the device entity handed in by the starter.
                                    deviceEntity.isConnected = mMotorDeviceEntity != null && mMotorDeviceEntity.address.equals(deviceEntity.address);
                                    deviceEntity.name = StringUtils.encapsulationName(name);
                                    devices.add(deviceEntity);
                                    mLeDeviceListAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });
                }
            };

    // Classic discovery results; only LE-type devices are listed
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unlike the LE callback, this path adds matching devices even while the switch is off
            // but refreshes the list only while it is on, so such additions appear on the next
            // refresh.
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                LogUtil.e("ConnectDeviceActivityBluetooth", device.getName() + "\n" + device.getAddress());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.e(TAG, "device: " + device.getAddress() + "," + device.getName());
                        String name = device.getName();
                        if (isSmartMotor(name) && !hasExistDevice(device.getAddress())
                                && device.getType() == BluetoothDevice.DEVICE_TYPE_LE) {
                            MotorDeviceEntity deviceEntity = new MotorDeviceEntity();
                            deviceEntity.address = device.getAddress();
                            deviceEntity.isConnected = mMotorDeviceEntity != null && mMotorDeviceEntity.address.equals(deviceEntity.address);
                            deviceEntity.name = StringUtils.encapsulationName(name);
                            devices.add(deviceEntity);
                            if (activity_connect_device_control.isSwitchOpen()) {
                                mLeDeviceListAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
            }
        }
    };

    @Override
    protected void onDestroy() {
        // mBluetoothAdapter stays null in SELECT_MOTOR mode, so the stop is skipped there.
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
        super.onDestroy();
    }

    /**
     * On Android 6 and later without coarse location, a due rationale only shows a toast and
     * requests nothing; otherwise coarse and fine location are both requested. When the permission
     * is already granted, or below Android 6, the progress view is shown.
     */
    private void verifyIfRequestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.i(TAG, "onCreate: checkSelfPermission");
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                Log.i(TAG, "onCreate: Android 6.0 动态申请权限");
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    Log.i(TAG, "*********onCreate: shouldShowRequestPermissionRationale**********");
                    Toast.makeText(this, "只有允许访问位置才能搜索到蓝牙设备", Toast.LENGTH_SHORT).show();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION
                            , Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_ACCESS_COARSE_LOCATION);
                }
            } else {
                examination_checking.setVisibility(View.VISIBLE);
            }
        } else {
            examination_checking.setVisibility(View.VISIBLE);
        }
    }

    /**
     * position indexes devices or mMotorEntities, matching what the adapter bound; Bluetooth mode
     * marks the tapped device connected and returns it under "device", while select mode returns
     * the motor under "motor".
     */
    @Override
    public void onItemClick(int position) {
        mPosition = position;
        Intent intent = new Intent();
        if (mType == CONNECT_BLUETOOTH) {
            devices.get(mPosition).isConnected = true;
            intent.putExtra("device", devices.get(mPosition));
        } else if (mType == SELECT_MOTOR) {
            intent.putExtra("motor", mMotorEntities.get(position));
        }
        setResult(RESULT_OK, intent);
        finish();
        LogUtil.e(TAG, "1、Bluetooth time = " + System.currentTimeMillis());
    }

    /**
     * 适配器Adapter
     */
    public class LeDeviceListAdapter extends RecyclerView.Adapter<ViewHolder> {
        OnItemClickListener onItemClickListener;

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            View view = LayoutInflater.from(ConnectDeviceActivity.this).inflate(R.layout.item_text_image_horizontal, viewGroup, false);
            return new ViewHolder(view);
        }

        /**
         * In SELECT_MOTOR mode a motor with an empty imei is labelled brand followed by model,
         * otherwise by its formatted imei, and the mark shows only where entity.id equals motorId;
         * in Bluetooth mode the mark follows isConnected.
         */
        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            if (mType == SELECT_MOTOR) {
                MotorEntity entity = mMotorEntities.get(position);
                if (TextUtils.isEmpty(entity.imei)) {
                    holder.layout_item_text.setText(entity.brand + entity.model);
                } else {
                    holder.layout_item_text.setText(StringUtils.
                            encapsulationName(entity.imei));
                }
                holder.layout_item_image.setVisibility(entity.id == motorId ? View.VISIBLE : View.GONE);
            } else if (mType == CONNECT_BLUETOOTH) {
                MotorDeviceEntity motorDeviceEntity = devices.get(position);
                holder.layout_item_text.setText(motorDeviceEntity.name);
                holder.layout_item_image.setVisibility(motorDeviceEntity.isConnected ? View.VISIBLE : View.GONE);
            }
            // The listener captures position at bind time and forwards it to the listener the
            // activity set, which is the activity itself.
            holder.layout_item_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            // The count follows the same mode choice as onBindViewHolder, and a null list counts
            // as empty.
            if (mType == CONNECT_BLUETOOTH) {
                return devices != null ? devices.size() : 0;
            } else {
                return mMotorEntities != null ? mMotorEntities.size() : 0;
            }
        }

    }

    /**
     * ViewHolder适配器Holder
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView layout_item_text;
        public ImageView layout_item_image;
        public RelativeLayout layout_item_container;

        /**
         * The three item views are looked up once per holder, so rebinding reuses them.
         */
        public ViewHolder(View v) {
            super(v);
            layout_item_container = v.findViewById(R.id.layout_item_container);
            layout_item_text = v.findViewById(R.id.layout_item_text);
            layout_item_image = v.findViewById(R.id.layout_item_image);
        }
    }

    /**
     * Accepts only names of exactly 15 characters that start with a fixed nine-character prefix;
     * empty and null names are rejected first, so substring never sees a shorter string.
     */
    private boolean isSmartMotor(String name) {
        return !TextUtils.isEmpty(name)
                && name.length() == 15
                && name.substring(0, 9).equals("860745020");
    }
    /**
     * Request code that verifyIfRequestPermission passes to requestPermissions.
     */
    public static final int REQUEST_CODE_ACCESS_COARSE_LOCATION = 1;

}
