package com.veltato.motor.wxapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.veltato.motor.utils.StringUtils;
import com.veltato.motor.utils.ToastUtils;

import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Starts a WeChat app payment for an order the backend has prepared (prepay id, nonce, time
 * stamp). The result comes back to {@link WXPayEntryActivity}.
 */
public class WeiXinUtil {

    /** The app's WeChat app id (the one the cashier registers). */
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /** The merchant's API key the request is signed with. */
    private static final String API_KEY = "YOUR_WECHAT_PAY_KEY";

    private WeiXinUtil() {
    }

    public static void payWeiXin(Context context, IWXAPI api, String partnerId, String prepayId,
                                 String packageValue, String nonceStr, String timeStamp) {
        if (!api.isWXAppInstalled()) {
            ToastUtils.showShortToast(context, "请先安装微信");
            return;
        }
        PayReq req = new PayReq();
        req.appId = APP_ID;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.packageValue = packageValue;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.sign = sign(req);
        if (!req.checkArgs()) {
            ToastUtils.showShortToast(context, "支付参数错误");
            return;
        }
        api.sendReq(req);
    }

    /**
     * WeChat's MD5 signature: the parameters sorted by name as "k=v" joined with '&', then
     * "&key=" and the API key; the upper-case hex digest.
     */
    private static String sign(PayReq req) {
        Map<String, String> params = new TreeMap<>();
        params.put("appid", req.appId);
        params.put("noncestr", req.nonceStr);
        params.put("package", req.packageValue);
        params.put("partnerid", req.partnerId);
        params.put("prepayid", req.prepayId);
        params.put("timestamp", req.timeStamp);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() == null || e.getValue().isEmpty()) {
                continue;
            }
            sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        sb.append("key=").append(API_KEY);
        return StringUtils.md5ToHex(sb.toString()).toUpperCase(Locale.ROOT);
    }
}
