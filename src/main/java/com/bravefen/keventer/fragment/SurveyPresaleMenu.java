/*
 * Shows an outlet survey with up to two yes/no questions and one free-text question read from the
 * local SQLite helper, then submits the answers as JSON. onCreateView reads the outlet from the
 * "masterPJPModel" argument and builds the views. On submit, onClick checks the device date
 * against the PJP date and fetches a location, either through LocationPlugin or after the Play
 * Services location-settings check. The location callback leads to
 * storeandSubmitSurveyDatatoServer, which saves the survey locally and then either runs a
 * WebServiceTask or queues a Transaction for later sync. onTaskComplete queues the body on any
 * failure; after a success it looks for other unsynced transactions and replays them through
 * OfflineDataSync, whose outcome arrives in syncdone.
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
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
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
import com.bravefen.keventer.OfflineDataSync;
import com.bravefen.keventer.OfflineDataSync.AllDataSyncInterface;
import com.bravefen.keventer.R;
import com.bravefen.keventer.async.CheckUnSyncedData;
import com.bravefen.keventer.async.CheckUnSyncedData.CheckUnSyncedDataListener;
import com.bravefen.keventer.dao.SalesLiteSqlLiteHelper;
import com.bravefen.keventer.gpstracking.GPSTracker;
import com.bravefen.keventer.instance.Singleton;
import com.bravefen.keventer.interfac.DashboardViewInter;
import com.bravefen.keventer.library.SalesLiteCustomButton;
import com.bravefen.keventer.library.SalesLiteCustomTextView;
import com.bravefen.keventer.location.LocationInterface;
import com.bravefen.keventer.location.LocationPlugin;
import com.bravefen.keventer.login.MaxPreSaleLogin;
import com.bravefen.keventer.model.MasterPJPModel;
import com.bravefen.keventer.model.OfflineDataToBeSyncedModel;
import com.bravefen.keventer.model.SurveyDataModel;
import com.bravefen.keventer.model.SurveyQuestionListModel;
import com.bravefen.keventer.network.ServerResponse;
import com.bravefen.keventer.network.WebClient;
import com.bravefen.keventer.network.WebServiceTask;
import com.bravefen.keventer.network.WebServiceTask.WebServiceTaskListener;
import com.bravefen.keventer.utils.AlertManager;
import com.bravefen.keventer.utils.Constants;
import com.bravefen.keventer.utils.DateUtils;
import com.dradaza.db.DataBase;
import com.dradaza.model.ResponseModel;
import com.dradaza.model.Transaction;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SurveyPresaleMenu extends Fragment implements OnClickListener,
		ConnectionCallbacks, OnConnectionFailedListener, LocationInterface,
		OnCheckedChangeListener, WebServiceTaskListener,AllDataSyncInterface {


	/**
	 * Host activity, cast in onAttach; used to go back, hide the keyboard and reach the header
	 * view.
	 */
	private DashboardViewInter viewInter;

	/**
	 * Built anew on every submit in storeandSubmitSurveyDatatoServer; its reply comes back through
	 * onTaskComplete.
	 */
	private WebServiceTask fetchTask;

	/**
	 * Outlet code and name come from the PJP model argument, or from Singleton's stored outlet
	 * details when the argument's value is empty.
	 */
	private String outletid;
	private String outletname;

	/** ===== UI ELEMENTS ===== */
	private LinearLayout rlObjectQs1, rlObjectQs2;
	private TextView tvoutletNameHeader;
	private SalesLiteCustomTextView tvDateHeader, tvDateHeaderValue,
			tvEmptyStateNoQuestion;
	private SalesLiteCustomTextView tvObjectiveQuestion1, tvObjectiveQuestion2,
			tvBroadQuestion3;
	private Switch switchObjectiveQuestion1answer, switchObjectiveQuestion2answer;
	private EditText edAnswerBroadQuestion;
	private RelativeLayout rlAllQuestions;
	private SalesLiteCustomButton rlBtnSubmitSurvey;



	/** ===== DATA PROCESSING ===== */
	private ArrayList<SurveyQuestionListModel> objectiveQuestionList;
	/**
	 * Only entry 0 is shown and answered.
	 */
	private ArrayList<SurveyQuestionListModel> broadQuestionList;
	/**
	 * Created once per view and appended to on every store call; getJSONString reads only entry 0.
	 */
	private ArrayList<SurveyDataModel> listSurveyData;
	private ArrayList<OfflineDataToBeSyncedModel> listOfflineData;

	// Switch question default answers
	private String objQstnAns1 = "No", objQstnAns2 = "No";

	/**
	 * Shared helper that supplies the questions, PJP date, company and user IDs and flow state,
	 * and stores the survey rows.
	 */
	private SalesLiteSqlLiteHelper dbHelper;
	/**
	 * Body of the last built request; the same string is either sent or queued offline.
	 */
	private String surveyJSON;

	/** ======= GPS LOCATION AND TRACKER ===== */
    private Context context; 
    /**
     * Set true once the survey body is queued as a Transaction, so the offline-queue write runs at
     * most once per fragment, whichever failure path reaches it first.
     */
    private boolean isSurveyDatastoredinOffline;
	protected Location mCurrentLocation;
	protected LocationRequest mLocationRequest;
	protected LocationSettingsRequest mLocationSettingsRequest;
	protected GoogleApiClient mGoogleApiClient;

	/**
	 * Shown while a location is fetched; the location callbacks or the 15-second timer in
	 * forceStopLocationProgressThreadIfStuck dismiss it.
	 */
	private ProgressDialog fetchlocationprogress;
	/**
	 * Recreated before each GPS check so its state reflects the current provider; stopped in
	 * onDestroyView.
	 */
	private GPSTracker gpsTracker;

	/** ===== LOCATION PLUGIN ===== */
	private LocationPlugin locationPlugin;

	/** ===== INTEGER CONSTANTS ===== */
	public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
	/**
	 * Request code passed to startResolutionForResult and matched in onActivityResult.
	 */
	protected static final int REQUEST_CHECK_SETTINGS = 1;

	/**
	 * Set only to false, in onCreateView, so the back handlers take the finish or goBack branch
	 * rather than dismissing a parent dialog.
	 */
	private boolean isFromOrderRemark;
	/**
	 * Each of these flags guards one alert so repeated callbacks do not stack copies; the
	 * location-timeout flag is reset when its alert is dismissed, and the popup flag in
	 * onActivityResult.
	 */
	private boolean isNetworkErrorAlertShown;
	private boolean isSuccessSubmitAlertShown;
	private boolean isLocationPopupShown;
	private boolean isLocationFetchTimeOutlAlertShown;
	/** ===== ALERT MANAGER ===== */
	private AlertManager alm = new AlertManager();
    /**
     * Guards the sync-success alert in syncdone.
     */
    private boolean issyndonealertshown;
    private boolean isvalidationAlertDisplayed=false;
	public boolean isDirectFromPresaleMenu;



    private boolean isPjp(){
        return getArguments().getBoolean("isPJP");
    }
    
    /**
     * Reads the serializable "masterPJPModel" argument; onCreateView calls it twice and needs both
     * the arguments and the model to be present.
     */
    private MasterPJPModel getPjpModel(){
        return (MasterPJPModel) getArguments().getSerializable("masterPJPModel");
    }

	/**
	 * The host must implement DashboardViewInter or the cast throws; the activity is also kept as
	 * the context for the offline Transaction database.
	 */
	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);
        this.context=activity;
		viewInter = (DashboardViewInter) activity;
	}

	/**
	 * Stops the current tracker's GPS use before the view is torn down.
	 */
	@Override
	public void onDestroyView() {
		if (gpsTracker != null) gpsTracker.stopUsingGPS();
		super.onDestroyView();
	}

	/**
	 * Builds the screen from the arguments and the database, and starts the GoogleApiClient
	 * connection that callLocationSettingAPI later relies on.
	 */
	@SuppressWarnings("static-access")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		/**
		 * Inflate survey_after_order_detail.xml from res/layout dir
		 */
		View rootView = inflater.inflate(R.layout.survey_after_order_detail,
				container, false);

		/**
		 * Get any arguments passed to this fragment
		 */
		dbHelper = SalesLiteSqlLiteHelper.getInstance(getActivity());

        // Both values must be non-null, because isEmpty is called on them below.
        outletid=getPjpModel().getCust_code();
        outletname=getPjpModel().getCust_name();

		isFromOrderRemark = false;

		if (outletid.isEmpty())
			outletid = Singleton.getOutletDetails("outletId", getActivity());

		if (outletname.isEmpty())
			outletname = Singleton.getOutletDetails("outletName", getActivity());

		listSurveyData = new ArrayList<SurveyDataModel>();
		rlAllQuestions = (RelativeLayout) rootView
				.findViewById(R.id.relative_all_question);
		rlObjectQs1 = (LinearLayout) rootView
				.findViewById(R.id.relative_objective_question_1);
		rlObjectQs2 = (LinearLayout) rootView
				.findViewById(R.id.relative_objective_question_2);
		tvoutletNameHeader = (TextView) rootView.findViewById(R.id.outlet_name);

		// Both typefaces are loaded from assets each time the view is created.
		Typeface baskvillTypeface = Typeface.createFromAsset(getActivity()
				.getAssets(), "fonts/BASKVILL.TTF");
		Typeface myriadProTypeface = Typeface.createFromAsset(getActivity()
				.getAssets(), "fonts/MyriadPro_Light.otf");
		tvoutletNameHeader.setText(outletname);
		tvoutletNameHeader.setTypeface(baskvillTypeface);
		tvDateHeader = (SalesLiteCustomTextView) rootView
				.findViewById(R.id.tv_summary_date_name_header);
		tvDateHeaderValue = (SalesLiteCustomTextView) rootView
				.findViewById(R.id.tv_summary_date_value_header);
		tvEmptyStateNoQuestion = (SalesLiteCustomTextView) rootView
				.findViewById(R.id.empty_state_survey);
		// The header shows the PJP date's weekday in upper case; for a Monday the "EEEE" pattern
		// gives "Monday" in an English default locale, so the header reads "MONDAY".
		tvDateHeader.setText(new SimpleDateFormat("EEEE").format(
				Constants.getDatefromString(dbHelper.getPJP_date()))
				.toUpperCase());
		tvDateHeaderValue.setText(dbHelper.getPJP_datetoShow());
		tvDateHeader.setTypeface(myriadProTypeface);
		tvDateHeaderValue.setTypeface(myriadProTypeface);
		rlBtnSubmitSurvey = (SalesLiteCustomButton) rootView
				.findViewById(R.id.submit_survey_details);

		// Questions are split by the type strings "Objective" and "Broad".
		objectiveQuestionList = dbHelper
				.getSurveyQuestionListbyType("Objective");
		broadQuestionList = dbHelper.getSurveyQuestionListbyType("Broad");
		listOfflineData = new ArrayList<OfflineDataToBeSyncedModel>();

		// Not cancelable, so the user cannot act while a location is being fetched.
		fetchlocationprogress = new ProgressDialog(getActivity());
		fetchlocationprogress.setMessage("Please wait. While fetching location");
		fetchlocationprogress.setCancelable(false);

		gpsTracker = new GPSTracker(getActivity());
		// The plugin reports back to this fragment through onfetchLocationSuccess and
		// onfetchLocationFailure.
		locationPlugin = new LocationPlugin(getActivity(), this);

		// mLocationRequest is reused by callLocationSettingAPI; the client is connected here so
		// the settings check can run later.
		mLocationRequest = new LocationRequest();
		mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
				.addApi(LocationServices.API)
				.addConnectionCallbacks(SurveyPresaleMenu.this)
				.addOnConnectionFailedListener(SurveyPresaleMenu.this).build();
		mGoogleApiClient.connect();

		tvObjectiveQuestion1 = (SalesLiteCustomTextView) rootView
				.findViewById(R.id.tv_objective_question_1);
		tvObjectiveQuestion2 = (SalesLiteCustomTextView) rootView
				.findViewById(R.id.tv_objective_question_2);
		tvBroadQuestion3 = (SalesLiteCustomTextView) rootView
				.findViewById(R.id.tv_broad_question);
		switchObjectiveQuestion1answer = (Switch) rootView
				.findViewById(R.id.switch_objective_question_1);
		switchObjectiveQuestion2answer = (Switch) rootView
				.findViewById(R.id.switch_objective_question_2);
		switchObjectiveQuestion1answer.setOnCheckedChangeListener(this);
		switchObjectiveQuestion2answer.setOnCheckedChangeListener(this);
		edAnswerBroadQuestion = (EditText) rootView
				.findViewById(R.id.et_broad_question);
		// ADJUST_RESIZE shrinks the layout when the keyboard opens for the free-text answer.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		/**
		 * Set visibility and default values of the UI
		 */

		if (objectiveQuestionList.isEmpty() && broadQuestionList.isEmpty()) {
			// With no question of either type, the question block and the submit button are hidden
			// and only the empty-state text shows, so submit cannot be reached.
			rlAllQuestions.setVisibility(View.GONE);
			rlBtnSubmitSurvey.setVisibility(View.GONE);
			tvEmptyStateNoQuestion.setVisibility(View.VISIBLE);
		}

		// When any objective question exists, entry 0 is read, and entry 1 when present.
		if (objectiveQuestionList != null) {
			if (!objectiveQuestionList.isEmpty()) {

				// " ?" is appended unless the text already contains "?"; for example "Stock
				// checked" becomes "Stock checked ?", while "Stock checked?" is left as is.
				if (objectiveQuestionList.get(0).getQuestion().contains("?"))
					tvObjectiveQuestion1.setText(objectiveQuestionList.get(0)
							.getQuestion());
				else
					tvObjectiveQuestion1.setText(objectiveQuestionList.get(0)
							.getQuestion() + " ?");

				// With one objective question the second row is hidden; tvObjectiveQuestion2 keeps
				// its layout text, which is still read on submit.
				if (objectiveQuestionList.size() < 2)
					rlObjectQs2.setVisibility(View.GONE);
				else if (objectiveQuestionList.get(1).getQuestion().contains("?"))
					tvObjectiveQuestion2.setText(objectiveQuestionList.get(1)
							.getQuestion());
				else
					tvObjectiveQuestion2.setText(objectiveQuestionList.get(1)
							.getQuestion() + " ?");
			} else {
				// With no objective questions both rows are hidden; objQstnAns1 and objQstnAns2
				// stay at "No".
				rlObjectQs1.setVisibility(View.GONE);
				rlObjectQs2.setVisibility(View.GONE);
			}
		} else {
			rlObjectQs1.setVisibility(View.GONE);
			rlObjectQs2.setVisibility(View.GONE);
		}

		if (broadQuestionList != null) {
			if (!broadQuestionList.isEmpty()) {
				// Same "?" suffix rule as the objective questions; only the first broad question
				// is shown.
				if (broadQuestionList.get(0).getQuestion().contains("?"))
					tvBroadQuestion3.setText(broadQuestionList.get(0)
							.getQuestion());
				else
					tvBroadQuestion3.setText(broadQuestionList.get(0)
							.getQuestion() + " ?");

			} else {
				// Hides both the question text and its answer field.
				tvBroadQuestion3.setVisibility(View.GONE);
				edAnswerBroadQuestion.setVisibility(View.GONE);

			}
		} else {
			tvBroadQuestion3.setVisibility(View.GONE);
			edAnswerBroadQuestion.setVisibility(View.GONE);
		}
		rlBtnSubmitSurvey.setOnClickListener(this);

		return rootView;
	}

	/**
	 * Sets the header title; if the database file at Constants.DATABASENAME2 is missing, the app
	 * restarts at the login screen.
	 */
	@Override
	public void onResume() {
		super.onResume();
		((DashboardViewInter) getActivity()).getHeaderTextView().setText(
				"Outlet Survey");

		File file = new File(Constants.DATABASENAME2);
		if (!file.exists()) {

			reLaunchAPP();

		}

	}

	/**
	 * NEW_TASK together with CLEAR_TASK clears the existing back stack, so the login screen
	 * becomes the root of a new task before the host finishes.
	 */
	private void reLaunchAPP() {
		Intent dashboardToSplash = new Intent(getActivity(), MaxPreSaleLogin.class);
		dashboardToSplash.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(dashboardToSplash);
		getActivity().finish();

	}

	/**
	 * Asks Play Services whether location settings allow a fetch; if they do, it fetches at once,
	 * otherwise it shows the resolution dialog.
	 */
	private void callLocationSettingAPI() {

		// Each addLocationRequest receives the same mLocationRequest object, because setPriority
		// returns that object; its priority is last set to PRIORITY_HIGH_ACCURACY before build.
		LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
				.addLocationRequest(
						mLocationRequest
								.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY))
				.addLocationRequest(
						mLocationRequest
								.setPriority(LocationRequest.PRIORITY_LOW_POWER))
				.addLocationRequest(
						mLocationRequest
								.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY));

		// Shows the enable-location dialog as a required step.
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
				// Fetch, timeout watchdog and progress dialog start together, as in the other
				// fetch paths.
				case LocationSettingsStatusCodes.SUCCESS:
					// All location settings are satisfied. The client can
					// initialize location
					// requests here.
					locationPlugin.fetchLocation("instant");
					forceStopLocationProgressThreadIfStuck();
					fetchlocationprogress.show();

					break;
				// Other status codes fall through with no action.
				case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
					// Location settings are not satisfied. But could be fixed
					// by showing the user
					// a dialog.
					try {
						// Show the dialog by calling
						// startResolutionForResult(),
						// and check the result in onActivityResult().
						if (!isLocationPopupShown) {
							// Shown only while no popup is pending; the user's choice returns with
							// REQUEST_CHECK_SETTINGS and is handled in onActivityResult.
							status.startResolutionForResult(getActivity(),
									REQUEST_CHECK_SETTINGS);
							isLocationPopupShown = true;
						}
					} catch (IntentSender.SendIntentException e) {
						e.printStackTrace();
					}
					break;
				}
			}
		});
	}

	/**
	 * Watchdog: after 15000 ms, if the progress dialog is still showing, it is dismissed and one
	 * timeout alert is raised. The Handler posts to the looper of the calling thread, here the UI
	 * thread.
	 */
	private void forceStopLocationProgressThreadIfStuck() {
		Handler handlerTimer = new Handler();
		handlerTimer.postDelayed(new Runnable() {
			public void run() {
				if (fetchlocationprogress != null
						&& fetchlocationprogress.isShowing()) {
					fetchlocationprogress.dismiss();

					if (!isLocationFetchTimeOutlAlertShown) {
						alm.showWrongOkAlertwithclick(
								getActivity(),
								"Alert!",
								"We are unable to capture your location. Please verify your locations service ",
								"Ok", new OnClickListener() {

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
		}, 15000);
	}

	/**
	 * Handles only REQUEST_CHECK_SETTINGS. RESULT_OK fetches straight away; RESULT_CANCELED
	 * rebuilds the tracker and fetches only if canGetLocation still allows it. Both paths clear
	 * isLocationPopupShown so the dialog can be offered again.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		final LocationSettingsStates states = LocationSettingsStates
				.fromIntent(data);
		switch (requestCode) {
		case REQUEST_CHECK_SETTINGS:
			switch (resultCode) {
			case Activity.RESULT_OK:
				Log.e("TAG", "All required changes were successfully made");
				locationPlugin.fetchLocation("instant");
				forceStopLocationProgressThreadIfStuck();
				fetchlocationprogress.show();
				isLocationPopupShown = false;
				break;
			case Activity.RESULT_CANCELED:
				if (gpsTracker != null) gpsTracker.stopUsingGPS();
				gpsTracker = new GPSTracker(getActivity());
				if (gpsTracker.canGetLocation()) {
					locationPlugin.fetchLocation("instant");
					forceStopLocationProgressThreadIfStuck();
					fetchlocationprogress.show();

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
	 * Unless the flow state is "unlocking" (case-insensitive), asks for confirmation and then
	 * finishes the host; in the "unlocking" state it finishes directly. getFlowStat must not
	 * return null.
	 */
	public void onbackpressed() {

		String str = dbHelper.getFlowStat();

		if (!str.equalsIgnoreCase("unlocking")) {
			AlertManager.showConfirmationAlert(getActivity(), "Are you sure?",
					"You cannot go back. Do you want to go to home? ", "Yes",
					new OnClickListener() {

						@SuppressLint("NewApi")
						@Override
						public void onClick(View v) {
							AlertManager.confirmationdialog.dismiss();

							goToDashBoard();

						}
					}, "No", new OnClickListener() {

						@Override
						public void onClick(View v) {
							AlertManager.confirmationdialog.dismiss();

						}
					});
		} else {

			if (isFromOrderRemark) {
				DialogFragment orderRemark = (DialogFragment) getParentFragment();
				orderRemark.dismiss();
			} else {
				getActivity().finish();
			}
		}
	}

	/**
	 * Same rules as onbackpressed, except that in the "unlocking" state it steps back through
	 * viewInter.goBack instead of finishing the activity.
	 */
	public void onbackpressedForPresaleMenu() {

		String str = dbHelper.getFlowStat();

		if (!str.equalsIgnoreCase("unlocking")) {
			AlertManager.showConfirmationAlert(getActivity(), "Are you sure?",
					"You cannot go back. Do you want to go to home? ", "Yes",
					new OnClickListener() {

						@SuppressLint("NewApi")
						@Override
						public void onClick(View v) {
							AlertManager.confirmationdialog.dismiss();

							goToDashBoard();

						}
					}, "No", new OnClickListener() {

						@Override
						public void onClick(View v) {
							AlertManager.confirmationdialog.dismiss();

						}
					});
		} else {

			if (isFromOrderRemark) {
				DialogFragment orderRemark = (DialogFragment) getParentFragment();
				orderRemark.dismiss();
			} else {
				viewInter.goBack();
			}
		}
	}


	/**
	 * The submit path has three gates: today must equal the PJP date, the free-text answer must be
	 * non-empty, and GPS must be enabled; if GPS is off, the settings check runs instead of a
	 * direct fetch.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.submit_survey_details:
            viewInter.hideKeyBoard();
			long currenttime = System.currentTimeMillis();
			SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
			Date dt = new Date(currenttime);
			// A device clock on any day other than the PJP date blocks submit with the "check your
			// device date and time" alert.
			if (DateUtils.isSameDay(dt, Constants.getDatefromString(dbHelper
					.getPJP_date()))) {
				if (!edAnswerBroadQuestion.getText().toString().isEmpty()) {
					// The old tracker is stopped before a new one is created, so only one tracker
					// uses GPS at a time.
					if (gpsTracker != null) gpsTracker.stopUsingGPS();
					gpsTracker = new GPSTracker(getActivity());
					if (gpsTracker.isGPSEnabled()) {
						locationPlugin.fetchLocation("instant");
						forceStopLocationProgressThreadIfStuck();
						fetchlocationprogress.show();
					} else {
						callLocationSettingAPI();
					}
				} else {
					if (!isvalidationAlertDisplayed) {
						alm.showWrongOkAlertwithclick(getActivity(),
								"Alert!", "Please fill up the blanks.\n", "Ok",
								new OnClickListener() {

									@Override
									public void onClick(View v) {
										alm.wrongokwithclickdialog.dismiss();
										isvalidationAlertDisplayed = false;
									}
								});
					}
				}
			} else {
				if (!isvalidationAlertDisplayed) {
					alm.showWrongOkAlertwithclick(
							getActivity(),
							"Failure",
							"Please check your device date and time\n",
							"Ok", new OnClickListener() {

								@Override
								public void onClick(View v) {
									alm.wrongokwithclickdialog.dismiss();
									isvalidationAlertDisplayed = false;
								}
							});
				}
			}

			break;

		default:
			break;
		}

	}

	/**
	 * Reached only from a successful location fetch; it builds one SurveyDataModel holding three
	 * zero values, the outlet ID, and each question's displayed text paired with its answer.
	 */
	private void storeandSubmitSurveyDatatoServer(double lattitude,
			double longitude) {

		listSurveyData.add(new SurveyDataModel(
				0,
				0,
				0,

				outletid, tvObjectiveQuestion1.getText().toString(), objQstnAns1,
				tvObjectiveQuestion2.getText().toString(), objQstnAns2,
				tvBroadQuestion3.getText().toString(), edAnswerBroadQuestion
						.getText().toString()));

		// The JSON is built before the local save, so the same body is used for the online call
		// and for the offline queue.
		surveyJSON = getJSONString(listSurveyData);
		// Kept on the device: the outlet menus refuse a second survey of the outlet that day
		dbHelper.addDataToSurveyDataTable(listSurveyData);

		// The task is created even when offline; it runs only in the connected branch, with
		// surveyJSON as its body and this fragment as its listener.
		fetchTask = new WebServiceTask(getActivity(),
				"https://api.backend.example/survey/api/ApiHandler.svc/AddOutletSurvey", 2, null,
				surveyJSON, false, "Submitting data..", true,
				SurveyPresaleMenu.this);

		// If connected, the reply arrives in onTaskComplete; otherwise the body is queued once and
		// an offline alert leads back.
		if (WebClient.isConnected(getActivity())) {

			fetchTask.execute();

		} else if (!WebClient.isConnected(getActivity())) {
			if(!isSurveyDatastoredinOffline)
            {
            	// The Transaction stores the time, endpoint, an empty header, the body and event
            	// type "outletSurvey" so OfflineDataSync can replay it later.
            	Transaction trnModel = new Transaction();
        		trnModel.setTimeStamp(System.currentTimeMillis());
        		trnModel.setUrl("https://api.backend.example/survey/api/ApiHandler.svc/AddOutletSurvey");
            	trnModel.setHeaderJson( "");
            	trnModel.setBodyJson( surveyJSON);
            	trnModel.setEventType( "outletSurvey");
            	DataBase db = DataBase.getInstance(context);
            	db.storeTransaction(trnModel);
            	isSurveyDatastoredinOffline = true;
            }
			alm.showSuccessOkAlert(getActivity(), "No Network!",
					"Connectivity not found! Your data has been stored in offline mode. ", "Ok",
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							alm.successdialog.dismiss();
							// goBack is posted to the UI thread.
							getActivity()
									.runOnUiThread(new Runnable() {

										@Override
										public void run() {
											viewInter.goBack();
										}
									});
						}
					});
			
		}
	}

	/** ===== GET SURVEY DATA JSON STRING TO SEND TO SERVER ===== */
	private String getJSONString(ArrayList<SurveyDataModel> surveyDataModel) {

		// Builds a flat object with OutletId, CompanyId, UserID, three SQIdN/AnswN pairs taken
		// from entry 0 (the SQId fields carry question text), and TransactionDate. The list must
		// be non-empty; the store method adds a row before calling this.
		String JSONString = "";

		long currentTimeStamp = System.currentTimeMillis();
		final SimpleDateFormat formatCurrentTime = new SimpleDateFormat("HH:mm:ss");
		String currentTime = formatCurrentTime.format(new Date(currentTimeStamp));

		JSONObject jsObj = new JSONObject();

		try {

			jsObj.put("OutletId", outletid);
			jsObj.put("CompanyId", dbHelper.getCompanyId());
			jsObj.put("UserID", dbHelper.getUserId());
			jsObj.put("SQId1",
					surveyDataModel.get(0).getQuestion1());
			jsObj.put("Answ1",
					surveyDataModel.get(0)
							.getAnswer1());
			jsObj.put("SQId2",
					surveyDataModel.get(0).getQuestion2());
			jsObj.put("Answ2",
					surveyDataModel.get(0)
							.getAnswer2());
			jsObj.put("SQId3",
					surveyDataModel.get(0).getQuestion3());
			jsObj.put("Answ3",
					surveyDataModel.get(0).getAnswer3());
			// Joins the PJP date string and the current time with a space; a submit at 2:05:09 PM
			// appends "14:05:09".
			jsObj.put("TransactionDate", dbHelper.getPJP_date()
					+ " " + currentTime);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		JSONString = jsObj.toString();

		return JSONString;
	}

	/** ===== CLOSE APP ON BACK PRESS ===== */
	private void goToDashBoard() {

		// Finishes the host activity; no other screen is started here.
		getActivity().finish();

	}

	/**
	 * Connection events are ignored; the client is used only for the settings check in
	 * callLocationSettingAPI.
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
	 * latlon has the form "lat--lon"; for example "12.97--77.59" splits into 12.97 and 77.59. A
	 * part that is not a number throws NumberFormatException.
	 */
	@Override
	public void onfetchLocationSuccess(String latlon, long iniTime, Context ctx) {
		fetchlocationprogress.dismiss();

		double lattitude = Double.parseDouble(latlon.split("--")[0]);
		double longitude = Double.parseDouble(latlon.split("--")[1]);

		storeandSubmitSurveyDatatoServer(lattitude, longitude);
	}

	@Override
	public void onfetchLocationFailure(String latlon, Context ctx) {
		// Dismisses the progress dialog and posts the timeout alert to the UI thread, showing it
		// once until it is dismissed.
		fetchlocationprogress.dismiss();
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (!isLocationFetchTimeOutlAlertShown) {
					alm.showWrongOkAlertwithclick(
							getActivity(),
							"Alert!",
							"We are unable to capture your location. Please verify your locations service ",
							"Ok", new OnClickListener() {

								@Override
								public void onClick(View v) {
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
	 * Maps each switch to the "Yes" or "No" string sent as Answ1 or Answ2.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.switch_objective_question_1:
			if (isChecked)
				objQstnAns1 = "Yes";
			else
				objQstnAns1 = "No";
			break;
		case R.id.switch_objective_question_2:
			if (isChecked)
				objQstnAns2 = "Yes";
			else
				objQstnAns2 = "No";
			break;
		}
	}

	/**
	 * Success needs both HTTP 200 and ResponseModel.status 1. A non-200 code, any other status, or
	 * an exception while parsing queues bodyJson once and shows an offline alert whose OK goes
	 * back.
	 */
	@Override
	public void onTaskComplete(ServerResponse result, String idforofflinedata,String bodyJson) {

		if (result.getSuccessCode() == 200) {

			Gson gson;
			GsonBuilder gsonBuilder = new GsonBuilder();
			gson = gsonBuilder.create();
			try {
				ResponseModel response = gson.fromJson(
						result.getResponseAsString(), ResponseModel.class);
				// After the user dismisses the success alert, CheckUnSyncedData looks for queued
				// transactions. If any exist, OfflineDataSync replays them and reports to
				// syncdone; if none exist, the screen goes back.
				if (response.status == 1) {
					if (!isSuccessSubmitAlertShown) {
						AlertManager.showSuccessOkAlert(getActivity(),
								"Success", "Survey data submitted Successfully",
								"Ok", new OnClickListener() {

									@Override
									public void onClick(View v) {
										AlertManager.successdialog.dismiss();
										
										 CheckUnSyncedData checkDataNotSynced=new
								                    CheckUnSyncedData(getActivity(),true);
								                    checkDataNotSynced.checkDataUnsyncedExecute();
								                    // Sync any pending offline data once the check completes
								                    checkDataNotSynced.setCheckUnSyncedDataListner(new CheckUnSyncedDataListener() {
								                        
								                        @Override
								                        public void checkUnSyncedDataComplete(ArrayList<Transaction> result) {
								                            // Null and empty results are treated alike and lead
								                            // straight back on the UI thread.
								                            if(result != null && !result.isEmpty())
								                            {
								                                OfflineDataSync oflndata=new OfflineDataSync(getActivity(), result);
								                                oflndata.setAlldatsyncinter(SurveyPresaleMenu.this);
								                                oflndata.SyncNow();
								                            }
								                            else if(result == null || result.isEmpty())
								                            {
								                                getActivity().runOnUiThread(new Runnable() {
								                                    
								                                    @Override
								                                    public void run() {
								                                    	viewInter.goBack();
								                                    }
								                                });
								                            }
								                        }
								                    });
									}
								});
						isSuccessSubmitAlertShown = true;
					}
				} else {
					if(!isSurveyDatastoredinOffline)
			            {
			            	Transaction trnModel = new Transaction();
			        		trnModel.setTimeStamp(System.currentTimeMillis());
			        		trnModel.setUrl("https://api.backend.example/survey/api/ApiHandler.svc/AddOutletSurvey");
			            	trnModel.setHeaderJson( "");
			            	trnModel.setBodyJson( bodyJson);
			            	trnModel.setEventType( "outletSurvey");
			            	DataBase db = DataBase.getInstance(context);
			            	db.storeTransaction(trnModel);
			            	isSurveyDatastoredinOffline = true;
			            }
					if (!isNetworkErrorAlertShown) {
						alm.showSuccessOkAlert(getActivity(), "No network",
								"Your data has been stored in offline mode. ",
								"Ok", new OnClickListener() {

									@Override
									public void onClick(View v) {
										alm.successdialog.dismiss();
										viewInter.goBack();
									}
								});
						isNetworkErrorAlertShown = true;
					}

				}

			} catch (Exception e) {
				if(!isSurveyDatastoredinOffline)
	            {
	            	Transaction trnModel = new Transaction();
	        		trnModel.setTimeStamp(System.currentTimeMillis());
	        		trnModel.setUrl("https://api.backend.example/survey/api/ApiHandler.svc/AddOutletSurvey");
	            	trnModel.setHeaderJson( "");
	            	trnModel.setBodyJson( bodyJson);
	            	trnModel.setEventType( "outletSurvey");
	            	DataBase db = DataBase.getInstance(context);
	            	db.storeTransaction(trnModel);
	            	isSurveyDatastoredinOffline = true;
	            }
				if (!isNetworkErrorAlertShown) {
					alm.showSuccessOkAlert(getActivity(), "No network",
							"Your data has been stored in offline mode. ",
							"Ok", new OnClickListener() {

								@Override
								public void onClick(View v) {
									alm.successdialog.dismiss();
									viewInter.goBack();
								}
							});
					isNetworkErrorAlertShown = true;
				}
				
			}

		}
		else{
			// A non-200 code takes the same offline-queue path as a failed response.
			if(!isSurveyDatastoredinOffline)
            {
            	Transaction trnModel = new Transaction();
        		trnModel.setTimeStamp(System.currentTimeMillis());
        		trnModel.setUrl("https://api.backend.example/survey/api/ApiHandler.svc/AddOutletSurvey");
            	trnModel.setHeaderJson( "");
            	trnModel.setBodyJson( bodyJson);
            	trnModel.setEventType( "outletSurvey");
            	DataBase db = DataBase.getInstance(context);
            	db.storeTransaction(trnModel);
            	isSurveyDatastoredinOffline = true;
            }
		if (!isNetworkErrorAlertShown) {
			alm.showSuccessOkAlert(getActivity(), "No network",
					"Your data has been stored in offline mode. ",
					"Ok", new OnClickListener() {

						@Override
						public void onClick(View v) {
							alm.successdialog.dismiss();
							viewInter.goBack();
						}
					});
			isNetworkErrorAlertShown = true;
		}

	}
	}

	/**
	 * On success, shows one alert and goes back when it is dismissed. On failure, the flag is
	 * cleared first, so the error alert appears on every failed sync; for example reason "timeout"
	 * reads "Syncing failed timeout ! Please try later".
	 */
	@Override
	public void syncdone(boolean isSyncing, String reason) {

		if (isSyncing) {

			if (!issyndonealertshown) {
				AlertManager.showSuccessOkAlert(getActivity(), "Success",
						"Synchronization successful.\n", "OK",
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								AlertManager.successdialog.dismiss();
								viewInter.goBack();
							}
						});

				issyndonealertshown = true;
			}

		} else {

			issyndonealertshown = false;

			if (!issyndonealertshown) {
				alm.showWrongOkAlertwithclick(getActivity(), "Error",
						"Syncing failed " + reason + " ! Please try later",
						"OK", new OnClickListener() {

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

	
}
