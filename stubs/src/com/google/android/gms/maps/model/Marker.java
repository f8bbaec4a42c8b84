// Stand-in for Google Maps Marker (not available here): a marker kept in its map's marker list.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    private final String id;
    private final List<Marker> owner;
    private final BitmapDescriptor icon;
    private final boolean draggable;
    private LatLng position;

    public Marker(String id, MarkerOptions options, List<Marker> owner) {
        this.id = id;
        this.owner = owner;
        this.icon = options.icon;
        this.draggable = options.draggable;
        // A null position is accepted here, while Google Maps rejects marker options without a
        // position.
        this.position = options.position;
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

    public void remove() {
        owner.remove(this);
    }

    @Override
    public String toString() {
        return "Marker{" + id + " " + position + " icon=" + icon + (draggable ? " draggable" : "") + "}";
    }
}
