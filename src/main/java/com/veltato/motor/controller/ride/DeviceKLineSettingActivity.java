/*
 * Shows one on/off device setting for the current vehicle as a switch and lets the user change it.
 * onCreate takes the vehicle and its status from the launching intent, hooks the title's left
 * click and the switch, then loads the stored value with getThresholdValue. Flipping the switch
 * calls setThresholdValue with "1" or "0"; after a successful write it reads the value back
 * through getThresholdValue, so the switch ends up showing what the server holds. The request
 * methods share the inherited params map, clearing it first, and the inherited loading dialog, so
 * a new call replaces the previous call's parameters.
 */
package com.veltato.motor.controller.ride;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.veltato.motor.BaseButterKnifeActivity;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.model.entity.ErrorEntity;
import com.veltato.motor.model.entity.LowPowerBean;
import com.veltato.motor.model.entity.LowSet;
import com.veltato.motor.model.entity.LowSetEntity;
import com.veltato.motor.model.entity.MotorEntity;
import com.veltato.motor.model.entity.MotorStatus;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.model.http.NetUtils;
import com.veltato.motor.utils.DisplayUtils;
import com.veltato.motor.utils.ToastUtils;
import com.veltato.motor.widget.MotorTitleView;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONException;

public class DeviceKLineSettingActivity extends BaseButterKnifeActivity implements MotorTitleView.OnTitleClickListener {

    @BindView(R.id.activity_web_title)
    MotorTitleView activity_web_title;

    @BindView(R.id.low_setting_btn)
    EaseSwitchButton low_setting_btn;

    @BindView(R.id.info_tv)
    TextView info_tv;

    @BindView(R.id.save_btn)
    TextView save_btn;

    /**
     * Vehicle passed in under the "currentMotor" extra; its imei identifies the device in every
     * request below, so this extra has to be present before any request runs.
     */
    MotorEntity motorEntity;
    MotorStatus motorStatus;

    /**
     * Setting type code sent as a string by setMotorStatus and getMotorStatus; setThresholdValue
     * and getThresholdValue send type 1536 instead.
     */
    private final static long lowType = 1284;

    @Override
    protected int pushLayoutId() {
        return R.layout.activity_kline_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras are read before anything else, because getThresholdValue at the end of
        // onCreate already dereferences motorEntity.
        motorEntity = (MotorEntity) getIntent().getSerializableExtra("currentMotor");
        motorStatus = (MotorStatus) getIntent().getSerializableExtra("motorStatus");
        String deviceModel = Build.MODEL;
        DisplayUtils.getWidthPixels(this);
        activity_web_title.setOnTitleClickListener(this);
        // Checked before any server value arrives, so it sees only the switch state as inflated
        // from the layout.
        if (low_setting_btn.isSwitchOpen()) {
            info_tv.setText("这里要改");
        }
        // Each user flip is sent at once as "1" for open or "0" for closed; the switch's final
        // state is then decided by the reply handling in setThresholdValue.
        low_setting_btn.setOnSwitchButtonChangeListener(new EaseSwitchButton.OnSwitchButtonChangeListener() {
            @Override
            public void onChange(boolean isOpen) {
                setThresholdValue(isOpen ? "1" : "0");
            }
        });

        save_btn.setOnClickListener(v -> low_setting_btn.isSwitchOpen());
        // Initial read, so the switch starts out matching the stored setting.
        getThresholdValue();
    }


    /**
     * Sends a JSON array holding one object whose type is 1 and whose value is index, posted as a
     * raw string to a parameter endpoint keyed by the vehicle imei; params is cleared but not used
     * for this request.
     */
    private void setStatusGXX(final int index) {
        params.clear();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", 1);
        jsonObject.put("value", index);
        JSONArray jsonArray = new JSONArray();
        jsonArray.add(jsonObject);

        loadingDialog.show();
        NetUtils.getInstance().postStringDataSynToNet(jsonArray.toJSONString(), "http://203.0.113.12:8090/moto/api/data/param/" + motorEntity.imei, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, String response) throws IOException, JSONException {

                // Reply handling is posted to the UI thread because it touches the dialog, switch
                // and toast. With errorCode 0 a positive index closes the switch and zero or a
                // negative index opens it; any other errorCode opens the switch and shows the
                // setting-failed toast.
                runOnUiThread(() -> {
                    Log.i(TAG, "setLight: " + response);
                    loadingDialog.dismiss();
                    JSONObject jsonObject = JSONObject.parseObject(response);
                    int errorCode = jsonObject.getInteger("errorCode");
                    if (errorCode == 0) {
                        if (index > 0) {
                            low_setting_btn.closeSwitch();
                        } else {
                            low_setting_btn.openSwitch();
                        }
                    } else {
                        low_setting_btn.openSwitch();
                    }
                    if (errorCode == 0) {
                        if (index > 0) {
                            low_setting_btn.closeSwitch();
                        } else {
                            low_setting_btn.openSwitch();
                        }
                    } else {
                        ToastUtils.showShortToast(DeviceKLineSettingActivity.this, "设置失败");
                    }
                });

            }

            @Override
            public void failed(Call call, IOException e) {
                //失败
                runOnUiThread(() -> {
                    setFail();
                });
            }
        });
    }

    /**
     * Sends the lowType setting with the given index as form parameters. On a reply it records the
     * current time in MotorApplication.lowLastClick, then shows the server message; a zero code
     * also closes the activity, other codes leave it open.
     */
    private void setMotorStatus(final int index) {
        params.clear();
        params.put("type", "" + lowType);
        params.put("value", "" + index);
        params.put("imei", motorEntity.imei);
        loadingDialog.show();
        putWithoutProgress("https://api.example/wx/wx/user/tbox/seting", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String value, Object obj) {
                //成功
                MotorApplication.lowLastClick = System.currentTimeMillis();
                Log.i(TAG, "setLight: " + value);
                loadingDialog.dismiss();
                LowSet lowSet = JSONObject.parseObject(value, LowSet.class);
                if (lowSet.code == 0) {
                    ToastUtils.showShortToast(DeviceKLineSettingActivity.this, lowSet.msg);
                    finish();
                } else {
                    ToastUtils.showShortToast(DeviceKLineSettingActivity.this, lowSet.msg);
                }
            }

            @Override
            public void onServerError(String err, int code) {
                //失败
                setFail();
            }
        });
    }

    /**
     * Shared failure path: it returns early once the activity is destroyed, so the dialog and
     * toast are not touched after teardown; otherwise it dismisses the dialog and shows the
     * setting-failed toast.
     */
    private void setFail() {
        if (isDestroyed()) {
            return;
        }
        loadingDialog.dismiss();
        ToastUtils.showShortToast(DeviceKLineSettingActivity.this, "设置失败");
    }

    /**
     * Reads the lowType setting. When the "seting" field is non-empty it takes precedence over
     * "value"; a positive number closes the switch and zero or below opens it. A non-zero code
     * shows the server message and closes the switch, and a transport error goes to setUnknown.
     */
    private void getMotorStatus() {
        params.clear();
        params.put("imei", motorEntity.imei);
        params.put("type", "" + lowType);
        loadingDialog.show();
        getWithoutProgress("https://api.example/wx/wx/user/get/tbox/seting", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String value, Object obj) {
                //成功
                Log.i(TAG, "onRequestSuccess:当前模式 "  + value);
                loadingDialog.dismiss();
                LowPowerBean lowPowerBean = JSONObject.parseObject(value, LowPowerBean.class);
                // The dialog is dismissed before this check, but switch updates are skipped once
                // the activity is gone.
                if (isDestroyed()) {
                    return;
                }
                if (lowPowerBean.code == 0) {
                    int lowMode = Integer.parseInt(lowPowerBean.getData().getValue());
                    if (TextUtils.isEmpty(lowPowerBean.getData().getSeting())) {
                        // unbind in the view binding sets this field to null, so the check keeps a
                        // late reply from touching a released view.
                        if (low_setting_btn != null) {
                            if (lowMode > 0) {
                                low_setting_btn.closeSwitch();
                            } else {
                                low_setting_btn.openSwitch();
                            }
                        }
                    } else {
                        int setLow = Integer.parseInt(lowPowerBean.getData().getSeting());
                        if (low_setting_btn != null) {
                            if (setLow > 0) {
                                low_setting_btn.closeSwitch();
                            } else {
                                low_setting_btn.openSwitch();
                            }
                        }
                    }
                } else {
                    ToastUtils.showShortToast(DeviceKLineSettingActivity.this, lowPowerBean.msg);
                    low_setting_btn.closeSwitch();
                }
            }

            @Override
            public void onServerError(String err, int code) {
                //失败
                setUnknown();
            }
        });
    }

    /**
     * Load-failure path: skipped when the activity is destroyed, otherwise it posts to the UI
     * thread to dismiss the dialog, show the load-failed toast and open the switch.
     */
    private void setUnknown() {
        if (isDestroyed()) {
            return;
        }
        runOnUiThread(() -> {
            loadingDialog.dismiss();
            ToastUtils.showShortToast(DeviceKLineSettingActivity.this, "获取数据失败");
            low_setting_btn.openSwitch();
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Writes setting type 1536 with thresholdValue. An empty error field in the reply counts as
     * success and chains into getThresholdValue, which leaves the dialog up until its own reply
     * and then sets the switch from the stored value. A non-empty error or a transport failure
     * closes the switch and shows the failure toast.
     */
    public void setThresholdValue(String thresholdValue) {
        params.clear();
        params.put("type", 1536);
        params.put("value", thresholdValue);
        params.put("imei", motorEntity.imei);


        loadingDialog.show();

        putWithoutProgress("https://api.example/wx/wx/user/tbox/seting", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String value, Object obj) {
                //成功
                ErrorEntity errorEntity = JSONObject.parseObject(value, ErrorEntity.class);
                // Success is judged only by the error field, not by any code.
                if (TextUtils.isEmpty(errorEntity.error)) {
                    getThresholdValue();
                } else {
                    loadingDialog.dismiss();
                    low_setting_btn.closeSwitch();
                    setFail();
                }
            }

            @Override
            public void onServerError(String err, int code) {
                //失败
                loadingDialog.dismiss();
                low_setting_btn.closeSwitch();
                setFail();
            }
        });
    }

    /**
     * Reads setting type 1536 for the vehicle; it runs on screen load and after each successful
     * write, so it is what brings the switch in line with the server in both cases.
     */
    public void getThresholdValue() {
        // Without this clear, the "value" key left by setThresholdValue would also be sent with
        // this read.
        params.clear();
        params.put("type", 1536);
        params.put("imei", motorEntity.imei);

        // Shows the dialog only when it is not already up, since setThresholdValue leaves it
        // showing when it chains into this read.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        getWithProgress("https://api.example/wx/wx/user/get/tbox/seting", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String value, Object obj) {
                //成功
                loadingDialog.dismiss();
                LowSetEntity motorModeBean = JSONObject.parseObject(value, LowSetEntity.class);
                // A non-zero code leaves the switch unchanged.
                if (motorModeBean.getCode() == 0) {
                    try {
                        int thresholdSwitch = 0;
                        // The "seting" field wins when non-empty, otherwise "value" is parsed; for
                        // example seting empty and value "1" opens the switch. Only 0 and 1 change
                        // the switch, any other number leaves it as is, and a missing data object
                        // or a non-numeric field is caught here and only printed.
                        if (TextUtils.isEmpty(motorModeBean.getData().getSeting())) {
                            thresholdSwitch = Integer.parseInt(motorModeBean.getData().getValue());
                        } else {
                            thresholdSwitch = Integer.parseInt(motorModeBean.getData().getSeting());
                        }

                        if (thresholdSwitch == 0) {
                            low_setting_btn.closeSwitch();
                        } else if (thresholdSwitch == 1) {
                            low_setting_btn.openSwitch();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onServerError(String err, int code) {
                //失败
                loadingDialog.dismiss();
                // A failed read shows the switch as closed.
                low_setting_btn.closeSwitch();
                setFail();
            }
        });
    }


    @Override
    public void onLeftClick(View v) {
        // The title's left button closes the screen.
        finish();
    }
}
