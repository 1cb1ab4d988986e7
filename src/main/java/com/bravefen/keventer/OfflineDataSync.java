/*
 * Uploads locally queued transactions to the server one at a time, and can then request and
 * install a replacement database. SyncNow sends only the first transaction. Each later upload is
 * started from onTaskComplete, which deletes or marks the finished row, re-reads the pending rows
 * from DataBase and sends the next one. syncOfflineDatawithServer stores the task it starts in
 * fetchTask, and onTaskComplete reads that task's tag to choose how to handle the result, so only
 * one request may be in flight at a time; the isWebServiceCallled flag enforces this. The progress
 * dialog and the optional AllDataSyncInterface listener report progress and the final outcome, and
 * a successful database request hands the download link to ProceedafterUpgrade.
 */
package com.bravefen.keventer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bravefen.keventer.dao.SalesLiteSqlLiteHelper;
import com.bravefen.keventer.downloader.DownloadDatabase;
import com.bravefen.keventer.network.ServerResponse;
import com.bravefen.keventer.network.WebClient;
import com.bravefen.keventer.network.WebServiceTask;
import com.bravefen.keventer.utils.AlertManager;
import com.dradaza.db.DataBase;
import com.dradaza.model.ResponseModel;
import com.dradaza.model.Transaction;
import com.dradaza.sync.Constants;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class OfflineDataSync implements WebServiceTask.WebServiceTaskListener {
    private Context context;

    /**
     * Snapshot of pending transactions passed in by the caller. Only its size and first element
     * are used; after that, the next items come from fresh database queries.
     */
    private ArrayList<Transaction> trnlist;
    ProgressDialog offlinesyncprgdialog;
    private boolean issyncfailedalertshown = false;
    /**
     * Set to true when a task is executed and cleared at the start of onTaskComplete, so a second
     * upload cannot start while one is still outstanding.
     */
    boolean isWebServiceCallled;
    /**
     * The task most recently created. onTaskComplete reads its tag, so this field must still hold
     * the task whose result is being delivered.
     */
    WebServiceTask fetchTask;
    TextView tvSynccount;
    Animation anim;
    String syncedOfflineDataID;
    /**
     * Shared by the credential-failure alert and both download-failure alerts, so at most one of
     * those dialogs is open at once; each dialog's OK handler clears it.
     */
    private boolean iswrongCredentialAlertShown = false;
    /**
     * Queue size captured when SyncNow starts, used to turn the shrinking pending count into
     * progress. For example, 5 at the start with 3 still pending shows a progress of 2.
     */
    int countValueOfProgressDialog;
    /**
     * When true, a database request to the authentication service follows once the queue is empty,
     * or runs straight away if the queue was empty to begin with.
     */
    private boolean isDBRequested = false;

    private AlertManager alm = new AlertManager();
    AllDataSyncInterface alldatsyncinter;

    /**
     * Leaves tvSynccount and anim null and isDBRequested false, so no database request is ever
     * made.
     */
    public OfflineDataSync(Context context, ArrayList<Transaction> trnlist) {
        this.context = context;
        this.trnlist = trnlist;
    }

    public OfflineDataSync(Context context,
                           ArrayList<Transaction> trnlist, TextView tvSynccount,
                           ImageButton syncButton) {
        this.context = context;
        this.trnlist = trnlist;
        this.tvSynccount = tvSynccount;
        anim = AnimationUtils.loadAnimation(context, R.anim.refresh_rotator);
    }

    /**
     * The only constructor that can enable the database request after the sync.
     */
    public OfflineDataSync(Context context,
                           ArrayList<Transaction> trnlist, TextView tvSynccount,
                           ImageButton syncButton, boolean isDBRequested) {
        this.context = context;
        this.trnlist = trnlist;
        this.tvSynccount = tvSynccount;
        anim = AnimationUtils.loadAnimation(context, R.anim.refresh_rotator);
        this.isDBRequested = isDBRequested;
    }

    public OfflineDataSync(Context context,
                           ArrayList<Transaction> trnlist, boolean isFromService) {
        this.context = context;
        this.trnlist = trnlist;

        anim = AnimationUtils.loadAnimation(context, R.anim.refresh_rotator);
    }

    /**
     * Starts the sync chain. Nothing is sent from here beyond the first transaction, or the
     * database request when the queue is empty.
     */
    public void SyncNow() {

        // Captured before any upload, because later progress values are computed against this
        // starting total.
        countValueOfProgressDialog = trnlist.size();

        if (WebClient.isConnected(context)) {
            // The loop body runs once at most. The remaining transactions are sent one by one from
            // onTaskComplete.
            for (Transaction trn : trnlist) {
                syncOfflineDatawithServer(trn, trnlist.size());
                break;
            }
            // The dialog is created after the first task has been started; an empty queue gets no
            // dialog.
            if (trnlist.size() > 0) {
                offlinesyncprgdialog = createProgressDialog(trnlist.size());
                offlinesyncprgdialog.show();
            }

            // A blank Transaction with size 0 steers syncOfflineDatawithServer into its
            // database-request branch instead of an upload.
            if (isDBRequested && trnlist.size() == 0) {
                syncOfflineDatawithServer(new Transaction(), 0);
            }
        } else if (!WebClient.isConnected(context)) {
            // When offline, the listener is told the reason and a background sync is scheduled.
            // Both happen only if a listener has been set.
            if (alldatsyncinter != null) {
                alldatsyncinter.syncdone(false, "due to no internet connection");
                Constants.startSync(context);
            }
        }


    }

    /**
     * Chooses the dialog style from the count. More than one item gives a horizontal bar with max
     * equal to total, exactly one gives an indeterminate spinner, and zero or fewer leaves the
     * default style with no message.
     */
    private ProgressDialog createProgressDialog(int total) {

        ProgressDialog progressDialog = new ProgressDialog(context);

        if (total > 1) {
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.setMax(total);
            progressDialog.setMessage("Syncing Offline Data..");
        } else if (total == 1) {

            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Syncing Offline Data..");
        }
        progressDialog.setCancelable(false);


        return progressDialog;
    }

    // Task tags: 1 = more transactions pending, 2 = last pending transaction, 3 = database request
    private void syncOfflineDatawithServer(Transaction trn, int size) {

        fetchTask = new WebServiceTask(
                context,
                trn.getUrl(),
                2,
                null,
                trn.getBodyJson(), true,
                "Syncing previously unsynced data...", String.valueOf(trn.getId()), true, this);

        // Marks the row as in progress (status 2) before any network check. Every failure path
        // sets it back to 0 so it can be retried.
        DataBase db = DataBase.getInstance(context);
        db.updateTransactionStatus(trn.getId(), 2);

        if (WebClient.isConnected(context)) {

            syncedOfflineDataID = String.valueOf(trn.getId());
            // The last pending item gets tag 2, so its success handling marks the row with status
            // 1 instead of deleting it.
            if (size == 1) {
                fetchTask.setTag(2);
                if (!isWebServiceCallled) {
                    fetchTask.execute();
                    isWebServiceCallled = true;
                }

            } else if (size > 1) {
                fetchTask.setTag(1);
                if (!isWebServiceCallled) {
                    fetchTask.execute();
                    isWebServiceCallled = true;
                }
            } else if (size == 0) {
                // A size of 0 discards the upload task built above and replaces it with the
                // database request, tagged 3.
                if (isDBRequested && !isWebServiceCallled) {
                    fetchTask = new WebServiceTask(context, "https://orders-api.example/app/api/ApiHandler.svc/UserAuthentication", 2, null, getLoginJsonBody(), false, "Please wait for downloading database...", false, this);
                    fetchTask.setTag(3);
                    fetchTask.execute();
                    isWebServiceCallled = true;
                }
            }
        } else if (!WebClient.isConnected(context)) {
            // With no connection, the row goes back to pending (status 0) and a background sync is
            // scheduled. Then the dialog is closed and the listener told of the failure.
            db.updateTransactionStatus(trn.getId(), 0);
            Constants.startSync(context);

            if (offlinesyncprgdialog != null && offlinesyncprgdialog.isShowing()) {
                try {
                    offlinesyncprgdialog.dismiss();
                } catch (Exception e) {
                }
            }

            if (alldatsyncinter != null) {
                alldatsyncinter.syncdone(false, "due to connectivity problem");
            }
        }
    }

    private String TAG = "OfflineDataSync";

    /**
     * Receives every task result. idforofflinedata is the transaction id that was passed to the
     * task, parsed back to a long to update or delete the row.
     */
    public void onTaskComplete(ServerResponse result, String idforofflinedata, String bodyJson) {

        // Cleared first so that the next upload started inside this callback is not blocked by the
        // guard in syncOfflineDatawithServer.
        isWebServiceCallled = false;
        DataBase db = DataBase.getInstance(context);


        // Any HTTP code other than 200 skips the switch and goes to the failure branch at the
        // bottom.
        if (result.getSuccessCode() == 200) {

            switch (fetchTask.getTag()) {

                // More items were pending when this upload started. A status of 1 in the parsed
                // ResponseModel removes the row, and anything else or a parse error reverts it to
                // 0 and ends the chain.
                case 1: {
                    try {

                        GsonBuilder gsonBuilder = new GsonBuilder();
                        Gson gson = gsonBuilder.create();
                        ResponseModel response = gson.fromJson(result.getResponseAsString(), ResponseModel.class);


                        if (response.status == 1) {
                            db.deleteTransactionById(Long.parseLong(idforofflinedata));

                            // Re-reading the database, rather than trnlist, picks up the current
                            // set of pending rows. Its size feeds both the progress value and the
                            // tag of the next upload.
                            ArrayList<Transaction> trnsList = db.getTransactionsForForeGround(0, 0);

                            if (trnsList != null && !trnsList.isEmpty()) {
                                if (trnsList != null && !trnsList.isEmpty()) {

                                    offlinesyncprgdialog.setProgress(countValueOfProgressDialog - trnsList.size());
                                    for (Transaction tran : trnsList) {
                                        syncOfflineDatawithServer(tran, trnsList.size());
                                        break;
                                    }
                                }

                            } else {
                                // Queue drained. The dialog closes, the database request runs if
                                // one was asked for, and the listener is told the sync succeeded.
                                try {
                                    offlinesyncprgdialog.dismiss();
                                    if (isDBRequested) {
                                        fetchTask = new WebServiceTask(context, "https://orders-api.example/app/api/ApiHandler.svc/UserAuthentication", 2, null, getLoginJsonBody(), false, "Please wait for downloading database...", false, this);
                                        fetchTask.setTag(3);
                                        fetchTask.execute();
                                    }
                                } catch (Exception e) {
                                }
                                if (alldatsyncinter != null) {
                                    alldatsyncinter.syncdone(true, "");
                                }
                                Constants.startSync(context);
                            }
                        } else {
                            db.updateTransactionStatus(Long.parseLong(idforofflinedata), 0);
                            if (alldatsyncinter != null) {
                                alldatsyncinter.syncdone(false, "due to connectivity problem");
                            }
                            try {
                                offlinesyncprgdialog.dismiss();
                            } catch (Exception e) {
                            }
                            Constants.startSync(context);
                        }
                    } catch (Exception e) {
                        db.updateTransactionStatus(Long.parseLong(idforofflinedata), 0);
                        if (alldatsyncinter != null) {
                            alldatsyncinter.syncdone(false, "due to connectivity problem");
                        }
                        try {
                            offlinesyncprgdialog.dismiss();
                        } catch (Exception e1) {
                        }

                        Constants.startSync(context);
                    }

                }
                break;

                // Upload of what was the last pending item. On success the row is kept with status
                // 1 rather than deleted, and the queue is re-checked in case more rows have
                // appeared.
                case 2: {
                    isWebServiceCallled = false;

                    try {

                        GsonBuilder gsonBuilder = new GsonBuilder();
                        Gson gson = gsonBuilder.create();
                        ResponseModel response = gson.fromJson(result.getResponseAsString(), ResponseModel.class);

                        if (response.status == 1) {
                            // update status
                            db.updateTransactionStatus(Long.parseLong(idforofflinedata), 1);

                            ArrayList<Transaction> trnsList = db.getTransactionsForForeGround(0, 0);
                            if (trnsList != null && !trnsList.isEmpty()) {

                                if (trnsList != null && !trnsList.isEmpty()) {

                                    offlinesyncprgdialog.setProgress(countValueOfProgressDialog - trnsList.size());
                                    for (Transaction tran : trnsList) {
                                        syncOfflineDatawithServer(tran, trnsList.size());
                                        break;
                                    }
                                }
                                // This break leaves the switch and skips the dismissal below, so
                                // the dialog stays open while further uploads run.
                                break;

                            } else {
                                try {
                                    offlinesyncprgdialog.dismiss();
                                    if (isDBRequested) {
                                        fetchTask = new WebServiceTask(context, "https://orders-api.example/app/api/ApiHandler.svc/UserAuthentication", 2, null, getLoginJsonBody(), false, "Please wait for downloading database...", false, this);
                                        fetchTask.setTag(3);
                                        fetchTask.execute();
                                    }
                                } catch (Exception e) {
                                }
                                if (alldatsyncinter != null) {
                                    alldatsyncinter.syncdone(true, "");
                                }
                                Constants.startSync(context);
                                // Also skips the shared dismissal below, since the dialog was
                                // already closed in this branch.
                                break;
                            }

                        } else {

                            // A non-success status reverts the row and reports failure. It does
                            // not schedule a background sync, unlike case 1, and the dialog is
                            // closed after the try block.
                            db.updateTransactionStatus(Long.parseLong(idforofflinedata), 0);
                            if (alldatsyncinter != null) {
                                alldatsyncinter.syncdone(false, "due to connectivity problem");
                            }

                        }
                    } catch (Exception e) {
                        db.updateTransactionStatus(Long.parseLong(idforofflinedata), 0);
                        if (alldatsyncinter != null) {
                            alldatsyncinter.syncdone(false, "due to connectivity problem");
                        }
                        try {
                            offlinesyncprgdialog.dismiss();
                        } catch (Exception e1) {
                        }
                        // Leaves the switch after its own dismissal, so the shared dismissal below
                        // does not run a second time.
                        break;
                    }
                    try {
                        offlinesyncprgdialog.dismiss();
                    } catch (Exception e) {
                    }
                }

                break;

                // Database-request result. "SUCCESS" passes DBLink on to the download, "FAILED"
                // shows the server's Msg once, and any other status or a missing one is ignored.
                case 3: {

                    try {

                        JSONObject jsobj = new JSONObject(result.getResponseAsString());
                        if (jsobj.has("status")) {
                            if (jsobj.getString("status").equalsIgnoreCase("SUCCESS")) {
                                String dblink = jsobj.getString("DBLink");
                                ProceedafterUpgrade(dblink);

                            } else if (jsobj.getString("status").equalsIgnoreCase("FAILED")) {

                                if (!iswrongCredentialAlertShown) {
                                    alm.showWrongOkAlertwithclick(context, "FAILED", jsobj.getString("Msg"), "OK", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            alm.wrongokwithclickdialog.dismiss();
                                            iswrongCredentialAlertShown = false;
                                        }
                                    });

                                    iswrongCredentialAlertShown = true;
                                }
                            }
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }

        } else {
            // Non-200 result: the row goes back to pending, a background sync is scheduled, and
            // the listener is told of the failure.
            db.updateTransactionStatus(Long.parseLong(idforofflinedata), 0);
            Constants.startSync(context);
            if (offlinesyncprgdialog != null && offlinesyncprgdialog.isShowing()) {
                try {
                    offlinesyncprgdialog.dismiss();
                } catch (Exception e) {
                }
            }

            if (alldatsyncinter != null) {
                alldatsyncinter.syncdone(false, "due to connectivity problem");
            }
        }
    }

    /**
     * Builds the request body from the credentials held by SalesLiteSqlLiteHelper, the device ID,
     * the app's versionName and the current local time as yyyy-MM-dd HH:mm:ss. Location fields are
     * fixed at 0 and "N/A", and RequestType is DBRequest.
     */
    private String getLoginJsonBody() {

        JSONObject jsobj = new JSONObject();

        SalesLiteSqlLiteHelper dbHelper = SalesLiteSqlLiteHelper.getInstance(context);
        PackageInfo pInfo = null;
        TelephonyManager mngr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // Any failure here is swallowed, leaving pInfo null.
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            jsobj.put("CompanyId", "1087");
            jsobj.put("UserID", dbHelper.getUserId());
            jsobj.put("Password", dbHelper.getPassword());

            jsobj.put("IMEI", mngr.getDeviceId());
            jsobj.put("Lat", 0);
            jsobj.put("Lon", 0);
            jsobj.put("Location", "N/A");
            jsobj.put("Version", pInfo.versionName);
            jsobj.put("DeviceDate", sdf.format(new Date()));
            jsobj.put("gcmid", "");
            jsobj.put("RequestType", "DBRequest");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsobj.toString();
    }

    /**
     * Renames the current database file with an "_old" suffix, starts the download, then decides
     * in the completion callback whether to keep the new file or restore the old one.
     */
    private void ProceedafterUpgrade(String dblink) {

        // Keep the current database aside until the downloaded one is verified
        File file = new File(com.bravefen.keventer.utils.Constants.DATABASENAME2);
        if (file.exists()) {
            file.renameTo(new File(com.bravefen.keventer.utils.Constants.DATABASENAME2 + "_old"));
        }

        // Registers the completion listener after the download has been started.
        DownloadDatabase dbdownload = new DownloadDatabase(context);
        dbdownload.downloadDBFile(dblink);
        dbdownload.setDataDownloadManagerListner(new DownloadDatabase.DataDownloadManagerListner() {
            @Override
            public void downloadCompleted(String databasePath) {

                SalesLiteSqlLiteHelper dbHelper = new SalesLiteSqlLiteHelper(context);

                File file = new File(com.bravefen.keventer.utils.Constants.DATABASENAME2);

                // The new file is kept only if it exists and isDataBaseOK accepts it. It then gets
                // the offline-sync and location tables, and its invoice table is dropped and
                // recreated before the backup is deleted.
                if (file.exists()) {
                    if (dbHelper.isDataBaseOK()) {
                        dbHelper.createOfflineSyncTable();
                        dbHelper.createTableToStoreLocation();
                        dbHelper.dropTrnInvoice();
                        dbHelper.createTrnInvoiceTable();

                        file = new File(com.bravefen.keventer.utils.Constants.DATABASENAME2 + "_old");
                        if (file.exists()) {
                            file.delete();
                        }
                    }else {
                        // A rejected file leaves the "_old" backup in place. It is renamed back
                        // only when the user taps OK on this alert.
                        if (!iswrongCredentialAlertShown) {
                            alm.showWrongOkAlertwithclick(context, "FAILED", "Please try again.\n", "OK", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    File file = new File(com.bravefen.keventer.utils.Constants.DATABASENAME2 + "_old");
                                    if (file.exists()) {
                                        file.renameTo(new File(com.bravefen.keventer.utils.Constants.DATABASENAME2));
                                    }

                                    alm.wrongokwithclickdialog.dismiss();
                                    iswrongCredentialAlertShown = false;
                                }
                            });

                            iswrongCredentialAlertShown = true;
                        }
                    }
                } else {
                    // Same restore-on-OK handling as above, for when no file exists at the
                    // database path after the download.
                    if (!iswrongCredentialAlertShown) {
                        alm.showWrongOkAlertwithclick(context, "FAILED", "Please try again.\n", "OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                File file = new File(com.bravefen.keventer.utils.Constants.DATABASENAME2 + "_old");
                                if (file.exists()) {
                                    file.renameTo(new File(com.bravefen.keventer.utils.Constants.DATABASENAME2));
                                }

                                alm.wrongokwithclickdialog.dismiss();
                                iswrongCredentialAlertShown = false;
                            }
                        });

                        iswrongCredentialAlertShown = true;
                    }
                }
            }
        });

    }


    /**
     * Deletes depth-first, because File.delete does not remove a directory that still has entries.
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
     * Called with true and an empty message when the queue finishes, and with false plus a short
     * reason whenever the sync stops early.
     */
    public static interface AllDataSyncInterface {
        public void syncdone(boolean statusflag, String msg);
    }

    /**
     * Optional; every callback site checks it for null. It has to be set before SyncNow for early
     * outcomes, such as having no connection, to be reported.
     */
    public void setAlldatsyncinter(AllDataSyncInterface alldatsyncinter) {
        this.alldatsyncinter = alldatsyncinter;
    }
}
