/*
 * Lists sale dates as cards, and tapping one passes that date's product list to ViewSalesFrag.
 * refreshAdapter copies the dates in and rebinds all rows. Each bind shows the date and stores its
 * products on the card's tag for the click listener to read.
 */
package com.bravefen.keventer.adapter.distributor;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravefen.keventer.R;
import com.bravefen.keventer.fragment.distributor.ViewSalesFrag;
import com.bravefen.keventer.model.ViewSalesResponseModel;

import java.util.ArrayList;

public class DistributorViewSalesAdapter extends RecyclerView.Adapter<DistributorViewSalesAdapter.ViewHolder> {
    private String TAG = this.getClass().getSimpleName();
    private Context context;
    private ViewSalesFrag frag;
    private ArrayList<ViewSalesResponseModel.ViewSalesDate> dateList;

    public DistributorViewSalesAdapter(Context context, ViewSalesFrag frag) {
        this.context = context;
        this.frag = frag;
        dateList = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_view_sales, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return dateList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        ViewSalesResponseModel.ViewSalesDate model = dateList.get(position);
        holder.saleDate.setText("Date : " + model.date);

        // Only the products list is tagged, not the date entry, so the fragment receives the
        // products without their date.
        holder.cardView.setTag(model.products);
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag comes back as a raw ArrayList, and its elements are whatever
                // model.products holds.
                frag.onItemClick((ArrayList) v.getTag());
            }
        });
    }

    /**
     * Entries are copied into the adapter's own list, so the caller can reuse or change the
     * argument without affecting the rows until the next refresh.
     */
    public void refreshAdapter(ArrayList<ViewSalesResponseModel.ViewSalesDate> dateList) {
        this.dateList.clear();
        this.dateList.addAll(dateList);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public TextView saleDate;

        public ViewHolder(View v) {
            super(v);
            cardView = (CardView) v.findViewById(R.id.card_view);
            saleDate = (TextView) v.findViewById(R.id.saleDate);
        }
    }
}
