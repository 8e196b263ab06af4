// Stand-in for the AMap SDK (com.amap.api.services.routepoisearch): one place along a route, with its distance
// (metres from the start along the route) and travel time (seconds).
package com.amap.api.services.routepoisearch;

import com.amap.api.services.core.LatLonPoint;

public class RoutePOIItem {

    private final String id;
    private final String title;
    private final LatLonPoint point;
    private final float distance;
    private final long duration;

    RoutePOIItem(String id, String title, LatLonPoint point, float distance, long duration) {
        this.id = id;
        this.title = title;
        this.point = point;
        this.distance = distance;
        this.duration = duration;
    }

    public String getID() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public LatLonPoint getPoint() {
        return point;
    }

    public float getDistance() {
        return distance;
    }

    public long getDuration() {
        return duration;
    }
}
