/*
 * Shows the road route between two points on a Google map, marks both points and fits the camera
 * around them, for one outlet chosen from a customer list passed in the arguments. onCreateView
 * copies the arguments into fields, starts the MapView and asks for the map asynchronously.
 * onViewCreated starts CreateRoute, which answers through viewNearestRoute or
 * viewNearestRouteErrorCallBack. Route lines can arrive before or after onMapReady. Lines that
 * come first wait in pendingPolylines, and onMapReady draws them, places the markers and animates
 * the camera. The proceed button hands the outlet's customer record back to the host activity.
 */
package com.bravefen.keventer.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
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
import com.bravefen.keventer.model.MasterPJPModel;
import com.bravefen.keventer.utils.LocateOutletMapPopUp;
import com.bravefen.keventer.utils.Utils;

import java.util.ArrayList;

public class LocateOutletOnMapFragment extends Fragment implements AsyncInterface,GoogleMap.OnMarkerClickListener,View.OnClickListener,OnMapReadyCallback{
    private static final String TAG = "LocateInMapFragment";
    /**
     * Collects the position of every marker drawn with includeBuilder true, and animateMap builds
     * the camera bounds from it; build() throws when nothing was included, and animateMap catches
     * that.
     */
    private LatLngBounds.Builder builder = new LatLngBounds.Builder();
    private GoogleMap googleMap;
    private LatLng  sourcePoint;
    private LatLng destinationPoint;
    private Context context;
    private DashboardViewInter viewInter;
    /**
     * Route lines that arrive while googleMap is still null; onMapReady draws them and sets this
     * back to null.
     */
    private ArrayList<PolylineOptions> pendingPolylines;
    private SalesLiteCustomButton btnNext;
    private SalesLiteSqlLiteHelper dbHelper;
    /**
     * Index 0 is the user's position, which is the route start and the "You" marker; index 1 is
     * the outlet, which is the route end; onViewCreated reads both, so it needs at least two
     * entries.
     */
    private ArrayList<LatLng> sourceDestBundle;
    public static final String MARKER_OUTLET_TAG="Outlet";
    /**
     * Index into lsMastCust of the outlet on this map; drawMarker and onClick read the customer
     * record at this index.
     */
    private int position;
    private String olname;
    private ArrayList<MasterPJPModel> lsMastCust;
    private MapView mapView;
    private SalesLiteCustomTextView tvMapOffline;
    private String address;
    private String olid,disc_group,visitStat;
    /**
     * Full display size in pixels, passed to newLatLngBounds as the map's size because the MapView
     * may not be measured yet when the camera moves.
     */
    private int deviceWidth,deviceHeight;

    public LocateOutletOnMapFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        Log.d(TAG, "onAttach");
        super.onAttach(activity);
        context = activity;
        // The cast fails with ClassCastException if the host activity does not implement
        // DashboardViewInter.
        viewInter = ((DashboardViewInter) activity);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.view_pjp_on_map_activity, container, false);
        // Must run first: olname is shown just below, and onViewCreated reads sourceDestBundle.
        getData();

        TextView outletName=(TextView)rootView.findViewById(R.id.tv_summary_header_outlet_name);
        outletName.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/BASKVILL.TTF"));
        outletName.setText(olname);

        mapView = (MapView)rootView.findViewById(R.id.mapView);
        tvMapOffline = (SalesLiteCustomTextView) rootView.findViewById(R.id.tv_if_map_offline);
        btnNext = (SalesLiteCustomButton) rootView.findViewById(R.id.btn_proceed_from_map);
        dbHelper=SalesLiteSqlLiteHelper.getInstance(getActivity());
        // Reads context, so it relies on onAttach having run.
        setWidthHeight();
        // A MapView needs the fragment's lifecycle calls forwarded by hand; onCreate has to come
        // before getMapAsync.
        mapView.onCreate(savedInstanceState);
        mapView.onResume();


        try {
            // A failure here is only logged; the map is still requested below.
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // onMapReady is called back later on the main thread once the map can be used.
        mapView.getMapAsync(this);
        btnNext.setOnClickListener(this);
        return rootView;
    }

    /**
     * method to set height width of device
     */
    private void setWidthHeight() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        deviceWidth = metrics.widthPixels;
        deviceHeight = metrics.heightPixels;
    }

    /**
     * method to animate map
     *
     * @param mapAnimateTimeout time to animate map
     */
    private void animateMap(int mapAnimateTimeout) {
        try {

            LatLngBounds bounds = builder.build(); //bounds contains the Northeast and Southwest corner of the outlets marker as well as your location
            // 60dp becomes pixels for the current density, so the markers stay clear of the map
            // edges.
            int padding = Utils.dpToPx(60, context);//60dp is the padding around mapview
            final CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(adjustBoundsForMaxZoomLevel(bounds), deviceWidth, deviceHeight, padding);
            // Any exception, such as empty bounds, is logged and the camera stays where it was.
            googleMap.animateCamera(cu, mapAnimateTimeout, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param bounds bounds to set camera zoom level
     * @return adjusted bounds if method require
     */
    private LatLngBounds adjustBoundsForMaxZoomLevel(LatLngBounds bounds) {
        // Keeps very close points from zooming the camera in too far. If the latitude span is
        // under 0.005 degrees, each side moves out by (0.005 - span/2), so the span becomes
        // exactly 0.01: 28.600 to 28.602 (span 0.002) becomes 28.596 to 28.606. The longitude
        // branch runs only when the latitude span is at least 0.005. Southwest only moves down or
        // left and northeast up or right, so the order LatLngBounds needs is kept.
        LatLng sw = bounds.southwest;
        LatLng ne = bounds.northeast;
        double deltaLat = Math.abs(sw.latitude - ne.latitude);
        double deltaLon = Math.abs(sw.longitude - ne.longitude);

        final double zoomN = 0.005; // minimum zoom coefficient
        if (deltaLat < zoomN) {
            sw = new LatLng(sw.latitude - (zoomN - deltaLat / 2), sw.longitude);
            ne = new LatLng(ne.latitude + (zoomN - deltaLat / 2), ne.longitude);
            bounds = new LatLngBounds(sw, ne);
        } else if (deltaLon < zoomN) {
            sw = new LatLng(sw.latitude, sw.longitude - (zoomN - deltaLon / 2));
            ne = new LatLng(ne.latitude, ne.longitude + (zoomN - deltaLon / 2));
            bounds = new LatLngBounds(sw, ne);
        }
        return bounds;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Route lookup starts as soon as the view exists, in parallel with map loading. This
        // fragment is the callback, and the route is drawn in green.
        new CreateRoute(this,sourceDestBundle.get(0), sourceDestBundle.get(1),Color.GREEN).execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        try {

            // Forwards resume to the MapView so it redraws after a pause.
            mapView.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }



        ((DashboardViewInter) getActivity()).getHeaderTextView().setText("Outlet on Map");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
        try {
            mapView.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        try {
            // The MapView is torn down with the view, not with the fragment, so it is recreated in
            // onCreateView.
            mapView.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    /**
     * Method to drow call method to drow marker
     * @param sourcedest source nad destination point
     */

    private void putSourceandDestinationMarker(ArrayList<LatLng> sourcedest) {
        // The list index becomes the marker's role: 0 is the user and 1 is the outlet. Any further
        // entry gets only a position, with no icon or title.
        for (int i = 0 ;i<sourcedest.size();i++){
            drawMarker(sourcedest.get(i),true,i);
        }
    }

    private boolean isPjp() {
        // Bundle.getBoolean gives false when "isPJP" is absent.
        return getArguments().getBoolean("isPJP");
    }

    /**
     * Copies the launch arguments into fields; with no arguments every field keeps its default.
     */
    private void getData() {
        Bundle bundle=getArguments();
        if(bundle!=null){
             sourceDestBundle=(ArrayList<LatLng>) bundle.getSerializable("SOURCE_DEST_BUNDLE");
            lsMastCust=(ArrayList<MasterPJPModel>)bundle.getSerializable("lsMastCust");
            position = bundle.getInt("position");
            olname = bundle.getString("OLNAME");
            olid = bundle.getString("OLID");
            disc_group = bundle.getString("DISC_GROUP");
            address = bundle.getString("ADDRES_OL");
            visitStat=bundle.getString("visitStat");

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
     *
     * @param point the latlng position of the marker to be dropped.
     * @param includeBuilder this variable tells hether to bound the marker or not.
     * @param position a variable to decide whether it will be destination marker or source marker
     */
    private void drawMarker(LatLng point, boolean includeBuilder,int position) {
        //Creating a marker
        MarkerOptions markerOptions = new MarkerOptions();

        //Setting the position for the marker
        markerOptions.position(point);
        // The parameter position shadows the field: it picks the marker role, while this.position
        // picks the customer record.
        if(position==0) {
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.user_marker));
            markerOptions.title("You");
        }else if(position==1){
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.outlet_marker));
            // The title carries the outlet details joined with "::" in a fixed order: name,
            // customer code, address, route code, distributor name looked up in the local
            // database, phone, HVO status, and an empty last field.
            markerOptions.title(olname+"::"+lsMastCust.get(this.position).getCust_code()+"::"+address+"::"+lsMastCust.get(this.position).getRoute_code()+"::"+
                                dbHelper.getDistNameAgainstOutlet(lsMastCust.get(this.position).getDistcode())+"::"+
                                lsMastCust.get(this.position).getTelno()+"::"+
                                lsMastCust.get(this.position).getHVO_status()+":: "+"");
            markerOptions.snippet(address);
        }
        // Every call from putSourceandDestinationMarker passes true, so both points shape the
        // camera bounds.
        if(includeBuilder)
            builder.include(markerOptions.getPosition());

        //Adding marker to map
        googleMap.addMarker(markerOptions);
        // The adapter is set again for each marker; the last one set serves every marker's info
        // window.
        googleMap.setInfoWindowAdapter(new LocateOutletMapPopUp(getActivity().getLayoutInflater(),context,MARKER_OUTLET_TAG));
    }



    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false keeps the map's default: it centres on the marker and opens its info
        // window.
        return false;
    }

    @Override
    public void viewNearestRoute(final ArrayList<PolylineOptions> polylineOptionsList) {
        // Shows the map and hides the offline text, which undoes an earlier error callback.
        mapView.setVisibility(View.VISIBLE);
        tvMapOffline.setVisibility(View.GONE);

        try{
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // This check runs on the UI thread, as onMapReady does, so lines are either
                    // buffered here and drawn there or drawn here directly, never lost between the
                    // two.
                    if (googleMap == null) {
                        pendingPolylines = polylineOptionsList;
                        return;
                    }
                    for (int i=0;i<polylineOptionsList.size();i++) {
                        googleMap.addPolyline(polylineOptionsList.get(i));
                    }
                }
            });

        }catch (Exception e){
            // If the fragment is already detached, getActivity() is null; the exception is caught
            // and logged and no lines are drawn.
            e.printStackTrace();
        }

    }

    @Override
    public void viewNearestRouteErrorCallBack() {
        // Swaps the map for a text message when no route could be fetched.
        mapView.setVisibility(View.GONE);
        tvMapOffline.setVisibility(View.VISIBLE);
        tvMapOffline.setText("Map is offline now.\nTry again later.");
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.btn_proceed_from_map:
                // The host is asked to go back first, then to open the outlet menu with the PJP
                // flag from the arguments.
                viewInter.goBack();
                // Passes the customer at position, the outlet shown on the map.
                viewInter.addOutletMenu(true,lsMastCust.get(position),isPjp());
                break;
        }

    }

    /**
     * Required by AsyncInterface; this fragment uses only the route callbacks.
     */
    @Override
    public void onChartDataSuccess(AnalyticsModel model) {

    }

    @Override
    public void onChartDataFAlilure(String msg) {

    }

    @Override
    public void onMapReady(GoogleMap gMap) {
        gMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        gMap.setMyLocationEnabled(false);
        gMap.getUiSettings().setZoomControlsEnabled(true);
        gMap.getUiSettings().setMyLocationButtonEnabled(true);
        gMap.getUiSettings().setCompassEnabled(false);
        gMap.getUiSettings().setRotateGesturesEnabled(true);
        gMap.getUiSettings().setZoomGesturesEnabled(true);
        gMap.setOnMarkerClickListener(this);

        // Stored only now, so viewNearestRoute keeps buffering until the map is ready.
        googleMap=gMap;
        // Draws route lines that arrived before the map, then clears the buffer so they are not
        // added twice.
        if (pendingPolylines != null) {
            for (int i = 0; i < pendingPolylines.size(); i++)
                googleMap.addPolyline(pendingPolylines.get(i));
            pendingPolylines = null;
        }
        putSourceandDestinationMarker(sourceDestBundle);
        // Markers must be placed first so the builder holds both points; the camera moves over
        // 2000 ms.
        animateMap(2000);
    }
}
