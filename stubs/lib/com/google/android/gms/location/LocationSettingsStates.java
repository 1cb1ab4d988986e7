// Plain stand-in for the Google Play services client (com.google.android.gms), written for this
// project from the app's callers: only the members the app calls. Play services is a program on
// the device that the test host lacks; this answers in its place.
package com.google.android.gms.location;

import android.content.Intent;

/** Which location providers were usable when the settings were checked. */
public class LocationSettingsStates {

    static final String EXTRA_GPS_USABLE = "com.google.android.gms.location.GPS_USABLE";
    static final String EXTRA_NETWORK_USABLE = "com.google.android.gms.location.NETWORK_USABLE";

    private final boolean gpsUsable;
    private final boolean networkUsable;

    LocationSettingsStates(boolean gpsUsable, boolean networkUsable) {
        this.gpsUsable = gpsUsable;
        this.networkUsable = networkUsable;
    }

    /** The states carried by a settings screen's answer; null when there is no answer. */
    public static LocationSettingsStates fromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        // Reads two boolean extras, each false when absent; the library instead reads one
        // serialized states extra from the answer.
        return new LocationSettingsStates(intent.getBooleanExtra(EXTRA_GPS_USABLE, false),
                intent.getBooleanExtra(EXTRA_NETWORK_USABLE, false));
    }
}
