// Stand-in for the williamchart library (com.db.chart), written for this project from the
// app's callers: only the members the app calls (with a data tag on Bar and Point).
package com.db.chart.model;

import android.graphics.Color;

/** A bar of a BarSet, in its own colour. */
public class Bar extends ChartEntry {
    private int color = Color.rgb(96, 125, 139);

    public Bar(String label, float value) {
        super(label, value);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
