// Stand-in for the williamchart library (com.db.chart), written for this project from the
// app's callers: only the members the app calls (with a data tag on Bar and Point).
package com.db.chart.listener;

import android.graphics.Rect;

/** Told which entry of which set the user tapped, with the entry's area on the chart. */
public interface OnEntryClickListener {

    void onClick(int setIndex, int entryIndex, Rect rect);
}
