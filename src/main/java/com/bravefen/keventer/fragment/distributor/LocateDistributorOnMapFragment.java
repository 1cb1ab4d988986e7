/*
 * Shows the user's point and one distributor on a map, with the route between them and a button
 * that goes on to that distributor's menu. The arguments supply the two points, the distributor
 * list with the index of the chosen entry, and the text for the header and the marker.
 * onCreateView builds the view and asks for the map asynchronously, and onViewCreated starts a
 * route request whose result comes back through viewNearestRoute or viewNearestRouteErrorCallBack.
 * The route can arrive before onMapReady, so its polylines are parked in pendingPolylines until
 * the map exists; then the markers are placed and the camera is fitted to them.
 */
package com.bravefen.keventer.fragment.distributor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.bravefen.keventer.R;
import com.bravefen.keventer.async.CreateRoute;
import com.bravefen.keventer.dao.SalesLiteSqlLiteHelper;
import com.bravefen.keventer.interfac.AsyncInterface;
import com.bravefen.keventer.interfac.DashboardViewInter;
import com.bravefen.keventer.library.SalesLiteCustomButton;
import com.bravefen.keventer.library.SalesLiteCustomTextView;
import com.bravefen.keventer.model.AnalyticsModel;
import com.bravefen.keventer.model.MasterDistributorModel;
import com.bravefen.keventer.utils.LocateOutletMapPopUp;
import com.bravefen.keventer.utils.Utils;

import java.util.ArrayList;

public class LocateDistributorOnMapFragment extends Fragment implements AsyncInterface, GoogleMap.OnMarkerClickListener, View.OnClickListener, OnMapReadyCallback {

    public static final String MARKER_OUTLET_TAG = "Outlet";
    private static final String TAG = LocateDistributorOnMapFragment.class.getSimpleName();
    private GoogleMap googleMap;
    private LatLng sourcePoint;
    private LatLng destinationPoint;
    private String olname;
    private String olid;
    private String disc_group;
    private String address;
    private String visitStat;
    private Context context;
    private int deviceWidth;
    private int deviceHeight;
    private SalesLiteSqlLiteHelper dbHelper;
    /**
     * Collects each marker point drawn with includeBuider set; animateMap fits the camera to the
     * box around these points.
     */
    private LatLngBounds.Builder  builder		= new LatLngBounds.Builder();
    private SalesLiteCustomTextView tvMapOffline;
    /**
     * Index into lsMastCust of the distributor being shown; both drawMarker and the proceed button
     * read it.
     */
    private int position;
    /**
     * Index 0 is the user's point and index 1 the distributor's; the route request and the marker
     * code need at least these two entries.
     */
    private ArrayList<LatLng> sourceDestBundle;
    private ArrayList<MasterDistributorModel> lsMastCust;
    private MapView mapView;
    private SalesLiteCustomButton btnNext;
    private DashboardViewInter viewInter;
    /**
     * Route lines that arrived before googleMap was set; onMapReady draws them and then clears
     * this field.
     */
    private ArrayList<PolylineOptions> pendingPolylines;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        viewInter = (DashboardViewInter)activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.view_pjp_on_map_activity, container, false);
        // Arguments are read first because the header name and later steps use the fields this
        // fills; with no arguments, every field stays null.
        getData();
        TextView tv_summary_header_outlet_name = (TextView) rootView.findViewById(R.id.tv_summary_header_outlet_name);
        tv_summary_header_outlet_name.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/BASKVILL.TTF"));
        tv_summary_header_outlet_name.setText(olname);
        mapView = (MapView) rootView.findViewById(R.id.mapView);
        tvMapOffline = (SalesLiteCustomTextView)rootView.findViewById(R.id.tv_if_map_offline);
        btnNext = (SalesLiteCustomButton) rootView.findViewById(R.id.btn_proceed_from_map);
        dbHelper = SalesLiteSqlLiteHelper.getInstance(getActivity());
        setWidthHeight();
        // A MapView must receive its host's lifecycle calls, so onCreate and onResume are
        // forwarded by hand here, and the callbacks below forward the rest.
        mapView.onCreate(savedInstanceState);
        mapView.onResume();
        try {
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        mapView.getMapAsync(this);
        btnNext.setOnClickListener(this);
        animateMap(2000);
        return rootView;
    }

    private void setWidthHeight() {
        final DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
        deviceWidth = displaymetrics.widthPixels;
        deviceHeight = displaymetrics.heightPixels;
    }

    /**
     * Moves the camera, over the given number of milliseconds, to show every point in builder with
     * 60 dp of padding, after widening a box that is very small. The bounds are fitted to the full
     * screen size in pixels. Any exception, such as building bounds with no points included, is
     * printed and ignored, and the camera stays where it was.
     */
    private void animateMap(int mapAnimateTimeout) {
        try {
            LatLngBounds bounds = builder.build();
            int padding = Utils.dpToPx(60, context);
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(adjustBoundsForMaxZoomLevel(bounds), deviceWidth, deviceHeight, padding);
            googleMap.animateCamera(cu, mapAnimateTimeout, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Widens a box narrower than 0.005 degrees so the camera does not zoom in too far. Each side
     * moves out by 0.005 minus half the span, which gives a span of 0.01: latitudes 28.600 and
     * 28.602 (span 0.002) become 28.596 and 28.606. Only one axis is adjusted, and longitude is
     * widened only when latitude is already wide enough.
     */
    private LatLngBounds adjustBoundsForMaxZoomLevel(LatLngBounds bounds) {
        LatLng sw = bounds.southwest;
        LatLng ne = bounds.northeast;

        double deltaLat = Math.abs(sw.latitude - ne.latitude);
        double deltaLon = Math.abs(sw.longitude - ne.longitude);

        final double zoomN = 0.005; // minimum zoom coefficient
        if (deltaLat < zoomN) {
            sw = new LatLng(sw.latitude - (zoomN - deltaLat / 2), sw.longitude);
            ne = new LatLng(ne.latitude + (zoomN - deltaLat / 2), ne.longitude);
             bounds = new LatLngBounds(sw, ne);
        }
        else if (deltaLon < zoomN) {
            sw = new LatLng(sw.latitude, sw.longitude - (zoomN - deltaLon / 2));
            ne = new LatLng(ne.latitude, ne.longitude + (zoomN - deltaLon / 2));
            bounds = new LatLngBounds(sw, ne);
        }
        return bounds;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the route lookup between the first two points, drawn in green; this fragment
        // receives the result through its AsyncInterface callbacks.
        new CreateRoute(this, sourceDestBundle.get(0), sourceDestBundle.get(1), Color.GREEN).execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The MapView needs these lifecycle calls forwarded; any exception is printed and
            // ignored, so the header title below is still set.
            mapView.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((DashboardViewInter)getActivity()).getHeaderTextView().setText("Distributor on Map");
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            mapView.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        try {
            mapView.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    /**
     * Draws one marker per point and uses the list index as the position, so index 0 gets the user
     * icon, index 1 the distributor icon, and any later point a default marker; every point is
     * added to the camera bounds.
     */
    private void putSourceandDestinationMarker(ArrayList<LatLng> sourcedest) {
        for (int i = 0; i < sourcedest.size(); i++)
            drawMarker(sourcedest.get(i), true, i);
    }

    private void getData() {
        Bundle bundle = getArguments();
        if(bundle != null)	{
            // These are unchecked casts: the bundle must hold an ArrayList of LatLng and an
            // ArrayList of MasterDistributorModel under these keys, or a ClassCastException
            // follows.
            sourceDestBundle = (ArrayList<LatLng>)bundle.getSerializable("SOURCE_DEST_BUNDLE");
            lsMastCust   = (ArrayList<MasterDistributorModel>)bundle.getSerializable("lsMastCust");
            position     = bundle.getInt("position");
            olname		 = bundle.getString("OLNAME");
            olid		 = bundle.getString("OLID");
            disc_group	 = bundle.getString("DISC_GROUP");
            address      = bundle.getString("ADDRES_OL");
            visitStat	 = bundle.getString("visitStat");
        }
    }

    private void mapConfig() {
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        googleMap.setMyLocationEnabled(false);
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        googleMap.getUiSettings().setCompassEnabled(false);
        googleMap.getUiSettings().setRotateGesturesEnabled(true);
        googleMap.getUiSettings().setZoomGesturesEnabled(true);
    }

    /**
     * The position parameter picks the icon and hides the field of the same name; the distributor
     * details are read through this.position, which is the chosen list entry.
     */
    private void drawMarker(LatLng point, boolean includeBuider, int position) {
        MarkerOptions markerOptions = new MarkerOptions().position(point);
        if (position == 0){
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.user_marker));
            markerOptions.title("You");
        }else if (position == 1){
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.outlet_marker));
            // The title packs the name, distributor id, address, route number, the distributor
            // name looked up in the database, phone number, HVO status and a trailing blank into
            // one string joined by '::'.
            markerOptions.title(olname + "::" + lsMastCust.get(this.position).getDist_id()+"::" + address+"::"  + lsMastCust.get(this.position).getRoute_no()+"::" + dbHelper.getDistNameAgainstOutlet(lsMastCust.get(this.position).getDist_id())
                    +"::" + lsMastCust.get(this.position).getTelno()+"::" + lsMastCust.get(this.position).getHVO_status()+"::" + " ");
            markerOptions.snippet(address);
        }
        if(includeBuider)
            builder.include(markerOptions.getPosition());
        googleMap.addMarker(markerOptions);

        // The same kind of info window adapter is set again for each marker drawn; the map keeps
        // only the last one set.
        googleMap.setInfoWindowAdapter(new LocateOutletMapPopUp(getActivity().getLayoutInflater(), context, MARKER_OUTLET_TAG));
    }

    @Override
    public boolean onMarkerClick(Marker arg0) {
        return false;
    }

    // Get Nearest Route success
    @Override
    public void viewNearestRoute(final ArrayList<PolylineOptions> polylineOptionsList) {
        mapView.setVisibility(View.VISIBLE);
        tvMapOffline.setVisibility(View.GONE);
        try {
            // Polylines are added on the UI thread through the activity; if the map is not ready
            // yet, the list is stored so onMapReady can draw it.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (googleMap == null) {
                        pendingPolylines = polylineOptionsList;
                        return;
                    }
                    for (int i =0; i < polylineOptionsList.size(); i++)
                        googleMap.addPolyline(polylineOptionsList.get(i));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // Get Nearest Route failure
    @Override
    public void viewNearestRouteErrorCallBack() {
        mapView.setVisibility(View.GONE);
        tvMapOffline.setVisibility(View.VISIBLE);
        tvMapOffline.setText("Map is offline now.\nTry again later.");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_proceed_from_map:
                // The map screen is popped before the menu is pushed, so going back does not
                // return to the map. The menu gets the element at position.
                viewInter.goBack();
                viewInter.addDistributorMenu(true, lsMastCust.get(position));
                break;

            default:
                break;
        }


    }

    @Override
    public void onChartDataSuccess(AnalyticsModel respModel) {

    }

    @Override
    public void onChartDataFAlilure(String message) {

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        googleMap.setMyLocationEnabled(false);
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        googleMap.getUiSettings().setCompassEnabled(false);
        googleMap.getUiSettings().setRotateGesturesEnabled(true);
        googleMap.getUiSettings().setZoomGesturesEnabled(true);

        googleMap.setOnMarkerClickListener(this);
        // The reference is stored only after the settings are applied; from here on,
        // viewNearestRoute draws straight onto the map instead of parking its lines.
        this.googleMap = googleMap;
        if (pendingPolylines != null) {
            for (int i = 0; i < pendingPolylines.size(); i++)
                googleMap.addPolyline(pendingPolylines.get(i));
            pendingPolylines = null;
        }
        // Markers must be placed before animating, so that builder holds both points when the
        // camera bounds are built.
        putSourceandDestinationMarker(sourceDestBundle);
        animateMap(2000);
    }
}
