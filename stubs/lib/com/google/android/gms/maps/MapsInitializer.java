// Plain stand-in for the Google Play services client (com.google.android.gms), written for this
// project from the app's callers: only the members the app calls. Play services is a program on
// the device that the test host lacks; this answers in its place.
package com.google.android.gms.maps;

import android.content.Context;

/** Prepares the maps API; this stand-in needs nothing prepared. */
public final class MapsInitializer {

    private MapsInitializer() {
    }

    /**
     * Empty; the library's version loads the maps client.
     */
    public static void initialize(Context context) {
    }
}
