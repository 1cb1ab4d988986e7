// Stand-in for the williamchart library (com.db.chart), written for this project from the
// app's callers: only the members the app calls (with a data tag on Bar and Point).
package com.db.chart.view.animation;

import com.db.chart.view.animation.easing.BaseEasingMethod;

/** How a chart's entries grow in when it is shown: over one second, with the easing set. */
public class Animation {
    private static final long DURATION = 1000;
    private BaseEasingMethod easing;

    public Animation() {
    }

    public Animation setEasing(BaseEasingMethod easing) {
        this.easing = easing;
        return this;
    }

    public BaseEasingMethod getEasing() {
        return easing;
    }

    /**
     * Always one second here; williamchart lets callers set the duration.
     */
    public long getDuration() {
        return DURATION;
    }
}
