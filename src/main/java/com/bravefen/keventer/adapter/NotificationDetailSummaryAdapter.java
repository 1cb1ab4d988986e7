/*
 * Shows the products of a sales notification in a ListView, one row per product with its name,
 * scheme quantity and quantity. The adapter reads the list passed to its constructor directly.
 * Each bind reuses the row view when one is given, hides the total price column and fills in the
 * texts.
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
import com.bravefen.keventer.model.ViewSalesPushResponseModel.ViewSalesDate.ViewSalesProduct;

import java.util.ArrayList;

public class NotificationDetailSummaryAdapter extends BaseAdapter {
    private String TAG = "OrderNoDetailsAdapter";
    private ArrayList<ViewSalesProduct> arrNotiItemDetail;
    private Context context;
    private LayoutInflater inflater;

    public NotificationDetailSummaryAdapter(
            ArrayList<ViewSalesProduct> arrNotiItemDetail, Context context) {
        // Kept as given, not copied, so the caller and the adapter share the same list.
        this.arrNotiItemDetail = arrNotiItemDetail;
        this.context = context;
        inflater = LayoutInflater.from(this.context);

    }

    @Override
    public int getCount() {
        return arrNotiItemDetail.size();
    }

    @Override
    public Object getItem(int position) {

        return arrNotiItemDetail.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.order_summary_single_item, parent, false);
        }
        ViewSalesProduct notificationItemDetailModel = arrNotiItemDetail.get(position);
        LinearLayout baseLayout = (LinearLayout) view.findViewById(R.id.base_lay_order_summary_single);
        TextView tvProductName = (TextView) view.findViewById(R.id.tv_ordered_product_name);
        TextView tvScheme = (TextView) view.findViewById(R.id.tv_scheme_qty);
        tvScheme.setVisibility(View.VISIBLE);
        TextView tvProductQuantity = (TextView) view.findViewById(R.id.tv_ordered_product_quantity);
        TextView tvProductTotalPrice = (TextView) view.findViewById(R.id.tv_ordered_product_total_price);

        // The row layout has a total price column that this list does not use, so it is hidden on
        // each bind.
        tvProductTotalPrice.setVisibility(View.GONE);
        tvProductName.setText(notificationItemDetailModel.product_name);

        tvScheme.setVisibility(View.VISIBLE);
        // Only an exactly empty string counts as missing here, and it is shown as "0.00"; any
        // other text, including spaces, is shown as is. For example, "" becomes "0.00" and "3"
        // stays "3".
        if (!notificationItemDetailModel.scheme_qty.equalsIgnoreCase("")) {
            tvScheme.setText(notificationItemDetailModel.scheme_qty);
        } else {
            tvScheme.setText("0.00");
        }

        // The same rule applies to the product quantity: an empty value is displayed as "0.00".
        if (!notificationItemDetailModel.product_qty.equalsIgnoreCase("")) {
            tvProductQuantity.setText(notificationItemDetailModel.product_qty);
        } else {
            tvProductQuantity.setText("0.00");
        }

        // Every row gets the same white background, with no alternation by position.
        baseLayout.setBackgroundDrawable(context.getResources().getDrawable(R.color.white));
        return view;
    }
}
