/*
 * Gathers process-wide static values. These are file locations under the device's external
 * storage, and mutable screen flags that the screens read and set so the same fragment or alert is
 * not added twice. Small helpers parse dates and empty the cache. The paths are computed once,
 * when the class is first loaded, from Environment.getExternalStorageDirectory.
 */
package com.bravefen.keventer.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Values shared by the whole app: where its files are kept on the device's storage, and the flags
 * the screens set to keep a fragment from being added twice.
 */
public class Constants {

    /* The app's folder on the device's storage, below Environment.getExternalStorageDirectory() */
    public static final String DBPath = "GoSales";

    /* The full path of the app's database file, inside the DBPath folder */
    public static final String DATABASENAME2 = Environment.getExternalStorageDirectory()
            + File.separator + DBPath + File.separator + "GoSales.db";

    /* The folder the scheme PDF is downloaded to; callers append the file name */
    public static final String SchemeFilePath = Environment.getExternalStorageDirectory()
            + File.separator + DBPath + File.separator + "GoSales SchemeFile" + File.separator;

    /* The folder the new outlet's pictures are kept in until the outlet is submitted */
    public static final String newOlImagePath = Environment.getExternalStorageDirectory()
            + File.separator + DBPath + File.separator + "OutletImage";

    /* The folder the profile, cheque and signature pictures are written to as Base64 text */
    public static final String PROFILE_IMAGE_FOLDER = Environment.getExternalStorageDirectory()
            + File.separator + DBPath + File.separator + "ProfileImage";

    /* Screen flags: true while the named fragment or alert is on screen */
    public static boolean OrderSummaryFragmentadded = false;
    /**
     * The flags are static, so their values last as long as the process and every screen sees
     * them; nothing in this class resets them.
     */
    public static boolean OrderHistoryFragmentAdded = false;
    public static boolean OrderHistoryDetailFragmentAdded = false;
    public static boolean OrderReasonFragmentAdded = false;
    public static boolean DELIVERY_PAYMENT_FRAG_ADDED = false;
    public static boolean DateOrderSummaryViewed = false;
    public static boolean OutletwiseOrderSummaryViewed = false;
    public static boolean OutletwiseOrderDetailViewed = false;
    public static boolean SKUwiseOrderSummaryViewed = false;
    public static boolean isInterMenuFragAdded = false;
    public static boolean isDistributorAlertBoxShown = false;
    public static boolean isRootAlertBoxShown = false;

    /* True while the analytics dashboard is being built for the first time */
    public static boolean isFirstTime = false;

    /**
     * Parses a date written as MM/dd/yyyy. Returns null when the text does not match.
     */
    public static Date getDatefromString(String date) {
        // A new formatter is made on each call, since SimpleDateFormat keeps parse state and
        // cannot be shared between threads. It is lenient and uses the default time zone, so
        // "02/30/2021" is read as March 2, 2021 rather than rejected.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        Date parsedDate = null;
        try {
            // parse reads from the start and ignores text after a complete date: "01/02/2020
            // 10:00" gives January 2, 2020.
            parsedDate = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parsedDate;
    }

    /**
     * Empties the app's cache folder.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            if (dir != null && dir.isDirectory()) {
                // Only the children are deleted; the cache folder itself stays.
                String[] children = dir.list();
                if (children != null) {
                    for (String child : children) {
                        deleteDir(new File(dir, child));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes depth-first: a folder's contents go before the folder, because File.delete fails on
     * a non-empty folder. The return value reports only the last delete, and deleteCache ignores
     * it.
     */
    private static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (String child : children) {
                    deleteDir(new File(dir, child));
                }
            }
        }
        return dir.delete();
    }
}
