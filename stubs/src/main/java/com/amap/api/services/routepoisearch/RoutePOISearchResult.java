// Stand-in for the AMap SDK (com.amap.api.services.routepoisearch): the places found along a route.
package com.amap.api.services.routepoisearch;

import java.util.List;

public class RoutePOISearchResult {

    private final RoutePOISearchQuery query;
    private final List<RoutePOIItem> routePois;

    RoutePOISearchResult(RoutePOISearchQuery query, List<RoutePOIItem> routePois) {
        this.query = query;
        this.routePois = routePois;
    }

    public List<RoutePOIItem> getRoutePois() {
        return routePois;
    }

    public RoutePOISearchQuery getQuery() {
        return query;
    }
}
