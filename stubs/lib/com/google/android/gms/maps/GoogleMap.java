// Plain stand-in for the Google Play services client (com.google.android.gms), written for this
// project from the app's callers: only the members the app calls. Play services is a program on
// the device that the test host lacks; this answers in its place.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of a MapView: keeps the markers, lines and camera (centre and zoom) it is given, and
 * its MapView draws them. Positions are worked out on the Web Mercator plane, with tiles of
 * 256 dp: at zoom z the whole world is 256 * 2^z dp wide.
 */
public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;

    public interface OnMarkerClickListener {
        /** Returns true when it handled the click; false lets the map show the info window. */
        boolean onMarkerClick(Marker marker);
    }

    /** Makes the view shown over a clicked marker. */
    public interface InfoWindowAdapter {
        /** The whole window, or null to use getInfoContents in the default frame. */
        View getInfoWindow(Marker marker);

        /** The window's contents, or null for the default contents. */
        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();
    }

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Polyline> polylines = new ArrayList<Polyline>();
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private OnMarkerClickListener markerClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    // camera: centre on the Mercator plane (0..1 each way) and zoom
    private double centerX = 0.5;
    private double centerY = 0.5;
    private float zoom = MIN_ZOOM;

    GoogleMap(MapView view) {
        this.view = view;
    }

    public void setMapType(int type) {
        // The type is kept, but drawing never reads it, so every type looks the same here; the
        // library draws other tiles for each type.
        this.mapType = type;
        view.invalidate();
    }

    /** Kept only: this stand-in has no location layer to draw. */
    public void setMyLocationEnabled(boolean enabled) {
        // There is no permission check here, whereas the library throws SecurityException when
        // this is enabled without location permission.
        this.myLocationEnabled = enabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    public Marker addMarker(MarkerOptions options) {
        // A marker without a position is kept here and skipped when drawn or tapped; the library
        // refuses one with IllegalArgumentException.
        Marker marker = new Marker(options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        view.invalidate();
        return polyline;
    }

    /** Moves the camera to the update at once (this stand-in does not animate), then tells the callback. */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        double[] target = cameraFor(update);
        setCamera(target[0], target[1], (float) target[2]);
        if (callback != null) {
            // onFinish runs before animateCamera returns, whereas the library calls it later on
            // the main thread once the move ends.
            callback.onFinish();
        }
    }

    /** Centre (Mercator x, y) and zoom that fit the update's box in its area. */
    private double[] cameraFor(CameraUpdate update) {
        LatLngBounds b = update.bounds;
        double west = mercatorX(b.southwest.longitude);
        double east = mercatorX(b.northeast.longitude);
        if (east < west) {
            east += 1.0;
        }
        double north = mercatorY(b.northeast.latitude);
        double south = mercatorY(b.southwest.latitude);
        double cx = (west + east) / 2.0;
        double cy = (north + south) / 2.0;
        double tile = 256.0 * view.getResources().getDisplayMetrics().density;
        double availW = Math.max(1, update.width - 2 * update.padding);
        double availH = Math.max(1, update.height - 2 * update.padding);
        double spanX = Math.abs(east - west) * tile;
        double spanY = Math.abs(south - north) * tile;
        double z = MAX_ZOOM;
        if (spanX > 0) {
            z = Math.min(z, log2(availW / spanX));
        }
        if (spanY > 0) {
            z = Math.min(z, log2(availH / spanY));
        }
        z = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, z));
        return new double[]{cx - Math.floor(cx), cy, z};
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }

    void setCamera(double x, double y, float z) {
        centerX = x - Math.floor(x);
        centerY = Math.max(0.0, Math.min(1.0, y));
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, z));
        view.onCameraChanged();
    }

    static double mercatorX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    static double mercatorY(double latitude) {
        double lat = Math.max(-85.05112878, Math.min(85.05112878, latitude));
        double sin = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    double getCenterX() {
        return centerX;
    }

    double getCenterY() {
        return centerY;
    }

    float getZoom() {
        return zoom;
    }

    List<Marker> getMarkers() {
        return markers;
    }

    List<Polyline> getPolylines() {
        return polylines;
    }

    OnMarkerClickListener getMarkerClickListener() {
        return markerClickListener;
    }

    InfoWindowAdapter getInfoWindowAdapter() {
        return infoWindowAdapter;
    }
}
