/*
 * A form screen for proposing a new outlet. It collects a distributor, a beat, dealer details and,
 * when the image module is permitted, one photo. On submit it validates the form, checks location
 * settings, waits for a fix, looks up an address, builds a JSON body and posts it. If there is no
 * connection, or the server does not confirm, the same body is queued as a Transaction for a later
 * sync. Control runs from onClick to callLocationSettingAPI, then LocationPlugin, then
 * onfetchLocationSuccess, then AddressUtilAsync, then onGetAddressSuccess, then
 * submitNewOutletDatatoServer, then WebServiceTask, and ends in onTaskComplete. The latitude and
 * longitude fields, the selected codes, the index-aligned photo lists and the one-shot flags are
 * shared across these steps.
 */
package com.bravefen.keventer.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bravefen.keventer.OfflineDataSync;
import com.bravefen.keventer.OfflineDataSync.AllDataSyncInterface;
import com.bravefen.keventer.R;
import com.bravefen.keventer.adapter.RemarksStringAdapter;
import com.bravefen.keventer.adapter.SpinnerDistributorArrayAdapter;
import com.bravefen.keventer.adapter.SpinnerRouteArrayAdapter;
import com.bravefen.keventer.async.CheckUnSyncedData;
import com.bravefen.keventer.dao.SalesLiteSqlLiteHelper;
import com.bravefen.keventer.gpstracking.GPSTracker;
import com.bravefen.keventer.interfac.AddressAsyncInterface;
import com.bravefen.keventer.interfac.DashboardViewInter;
import com.bravefen.keventer.library.SalesLiteCustomButton;
import com.bravefen.keventer.library.SalesLiteCustomTextView;
import com.bravefen.keventer.location.LocationInterface;
import com.bravefen.keventer.location.LocationPlugin;
import com.bravefen.keventer.login.MaxPreSaleLogin;
import com.bravefen.keventer.model.CoolerImageModel;
import com.bravefen.keventer.model.MasterDistributorModel;
import com.bravefen.keventer.model.MasterRouteModel;
import com.bravefen.keventer.model.OfflineDataToBeSyncedModel;
import com.bravefen.keventer.network.ServerResponse;
import com.bravefen.keventer.network.WebClient;
import com.bravefen.keventer.network.WebServiceTask;
import com.bravefen.keventer.network.WebServiceTask.WebServiceTaskListener;
import com.bravefen.keventer.opencamera.OpenCameraActivity;
import com.bravefen.keventer.utils.AddressUtilAsync;
import com.bravefen.keventer.utils.AlertManager;
import com.bravefen.keventer.utils.Constants;
import com.bravefen.keventer.utils.DateUtils;
import com.dradaza.db.DataBase;
import com.dradaza.model.ResponseModel;
import com.dradaza.model.Transaction;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment acts as its own listener for clicks, spinner selection, LocationPlugin results, the
 * web task result, Google API client callbacks, sync completion and the address lookup, so every
 * async step re-enters through a method of this class.
 */
public class NewOutletAddition extends Fragment implements OnClickListener, OnItemSelectedListener,
		LocationInterface, WebServiceTaskListener, GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, AllDataSyncInterface, AddressAsyncInterface {
	
	/**
	 * Request code for the camera activity. onActivityResult uses it to tell the photo result
	 * apart from the settings-resolution result, which uses code 8.
	 */
	public static final int IMAGE_TAKEN_FRAG = 9;
	protected static final int REQUEST_CHECK_SETTINGS_FROM_FRAG = 8;
	public final static long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;

	private DashboardViewInter viewInter;
	private String selectedDistName, selectedDistCode;
	private SpinnerDistributorArrayAdapter spnarrayDistAdapter;
	private SalesLiteCustomTextView stvSpnDistributor, stvSpnRoute,stvTelRemainingCount,stvMobRemainingCount;
	private Dialog alertDialog;
	private Context context;
	private ListView lsdist, lsroute;
	private Spinner spinnerOlType, spinnerOlCategory, spinnerChillingMedia;
	private RelativeLayout rlSpnDistributor, rlSpnRoute, tvSubmitBtnFooter,
			btnTakeSnap;
	private RelativeLayout currentCaptureButton;
	private ArrayList<OfflineDataToBeSyncedModel> listOfflineData;
	private ArrayList<String> olTypeList, categoryTypeList, chillingMediaList,
			coolerImagepathList;
	private SalesLiteSqlLiteHelper dbHelper;
	private SpinnerRouteArrayAdapter spnarrayRouteAdapter;
	private LinearLayout lnTakenSnap;
	private LinearLayout rootTakenSnap;
	private ImageButton ibDeleteCImage;
	private LayoutInflater inflator;
	private ProgressDialog fetchlocationprogress;
	/**
	 * isCameraCalled blocks a second camera launch until a result arrives. isLocationPopupShown
	 * blocks a second settings dialog. iswebServiceCalled lets only one post start, and nothing in
	 * this class clears it once it is set.
	 */
	private boolean isCameraCalled, isLocationPopupShown, iswebServiceCalled;
	private RemarksStringAdapter typeAdapter, categoryAdapter,
			chillingMediaAdapter;
	/**
	 * Both coordinates stay 0.0 until the first tag-0 fix in onfetchLocationSuccess. A photo
	 * captured before that is recorded with 0.0, 0.0 in its CoolerImageModel.
	 */
	private double latitude, longitude;
	private String jsonStringtoSubmitData;
	private WebServiceTask fetchTask;
	/**
	 * Stays index-aligned with coolerImagepathList and with the children of lnTakenSnap.
	 * deleteSnap removes the same position from all three.
	 */
	private ArrayList<CoolerImageModel> listCoolerImageData;

	private EditText edNamefDealer, edAddressfOutlet, edTelephoneNo, edMobile,
			edDist, edCity, edPIN;
	private SalesLiteCustomButton btnGeocode;
	private String selectedType, selectedCategory,selectedRoute;
	private AlertManager alm = new AlertManager();
	/**
	 * fetchLocationTag holds the tag of the last successful settings check: 0 means show progress
	 * and submit once the fix arrives, any other value opens the camera. snapCount counts captured
	 * photos, and the camera click check keeps it at 0 or 1.
	 */
	private int fetchLocationTag, snapCount = 0;
	private GPSTracker gpsTracker;
	private View coolerSnapView;
	/**
	 * One-shot guards that stop the same alert from stacking; most are cleared again in the
	 * alert's button handler. isNewOlDatastoredinOffline stops the same outlet from being queued
	 * twice across the offline, failure and exception paths.
	 */
	private boolean isSuccessSubmitAlertShown,isDeleteImageAlertShown,isNewOlDatastoredinOffline,isNetworkErrorAlertShown,issyndonealertshown,
			isLocationFetchTimeOutlAlertShown;
	// apiclient includes location client[conencts and disconnects at suitable time]
	protected GoogleApiClient mGoogleApiClient;
	// Stores the current location
	protected Location mCurrentLocation;
	// Stores the location updates request
	protected LocationRequest mLocationRequest;
	// Stores the types of location server request and provide other location
	// settings for accuracy
	protected LocationSettingsRequest mLocationSettingsRequest;
	private LocationPlugin locationPlugin;
	private String blockCharacterSet = "(),./!@#$%^&*";
	/**
	 * Drops an insertion, by returning an empty result, when the whole inserted text occurs inside
	 * blockCharacterSet; returning null keeps the input. For example, typing "@" is removed while
	 * typing "a" is kept.
	 */
	private InputFilter filter = new InputFilter() {
		public CharSequence filter(CharSequence source, int start, int end,
								   Spanned dest, int dstart, int dend) {
			if (source != null && blockCharacterSet.contains("" + source)) {
				return "";
			}
			return null;
		}
	};
	
	/**
	 * The host activity becomes both the context and the DashboardViewInter used for the header
	 * and goBack. A host that does not implement that interface fails the cast here.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
		viewInter = (DashboardViewInter) activity;
	}

	/**
	 * Removes the folder at Constants.newOlImagePath and everything in it whenever the fragment
	 * leaves its activity, so files from an abandoned form do not remain.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		
		if (new File(Constants.newOlImagePath).exists())
			DeleteRecursive(new File(Constants.newOlImagePath));
	}

	/**
	 * Stops the GPSTracker that is created only on the settings-cancel path of onActivityResult.
	 */
	@Override
	public void onDestroyView() {
		if (gpsTracker != null) gpsTracker.stopUsingGPS();
		super.onDestroyView();
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Binds every view, fills the three spinners, prepares the progress dialog and the
		// LocationPlugin, and starts connecting the Google API client that checkLocationSettings
		// later uses.
		View rootView = inflater.inflate(
				R.layout.new_outlet_addition, container, false);
		inflator = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		lnTakenSnap = (LinearLayout) rootView
				.findViewById(R.id.rl_taken_snap);
		rootTakenSnap = (LinearLayout) rootView
				.findViewById(R.id.root_taken_snap);

		// The photo strip stays hidden until onActivityResult adds the first preview.
		rootTakenSnap.setVisibility(View.GONE);
		stvSpnDistributor = (SalesLiteCustomTextView) rootView
				.findViewById(R.id.spn_distributor);
		stvSpnRoute = (SalesLiteCustomTextView) rootView
				.findViewById(R.id.spn_route);
		tvSubmitBtnFooter = (RelativeLayout) rootView
				.findViewById(R.id.new_outlet_data_sub_footer);
		spinnerOlType = (Spinner) rootView.findViewById(R.id.spinner_type_f_ol);
		spinnerOlCategory = (Spinner) rootView
				.findViewById(R.id.spinner_category_f_ol);
		spinnerChillingMedia = (Spinner) rootView
				.findViewById(R.id.spinner_chillingmedia_f_ol);
		edNamefDealer = (EditText) rootView
				.findViewById(R.id.ed_type_name_f_dealer);
		//special character not allowed
		InputFilter[] FilterArray = new InputFilter[2];
		FilterArray[0] = new LengthFilter(20);
		// The dealer name takes the block filter plus a 20-character limit; the filters run in
		// array order.
		edNamefDealer.setFilters(new InputFilter[] {filter,new LengthFilter(20)});
		edAddressfOutlet = (EditText) rootView
				.findViewById(R.id.ed_type_address_f_dealer);
		edTelephoneNo = (EditText) rootView
				.findViewById(R.id.ed_telephn_f_dealer);
		edMobile = (EditText) rootView
				.findViewById(R.id.ed_mobile_f_dealer);
		edDist = (EditText) rootView
				.findViewById(R.id.ed_dist_f_dealer);
		edCity = (EditText) rootView.findViewById(R.id.ed_city_f_dealer);
		edPIN = (EditText) rootView.findViewById(R.id.ed_pin_f_dealer);
		btnTakeSnap = (RelativeLayout) rootView.findViewById(R.id.btn_take_snap);
		btnGeocode = (SalesLiteCustomButton) rootView
				.findViewById(R.id.btn_geocode);
		stvTelRemainingCount = (SalesLiteCustomTextView) rootView
				.findViewById(R.id.tv_telephn_remaining_count);
		stvMobRemainingCount = (SalesLiteCustomTextView) rootView
				.findViewById(R.id.tv_mobile_remaining_count);
		rlSpnDistributor = (RelativeLayout) rootView
				.findViewById(R.id.rl_spn_distributor);
		rlSpnRoute = (RelativeLayout) rootView.findViewById(R.id.rl_spn_route);

		dbHelper = SalesLiteSqlLiteHelper.getInstance(getActivity());
		listCoolerImageData = new ArrayList<>();
		coolerImagepathList = new ArrayList<>();
		listOfflineData = new ArrayList<OfflineDataToBeSyncedModel>();

		// Only the width is used, to size the dropdowns. For example, a width of 1080 gives the
		// type dropdown 1055 and the other two 1070.
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		int y = size.y;

		// Fixed option lists. getJSONString sends the text of the selected row, not its index, so
		// reordering these lists does not change what is submitted.
		olTypeList = new ArrayList<String>();
		olTypeList.add("Convenience");
		olTypeList.add("Grocery");
		olTypeList.add("E&D 1");
		olTypeList.add("E&D 2");
		olTypeList.add("Travel");

		categoryTypeList = new ArrayList<String>();
		categoryTypeList.add("None");
		categoryTypeList.add("Platinum");
		categoryTypeList.add("Diamond");
		categoryTypeList.add("Gold");
		categoryTypeList.add("Silver");
		categoryTypeList.add("Bronze");

		// Chilling media options come from the master assets table rather than a fixed list.
		chillingMediaList = dbHelper.getAllAssetsFromMastAssets();
		categoryAdapter = new RemarksStringAdapter(categoryTypeList,
				getActivity());
		typeAdapter = new RemarksStringAdapter(olTypeList, getActivity());
		chillingMediaAdapter = new RemarksStringAdapter(chillingMediaList,
				getActivity());

		spinnerOlType.setAdapter(typeAdapter);
		spinnerOlType.setDropDownWidth(width - 25);

		spinnerOlCategory.setAdapter(categoryAdapter);
		spinnerOlCategory.setDropDownWidth(width - 10);

		spinnerChillingMedia.setAdapter(chillingMediaAdapter);
		spinnerChillingMedia.setDropDownWidth(width - 10);

		fetchlocationprogress = new ProgressDialog(getActivity());
		fetchlocationprogress
				.setMessage("Please wait. While fetching location");
		fetchlocationprogress.setCancelable(false);
		locationPlugin = new LocationPlugin(getActivity(), this);
		// create request object for gmaps lcoation
		mLocationRequest = new LocationRequest();

		mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
				.addApi(LocationServices.API)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).build();
		// connect() returns immediately and the connection finishes later; the connection
		// callbacks below do nothing, so nothing here waits for the client to be ready.
		mGoogleApiClient.connect();

		// The beat picker stays disabled until a distributor is chosen; the distributor click
		// handlers enable it.
		stvSpnRoute.setEnabled(false);
		rlSpnDistributor.setOnClickListener(this);
		rlSpnRoute.setOnClickListener(this);
		stvSpnDistributor.setOnClickListener(this);
		stvSpnRoute.setOnClickListener(this);
		tvSubmitBtnFooter.setOnClickListener(this);
		btnTakeSnap.setOnClickListener(this);
		btnGeocode.setOnClickListener(this);
		spinnerOlType.setOnItemSelectedListener(this);
		spinnerOlCategory.setOnItemSelectedListener(this);

		// Counts down toward 12 characters. For example, 8 characters show "Remaining digit(s):
		// 4". Exactly 12 or an empty field hides the counter, and more than 12 leaves it as it
		// was.
		edTelephoneNo.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				if (!s.toString().isEmpty()) {
					if (s.toString().length() < 12) {
						stvTelRemainingCount.setText("Remaining digit(s): "
								+ String.valueOf(12 - s.toString().length()));
						stvTelRemainingCount.setVisibility(View.VISIBLE);
					} else {
						if(edTelephoneNo.getText().toString().isEmpty()){
							stvTelRemainingCount.setVisibility(View.GONE);
						}else{
							if(s.toString().length()==12){
								stvTelRemainingCount.setVisibility(View.GONE);
							}
						}	
						
					}
				} else {
					stvTelRemainingCount.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});

		// Counts down toward 10 characters. An empty field shows "Remaining digit(s): 10", and 7
		// characters show 3. Exactly 10 clears and hides the counter, and more than 10 leaves it
		// unchanged.
		edMobile.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				if (s.toString().length() < 10) {
					stvMobRemainingCount.setText("Remaining digit(s): "
							+ String.valueOf(10 - s.toString().length()));
					stvMobRemainingCount.setVisibility(View.VISIBLE);
				} else {
					if (s.toString().length() == 10) {
						stvMobRemainingCount.setText("");
						stvMobRemainingCount.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		return rootView;
	}

	/**
	 * Resets the shared header text each time the fragment returns, then sends the user back to
	 * login if the database file is gone.
	 */
	@Override
	public void onResume() {
		((DashboardViewInter) getActivity()).getHeaderTextView().setText(
				"Proposed Outlets");
		super.onResume();
		if (!new File(Constants.DATABASENAME2).exists()) {
			reLaunchAPP();
		}
	}

	/**
	 * CLEAR_TASK together with NEW_TASK drops the whole back stack, so Back cannot return to this
	 * screen after the relaunch.
	 */
	private void reLaunchAPP() {
		Intent dashboardToSplash = new Intent(getActivity(),
				MaxPreSaleLogin.class);
		dashboardToSplash.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(dashboardToSplash);
		getActivity().finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Submit is allowed only when today's device date matches the stored PJP date. For
		// example, if the stored date is yesterday, the device-date alert is shown instead.
		case R.id.new_outlet_data_sub_footer:
			long currenttime = System.currentTimeMillis();
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
			Date dt = new Date(currenttime);
			if (DateUtils.isSameDay(dt,Constants.getDatefromString(dbHelper.getPJP_date()))) {
			
				// Every mandatory item must be present: a distributor and beat chosen (the labels
				// are no longer the placeholders), name, address, city, PIN, and a mobile number
				// of exactly 10 characters. The telephone and district fields are optional.
				if (!stvSpnDistributor.getText().toString().equalsIgnoreCase("SELECT DISTRIBUTOR") && 
						!stvSpnRoute.getText().toString().equalsIgnoreCase("SELECT BEAT") && 
						!edNamefDealer.getText().toString().isEmpty() &&
						!edAddressfOutlet.getText().toString().isEmpty() && 
						!edCity.getText().toString().isEmpty() && 
						!edPIN.getText().toString().isEmpty() && 
						!edMobile.getText().toString().isEmpty() && edMobile.getText().toString().length()==10) {
					
					// check permission of image capture module
					if (dbHelper.isSettingsModulePermitted("Capture Outlet Image")) {
						// With the image module permitted, exactly one photo is required; the
						// camera click check keeps the count from going above 1.
						if (snapCount == 1) {
							callLocationSettingAPI(0);
						} else {
							AlertManager.showWrongOkAlert(getActivity(),
									"Alert!", "Take atleast one picture.\n",
									"Ok");
						}
					} else {
						callLocationSettingAPI(0);
					}
				} else { // if one of mandatory field is empty
					// With image capture enabled and a field missing, the photo alert appears only
					// when the photo is the sole missing item. Any other gap gets the mandatory
					// fields alert on this path.
					if (dbHelper.isSettingsModulePermitted("Capture Outlet Image")) { //If outlet image module on
						if (snapCount < 1 && !stvSpnDistributor.getText().toString().equalsIgnoreCase("SELECT DISTRIBUTOR") && 
								!stvSpnRoute.getText().toString().equalsIgnoreCase("SELECT BEAT") && 
								!edNamefDealer.getText().toString().isEmpty() &&
								!edAddressfOutlet.getText().toString().isEmpty() && 
								!edCity.getText().toString().isEmpty() && 
								!edPIN.getText().toString().isEmpty() && 
								!edMobile.getText().toString().isEmpty() && 
								edMobile.getText().toString().length()==10) {
							
							AlertManager.showWrongOkAlert(getActivity(),
									"Alert!", "Take atleast one picture.\n",
									"Ok");	
						} else {
							AlertManager.showWrongOkAlert(getActivity(), "Alert!","Please fill up all mandatory fields.\n", "Ok");
						}

					} else {
						
						// Without the image module, a specific alert appears only when the
						// distributor or the beat is the single missing item. Otherwise, if both
						// are chosen, focus moves to the first empty field in the order name,
						// address, city, PIN, mobile.
						if(stvSpnDistributor.getText().toString().equalsIgnoreCase("SELECT DISTRIBUTOR") && 
								!stvSpnRoute.getText().toString().equalsIgnoreCase("SELECT BEAT") && 
								!edNamefDealer.getText().toString().isEmpty() &&
								!edAddressfOutlet.getText().toString().isEmpty() && 
								!edCity.getText().toString().isEmpty() &&
								!edPIN.getText().toString().isEmpty() && 
								!edMobile.getText().toString().isEmpty() && 
								edMobile.getText().toString().length()==10) {
							AlertManager.showWrongOkAlert(getActivity(),"Alert!", "Select distributor please.\n","Ok");
							
						}else if (!stvSpnDistributor.getText().toString().equalsIgnoreCase("SELECT DISTRIBUTOR") &&
								stvSpnRoute.getText().toString().equalsIgnoreCase("SELECT BEAT") && 
								!edNamefDealer.getText().toString().isEmpty() &&
								!edAddressfOutlet.getText().toString().isEmpty() && 
								!edCity.getText().toString().isEmpty() &&
								!edPIN.getText().toString().isEmpty() && 
								!edMobile.getText().toString().isEmpty() && 
								edMobile.getText().toString().length()==10) {
							
							AlertManager.showWrongOkAlert(getActivity(),"Alert!", "Select beat please.\n","Ok");
							
						}else if (!stvSpnDistributor.getText().toString().equalsIgnoreCase("SELECT DISTRIBUTOR") && 
								!stvSpnRoute.getText().toString().equalsIgnoreCase("SELECT BEAT") && 
								edNamefDealer.getText().toString().isEmpty()) {
							edNamefDealer.requestFocus();
							showKeyboard(edNamefDealer);
							
						} else if (!stvSpnDistributor.getText().toString().equalsIgnoreCase("SELECT DISTRIBUTOR") && 
								!stvSpnRoute.getText().toString().equalsIgnoreCase("SELECT BEAT") && 
								edAddressfOutlet.getText().toString().isEmpty()) {
							edAddressfOutlet.requestFocus();
							showKeyboard(edAddressfOutlet);
							
						} else if (!stvSpnDistributor.getText().toString().equalsIgnoreCase("SELECT DISTRIBUTOR") && 
								!stvSpnRoute.getText().toString().equalsIgnoreCase("SELECT BEAT") && 
								edCity.getText().toString().isEmpty()) {
							edCity.requestFocus();
							showKeyboard(edCity);
							
						}else if (!stvSpnDistributor.getText().toString().equalsIgnoreCase("SELECT DISTRIBUTOR") && 
								!stvSpnRoute.getText().toString().equalsIgnoreCase("SELECT BEAT") && 
								edPIN.getText().toString().isEmpty()) {
							edPIN.requestFocus();
							showKeyboard(edPIN);
							
						} else if (!stvSpnDistributor.getText().toString().equalsIgnoreCase("SELECT DISTRIBUTOR") && 
								!stvSpnRoute.getText().toString().equalsIgnoreCase("SELECT BEAT") && 
								edMobile.getText().toString().isEmpty()) {
							edMobile.requestFocus();
							showKeyboard(edMobile);
							
						} else if (!stvSpnDistributor.getText().toString().equalsIgnoreCase("SELECT DISTRIBUTOR") && 
								!stvSpnRoute.getText().toString().equalsIgnoreCase("SELECT BEAT") && 
								edMobile.getText().toString().length()<10) {
							edMobile.requestFocus();
							showKeyboard(edMobile);
							
						} else {
							AlertManager.showWrongOkAlert(getActivity(), "Alert!","Please fill up all mandatory fields.\n", "Ok");
						}
					}
				}
			} else {
				// Reached when the device date and the PJP date differ.
				AlertManager.showWrongOkAlert(getActivity(), "Alert!","Please check your device date time", "Ok");
			}
			break;
		case R.id.rl_spn_distributor:
		case R.id.spn_distributor:
			loadDistributorSpinner();
			break;
		case R.id.rl_spn_route:
		case R.id.spn_route:
			loadRouteSpinner();
			break;

		case R.id.btn_take_snap:
			// The guard is set on every handled tap, including the one that only shows the limit
			// alert, and onActivityResult clears it when the camera returns.
			if (!isCameraCalled) {
				if (snapCount < 1) {
					openCamera(btnTakeSnap);
				}else{
					AlertManager.showWrongOkAlert(getActivity(),
							"Alert!", "You cannot take snap more than this!",
							"Ok");
				}
				isCameraCalled = true;
			}
			break;
		case R.id.btn_geocode:
			// Runs the same tag-0 location flow as submit. A fix reached from here also leads
			// through the address lookup to submitNewOutletDatatoServer.
			callLocationSettingAPI(0);
			break;

		default:
			break;
		}
	}

	/**
	 * Asks Play services whether the device settings meet the request, then either starts a fetch,
	 * shows the system resolution dialog, or does nothing when the settings cannot be changed. The
	 * caller's tag is stored only on SUCCESS; after a resolution dialog, onActivityResult branches
	 * on the value already held (0 by default).
	 */
	private void callLocationSettingAPI(final int fetchloctag) {

		// setPriority returns the same LocationRequest, so all three entries are one object and
		// they end with high-accuracy priority.
		LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
				.addLocationRequest(mLocationRequest
						.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY))
				.addLocationRequest(mLocationRequest
						.setPriority(LocationRequest.PRIORITY_LOW_POWER))
				.addLocationRequest(mLocationRequest
						.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY));

		// Makes the resolution dialog ask the user directly, without a "never" choice.
		builder.setAlwaysShow(true);

		PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi
				.checkLocationSettings(mGoogleApiClient, builder.build());

		result.setResultCallback(new ResultCallback<LocationSettingsResult>() {

			@Override
			public void onResult(LocationSettingsResult result) {

				final Status status = result.getStatus();
				result.getLocationSettingsStates();

				switch (status.getStatusCode()) {
				case LocationSettingsStatusCodes.SUCCESS:
					// All location settings are satisfied. The client can initialize
					// locationrequests here.
					locationPlugin.fetchLocation("instant");
					// Starts the 10-second watchdog before the progress dialog is shown, so a
					// fetch that never calls back cannot leave the dialog up.
					forceStopLocationProgressThreadIfStuck();
					
					fetchLocationTag = fetchloctag;

					if (fetchloctag == 0)
						fetchlocationprogress.show();
					
					Log.e("new outlet", "location: success");
					break;
					
				case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
					// Location settings are not satisfied. But could be fixed by showing
					// the user a dialog.
					Log.e("new outlet", "resolution required");
					try {
						// Show the dialog by calling startResolutionForResult(),
						// and check the result in onActivityResult().
						if (!isLocationPopupShown) {
							Log.e("new outlet", "resolution required: pop up shown");
							// Started on the host activity, so request code 8 reaches the
							// activity's result handler; the branch in this fragment's
							// onActivityResult runs only if that result is passed on to it.
							status.startResolutionForResult(getActivity(), REQUEST_CHECK_SETTINGS_FROM_FRAG);
							isLocationPopupShown = true;
						}
					} catch (IntentSender.SendIntentException e) {
						e.printStackTrace();
					}
					break;
					
				case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
					// Location settings are not satisfied. However, we have no way to fix the
					// settings so we wont show the dialog.
					break;
				}
			}
		});
	}
	
	/**
	 * After 10000 ms, if the progress dialog is still showing, closes it and shows the location
	 * alert once. When the fetch answered in time, the dialog is already gone and nothing happens.
	 */
	private void forceStopLocationProgressThreadIfStuck(){
		
		Handler forcestoplocationprogress =new Handler();
		forcestoplocationprogress.postDelayed(new Runnable(){
			public void run(){
				if(null != fetchlocationprogress && fetchlocationprogress.isShowing()){
					fetchlocationprogress.dismiss();
					if(!isLocationFetchTimeOutlAlertShown){
						alm.showWrongOkAlertwithclick(getActivity(), "Alert!",
								"We are unable to capture your location. Please verify your locations service ",
								"Ok",
								new OnClickListener() {
									@Override
									public void onClick(View v) {
										alm.wrongokwithclickdialog
												.dismiss();
										isLocationFetchTimeOutlAlertShown = false;
									}
								});
						isLocationFetchTimeOutlAlertShown = true;
					}
				}
			}
		},10000);
		
	}

	/**
	 * Submit stays disabled while the camera is open; a RESULT_OK photo or a location success
	 * enables it again. Like the settings dialog, the camera is started on the host activity with
	 * request code 9.
	 */
	private void openCamera(View v) {
		tvSubmitBtnFooter.setEnabled(false);
		currentCaptureButton = (RelativeLayout) v;
		Intent camera = new Intent(context, OpenCameraActivity.class);
		getActivity().startActivityForResult(camera, IMAGE_TAKEN_FRAG);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A photo arrives as a Base64 string in the "camData" extra. It is decoded only for the
		// preview; the raw string is what gets written to disk and later sent.
		if (requestCode == IMAGE_TAKEN_FRAG && resultCode == Activity.RESULT_OK) {

			tvSubmitBtnFooter.setEnabled(true);
			isCameraCalled = false;

			String data = (String) intent.getExtras().get("camData");
			long currentime = System.currentTimeMillis();
			Date dt = new Date(currentime);
			SimpleDateFormat sdfa = new SimpleDateFormat("HH:mm:ss");
			String currentdatetime = sdfa.format(dt);
			byte[] decodedString = Base64.decode(data, Base64.DEFAULT);
			Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString,
					0, decodedString.length);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					dpToPx(85), dpToPx(85));
			// writeFile returns an empty path on an I/O error, and that path is still recorded in
			// both lists and on the capture button's tag.
			String imagepath = writeFile(data);
			currentCaptureButton.setTag(imagepath);
			coolerImagepathList.add(imagepath);

			listCoolerImageData.add(new CoolerImageModel(imagepath,
					currentdatetime, latitude, longitude));

			// The count rises before the capture button is hidden, so deleteSnap can bring the
			// button back when the count returns to 0.
			snapCount++;

			coolerSnapView = inflator
					.inflate(R.layout.cooler_snap_single_item, null);

			params.leftMargin = 5;
			coolerSnapView.setLayoutParams(params);

			ImageView coolerImageview = (ImageView) coolerSnapView
					.findViewById(R.id.cooler_image);
			coolerImageview.setImageBitmap(decodedByte);

			rootTakenSnap.setVisibility(View.VISIBLE);
			lnTakenSnap.addView(coolerSnapView);

			btnTakeSnap.setEnabled(false);
			btnTakeSnap.setVisibility(View.GONE);

			// Re-tags every delete button with its current child index. Each row layout must keep
			// the delete button as its second child for getChildAt(1) to find it.
			for (int i = 0; i < lnTakenSnap.getChildCount(); i++) {
				final RelativeLayout singleSnapRoot = (RelativeLayout) lnTakenSnap
						.getChildAt(i);
				final ImageButton ibDeleteCImage = (ImageButton) singleSnapRoot
						.getChildAt(1);
				ibDeleteCImage.setTag(lnTakenSnap
						.indexOfChild(singleSnapRoot));
				ibDeleteCImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!isDeleteImageAlertShown) {
							AlertManager.showConfirmationAlert(getActivity(),
									"Are you sure?",
									"Do you want to delete the image? \n",
									"Yes", new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											deleteSnap(ibDeleteCImage);
											AlertManager.confirmationdialog
													.dismiss();
											isDeleteImageAlertShown = false;
										}
									}, "No", new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											AlertManager.confirmationdialog
													.dismiss();
											isDeleteImageAlertShown = false;
										}
									});
							isDeleteImageAlertShown = true;
						}
					}
				});
			}

		} else if (requestCode == IMAGE_TAKEN_FRAG
				&& resultCode == Activity.RESULT_CANCELED) {
			isCameraCalled = false;
		} else if (requestCode == REQUEST_CHECK_SETTINGS_FROM_FRAG) {
			switch (resultCode) {
			case Activity.RESULT_OK:
				// All required changes were successfully made
				Log.e("NewOutlet", "All required changes were successfully made");
				
				// The settings dialog was accepted. With tag 0 from current callers, this branch
				// shows the progress dialog while the location is fetched.
				locationPlugin.fetchLocation("instant");
				forceStopLocationProgressThreadIfStuck();
				
				if(fetchLocationTag == 0)
					fetchlocationprogress.show();
				else
					openCamera(btnTakeSnap);
				
				isLocationPopupShown = false;
				break;
				
			case Activity.RESULT_CANCELED:
				// The user was asked to change settings, but chose not to
				if (gpsTracker != null) gpsTracker.stopUsingGPS();
				gpsTracker = new GPSTracker(getActivity());
				if (gpsTracker.canGetLocation()) {
					locationPlugin.fetchLocation("instant");
					forceStopLocationProgressThreadIfStuck();
					
					if(fetchLocationTag == 0)
						fetchlocationprogress.show();
					else
						openCamera(btnTakeSnap);
				}else{
					isCameraCalled = false;
				}
				isLocationPopupShown = false;
				Log.e("NewOutlet", "The user was asked to change settings, but chose not to");
				break;
				
			default:
				break;
			}
			
		}
	}

	/**
	 * Reads a stored Base64 text file back into a preview tile with its delete button hidden. If
	 * an IOException occurs, the decoded image is built from whatever text was read before it.
	 */
	private void readandDisplayImagefromBase64(String imagePath) {

		File imageBase64TextFile = new File(imagePath);

		StringBuilder base64text = new StringBuilder();

		String line;
		try {
			BufferedReader br = new BufferedReader(new FileReader(
					imageBase64TextFile));
			while ((line = br.readLine()) != null) {
				base64text.append(line);
			}
			br.close();
		} catch (IOException e) {
		}
		byte[] decodedString = Base64.decode(base64text.toString(),
				Base64.DEFAULT);
		Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0,
				decodedString.length);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				dpToPx(85), dpToPx(85));

		coolerSnapView = inflator.inflate(R.layout.cooler_snap_single_item,
				null);
		params.leftMargin = 5;
		coolerSnapView.setLayoutParams(params);

		ImageView coolerImageview = (ImageView) coolerSnapView
				.findViewById(R.id.cooler_image);
		ibDeleteCImage = (ImageButton) coolerSnapView
				.findViewById(R.id.delete_cooler_image);
		ibDeleteCImage.setVisibility(View.GONE);
		coolerImageview.setImageBitmap(decodedByte);

		lnTakenSnap.addView(coolerSnapView);

	}

	/**
	 * Joins the file's lines with no separator and returns the text. An IOException leaves the
	 * partial or empty text read so far, which becomes the Image1 value.
	 */
	private String readBase64fromFile(String imagePath) {

		File imageBase64TextFile = new File(imagePath);
		StringBuilder base64text = new StringBuilder();

		String line;
		try {
			BufferedReader br = new BufferedReader(new FileReader(
					imageBase64TextFile));
			while ((line = br.readLine()) != null) {
				base64text.append(line);
			}
			br.close();
		} catch (IOException e) {

		}
		return base64text.toString();
	}

	/**
	 * Rounds half up to whole pixels. For example, 85 dp at density 2.0 gives 170.5, which
	 * truncates to 170, and at density 1.5 gives 128.
	 */
	private int dpToPx(int dp) {
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		int px = (int) (dp * (displayMetrics.density) + 0.5);
		return px;
	}

	/**
	 * Writes the Base64 photo text into a new file in an external-storage folder, named by the
	 * current time in milliseconds and ending in .txt. It returns the absolute path, or an empty
	 * string if opening or writing fails.
	 */
	private String writeFile(String data) {
		File imageFolder;
		File imageFile;
		try {
			imageFolder = new File(Environment.getExternalStorageDirectory()
					+ File.separator + "GoSales/OutletImage");
			if (!imageFolder.exists()) {
				imageFolder.mkdirs();
			}

			imageFile = new File(imageFolder, System.currentTimeMillis()
					+ ".txt");
			imageFile.createNewFile(); // if file already exists will do

			FileOutputStream fOut = new FileOutputStream(imageFile, true);
			OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
			myOutWriter.append(data);

			myOutWriter.close();

			fOut.close();
			return imageFile.getAbsolutePath().toString();

		} catch (FileNotFoundException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * The button's tag is its index among the strip's children, and the same index is removed from
	 * the view, the file, and both lists. The remaining buttons are then re-tagged because later
	 * indexes shift down by one.
	 */
	private void deleteSnap(ImageButton singleImageButton) {
		int position = (Integer) singleImageButton.getTag();
		lnTakenSnap.removeViewAt(position);
		if (new File(coolerImagepathList.get(position)).exists())
			new File(coolerImagepathList.get(position)).delete();

		coolerImagepathList.remove(position);
		listCoolerImageData.remove(position);
		snapCount--;
		// With no photos left, the strip is hidden and the capture button returns; with any photo
		// left, the capture button stays hidden.
		if (snapCount == 0) {
			rootTakenSnap.setVisibility(View.GONE);
			btnTakeSnap.setEnabled(true);
			btnTakeSnap.setVisibility(View.VISIBLE);
		} else {
			rootTakenSnap.setVisibility(View.VISIBLE);
			btnTakeSnap.setEnabled(false);
			btnTakeSnap.setVisibility(View.GONE);
		}

		for (int i = 0; i < lnTakenSnap.getChildCount(); i++) {
			final RelativeLayout singleSnapRoot = (RelativeLayout) lnTakenSnap
					.getChildAt(i);
			final ImageButton ibDeleteCImage = (ImageButton) singleSnapRoot
					.getChildAt(1);
			ibDeleteCImage.setTag(lnTakenSnap.indexOfChild(singleSnapRoot));
			ibDeleteCImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isDeleteImageAlertShown) {
						AlertManager.showConfirmationAlert(getActivity(),
								"Are you sure?",
								"Do you want to delete the image? \n", "Yes",
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										deleteSnap(ibDeleteCImage);
										AlertManager.confirmationdialog
												.dismiss();
										isDeleteImageAlertShown = false;
									}
								}, "No", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										AlertManager.confirmationdialog
												.dismiss();
										isDeleteImageAlertShown = false;
									}
								});
						isDeleteImageAlertShown = true;
					}
				}
			});
		}

	}

	/**
	 * Opens a searchable distributor list anchored below the distributor row. The static flag in
	 * Constants prevents a second dialog while one is open and is cleared on selection or dismiss.
	 */
	private void loadDistributorSpinner() {
		if (!Constants.isDistributorAlertBoxShown) {
			alertDialog = new Dialog(getActivity());
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.search_drop_down_alert, null);
			alertDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			alertDialog.getWindow().setGravity(Gravity.TOP);
			WindowManager.LayoutParams wmlp = alertDialog.getWindow()
					.getAttributes();
			wmlp.y = rlSpnDistributor.getHeight();
			alertDialog.getWindow().setAttributes(wmlp);
			alertDialog.setContentView(view);
			lsdist = (ListView) view.findViewById(R.id.ls_route);
			final EditText edroute = (EditText) view
					.findViewById(R.id.ed_search_route);
			edroute.setHint("Search Distributor");
			final ArrayList<MasterDistributorModel> datalist = dbHelper
					.getMasterDistributor();
			spnarrayDistAdapter = new SpinnerDistributorArrayAdapter(
					getActivity(), R.layout.spinner_drop_down_single_item,
					datalist);
			lsdist.setAdapter(spnarrayDistAdapter);
			lsdist.setScrollingCacheEnabled(false);
			// Before any search text, the click position indexes datalist directly.
			lsdist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int pos, long id) {
					selectedDistName = datalist.get(pos).getDist_name();
					selectedDistCode = datalist.get(pos).getDist_id();
					// A new distributor resets the beat label to the placeholder, so validation
					// requires the beat to be chosen again.
					stvSpnDistributor.setText(selectedDistName);
					edroute.setFocusable(false);
					stvSpnRoute.setEnabled(true);
					stvSpnRoute.setText("SELECT BEAT");
					alertDialog.dismiss();
					hideKeyboard(edroute);

					Constants.isDistributorAlertBoxShown = false;
				}
			});
			edroute.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					String text = s.toString().toUpperCase(Locale.getDefault());
					spnarrayDistAdapter.Search(text);
					// Once text is typed, the click handler is replaced by one that reads the name
					// from the row's first child and looks up the code by that name, so it does
					// not depend on the row's position in datalist.
					lsdist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								public void onItemClick(AdapterView<?> parent,
										View view, int pos, long id) {
									RelativeLayout rl = (RelativeLayout) view;
									TextView tv = (TextView) rl.getChildAt(0);
									selectedDistName = tv.getText().toString();
									selectedDistCode = dbHelper
											.getDistcode(selectedDistName);
									stvSpnDistributor.setText(selectedDistName);
									edroute.setFocusable(false);
									stvSpnRoute.setEnabled(true);
									stvSpnRoute.setText("SELECT BEAT");
									hideKeyboard(edroute);

									alertDialog.dismiss();
									Constants.isDistributorAlertBoxShown = false;
								}
							});
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

			// Clears the flag on any dismiss, including Back or an outside touch, so the picker
			// can be opened again.
			alertDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							Constants.isDistributorAlertBoxShown = false;
						}
					});
			alertDialog.show();
			Constants.isDistributorAlertBoxShown = true;

		}

	}

	/**
	 * Opens the beat list for the current distributor name, anchored below both picker rows, and
	 * guards against a second dialog with its own static flag.
	 */
	private void loadRouteSpinner() {
		if (!Constants.isRootAlertBoxShown) {
			alertDialog = new Dialog(getActivity());
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.search_drop_down_alert, null);
			alertDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			alertDialog.getWindow().setGravity(Gravity.TOP);
			WindowManager.LayoutParams wmlp = alertDialog.getWindow()
					.getAttributes();
			wmlp.y = rlSpnDistributor.getHeight() + rlSpnRoute.getHeight();
			alertDialog.getWindow().setAttributes(wmlp);
			alertDialog.setContentView(view);
			lsroute = (ListView) view.findViewById(R.id.ls_route);
			final EditText edroute = (EditText) view
					.findViewById(R.id.ed_search_route);
			edroute.setFocusable(true);
			final ArrayList<MasterRouteModel> datalist = dbHelper
					.getMasterRoute(selectedDistName);
			spnarrayRouteAdapter = new SpinnerRouteArrayAdapter(getActivity(),
					R.layout.spinner_drop_down_single_item, datalist);
			spnarrayRouteAdapter.notifyDataSetChanged();
			lsroute.setAdapter(spnarrayRouteAdapter);

			lsroute.setScrollingCacheEnabled(false);
			// Before any search text, the label and the route code both come from datalist at the
			// clicked position.
			lsroute.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent,
								View view, int pos, long id) {
							stvSpnRoute.setText(datalist.get(pos)
									.getRoute_descn());
							edroute.setFocusable(false);
							hideKeyboard(edroute);
							alertDialog.dismiss();
							Constants.isRootAlertBoxShown = false;
							selectedRoute = datalist.get(pos).getRoute_code();
							System.out.println(selectedRoute);
						}
					});
			edroute.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					String text = s.toString().toUpperCase(Locale.getDefault());
					spnarrayRouteAdapter.Search(text);
					// The search listener takes the label from the clicked row and looks up the
					// route code in datalist by that label.
					lsroute.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								public void onItemClick(AdapterView<?> parent,
										View view, int pos, long id) {
									RelativeLayout rl = (RelativeLayout) view;
									TextView tv = (TextView) rl.getChildAt(0);
									stvSpnRoute.setText(tv.getText().toString());
									edroute.setFocusable(false);
									hideKeyboard(edroute);
									alertDialog.dismiss();
									Constants.isRootAlertBoxShown = false;
									for (MasterRouteModel route : datalist) {
										if (tv.getText().toString().equals(route.getRoute_descn())) {
											selectedRoute = route.getRoute_code();
											break;
										}
									}
									System.out.println(selectedRoute);
								}
							});
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
					
				}

				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});

			alertDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							Constants.isRootAlertBoxShown = false;
						}
					});
			alertDialog.show();
			Constants.isRootAlertBoxShown = true;
		}

	}

	/**
	 * With no EditText given, the window token of the activity's current focus is used; any
	 * exception is printed and ignored.
	 */
	private void hideKeyboard(EditText edittext) {
		try {
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			if (edittext != null)
				imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
			else
				imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
						.getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Selection needs no action here; getJSONString reads each spinner's selected row when the
	 * body is built.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		switch (view.getId()) {
		default:
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * The Google API client callbacks do nothing; the client is used only as the handle passed to
	 * checkLocationSettings.
	 */
	@Override
	public void onConnected(Bundle connectionHint) {

	}

	@Override
	public void onConnectionSuspended(int cause) {

	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {

	}

	/**
	 * The LocationPlugin callback is marshalled onto the UI thread because it touches views and
	 * dialogs. It re-enables submit and closes progress for any tag, but only tag 0 stores the fix
	 * and continues to submission.
	 */
	@Override
	public void onfetchLocationSuccess(final String latlon, long iniTime, final Context context) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				tvSubmitBtnFooter.setEnabled(true);
				if (null != fetchlocationprogress && fetchlocationprogress.isShowing()) {
					fetchlocationprogress.dismiss();
				}
				if (fetchLocationTag == 0) {
					
					// The fix arrives as latitude and longitude joined by "--". For example,
					// "12.97--77.59" gives latitude 12.97 and longitude 77.59.
					latitude = Double.parseDouble(latlon.split("--")[0]);
					longitude = Double.parseDouble(latlon.split("--")[1]);
					
					Log.e("New outlet geocoding", "Latitude " + latlon.split("--")[0] + " and Longitude " + latlon.split("--")[1]);
					
					// When online, the address comes back through onGetAddressSuccess. When
					// offline, the outlet is sent or queued at once with "N/A" as the location.
					if(WebClient.isConnected(context)){
						(new AddressUtilAsync(latitude, longitude, context, NewOutletAddition.this)).execute();
					}else{
						submitNewOutletDatatoServer("N/A");
					}
				}
			}
		});
	}
	
	private void submitNewOutletDatatoServer(String address){
		
		// The body is built once and reused for both the post and the offline queue, so both carry
		// the same timestamps and image.
		jsonStringtoSubmitData = getJSONString("", "",address);
		
		if (WebClient.isConnected(context)) {
			fetchTask = new WebServiceTask(
					context,
					"https://outlets.example"
							+ "/sales/api/ApiHandler.svc/AddNewOutlet",
					2, null, jsonStringtoSubmitData, false, "Submitting data..",
					false, this);

			// Only the first call on this fragment instance starts the task; its result comes back
			// to onTaskComplete.
			if (!iswebServiceCalled) {
				fetchTask.execute();
				iswebServiceCalled = true;
			}
			
		} else if(!WebClient.isConnected(context)) {
			// The offline record keeps the target URL, an empty header and the full JSON body
			// under event type "newoutlet", ready for a later sync to replay.
			if(!isNewOlDatastoredinOffline){
				Transaction trnModel = new Transaction();
				trnModel.setTimeStamp(System.currentTimeMillis());
				trnModel.setUrl("https://outlets.example" + "/sales/api/ApiHandler.svc/AddNewOutlet");
				trnModel.setHeaderJson("");
				trnModel.setBodyJson(jsonStringtoSubmitData);
				trnModel.setEventType("newoutlet");

				DataBase db = DataBase.getInstance(context);
				db.storeTransaction(trnModel);
				isNewOlDatastoredinOffline = true;
			}
			// The image folder can be removed at this point because the photo is already inside
			// the queued JSON as Base64.
			if (new File(Constants.newOlImagePath).exists())
				DeleteRecursive(new File(Constants.newOlImagePath));

			// Pressing OK on this alert leaves the screen through goBack.
			if (!isNetworkErrorAlertShown) {
				alm.showWrongOkAlertwithclick(getActivity(), "No network!",
						getString(R.string.offline_save), "Ok", new OnClickListener() {
							@Override
							public void onClick(View v) {
								alm.wrongokwithclickdialog.dismiss();
								viewInter.goBack();
								isNetworkErrorAlertShown = false;
							}
						});
				isNetworkErrorAlertShown = true;
			}
		}
	}
	
	/**
	 * Same write logic as writeFile, but into a separate folder meant for JSON text.
	 */
	private String writeJSONFile(String data) {
		File imageFolder;
		File imageFile;

		try {
			imageFolder = new File(
					Environment.getExternalStorageDirectory() + File.separator
							+ "GoSales/NewOlJson");
			if (!imageFolder.exists()) {
				imageFolder.mkdirs();
			}

			imageFile = new File(imageFolder, System.currentTimeMillis()
					+ ".txt");
			imageFile.createNewFile(); // if file already exists will do

			FileOutputStream fOut = new FileOutputStream(imageFile, true);
			OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
			myOutWriter.append(data);

			myOutWriter.close();

			fOut.close();
			return imageFile.getAbsolutePath().toString();

		} catch (FileNotFoundException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Collects the form into the server's AddNewOutlet body. Lat and Long come from the fields
	 * filled by onfetchLocationSuccess, not from the string parameters, and a JSONException leaves
	 * out the keys that follow the failed one.
	 */
	private String getJSONString(String latitude, String longitude, String address) {
		long currenttimestamp = System.currentTimeMillis();
		SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss");
		String currentime = sdf2.format(new Date(currenttimestamp));

		JSONObject jsObj = new JSONObject();

		try {
			jsObj.put("CompanyId", SalesLiteSqlLiteHelper.getInstance(context)
					.getCompanyId());
			jsObj.put("DistributorId", selectedDistCode);
			jsObj.put("OutletName", edNamefDealer.getText().toString());
			jsObj.put("Address", edAddressfOutlet.getText().toString());
			jsObj.put("RouteNo", selectedRoute);
			// Each spinner row layout must hold its label as the second child for the selected
			// text to be read.
			jsObj.put("TypeOfOutlet", ((TextView) ((RelativeLayout) spinnerOlType
					.getSelectedView()).getChildAt(1)).getText().toString());
			jsObj.put("CategoryOfOutlet",
					((TextView) ((RelativeLayout) spinnerOlCategory
							.getSelectedView()).getChildAt(1)).getText()
							.toString());
			jsObj.put("TelephoneNo", edTelephoneNo.getText().toString());
			jsObj.put("UserID", dbHelper.getUserId());
			jsObj.put("ChilingMedia",
					((TextView) ((RelativeLayout) spinnerChillingMedia
							.getSelectedView()).getChildAt(1)).getText()
							.toString());
			// Combines the PJP date from the database with the current device time in HH:mm:ss
			// format.
			jsObj.put("TransactionDate",
					dbHelper.getPJP_date_toSendtoServer() + " " + currentime);

			// Needs at least one captured photo when the module is permitted; the submit check
			// guarantees one before location is fetched.
			if (dbHelper.isSettingsModulePermitted("Capture Outlet Image"))
				jsObj.put("Image1", readBase64fromFile(listCoolerImageData.get(
						0).getImagePath()));
			else
				jsObj.put("Image1", "");
			
			jsObj.put("Lat", this.latitude);
			jsObj.put("Long", this.longitude);
			jsObj.put("Location", address);
			jsObj.put("Street", " ");
			jsObj.put("Town", edCity.getText().toString());
			jsObj.put("Dist", edDist.getText().toString());
			jsObj.put("Entrytime", dbHelper.getPJP_Time());
			jsObj.put("MobileNo2", edMobile.getText().toString());
			jsObj.put("Pin", edPIN.getText().toString().trim());
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		return jsObj.toString();
	}

	/**
	 * Shows the location alert once, and its OK button opens the system location settings screen.
	 */
	@Override
	public void onfetchLocationFailure(final String latlon, final Context context) {
		if(fetchlocationprogress.isShowing()){
			fetchlocationprogress.dismiss();
		}
		
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!isLocationFetchTimeOutlAlertShown) {
					alm.showWrongOkAlertwithclick(getActivity(), "Alert!","We are unable to capture your location. Please verify your locations service ",
							"Ok",new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent dialogIntent = new Intent(
											Settings.ACTION_LOCATION_SOURCE_SETTINGS);
									dialogIntent
											.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(dialogIntent);
									alm.wrongokwithclickdialog
											.dismiss();
									isLocationFetchTimeOutlAlertShown = false;
								}
							});
					isLocationFetchTimeOutlAlertShown = true;
				}
			}
		});
	}

	/**
	 * Only an HTTP 200 response whose JSON status is 1 counts as success. A non-1 status, a parse
	 * error or any other HTTP code stores the body offline instead, using the bodyJson the task
	 * hands back.
	 */
	@Override
	public void onTaskComplete(ServerResponse result, final String idforofflinedata, final String bodyJson) {
		if (result.getSuccessCode() == 200) {
			GsonBuilder gsonBuilder = new GsonBuilder();
			Gson gson = gsonBuilder.create();
			try {
				ResponseModel response = gson.fromJson(
						result.getResponseAsString(), ResponseModel.class);
				// On success, the image folder is cleared and a success alert is shown. Pressing
				// OK checks for other unsynced transactions and syncs them before leaving.
				if (response.status == 1) {

					if (new File(Constants.newOlImagePath).exists())
						DeleteRecursive(new File(Constants.newOlImagePath));

					if (!isSuccessSubmitAlertShown) {

						AlertManager.showSuccessOkAlert(getActivity(),
								"Success", "Data Submitted Successfully", "OK",
								new OnClickListener() {
									@Override
									public void onClick(View v) {
										AlertManager.successdialog.dismiss();
										CheckUnSyncedData checkDataNotSynced =new CheckUnSyncedData(getActivity());
										checkDataNotSynced.checkDataUnsyncedExecute();
										checkDataNotSynced.setCheckUnSyncedDataListner(new CheckUnSyncedData.CheckUnSyncedDataListener() {
													@Override
													public void checkUnSyncedDataComplete(ArrayList<Transaction> result) {
														// When other unsynced records exist, they are synced
														// now and the screen closes from the sync alert.
														// With none, the screen closes at once.
														if (result != null && !result.isEmpty()) {
															OfflineDataSync oflndata = new OfflineDataSync(
																	getActivity(),
																	result);
															oflndata.setAlldatsyncinter(new AllDataSyncInterface() {
																@Override
																public void syncdone(
																		boolean isSyncing,
																		String reason) {
																	if (isSyncing) {
																		if (!issyndonealertshown) {
																			AlertManager
																					.showSuccessOkAlert(
																							getActivity(),
																							"Success",
																							"Synchronization successful.\n",
																							"OK",
																							new OnClickListener() {
																								@Override
																								public void onClick(
																										View v) {
																									AlertManager.successdialog
																											.dismiss();
																									viewInter.goBack();
																								}
																							});
																			issyndonealertshown = true;
																		}
																	} else {
																		// The guard is reset before the check, so the
																		// failure alert appears on every failed sync even
																		// after an earlier alert.
																		issyndonealertshown = false;
																		if (!issyndonealertshown) {
																			alm.showWrongOkAlertwithclick(
																					getActivity(),
																					"Error",
																					"Syncing failed "
																							+ reason
																							+ " ! Please try later",
																					"OK",new OnClickListener() {
																						@Override
																						public void onClick(View v) {
																							alm.wrongokwithclickdialog.dismiss();
																							viewInter.goBack();
																						}
																					});
																			issyndonealertshown = true;
																		}
																	}
																}
															});
															oflndata.SyncNow();
														} else if (result == null || result.isEmpty()) {

															viewInter.goBack();
														}
													}
												});
									}
								});
						isSuccessSubmitAlertShown = true;
					}
				} else {
					if(!isNewOlDatastoredinOffline){
						Transaction trnModel = new Transaction();
						trnModel.setTimeStamp(System.currentTimeMillis());
						trnModel.setUrl("https://outlets.example" + "/sales/api/ApiHandler.svc/AddNewOutlet");
						trnModel.setHeaderJson("");
						trnModel.setBodyJson(bodyJson);
						trnModel.setEventType("newoutlet");

						
						DataBase db = DataBase.getInstance(context);
						db.storeTransaction(trnModel);
						isNewOlDatastoredinOffline = true;
					}
					if (new File(Constants.newOlImagePath).exists())
						DeleteRecursive(new File(Constants.newOlImagePath));

					if (!isNetworkErrorAlertShown) {
						alm.showWrongOkAlertwithclick(getActivity(),
								"No network",
								getString(R.string.offline_save), "Ok", new OnClickListener() {
									@Override
									public void onClick(View v) {
										alm.wrongokwithclickdialog.dismiss();
										viewInter.goBack();
										isNetworkErrorAlertShown = false;
									}
								});
						isNetworkErrorAlertShown = true;
					}
				}

			} catch (Exception e1) {
				if(!isNewOlDatastoredinOffline){
					Transaction trnModel = new Transaction();
					trnModel.setTimeStamp(System.currentTimeMillis());
					trnModel.setUrl("https://outlets.example" + "/sales/api/ApiHandler.svc/AddNewOutlet");
					trnModel.setHeaderJson("");
					trnModel.setBodyJson(bodyJson);
					trnModel.setEventType("newoutlet");

					DataBase db = DataBase.getInstance(context);
					db.storeTransaction(trnModel);
					isNewOlDatastoredinOffline = true;
				}
				if (new File(Constants.newOlImagePath).exists())
					DeleteRecursive(new File(Constants.newOlImagePath));

				if (!isNetworkErrorAlertShown) {
					alm.showWrongOkAlertwithclick(getActivity(),
							"No network",
							getString(R.string.offline_save), "Ok", new OnClickListener() {
								@Override
								public void onClick(View v) {
									alm.wrongokwithclickdialog.dismiss();
									viewInter.goBack();
									isNetworkErrorAlertShown = false;
								}
							});
					isNetworkErrorAlertShown = true;
				}
			}

		} else {
			if(!isNewOlDatastoredinOffline){
				Transaction trnModel = new Transaction();
				trnModel.setTimeStamp(System.currentTimeMillis());
				trnModel.setUrl("https://outlets.example" + "/sales/api/ApiHandler.svc/AddNewOutlet");
				trnModel.setHeaderJson("");
				trnModel.setBodyJson(bodyJson);
				trnModel.setEventType("newoutlet");

				DataBase db = DataBase.getInstance(context);
				db.storeTransaction(trnModel);
				isNewOlDatastoredinOffline = true;
			}
			
			if (new File(Constants.newOlImagePath).exists())
				DeleteRecursive(new File(Constants.newOlImagePath));

			if (!isNetworkErrorAlertShown) {
				alm.showWrongOkAlertwithclick(getActivity(),
						"No network",
						getString(R.string.offline_save), "Ok", new OnClickListener() {
							@Override
							public void onClick(View v) {
								alm.wrongokwithclickdialog.dismiss();
								viewInter.goBack();
								isNetworkErrorAlertShown = false;
							}
						});
				isNetworkErrorAlertShown = true;
			}
		}
	}

	/**
	 * Deletes depth-first, so each directory is empty before its own delete is called.
	 */
	private void DeleteRecursive(File fileOrDirectory) {
		if (fileOrDirectory.isDirectory()) {
			for (File child : fileOrDirectory.listFiles()) {
				DeleteRecursive(child);
			}

		}
		fileOrDirectory.delete();

	}

	
	/**
	 * SHOW_IMPLICIT asks for the keyboard as if the user had focused the field; the request can be
	 * ignored if the input method declines it.
	 */
	private void showKeyboard(EditText editText) {
		((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * Sync callback for the AllDataSyncInterface role: success shows a single alert, while failure
	 * resets its guard and alerts each time. Both OK buttons leave the screen through goBack.
	 */
	@Override
	public void syncdone(boolean isSyncing, String reason) {
		if (isSyncing) {
			if (!issyndonealertshown) {
				AlertManager
				.showSuccessOkAlert(
						getActivity(),
						"Success",
						"Synchronization successful.\n",
						"OK",
						new OnClickListener() {
							@Override
							public void onClick(
									View v) {
								AlertManager.successdialog
										.dismiss();
								viewInter
										.goBack();
							}
						});
				issyndonealertshown = true;
			}

		} else {
			issyndonealertshown = false;
			if (!issyndonealertshown) {
				alm.showWrongOkAlertwithclick(
						getActivity(),
						"Error",
						"Syncing failed "
								+ reason
								+ " ! Please try later",
						"OK",new OnClickListener() {
							@Override
							public void onClick(View v) {
								alm.wrongokwithclickdialog.dismiss();
								viewInter.goBack();
							}
						});
				issyndonealertshown = true;
			}
		}
	}

	/**
	 * Final step of the online address lookup: the resolved address becomes the Location value of
	 * the submitted body.
	 */
	@Override
	public void onGetAddressSuccess(double latitude, double longitude, String address) {
		submitNewOutletDatatoServer(address);
	}
}
