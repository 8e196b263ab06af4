/*
 * Scans for nearby BLE devices once the location permission is granted, lists them as they appear
 * and connects to the one tapped. onCreate wires the list and asks for the permission, and a
 * granted result starts startScan. The scan callback fills the devices list, which DeviceAdapter
 * reads by position. A tap cancels a running scan and connects. On success the device and a
 * connected flag are stored in BleDealer and the screen closes. The scanning flag blocks a second
 * scan and tells onDestroy and connect whether cancelScan is needed.
 */
package com.veltato.motor.controller.ble;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.veltato.motor.BaseButterKnifeActivity;
import com.veltato.motor.R;
import com.veltato.motor.utils.DisplayUtils;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.utils.ToastUtils;
import com.veltato.motor.widget.MotorTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 连接车机蓝牙：scans for BLE devices, connects to the one tapped and hands it to BleDealer.
 * The screen then closes; the riding screens read the connection from BleManager / BleDealer when
 * they resume, so no result is set.
 */
public class ScanMainActivity extends BaseButterKnifeActivity {

    private MotorTitleView activity_scan_main_title;
    private RecyclerView scan_device_list;
    private ProgressBar scan_progress;
    private TextView scan_empty_tv;
    private TextView scan_again_tv;

    /**
     * Backing list for DeviceAdapter, cleared at the start of every scan; entries are kept unique
     * by BleDevice.equals.
     */
    private final List<BleDevice> devices = new ArrayList<>();
    private DeviceAdapter adapter;
    /**
     * True only after onScanStarted reports success, and false again once onScanFinished runs.
     */
    private boolean scanning;

    @Override
    protected int pushLayoutId() {
        return R.layout.activity_scan_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity_scan_main_title = findViewById(R.id.activity_scan_main_title);
        scan_device_list = findViewById(R.id.scan_device_list);
        scan_progress = findViewById(R.id.scan_progress);
        scan_empty_tv = findViewById(R.id.scan_empty_tv);
        scan_again_tv = findViewById(R.id.scan_again_tv);

        activity_scan_main_title.setOnTitleClickListener(this);
        activity_scan_main_title.setTextCenter("连接车机");
        adapter = new DeviceAdapter();
        scan_device_list.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        scan_device_list.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        scan_device_list.setAdapter(adapter);
        // Retry goes through the permission request again rather than calling startScan directly,
        // so a permission denied earlier is asked for once more.
        scan_again_tv.setOnClickListener(v -> requestPermission(258, "搜索附近的车机蓝牙需要定位权限"));

        // Runs on every onCreate, before the first scan or connect call on the shared BleManager.
        BleManager.getInstance().init(getApplication());
        // BLE scanning needs the location permission; the scan starts in doLocation.
        requestPermission(258, "搜索附近的车机蓝牙需要定位权限");
    }

    @Override
    protected void doLocation(boolean result) {
        if (result) {
            startScan();
        } else {
            ToastUtils.showShortToast(this, "需要定位权限才能搜索蓝牙设备");
            showEmpty();
        }
    }

    private void startScan() {
        // Ignores a retry while a scan runs, so two callbacks never feed the same list.
        if (scanning) {
            return;
        }
        // Emptying the list first means only this scan's devices are shown; the whole data set
        // changed, so individual notifications would not fit.
        devices.clear();
        adapter.notifyDataSetChanged();
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                // On a failed start the flag stays false, the progress bar is hidden and the retry
                // button stays enabled, so the user can try again.
                scanning = success;
                scan_progress.setVisibility(success ? View.VISIBLE : View.GONE);
                scan_empty_tv.setVisibility(View.GONE);
                scan_again_tv.setEnabled(!success);
            }

            @Override
            public void onScanning(BleDevice bleDevice) {
                // A device reported again is skipped; a new one goes to the end, e.g. with three
                // rows it is inserted at index 2.
                if (!devices.contains(bleDevice)) {
                    devices.add(bleDevice);
                    adapter.notifyItemInserted(devices.size() - 1);
                }
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                // The flag is reset before the destroyed check so it is correct even when the
                // screen is already gone.
                scanning = false;
                // The scan can end after the activity is destroyed; its views are then left alone.
                if (isDestroyed()) {
                    return;
                }
                scan_progress.setVisibility(View.GONE);
                scan_again_tv.setEnabled(true);
                // Merges the final result list, adding any device that onScanning did not report.
                for (BleDevice device : scanResultList) {
                    if (!devices.contains(device)) {
                        devices.add(device);
                    }
                }
                adapter.notifyDataSetChanged();
                // The empty message appears only when neither callback produced a device.
                if (devices.isEmpty()) {
                    showEmpty();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // cancelScan is called only for a scan that is still running.
        if (scanning) {
            BleManager.getInstance().cancelScan();
        }
        super.onDestroy();
    }

    private void showEmpty() {
        scan_progress.setVisibility(View.GONE);
        scan_empty_tv.setVisibility(View.VISIBLE);
        scan_empty_tv.setText("未搜索到车机，请确认车机蓝牙已打开");
    }

    private void connect(BleDevice device) {
        // Stops the scan before connecting so the list stops changing under the user.
        if (scanning) {
            BleManager.getInstance().cancelScan();
        }
        BleManager.getInstance().connect(device, new BleGattCallback() {
            @Override
            public void onStartConnect() {
                loadingDialog.show();
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                dismissLoadingDialog();
                LogUtil.e(TAG, "connect failed: " + exception);
                ToastUtils.showShortToast(ScanMainActivity.this, "连接失败，请重试");
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, int status) {
                dismissLoadingDialog();
                // BleDealer keeps the connected device and flag for the riding screens; both are
                // set before finish.
                BleDealer.getInstance().setBleDevice(bleDevice);
                BleDealer.getInstance().connectStatus = true;
                ToastUtils.showShortToast(ScanMainActivity.this, "已连接" + nameOf(bleDevice));
                finish();
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, int status) {
                // Clears the flag only when the dropped device is the one BleDealer holds; a null
                // device or a different one changes nothing.
                if (device != null && device.equals(BleDealer.getInstance().getBleDevice())) {
                    BleDealer.getInstance().connectStatus = false;
                }
            }
        });
    }

    private static String nameOf(BleDevice device) {
        // Falls back to the MAC address when the name is null or empty.
        return TextUtils.isEmpty(device.getName()) ? device.getMac() : device.getName();
    }

    private class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.Holder> {

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView textView = new TextView(parent.getContext());
            // 16 dp converted to pixels; vertical padding is half of it, 8 dp.
            int padding = DisplayUtils.dip2px(parent.getContext(), 16);
            textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setPadding(padding, padding / 2, padding, padding / 2);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            return new Holder(textView);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            BleDevice device = devices.get(position);
            // Shows two lines, name then MAC; an unnamed device shows its MAC on both lines.
            holder.name.setText(nameOf(device) + "\n" + device.getMac());
            holder.name.setOnClickListener(v -> {
                // The position is read at click time, because rows inserted after binding shift
                // it; NO_POSITION means the row is being changed and the click is dropped.
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    connect(devices.get(pos));
                }
            });
        }

        @Override
        public int getItemCount() {
            return devices.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final TextView name;

            Holder(TextView itemView) {
                super(itemView);
                name = itemView;
            }
        }
    }
}
