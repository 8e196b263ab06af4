// Stand-in for the AMap SDK (com.amap.api.services.routepoisearch): places of a kind along a route, answered from
// the stand-in's data file of places. The route is the straight line from start to end; a place is on it when it
// lies within the query's range of that line. Answers come through the listener, on the main looper, with code 1000.
package com.amap.api.services.routepoisearch;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceStore;
import com.amap.api.services.core.ServiceHandler;
import com.amap.api.services.core.ServiceSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RoutePOISearch {

    /** Assumed speed along the route for the duration of each item, metres per second (50 km/h). */
    private static final double ROUTE_SPEED = 50 / 3.6;

    public enum RoutePOISearchType {
        TypeGasStation("加油站"),
        TypeMaintenanceStation("汽车维修"),
        TypeATM("ATM"),
        TypeToilet("公共厕所"),
        TypeFillingStation("加气站"),
        TypeServiceArea("服务区");

        final String placeType;

        RoutePOISearchType(String placeType) {
            this.placeType = placeType;
        }
    }

    public interface OnRoutePOISearchListener {
        void onRoutePoiSearched(RoutePOISearchResult result, int rCode);
    }

    private final RoutePOISearchQuery query;
    private OnRoutePOISearchListener listener;

    public RoutePOISearch(Context context, RoutePOISearchQuery query) throws AMapException {
        ServiceSettings.checkPrivacy();
        this.query = query;
    }

    public void setPoiSearchListener(OnRoutePOISearchListener listener) {
        this.listener = listener;
    }

    public RoutePOISearchQuery getQuery() {
        return query;
    }

    public void searchRoutePOIAsyn() {
        final OnRoutePOISearchListener l = listener;
        final RoutePOISearchQuery q = query;
        ServiceHandler.post(() -> {
            if (l == null) return;
            if (q == null || q.getFrom() == null || q.getTo() == null || q.getSearchType() == null) {
                l.onRoutePoiSearched(new RoutePOISearchResult(q, new ArrayList<RoutePOIItem>()), AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
                return;
            }
            l.onRoutePoiSearched(new RoutePOISearchResult(q, search(q)), AMapException.CODE_AMAP_SUCCESS);
        });
    }

    private static List<RoutePOIItem> search(RoutePOISearchQuery q) {
        LatLonPoint a = q.getFrom();
        LatLonPoint b = q.getTo();
        // Local flat metres around the start point.
        double mPerLat = 111320.0;
        double mPerLng = 111320.0 * Math.cos(Math.toRadians(a.getLatitude()));
        double bx = (b.getLongitude() - a.getLongitude()) * mPerLng;
        double by = (b.getLatitude() - a.getLatitude()) * mPerLat;
        double len2 = bx * bx + by * by;
        List<RoutePOIItem> items = new ArrayList<>();
        for (PlaceStore.Place p : PlaceStore.get().places()) {
            if (!p.type.contains(q.getSearchType().placeType)) continue;
            double px = (p.lng - a.getLongitude()) * mPerLng;
            double py = (p.lat - a.getLatitude()) * mPerLat;
            double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, (px * bx + py * by) / len2));
            double dx = px - t * bx;
            double dy = py - t * by;
            if (Math.sqrt(dx * dx + dy * dy) > q.getRange()) continue;
            float along = (float) (t * Math.sqrt(len2));
            items.add(new RoutePOIItem(p.id, p.name, new LatLonPoint(p.lat, p.lng), along, (long) Math.round(along / ROUTE_SPEED)));
        }
        Collections.sort(items, (x, y) -> Float.compare(x.getDistance(), y.getDistance()));
        return items;
    }
}
