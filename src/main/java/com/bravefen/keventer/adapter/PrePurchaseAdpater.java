/*
 * Lists purchase invoices as cards that show the invoice number and date, reusing the pre-order
 * card layout and PreOrderModel. A tapped invoice is passed to PrePurchaseFrag.onItemClick. The
 * adapter keeps its own list, which starts empty and is replaced through refreshAdapter before
 * RecyclerView binds each visible card.
 */
package com.bravefen.keventer.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravefen.keventer.R;
import com.bravefen.keventer.fragment.PrePurchaseFrag;
import com.bravefen.keventer.model.PreOrderModel;

import java.util.ArrayList;

public class PrePurchaseAdpater extends RecyclerView.Adapter<PrePurchaseAdpater.ViewHolder> {

    private String TAG = getClass().getSimpleName();

    private Context context;
    private PrePurchaseFrag frag;
    private ArrayList<PreOrderModel> preOrderList;

    public PrePurchaseAdpater(Context context, PrePurchaseFrag frag) {
        this.context = context;
        this.frag = frag;
        this.preOrderList = new ArrayList<>();
    }

    /**
     * Holds the card and its text views, looked up once per inflated layout.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public TextView orderNo;
        public TextView orderDate;

        public ViewHolder(View v) {
            super(v);
            cardView = (CardView) v.findViewById(R.id.card_view);
            orderNo = (TextView) v.findViewById(R.id.orderNo);
            orderDate = (TextView) v.findViewById(R.id.orderDate);

        }
    }

    @Override
    public PrePurchaseAdpater.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_preorder, parent, false);
        return new PrePurchaseAdpater.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PrePurchaseAdpater.ViewHolder holder, int position) {
        PreOrderModel model = preOrderList.get(position);
        holder.orderNo.setText("Invoice No. : " + model.getOrderNo());
        // Keeps only the text before the first space, so "<day> <time>" shows as the day. A null
        // date or a date of only spaces throws, and the catch then shows the raw value, such as
        // "Invoice Date : null".
        try {
            holder.orderDate.setText("Invoice Date : " + model.getOrderDate().split(" ")[0]);
        } catch (Exception e) {
            holder.orderDate.setText("Invoice Date : " + model.getOrderDate());
        }

        // The tag carries the bound model, so the click reports whatever invoice the recycled card
        // shows at that moment.
        holder.cardView.setTag(model);
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frag.onItemClick((PreOrderModel) v.getTag());
            }
        });
    }

    @Override
    public int getItemCount() {
        return preOrderList.size();
    }

    /**
     * Copies the given list into the adapter's own list and redraws every card. The argument must
     * not be null.
     */
    public void refreshAdapter(ArrayList<PreOrderModel> preOrderList) {
        this.preOrderList.clear();
        this.preOrderList.addAll(preOrderList);
        notifyDataSetChanged();
    }
}
