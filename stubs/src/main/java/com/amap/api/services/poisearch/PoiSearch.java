// Stand-in for the AMap SDK (com.amap.api.services.poisearch): place search answered from the stand-in's data file
// of places — keyword (name, address or type), city and bound (centre and radius) match, paged — through the
// listener, on the main looper, with AMap's result code 1000.
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceStore;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.ServiceHandler;
import com.amap.api.services.core.ServiceSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword;
        private final String category;
        private final String city;
        private int pageNum = 1;
        private int pageSize = 20;

        public Query(String keyword, String category, String city) {
            this.keyword = keyword == null ? "" : keyword;
            this.category = category == null ? "" : category;
            this.city = city == null ? "" : city;
        }

        public String getQueryString() {
            return keyword;
        }

        public String getCategory() {
            return category;
        }

        public String getCity() {
            return city;
        }

        /** Pages count from 1. */
        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public int getPageNum() {
            return pageNum;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPageSize() {
            return pageSize;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radiusInMeters;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
        }

        public LatLonPoint getCenter() {
            return center;
        }

        public int getRange() {
            return radiusInMeters;
        }
    }

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) throws AMapException {
        ServiceSettings.checkPrivacy();
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public SearchBound getBound() {
        return bound;
    }

    public Query getQuery() {
        return query;
    }

    public void searchPOIAsyn() {
        final OnPoiSearchListener l = listener;
        final Query q = query;
        final SearchBound b = bound;
        ServiceHandler.post(() -> {
            if (l == null) return;
            if (q == null) {
                l.onPoiSearched(new PoiResult(null, b, new ArrayList<PoiItem>(), 0), AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
                return;
            }
            // The matching over every place runs here on the main thread, inside the posted
            // answer; the SDK's asynchronous search does its work on a background thread and only
            // hands the result to the listener on the main thread.
            l.onPoiSearched(search(q, b), AMapException.CODE_AMAP_SUCCESS);
        });
    }

    private static PoiResult search(Query q, SearchBound b) {
        List<PoiItem> found = new ArrayList<>();
        // A query with neither keyword, category nor bound has nothing to match.
        if (!q.keyword.isEmpty() || !q.category.isEmpty() || b != null) {
            for (PlaceStore.Place p : PlaceStore.get().places()) {
                // A keyword may lead with the place's city ("北京市北京南站"), as it reads in the place's own city.
                String keyword = q.keyword.startsWith(p.city) && q.keyword.length() > p.city.length()
                        ? q.keyword.substring(p.city.length()) : q.keyword;
                if (!keyword.isEmpty() && !(p.name.contains(keyword) || p.address.contains(keyword) || p.type.contains(keyword))) {
                    continue;
                }
                if (!q.category.isEmpty() && !matchesCategory(p.type, q.category)) {
                    continue;
                }
                if (!q.city.isEmpty() && !(p.city.startsWith(q.city) || q.city.startsWith(p.city) || p.adCode.equals(q.city))) {
                    continue;
                }
                PoiItem item = p.toPoiItem();
                if (b != null && b.center != null) {
                    double d = PlaceStore.distance(b.center.getLatitude(), b.center.getLongitude(), p.lat, p.lng);
                    if (d > b.radiusInMeters) continue;
                    item.setDistance((int) Math.round(d));
                }
                found.add(item);
            }
        }
        if (b != null && b.center != null) {
            Collections.sort(found, (x, y) -> Integer.compare(x.getDistance(), y.getDistance()));
        }
        int size = Math.max(1, q.pageSize);
        int pageCount = (found.size() + size - 1) / size;
        int from = Math.max(0, (q.pageNum - 1) * size);
        ArrayList<PoiItem> page = new ArrayList<>();
        for (int i = from; i < Math.min(found.size(), from + size); i++) {
            page.add(found.get(i));
        }
        return new PoiResult(q, b, page, pageCount);
    }

    /** Categories are '|'-separated; a place matches one if its type contains it. */
    private static boolean matchesCategory(String type, String category) {
        for (String c : category.split("\\|")) {
            if (!c.isEmpty() && type.contains(c)) return true;
        }
        return false;
    }
}
