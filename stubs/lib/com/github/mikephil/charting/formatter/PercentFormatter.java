// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), written for this
// project from the app's callers: only the members the app calls.
package com.github.mikephil.charting.formatter;

import java.util.Locale;

/** Writes a value as a percentage with one decimal, e.g. "12.5 %". */
public class PercentFormatter {

    public PercentFormatter() {
    }

    public String getFormattedValue(float value) {
        // No digit grouping here, unlike MPAndroidChart's formatter.
        return String.format(Locale.US, "%.1f %%", value);
    }
}
