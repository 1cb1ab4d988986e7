// Plain stand-in for the Google Play services client (com.google.android.gms), written for this
// project from the app's callers: only the members the app calls. Play services is a program on
// the device that the test host lacks; this answers in its place.
package com.google.android.gms.location;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * Checks the device's location settings against the requests, from the LocationManager's
 * providers: a high-accuracy request needs GPS on, any other request GPS or network. When they
 * are off the status asks for the system's location settings screen.
 */
public class SettingsApi {

    SettingsApi() {
    }

    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client,
                                                                       LocationSettingsRequest request) {
        Context context = client.getContext();
        LocationManager manager = context == null ? null
                : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return new PendingResult<LocationSettingsResult>(new LocationSettingsResult(
                    new Status(LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE, null),
                    new LocationSettingsStates(false, false)));
        }
        boolean gps = isEnabled(manager, LocationManager.GPS_PROVIDER);
        boolean network = isEnabled(manager, LocationManager.NETWORK_PROVIDER);
        boolean satisfied = true;
        for (LocationRequest r : request.getLocationRequests()) {
            if (r.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY) {
                satisfied &= gps;
            } else {
                satisfied &= gps || network;
            }
        }
        // When unsatisfied, the resolution here opens the system location settings screen, not the
        // library's yes-or-no dialog that turns location on. onActivityResult therefore gets that
        // screen's own answer rather than one set by the dialog.
        Status status = satisfied
                ? new Status(LocationSettingsStatusCodes.SUCCESS, null)
                : new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED,
                new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        return new PendingResult<LocationSettingsResult>(
                new LocationSettingsResult(status, new LocationSettingsStates(gps, network)));
    }

    private static boolean isEnabled(LocationManager manager, String provider) {
        try {
            return manager.isProviderEnabled(provider);
        } catch (RuntimeException e) {
            return false;
        }
    }
}
