/*
 * Lists free items with their quantities in a ListView, one name-and-count row per item. The
 * adapter keeps its own list, which stays empty until refreshAdapter copies items into it. Each
 * bind reuses a row view if one is given and sets its texts and alternating background.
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
import com.bravefen.keventer.model.FreeItemModel;

import java.util.ArrayList;

public class FreeItemAdapter extends BaseAdapter {
    private String TAG = getClass().getSimpleName();
    ArrayList<FreeItemModel> freeItemList;
    private Context context;
    private LayoutInflater inflater;

    public FreeItemAdapter(Context context) {
        this.context = context;
        this.freeItemList = new ArrayList<>();
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return freeItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return freeItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lay_free_item, null);
        }

        LinearLayout lay = (LinearLayout) convertView.findViewById(R.id.freeItemLay);
        TextView freeItem = (TextView) convertView.findViewById(R.id.freeItem);
        TextView freeQty = (TextView) convertView.findViewById(R.id.freeQty);

        FreeItemModel model = freeItemList.get(position);

        // Odd positions are white and even positions use the alternate shade: position 2 gets the
        // alternate colour and position 3 white. Both branches are needed because a reused row
        // keeps its last colour.
        if (position % 2 == 1) {
            lay.setBackgroundColor(context.getResources().getColor(
                    R.color.white));
        } else {
            lay.setBackgroundColor(context
                    .getResources()
                    .getColor(
                            R.color.outlet_list_alternate_white));
        }

        freeItem.setText(model.getFreeItemName());
        freeQty.setText(model.getFreeItemCount());

        return convertView;
    }

    /**
     * Copies into the adapter's own list, so the caller's list is not held, then redraws all rows.
     */
    public void refreshAdapter(ArrayList<FreeItemModel> freeItemList) {
        this.freeItemList.clear();
        this.freeItemList.addAll(freeItemList);
        notifyDataSetChanged();
    }
}
