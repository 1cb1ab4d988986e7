// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), written for this
// project from the app's callers: only the members the app calls.
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public class Easing {

    /** Easing curves for the chart animations; each maps time 0..1 to progress 0..1. */
    public enum EasingOption implements TimeInterpolator {
        EaseInOutQuad;

        /**
         * Interpolates itself here; MPAndroidChart maps options to separate easing functions.
         */
        @Override
        public float getInterpolation(float t) {
            if (t < 0.5f) {
                return 2f * t * t;
            }
            float u = 2f - 2f * t;
            return 1f - u * u / 2f;
        }
    }
}
