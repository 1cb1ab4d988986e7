/*
 * Turns a preferred mode string into a timed GoBizMoLocationListener request and passes the result
 * to a host that implements LocationInterface. fetchLocation checks which providers are enabled,
 * sets the wait times and hands off to fetchNewLocation. fetchNewLocation picks the providers for
 * the mode and starts the listener. The listener's callback stores the coordinates and then
 * reports either success, as a "latitude--longitude" string with the fix time, or failure, as a
 * zero string. getLocation returns the last stored coordinates as JSON.
 */
package com.bravefen.keventer.location;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.bravefen.keventer.ReasonforOrdernotGiving;
import com.bravefen.keventer.RemarksSkipOutletFrag;
import com.bravefen.keventer.fragment.NewOutletAddition;
import com.bravefen.keventer.fragment.OrderStockSummaryFragment;
import com.bravefen.keventer.fragment.SinglePJPDetail;
import com.bravefen.keventer.fragment.SurveyPresaleMenu;

import org.json.JSONObject;

public class LocationPlugin{
	
	private String TAG = "LocationPlugin";
	
	private Context context = null;
	private LocationInterface locationInterface = null;
	private double latitude;
	private double longitude;
	private Location location;
	private boolean isGPSEnabled = false;
	private boolean isNetworkEnabled = false;
	private LocationManager locationManager;

	/**
	 * These are static, so the wait times set by one fetchLocation call apply to every
	 * LocationPlugin instance until the next call changes them.
	 */
	private static  long GPS_LOCATION_WAIT_TIME = 4000; // Millisecond
	private static long NETWORK_LOCATION_WAIT_TIME = 4000; // Millisecond


	/**
	 * Each constructor casts the host to LocationInterface, so a host that does not implement it
	 * throws ClassCastException here rather than when a result arrives.
	 */
	public LocationPlugin(Activity activity) {
		this.context = activity;
		this.locationInterface = (LocationInterface) activity;
	}

	public LocationPlugin(Service service){
		this.context = service;
		this.locationInterface = (LocationInterface) service;
	}


	public LocationPlugin(Context context,Fragment frag){
		this.context = context;
		this.locationInterface = (LocationInterface) frag;
	}
	public LocationPlugin(Context context, ReasonforOrdernotGiving skipOrderFrag){
		this.context = context;
		this.locationInterface = (LocationInterface) skipOrderFrag;
	}
	public LocationPlugin(Context context, RemarksSkipOutletFrag remarksFrag){
		this.context = context;
		this.locationInterface = (LocationInterface) remarksFrag;
	}
	public LocationPlugin(Context context, NewOutletAddition newOlFrag){
		this.context = context;
		this.locationInterface = (LocationInterface) newOlFrag;
	}
	public LocationPlugin(Context context, OrderStockSummaryFragment ordersummary){
		this.context = context;
		this.locationInterface = (LocationInterface) ordersummary;
	}
	public LocationPlugin(Context context, SinglePJPDetail outletdetail){
		this.context = context;
		this.locationInterface = (LocationInterface) outletdetail;
	}
	public LocationPlugin(Context context, SurveyPresaleMenu surveyFrag){
		this.context = context;
		this.locationInterface = (LocationInterface) surveyFrag;
	}
	/**
	 * @prefferedMode
	 * instant---4 SECONDS for GPS and Network
	 * geotagmode--- 10 SECONDS for GPS and Network
	 * backgroundmode--- 10 SECONDS for GPS and Network
	 * */

	public void fetchLocation(String preferredMode) {
		try {
			
			// flag for GPS status
			isGPSEnabled = false;
			// flag for network status
			isNetworkEnabled = false;
			// getting LocationManager object
			locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
			// getting GPS status
			isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			// getting network status
			isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			// Reset so that getLocation returns 0, 0 until this request succeeds.
			latitude=0;
			longitude=0;
			System.out.println("prefferedMode: "+preferredMode);
			// instant gives 4000 ms per provider, while geotagmode and every other string,
			// including gpsonly and networkonly, give 10000 ms.
			if(preferredMode.equals("instant")){
				GPS_LOCATION_WAIT_TIME = 4000;
				NETWORK_LOCATION_WAIT_TIME = 4000;
			}
			else if(preferredMode.equals("geotagmode")){
				GPS_LOCATION_WAIT_TIME = 10000;
				NETWORK_LOCATION_WAIT_TIME = 10000;
			}
			else{
				GPS_LOCATION_WAIT_TIME = 10000;
				NETWORK_LOCATION_WAIT_TIME = 10000;
			}
			
			// When both providers are off, the request fails at once with "0--0", before any
			// listener is made.
			if (!isGPSEnabled && !isNetworkEnabled) {
				// no network provider is enabled
				locationInterface.onfetchLocationFailure("0--0", this.context);
			} else {
				fetchNewLocation(preferredMode);
			}
		}
		catch(Exception e){
			
			 // Any exception, such as from a null mode string or a null location service, is
			 // reported as the same "0--0" failure.
			 locationInterface.onfetchLocationFailure("0--0", this.context);
		}
		
		
	}
	
	
	
	private void fetchNewLocation(String preferredMode) {
		// This callback can run on a provider callback thread or on one of the listener's timer
		// threads, and it writes the shared fields before calling the host.
		GoBizMoLocationListener goBizMoLocationListener = new GoBizMoLocationListener() {
			@Override
			public void getLocation(GBZLocationListenerCallback callback) {
				if (callback.getStatus()) {
					location = callback.getLocation();
					latitude = location.getLatitude();
					longitude = location.getLongitude();
					// Location.getTime is the fix's UTC time in milliseconds, not the time the
					// request started.
					long iniTime = location.getTime();
					Log.d(TAG, iniTime+"");
					
					
					try {
						
						// Example: a fix at 28.61, 77.21 is sent as "28.61--77.21". If the host
						// throws here, the exception is only printed and no failure callback
						// follows.
						locationInterface.onfetchLocationSuccess(latitude + "--" + longitude,iniTime,context);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				} else {
					 // Timeouts and provider outages arrive here with status false, and the host
					 // sees "0--0".
					 locationInterface.onfetchLocationFailure("0--0", context);
				}
			}
		};

		goBizMoLocationListener.setLocationManager(locationManager);
		// These four modes use GPS with a network fallback when both providers are on, and
		// otherwise use whichever single provider is enabled.
		if ((preferredMode.equals("gpsnnetwork"))||(preferredMode.equals("instant"))||(preferredMode.equals("geotagmode"))||(preferredMode.equals("backgroundmode"))) {
			if (isGPSEnabled && isNetworkEnabled) {
				goBizMoLocationListener.init(GPS_LOCATION_WAIT_TIME,NETWORK_LOCATION_WAIT_TIME);
			} else if (isGPSEnabled) {
				goBizMoLocationListener.init(GPS_LOCATION_WAIT_TIME,GoBizMoLocationListener.IGNORE_UPDATES);
			} else if (isNetworkEnabled) {
				goBizMoLocationListener.init(GoBizMoLocationListener.IGNORE_UPDATES,NETWORK_LOCATION_WAIT_TIME);
			} else {
				 locationInterface.onfetchLocationFailure("0.0--0.0",context);
			}
		}
		else if (preferredMode.equals("gpsonly")) {
			// gpsonly still falls back to the network provider when GPS is off, and networkonly
			// falls back to GPS the same way. Neither passes both timeouts, so no switch happens
			// within a request.
			if (isGPSEnabled) {
				goBizMoLocationListener.init(GPS_LOCATION_WAIT_TIME,GoBizMoLocationListener.IGNORE_UPDATES);
			} else if (isNetworkEnabled) {
				goBizMoLocationListener.init(GoBizMoLocationListener.IGNORE_UPDATES,NETWORK_LOCATION_WAIT_TIME);
			} else {
				 locationInterface.onfetchLocationFailure("0.0--0.0",context);
			}
		} else if (preferredMode.equals("networkonly")) {
			if (isNetworkEnabled) {
				goBizMoLocationListener.init(GoBizMoLocationListener.IGNORE_UPDATES,NETWORK_LOCATION_WAIT_TIME);
			} else if (isGPSEnabled) {
				goBizMoLocationListener.init(GPS_LOCATION_WAIT_TIME,GoBizMoLocationListener.IGNORE_UPDATES);
			} else {
				// Failures reported from this method use "0.0--0.0", unlike the "0--0" used by
				// fetchLocation and the listener callback.
				locationInterface.onfetchLocationFailure("0.0--0.0",context);
			}
		} else {
			// An unrecognised mode fails here even though fetchLocation has already set 10000 ms
			// wait times for it.
			locationInterface.onfetchLocationFailure("0.0--0.0",context);
		}
	}
	
	public JSONObject getLocation() {
		JSONObject object = new JSONObject();
		// If put fails, the exception is only logged, and the returned object may lack one or both
		// keys.
		try {
			object.put("LAT", latitude);
			object.put("LNG", longitude);
		} catch (Exception ex) {
			Log.i(TAG, "Exception " + ex.getMessage())	;
		}

		return object;
	}


}
