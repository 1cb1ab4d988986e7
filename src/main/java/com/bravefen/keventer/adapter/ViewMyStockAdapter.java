/*
 * Lists the user's stock as one row per product with its quantity, followed by a single footer row
 * carrying the summed quantity. Positions 0 to size−1 map to products and position size is the
 * footer, so getItemViewType, onCreateViewHolder and onBindViewHolder all depend on
 * isPositionFooter to pick the layout and holder. Data arrives only through refreshAdapter, which
 * replaces the internal list and redraws.
 */
package com.bravefen.keventer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravefen.keventer.R;
import com.bravefen.keventer.model.ProductModel;

import java.util.ArrayList;

public class ViewMyStockAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private String TAG = getClass().getSimpleName();
    /**
     * View-type codes returned by getItemViewType and switched on by both onCreateViewHolder and
     * onBindViewHolder.
     */
    private final int TYPE_ITEM = 1;
    private final int TYPE_FOOTER = 2;
    private Context context;
    private ArrayList<ProductModel> productList;

    public ViewMyStockAdapter(Context context) {
        this.context = context;
        productList = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        switch (viewType) {
            case TYPE_ITEM:
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_view_my_stock, parent, false);
                return new ItemViewHolder(itemView);
            case TYPE_FOOTER:
                View footerView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.total_qty_lay, parent, false);
                return new FooterViewHolder(footerView);
        }
        // Reached only for a view type other than the two that getItemViewType returns.
        return null;
    }

    @Override
    public int getItemCount() {
        // one extra row for the total quantity footer
        return productList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {

        if (!isPositionFooter(position))
            return TYPE_ITEM;

        return TYPE_FOOTER;
    }

    /**
     * With 3 products, positions 0, 1 and 2 are items and position 3 is the footer; with no
     * products, position 0 is the footer alone, showing 0.00.
     */
    private boolean isPositionFooter (int position) {
        return position == productList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // If a quantity is not a number, Double.parseDouble throws after the name is set, the
        // catch prints the trace, and that row keeps whatever quantity text it held before.
        try {
            switch (getItemViewType(position)) {

                case TYPE_ITEM:
                    if (holder instanceof ItemViewHolder) {
                        final ProductModel productModel = productList.get(position);
                        ((ItemViewHolder) holder).tv_product_name.setText(productModel.getProductName());
                        ((ItemViewHolder) holder).tv_product_quantity.setText(String.format("%.2f", Double.parseDouble(productModel.getProductQty())));
                        // Even positions get white and odd positions light grey, giving
                        // alternating stripes; the two branches cover every non-negative position.
                        if (position % 2 == 0) {
                            ((ItemViewHolder) holder).base_itemLay_view_my_stock.setBackgroundColor(context.getResources().getColor(R.color.white));
                        } else if (position % 2 == 1) {

                            ((ItemViewHolder) holder).base_itemLay_view_my_stock.setBackgroundColor(context.getResources().getColor(R.color.order_summary_xtra_light_grey));
                        }

                    }
                    break;
                // "%.2f" formats with the default locale, so the decimal separator follows the
                // device settings.
                case TYPE_FOOTER:
                    if (holder instanceof FooterViewHolder) {
                        ((FooterViewHolder) holder).totalQty.setText(String.format("%.2f", getTotalQuantity(productList)));
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_product_name, tv_product_quantity;
        public LinearLayout base_itemLay_view_my_stock;


        public ItemViewHolder (View v) {
            super(v);
            base_itemLay_view_my_stock = (LinearLayout)v.findViewById(R.id.base_itemLay_view_my_stock);
            tv_product_name = (TextView) v.findViewById(R.id.tv_product_name);
            tv_product_quantity = (TextView) v.findViewById(R.id.tv_product_quantity);
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public TextView totalQty;

        public FooterViewHolder (View v) {
            super(v);
            totalQty = (TextView) v.findViewById(R.id.totalQty);
        }
    }

    /**
     * Sums each product's quantity parsed as a double and skips any that fail to parse; for
     * quantities "2.5", "abc" and "1" the total is 3.5, shown as 3.50.
     */
    private double getTotalQuantity(ArrayList<ProductModel> productList) {
        double totalQty = 0;
        for (int i = 0; i < productList.size(); i++) {
            try {
                totalQty += Double.parseDouble(productList.get(i).getProductQty());
            } catch (Exception e) {
            }
        }
        return totalQty;
    }

    /**
     * Replacing the list and notifying makes the footer recompute its total on the next bind.
     */
    public void refreshAdapter(ArrayList<ProductModel> productList) {
        this.productList.clear();
        this.productList.addAll(productList);
        notifyDataSetChanged();
    }
}
