/*
 * Shows chart report rows, each a label and a value, in an adapter-backed list with alternating
 * row colours. The adapter starts empty and keeps its own list. refreshAdapter replaces the list's
 * contents and notifies the list, and getView then reads rows from it by position.
 */
package com.bravefen.keventer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravefen.keventer.R;
import com.bravefen.keventer.fragment.analytics.PieDataResponse;

import java.util.ArrayList;

public class PieChartListAdapter extends BaseAdapter {

    private String TAG = getClass().getSimpleName();

    private Context context;
    private LayoutInflater inflater;
    /**
     * Owned by the adapter: refreshAdapter copies rows into it, so later changes to the caller's
     * list don't appear until the next refresh.
     */
    private ArrayList<PieDataResponse.Data.ReportData> reportList;

    public PieChartListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        reportList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return reportList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so the layout is inflated only when no old row is offered, and every
        // field below is overwritten each time.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_chart_list, parent, false);
        }

        TextView xValue = (TextView) convertView.findViewById(R.id.xValue);
        TextView yValue = (TextView) convertView.findViewById(R.id.yValue);
        LinearLayout item = (LinearLayout) convertView.findViewById(R.id.item);

        PieDataResponse.Data.ReportData data = reportList.get(position);

        xValue.setText(data.label);
        yValue.setText(data.value);

        // Even positions get the alternate colour and odd ones white, so row 0 is alternate and
        // row 1 white. Setting the colour on every call stops a recycled row from keeping its old
        // colour.
        if (position % 2 == 1) {
            item.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            item.setBackgroundColor(context.getResources().getColor(R.color.outlet_list_alternate_white));
        }

        return convertView;
    }

    /**
     * The argument must not be null, since addAll throws NullPointerException on it.
     */
    public void refreshAdapter(ArrayList<PieDataResponse.Data.ReportData> reportList) {
        this.reportList.clear();
        this.reportList.addAll(reportList);
        notifyDataSetChanged();
    }
}
