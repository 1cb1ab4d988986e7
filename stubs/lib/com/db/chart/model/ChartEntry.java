// Stand-in for the williamchart library (com.db.chart), written for this project from the
// app's callers: only the members the app calls (with a data tag on Bar and Point).
package com.db.chart.model;

/** One labelled value of a chart set, with an object the caller may hang on it. */
public abstract class ChartEntry {
    private final String label;
    private final float value;
    private Object data;

    public ChartEntry(String label, float value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public float getValue() {
        return value;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
