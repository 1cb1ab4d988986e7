// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), written for this
// project from the app's callers: only the members the app calls.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

/** Ready-made colour lists for chart data. */
public class ColorTemplate {

    /**
     * The colours in these lists are not the library's own colours for the same names, so charts
     * drawn with them look different here.
     */
    public static final int[] JOYFUL_COLORS = {
            Color.rgb(229, 57, 53), Color.rgb(251, 140, 0), Color.rgb(253, 216, 53),
            Color.rgb(67, 160, 71), Color.rgb(30, 136, 229)
    };

    public static final int[] COLORFUL_COLORS = {
            Color.rgb(142, 36, 170), Color.rgb(0, 172, 193), Color.rgb(244, 81, 30),
            Color.rgb(124, 179, 66), Color.rgb(57, 73, 171)
    };

    public static final int[] PASTEL_COLORS = {
            Color.rgb(248, 187, 208), Color.rgb(197, 225, 165), Color.rgb(179, 229, 252),
            Color.rgb(255, 224, 178), Color.rgb(209, 196, 233)
    };

    public static final int[] VORDIPLOM_COLORS = {
            Color.rgb(165, 214, 167), Color.rgb(255, 245, 157), Color.rgb(255, 204, 128),
            Color.rgb(144, 202, 249), Color.rgb(239, 154, 154)
    };

    public static final int[] LIBERTY_COLORS = {
            Color.rgb(128, 203, 196), Color.rgb(176, 190, 197), Color.rgb(188, 170, 164),
            Color.rgb(206, 147, 216), Color.rgb(255, 171, 145)
    };

    /** The light blue of the Holo theme. */
    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }
}
