// Plain stand-in for the Google Play services client (com.google.android.gms), written for this
// project from the app's callers: only the members the app calls. Play services is a program on
// the device that the test host lacks; this answers in its place.
package com.google.android.gms.location;

/** What kind of location a caller wants; its priority says how exact. */
public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;
    public static final int PRIORITY_LOW_POWER = 104;

    private int priority = PRIORITY_BALANCED_POWER_ACCURACY;

    public LocationRequest() {
    }

    public LocationRequest setPriority(int priority) {
        // Any value is kept here; the library throws IllegalArgumentException for an unknown
        // priority.
        this.priority = priority;
        return this;
    }

    public int getPriority() {
        return priority;
    }
}
