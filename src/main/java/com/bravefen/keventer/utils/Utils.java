/*
 * Static helpers with no shared state: reading an asset file as UTF-8 text, padding date parts to
 * two digits, converting dp to pixels, applying an asset font and sizing a ListView to its rows.
 * The map info window uses dpToPx for its padding.
 */
package com.bravefen.keventer.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Small helpers used across the screens.
 */
public class Utils {

    /**
     * Reads a file from the app's assets and returns its text, or null when it cannot be read.
     */
    public static String parseOfflineJSon(Context context, String fileName) {
        // Stays null when the asset cannot be opened or read, so callers must check for null
        // before parsing.
        String json = null;
        InputStream is = null;
        try {
            is = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count;
            // read returns -1 only at the end of the stream, and a read may fill less than the
            // buffer, so only count bytes are written each time.
            while ((count = is.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            json = new String(out.toByteArray(), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return json;
    }

    /**
     * Gives a day or month number two digits, e.g. 7 gives "07" and 12 gives "12".
     */
    public static String dateZeroAppender(int value) {
        // Values of 10 and above are returned with all their digits unchanged, for example 12
        // gives "12" and 123 gives "123".
        if (value < 10) {
            return "0" + value;
        }
        return String.valueOf(value);
    }

    /**
     * Converts density independent pixels to pixels of the device's screen.
     */
    public static int dpToPx(int dp, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounded to the nearest pixel, for example 8 dp at density 1.5 gives 12 px, and 3 dp at
        // density 1.75 gives 5.25, which rounds to 5.
        return Math.round(dp * density);
    }

    /**
     * Sets the Calibri font of the app's assets on the text view.
     */
    public static void setFontCalibri(Context context, TextView textView) {
        // Creates a new Typeface from the asset on every call; nothing is cached between calls.
        Typeface calibri = Typeface.createFromAsset(context.getAssets(), "fonts/calibri.ttf");
        textView.setTypeface(calibri);
    }

    /**
     * Makes the list as high as all its rows, for a list inside a scrolling layout (which would
     * otherwise give it the height of one row).
     */
    public static void fitListToRows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // Rows are measured as if they were exactly as wide as the screen, so that wrapping text
        // gets the height it would have at full width.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(
                list.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY);
        int height = 0;
        // A divider is counted only between rows. For example, three rows of 40 px with 1 px
        // dividers give 40 + 41 + 41 = 122 px.
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            // An UNSPECIFIED height lets each row report its full natural height instead of being
            // clipped.
            row.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += row.getMeasuredHeight() + (i > 0 ? list.getDividerHeight() : 0);
        }
        list.getLayoutParams().height = height;
        // Changing the layout params alone does not resize the list; requestLayout makes the new
        // height take effect.
        list.requestLayout();
    }
}
