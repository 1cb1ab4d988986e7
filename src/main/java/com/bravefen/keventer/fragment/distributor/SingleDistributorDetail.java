/*
 * Shows one distributor's details and action shortcuts, and can either geotag the distributor or
 * show the route to it on a map. initViews reads the MasterDistributorModel from the fragment
 * arguments, fills a detail list and wires every shortcut to onClick. onClick either hands off to
 * the hosting DashboardViewInter or starts a server call. Location work runs from
 * callLocationSettingAPI through LocationPlugin into onfetchLocationSuccess, where
 * fetchlocationtag chooses between the route (0) and geotagging (1); geotagging continues,
 * optionally through AddressUtilAsync, into getGeoCode. Server replies arrive in onTaskComplete,
 * which branches on the tag of the last fetchTask; a geotag that does not succeed is queued as an
 * offline transaction and the local coordinates are updated anyway.
 */
package com.bravefen.keventer.fragment.distributor;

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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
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
import com.bravefen.keventer.R;
import com.bravefen.keventer.adapter.OutletDetailBodyAdapter;
import com.bravefen.keventer.async.CheckUnSyncedData;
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
import com.bravefen.keventer.model.MasterDistributorModel;
import com.bravefen.keventer.model.OutletDetailBodyModel;
import com.bravefen.keventer.model.UserDetailsModel;
import com.bravefen.keventer.model.ViewMyStockResponseModel;
import com.bravefen.keventer.model.ViewSalesResponseModel;
import com.bravefen.keventer.network.ServerResponse;
import com.bravefen.keventer.network.WebClient;
import com.bravefen.keventer.network.WebServiceTask;
import com.bravefen.keventer.utils.AddressUtilAsync;
import com.bravefen.keventer.utils.AlertManager;
import com.bravefen.keventer.utils.Constants;
import com.bravefen.keventer.utils.DateUtils;
import com.dradaza.db.DataBase;
import com.dradaza.model.ResponseModel;
import com.dradaza.model.Transaction;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements these callback interfaces so it can be passed as the listener to WebServiceTask,
 * LocationPlugin, GoogleApiClient, OfflineDataSync and AddressUtilAsync. onConnected,
 * onConnectionSuspended, onConnectionFailed and onLocationChanged have empty bodies. The hosting
 * activity must implement DashboardViewInter, because onAttach and onResume cast it to that type.
 */
public class SingleDistributorDetail extends Fragment implements View.OnClickListener, LocationListener,
		ResultCallback<Status>, WebServiceTask.WebServiceTaskListener, LocationInterface,
		GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks,
		OfflineDataSync.AllDataSyncInterface, AddressAsyncInterface {

	/**
	 * Non-cancelable dialog shown while a location fetch runs. It is dismissed by
	 * onfetchLocationSuccess, by onfetchLocationFailure or by the 24 second timer in
	 * forceStopLocationProgressThreadIfStuck, whichever comes first.
	 */
	private android.app.ProgressDialog fetchlocationprogress;

	/**
	 * Created in initViews and mutated by callLocationSettingAPI, which sets its priority before
	 * each settings check.
	 */
	private LocationRequest mLocationRequest;
	/**
	 * Constant used in the location settings dialog.
	 */
	protected static final int REQUEST_CHECK_SETTINGS_FOR_GEOCODE = 0x1;
	/**
	 * Paired with REQUEST_CHECK_SETTINGS_FOR_GEOCODE. When the settings dialog closes,
	 * onActivityResult uses the request code to resume either the route view (fetchlocationtag 0)
	 * or geotagging (fetchlocationtag 1).
	 */
	protected static final int REQUEST_CHECK_SETTINGS_FOR_VIEWMAP = 0x2;

	private LocationPlugin locationPlugin;

	/**
	 * Chooses what onfetchLocationSuccess does with a fix: 0 opens the map with the current and
	 * stored positions, 1 submits the fix as the distributor's geocode. It is set by
	 * callLocationSettingAPI and onActivityResult.
	 */
	private int fetchlocationtag;

	private GoogleApiClient mGoogleApiClient;

	/**
	 * Holds only the most recent request. onTaskComplete reads its tag to decide how to parse a
	 * reply, so starting a second request before the first returns makes the first reply be read
	 * with the second tag. Tags used here: 0 geocode, 3 view stock, 4 view sales.
	 */
	private WebServiceTask fetchTask;

	private GPSTracker gpsTracker;

	/**
	 * Last fix taken in geotag mode. Every geocode outcome path writes these values into the local
	 * distributor row via updateDistLatLong.
	 */
	double pjp_lat, pjp_lon;
	/**
	 * Set when the location settings resolution dialog is launched, so a second tap does not open
	 * another one; onActivityResult clears it.
	 */
	private boolean isLocationPopupShown;

	private DashboardViewInter viewInter;

	private Context context;
	/**
	 * Each of these flags is set when its alert opens and cleared by that alert's OK button, so
	 * repeated callbacks do not stack the same dialog.
	 */
	private boolean isNetworkErrorAlertShown;
	private boolean isLocationFetchTimeOutlAlertShown;

	/**
	 * Set on the first successful geocode and not cleared in this class, so the success alert
	 * appears at most once per fragment instance.
	 */
	private boolean isSuccessAlertShown;
	/**
	 * Shared AlertManager instance. Its wrongokwithclickdialog field is the dialog that the OK
	 * handlers below dismiss.
	 */
	private final AlertManager alm = new AlertManager();

	/**
	 * Set after the first geotag transaction is queued and not cleared in this class, so at most
	 * one offline geotag transaction is stored per fragment instance.
	 */
	private boolean isGeocodeofflineDataStored = false;
    /**
     * Guards the synchronization result alert in syncdone.
     */
    private boolean issyndonealertshown=false;

	/**
	 * Resets the shared header title each time this fragment returns to the front.
	 */
	@Override
	public void onResume() {
		super.onResume();
		((DashboardViewInter) getActivity()).getHeaderTextView().setText(
				"Distributor Detail");

	}

	@Override
	public void onAttach(Activity act) {
		super.onAttach(act);
		// Cast fails with ClassCastException if the activity does not implement
		// DashboardViewInter.
		viewInter = (DashboardViewInter) act;
		context = act;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Clears the current outlet id so later readers of Singleton.getOLID no longer see this
		// distributor.
		Singleton.setOLID("");
	}

	@Override
	public void onDestroyView() {
		// Stops location updates from whichever GPSTracker is current before the view goes away.
		if (gpsTracker != null) gpsTracker.stopUsingGPS();
		super.onDestroyView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

        View view = inflater.inflate(
                R.layout.outletdetail_maxpresale,
                container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Runs here rather than in onCreateView because the view finders below use getView(),
		// which returns the inflated layout only after onCreateView has returned.
		initViews(view);
		populateQuickButtons();
		Singleton.getInstance().trackScreenView("OutletDetail");

		// Without the local database file the screen cannot work, so the user is sent back to the
		// login activity.
		if (!new File(Constants.DATABASENAME2).exists()) {
			reLaunchAPP();
		}
	}

	private void reLaunchAPP() {
		Intent dashboardToSplash = new Intent(getActivity(),
				MaxPreSaleLogin.class);
		// NEW_TASK with CLEAR_TASK removes the whole back stack, leaving the login screen as the
		// only activity.
		dashboardToSplash.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(dashboardToSplash);
		getActivity().finish();
	}

	/**
	 * Read from the arguments on every call, so the fragment must be created with a Serializable
	 * MasterDistributorModel under the key masterDistributorModel. Without it, this returns null
	 * and callers throw on first use.
	 */
	private MasterDistributorModel getDistributorModel() {
		return (MasterDistributorModel) getArguments().getSerializable(
				"masterDistributorModel");
	}

	/**
	 * These finders call getView(), so they work only between onViewCreated and onDestroyView.
	 */
	private View getOutletOrderLay() {
		return getView().findViewById(R.id.lin_outlet_order);
	}

	private View getOutletStockLay() {
		return getView().findViewById(R.id.lin_outlet_stock);
	}

	private View getOutletViewStockLay() {
		return getView().findViewById(R.id.lin_outlet_viewStock);
	}

	private View getOutletPurchaseLay() {
		return getView().findViewById(R.id.lin_outlet_purchase);
	}

	private View getOutletDeliveryLay() {
		return getView().findViewById(R.id.lin_outlet_delivery);
	}

	private View getOutletPaymentLay() {
		return getView().findViewById(R.id.lin_outlet_payment);
	}

	private View getOutletGeoLay() {
		return getView().findViewById(R.id.lin_outlet_geo);
	}

	private View getOutletViewSalesLay() {
		return getView().findViewById(R.id.lin_outlet_view_sales);
	}

	private ImageButton getOutletGeoIB() {
		return (ImageButton) getView().findViewById(R.id.ib_geo);
	}

	private View getOutletViewMapLay() {
		return getView().findViewById(R.id.lin_outlet_view_map);
	}

	private ImageButton getOutletViewMapIB() {
		return (ImageButton) getView().findViewById(R.id.ib_view_map);
	}

	private ImageButton getOutletOrderIB() {
		return (ImageButton) getView().findViewById(R.id.ib_order);
	}

	private ImageButton getOutletStockIB() {
		return (ImageButton) getView().findViewById(R.id.ib_stock);
	}

	private ImageButton getOutletViewStockIB() {
		return (ImageButton) getView().findViewById(R.id.ib_viewStock);
	}

	private ImageButton getOutletPurchaseIB() {
		return (ImageButton) getView().findViewById(R.id.ib_purchase);
	}

	private ImageButton getOutletDeliveryIB() {
		return (ImageButton) getView().findViewById(R.id.ib_delivery);
	}

	private ImageButton getOutletPaymentIB() {
		return (ImageButton) getView().findViewById(R.id.ib_payment);
	}

	private ImageButton getOutletViewSalesIB() {
		return (ImageButton) getView().findViewById(R.id.ib_view_sales);
	}

	/**
	 * A shortcut is made visible only when the helper returns a privilege model for its module
	 * name. No layout is ever set to GONE here, so an unpermitted shortcut keeps whatever
	 * visibility its layout file gives it.
	 */
	private void populateQuickButtons() {

		SalesLiteSqlLiteHelper helper = SalesLiteSqlLiteHelper
				.getInstance(context);
		if (helper.getPrivilegeModelIfModulePermitted("Order") != null) {
			getOutletOrderLay().setVisibility(View.VISIBLE);
		}
		if (helper.getPrivilegeModelIfModulePermitted("Distributor Stock") != null) {
			getOutletStockLay().setVisibility(View.VISIBLE);
		}
		if (helper.getPrivilegeModelIfModulePermitted("View My Stock") != null) {
			getOutletViewStockLay().setVisibility(View.VISIBLE);
		}
		if (helper.getPrivilegeModelIfModulePermitted("Purchase") != null) {
			getOutletPurchaseLay().setVisibility(View.VISIBLE);
		}
		if (helper.getPrivilegeModelIfModulePermitted("Delivery") != null) {
			getOutletDeliveryLay().setVisibility(View.VISIBLE);
		}
		if (helper.getPrivilegeModelIfModulePermitted("Payment Collections") != null) {
			getOutletPaymentLay().setVisibility(View.VISIBLE);
		}
		if (helper.getPrivilegeModelIfModulePermitted("View Sales") != null) {
			getOutletViewSalesLay().setVisibility(View.VISIBLE);
		}
	}

	@SuppressWarnings("unused")
	public void initViews(View v) {

		// Fails with NullPointerException if the arguments lack the distributor model, and
		// address, telno, latitude and longitude must be non-null for the calls below.
		final MasterDistributorModel masterDistributorModel = getDistributorModel();

		final String disc_group = masterDistributorModel.getDisc_group();
		final String vstatus =  masterDistributorModel.getVstatus();

        // Stores the distributor id globally; getGeoCode and onTaskComplete use
        // Singleton.getOLID() both as the OutletID in the geocode payload and as the key for
        // updateDistLatLong.
        Singleton.setOLID(masterDistributorModel.getDist_id());
		final String  rate_code =  masterDistributorModel.getRate_code();

		long currentime = System.currentTimeMillis();
		Date dt = new Date(currentime);
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		String currentdate = sdf.format(dt);

		// Not cancelable, so only the code paths listed at the field can close it.
		fetchlocationprogress = new ProgressDialog(getActivity());
		fetchlocationprogress
				.setMessage("Please wait. While fetching location");
		fetchlocationprogress.setCancelable(false);

		final Typeface arialTypeface = Typeface.createFromAsset(getActivity()
				.getAssets(), "fonts/arial.ttf");
		final Typeface baskvillTypeface = Typeface.createFromAsset(
				getActivity().getAssets(), "fonts/BASKVILL.TTF");

		// Everything below depends on the local database; if its file is missing the user is sent
		// to login instead.
		if (new File(Constants.DATABASENAME2).exists()) {
			// Create the filtered discount and rate views for this distributor
			DBOperations dbo = new DBOperations(getActivity());
			// Builds database views filtered by this distributor's discount group and rate code;
			// other screens opened from here read through them.
			dbo.createViewFilteredDiscountmasterforoutlet(disc_group);
			dbo.createViewFilteredRateMasterforoutlet(rate_code);
            // This tracker is the one used by onResult; onClick and onActivityResult replace it
            // after stopping the old one.
            gpsTracker = new GPSTracker(getActivity());

			SalesLiteSqlLiteHelper dbHelper = SalesLiteSqlLiteHelper.getInstance(this.context);
			// Falls back to a fresh helper if the shared instance is null.
			if (dbHelper == null)
				dbHelper = new SalesLiteSqlLiteHelper(getActivity());

			ListView listOutletDetailBody = (ListView) v
					.findViewById(R.id.list_outlet_detail_body);

			ArrayList<OutletDetailBodyModel> listOutletDetail = new ArrayList<OutletDetailBodyModel>();

			if (dbHelper != null) {
				dbHelper.getCoolerListingdata(masterDistributorModel.getDist_id());
			}

			locationPlugin = new LocationPlugin(getActivity(), this);
			this.mLocationRequest = new LocationRequest();
			// The client must be connected before callLocationSettingAPI passes it to
			// checkLocationSettings; connect() starts that asynchronously and the connection
			// callbacks take no action.
			mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
					.addApi(LocationServices.API)
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this).build();

			mGoogleApiClient.connect();

			TextView tvOutletname = (TextView) v
					.findViewById(R.id.outlet_name);

			tvOutletname.setText(masterDistributorModel.getDist_name());
			// The Address row is added whether or not the address is blank; trim() requires a
			// non-null address.
			if (!(masterDistributorModel.getAddress().trim().isEmpty())) {
				listOutletDetail.add(new OutletDetailBodyModel(context
						.getResources().getDrawable(R.drawable.outletdetail_address),
						"Address", masterDistributorModel.getAddress()));
			} else {
				listOutletDetail.add(new OutletDetailBodyModel(context
						.getResources().getDrawable(R.drawable.outletdetail_address),
						"Address", masterDistributorModel.getAddress()));
			}

			// Looks up the route name from the route number.
			listOutletDetail.add(new OutletDetailBodyModel(context
					.getResources().getDrawable(
							R.drawable.outletdetail_route_area), "Route/Beat",
					dbHelper.getRouteNameAgainstRouteCode(masterDistributorModel
							.getRoute_no())));
			// The Distributor row falls back to an empty value when no database helper is
			// available.
			if (dbHelper != null) {
				listOutletDetail.add(new OutletDetailBodyModel(context.getResources()
						.getDrawable(R.drawable.outletdetail_distributor),
						"Distributor", dbHelper.getDistNameAgainstOutlet(masterDistributorModel.getDist_id())));
			} else {
				listOutletDetail.add(new OutletDetailBodyModel(context.getResources()
						.getDrawable(R.drawable.outletdetail_distributor),
						"Distributor", ""));
			}
			// The Contact No row is added only when the phone number is not blank after trimming.
			if (!(masterDistributorModel.getTelno().trim().isEmpty())) {

				listOutletDetail.add(new OutletDetailBodyModel(context
						.getResources().getDrawable(R.drawable.outletdetail_contact),
						"Contact No", masterDistributorModel.getTelno()));
			}
			
			OutletDetailBodyAdapter olBodyAdapter = new OutletDetailBodyAdapter(
					listOutletDetail, getActivity(), false);
			listOutletDetailBody.setAdapter(olBodyAdapter);

			tvOutletname.setTypeface(baskvillTypeface);

			SalesLiteCustomButton buttonNext = (SalesLiteCustomButton) v
					.findViewById(R.id.button_next);

			
			buttonNext.setTypeface(arialTypeface);
			buttonNext.setOnClickListener(this);
			
            /* If the distributor is geocoded the View Map button is shown,
             otherwise the Geocode button is shown. */
            this.visiblityControlForGeocodeandViewMap();

			// Both the layout and its image button are wired to onClick, whose switch groups each
			// pair, so tapping either does the same thing.
			getOutletGeoLay().setOnClickListener(this);
			getOutletGeoIB().setOnClickListener(this);

			getOutletViewMapLay().setOnClickListener(this);
			getOutletViewMapIB().setOnClickListener(this);

			getOutletOrderLay().setOnClickListener(this);
			getOutletOrderIB().setOnClickListener(this);

			getOutletStockLay().setOnClickListener(this);
			getOutletStockIB().setOnClickListener(this);

			getOutletViewStockLay().setOnClickListener(this);
			getOutletViewStockIB().setOnClickListener(this);

			getOutletPurchaseLay().setOnClickListener(this);
			getOutletPurchaseIB().setOnClickListener(this);

			getOutletDeliveryLay().setOnClickListener(this);
			getOutletDeliveryIB().setOnClickListener(this);

			getOutletPaymentLay().setOnClickListener(this);
			getOutletPaymentIB().setOnClickListener(this);

			getOutletViewSalesLay().setOnClickListener(this);
			getOutletViewSalesIB().setOnClickListener(this);

			// Double.parseDouble throws NumberFormatException on text that is not a number and
			// NullPointerException on null, which stops view creation.
			double latitude = Double.parseDouble(masterDistributorModel.getLatitude());
			double longitude = Double.parseDouble(masterDistributorModel.getLongitude());

			// Records the distributor's name and id as the current outlet for other screens.
			Singleton.setOutletDetails("outletName",
					masterDistributorModel.getDist_name(), getActivity());
			Singleton.setOutletDetails("outletId",
					masterDistributorModel.getDist_id(), getActivity());
			
		} else {
			reLaunchAPP();
		}
	}
	
	/**
	 * Hides View Map and offers Geocode when the stored latitude or longitude equals 0.0. For
	 * example, latitude 28.6 with longitude 0.0 counts as not geotagged. The Geocode layout is
	 * made visible only if the GeoTag module is permitted; otherwise it keeps its layout
	 * visibility.
	 */
	private void visiblityControlForGeocodeandViewMap() {
		MasterDistributorModel masterDistributorModel = getDistributorModel();
		
		SalesLiteSqlLiteHelper dbHelper = SalesLiteSqlLiteHelper.getInstance(this.context);
			if (String.valueOf(dbHelper.getDistLatitude(masterDistributorModel.getDist_id())).isEmpty()
					|| String.valueOf(dbHelper.getDistLongitude(masterDistributorModel.getDist_id())).isEmpty()
					|| String.valueOf(dbHelper.getDistLatitude(masterDistributorModel.getDist_id())) == null
					|| String.valueOf(dbHelper.getDistLongitude(masterDistributorModel.getDist_id())) == null
					|| (dbHelper.getDistLatitude(masterDistributorModel.getDist_id())) == (0.0)
					|| (dbHelper.getDistLongitude(masterDistributorModel.getDist_id())) == (0.0)) {
				// Outlet or image is not geotagged.
				getOutletViewMapLay().setVisibility(View.GONE);
				if(dbHelper.getPrivilegeModelIfModulePermitted("GeoTag")!= null)
				{
					getOutletGeoLay().setVisibility(View.VISIBLE);
				}
			} else
			{
				getOutletViewMapLay().setVisibility(View.VISIBLE);
				getOutletGeoLay().setVisibility(View.GONE);
			}	
	}

	/**
	 * Requests the distributor's current stock with tag 3. Offline, the task is built but never
	 * executed and only an alert is shown.
	 */
	private void sendViewMyStockDataToServer() {
		fetchTask = new WebServiceTask(getActivity(),
				"https://api.salesapp.example/app/api/ApiHandler.svc/GetCurrentStock", 2,
				null, getViewMyStockJsonString() ,false,"Please wait..",false,this);
		if (WebClient.isConnected(getActivity())){
			fetchTask.setTag(3);
			fetchTask.execute();
		}else {
			AlertManager.showWrongOkAlert(getActivity(), "Info!",
					getString(R.string.you_are_offline), "OK");
		}
	}

	/**
	 * Payload is userId, DistId and companyId. Any exception is swallowed, so the JSON returned
	 * holds just the fields put before the failure.
	 */
	private String getViewMyStockJsonString() {
		SalesLiteSqlLiteHelper helper = SalesLiteSqlLiteHelper
				.getInstance(getActivity());
		UserDetailsModel model = helper.getUserDetails();
		JSONObject jObj = new JSONObject();

		try {
			jObj.put("userId", model.getUserId());
			jObj.put("DistId", getDistributorModel().getDist_id());
			jObj.put("companyId", helper.getCompanyId());
		} catch (Exception e) {
		}

		return jObj.toString();
	}

	/**
	 * Requests the sales summary with tag 4; offline, it shows the same alert as view stock.
	 */
	private void sendViewSalesDataToServer() {
		fetchTask = new WebServiceTask(getActivity(),
				"https://api.salesapp.example/app/api/ApiHandler.svc/ViewSales", 2,
				null, getViewSalesJsonString(),false,"Please wait..",false,this);
		if (WebClient.isConnected(getActivity()))
		{
			fetchTask.setTag(4);
			fetchTask.execute();
		}else {
			AlertManager.showWrongOkAlert(getActivity(), "Info!",
					getString(R.string.you_are_offline), "OK");
		}
	}

	/**
	 * Payload is DistId, companyId and the current device time in yyyy-MM-dd HH:mm:ss, formatted
	 * in the default time zone.
	 */
	private String getViewSalesJsonString() {
		SalesLiteSqlLiteHelper helper = SalesLiteSqlLiteHelper
				.getInstance(getActivity());

		long currentTime = System.currentTimeMillis();

		Date dt = new Date(currentTime);
		// "HH" is the 24-hour clock. For example, 15:30:00 is formatted as 15:30:00, the same as
		// the geocode payload.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String currentDate = sdf.format(dt);

		JSONObject jObj = new JSONObject();

		try {
			jObj.put("DistId", getDistributorModel().getDist_id());
			jObj.put("companyId", helper.getCompanyId());
			jObj.put("DateTime", currentDate);
		} catch (Exception e) {
		}

		return jObj.toString();
	}

	@Override
	public void onGetAddressSuccess(double lat, double longi, String arr) {
        SalesLiteSqlLiteHelper dbHelper = SalesLiteSqlLiteHelper.getInstance(context);
        getGeoCode(getGeoCodeJsonString(dbHelper.getCompanyId(), dbHelper.getUserId(), Singleton.getOLID(), lat, longi, arr));
		
	}
	@Override
	public void syncdone(boolean isSyncing, String reason) {

		if (isSyncing) {
			if (!issyndonealertshown) {
				AlertManager.showSuccessOkAlert(getActivity(), "Success",
						"Synchronization successful.\n" , "OK", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								AlertManager.successdialog.dismiss();
							}
						});
				issyndonealertshown = true;
			}
		} else {
			// The flag is cleared just before it is tested, so the failure alert appears on every
			// failed sync and leaves the flag set.
			issyndonealertshown = false;
			if (!issyndonealertshown) {
				AlertManager.showWrongOkAlert(getActivity(), "Error",
						"Syncing failed " + reason + " ! Please try later","OK");
				issyndonealertshown = true;
			}
		}

	}


	@Override
	public void onConnected(Bundle arg0) {
	}

	@Override
	public void onConnectionSuspended(int arg0) {
	}

	@Override
	public void onfetchLocationSuccess(String latlon, long iniTime,
			Context context) {

		Log.e("TAG", "onfetchLocationSuccess");
		SalesLiteSqlLiteHelper dbHelper = SalesLiteSqlLiteHelper
				.getInstance(context);
		// Dismissed before branching so the 24 second timer finds it closed and raises no timeout
		// alert.
		fetchlocationprogress.dismiss();
		final MasterDistributorModel masterDistributorModel = getDistributorModel();
		String latitude = "0.0";
		String longitude = "0.0";
		// Expects "lat--lon". For example, "28.61--77.20" gives latitude "28.61" and longitude
		// "77.20"; text without "--" leaves both at "0.0".
		if (latlon.contains("--")) {
			latitude = latlon.split("--")[0];
			longitude = latlon.split("--")[1];
		}
		// Route view: index 0 is the device position and index 1 is the stored distributor
		// position.
		if (fetchlocationtag == 0) {

			ArrayList<LatLng> sourceDestBundle = new ArrayList<LatLng>(2);
			LatLng source = new LatLng(Double.parseDouble(latitude),
					Double.parseDouble(longitude));
			sourceDestBundle.add(0, source);
			LatLng destination = new LatLng(
					dbHelper.getDistLatitude(masterDistributorModel.getDist_id()),
					dbHelper.getDistLongitude(masterDistributorModel.getDist_id()));
			sourceDestBundle.add(1, destination);
			
			viewInter.showDistributorOnMap(true, sourceDestBundle,
                    getDistributorModel(), getDistributorModel().getAddress());
		} else if (fetchlocationtag == 1) {
			pjp_lat = Double.parseDouble(latitude);
			pjp_lon = Double.parseDouble(longitude);
			
			// Online, the address is looked up first and submission continues in
			// onGetAddressSuccess. Offline, it submits straight away with "N/A" as the location
			// text.
			if (WebClient.isConnected(context))
			{
				AddressUtilAsync addApi = new AddressUtilAsync(
						Double.parseDouble(latitude),
						Double.parseDouble(longitude), context, this);
				addApi.execute();
			}
			else
			{
				getGeoCode(getGeoCodeJsonString(dbHelper.getCompanyId(), dbHelper.getUserId(), Singleton.getOLID(), Double.parseDouble(latitude), Double.parseDouble(longitude), "N/A"));
			}
		}
	}

	@Override
	public void onfetchLocationFailure(String latlon, Context context) {
		Log.e("TAG", "onfetchLocationFailure");

		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (fetchlocationprogress != null
						&& fetchlocationprogress.isShowing()) {
					fetchlocationprogress.dismiss();
					if (!isLocationFetchTimeOutlAlertShown) {
						alm.showWrongOkAlertwithclick(
								getActivity(),
								"Alert!",
								"We are unable to capture your location. Please verify your locations service ",
								"Ok", new View.OnClickListener() {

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

	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onClick(View view) {
		MasterDistributorModel masterDistributorModel = getDistributorModel();

		switch (view.getId()) {
		case R.id.lin_outlet_geo:
		case R.id.ib_geo:
			geoCodeOutlet();
			break;
		case R.id.lin_outlet_view_map:
		case R.id.ib_view_map:
			// The route view is allowed only when the device date, formatted as MM/dd/yyyy, falls
			// on the same day as the stored PJP date.
			long currentime = System.currentTimeMillis();
			Date dt = new Date(currentime);
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
			String currentdate = sdf.format(dt);

			SalesLiteSqlLiteHelper dbHelper = SalesLiteSqlLiteHelper
					.getInstance(this.context);

			if (DateUtils.isSameDay(getDatefromString(currentdate),
					getDatefromString(dbHelper.getPJP_date()))) {

				// Stops the old tracker before making a new one so two trackers do not both keep
				// receiving updates.
				if (gpsTracker != null) gpsTracker.stopUsingGPS();
				gpsTracker = new GPSTracker(getActivity());

				// Same zero test as visiblityControlForGeocodeandViewMap: either coordinate being
				// 0.0 means there is nothing to route to.
				if (String.valueOf(
						dbHelper.getDistLatitude(masterDistributorModel.getDist_id()))
						.isEmpty()
						|| String.valueOf(
								dbHelper.getDistLongitude(masterDistributorModel.getDist_id()))
								.isEmpty()
						|| String.valueOf(
								dbHelper.getDistLatitude(masterDistributorModel.getDist_id()))==null
						|| String.valueOf(
								 dbHelper.getDistLongitude(masterDistributorModel.getDist_id()))==null
						|| (dbHelper.getDistLatitude(masterDistributorModel.getDist_id()))== 0.0
						|| (dbHelper.getDistLongitude(masterDistributorModel.getDist_id()))== 0.0) {
					alm.showWrongOkAlertwithclick(getActivity(), "Sorry",
							"GeoCoding is not available for this outlet",
							"ok", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									alm.wrongokwithclickdialog.dismiss();
								}
							});

				} else {

					// Online, it starts the settings check with tag 0. Offline, it shows a data
					// connection alert unless one is already open.
					if (WebClient.isConnected(getActivity()))
						callLocationSettingAPI(0);
					else if (!isNetworkErrorAlertShown) {
						alm.showWrongOkAlertwithclick(getActivity(), "Sorry",
								"Please check your device data connection.\n ",
								"ok", new View.OnClickListener() {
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
				// Shown when the device date does not match the PJP date, or when either date
				// fails to parse.
				AlertManager
						.showWrongOkAlert(
								getActivity(),
								getString(R.string.alert),
								"Please check your device date and time. ",
								"ok");
			}
			break;

		case R.id.lin_outlet_order:
		case R.id.ib_order:

			viewInter.addDistributorOrderFrag(true, getDistributorModel());
			break;

		case R.id.lin_outlet_stock:
		case R.id.ib_stock:
			viewInter.addDistributorStockFrag(true, getDistributorModel());
			break;

		case R.id.lin_outlet_viewStock:
		case R.id.ib_viewStock:
			sendViewMyStockDataToServer();
			break;

		case R.id.lin_outlet_purchase:
		case R.id.ib_purchase:
			viewInter.addDistributorPrePurchaseFrag(true, getDistributorModel());
			break;

		case R.id.lin_outlet_delivery:
		case R.id.ib_delivery:
			SalesLiteSqlLiteHelper helper = SalesLiteSqlLiteHelper
					.getInstance(this.context);
			// With no pending pre-orders the delivery screen opens directly; otherwise the
			// pre-order screen opens first.
			int preOrderQuantity = helper.getPreorderCount(getDistributorModel().getDist_id());

			if (preOrderQuantity == 0) {
				viewInter.addDistributorDelivery(true, false, null, getDistributorModel());
			} else {
				viewInter.addDistributorPreOrder(true, getDistributorModel());
			}
			break;

		case R.id.lin_outlet_payment:
		case R.id.ib_payment:

			// payable_amount is a string. Text that is not a number, null, or a value of 0 or less
			// counts as nothing due.
			double payable;
			try {
				payable = Double.parseDouble(getDistributorModel().getPayable_amount());
			} catch (Exception e) {
				payable = 0;
			}
			if (payable > 0) {
				viewInter.addDistributorPaymentCollectionsFrag(true, getDistributorModel());
			} else {
				AlertManager.showWrongOkAlert(getActivity(), "Error!",
						"No payment is due.", "Ok");
			}

			break;
		// Handled the same way as view stock, but with tag 4 and the sales payload.
		case R.id.lin_outlet_view_sales:
		case R.id.ib_view_sales:

			sendViewSalesDataToServer();
			break;

		case R.id.button_next:

			viewInter.addDistributorMenu(true, getDistributorModel());
			break;
		}
	}

	/**
	 * Because && binds tighter than ||, the test is (both empty) or (both null) or (both 0.0). So
	 * latitude 0.0 with longitude 0.0 starts geotagging, while latitude 28.6 with longitude 0.0
	 * reports that the outlet is already geocoded.
	 */
	private void geoCodeOutlet() 
	{
		
		MasterDistributorModel masterDistributorModel = getDistributorModel();
		
		SalesLiteSqlLiteHelper dbHelper = SalesLiteSqlLiteHelper
				.getInstance(this.context);

		if (String.valueOf(dbHelper.getDistLatitude(masterDistributorModel.getDist_id())).isEmpty()
				&& String.valueOf(dbHelper.getDistLongitude(masterDistributorModel.getDist_id())).isEmpty()
				|| String.valueOf(dbHelper.getDistLatitude(masterDistributorModel.getDist_id()))==null
				&& String.valueOf(dbHelper.getDistLongitude(masterDistributorModel.getDist_id()))==null
				|| (dbHelper.getDistLatitude(masterDistributorModel.getDist_id()))== 0.0
				&& (dbHelper.getDistLongitude(masterDistributorModel.getDist_id()))== 0.0) {
			
			callLocationSettingAPI(1);

		} else {

			AlertManager
					.showWrongOkAlert(
							getActivity(),
							"Sorry",
							"This outlet is already geocoded.Please view it on MAP.",
							"ok");
		}

	}

	/**
	 * Builds the GeoTagOutlet body. GeoCodedOn is the device time in yyyy-MM-dd HH:mm:ss; a
	 * JSONException is printed and the partial object is returned.
	 */
	private String getGeoCodeJsonString(String companyId, String UID,
			String OutletID, double Lat, double Long, String address) {
		long currentime = System.currentTimeMillis();
		Date dt = new Date(currentime);
		SimpleDateFormat sdfa = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String currentdatetime = sdfa.format(dt);

		JSONObject jsobj = new JSONObject();

		try {
			jsobj.put("CompanyId", companyId);
			jsobj.put("UID", UID);
			jsobj.put("OutletID", OutletID);
			jsobj.put("Lat", Lat);
			jsobj.put("Long", Long);
			jsobj.put("Location", address);
			jsobj.put("GeoCodedOn", currentdatetime);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsobj.toString();
	}

	/**
	 * The tag passed in is 0 for the route view and 1 for geotagging. It is stored in
	 * fetchlocationtag on success, or carried in the request code when the user must change
	 * settings.
	 */
	private void callLocationSettingAPI(final int tagtoCallPluginfor) {
		// setPriority returns the same mLocationRequest each time, so the three entries refer to
		// one request whose priority at build time is the last one set, high accuracy.
		LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
				.addLocationRequest(mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY))
				.addLocationRequest(mLocationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER))
				.addLocationRequest(mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY));
		// Asks Play services to show its settings dialog whenever resolution is needed.
		builder.setAlwaysShow(true);

		PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi
				.checkLocationSettings(mGoogleApiClient, builder.build());

		result.setResultCallback(new ResultCallback<LocationSettingsResult>() {

			@Override
			public void onResult(LocationSettingsResult result) {

				final Status status = result.getStatus();
				final LocationSettingsStates state = result
						.getLocationSettingsStates();
				switch (status.getStatusCode()) {
				// Settings already allow location, so the fetch starts immediately, guarded by the
				// 24 second timer.
				case LocationSettingsStatusCodes.SUCCESS:

					fetchlocationprogress.show();
					locationPlugin.fetchLocation("geotagmode");
					fetchlocationtag = tagtoCallPluginfor;
					forceStopLocationProgressThreadIfStuck();

					break;
					
				// Settings need a change. startResolutionForResult opens the system dialog on the
				// activity, and its result comes back with the request code that matches the tag.
				case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:

					try {
						// Prevents a second dialog while one is open; onActivityResult clears the
						// flag.
						if (!isLocationPopupShown) {
							// Show the dialog by calling
							// startResolutionForResult(), and check the result
							// in onActivityResult()
							if(tagtoCallPluginfor==1)
							{
							status.startResolutionForResult(getActivity(), REQUEST_CHECK_SETTINGS_FOR_GEOCODE);
							}else if(tagtoCallPluginfor==0)
							{
							status.startResolutionForResult(
									getActivity(), REQUEST_CHECK_SETTINGS_FOR_VIEWMAP);
							}
							fetchlocationtag = tagtoCallPluginfor;
							isLocationPopupShown = true;
						}
					} catch (IntentSender.SendIntentException e) {
						e.printStackTrace();
					}
					break;
					
				case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
					// Settings cannot be fixed from here; nothing to do.
					break;
				}
			}
		});
	}

	/**
	 * Safety net for a fetch that never calls back. If the progress dialog is still showing when
	 * the delay ends, it closes it and raises the same alert as onfetchLocationFailure.
	 */
	private void forceStopLocationProgressThreadIfStuck() {
		Handler handlertofetchLocation = new Handler();
		Runnable runnable = new Runnable() {
			public void run() {
				if (fetchlocationprogress != null
						&& fetchlocationprogress.isShowing()) {
					fetchlocationprogress.dismiss();
					if (!isLocationFetchTimeOutlAlertShown) {
						alm.showWrongOkAlertwithclick(
								getActivity(),
								"Alert!",
								"We are unable to capture your location. Please verify your locations service ",
								"Ok", new View.OnClickListener() {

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
		};
		// 24000 ms is 24 seconds. The Handler is bound to the calling thread's looper, which is
		// the main thread for the callers here.
		handlertofetchLocation.postDelayed(runnable, 24000);
	}

	
	/**
	 * Online, it posts the payload with tag 0 and the reply goes to onTaskComplete. Offline, it
	 * queues the payload as a geotag transaction, then saves the coordinates locally and switches
	 * the screen to View Map.
	 */
	private void getGeoCode(final String jsonString) {
		
		fetchTask = new WebServiceTask(context, "https://api.salesapp.example/app/api/ApiHandler.svc/GeoTagOutlet",
				2, null,
				jsonString,false,"please wait...submitting geo code for outlet ",false,this);

		if (WebClient.isConnected(getActivity()))
		{
			fetchTask.setTag(0);
			fetchTask.execute();
		}else if (!WebClient.isConnected(getActivity())) 
		{
			// Queued only once per fragment instance, so repeated offline attempts do not store
			// duplicate transactions.
			if(!isGeocodeofflineDataStored)
            {
                //Storing Geocode data when user not connected to server
                Transaction trnModel = new Transaction();
                trnModel.setTimeStamp(System.currentTimeMillis());
                trnModel.setUrl("https://api.salesapp.example/app/api/ApiHandler.svc/GeoTagOutlet");
                trnModel.setHeaderJson("");
                trnModel.setBodyJson(jsonString);
                trnModel.setEventType("geotag");
                DataBase db = DataBase.getInstance(context);
                db.storeTransaction(trnModel);
                isGeocodeofflineDataStored = true;
            }
			
			// Posted to the main thread because it changes views and opens a dialog.
			getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					SalesLiteSqlLiteHelper dbHelper = SalesLiteSqlLiteHelper
							.getInstance(context);
					// Writes pjp_lat and pjp_lon, which onfetchLocationSuccess set before calling
					// here, against the current outlet id.
					dbHelper.updateDistLatLong(Singleton.getOLID(), pjp_lat, pjp_lon);
					getOutletViewMapLay().setVisibility(View.VISIBLE);
					getOutletGeoLay().setVisibility(View.GONE);
					
					AlertManager alrm = new AlertManager();
					if (!isNetworkErrorAlertShown) {
						alrm.showWrongOkAlertwithclick(getActivity(),
								"No network!",
								getString(R.string.offline_save), "OK",
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										alrm.wrongokwithclickdialog.dismiss();
										isNetworkErrorAlertShown = false;
									}
								});
						isNetworkErrorAlertShown = true;
					}
				}
			});	
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Check for the integer request code originally supplied to
		// startResolutionForResult().
		final LocationSettingsStates states = LocationSettingsStates
				.fromIntent(data);
		switch (requestCode) {
		case REQUEST_CHECK_SETTINGS_FOR_GEOCODE:
			switch (resultCode) {

			// Location is now enabled, so the geotag fetch starts with its timer and progress
			// dialog, and the popup guard is released.
			case Activity.RESULT_OK:
				// All required changes were successfully made
				Log.e("TAG", "All required changes were successfully made");
				forceStopLocationProgressThreadIfStuck();
				locationPlugin.fetchLocation("geotagmode");
				fetchlocationprogress.show();
				fetchlocationtag = 1;
				isLocationPopupShown = false;
				break;

			// Even after a refusal, a fresh GPSTracker is checked; if it can still get a location,
			// the fetch goes ahead. The popup guard is released either way.
			case Activity.RESULT_CANCELED:
				if (gpsTracker != null) gpsTracker.stopUsingGPS();
				gpsTracker = new GPSTracker(getActivity());
				if (gpsTracker.canGetLocation()) {
					locationPlugin.fetchLocation("geotagmode");
					forceStopLocationProgressThreadIfStuck();
					fetchlocationprogress.show();
					fetchlocationtag = 1;
				}
				isLocationPopupShown = false;
				// The user was asked to change settings, but chose not to
				Log.e("TAG", "The user was asked to change settings, but chose not to");
				break;

			}
			break;

		case REQUEST_CHECK_SETTINGS_FOR_VIEWMAP:
			switch (resultCode) {

			// Same as the geocode branch, but it sets fetchlocationtag to 0 so the fix opens the
			// map.
			case Activity.RESULT_OK:
				// All required changes were successfully made
				Log.e("TAG", "All required changes were successfully made");
				locationPlugin.fetchLocation("geotagmode");
				forceStopLocationProgressThreadIfStuck();
				fetchlocationprogress.show();
				fetchlocationtag = 0;
				isLocationPopupShown = false;
				break;

			case Activity.RESULT_CANCELED:
				if (gpsTracker != null) gpsTracker.stopUsingGPS();
				gpsTracker = new GPSTracker(getActivity());
				if (gpsTracker.canGetLocation()) {
					locationPlugin.fetchLocation("geotagmode");
					forceStopLocationProgressThreadIfStuck();
					fetchlocationprogress.show();
					fetchlocationtag = 0;
				}
				isLocationPopupShown = false;
				// The user was asked to change settings, but chose not to
				Log.e("TAG", "The user was asked to change settings, but chose not to");
				break;

			}
			break;
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult arg0) {

	}

	@Override
	public void onResult(Status status) {
		switch (status.getStatusCode()) {
		case LocationSettingsStatusCodes.SUCCESS:

			gpsTracker.getLatitude();
			gpsTracker.getLongitude();
			gpsTracker.getLocation();

			break;
		case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:

			try {
				// Show the dialog by calling startResolutionForResult(), and
				// check the result
				// in onActivityResult()

				status.startResolutionForResult(getActivity(),
						REQUEST_CHECK_SETTINGS_FOR_GEOCODE);

			} catch (IntentSender.SendIntentException e) {
				e.printStackTrace();
			}
			break;
		case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
			// Settings cannot be fixed from here; nothing to do.
			break;
		}
	}

	@Override
	public void onTaskComplete(ServerResponse result,String idforofflinedata,String bodyJson) {
		SalesLiteSqlLiteHelper dbHelper = SalesLiteSqlLiteHelper
				.getInstance(context);
		if (result.isNetworkIssue()){

			// Tags 3 and 4 are read-only lookups, so nothing is queued for them.
			if (fetchTask.getTag() == 3 || fetchTask.getTag() == 4) {
				AlertManager.showWrongOkAlert(
						getActivity(),
						getString(R.string.alert),
						getString(R.string.please_try_again_later) + "\n",
						"OK");
			}else
			{
				// bodyJson is the payload the task sent, handed back so it can be stored unchanged
				// for a later sync.
				if(!isGeocodeofflineDataStored)
                {
                    //Storing Geocode data when user not connected to server
                    Transaction trnModel = new Transaction();
                    trnModel.setTimeStamp(System.currentTimeMillis());
                    trnModel.setUrl("https://api.salesapp.example/app/api/ApiHandler.svc/GeoTagOutlet");
                    trnModel.setHeaderJson("");
                    trnModel.setBodyJson(bodyJson);
                    trnModel.setEventType("geotag");
                    DataBase db = DataBase.getInstance(context);
                    db.storeTransaction(trnModel);
                    isGeocodeofflineDataStored = true;
                }
				
				dbHelper.updateDistLatLong(Singleton.getOLID(), pjp_lat, pjp_lon);
				getOutletViewMapLay().setVisibility(View.VISIBLE);
				getOutletGeoLay().setVisibility(View.GONE);
				AlertManager alrm = new AlertManager();
				if (!isNetworkErrorAlertShown) {
					alrm.showWrongOkAlertwithclick(getActivity(),
							"No network",
							getString(R.string.offline_save), "OK",
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									alrm.wrongokwithclickdialog.dismiss();
									isNetworkErrorAlertShown = false;
								}
							});
					isNetworkErrorAlertShown = true;
				}
			}
		} else {
			if (result.getSuccessCode() == 200 ) {
				GsonBuilder gsonBuilder = new GsonBuilder();
				Gson gson = gsonBuilder.create();
				if (fetchTask.getTag() == 0) {
					try {

						ResponseModel response = gson.fromJson(
								result.getResponseAsString(),
								ResponseModel.class);
						// status 1 means the server accepted the geocode. The local row is updated
						// and the screen switches to View Map.
						if (response.status == 1) {
							dbHelper.updateDistLatLong(Singleton.getOLID(), pjp_lat, pjp_lon);
							getOutletViewMapLay().setVisibility(
									View.VISIBLE);
							getOutletGeoLay().setVisibility(View.GONE);
							if (!isSuccessAlertShown) {
								AlertManager.showSuccessOkAlert(getActivity(), "Success",
										"Outlet is successfully geocoded", "OK", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										AlertManager.successdialog.dismiss();
										// After the user closes the success alert, any queued
										// transactions are looked up; if some exist,
										// OfflineDataSync sends them and reports back through
										// syncdone.
										CheckUnSyncedData checkDataNotSynced = new CheckUnSyncedData(getActivity(), true);
										checkDataNotSynced.checkDataUnsyncedExecute();
										checkDataNotSynced.setCheckUnSyncedDataListner(new CheckUnSyncedData.CheckUnSyncedDataListener() {
											@Override
											public void checkUnSyncedDataComplete(ArrayList<Transaction> result) {
												if ((result != null && !result.isEmpty())) {
													OfflineDataSync oflndata = new OfflineDataSync(getActivity(), result);
													oflndata.setAlldatsyncinter(SingleDistributorDetail.this);
													oflndata.SyncNow();
												}
											}
										});
									}
								});
								isSuccessAlertShown = true;
							}
						} else {
							// Any status other than 1 is handled like a network failure: the body
							// is queued, the local row is updated and the offline-save alert is
							// shown.
							if(!isGeocodeofflineDataStored)
                            {
                                //Storing Geocode data when user not connected to server
                                Transaction trnModel = new Transaction();
                                trnModel.setTimeStamp(System.currentTimeMillis());
                                trnModel.setUrl("https://api.salesapp.example/app/api/ApiHandler.svc/GeoTagOutlet");
                                trnModel.setHeaderJson("");
                                trnModel.setBodyJson(bodyJson);
                                trnModel.setEventType("geotag");
                                DataBase db = DataBase.getInstance(context);
                                db.storeTransaction(trnModel);
                                isGeocodeofflineDataStored = true;
                            }
							dbHelper.updateDistLatLong(Singleton.getOLID(), pjp_lat, pjp_lon);
							
							getOutletViewMapLay().setVisibility(View.VISIBLE);
							getOutletGeoLay().setVisibility(View.GONE);
							
							AlertManager alrm = new AlertManager();
							if (!isNetworkErrorAlertShown) {
								alrm.showWrongOkAlertwithclick(
										getActivity(),
										"No network",
										getString(R.string.offline_save), "OK",
										new View.OnClickListener() {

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
					} catch (Exception e) {
						
						// A reply that cannot be parsed takes the same offline path as a rejected
						// geocode.
						if(!isGeocodeofflineDataStored)
                        {
                            //Storing Geocode data when user not connected to server
                            Transaction trnModel = new Transaction();
                            trnModel.setTimeStamp(System.currentTimeMillis());
                            trnModel.setUrl("https://api.salesapp.example/app/api/ApiHandler.svc/GeoTagOutlet");
                            trnModel.setHeaderJson("");
                            trnModel.setBodyJson(bodyJson);
                            trnModel.setEventType("geotag");
                            DataBase db = DataBase.getInstance(context);
                            db.storeTransaction(trnModel);
                            isGeocodeofflineDataStored = true;
                        }
						dbHelper.updateDistLatLong(Singleton.getOLID(), pjp_lat, pjp_lon);
						getOutletViewMapLay().setVisibility(View.VISIBLE);
						getOutletGeoLay().setVisibility(View.GONE);
						AlertManager alrm = new AlertManager();
						if (!isNetworkErrorAlertShown) {
							alrm.showWrongOkAlertwithclick(getActivity(),
									"No network",
									getString(R.string.offline_save), "OK",
									new View.OnClickListener() {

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
				} else if (fetchTask.getTag() == 1) {
					if (result.getResponseAsString().equalsIgnoreCase(
							"SUCCESSFUL")) {
					}
				} else if (fetchTask.getTag() == 3) {
					try {
						ViewMyStockResponseModel response = gson.fromJson(
								result.getResponseAsString(),
								ViewMyStockResponseModel.class);
						if (response.status == 1) {
							MasterDistributorModel model = getDistributorModel();
							// A successful reply with an empty product list shows the no-stock
							// alert instead of opening the stock screen.
							if (response.products.size() > 0) {
								viewInter.addViewMyStock(true,
										model.getDist_id(),
										model.getDist_name(), response.products);
							} else {
								AlertManager.showWrongOkAlert(
										getActivity(),
										getString(R.string.alert),
										getString(R.string.no_stock_data_available)
												+ "\n", "OK");
							}
						} else {
							// With a status other than 1, the server's msg text is shown as it is.
							AlertManager.showWrongOkAlert(getActivity(),
									getString(R.string.alert), response.msg
											+ "\n", "OK");
						}
					} catch (Exception e) {
						AlertManager.showWrongOkAlert(
								getActivity(),
								getString(R.string.alert),
								getString(R.string.please_try_again_later) + "\n",
								"OK");
					}
				} else if (fetchTask.getTag() == 4) {
					try {
						ViewSalesResponseModel response = gson.fromJson(
								result.getResponseAsString(),
								ViewSalesResponseModel.class);
						if (response.status == 1) {
							MasterDistributorModel model = getDistributorModel();
							// The sales screen opens only when the reply lists at least one date.
							if (response.dates.size() > 0) {
								viewInter.addDistributorViewSales(true,
										model.getDist_name(), response.dates);
							} else {
								AlertManager.showWrongOkAlert(
										getActivity(),
										getString(R.string.alert),
										getString(R.string.no_sales_data_available)
												+ "\n", "OK");
							}
						} else {
							AlertManager.showWrongOkAlert(getActivity(),
									getString(R.string.alert), response.msg
											+ "\n", "OK");
						}
					} catch (Exception e) {
						AlertManager.showWrongOkAlert(
								getActivity(),
								getString(R.string.alert),
								getString(R.string.please_try_again_later) + "\n",
								"OK");
					}
				}
			}
		}
	}

	/**
	 * Parses MM/dd/yyyy in the default time zone and returns null when the text does not match,
	 * after printing the ParseException.
	 */
	private Date getDatefromString(String date) {

		Date parsedDate = null;

		try {
			parsedDate = new SimpleDateFormat("MM/dd/yyyy").parse(date);

		} catch (ParseException e) {

			e.printStackTrace();
		}

		return parsedDate;
	}
}
