// Stand-in for the williamchart library (com.db.chart), written for this project from the
// app's callers: only the members the app calls (with a data tag on Bar and Point).
package com.db.chart.model;

/** A point of a LineSet. */
public class Point extends ChartEntry {

    public Point(String label, float value) {
        super(label, value);
    }
}
