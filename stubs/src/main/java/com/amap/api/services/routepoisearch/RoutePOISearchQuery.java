// Stand-in for the AMap SDK (com.amap.api.services.routepoisearch): a search for places of a kind along a route.
package com.amap.api.services.routepoisearch;

import com.amap.api.services.core.LatLonPoint;

public class RoutePOISearchQuery {

    private final LatLonPoint from;
    private final LatLonPoint to;
    private final int mode;
    private final RoutePOISearch.RoutePOISearchType searchType;
    private final int range;

    /** range: metres either side of the route. */
    public RoutePOISearchQuery(LatLonPoint from, LatLonPoint to, int mode, RoutePOISearch.RoutePOISearchType searchType, int range) {
        this.from = from;
        this.to = to;
        this.mode = mode;
        this.searchType = searchType;
        this.range = range;
    }

    public LatLonPoint getFrom() {
        return from;
    }

    public LatLonPoint getTo() {
        return to;
    }

    public int getMode() {
        return mode;
    }

    public RoutePOISearch.RoutePOISearchType getSearchType() {
        return searchType;
    }

    public int getRange() {
        return range;
    }
}
