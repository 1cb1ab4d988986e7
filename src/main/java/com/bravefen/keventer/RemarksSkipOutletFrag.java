/*
 * Lets the user skip the visit to an outlet or a distributor with a written remark. On submit, the
 * code checks the remark and the journey plan's day. It then fetches a location through
 * LocationPlugin, with a 15-second watchdog in case no answer comes, and marks the visit NCL in
 * the local tables. Online, it looks up the address with AddressUtilAsync before building the JSON
 * body; offline, the address is "N/A". sendRemarksToServer posts the body through WebServiceTask,
 * and onTaskComplete or the offline branch then shows either a success alert or a saved-locally
 * alert after queuing the body for sync. The boolean flags keep each alert single and the body
 * queued at most once.
 */
package com.bravefen.keventer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bravefen.keventer.dao.SalesLiteSqlLiteHelper;
import com.bravefen.keventer.interfac.AddressAsyncInterface;
import com.bravefen.keventer.interfac.DashboardViewInter;
import com.bravefen.keventer.library.SalesLiteCustomButton;
import com.bravefen.keventer.location.LocationInterface;
import com.bravefen.keventer.location.LocationPlugin;
import com.bravefen.keventer.login.MaxPreSaleLogin;
import com.bravefen.keventer.model.MasterDistributorModel;
import com.bravefen.keventer.model.MasterPJPModel;
import com.bravefen.keventer.model.OfflineDataToBeSyncedModel;
import com.bravefen.keventer.network.ServerResponse;
import com.bravefen.keventer.network.WebClient;
import com.bravefen.keventer.network.WebServiceTask;
import com.bravefen.keventer.utils.AddressUtilAsync;
import com.bravefen.keventer.utils.AlertManager;
import com.bravefen.keventer.utils.Constants;
import com.bravefen.keventer.utils.DateUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Skips the visit of an outlet, or of a distributor, with a written remark. The remark is sent
 * with the visit's location to the same handler as the reason for no order, with type "NCL"; the
 * outlet (or distributor) is marked NCL, which the lists show as visited. Offline, the request is
 * kept for sync.
 *
 * Arguments: "masterPJPModel" (MasterPJPModel) and "isPJP" (boolean) for an outlet, or
 * "masterDistributorModel" (MasterDistributorModel) for a distributor.
 */
public class RemarksSkipOutletFrag extends Fragment implements View.OnClickListener,
        LocationInterface, WebServiceTask.WebServiceTaskListener, AddressAsyncInterface {

    /**
     * One value serves two purposes: it is the "type" field of the posted body, and it is the
     * visit status written to the local PJP, UJP or distributor tables.
     */
    public static final String SKIP_VISIT_STATUS = "NCL";
    /**
     * The same endpoint is used for the live post and is written into the offline sync record, so
     * a later sync posts to the same handler.
     */
    private static final String REMARKS_URL = "http://203.0.113.10/Saleslite/DBPL/API/hndlAddOrderNotTaken.ashx";

    /**
     * The hosting activity, cast in onAttach. An activity that does not implement
     * DashboardViewInter makes that cast throw ClassCastException.
     */
    private DashboardViewInter viewInter;
    private Context context;
    private SalesLiteSqlLiteHelper dbHelper;
    private LocationPlugin locationPlugin;
    private ProgressDialog fetchlocationprogress;
    private WebServiceTask fetchTask;
    /**
     * A single instance, so the OK handlers below can dismiss the very dialog it opened through
     * wrongokwithclickdialog.
     */
    private final AlertManager alm = new AlertManager();

    private TextView tvOutletname;
    private EditText edRemarks;
    private SalesLiteCustomButton btnSubmitRemarks;

    /**
     * olcode holds either the distributor's dist_id or the outlet's cust_code, whichever
     * onViewCreated picks. remarks is the trimmed text read at submit time and later copied into
     * the JSON body.
     */
    private String olcode, olname, remarks;
    private boolean isForDistributor;
    /**
     * These guards let repeated callbacks show one alert and queue one offline record. Repeats can
     * come from the watchdog and a failure callback both firing, or from a second response. Each
     * alert flag is cleared when its OK is pressed; the storage flag is never cleared for this
     * screen.
     */
    private boolean isRemarksDataStoredinOffline, isSuccessAlertShown, isNetworkErrorAlertShown,
            isLocationFetchTimeOutlAlertShown;

    public RemarksSkipOutletFrag() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        viewInter = (DashboardViewInter) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The menus set this flag when they open the remarks screen; leaving it lets them open it
        // again.
        Constants.OrderReasonFragmentAdded = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        viewInter.getHeaderTextView().setText("Remarks");
        // If the database file is gone when the screen returns, the app goes back to login instead
        // of using dbHelper.
        if (!new File(Constants.DATABASENAME2).exists()) {
            reLaunchAPP();
        }
    }

    /**
     * Arguments are read again on every call rather than cached. A fragment created without an
     * argument bundle fails here with NullPointerException.
     */
    private MasterPJPModel getPjpModel() {
        return (MasterPJPModel) getArguments().getSerializable("masterPJPModel");
    }

    private MasterDistributorModel getMasterDistributorModel() {
        return (MasterDistributorModel) getArguments().getSerializable("masterDistributorModel");
    }

    private boolean isPjp() {
        return getArguments().getBoolean("isPJP", false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.remarks_skip_outlet, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A distributor model in the arguments takes precedence. Otherwise the arguments must
        // carry masterPJPModel, whose code and name are read directly.
        if (getMasterDistributorModel() != null) {
            isForDistributor = true;
            olcode = getMasterDistributorModel().getDist_id();
            olname = getMasterDistributorModel().getDist_name();
        } else {
            isForDistributor = false;
            olcode = getPjpModel().getCust_code();
            olname = getPjpModel().getCust_name();
        }

        tvOutletname = (TextView) view.findViewById(R.id.outlet_name);
        tvOutletname.setText(olname);
        tvOutletname.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/BASKVILL.TTF"));
        edRemarks = (EditText) view.findViewById(R.id.et_remarks);
        btnSubmitRemarks = (SalesLiteCustomButton) view.findViewById(R.id.btn_submit_remarks);
        btnSubmitRemarks.setOnClickListener(this);

        fetchlocationprogress = new ProgressDialog(getActivity());
        fetchlocationprogress.setMessage("Please wait. While fetching location");
        // The dialog is not cancelable, so only a location callback or the 15-second watchdog
        // closes it.
        fetchlocationprogress.setCancelable(false);

        // dbHelper and locationPlugin are only created when the database file exists; otherwise
        // they stay null and the app is sent back to login.
        if (new File(Constants.DATABASENAME2).exists()) {
            dbHelper = SalesLiteSqlLiteHelper.getInstance(getActivity());
            locationPlugin = new LocationPlugin(getActivity(), this);
        } else {
            reLaunchAPP();
        }
    }

    private void reLaunchAPP() {
        Intent dashboardToSplash = new Intent(getActivity(), MaxPreSaleLogin.class);
        // CLEAR_TASK together with NEW_TASK drops every activity of the current task, so back
        // cannot return to this screen after the relaunch.
        dashboardToSplash.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(dashboardToSplash);
        getActivity().finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit_remarks:
                viewInter.hideKeyBoard();
                // Trimmed first, so a remark made only of spaces counts as empty.
                remarks = edRemarks.getText().toString().trim();
                if (remarks.isEmpty()) {
                    AlertManager.showWrongOkAlert(getActivity(), "Alert!", "Please write a remark.\n", "OK");
                } else if (!DateUtils.isSameDay(new Date(), Constants.getDatefromString(dbHelper.getPJP_date()))) {
                    AlertManager.showWrongOkAlert(getActivity(), "Invalid date time", "Please correct your device date and time", "OK");
                } else {
                    // The progress dialog is shown before the fetch starts, so the watchdog
                    // started right after finds it still showing if no callback has come within 15
                    // seconds.
                    fetchlocationprogress.show();
                    locationPlugin.fetchLocation("instant");
                    forceStopLocationProgressThreadIfStuck();
                }
                break;
        }
    }

    /**
     * Dismisses the progress and tells the user when no location has come within 15 seconds.
     */
    private void forceStopLocationProgressThreadIfStuck() {
        // Handler() binds to the looper of the thread that creates it, here the UI thread, because
        // onClick runs there, so run() touches the dialog on that thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The dialog is still showing only when no callback has dismissed it. If a success
                // or failure already came, the timer does nothing.
                if (fetchlocationprogress != null && fetchlocationprogress.isShowing()) {
                    fetchlocationprogress.dismiss();
                    showLocationFailureAlert();
                }
            }
        }, 15000);
    }

    private void showLocationFailureAlert() {
        // getActivity() is null once the fragment is detached, for example when the timer fires
        // after the user has left the screen; in that case no alert is shown.
        if (!isLocationFetchTimeOutlAlertShown && getActivity() != null) {
            alm.showWrongOkAlertwithclick(getActivity(), "Alert!",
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

    @Override
    public void onfetchLocationSuccess(final String latlon, long time, final Context currentContext) {
        // The dialog and database work are posted to the UI thread, because the plugin's callback
        // thread is not fixed by this class.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fetchlocationprogress.dismiss();
                // The plugin reports "lat--lon", so "28.61--77.20" is split into 28.61 and 77.20.
                double latitude = Double.parseDouble(latlon.split("--")[0]);
                double longitude = Double.parseDouble(latlon.split("--")[1]);

                // The visit counts as done with no call, on this device at once.
                if (isForDistributor) {
                    dbHelper.updateDistributorVisitStatus(olcode, SKIP_VISIT_STATUS);
                } else {
                    dbHelper.updatePJPVisitStatus(olcode, SKIP_VISIT_STATUS);
                    // An outlet is marked in both the PJP and the UJP tables, whichever list it
                    // was opened from.
                    dbHelper.updateUJPVisitStatus(olcode, SKIP_VISIT_STATUS);
                }

                // The address lookup needs the network, and its answer arrives in
                // onGetAddressSuccess. Offline, the body goes straight to sendRemarksToServer with
                // "N/A" as the address.
                if (WebClient.isConnected(context)) {
                    new AddressUtilAsync(latitude, longitude, context, RemarksSkipOutletFrag.this).execute();
                } else {
                    sendRemarksToServer(getJsonString(latitude, longitude, "N/A"));
                }
            }
        });
    }

    @Override
    public void onfetchLocationFailure(String latlon, Context currentContext) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Guarded like the watchdog, so a failure that arrives after the timeout alert
                // does nothing more.
                if (fetchlocationprogress != null && fetchlocationprogress.isShowing()) {
                    fetchlocationprogress.dismiss();
                    showLocationFailureAlert();
                }
            }
        });
    }

    @Override
    public void onGetAddressSuccess(double latitude, double longitude, String address) {
        // Continues the online path from onfetchLocationSuccess, now with the looked-up address.
        sendRemarksToServer(getJsonString(latitude, longitude, address));
    }

    private String getJsonString(double latitude, double longitude, String address) {
        // Formatted in device local time, month first, with a 24-hour clock.
        SimpleDateFormat sdfa = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        String currentdatetime = sdfa.format(new Date(System.currentTimeMillis()));

        JSONObject jsonObj = new JSONObject();
        // A JSONException is only logged, so the returned object holds whatever fields were put
        // before the failure.
        try {
            jsonObj.put("CompanyId", dbHelper.getCompanyId());
            jsonObj.put("olcd", olcode);
            jsonObj.put("datetime", currentdatetime);
            jsonObj.put("smanid", dbHelper.getUserId());
            jsonObj.put("type", SKIP_VISIT_STATUS);
            jsonObj.put("reason", remarks);
            jsonObj.put("pjpdt", dbHelper.getPJP_date());
            // Latitude and longitude are sent as strings, not JSON numbers.
            jsonObj.put("lat", String.valueOf(latitude));
            jsonObj.put("long", String.valueOf(longitude));
            jsonObj.put("Location", address);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    private void sendRemarksToServer(String jsonString) {
        // The task is built even offline, where it never runs. Its result comes back to this
        // fragment in onTaskComplete.
        fetchTask = new WebServiceTask(getActivity(), REMARKS_URL, 2, null, jsonString, false,
                "Please wait..\nSubmitting remarks...", false, this);
        // Connectivity is checked again here because it may have changed while the location and
        // address were being fetched. Without a network, the body is queued and the user is told
        // it was saved locally.
        if (WebClient.isConnected(getActivity())) {
            fetchTask.setTag(0);
            fetchTask.execute();
        } else {
            storeRemarksOffline(jsonString);
            showSavedLocallyAlert("No network!");
        }
    }

    /**
     * Keeps the request in OFFLINEDATATOBESYNCED, as the reason for no order keeps its own, for
     * the dashboard's sync; at most once for this screen.
     */
    private void storeRemarksOffline(String jsonString) {
        if (!isRemarksDataStoredinOffline) {
            ArrayList<OfflineDataToBeSyncedModel> listOfflineDataModel = new ArrayList<>();
            listOfflineDataModel.add(new OfflineDataToBeSyncedModel(0, "userTransaction", REMARKS_URL,
                    "", "", "", REMARKS_URL, "", "", "", jsonString, "", "", "false"));
            dbHelper.addDatatoofflineSyncStorage(listOfflineDataModel);
            isRemarksDataStoredinOffline = true;
        }
    }

    private void showSavedLocallyAlert(String title) {
        // Only one saved-locally alert is shown at a time. Its OK closes it, clears the flag and
        // leaves the screen through viewInter.goBack(), so the user returns whether the post
        // failed or was never tried.
        if (!isNetworkErrorAlertShown) {
            alm.showWrongOkAlertwithclick(getActivity(), title, "Your data has been saved locally.\n", "OK",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alm.wrongokwithclickdialog.dismiss();
                            isNetworkErrorAlertShown = false;
                            viewInter.goBack();
                        }
                    });
            isNetworkErrorAlertShown = true;
        }
    }

    /**
     * The handler answers the plain text SUCCESSFUL; anything else, or no answer, keeps the
     * request for sync.
     */
    @Override
    public void onTaskComplete(ServerResponse result, String idforofflinedata, String bodyJson) {
        // All three conditions must hold: no network issue, HTTP status 200, and the body reading
        // SUCCESSFUL in any letter case. A 200 with any other text goes to the else branch and is
        // queued.
        if (!result.isNetworkIssue() && result.getSuccessCode() == 200
                && "SUCCESSFUL".equalsIgnoreCase(result.getResponseAsString())) {
            if (!isSuccessAlertShown) {
                AlertManager.showSuccessOkAlert(getActivity(), "Success", "Remarks submitted successfully",
                        "OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AlertManager.successdialog.dismiss();
                                isSuccessAlertShown = false;
                                viewInter.goBack();
                            }
                        });
                isSuccessAlertShown = true;
            }
        } else {
            // bodyJson is the body the task sent, so the queued record matches the attempt. The
            // alert title separates a network problem from a refusal by the server.
            storeRemarksOffline(bodyJson);
            showSavedLocallyAlert(result.isNetworkIssue() ? "No network!" : "Failure");
        }
    }
}
