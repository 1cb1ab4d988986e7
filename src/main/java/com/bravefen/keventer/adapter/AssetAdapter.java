/*
 * Shows assets as clickable cards in a RecyclerView and hands the tapped asset back to the
 * fragment given at construction. The adapter owns its own list, which starts empty and is filled
 * only through refreshAdapter. Each bind copies the asset's name and description into the row and
 * stores the asset as the card's tag so the click listener can find it.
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
import com.bravefen.keventer.fragment.AssetFrag;
import com.bravefen.keventer.model.Asset;

import java.util.ArrayList;

public class AssetAdapter extends RecyclerView.Adapter<AssetAdapter.ViewHolder> {
    private String TAG = getClass().getSimpleName();
    private Context mContext;
    private ArrayList<Asset> assetList;
    private AssetFrag frag;

    public AssetAdapter(Context context, AssetFrag frag) {
        mContext = context;
        this.assetList = new ArrayList<>();
        this.frag = frag;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_asset_list, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return assetList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Asset asset = assetList.get(position);
        holder.assetName.setText(asset.getAssetName());
        holder.assetdes.setText(asset.getAssetDes());
        // The asset is kept on the card as its tag, so the listener reads the asset the card was
        // last bound to rather than holding its own reference.
        holder.cardView.setTag(assetList.get(position));

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Asset asset = (Asset) v.getTag();
                frag.onItemClick(asset);
            }
        });
    }

    /**
     * Copies the items into the adapter's own list rather than keeping the caller's list, so later
     * edits to that list are not shown until refreshAdapter is called again; then every row is
     * redrawn.
     */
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
            this.cardView = (CardView) v.findViewById(R.id.card_view);
            this.assetName = (TextView) v.findViewById(R.id.assetName);
            this.assetdes = (TextView) v.findViewById(R.id.assetdes);
        }
    }
}
