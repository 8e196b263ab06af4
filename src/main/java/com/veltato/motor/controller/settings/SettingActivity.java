/*
 * Drives the settings screen. Each time the screen resumes, it asks the server whether a WeChat
 * account is bound. The WeChat row then switches between a bound state, whose taps offer
 * unbinding, and an unbound state, whose taps open a dialog that can launch a WeChat mini program.
 * The fixed rows share one ButterKnife click handler that opens sub-screens, clears the cache
 * after a one-second delay, or logs out. Logging out resets preferences, signs out of the chat SDK
 * and broadcasts an event. Both requests use the inherited params map and clear it first.
 */
package com.veltato.motor.controller.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.model.MessageEvent;
import com.veltato.motor.BaseButterKnifeActivity;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.controller.account.LoginActivity;
import com.veltato.motor.controller.mine.FeedBackActivity;
import com.veltato.motor.model.entity.WxInfo;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.utils.CleanDataUtils;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.utils.SharedPrefsUtil;
import com.veltato.motor.utils.StyleUtils;
import com.veltato.motor.utils.ToastUtils;
import com.veltato.motor.widget.MotorItemView;
import com.veltato.motor.widget.MotorTitleView;
import com.veltato.motor.widget.dialog.WarningDialog;
import com.veltato.motor.widget.dialog.WxAttendDialog;
import com.veltato.motor.widget.image.RoundImageView;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends BaseButterKnifeActivity {

    @BindView(R.id.activity_settings_title)
    MotorTitleView activity_settings_title;
    @BindView(R.id.activity_settings_clear_cache)
    MotorItemView activity_settings_clear_cache;
    @BindView(R.id.wx_iv)
    RoundImageView wx_iv;
    @BindView(R.id.wx_text_right)
    TextView wx_text_right;
    @BindView(R.id.wx_layout)
    RelativeLayout wx_layout;
    @BindView(R.id.item_image_right)
    ImageView item_image_right;

    /**
     * Built in onCreate. The unbound-state listeners read this field only at click time, and those
     * listeners are set only once a server reply arrives after onResume, so the dialog already
     * exists by then.
     */
    WxAttendDialog wxAttendDialog;
    /**
     * Created with the activity on the main thread. It runs the delayed cache clear and is emptied
     * in onDestroy.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StyleUtils.StatusBarDarkMode(SettingActivity.this, MotorApplication.getInstance().getMobileType());
        super.onCreate(savedInstanceState);
        init();

        wxAttendDialog = new WxAttendDialog(this);
        // The dialog's open action launches the WeChat mini program through openWxMini.
        wxAttendDialog.setOpenWx(() -> {
            openWxMini();
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Querying on every resume brings the WeChat row up to date whenever the user comes back
        // from another screen or app.
        getWxInfo();
    }

    private void getWxInfo() {
        // params is inherited and shared by the requests here, so clearing it keeps values from an
        // earlier call out of this one.
        params.clear();
        getWithoutProgress("https://device.vendor.example/wx/wx/judgeAttentionWx", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object tag) {
                LogUtil.e(TAG, TAG + " Success result = " + result);
                JSONObject jsonObject = JSONObject.parseObject(result);
                // The code value is unboxed to int, so the body must be JSON with a numeric code
                // field.
                int code = jsonObject.getInteger("code");
                if (code == 0) {
                    // A missing or null data field makes wxInfo null, which leads to the unbound
                    // branch below.
                    WxInfo wxInfo = JSONObject.parseObject(jsonObject.getString("data"), WxInfo.class);
                    if (wxInfo != null) {
                        wx_iv.setVisibility(View.VISIBLE);
                        Glide.with(SettingActivity.this)
                                .load(wxInfo.getHeadimgurl())
                                .placeholder(R.drawable.default_blank)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                                .into(wx_iv);
                        wx_text_right.setText(wxInfo.getNickname());
                        // The row and its right-hand text get the same unbind prompt, so either
                        // one works as a tap target. The right button runs unbindWx and the left
                        // one only dismisses.
                        wx_layout.setOnClickListener((view) -> {
                            warningDialog.create("解绑微信", "解绑后将无法从摩征助手微信公众号收到车辆提醒", new WarningDialog.OnSelectDialogListener() {
                                @Override
                                public void onLeftClick() {
                                    warningDialog.dismiss();
                                }

                                @Override
                                public void onRightClick() {
                                    unbindWx();
                                }
                            }).show();
                        });
                        wx_text_right.setOnClickListener((view) -> {
                            warningDialog.create("解绑微信", "解绑后将无法从摩征助手微信公众号收到车辆提醒", new WarningDialog.OnSelectDialogListener() {
                                @Override
                                public void onLeftClick() {
                                    warningDialog.dismiss();
                                }

                                @Override
                                public void onRightClick() {
                                    unbindWx();
                                }
                            }).show();
                        });
                    } else {
                        // This is the same unbound display as for a non-zero code or a server
                        // error: avatar hidden, text 未绑定, and taps open the attend dialog.
                        wx_iv.setVisibility(View.GONE);
                        wx_text_right.setText("未绑定");
                        wx_layout.setOnClickListener((view) -> {
                            wxAttendDialog.show();
                        });
                        wx_text_right.setOnClickListener((view) -> {
                            wxAttendDialog.show();
                        });
                    }
                } else {
                    // Any non-zero code is shown as not bound.
                    wx_iv.setVisibility(View.GONE);
                    wx_text_right.setText("未绑定");
                    wx_layout.setOnClickListener((view) -> {
                        wxAttendDialog.show();
                    });
                    wx_text_right.setOnClickListener((view) -> {
                        wxAttendDialog.show();
                    });
                }
            }

            @Override
            public void onServerError(String result, int errorCode) {
                LogUtil.e(TAG, TAG + " Error result = " + result);
                // A failed request also falls back to the unbound display and replaces any
                // bound-state listeners left from an earlier resume.
                wx_iv.setVisibility(View.GONE);
                wx_text_right.setText("未绑定");
                wx_layout.setOnClickListener((view) -> {
                    wxAttendDialog.show();
                });
                wx_text_right.setOnClickListener((view) -> {
                    wxAttendDialog.show();
                });
            }
        });
    }

    /**
     * Runs from the confirm button of the unbind prompt. On code 0 the row switches to the unbound
     * state locally, without asking the server again. On any other code, or a server error, the
     * row keeps showing the bound account.
     */
    void unbindWx() {
        params.clear();
        getWithoutProgress("https://device.vendor.example/wx/wx/unbind/wx/Office", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object tag) {
                LogUtil.e(TAG, TAG + " Success result = " + result);
                JSONObject jsonObject = JSONObject.parseObject(result);
                int code = jsonObject.getInteger("code");
                if (code == 0) {
                    wx_iv.setVisibility(View.GONE);
                    wx_iv.setImageBitmap(null);
                    wx_text_right.setText("未绑定");
                    wx_layout.setOnClickListener((view) -> {
                        wxAttendDialog.show();
                    });
                    wx_text_right.setOnClickListener((view) -> {
                        wxAttendDialog.show();
                    });
                }
            }

            @Override
            public void onServerError(String result, int errorCode) {
                LogUtil.e(TAG, TAG + " Error result = " + result);
            }
        });
    }

    /**
     * Builds a launch request for one page of the mini program and puts the current user token in
     * the page path's query string. In the WeChat SDK, a miniprogramType of 0 selects the release
     * version.
     */
    private void openWxMini() {
        IWXAPI api;
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
        req.path = "pages/officical-web/index?token=" + MotorApplication.getInstance().getUserToken();                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = 0;
        api.sendReq(req);
    }

    @Override
    protected void onDestroy() {
        // Drops the pending cache-clear runnable, so it cannot touch the dialog or the row after
        // the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Lets the title bar report its clicks to this activity, and shows the cache size measured at
     * startup on the clear-cache row.
     */
    private void init() {
        activity_settings_title.setOnTitleClickListener(this);

        String cacheSize = CleanDataUtils.getTotalCacheSize((Context) this);
        activity_settings_clear_cache.mItemRightText.setText(cacheSize);
        activity_settings_clear_cache.mItemRightText.setVisibility(View.VISIBLE);
        wx_text_right.setOnClickListener((view) -> {
        });
    }

    @OnClick({R.id.activity_settings_account_manage, R.id.activity_settings_message_setting,
            R.id.activity_settings_common_setting, R.id.activity_settings_user_guide,
            R.id.activity_settings_about_us, R.id.activity_settings_clear_cache,
            R.id.activity_settings_feedback, R.id.activity_settings_logout})
    public void onClick(View view) {
        // intent stays null for clear cache and logout, which handle themselves, so only the
        // navigation cases start an activity at the end.
        Intent intent = null;
        switch (view.getId()) {
            //账号管理
            case R.id.activity_settings_account_manage:
                intent = new Intent(this, AccountManageActivity.class);
                break;
            //消息设置
            case R.id.activity_settings_message_setting:
                intent = new Intent(this, MessageSettingActivity.class);
                break;
            //通用设置
            case R.id.activity_settings_common_setting:
                intent = new Intent(this, GeneralSettingActivity.class);
                break;
            //清理缓存
            case R.id.activity_settings_clear_cache:

                // The loading text shows for one second, and then the runnable dismisses it. The
                // runnable clears the cache on the main thread, measures the size again, and shows
                // what remains on the row.
                loadingDialog.setLoadingText("清理中");
                loadingDialog.show();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        CleanDataUtils.clearAllCache(Objects.requireNonNull(SettingActivity.this));
                        String cacheSize = CleanDataUtils.getTotalCacheSize(Objects.requireNonNull(SettingActivity.this));
                        activity_settings_clear_cache.mItemRightText.setText(cacheSize);
                        activity_settings_clear_cache.mItemRightText.setVisibility(View.VISIBLE);
                        ToastUtils.showShortToast(SettingActivity.this, "清理完成");
                    }
                }, 1000);
                break;
            //使用指南
            case R.id.activity_settings_user_guide:
                intent = new Intent(this, AccountManageActivity.class);
                break;
            //关于我们
            case R.id.activity_settings_about_us:
                intent = new Intent(this, AboutUsActivity.class);
                break;
            //意见反馈
            case R.id.activity_settings_feedback:
                intent = new Intent(this, FeedBackActivity.class);
                break;
            //退出登录
            case R.id.activity_settings_logout:
                MotorApplication.getInstance().getUserInfo();
                loginOut();
                break;
        }
        if (intent != null)
            startActivity(intent);
    }

    /**
     * 退出登录 清除缓存
     */
    private void loginOut() {
        // Wipes every preference and then writes back protocol true and firstEnter false, the
        // values ProtocolActivity stores on consent, so the consent record survives logout.
        SharedPrefsUtil.clear(this);
        SharedPrefsUtil.removeValue(this, "current_motor");
        SharedPrefsUtil.putValue(this, "protocol", true);
        SharedPrefsUtil.putValue(this, "firstEnter", false);

        MotorApplication.needRefreshGroupList = true;
        // finish only marks the activity as finishing, so the toast, the login screen and the
        // cleanup below all still run.
        finish();
        ToastUtils.showShortToast(this, R.string.button_logout);
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        MotorApplication.getInstance().setUserInfo(null);
        logoutEM();
        // Tells every EventBus subscriber that the user has logged out.
        EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.LOGIN_OUT, ""));
    }

    /**
     * Signs out of the Hyphenate chat client asynchronously, passing false so the push device
     * token stays bound. The result is only logged, and loginOut does not wait for it.
     */
    private void logoutEM() {
        //退出环信账号
        EMClient.getInstance().logout(false, new EMCallBack() {
            @Override
            public void onSuccess() {
                Log.e("EM_LOGIN_OUT", "onSuccess tuichudenglu");
            }

            @Override
            public void onProgress(int i, String s) {
                Log.e("EM_LOGIN_OUT", "onProgress tuichudenglu");
            }

            @Override
            public void onError(int i, String s) {
                Log.e("EM_LOGIN_OUT", "onError tuichudenglu");
            }
        });
    }

    @Override
    protected int pushLayoutId() {
        return R.layout.activity_setting;
    }

}
