// Stand-in for the AMap SDK (com.amap.api.services.poisearch): one page of a place search.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiResult {

    private final PoiSearch.Query query;
    private final ArrayList<PoiItem> pois;
    private final int pageCount;
    private final PoiSearch.SearchBound bound;

    PoiResult(PoiSearch.Query query, PoiSearch.SearchBound bound, ArrayList<PoiItem> pois, int pageCount) {
        this.query = query;
        this.bound = bound;
        this.pois = pois;
        this.pageCount = pageCount;
    }

    public ArrayList<PoiItem> getPois() {
        return pois;
    }

    public int getPageCount() {
        return pageCount;
    }

    /** The bound the search ran in; null for a search without one. */
    public PoiSearch.SearchBound getBound() {
        return bound;
    }

    public PoiSearch.Query getQuery() {
        return query;
    }
}
