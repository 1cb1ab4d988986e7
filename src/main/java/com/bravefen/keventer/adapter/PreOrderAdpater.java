/*
 * Lists pre-orders as cards that show the order number and the date part of the order date, and
 * hands a tapped order to PreOrderFrag.onItemClick. The adapter keeps its own list, which starts
 * empty and is filled through refreshAdapter. RecyclerView then calls onCreateViewHolder and
 * onBindViewHolder for each visible card.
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
import com.bravefen.keventer.fragment.PreOrderFrag;
import com.bravefen.keventer.model.PreOrderModel;

import java.util.ArrayList;

public class PreOrderAdpater extends RecyclerView.Adapter<PreOrderAdpater.ViewHolder> {

    private String TAG = getClass().getSimpleName();

    private Context context;
    private PreOrderFrag frag;
    private ArrayList<PreOrderModel> preOrderList;

    public PreOrderAdpater(Context context, PreOrderFrag frag) {
        this.context = context;
        this.frag = frag;
        this.preOrderList = new ArrayList<>();
    }

    /**
     * Caches the card and its two text views, so binding does not search the layout again.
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
    public PreOrderAdpater.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_preorder, parent, false);
        return new PreOrderAdpater.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PreOrderAdpater.ViewHolder holder, int position) {
        PreOrderModel model = preOrderList.get(position);
        holder.orderNo.setText("Order No. : " + model.getOrderNo());
        // Only the text before the first space is shown, so a value like "<day> <time>" shows just
        // the day. The catch covers a null date, which shows as "Date : null", and a date made
        // only of spaces, for which split returns an empty array.
        try {
            holder.orderDate.setText("Date : " + model.getOrderDate().split(" ")[0]);
        } catch (Exception e) {
            holder.orderDate.setText("Date : " + model.getOrderDate());
        }

        // The model rides on the card's tag and the listener reads it back at click time, so a
        // recycled card reports the order it currently shows.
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
     * Copies the given rows into the adapter's own list and redraws every card. A null argument
     * throws in addAll.
     */
    public void refreshAdapter(ArrayList<PreOrderModel> preOrderList) {
        this.preOrderList.clear();
        this.preOrderList.addAll(preOrderList);
        notifyDataSetChanged();
    }
}
