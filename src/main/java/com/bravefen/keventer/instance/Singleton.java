/*
 * Acts as the app's Application object and as a holder of process-wide static state shared between
 * screens: the outlet, order-item and invoice lists, the selected position, user and outlet ids,
 * visit status, a pause flag and a cooler model. Its static helpers store strings and ints in a
 * private SharedPreferences file called "MAXSALE", so those values survive a restart, while the
 * static fields last only as long as the process. onCreate registers the instance and initializes
 * AnalyticsTracker. The tracking methods depend on that step, because they fetch the tracker
 * through AnalyticsTracker.getInstance().
 */
package com.bravefen.keventer.instance;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;
import com.bravefen.keventer.analytics.AnalyticsTracker;
import com.bravefen.keventer.model.CoolerListingModel;
import com.bravefen.keventer.model.MasterPJPModel;
import com.bravefen.keventer.model.SalesLiteOrderItemModel;
import com.bravefen.keventer.model.TrnInvoiceModel;

import java.util.ArrayList;

@SuppressWarnings("ALL")
public class Singleton extends Application {

    /**
     * Set in onCreate, and reset to null by clear().
     */
    private static Singleton _instance = null;
    private static ArrayList<MasterPJPModel> listmastoutlet;
    private static ArrayList<SalesLiteOrderItemModel> listsalesliteitemmast;
    private static int selectedoutletposition;
    private static ArrayList<TrnInvoiceModel> listTrnInvoice;
    private static String UID;
    /**
     * OLID starts as an empty string, while the other static fields start as null, 0 or false
     * until a setter runs.
     */
    private static String OLID = "";
    private static String visitStat;
    private static boolean isDashboardActvityPaused;
    private static CoolerListingModel coolerModel;

    /**
     * Every preference helper below uses this one file name, so values saved by different helpers
     * share one key space.
     */
    private static String SHARED_PREFERENCES_NAME = "MAXSALE";

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // MultiDex.install runs in attachBaseContext, before onCreate, so classes in secondary dex
        // files can be loaded from the start.
        MultiDex.install(newBase);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        _instance = this;
        AnalyticsTracker.initialize(Singleton.this);
        // Calling get here creates the APP tracker as soon as the process starts, not on the first
        // tracking call.
        AnalyticsTracker.getInstance().get(AnalyticsTracker.Target.APP);
    }

    /**
     * Returns the instance registered in onCreate. If that instance is null, because onCreate has
     * not run yet or clear() was called, it falls back to creating an object with new, and that
     * object has no framework-attached context.
     */
    public static synchronized Singleton getInstance() {
        if (_instance == null) {
            _instance = new Singleton();
        }
        return _instance;
    }

    /**
     * Only the instance reference is dropped; every static data field keeps its value.
     */
    public static void clear() {
        _instance = null;
    }

    /**
     * The getters return the list object held here, so a caller that changes the returned list
     * changes the shared state.
     */
    public static ArrayList<MasterPJPModel> getListmastoutlet() {
        return listmastoutlet;
    }

    public static void setListmastoutlet(ArrayList<MasterPJPModel> listmastoutlet) {
        Singleton.listmastoutlet = listmastoutlet;
    }

    public static int getSelectedoutletposition() {
        return selectedoutletposition;
    }

    public static void setSelectedoutletposition(int selectedoutletposition) {
        Singleton.selectedoutletposition = selectedoutletposition;
    }

    public static ArrayList<SalesLiteOrderItemModel> getListsalesliteitemmast() {
        return listsalesliteitemmast;
    }

    public static void setListsalesliteitemmast(ArrayList<SalesLiteOrderItemModel> listsalesliteitemmast) {
        Singleton.listsalesliteitemmast = listsalesliteitemmast;
    }

    public static ArrayList<TrnInvoiceModel> getListTrnInvoice() {
        return listTrnInvoice;
    }

    public static void setListTrnInvoice(ArrayList<TrnInvoiceModel> listTrnInvoice) {
        Singleton.listTrnInvoice = listTrnInvoice;
    }

    public static String getUID() {
        return UID;
    }

    public static void setUID(String uID) {
        UID = uID;
    }

    public static String getOLID() {
        return OLID;
    }

    public static void setOLID(String oLID) {
        // Every outlet id change is written to the log at error level.
        Log.e("Singleton", "Setting outletId " + oLID);
        OLID = oLID;
    }

    public static String getVisitStat() {
        return visitStat;
    }

    public static void setVisitStat(String visitStat) {
        Singleton.visitStat = visitStat;
    }

    public static boolean isDashboardActvityPaused() {
        return isDashboardActvityPaused;
    }

    public static void setDashboardActvityPaused(boolean isDashboardActvityPaused) {
        Singleton.isDashboardActvityPaused = isDashboardActvityPaused;
    }

    public static CoolerListingModel getCoolerModel() {
        return coolerModel;
    }

    public static void setCoolerModel(CoolerListingModel coolerModel) {
        Singleton.coolerModel = coolerModel;
    }

    public static void setOutletDetails(String key, String value, Context context) {
        // commit() writes synchronously and returns only after the write, so these helpers block
        // the calling thread. setOutletDetails and setLastLogoutTime both put strings into the
        // same file, so reusing a key in one overwrites the other's value.
        SharedPreferences myPrefs = context.getSharedPreferences(SHARED_PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = myPrefs.edit();
        prefsEditor.putString(key, value);
        prefsEditor.commit();


    }

    public static String getOutletDetails(String key, Context context) {
        SharedPreferences myPrefs = context.getSharedPreferences(SHARED_PREFERENCES_NAME,
                Context.MODE_PRIVATE);

        // This returns null when the key has never been stored.
        String value = myPrefs.getString(key, null);
        return value;

    }

    /**
     * The key parameter is not used: clear() removes every entry in the file, including the
     * positions and logout times saved by the other helpers.
     */
    public static void clearOutletDetails(String key, Context context) {

        SharedPreferences myPrefs = context.getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = myPrefs.edit();
        prefsEditor.clear();
        prefsEditor.commit();

    }

    public static void setOutletPos(String key, int pos, Context context) {
        SharedPreferences myPrefs = context.getSharedPreferences(SHARED_PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = myPrefs.edit();
        prefsEditor.putInt(key, pos);
        prefsEditor.commit();

    }

    public static int getOutletPos(String key, Context context) {
        SharedPreferences myPrefs = context.getSharedPreferences(SHARED_PREFERENCES_NAME,
                Context.MODE_PRIVATE);

        // A missing key returns 0, which looks the same as a stored position of 0.
        int value = myPrefs.getInt(key, 0);

        return value;

    }

    public static void setLastLogoutTime(String key, String data, Context context) {
        SharedPreferences myPrefs = context.getSharedPreferences(SHARED_PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = myPrefs.edit();
        prefsEditor.putString(key, data);
        prefsEditor.commit();


    }

    public static String getLastLogoutTime(String key, Context context) {
        SharedPreferences myPrefs = context.getSharedPreferences(SHARED_PREFERENCES_NAME,
                Context.MODE_PRIVATE);

        String value = myPrefs.getString(key, null);
        return value;

    }

    /**
     * Synchronized on this instance. Each call returns the APP tracker from AnalyticsTracker, so
     * it depends on the initialize call in onCreate.
     */
    synchronized public Tracker getGoogleAnalyticsTracker() {
        Log.e("AnalyticsTracker", "Tracker");
        AnalyticsTracker analyticsTrackers = AnalyticsTracker.getInstance();
        return analyticsTrackers.get(AnalyticsTracker.Target.APP);
    }

    /***
     * Tracking screen view
     *
     * @param screenName screen name to be displayed on GA dashboard
     */
    public void trackScreenView(String screenName) {
        Tracker t = getGoogleAnalyticsTracker();
        Log.e("AnalyticsTracker", "APP(application class)");
        // Set screen name.
        t.setScreenName(screenName);
        // Send a screen view.
        t.send(new HitBuilders.ScreenViewBuilder().build());

        // dispatchLocalHits sends queued hits immediately after each screen view.
        GoogleAnalytics.getInstance(Singleton.this).dispatchLocalHits();
    }

    /***
     * Tracking exception
     *
     * @param e exception to be tracked
     */
    public void trackException(Exception e) {
        // A null exception is ignored without sending anything.
        if (e != null) {
            Tracker t = getGoogleAnalyticsTracker();

            t.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(
                            new StandardExceptionParser(this, null) // Context and
                                    // optional
                                    // collection of
                                    // package names
                                    // to be used in
                                    // reporting the
                                    // exception.
                                    .getDescription(Thread.currentThread().getName(), // The
                                            // name
                                            // of
                                            // the
                                            // thread
                                            // on
                                            // which
                                            // the
                                            // exception
                                            // occurred.
                                            e)) // The exception.
                    .setFatal(false) // False indicates a non-fatal exception
                    .build());
        }
    }

    /***
     * Tracking event
     *
     * @param category event category
     * @param action   action of the event
     * @param label    label
     */
    public void trackEvent(String category, String action, String label) {
        // Unlike trackScreenView, this does not call dispatchLocalHits after sending.
        Tracker t = getGoogleAnalyticsTracker();

        // Build and send an Event.
        t.send(new HitBuilders.EventBuilder().setCategory(category)
                .setAction(action).setLabel(label).build());
    }
}
