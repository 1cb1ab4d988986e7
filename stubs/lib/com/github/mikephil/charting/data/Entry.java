// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), written for this
// project from the app's callers: only the members the app calls.
package com.github.mikephil.charting.data;

/** One value of a chart, with an optional object the caller hangs on it. */
public class Entry {
    private float y;
    private Object data;

    /**
     * No x value here, unlike MPAndroidChart's Entry.
     */
    public Entry(float y) {
        this.y = y;
    }

    public float getY() {
        return y;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
