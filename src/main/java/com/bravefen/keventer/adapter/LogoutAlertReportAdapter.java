/*
 * Shows a date-wise order summary as rows of label and value in a ListView. The adapter uses the
 * list passed to its constructor directly, without a copy and with no method to replace it. Each
 * row is bound by reusing the given view when present and setting both texts and an alternating
 * background.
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
import com.bravefen.keventer.model.DateWiseOrderSummaryModel;

import java.util.ArrayList;

public class LogoutAlertReportAdapter extends BaseAdapter {
    private String TAG = "OrderNoDetailsAdapter";
    private ArrayList<DateWiseOrderSummaryModel> dateWiseSummary;
    private Context context;
    private LayoutInflater inflater;


    public LogoutAlertReportAdapter(ArrayList<DateWiseOrderSummaryModel> dateWiseSummary, Context context) {
        // Shared with the caller: changes the caller makes to this list change what getCount and
        // getView read.
        this.dateWiseSummary = dateWiseSummary;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return dateWiseSummary.size();
    }

    @Override
    public Object getItem(int position) {

        return dateWiseSummary.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(
                    R.layout.date_wise_order_report_list_single_item, parent,
                    false);
        }
        LinearLayout baseLayout;

        baseLayout = (LinearLayout) view
                .findViewById(R.id.ln_base_order_no_detail);
        TextView tv_tag_name = (TextView) view.findViewById(R.id.tv_item_name);
        TextView tv_value = (TextView) view
                .findViewById(R.id.tv_total_qty_ordered_item);
        DateWiseOrderSummaryModel model = dateWiseSummary.get(position);
        tv_tag_name.setText(model.getSummaryTag());
        tv_value.setText(model.getSummaryValue());

        // Odd positions are reddish and even ones use the maxsale background, so position 0 gets
        // maxsale and position 1 reddish. Both branches set a colour so a recycled row never keeps
        // the previous one.
        if (position % 2 == 1) {
            baseLayout.setBackgroundColor(context.getResources().getColor(
                    R.color.outlet_list_alternate_reddish));
        } else {
            baseLayout.setBackgroundColor(context.getResources().getColor(
                    R.color.maxsale_background));
        }
        return view;
    }
}
