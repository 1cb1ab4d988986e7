/*
 * Shows assets as clickable cards in a RecyclerView and hands the tapped asset back to the owning
 * DistributorAssetFrag. The adapter starts empty. refreshAdapter replaces the adapter's own list
 * and triggers a full rebind. Each bind writes the asset's name and description into the holder
 * and stores the asset as the card's tag, and the click listener reads it back from there.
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
import com.bravefen.keventer.fragment.distributor.DistributorAssetFrag;
import com.bravefen.keventer.model.Asset;

import java.util.ArrayList;

public class DistributorAssetAdapter extends RecyclerView.Adapter<DistributorAssetAdapter.ViewHolder> {
    private String TAG = this.getClass().getSimpleName();
    private Context mContext;

    /**
     * The adapter owns this list, and refreshAdapter copies entries into it, so later changes to
     * the caller's list do not show until the next refresh.
     */
    private ArrayList<Asset> assetList;
    private DistributorAssetFrag frag;

    public DistributorAssetAdapter(Context context, DistributorAssetFrag frag) {
        this.mContext = context;
        assetList = new ArrayList<>();
        this.frag = frag;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_asset_list, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return assetList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Asset asset = assetList.get(position);
        holder.assetName.setText(asset.getAssetName());
        holder.assetdes.setText(asset.getAssetDes());

        // The tag carries the bound asset, so a recycled card reports the asset it was last bound
        // to, not the one at the position the listener was created for.
        holder.cardView.setTag(assetList.get(position));
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Asset asset = (Asset) v.getTag();
                frag.onItemClick(asset);
            }
        });
    }

    public void refreshAdapter(ArrayList<Asset> assetList) {
        this.assetList.clear();
        this.assetList.addAll(assetList);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public CardView cardView;
        public TextView assetName, assetdes;

        public ViewHolder(View v) {
            super(v);

            cardView = (CardView) v.findViewById(R.id.card_view);
            assetName = (TextView) v.findViewById(R.id.assetName);
            assetdes = (TextView) v.findViewById(R.id.assetdes);
        }
    }
}
