/*
 * Logs a user in with phone number and password. Input listeners enable the login button, and
 * onClick checks the agreement checkbox before loginServer posts the credentials. On success the
 * returned UserEntity is stored, the chat client login runs through loginEM, and the push token is
 * registered. After the chat login succeeds, isFirstLogin reads the user's settings, may open
 * PersonalInfoActivity and reset the first-login flag, then posts a LOGIN event and finishes. The
 * is2MainPage extra decides whether MainActivity is also opened, on success or when leaving.
 */
package com.veltato.motor.controller.account;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.MessageEvent;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.veltato.motor.BaseButterKnifeActivity;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.controller.MainActivity;
import com.veltato.motor.controller.WebActivity;
import com.veltato.motor.controller.user.RegistActivity;
import com.veltato.motor.im.MotorHelper;
import com.veltato.motor.im.db.MotorDBManager;
import com.veltato.motor.model.entity.UserEntity;
import com.veltato.motor.model.entity.WebEntity;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.utils.GlobalConstants;
import com.veltato.motor.utils.HandlerUtils;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.utils.SharedPrefsUtil;
import com.veltato.motor.utils.StyleUtils;
import com.veltato.motor.utils.ToastUtils;
import com.veltato.motor.utils.Utils;
import com.veltato.motor.widget.ClearEditText;
import com.veltato.motor.widget.MotorTitleView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 主要用于手机号密码登陆
 */
public class LoginSecondActivity extends BaseButterKnifeActivity {
    @BindView(R.id.activity_login_mobile) ClearEditText activity_login_mobile;
    @BindView(R.id.activity_login_password) ClearEditText activity_login_password;
    @BindView(R.id.activity_login_button) Button activity_login_button;
    @BindView(R.id.activity_login_title) MotorTitleView activity_login_title;
    @BindView(R.id.bottom_info_tv) TextView bottom_info_tv;

    /**
     * Request body shared by the login, device-token, integral and setting requests. loginServer
     * only overwrites phone and password, while addPushToken, addIntegral and updateUserSetting
     * clear it first so earlier keys are not sent along.
     */
    protected Map<String, Object> params = new HashMap<>();
    /**
     * Set true when a login request starts; the chat login's onError shows its message and logs
     * out only while this is true.
     */
    private boolean progressShow;
    private CheckBox checkbox;
    /**
     * Profile parsed from the login response. loginEM, its callbacks and isFirstLogin all read it,
     * so it must be set before loginEM runs.
     */
    private UserEntity userEntity;
    //为true时登陆成功或返回后打开主页
    private boolean is2MainPage;
    /**
     * Static handle to the live instance, set in onCreate before super.onCreate and cleared in
     * onDestroy, so it is null once the screen is destroyed.
     */
    public static LoginSecondActivity loginSingleInstance;

    @Override
    protected int pushLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StyleUtils.StatusBarDarkMode(this, MotorApplication.getInstance().getMobileType());
        loginSingleInstance = this;
        super.onCreate(savedInstanceState);
        activity_login_title.setOnTitleClickListener(this);
        // Defaults to false when the starting intent lacks the extra, and then neither success nor
        // leaving opens MainActivity.
        is2MainPage = getIntent().getBooleanExtra("is2MainPage", false);
        init();
        // The checkbox is looked up here rather than bound, and onClick reads it, so this lookup
        // must find the view.
        checkbox = findViewById(R.id.checkbox);
        setBottomTextLink(bottom_info_tv);
    }

    /**
     * 初始化
     */
    private void init() {
        activity_login_mobile.setOnClearEditTextListener(new ClearEditText.ClearEditTextListener() {
            @Override
            public void afterTextChanged4ClearEdit(Editable s) {
                String realMobile = s.toString();
                // Text containing "+86" is written back without it, e.g. "+8613800000000" becomes
                // "13800000000".
                if (realMobile.contains("+86")) {
                    activity_login_mobile.setText(realMobile.replace("+86", ""));
                }
                // The button is enabled only when the mobile passes Utils.isMobile and the
                // password already has at least 8 characters. The password watcher below checks
                // the reverse pair, so a change to either field re-evaluates the button.
                activity_login_button.setEnabled(Utils.isMobile(realMobile) && (activity_login_password.getText().length() >= 8));
            }
        });

        activity_login_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Here the mobile is checked by length only: an 11-character mobile with an
                // 8-character password enables the button, while a 7-character password disables
                // it.
                activity_login_button.setEnabled(editable.length() >= 8 && activity_login_mobile.getText().length() == 11);
            }
        });
    }

    @OnClick({R.id.activity_login_button, R.id.activity_login_register, R.id.activity_login_forget})
    public void onClick(View v) {
        // One handler serves register, forgot-password and login, told apart by view ID.
        switch (v.getId()) {
            case R.id.activity_login_register:
                //注册
                addAction(this, "toRegister", "登陆");
                Intent toRegist = new Intent(this, RegistActivity.class);
                startActivity(toRegist);
                break;
            case R.id.activity_login_forget:
                //忘记密码
                MobileBindActivity.StartMobileBindActivity(2, this);
                break;
            case R.id.activity_login_button:
                //登录
                if (!checkbox.isChecked()) {
                    hideSoftKeyboard();
                    ToastUtils.showShortToast(this, "请先阅读并同意协议");
                    return;
                }
                hideSoftKeyboard();
                loginServer();
                addAction(this, "login", "登陆");
                break;
        }
    }

    public void setBottomTextLink(TextView mBottomTextTv){
        // The span ranges below depend on this exact text, with end offsets exclusive. Offsets 8
        // to 14 cover 《用户协议》 and 17 to 23 cover 《隐私政策》, so rewording the sentence means
        // recomputing both ranges.
        SpannableString sp = new SpannableString("我已阅读并同意 《用户协议》 和 《隐私政策》，并授权示例公司使用该账号信息进行统一管理");
        //设置TextView相应位置文字的点击事件
        sp.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebEntity webEntity = new WebEntity();
                webEntity.title = "用户协议";
                webEntity.url = GlobalConstants.PROTOCOL_H5;
                WebActivity.StartWebActivity(LoginSecondActivity.this, webEntity);
            }
        }, 8, 14, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        //设置TextView相应位置文字的点击事件
        sp.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebEntity webEntity = new WebEntity();
                webEntity.title = "隐私政策";
                webEntity.url = "https://portal.example/#/privacy_policy";
                WebActivity.StartWebActivity(LoginSecondActivity.this, webEntity);
            }
        }, 17, 23, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mBottomTextTv.setText(sp);
        mBottomTextTv.setLinkTextColor(Color.parseColor("#2A69F6")); //设置超链接颜色
        // LinkMovementMethod lets the ClickableSpans receive taps; without it the text shows but
        // does not react.
        mBottomTextTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void loginServer(){
        // Each early return below leaves the button enabled and the dialog hidden, since those
        // change only after all the checks pass.
        if (!EaseCommonUtils.isNetWorkConnected(this)) {
            Toast.makeText(this, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
            return;
        }

        // Both values are trimmed, so input made only of spaces counts as empty.
        final String currentUsername = activity_login_mobile.getText().toString().trim();
        final String currentPassword = activity_login_password.getText().toString().trim();

        if (TextUtils.isEmpty(currentUsername)) {
            Toast.makeText(this, R.string.User_name_cannot_be_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(currentPassword)) {
            Toast.makeText(this, R.string.Password_cannot_be_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // The button stays disabled until the server replies or the connection fails; all three
        // callbacks re-enable it.
        activity_login_button.setEnabled(false);

        // progressShow is set before the request, so a later chat login error still reports its
        // failure.
        progressShow = true;
        loadingDialog.setLoadingText(getString(R.string.Is_landing));
        loadingDialog.show();

        params.put("phone", currentUsername);
        params.put("password", currentPassword);
        postWithoutProgress(GlobalConstants.USER_MODEL + "login", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object obj) {
                activity_login_button.setEnabled(true);
                // A non-empty "error" field means the server rejected the login even though the
                // request itself succeeded. Its "message" is shown, and the flow stops with the
                // dialog closed.
                JSONObject jsonObject = JSON.parseObject(result);
                if (!TextUtils.isEmpty(jsonObject.getString("error"))) {
                    loadingDialog.dismiss();
                    ToastUtils.showShortToast(LoginSecondActivity.this, jsonObject.getString("message"));
                    return;
                }
                // From here the dialog stays open; it is closed by loginEM's callbacks or by
                // isFirstLogin.
                userEntity = JSON.parseObject(jsonObject.getString("data"), UserEntity.class);
                MobclickAgent.onProfileSignIn("motor_journey", userEntity.userId);
                // The phone number the user typed replaces whatever phone value the response
                // carried.
                userEntity.phone = currentUsername;
                LogUtil.e(TAG, "loginServer() success");
                // The chat user name is saved under "emuser" before setUserInfo and loginEM run.
                SharedPrefsUtil.putValue(LoginSecondActivity.this, "emuser", userEntity.imUsername);
                //保存用户信息
                MotorApplication.getInstance().setUserInfo(userEntity);
                // The chat login uses the chat user name from the response but the password typed
                // on this screen.
                loginEM(userEntity.imUsername, currentPassword);
                // addPushToken starts as soon as loginEM returns, without waiting for the chat
                // login callback.
                addPushToken();
            }

            @Override
            public void onServerError(String message, int code) {
                ToastUtils.showShortToast(LoginSecondActivity.this, "登陆失败,请重试");
                activity_login_button.setEnabled(true);
                loadingDialog.dismiss();
            }

            @Override
            public void onConnectionFailed() {
                ToastUtils.showShortToast(LoginSecondActivity.this, "登陆失败,请重试");
                activity_login_button.setEnabled(true);
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * 添加pushToken到服务器
     */
    private void addPushToken() {
        // Nothing is sent unless MotorApplication.isLogin() is true. The shared params are cleared
        // first so the login phone and password are not posted with the token.
        if (MotorApplication.getInstance().isLogin()) {
            params.clear();
            //添加消息推送设备号
            params.put("deviceToken", MotorApplication.getInstance().getDeviceToken());
            params.put("deviceType", 2);
            postWithoutProgress(GlobalConstants.USER_MODEL + "device", params, new HttpCallbackListener() {
                @Override
                public void onRequestSuccess(String result, Object obj) {
                    LogUtil.e(TAG, "addPushToken = " + result);
                }

                @Override
                public void onServerError(String message, int code) {
                    LogUtil.e(TAG, "Error addPushToken = " + message);
                }
            });
        }
    }

    private void addIntegral() {
        params.clear();
        params.put("integralTypeId", 2);
        // All three callbacks are empty, so neither the reply nor a failure affects the login
        // flow.
        getWithoutProgress(GlobalConstants.USER_MODEL + "login/integral/first", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object obj) {

            }

            @Override
            public void onServerError(String message, int code) {

            }

            @Override
            public void onConnectionFailed() {

            }
        });
    }

    private void isFirstLogin() {
        // Fetches the user's settings with no parameters. It runs only after the chat login
        // succeeds, posted from loginEM's onSuccess.
        getWithoutProgress(GlobalConstants.USER_MODEL + "setting", null, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object obj) {
                loadingDialog.dismiss();
                JSONObject jsonObject = JSON.parseObject(result);
                // This local userEntity holds only the settings reply; the intent extra below
                // passes the field from the login response instead.
                UserEntity userEntity = JSON.parseObject(jsonObject.getString("data"), UserEntity.class);
                // An isFirstLogin of 1 or more opens PersonalInfoActivity and sends a reset of the
                // flag, while 0 skips this step.
                if (userEntity.isFirstLogin >= 1) {
                    Intent toPersonal = new Intent(LoginSecondActivity.this, PersonalInfoActivity.class);
                    toPersonal.putExtra("userEntity", LoginSecondActivity.this.userEntity);
                    startActivity(toPersonal);
                    updateUserSetting();
                }
                // MainActivity is started too when requested, so with both conditions true both
                // activities are started.
                if (is2MainPage) {
                    startActivity(new Intent(LoginSecondActivity.this, MainActivity.class));
                }
                MessageEvent event = new MessageEvent(MessageEvent.Event.LOGIN, "登陆成功");
                EventBus.getDefault().post(event);
                // The screen finishes only when the settings request succeeds; on a settings error
                // the dialog closes and the user stays here.
                LoginSecondActivity.this.finish();
            }

            @Override
            public void onServerError(String message, int code) {
                loadingDialog.dismiss();
            }
        });
    }

    private void updateUserSetting() {
        params.clear();
        params.put("isFirstLogin", "0");
        // The flag is sent as the string "0" by PUT, and the failure callback does nothing.
        putWithoutProgress(GlobalConstants.USER_MODEL + "setting", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object obj) {
                LogUtil.e(TAG, "updateUserSetting() " + result);
            }

            @Override
            public void onServerError(String message, int code) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 8192 with RESULT_OK and non-null data triggers this. The returned
        // mobile and password are placed in the fields, and a login starts at once.
        if (resultCode == RESULT_OK && requestCode == 8192) {
            if (null != data) {
                String mobile = data.getStringExtra("mobile");
                String password = data.getStringExtra("password");
                activity_login_mobile.setText(mobile);
                activity_login_password.setText(password);
                loginServer();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 登陆环信
     */
    private void loginEM(String currentUsername, String currentPassword) {
        MotorDBManager.getInstance().closeDB();
        // reset current user name before login
        MotorHelper.getInstance().setCurrentUserName(currentUsername);
        MotorHelper.getInstance().setCurrentUserAvatar(userEntity.headimgUrl);
        LogUtil.d(TAG, "EMClient.getInstance().login");
        // The chat client receives Utils.encryptMD5 of the typed password rather than the plain
        // text.
        EMClient.getInstance().login(currentUsername, Utils.encryptMD5(currentPassword, "md5"), new EMCallBack() {
            @Override
            public void onSuccess() {
                LogUtil.d(TAG, "login: onSuccess");
                // ** manually load all local groups and conversation
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                // 本地保存当前用户的好友信息 如果之前有则更新 没有则添加
                EaseUser existUser = MotorDBManager.getInstance().getContact(userEntity.userId);
                if (existUser != null) {
                    existUser.setNickname(userEntity.nickname);
                    existUser.setNick(userEntity.nickname);
                    existUser.setAbout(userEntity.about);
                    existUser.setAvatar(userEntity.headimgUrl);
                    existUser.setUpdateTime(System.currentTimeMillis());
                    existUser.setFollow(String.valueOf(userEntity.isFollowed));
                    existUser.setStick("false");
                    existUser.setBlock("false");
                    MotorDBManager.getInstance().updateContact(existUser);
                } else {
                    EaseUser myUser = new EaseUser(userEntity.userId);
                    myUser.setNickname(userEntity.nickname);
                    myUser.setNick(userEntity.nickname);
                    myUser.setAbout(userEntity.about);
                    myUser.setAvatar(userEntity.headimgUrl);
                    myUser.setUpdateTime(System.currentTimeMillis());
                    myUser.setUserId(userEntity.userId);
                    myUser.setFollow(String.valueOf(userEntity.isFollowed));
                    myUser.setStick("false");
                    myUser.setBlock("false");
                    MotorDBManager.getInstance().saveContact(myUser);
                }

                // 更新当前用户最新的用户资料到推送
                boolean updatenick = EMClient.getInstance().pushManager().updatePushNickname(
                        MotorApplication.currentUserNick.trim());
                // A failed push nickname update is only logged and does not stop the login.
                if (!updatenick) {
                    LogUtil.e("LoginSecondActivity", "update current user nick fail");
                }
                // The dialog is closed only if the screen is not finishing and the dialog is still
                // showing.
                if (!isFinishing() && loadingDialog.isShowing())
                    loadingDialog.dismiss();
                addIntegral();
                MotorHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();
                // isFirstLogin is posted through HandlerUtils rather than called inline. A LOGIN
                // event is also posted right after, so subscribers get one now and another from
                // isFirstLogin.
                HandlerUtils.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        isFirstLogin();
                    }
                });
                //发送登陆的event
                EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.LOGIN, ""));
            }

            @Override
            public void onProgress(int progress, String status) {
                LogUtil.d(TAG, "loginServer: onProgress");
                // onProgress only closes the dialog, switching to the UI thread first.
                runOnUiThread(() -> {
                    loadingDialog.dismiss();
                });
            }

            @Override
            public void onError(final int code, final String message) {
                LogUtil.d(TAG, "loginServer: onError: " + code);
                // With progressShow false the error is dropped without any message.
                if (!progressShow) {
                    return;
                }
                runOnUiThread(() -> {
                    loadingDialog.dismiss();
                    ToastUtils.showShortToast(LoginSecondActivity.this, "登陆失败,请重试");
                });
                // Logout runs on a separate thread after the UI update is queued, and its
                // exceptions are only printed.
                new Thread(() -> {
                    try {
                        EMClient.getInstance().logout(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }).start();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The back key and the title's left button share back(), so both open MainActivity first
        // when is2MainPage is set.
        back();
    }

    @Override
    public void onLeftClick(View view) {
        back();
    }

    private void back() {
        hideSoftKeyboard();
        if (is2MainPage) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Clearing the static handle before super.onDestroy keeps it from pointing at a destroyed
        // activity.
        loginSingleInstance = null;
        super.onDestroy();
    }

}
