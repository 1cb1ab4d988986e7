// Stand-in for the williamchart library (com.db.chart), written for this project from the
// app's callers: only the members the app calls (with a data tag on Bar and Point).
package com.db.chart.view.animation.easing;

/** Reaches the end and bounces back off it a few times, each bounce smaller. */
public class BounceEase extends BaseEasingMethod {

    public BounceEase() {
    }

    @Override
    public float getInterpolation(float t) {
        float k = 7.5625f;
        if (t < 1f / 2.75f) {
            return k * t * t;
        } else if (t < 2f / 2.75f) {
            t -= 1.5f / 2.75f;
            return k * t * t + 0.75f;
        } else if (t < 2.5f / 2.75f) {
            t -= 2.25f / 2.75f;
            return k * t * t + 0.9375f;
        }
        t -= 2.625f / 2.75f;
        return k * t * t + 0.984375f;
    }
}
