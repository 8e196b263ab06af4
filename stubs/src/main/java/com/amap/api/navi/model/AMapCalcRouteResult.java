// Stand-in for the AMap SDK (com.amap.api.navi.model): the outcome of a route calculation.
package com.amap.api.navi.model;

public class AMapCalcRouteResult {

    private final int errorCode;
    private final int[] routeId;
    private final String errorDetail;

    public AMapCalcRouteResult(int errorCode, int[] routeId, String errorDetail) {
        this.errorCode = errorCode;
        this.routeId = routeId;
        this.errorDetail = errorDetail;
    }

    /** 0 = success. */
    public int getErrorCode() {
        return errorCode;
    }

    public int[] getRouteid() {
        return routeId;
    }

    public String getErrorDetail() {
        return errorDetail;
    }
}
