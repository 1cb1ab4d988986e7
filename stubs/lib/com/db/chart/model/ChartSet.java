// Stand-in for the williamchart library (com.db.chart), written for this project from the
// app's callers: only the members the app calls (with a data tag on Bar and Point).
package com.db.chart.model;

import java.util.ArrayList;

/** The entries of one data series, in order. */
public abstract class ChartSet {
    private final ArrayList<ChartEntry> entries = new ArrayList<ChartEntry>();

    protected void addEntry(ChartEntry entry) {
        entries.add(entry);
    }

    public ChartEntry getEntry(int index) {
        return entries.get(index);
    }

    public int size() {
        return entries.size();
    }
}
