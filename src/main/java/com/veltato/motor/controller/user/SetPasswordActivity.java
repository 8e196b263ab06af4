/*
 * Final step of phone sign-up: takes the phone number and verification code passed in the intent,
 * checks the agreement checkbox and the password pair, then chains asynchronous calls, each
 * started from the previous one's success callback: register, server login, IM login, then a
 * settings query. The inherited params object is refilled for each request, and the loading dialog
 * shown at registration is dismissed on each failure path up to the IM login and on IM login
 * success. The settings result picks the next screen, the personal-info page for a first login and
 * otherwise the main page, after which a "finish" event is posted and this screen closes.
 */
package com.veltato.motor.controller.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.veltato.motor.BaseButterKnifeActivity;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.controller.MainActivity;
import com.veltato.motor.controller.WebActivity;
import com.veltato.motor.controller.account.PersonalInfoActivity;
import com.veltato.motor.im.MotorHelper;
import com.veltato.motor.im.db.MotorDBManager;
import com.veltato.motor.model.entity.UserEntity;
import com.veltato.motor.model.entity.WebEntity;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.utils.GlobalConstants;
import com.veltato.motor.utils.HandlerUtils;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.utils.SharedPrefsUtil;
import com.veltato.motor.utils.ToastUtils;
import com.veltato.motor.utils.Utils;
import com.veltato.motor.widget.ClearEditText;
import com.veltato.motor.widget.MotorTitleView;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

/**
 * 注册设置密码
 */
public class SetPasswordActivity extends BaseButterKnifeActivity implements MotorTitleView.OnTitleClickListener {

    /**
     * Password field; its trimmed text is what register sends and what loginEM hashes for the IM
     * login.
     */
    @BindView(R.id.pwd_edit)
    ClearEditText pwd_edit;
    /**
     * Confirmation field, compared with pwd_edit after trimming only when the next button is
     * pressed.
     */
    @BindView(R.id.pwd_edit_confirm)
    ClearEditText pwd_edit_confirm;
    @BindView(R.id.next_btn)
    Button next_btn;
    @BindView(R.id.activity_title)
    MotorTitleView activity_title;
    @BindView(R.id.bottom_info_tv)
    TextView bottom_info_tv;

    /**
     * Results of isLetterDigit for the two fields, refreshed by checkEnable whenever either
     * field's ClearEditText listener fires, and read by the next button.
     */
    private boolean pwdflag, confirmFlag;
    private boolean is2MainPage;
    /**
     * Phone number and verification code from the intent extras; both go into the register
     * request, and mobile is also the login account.
     */
    String mobile, code;
    /**
     * Filled from the login response's data, then used by the IM login, the contact storage and
     * the intent to the personal-info page.
     */
    UserEntity userEntity;
    /**
     * Looked up with findViewById in init rather than through ButterKnife; the next button refuses
     * to proceed while it is unchecked.
     */
    private CheckBox checkbox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mobile = getIntent().getStringExtra("mobile");
        code = getIntent().getStringExtra("code");
        init();
        setBottomTextLink(bottom_info_tv);
    }

    @Override
    public void onLeftClick(View view) {
        finish();
    }

    private void init() {
        checkbox = findViewById(R.id.checkbox);
        activity_title.setOnTitleClickListener(this);
        // Both fields re-run checkEnable through their ClearEditText listener, so the button state
        // and the validity flags follow the two inputs together.
        pwd_edit.setOnClearEditTextListener(s -> checkEnable());
        pwd_edit_confirm.setOnClearEditTextListener(s -> checkEnable());

        // Checks run in order: agreement checkbox, then both passwords valid per isLetterDigit,
        // then equality after trimming; register starts only when all pass. Example: 'abc12345' in
        // both fields with the box ticked registers, while 'abc12345' and 'abc12346' shows the
        // mismatch toast.
        next_btn.setOnClickListener(v -> {
            if (!checkbox.isChecked()) {
                hideSoftKeyboard();
                ToastUtils.showShortToast(this, "请先阅读并同意协议");
                return;
            }
            if (pwdflag && confirmFlag) {
                if (pwd_edit.getText().toString().trim().equals(pwd_edit_confirm.getText().toString().trim()))
                    register();
                else
                    ToastUtils.showShortToast(SetPasswordActivity.this, "两次输入密码不一致");
            } else {
                // Reached when either field fails isLetterDigit, even though the button was
                // enabled because both fields are non-empty.
                ToastUtils.showLongToast(this, R.string.str_setting_password_toast);
            }
        });
    }

    // 底部协议文字中的链接高亮并可点击
    public void setBottomTextLink(TextView view){
        //超链接
        SpannableString spannableString = new SpannableString("我已阅读并同意 《用户协议》 和 《隐私政策》，并授权示途使用该账号信息进行统一管理");
        //设置特定位置的文字可以点击
        spannableString.setSpan(new ClickableSpan(){

            @Override
            public void onClick(View widget) {
                // Opens the agreement page in WebActivity with this title and the URL constant
                // from GlobalConstants.
                WebEntity webEntity = new WebEntity();
                webEntity.title = "用户协议";
                webEntity.url = GlobalConstants.PROTOCOL_H5;
                WebActivity.StartWebActivity(SetPasswordActivity.this, webEntity);
            }
        },8,14, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Offsets 8–14 and 17–23 are character positions in the sentence above, each covering one
        // bracketed title including its brackets, with the end index exclusive; changing the
        // sentence text means recounting both ranges.
        spannableString.setSpan(new ClickableSpan(){

            @Override
            public void onClick(View widget) {
                // Same as the first span, but with a URL written inline instead of a constant.
                WebEntity webEntity = new WebEntity();
                webEntity.title = "隐私政策";
                webEntity.url = "https://portal.example/#/privacy_policy";
                WebActivity.StartWebActivity(SetPasswordActivity.this, webEntity);
            }
        },17,23, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        //显示文字，setMovementMethod 让高亮文字响应点击
        view.setText(spannableString);
        // ClickableSpan draws its text in the view's link color, so both clickable ranges take
        // this blue.
        view.setLinkTextColor(Color.parseColor("#2A69F6"));
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected int pushLayoutId() {
        return R.layout.activity_set_password;
    }

    /**
     * Recomputes both validity flags and enables the button as soon as both trimmed fields are
     * non-empty, whether or not they are valid; validity is enforced later by the click handler.
     * Example: 'abc' and 'x' enable the button, but pressing it shows the password-rule toast
     * because both flags are false.
     */
    private void checkEnable() {
        String pwd1 = pwd_edit.getText().toString().trim();
        String pwd2 = pwd_edit_confirm.getText().toString().trim();
        pwdflag = isLetterDigit(pwd1);
        confirmFlag = isLetterDigit(pwd2);
        if (!TextUtils.isEmpty(pwd1) && !TextUtils.isEmpty(pwd2)) {
            next_btn.setEnabled(true);
            next_btn.setTextColor(getResources().getColor(R.color.white));
        } else {
            next_btn.setEnabled(false);
        }
    }

    /**
     * True only for 8 to 16 ASCII letters and digits with at least one of each: the loop detects a
     * digit and a letter, and the regex bounds the length and the charset, so letters or digits
     * from other scripts still fail. Examples: 'abc12345' gives true; 'abcdefgh' gives false (no
     * digit); 'abc1234' gives false (7 chars); 'abc 12345' gives false (space).
     */
    public static boolean isLetterDigit(String str) {
        boolean isDigit = false;//定义一个boolean值，用来表示是否包含数字
        boolean isLetter = false;//定义一个boolean值，用来表示是否包含字母
        for (int i = 0; i < str.length(); i++) {   //循环遍历字符串
            if (Character.isDigit(str.charAt(i))) {     //用char包装类中的判断数字的方法判断每一个字符
                isDigit = true;
            } else if (Character.isLetter(str.charAt(i))) {  //用char包装类中的判断字母的方法判断每一个字符
                isLetter = true;
            }
        }

        String regex = "^[a-zA-Z0-9]{8,16}$";
        boolean isRight = isDigit && isLetter && str.matches(regex);

        return isRight;
    }

    /**
     * 注册
     */
    private void register() {
        // Starts from an empty params so that earlier requests leave nothing behind, then adds
        // phone, code and password.
        params.clear();
        params.put("phone", mobile);
        params.put("code", code);
        // The dialog stays up across register, server login and IM login; the failure callbacks
        // and the IM login callbacks dismiss it.
        loadingDialog.show();
        final String password = pwd_edit.getText().toString().trim();
        params.put("password", password);
        postWithoutProgress(GlobalConstants.USER_MODEL + "register", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object tag) {
                JSONObject jsonObject = JSON.parseObject(result);
                Log.e(TAG, "onRequestSuccess() result = " + result + ", requestData = " + tag);
                String error = jsonObject.getString("error");
                // An absent or empty 'error' field counts as success, and success goes straight
                // into logging in with the same phone and trimmed password.
                if (TextUtils.isEmpty(error)) {
                    loginServer(mobile, password);
                } else {
                    loadingDialog.dismiss();
                    String message = jsonObject.getString("message");
                    // Falls back to a generic text when the response carries no 'message'.
                    ToastUtils.showShortToast(SetPasswordActivity.this, TextUtils.isEmpty(message) ? "注册失败，请重试" : "注册失败，原因：" + message);
                }
            }

            @Override
            public void onServerError(String result, int statusCode) {
                loadingDialog.dismiss();
                Log.e(TAG, "onServerError() result = " + result + ", statusCode = " + statusCode);
                // Reads the reason from the error body's 'message' field, with the same fallback
                // text as above.
                String message = JSON.parseObject(result).getString("message");
                ToastUtils.showShortToast(SetPasswordActivity.this, TextUtils.isEmpty(message) ? "注册失败，请重试" : "注册失败，原因：" + message);
            }

            @Override
            public void onConnectionFailed() {
                super.onConnectionFailed();
                loadingDialog.dismiss();
                ToastUtils.showShortToast(SetPasswordActivity.this, "注册失败，请重试");
            }
        });
    }

    /**
     * 登录
     *
     * @param userAccount 账号
     * @param passWord    密码
     */
    private void loginServer(final String userAccount, final String passWord) {
        // params is not cleared here, so it still carries the code from register, with phone and
        // password put again.
        params.put("phone", userAccount);
        params.put("password", passWord);
        postWithoutProgress(GlobalConstants.USER_MODEL + "login", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object tag) {
                JSONObject jsonObject = JSON.parseObject(result);
                String error = jsonObject.getString("error");
                if (TextUtils.isEmpty(error)) {
                    // The 'data' field becomes the UserEntity kept for the rest of the flow, and
                    // its phone is then set to the account used to log in.
                    userEntity = JSON.parseObject(jsonObject.getString("data"), UserEntity.class);
                    MobclickAgent.onProfileSignIn("motor_journey", userEntity.userId); // 第一个参数是指你的用户帐号来源，如新浪微博、微信；第二个参数是用户帐号ID，String类型。
                    userEntity.phone = userAccount;
                    LogUtil.e(TAG, "loginServer() success");
                    // The IM user name is saved under 'emuser' in shared preferences, and the
                    // entity is stored on the application before the IM login starts.
                    SharedPrefsUtil.putValue(SetPasswordActivity.this, "emuser", userEntity.imUsername);
                    MotorApplication.getInstance().setUserInfo(userEntity);
                    loginEM(userEntity.imUsername, passWord);

                } else {
                    loadingDialog.dismiss();
                    // On a login error, the server's own message is shown unchanged.
                    ToastUtils.showShortToast(SetPasswordActivity.this, jsonObject.getString("message"));
                }
            }

            @Override
            public void onServerError(String result, int statusCode) {
                loadingDialog.dismiss();
                ToastUtils.showShortToast(SetPasswordActivity.this, "登录失败，请重试");
            }

            @Override
            public void onConnectionFailed() {
                loadingDialog.dismiss();
                ToastUtils.showShortToast(SetPasswordActivity.this, "登录失败，请重试");
            }
        });
    }

    /**
     * 推送
     */
    private void addPushToken() {
        // 添加用户推送token
        params.clear();
        // Sends this device's push token with deviceType 2; the result is only logged.
        params.put("deviceToken", MotorApplication.getInstance().getDeviceToken());
        params.put("deviceType", 2);
        postWithoutProgress(GlobalConstants.USER_MODEL + "device", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object tag) {
                LogUtil.e(TAG, "addPushToken = " + result);
            }

            @Override
            public void onServerError(String result, int statusCode) {
                LogUtil.e(TAG, "Error addPushToken = " + result);
            }
        });
    }

    /**
     * Logs into the Hyphenate IM client with the IM user name and the digest that Utils.encryptMD5
     * makes of the password, not the password as sent to the app server.
     */
    private void loginEM(final String username, final String password) {
        // The local database is closed, and MotorHelper's current user name and avatar are set,
        // before the IM login is requested.
        MotorDBManager.getInstance().closeDB();
        MotorHelper.getInstance().setCurrentUserName(username);
        MotorHelper.getInstance().setCurrentUserAvatar(userEntity.headimgUrl);
        LogUtil.d(TAG, "EMClient.getInstance().login");
        EMClient.getInstance().login(username, Utils.encryptMD5(password, "md5"), new EMCallBack() {

            @Override
            public void onSuccess() {
                loadingDialog.dismiss();
                LogUtil.d(TAG, "login: onSuccess");
                // ** manually load all local groups and conversations
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                // 更新或保存当前用户的本地联系人信息
                EaseUser saveUser = MotorDBManager.getInstance().getContact(userEntity.userId);
                if (saveUser != null) {
                    saveUser.setNickname(userEntity.nickname);
                    saveUser.setNick(userEntity.nickname);
                    saveUser.setAbout(userEntity.about);
                    saveUser.setAvatar(userEntity.headimgUrl);
                    saveUser.setUpdateTime(System.currentTimeMillis());
                    saveUser.setFollow(String.valueOf(userEntity.isFollowed));
                    saveUser.setStick("false");
                    saveUser.setBlock("false");
                    MotorDBManager.getInstance().updateContact(saveUser);
                } else {
                    EaseUser user = new EaseUser(userEntity.userId);
                    user.setNickname(userEntity.nickname);
                    user.setNick(userEntity.nickname);
                    user.setAbout(userEntity.about);
                    user.setAvatar(userEntity.headimgUrl);
                    user.setUpdateTime(System.currentTimeMillis());
                    user.setUserId(userEntity.userId);
                    user.setFollow(String.valueOf(userEntity.isFollowed));
                    user.setStick("false");
                    user.setBlock("false");
                    MotorDBManager.getInstance().saveContact(user);
                }
                // Pushes the nickname held on MotorApplication to the IM push settings; a false
                // return is only logged.
                if (!EMClient.getInstance().pushManager().updatePushNickname(MotorApplication.currentUserNick.trim())) {
                    LogUtil.e("LoginActivity", "update current user nick fail");
                }
                // Once contacts are stored, the follow-up requests run: push token, the integral
                // request, an async profile refresh, and lastly the settings check that decides
                // navigation.
                MotorApplication.getInstance().setUserInfo(userEntity);
                addPushToken();
                addIntegral();
                MotorHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();
                // isFirstLogin is posted through HandlerUtils instead of being called inline from
                // the IM callback.
                HandlerUtils.getInstance().post(() -> isFirstLogin());

            }

            @Override
            public void onProgress(int progress, String status) {
                // Any progress report also dismisses the loading dialog.
                loadingDialog.dismiss();
                LogUtil.d(TAG, "loginServer: onProgress");
            }

            @Override
            public void onError(final int code, String message) {
                LogUtil.d(TAG, "loginServer: onError: " + code);
                // The dismiss and the toast go through runOnUiThread, and the IM logout runs on
                // its own thread, so this callback does not wait on it.
                runOnUiThread(() -> {
                    try {
                        loadingDialog.dismiss();
                        ToastUtils.showShortToast(SetPasswordActivity.this, "登录失败，请重试");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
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

    //是否第一次登录
    private void isFirstLogin() {
        // Reads the user's settings and routes on data.isFirstLogin. A value of 1 or more opens
        // PersonalInfoActivity with the user entity and registerUpdate=true, then resets the flag
        // through updateUserSetting; 0 or less opens MainActivity. In both cases a 'finish' string
        // is posted on EventBus and this activity finishes.
        getWithoutProgress(GlobalConstants.USER_MODEL + "setting", null,
                new HttpCallbackListener() {

                    @Override
                    public void onRequestSuccess(String result, Object tag) {
                        loadingDialog.dismiss();
                        JSONObject jsonObject = JSON.parseObject(result);
                        JSONObject data = JSON.parseObject(jsonObject.getString("data"));
                        int isFirstLogin = data.getInteger("isFirstLogin");
                        MotorApplication.getInstance().setUserInfo(userEntity);
                        if (isFirstLogin >= 1) {
                            Intent toPersonal = new Intent(SetPasswordActivity.this,
                                    PersonalInfoActivity.class);
                            toPersonal.putExtra("userEntity", SetPasswordActivity.this.userEntity);
                            toPersonal.putExtra("registerUpdate", true);
                            startActivity(toPersonal);
                            updateUserSetting();
                        } else {
                            startActivity(new Intent(SetPasswordActivity.this, MainActivity.class));
                        }
                        EventBus.getDefault().post("finish");
                        finish();
                    }

                    @Override
                    public void onServerError(String result, int statusCode) {
                        // Failure only shows a toast; the dialog was already dismissed by the IM
                        // login success, and this screen stays open.
                        ToastUtils.showShortToast(SetPasswordActivity.this, "获取用户设置失败，请重试");
                    }

                    @Override
                    public void onConnectionFailed() {
                        ToastUtils.showShortToast(SetPasswordActivity.this, "获取用户设置失败，请重试");
                    }
                });
    }

    //第一次登录设置
    private void updateUserSetting() {
        // Clears params and writes isFirstLogin '0' with a PUT to the same settings endpoint, so
        // the personal-info route is taken only once; the response is only logged.
        params.clear();
        params.put("isFirstLogin", "0");
        putWithoutProgress(GlobalConstants.USER_MODEL + "setting", params, new HttpCallbackListener() {

            @Override
            public void onRequestSuccess(String result, Object tag) {
                LogUtil.e(TAG, "updateUserSetting() " + result);
            }

            @Override
            public void onServerError(String result, int statusCode) {

            }
        });
    }

    /**
     * Sends integralTypeId 2 to the first-login integral endpoint; every callback is empty, so the
     * outcome has no effect on this screen.
     */
    private void addIntegral() {
        params.clear();
        params.put("integralTypeId", 2);
        getWithoutProgress(GlobalConstants.USER_MODEL + "login/integral/first", params,
                new HttpCallbackListener() {

                    @Override
                    public void onConnectionFailed() {
                    }

                    @Override
                    public void onRequestSuccess(String result, Object tag) {

                    }

                    @Override
                    public void onServerError(String result, int statusCode) {
                    }
                });
    }
}
