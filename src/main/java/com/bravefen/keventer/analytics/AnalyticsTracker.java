/*
 * Keeps one process-wide holder of analytics trackers. initialize creates it with the application
 * context, getInstance hands it out, and get builds each Target's tracker from the GoogleAnalytics
 * instance on first request and caches it in the map.
 */
package com.bravefen.keventer.analytics;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the app's analytics trackers, one per Target, created on first use.
 */
public class AnalyticsTracker {

    public enum Target {
        APP
    }

    /**
     * The app ships no analytics property of its own; hits stay with the analytics library.
     */
    private static final String APP_TRACKING_ID = "UA-00000000-0";

    private static AnalyticsTracker instance;

    private Context context;
    private Map<Target, Tracker> trackers = new HashMap<Target, Tracker>();

    private AnalyticsTracker(Context context) {
        // The application context is kept instead of the caller's, so a passed activity is not
        // held for the life of the process.
        this.context = context.getApplicationContext();
    }

    /**
     * Called once per application start, from the Application's onCreate.
     */
    public static synchronized void initialize(Context context) {
        // A second call replaces the holder, and with it every cached tracker.
        instance = new AnalyticsTracker(context);
    }

    public static synchronized AnalyticsTracker getInstance() {
        if (instance == null) {
            // Fails at once when getInstance is used before initialize.
            throw new IllegalStateException("AnalyticsTracker.initialize() has not been called");
        }
        return instance;
    }

    /**
     * Synchronized, so two threads asking for the same Target at once still create only one
     * tracker.
     */
    public synchronized Tracker get(Target target) {
        Tracker tracker = trackers.get(target);
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(context).newTracker(APP_TRACKING_ID);
            trackers.put(target, tracker);
        }
        return tracker;
    }
}
