/*
 * Pairs an image path and a capture time, both text, with a latitude and longitude held as double
 * values; the constructor sets all four, and the accessors read or replace them unchanged.
 */
package com.bravefen.keventer.model;

import java.io.Serializable;

public class CoolerImageModel implements Serializable {

    String imagePath;
    String imageTakenTime;
    /**
     * As primitive doubles the coordinates can never be null; an unassigned field would read 0.0,
     * but the only constructor sets both.
     */
    double snapLat;
    double snapLong;

    private static final long serialVersionUID = -5003051822483242107L;

    public CoolerImageModel(String imagePath, String imageTakenTime, double snapLat, double snapLong) {
        this.imagePath = imagePath;
        this.imageTakenTime = imageTakenTime;
        this.snapLat = snapLat;
        this.snapLong = snapLong;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImageTakenTime() {
        return imageTakenTime;
    }

    public void setImageTakenTime(String imageTakenTime) {
        this.imageTakenTime = imageTakenTime;
    }

    public double getSnapLat() {
        return snapLat;
    }

    public void setSnapLat(double snapLat) {
        this.snapLat = snapLat;
    }

    public double getSnapLong() {
        return snapLong;
    }

    public void setSnapLong(double snapLong) {
        this.snapLong = snapLong;
    }
}
