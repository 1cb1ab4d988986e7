/*
 * Shows a full-width dialog pinned to the bottom of the screen that records why an outlet placed
 * no order, or a remark about a cooler when the arguments turn on cooler mode, and posts it to a
 * server endpoint. The user picks a reason from a spinner filled from the local reason master
 * table. Tapping the footer checks that today is the stored PJP day, then gets a GPS fix through
 * LocationPlugin, asking Play services to turn location on when GPS is off. On a fix,
 * addListReasonNotGiving writes the reason and visit status to the local database, looks up an
 * address when online, builds a JSON body and sends it. With no network or an unexpected response,
 * the body is queued once in the offline sync table; after a successful send, pending transactions
 * are synced through OfflineDataSync before the host's goBack runs. In cooler mode the user can
 * also attach one camera snapshot, kept as a Base64 text file on external storage.
 */
package com.bravefen.keventer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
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
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.model.LatLng;
import com.bravefen.keventer.adapter.ReasonForOrderNotGivingAdapter;
import com.bravefen.keventer.async.CheckUnSyncedData;
import com.bravefen.keventer.dao.SalesLiteSqlLiteHelper;
import com.bravefen.keventer.fragment.AnalyticsDashboardFrag;
import com.bravefen.keventer.fragment.DashboardViewFrag;
import com.bravefen.keventer.fragment.MaxPreSalePJPList;
import com.bravefen.keventer.fragment.NewOutletAddition;
import com.bravefen.keventer.fragment.SurveyPresaleMenu;
import com.bravefen.keventer.fragment.analytics.ChartDataResponse;
import com.bravefen.keventer.fragment.analytics.PieDataResponse;
import com.bravefen.keventer.fragment.analytics.SpeedoDataResponse;
import com.bravefen.keventer.gpstracking.GPSTracker;
import com.bravefen.keventer.instance.Singleton;
import com.bravefen.keventer.interfac.AddressAsyncInterface;
import com.bravefen.keventer.interfac.DashboardViewInter;
import com.bravefen.keventer.library.SalesLiteCustomTextView;
import com.bravefen.keventer.location.LocationInterface;
import com.bravefen.keventer.location.LocationPlugin;
import com.bravefen.keventer.login.MaxPreSaleLogin;
import com.bravefen.keventer.model.AnalyticsModel;
import com.bravefen.keventer.model.Asset;
import com.bravefen.keventer.model.AssetQuestionAns;
import com.bravefen.keventer.model.CoolerDataModel;
import com.bravefen.keventer.model.CoolerImageModel;
import com.bravefen.keventer.model.MasterDistributorModel;
import com.bravefen.keventer.model.MasterPJPModel;
import com.bravefen.keventer.model.OfflineDataToBeSyncedModel;
import com.bravefen.keventer.model.PreOrderModel;
import com.bravefen.keventer.model.ProductModel;
import com.bravefen.keventer.model.QuestionAns;
import com.bravefen.keventer.model.ReasonMasterModel;
import com.bravefen.keventer.model.ReasonOrdernotGivingModel;
import com.bravefen.keventer.model.Survey;
import com.bravefen.keventer.model.SurveyOutlet;
import com.bravefen.keventer.model.ViewSalesResponseModel;
import com.bravefen.keventer.network.ServerResponse;
import com.bravefen.keventer.network.WebClient;
import com.bravefen.keventer.network.WebServiceTask;
import com.bravefen.keventer.opencamera.OpenCameraActivity;
import com.bravefen.keventer.utils.AddressUtilAsync;
import com.bravefen.keventer.utils.Alert;
import com.bravefen.keventer.utils.AlertManager;
import com.bravefen.keventer.utils.Constants;
import com.bravefen.keventer.utils.DateUtils;
import com.dradaza.model.Transaction;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The dialog implements DashboardViewInter, but every method it overrides from that interface is
 * empty or returns null. Real navigation goes through viewInter, which is the host activity
 * captured in onAttach.
 */
public class ReasonforOrdernotGiving extends DialogFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, WebServiceTask.WebServiceTaskListener, DialogInterface.OnKeyListener,
		LocationInterface, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
		OfflineDataSync.AllDataSyncInterface
		,DashboardViewInter,AddressAsyncInterface {
	
	/**
	 * Inflater taken from the activity's system service; onActivityResult uses it to inflate each
	 * snapshot thumbnail added to lnTakenSnap.
	 */
	private LayoutInflater inflator;

	/**
	 * Returns the outlet name set through setOlname; onCreateView shows it in the outlet title, so
	 * it must be set before the view is created.
	 */
	public String getOlname() {
		return olname;
	}

	/**
	 * Must be called before the dialog is shown, because onCreateView reads the name once into
	 * tvOutletname.
	 */
	public void setOlname(String olname) {
		this.olname = olname;
	}

	/**
	 * Returns the outlet code; after a location fix, addListReasonNotGiving replaces it with the
	 * outletId from Singleton's outlet details.
	 */
	public String getOlcode() {
		return olcode;
	}

	/**
	 * This value is replaced during submission by Singleton's outletId, so the code sent to the
	 * server and used for visit status comes from there rather than from this setter.
	 */
	public void setOlcode(String olcode) {
		this.olcode = olcode;
	}

	/**
	 * The Constant REASON_OREDER_ACTION.
	 */
	public static final String REASON_OREDER_ACTION = "REASON_OREDER_ACTION";

	/**
	 * Holds the reason list; its selected row is read directly at submit time rather than through
	 * an item listener.
	 */
	private Spinner spinnerreason;

	/**
	 * Adapter over listReason; its row layout must be a RelativeLayout whose second child is the
	 * TextView read into tvreason.
	 */
	private ReasonForOrderNotGivingAdapter reasonAdapter;

	/**
	 * Set only in the footer click handler, from the selected spinner row. addListReasonNotGiving
	 * and onGetAddressSuccess read its text, so they depend on a submit having happened first.
	 */
	private TextView tvreason;
	/**
	 * Public so the host can swap it through getResultfromActivity; its fetchLocation calls come
	 * back through onfetchLocationSuccess and onfetchLocationFailure.
	 */
	public LocationPlugin mLocationPlugin;
	private TextView tvOutletname;
	/**
	 * The context.
	 */
	private Context context;
	/**
	 * The lnreason order not giving body.
	 */
	private RelativeLayout lnReasonOrdernotGivingBody;
	/**
	 * The home and next buttons.
	 */
	private ImageButton ibHome;
	/**
	 * Next button; the same view is looked up again later in onCreateView before its listener is
	 * set.
	 */
	private ImageButton ibNext;

	/**
	 * The reason submission footer.
	 */
	private SalesLiteCustomTextView slReasonSubmission;

	/**
	 * Header title switched between the cooler and order wording in onCreateView.
	 */
	private SalesLiteCustomTextView tvHeaderTitle;
	/**
	 * Second header line, also switched by mode in onCreateView.
	 */
	private SalesLiteCustomTextView tvHeaderRemarks;
	/**
	 * The submit task; onTaskComplete compares its tag with 0, the tag set in sendReasonToServer.
	 */
	private WebServiceTask fetchTask;
	private String olname;
	private String olcode;
	/**
	 * Reason master rows loaded with type "CI" in cooler mode or "OT" otherwise.
	 */
	private ArrayList<ReasonMasterModel> listReason;
	/**
	 * Grows by one model per location fix and is never cleared, so repeated submits in one dialog
	 * pass all earlier entries to the database calls again.
	 */
	private ArrayList<ReasonOrdernotGivingModel> listReasonNotgiving;
	/**
	 * Shared helper from SalesLiteSqlLiteHelper.getInstance; it is the source of the flow status,
	 * PJP date, user and company ids, and visit states.
	 */
	private SalesLiteSqlLiteHelper dbHelper;
	/**
	 * When this equals "unlocking", ignoring case, the next button and the back key dismiss the
	 * dialog instead of asking for confirmation.
	 */
	private String flowType;
	/**
	 * Keeps a second sync-success alert from stacking; syncdone clears it before the failure
	 * alert, so failures always show theirs.
	 */
	private boolean issyndonealertshown=false;
	/**
	 * Not cancelable, so it stays until a location callback or the 10-second watchdog dismisses
	 * it.
	 */
	public ProgressDialog mFetchLocationProgress;
	protected Location mCurrentLocation;
	/**
	 * Recreated before each check so that isGPSEnabled and canGetLocation reflect the current
	 * device settings; stopped in onDestroyView.
	 */
	private GPSTracker gpsTracker;
	/**
	 * Accumulates queued bodies; the whole list, not only the new entry, is passed to
	 * addDatatoofflineSyncStorage.
	 */
	private ArrayList<OfflineDataToBeSyncedModel> listOfflineDataModel;
	/**
	 * Makes sure a body is queued at most once per dialog instance, across the offline path and
	 * every failure branch of onTaskComplete.
	 */
	private boolean isReasonDatastoredinOffline=false;
	/**
	 * All three are read from the fragment arguments in onCreateView; isForCooler picks the reason
	 * type, headers, snapshot button, JSON type and database path.
	 */
	private boolean isForCooler = false,isForNewCooler=false,isFromPresalemenu=false;
	/**
	 * When set and visible, the back key is handed to its onbackpressed instead of showing the
	 * leave confirmation.
	 */
	private SurveyPresaleMenu surveyFrag;
	/**
	 * The attached activity, cast in onAttach; its goBack is what closes the flow after success,
	 * failure or sync.
	 */
	private DashboardViewInter viewInter;
	/**
	 * Read from the arguments only in cooler mode; otherwise they stay null.
	 */
	private String coolerid,coolername;
	/**
	 * Ensures the cooler row is written to the cooler table only once, even if the user submits
	 * again after a fix.
	 */
	private boolean isCoolerReasonDataSaved;
	/**
	 * Each flag keeps its alert from being shown twice; the network flag is cleared only when the
	 * user taps OK on the matching alert.
	 */
	private boolean isSurveyNotAvailableAlertShown,isNetworkErrorAlertShown;
	
	/**
	 * Request code passed to startResolutionForResult and matched in onActivityResult.
	 */
	protected static final int REQUEST_CHECK_SETTINGS = 0x1;
	/**
	 * Camera request code. The camera is started from the activity, so its result reaches
	 * onActivityResult here only if the host forwards it.
	 */
	public static final int IMAGE_TAKEN_FRAG=9;
	/**
	 * These flags keep a duplicate success or location-timeout alert from opening while one is
	 * showing.
	 */
	private boolean isSuccessAlertShown,isLocationFetchTimeOutlAlertShown;
	/**
	 * isLocationPopupShown keeps the Play services resolution dialog from being launched again
	 * until onActivityResult reports its outcome.
	 */
	private boolean isDeleteImageAlertShown,isLocationPopupShown;
	/**
	 * rlTakeSnap is the capture button; currentCaptureButton remembers it so the saved image path
	 * can be set as its tag.
	 */
	private RelativeLayout rlTakeSnap, currentCaptureButton;
	/**
	 * rootTakenSnap is the thumbnail section, shown only while at least one snapshot exists;
	 * lnTakenSnap holds the thumbnails.
	 */
	private LinearLayout rootTakenSnap,lnTakenSnap;
	/**
	 * The camera opens only while this is 0 and the capture button is hidden once it rises, so at
	 * most one snapshot exists at a time.
	 */
	private int snapCount;
	private View coolerSnapView;
	/**
	 * Kept index-aligned with listCoolerImageData and the children of lnTakenSnap; deleteSnap
	 * removes the same index from all three.
	 */
	private ArrayList<String> coolerImagepathList;
	private ArrayList<CoolerImageModel> listCoolerImageData;
	/**
	 * Reused for the location settings check; its priority is set while the settings request is
	 * built.
	 */
	protected LocationRequest mLocationRequest;
	protected LocationSettingsRequest mLocationSettingsRequest;
	/**
	 * Connected in onCreateView and disconnected in onDestroyView; used only by the location
	 * settings check.
	 */
	protected GoogleApiClient mGoogleApiClient;
	/**
	 * Instance manager whose wrongokwithclickdialog field is dismissed by the click handlers, so
	 * each alert is closed through the same instance that opened it.
	 */
	private AlertManager alm=new AlertManager();

	/**
	 * The host activity must implement DashboardViewInter; otherwise the cast throws
	 * ClassCastException when the dialog attaches.
	 */
	public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        viewInter=(DashboardViewInter)activity;
    }

    public void onDetach() {

        super.onDetach();

    }

	/**
	 * Sizes the dialog, starts the location helpers, reads the mode flags from the arguments, and
	 * fills the spinner with the reasons for that mode.
	 */
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.reason_order_not_giving, container, false);
		// The feature request must come before the dialog's content is set, which DialogFragment
		// does after this method returns.
		inflator = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// remove the dialog's title
	
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
       
        // Pins the window to the bottom edge and lets it stretch horizontally.
        getDialog().getWindow().setGravity(Gravity.FILL_HORIZONTAL | Gravity.BOTTOM);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Apply our custom attributes to the dialog
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        // This white background replaces the transparent drawable set just above.
        getDialog().getWindow().setBackgroundDrawableResource(R.color.white);
        
        // Make the dialog span the full screen width
        DisplayMetrics dm = new DisplayMetrics();
        // Width is the full screen width in pixels, and -2 is WRAP_CONTENT, so the height follows
        // the layout.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        layoutParams.width = width;     
        layoutParams.height =-2;
        getDialog().getWindow().setAttributes(layoutParams);
        // Routes key events to onKey so the back key follows this dialog's own rules.
        getDialog().setOnKeyListener(this);
        // Read again in onClick before use; the instance made here matters only if the camera or
        // settings result arrives first.
        gpsTracker = new GPSTracker(getActivity());
		mLocationPlugin=new LocationPlugin(getActivity(),this);
		mFetchLocationProgress =new ProgressDialog(getActivity());
	     mFetchLocationProgress.setMessage("Please wait while fetching your current location.This may take time");
	     mFetchLocationProgress.setCancelable(false);

		// Started early because the connection is asynchronous and the settings check on submit
		// needs a connected client.
		mLocationRequest=new LocationRequest();
		mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
        .addApi(LocationServices.API)
        .addConnectionCallbacks(this)
        .addOnConnectionFailedListener(this)
        .build();
		mGoogleApiClient.connect();
		// initialising widgets

		ibHome=(ImageButton)rootView.findViewById(R.id.drawer_icon);
		ibNext=(ImageButton)rootView.findViewById(R.id.ib_next_btn);
		
		rlTakeSnap = (RelativeLayout) rootView
				.findViewById(R.id.btn_take_snap);
		
		rootTakenSnap = (LinearLayout) rootView
				.findViewById(R.id.root_taken_snap);
		lnTakenSnap = (LinearLayout) rootView
				.findViewById(R.id.rl_taken_snap);

		slReasonSubmission = (SalesLiteCustomTextView) rootView
				.findViewById(R.id.reason_order_not_giving_footer);

		spinnerreason = (Spinner) rootView
				.findViewById(R.id.spinner_reason_order_not_giving);

		tvHeaderTitle = (SalesLiteCustomTextView) rootView
				.findViewById(R.id.order_detail_header_title);
		
		tvHeaderRemarks=(SalesLiteCustomTextView) rootView
				.findViewById(R.id.tv_reason_order_not_giving_header);
		
		tvOutletname=(TextView)rootView.findViewById(R.id.outlet_name);
		// Shows the name passed through setOlname, in the serif font loaded from the app's assets.
		tvOutletname.setText(getOlname());
		tvOutletname.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"fonts/BASKVILL.TTF"));
		

		listCoolerImageData = new ArrayList<CoolerImageModel>();
		coolerImagepathList = new ArrayList<String>();
		// isForCooler can only be true when arguments exist, which is why the next branch can read
		// bun without a null check.
		Bundle bun=getArguments();
		if(bun!=null){
			isForCooler=bun.getBoolean("isForCooler", false);
			isForNewCooler=bun.getBoolean("isForNewCooler", false);
			isFromPresalemenu=bun.getBoolean("isFromPresalemenu", false);

		}
		
		// Only cooler remarks can carry a photo, so the capture button is shown only in that mode.
		if(isForCooler){
			coolerid=bun.getString("coolerid", "");
			coolername=bun.getString("coolername", "");
			rlTakeSnap.setVisibility(View.VISIBLE);
		}else{
			rlTakeSnap.setVisibility(View.GONE);
		}
		
		// The flow status decides the behaviour of the next button and the back key for the whole
		// dialog.
		dbHelper = SalesLiteSqlLiteHelper.getInstance(getActivity());
		flowType=dbHelper.getFlowStat();

		olname = getOlname();
		olcode = getOlcode();
		

		// Makes sure the reason and offline tables exist before anything reads or writes them.
		dbHelper.createReasonOrdernotGivingTable();
		dbHelper.createOfflineSyncTable();
		// spinwidth is the screen width in pixels; the dropdown is made 35 px narrower than the
		// screen.
		Display display = getActivity().getWindowManager().getDefaultDisplay();
	    Point size = new Point();
	    display.getSize(size);
	    int spinwidth = size.x;
	    @SuppressWarnings("unused")
		int y = size.y;
		
		listReasonNotgiving=new ArrayList<ReasonOrdernotGivingModel>();
		listOfflineDataModel=new ArrayList<OfflineDataToBeSyncedModel>();
		// The list for cooler rows is declared further down with addListReasonNotGiving but must
		// be created here, before any submit.
		listSubmittedCoolerReasonData=new ArrayList<CoolerDataModel>();
		
		if (isForCooler) {
			
			tvHeaderRemarks.setText("Remarks for Cooler");
			tvHeaderTitle.setText("Remarks (Cooler)");
			
			// Cooler mode loads master reasons of type "CI"; the JSON body later sends the same
			// code.
			listReason = dbHelper.getReasonDataFromMaster("CI");
			reasonAdapter = new ReasonForOrderNotGivingAdapter(listReason,
					getActivity());
			spinnerreason.setAdapter(reasonAdapter);
			spinnerreason.setDropDownWidth(spinwidth-35);
			
			// Reads Spinner's private mPopup by reflection and caps the dropdown at 500 px. If the
			// field is absent or is not a ListPopupWindow, the default height is kept.
			try {
				   Field popup = Spinner.class.getDeclaredField("mPopup");
			   popup.setAccessible(true);

			   // Get private mPopup member variable and try cast to ListPopupWindow
			   ListPopupWindow popupWindow = (ListPopupWindow) popup.get(spinnerreason);

			   // Set popupWindow height to 500px
			   popupWindow.setHeight(500);
			} catch (ClassCastException e) {
			    // silently fail...
			} catch (NoSuchFieldException e) {
			    e.printStackTrace();
			} catch (IllegalAccessException e) {
			    e.printStackTrace();
			} catch (IllegalArgumentException e) {
			    e.printStackTrace();
			}

		} else {

			tvHeaderTitle.setText("Remarks (Order)");
			tvHeaderRemarks.setText("Remarks for Order");
			
			// Order mode loads "OT" reasons and drops any named "Shop Closed", ignoring case, from
			// the list shown.
			listReason = dbHelper.getReasonDataFromMaster("OT");
			for(int i=0;i<listReason.size();i++){
				if((listReason.get(i).getReasonName()).equalsIgnoreCase("Shop Closed")){
					listReason.remove(listReason.get(i));
				}
			}
			reasonAdapter = new ReasonForOrderNotGivingAdapter(listReason,
					getActivity());
			spinnerreason.setAdapter(reasonAdapter);
			spinnerreason.setDropDownWidth(spinwidth-35);
		}
		
		lnReasonOrdernotGivingBody = (RelativeLayout) rootView
				.findViewById(R.id.ln_reason_order_not_giving_list);

		ibNext = (ImageButton) rootView.findViewById(R.id.ib_next_btn);
		
		// All four clickable views share the one onClick switch below.
		ibNext.setOnClickListener(this);
		ibHome.setOnClickListener(this);
		slReasonSubmission.setOnClickListener(this);
		rlTakeSnap.setOnClickListener(this);
		return rootView;
	}
	
	/**
	 * If the database file at Constants.DATABASENAME2 is gone, the app is sent back to login
	 * instead of running queries against a missing database.
	 */
	@Override
	public void onResume() {
		super.onResume();
		File dbFile = new File(Constants.DATABASENAME2);
		if(!dbFile.exists()){
			reLaunchAPP();
		}
	}
	
	/**
	 * Releases the Play services connection and stops GPS updates when the view goes away.
	 */
	@Override
	public void onDestroyView() {
		if (mGoogleApiClient != null) {
			mGoogleApiClient.disconnect();
		}
		gpsTracker.stopUsingGPS();
		super.onDestroyView();
	}
	
	/**
	 * Clears the whole task so the user cannot press back into screens that relied on the missing
	 * database.
	 */
	private void reLaunchAPP(){
		Intent dashboardToSplash = new Intent(getActivity(), MaxPreSaleLogin.class);
		dashboardToSplash.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(dashboardToSplash);
		getActivity().finish();
	}

	/**
	 * Handles the home, next, snapshot and submit-footer clicks.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		// Home always opens the dashboard in a new task and closes this activity, with no
		// confirmation and no save.
		case R.id.drawer_icon:
			Intent im = new Intent(getActivity(),
					MaxPreSaleDashboard.class);
			im.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(im);
			getActivity().finish();
			break;
		case R.id.ib_next_btn:
			// Outside the "unlocking" flow, leaving asks for confirmation first, because the
			// dashboard is opened with a cleared task.
			if (!flowType.equalsIgnoreCase("unlocking")) {

				AlertManager.showConfirmationAlert(getActivity(),"Are you sure?","You cannot go back. Do you want to go to home? ",
					
						"Yes", new View.OnClickListener() {

							@SuppressLint("NewApi")
							@Override
							public void onClick(View v) {
								AlertManager.confirmationdialog.dismiss();
								Intent im = new Intent(getActivity(),
										MaxPreSaleDashboard.class);
								im.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
								startActivity(im);
								getActivity().finish();
							}
						}, "No", new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								AlertManager.confirmationdialog.dismiss();
							}
						});
				
			} else {
				getDialog().dismiss();
			}

			break;

		case R.id.btn_take_snap:
			// Ignored once a snapshot exists; the user must delete it before taking another.
			if (snapCount == 0) {
				openCamera(v);
			}
			break;
		case R.id.reason_order_not_giving_footer:
			long currentime=System.currentTimeMillis();
			Date dt=new Date(currentime);
			// Today is formatted in the same MM/dd/yyyy pattern that getDatefromString parses, so
			// it can be compared with the PJP date by day.
			SimpleDateFormat sdf=new SimpleDateFormat("MM/dd/yyyy");
			String currentdate=sdf.format(dt);
			
			// Takes the second child of the selected spinner row as the reason label; this depends
			// on the adapter's row layout.
			tvreason = (TextView) ((RelativeLayout) spinnerreason.getSelectedView()).getChildAt(1);
			// A new tracker is made so that isGPSEnabled reads the current setting rather than the
			// one from when the dialog opened.
			gpsTracker.stopUsingGPS();
			gpsTracker = new GPSTracker(getActivity());
			
			// Submission goes ahead only when the device date falls on the same day as the stored
			// PJP date; a device date one day after the PJP date shows the invalid-date alert.
			if(DateUtils.isSameDay(getDatefromString(currentdate), getDatefromString(dbHelper.getPJP_date()))){
				if (gpsTracker.isGPSEnabled()) {
					// Starts the fix, arms the 10-second watchdog, then shows the progress; the
					// same three steps appear wherever a fetch begins.
					mLocationPlugin.fetchLocation("instant");
					forceStopLocationProgressThreadIfStuck();
					mFetchLocationProgress.show();
				} else {
					// With GPS off, Play services is asked whether the location settings can
					// satisfy the request. setAlwaysShow(true) makes the enable dialog appear
					// without a "never" choice.
					LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest
		                    .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)).
		                    addLocationRequest(mLocationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER)).
		                    addLocationRequest(mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY));
		    		builder.setAlwaysShow(true);
		    		
					PendingResult<LocationSettingsResult> result =
					LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient,builder.build());
					
					result.setResultCallback(new ResultCallback<LocationSettingsResult>() {

				        @Override
				        public void onResult(LocationSettingsResult result) {

				            final Status status = result.getStatus();
				            final LocationSettingsStates loState = result.getLocationSettingsStates();
				            // SUCCESS fetches right away, RESOLUTION_REQUIRED opens the system
				            // dialog once, and SETTINGS_CHANGE_UNAVAILABLE does nothing, so the
				            // user gets no feedback in that case.
				            switch (status.getStatusCode()) {
				                case LocationSettingsStatusCodes.SUCCESS:
				                	mLocationPlugin.fetchLocation("instant");
				                	forceStopLocationProgressThreadIfStuck();
				                	mFetchLocationProgress.show();
				                    break;
				                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
				                    try {
				                        // Show the dialog by calling startResolutionForResult(), and check the result
				                        // in onActivityResult().
				                    	if(!isLocationPopupShown)
				                    	{
				                    		// Started on the activity, so the outcome reaches
				                    		// onActivityResult with REQUEST_CHECK_SETTINGS only if
				                    		// the host forwards it.
				                    		status.startResolutionForResult(getActivity(), REQUEST_CHECK_SETTINGS);
				                    		isLocationPopupShown=true;
				                    	}
				                        
				                    } catch (IntentSender.SendIntentException e) {
				                        e.printStackTrace();
				                    }
				                    break;
				                case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
				                    // Location settings are not satisfied. However, we have no way to fix the
				                    // settings so we won't show the dialog.
				                    break;
				            }
				        }
				    });
				}				
			}else{
				AlertManager.showWrongOkAlert(getActivity(),"Invalid date time", "Please correct your device date and time", "OK");
			}
			
			break;

		default:
			break;
		}

	}

	/**
	 * Posts a check 10000 ms ahead on the current thread's looper. If the progress dialog is still
	 * showing then, it is dismissed and one timeout alert appears. Nothing cancels the check after
	 * a successful fix; it simply finds the progress already dismissed.
	 */
	private void forceStopLocationProgressThreadIfStuck()
	{
		 new Handler().postDelayed(new Runnable() 
		  {
	    	          @Override
	    	          public void run() 
	    	          {
	    	                   if (mFetchLocationProgress!=null && mFetchLocationProgress.isShowing()) 
	    	                   {
	    	                             mFetchLocationProgress.dismiss();
	    	                  
	    	    					if (!isLocationFetchTimeOutlAlertShown) {
	    	    						
	    	    						alm.showWrongOkAlertwithclick(getActivity(),"Alert!", "We are unable to capture your location. Please verify your locations service "
	    	    								, "Ok",  new View.OnClickListener() {
	    	    							
	    	    							@Override
	    	    							public void onClick(View v) {
	    	    								alm.wrongokwithclickdialog.dismiss();
	    	    								// Clearing the flag on OK lets a later timeout show
	    	    								// its alert again.
	    	    								isLocationFetchTimeOutlAlertShown = false;
	    	    								
	    	    							}});
	    	    						
	    	    						isLocationFetchTimeOutlAlertShown = true;
	    	    						
	    	    					}
	    	
	    	          	  }
	    	          }
	    	}, 10000L);
	}	
	
	/**
	 * Remembers the tapped button so the saved image path can be stored as its tag once the camera
	 * returns.
	 */
	private void openCamera(View v) {
		currentCaptureButton = (RelativeLayout) v;
		Intent camera = new Intent(getActivity(),
				OpenCameraActivity.class);
		getActivity().startActivityForResult(camera, IMAGE_TAKEN_FRAG);
	}
	
	/**
	 * Clears the global flag that marks this dialog as added, so the host can show it again.
	 */
	public void onDismiss(DialogInterface dialog) {
		Constants.OrderReasonFragmentAdded = false;
		super.onDismiss(dialog);
	}

	/**
	 * Builds the submit body with the keys CompanyId, olcd, datetime, smanid, type, reason, pjpdt,
	 * lat, long and Location. The type is "CI" with coolerid in cooler mode, and "OT" otherwise.
	 * If a put throws JSONException, the body holds only the keys put before it.
	 */
	private String getJsonString(String companyId,String olname,String olcode,String r_name,
			String r_value,String r_visitdate,String sManId,String latitude,String longitude
			,String pjpDate,String address) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("CompanyId", companyId);
			jsonObj.put("olcd", olcode);
			jsonObj.put("datetime", r_visitdate);
			jsonObj.put("smanid", sManId);
			
			if(isForCooler){
				jsonObj.put("type", "CI");
				jsonObj.put("coolerid", coolerid);
			}else{
				jsonObj.put("type", "OT");	
			}
			
			jsonObj.put("reason", r_name);
			jsonObj.put("pjpdt", pjpDate);
			jsonObj.put("lat", latitude);
			jsonObj.put("long", longitude);
			jsonObj.put("Location", address);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj.toString();

	}

	/**
	 * Last body handed to sendReasonToServer; one failure alert's OK handler queues it.
	 */
	String dataforoffline = "";
	/**
	 * With a connection, runs the POST task tagged 0 and handles the reply in onTaskComplete.
	 * Without one, it queues the body once in offline storage and shows the no-network alert once;
	 * that alert's OK calls the host's goBack.
	 */
	private void sendReasonToServer(String jsonString) {
		dataforoffline = jsonString;
		fetchTask = new WebServiceTask(getActivity(),
			  "http://203.0.113.10/Saleslite/DBPL/API/hndlAddOrderNotTaken.ashx",
				2, null, jsonString, false,
				"Please wait..\nSubmitting data...", false, this);
		if (WebClient.isConnected(getActivity())) {
			fetchTask.setTag(0);
			fetchTask.execute();
		} else {
			if (!isReasonDatastoredinOffline) {
				// The endpoint appears in two fields of the queued model, and the body goes in as
				// the payload with its sync flag "false".
				listOfflineDataModel.add(new OfflineDataToBeSyncedModel(0,"userTransaction",
						"http://203.0.113.10/Saleslite/DBPL/API/hndlAddOrderNotTaken.ashx", "", "", "",
						"http://203.0.113.10/Saleslite/DBPL/API/hndlAddOrderNotTaken.ashx", "", "", "", jsonString,
						"","" ,"false"));
				dbHelper.addDatatoofflineSyncStorage(listOfflineDataModel);
				isReasonDatastoredinOffline = true;
			}

			if(!isNetworkErrorAlertShown){
				showalertForNetError("No network!",
						"Your data has been saved locally \n");
				isNetworkErrorAlertShown=true;
			}
		}
	}

	/**
	 * Left empty; the reason is read from the spinner's selected view at submit time.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * Four outcomes. A 200 with body "SUCCESSFUL" shows success, and its OK starts the
	 * unsynced-data check. A 200 with any other non-empty body queues the data at once and then
	 * shows a failure alert. A 200 with an empty or null body, or any non-200 code, queues the
	 * data only when the user taps OK. Each failure alert's OK calls the host's goBack.
	 */
	@Override
	public void onTaskComplete(ServerResponse result, String idforofflinedata,
			final String bodyJson) {

		if (result.getSuccessCode() == 200) {
			String response = result.getResponseAsString();
			// Only the submit task sets tag 0, so other replies are ignored.
			if (fetchTask.getTag() == 0) {
				if (response != null && !response.isEmpty()) {
					if (response.equalsIgnoreCase("SUCCESSFUL")) {

						if (!isSuccessAlertShown) { 
							AlertManager.showSuccessOkAlert(getActivity(),
									"Success", "Data Submitted Successfully",
									"OK", new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {

											// Looks for transactions still unsynced; if any exist,
											// OfflineDataSync pushes them and reports back through
											// syncdone, otherwise the host's goBack runs on the UI
											// thread.
											CheckUnSyncedData checkDataNotSynced=new CheckUnSyncedData(getActivity(), true);
											checkDataNotSynced.checkDataUnsyncedExecute();
											checkDataNotSynced.setCheckUnSyncedDataListner(new CheckUnSyncedData.CheckUnSyncedDataListener() {
												
												@Override
												public void checkUnSyncedDataComplete(ArrayList<Transaction> result) {
													if(result!=null && !result.isEmpty()){
														   OfflineDataSync oflndata=new OfflineDataSync(getActivity(), result);
														   oflndata.setAlldatsyncinter(ReasonforOrdernotGiving.this);
														   oflndata.SyncNow();
													
													}else if(result == null || result.isEmpty()){
														getActivity().runOnUiThread(new Runnable() {
															@Override
															public void run() {
																viewInter.goBack();
															}
														});
													}
												}
											});
										    AlertManager.successdialog.dismiss();
											isSuccessAlertShown = false;
										}
									});
							isSuccessAlertShown = true;
						}
					} else {
						// Queued before the alert, so this data is saved even if the alert is
						// never confirmed; the OK handler's guard then skips a second insert.
						if (!isReasonDatastoredinOffline) {
							listOfflineDataModel
									.add(new OfflineDataToBeSyncedModel(0,"userTransaction",
											"http://203.0.113.10/Saleslite/DBPL/API/hndlAddOrderNotTaken.ashx",
											"",
											"",
											"",
											"http://203.0.113.10/Saleslite/DBPL/API/hndlAddOrderNotTaken.ashx",
											"", "", "", bodyJson, "", "","false"));
							dbHelper.addDatatoofflineSyncStorage(listOfflineDataModel);
							isReasonDatastoredinOffline = true;
						}

						if(!isNetworkErrorAlertShown)
						{
							alm.showWrongOkAlertwithclick(getActivity(), "Failure", 
							"Your data has been saved locally.\n", "OK", 
							new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// Falls back to dataforoffline, the last body sent, which here
									// equals the body the task just returned.
									if (!isReasonDatastoredinOffline) {
										listOfflineDataModel
												.add(new OfflineDataToBeSyncedModel(0,"userTransaction",
														"http://203.0.113.10/Saleslite/DBPL/API/hndlAddOrderNotTaken.ashx",
														"",
														"",
														"",
														"http://203.0.113.10/Saleslite/DBPL/API/hndlAddOrderNotTaken.ashx",
														"", "", "", dataforoffline, "", "","false"));
										dbHelper.addDatatoofflineSyncStorage(listOfflineDataModel);
										isReasonDatastoredinOffline = true;
										
									}
										viewInter.goBack();
										alm.wrongokwithclickdialog.dismiss();
									isNetworkErrorAlertShown = false;
									
								}
							});
							isNetworkErrorAlertShown = true;	
						}
						
					}
				} else {
						if(!isNetworkErrorAlertShown)
						{
						alm.showWrongOkAlertwithclick(getActivity(), "Connectivity error!", 
						"Your data has been saved locally.\n", "OK" , 
						new View.OnClickListener() {
					
							@Override
							public void onClick(View v) {
								// In this branch nothing has been queued yet, so the data is
								// stored only when the user taps OK.
								if (!isReasonDatastoredinOffline) {
									listOfflineDataModel
											.add(new OfflineDataToBeSyncedModel(0,"userTransaction",
													"http://203.0.113.10/Saleslite/DBPL/API/hndlAddOrderNotTaken.ashx",
													"",
													"",
													"",
													"http://203.0.113.10/Saleslite/DBPL/API/hndlAddOrderNotTaken.ashx",
													"", "", "", bodyJson, "", "","false"));
									dbHelper.addDatatoofflineSyncStorage(listOfflineDataModel);
									isReasonDatastoredinOffline = true;

									
								}
									viewInter.goBack();
								
								alm.wrongokwithclickdialog.dismiss();
								isNetworkErrorAlertShown = false;
								
							}
						});
						isNetworkErrorAlertShown = true;
						}
						
					}

			}
		} else {
			if(!isNetworkErrorAlertShown){
				alm.showWrongOkAlertwithclick(getActivity(), "Connectivity error!", 
						"Your data has been saved locally.\n", "OK", 
						new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// For non-200 replies, as in the empty-body branch, queuing
								// happens only on OK.
								if (!isReasonDatastoredinOffline) {
									listOfflineDataModel
											.add(new OfflineDataToBeSyncedModel(0,"userTransaction",
													"http://203.0.113.10/Saleslite/DBPL/API/hndlAddOrderNotTaken.ashx",
													"",
													"",
													"",
													"http://203.0.113.10/Saleslite/DBPL/API/hndlAddOrderNotTaken.ashx",
													"", "", "", bodyJson, "","","false"));
									dbHelper.addDatatoofflineSyncStorage(listOfflineDataModel);
									
									isReasonDatastoredinOffline = true;								
									}
									viewInter.goBack();
								
								alm.wrongokwithclickdialog.dismiss();
								isNetworkErrorAlertShown = false;
							}
						});
				isNetworkErrorAlertShown = true;
			}
			
			
		}
	}

	/**
	 * Acts on the first key-down of a back press, with repeat count 0. It returns true for every
	 * back event, so the dialog's default cancel never runs; other keys return false and are
	 * handled normally.
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            if (event.getAction() != KeyEvent.ACTION_UP) {
            	// Cooler remarks can always be dismissed with back; order remarks need
            	// confirmation outside the "unlocking" flow.
            	if(isForCooler){
            		dismiss();
            	}else{
            		if(surveyFrag!=null){
                		if(surveyFrag.isVisible()){
                			surveyFrag.onbackpressed();
                		}else{

            				if (!flowType.equalsIgnoreCase("unlocking")) {

            					AlertManager.showConfirmationAlert(getActivity(), "Are you sure?","You cannot go back. Do you want to go to home? ",
            							
            							"Yes", new View.OnClickListener() {


            								@SuppressLint("NewApi")
            								@Override
            								public void onClick(View v) {
            									// Unlike the next button, confirming here finishes
            									// the activity without opening the dashboard.
            									AlertManager.confirmationdialog.dismiss();

            									getActivity().finish();
            								}
            							}, "No", new View.OnClickListener() {

            							@Override
            							public void onClick(View v) {
            								AlertManager.confirmationdialog.dismiss();
            							}
            						});

            				} else {
            					getDialog().dismiss();

            				}
                		}
                	}else{

        				if (!flowType.equalsIgnoreCase("unlocking")) {
        					
        					AlertManager.showConfirmationAlert(getActivity(),"Are you sure?","You cannot go back. Do you want to go to home? ",
    								
    								"Yes", new View.OnClickListener() {

    									@SuppressLint("NewApi")
    									@Override
    									public void onClick(View v) {
    										AlertManager.confirmationdialog.dismiss();

    										getActivity().finish();
    									}
    								}, "No", new View.OnClickListener() {

    									@Override
    									public void onClick(View v) {
    										AlertManager.confirmationdialog.dismiss();
    									}
    								});

        				} else {
        					getDialog().dismiss();

        				}
                	
                	
                	}
            	}
                
            }
           return true;
       }else {
           return false;
       }
	}
	
	/**
	 * latlon arrives as latitude and longitude joined by "--"; for "12.5--77.25" the split gives
	 * 12.5 and 77.25. The work runs on the UI thread because it dismisses the progress and reads
	 * tvreason.
	 */
	@Override
	public void onfetchLocationSuccess(final String latlon,final long iniTime,Context cn)
	{
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				mFetchLocationProgress.dismiss();
				double latitude = Double.parseDouble(latlon.split("--")[0]);
				double longitude = Double.parseDouble(latlon.split("--")[1]);
				long currentime=System.currentTimeMillis();
				Date dt=new Date(currentime);
				SimpleDateFormat sdf=new SimpleDateFormat("MM/dd/yyyy");
				sdf.format(dt);
				SimpleDateFormat sdfa=new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
				sdfa.format(dt);
				
				// This is the only place a successful fix leads to saving and sending the reason.
				addListReasonNotGiving(latitude, longitude);
			}
		});
	}
	
	/**
	 * Dismisses the progress and shows at most one alert; its OK opens the system location
	 * settings and clears the flag.
	 */
	@Override
	public void onfetchLocationFailure(String latlon,Context cn) 
	{
	    mFetchLocationProgress.dismiss();
	    getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() 
			{
				if(!isLocationFetchTimeOutlAlertShown)
				{
					alm.showWrongOkAlertwithclick(getActivity(), "Alert!", 
							"We are unable to capture your location. Please verify your locations service ", "Ok", 
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent dialogIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);  
									dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
									startActivity(dialogIntent);
								alm.wrongokwithclickdialog.dismiss();
								isLocationFetchTimeOutlAlertShown = false;
										

									}
							});
					
					isLocationFetchTimeOutlAlertShown=true;

				}
			}
		});
	}
	 /**
	  * Lets the host replace the plugin and the progress dialog; later fetches and dismissals use
	  * the replacements.
	  */
	 public void getResultfromActivity(LocationPlugin locationPlugin,ProgressDialog locationDialog)
	{
		 mLocationPlugin=locationPlugin;
		 mFetchLocationProgress=locationDialog;
	}
	
	 /**
	  * Handles the location settings resolution and the camera result; both are started on the
	  * activity and arrive here only if the host forwards them.
	  */
	 @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) 
	    {
	        // Check for the integer request code originally supplied to startResolutionForResult().
		   final LocationSettingsStates states = LocationSettingsStates.fromIntent(data);
	        switch (requestCode) 
	        {
	            case REQUEST_CHECK_SETTINGS:
	                switch (resultCode) 
	                {
	                    // The user turned location on, so the fix starts at once, and the popup
	                    // flag is cleared so a later submit can ask again.
	                    case Activity.RESULT_OK:

	                        Log.e("OrderSummaryFragment", "All required changes were successfully made");
	                        mLocationPlugin.fetchLocation("instant");
	                        forceStopLocationProgressThreadIfStuck();
	                        mFetchLocationProgress.show();
	                        isLocationPopupShown=false;
	                        break;
	                    case Activity.RESULT_CANCELED:
	                    	// Even after a refusal, a fresh tracker is checked; if any provider
	                    	// can still supply a fix, it is fetched.
	                    	gpsTracker.stopUsingGPS();
	                    	gpsTracker = new GPSTracker(getActivity());
	                    	 if (gpsTracker.canGetLocation()) 
	                    	 {
	                    		  mLocationPlugin.fetchLocation("instant");
	                    		  forceStopLocationProgressThreadIfStuck();
	  	                        mFetchLocationProgress.show();
	                    	 }
	                        // The user was asked to change settings, but chose not to
	                    	isLocationPopupShown=false;
	                        Log.e("OrderSummaryFragment", "The user was asked to change settings, but chose not to");
	                        
	                        break;
	                    default:
	                        break;
	                }
	                break;
	                
	            case IMAGE_TAKEN_FRAG:
	    			if (resultCode == Activity.RESULT_OK) {

						// The camera returns the picture as a Base64 string in the "camData"
						// extra. It is decoded for the thumbnail, while the raw text is what
						// writeFile saves.
						String indata = (String) data.getExtras().get("camData");
						long currentime = System.currentTimeMillis();

						Date dt = new Date(currentime);

						SimpleDateFormat sdfa = new SimpleDateFormat(
								"HH:mm:ss");
						String currentdatetime = sdfa.format(dt);

						byte[] decodedString = Base64.decode(indata,
								Base64.DEFAULT);
						Bitmap decodedByte = BitmapFactory.decodeByteArray(
								decodedString, 0, decodedString.length);

						// Thumbnails are 85 dp squares with a 5-pixel left margin.
						LinearLayout.LayoutParams params 
						= new LinearLayout.LayoutParams(dpToPx(85), dpToPx(85));

						String imagepath = writeFile(indata);
						// The saved path becomes the capture button's tag; an empty path means the
						// write failed.
						currentCaptureButton.setTag(imagepath);
						coolerImagepathList.add(imagepath);
						listCoolerImageData.add(new CoolerImageModel(imagepath,
								currentdatetime, 0.0, 0.0));
						// The count, the path list and the image data list grow together, so an
						// index in one matches the other two.
						snapCount++;
						coolerSnapView = inflator.inflate(
								R.layout.cooler_snap_single_item, null);
						params.leftMargin = 5;
						coolerSnapView.setLayoutParams(params);
						((ImageView) coolerSnapView
								.findViewById(R.id.cooler_image))
								.setImageBitmap(decodedByte);
						
						rootTakenSnap.setVisibility(View.VISIBLE);
						lnTakenSnap.addView(coolerSnapView);
						// Hidden and disabled so a second snapshot cannot be taken while one
						// exists.
						rlTakeSnap.setEnabled(false);
						rlTakeSnap.setVisibility(View.GONE);
						
						// Rebinds every delete button with its current child index as tag, because
						// deleteSnap removes entries by that index; each delete button is child 1
						// of its snapshot item.
						for (int i = 0; i < lnTakenSnap.getChildCount(); i++) {
							RelativeLayout singleSnapRoot = (RelativeLayout) lnTakenSnap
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
												}, "No",
												new View.OnClickListener() {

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
	            	break;
	            	
	        }
	        

}
	 
	 /**
	  * Rounds density-scaled pixels to the nearest integer: 85 dp at density 1.5 gives 127.5 + 0.5
	  * = 128, and at density 2.0 gives 170.5, truncated to 170.
	  */
	 private int dpToPx(int dp) {
			Resources r = getResources();
			int px = (int)(dp* r.getDisplayMetrics().density  + 0.5);
			return px;
	}
	 
	 /**
	  * Appends the Base64 text to a new file under GoSales/CoolerImage on external storage, named
	  * with the current milliseconds and ".txt", creating the folder first. On an IO error it
	  * returns "", which callers store as the path.
	  */
	 private String writeFile(String data) {
			String selectedpath = "";
			try {

				File imageFolder = new File(Environment
						.getExternalStorageDirectory()
						+ File.separator + "GoSales/CoolerImage");
				if (!imageFolder.exists()) {
					imageFolder.mkdirs();
				}
				File imageFile = new File(imageFolder, System.currentTimeMillis()
						+ ".txt");

				imageFile.createNewFile();
				FileOutputStream fOut = new FileOutputStream(imageFile, true);
				OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
				myOutWriter.append(data);
				myOutWriter.close();
				fOut.close();
				selectedpath = imageFile.getAbsolutePath().toString();

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return selectedpath;
		}
	 
	 /**
	  * Removes the snapshot at the button's tagged index from the view, the disk and both lists.
	  * It then re-tags the remaining buttons, because removal shifts later indexes: deleting index
	  * 0 of three makes the others 0 and 1.
	  */
	 private void deleteSnap(ImageButton snapDeleteButton) {
			int position = Integer.parseInt(snapDeleteButton.getTag() + "");
			lnTakenSnap.removeViewAt(position);
			if (new File(
					coolerImagepathList.get(position)).exists()) {
				new File(coolerImagepathList.get(position))
						.delete();
			}
			coolerImagepathList.remove(position);
			listCoolerImageData.remove(position);
			snapCount--;

			// With no snapshots left, the capture button comes back; otherwise it stays hidden.
			if (snapCount == 0) {
				rootTakenSnap.setVisibility(View.GONE);
				rlTakeSnap.setEnabled(true);
				rlTakeSnap.setVisibility(View.VISIBLE);
				
				
			} else {
				rootTakenSnap.setVisibility(View.VISIBLE);
				rlTakeSnap.setEnabled(false);
				rlTakeSnap.setVisibility(View.GONE);
			}

			for (int i = 0; i < lnTakenSnap.getChildCount(); i++) {
				RelativeLayout singleSnapRoot = (RelativeLayout) lnTakenSnap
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
		}

	/**
	 * A total above 1 gives a horizontal bar with that maximum; exactly 1 gives an indeterminate
	 * spinner; 0 or less leaves the ProgressDialog defaults with no message.
	 */
	private ProgressDialog createProgressDialog(int total) {
		ProgressDialog progressDialog = new ProgressDialog(getActivity());

		if (total > 1) {
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setIndeterminate(false);
			progressDialog.setMax(total);
			progressDialog.setMessage("Syncing Offline Data..");
		} else if (total == 1) {
			progressDialog.setIndeterminate(true);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("Please Wait..");
		}
		progressDialog.setCancelable(true);

		return progressDialog;

	}
	
	/**
	 * Cooler rows passed whole to addDatatoCoolerDataTable; it is created in onCreateView.
	 */
	private ArrayList<CoolerDataModel> listSubmittedCoolerReasonData;
	
	/**
	 * Saves the reason locally, then sends it. In cooler mode, one cooler row with the reason and
	 * the coordinates is written first. olcode is then replaced by Singleton's outletId. If the
	 * outlet has no order-not-given record yet, order mode inserts the reasons and sets PJP and
	 * UJP status to "ONT", while cooler mode sets "Y" unless the status is already "OT" or "ONT".
	 * An existing record is updated instead.
	 */
	private void addListReasonNotGiving(double latitude,double longitude ){
		long currentime=System.currentTimeMillis();
		Date dt=new Date(currentime);
		SimpleDateFormat sdf=new SimpleDateFormat("MM/dd/yyyy");
		String currentdate=sdf.format(dt);
		SimpleDateFormat sdfa=new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		String currentdatetime=sdfa.format(dt);
		if(isForCooler && !isCoolerReasonDataSaved){
			listSubmittedCoolerReasonData.add(new CoolerDataModel(olname,olcode,coolername,coolerid," "," ", 
					" "," ", " "," ", " "," ",
					" ", tvreason.getText().toString(), "",""));
			dbHelper.addDatatoCoolerDataTable(listSubmittedCoolerReasonData,dbHelper.getPJP_date(),String.valueOf(latitude),String.valueOf(longitude));
			isCoolerReasonDataSaved=true;
		}
		olcode=Singleton.getOutletDetails("outletId",getActivity());

		listReasonNotgiving.add(new ReasonOrdernotGivingModel(Singleton.getOutletDetails("outletName",getActivity()),
				Singleton.getOutletDetails("outletId",getActivity()),
				tvreason.getText().toString(), "YES", currentdate , dbHelper.getUserId(),String.valueOf(latitude),String.valueOf(longitude),dbHelper.getPJP_date()));
		
		if (!dbHelper.isOrdernotgiven(olcode)) {
			if(isForCooler){
				if ((!dbHelper.getVisitStatusFromPJP(olcode).equalsIgnoreCase("OT")) 
						&& (!dbHelper.getVisitStatusFromPJP(olcode).equalsIgnoreCase("ONT"))){
					
					dbHelper.updatePJPVisitStatus(olcode,"Y");
				}
				if ((!dbHelper.getVisitStatusFromUJP(olcode).equalsIgnoreCase("OT")) 
						&& (!dbHelper.getVisitStatusFromUJP(olcode).equalsIgnoreCase("ONT"))){
					
					dbHelper.updateUJPVisitStatus(olcode, "Y");
				}
			} else {
				dbHelper.addDatatoReasonTable(listReasonNotgiving);
				dbHelper.updatePJPVisitStatus(olcode,"ONT");
				dbHelper.updateUJPVisitStatus(olcode,"ONT");
			}
			
		} else if(dbHelper.isOrdernotgiven(olcode)){
			dbHelper.updateDataToReasonTable(listReasonNotgiving);
		}
		
		
		
		// Online, the address lookup calls onGetAddressSuccess, which sends the body. Offline, the
		// body is built with address "N/A", and sendReasonToServer queues it because there is no
		// connection.
		if(WebClient.isConnected(context)){
			new AddressUtilAsync(latitude, longitude, context,this).execute();
			
		}else{
			String jsting = getJsonString(dbHelper.getCompanyId(),olname,olcode,tvreason.getText().toString(),
					"YES",currentdatetime,dbHelper.getUserId(),String.valueOf(latitude),
					String.valueOf(longitude),dbHelper.getPJP_date(),"N/A");
			
			sendReasonToServer(jsting);
		}
		
	}

	/**
	 * Empty: the client is used only for the location settings check, which needs no connection
	 * callbacks.
	 */
	@Override
	public void onConnected(Bundle arg0) 
	{
	}

	@Override
	public void onConnectionSuspended(int arg0) 
	{	
	}

	@Override
	public void onConnectionFailed(ConnectionResult arg0) 
	{
	}
	
	/**
	 * Parses an MM/dd/yyyy string; on ParseException it returns null.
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

	
	/**
	 * Called by OfflineDataSync. On success it shows one success alert; on failure the flag is
	 * cleared before the check, so the failure alert with the reason always shows. Both alerts
	 * call the host's goBack on OK.
	 */
	@Override
	public void syncdone(final boolean isSyncing, String reason) {
		if(isSyncing){
			
			if(!issyndonealertshown){
				
				AlertManager.showSuccessOkAlert(getActivity(), "Success", "Synchronization successful.\n", "OK", new View.OnClickListener() {				
					@Override
					public void onClick(View v) {
						AlertManager.successdialog.dismiss();
						viewInter.goBack();
					}
				});
				issyndonealertshown=true;
				
			}

    	}else{
    		
    		issyndonealertshown=false;
    		
    		if(!issyndonealertshown){
    			
    			alm.showWrongOkAlertwithclick(getActivity(), "Error",
    					"Syncing failed " + reason + " ! Please try later", "OK",
    					new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								alm.wrongokwithclickdialog.dismiss();
								viewInter.goBack();
							}
						});
    				
    						issyndonealertshown=true;
    		}
    	
    	}
		
	}
	/**
	 * Shows a non-cancelable Alert whose OK dismisses it and calls the host's goBack on the UI
	 * thread. The local variable alm shadows the AlertManager field of the same name.
	 */
	private void showalertForNetError(String title, String message) {
		
		DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog,
                    int which) {
            	
            	getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						viewInter.goBack();
					}
				});

            	dialog.dismiss();
            
            }
        };
		DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();

			}
		};

		Alert alm = new Alert(getActivity(), title, message, "OK", null, okListener,
				null);
		alm.setCancelable(false);
        alm.setCanceledOnTouchOutside(false);
        alm.show();
		
	}

	/**
	 * Empty, like the other DashboardViewInter methods here; dashboard requests go to viewInter
	 * instead.
	 */
	@Override
	public void showDashboard(boolean addtobackstack) {
		
	}
	
	/**
	 * Builds the body with the timestamp taken when the address arrives and the resolved address,
	 * then sends it. olcode already holds Singleton's outletId by this point.
	 */
	@Override
	public void onGetAddressSuccess(double lat, double lon, String address) {
		long currentime=System.currentTimeMillis();
		Date dt=new Date(currentime);
		SimpleDateFormat sdfa=new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		String currentdatetime=sdfa.format(dt);
		String jsting = getJsonString(dbHelper.getCompanyId(),olname,olcode,tvreason.getText().toString(),
				"YES",currentdatetime,dbHelper.getUserId(),String.valueOf(lat),
				String.valueOf(lon),dbHelper.getPJP_date(),address);
		
		sendReasonToServer(jsting);
	}

	@Override
	public void showPJPUJPFrag(boolean addtobackstack, boolean isPJP) {
		
	}

	/**
	 * Returns null, so a caller that treats this dialog as its DashboardViewInter gets no PJP list
	 * fragment.
	 */
	@Override
	public MaxPreSalePJPList getPJPUPJFrag() {
		return null;
	}

	@Override
	public void showPjpDEtails(boolean addtobackstack,
			MasterPJPModel masterPJPModel, boolean isPJP) {
		
	}

	/**
	 * A no-op. Code in this class must call viewInter.goBack, because calling this method would do
	 * nothing.
	 */
	@Override
	public void goBack() {
		
	}

	@Override
	public void addOutletMenu(boolean addtobackstack,
			MasterPJPModel masterPJPModel, boolean isPJP) {
		
	}

	@Override
	public void addOrderFrag(boolean addtobackstack, MasterPJPModel masterPJPModel,
			boolean isPJP) {
		
	}

	@Override
	public void addStockFrag(boolean addtobackstack,
			MasterPJPModel masterPJPModel, boolean isPJP) {
		
	}

	@Override
	public void addMyOrder(boolean addtobackstack, String dscGrp, String rateCode,
			String distCode) {
		
	}

	@Override
	public void addMyStock(boolean addtobackstack, String dscGrp, String rateCode,
			String distCode) {
		
	}

	@Override
	public void addMyDelivery(boolean addtobackstack, String dscGrp,
			String rateCode, String distCode) {
		
	}

	@Override
	public void addMyPurchase(boolean addtobackstack, boolean hasPrePurchase,
			PreOrderModel preOrderModel, String dscGrp, String rateCode,
			String distCode) {
		
	}

	@Override
	public void addPreOrder(boolean addtobackstack,
			MasterPJPModel masterPJPModel, boolean isPJP) {
		
	}

	@Override
	public void addPrePurchase(boolean addtobackstack, String distName,
			String distCode) {
		
	}

	@Override
	public void addDelivery(boolean addtobackstack, boolean hasPreOrder,
			PreOrderModel preOrderModel, MasterPJPModel masterPJPModel,
			boolean isPJP) {
		
	}

	@Override
	public void clearStack() {
		
	}

	@Override
	public void addQuestionAnsFrag(Survey survey, SurveyOutlet surveyOutlet,
			ArrayList<QuestionAns> questionAnsList) {
		
	}

	@Override
	public void addNewOutletFrag(boolean addtobackstack) {
		
	}

	/**
	 * Returns null; the new-outlet fragment exists only in the host's own implementation.
	 */
	@Override
	public NewOutletAddition getNewOutletFrag() {
		return null;
	}

	@Override
	public void removeQUestionAnsFrag() {
		
	}

	@Override
	public void removeSurveyOutletListFrag() {
		
	}

	@Override
	public void addSurveyOutletListFrag(Survey survey,
			ArrayList<SurveyOutlet> surveyOutletList) {
		
	}

	/**
	 * Returns null; no header TextView is exposed through this interface.
	 */
	@Override
	public TextView getHeaderTextView() {
		return null;
	}

	@Override
	public void addAssetFrag(boolean addtobackstack,
			MasterPJPModel masterPJPModel, boolean isPJP,
			ArrayList<Asset> assetList) {
		
	}

	@Override
	public void addAssetQuestionAnsFrag(boolean addtobackstack,
			MasterPJPModel masterPJPModel, boolean isPJP, Asset asset,
			ArrayList<AssetQuestionAns> questionAnsList) {
		
	}

	@Override
	public void addOutletSurveyFrag(boolean addtobackstack,
			MasterPJPModel masterPJPModel, boolean isPJP) {
		
	}

	@Override
	public void addReportDashFrag(boolean addtobackstack) {
		
	}

	@Override
	public void addOutletWiseOrderSummaryFrag(boolean addToBackStack, boolean isForStock) {
		
	}

	@Override
	public void addDistributorOrderFrag(boolean addtobackstack, MasterDistributorModel masterDistributorModel) {
		
	}

	@Override
	public void addReamrksForSkipOutletFrag(boolean addtobackstack,
			MasterPJPModel masterPJPModel, boolean isPJP) {
		
	}

	/**
	 * Returns null; the dashboard fragment is not reachable through this dialog.
	 */
	@Override
	public DashboardViewFrag getDasboardViewFrag() {
		return null;
	}

	@Override
	public void addDateWiseOrderSumReport(boolean addtobackstack) {
		
	}

	@Override
	public void addNotificationListFrag(boolean addtobackstack) {
		
	}

	@Override
	public void addNotificationDetailFrag(boolean addtobackstack,
			long notificationId) {
		
	}

	@Override
	public void showAnalytics(boolean addtobackstack) {
		
	}

	/**
	 * Returns null, like the other fragment getters here.
	 */
	@Override
	public AnalyticsDashboardFrag getAnalyticsDashboard() {
		return null;
	}

	@Override
	public void addEditProfileFrag(boolean addToBackStack) {
		
	}

	@Override
	public void addSurveyFrag(ArrayList<Survey> surveytList) {
		
	}

	@Override
	public void removeSurveyFrag() {
		
	}

	/**
	 * Empty; this dialog neither hides the keyboard nor sets up touch handling through the
	 * interface.
	 */
	@Override
	public void hideKeyBoard() {
		
	}

	@Override
	public void setupUI(View view) {
		
	}

	/**
	 * The chart add and remove methods from here on are empty; this dialog never shows charts.
	 */
	@Override
	public void addBarChart(boolean addToStack, AnalyticsModel model,
			ChartDataResponse.Data data,
			String headerText, boolean parentChart) {
		
	}

	@Override
	public void removeBarChart() {
		
	}

	@Override
	public void addPieChart(boolean addToStack, AnalyticsModel model, PieDataResponse.Data data, String headerText, boolean parentChart) {
		
	}

	@Override
	public void removePieChart() {
		
	}

	@Override
	public void addLineChart(boolean addToStack, AnalyticsModel model,
			ChartDataResponse.Data data,
			String headerText, boolean parentChart) {
		
	}

	@Override
	public void removeLineChart() {
		
	}

	@Override
	public void addSpeedometerChart(boolean addToStack, AnalyticsModel model,
			SpeedoDataResponse.Data data, String headerText) {
		
	}

	@Override
	public void removeSpeedometerChart() {
		
	}

	/**
	 * Returns null, so no chart image path is produced.
	 */
	@Override
	public String saveChartImage(View view) {
		return null;
	}

	@Override
	public void sendMail(String title) {
		
	}

	/**
	 * Returns null, so no chart spreadsheet path is produced.
	 */
	@Override
	public String saveChartExcel(View view) {
		return null;
	}

	/**
	 * This and the other drawer view getters below return null.
	 */
	@Override
	public TextView getAnalyticsView() {
		return null;
	}

	@Override
	public TextView getDashboardView() {
		return null;
	}

	@Override
	public TextView getPJPView() {
		return null;
	}

	@Override
	public TextView getAllOutletsView() {
		return null;
	}

	@Override
	public TextView getNotificationView() {
		return null;
	}

	@Override
	public TextView getSettingsView() {
		return null;
	}

	/**
	 * Empty; the user drawer is refreshed only by the host.
	 */
	@Override
	public void refreshUserDrawer() {
		
	}

	/**
	 * The summary, payment and stock methods from here on are empty stubs.
	 */
	@Override
	public void addOutletWiseDetailFrag(boolean addToBackStack,
			String outletname, String olcode, String date, boolean isForStock) {
		
	}

	@Override
	public void addSKUwiseOrderSummaryFrag(boolean addToBackStack,
			double total_order, double total_disc, double total_netpay) {
		
	}

	@Override
	public void addPaymentCollectionsFrag(boolean addToBackStack,MasterPJPModel masterPJPModel, boolean isPJP) {
		
	}

	@Override
	public void addViewMyStock(boolean addToBackStack, String custCode,
			String custName, ArrayList<ProductModel> productList) {
		
	}

	/**
	 * The distributor methods from here to the end of the class are empty; this dialog handles
	 * only outlet and cooler reasons.
	 */
	@Override
	public void showDistributorList(boolean addtobackstack) {
		
	}

	@Override
	public void showDistributorDetail(boolean addtobackstack, MasterDistributorModel masterDistributorModel) {
		
	}

	@Override
	public void addDistributorStockFrag(boolean addtobackstack,
			MasterDistributorModel masterDistributorModel) {
		
	}

	@Override
	public void addDistributorPurchaseFrag(boolean addtobackstack,
			boolean hasPrePurchase, PreOrderModel preOrderModel,
			MasterDistributorModel masterDistributorModel) {
		
	}

	@Override
	public void addDistributorPaymentCollectionsFrag(boolean addToBackStack,
			MasterDistributorModel masterDistributorModel) {
		
	}

	@Override
	public void addDistributorPreOrder(boolean addtobackstack,
			MasterDistributorModel masterDistributorModel) {
		
	}

	@Override
	public void addDistributorDelivery(boolean addtobackstack,
			boolean hasPreOrder, PreOrderModel preOrderModel,MasterDistributorModel masterDistributorModel) {
		
	}

	@Override
	public void addDistributorMenu(boolean addtobackstack,
			MasterDistributorModel masterDistributorModel) {
		
	}

	@Override
	public void addDistributorAssetFrag(boolean addtobackstack,
			MasterDistributorModel masterDistributorModel,
			ArrayList<Asset> assetList) {
		
	}

	@Override
	public void addDistributorAssetQuestionAnsFrag(boolean addtobackstack,
			MasterDistributorModel masterDistributorModel, Asset asset,
			ArrayList<AssetQuestionAns> questionAnsList) {
		
	}

	@Override
	public void addReamrksForSkipDistributorFrag(boolean addtobackstack,
			MasterDistributorModel masterDistributorModel) {
		
	}

	@Override
	public void addDistributorSurveyFrag(boolean addtobackstack,
			MasterDistributorModel masterDistributorModel) {
		
	}

	/**
	 * Empty; map screens are opened only through the host's own implementation.
	 */
	@Override
	public void showPjpOnMap(boolean addtobackstack,
			ArrayList<LatLng> sourceanddest, MasterPJPModel masterPJPModel,
			String addressOl,boolean isPJP) {
		
	}

	@Override
	public void showDistributorOnMap(boolean addtobackstack,
			ArrayList<LatLng> sourceanddest,
			MasterDistributorModel masterDistributorModel, String addressOl) {
		
	}

	/**
	 * Empty, like the remaining distributor sales stubs below.
	 */
	@Override
	public void addDSRFrag(boolean addtobackstack) {
		
	}

	@Override
	public void addDistributorPrePurchaseFrag(boolean addtobackstack,
			MasterDistributorModel masterDistributorModel) {
		
	}

	@Override
	public void addDistributorViewSales(boolean addtobackstack,
			String custName, ArrayList<ViewSalesResponseModel.ViewSalesDate> viewSalesDate) {
		
	}

	@Override
	public void addDistributorViewSalesDetails(boolean addtobackstack,
			String custName, ArrayList<ViewSalesResponseModel.ViewSalesDate.ViewSalesProduct> productList) {
		
	}

}
