// Stand-in for the williamchart library (com.db.chart), written for this project from the
// app's callers: only the members the app calls (with a data tag on Bar and Point).
package com.db.chart;

import android.content.res.Resources;

public class Tools {

    /** Converts dp to pixels with the device's density. */
    public static float fromDpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
