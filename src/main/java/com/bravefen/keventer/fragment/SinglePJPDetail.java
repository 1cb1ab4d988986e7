/*
 * Shows one outlet's details and routes the user to its order, stock, delivery, payment, map and
 * geotag actions. The outlet comes from a serializable model in the fragment arguments, and local
 * database lookups fill in the route, distributor and stored coordinates. A map or geotag tap
 * calls callLocationSettingAPI with tag 0 or 1, then LocationPlugin fetches a fix and
 * onfetchLocationSuccess branches on fetchlocationtag. Geotags go through an optional address
 * lookup into getGeoCode, which posts the JSON or queues it offline, and onTaskComplete saves the
 * coordinates. initViews must run before any click, because the helper, location request and Play
 * services client are all created there.
 */
package com.bravefen.keventer.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bravefen.keventer.OfflineDataSync;
import com.bravefen.keventer.OfflineDataSync.AllDataSyncInterface;
import com.bravefen.keventer.R;
import com.bravefen.keventer.adapter.OutletDetailBodyAdapter;
import com.bravefen.keventer.async.CheckUnSyncedData;
import com.bravefen.keventer.async.CheckUnSyncedData.CheckUnSyncedDataListener;
import com.bravefen.keventer.dao.DBOperations;
import com.bravefen.keventer.dao.SalesLiteSqlLiteHelper;
import com.bravefen.keventer.gpstracking.GPSTracker;
import com.bravefen.keventer.instance.Singleton;
import com.bravefen.keventer.interfac.AddressAsyncInterface;
import com.bravefen.keventer.interfac.DashboardViewInter;
import com.bravefen.keventer.library.SalesLiteCustomButton;
import com.bravefen.keventer.location.LocationInterface;
import com.bravefen.keventer.location.LocationPlugin;
import com.bravefen.keventer.login.MaxPreSaleLogin;
import com.bravefen.keventer.model.CoolerListingModel;
import com.bravefen.keventer.model.MasterPJPModel;
import com.bravefen.keventer.model.OfflineDataToBeSyncedModel;
import com.bravefen.keventer.model.OutletDetailBodyModel;
import com.bravefen.keventer.network.ServerResponse;
import com.bravefen.keventer.network.WebClient;
import com.bravefen.keventer.network.WebServiceTask;
import com.bravefen.keventer.network.WebServiceTask.WebServiceTaskListener;
import com.bravefen.keventer.utils.AddressUtilAsync;
import com.bravefen.keventer.utils.AlertManager;
import com.bravefen.keventer.utils.Constants;
import com.bravefen.keventer.utils.DateUtils;
import com.dradaza.db.DataBase;
import com.dradaza.model.ResponseModel;
import com.dradaza.model.Transaction;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment itself is the listener for clicks, location-settings results, web task completion,
 * location plugin results, offline sync completion and address lookups, so every callback reads
 * and writes the shared fields below.
 */
public class SinglePJPDetail extends Fragment implements OnClickListener,LocationListener, ResultCallback<Status>,WebServiceTaskListener, LocationInterface,ConnectionCallbacks,OnConnectionFailedListener,AllDataSyncInterface,AddressAsyncInterface{
	
	private TextView tvOutletname,tvHvoStatusValue,tvCooleridValue,tvCoolerNameValue,tvDistvalue;
	private String visitStatusofOl;
	private SalesLiteSqlLiteHelper dbHelper;
	private ProgressDialog offlinesyncprgdialog,fetchlocationprogress;
	/**
	 * Keeps the offline sync success alert from stacking; syncdone sets it and never clears it on
	 * success.
	 */
	private boolean issyndonealertshown=false;
	private String syncedOfflineDataID="";
	/**
	 * Request codes passed to startResolutionForResult and matched in onActivityResult; the
	 * geocode code leads to fetchlocationtag 1 and the view-map code to fetchlocationtag 0.
	 */
	protected static final int REQUEST_CHECK_SETTINGS_FOR_GEOCODE = 1;
	protected static final int REQUEST_CHECK_SETTINGS_FOR_VIEWMAP = 2;
	/**
	 * Each flag stops its alert from being shown twice while already on screen; the alert's OK
	 * handler sets it back to false, except isSuccessAlertShown, which stays set once the success
	 * alert appears.
	 */
	private boolean isNetworkErrorAlertShown,isSuccessAlertShown,isLocationPopupShown,isLocationFetchTimeOutlAlertShown;
	private LocationPlugin locationPlugin ;
	/**
	 * Chooses what onfetchLocationSuccess does with a fix: 0 opens the map with the current and
	 * stored positions, 1 geotags the outlet with the fix.
	 */
	private int fetchlocationtag ;
	private ArrayList<CoolerListingModel> listMasterCooler;
	private ListView listOutletDetailBody;
	private SalesLiteCustomButton buttonNext;
	private OutletDetailBodyAdapter olBodyAdapter;
	private ArrayList<OutletDetailBodyModel> listOutletDetail;
	private GPSTracker gpsTracker;
	private String currentdate;
	private WebServiceTask fetchTask;
	private int countValueOfProgressDialog;
	public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
	/**
	 * Set after the first geotag Transaction is queued and never cleared in this class, so one
	 * fragment instance queues at most one offline geotag body.
	 */
	private boolean isGeocodeofflineDataStored;
	private String storeGeocodejsonoffline;
	protected GoogleApiClient mGoogleApiClient;
	protected LocationRequest mLocationRequest;
	protected Location mCurrentLocation;
	protected LocationSettingsRequest mLocationSettingsRequest;
	private ArrayList<OfflineDataToBeSyncedModel> listOfflinedatageocode;
	private String disc_group;
	private Context context;
	/**
	 * The host activity, cast in onAttach; every navigation to another outlet screen goes through
	 * it.
	 */
	DashboardViewInter viewInter;
	/**
	 * Filled from the model's coordinate strings in initViews; onfetchLocationSuccess declares
	 * locals with the same names that hide these fields.
	 */
	private String latitude="",longitude="";
	private String TAG_FRAGMENT_MAP="map";
	private DBOperations dbo;
	private final AlertManager alm = new AlertManager();
	private boolean isPJP;
	/**
	 * The fix captured for a geotag in onfetchLocationSuccess (tag 1); every geotag outcome in
	 * getGeoCode and onTaskComplete writes these two values into the local PJP or UJP table.
	 */
	double pjp_lat,pjp_lon;

	/**
	 * Runs on every resume, so the header shows this screen's title again after returning from a
	 * child screen; the host must implement DashboardViewInter.
	 */
	@Override
	public void onResume() {
		super.onResume();
		((DashboardViewInter)getActivity()).getHeaderTextView().setText("Outlet Detail");	
	}
	
	@Override
	public void onAttach(Activity act) {
		super.onAttach(act);
		viewInter = (DashboardViewInter) act;
		context = act;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Clears the outlet id that initViews stored, so the geotag code, which reads
		// Singleton.getOLID(), cannot pick up this outlet after the fragment leaves.
		Singleton.setOLID("");
	}

	@Override
	public void onDestroyView() {
		// Stops GPS updates held by the tracker before the view goes away; the tracker may have
		// been replaced several times by map taps and settings results.
		if (gpsTracker != null) gpsTracker.stopUsingGPS();
		super.onDestroyView();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.outletdetail_maxpresale,container, false);
		return view;
	}
	
	/**
	 * The view is already attached to the fragment here, so getView() inside initViews and
	 * populateQuickButtons returns it, which the findViewById getters rely on.
	 */
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		populateQuickButtons();
		Singleton.getInstance().trackScreenView("OutletDetail");
		// Without the second database file the screen cannot work, so the user is sent back to
		// login in a fresh task.
		if (!new File(Constants.DATABASENAME2).exists()) {
		reLaunchAPP();
		}
	}

	/**
	 * Bundle.getBoolean returns false when the key is absent, so a missing flag makes the outlet
	 * be treated as UJP.
	 */
	private boolean isPjp() {
		return getArguments().getBoolean("isPJP");
	}

	/**
	 * Reads the model from the arguments on every call instead of caching it, so each handler sees
	 * the same instance the fragment was created with.
	 */
	private MasterPJPModel getPjpModel() {
		return (MasterPJPModel)getArguments().getSerializable("masterPJPModel");
	}

	/**
	 * A shortcut layout is made visible only when the privilege lookup for its module name returns
	 * a model; otherwise it keeps the visibility from the layout file.
	 */
	private void populateQuickButtons() {

		SalesLiteSqlLiteHelper helper = SalesLiteSqlLiteHelper.getInstance(context);

		if(helper.getPrivilegeModelIfModulePermitted("Order")!=null){
			getOutletOrderLay().setVisibility(View.VISIBLE);
		}
		if(helper.getPrivilegeModelIfModulePermitted("Outlet Stock")!=null){
			getOutletStockLay().setVisibility(View.VISIBLE);
		}
		if(helper.getPrivilegeModelIfModulePermitted("Delivery")!=null){
			getOutletDeliveryLay().setVisibility(View.VISIBLE);
		}
		if(helper.getPrivilegeModelIfModulePermitted("Payment Collections")!=null){
			getOutletPaymentLay().setVisibility(View.VISIBLE);
		}

	}
	
	@SuppressLint("SimpleDateFormat")
	public void initViews(View v) {

		final MasterPJPModel masterPJPModel = getPjpModel();

		disc_group=masterPJPModel.getDisc_group();
		visitStatusofOl=masterPJPModel.getV_stat();
		isPJP=isPjp();
		
		Singleton.setOLID(masterPJPModel.getCust_code());
		
		// Today's date as MM/dd/yyyy, kept in currentdate so the map button can compare it with
		// the stored PJP date through getDatefromString.
		long  currentime= System.currentTimeMillis();
		Date dt=new Date(currentime);
		SimpleDateFormat sdf=new SimpleDateFormat("MM/dd/yyyy");
		currentdate=sdf.format(dt);
		
		// One non-cancelable dialog is reused for every location fetch; it is dismissed by
		// onfetchLocationSuccess, onfetchLocationFailure or the 24 second timer.
		fetchlocationprogress=new ProgressDialog(getActivity());
		fetchlocationprogress.setMessage("Please wait. While fetching location");
		fetchlocationprogress.setCancelable(false);
		
		Typeface arialTypeface=Typeface.createFromAsset(getActivity().getAssets(), "fonts/arial.ttf");
		Typeface baskvillTypeface=Typeface.createFromAsset(getActivity().getAssets(), "fonts/BASKVILL.TTF");
		
		if (new File(Constants.DATABASENAME2).exists()) {
		
			dbo = new DBOperations(getActivity());
			// The filtered discount and rate views for this outlet are created 600 ms later on
			// this thread's looper, after initViews has returned, using the outlet's discount
			// group and rate code.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					dbo.createViewFilteredDiscountmasterforoutlet(disc_group);
					dbo.createViewFilteredRateMasterforoutlet(masterPJPModel.getRate_code());
				}
			}, 600);

			gpsTracker=new GPSTracker(getActivity());

			// Uses the shared helper instance and builds one directly only if getInstance returns
			// null.
			dbHelper = SalesLiteSqlLiteHelper.getInstance(context);
			if (dbHelper == null) {
				dbHelper = new SalesLiteSqlLiteHelper(getActivity());
			}

			listOutletDetailBody = (ListView) v.findViewById(R.id.list_outlet_detail_body);
			listOutletDetail=new ArrayList<OutletDetailBodyModel>();
			listOfflinedatageocode =new ArrayList<OfflineDataToBeSyncedModel>();
			
			
			if(dbHelper!=null){
				listMasterCooler=dbHelper.getCoolerListingdata(masterPJPModel.getCust_code());
			}
			
			// The plugin reports back to this fragment through onfetchLocationSuccess and
			// onfetchLocationFailure; the location request and the connected client are reused
			// later by callLocationSettingAPI.
			locationPlugin=new LocationPlugin(getActivity(), this);
			mLocationRequest = new LocationRequest();
			mGoogleApiClient = new GoogleApiClient.Builder(getActivity()).addApi(LocationServices.API).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
			mGoogleApiClient.connect();
		
			
			tvOutletname=(TextView) v.findViewById(R.id.outlet_name);
			tvOutletname.setText(masterPJPModel.getCust_name());

			// All three address parts are joined with ", " only when parts 2 and 3 are both
			// non-blank after trimming; for example "12 Main Rd", "Block B", "" shows just "12
			// Main Rd".
			if (!masterPJPModel.getAddress2().trim().isEmpty() && !masterPJPModel.getAddress3().trim().isEmpty()) {
				listOutletDetail.add(new OutletDetailBodyModel(context.getResources().getDrawable(R.drawable.outletdetail_address), "Address", masterPJPModel.getAddress1() + ", " + masterPJPModel.getAddress2() + ", " + masterPJPModel.getAddress3()));
			} else {
				listOutletDetail.add(new OutletDetailBodyModel(context.getResources().getDrawable(R.drawable.outletdetail_address), "Address", masterPJPModel.getAddress1()));
			}
		
			// The route name is looked up by the outlet's route code; the distributor row falls
			// back to an empty value when there is no helper.
			listOutletDetail.add(new OutletDetailBodyModel(context.getResources().getDrawable(R.drawable.outletdetail_route_area),
					"Route/Beat", dbHelper.getRouteNameAgainstRouteCode(masterPJPModel.getRoute_code())));
			if(dbHelper!=null){
				listOutletDetail.add(new OutletDetailBodyModel(context.getResources().getDrawable(R.drawable.outletdetail_distributor), "Distributor", dbHelper.getDistNameAgainstOutlet(masterPJPModel.getDistcode())));
			}else{
				listOutletDetail.add(new OutletDetailBodyModel(context.getResources().getDrawable(R.drawable.outletdetail_distributor), "Distributor", ""));
			}

			// The contact row is added only for a non-blank phone number, so the list shows three
			// or four rows.
			if(!masterPJPModel.getTelno().trim().isEmpty()){
			listOutletDetail.add(new OutletDetailBodyModel(context.getResources().getDrawable(R.drawable.outletdetail_contact), "Contact No", masterPJPModel.getTelno()));
			}

			olBodyAdapter=new OutletDetailBodyAdapter(listOutletDetail, getActivity(),false);
			listOutletDetailBody.setAdapter(olBodyAdapter);
			
			tvOutletname.setTypeface(baskvillTypeface);
			buttonNext=(SalesLiteCustomButton) v.findViewById(R.id.button_next);
			buttonNext.setTypeface(arialTypeface);
			buttonNext.setOnClickListener(this);

			// Decides between the map and geotag shortcuts from the coordinates already stored for
			// this outlet before any listener is attached.
			visiblityControlForGeocodeandViewMap();

			// Each action has a layout and an image button; both go to onClick, where their ids
			// share a case.
			getOutletGeoLay().setOnClickListener(this);
			getOutletGeoIB().setOnClickListener(this);
			getOutletViewMapLay().setOnClickListener(this);
			getOutletViewMapIB().setOnClickListener(this);
			getOutletOrderLay().setOnClickListener(this);
			getOutletOrderIB().setOnClickListener(this);
			getOutletStockLay().setOnClickListener(this);
			getOutletStockIB().setOnClickListener(this);
			getOutletDeliveryLay().setOnClickListener(this);
			getOutletDeliveryIB().setOnClickListener(this);
			getOutletPaymentLay().setOnClickListener(this);
			getOutletPaymentIB().setOnClickListener(this);



			
			latitude=masterPJPModel.getLatitude();
			longitude=masterPJPModel.getLongitude();

			// Stores the outlet's name and id through Singleton for screens opened from here.
			Singleton.setOutletDetails("outletName",masterPJPModel.getCust_name(),getActivity());
			Singleton.setOutletDetails("outletId",masterPJPModel.getCust_code(),getActivity());
		}else{
			reLaunchAPP();
		}
		}

	/**
	 * Each getter runs findViewById on getView() at call time, so it may only be called while the
	 * fragment's view exists; the shortcut ids come from the outletdetail_maxpresale layout.
	 */
	private View getOutletGeoLay(){
		return getView().findViewById(R.id.lin_outlet_geo);
	}
	private ImageButton getOutletGeoIB(){
		return (ImageButton) getView().findViewById(R.id.ib_geo);
	}
	private View getOutletViewMapLay(){
		return getView().findViewById(R.id.lin_outlet_view_map);
	}
	private ImageButton getOutletViewMapIB(){
		return (ImageButton) getView().findViewById(R.id.ib_view_map);
	}private View getOutletOrderLay(){
		return getView().findViewById(R.id.lin_outlet_order);
	}
	private ImageButton getOutletOrderIB(){
		return (ImageButton) getView().findViewById(R.id.ib_order);
	}
	private View getOutletStockLay(){
		return getView().findViewById(R.id.lin_outlet_stock);
	}
	private ImageButton getOutletStockIB(){
		return (ImageButton) getView().findViewById(R.id.ib_stock);
	}
	private View getOutletDeliveryLay(){
		return getView().findViewById(R.id.lin_outlet_delivery);
	}
	private ImageButton getOutletDeliveryIB(){
		return (ImageButton) getView().findViewById(R.id.ib_delivery);
	}

	private View getOutletPaymentLay(){
		return getView().findViewById(R.id.lin_outlet_payment);
	}
	private ImageButton getOutletPaymentIB(){
		return (ImageButton) getView().findViewById(R.id.ib_payment);
	}

	/**
	 * The new-task and clear-task flags drop the whole back stack before the login screen opens,
	 * and finishing the host makes sure no dashboard screen stays behind.
	 */
	private void reLaunchAPP() {
		Intent dashboardToSplash=new Intent(getActivity(), MaxPreSaleLogin.class);
		dashboardToSplash.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(dashboardToSplash);
		getActivity().finish();
	}

	/**
	 * Reads the PJP table for planned outlets and the UJP table otherwise; the map shortcut shows
	 * only when both stored coordinates differ from 0.0. For example 28.6 and 77.2 shows the map,
	 * while 28.6 and 0.0 hides it and shows geotag if the GeoTag privilege exists.
	 */
	private void visiblityControlForGeocodeandViewMap() {
		final MasterPJPModel masterPJPModel = getPjpModel();
		if(isPJP) {

			if ((!String.valueOf(dbHelper.getPjpLatitude(masterPJPModel.getCust_code())).isEmpty() && !String.valueOf(dbHelper.getPjpLongitude(masterPJPModel.getCust_code())).isEmpty()) && (String.valueOf(dbHelper.getPjpLatitude(masterPJPModel.getCust_code())) != null && String.valueOf(dbHelper.getPjpLongitude(masterPJPModel.getCust_code())) != null) && dbHelper.getPjpLatitude(masterPJPModel.getCust_code())!= 0.0 && dbHelper.getPjpLongitude(masterPJPModel.getCust_code())!= 0.0) {

				getOutletViewMapLay().setVisibility(View.VISIBLE);
				getOutletGeoLay().setVisibility(View.GONE);

			}else{
				getOutletViewMapLay().setVisibility(View.GONE);
				if(dbHelper.getPrivilegeModelIfModulePermitted("GeoTag")!=null){
					getOutletGeoLay().setVisibility(View.VISIBLE);
				}
			}
		}else if(!isPJP){
			if ((!String.valueOf(dbHelper.getUjpLatitude(masterPJPModel.getCust_code())).isEmpty() && !String.valueOf(dbHelper.getUjpLongitude(masterPJPModel.getCust_code())).isEmpty()) && (String.valueOf(dbHelper.getUjpLatitude(masterPJPModel.getCust_code())) != null && String.valueOf(dbHelper.getUjpLongitude(masterPJPModel.getCust_code())) != null) && dbHelper.getUjpLatitude(masterPJPModel.getCust_code())!= 0.0 && dbHelper.getUjpLongitude(masterPJPModel.getCust_code())!= 0.0 ) {
				getOutletViewMapLay().setVisibility(View.VISIBLE);
				getOutletGeoLay().setVisibility(View.GONE);
			}else{
				getOutletViewMapLay().setVisibility(View.GONE);
				if(dbHelper.getPrivilegeModelIfModulePermitted("GeoTag")!=null){
					getOutletGeoLay().setVisibility(View.VISIBLE);
				}
			}
		}


	}

	@Override
	public void onClick(View arg0) {
		final MasterPJPModel masterPJPModel = getPjpModel();
		switch (arg0.getId()) {
		
		case R.id.lin_outlet_geo:
		case R.id.ib_geo: 
			geoCodeOutlet();
			break;

		case R.id.lin_outlet_view_map:
		case R.id.ib_view_map:

			// The map opens only when today's device date falls on the same day as the stored PJP
			// date; both strings are parsed with the MM/dd/yyyy pattern, and a mismatch only shows
			// the date alert.
			if(DateUtils.isSameDay(getDatefromString(currentdate),getDatefromString(dbHelper.getPJP_date()))) {
				// The old tracker is stopped before a new one replaces it, so GPS updates from the
				// previous one do not keep running.
				if (gpsTracker != null) gpsTracker.stopUsingGPS();
				gpsTracker=new GPSTracker(getActivity());
				if(isPJP) {
					if ((!String.valueOf(dbHelper.getPjpLatitude(masterPJPModel.getCust_code())).isEmpty() && !String.valueOf(dbHelper.getPjpLongitude(masterPJPModel.getCust_code())).isEmpty()) && (String.valueOf(dbHelper.getPjpLatitude(masterPJPModel.getCust_code())) != null && String.valueOf(dbHelper.getPjpLongitude(masterPJPModel.getCust_code())) != null) && dbHelper.getPjpLatitude(masterPJPModel.getCust_code())!= 0.0 && dbHelper.getPjpLongitude(masterPJPModel.getCust_code())!= 0.0 ) {

						// A network connection is required before the location check with tag 0;
						// offline, a single alert is shown until the user presses OK.
						if (WebClient.isConnected(getActivity())) {

							callLocationSettingAPI(0);

						} else {
							if (!isNetworkErrorAlertShown) {
								alm.showWrongOkAlertwithclick(getActivity(), "Sorry", "Please check your device data connection.\n ", "ok", new OnClickListener() {

									@Override
									public void onClick(View v) {
										alm.wrongokwithclickdialog.dismiss();
										isNetworkErrorAlertShown = false;
									}
								});
								isNetworkErrorAlertShown = true;
							}

						}
					} else {
						// Reached when the outlet has no stored coordinates, so there is nothing
						// to draw on the map.
						alm.showWrongOkAlertwithclick(getActivity(), "Sorry", "GeoCoding is not available for this outlet", "ok", new OnClickListener() {

							@Override
							public void onClick(View v) {
								alm.wrongokwithclickdialog.dismiss();
							}
						});
					}
				}else if(!isPJP){
					if ((!String.valueOf(dbHelper.getUjpLatitude(masterPJPModel.getCust_code())).isEmpty() && !String.valueOf(dbHelper.getUjpLongitude(masterPJPModel.getCust_code())).isEmpty()) && (String.valueOf(dbHelper.getUjpLatitude(masterPJPModel.getCust_code())) != null && String.valueOf(dbHelper.getUjpLongitude(masterPJPModel.getCust_code())) != null) && dbHelper.getUjpLatitude(masterPJPModel.getCust_code())!= 0.0 && dbHelper.getUjpLongitude(masterPJPModel.getCust_code())!= 0.0 ) {

						if (WebClient.isConnected(getActivity())) {

							callLocationSettingAPI(0);
						} else {
							if (!isNetworkErrorAlertShown) {
								alm.showWrongOkAlertwithclick(getActivity(), "Sorry", "Please check your device data connection.\n ", "ok", new OnClickListener() {

									@Override
									public void onClick(View v) {
										alm.wrongokwithclickdialog.dismiss();
										isNetworkErrorAlertShown = false;
									}
								});
								isNetworkErrorAlertShown = true;
							}

						}

					} else {
						alm.showWrongOkAlertwithclick(getActivity(), "Sorry", "GeoCoding is not available for this outlet", "ok", new OnClickListener() {

							@Override
							public void onClick(View v) {
								alm.wrongokwithclickdialog.dismiss();
							}
						});
					}
				}

			}else{
				AlertManager.showWrongOkAlert(getActivity(), getString(R.string.alert),  "Please check your device date and time. ", "ok");
			}
			
			break;

		case R.id.lin_outlet_order:
		case R.id.ib_order:
			viewInter.addOrderFrag(true, getPjpModel(), isPjp());
			break;

		case R.id.lin_outlet_stock:
		case R.id.ib_stock:
			viewInter.addStockFrag(true, getPjpModel(), isPjp());
			break;

		case R.id.lin_outlet_delivery:
		case R.id.ib_delivery: {
			// Outlets with pending preorders open the preorder screen; for example a count of 0
			// opens delivery directly, while a count of 3 opens preorders first.
			SalesLiteSqlLiteHelper helper = SalesLiteSqlLiteHelper.getInstance(context);
			if (helper.getPreorderCount(getPjpModel().getCust_code()) == 0) {
				viewInter.addDelivery(true, false, null, getPjpModel(), isPjp());
			} else {
				viewInter.addPreOrder(true, getPjpModel(), isPjp());
			}
		}
			break;

		case R.id.lin_outlet_payment:
		case R.id.ib_payment:{
			// A payable amount must parse as a number greater than 0. A non-numeric or empty value
			// is treated as no payment due.
			double payableAmt = 0;
			try {
				payableAmt = Double.parseDouble(getPjpModel().getPaybleAmt());
			} catch (NumberFormatException e) {
				payableAmt = 0;
			}
			// Only a strictly positive amount opens collections; for example "250.75" opens it,
			// while "0", "-10" or "abc" show the no-payment alert.
			if(payableAmt>0){
			viewInter.addPaymentCollectionsFrag(true, getPjpModel(), isPjp());
			}else{
				AlertManager.showWrongOkAlert(getActivity(), "Error!", "No payment is due.", "Ok");
			}
		}
		break;

		case R.id.button_next: {
			// Next leads to the outlet's full menu with the same model and PJP flag.
			viewInter.addOutletMenu(true, getPjpModel(), isPjp());
			break;
		}
		}
	}

	/**
	 * Starts a geotag (tag 1) only when both stored coordinates for this outlet equal 0.0 in the
	 * PJP or UJP table, depending on isPJP; otherwise the user is told to use the map.
	 */
	private void geoCodeOutlet() {

		final MasterPJPModel masterPJPModel = getPjpModel();

		if(isPJP) {
			if ((String.valueOf(dbHelper.getPjpLatitude(masterPJPModel.getCust_code())).isEmpty() && String.valueOf(dbHelper.getPjpLongitude(masterPJPModel.getCust_code())).isEmpty()) || (String.valueOf(dbHelper.getPjpLatitude(masterPJPModel.getCust_code())) == null && String.valueOf(dbHelper.getPjpLongitude(masterPJPModel.getCust_code())) == null)|| (dbHelper.getPjpLatitude(masterPJPModel.getCust_code())== 0.0 && dbHelper.getPjpLongitude(masterPJPModel.getCust_code())== 0.0)) {
				callLocationSettingAPI(1);
			} else {
				AlertManager.showWrongOkAlert(getActivity(), "Sorry", "This outlet is already geocoded.Please view it on MAP.", "ok");
			}
		}else if(!isPJP) {
			if ((String.valueOf(dbHelper.getUjpLatitude(masterPJPModel.getCust_code())).isEmpty() && String.valueOf(dbHelper.getUjpLongitude(masterPJPModel.getCust_code())).isEmpty()) || (String.valueOf(dbHelper.getUjpLatitude(masterPJPModel.getCust_code())) == null && String.valueOf(dbHelper.getUjpLongitude(masterPJPModel.getCust_code())) == null)|| (dbHelper.getUjpLatitude(masterPJPModel.getCust_code())== 0.0 && dbHelper.getUjpLongitude(masterPJPModel.getCust_code())== 0.0)) {
				callLocationSettingAPI(1);
			} else {
				AlertManager.showWrongOkAlert(getActivity(), "Sorry", "This outlet is already geocoded.Please view it on MAP.", "ok");
			}
		}




	}

	/**
	 * Checks the device location settings against the shared request and, depending on the
	 * outcome, fetches a location at once or shows the system dialog; the tag (0 map, 1 geotag)
	 * travels into fetchlocationtag.
	 */
	private void callLocationSettingAPI(final int tagtoCallPluginfor) {
		 // setPriority changes and returns the same LocationRequest, so the builder gets the one
		 // object three times, and its priority ends as high accuracy.
		 LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)).addLocationRequest(mLocationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER)).addLocationRequest(mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY));
		  builder.setAlwaysShow(true); // show the settings dialog whenever the settings are not satisfied
		  // The check runs against mGoogleApiClient, which initViews built and connected; the
		  // result arrives asynchronously in the callback below.
		  PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
		  result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
		   @Override
		   public void onResult(LocationSettingsResult result) {
		    final Status status = result.getStatus();
		    final LocationSettingsStates state = result.getLocationSettingsStates();
		    switch (status.getStatusCode()) {
		    case LocationSettingsStatusCodes.SUCCESS:
		     // All location settings are satisfied. The client can initialize location requests here.
		     fetchlocationprogress.show();
			    // Shows the progress dialog, starts the fetch, records the tag for
			    // onfetchLocationSuccess and arms the 24 second timeout.
			    locationPlugin.fetchLocation("geotagmode");
			    fetchlocationtag=tagtoCallPluginfor;
			    forceStopLocationProgressThreadIfStuck();
		     break;
		    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
		     // Location settings are not satisfied. But could be fixed by showing the user a dialog.
		        try {
		         // Show the dialog by calling startResolutionForResult(), and check the result in onActivityResult().
		         	if(!isLocationPopupShown) {
						// The request code picked here tells onActivityResult which tag to restore
						// after the user answers the settings dialog; isLocationPopupShown blocks
						// a second dialog until that answer clears it.
						if (tagtoCallPluginfor == 1) {
							status.startResolutionForResult(getActivity(), REQUEST_CHECK_SETTINGS_FOR_GEOCODE);
						} else if (tagtoCallPluginfor == 0) {
							status.startResolutionForResult(getActivity(), REQUEST_CHECK_SETTINGS_FOR_VIEWMAP);
						}
						fetchlocationtag = tagtoCallPluginfor;

						isLocationPopupShown = true;
					}
		        } catch (IntentSender.SendIntentException e) {
		         e.printStackTrace();
		        }
		     break;
		    // Any other status, such as settings that cannot be changed, ends silently with no
		    // progress dialog and no fetch.
		    default:
		     break;
		    }
		   }
		  });
		 }

	/**
	 * After 24 seconds, if the location dialog is still showing, it is dismissed and a single
	 * alert is raised; posted runnables are never cancelled and only act when the dialog is still
	 * visible at that moment.
	 */
	private void forceStopLocationProgressThreadIfStuck() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(fetchlocationprogress!=null && fetchlocationprogress.isShowing()) {
					fetchlocationprogress.dismiss();
					if (!isLocationFetchTimeOutlAlertShown) {
						alm.showWrongOkAlertwithclick(getActivity(), "Alert!", "We are unable to capture your location. Please verify your locations service ", "Ok", new OnClickListener() {

							@Override
							public void onClick(View v) {
								alm.wrongokwithclickdialog.dismiss();
								isLocationFetchTimeOutlAlertShown = false;
							}
						});
						isLocationFetchTimeOutlAlertShown = true;
					}
                }
				}
		}, 24000);
	}

	/**
	 * Sends a geotag JSON body to the server when online (task tag 0, answered in onTaskComplete);
	 * offline it queues the body once as a "geotag" Transaction and applies the coordinates
	 * locally right away.
	 */
	private void getGeoCode(String jsonString) {
		storeGeocodejsonoffline=jsonString;		
		// The task is built in both branches but executed only when a connection exists.
		fetchTask= new WebServiceTask(context, "https://sales.example/app/api/ApiHandler.svc/GeoTagOutlet", 2,null,jsonString, false, "please wait...submitting geo code for outlet ",false,this);
		if (WebClient.isConnected(getActivity())) {
			fetchTask.setTag(0);
			fetchTask.execute();
		} else if(!WebClient.isConnected(getActivity())){
			if(!isGeocodeofflineDataStored) {
				Transaction trnModel = new Transaction();
				trnModel.setTimeStamp(System.currentTimeMillis());
				trnModel.setUrl("https://sales.example/app/api/ApiHandler.svc/GeoTagOutlet");
				trnModel.setHeaderJson("");
				trnModel.setBodyJson(jsonString);
				trnModel.setEventType("geotag");
				DataBase db = DataBase.getInstance(context);
				db.storeTransaction(trnModel);
				isGeocodeofflineDataStored=true;
			}
			// Local storage, the shortcut swap and the offline alert all run on the main thread
			// through runOnUiThread.
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {

					if(isPJP) {
						// Writes the captured pjp_lat and pjp_lon under the outlet id from
						// Singleton, so the map shortcut works before the queued body reaches the
						// server.
						dbHelper.updatePjpLatLong(Singleton.getOLID(), pjp_lat, pjp_lon);    //PJP
						getOutletViewMapLay().setVisibility(View.VISIBLE);// to make view map visible for offline data
						getOutletGeoLay().setVisibility(View.GONE);
					}else if(!isPJP){
						dbHelper.updateUjpLatLong(Singleton.getOLID(), pjp_lat, pjp_lon);    //UJP
						getOutletViewMapLay().setVisibility(View.VISIBLE);// to make view map visible for offline data
						getOutletGeoLay().setVisibility(View.GONE);
					}

					final AlertManager alrm = new AlertManager();
					if(!isNetworkErrorAlertShown) {
						alrm.showWrongOkAlertwithclick(
								getActivity(),
								"No network!",
								getString(R.string.offline_save),
								"OK",
								new OnClickListener() {
									@Override
									public void onClick(View v) {
										alrm.wrongokwithclickdialog
												.dismiss();
										isNetworkErrorAlertShown = false;
									}
								});
						isNetworkErrorAlertShown = true;
					}

				}
			});

		}
	}
	

	/**
	 * Builds the geotag body with company, user, outlet, coordinates, address text and the
	 * device's local time as yyyy-MM-dd HH:mm:ss in GeoCodedOn.
	 */
	private String getJsonString(String companyId, String UID, String OutletID, double Lat, double Long,String address) {
		
		long  currentime= System.currentTimeMillis();
		Date dt=new Date(currentime);
		SimpleDateFormat sdfa=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String currentdatetime=sdfa.format(dt);	
		
		JSONObject jsobj = new JSONObject();
		try {
			jsobj.put("CompanyId", companyId);
			jsobj.put("UID", UID);
			jsobj.put("OutletID", OutletID);
			// JSONObject.put rejects NaN or infinite doubles with JSONException; the catch then
			// returns whatever keys were already added.
			jsobj.put("Lat", Lat);
			jsobj.put("Long", Long);
			jsobj.put("Location", address);
			jsobj.put("GeoCodedOn", currentdatetime);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsobj.toString();
	}

	@Override
	public void onLocationChanged(Location arg0) {
		
	}

	@Override
	public void onResult(Status status) {
		switch (status.getStatusCode()) {
	    case LocationSettingsStatusCodes.SUCCESS:
	     // All location settings are satisfied. The client can initialize location requests here.
	    	gpsTracker.getLatitude();
	    	gpsTracker.getLongitude();
	    	gpsTracker.getLocation();
	     break;
	    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
	     // Location settings are not satisfied. But could be fixed by showing the user a dialog.
	        try {
	         // Show the dialog by calling startResolutionForResult(), and check the result in onActivityResult().
	         status.startResolutionForResult(getActivity(), REQUEST_CHECK_SETTINGS_FOR_GEOCODE);
	        } catch (IntentSender.SendIntentException e) {
	         e.printStackTrace();
	        }
	     	break;
	    default:
		break;
	    }
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    final LocationSettingsStates states = LocationSettingsStates.fromIntent(data);
	    switch (requestCode) {
	    case REQUEST_CHECK_SETTINGS_FOR_GEOCODE:
	     switch (resultCode) {
	     case Activity.RESULT_OK:
	      // All required changes were successfully made
	      Log.e("TAG", "All required changes were successfully made");
	      // The user turned location on, so a geotag fetch (tag 1) starts with its timeout and
	      // progress dialog.
	      forceStopLocationProgressThreadIfStuck();
	      locationPlugin.fetchLocation("geotagmode");
	      fetchlocationprogress.show();
	      fetchlocationtag=1;
	      isLocationPopupShown=false;
	      break;
	     case Activity.RESULT_CANCELED:
	      // The user was asked to change settings, but chose not to

			 if (gpsTracker != null) gpsTracker.stopUsingGPS();
			 // Even after a refusal, a fresh tracker is asked whether a location can still be
			 // obtained, and if so the geotag fetch goes ahead.
			 gpsTracker=new GPSTracker(getActivity());
			 if(gpsTracker.canGetLocation()){
				 locationPlugin.fetchLocation("geotagmode");
				 forceStopLocationProgressThreadIfStuck();
			      fetchlocationprogress.show();
			      fetchlocationtag=1;
			 }
				isLocationPopupShown=false;
			 
	      Log.e("TAG", "The user was asked to change settings, but chose not to");
	      break;
	     default:
	      break;
	     }
	     break;
	    case REQUEST_CHECK_SETTINGS_FOR_VIEWMAP:
	     switch (resultCode) {
	     case Activity.RESULT_OK:
	      // All required changes were successfully made
	      Log.e("TAG", "All required changes were successfully made");
				// Same as the geocode case, but tag 0 sends the fix to the map.
				locationPlugin.fetchLocation("geotagmode");
				forceStopLocationProgressThreadIfStuck();
				fetchlocationprogress.show();
				fetchlocationtag=0;
				isLocationPopupShown=false;
	      break;
	     case Activity.RESULT_CANCELED:
	      // The user was asked to change settings, but chose not to

			if (gpsTracker != null) gpsTracker.stopUsingGPS();
			// After a refusal the map fetch still starts if the new tracker reports that a
			// location is available.
			gpsTracker = new GPSTracker(getActivity());
			if (gpsTracker.canGetLocation()) {
				locationPlugin.fetchLocation("geotagmode");
				forceStopLocationProgressThreadIfStuck();
				fetchlocationprogress.show();
				fetchlocationtag = 0;
			}
			isLocationPopupShown = false;

	      Log.e("TAG", "The user was asked to change settings, but chose not to");
	      break;
	     default:
	      break;
	     }
	     break;
	   
	    }
	   }

	/**
	 * Encodes the UTF-8 bytes of text with Base64.DEFAULT, which wraps lines and ends with a
	 * newline; for example "abc" gives "YWJj\n".
	 */
	public static String base64encode(String text){  
	    byte[] data= null;
	    try {
	         data = text.getBytes("UTF-8");  
	    } catch (UnsupportedEncodingException e) {
	        e.printStackTrace();
	    }
	    String base64 = Base64.encodeToString(data, Base64.DEFAULT);  
	    return base64;  
	}


	@Override
	public void onTaskComplete(ServerResponse result, String idforofflinedata,String bodyJson)
	{
		// A network failure during the post is handled like the offline branch of getGeoCode,
		// using the body the task echoes back.
		if (result.isNetworkIssue()) {
			if(!isGeocodeofflineDataStored) {
				Transaction trnModel = new Transaction();
				trnModel.setTimeStamp(System.currentTimeMillis());
				trnModel.setUrl("https://sales.example/app/api/ApiHandler.svc/GeoTagOutlet");
				trnModel.setHeaderJson("");
				trnModel.setBodyJson(bodyJson);
				trnModel.setEventType("geotag");
				DataBase db = DataBase.getInstance(context);
				db.storeTransaction(trnModel);
				isGeocodeofflineDataStored=true;
			}

			if(isPJP) {
				dbHelper.updatePjpLatLong(Singleton.getOLID(), pjp_lat, pjp_lon);    //PJP
				getOutletViewMapLay().setVisibility(View.VISIBLE);// to make view map visible for offline data
				getOutletGeoLay().setVisibility(View.GONE);
			}else if(!isPJP){
				dbHelper.updateUjpLatLong(Singleton.getOLID(), pjp_lat, pjp_lon);    //UJP
				getOutletViewMapLay().setVisibility(View.VISIBLE);// to make view map visible for offline data
				getOutletGeoLay().setVisibility(View.GONE);
			}
			final  AlertManager alrm = new AlertManager();

			if(!isNetworkErrorAlertShown) {
				alrm.showWrongOkAlertwithclick(getActivity(), "No network", getString(R.string.offline_save), "OK", new OnClickListener() {
					@Override
					public void onClick(View v) {
						alrm.wrongokwithclickdialog.dismiss();
						isNetworkErrorAlertShown = false;
					}
				});
				isNetworkErrorAlertShown = true;
			}
		}else{
			// Only HTTP 200 is handled; any other code without a network issue runs no branch
			// here.
			if((result.getSuccessCode()==200)){
				if(fetchTask.getTag()==0){
					GsonBuilder gsonBuilder = new GsonBuilder();
					Gson gson = gsonBuilder.create();
					try{
						ResponseModel response = gson.fromJson(result.getResponseAsString(), ResponseModel.class);
						// Status 1 in the parsed body marks the geotag as accepted; the
						// coordinates saved locally are pjp_lat and pjp_lon from the fix.
						if(response.status==1){
							if(isPJP) {
								dbHelper.updatePjpLatLong(Singleton.getOLID(), pjp_lat, pjp_lon);    //PJP
								getOutletViewMapLay().setVisibility(View.VISIBLE);// to make view map visible after geocode
								getOutletGeoLay().setVisibility(View.GONE);
							}else if(!isPJP){
								dbHelper.updateUjpLatLong(Singleton.getOLID(), pjp_lat, pjp_lon);    //UJP
								getOutletViewMapLay().setVisibility(View.VISIBLE);// to make view map visible after geocode
								getOutletGeoLay().setVisibility(View.GONE);
							}
							if(!isSuccessAlertShown) {
								AlertManager.showSuccessOkAlert(getActivity(), "Success", "Outlet is successfully geocoded", "OK", new OnClickListener() {
									@Override
									public void onClick(View v) {
										AlertManager.successdialog.dismiss();
										// After the success alert is dismissed, stored
										// transactions are checked, and any that remain are sent
										// through OfflineDataSync, which reports back to syncdone.
										final CheckUnSyncedData checkDataNotSynced=new CheckUnSyncedData(getActivity(), true);
										checkDataNotSynced.checkDataUnsyncedExecute();
										checkDataNotSynced.setCheckUnSyncedDataListner(new CheckUnSyncedDataListener() {

											@Override
											public void checkUnSyncedDataComplete(
													ArrayList<Transaction> result) {
												if(result!=null && !result.isEmpty()){
													OfflineDataSync oflndata=new OfflineDataSync(getActivity(), result);
													oflndata.setAlldatsyncinter(SinglePJPDetail.this);
													oflndata.SyncNow();

												}
												
											}
										});

									}
								});
								isSuccessAlertShown=true;
							}
						}else{
							// A 200 reply without status 1 is treated like a network failure: the
							// body is queued for a later sync.
							if(!isGeocodeofflineDataStored) {
								Transaction trnModel = new Transaction();
								trnModel.setTimeStamp(System.currentTimeMillis());
								trnModel.setUrl("https://sales.example/app/api/ApiHandler.svc/GeoTagOutlet");
								trnModel.setHeaderJson("");
								trnModel.setBodyJson(bodyJson);
								trnModel.setEventType("geotag");
								DataBase db = DataBase.getInstance(context);
								db.storeTransaction(trnModel);
								isGeocodeofflineDataStored=true;
							}
							if(isPJP) {
								dbHelper.updatePjpLatLong(Singleton.getOLID(), pjp_lat, pjp_lon);    //PJP
								getOutletViewMapLay().setVisibility(View.VISIBLE);// to make view map visible after geocode
								getOutletGeoLay().setVisibility(View.GONE);
							}else if(!isPJP){
								dbHelper.updateUjpLatLong(Singleton.getOLID(), pjp_lat, pjp_lon);    //UJP
								getOutletViewMapLay().setVisibility(View.VISIBLE);// to make view map visible after geocode
								getOutletGeoLay().setVisibility(View.GONE);
							}
							final AlertManager alrm = new AlertManager();
							if(!isNetworkErrorAlertShown) {
								alrm.showWrongOkAlertwithclick(getActivity(),
										"No network",
										getString(R.string.offline_save),
										"OK", new OnClickListener() {
											@Override
											public void onClick(View v) {
												alrm.wrongokwithclickdialog
														.dismiss();
												isNetworkErrorAlertShown = false;
											}
										});
								isNetworkErrorAlertShown = true;
							}
						}
					}catch(Exception e){
						// A body that Gson cannot parse, or any other exception in this block,
						// also falls back to queueing and local storage.
						if(!isGeocodeofflineDataStored) {
							Transaction trnModel = new Transaction();
							trnModel.setTimeStamp(System.currentTimeMillis());
							trnModel.setUrl("https://sales.example/app/api/ApiHandler.svc/GeoTagOutlet");
							trnModel.setHeaderJson("");
							trnModel.setBodyJson(bodyJson);
							trnModel.setEventType("geotag");
							DataBase db = DataBase.getInstance(context);
							db.storeTransaction(trnModel);
							isGeocodeofflineDataStored=true;
						}
						if(isPJP) {
							dbHelper.updatePjpLatLong(Singleton.getOLID(), pjp_lat, pjp_lon);    //PJP
							getOutletViewMapLay().setVisibility(View.VISIBLE);// to make view map visible after geocode
							getOutletGeoLay().setVisibility(View.GONE);
						}else if(!isPJP){
							dbHelper.updateUjpLatLong(Singleton.getOLID(), pjp_lat, pjp_lon);    //UJP
							getOutletViewMapLay().setVisibility(View.VISIBLE);// to make view map visible after geocode
							getOutletGeoLay().setVisibility(View.GONE);
						}
						final AlertManager alrm = new AlertManager();
						if(!isNetworkErrorAlertShown) {
							alrm.showWrongOkAlertwithclick(getActivity(),
									"No network",
									getString(R.string.offline_save),
									"OK", new OnClickListener() {
										@Override
										public void onClick(View v) {
											alrm.wrongokwithclickdialog
													.dismiss();
											isNetworkErrorAlertShown = false;
										}
									});
							isNetworkErrorAlertShown = true;
						}
					}
				}else if(fetchTask.getTag()==1){
					if(result.getResponseAsString().equalsIgnoreCase("SUCCESSFUL")){
					}

				}
				
			}
			}
	}
	
	/**
	 * Resends one stored record to its saved URL when online, recording its id and tagging the
	 * task 2; offline nothing is sent.
	 */
	private void syncOfflineDatawithServer(OfflineDataToBeSyncedModel offlineDataModelObj) {
		
		fetchTask = new WebServiceTask(getActivity(), offlineDataModelObj.getFinalurl(), 2, null,offlineDataModelObj.getBody(),true, "Syncing previously unsynced data...",true, this);
		if (WebClient.isConnected(getActivity())) {
			syncedOfflineDataID = String.valueOf(offlineDataModelObj.getId());
			fetchTask.setTag(2);
			fetchTask.execute();	
		}
	}
	
	/**
	 * More than one record gets a horizontal bar with max equal to the count, for example 5 gives
	 * steps 0 to 5; exactly one gets a spinner; zero or less keeps the default style with no
	 * message.
	 */
	private ProgressDialog createProgressDialog(int totalOflineData) {
		ProgressDialog progressDialog=new ProgressDialog(getActivity());
		if(totalOflineData>1){
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setIndeterminate(false);
			progressDialog.setMax(totalOflineData);
			progressDialog.setMessage("Syncing Offline Data..");
		}else if(totalOflineData==1){
			progressDialog.setIndeterminate(true);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("Please Wait..");
		}
		progressDialog.setCancelable(true);		
		return progressDialog;
	}

	@Override
	public void onConnected(Bundle arg0) {
		
	}

	@Override
	public void onConnectionSuspended(int arg0) {
		
	}

	@Override
	public void onConnectionFailed(ConnectionResult arg0) {
		
	}

	@Override
	public void onfetchLocationSuccess(String latlon, long iniTime, Context currentContext) {
		Log.e("TAG", "onfetchLocationSuccess");
		fetchlocationprogress.dismiss();
		final MasterPJPModel masterPJPModel = getPjpModel();
		String latitude = "0.0", longitude = "0.0";
		if(latlon.contains("--")) {
			latitude = latlon.split("--")[0];
			longitude = latlon.split("--")[1];
		}
		if (fetchlocationtag == 0) {
			// Index 0 is the current position and index 1 the outlet's stored position from the
			// PJP or UJP table; the host draws both with the address parts joined by spaces.
			ArrayList<LatLng> sourceDestBundle = new ArrayList<>(2);
			LatLng source = new LatLng(Double.parseDouble(latitude),Double.parseDouble(longitude));
			sourceDestBundle.add(0,source);
			LatLng destination = null;
			if(isPJP){
				destination = new LatLng(dbHelper.getPjpLatitude(masterPJPModel.getCust_code()), dbHelper.getPjpLongitude(masterPJPModel.getCust_code()));
			}else if(!isPJP){
	     		destination = new LatLng(dbHelper.getUjpLatitude(masterPJPModel.getCust_code()),dbHelper.getUjpLongitude(masterPJPModel.getCust_code()));
			}
			sourceDestBundle.add(1,destination);
			viewInter.showPjpOnMap(true, sourceDestBundle, getPjpModel(), getPjpModel().getAddress1()+" "+getPjpModel().getAddress2()+" "+getPjpModel().getAddress3(), isPjp());
		} else if (fetchlocationtag == 1) {

			// The fix is kept in fields before the address lookup, because onGetAddressSuccess and
			// the server reply later save these values.
			pjp_lat=Double.parseDouble(latitude);
			pjp_lon=Double.parseDouble(longitude);

			// Online, the address is resolved first and onGetAddressSuccess continues the geotag;
			// offline, it goes straight to getGeoCode with "N/A" as the location text.
			if (WebClient.isConnected(currentContext)) {
				new AddressUtilAsync(Double.parseDouble(latitude),Double.parseDouble(longitude),currentContext,this).execute();
			} else {
				getGeoCode(getJsonString(
						dbHelper.getCompanyId(),
						dbHelper.getUserId(),
						Singleton.getOLID(), Double.parseDouble(latitude), Double.parseDouble(longitude), "N/A"));
			}

		}
	}

	@Override
	public void onfetchLocationFailure(String message,final Context currentContext) {
		Log.e("TAG", "onfetchLocationFailure");
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (fetchlocationprogress != null && fetchlocationprogress.isShowing()) {
					fetchlocationprogress.dismiss();
					if (!isLocationFetchTimeOutlAlertShown) {
						alm.showWrongOkAlertwithclick(getActivity(), "Alert!", "We are unable to capture your location. Please verify your locations service ", "Ok", new OnClickListener() {

							@Override
							public void onClick(View v) {
								alm.wrongokwithclickdialog.dismiss();
								isLocationFetchTimeOutlAlertShown = false;
							}
						});
						isLocationFetchTimeOutlAlertShown = true;
					}
				}
			}
		});

	}


	/**
	 * Parses with the MM/dd/yyyy pattern and returns null when parsing fails; SimpleDateFormat is
	 * lenient by default, so out-of-range fields such as month 13 roll over instead of failing.
	 */
	private Date getDatefromString(String date){
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		Date parsedDate = null;
		try {
			parsedDate = sdf.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return parsedDate;
	}



	@Override
	public void syncdone(boolean isSyncing,String reason) {
		if (isSyncing) {
			if(!issyndonealertshown){
			AlertManager.showSuccessOkAlert(getActivity(), "Success", "Synchronization successful.\n",
					"OK", new OnClickListener() {
						@Override
						public void onClick(View v) {
							AlertManager.successdialog.dismiss();
						}
					});
			issyndonealertshown=true;
			}
		} else {
			issyndonealertshown=false;
			if(!issyndonealertshown){
				AlertManager.showWrongOkAlert(getActivity(), "Error", "Syncing failed " +reason+ " ! Please try later",
						"OK");
				issyndonealertshown=true;
			}
		}

	}


	@Override
	public void onGetAddressSuccess(double lat, double lon, String address) {
		getGeoCode(getJsonString(
				dbHelper.getCompanyId(),
				dbHelper.getUserId(),
				Singleton.getOLID(), lat, lon,address));
	}
	
}
