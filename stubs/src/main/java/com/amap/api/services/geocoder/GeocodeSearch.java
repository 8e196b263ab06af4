// Stand-in for the AMap SDK (com.amap.api.services.geocoder): reverse geocoding answered from the stand-in's data
// file of places (nearest place), through the listener, on the main looper, with AMap's result code 1000.
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceStore;
import com.amap.api.services.core.ServiceHandler;
import com.amap.api.services.core.ServiceSettings;

public class GeocodeSearch {

    public static final String AMAP = "autonavi";
    public static final String GPS = "gps";

    /** Beyond this many metres from every known place the address is left empty. */
    private static final double REGION_REACH = 50000;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) throws AMapException {
        ServiceSettings.checkPrivacy();
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final OnGeocodeSearchListener l = listener;
        ServiceHandler.post(() -> {
            if (l == null) return;
            if (query == null || query.getPoint() == null) {
                l.onRegeocodeSearched(new RegeocodeResult(query, new RegeocodeAddress("", "", "", "", "")),
                        AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
                return;
            }
            l.onRegeocodeSearched(new RegeocodeResult(query, regeocode(query)), AMapException.CODE_AMAP_SUCCESS);
        });
    }

    /** The nearest place gives province, city and district; within the query radius also its street address and name. */
    static RegeocodeAddress regeocode(RegeocodeQuery query) {
        LatLonPoint p = query.getPoint();
        PlaceStore.Place place = PlaceStore.get().nearest(p.getLatitude(), p.getLongitude());
        if (place == null) {
            return new RegeocodeAddress("", "", "", "", "");
        }
        double d = PlaceStore.distance(p.getLatitude(), p.getLongitude(), place.lat, place.lng);
        if (d > REGION_REACH) {
            return new RegeocodeAddress("", "", "", "", "");
        }
        String region = place.province + (place.city.equals(place.province) ? "" : place.city) + place.district;
        String format = d <= query.getRadius() ? region + place.address + place.name : region;
        return new RegeocodeAddress(format, place.province, place.city, place.district, place.adCode);
    }
}
