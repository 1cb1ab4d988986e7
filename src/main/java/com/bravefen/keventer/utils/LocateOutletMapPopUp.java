/*
 * Builds a map marker's info window contents in code. getInfoWindow returns null, so the map keeps
 * its own frame and calls getInfoContents. That method splits the marker title on the separator,
 * shows the first part as a bold heading and shows each later non-empty part as a labelled line.
 * The markerTag given to the constructor, when not null, rewords only the first label.
 */
package com.bravefen.keventer.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravefen.keventer.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * The info window of the markers on the outlet and distributor maps. A marker title of the form
 * name::code::address::route::distributor::phone::HVO status::... is shown as the name followed by
 * one line per detail; any other title (the user's own marker, "You") is shown as it is.
 * The views are built in code, so the inflater the callers pass is not needed.
 */
public class LocateOutletMapPopUp implements GoogleMap.InfoWindowAdapter {

    /**
     * Passed to String.split as a regular expression; ":" has no special meaning there, so titles
     * are split on the literal pair.
     */
    private static final String SEPARATOR = "::";
    /**
     * Part i of the title is labelled LABELS[i - 1]. Parts past the sixth label have no label and
     * are never shown.
     */
    private static final String[] LABELS = {"Code", "Address", "Route", "Distributor", "Phone", "HVO"};

    private Context context;
    private String markerTag;

    public LocateOutletMapPopUp(LayoutInflater inflater, Context context, String markerTag) {
        this.context = context;
        this.markerTag = markerTag;
    }

    /* The default window frame is kept; only its contents are given */
    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        String title = marker.getTitle();
        if (title == null) {
            return null;
        }
        // 8 dp of padding on every side; at a density of 2.0 that is 16 px.
        int padding = Utils.dpToPx(8, context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        // A title without the separator gives a single part, so only the heading is shown, as for
        // the user's own marker. split also drops empty parts at the end of the title.
        String[] parts = title.split(SEPARATOR);
        TextView header = new TextView(context);
        header.setText(parts[0].trim());
        header.setTypeface(Typeface.DEFAULT_BOLD);
        header.setTextSize(16);
        header.setTextColor(context.getResources().getColor(R.color.map_popup_title_text));
        layout.addView(header);

        // For example, "Shop::C12::::R3" splits into Shop, C12, an empty part and R3. The empty
        // address is skipped, leaving "Code: C12" and "Route: R3" under the heading "Shop".
        for (int i = 1; i < parts.length && i <= LABELS.length; i++) {
            String value = parts[i].trim();
            if (value.isEmpty()) {
                continue;
            }
            String label = LABELS[i - 1];
            // With markerTag "Outlet", the first line reads "Outlet code: C12" instead of "Code:
            // C12"; later labels are never changed.
            if (i == 1 && markerTag != null) {
                label = markerTag + " " + label.toLowerCase();
            }
            TextView line = new TextView(context);
            line.setText(label + ": " + value);
            line.setTextSize(14);
            line.setTextColor(context.getResources().getColor(R.color.map_popup_detail_text));
            layout.addView(line);
        }
        return layout;
    }
}
