/*
 * Callback that receives a resolved address string together with its latitude and longitude.
 */
package com.bravefen.keventer.interfac;

public interface AddressAsyncInterface {
    void onGetAddressSuccess(double latitude, double longitude, String address);
}
