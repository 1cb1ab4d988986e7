/*
 * Lists chart report points as rows of x and y values in a ListView, with alternating row
 * backgrounds. Data lives in the adapter's own list, which refreshAdapter fills. A recycled row
 * view is reused, and only its texts and colour are set again.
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
import com.bravefen.keventer.fragment.analytics.ChartDataResponse;

import java.util.ArrayList;

public class BarLineChartListAdapter extends BaseAdapter {
    private String TAG = getClass().getSimpleName();
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<ChartDataResponse.Data.ReportData> reportList;

    public BarLineChartListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        reportList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return reportList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = inflater.inflate(R.layout.item_chart_list, viewGroup, false);
        }
        TextView xValue = (TextView) view.findViewById(R.id.xValue);
        TextView yValue = (TextView) view.findViewById(R.id.yValue);
        LinearLayout item = (LinearLayout) view.findViewById(R.id.item);

        ChartDataResponse.Data.ReportData data = reportList.get(i);
        xValue.setText(data.xValue);
        yValue.setText(data.yValue);

        // Odd positions are white and even ones use the alternate shade, so position 0 gets the
        // alternate colour and position 1 plain white. Both branches set a colour because a
        // recycled view keeps its old one.
        if (i % 2 == 1) {
            item.setBackgroundColor(context.getResources().getColor(
                    R.color.white));
        } else {
            item.setBackgroundColor(context
                    .getResources()
                    .getColor(
                            R.color.outlet_list_alternate_white));
        }

        return view;
    }

    /**
     * Replaces the contents with a copy of the given points and redraws the list.
     */
    public void refreshAdapter(ArrayList<ChartDataResponse.Data.ReportData> reportList) {
        this.reportList.clear();
        this.reportList.addAll(reportList);
        notifyDataSetChanged();
    }
}
