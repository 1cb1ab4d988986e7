/*
 * Looks up one address for a coordinate pair as an AsyncTask. The blocking Geocoder call runs in
 * doInBackground, and onPostExecute returns the coordinates together with the address, so the
 * caller can match the answer to its request.
 */
package com.bravefen.keventer.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.bravefen.keventer.interfac.AddressAsyncInterface;

import java.util.List;
import java.util.Locale;

/**
 * Turns a latitude and longitude into an address through the device's Geocoder, off the main
 * thread, and hands it to the listener on the main thread. When no address can be found the
 * listener gets "N/A", as the callers send when they are offline.
 */
public class AddressUtilAsync extends AsyncTask<Void, Void, String> {

    private double latitude;
    private double longitude;
    private Context context;
    private AddressAsyncInterface addressAsyncInterface;

    public AddressUtilAsync(double latitude, double longitude, Context context, AddressAsyncInterface addressAsyncInterface) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.context = context;
        this.addressAsyncInterface = addressAsyncInterface;
    }

    @Override
    protected String doInBackground(Void... params) {
        // The result stays "N/A" when the geocoder finds nothing, finds an address without lines,
        // or throws. Examples are an IOException when the lookup service cannot be reached, or an
        // IllegalArgumentException for a latitude outside -90 to 90.
        String address = "N/A";
        try {
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address found = addresses.get(0);
                StringBuilder builder = new StringBuilder();
                // getMaxAddressLineIndex is -1 for an address without lines, so the loop does not
                // run. Otherwise the lines are joined with ", " in index order.
                for (int i = 0; i <= found.getMaxAddressLineIndex(); i++) {
                    if (builder.length() > 0) {
                        builder.append(", ");
                    }
                    builder.append(found.getAddressLine(i));
                }
                if (builder.length() > 0) {
                    address = builder.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return address;
    }

    @Override
    protected void onPostExecute(String address) {
        // A null listener is allowed; the lookup then runs and no one is told the result.
        if (addressAsyncInterface != null) {
            addressAsyncInterface.onGetAddressSuccess(latitude, longitude, address);
        }
    }
}
