/*
 * Does its work in doInBackground only to package one straight line between two points, then
 * reports on the UI thread in onPostExecute. A null result from doInBackground is the only signal
 * of a missing point, and onPostExecute turns it into the error callback.
 */
package com.bravefen.keventer.async;

import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.bravefen.keventer.interfac.AsyncInterface;

import java.util.ArrayList;

/**
 * Builds the route line from the source to the destination in the given color and hands it to
 * the map screen through AsyncInterface.viewNearestRoute; a missing end point reports
 * viewNearestRouteErrorCallBack. No directions service is asked: the route is the straight line
 * between the two points.
 */
public class CreateRoute extends AsyncTask<Void, Void, ArrayList<PolylineOptions>> {

    private AsyncInterface inter;
    private LatLng source;
    private LatLng destination;
    private int color;

    public CreateRoute(AsyncInterface inter, LatLng source, LatLng destination, int color) {
        this.inter = inter;
        this.source = source;
        this.destination = destination;
        this.color = color;
    }

    @Override
    protected ArrayList<PolylineOptions> doInBackground(Void... params) {
        // The null returned here is what onPostExecute reads as the error case.
        if (source == null || destination == null) {
            return null;
        }
        ArrayList<PolylineOptions> polylineOptionsList = new ArrayList<PolylineOptions>();
        // Two points, source first, in the given ARGB color; width and other styling keep the
        // PolylineOptions defaults.
        polylineOptionsList.add(new PolylineOptions().add(source).add(destination).color(color));
        return polylineOptionsList;
    }

    @Override
    protected void onPostExecute(ArrayList<PolylineOptions> polylineOptionsList) {
        super.onPostExecute(polylineOptionsList);
        // Exactly one of the two callbacks runs for each task.
        if (polylineOptionsList == null) {
            inter.viewNearestRouteErrorCallBack();
        } else {
            inter.viewNearestRoute(polylineOptionsList);
        }
    }
}
