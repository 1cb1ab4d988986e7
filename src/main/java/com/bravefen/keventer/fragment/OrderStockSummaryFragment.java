/*
 * Shows a full-screen bottom dialog that summarises either a sales order or a stock count for one
 * outlet. It totals the case and loose quantities. On submit it checks the device date against the
 * planned visit date. In order mode it then gets a location from a GPS tracker, a Play Services
 * settings check or a location plugin, and may resolve it to an address. It then writes the
 * invoice rows locally and posts either a caret-delimited order string or a JSON stock array
 * through WebServiceTask. onTaskComplete treats status 1 as success and syncs queued transactions;
 * otherwise it queues the body offline. Before showing, the caller must set the summary rows, a
 * non-empty invoice list and, for orders, the totals.
 */
package com.bravefen.keventer.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bravefen.keventer.MaxPreSaleDashboard;
import com.bravefen.keventer.OfflineDataSync;
import com.bravefen.keventer.OfflineDataSync.AllDataSyncInterface;
import com.bravefen.keventer.OrderMenuActivity;
import com.bravefen.keventer.R;
import com.bravefen.keventer.adapter.OrderStockSummaryAdapter;
import com.bravefen.keventer.async.CheckUnSyncedData;
import com.bravefen.keventer.dao.SalesLiteSqlLiteHelper;
import com.bravefen.keventer.gpstracking.GPSTracker;
import com.bravefen.keventer.interfac.AddressAsyncInterface;
import com.bravefen.keventer.interfac.DashboardViewInter;
import com.bravefen.keventer.library.SalesLiteCustomTextView;
import com.bravefen.keventer.location.LocationInterface;
import com.bravefen.keventer.location.LocationPlugin;
import com.bravefen.keventer.login.MaxPreSaleLogin;
import com.bravefen.keventer.model.OfflineDataToBeSyncedModel;
import com.bravefen.keventer.model.OrderSummaryModel;
import com.bravefen.keventer.model.TrnInvoiceModel;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own listener for clicks, web task results, Play Services callbacks, location
 * plugin results, offline sync results, dialog key events and address lookups, so all submission
 * steps call back into this instance.
 */
@SuppressLint("InflateParams")
public class OrderStockSummaryFragment extends DialogFragment implements android.view.View.OnClickListener,
		WebServiceTaskListener,ConnectionCallbacks,OnConnectionFailedListener,LocationInterface,AllDataSyncInterface,OnKeyListener,AddressAsyncInterface
{
	private static final String TAG = "OrderSummaryFragment";

	/**
	 * Column labels for the summary list; which of them are visible depends on whether the dialog
	 * shows an order or a stock entry.
	 */
	private SalesLiteCustomTextView tvProductnametag, tvQtytag,tvPricetag,tvDisctag;

	private ListView lsOrderSummary;

	private Button cancelSummary, submitSummary;
	private LayoutInflater inflatera;
	private RelativeLayout rlHeaderActionBar,rlBodyParent,rlTotalOrderQty,rlTotalDisc,rlTotalPurchaseAmt;
	private Context context;
	private ArrayList<OfflineDataToBeSyncedModel> listOfflineDataModel,listOfflineDataModelDB;
	private SurveyPresaleMenu surveyFrag;
	private LinearLayout lnOrderedDetails;
	private TextView tvNetPay,tv_total_purchase_quantity_val;
	private SalesLiteSqlLiteHelper dbo;
	/**
	 * total_order is parsed with Double.parseDouble in order mode, so it must hold a numeric
	 * string before onCreateView runs; flowType is read from the local database when the view is
	 * built.
	 */
	private String total_order, flowType;
	private OrderStockSummaryAdapter adapter;

	OrderMenuActivity orm = new OrderMenuActivity();

	/**
	 * Rows bound to the adapter and summed in onCreateView; each quantity is either a whole case
	 * count such as "4" or a "cases.loose" string such as "3.05".
	 */
	private ArrayList<OrderSummaryModel> listOrdersummary = new ArrayList<>();

	/**
	 * Read only in order mode, where it fills both the order value and the bill amount fields.
	 */
	public String getTotal_order() {
		return total_order;
	}

	public void setTotal_order(String total_order) {
		this.total_order = total_order;
	}

	/**
	 * Declared for invoice rows read from the database; the submission code works from listInvoice
	 * instead.
	 */
	private ArrayList<TrnInvoiceModel> listInvoicefromDb;

	public ArrayList<OrderSummaryModel> getListOrdersummary() {
		return listOrdersummary;
	}

	public void setListOrdersummary(ArrayList<OrderSummaryModel> listOrdersummary) {
		this.listOrdersummary = listOrdersummary;
	}

	/**
	 * totaldiscount is rebuilt from the summary rows in onCreateView, while totalpurchasedprice is
	 * supplied by the caller and shown as net pay.
	 */
	private double totaldiscount, totalvat, totalorderwithvat,totalpurchasedprice;
	private TextView tvTotalOrderValue, tvTotalVatValue, tvTotalDiscountValue, tvTotalBillAmount;
	/**
	 * isFromStock picks stock or order mode for the whole dialog; isSuccessAlertShown keeps the
	 * success alert from opening twice for the same submission.
	 */
	private boolean isFromStock ,isSuccessAlertShown, isFromPresalemenu;

	/**
	 * Declared for a progress dialog counter that none of the shown methods reads or writes.
	 */
	private int countValueOfProgressDialog;
	
	private View v1;

	/**
	 * Invoice rows to submit; element 0 supplies the customer code, name, salesman, order number
	 * and VAT code, so the list must not be empty.
	 */
	private ArrayList<TrnInvoiceModel> listInvoice = new ArrayList<>();

	public double getTotalpurchasedprice() {
		return totalpurchasedprice;
	}

	public void setTotalpurchasedprice(double totalpurchasedprice) {
		this.totalpurchasedprice = totalpurchasedprice;
	}

	public ArrayList<TrnInvoiceModel> getListInvoice() {
		return listInvoice;
	}

	public void setListInvoice(ArrayList<TrnInvoiceModel> listInvoice) {
		this.listInvoice = listInvoice;
	}

	/**
	 * Outlet name, outlet id and discount group come from the fragment arguments; olcode is the
	 * key used to update visit status in stock mode.
	 */
	private String olname;
	
	private String olcode;
	
	private String disc_group;

	/**
	 * Created anew on each order submit and stopped before it is replaced or when the view is
	 * destroyed, so only one tracker is active at a time.
	 */
	private GPSTracker gpstracker;

	/**
	 * Reset to an empty list each time the view is built.
	 */
	private ArrayList<View> viewlist;

	/**
	 * The host activity must implement DashboardViewInter, otherwise this cast throws
	 * ClassCastException; goBack on it is called after every terminal alert.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
		this.viewInter = (DashboardViewInter) activity;
	}

	@Override
	public void onDestroyView() {
		// Stops GPS updates when the view goes away, so the tracker does not keep listening after
		// the dialog closes.
		if (gpstracker != null) gpstracker.stopUsingGPS();
		super.onDestroyView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Builds the dialog window, reads the arguments, computes quantity totals and fills the
		// summary fields according to the mode.
		View rootView = inflater.inflate(R.layout.order_stock_summary_frag, container, false);

		inflatera = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Window features and attributes are set here, before DialogFragment attaches the returned
		// view to the dialog.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setGravity(Gravity.BOTTOM|Gravity.FILL_HORIZONTAL);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getDialog().getWindow().getAttributes().windowAnimations = R.style.MyAnimation_Window;

		// Stretches the dialog to fill the screen, overriding the default wrap-content window
		// size.
		WindowManager.LayoutParams p = getDialog().getWindow().getAttributes();
		p.width = LayoutParams.MATCH_PARENT;
		p.height = LayoutParams.MATCH_PARENT;
		getDialog().getWindow().setAttributes(p);
		
		// Routes hardware keys to onKey so that Back follows the fragment's own rules.
		getDialog().setOnKeyListener(this);

		// The plugin reports back through onfetchLocationSuccess and onfetchLocationFailure on
		// this fragment.
		mLocationPlugin = new LocationPlugin(context, this);

		// This progress dialog cannot be cancelled by the user; it is dismissed only by the
		// delayed runnables, the 10-second watchdog or the location callbacks.
		mFetchLocationProgressDialog = new ProgressDialog(getActivity());
		mFetchLocationProgressDialog.setMessage("Please wait while fetching your current location.This may take time.");
		mFetchLocationProgressDialog.setCancelable(false);

		// getArguments must be non-null here; the outlet name, outlet id and mode flags all come
		// from it.
		Bundle databndl = getArguments();

		olname = databndl.getString("outletname");
		olcode = databndl.getString("outletid");
		isFromStock = databndl.getBoolean("isFromStock");
		isFromPresalemenu = databndl.getBoolean("isFromPresalemenu");

		listOfflineDataModel = new ArrayList<>();

		rlBodyParent = (RelativeLayout) rootView.findViewById(R.id.base_lay_order_summary);
		rlHeaderActionBar = (RelativeLayout) rootView.findViewById(R.id.rl_header_action_bar);

		tvProductnametag = (SalesLiteCustomTextView) rootView.findViewById(R.id.tv_ordered_product_name);
		tvQtytag = (SalesLiteCustomTextView) rootView.findViewById(R.id.tv_ordered_product_quantity);
		tvPricetag = (SalesLiteCustomTextView) rootView.findViewById(R.id.tv_ordered_product_total_price);
		tvDisctag = (SalesLiteCustomTextView) rootView.findViewById(R.id.tv_ordered_product_discount);

		cancelSummary = (Button) rootView.findViewById(R.id.ok_summary);
		submitSummary = (Button) rootView.findViewById(R.id.submit_summary);
		ImageView back = (ImageView)rootView.findViewById(R.id.drawer_icon);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getDialog().dismiss();
			}
		});
		// Order mode shows the discount column, while stock mode hides it and relabels the price
		// column; both modes hide the price column itself.
		if (!isFromStock) {
			
			TextView header = (TextView) rootView.findViewById(R.id.header);
			header.setText("Order Summary");
			tvDisctag.setVisibility(View.VISIBLE);
			tvPricetag.setText("Price");
			tvPricetag.setVisibility(View.GONE);
		} 
		else if (isFromStock)
		{
			TextView header = (TextView) rootView.findViewById(R.id.header);
			header.setText("Stock Summary");
			tvDisctag.setVisibility(View.GONE);
			tvPricetag.setText("MRP");
			tvPricetag.setVisibility(View.GONE);
			
			disc_group = databndl.getString("disc_group");
		}

		// The database helper is a shared singleton and is used for visit status updates and
		// invoice storage during submission.
		dbo = SalesLiteSqlLiteHelper.getInstance(getActivity());
		
		flowType = dbo.getFlowStat();
		
		lnOrderedDetails = (LinearLayout) rootView.findViewById(R.id.ln_ordered_details);
		rlTotalOrderQty = (RelativeLayout)rootView.findViewById(R.id.rl_total_purchase_quantity);
		rlTotalDisc = (RelativeLayout)rootView.findViewById(R.id.rl_total_discount);
		rlTotalPurchaseAmt = (RelativeLayout)rootView.findViewById(R.id.rl_net_pay);
		lsOrderSummary = (ListView) rootView.findViewById(R.id.list_order_summary);
		TextView outletName = (TextView)rootView.findViewById(R.id.tv_summary_header_outlet_name);
		Typeface fontFamily = Typeface.createFromAsset(getActivity().getAssets(), "fonts/BASKVILL.TTF");
		outletName.setTypeface(fontFamily);
		outletName.setText(olname);
		

		if (isFromStock) {
			rlBodyParent.setBackgroundColor(getActivity().getResources().getColor(R.color.outlet_list_alternate_yellowish));
		}
		else{
			
			rlBodyParent.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
			
		}

		// Reads element 0 of the invoice list, so an empty list makes onCreateView throw
		// IndexOutOfBoundsException.
		String orderrbody = ((TrnInvoiceModel) getListInvoice().get(0)).getCUSTNAME();

		if (orderrbody != null) {

		}
		
		// The counters are reset before summing, so rebuilding the view does not add the same rows
		// twice.
		viewlist = new ArrayList<>();
		totaldiscount = 0.0;
		total_case_bottles = 0;
		total_loose_bottles = 0;
		adapter = new OrderStockSummaryAdapter(listOrdersummary, context, isFromStock,false);
		lsOrderSummary.setAdapter(adapter);
		// Sums discounts and quantities across the rows. For example, rows "3.05" and "2" give 5
		// cases and 5 loose. A non-numeric discount or quantity throws NumberFormatException.
		for (OrderSummaryModel ordm : listOrdersummary)
		{
			 
				v1 = inflatera.inflate((R.layout.order_summary_single_item), null);
				totaldiscount = totaldiscount + Double.parseDouble(ordm.getDiscount());
				// split takes a regex, so the dot is escaped to split on a literal dot; the part
				// before it counts as cases and the part after as loose bottles.
				if (ordm.getQuantity().contains(".")) {

					total_bottle_quantity = ordm.getQuantity().split("\\.");
					String case_per_bottle = total_bottle_quantity[0];
					String loose_per_bottle = total_bottle_quantity[1];
					total_case_bottles = total_case_bottles + Integer.parseInt(total_bottle_quantity[0]);
					total_loose_bottles = total_loose_bottles + Integer.parseInt(total_bottle_quantity[1]);

				} else {
 
					String qty = ordm.getQuantity();
					total_case_bottles = total_case_bottles + Integer.parseInt(ordm.getQuantity());
				}
			 
		}

		// In order mode the amounts are shown to two decimals, for example 1234.5 becomes
		// "1234.50"; in stock mode the discount and net pay rows are hidden.
		if (!isFromStock) {

			tvTotalOrderValue = (TextView)rootView.findViewById(R.id.tv_total_order_val);
			tvTotalOrderValue.setText(String.format("%.2f", Double.parseDouble(getTotal_order())));

			tvTotalVatValue = (TextView)rootView.findViewById(R.id.tv_total_vat_val);

			tvTotalDiscountValue = (TextView)rootView.findViewById(R.id.tv_total_discount_val);
			tvTotalDiscountValue.setText(String.format("%.2f", totaldiscount));

			tvTotalBillAmount = (TextView)rootView.findViewById(R.id.tv_total_bill_val);
			tvTotalBillAmount.setText(String.format("%.2f", Double.parseDouble(getTotal_order())));

			tvNetPay = (TextView)rootView.findViewById(R.id.tv_net_pay_val);
			tvNetPay.setText(String.format("%.2f", getTotalpurchasedprice()));
			rlTotalDisc.setVisibility(View.GONE);
			
		} else {
			rlTotalDisc.setVisibility(View.GONE);
			rlTotalPurchaseAmt.setVisibility(View.GONE);
		}
		tv_total_purchase_quantity_val = (TextView)rootView.findViewById(R.id.tv_total_purchase_quantity_val);
		// Pads a single-digit loose count with a zero, so 3 cases and 5 loose show as "3.05",
		// while 3 cases and 12 loose show as "3.12".
		if(String.valueOf(total_loose_bottles).length()==1){
			tv_total_purchase_quantity_val.setText(total_case_bottles + "." + "0" + total_loose_bottles);

		}else{
			tv_total_purchase_quantity_val.setText(total_case_bottles + "." + total_loose_bottles);

		}
				
		submitSummary.setOnClickListener(this);

		cancelSummary.setOnClickListener(this);

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// If the database file at the configured path is missing, the app restarts at login
		// instead of showing data without a store behind it.
		File db = new File(Constants.DATABASENAME2);
		if (!(db.exists()))
			reLaunchAPP();
	}

	/**
	 * Starts the login screen in a fresh task with the old task cleared, then finishes the current
	 * activity.
	 */
	private void reLaunchAPP() {

		Intent loadIntent = new Intent(getActivity(), MaxPreSaleLogin.class);
		loadIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(loadIntent);
		getActivity().finish();

	}

	/**
	 * Handles the submit and cancel buttons registered in onCreateView; the other cases act only
	 * if a view with those ids is routed here.
	 */
	@SuppressLint("InflateParams")
	@Override
	public void onClick(View v) {
		
		
		switch (v.getId()) {

		case R.id.drawer_icon:
			// Returns to the dashboard with CLEAR_TOP, so activities above it on the stack are
			// removed.
			Intent im = new Intent(getActivity(), MaxPreSaleDashboard.class);
			im.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(im);
			getActivity().finish();
			break;

		case R.id.submit_summary:

			// Blocks double submission. The button is enabled again by onTaskComplete, the offline
			// path, location failure, the watchdog alert or a cancelled settings dialog.
			submitSummary.setEnabled(false);
			
			StringBuilder strbuilder = new StringBuilder();
			long currenttime = System.currentTimeMillis();
			// The current date and the planned visit date are both parsed with the same MM/dd/yyyy
			// pattern, so the comparison ignores the time of day.
			SimpleDateFormat sm = new SimpleDateFormat("MM/dd/yyyy");
			Date dt = new Date(currenttime);
			final String currentdate = sm.format(dt);
			SimpleDateFormat sma = new SimpleDateFormat("HH:mm:ss");
			String timecurrent = sma.format(dt);
			
			Date date1 = getDatefromString(currentdate);
			String datevisit = dbo.getPJP_date();
			Date date2 = getDatefromString(datevisit);

			final boolean isSameDay = DateUtils.isSameDay(date1, date2);
			// Submission continues only when the device date matches the planned visit date;
			// otherwise the user is told to check the clock.
			if(isSameDay){

				// Order mode needs a location, while stock mode submits at once with coordinates
				// 0, 0 and an empty address.
				if (!isFromStock)
				{
					
					// Stops any earlier tracker before creating the new one, so two trackers never
					// listen at once.
					if (gpstracker != null) gpstracker.stopUsingGPS();
					gpstracker = new GPSTracker(context);
					final boolean isGPSenabled = gpstracker.isGPSEnabled();
					if (isGPSenabled)
					{
						Log.e(TAG, "gps enabled state get from tracker!");
						// Waits 3000 ms to give the tracker time to get a fix before reading its
						// coordinates. When online it resolves an address, which continues in
						// onGetAddressSuccess; when offline it submits with "N/A" as the address.
						mFetchLocationProgressDialog.show();
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							public void run() {
								mFetchLocationProgressDialog.dismiss();
								boolean isNetAvailable = WebClient.isConnected(context);
								if (isNetAvailable) {
									new AddressUtilAsync(gpstracker.getLatitude(), gpstracker.getLongitude(),context,OrderStockSummaryFragment.this).execute();
								} else {
									prepareDataandSendtoServer(gpstracker.getLatitude(), gpstracker.getLongitude(), "N/A");
								}
							}
						}, 3000);

					} else {

						// With GPS off, a Play Services client is built and a settings check asks
						// the system to switch location on.
						mLocationRequest = new LocationRequest();
						mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
								.addApi(LocationServices.API)
								.addConnectionCallbacks(this)
								.addOnConnectionFailedListener(this).build();

						mGoogleApiClient.connect();

						// setPriority changes and returns the same request object, so all three
						// entries point to one request whose final priority is high accuracy.
						LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
								.addLocationRequest(mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY))
								.addLocationRequest(mLocationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER))
								.addLocationRequest(mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY));

						// Asks Play Services to show the enable-location dialog without the option
						// to never ask again.
						builder.setAlwaysShow(true);

						PendingResult<LocationSettingsResult> result =
								LocationServices.SettingsApi.checkLocationSettings(
										mGoogleApiClient,
										builder.build()
								);

						// The settings result decides the next step: fetch the location, ask the
						// user to change settings, or do nothing.
						result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
							@Override
							public void onResult(LocationSettingsResult result) {
								final Status status = result.getStatus();
								final LocationSettingsStates state = result.getLocationSettingsStates();
								switch (status.getStatusCode()) {
									case LocationSettingsStatusCodes.SUCCESS:
										// All location settings are satisfied. The client can
										// initialize location requests here.
										Log.e(TAG, "Satisfied location setting");
										// Settings are already satisfied, so the same 3-second
										// wait and online or offline split as the GPS-on path
										// follows, using the tracker created above.
										mFetchLocationProgressDialog.show();
										Handler handler = new Handler();
										handler.postDelayed(new Runnable() {
											public void run() {
												mFetchLocationProgressDialog.dismiss();
												boolean isNetAvailable = WebClient.isConnected(context);
												if (isNetAvailable) {
													new AddressUtilAsync(gpstracker.getLatitude(), gpstracker.getLongitude(),context,OrderStockSummaryFragment.this).execute();
												} else {
													prepareDataandSendtoServer(gpstracker.getLatitude(), gpstracker.getLongitude(), "N/A");
												}
											}
										}, 3000);
										break;
									case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
										// Location settings are not satisfied. But could be fixed by showing the user
										// a dialog.
										try {
											// Show the dialog by calling startResolutionForResult(),
											// and check the result in onActivityResult().
											if(!isLocationPopupShown) {
												// isLocationPopupShown stops a second resolution
												// dialog from opening while one is pending;
												// onActivityResult clears it again.
												status.startResolutionForResult(getActivity(), REQUEST_CHECK_SETTINGS);
												isLocationPopupShown = true;
											}
										} catch (IntentSender.SendIntentException e) {
											e.printStackTrace();
										}
										break;
									// No dialog can fix the settings in this case, so no further
									// step is taken.
									case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
										// Location settings are not satisfied. However, we have no way to fix the
										// settings so we won't show the dialog.
										break;
								}
							}
						});


					}
					
				} else {
					
					prepareDataandSendtoServer(0, 0, "");
				}
				
			}else{
				AlertManager.showInformationAlert(getActivity(), "Alert!", "Please check your device date and time", "OK", null);
			}

			break;

		// The cancel button closes the dialog without submitting.
		case R.id.ok_summary:

			getDialog().dismiss();
			break;
		case R.id.ib_next_btn:
			getDialog().dismiss();
			break;
		}
	}
	/**
	 * A shared AlertManager instance whose wrongokwithclickdialog field the click handlers dismiss
	 * after showing a wrong-or-OK alert.
	 */
	private AlertManager alm = new AlertManager();
	/**
	 * Request code passed to startResolutionForResult and matched in onActivityResult.
	 */
	protected static final int REQUEST_CHECK_SETTINGS = 1;
	protected GoogleApiClient mGoogleApiClient;
	/**
	 * Holds the parts of the last quantity that contained a dot while totals are being computed.
	 */
	private String[] total_bottle_quantity;

	protected LocationRequest mLocationRequest;
	protected LocationSettingsRequest mLocationSettingsRequest;
	private ProgressDialog mFetchLocationProgressDialog;
	protected Location mCurrentLocation;
	/**
	 * isLocationPopupShown guards the settings dialog; isLocationFetchTimeOutlAlertShown is shared
	 * by the watchdog and onfetchLocationFailure, so only one location alert shows at a time.
	 */
	private boolean isLocationPopupShown,isLocationFetchTimeOutlAlertShown;
	private LocationPlugin mLocationPlugin;

	/**
	 * Watchdog started alongside each plugin fetch. If the location progress dialog is still
	 * showing after 10000 ms, it is closed and an alert is shown once; tapping OK on that alert
	 * enables submit again.
	 */
	private void forceStopLocationProgressThreadIfStuck(){
		
		android.os.Handler handler = new android.os.Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				
				if (mFetchLocationProgressDialog != null) {
					
					if (mFetchLocationProgressDialog.isShowing()) {
						
						mFetchLocationProgressDialog.dismiss();

						if (!isLocationFetchTimeOutlAlertShown)
						{
						
							// inform user

							alm.showWrongOkAlertwithclick(getActivity(), "Alert!", "We are unable to capture your location. Please verify your locations service ", "Ok", new OnClickListener()
									{

										@Override
										public void onClick(View v) {
											
											submitSummary.setEnabled(true);
											alm.wrongokwithclickdialog.dismiss();
											isLocationFetchTimeOutlAlertShown = false;
										}
									});
							isLocationFetchTimeOutlAlertShown = true;
						
						}
					}
				}
				
			}
		}, 10000);
		
	}

	/**
	 * Handles the result of the location settings dialog. RESULT_OK starts a plugin fetch, the
	 * watchdog and the progress dialog. RESULT_CANCELED enables submit again and still tries a
	 * fetch if a fresh tracker reports that it can get a location.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		final LocationSettingsStates states = LocationSettingsStates.fromIntent(data);
		switch (requestCode) {
			case REQUEST_CHECK_SETTINGS:
				switch (resultCode) {
					case Activity.RESULT_OK:{
						// All required changes were successfully made
						Log.e(TAG,"All required changes were successfully made");
						mLocationPlugin.fetchLocation("instant");
						forceStopLocationProgressThreadIfStuck();
						mFetchLocationProgressDialog.show();
						isLocationPopupShown = false;
						break;
					}
					case Activity.RESULT_CANCELED:{
						submitSummary.setEnabled(true);
						if (gpstracker != null) gpstracker.stopUsingGPS();
						gpstracker = new GPSTracker(getActivity());
						if(gpstracker.canGetLocation()){
							mLocationPlugin.fetchLocation("instant");
							forceStopLocationProgressThreadIfStuck();
							mFetchLocationProgressDialog.show();
						}
						isLocationPopupShown = false;
						// The user was asked to change settings, but chose not to
						Log.e(TAG,"The user was asked to change settings, but chose not to");
						break;
					}
					default:{
						break;
					}
				}
				break;
		}
	}

	/**
	 * Quantity totals shown as "cases.loose"; onCreateView resets them before summing.
	 */
	private int total_case_bottles=0,total_loose_bottles=0;

	/**
	 * Tag 1 marks an order request and tag 2 a stock request; onTaskComplete branches on this tag
	 * rather than on the response.
	 */
	WebServiceTask fetchTask;
	/**
	 * isOrderdataStoredinOffline stops one submission from being queued more than once;
	 * isNetworkErrorAlertShown keeps the offline alert single and is cleared when the alert's OK
	 * is tapped.
	 */
	private boolean isOrderdataStoredinOffline,isNetworkErrorAlertShown;
	/**
	 * Ensures the local invoice or stock rows are written only once, even if the user submits
	 * again after a failure.
	 */
	private boolean isTransactionStored;
	/**
	 * latlong_to_orderdate_appended is the caret-separated order header and all_appended_item the
	 * tilde-prefixed item list; joined, they form the order request body.
	 */
	private String latlong_to_orderdate_appended = "";
	private String one_appended_item = "";
	private String all_appended_item="";
	/**
	 * JSON array body for stock submissions, built by getJSONString and also used when a stock
	 * request is queued offline.
	 */
	String stockJSONString = "";
	
	/**
	 * Handles the server reply. An HTTP 200 with a parsed status of 1 counts as success. Any other
	 * status, a parse error or a null response body queues the request as an offline Transaction
	 * and shows a no-network alert.
	 */
	@Override
	public void onTaskComplete(ServerResponse result,String idforofflinedata,String bodyJson) {

		// Enabled again for every outcome, so the user can retry after an alert.
		submitSummary.setEnabled(true);

		SalesLiteSqlLiteHelper helper = SalesLiteSqlLiteHelper.getInstance(context);

		// Tag 1 is the order path, whose queued body is the bodyJson returned by the task.
		if (fetchTask.getTag() == 1)
		{

			if (result.getSuccessCode() == 200)
			{

				GsonBuilder gsonBuilder = new GsonBuilder();
				Gson gson = gsonBuilder.create();

				ResponseModel response;

				try {

					// Any exception thrown here, including a null response from Gson, lands in the
					// catch block and takes the offline path.
					response = gson.fromJson(result.getResponseAsString(),ResponseModel.class);

					if (response.status == 1)
					{

						if (!isSuccessAlertShown)
						{
									
							// On OK the app checks for queued transactions. If any exist,
							// OfflineDataSync sends them and reports to syncdone; if none exist,
							// the dialog closes and the dashboard goes back.
							AlertManager.showSuccessOkAlert(getActivity(), "Success","You order has been placed successfully.\n", "OK", new OnClickListener() {
										@Override
										public void onClick(View v) {

											// Check Not synced data and sync if there are any

											CheckUnSyncedData checkNotSyncedData = new CheckUnSyncedData(getActivity(), true);
											checkNotSyncedData.checkDataUnsyncedExecute();
											checkNotSyncedData.setCheckUnSyncedDataListner(new CheckUnSyncedData.CheckUnSyncedDataListener() {
												@Override
												public void checkUnSyncedDataComplete(ArrayList<Transaction> result) {
													if(result!=null && !result.isEmpty()){

														OfflineDataSync oflndata = new OfflineDataSync(getActivity(), result);
														oflndata.setAlldatsyncinter(OrderStockSummaryFragment.this);
														oflndata.SyncNow();


													}else if(result == null || result.isEmpty()){

														getDialog().dismiss();
														viewInter.goBack();
													}
												}
											});

											// The success alert closes straight away; the
											// unsynced-data check reports later through its
											// listener.
											AlertManager.successdialog.dismiss();
										}
									});

									isSuccessAlertShown = true;
						}

					} else {

						// The server rejected the order, so the request is queued for later sync
						// under event type "order". Both GPRS and SMS setting branches store the
						// same transaction.
						if (!isOrderdataStoredinOffline)
						{
							// When both GPRS and SMS are enabled, the stored flag is also set, so
							// a later reply for this submission does not store it again.
							if (helper.isGPRS() && helper.isSMS())
							{
								Transaction trnModel = new Transaction();

								trnModel.setTimeStamp(System.currentTimeMillis());
								trnModel.setUrl("https://presales.example/api/ApiHandler.svc/AddPreOrder");
								trnModel.setHeaderJson("");
								trnModel.setBodyJson(bodyJson);
								trnModel.setEventType("order");
								DataBase db = DataBase.getInstance(context);
								db.storeTransaction(trnModel);

								isOrderdataStoredinOffline = true;

								if (!isNetworkErrorAlertShown)
								{

									// Tapping OK closes the alert and this dialog, returns to the
									// previous screen and clears the alert flag for the next
									// submission.
									alm.showWrongOkAlertwithclick(
													getActivity(),
													"No network",
													getString(R.string.offline_save),
													"OK",
													new OnClickListener() {
														@Override
														public void onClick(View v) {
															alm.wrongokwithclickdialog.dismiss();
															getDialog().dismiss();
															viewInter.goBack();
															isNetworkErrorAlertShown = false;
														}
													});

									isNetworkErrorAlertShown = true;

								}

							}
							else {

								Transaction trnModel = new Transaction();

								trnModel.setTimeStamp(System.currentTimeMillis());
								trnModel.setUrl("https://presales.example/api/ApiHandler.svc/AddPreOrder");
								trnModel.setHeaderJson("");
								trnModel.setBodyJson(bodyJson);
								trnModel.setEventType("order");
								DataBase db = DataBase.getInstance(context);
								db.storeTransaction(trnModel);

								if (!isNetworkErrorAlertShown) {

									alm.showWrongOkAlertwithclick(getActivity(),
											"No network",
											getString(R.string.offline_save),
											"OK",
											new OnClickListener() {
												@Override
												public void onClick(View v) {
													alm.wrongokwithclickdialog.dismiss();
													getDialog().dismiss();
													viewInter.goBack();
													isNetworkErrorAlertShown = false;
												}
											});

									isNetworkErrorAlertShown = true;
								}
							}
						}

					}

				} 
				catch (Exception e)
				{

					// Store offline data

					if (!isOrderdataStoredinOffline)
					{
						// Same offline queueing as a rejected status, used when the response
						// cannot be parsed.
						if (helper.isGPRS() && helper.isSMS())
						{
							Transaction trnModel = new Transaction();

							trnModel.setTimeStamp(System.currentTimeMillis());
							trnModel.setUrl("https://presales.example/api/ApiHandler.svc/AddPreOrder");
							trnModel.setHeaderJson("");
							trnModel.setBodyJson(bodyJson);
							trnModel.setEventType("order");
							DataBase db = DataBase.getInstance(context);
							db.storeTransaction(trnModel);

							isOrderdataStoredinOffline = true;

							if (!isNetworkErrorAlertShown) {

								alm
										.showWrongOkAlertwithclick(
												getActivity(),
												"No network",
												getString(R.string.offline_save),
												"OK",
												new OnClickListener() {
													@Override
													public void onClick(View v) {
														alm.wrongokwithclickdialog
																.dismiss();
														getDialog().dismiss();
														viewInter.goBack();
														isNetworkErrorAlertShown = false;
													}
												});

								isNetworkErrorAlertShown = true;

							}

						}
						else
						{
							Transaction trnModel = new Transaction();

							trnModel.setTimeStamp(System.currentTimeMillis());
							trnModel.setUrl("https://presales.example/api/ApiHandler.svc/AddPreOrder");
							trnModel.setHeaderJson("");
							trnModel.setBodyJson(bodyJson);
							trnModel.setEventType("order");
							DataBase db = DataBase.getInstance(context);
							db.storeTransaction(trnModel);

							if (!isNetworkErrorAlertShown)
							{
								alm.showWrongOkAlertwithclick(getActivity(),"No network",getString(R.string.offline_save),"OK",
										new OnClickListener() {
											@Override
											public void onClick(View v) {
												alm.wrongokwithclickdialog.dismiss();
												getDialog().dismiss();
												viewInter.goBack();
												isNetworkErrorAlertShown = false;
											}
										});
								isNetworkErrorAlertShown = true;
							}
						}
					}
				}

			}
			else{

				// Store offline data

				if (!isOrderdataStoredinOffline)
				{
					// A non-200 HTTP code also falls back to offline queueing, split by the same
					// GPRS and SMS settings check.
					if (helper.isGPRS() && helper.isSMS())
					{
						Transaction trnModel = new Transaction();

						trnModel.setTimeStamp(System.currentTimeMillis());
						trnModel.setUrl("https://presales.example/api/ApiHandler.svc/AddPreOrder");
						trnModel.setHeaderJson("");
						trnModel.setBodyJson(bodyJson);
						trnModel.setEventType("order");
						DataBase db = DataBase.getInstance(context);
						db.storeTransaction(trnModel);

						isOrderdataStoredinOffline = true;
						if (!isNetworkErrorAlertShown) {
							alm.showWrongOkAlertwithclick(getActivity(),"No network",getString(R.string.offline_save),"OK",
									new OnClickListener() {
											@Override
											public void onClick(View v) {
												alm.wrongokwithclickdialog.dismiss();
												getDialog().dismiss();
												viewInter.goBack();
												isNetworkErrorAlertShown = false;
											}
									});
							isNetworkErrorAlertShown = true;
						}

					}
					else
					{
						// Builds the order text with the "KOrder " prefix from the same header and
						// item fields; the queued transaction below still uses bodyJson.
						String fullOrderSMSstring = "KOrder " + latlong_to_orderdate_appended + all_appended_item;
						
						Transaction trnModel = new Transaction();

						trnModel.setTimeStamp(System.currentTimeMillis());
						trnModel.setUrl("https://presales.example/api/ApiHandler.svc/AddPreOrder");
						trnModel.setHeaderJson("");
						trnModel.setBodyJson(bodyJson);
						trnModel.setEventType("order");
						DataBase db = DataBase.getInstance(context);
						db.storeTransaction(trnModel);

						if (!isNetworkErrorAlertShown) {

							alm
									.showWrongOkAlertwithclick(
											getActivity(),
											"No network",
											getString(R.string.offline_save),
											"OK",
											new OnClickListener() {
												@Override
												public void onClick(View v) {
													alm.wrongokwithclickdialog
															.dismiss();
													getDialog().dismiss();
													viewInter.goBack();
													isNetworkErrorAlertShown = false;
												}
											});

							isNetworkErrorAlertShown = true;

						}
					}
				}
			}

		}
		else if (fetchTask.getTag() == 2)
		{

			if (result.getSuccessCode() == 200)
			{

				GsonBuilder gsonBuilder = new GsonBuilder();
				Gson gson = gsonBuilder.create();

				ResponseModel response;

				try {

					response = gson.fromJson(result.getResponseAsString(),ResponseModel.class);


					if (response.status == 1)
					{

						if (!isSuccessAlertShown)
						{

							AlertManager.showSuccessOkAlert(getActivity(), "Success","Your data has been submitted successfully.\n", "OK", new OnClickListener() {
								@Override
								public void onClick(View v) {

									// Check Not synced data and sync if there are any

									CheckUnSyncedData checkNotSyncedData = new CheckUnSyncedData(getActivity(), true);
									checkNotSyncedData.checkDataUnsyncedExecute();
									checkNotSyncedData.setCheckUnSyncedDataListner(new CheckUnSyncedData.CheckUnSyncedDataListener() {
										@Override
										public void checkUnSyncedDataComplete(ArrayList<Transaction> result) {
											if(result!=null && !result.isEmpty()){

												OfflineDataSync oflndata = new OfflineDataSync(getActivity(), result);
												oflndata.setAlldatsyncinter(OrderStockSummaryFragment.this);
												oflndata.SyncNow();


											}else if(result == null || result.isEmpty()){

												getDialog().dismiss();
												viewInter.goBack();
											}
										}
									});

									AlertManager.successdialog.dismiss();
								}
							});

							isSuccessAlertShown = true;
						}

					}
					else
					{

						// For stock the stored flag and the alert flag are checked separately, so
						// the alert shows even when the data was already queued earlier.
						if (!isOrderdataStoredinOffline)
						{
							
							Transaction trnModel = new Transaction();

							trnModel.setTimeStamp(System.currentTimeMillis());
							trnModel.setUrl("https://presales.example/api/ApiHandler.svc/AddStock");
							trnModel.setHeaderJson("");
							trnModel.setBodyJson(stockJSONString);
							trnModel.setEventType("stock");
							DataBase db = DataBase.getInstance(context);
							db.storeTransaction(trnModel);

							isOrderdataStoredinOffline = true;

						}

						if (!isNetworkErrorAlertShown)
						{

							alm.showWrongOkAlertwithclick(
											getActivity(),
											"No network",
											getString(R.string.offline_save),
											"OK",
											new OnClickListener() {
												@Override
												public void onClick(View v) {
													alm.wrongokwithclickdialog.dismiss();
													getDialog().dismiss();
													viewInter.goBack();
													isNetworkErrorAlertShown = false;
												}
											});

							isNetworkErrorAlertShown = true;

						}

					}

				} catch (Exception e) {

					// Store offline data

					if (!isOrderdataStoredinOffline)
					{
						Transaction trnModel = new Transaction();

						trnModel.setTimeStamp(System.currentTimeMillis());
						trnModel.setUrl("https://presales.example/api/ApiHandler.svc/AddStock");
						trnModel.setHeaderJson("");
						trnModel.setBodyJson(stockJSONString);
						trnModel.setEventType("stock");
						DataBase db = DataBase.getInstance(context);
						db.storeTransaction(trnModel);

						isOrderdataStoredinOffline = true;

					}

					if (!isNetworkErrorAlertShown)
					{

						alm.showWrongOkAlertwithclick(getActivity(),"No network",getString(R.string.offline_save),"OK",new OnClickListener() {
											@Override
											public void onClick(View v) {
												alm.wrongokwithclickdialog.dismiss();
												getDialog().dismiss();
												viewInter.goBack();
												isNetworkErrorAlertShown = false;
											}
										});

						isNetworkErrorAlertShown = true;

					}

				}

			}
			else
			{
				// Store offline data

				if (!isOrderdataStoredinOffline)
				{
					Transaction trnModel = new Transaction();

					trnModel.setTimeStamp(System.currentTimeMillis());
					trnModel.setUrl("https://presales.example/api/ApiHandler.svc/AddStock");
					trnModel.setHeaderJson("");
					trnModel.setBodyJson(stockJSONString);
					trnModel.setEventType("stock");
					DataBase db = DataBase.getInstance(context);
					db.storeTransaction(trnModel);

					isOrderdataStoredinOffline = true;

				}

				if (!isNetworkErrorAlertShown) 
				{

					alm.showWrongOkAlertwithclick(getActivity(),"No network",getString(R.string.offline_save),
									"OK",
									new OnClickListener() {
										@Override
										public void onClick(View v) {
											alm.wrongokwithclickdialog.dismiss();
											getDialog().dismiss();
											viewInter.goBack();
											isNetworkErrorAlertShown = false;
										}
									});

					isNetworkErrorAlertShown = true;

				}
			}
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Clears the shared static flag in Constants when the dialog is dismissed, whichever path
		// closed it.
		Constants.OrderSummaryFragmentadded= false;
		super.onDismiss(dialog);
	}

	/**
	 * Set in onAttach from the host activity and used to leave this screen after alerts.
	 */
	private DashboardViewInter viewInter;

	/**
	 * The Play Services client is used only for the settings check, so its connection callbacks
	 * have no work to do.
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
	 * Stores the rows locally, updates visit status and builds the request body for the current
	 * mode, then hands off to serverCalling. Dates use yyyy-MM-dd and times HH:mm:ss, both from
	 * the device clock at the moment of the call.
	 */
	private void prepareDataandSendtoServer(final double latitude, final double longitude,final String address) 
	{
		
		StringBuilder strbuilder = new StringBuilder();
		long currenttime = System.currentTimeMillis();
		SimpleDateFormat sm = new SimpleDateFormat("yyyy-MM-dd");
		Date dt = new Date(currenttime);
		final String currentdate = sm.format(dt);
		SimpleDateFormat sma = new SimpleDateFormat("HH:mm:ss");
		String timecurrent = sma.format(dt);

		if (!isFromStock) {

			// isTransactionStored keeps retries from inserting the invoice rows a second time; the
			// visit status updates below run on every call.
			if (!isTransactionStored) {

				dbo.addTrnInvoiceTable(getListInvoice());
				isTransactionStored = true;

			}

			// Removes any saved reason record for this customer and marks both visit plans with
			// status "OT".
			dbo.deleteFromReasonafterorder(((TrnInvoiceModel) getListInvoice().get(0)).getCUSTCD());
			
			dbo.updatePJPVisitStatus(((TrnInvoiceModel) getListInvoice().get(0)).getCUSTCD(),"OT");
			
			dbo.updateUJPVisitStatus(((TrnInvoiceModel) getListInvoice().get(0)).getCUSTCD(),"OT");			
			
			// Fields are joined with "^" and empty slots are written as a space. For example,
			// address "N/A", company C1 and coordinates 1.5, 2.5 give a header starting
			// "N/A^C1^1.5^2.5^ ^ ^" followed by the salesman code.
			latlong_to_orderdate_appended = address + "^"
					+ SalesLiteSqlLiteHelper.getInstance(context).getCompanyId() + "^"
					+ String.valueOf(latitude) + "^"
					+ String.valueOf(longitude) + "^ ^ ^"
					+ ((TrnInvoiceModel) getListInvoice().get(0)).getSMAN() + "^ ^ ^"
					+ ((TrnInvoiceModel) getListInvoice().get(0)).getCUSTCD()
					+ "^"
					+ ((TrnInvoiceModel) getListInvoice().get(0)).getCUSTNAME()
					+ "^ ^"
					+ ((TrnInvoiceModel) getListInvoice().get(0)).getORDER_NO()
					+ "^ ^" + currentdate;
	
			// Each item adds "~" plus its caret-separated fields, so two items give "~item1~item2"
			// appended to the header. Every item carries the VAT code of the first invoice row and
			// the current time.
			strbuilder = new StringBuilder();
			
			for (TrnInvoiceModel trninvoicemod : getListInvoice()) {
	
				one_appended_item = trninvoicemod.getITEMCODE()
						+ "^"
						+ trninvoicemod.getMRP()
						+ "^ ^ ^"
						+ trninvoicemod.getTOTALQTY()
						+ "^ ^"
						+ trninvoicemod.getRATE()
						+ "^"
						+ trninvoicemod.getBASIC_AMT()
						+ "^"
						+ trninvoicemod.getDISC_AMT()
						+ "^"
						+ trninvoicemod.getVAT_AMT()
						+ "^"
						+ trninvoicemod.getSURCHG_AMT()
						+ "^"
						+ trninvoicemod.getSAT_AMT()
						+ "^"
						+ trninvoicemod.getRENTAL_AMT()
						+ "^"
						+ trninvoicemod.getRENTAL_VAT()
						+ "^"
						+ trninvoicemod.getBILLAMOUNT()
						+ " ^ ^ ^ ^ ^ ^"
						+ ((TrnInvoiceModel) getListInvoice().get(0))
								.getVAT_CODE() + "^ ^ ^" + timecurrent + "^ ";
	
				strbuilder.append("~" + one_appended_item);
	
			}
	
			all_appended_item = strbuilder.toString();
			Log.e(TAG, latlong_to_orderdate_appended + all_appended_item);
			
			// serverCalling rebuilds the request body from the header and item fields set above.
			serverCalling("https://presales.example/api/ApiHandler.svc/AddPreOrder",latlong_to_orderdate_appended + all_appended_item,"KOrder");
			
		} else {

			// Stock mode saves the rows to the stock outlet table once, marks the outlet visit as
			// "Y" in both plans, then builds the JSON body and the caret string together.
			if (!isTransactionStored) {

				dbo.addDataToStockOutletTable(getListInvoice());
				isTransactionStored = true;

			}
			dbo.updatePJPVisitStatus(olcode, "Y");
			
			dbo.updateUJPVisitStatus(olcode, "Y");
			
			SalesLiteSqlLiteHelper dbHelper = SalesLiteSqlLiteHelper.getInstance(context);
			stockJSONString = getJSONString(dbHelper.getCompanyId(), latitude, longitude);

			serverCalling("https://presales.example/api/ApiHandler.svc/AddStock",delimiterStock, "KStock");

		}
			
		
	}

	/**
	 * Caret-delimited copy of the stock rows, appended to by getJSONString and passed to
	 * serverCalling as the message argument.
	 */
	private String delimiterStock = "";
	
	/**
	 * Creates the web task with the body and tag for the current mode. When online it runs the
	 * task, and the reply arrives in onTaskComplete. When offline it queues the body once as a
	 * Transaction for the given URL, enables submit again and shows the offline alert.
	 */
	private void serverCalling(String URL,String msg_data,String mode) {

		if (!isFromStock) {

			fetchTask = new WebServiceTask(getActivity(), URL, 2, null, latlong_to_orderdate_appended + all_appended_item, false,
					"Submitting data..", false, this);

			fetchTask.setTag(1);
		} else {
			fetchTask = new WebServiceTask(getActivity(), URL, 2, null, stockJSONString, false,"Submitting data..", false, this);
			fetchTask.setTag(2);
		}

		boolean isNetAvailable = WebClient.isConnected(getActivity());

		if (isNetAvailable) {

			fetchTask.execute();

		} else if (!isNetAvailable) {
			
			// With no network the button is enabled again here, since onTaskComplete will not run.
			submitSummary.setEnabled(true);

			SalesLiteSqlLiteHelper helper = SalesLiteSqlLiteHelper.getInstance(context);

			if (!isOrderdataStoredinOffline)
			{
				Transaction trnModel = new Transaction();

				trnModel.setTimeStamp(System.currentTimeMillis());
				trnModel.setUrl(URL);
				trnModel.setHeaderJson("");
				if (!isFromStock) {
					trnModel.setBodyJson(latlong_to_orderdate_appended + all_appended_item);
					trnModel.setEventType("order");
				}else{
					trnModel.setBodyJson(stockJSONString);
					trnModel.setEventType("stock");
				}
				
				
				DataBase db = DataBase.getInstance(context);
				db.storeTransaction(trnModel);

				isOrderdataStoredinOffline = true;

			}

			if (!isNetworkErrorAlertShown) {

				alm.showWrongOkAlertwithclick(getActivity(), "No network!",
						getString(R.string.offline_save), "OK",
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								alm.wrongokwithclickdialog.dismiss();
								
								getDialog().dismiss();
								viewInter.goBack();
								isNetworkErrorAlertShown = false;
							}
						});

				isNetworkErrorAlertShown = true;

			}
		}
		
		
	}
	
	/**
	 * Builds one JSON object per invoice row with company, outlet, user, item, quantity, stock
	 * date and coordinates, and appends the same values to delimiterStock. StockDate joins the
	 * planned visit date in server format with the current time.
	 */
	private String getJSONString(String companyId,double latitude,double longitude)
	{
		JSONArray jsArray = new JSONArray();
		
		long currenttime = System.currentTimeMillis();
		SimpleDateFormat sm = new SimpleDateFormat("yyyy-MM-dd");
		Date dt = new Date(currenttime);
		final String currentdate = sm.format(dt);
		SimpleDateFormat sma = new SimpleDateFormat("HH:mm:ss");
		String timecurrent = sma.format(dt);

		for (TrnInvoiceModel trninvoicemod : getListInvoice())
		{
			try
			{
				JSONObject jsobj = new JSONObject();
				jsobj.put("CompanyId", companyId);
				delimiterStock = delimiterStock + companyId;
				jsobj.put("Outletid", trninvoicemod.getCUSTCD());
				delimiterStock = delimiterStock + "^" + trninvoicemod.getCUSTCD();
				jsobj.put("UserId",dbo.getUserId());
				delimiterStock = delimiterStock + "^" + dbo.getUserId();
				jsobj.put("ItemId", trninvoicemod.getITEMCODE());
				delimiterStock = delimiterStock + "^" + trninvoicemod.getITEMCODE();
				jsobj.put("SQty", trninvoicemod.getTOTALQTY());
				delimiterStock = delimiterStock + "^" + trninvoicemod.getTOTALQTY();
				jsobj.put("StockDate", dbo.getPJP_date_toSendtoServer() + " " + timecurrent);
				delimiterStock = delimiterStock + "^" + dbo.getPJP_date_toSendtoServer() + " " + timecurrent;
				jsobj.put("Latitude", latitude);
				delimiterStock = delimiterStock + "^" + latitude;
				jsobj.put("Longitude", longitude);
				delimiterStock = delimiterStock + "^" + longitude;
				// Each row ends with "~", for example "c^o^u^i1^q1^d t^lat^lon~", so the substring
				// below removes only the last separator.
				delimiterStock = delimiterStock + "~";
				jsArray.put(jsobj);

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		// With no invoice rows and an empty delimiterStock, this substring call throws
		// StringIndexOutOfBoundsException.
		delimiterStock = delimiterStock.substring(0,delimiterStock.length()-1);
		return jsArray.toString();

	}

	/**
	 * The plugin returns "lat--lon", so "12.5--77.25" splits into 12.5 and 77.25. Submission then
	 * follows the same online address lookup or offline "N/A" split as the GPS path.
	 */
	@Override
	public void onfetchLocationSuccess(String latlon, long iniTime, Context context) {

		mFetchLocationProgressDialog.dismiss();
		
		boolean isNetAvailable = WebClient.isConnected(context);
		if (isNetAvailable) {
			new AddressUtilAsync(Double.parseDouble(latlon.split("--")[0]), Double.parseDouble(latlon.split("--")[1]),context,OrderStockSummaryFragment.this).execute();
		} else {
			prepareDataandSendtoServer(Double.parseDouble(latlon.split("--")[0]), Double.parseDouble(latlon.split("--")[1]), "N/A");
		}
		
	}

	/**
	 * Location failed. The progress dialog closes and submit is enabled again. An alert is posted
	 * on the UI thread whose OK opens the system location settings; its flag is shared with the
	 * watchdog so the two alerts never stack.
	 */
	@Override
	public void onfetchLocationFailure(String latlon, Context context) {

		mFetchLocationProgressDialog.dismiss();
		
		submitSummary.setEnabled(true);
		
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (!isLocationFetchTimeOutlAlertShown) {
					alm.showWrongOkAlertwithclick(getActivity(), "Alert!", "We are unable to capture your location. Please verify your locations service ", "Ok", new OnClickListener()
					{
								@Override
								public void onClick(View v) {

									Intent dialogIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
									dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(dialogIntent);
									alm.wrongokwithclickdialog.dismiss();
									isLocationFetchTimeOutlAlertShown = false;
								}
							});
					isLocationFetchTimeOutlAlertShown = true;
				}
			}
		});
		
		
	}
	
	/**
	 * Parses with MM/dd/yyyy and returns null when the text does not match, after printing the
	 * stack trace.
	 */
	private Date getDatefromString(String date){
		
		Date formatdte = null;
		try {
			SimpleDateFormat simpledf = new SimpleDateFormat("MM/dd/yyyy");
			formatdte = simpledf.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return formatdte;
	}
	
	private ProgressDialog offlinesyncprgdialog;
	
	/**
	 * Receives the result of OfflineDataSync after a successful submit. Success shows one
	 * confirmation; failure shows an error that includes the reason. In both cases OK closes the
	 * dialog and goes back, whatever the mode.
	 */
	@Override
	public void syncdone(final boolean isSyncing,String reason) {
		if (isSyncing) {
			if (!issyndonealertshown) {

				AlertManager.showSuccessOkAlert(getActivity(), "Success","Synchronization successful.\n", "OK", new OnClickListener() {
							@Override
							public void onClick(View v) {
								AlertManager.successdialog.dismiss();
								if (isFromStock) {
									getDialog().dismiss();
									viewInter.goBack();
									
								} else {
									getDialog().dismiss();
									viewInter.goBack();
								}
							}
						});

				issyndonealertshown = true;
			}
		} else {
			// The flag is cleared just before it is checked, so the failure alert appears on every
			// failed sync callback.
			issyndonealertshown = false;

			if (!issyndonealertshown) {
				alm.showWrongOkAlertwithclick(getActivity(), "Error","Syncing failed "+reason+" ! Please try later", "OK",new OnClickListener() {

							@Override
							public void onClick(View v) {
								alm.wrongokwithclickdialog.dismiss();
								if (isFromStock) {
                                    getDialog().dismiss();
                                    viewInter.goBack();
								} else {
                                    getDialog().dismiss();
                                    viewInter.goBack();
								}
							}
						});

				issyndonealertshown= true;
			}

		}
	}
	
	private boolean issyndonealertshown;
	

	/**
	 * Returns the survey fragment that onKey checks before handling Back.
	 */
	public SurveyPresaleMenu getSurveyFragFromOrderSummary() {
		return surveyFrag;
	}

	/**
	 * Returns the OrderMenuActivity instance created in this fragment's field initialiser.
	 */
	public OrderMenuActivity getOrderMenufromStockSummary() {
		return orm;
	}

	/**
	 * Consumes every non-repeated Back event. The dialog is closed or Back is passed to a visible
	 * survey fragment only on the key-down, so the matching key-up does nothing. Repeated Back
	 * events and other keys return false and get default handling.
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Confirm back action
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			if (event.getAction() != KeyEvent.ACTION_UP) {
				if (surveyFrag != null) {
					if (surveyFrag.isVisible()) {
						((SurveyPresaleMenu) surveyFrag).onbackpressed();
					}else{
						getDialog().dismiss();
					}
				} else {
					getDialog().dismiss();
				}
			}

			return true; // Consumed
		} else {
			return false; // Not consumed
		}
	}

	/**
	 * Called by AddressUtilAsync when the address lookup finishes; submission continues with the
	 * resolved address and the same coordinates.
	 */
	@Override
	public void onGetAddressSuccess(double lat, double lon, String address) {
		prepareDataandSendtoServer(lat, lon, address);
	}
}
