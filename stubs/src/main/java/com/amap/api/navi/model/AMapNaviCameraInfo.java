// Stand-in for the AMap SDK (com.amap.api.navi.model): a navigation event type the app's listeners receive but do not
// read; the stand-in navigation never sends one.
package com.amap.api.navi.model;

public class AMapNaviCameraInfo {
}
