/*
 * Tests of LocationPlugin and GoBizMoLocationListener, with Robolectric's LocationManager shadow
 * standing in for the device's providers. A small Activity that implements LocationInterface
 * records the last location string handed to its success or failure callback, and the tests
 * compare that string. One test feeds a GPS fix and runs the main looper so the fix is delivered;
 * another enables no provider and expects an immediate failure. The third skips the providers and
 * calls the listener's status callback directly, capturing what it passes to getLocation.
 */
package com.bravefen.keventer.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** LocationPlugin and GoBizMoLocationListener with the device location set through the shadow. */
@RunWith(RobolectricTestRunner.class)
public class LocationPluginTest {

    /** A screen that asks for the location, as the app's screens do. */
    public static class Host extends Activity implements LocationInterface {
        /**
         * Each of these fields holds the last location string given to its callback, and stays
         * null until that callback runs.
         */
        String success;
        String failure;

        @Override
        public void onfetchLocationSuccess(String location, long time, Context context) {
            success = location;
        }

        @Override
        public void onfetchLocationFailure(String location, Context context) {
            failure = location;
        }
    }

    private Host host;
    private LocationManager locationManager;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so it can be handed to
        // LocationPlugin as a live screen.
        host = Robolectric.buildActivity(Host.class).setup().get();
        locationManager = (LocationManager) host.getSystemService(Context.LOCATION_SERVICE);
    }

    @Test
    public void deliversTheDeviceLocation() {
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Only GPS is enabled, so the fix must come from GPS.
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        new LocationPlugin(host).fetchLocation("geotagmode");

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.57);
        fix.setLongitude(88.36);
        fix.setTime(System.currentTimeMillis());
        // The fix is simulated after fetchLocation, so it reaches whatever the plugin registered.
        shadowOf(locationManager).simulateLocation(fix);
        // Runs the main looper, so the work that delivers the fix to host.success has finished
        // before the assertion.
        shadowOf(Looper.getMainLooper()).idle();

        // The string holds latitude and longitude joined by "--": 22.57 and 88.36 give
        // "22.57--88.36".
        assertEquals("22.57--88.36", host.success);
    }

    @Test
    public void failsAtOnceWithNoProvider() {
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        new LocationPlugin(host).fetchLocation("instant");
        // With both providers off, failure is set during fetchLocation itself, without a fix or a
        // looper run, and gets 0 for both coordinates.
        assertEquals("0--0", host.failure);
    }

    @Test
    public void reportsAProviderOutage() {
        // A one-element array, because the anonymous class can only capture effectively final
        // locals and must still hand back the callback it receives.
        final GBZLocationListenerCallback[] result = new GBZLocationListenerCallback[1];
        GoBizMoLocationListener listener = new GoBizMoLocationListener() {
            @Override
            public void getLocation(GBZLocationListenerCallback callback) {
                result[0] = callback;
            }
        };
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        listener.setLocationManager(locationManager);
        listener.init(60000, GoBizMoLocationListener.IGNORE_UPDATES);
        // The status change is called directly, as if GPS had gone out of service.
        listener.onStatusChanged(LocationManager.GPS_PROVIDER, LocationProvider.OUT_OF_SERVICE, null);

        assertEquals(false, result[0].getStatus());
        // The callback carries -1 as its latitude and false as its status.
        assertEquals(-1, result[0].getLatitude(), 0);
    }
}
