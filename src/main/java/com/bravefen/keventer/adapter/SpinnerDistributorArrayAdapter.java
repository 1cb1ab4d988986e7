/*
 * Backs a searchable distributor list with two lists of its own rather than ArrayAdapter's
 * storage: getCount, getItem and getView all read the shown list, while Search refills it from the
 * full copy. The row layout given must have a RelativeLayout root whose first child is a TextView.
 */
package com.bravefen.keventer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravefen.keventer.model.MasterDistributorModel;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Rows of the distributor picker dialog: one distributor name per row, in the row layout given.
 * Search narrows the shown rows to the names containing the typed text; the caller's list is
 * copied, so it keeps every distributor in its original order.
 */
public class SpinnerDistributorArrayAdapter extends ArrayAdapter<MasterDistributorModel> {

    private Context context;
    private int resource;
    /* the rows shown now */
    private ArrayList<MasterDistributorModel> listDistributor;
    /* every row given, to search in */
    private ArrayList<MasterDistributorModel> arrayListDistributor;

    public SpinnerDistributorArrayAdapter(Context context, int resource,
                                          ArrayList<MasterDistributorModel> listDistributor) {
        // The super constructor gets no objects, so the base class keeps its own empty list, and
        // every read made by the list view goes through the overrides below.
        super(context, resource);
        this.context = context;
        this.resource = resource;
        this.listDistributor = new ArrayList<MasterDistributorModel>();
        this.arrayListDistributor = new ArrayList<MasterDistributorModel>();
        // A null list gives an empty adapter instead of failing.
        if (listDistributor != null) {
            this.listDistributor.addAll(listDistributor);
            this.arrayListDistributor.addAll(listDistributor);
        }
    }

    @Override
    public int getCount() {
        return listDistributor.size();
    }

    @Override
    public MasterDistributorModel getItem(int position) {
        return listDistributor.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position in the filtered list, so the same distributor gets a different id
        // after a search.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, and only their text is rewritten.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(resource, parent, false);
        }
        // The callers read the chosen name back from the row's first child.
        TextView tvName = (TextView) ((RelativeLayout) convertView).getChildAt(0);
        tvName.setText(listDistributor.get(position).getDist_name());
        return convertView;
    }

    /**
     * Shows the distributors whose name contains the text, ignoring case; an empty text shows
     * them all.
     */
    public void Search(String text) {
        // Both sides are upper-cased with the default locale, so the match ignores case. Trimming
        // happens after upper-casing, so "  ab " becomes "AB" and matches any name with "ab" in
        // it, such as "Lab".
        String searchText = text == null ? "" : text.toUpperCase(Locale.getDefault()).trim();
        listDistributor.clear();
        for (MasterDistributorModel model : arrayListDistributor) {
            // A null name counts as empty, so it shows only when the search text is empty.
            String name = model.getDist_name() == null ? "" : model.getDist_name();
            if (searchText.isEmpty()
                    || name.toUpperCase(Locale.getDefault()).contains(searchText)) {
                listDistributor.add(model);
            }
        }
        // Makes the attached list redraw from the refilled listDistributor.
        notifyDataSetChanged();
    }
}
