package com.veltato.motor.utils;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

/**
 * WeChat H5 payment inside the app's web view. The merchant page opens WeChat's checkout page
 * (checkmweb), which must be loaded with the merchant's Referer; that page then asks to open
 * WeChat through a weixin:// link, and when the user comes back it goes to the redirect_url the
 * checkout page was given, which is loaded again with the same Referer.
 */
public class WXH5PayHandler {

    private static final String TAG = "WXH5PayHandler";
    private static final String CHECK_URL = "https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb";
    private static final String WX_SCHEME = "weixin://";

    private WebView mWebView;
    private Map<String, String> mHeaders;
    private String mRedirectUrl;

    /** Whether the url is WeChat's H5 checkout page. */
    public static boolean isWXH5Pay(String url) {
        return url != null && url.startsWith(CHECK_URL);
    }

    /** Loads the checkout page with the merchant's headers (Referer); always handles the url. */
    public boolean pay(WebView webView, String url, Map<String, String> headers) {
        mWebView = webView;
        mHeaders = headers == null ? new HashMap<String, String>() : new HashMap<>(headers);
        try {
            mRedirectUrl = Uri.parse(url).getQueryParameter("redirect_url");
        } catch (RuntimeException e) {
            mRedirectUrl = null;
        }
        webView.loadUrl(url, mHeaders);
        return true;
    }

    public boolean isWXLaunchUrl(String url) {
        return url != null && url.startsWith(WX_SCHEME);
    }

    /** Opens WeChat for the payment. */
    public void launchWX(WebView view, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            view.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.e(TAG, "WeChat not installed: " + e);
            Toast.makeText(view.getContext(), "请先安装微信", Toast.LENGTH_SHORT).show();
        }
    }

    /** Whether the url is where the checkout page sends the user back to. */
    public boolean isRedirectUrl(String url) {
        if (TextUtils.isEmpty(mRedirectUrl) || url == null) {
            return false;
        }
        return url.equals(mRedirectUrl) || url.startsWith(mRedirectUrl);
    }

    /** Loads the redirect page with the merchant's headers; false when there is none to load. */
    public boolean redirect() {
        if (mWebView == null || TextUtils.isEmpty(mRedirectUrl)) {
            return false;
        }
        mWebView.loadUrl(mRedirectUrl, mHeaders);
        return true;
    }
}
