/*
 * Shows six notice switches for the user, filled first from the setting held by MotorApplication
 * and then from the server's copy, and sends each switch the user flips as a single-key PUT. One
 * shared listener maps each switch's view id to a server key; update() sends it, and on success
 * apply() writes the same key into the held entity, which is then stored back in MotorApplication.
 * showSetting() redraws every switch from that entity with filling set, so redraws after a load or
 * after a failed update are not sent back to the server.
 */
package com.veltato.motor.controller.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CompoundButton;

import com.alibaba.fastjson.JSON;
import com.veltato.motor.BaseButterKnifeActivity;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.model.entity.MessageSettingEntity;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.utils.GlobalConstants;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.widget.MotorTitleView;

/**
 * 消息设置：which notices the user receives (comments, likes, system notices, new fans, private
 * messages, bike alerts). Each switch is 1 (on) or 2 (off) in MessageSettingEntity; a change is
 * sent with PUT U/setting and kept through MotorApplication.setMessageSetting. The screen is
 * filled from the stored setting first, then from GET U/setting.
 */
public class MessageSettingActivity extends BaseButterKnifeActivity {

    /**
     * These are the server's values for a switch; showSetting treats anything other than OFF as
     * on, so a field still at 0 shows as checked.
     */
    private static final int ON = 1;
    private static final int OFF = 2;

    private MotorTitleView activity_message_setting_title;
    private CompoundButton message_setting_comment_switch;
    private CompoundButton message_setting_like_switch;
    private CompoundButton message_setting_system_switch;
    private CompoundButton message_setting_fans_switch;
    private CompoundButton message_setting_message_switch;
    private CompoundButton message_setting_alert_switch;

    /**
     * The last setting known to be saved: a server load replaces it, a successful update changes
     * one field of it, and a failed update redraws the switches from it.
     */
    private MessageSettingEntity setting;
    /**
     * True while the switches are being set from data, so that does not count as a change.
     */
    private boolean filling;

    @Override
    protected int pushLayoutId() {
        return R.layout.activity_message_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity_message_setting_title = findViewById(R.id.activity_message_setting_title);
        message_setting_comment_switch = findViewById(R.id.message_setting_comment_switch);
        message_setting_like_switch = findViewById(R.id.message_setting_like_switch);
        message_setting_system_switch = findViewById(R.id.message_setting_system_switch);
        message_setting_fans_switch = findViewById(R.id.message_setting_fans_switch);
        message_setting_message_switch = findViewById(R.id.message_setting_message_switch);
        message_setting_alert_switch = findViewById(R.id.message_setting_alert_switch);

        activity_message_setting_title.setOnTitleClickListener(this);
        activity_message_setting_title.setTextCenter("消息设置");

        // The held setting can be null before any load; a fresh entity then fills the switches
        // until getSetting() answers.
        setting = MotorApplication.getInstance().getMessageSetting();
        if (setting == null) {
            setting = new MessageSettingEntity();
        }
        // This first fill runs before the listeners are attached, but the later redraw from
        // getSetting()'s answer runs with them attached, which is why showSetting sets filling.
        showSetting();

        CompoundButton.OnCheckedChangeListener listener = (buttonView, isChecked) -> {
            if (filling) {
                return;
            }
            int value = isChecked ? ON : OFF;
            int id = buttonView.getId();
            // These key strings must match the cases in apply(); otherwise a successful update
            // would leave the held setting unchanged, and the next redraw would flip the switch
            // back.
            if (id == R.id.message_setting_comment_switch) {
                update("commentSet", value);
            } else if (id == R.id.message_setting_like_switch) {
                update("likeSet", value);
            } else if (id == R.id.message_setting_system_switch) {
                update("systemSet", value);
            } else if (id == R.id.message_setting_fans_switch) {
                update("newFansSet", value);
            } else if (id == R.id.message_setting_message_switch) {
                update("messageSet", value);
            } else if (id == R.id.message_setting_alert_switch) {
                update("alertSet", value);
            }
        };
        message_setting_comment_switch.setOnCheckedChangeListener(listener);
        message_setting_like_switch.setOnCheckedChangeListener(listener);
        message_setting_system_switch.setOnCheckedChangeListener(listener);
        message_setting_fans_switch.setOnCheckedChangeListener(listener);
        message_setting_message_switch.setOnCheckedChangeListener(listener);
        message_setting_alert_switch.setOnCheckedChangeListener(listener);

        getSetting();
    }

    private void showSetting() {
        filling = true;
        message_setting_comment_switch.setChecked(setting.commentSet != OFF);
        message_setting_like_switch.setChecked(setting.likeSet != OFF);
        message_setting_system_switch.setChecked(setting.systemSet != OFF);
        message_setting_fans_switch.setChecked(setting.newFansSet != OFF);
        message_setting_message_switch.setChecked(setting.messageSet != OFF);
        message_setting_alert_switch.setChecked(setting.alertSet != OFF);
        filling = false;
    }

    private void getSetting() {
        getWithoutProgress(GlobalConstants.USER_MODEL + "setting", null, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object data) {
                String json = parseResult(result);
                // isDestroyed() keeps a late answer from touching views after the screen has
                // closed; an empty parsed result leaves the switches as they are.
                if (TextUtils.isEmpty(json) || isDestroyed()) {
                    return;
                }
                MessageSettingEntity entity = JSON.parseObject(json, MessageSettingEntity.class);
                if (entity != null) {
                    setting = entity;
                    // The server copy replaces the held setting and is stored app-wide before the
                    // switches are redrawn from it.
                    MotorApplication.getInstance().setMessageSetting(setting);
                    showSetting();
                }
            }

            @Override
            public void onServerError(String result, int code) {
                LogUtil.e(TAG, "getSetting() error = " + result);
            }
        });
    }

    /**
     * Sends one changed switch; on failure the switches go back to the last saved setting.
     */
    private void update(String key, int value) {
        // params is cleared so each request carries only the one changed key, for example likeSet
        // with value 2 when likes are turned off.
        params.clear();
        params.put(key, value);
        putWithProgress(GlobalConstants.USER_MODEL + "setting", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object data) {
                // A success callback can still carry a non-empty "error" field; that case is
                // handled like a server error, redrawing the switches from the unchanged setting.
                if (!TextUtils.isEmpty(JSON.parseObject(result).getString("error"))) {
                    parseResult(result);
                    showSetting();
                    return;
                }
                // The held setting takes the new value only after the server accepts it; the
                // switch itself already shows that value.
                apply(key, value);
                MotorApplication.getInstance().setMessageSetting(setting);
            }

            @Override
            public void onServerError(String result, int code) {
                parseResult(result);
                showSetting();
            }
        });
    }

    /**
     * Writes one server key into the matching field of the held setting; an unknown key changes
     * nothing.
     */
    private void apply(String key, int value) {
        switch (key) {
            case "commentSet":
                setting.commentSet = value;
                break;
            case "likeSet":
                setting.likeSet = value;
                break;
            case "systemSet":
                setting.systemSet = value;
                break;
            case "newFansSet":
                setting.newFansSet = value;
                break;
            case "messageSet":
                setting.messageSet = value;
                break;
            case "alertSet":
                setting.alertSet = value;
                break;
            default:
                break;
        }
    }
}
