// Stand-in for the AMap SDK (com.amap.api.maps.model): a marker on the map; it keeps its state and leaves the map on remove().
package com.amap.api.maps.model;

public final class Marker {

    /** What the marker lives on; remove() takes it off. */
    public interface Owner {
        void removeMarker(Marker marker);

        void showInfoWindow(Marker marker);

        void hideInfoWindow(Marker marker);
    }

    private final String id;
    private Owner owner;
    private LatLng position;
    private String title;
    private String snippet;
    private BitmapDescriptor icon;
    private Object object;
    private boolean infoWindowShown;

    /**
     * Only id, position, title, snippet and icon are taken from the options, so this stub has no
     * isDraggable or setAnchor, unlike AMap's Marker, which keeps and exposes those settings.
     */
    public Marker(String id, MarkerOptions options, Owner owner) {
        this.id = id;
        this.owner = owner;
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
        this.icon = options.icon;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void showInfoWindow() {
        if (owner != null) {
            infoWindowShown = true;
            owner.showInfoWindow(this);
        }
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
        if (owner != null) {
            owner.hideInfoWindow(this);
        }
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        infoWindowShown = false;
        if (owner != null) {
            Owner o = owner;
            owner = null;
            o.removeMarker(this);
        }
    }

    public void destroy() {
        remove();
        object = null;
        icon = null;
    }

    /** Called by the map when it drops the marker (clear()). */
    public void detach() {
        owner = null;
        infoWindowShown = false;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Marker && ((Marker) o).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
