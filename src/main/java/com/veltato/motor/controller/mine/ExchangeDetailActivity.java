/*
 * Shows one gift: a WebView with the gift's page above a bar with its cost and an exchange button.
 * The button's state follows the user's available points and whether the gift was already
 * exchanged. Both entities arrive as intent extras from the list screen; init reads them, sets up
 * the bar, configures the WebView and loads either the gift's own H5 link or a platform page built
 * from the gift id. Tapping the bar runs a chain: a confirmation dialog, then an email prompt only
 * when the stored user has no email, then the exchange POST, whose reply rewrites the bar. Links
 * followed inside the page go through doSchemeJump, which keeps http and https in the WebView,
 * launches a decoded alipays scheme parameter as an intent, and sends any other scheme to the
 * system browser.
 */
package com.veltato.motor.controller.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.easeui.model.MessageEvent;
import com.veltato.motor.BaseButterKnifeActivity;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.im.MotorHelper;
import com.veltato.motor.model.entity.ErrorEntity;
import com.veltato.motor.model.entity.ExchangeEntity;
import com.veltato.motor.model.entity.IntegralData;
import com.veltato.motor.model.entity.UserEntity;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.utils.GlobalConstants;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.utils.ToastUtils;
import com.veltato.motor.utils.js.JsBridgeInterface;
import com.veltato.motor.widget.AdvancedWebView;
import com.veltato.motor.widget.MotorTitleView;
import com.veltato.motor.widget.dialog.EmailDialog;
import com.veltato.motor.widget.dialog.WarningDialog;

import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class ExchangeDetailActivity extends BaseButterKnifeActivity {

    @BindView(R.id.score_tv)
    TextView score_tv;
    @BindView(R.id.exchange_tv)
    TextView exchange_tv;
    @BindView(R.id.exchange_layout)
    LinearLayout exchange_layout;
    @BindView(R.id.user_tv)
    TextView user_tv;
    @BindView(R.id.activity_medal_title)
    MotorTitleView activity_medal_title;

    @BindView(R.id.webView)
    AdvancedWebView webView;

    private IntegralData integralEntity;
    private ExchangeEntity exchangeEntity;
    private EmailDialog emailDialog;
    private WarningDialog warningDialog;

    /**
     * Snapshot taken in init; an email typed into the dialog is written onto this object just
     * before the exchange request.
     */
    private UserEntity userEntity;

    @Override
    protected int pushLayoutId() {
        return R.layout.activity_exchange_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // init reads the bound view fields, so it runs only after super.onCreate.
        init();
    }

    private void init(){

        // Both extras are needed from here on, because the lines below dereference them without a
        // check.
        if(getIntent().getSerializableExtra("integralEntity")!=null){
            integralEntity=(IntegralData) getIntent().getSerializableExtra("integralEntity");
        }

        if(getIntent().getSerializableExtra("exchangeEntity")!=null){
            exchangeEntity=(ExchangeEntity) getIntent().getSerializableExtra("exchangeEntity");
        }

        activity_medal_title.setOnTitleClickListener(this);
        warningDialog=new WarningDialog(this);
        emailDialog=new EmailDialog(this);
        userEntity = MotorApplication.getInstance().getUserInfo();

        user_tv.setText("可用积分："+integralEntity.getAbleIntegral());
        exchange_tv.setText("兑换礼品");
        score_tv.setText("("+exchangeEntity.getNeedIntegral()+"积分）");

        // Example: with 80 available and 100 needed, the bar turns grey, shows the need-points
        // message in red and is disabled; with 120 available it stays enabled unless isHaved
        // reports an earlier exchange.
        if(integralEntity.getAbleIntegral()<exchangeEntity.getNeedIntegral()) {
            exchange_layout.setBackgroundColor(Color.parseColor("#7b7b76"));
            user_tv.setText(getResources().getString(R.string.need_score));
            user_tv.setTextColor(Color.parseColor("#F2302F"));
            user_tv.setGravity(Gravity.LEFT);

            exchange_layout.setEnabled(false);
        }else{
            exchange_layout.setEnabled(true);

            if(exchangeEntity.isHaved()){//是否兑换过
                exchange_layout.setEnabled(false);
                exchange_layout.setBackgroundColor(Color.parseColor("#7b7b76"));
                score_tv.setVisibility(View.GONE);
                exchange_tv.setText("已兑换");
            }
        }

        // The listener is attached in every case; a disabled bar does not call it, so a locked
        // gift never reaches the dialog.
        exchange_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExchangeDialog();
            }
        });

        webView.setGeolocationEnabled(false);
        // Lets an https page load http resources, and the cookie settings keep the page's session
        // cookies, including those of other domains.
        webView.setMixedContentAllowed(true);
        webView.setCookiesEnabled(true);
        webView.setThirdPartyCookiesEnabled(true);

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setSupportZoom(false);  //支持缩放，默认为true。是下面那个的前提。
        webView.getSettings().setBuiltInZoomControls(true); //设置内置的缩放控件。若为false，则该WebView不可缩放
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);

        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);// 缩放至屏幕的大小

        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Replaces the whole default user-agent string with this fixed value, and the page sees
        // only this text.
        webView.getSettings().setUserAgentString("User-Agent:MicroMessenger");

        // Page scripts reach JsBridgeInterface through the global name _native_; only its methods
        // annotated for JavaScript are callable.
        webView.addJavascriptInterface(new JsBridgeInterface(this), "_native_");

        // A Referer header goes with the first load; shouldOverrideUrlLoading builds an identical
        // map for later links.
        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("Referer", "https://portal.example");

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Map<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("Referer", "https://portal.example");

                doSchemeJump(url, extraHeaders);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error stops the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                //支持js console输出,log调试
                Log.d("MyApplication", consoleMessage.message() + "," + consoleMessage.lineNumber() + "," + consoleMessage.sourceId());
                // The default handling still runs after the message is logged.
                return super.onConsoleMessage(consoleMessage);
            }
        });

        if(exchangeEntity.getType()==1){//1：第三方礼品 0:平台内礼品
            // Both branches send the Referer header built above.
            webView.loadUrl(exchangeEntity.getH5Link(),extraHeaders);
        }else{
            webView.loadUrl("https://gifts.portal.example/#/integral_gift?id="+exchangeEntity.getIntegralGiftId(),extraHeaders);
        }
    }

    public void doSchemeJump(String url, Map<String, String> extraHeaders) {
        // Any exception while parsing or routing is printed and swallowed, so a bad link is simply
        // ignored.
        try {
            if (TextUtils.isEmpty(url))
                return;

            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            // A URL without a scheme gives null here, and the resulting exception ends in the
            // catch below.
            if (scheme.equals("http") || scheme.equals("https")) {
                loadUrl(url, uri, extraHeaders);
            } else {
                openBrowser(url);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadUrl(String url, Uri uri, Map<String, String> extraHeaders) {
        // A scheme query parameter starting with alipays is launched as an intent and the page is
        // not loaded. getQueryParameter has already decoded the value once, so URLDecoder decodes
        // it a second time. If launching fails, the original URL goes to the system browser and
        // this screen closes.
        Bundle bundle = parseExtras(uri);
        if (bundle != null && bundle.containsKey("scheme")) {
            String scheme = bundle.getString("scheme");
            if (scheme != null && scheme.startsWith("alipays")) {
                String decode = URLDecoder.decode(scheme);
                try {
                    open(decode);
                } catch (Exception e) {
                    e.printStackTrace();
                    openBrowser(url);
                    finish();
                }
                return;
            }

        }
        webView.loadUrl(url, extraHeaders);
    }

    /**
     * 解析链接中的参数
     *
     * @param uri 解析出Bundle
     * @return extras bundle
     */
    public static Bundle parseExtras(Uri uri) {
        // Returns null, not an empty Bundle, when the URI has no query; for a repeated name only
        // the first value is kept, since getQueryParameter returns the first.
        Set<String> names = uri.getQueryParameterNames();
        Bundle bundle = null;
        for (String name : names) {
            String queryParameter = uri.getQueryParameter(name);
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putString(name, queryParameter);

        }
        return bundle;
    }

    /***
     * 使用系统浏览器打开
     *
     * @param url
     */
    private void openBrowser(String url) {
        // Failures such as having no app for the URI are printed and ignored.
        try {
            Uri u = Uri.parse(url);
            Intent viewIntent = new Intent(Intent.ACTION_VIEW, u);
            startActivity(viewIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void open(String url) throws URISyntaxException {
        // Parses an intent-style URI; adding CATEGORY_BROWSABLE and clearing component and
        // selector leave resolution to its action, data and categories, so the URI cannot name a
        // target component itself.
        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        startActivity(intent);

    }

    /**
     * Sends every profile field of the given entity to the profile endpoint. On a reply with an
     * empty error field it stores user info, updates the current user's avatar in MotorHelper,
     * posts UPDATE_INFO and reopens the exchange confirmation. Otherwise it shows the server
     * message in a toast.
     */
    private void updateUserInfo(UserEntity userEntity) {
        params.clear();
        params.put("headimgUrl", userEntity.headimgUrl);
        params.put("nickname", userEntity.nickname);
        params.put("gender", userEntity.gender);
        params.put("birthday", userEntity.birthday);
        params.put("about", userEntity.about);
        params.put("region", userEntity.region);
        params.put("email", userEntity.email);
        params.put("regionIds", userEntity.regionId);
        putWithoutProgress(GlobalConstants.USER_MODEL + "complete", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String string, Object tag) {
                LogUtil.e("PersonInfo", "onServerSuccess() result = " + string);
                ErrorEntity entity = JSON.parseObject(string, ErrorEntity.class);
                // This local shadows the parameter, so what gets stored and used for the avatar is
                // the application's current user info, not the argument.
                UserEntity userEntity = MotorApplication.getInstance().getUserInfo();
                if (TextUtils.isEmpty(entity.error)) {
                    MotorApplication.getInstance().setUserInfo(userEntity);
                    //修改当前环信用户的头像地址
                    MotorHelper.getInstance().setCurrentUserAvatar(userEntity.headimgUrl);
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.UPDATE_INFO, ""));
                    showExchangeDialog();
                } else {
                    ToastUtils.showLongToast(ExchangeDetailActivity.this, entity.message);
                }

            }

            @Override
            public void onServerError(String string, int requestCode) {
                LogUtil.e("PersonInfo", "onServerError() result = " + string);
            }
        });
    }

    private void showEmailDialog(){
        // Cancelling the email dialog does nothing, which ends the exchange chain without a
        // request.
        if(TextUtils.isEmpty(userEntity.email)) {
            emailDialog.create(new EmailDialog.OnSelectDialogListener() {
                @Override
                public void onLeftClick() {

                }

                @Override
                public void onRightClick(String email) {
                    userEntity.email = email;
                    exchange();
                }
            });
            emailDialog.show();
        }else{
            exchange();
        }
    }

    private void showExchangeDialog(){
        // Only the right button continues to the email step; the left one just closes the dialog.
        warningDialog.create(getString(R.string.confirm_exchange_gift),"",
                new WarningDialog.OnSelectDialogListener() {
                    @Override
                    public void onLeftClick() {

                    }

                    @Override
                    public void onRightClick() {
                        showEmailDialog();
                    }
                }).show();
    }

    private void exchange(){
        // Cleared first because params is shared with every other request made from this screen.
        params.clear();
        params.put("email",userEntity.email);
        params.put("integralGiftId",exchangeEntity.getIntegralGiftId());
        postWithProgress(GlobalConstants.DOMAIN + "/integral/gift/post", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String string, Object tag) {
                LogUtil.e("exchange", "onServerSuccess() result = " + string);
                // An empty body changes nothing. A data status of success disables, greys and
                // relabels the bar; any other status shows the message in red; a reply without
                // data greys the bar but leaves it enabled and shows the message in red.
                if(!TextUtils.isEmpty(string)){
                    JSONObject obj=JSON.parseObject(string);
                    obj.getString("error");
                    String msg=obj.getString("message");
                    JSONObject data=JSON.parseObject(obj.getString("data"));
                    if(data!=null){
                        if("success".equals(data.getString("status"))){
                            exchange_layout.setEnabled(false);
                            exchange_layout.setBackgroundColor(Color.parseColor("#7b7b76"));
                            exchange_tv.setText("兑换成功");
                            exchange_tv.setTextSize(14);
                            exchange_tv.setTextColor(Color.parseColor("#ffffff"));
                            user_tv.setText("");
                            user_tv.setTextColor(Color.parseColor("#1e88e5"));
                            user_tv.setGravity(Gravity.LEFT);
                        }else{
                            user_tv.setText(msg);
                            user_tv.setTextColor(Color.parseColor("#F2302F"));
                            user_tv.setGravity(Gravity.LEFT);
                        }
                    }else{
                        exchange_layout.setBackgroundColor(Color.parseColor("#7b7b76"));
                        user_tv.setText(msg);
                        user_tv.setTextColor(Color.parseColor("#F2302F"));
                        user_tv.setGravity(Gravity.LEFT);
                    }
                }
            }
            @Override
            public void onServerError(String string, int requestCode) {
                LogUtil.e("PersonInfo", "onServerError() result = " + string);
                // Shows a fixed short toast, then passes the body to parseResult; the bar is left
                // as it was.
                ToastUtils.showShortToast(ExchangeDetailActivity.this,"服务器请求出错");
                parseResult(string);
            }
        });
    }
}
