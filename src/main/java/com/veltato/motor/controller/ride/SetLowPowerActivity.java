/*
 * Shows and changes one numeric energy-saving setting for the motor passed in as "currentMotor".
 * onCreate wires the switch and seek bar, then getMotorStatus fetches the stored setting and sets
 * up the UI from it. Save sends 0 when the switch is open, otherwise the seek bar progress,
 * through setMotorStatus. setMotorStatus closes the screen when the server answers code 0.
 * Requests share the inherited params map and loadingDialog, so each request clears params and
 * shows the dialog before sending, and the response handlers dismiss it.
 */
package com.veltato.motor.controller.ride;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.veltato.motor.BaseButterKnifeActivity;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.model.entity.LowPowerBean;
import com.veltato.motor.model.entity.LowSet;
import com.veltato.motor.model.entity.MotorEntity;
import com.veltato.motor.model.entity.MotorStatus;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.model.http.NetUtils;
import com.veltato.motor.utils.DisplayUtils;
import com.veltato.motor.utils.ToastUtils;
import com.veltato.motor.widget.MotorTitleView;
import com.veltato.motor.widget.seekbar.BubbleSeekBar;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONException;

public class SetLowPowerActivity extends BaseButterKnifeActivity implements MotorTitleView.OnTitleClickListener {

    @BindView(R.id.activity_web_title)
    MotorTitleView activity_web_title;
    @BindView(R.id.low_setting_btn)
    EaseSwitchButton low_setting_btn;
    @BindView(R.id.info_tv)
    TextView info_tv;
    @BindView(R.id.save_btn)
    TextView save_btn;
    @BindView(R.id.low_set_layout)
    LinearLayout low_set_layout;
    /**
     * Read from the intent extras; getMotorStatus reads motorEntity.imei during onCreate, so
     * "currentMotor" must be supplied.
     */
    MotorEntity motorEntity;
    MotorStatus motorStatus;
    BubbleSeekBar seekBar;

    @Override
    protected int pushLayoutId() {
        return R.layout.activity_set_low;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        motorEntity = (MotorEntity) getIntent().getSerializableExtra("currentMotor");
        motorStatus = (MotorStatus) getIntent().getSerializableExtra("motorStatus");
        seekBar = findViewById(R.id.seekBar1);
        // Smaller range on DUA-AL00 devices and screens narrower than 1080px
        String model = Build.MODEL;
        int widthPixels = DisplayUtils.getWidthPixels(this);
        if (model.contains("DUA-AL00") || widthPixels < 1080) {
            seekBar.setMax(25);
        }
        activity_web_title.setOnTitleClickListener(this);
        // Reflects only the switch's state at creation; the switch is set again later by
        // getMotorStatus's response without updating this text.
        if (low_setting_btn.isSwitchOpen() ){
            info_tv.setText(getString(R.string.low_power));
        }

        // Switch open stands for a setting of 0, so the seek bar is reset to 0 and hidden. Switch
        // closed reveals the layout for choosing a positive value.
        low_setting_btn.setOnSwitchButtonChangeListener(new EaseSwitchButton.OnSwitchButtonChangeListener() {
            @Override
            public void onChange(boolean isChecked) {
                if (isChecked) {
                    seekBar.setProgress(0);
                    seekBar.setVisibility(View.GONE);
                    seekBar.hideIndicator();
                    low_set_layout.setVisibility(View.GONE);
                } else {
                    low_set_layout.setVisibility(View.VISIBLE);
                    seekBar.setVisibility(View.VISIBLE);
                    seekBar.showIndicator();
                }
            }
        });
        // Both branches call setMotorStatus; with the switch open the progress is ignored and 0 is
        // sent.
        save_btn.setOnClickListener(view -> {
            if (low_setting_btn.isSwitchOpen()){
                setMotorStatus(0);
            }else {
                setMotorStatus(seekBar.getProgress());
            }

        });
        getMotorStatus();
    }

    /**
     * Posts a one-element JSON array [{"type":1,"value":index}] to the device parameter endpoint
     * for this imei and handles the reply on the UI thread. errorCode 0 closes the switch for a
     * positive index and opens it for 0. Any other code opens the switch through the first block
     * and then shows a failure toast.
     */
    private void setStatusGXX(int index) {
        params.clear();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", 1);
        jsonObject.put("value", index);
        JSONArray jsonArray = new JSONArray();
        jsonArray.add(jsonObject);
        loadingDialog.show();
        NetUtils.getInstance().postStringDataSynToNet(jsonArray.toJSONString(), "http://203.0.113.10:8090/moto/api/data/param/" + motorEntity.imei, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, String response) throws IOException, JSONException {
                runOnUiThread(() -> {
                    Log.i(TAG, "setLight: " + response);
                    loadingDialog.dismiss();
                    JSONObject object = JSONObject.parseObject(response);
                    int code = object.getInteger("errorCode");
                    if (code == 0 && index > 0) {
                        low_setting_btn.closeSwitch();
                    } else {
                        low_setting_btn.openSwitch();
                    }
                    if (code == 0) {
                        if (index > 0) {
                            low_setting_btn.closeSwitch();
                        } else {
                            low_setting_btn.openSwitch();
                        }
                    } else {
                        ToastUtils.showShortToast(SetLowPowerActivity.this, "设置失败");
                    }
                });
            }

            @Override
            public void failed(Call call, IOException e) {
                runOnUiThread(() -> {
                    setFail();
                });
            }
        });

    }

    /**
     * Concatenated with "" it is sent as the decimal string "1284" in both the read and the write
     * request.
     */
    private static final long lowType = 0x504;

    /**
     * Sends type, value and imei as request parameters. On any parsed success callback, the time
     * is first stored in the shared MotorApplication.lowLastClick, even before the reply code is
     * checked.
     */
    private void setMotorStatus(int index) {
        params.clear();
        params.put("type", ""+lowType);
        params.put("value", "" + index);
        params.put("imei", motorEntity.imei);
        loadingDialog.show();
        putWithoutProgress("https://device.motor.example/wx/wx/user/tbox/seting", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String response, Object object) {
                MotorApplication.lowLastClick = System.currentTimeMillis();
                Log.i(TAG, "setLight: " + response);
                loadingDialog.dismiss();
                LowSet lowSet = JSONObject.parseObject(response, LowSet.class);
                // Code 0 shows the server's message and closes the screen; any other code shows
                // the message and keeps the screen open so the user can try again.
                if (lowSet.code == 0) {
                    ToastUtils.showShortToast(SetLowPowerActivity.this, lowSet.msg);
                    finish();
                    return;
                }
                ToastUtils.showShortToast(SetLowPowerActivity.this, lowSet.msg);
            }

            @Override
            public void onServerError(String response, int errorCode) {
                // Server errors and connection failures both end in setFail, which leaves the
                // switch and seek bar as the user set them.
                setFail();
            }

            @Override
            public void onConnectionFailed() {
                super.onConnectionFailed();
                setFail();
            }
        });
    }

    private void setFail() {
        // Skips dismissing the dialog and showing the toast once the activity is destroyed, since
        // a reply can arrive after the user has left.
        if (SetLowPowerActivity.this.isDestroyed()) return;
        loadingDialog.dismiss();
        ToastUtils.showShortToast(SetLowPowerActivity.this, "设置节能模式失败");
    }

    private void getMotorStatus() {
        params.clear();
            // Asks for the stored value of this type for this imei; the switch and seek bar are
            // set only from the reply.
            params.put("imei", motorEntity.imei);
            params.put("type", ""+lowType);
        loadingDialog.show();
        getWithoutProgress("https://device.motor.example/wx/wx/user/get/tbox/seting", params, new HttpCallbackListener() {

            @Override
            public void onRequestSuccess(String response, Object object) {
                Log.i(TAG, "onRequestSuccess:当前模式 " + response);
                loadingDialog.dismiss();
                LowPowerBean lowPowerBean = JSONObject.parseObject(response, LowPowerBean.class);
                // Checked after parsing and dismissing, so a reply reaching a destroyed screen
                // touches no switch or seek bar.
                if (SetLowPowerActivity.this.isDestroyed()) return;
                if (lowPowerBean.code == 0) {
                    // Use the configured value when present, otherwise the current value
                    int value = Integer.parseInt(lowPowerBean.getData().getValue());
                    // Example: seting "" with value "20" closes the switch and shows progress 20.
                    // Seting "0" opens the switch and hides the layout whatever value holds. Value
                    // is parsed in both cases, so both fields must be integer strings or parseInt
                    // throws.
                    if (TextUtils.isEmpty(lowPowerBean.getData().getSeting())) {
                        if (low_setting_btn != null) {
                            if (value > 0) {
                                low_setting_btn.closeSwitch();
                                seekBar.setProgress(value);
                                seekBar.showIndicator();
                                low_set_layout.setVisibility(View.VISIBLE);
                            } else {
                                low_setting_btn.openSwitch();
                                low_set_layout.setVisibility(View.GONE);
                            }

                        }
                        return;
                    }
                    int configuredValue = Integer.parseInt(lowPowerBean.getData().getSeting());
                    if (low_setting_btn != null) {
                        if (configuredValue > 0) {
                            low_setting_btn.closeSwitch();
                            seekBar.setProgress(configuredValue);
                            seekBar.showIndicator();
                            low_set_layout.setVisibility(View.VISIBLE);
                        } else {
                            low_setting_btn.openSwitch();
                            low_set_layout.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // A non-zero code shows the server's message and closes the switch, leaving
                    // the layout's visibility as it was.
                    ToastUtils.showShortToast(SetLowPowerActivity.this, lowPowerBean.msg);
                    low_setting_btn.closeSwitch();
                }
            }

            @Override
            public void onServerError(String response, int errorCode) {
                setUnknown();
            }

            @Override
            public void onConnectionFailed() {
                super.onConnectionFailed();
                setUnknown();
            }
        });
    }

    /**
     * Posts its work to the UI thread so it can be called from any thread. On failure it opens the
     * switch, the same display as a stored value of 0.
     */
    private void setUnknown() {
        if (isDestroyed()) return;
        runOnUiThread(() -> {
            loadingDialog.dismiss();
            ToastUtils.showShortToast(SetLowPowerActivity.this, "获取数据失败");
            low_setting_btn.openSwitch();
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLeftClick(View v) {
        finish();
    }

}
