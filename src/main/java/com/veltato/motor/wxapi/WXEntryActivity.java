/*
 * Receives callbacks from WeChat, covering both requests WeChat sends to the app and responses to
 * share or login actions the app started. A successful share posts a "success" event and closes. A
 * successful login sends the authorization code to the backend, and the reply decides between
 * binding a mobile number, setting a password, or logging into the chat service. After chat login
 * it syncs the user into the local contact store, then asks the backend whether this is a first
 * login to pick the next screen, and resets that flag if the query succeeds. The userEntity field
 * carries the backend's user from the token step through each later step.
 */
package com.veltato.motor.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.MessageEvent;
import com.veltato.motor.BaseActivity;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.controller.MainActivity;
import com.veltato.motor.controller.TopicDetailActivity;
import com.veltato.motor.controller.account.LoginActivity;
import com.veltato.motor.controller.account.MobileBindActivity;
import com.veltato.motor.controller.account.PersonalInfoActivity;
import com.veltato.motor.controller.circle.ArticleDetailActivity;
import com.veltato.motor.controller.circle.AskDetailActivity;
import com.veltato.motor.controller.circle.DynamicDetailActivity;
import com.veltato.motor.controller.circle.TransDetailActivity;
import com.veltato.motor.im.MotorHelper;
import com.veltato.motor.im.db.MotorDBManager;
import com.veltato.motor.model.entity.HotTopicEntity;
import com.veltato.motor.model.entity.UserEntity;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.utils.GlobalConstants;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.utils.ToastUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    private String TAG = "WXEntryActivity";
    private IWXAPI api;
    /**
     * Set from the backend's login reply in getWechatAccessToken and later passed to loginEM and
     * to the screens that isFirstLogin opens; null until that reply arrives.
     */
    UserEntity userEntity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_wechat_callback);
        // IWXAPI 是第三方app和微信通信的openapi接口
        api = WXAPIFactory.createWXAPI(this, "wx0000000000000000", false);
        // handleIntent parses the launch intent and calls back onReq or onResp on this activity;
        // an exception here is only printed, and the activity stays open.
        try {
            api.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current, because goToGetMsg copies its extras from getIntent
        // rather than from the intent passed in.
        setIntent(intent);
        boolean isSucess = api.handleIntent(intent, this);

        LogUtil.e(TAG, "TAG = " + isSucess);
    }

    @Override
    public void onReq(BaseReq req) {

        // Only the get-message and show-message commands are handled; any other request type is
        // ignored and the activity stays open.
        switch (req.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                goToGetMsg();
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                goToShowMsg((ShowMessageFromWX.Req) req);
                break;
            default:
                break;
        }

    }

    @Override
    public void onResp(BaseResp resp) {

        LogUtil.e(TAG, "resp = " + resp.errCode + "," + resp.transaction + "," + resp.errStr + resp.openId + "," + resp.getType() + "," + resp);

        // String resource id for the closing toast; 0 means no toast, so only share success and
        // user cancel show a message.
        int textResult = 0;

        switch (resp.errCode) {
            // For login the response is cast to SendAuth.Resp, so any ERR_OK response that is not
            // a send-message type is taken as an auth response; the activity stays open while the
            // token request runs.
            case BaseResp.ErrCode.ERR_OK:
                // 同意授权登录
                if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                    //分享回调
                    textResult = R.string.str_share_success;

                    // Listeners waiting on the share result receive the plain string "success"
                    // over EventBus.
                    EventBus.getDefault().post("success");
                    finish();
                } else {
                    textResult = 0;
                    String code = ((SendAuth.Resp) resp).code;
                    // 通过 code 进行鉴权
                    getWechatAccessToken(code);
                }
                break;

            // Unsupported and denied responses share the same silent close.
            case BaseResp.ErrCode.ERR_UNSUPPORT:
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // 拒绝
                textResult = 0;
                finish();

                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // 取消
                textResult = R.string.str_login_cancel;
                finish();

                break;
            default:
                textResult = 0;
                finish();
                break;
        }

        // finish() earlier in the switch only schedules the close, so the toast below is still
        // shown.
        if (textResult != 0)
            Toast.makeText(this, textResult, Toast.LENGTH_LONG).show();
    }

    // 带上原有参数打开主页面
    private void goToGetMsg() {
        // putExtras(getIntent()) copies all extras of the WeChat intent into the main screen's
        // intent.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtras(getIntent());
        startActivity(intent);
        finish();
    }

    /**
     * Builds a log line from the message, then parses extInfo as JSON with string fields "type"
     * and "id" and opens the matching detail screen. For example, extInfo {"type":"3","id":"42"}
     * opens the topic screen with a HotTopicEntity whose topicId is "42". Any other type opens
     * nothing, and then the activity closes.
     */
    private void goToShowMsg(ShowMessageFromWX.Req showReq) {
        WXMediaMessage wxMsg = showReq.message;
        WXAppExtendObject appExtendObject = (WXAppExtendObject) wxMsg.mediaObject;
        StringBuffer msg = new StringBuffer(); // 组织一个待显示的消息内容
        msg.append("description: ");
        msg.append(wxMsg.description);
        msg.append("\n");
        msg.append("extInfo: ");
        msg.append(appExtendObject.extInfo);
        msg.append("\n");
        msg.append("filePath: ");
        msg.append(appExtendObject.filePath);

        Log.i(TAG,"goToShowMsg: "+msg.toString());

        Intent intent = null;

        JSONObject jsonObject = JSONObject.parseObject(appExtendObject.extInfo);

        String type = jsonObject.getString("type");
        String id = jsonObject.getString("id");

        // Types "0", "1", "2" and "4" pass the id as the "momentId" extra; type "3" wraps it in a
        // HotTopicEntity instead.
        switch (type){
            case "0":
                intent = new Intent(this, DynamicDetailActivity.class);
                intent.putExtra("momentId",id);
                break;
            case "1":
                intent = new Intent(this, ArticleDetailActivity.class);
                intent.putExtra("momentId",id);
                break;
            case "2":
                intent = new Intent(this, TransDetailActivity.class);
                intent.putExtra("momentId",id);
                break;
            case "3":
                intent = new Intent(this, TopicDetailActivity.class);
                HotTopicEntity topicEntity = new HotTopicEntity();
                topicEntity.topicId = id;
                intent.putExtra("topicEntity",topicEntity);
                break;
            case "4":
                intent = new Intent(this, AskDetailActivity.class);
                intent.putExtra("momentId",id);
                break;
            default:
                break;
        }
        if (intent != null){
            startActivity(intent);
        }

        finish();
    }


    // 微信登录，获取 access token
    private void getWechatAccessToken(String code) {
        // The authorization code goes to the backend as the "code" query parameter; the reply
        // carries the app's user for this WeChat account.
        String url = GlobalConstants.USER_MODEL + "open/code?code=" + code;
        getWithoutProgress(url, null, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object extra) {
                LogUtil.e(TAG, "Success result received");
                JSONObject object = JSON.parseObject(result);

                // An empty "error" field means success, with the user in "data"; otherwise the
                // server's "message" is shown as a toast and the activity stays open.
                if (TextUtils.isEmpty(object.getString("error"))) {
                    userEntity = JSON.parseObject(object.getString("data"), UserEntity.class);
                    // No token means the WeChat account still needs a mobile number bound; a token
                    // plus impost logs straight into chat; a token without impost means a password
                    // must be set first. Only that last branch finishes here.
                    if (TextUtils.isEmpty(userEntity.token)) {
                        MobileBindActivity.StartMobileBindActivity(MobileBindActivity.SHOW_TYPE_BIND_2_WX, WXEntryActivity.this, userEntity);
                    } else if (!TextUtils.isEmpty(userEntity.impost)) {
                        loginEM(userEntity);
                    } else {
                        MobileBindActivity.StartMobileBindActivity(MobileBindActivity.SHOW_TYPE_WX_SETTING_PASSWORD, WXEntryActivity.this, userEntity);
                        finish();
                    }
                } else {
                    ToastUtils.showShortToast(WXEntryActivity.this, object.getString("message"));
                }

                // The dialog is dismissed whichever branch ran above.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onServerError(String result, int errCode) {
                LogUtil.e(TAG, "Error result = " + result);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Closes the local database and records the user's chat name and avatar in the helper before
     * logging into the chat client with imUsername and impost; UI steps inside the callbacks go
     * through runOnUiThread.
     */
    private void loginEM(final UserEntity userEntity) {
        MotorDBManager.getInstance().closeDB();
        MotorHelper.getInstance().setCurrentUserName(userEntity.imUsername);
        MotorHelper.getInstance().setCurrentUserAvatar(userEntity.headimgUrl);
        LogUtil.d(TAG, "EMClient.getInstance().login");
        EMClient.getInstance().login(userEntity.imUsername, userEntity.impost, new EMCallBack() {

            @Override
            public void onSuccess() {
                MobclickAgent.onProfileSignIn("wechat", userEntity.userId);
                if (LoginActivity.loginSingleInstance != null) {
                    LoginActivity.loginSingleInstance.finish();
                }
                LogUtil.d(TAG, "login: onSuccess");
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                //联系人
                EaseUser user = MotorDBManager.getInstance().getContact(userEntity.userId);
                //并且加入到缓存列表中去
                MotorApplication.getInstance().setUserInfo(userEntity);
                // Updates this user's existing contact row, or creates one. Both branches set the
                // same profile fields, set stick and block to "false", and set follow from
                // isFollowed; only the new row also sets userId explicitly.
                if (user != null) {
                    user.setNickname(userEntity.nickname);
                    user.setNick(userEntity.nickname);
                    user.setAbout(userEntity.about);
                    user.setAvatar(userEntity.headimgUrl);
                    user.setUpdateTime(System.currentTimeMillis());
                    user.setFollow(String.valueOf(userEntity.isFollowed));
                    user.setStick("false");
                    user.setBlock("false");
                    MotorDBManager.getInstance().updateContact(user);
                } else {
                    user = new EaseUser(userEntity.userId);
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

                // A false return from the push nickname update is only logged and does not stop
                // the login.
                if (!EMClient.getInstance().pushManager().updatePushNickname(
                        MotorApplication.currentUserNick.trim())) {
                    LogUtil.e("LoginActivity", "update current user nick fail");
                }
                if (!WXEntryActivity.this.isFinishing() && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // 异步获取当前用户的昵称和头像
                MotorHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();
                // isFirstLogin starts the next screen, so it runs on the UI thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        isFirstLogin();
                    }
                });

                // The WX_LOGIN event is posted right away, before the first-login query has
                // answered.
                EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.WX_LOGIN, ""));
            }

            @Override
            public void onProgress(int progress, String status) {
                LogUtil.d(TAG, "loginServer: onProgress");
                finish();
            }

            @Override
            public void onError(final int code, final String message) {
                LogUtil.d(TAG, "loginServer: onError: " + code);
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });
                // After a failed login the chat client is logged out on a separate thread, and the
                // activity closes without a toast.
                new Thread(new Runnable() {
                    public void run() {
                        EMClient.getInstance().logout(true);
                    }
                }).start();
                finish();
            }
        });
    }

    /**
     * Asks the backend setting endpoint whether this is a first login: a value of 1 or more opens
     * the profile screen and 0 opens the main screen, each carrying userEntity. On success it then
     * posts "finish" and resets the flag; a server or connection failure falls back to the main
     * screen without resetting it.
     */
    private void isFirstLogin() {

        getWithoutProgress(GlobalConstants.USER_MODEL + "setting", null, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String response, Object extra) {
                loadingDialog.dismiss();
                JSONObject object = JSON.parseObject(response);
                JSONObject dataObject = JSON.parseObject(object.getString("data"));
                int isFirstLogin = dataObject.getInteger("isFirstLogin");
                if (isFirstLogin >= 1) {
                    Intent intent = new Intent(WXEntryActivity.this, PersonalInfoActivity.class);
                    intent.putExtra("userEntity", userEntity);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(WXEntryActivity.this, MainActivity.class);
                    intent.putExtra("userEntity", userEntity);
                    startActivity(intent);
                }
                EventBus.getDefault().post("finish");
                updateUserSetting();
                finish();
            }

            @Override
            public void onServerError(String response, int errorCode) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Intent intent = new Intent(WXEntryActivity.this, MainActivity.class);
                intent.putExtra("userEntity", userEntity);
                startActivity(intent);
                EventBus.getDefault().post("finish");
                finish();
            }

            @Override
            public void onConnectionFailed() {
                // A connection failure reuses the server error path with no body and code 0.
                onServerError(null, 0);
            }
        });
    }

    private void updateUserSetting() {
        // The inherited params map is cleared first so earlier entries are not sent with this PUT;
        // the result is only logged and failures are ignored.
        params.clear();
        params.put("isFirstLogin", "0");

        putWithoutProgress(GlobalConstants.USER_MODEL + "setting", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object extra) {
                LogUtil.e(TAG, "updateUserSetting() " + result);
            }

            @Override
            public void onServerError(String result, int errCode) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // A showing dialog is dismissed when the activity is destroyed without finishing, so its
        // window does not outlive the activity.
        if (!isFinishing() && loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
