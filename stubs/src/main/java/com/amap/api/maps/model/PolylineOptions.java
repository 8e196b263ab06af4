// Stand-in for the AMap SDK (com.amap.api.maps.model): the points and look a polyline is added with.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Only getPoints reads anything back and visible has no setter, unlike AMap's PolylineOptions,
 * which exposes width, colours, gradient, dotting and visibility.
 */
public final class PolylineOptions {

    final List<LatLng> points = new ArrayList<>();
    final List<Integer> colorValues = new ArrayList<>();
    float width = 10f;
    int color = 0xff000000;
    boolean useGradient;
    boolean dottedLine;
    boolean visible = true;

    public PolylineOptions add(LatLng point) {
        if (point != null) points.add(point);
        return this;
    }

    public PolylineOptions addAll(Iterable<LatLng> more) {
        if (more != null) {
            for (LatLng p : more) add(p);
        }
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    /** One colour per point, used along the line. */
    public PolylineOptions colorValues(List<Integer> colors) {
        colorValues.clear();
        if (colors != null) colorValues.addAll(colors);
        return this;
    }

    public PolylineOptions useGradient(boolean useGradient) {
        this.useGradient = useGradient;
        return this;
    }

    public PolylineOptions setDottedLine(boolean dottedLine) {
        this.dottedLine = dottedLine;
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
