/*
 * Hosts every screen of the app in one container and answers the navigation calls the screens make
 * through DashboardViewInter. Each call packs its values into a Bundle under the keys the target
 * screen reads, then hands it to openFragment, which either replaces the container under a tag (on
 * the back stack when asked) or shows a DialogFragment. removeFragment and the getters find
 * screens again by those same tags. Sync runs as a chain: syncOfflineData reads both waiting
 * lists, syncStoredData sends the stored requests one by one through callbacks, syncTransactions
 * hands the transactions to OfflineDataSync, and syncEnded stops the spinning button and reports
 * the result. The header, drawer rows and counts are views shared with the screens, and they are
 * refreshed on resume, on back stack changes and on a local broadcast.
 */
package com.bravefen.keventer;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.bravefen.keventer.adapter.LogoutAlertReportAdapter;
import com.bravefen.keventer.dao.SalesLiteSqlLiteHelper;
import com.bravefen.keventer.fragment.AnalyticsDashboardFrag;
import com.bravefen.keventer.fragment.AssetFrag;
import com.bravefen.keventer.fragment.AssetQuestionAnsFrag;
import com.bravefen.keventer.fragment.DSRFrag;
import com.bravefen.keventer.fragment.DashboardViewFrag;
import com.bravefen.keventer.fragment.DateWiseOrderSummary;
import com.bravefen.keventer.fragment.DeliveryFrag;
import com.bravefen.keventer.fragment.EditProfileFrag;
import com.bravefen.keventer.fragment.LocateOutletOnMapFragment;
import com.bravefen.keventer.fragment.MaxPreSalePJPList;
import com.bravefen.keventer.fragment.MyDeliveryFrag;
import com.bravefen.keventer.fragment.MyOrderFrag;
import com.bravefen.keventer.fragment.MyPurchaseFrag;
import com.bravefen.keventer.fragment.NewOutletAddition;
import com.bravefen.keventer.fragment.NotificationDetailDailog;
import com.bravefen.keventer.fragment.NotificationListFrag;
import com.bravefen.keventer.fragment.OrderFrag;
import com.bravefen.keventer.fragment.OutletWiseDetailedItemOrderReport;
import com.bravefen.keventer.fragment.OutletPreSaleMenu;
import com.bravefen.keventer.fragment.OutletWiseOrderSummary;
import com.bravefen.keventer.fragment.PaymentCollectionsFrag;
import com.bravefen.keventer.fragment.PreOrderFrag;
import com.bravefen.keventer.fragment.PrePurchaseFrag;
import com.bravefen.keventer.fragment.QuestionAnsFrag;
import com.bravefen.keventer.fragment.ReportDashboard;
import com.bravefen.keventer.fragment.SKUWiseOrderReportSummary;
import com.bravefen.keventer.fragment.SinglePJPDetail;
import com.bravefen.keventer.fragment.StockFrag;
import com.bravefen.keventer.fragment.SurveyFrag;
import com.bravefen.keventer.fragment.SurveyOutletListFrag;
import com.bravefen.keventer.fragment.SurveyPresaleMenu;
import com.bravefen.keventer.fragment.analytics.BarChartFrag;
import com.bravefen.keventer.fragment.analytics.BundleObj;
import com.bravefen.keventer.fragment.analytics.ChartDataResponse;
import com.bravefen.keventer.fragment.analytics.LineChartFrag;
import com.bravefen.keventer.fragment.analytics.PieChartFrag;
import com.bravefen.keventer.fragment.analytics.PieDataResponse;
import com.bravefen.keventer.fragment.analytics.SpeedoDataResponse;
import com.bravefen.keventer.fragment.analytics.SpeedometerFrag;
import com.bravefen.keventer.fragment.distributor.DistributorAssetFrag;
import com.bravefen.keventer.fragment.distributor.DistributorDeliveryFrag;
import com.bravefen.keventer.fragment.distributor.DistributorListFrag;
import com.bravefen.keventer.fragment.distributor.DistributorOrderFrag;
import com.bravefen.keventer.fragment.distributor.DistributorPaymentCollectionsFrag;
import com.bravefen.keventer.fragment.distributor.DistributorPreOrderFrag;
import com.bravefen.keventer.fragment.distributor.DistributorPrePurchaseFrag;
import com.bravefen.keventer.fragment.distributor.DistributorPreSaleMenu;
import com.bravefen.keventer.fragment.distributor.LocateDistributorOnMapFragment;
import com.bravefen.keventer.fragment.distributor.SingleDistributorDetail;
import com.bravefen.keventer.fragment.distributor.ViewMyStock;
import com.bravefen.keventer.fragment.distributor.ViewSalesFrag;
import com.bravefen.keventer.fragment.distributor.ViewSalesProductDetailsFrag;
import com.bravefen.keventer.instance.Singleton;
import com.bravefen.keventer.interfac.DashboardViewInter;
import com.bravefen.keventer.login.MaxPreSaleLogin;
import com.bravefen.keventer.model.AnalyticsModel;
import com.bravefen.keventer.model.Asset;
import com.bravefen.keventer.model.AssetQuestionAns;
import com.bravefen.keventer.model.DateWiseOrderSummaryModel;
import com.bravefen.keventer.model.MasterDistributorModel;
import com.bravefen.keventer.model.MasterPJPModel;
import com.bravefen.keventer.model.NofificationModel;
import com.bravefen.keventer.model.NotificationModelUpdate;
import com.bravefen.keventer.model.OfflineDataToBeSyncedModel;
import com.bravefen.keventer.model.OutletWiseOrderSummaryModel;
import com.bravefen.keventer.model.PreOrderModel;
import com.bravefen.keventer.model.ProductModel;
import com.bravefen.keventer.model.QuestionAns;
import com.bravefen.keventer.model.ReasonOrdernotGivingModel;
import com.bravefen.keventer.model.Survey;
import com.bravefen.keventer.model.SurveyOutlet;
import com.bravefen.keventer.model.UserDetailsModel;
import com.bravefen.keventer.model.ViewSalesPushResponseModel;
import com.bravefen.keventer.model.ViewSalesResponseModel;
import com.bravefen.keventer.network.ServerResponse;
import com.bravefen.keventer.network.WebClient;
import com.bravefen.keventer.network.WebServiceTask;
import com.bravefen.keventer.utils.AlertManager;
import com.bravefen.keventer.utils.Constants;
import com.dradaza.db.DataBase;
import com.dradaza.model.Transaction;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The host activity: the header with the screen title and the sync button, the drawer, and the
 * container in which every screen (fragment) is opened through DashboardViewInter. The dashboard
 * tiles (DashboardViewFrag) are shown first.
 */
public class MaxPreSaleDashboard extends FragmentActivity implements DashboardViewInter,
        View.OnClickListener {

    /* Fragment tags; a fragment put on the back stack gets its tag as the entry's name */
    private static final String TAG_DASHBOARD = "DashboardViewFrag";
    /**
     * These names are looked up again by findFragment and removeFragment, so the tag used when
     * opening a screen and the one used when removing it must stay identical.
     */
    private static final String TAG_PJP_LIST = "MaxPreSalePJPList";
    private static final String TAG_NEW_OUTLET = "NewOutletAddition";
    private static final String TAG_ANALYTICS = "AnalyticsDashboardFrag";
    private static final String TAG_SURVEY = "SurveyFrag";
    private static final String TAG_SURVEY_OUTLET_LIST = "SurveyOutletListFrag";
    private static final String TAG_QUESTION_ANS = "QuestionAnsFrag";
    private static final String TAG_BAR_CHART = "BarChartFrag";
    private static final String TAG_LINE_CHART = "LineChartFrag";
    private static final String TAG_PIE_CHART = "PieChartFrag";
    private static final String TAG_SPEEDOMETER_CHART = "SpeedometerFrag";

    /* The folder, inside the app's folder, that saved charts are written to */
    private static final String CHART_FOLDER = "Charts";

    /**
     * Stays null when onCreate leaves early for a missing database, which is why onBackPressed
     * checks it.
     */
    private DrawerLayout drawerLayout;
    private View drawerMenu;
    private TextView tvHeader;
    /**
     * Handed to the screens through the getters below so they can change the drawer rows while
     * they are shown.
     */
    private TextView tvDrawerDashboard, tvDrawerPJP, tvDrawerAllOutlets, tvDrawerAnalytics,
            tvDrawerNotification, tvDrawerSettings;
    private TextView tvDrawerUserName, tvDrawerUserId;
    private ImageView ivDrawerUserImage;
    /**
     * Spins while a sync runs. It and the count badge are also handed to OfflineDataSync, which
     * updates them during its own run.
     */
    private ImageButton ibSync;
    private TextView tvSynccount;

    /* MyFirebaseMessagingService broadcasts "notificationReceived" once it has stored a push */
    private final BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A dynamically registered receiver runs on the main thread, so the drawer text can be
            // changed here directly.
            refreshNotificationCount();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without the user's database there is nothing to show: back to the log-in
        if (!new File(Constants.DATABASENAME2).exists()) {
            // reLaunchAPP finishes this activity, and returning skips setContentView, so every
            // view field stays null; onResume, onPause and refreshSyncCount rely on those nulls.
            reLaunchAPP();
            return;
        }

        setContentView(R.layout.activity_maxpresale_dashboard);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerMenu = findViewById(R.id.drawer_menu);
        tvHeader = (TextView) findViewById(R.id.tv_dashboard_header);
        tvDrawerDashboard = (TextView) findViewById(R.id.tv_drawer_dashboard);
        tvDrawerPJP = (TextView) findViewById(R.id.tv_drawer_pjp);
        tvDrawerAllOutlets = (TextView) findViewById(R.id.tv_drawer_all_outlets);
        tvDrawerAnalytics = (TextView) findViewById(R.id.tv_drawer_analytics);
        tvDrawerNotification = (TextView) findViewById(R.id.tv_drawer_notification);
        tvDrawerSettings = (TextView) findViewById(R.id.tv_drawer_settings);
        tvDrawerUserName = (TextView) findViewById(R.id.tv_drawer_user_name);
        tvDrawerUserId = (TextView) findViewById(R.id.tv_drawer_user_id);
        ivDrawerUserImage = (ImageView) findViewById(R.id.iv_drawer_user_image);
        ibSync = (ImageButton) findViewById(R.id.ib_sync);
        tvSynccount = (TextView) findViewById(R.id.tv_sync_count);

        // The menu button and the sync button send their clicks to onClick together with the
        // drawer rows below.
        findViewById(R.id.ib_drawer_menu).setOnClickListener(this);
        ibSync.setOnClickListener(this);
        // The rows take the clicks: the screens switch a row's clickability while they show
        findViewById(R.id.ln_drawer_dashboard).setOnClickListener(this);
        findViewById(R.id.ln_drawer_pjp).setOnClickListener(this);
        findViewById(R.id.ln_drawer_all_outlets).setOnClickListener(this);
        findViewById(R.id.ln_drawer_analytics).setOnClickListener(this);
        findViewById(R.id.ln_drawer_notification).setOnClickListener(this);
        findViewById(R.id.ln_drawer_settings).setOnClickListener(this);
        findViewById(R.id.ln_drawer_logout).setOnClickListener(this);

        // This also sets Singleton's UID, and it runs before the first screen is opened further
        // down.
        refreshUserDrawer();
        // Walks the layout once, so views the screens add later are covered only when a screen
        // calls setupUI for them itself.
        setupUI(findViewById(R.id.ln_dashboard_main));

        // Back on a screen of the dashboard, the count shows what the screens left waiting
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                refreshSyncCount();
            }
        });

        // On recreation the FragmentManager restores the screens itself. Opening the dashboard
        // again would place a second copy on top, and the notification intent would be handled
        // twice.
        if (savedInstanceState == null) {
            // Not put on the back stack, so it is the bottom screen and back from it leaves the
            // activity.
            showDashboard(false);
            openNotificationsIfAsked(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see this notification rather than
        // the one that first started the activity.
        setIntent(intent);
        openNotificationsIfAsked(intent);
    }

    /* MyFirebaseMessagingService's notification opens the dashboard with isFromNotification */
    private void openNotificationsIfAsked(Intent intent) {
        if (intent != null && intent.getBooleanExtra("isFromNotification", false)) {
            // The type may be absent, in which case null is passed on and stored in the bundle as
            // null.
            openNotificationList(intent.getStringExtra("notification_type"));
        }
    }

    /* The notification list, of the given type when there is one */
    private void openNotificationList(String notificationType) {
        Bundle bundle = new Bundle();
        bundle.putString("notification_type", notificationType);
        // Always pushed on the back stack, so back from the list returns to whatever screen was
        // shown when the notification was tapped.
        openFragment(new NotificationListFrag(), bundle, "NotificationListFrag", true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshSyncCount();
        // Null only after onCreate has left early. Skipping the registration then keeps onPause
        // from unregistering a receiver that was never registered.
        if (tvDrawerNotification != null) {
            refreshNotificationCount();
            IntentFilter filter = new IntentFilter("notificationReceived");
            // RECEIVER_NOT_EXPORTED exists from API 33; on that level and later the flag marks the
            // receiver as not reachable from other apps.
            if (Build.VERSION.SDK_INT >= 33) {
                registerReceiver(notificationReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(notificationReceiver, filter);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (tvDrawerNotification != null) {
            // Unregisters under the same condition as onResume, so each register is matched by
            // exactly one unregister.
            unregisterReceiver(notificationReceiver);
        }
    }

    @Override
    public void onBackPressed() {
        // A missing drawer, from the early exit in onCreate, falls through to normal back
        // handling.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(drawerMenu)) {
            drawerLayout.closeDrawer(drawerMenu);
        } else {
            super.onBackPressed();
        }
    }

    /*
     * The screens start the camera, the signature pad and the location settings with
     * getActivity().startActivityForResult, so the results come here: they go on to the screen
     * shown (a fragment's own requests the super call hands on).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Super first passes results for requests a fragment started through its own API to that
        // fragment; the code below deals with requests started on the activity.
        super.onActivityResult(requestCode, resultCode, data);
        // Starts with the screen in the container; a dialog found below takes its place.
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.dashboard_container);
        // A dialog shown over the screen (e.g. the reason for no order) asked for it: the last one
        for (Fragment added : getSupportFragmentManager().getFragments()) {
            // Every visible dialog overwrites the choice, so the last one in getFragments wins
            // when more than one is showing.
            if (added instanceof DialogFragment && ((DialogFragment) added).getShowsDialog()) {
                shown = added;
            }
        }
        // Fragment-started requests carry an index in the upper 16 bits and were already handled
        // by super. For example, code 100 >> 16 is 0 and is passed on here, while 65636 >> 16 is 1
        // and is left alone.
        if ((requestCode >> 16) == 0 && shown != null) {
            shown.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_drawer_menu:
                drawerLayout.openDrawer(GravityCompat.START);
                break;

            case R.id.ib_sync:
                syncOfflineData();
                break;

            case R.id.ln_drawer_dashboard:
                drawerLayout.closeDrawer(drawerMenu);
                // popBackStack is queued, and the replace that follows is queued after it, so the
                // stack is emptied before the chosen screen is added; the chosen screen then sits
                // directly above the bottom dashboard.
                clearStack();
                // After clearStack this adds a second dashboard that is not on the back stack,
                // replacing the restored one.
                showDashboard(false);
                break;

            case R.id.ln_drawer_pjp:
                drawerLayout.closeDrawer(drawerMenu);
                clearStack();
                // Both PJP rows open the same list screen; the second flag ends up as "isPJP",
                // true here for the PJP and false in the next case for all outlets.
                showPJPUJPFrag(true, true);
                break;

            case R.id.ln_drawer_all_outlets:
                drawerLayout.closeDrawer(drawerMenu);
                clearStack();
                showPJPUJPFrag(true, false);
                break;

            case R.id.ln_drawer_analytics:
                drawerLayout.closeDrawer(drawerMenu);
                clearStack();
                // Each drawer entry pushes its screen, so back from it returns to the dashboard
                // left by clearStack.
                showAnalytics(true);
                break;

            case R.id.ln_drawer_notification:
                drawerLayout.closeDrawer(drawerMenu);
                clearStack();
                addNotificationListFrag(true);
                break;

            case R.id.ln_drawer_settings:
                drawerLayout.closeDrawer(drawerMenu);
                clearStack();
                addEditProfileFrag(true);
                break;

            case R.id.ln_drawer_logout:
                drawerLayout.closeDrawer(drawerMenu);
                // The stack is left alone, so choosing No in the alert returns the user to the
                // screen they were on.
                showLogoutAlert();
                break;
        }
    }

    /* ===== Sync ===== */

    /**
     * Sends the requests kept in OFFLINEDATATOBESYNCED (e.g. a reason for no order, a remark) and
     * the transactions waiting in the offline store through OfflineDataSync, turning the sync
     * button until the end, then shows the new count.
     */
    private void syncOfflineData() {
        // Both lists are read fresh on each press, so work saved since the last sync is included.
        ArrayList<Transaction> trnlist = DataBase.getInstance(this).getTransactionsForForeGround(0, 0);
        ArrayList<OfflineDataToBeSyncedModel> storedList =
                SalesLiteSqlLiteHelper.getInstance(this).getOfflineDataNotSyncedfromDB();
        if (trnlist.isEmpty() && storedList.isEmpty()) {
            AlertManager.showInformationAlert(this, "Info!", "There is no data to sync.\n", "OK", null);
            return;
        }
        // Only syncEnded clears this animation, and every path through the chain ends there.
        ibSync.startAnimation(AnimationUtils.loadAnimation(this, R.anim.refresh_rotator));
        // The flag starts true and is turned false by any request that fails or is left unsent.
        syncStoredData(storedList, trnlist, true);
    }

    /**
     * Sends the stored requests one after another to their final_url; a row whose handler answers
     * SUCCESSFUL is marked synced. Then the offline store's transactions follow.
     */
    private void syncStoredData(final ArrayList<OfflineDataToBeSyncedModel> storedList,
                                final ArrayList<Transaction> trnlist, final boolean allSynced) {
        // Ends the stored part when the list runs out or the connection is gone. Rows left unsent
        // make storedList non-empty, so the flag passed on becomes false; for example, with 3 rows
        // and a drop after the first, 2 remain and the result is false.
        if (storedList.isEmpty() || !WebClient.isConnected(this)) {
            syncTransactions(trnlist, allSynced && storedList.isEmpty());
            return;
        }
        // remove(0) uses up the shared list, so each step of the chain sends the next row; the
        // list must not be used again after the sync.
        OfflineDataToBeSyncedModel stored = storedList.remove(0);
        // The row's id goes in as a string and comes back to the listener as idforofflinedata,
        // which is how the right row is marked synced.
        new WebServiceTask(this, stored.getFinalurl(), WebServiceTask.POST, null, stored.getBody(), false,
                "Syncing Offline Data..", String.valueOf(stored.getId()), false,
                new WebServiceTask.WebServiceTaskListener() {
                    @Override
                    public void onTaskComplete(ServerResponse result, String idforofflinedata, String bodyJson) {
                        // Both a 200 status and a body of "SUCCESSFUL" (case ignored) are
                        // required; any other answer leaves the row unsynced, so it is counted and
                        // sent again next time.
                        boolean synced = result.getSuccessCode() == 200
                                && "SUCCESSFUL".equalsIgnoreCase(result.getResponseAsString());
                        if (synced) {
                            SalesLiteSqlLiteHelper.getInstance(MaxPreSaleDashboard.this)
                                    .updateOfflineStorageTableafterSync("true", idforofflinedata);
                        }
                        // The next request starts only from this callback, so requests go strictly
                        // one at a time and in order, and a failed one does not stop the rest.
                        syncStoredData(storedList, trnlist, allSynced && synced);
                    }
                }).execute();
    }

    private void syncTransactions(ArrayList<Transaction> trnlist, final boolean storedSynced) {
        // With no transactions the result rests only on the stored rows, and the connectivity
        // message is the one shown when they did not all sync.
        if (trnlist.isEmpty()) {
            syncEnded(storedSynced, "due to connectivity problem");
            return;
        }
        // OfflineDataSync gets the badge and the button so it can update them while it works.
        OfflineDataSync offlineDataSync = new OfflineDataSync(this, trnlist, tvSynccount, ibSync);
        offlineDataSync.setAlldatsyncinter(new OfflineDataSync.AllDataSyncInterface() {
            @Override
            public void syncdone(boolean statusflag, String msg) {
                // When the transactions succeed but a stored row did not, the message is the
                // connectivity one; when the transactions fail, OfflineDataSync's own message is
                // shown. For example, statusflag false with msg "X" shows "Data could not be
                // synced X."
                syncEnded(statusflag && storedSynced, statusflag ? "due to connectivity problem" : msg);
            }
        });
        offlineDataSync.SyncNow();
    }

    private void syncEnded(boolean statusflag, String msg) {
        ibSync.clearAnimation();
        // Recounts from both stores, so rows marked synced during the run drop out of the badge.
        refreshSyncCount();
        if (statusflag) {
            AlertManager.showSuccessOkAlert(this, "Success!", "Data synced successfully.\n", "OK", null);
        } else {
            AlertManager.showWrongOkAlert(this, "Sorry!", "Data could not be synced " + msg + ".\n", "OK");
        }
    }

    /* The count of requests and transactions waiting to be synced, hidden when there are none */
    private void refreshSyncCount() {
        // Null when onCreate has left early, yet onResume and the back stack listener may still
        // call this.
        if (tvSynccount == null) {
            return;
        }
        int count = getNotSyncedCount();
        tvSynccount.setText(String.valueOf(count));
        // GONE rather than INVISIBLE, so the header gives up the badge's space when nothing is
        // waiting.
        tvSynccount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /* The transactions of the offline store and the requests kept in OFFLINEDATATOBESYNCED */
    private int getNotSyncedCount() {
        // The same total appears on the badge and in the log-out summary's "Data not synced yet"
        // row.
        return DataBase.getInstance(this).getTransactionsForForeGround(0, 0).size()
                + SalesLiteSqlLiteHelper.getInstance(this).getcountofofflinedata();
    }

    /* ===== Log out ===== */

    /**
     * The log-out alert: the day's summary (LogoutAlertReportAdapter) and a question; Yes removes
     * the user's database and goes back to the log-in.
     */
    private void showLogoutAlert() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_logout_summary);
        // With no cancel on back or outside touch, only No and Yes can close the alert.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        SalesLiteSqlLiteHelper dbHelper = SalesLiteSqlLiteHelper.getInstance(this);
        ((TextView) dialog.findViewById(R.id.tv_logout_summary_date)).setText(
                "Summary of " + dbHelper.getPJP_datetoShow());
        ListView lsSummary = (ListView) dialog.findViewById(R.id.ls_logout_summary);
        // The summary is built once when the alert opens and is not refreshed while it is shown.
        lsSummary.setAdapter(new LogoutAlertReportAdapter(getLogoutSummary(dbHelper), this));

        dialog.findViewById(R.id.btn_logout_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btn_logout_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is dismissed first so it is not left attached to a window that logout
                // is about to finish.
                logout();
            }
        });
        dialog.show();
    }

    /**
     * The day's figures, counted as the day-wise summary counts them: an outlet with an order is
     * productive, one with only a reason for no order is not.
     */
    private ArrayList<DateWiseOrderSummaryModel> getLogoutSummary(SalesLiteSqlLiteHelper dbHelper) {
        String pjpDate = dbHelper.getPJP_date();
        ArrayList<OutletWiseOrderSummaryModel> listOrdered = dbHelper.getOutletwiseOrderSummaryListfromDB(pjpDate);
        ArrayList<ReasonOrdernotGivingModel> listNotOrdered = dbHelper.getlistReasonOrdernotGiven(pjpDate);

        int nonProductive = 0;
        // Counts each reason row whose outlet code (case ignored) has no order row. For example,
        // reasons for A and B with orders for B and C give 1; two reason rows for the same
        // unordered outlet count twice.
        for (ReasonOrdernotGivingModel reason : listNotOrdered) {
            boolean ordered = false;
            for (OutletWiseOrderSummaryModel order : listOrdered) {
                if (order.getOutletCode().equalsIgnoreCase(reason.getOlCode())) {
                    ordered = true;
                }
            }
            if (!ordered) {
                nonProductive++;
            }
        }

        ArrayList<DateWiseOrderSummaryModel> summary = new ArrayList<>();
        // getMasterPJP with two nulls is taken as the day's whole outlet list, and its size is the
        // target.
        summary.add(new DateWiseOrderSummaryModel("No. of target outlet",
                String.valueOf(dbHelper.getMasterPJP(null, null).size())));
        summary.add(new DateWiseOrderSummaryModel("No. of visited outlet",
                String.valueOf(dbHelper.getTotalnoOFVisitedFromPJP() + dbHelper.getnoofNonTarget())));
        // Productive visits are the rows of the outlet-wise order summary for the day, counted as
        // they are.
        summary.add(new DateWiseOrderSummaryModel("No. of productive visits", String.valueOf(listOrdered.size())));
        summary.add(new DateWiseOrderSummaryModel("No. of non productive visits", String.valueOf(nonProductive)));
        summary.add(new DateWiseOrderSummaryModel("Data not synced yet",
                String.valueOf(getNotSyncedCount())));
        return summary;
    }

    /**
     * Removes the user's database (the offline store of unsent work stays, and its sync goes on)
     * and opens the log-in in a new task.
     */
    private void logout() {
        // SQLiteDatabase.deleteDatabase also removes the database's journal and related files.
        // Once the file is gone, onCreate's check sends any later start of the dashboard back to
        // the log-in.
        SQLiteDatabase.deleteDatabase(new File(Constants.DATABASENAME2));
        reLaunchAPP();
    }

    private void reLaunchAPP() {
        Intent dashboardToLogin = new Intent(this, MaxPreSaleLogin.class);
        // CLEAR_TASK together with NEW_TASK removes every activity in the task, so back from the
        // log-in cannot return to a dashboard without a database.
        dashboardToLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(dashboardToLogin);
        finish();
    }

    /* ===== Opening the screens ===== */

    /**
     * Shows the fragment in the container (a DialogFragment as a dialog), with its arguments; on
     * the back stack under its tag when addToBack is set.
     */
    private void openFragment(Fragment fragment, Bundle args, String tag, boolean addToBack) {
        if (args != null) {
            // Only non-null arguments are set, so screens opened with null read no bundle at all.
            fragment.setArguments(args);
        }
        FragmentManager fm = getSupportFragmentManager();
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).show(fm, tag);
            return;
        }
        FragmentTransaction transaction = fm.beginTransaction();
        // Replace removes whatever the container shows and adds this fragment under the tag that
        // findFragment later searches for.
        transaction.replace(R.id.dashboard_container, fragment, tag);
        if (addToBack) {
            // The entry is named after the tag, which is what removeFragment compares against the
            // top of the stack.
            transaction.addToBackStack(tag);
        }
        // The commit is carried out later on the main thread, and it throws if called after the
        // activity has saved its state.
        transaction.commit();
    }

    /* Takes the fragment with the tag off the screen: its back stack entry when it is on top */
    private void removeFragment(String tag) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(tag);
        // A tag that is not found, such as a screen already closed, is simply ignored.
        if (fragment == null) {
            return;
        }
        int count = fm.getBackStackEntryCount();
        // Popping undoes the replace and brings the previous screen back into the container. When
        // another entry is on top, for example removeSurveyFrag with SurveyOutletListFrag above
        // it, the fragment is removed directly and the stack is left as it is.
        if (count > 0 && tag.equals(fm.getBackStackEntryAt(count - 1).getName())) {
            fm.popBackStack();
        } else {
            fm.beginTransaction().remove(fragment).commit();
        }
    }

    private Fragment findFragment(String tag) {
        // Searches the fragments the manager knows, including those replaced but kept on the back
        // stack; it returns null when none has the tag, so the getters below can return null.
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * The outlet screens read the outlet from "masterPJPModel" and whether it can be edited from
     * "isPJP".
     */
    private static Bundle outletArgs(MasterPJPModel model, boolean isPJP) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isPJP", isPJP);
        bundle.putSerializable("masterPJPModel", model);
        return bundle;
    }

    /**
     * The distributor screens read their model from "masterDistributorModel"; the callers add
     * "isPJP" where a screen also needs it.
     */
    private static Bundle distributorArgs(MasterDistributorModel model) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("masterDistributorModel", model);
        return bundle;
    }

    /**
     * The distributor as an outlet, for the screens that serve both and read the outlet's code
     * and name from "masterPJPModel" (the survey and the asset questions).
     */
    private static MasterPJPModel toOutletModel(MasterDistributorModel model) {
        // The arguments go to MasterPJPModel's constructor by position, so their order must follow
        // it. The distributor id fills both the code position and a later one, and the empty
        // strings and zeros fill fields the distributor has no value for.
        return new MasterPJPModel(model.getDist_id(), model.getDist_name(), model.getAddress(), "", "",
                "", "", model.getRoute_no(), "", "", "",
                model.getTelno(), model.getRate_code(), model.getDisc_group(), "", "",
                0, "", model.getDist_id(),
                model.getHVO_status(), model.getVstatus(), model.getColorCode(), 0, model.getLatitude(), model.getLongitude(),
                model.getMark_code(), model.getPayable_amount());
    }

    /**
     * Every chart's Data type is a BundleObj, so this one builder serves all four chart screens;
     * the role name is the chart's header.
     */
    private static Bundle chartArgs(AnalyticsModel analyticsModel, BundleObj data, String roleName) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("AnalyticsModel", analyticsModel);
        bundle.putSerializable("ChartData", data);
        bundle.putSerializable("ChartHeader", roleName);
        return bundle;
    }

    @Override
    public void showDashboard(boolean addToBack) {
        // A new instance every time; the one showing before is replaced, not reused.
        openFragment(new DashboardViewFrag(), null, TAG_DASHBOARD, addToBack);
    }

    @Override
    public DashboardViewFrag getDasboardViewFrag() {
        // The cast holds only because TAG_DASHBOARD is used for nothing but DashboardViewFrag; the
        // same applies to the other tag getters.
        return (DashboardViewFrag) findFragment(TAG_DASHBOARD);
    }

    @Override
    public void showPJPUJPFrag(boolean addToBack, boolean isEditble) {
        Bundle bundle = new Bundle();
        // The editable flag is stored under "isPJP", the key that tells the list whether it shows
        // the PJP or all outlets.
        bundle.putBoolean("isPJP", isEditble);
        openFragment(new MaxPreSalePJPList(), bundle, TAG_PJP_LIST, addToBack);
    }

    @Override
    public MaxPreSalePJPList getPJPUPJFrag() {
        return (MaxPreSalePJPList) findFragment(TAG_PJP_LIST);
    }

    @Override
    public void showPjpDEtails(boolean addToBack, MasterPJPModel item, boolean isEditble) {
        // The detail screen receives the same two keys as every other outlet screen through
        // outletArgs.
        openFragment(new SinglePJPDetail(), outletArgs(item, isEditble), "SinglePJPDetail", addToBack);
    }

    @Override
    public void showPjpOnMap(boolean addToBack, ArrayList<LatLng> latLngs, MasterPJPModel model, String title, boolean isEditble) {
        // The map screen takes a list and an index, so a one-item list at position 0 shows only
        // this outlet.
        ArrayList<MasterPJPModel> lsMastCust = new ArrayList<>();
        lsMastCust.add(model);
        Bundle bundle = outletArgs(model, isEditble);
        bundle.putSerializable("SOURCE_DEST_BUNDLE", latLngs);
        bundle.putSerializable("lsMastCust", lsMastCust);
        bundle.putInt("position", 0);
        // The map screen also reads the outlet's name, code, discount group, visit status and a
        // title as separate strings next to the model.
        bundle.putString("OLNAME", model.getCust_name());
        bundle.putString("OLID", model.getCust_code());
        bundle.putString("DISC_GROUP", model.getDisc_group());
        bundle.putString("ADDRES_OL", title);
        bundle.putString("visitStat", model.getV_stat());
        openFragment(new LocateOutletOnMapFragment(), bundle, "LocateOutletOnMapFragment", addToBack);
    }

    /**
     * The outlet's visit menu (OutletPreSaleMenu, the outlet's twin of DistributorPreSaleMenu).
     */
    @Override
    public void addOutletMenu(boolean addToBack, MasterPJPModel item, boolean isEditble) {
        // The outlet's visit menu is pushed under its own tag.
        openFragment(new OutletPreSaleMenu(), outletArgs(item, isEditble), "OutletPreSaleMenu", addToBack);
    }

    @Override
    public void addReamrksForSkipOutletFrag(boolean addToBack, MasterPJPModel item, boolean isEditble) {
        // The same remarks screen serves distributors through addReamrksForSkipDistributorFrag,
        // which passes the distributor model with "isPJP" set to false.
        openFragment(new RemarksSkipOutletFrag(), outletArgs(item, isEditble), "RemarksSkipOutletFrag", addToBack);
    }

    @Override
    public void addOrderFrag(boolean addToBack, MasterPJPModel model, boolean isEditble) {
        // Order, stock, pre-order and payment screens all get exactly the outletArgs pair and
        // nothing more.
        openFragment(new OrderFrag(), outletArgs(model, isEditble), "OrderFrag", addToBack);
    }

    @Override
    public void addStockFrag(boolean addToBack, MasterPJPModel model, boolean isEditble) {
        openFragment(new StockFrag(), outletArgs(model, isEditble), "StockFrag", addToBack);
    }

    @Override
    public void addPreOrder(boolean addToBack, MasterPJPModel model, boolean isEditble) {
        openFragment(new PreOrderFrag(), outletArgs(model, isEditble), "PreOrderFrag", addToBack);
    }

    @Override
    public void addDelivery(boolean addToBack, boolean isNewDelivery, PreOrderModel model, MasterPJPModel outLetModel, boolean isEditable) {
        // The flag is the delivery's pre-order: SinglePJPDetail passes false and no model
        Bundle bundle = outletArgs(outLetModel, isEditable);
        bundle.putBoolean("hasPreOrder", isNewDelivery);
        bundle.putSerializable("preOrderModel", model);
        openFragment(new DeliveryFrag(), bundle, "DeliveryFrag", addToBack);
    }

    @Override
    public void addPaymentCollectionsFrag(boolean addToBack, MasterPJPModel model, boolean isEditble) {
        openFragment(new PaymentCollectionsFrag(), outletArgs(model, isEditble), "PaymentCollectionsFrag", addToBack);
    }

    @Override
    public void addAssetFrag(boolean addToBack, MasterPJPModel item, boolean isEditable, ArrayList<Asset> listAssetItem) {
        Bundle bundle = outletArgs(item, isEditable);
        // The asset list travels as a Serializable, so the screen receives it as stored in the
        // bundle.
        bundle.putSerializable("assetList", listAssetItem);
        openFragment(new AssetFrag(), bundle, "AssetFrag", addToBack);
    }

    @Override
    public void addAssetQuestionAnsFrag(boolean addToBack, MasterPJPModel item, boolean isEditable, Asset asset, ArrayList<AssetQuestionAns> arrAssetQuestAns) {
        Bundle bundle = outletArgs(item, isEditable);
        bundle.putSerializable("asset", asset);
        // The asset and its questions sit next to the outlet; the distributor version fills the
        // same keys through toOutletModel.
        bundle.putSerializable("assetquestionAnsList", arrAssetQuestAns);
        openFragment(new AssetQuestionAnsFrag(), bundle, "AssetQuestionAnsFrag", addToBack);
    }

    @Override
    public void addOutletSurveyFrag(boolean addToBack, MasterPJPModel item, boolean isEditble) {
        // Opens the survey menu with only the outlet keys; the distributor version adds
        // "masterDistributorModel" on top.
        openFragment(new SurveyPresaleMenu(), outletArgs(item, isEditble), "SurveyPresaleMenu", addToBack);
    }

    @Override
    public void addSurveyFrag(ArrayList<Survey> surveyList) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("SurveyList", surveyList);
        // Survey screens are always put on the back stack, so removeSurveyFrag can pop them when
        // they are on top.
        openFragment(new SurveyFrag(), bundle, TAG_SURVEY, true);
    }

    @Override
    public void addSurveyOutletListFrag(Survey curSurvey, ArrayList<SurveyOutlet> arrOutlet) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("Survey", curSurvey);
        bundle.putSerializable("SurveyOutletList", arrOutlet);
        openFragment(new SurveyOutletListFrag(), bundle, TAG_SURVEY_OUTLET_LIST, true);
    }

    @Override
    public void addQuestionAnsFrag(Survey curSurvey, SurveyOutlet curSurveyOutlet, ArrayList<QuestionAns> arrQuestion) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("Survey", curSurvey);
        bundle.putSerializable("SurveyOutlet", curSurveyOutlet);
        bundle.putSerializable("QuestionAns", arrQuestion);
        openFragment(new QuestionAnsFrag(), bundle, TAG_QUESTION_ANS, true);
    }

    @Override
    public void removeSurveyFrag() {
        // The survey screens close themselves through these removers rather than through goBack,
        // which pops whatever is on top.
        removeFragment(TAG_SURVEY);
    }

    @Override
    public void removeSurveyOutletListFrag() {
        removeFragment(TAG_SURVEY_OUTLET_LIST);
    }

    @Override
    public void removeQUestionAnsFrag() {
        removeFragment(TAG_QUESTION_ANS);
    }

    @Override
    public void addNewOutletFrag(boolean addToBack) {
        // The new-outlet screen is opened under TAG_NEW_OUTLET so getNewOutletFrag can find it
        // again.
        openFragment(new NewOutletAddition(), null, TAG_NEW_OUTLET, addToBack);
    }

    @Override
    public NewOutletAddition getNewOutletFrag() {
        return (NewOutletAddition) findFragment(TAG_NEW_OUTLET);
    }

    @Override
    public void addEditProfileFrag(boolean addToBack) {
        openFragment(new EditProfileFrag(), null, "EditProfileFrag", addToBack);
    }

    @Override
    public void addNotificationListFrag(boolean addToBack) {
        // Opens the list without a type, unlike openNotificationList, which passes the type from
        // the push.
        openFragment(new NotificationListFrag(), null, "NotificationListFrag", addToBack);
    }

    /**
     * The invoice of the stored notification (tbl_notification): its body is the invoice as the
     * push message carries it (ViewSalesPushResponseModel's "dates"), with its number under
     * "InvoiceNo".
     */
    @Override
    public void addNotificationDetailFrag(boolean addToBack, long notificationId) {
        // NotificationListFrag has marked it read
        refreshNotificationCount();
        NofificationModel notification = SalesLiteSqlLiteHelper.getInstance(this).getNotification(notificationId);
        // A notification that is missing or has no body opens nothing; the count above has already
        // been refreshed either way.
        if (notification == null || notification.getMsgBody() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("notificationId", String.valueOf(notificationId));
        try {
            // A body that is not a JSON object throws here and falls into the catch below; a body
            // without "InvoiceNo" gives "".
            bundle.putString("InvoiceNo", new JSONObject(notification.getMsgBody()).optString("InvoiceNo", ""));
            // Gson maps the same body onto the invoice model, and its "dates" list is what the
            // dialog displays.
            ViewSalesPushResponseModel invoice = new Gson().fromJson(notification.getMsgBody(), ViewSalesPushResponseModel.class);
            // The dialog shows the invoice's first day
            if (invoice.dates == null || invoice.dates.isEmpty()) {
                return;
            }
            bundle.putSerializable("notification_detail", invoice);
        } catch (Exception e) {
            // A body that cannot be read opens nothing rather than an empty dialog.
            e.printStackTrace();
            return;
        }
        // NotificationDetailDailog goes through openFragment, so if it is a DialogFragment it is
        // shown as a dialog and addToBack has no effect.
        openFragment(new NotificationDetailDailog(), bundle, "NotificationDetailDailog", addToBack);
    }

    @Override
    public void addMyOrder(boolean addToBack, String from, String to, String status) {
        // DashboardViewFrag passes the user's discount group, rate code and distributor code
        Bundle bundle = new Bundle();
        // The same three keys, "dscGrp", "rateCode" and "distCode", carry these values to the
        // order, stock, delivery and purchase screens.
        bundle.putString("dscGrp", from);
        bundle.putString("rateCode", to);
        bundle.putString("distCode", status);
        openFragment(new MyOrderFrag(), bundle, "MyOrderFrag", addToBack);
    }

    /**
     * The stock of the user's distributor, taken on the stock screen with the distributor as the
     * outlet (StockFrag reads the outlet's code, name and discount group from "masterPJPModel").
     */
    @Override
    public void addMyStock(boolean addToBack, String from, String to, String status) {
        // DashboardViewFrag passes the user's discount group, rate code and distributor code
        SalesLiteSqlLiteHelper helper = SalesLiteSqlLiteHelper.getInstance(this);
        // A missing user row leaves the distributor's name empty rather than stopping the screen.
        UserDetailsModel user = helper.getUserDetails();
        // StockFrag lists the items of the rate and discount views that opening an outlet makes
        // (SinglePJPDetail, after the list drops them): here, the user's own
        helper.dropViewDisc();
        helper.dropViewRate();
        helper.createViewFilteredDiscountmasterforoutlet(from);
        helper.createViewFilteredRateMasterforoutlet(to);
        // The distributor code fills both positions that toOutletModel fills with the distributor
        // id; the rate code and discount group sit where toOutletModel puts the distributor's, and
        // the last field, the payable amount there, is "0".
        MasterPJPModel distributor = new MasterPJPModel(status, user == null ? "" : user.getUserName(), "", "", "",
                "", "", "", "", "", "",
                "", to, from, "", "",
                0, "", status,
                "", "", "", 0, "", "",
                "", "0");
        // Opened as not editable, and the three codes are also added under the keys the other user
        // screens read.
        Bundle bundle = outletArgs(distributor, false);
        bundle.putString("dscGrp", from);
        bundle.putString("rateCode", to);
        bundle.putString("distCode", status);
        openFragment(new StockFrag(), bundle, "StockFrag", addToBack);
    }

    @Override
    public void addMyDelivery(boolean addToBack, String from, String to, String status) {
        Bundle bundle = new Bundle();
        // The user's own delivery always starts with no pre-order.
        bundle.putBoolean("hasPreOrder", false);
        bundle.putString("dscGrp", from);
        bundle.putString("rateCode", to);
        bundle.putString("distCode", status);
        openFragment(new MyDeliveryFrag(), bundle, "MyDeliveryFrag", addToBack);
    }

    /**
     * The purchase of a pre-purchase invoice (MyPurchaseFrag, written for it: no fragment of the
     * first commit is that screen). PrePurchaseFrag passes the invoice with the user's discount
     * group, rate code and distributor code; the flag is always set and the screen needs no other.
     */
    @Override
    public void addMyPurchase(boolean addToBack, boolean isNewPurchase, PreOrderModel model, String from, String to, String status) {
        // The isNewPurchase flag is not passed on; the purchase screen receives only the invoice
        // and the codes.
        openPurchase(addToBack, model, from, to, status, null);
    }

    /* The purchase screen; a distributor's name, when given, stands in place of the user's */
    private void openPurchase(boolean addToBack, PreOrderModel model, String from, String to, String status,
                              String distributorName) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("preOrderModel", model);
        bundle.putString("dscGrp", from);
        bundle.putString("rateCode", to);
        bundle.putString("distCode", status);
        // Null for the user's own purchase, so the screen can tell whether a distributor's name
        // was given.
        bundle.putString("distributorName", distributorName);
        openFragment(new MyPurchaseFrag(), bundle, "MyPurchaseFrag", addToBack);
    }

    @Override
    public void addPrePurchase(boolean addToBack, String from, String to) {
        // DashboardViewFrag passes the user's name and distributor code
        Bundle bundle = new Bundle();
        // The pre-purchase screen reads the name under "distName" and the code under "distCode".
        bundle.putString("distName", from);
        bundle.putString("distCode", to);
        openFragment(new PrePurchaseFrag(), bundle, "PrePurchaseFrag", addToBack);
    }

    @Override
    public void addViewMyStock(boolean addToBack, String from, String to, ArrayList<ProductModel> listProducts) {
        // DashboardViewFrag passes the distributor code and the user's name
        Bundle bundle = new Bundle();
        // Stored under "custCode" and "custName", keys that differ from those used by the other
        // user screens.
        bundle.putString("custCode", from);
        bundle.putString("custName", to);
        bundle.putSerializable("productList", listProducts);
        openFragment(new ViewMyStock(), bundle, "ViewMyStock", addToBack);
    }

    @Override
    public void addDistributorViewSales(boolean addToBack, String orderId, ArrayList<ViewSalesResponseModel.ViewSalesDate> salesDate) {
        // The callers pass the customer's name
        Bundle bundle = new Bundle();
        bundle.putString("custName", orderId);
        // The sales days go in as a Serializable list for the sales screen.
        bundle.putSerializable("viewSalesDate", salesDate);
        openFragment(new ViewSalesFrag(), bundle, "ViewSalesFrag", addToBack);
    }

    @Override
    public void addDistributorViewSalesDetails(boolean addToBack, String custName, ArrayList<ViewSalesResponseModel.ViewSalesDate.ViewSalesProduct> productList) {
        Bundle bundle = new Bundle();
        bundle.putString("custName", custName);
        // The day's products are passed as a list; the details screen does not look them up again.
        bundle.putSerializable("productList", productList);
        openFragment(new ViewSalesProductDetailsFrag(), bundle, "ViewSalesProductDetailsFrag", addToBack);
    }

    @Override
    public void addDSRFrag(boolean addToBack) {
        // DSR and the report dashboard need no arguments.
        openFragment(new DSRFrag(), null, "DSRFrag", addToBack);
    }

    @Override
    public void addReportDashFrag(boolean addToBack) {
        openFragment(new ReportDashboard(), null, "ReportDashboard", addToBack);
    }

    @Override
    public void addOutletWiseOrderSummaryFrag(boolean addToBack, boolean isEditble) {
        Bundle bundle = new Bundle();
        // Stored as "isForStock", the key the summary screen reads.
        bundle.putBoolean("isForStock", isEditble);
        openFragment(new OutletWiseOrderSummary(), bundle, "OutletWiseOrderSummary", addToBack);
    }

    @Override
    public void addDateWiseOrderSumReport(boolean addToBack) {
        openFragment(new DateWiseOrderSummary(), null, "DateWiseOrderSummary", addToBack);
    }

    @Override
    public void addOutletWiseDetailFrag(boolean addToBack, String custId, String from_date, String to_date, boolean isEditble) {
        // OutletwiseSummaryReportAdapter passes the outlet's name and code and the day
        Bundle bundle = new Bundle();
        bundle.putString("olname", custId);
        bundle.putString("olcode", from_date);
        bundle.putString("date", to_date);
        bundle.putBoolean("isForStock", isEditble);
        openFragment(new OutletWiseDetailedItemOrderReport(), bundle, "OutletWiseDetailedItemOrderReport", addToBack);
    }

    @Override
    public void addSKUwiseOrderSummaryFrag(boolean addToBack, double totalQty, double totalAmmount, double totalValue) {
        // ReportDashboard passes the order total, the discount total and the net pay
        Bundle bundle = new Bundle();
        bundle.putDouble("total_order", totalQty);
        bundle.putDouble("total_disc", totalAmmount);
        bundle.putDouble("total_netpay", totalValue);
        openFragment(new SKUWiseOrderReportSummary(), bundle, "SKUWiseOrderReportSummary", addToBack);
    }

    /* ===== Distributors ===== */

    @Override
    public void showDistributorList(boolean addToBack) {
        // The distributor list needs no arguments; the distributor screens below get their model
        // from distributorArgs.
        openFragment(new DistributorListFrag(), null, "DistributorListFrag", addToBack);
    }

    @Override
    public void showDistributorDetail(boolean addToBack, MasterDistributorModel model) {
        openFragment(new SingleDistributorDetail(), distributorArgs(model), "SingleDistributorDetail", addToBack);
    }

    @Override
    public void showDistributorOnMap(boolean addToBack, ArrayList<LatLng> latLngs, MasterDistributorModel model, String title) {
        ArrayList<MasterDistributorModel> lsMastCust = new ArrayList<>();
        lsMastCust.add(model);
        Bundle bundle = distributorArgs(model);
        bundle.putSerializable("SOURCE_DEST_BUNDLE", latLngs);
        bundle.putSerializable("lsMastCust", lsMastCust);
        bundle.putInt("position", 0);
        // Uses the same keys as showPjpOnMap, so both map screens read bundles of the same shape.
        bundle.putString("OLNAME", model.getDist_name());
        bundle.putString("OLID", model.getDist_id());
        bundle.putString("DISC_GROUP", model.getDisc_group());
        bundle.putString("ADDRES_OL", title);
        bundle.putString("visitStat", model.getVstatus());
        openFragment(new LocateDistributorOnMapFragment(), bundle, "LocateDistributorOnMapFragment", addToBack);
    }

    @Override
    public void addDistributorMenu(boolean addToBack, MasterDistributorModel model) {
        openFragment(new DistributorPreSaleMenu(), distributorArgs(model), "DistributorPreSaleMenu", addToBack);
    }

    @Override
    public void addDistributorSurveyFrag(boolean addToBack, MasterDistributorModel model) {
        // Carries both the outlet-shaped model the survey reads and the original distributor
        // model.
        Bundle bundle = outletArgs(toOutletModel(model), false);
        bundle.putSerializable("masterDistributorModel", model);
        openFragment(new SurveyPresaleMenu(), bundle, "SurveyPresaleMenu", addToBack);
    }

    @Override
    public void addReamrksForSkipDistributorFrag(boolean addToBack, MasterDistributorModel model) {
        Bundle bundle = distributorArgs(model);
        // The remarks screen reads "isPJP", so it is set to false for distributors.
        bundle.putBoolean("isPJP", false);
        openFragment(new RemarksSkipOutletFrag(), bundle, "RemarksSkipOutletFrag", addToBack);
    }

    @Override
    public void addDistributorOrderFrag(boolean addToBack, MasterDistributorModel model) {
        openFragment(new DistributorOrderFrag(), distributorArgs(model), "DistributorOrderFrag", addToBack);
    }

    @Override
    public void addDistributorDelivery(boolean addToBack, boolean isNewDelivery, PreOrderModel model, MasterDistributorModel distributorModel) {
        // The flag is the delivery's pre-order, as in addDelivery
        Bundle bundle = distributorArgs(distributorModel);
        // Passed next to the distributor model because the delivery screen reads "isPJP" as well.
        bundle.putBoolean("isPJP", false);
        bundle.putBoolean("hasPreOrder", isNewDelivery);
        bundle.putSerializable("preOrderModel", model);
        openFragment(new DistributorDeliveryFrag(), bundle, "DistributorDeliveryFrag", addToBack);
    }

    @Override
    public void addDistributorAssetFrag(boolean addToBack, MasterDistributorModel distributorModel, ArrayList<Asset> listAssetItem) {
        Bundle bundle = distributorArgs(distributorModel);
        bundle.putSerializable("assetList", listAssetItem);
        // The distributor's assets use their own screen, unlike the asset questions, which use the
        // outlet's.
        openFragment(new DistributorAssetFrag(), bundle, "DistributorAssetFrag", addToBack);
    }

    @Override
    public void addDistributorAssetQuestionAnsFrag(boolean addToBack, MasterDistributorModel distributorModel, Asset asset, ArrayList<AssetQuestionAns> arrAssetQuestAns) {
        // The asset questions are the outlet's screen, for the distributor as the outlet
        Bundle bundle = outletArgs(toOutletModel(distributorModel), false);
        bundle.putSerializable("masterDistributorModel", distributorModel);
        bundle.putSerializable("asset", asset);
        bundle.putSerializable("assetquestionAnsList", arrAssetQuestAns);
        openFragment(new AssetQuestionAnsFrag(), bundle, "AssetQuestionAnsFrag", addToBack);
    }

    /**
     * The distributor's purchase of a pre-purchase invoice: the purchase screen of addMyPurchase,
     * with the distributor's discount group, rate code, code and name in place of the user's.
     */
    @Override
    public void addDistributorPurchaseFrag(boolean addToBack, boolean isNewPurchase, PreOrderModel model, MasterDistributorModel distributorModel) {
        // Uses the distributor's own codes and name, so the purchase screen shows the distributor
        // rather than the user.
        openPurchase(addToBack, model, distributorModel.getDisc_group(), distributorModel.getRate_code(),
                distributorModel.getDist_id(), distributorModel.getDist_name());
    }

    @Override
    public void addDistributorPreOrder(boolean addToBack, MasterDistributorModel distributorModel) {
        // The pre-order and pre-purchase screens take only the distributor model.
        openFragment(new DistributorPreOrderFrag(), distributorArgs(distributorModel), "DistributorPreOrderFrag", addToBack);
    }

    @Override
    public void addDistributorStockFrag(boolean addToBack, MasterDistributorModel distributorModel) {
        // The stock screen is the outlet's, for the distributor as the outlet
        Bundle bundle = outletArgs(toOutletModel(distributorModel), false);
        bundle.putSerializable("masterDistributorModel", distributorModel);
        openFragment(new StockFrag(), bundle, "StockFrag", addToBack);
    }

    @Override
    public void addDistributorPaymentCollectionsFrag(boolean addToBack, MasterDistributorModel distributorModel) {
        Bundle bundle = distributorArgs(distributorModel);
        // The payment screen reads "isPJP", so it is set to false for distributors.
        bundle.putBoolean("isPJP", false);
        openFragment(new DistributorPaymentCollectionsFrag(), bundle, "DistributorPaymentCollectionsFrag", addToBack);
    }

    @Override
    public void addDistributorPrePurchaseFrag(boolean addToBack, MasterDistributorModel distributorModel) {
        openFragment(new DistributorPrePurchaseFrag(), distributorArgs(distributorModel), "DistributorPrePurchaseFrag", addToBack);
    }

    /* ===== Analytics ===== */

    @Override
    public void showAnalytics(boolean addToBack) {
        // The analytics dashboard is opened under TAG_ANALYTICS so getAnalyticsDashboard can find
        // it.
        openFragment(new AnalyticsDashboardFrag(), null, TAG_ANALYTICS, addToBack);
    }

    @Override
    public AnalyticsDashboardFrag getAnalyticsDashboard() {
        return (AnalyticsDashboardFrag) findFragment(TAG_ANALYTICS);
    }

    @Override
    public void addSpeedometerChart(boolean addToBack, AnalyticsModel analyticsModel, SpeedoDataResponse.Data data, String roleName) {
        // Each chart screen has a fixed tag so its matching remove method can find it.
        openFragment(new SpeedometerFrag(), chartArgs(analyticsModel, data, roleName), TAG_SPEEDOMETER_CHART, addToBack);
    }

    @Override
    public void addBarChart(boolean addToBack, AnalyticsModel analyticsModel, ChartDataResponse.Data data, String roleName, boolean isPGAnalytis) {
        Bundle bundle = chartArgs(analyticsModel, data, roleName);
        // Set on the bar, line and pie charts only; the speedometer has no parent flag.
        bundle.putBoolean("isParentChart", isPGAnalytis);
        openFragment(new BarChartFrag(), bundle, TAG_BAR_CHART, addToBack);
    }

    @Override
    public void addLineChart(boolean addToBack, AnalyticsModel analyticsModel, ChartDataResponse.Data data, String roleName, boolean isPGAnalytis) {
        Bundle bundle = chartArgs(analyticsModel, data, roleName);
        bundle.putBoolean("isParentChart", isPGAnalytis);
        openFragment(new LineChartFrag(), bundle, TAG_LINE_CHART, addToBack);
    }

    @Override
    public void addPieChart(boolean addToBack, AnalyticsModel analyticsModel, PieDataResponse.Data data, String roleName, boolean isPGAnalytis) {
        Bundle bundle = chartArgs(analyticsModel, data, roleName);
        bundle.putBoolean("isParentChart", isPGAnalytis);
        openFragment(new PieChartFrag(), bundle, TAG_PIE_CHART, addToBack);
    }

    @Override
    public void removeSpeedometerChart() {
        // When the chart is on top of the stack its entry is popped and the analytics screen
        // returns; otherwise it is only removed.
        removeFragment(TAG_SPEEDOMETER_CHART);
    }

    @Override
    public void removePieChart() {
        removeFragment(TAG_PIE_CHART);
    }

    @Override
    public void removeLineChart() {
        removeFragment(TAG_LINE_CHART);
    }

    @Override
    public void removeBarChart() {
        removeFragment(TAG_BAR_CHART);
    }

    /**
     * Draws the chart view into a PNG file in the app's folder and returns its path, or "" when
     * it cannot be saved.
     */
    @Override
    public String saveChartImage(View chartView) {
        try {
            int width = chartView.getWidth();
            int height = chartView.getHeight();
            // A view that has not been laid out reports 0 for both sizes.
            if (width <= 0 || height <= 0) {
                // Not laid out yet: measure it at the screen's width
                int screenWidth = getResources().getDisplayMetrics().widthPixels;
                // With a 1080 px wide screen the width is at most 1080, and the height is whatever
                // the view asks for, with no limit.
                chartView.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                width = chartView.getMeasuredWidth();
                height = chartView.getMeasuredHeight();
                // Layout gives the view the measured size so that draw() below paints at that
                // size.
                chartView.layout(0, 0, width, height);
            }
            // A view that still measures to nothing gives "" rather than a bitmap that
            // createBitmap would reject.
            if (width <= 0 || height <= 0) {
                return "";
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Painted before the view draws, so transparent parts of the chart appear white in the
            // PNG.
            canvas.drawColor(Color.WHITE);
            chartView.draw(canvas);

            File file = new File(getChartFolder(), "chart_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                // The stream is closed even when compress throws, and the exception then reaches
                // the outer catch, which returns "".
                out.close();
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Writes the chart's figures as a CSV spreadsheet in the app's folder and returns its path, or
     * "" when the view carries no chart. The callers pass the chart's menu button, whose tag is the
     * chart (AnalyticsModel, on the analytics dashboard) or its data (on a chart's own screen).
     */
    @Override
    public String saveChartExcel(View chartView) {
        Object tag = chartView.getTag();
        String title = "chart";
        BundleObj data = null;
        // Only an AnalyticsModel supplies a title, and only when its chart text is non-empty; data
        // found on the view's tag is saved under "chart".
        if (tag instanceof AnalyticsModel) {
            AnalyticsModel model = (AnalyticsModel) tag;
            data = model.getBundleObj();
            if (model.getChartText() != null && !model.getChartText().isEmpty()) {
                title = model.getChartText();
            }
        } else if (tag instanceof BundleObj) {
            data = (BundleObj) tag;
        }

        StringBuilder csv = new StringBuilder();
        // A tag that is neither type leaves data null, so every instanceof below fails and the
        // method returns "" without creating a file.
        if (data instanceof ChartDataResponse.Data) {
            ChartDataResponse.Data chartData = (ChartDataResponse.Data) data;
            // Missing units fall back to "X" and "Y". For example, xUnit "Month" and no yUnit
            // gives the header line Month,Y.
            appendCsvRow(csv, chartData.xUnit == null ? "X" : chartData.xUnit, chartData.yUnit == null ? "Y" : chartData.yUnit);
            if (chartData.reportList != null) {
                for (ChartDataResponse.Data.ReportData row : chartData.reportList) {
                    appendCsvRow(csv, row.xValue, row.yValue);
                }
            }
        } else if (data instanceof PieDataResponse.Data) {
            PieDataResponse.Data pieData = (PieDataResponse.Data) data;
            appendCsvRow(csv, "Label", pieData.unit == null ? "Value" : pieData.unit);
            if (pieData.reportList != null) {
                for (PieDataResponse.Data.ReportData row : pieData.reportList) {
                    appendCsvRow(csv, row.label, row.value);
                }
            }
        } else if (data instanceof SpeedoDataResponse.Data) {
            SpeedoDataResponse.Data speedoData = (SpeedoDataResponse.Data) data;
            appendCsvRow(csv, "Minimum", "Maximum", "Value", "Unit");
            // The speedometer gives a single data line: its limits, value and unit in the order of
            // the header above.
            appendCsvRow(csv, speedoData.minLimit, speedoData.maxLimit, speedoData.value, speedoData.unit);
        } else {
            return "";
        }

        try {
            // Every run of characters other than letters and digits becomes one underscore; for
            // example, "Sales / Month" becomes "Sales_Month_" followed by the time and ".csv".
            String name = title.replaceAll("[^A-Za-z0-9]+", "_") + "_" + System.currentTimeMillis() + ".csv";
            File file = new File(getChartFolder(), name);
            // The encoding is set explicitly, so the CSV is UTF-8 whatever the device's default
            // charset is.
            Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            try {
                writer.write(csv.toString());
            } finally {
                // The writer is closed even when the write fails, and the failure then becomes "".
                writer.close();
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static File getChartFolder() {
        File folder = new File(Environment.getExternalStorageDirectory() + File.separator + Constants.DBPath
                + File.separator + CHART_FOLDER);
        if (!folder.exists()) {
            // If the folders cannot be made, opening the file throws, and the callers get "".
            folder.mkdirs();
        }
        return folder;
    }

    /* One CSV line; a field with a comma, quote or line break is quoted */
    private static void appendCsvRow(StringBuilder csv, String... fields) {
        for (int i = 0; i < fields.length; i++) {
            // A null field is written as an empty cell, so a row always keeps its number of
            // columns.
            String field = fields[i] == null ? "" : fields[i];
            if (i > 0) {
                csv.append(',');
            }
            if (field.contains(",") || field.contains("\"") || field.contains("\n") || field.contains("\r")) {
                // Inner quotes are doubled inside the surrounding quotes; for example, a"b,c is
                // written as "a""b,c".
                csv.append('"').append(field.replace("\"", "\"\"")).append('"');
            } else {
                csv.append(field);
            }
        }
        // Every row ends with CR LF, including the last one.
        csv.append("\r\n");
    }

    @Override
    public void sendMail(String address) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // This type makes the chooser offer mail apps; only the recipient is filled in.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        startActivity(Intent.createChooser(intent, "Send mail"));
    }

    /* ===== Header and drawer ===== */

    @Override
    public TextView getHeaderTextView() {
        // The screens set their title through this view.
        return tvHeader;
    }

    @Override
    public TextView getDashboardView() {
        return tvDrawerDashboard;
    }

    @Override
    public TextView getPJPView() {
        return tvDrawerPJP;
    }

    @Override
    public TextView getAllOutletsView() {
        return tvDrawerAllOutlets;
    }

    @Override
    public TextView getAnalyticsView() {
        return tvDrawerAnalytics;
    }

    @Override
    public TextView getNotificationView() {
        // refreshNotificationCount writes its count into this same view, so a screen that changes
        // its text may have it overwritten on the next refresh.
        return tvDrawerNotification;
    }

    /* The drawer's notification row with the count of unread notifications its list shows */
    private void refreshNotificationCount() {
        int unread = 0;
        // Counts only the notifications of NotificationListFrag.DEFAULT_TYPE whose read flag is
        // the string "0". For example, three such rows give "Notifications (3)".
        for (NotificationModelUpdate model : SalesLiteSqlLiteHelper.getInstance(this).getNotificationBody(NotificationListFrag.DEFAULT_TYPE)) {
            if (model.getNotificationRead().equals("0")) {
                unread++;
            }
        }
        getNotificationView().setText(unread > 0 ? "Notifications (" + unread + ")" : "Notifications");
    }

    @Override
    public TextView getSettingsView() {
        return tvDrawerSettings;
    }

    /**
     * The user's name, id and photo (Base64, as EditProfileFrag stores it) from the database.
     */
    @Override
    public void refreshUserDrawer() {
        UserDetailsModel model = SalesLiteSqlLiteHelper.getInstance(this).getUserDetails();
        // With no user row the drawer keeps its layout text and Singleton's UID is not changed.
        if (model == null) {
            return;
        }
        tvDrawerUserName.setText(model.getUserName());
        tvDrawerUserId.setText(model.getUserId());
        // The signed-in user, under whose id EditProfileFrag stores the profile (Singleton.getUID)
        Singleton.setUID(model.getUserId());
        Bitmap bmp = null;
        if (model.getUserImageBase64() != null && model.getUserImageBase64().length() > 0) {
            // Flag 0 is Base64.DEFAULT, which accepts text that contains line breaks.
            byte[] decodedBytes = Base64.decode(model.getUserImageBase64(), 0);
            bmp = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
        }
        // decodeByteArray returns null for bytes that are not an image, and the logo is shown
        // instead.
        if (bmp != null) {
            ivDrawerUserImage.setImageBitmap(bmp);
        } else {
            ivDrawerUserImage.setImageResource(R.drawable.go_logo);
        }
    }

    /* ===== Keyboard and navigation ===== */

    @Override
    public void hideKeyBoard() {
        View focus = getCurrentFocus();
        if (focus == null) {
            // With nothing focused, the decor view's token still identifies this window, so the
            // keyboard can be hidden.
            focus = getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    /**
     * A touch on any view of the tree but a text field hides the keyboard.
     */
    @Override
    public void setupUI(View view) {
        // Text fields are left out so that touching one does not close the keyboard it has just
        // opened.
        if (!(view instanceof EditText)) {
            // This replaces any touch listener the view already had.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyBoard();
                    // Returning false lets the touch continue, so clicks and scrolling still work
                    // after the keyboard is hidden.
                    return false;
                }
            });
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The recursion reaches every child in the tree that exists at the time of the
                // call.
                setupUI(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Override
    public void goBack() {
        // The pop is queued and does nothing when the back stack is empty.
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void clearStack() {
        // A null name with INCLUSIVE pops every entry. For example, after the dashboard (not on
        // the stack), the PJP list and an outlet detail, the dashboard is back in the container.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
}
