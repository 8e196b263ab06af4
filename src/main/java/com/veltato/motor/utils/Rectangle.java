package com.veltato.motor.utils;

import com.amap.api.maps.model.LatLng;

/**
 * A latitude/longitude box, and the test whether a point lies in mainland China (roughly: a set of
 * boxes covering it minus boxes over its neighbours), used to drop points that are not on the
 * Chinese map grid before they widen the map's camera bounds.
 */
public class Rectangle {

    public final double west;
    public final double north;
    public final double east;
    public final double south;

    public Rectangle(double latitude1, double longitude1, double latitude2, double longitude2) {
        this.west = Math.min(longitude1, longitude2);
        this.north = Math.max(latitude1, latitude2);
        this.east = Math.max(longitude1, longitude2);
        this.south = Math.min(latitude1, latitude2);
    }

    private boolean contains(double lat, double lng) {
        return west <= lng && east >= lng && north >= lat && south <= lat;
    }

    private static final Rectangle[] REGION = {
            new Rectangle(49.2204, 79.4462, 42.8899, 96.3304),
            new Rectangle(54.1415, 109.6872, 39.3742, 135.0002),
            new Rectangle(42.8899, 73.1246, 29.5297, 124.1431),
            new Rectangle(29.5297, 82.9684, 26.7186, 97.0352),
            new Rectangle(29.5297, 97.0253, 20.4143, 124.3676),
            new Rectangle(20.4143, 107.9750, 17.8713, 111.6999),
    };

    private static final Rectangle[] EXCLUDE = {
            new Rectangle(25.3980, 119.9217, 21.7856, 122.4968),
            new Rectangle(22.2846, 101.8652, 20.0988, 106.6694),
            new Rectangle(21.5429, 106.4525, 20.4879, 108.0517),
            new Rectangle(55.8175, 109.0323, 50.3253, 119.1277),
            new Rectangle(55.8175, 127.4568, 49.5579, 137.0227),
            new Rectangle(44.8922, 131.2662, 42.5692, 137.0227),
    };

    public static boolean IsInsideChina(LatLng pos) {
        if (pos == null) {
            return false;
        }
        for (Rectangle r : REGION) {
            if (r.contains(pos.latitude, pos.longitude)) {
                for (Rectangle e : EXCLUDE) {
                    if (e.contains(pos.latitude, pos.longitude)) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }
}
