/*
 * The activity's work runs along one chain: onCreate either leaves at once for the dashboard or
 * shows the form; onClick checks the input and starts the request; onTaskComplete reads the reply;
 * downloadDatabase then either prepares the database or calls showFailedAlert. The password field
 * carries the typed password from the click to prepareDatabase, which runs only after the request
 * and the download have finished. The database files renamed with the "_old" suffix are the state
 * shared between a download and its rollback. They are deleted after a successful preparation, and
 * they are put back when the failure alert is closed.
 */
package com.bravefen.keventer.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.bravefen.keventer.MaxPreSaleDashboard;
import com.bravefen.keventer.R;
import com.bravefen.keventer.dao.SalesLiteSqlLiteHelper;
import com.bravefen.keventer.downloader.DownloadDatabase;
import com.bravefen.keventer.model.UserDetailsModel;
import com.bravefen.keventer.network.ServerResponse;
import com.bravefen.keventer.network.WebClient;
import com.bravefen.keventer.network.WebServiceTask;
import com.bravefen.keventer.utils.AlertManager;
import com.bravefen.keventer.utils.Constants;
import com.bravefen.keventer.utils.DateUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher. When the user's database of today is already on the device it goes straight on to
 * the dashboard; otherwise it shows the log-in form, posts UserAuthentication with the typed user
 * id and password, downloads the database the server names (DBLink), checks and prepares it the
 * way OfflineDataSync does after a database request, and opens the dashboard.
 */
public class MaxPreSaleLogin extends Activity implements View.OnClickListener,
        WebServiceTask.WebServiceTaskListener {

    /* The same address as OfflineDataSync's UserAuthentication request */
    private static final String LOGIN_URL = "https://orders-api.example/app/api/ApiHandler.svc/UserAuthentication";

    /* RequestType of the log-in; OfflineDataSync's database request sends "DBRequest" */
    private static final String LOGIN_REQUEST_TYPE = "Login";

    /* Suffix of the previous database while the downloaded one is checked, as OfflineDataSync names it */
    private static final String OLD_DATABASE_SUFFIX = "_old";

    /* The database file's companions that SQLite keeps next to it */
    private static final String[] DATABASE_FILE_SUFFIXES = {"", "-journal", "-wal", "-shm"};

    private EditText edUserId, edPassword;
    private Button btnLogin;
    private WebServiceTask fetchTask;
    /**
     * The password is kept from the last click because prepareDatabase runs only after the request
     * and the download, and it must store that same password.
     */
    private String password;
    /**
     * This stops a second failure alert while one is open; it is cleared only when the user closes
     * the alert.
     */
    private boolean isFailedAlertShown;
    private AlertManager alm = new AlertManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The check runs before setContentView, so the form is never built when the dashboard
        // opens straight away; the return ends onCreate after openDashboard has finished this
        // activity.
        if (isTodaysDatabaseOnDevice()) {
            openDashboard();
            return;
        }

        setContentView(R.layout.activity_maxpresale_login);
        edUserId = (EditText) findViewById(R.id.ed_login_user_id);
        edPassword = (EditText) findViewById(R.id.ed_login_password);
        btnLogin = (Button) findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(this);
    }

    /**
     * True when the database file is there, says its download is complete, and its journey plan
     * date (mast_sman.pjp_date) is today's date, the check the screens make before they accept work.
     */
    private boolean isTodaysDatabaseOnDevice() {
        // The helper creates the file when it opens it, so the file is looked for first
        if (!new File(Constants.DATABASENAME2).exists()) {
            return false;
        }
        SalesLiteSqlLiteHelper dbHelper = SalesLiteSqlLiteHelper.getInstance(this);
        if (!dbHelper.isDataBaseOK()) {
            return false;
        }
        // A null date counts as not today, so the form is shown.
        Date pjpDate = Constants.getDatefromString(dbHelper.getPJP_date());
        return pjpDate != null && DateUtils.isSameDay(new Date(), pjpDate);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // The user id is trimmed, but the password is taken exactly as typed, so spaces in
                // it are sent.
                String userId = edUserId.getText().toString().trim();
                password = edPassword.getText().toString();

                // The checks run in this order: user id, then password, then connection. The first
                // one that fails shows its alert, and no request is sent.
                if (userId.isEmpty()) {
                    AlertManager.showWrongOkAlert(this, getString(R.string.alert), "Please enter your user id.\n", "OK");
                } else if (password.isEmpty()) {
                    AlertManager.showWrongOkAlert(this, getString(R.string.alert), "Please enter your password.\n", "OK");
                } else if (!WebClient.isConnected(this)) {
                    AlertManager.showWrongOkAlert(this, "Info!", getString(R.string.you_are_offline), "OK");
                } else {
                    hideKeyBoard();
                    // The task reports its result to onTaskComplete on this activity.
                    fetchTask = new WebServiceTask(this, LOGIN_URL, 2, null, getLoginJsonBody(userId, password),
                            false, "Please wait..", false, this);
                    fetchTask.execute();
                }
                break;
        }
    }

    /**
     * The body of OfflineDataSync's UserAuthentication request, with the typed user id and
     * password and the log-in's own request type.
     */
    private String getLoginJsonBody(String userId, String password) {
        JSONObject jsobj = new JSONObject();
        PackageInfo pInfo = null;
        // A failed lookup leaves pInfo null, and the body then carries an empty Version.
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (Exception e) {
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            jsobj.put("CompanyId", "1087");
            jsobj.put("UserID", userId);
            jsobj.put("Password", password);
            jsobj.put("IMEI", getImei());
            // The log-in reads no position, so Lat and Lon are sent as 0 and Location as "N/A".
            jsobj.put("Lat", 0);
            jsobj.put("Lon", 0);
            jsobj.put("Location", "N/A");
            jsobj.put("Version", pInfo == null ? "" : pInfo.versionName);
            // The date is formatted in the device's default time zone on a 24-hour clock.
            jsobj.put("DeviceDate", sdf.format(new Date()));
            jsobj.put("gcmid", "");
            jsobj.put("RequestType", LOGIN_REQUEST_TYPE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsobj.toString();
    }

    private String getImei() {
        try {
            TelephonyManager mngr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            return mngr.getDeviceId();
        } catch (Exception e) {
            // Newer systems refuse the device id to ordinary apps
            return "";
        }
    }

    @Override
    public void onTaskComplete(ServerResponse result, String idforofflinedata, String bodyJson) {
        // Only a reply with code 200 is parsed; any other code shows the try-again alert.
        if (result.getSuccessCode() == 200) {
            try {
                JSONObject jsobj = new JSONObject(result.getResponseAsString());
                // A reply with code 200 that has no status, or a status other than SUCCESS or
                // FAILED, does nothing: no alert is shown and the form stays open.
                if (jsobj.has("status")) {
                    if (jsobj.getString("status").equalsIgnoreCase("SUCCESS")) {
                        // If DBLink is missing, getString throws before downloadDatabase is
                        // called, so the catch below shows the try-again alert and no file has
                        // been renamed.
                        downloadDatabase(jsobj.getString("DBLink"));
                    } else if (jsobj.getString("status").equalsIgnoreCase("FAILED")) {
                        showFailedAlert(jsobj.getString("Msg"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                AlertManager.showWrongOkAlert(this, getString(R.string.alert), getString(R.string.please_try_again_later) + "\n", "OK");
            }
        } else {
            AlertManager.showWrongOkAlert(this, getString(R.string.alert), getString(R.string.please_try_again_later) + "\n", "OK");
        }
    }

    /**
     * As OfflineDataSync.ProceedafterUpgrade: the current database is kept aside until the
     * downloaded one is verified, then prepared, or the old one is put back.
     */
    private void downloadDatabase(String dblink) {
        // The current files are moved aside first because the check below looks for the new
        // download under the usual name; the journal, WAL and shared-memory companions move with
        // the main file.
        renameDatabase(Constants.DATABASENAME2, Constants.DATABASENAME2 + OLD_DATABASE_SUFFIX);

        DownloadDatabase dbdownload = new DownloadDatabase(this);
        dbdownload.setDataDownloadManagerListner(new DownloadDatabase.DataDownloadManagerListner() {
            @Override
            public void downloadCompleted(String databasePath) {
                // The file's existence is checked before the helper opens it, as
                // isTodaysDatabaseOnDevice does.
                if (new File(Constants.DATABASENAME2).exists()) {
                    SalesLiteSqlLiteHelper dbHelper = new SalesLiteSqlLiteHelper(MaxPreSaleLogin.this);
                    if (dbHelper.isDataBaseOK()) {
                        // The old copy is deleted only after the new database has passed the check
                        // and been prepared; if preparation throws, the old copy stays on disk.
                        prepareDatabase(dbHelper);
                        deleteDatabaseFiles(Constants.DATABASENAME2 + OLD_DATABASE_SUFFIX);
                        openDashboard();
                        return;
                    }
                }
                // A missing or incomplete file leads here; pressing OK on the alert puts the
                // previous database back.
                showFailedAlert("Please try again.\n");
            }
        });
        dbdownload.downloadDBFile(dblink);
    }

    /**
     * The tables and views the screens expect besides the downloaded data, as
     * OfflineDataSync.ProceedafterUpgrade makes them, and the user's password, which the database
     * request of a later re-download sends (SalesLiteSqlLiteHelper.getPassword).
     */
    private void prepareDatabase(SalesLiteSqlLiteHelper dbHelper) {
        dbHelper.createOfflineSyncTable();
        dbHelper.createTableToStoreLocation();
        // The invoice table is dropped before it is created again, so the created table replaces
        // any table of that name in the download.
        dbHelper.dropTrnInvoice();
        dbHelper.createTrnInvoiceTable();
        dbHelper.createSchemeView1();
        dbHelper.createSchemeView2();
        dbHelper.createDateTable();
        dbHelper.addDatetoTable(dbHelper.getPJP_date_toSendtoServer());

        UserDetailsModel user = dbHelper.getUserDetails();
        // The password is written only when user details exist, the mobile number is set and the
        // stored password differs from the typed one, so an unchanged row is not rewritten.
        if (user != null && user.getUserMobile() != null && !password.equals(dbHelper.getPassword())) {
            user.setUserPwd(password);
            dbHelper.storeUserDetails(user);
        }
    }

    /**
     * Shows the failure; a failed download (database missing or not complete) puts the previous
     * database back when the alert is closed.
     */
    private void showFailedAlert(String message) {
        if (isFailedAlertShown) {
            return;
        }
        isFailedAlertShown = true;
        alm.showWrongOkAlertwithclick(this, "FAILED", message, "OK", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old database is restored only when an "_old" copy exists; without one, for
                // example when no database was there before the log-in, nothing is deleted and the
                // alert just closes.
                if (new File(Constants.DATABASENAME2 + OLD_DATABASE_SUFFIX).exists()) {
                    // The new files are deleted first so that none of the new database's companion
                    // files, such as a WAL file, is left next to the restored main file.
                    deleteDatabaseFiles(Constants.DATABASENAME2);
                    renameDatabase(Constants.DATABASENAME2 + OLD_DATABASE_SUFFIX, Constants.DATABASENAME2);
                }
                alm.wrongokwithclickdialog.dismiss();
                // Clearing the flag lets the next failure show its alert again.
                isFailedAlertShown = false;
            }
        });
    }

    /**
     * Each suffix is handled on its own: the empty suffix moves the main file, then X-journal
     * becomes Y-journal, and so on, so the companions stay paired with the main file under the new
     * name. Companions that do not exist are skipped.
     */
    private static void renameDatabase(String from, String to) {
        for (String suffix : DATABASE_FILE_SUFFIXES) {
            File file = new File(from + suffix);
            if (file.exists()) {
                file.renameTo(new File(to + suffix));
            }
        }
    }

    private static void deleteDatabaseFiles(String path) {
        for (String suffix : DATABASE_FILE_SUFFIXES) {
            File file = new File(path + suffix);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    private void openDashboard() {
        startActivity(new Intent(this, MaxPreSaleDashboard.class));
        // finish removes this activity, so Back from the dashboard does not return to the log-in.
        finish();
    }

    private void hideKeyBoard() {
        // With no focused view there is no window token, and the keyboard is left as it is.
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
