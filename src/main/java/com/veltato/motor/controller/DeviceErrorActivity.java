/*
 * Shows the details of one device fault handed in by StartDeviceErrorActivity. The entity travels
 * as the "error" extra, and init() reads it back, picks a title text by its type and fills the
 * title bar, name, code and cause views. The extra must be present before init reads the type.
 */
package com.veltato.motor.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.veltato.motor.BaseButterKnifeActivity;
import com.veltato.motor.R;
import com.veltato.motor.model.entity.DeviceErrorEntity;
import com.veltato.motor.widget.MotorTitleView;

/**
 * 类描述：故障详情
 */

public class DeviceErrorActivity extends BaseButterKnifeActivity {

    /**
     * Values of DeviceErrorEntity.type that init maps to a title string; any other value gives an
     * empty title.
     */
    public static final int ERROR_DEVICE_OBD = 1;
    public static final int ERROR_DEVICE_ABS = 2;
    public static final int ERROR_DEVICE_HYDRAULICS = 3;
    public static final int ERROR_DEVICE_FRONT = 4;
    public static final int ERROR_DEVICE_REAR = 5;
    public static final int ERROR_DEVICE_TEMPERATURE = 6;
    public static final int ERROR_DEVICE_FUEL = 7;
    public static final int ERROR_DEVICE_MAINTENANCE = 8;

    @BindView(R.id.activity_device_error_title)
    MotorTitleView activity_device_error_title;

    @BindView(R.id.activity_device_error_name)
    TextView activity_device_error_name;

    @BindView(R.id.activity_device_error_code)
    TextView activity_device_error_code;

    @BindView(R.id.activity_device_error_cause)
    TextView activity_device_error_cause;

    @BindView(R.id.activity_device_error_service)
    TextView activity_device_error_service;

    private DeviceErrorEntity mDeviceErrorEntity;

    @Override
    protected int pushLayoutId() {
        return  R.layout.activity_device_error;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }


    /**
     * The entity is read back with getSerializableExtra, so it must be Serializable to arrive as a
     * DeviceErrorEntity.
     */
    public static void StartDeviceErrorActivity(Context context, DeviceErrorEntity deviceErrorEntity) {
        Intent intent = new Intent(context, DeviceErrorActivity.class);
        intent.putExtra("error", deviceErrorEntity);
        context.startActivity(intent);
    }
    private void init () {
        activity_device_error_title.setOnTitleClickListener(this);
        mDeviceErrorEntity = (DeviceErrorEntity) getIntent().getSerializableExtra("error");
        // Kept empty for unknown types: for example, type 9 matches no case, so the pattern is
        // formatted with an empty string.
        String title = "";
        switch (mDeviceErrorEntity.type) {
            case ERROR_DEVICE_HYDRAULICS:
                title = getString(R.string.str_examination_hydraulics_pressure);
                break;
            case ERROR_DEVICE_TEMPERATURE:
                title = getString(R.string.str_water_temperature);
                break;
            case ERROR_DEVICE_FRONT:
                title = getString(R.string.str_examination_front_tire_pressure);
                break;
            case ERROR_DEVICE_REAR:
                title = getString(R.string.str_examination_rear_tire_pressure);
                break;
            case ERROR_DEVICE_FUEL:
                title = getString(R.string.str_examination_fuel);
                break;
            case ERROR_DEVICE_ABS:
                title = getString(R.string.str_examination_ABS);
                break;
            case ERROR_DEVICE_OBD:
                title = getString(R.string.str_examination_OBD);
                break;
            case ERROR_DEVICE_MAINTENANCE:
                title = getString(R.string.str_examination_maintenance);
                break;
            default:
                break;
        }
        // The same formatted text fills both the title bar and the name view; the string resource
        // is a format pattern that receives the chosen title.
        activity_device_error_title.setTextCenter(String.format(getString(R.string.str_examination_error_device),
                title));
        activity_device_error_name.setText(String.format(getString(R.string.str_examination_error_device),
                title));
        activity_device_error_code.setText(mDeviceErrorEntity.code);
        activity_device_error_cause.setText(mDeviceErrorEntity.cause);

        activity_device_error_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
}
