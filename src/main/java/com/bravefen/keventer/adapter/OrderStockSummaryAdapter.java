/*
 * Shows order or stock summary rows with the product name, a quantity formatted as cases and
 * bottles, and, in delivery mode, a scheme quantity. Two flags fixed at construction choose the
 * mode: isFromDelivery shows the scheme column and isFromStock skips filling the discount. getView
 * reuses or inflates a row, then finds its views, sets visibility by mode, and parses numeric
 * strings from the model. When a number cannot be parsed, a default value is shown.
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
import com.bravefen.keventer.dao.SalesLiteSqlLiteHelper;
import com.bravefen.keventer.model.OrderSummaryModel;
import com.bravefen.keventer.model.SKUwiseOrderReportModel;

import java.util.ArrayList;

public class OrderStockSummaryAdapter extends BaseAdapter{

    private ArrayList<SKUwiseOrderReportModel> listOrderedlistforsingleoutlet;
    /**
     * Holds the parts of the last split quantity string; it is reassigned on each bind.
     */
    private String[] total_bottle_quantity;
    private String TAG = "OrderNoDetailsAdapter";
    private int total_case_bottles = 0;
    private int total_loose_bottles = 0;
    private ArrayList<OrderSummaryModel> olSummaryreportList;
    private Context context;
    private SalesLiteSqlLiteHelper dbHelper;
    private boolean isFromStock = false;
    private boolean isFromDelivery = false;
    private LayoutInflater inflater;


    public OrderStockSummaryAdapter(ArrayList<OrderSummaryModel> olSummaryreportList, Context context, boolean isFromStock,boolean isFromDelivery) {
        this.olSummaryreportList = olSummaryreportList;
        this.context = context;
        dbHelper = SalesLiteSqlLiteHelper.getInstance(context);
        this.isFromStock = isFromStock;
        this.isFromDelivery = isFromDelivery;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return olSummaryreportList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return olSummaryreportList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.order_summary_single_item, viewGroup, false);
        }
        OrderSummaryModel outletWiseOrderSummaryObject = olSummaryreportList.get(position);

        LinearLayout baseLayout = (LinearLayout) view.findViewById(R.id.base_lay_order_summary_single);
        TextView tvProductName = (TextView) view.findViewById(R.id.tv_ordered_product_name);
        TextView tvScheme = (TextView) view.findViewById(R.id.tv_scheme_qty);

        // The scheme column appears only in delivery mode; it is set on every bind, so a recycled
        // row cannot keep the wrong visibility.
        if(isFromDelivery)
        {
            tvScheme.setVisibility(View.VISIBLE);
        }
        else
        {
            tvScheme.setVisibility(View.GONE);
        }

        TextView tvProductQuantity = (TextView) view.findViewById(R.id.tv_ordered_product_quantity);
        TextView tvProductprice = (TextView) view.findViewById(R.id.tv_ordered_product_total_price);
        tvProductprice.setVisibility(View.GONE);

        TextView tvProductDiscount = (TextView) view.findViewById(R.id.tv_ordered_product_discount);

        tvProductName.setText(outletWiseOrderSummaryObject.getProductname());
        // Double.valueOf fails on null or non-numeric text, and the catch then shows "0.0"; for
        // example, "12.5" is formatted as "12.50".
        try {
            tvProductprice.setText(String.format("%.2f", Double.valueOf(outletWiseOrderSummaryObject.getTotal())));

        } catch (Exception e) {
            tvProductprice.setText(String.format("0.0"));
        }
        // The discount view is hidden in both modes; only the non-stock mode fills its text, using
        // the same parse-or-zero fallback.
        if (isFromStock) {

            tvProductDiscount.setVisibility(View.GONE);
        } else {
            tvProductDiscount.setVisibility(View.GONE);
            try {

                tvProductDiscount.setText(String.format("%.2f", Double.valueOf(outletWiseOrderSummaryObject.getDiscount())));
            } catch (Exception e) {
                tvProductDiscount.setText(String.format("%.2f", 0.0));
            }

        }

        if(isFromDelivery)
        {
            tvScheme.setVisibility(View.VISIBLE);
            // getSchemeQty must not be null; an empty value is shown as "0.00".
            if(!outletWiseOrderSummaryObject.getSchemeQty().equalsIgnoreCase(""))
            {
                tvScheme.setText(outletWiseOrderSummaryObject.getSchemeQty());
            }
            else
            {
                tvScheme.setText("0.00");

            }
        }

        String caseno,bottleno;

        // Quantity is "cases.bottles"; split it so bottles can be shown with two digits
        if(outletWiseOrderSummaryObject.getQuantity().contains("."))
        {
            // split takes a regex, so the dot is escaped to split on a literal dot; "3.5" gives
            // ["3", "5"].
            total_bottle_quantity = outletWiseOrderSummaryObject.getQuantity().split("\\.");

            caseno=total_bottle_quantity[0];
            bottleno=total_bottle_quantity[1];
        }
        else
        {
            caseno=outletWiseOrderSummaryObject.getQuantity();
            bottleno="0";

        }


        // A one-digit bottle count gets a leading zero, so "3.5" is shown as "3.05", "3.12" stays
        // "3.12", and "7" (no dot, bottles "0") is shown as "7.00".
        if(bottleno.length()==1)
        {
            tvProductQuantity.setText(caseno+".0"+bottleno);

        }
        else
        {
            tvProductQuantity.setText(caseno+"."+bottleno);

        }



        // Both modes set the white colour resource as the row background.
        if (isFromStock) {
            baseLayout.setBackgroundDrawable(context.getResources().getDrawable(R.color.white));
        } else {
            baseLayout.setBackgroundDrawable(context.getResources().getDrawable(R.color.white));
        }


        return view;
    }
}
