/*
 * Shows earlier orders as cards with their order number and date, and returns the tapped order to
 * DistributorPreOrderFrag. refreshAdapter copies the new orders into the adapter's own list and
 * rebinds every row. Each bind stores the model as the card's tag, and the click listener reads it
 * back from there.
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
import com.bravefen.keventer.fragment.distributor.DistributorPreOrderFrag;
import com.bravefen.keventer.model.PreOrderModel;

import java.util.ArrayList;

public class DistributorPreOrderAdpater extends RecyclerView.Adapter<DistributorPreOrderAdpater.ViewHolder> {
    private String TAG = this.getClass().getSimpleName();
    private Context context;
    private DistributorPreOrderFrag frag;
    private ArrayList<PreOrderModel> preOrderList;

    public DistributorPreOrderAdpater(Context context, DistributorPreOrderFrag frag) {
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
        holder.orderNo.setText("Order No. : " + model.getOrderNo());
        // Only the part before the first space is shown, so a value "A B" gives "Date : A". If
        // getOrderDate returns null, the split throws and the catch prints the raw value, giving
        // "Date : null".
        try {
            holder.orderDate.setText("Date : " + model.getOrderDate().split(" ")[0]);
        } catch (Exception e) {
            holder.orderDate.setText("Date : " + model.getOrderDate());
        }

        // The model travels on the tag rather than through the captured position, so the click
        // reports the order currently bound to that card.
        holder.cardView.setTag(model);
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frag.onItemClick((PreOrderModel) v.getTag());
            }
        });
    }

    /**
     * addAll copies the entries, so later changes to the caller's list are not seen until the next
     * call.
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
