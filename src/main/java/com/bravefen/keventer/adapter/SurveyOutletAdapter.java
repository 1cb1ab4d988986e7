/*
 * Shows survey outlets as a RecyclerView of cards, each labelled "Outlet : " plus the outlet name,
 * and passes the outlet behind a tapped card to the owning SurveyOutletListFrag through
 * onItemClick. Rows come from an internal list that starts empty and is replaced in full by
 * refreshAdapter, which also redraws every row.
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
import com.bravefen.keventer.fragment.SurveyOutletListFrag;
import com.bravefen.keventer.model.SurveyOutlet;

import java.util.ArrayList;

public class SurveyOutletAdapter extends RecyclerView.Adapter<SurveyOutletAdapter.ViewHolder> {
    private String TAG = getClass().getSimpleName();
    private Context mContext;
    private ArrayList<SurveyOutlet> surveyOutletList;
    private SurveyOutletListFrag frag;

    /**
     * The list starts empty, so the RecyclerView shows no rows until refreshAdapter is called.
     */
    public SurveyOutletAdapter(Context context, SurveyOutletListFrag frag) {
        mContext = context;
        surveyOutletList = new ArrayList<>();
        this.frag = frag;
    }

    @Override
    public SurveyOutletAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_survey_outlet_list, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView outletName;
        public CardView cardView;


        public ViewHolder(View v) {
            super(v);

            cardView = (CardView) v.findViewById(R.id.card_view);
            outletName = (TextView) v.findViewById(R.id.outletName);


        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final SurveyOutlet surveyOutlet = surveyOutletList.get(position);
        holder.outletName.setText("Outlet : " + surveyOutlet.getOutletName());

        // The clicked outlet is read back from the card's tag
        holder.cardView.setTag(surveyOutlet);

        // The listener reads the outlet from the card's tag rather than from the local variable,
        // so a recycled card reports whichever outlet it was bound to last.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SurveyOutlet surveyOutlet = (SurveyOutlet) v.getTag();
                frag.onItemClick(surveyOutlet);
            }
        });
    }


    @Override
    public int getItemCount() {
        return surveyOutletList.size();
    }


    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list
     * appear only after another refresh; passing an empty list clears every row.
     */
    public void refreshAdapter(ArrayList<SurveyOutlet> surveyOutletList) {
        this.surveyOutletList.clear();
        this.surveyOutletList.addAll(surveyOutletList);
        notifyDataSetChanged();
    }
}
