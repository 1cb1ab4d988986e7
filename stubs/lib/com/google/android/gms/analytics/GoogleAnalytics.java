// Plain stand-in for the Google Play services client (com.google.android.gms), written for this
// project from the app's callers: only the members the app calls. Play services is a program on
// the device that the test host lacks; this answers in its place.
package com.google.android.gms.analytics;

import android.content.Context;

/** The analytics entry point: hands out trackers. */
public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            // The context is not used here, whereas the library's instance works from it to send
            // hits off the device.
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** A tracker that sends its hits under the given tracking id. */
    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    /** Sends the hits waiting on the device; this stand-in logs each hit as it is sent, so none wait. */
    public void dispatchLocalHits() {
    }
}
