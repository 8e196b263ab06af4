// Stand-in for the Hyphenate SDK (com.hyphenate.util.LatLng): a latitude/longitude pair in
// degrees. The app converts between map datums with it and stores it as JSON (through the
// getters, as fields "latitude" and "longitude").
package com.hyphenate.util;

public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        return "LatLng(" + latitude + ", " + longitude + ")";
    }
}
