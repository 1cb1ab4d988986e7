/*
 * Fills a RecyclerView with one row per product of a sales detail plus one trailing footer row
 * that shows the total case quantity. The item count is always the product count plus one, and the
 * position equal to the product count is the footer, so getItemViewType and onCreateViewHolder
 * pick the layout and holder for each row. refreshAdapter replaces the product rows, while the
 * footer total is fixed when the adapter is built.
 */
package com.bravefen.keventer.adapter.distributor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravefen.keventer.R;
import com.bravefen.keventer.model.ViewSalesResponseModel;

import java.util.ArrayList;

public class DistributorViewSalesDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder to choose the layout and holder class.
     */
    private final int TYPE_FOOTER = 2;
    private final int TYPE_ITEM = 1;
    private Context context;
    /**
     * Owned by the adapter: refreshAdapter copies the caller's entries into it, so later changes
     * to the caller's list show only after another refresh.
     */
    private ArrayList<ViewSalesResponseModel.ViewSalesDate.ViewSalesProduct> productList;
    private String TAG = this.getClass().getSimpleName();
    /* Total qty */
    private double totalCase;

    public DistributorViewSalesDetailsAdapter(Context context, double totalCase) {
        this.context = context;
        this.productList = new ArrayList<>();
        this.totalCase = totalCase;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_view_sales_details, parent, false));
        } else if (viewType == TYPE_FOOTER) {
            return new FooterViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.total_qty_lay, parent, false));
        }
        // getItemViewType only returns the two codes above, so this branch is not reached by
        // positions it produces.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        switch (getItemViewType(position)) {
            case TYPE_ITEM:
                if (holder instanceof ViewHolder) {
                    ViewSalesResponseModel.ViewSalesDate.ViewSalesProduct model = productList.get(position);
                    ((ViewHolder) holder).tv_product_name.setText(model.product_name);
                    ((ViewHolder) holder).tv_product_quantity.setText(String.format("%.2f", Double.parseDouble(model.product_qty)));

                    // A blank or whitespace-only scheme quantity is shown as "0.00" rather than
                    // being parsed.
                    if (model.scheme_qty.trim().isEmpty())
                        ((ViewHolder) holder).tv_scheme_quantity.setText("0.00");
                    else
                        ((ViewHolder) holder).tv_scheme_quantity.setText(String.format("%.2f", Double.parseDouble(model.scheme_qty)));
                }
                break;

            case TYPE_FOOTER:
                if (holder instanceof FooterViewHolder) {
                    ((FooterViewHolder) holder).totalQty.setText(String.format("%.2f", totalCase));
                }
                break;

            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The extra one is the footer, so an empty list still gives a count of 1 with only the
        // footer at position 0.
        return productList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {

        return isPositionFooter(position) ? TYPE_FOOTER : TYPE_ITEM;
    }

    private boolean isPositionFooter(int position) {
        // With 3 products, positions 0 to 2 are items and position 3 is the footer.
        return position == productList.size();
    }

    public void refreshAdapter(ArrayList<ViewSalesResponseModel.ViewSalesDate.ViewSalesProduct> productList) {
        this.productList.clear();
        this.productList.addAll(productList);
        // Rebinds every row, footer included.
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_product_name;
        public TextView tv_product_quantity;
        public TextView tv_scheme_quantity;
        public LinearLayout base_itemLay_view_my_stock;

        public ViewHolder(View v) {
            super(v);
            base_itemLay_view_my_stock = (LinearLayout) v.findViewById(R.id.base_itemLay_view_my_stock);
            tv_product_name = (TextView) v.findViewById(R.id.tv_product_name);
            tv_product_quantity = (TextView) v.findViewById(R.id.tv_product_quantity);
            tv_scheme_quantity = (TextView) v.findViewById(R.id.tv_scheme_quantity);
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public TextView totalQty;

        public FooterViewHolder(View v) {
            super(v);
            totalQty = (TextView) v.findViewById(R.id.totalQty);
        }
    }
}
