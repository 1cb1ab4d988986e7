// Plain stand-in for the Google Play services client (com.google.android.gms), written for this
// project from the app's callers: only the members the app calls. Play services is a program on
// the device that the test host lacks; this answers in its place.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** A line on a map, made from its options. */
public final class Polyline {
    private final List<LatLng> points;
    private final int color;
    private final float width;

    /**
     * Built from options here; the library's polylines come from GoogleMap.addPolyline.
     */
    public Polyline(PolylineOptions options) {
        this.points = new ArrayList<LatLng>(options.getPoints());
        this.color = options.getColor();
        this.width = options.getWidth();
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }
}
