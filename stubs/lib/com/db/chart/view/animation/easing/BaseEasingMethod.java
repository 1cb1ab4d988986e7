// Stand-in for the williamchart library (com.db.chart), written for this project from the
// app's callers: only the members the app calls (with a data tag on Bar and Point).
package com.db.chart.view.animation.easing;

import android.animation.TimeInterpolator;

/** An easing curve: maps animation time 0..1 to progress. */
public abstract class BaseEasingMethod implements TimeInterpolator {
}
