// Stand-in for the AMap SDK (com.amap.api.maps.model): a line on the map; it keeps its points and leaves the map on remove().
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    /** What the line lives on; remove() takes it off. */
    public interface Owner {
        void removePolyline(Polyline polyline);
    }

    private final String id;
    private Owner owner;
    private final List<LatLng> points = new ArrayList<>();
    private final List<Integer> colorValues;
    private float width;
    private int color;
    private final boolean dottedLine;
    private boolean visible;

    public Polyline(String id, PolylineOptions options, Owner owner) {
        this.id = id;
        this.owner = owner;
        this.points.addAll(options.points);
        this.colorValues = new ArrayList<>(options.colorValues);
        this.width = options.width;
        this.color = options.color;
        this.dottedLine = options.dottedLine;
        this.visible = options.visible;
    }

    public String getId() {
        return id;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void setPoints(List<LatLng> newPoints) {
        points.clear();
        if (newPoints != null) points.addAll(newPoints);
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }

    public boolean isDottedLine() {
        return dottedLine;
    }

    public boolean isVisible() {
        return visible;
    }

    public void remove() {
        if (owner != null) {
            Owner o = owner;
            owner = null;
            o.removePolyline(this);
        }
    }

    /** Called by the map when it drops the line (clear()). */
    public void detach() {
        owner = null;
    }
}
