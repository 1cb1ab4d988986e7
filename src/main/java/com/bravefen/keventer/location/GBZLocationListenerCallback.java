/*
 * Holds one location result that is filled through its setters and read back through its getters,
 * with no logic of its own.
 */
package com.bravefen.keventer.location;

import android.location.Location;

/**
 * The single result GoBizMoLocationListener reports: whether a fix was found, its coordinates
 * (-1 on failure), the fix itself and when the request started.
 */
public class GBZLocationListenerCallback {

    private long initTime;
    private boolean status;
    private double latitude;
    private double longitude;
    private Location location;

    public void setInitTime(long initTime) {
        this.initTime = initTime;
    }

    public boolean getStatus() {
        return status;
    }

    /**
     * The flag defaults to false, so a result whose status was never set reads as a failure.
     */
    public void setStatus(boolean status) {
        this.status = status;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }
}
