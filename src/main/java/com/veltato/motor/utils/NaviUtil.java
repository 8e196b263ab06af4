/*
 * Builds a chooser dialog whose entries are the app's own navigation plus each supported map app
 * found installed, then acts on the tapped entry. The two lists `labels` and `actions` are filled
 * in step, so the index the dialog reports picks both the shown label and its action. An empty
 * action runs the caller's callback. A package name goes to `openMapApp`, which builds that app's
 * route URI for the destination. `isInstalled` decides which map apps are offered at all.
 */
package com.veltato.motor.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks how to navigate to a place: with the app's own navigation (the callback) or with one of the
 * map apps installed on the phone (AMap, Baidu, Tencent), which is then opened with a route to
 * the destination. Coordinates are GCJ-02, as AMap gives them.
 */
public class NaviUtil {

    public interface NaviCallBack {
        /** The user chose the app's own navigation. */
        void callBack();
    }

    private static final String PKG_AMAP = "com.autonavi.minimap";
    private static final String PKG_BAIDU = "com.baidu.BaiduMap";
    private static final String PKG_TENCENT = "com.tencent.map";

    private NaviUtil() {
    }

    /**
     * @param withMapApps true to offer the installed map apps besides the app's own navigation
     */
    public static void mapNavi(final LatLng latLng, final String name, final NaviCallBack callBack,
                               final Activity activity, boolean withMapApps) {
        // The dialog needs a live window, so nothing is shown when there is no activity or it is
        // closing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // `labels` and `actions` must stay the same length. For example, with AMap and Tencent
        // installed, the labels are [own, AMap, Tencent] and the actions are ["", AMap package,
        // Tencent package], so tapping index 2 opens Tencent.
        final List<String> labels = new ArrayList<>();
        final List<String> actions = new ArrayList<>();
        labels.add("应用内导航");
        // The empty string marks the app's own navigation, which is always at index 0.
        actions.add("");
        // Map apps are offered only with coordinates, because `openMapApp` reads `latLng.latitude`
        // and `latLng.longitude` without a null check.
        if (withMapApps && latLng != null) {
            if (isInstalled(activity, PKG_AMAP)) {
                labels.add("高德地图");
                actions.add(PKG_AMAP);
            }
            if (isInstalled(activity, PKG_BAIDU)) {
                labels.add("百度地图");
                actions.add(PKG_BAIDU);
            }
            if (isInstalled(activity, PKG_TENCENT)) {
                labels.add("腾讯地图");
                actions.add(PKG_TENCENT);
            }
        }
        new AlertDialog.Builder(activity)
                .setTitle("选择导航方式")
                .setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closes the dialog before acting on the choice.
                        dialog.dismiss();
                        String pkg = actions.get(which);
                        if (pkg.isEmpty()) {
                            // With no callback, choosing the app's own navigation just closes the
                            // dialog.
                            if (callBack != null) {
                                callBack.callBack();
                            }
                        } else {
                            openMapApp(activity, pkg, latLng, name);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private static boolean isInstalled(Activity activity, String pkg) {
        try {
            // Only the lookup matters: `NameNotFoundException` means the package is absent.
            activity.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static void openMapApp(Activity activity, String pkg, LatLng latLng, String name) {
        // A fallback label is used so the destination name sent in the URI is never empty.
        String dest = TextUtils.isEmpty(name) ? "目的地" : name;
        String uri;
        if (PKG_AMAP.equals(pkg)) {
            uri = "amapuri://route/plan/?sourceApplication=" + Uri.encode(activity.getPackageName())
                    + "&dlat=" + latLng.latitude + "&dlon=" + latLng.longitude
                    + "&dname=" + Uri.encode(dest) + "&dev=0&t=0";
        } else if (PKG_BAIDU.equals(pkg)) {
            // Baidu takes latitude, longitude and name as one encoded parameter, and
            // `coord_type=gcj02` tells it what kind of coordinates these are.
            uri = "baidumap://map/direction?destination=" + Uri.encode("latlng:" + latLng.latitude + "," + latLng.longitude + "|name:" + dest)
                    + "&coord_type=gcj02&mode=driving&src=" + Uri.encode(activity.getPackageName());
        } else {
            // Any other package lands in this branch, but `mapNavi` only ever passes the Tencent
            // package here.
            uri = "qqmap://map/routeplan?type=drive&tocoord=" + latLng.latitude + "," + latLng.longitude
                    + "&to=" + Uri.encode(dest) + "&referer=" + Uri.encode(activity.getPackageName());
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Limiting the intent to the chosen package skips the system chooser. If that app cannot
        // handle the URI, the start fails and a toast is shown instead.
        intent.setPackage(pkg);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShortToast(activity, "无法打开地图应用");
        }
    }
}
