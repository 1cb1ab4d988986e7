/*
 * Shows invoices as cards built from PreOrderModel, with the order number labelled as the invoice
 * number, and returns the tapped model to DistributorPrePurchaseFrag. refreshAdapter copies the
 * incoming list into the adapter's own list and rebinds every row. Each bind sets the model as the
 * card's tag, and the click listener reads it back from there.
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
import com.bravefen.keventer.fragment.distributor.DistributorPrePurchaseFrag;
import com.bravefen.keventer.model.PreOrderModel;

import java.util.ArrayList;

public class DistributorPrePurchaseAdpater extends RecyclerView.Adapter<DistributorPrePurchaseAdpater.ViewHolder> {
    private String TAG = this.getClass().getSimpleName();
    private Context context;
    private DistributorPrePurchaseFrag frag;
    private ArrayList<PreOrderModel> preOrderList;

    public DistributorPrePurchaseAdpater(Context context, DistributorPrePurchaseFrag frag) {
        this.context = context;
        this.frag = frag;
        preOrderList = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_preorder, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return preOrderList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        PreOrderModel model = preOrderList.get(position);
        holder.orderNo.setText("Invoice No. : " + model.getOrderNo());
        // Keeps only the text before the first space, so "A B" shows "Invoice Date : A". A null
        // date makes the split throw, and the fallback then prints "Invoice Date : null".
        try {
            holder.orderDate.setText("Invoice Date : " + model.getOrderDate().split(" ")[0]);
        } catch (Exception e) {
            holder.orderDate.setText("Invoice Date : " + model.getOrderDate());
        }

        // Storing the model on the card, rather than using the captured position, means a recycled
        // card reports the invoice it currently shows.
        holder.cardView.setTag(model);
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frag.onItemClick((PreOrderModel) v.getTag());
            }
        });
    }

    /**
     * The entries are copied in, so the adapter does not follow later edits to the argument list
     * until it is refreshed again.
     */
    public void refreshAdapter(ArrayList<PreOrderModel> preOrderList) {
        this.preOrderList.clear();
        this.preOrderList.addAll(preOrderList);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public TextView orderNo, orderDate;

        public ViewHolder(View v) {
            super(v);
            cardView = (CardView) v.findViewById(R.id.card_view);
            orderNo = (TextView) v.findViewById(R.id.orderNo);
            orderDate = (TextView) v.findViewById(R.id.orderDate);
        }
    }
}
