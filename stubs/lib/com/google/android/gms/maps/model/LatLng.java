// Plain stand-in for the Google Play services client (com.google.android.gms), written for this
// project from the app's callers: only the members the app calls. Play services is a program on
// the device that the test host lacks; this answers in its place.
package com.google.android.gms.maps.model;

import java.io.Serializable;

/** A point on the earth, in degrees. */
public class LatLng implements Serializable {

    public final double latitude;
    public final double longitude;

    /**
     * Unlike the library, no clamping of latitude or wrapping of longitude.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
