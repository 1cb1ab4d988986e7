// Plain stand-in for the Google Play services client (com.google.android.gms), written for this
// project from the app's callers: only the members the app calls. Play services is a program on
// the device that the test host lacks; this answers in its place.
package com.google.android.gms.maps.model;

/** A marker on a map, made from its options. */
public final class Marker {
    private final LatLng position;
    private final BitmapDescriptor icon;
    private final String title;
    private final String snippet;

    /**
     * The library makes markers through GoogleMap.addMarker, not from options like this.
     */
    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
        this.icon = options.getIcon();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }
}
