// Stand-in for the AMap SDK (com.amap.api.maps.model): a circle on the map; it keeps its state and leaves the map on remove().
package com.amap.api.maps.model;

import com.amap.api.maps.AMapUtils;

public final class Circle {

    /** What the circle lives on; remove() takes it off. */
    public interface Owner {
        void removeCircle(Circle circle);
    }

    private final String id;
    private Owner owner;
    private LatLng center;
    private double radius;
    private final int strokeColor;
    private final int fillColor;
    private final float strokeWidth;

    public Circle(String id, CircleOptions options, Owner owner) {
        this.id = id;
        this.owner = owner;
        this.center = options.center;
        this.radius = options.radius;
        this.strokeColor = options.strokeColor;
        this.fillColor = options.fillColor;
        this.strokeWidth = options.strokeWidth;
    }

    public String getId() {
        return id;
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getFillColor() {
        return fillColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void remove() {
        if (owner != null) {
            Owner o = owner;
            owner = null;
            o.removeCircle(this);
        }
    }

    /** Called by the map when it drops the circle (clear()). */
    public void detach() {
        owner = null;
    }
}
