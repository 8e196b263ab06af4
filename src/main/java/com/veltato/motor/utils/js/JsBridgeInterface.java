/*
 * Exposes native features to JavaScript in a WebView: each @JavascriptInterface method can be
 * called from page script, and returns plain text or JSON text, or starts a native screen. User
 * id, token and current location are read from the MotorApplication singleton. When no usable
 * location is cached, getLocation returns an empty JSON object and posts a "getLocation" event
 * over EventBus so another component can obtain one. mapNavi offers only the navigation apps that
 * isInstalled finds, lets the user pick one in a ListDialog, converts the destination with BD2GCJ
 * or GCJ2BD depending on the choice, and launches the app by URI. contract hands a link to the
 * OnCallBackListener, which must be registered first through setOnCallBackListener.
 */
package com.veltato.motor.utils.js;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.hyphenate.util.LatLng;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.controller.account.LoginActivity;
import com.veltato.motor.widget.dialog.ListDialog;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class JsBridgeInterface {
    /**
     * Host activity, used to start activities, build the dialog and the WeChat API, and query
     * installed packages.
     */
    Activity      mContext;
    private String TAG = "JsBridgeInterface";

    public final String CLOSE_WEB_ACTIVITY = "onFinish";

    public JsBridgeInterface(Activity context) {
        mContext = context;
    }

    /**
     * Single receiver for contract links from page script; each setOnCallBackListener call
     * replaces it.
     */
    private OnCallBackListener onCallBackListener;

    @JavascriptInterface
    public String getUserId() {
        // Reads the id from the application's cached user info and turns it into text, since the
        // bridge hands strings back to script.
        return String.valueOf(MotorApplication.getInstance().getUserInfo().userId);
    }

    @JavascriptInterface
    public String getToken() {
        return MotorApplication.getInstance().getUserToken();

    }

    @JavascriptInterface
    public String getLocation() {
        AMapLocation gaoDeLocation = MotorApplication.getInstance().getCurrentLocation();
        JSONObject   jsonObject    = new JSONObject();
        if (gaoDeLocation != null) {
            Log.i(TAG, "getLocation: " + gaoDeLocation.getLatitude() + "   " + gaoDeLocation.getLongitude());
        }
        // The int cast truncates, so any latitude between -1 and 1 counts as missing: 0.7 becomes
        // 0 and takes the else branch, while 31.2 becomes 31 and the coordinates are returned.
        if (gaoDeLocation != null && (int) gaoDeLocation.getLatitude() != 0) {
            jsonObject.put("latitude", gaoDeLocation.getLatitude());
            jsonObject.put("longitude", gaoDeLocation.getLongitude());
        } else {
            // Asks an EventBus subscriber to fetch a location; this call still returns "{}" at
            // once, so the page must ask again later.
            EventBus.getDefault().post("getLocation");
        }
        return jsonObject.toJSONString();
    }

    @JavascriptInterface
    public void connectService() {
        Log.i(TAG, "connectService: ");

        // A new API instance is built on every call; the request opens the customer-service page
        // of the released mini-program.
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始 ID
        req.path = "pages/customer_service/index"; // 填小程序页面路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE; // 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    @JavascriptInterface
    public String getPlatform() {
        // Fixed value so page script can tell it is running inside the Android host.
        return "Android";
    }

    @JavascriptInterface
    public void pushReferer(String toPage) {
    }

    //调起原生百度、谷歌、高德、腾讯地图导航
    @JavascriptInterface
    public void mapNavi(String locationInfo) {
        // Expects JSON text with latitude, longitude and address keys; a missing latitude or
        // longitude gives a null Double, and unboxing it into the double locals throws.
        JSONObject locationObj    = JSONObject.parseObject(locationInfo);
        double     latitude       = locationObj.getDouble("latitude");
        double     longitude      = locationObj.getDouble("longitude");
        String     destinationPos = locationObj.getString("address");
        ListDialog listDialog     = new ListDialog(mContext);
        List<String>       list            = new ArrayList<>();
        // Labels are added only for installed apps, always in this order, so a position in the
        // dialog does not identify an app.
        if (isInstalled("com.baidu.BaiduMap")) {
            list.add("百度地图");
        }
        if (isInstalled("com.autonavi.minimap")) {
            list.add("高德地图");
        }
        if (isInstalled("com.google.android.apps.maps")) {
            list.add("谷歌地图");
        }
        if (isInstalled("com.tencent.map")) {
            list.add("腾讯地图");
        }
        listDialog
                .create("请选择地图", list.toArray(new String[list.size()]),
                        (item, index) -> {
                            // Maps the chosen label to a fixed code; the dialog's index is ignored
                            // because positions shift with what is installed. An unknown label
                            // keeps -1, and no branch runs.
                            int itemIndex = -1;
                            switch (item) {
                                case "谷歌地图":
                                    itemIndex = 0;
                                    break;
                                case "百度地图":
                                    itemIndex = 1;
                                    break;
                                case "高德地图":
                                    itemIndex = 2;
                                    break;
                                case "腾讯地图":
                                    itemIndex = 3;
                                    break;
                            }
                            switch (itemIndex) {
                                case 0://google
                                    // Coordinates go unconverted into a navigation query, and the
                                    // intent is pinned to the Google Maps package.
                                    String googleNaviUrl = "google.navigation:q=" + latitude + "," + longitude;
                                    Uri    uri          = Uri.parse(googleNaviUrl);
                                    Intent intent       = new Intent("android.intent.action.VIEW", uri);
                                    intent.setPackage("com.google.android.apps.maps");
                                    mContext.startActivity(intent);
                                    break;
                                case 1://baidu
                                    // Converts with GCJ2BD before building a driving-direction
                                    // URI; the address is URI-encoded so spaces or separators in
                                    // it cannot break the query.
                                    LatLng          bdLatLng    = GCJ2BD(new LatLng(latitude, longitude));
                                    Intent baiduIntent = new Intent();
                                    baiduIntent.setData(Uri.parse("baidumap://map/direction?destination=latlng:" + bdLatLng.latitude + "," + bdLatLng.longitude + "|name:" + Uri.encode(destinationPos) +        //终点
                                                    "&mode=driving&" +          //导航路线方式
                                                    "src=" + "com.baidu.BaiduMap"));
                                    mContext.startActivity(baiduIntent); //启动调用
                                    break;
                                case 2://高德
                                    // Converts with BD2GCJ; dev=0 and style=2 are sent as fixed
                                    // URI parameters.
                                    LatLng gaoLatLng = BD2GCJ(new LatLng(latitude, longitude));
                                    StringBuilder   gaoBuffer   = new StringBuilder();
                                    gaoBuffer.append("androidamap://")
                                             .append("navi?sourceApplication=")
                                             .append("amap")
                                             .append("&lat=")
                                             .append(gaoLatLng.latitude)
                                             .append("&lon=")
                                             .append(gaoLatLng.longitude)
                                             .append("&keywords=" + Uri.encode(destinationPos))
                                             .append("&dev=")
                                             .append(0)
                                             .append("&style=")
                                             .append(2);
                                    Intent gaoIntent = new Intent("android.intent.action.VIEW", Uri.parse(gaoBuffer.toString()));
                                    gaoIntent.setPackage("com.autonavi.minimap");
                                    mContext.startActivity(gaoIntent);
                                    break;
                                case 3://QQ
                                    // Same BD2GCJ conversion as the previous branch, but this
                                    // intent names no package, so the system picks the handler for
                                    // the qqmap scheme.
                                    LatLng   qqLatLng    = BD2GCJ(new LatLng(latitude, longitude));
                                    StringBuilder   qqBuffer    = new StringBuilder();
                                    qqBuffer.append("qqmap://")
                                            .append("map/routeplan?")
                                            .append("type=drive")     //导航类型
                                            .append("&tocoord=")
                                            .append(qqLatLng.latitude)//目的地纬度
                                            .append(",")
                                            .append(qqLatLng.longitude)//目的地经度
                                            .append("&to=" + Uri.encode(destinationPos));//目的地
                                    Intent qqIntent = new Intent("android.intent.action.VIEW", Uri.parse(qqBuffer.toString()));
                                    mContext.startActivity(qqIntent);
                                    break;
                            }
                        })
                .show();
    }

    /**
     * Removes the fixed offsets, goes to polar form, subtracts small sine and cosine corrections
     * from radius and angle, then returns to x and y. Example: input latitude 0.006, longitude
     * 0.0065 leaves 0 and 0, so z is 0 and the result is (0, 0), undoing GCJ2BD.
     */
    public static LatLng BD2GCJ(LatLng bd_lat_lng) {
        double PI      = Math.PI;
        double bd_lon     = bd_lat_lng.longitude - 0.0065;//经度
        double bd_lat = bd_lat_lng.latitude - 0.006;//纬度
        double z       = Math.sqrt(bd_lon * bd_lon + bd_lat * bd_lat) - 0.00002 * Math.sin(bd_lat * PI);
        double theta   = Math.atan2(bd_lat, bd_lon) - 0.000003 * Math.cos(bd_lon * PI);
        double gg_lng    = z * Math.cos(theta);
        double gg_lat    = z * Math.sin(theta);

        return new LatLng(gg_lat, gg_lng);
    }

    /**
     * Mirrors BD2GCJ: adds the polar corrections, then adds the offsets. Example: (0, 0) gives z =
     * 0 and theta = 0.000003, so the result is latitude 0.006, longitude 0.0065.
     */
    public static LatLng GCJ2BD(LatLng gg_lat_lng) {
        double PI      = Math.PI;
        double gg_lon  = gg_lat_lng.longitude;
        double gg_lat  = gg_lat_lng.latitude;
        double z       = Math.sqrt(gg_lon * gg_lon + gg_lat * gg_lat) + 0.00002 * Math.sin(gg_lat * PI);
        double theta   = Math.atan2(gg_lat, gg_lon) + 0.000003 * Math.cos(gg_lon * PI);
        double bd_lng     = z * Math.cos(theta) + 0.0065;
        double bd_lat = z * Math.sin(theta) + 0.006;

        return new LatLng(bd_lat, bd_lng);
    }


    /**
     * 检测手机是否安装相应地图软件
     */
    public boolean isInstalled(String packageName) {
        // Scans every installed package in turn, and a null list counts as not installed; mapNavi
        // calls this four times, so the package list is fetched four times.
        List<PackageInfo> packageInfos = mContext.getPackageManager().getInstalledPackages(0);
        if (packageInfos != null) {
            for (PackageInfo info : packageInfos) {
                if (info.packageName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Must run before page script calls contract, or the links are lost.
     */
    public void setOnCallBackListener(OnCallBackListener onCallBackListener) {
        this.onCallBackListener = onCallBackListener;
    }

    @JavascriptInterface
    public void appLogin() {

        // Starts the login screen without asking for a result, so the page learns nothing of the
        // outcome from this call.
        mContext.startActivity(new Intent(mContext, LoginActivity.class));

    }

    @JavascriptInterface
    public void contract(String contractH5) {
        // With no listener registered, the link is ignored and script gets no error.
        if (onCallBackListener != null) {
            onCallBackListener.getContractLink(contractH5);
        }
    }

    /**
     * Implemented by the host to receive the contract links that script passes through contract.
     */
    public interface OnCallBackListener {
        /**
         * 获取H5合同链接
         *
         * @param contractH5 H5合同链接
         */
        void getContractLink(String contractH5);
    }
}
