// Stand-in for the williamchart library (com.db.chart), written for this project from the
// app's callers: only the members the app calls (with a data tag on Bar and Point).
package com.db.chart.model;

/** A series of bars. */
public class BarSet extends ChartSet {

    public BarSet() {
    }

    public void addBar(Bar bar) {
        addEntry(bar);
    }
}
