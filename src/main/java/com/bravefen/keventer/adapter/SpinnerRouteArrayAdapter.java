/*
 * Backs a searchable list of beats with two private lists: getCount, getItem and getView read
 * listRoute, and Search rebuilds listRoute from arrayListRoute. The row layout given must have a
 * RelativeLayout root with a TextView as its first child, because getView casts both.
 */
package com.bravefen.keventer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravefen.keventer.model.MasterRouteModel;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Rows of the beat (route) picker dialog: one beat name per row, in the row layout given.
 * Search narrows the shown rows to the names containing the typed text; the caller's list is
 * copied, so it keeps every beat in its original order.
 */
public class SpinnerRouteArrayAdapter extends ArrayAdapter<MasterRouteModel> {

    private Context context;
    private int resource;
    /* the rows shown now */
    private ArrayList<MasterRouteModel> listRoute;
    /* every row given, to search in */
    private ArrayList<MasterRouteModel> arrayListRoute;

    public SpinnerRouteArrayAdapter(Context context, int resource,
                                    ArrayList<MasterRouteModel> listRoute) {
        // No objects are passed to the base class, so its own storage stays empty and only the
        // overrides here feed the list view.
        super(context, resource);
        this.context = context;
        this.resource = resource;
        this.listRoute = new ArrayList<MasterRouteModel>();
        this.arrayListRoute = new ArrayList<MasterRouteModel>();
        // A null list leaves both copies empty, so the dialog shows no rows.
        if (listRoute != null) {
            this.listRoute.addAll(listRoute);
            this.arrayListRoute.addAll(listRoute);
        }
    }

    @Override
    public int getCount() {
        return listRoute.size();
    }

    @Override
    public MasterRouteModel getItem(int position) {
        return listRoute.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position in listRoute, so after a search the same beat can have a
        // different id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(resource, parent, false);
        }
        // The callers read the chosen name back from the row's first child.
        TextView tvName = (TextView) ((RelativeLayout) convertView).getChildAt(0);
        // Shows route_descn, the same field that Search matches against.
        tvName.setText(listRoute.get(position).getRoute_descn());
        return convertView;
    }

    /**
     * Shows the beats whose name contains the text, ignoring case; an empty text shows them
     * all.
     */
    public void Search(String text) {
        // Case is ignored by upper-casing both texts with the default locale. Surrounding spaces
        // are dropped, so "  north" matches any route_descn containing "NORTH".
        String searchText = text == null ? "" : text.toUpperCase(Locale.getDefault()).trim();
        listRoute.clear();
        for (MasterRouteModel model : arrayListRoute) {
            // A beat with no name becomes an empty string, which only an empty search shows.
            String name = model.getRoute_descn() == null ? "" : model.getRoute_descn();
            if (searchText.isEmpty()
                    || name.toUpperCase(Locale.getDefault()).contains(searchText)) {
                listRoute.add(model);
            }
        }
        // Tells the list view that listRoute has changed so it redraws the filtered rows.
        notifyDataSetChanged();
    }
}
