/*
 * Lists the coolers of one outlet and shows, for each cooler, whether its data has been submitted,
 * reading that status from the local database helper on each row bind. The flow type decides which
 * status check is used: the first constructor reads it from the database and the second takes it
 * as an argument. Row views are recycled through a holder stored in the view's tag, so every bind
 * sets the background colour, name and status again.
 */
package com.bravefen.keventer.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravefen.keventer.R;
import com.bravefen.keventer.dao.SalesLiteSqlLiteHelper;
import com.bravefen.keventer.library.SalesLiteCustomTextView;
import com.bravefen.keventer.model.CoolerListingModel;

import java.util.ArrayList;

public class CoolerListingAdapter extends BaseAdapter {

    Context context;
    ArrayList<CoolerListingModel> coolerListing;
    SalesLiteSqlLiteHelper dbHelper;
    String outletId, flowType;

    public CoolerListingAdapter(Context context, ArrayList<CoolerListingModel> coolerListing, String outletId) {
        this.context = context;
        // The caller's list is kept as is, not copied, so the adapter and caller share it.
        this.coolerListing = coolerListing;
        dbHelper = SalesLiteSqlLiteHelper.getInstance(context);
        this.outletId = outletId;

        // Read once here, so a later change to the stored flow is not seen by this adapter.
        flowType = dbHelper.getFlowStat();
    }

    public CoolerListingAdapter(Context context, ArrayList<CoolerListingModel> coolerListing, String outletId, String flowType) {
        this.context = context;
        this.coolerListing = coolerListing;
        dbHelper = SalesLiteSqlLiteHelper.getInstance(context);
        this.outletId = outletId;

        this.flowType = flowType;
    }

    @Override
    public int getCount() {
        // A null or empty list gives a count of zero, so the list shows no rows.
        int count = 0;
        if (coolerListing != null && !coolerListing.isEmpty()) {
            count = coolerListing.size();
        }

        return count;
    }

    @Override
    public Object getItem(int position) {
        return coolerListing.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        final CoolerListingModel coolerObj = coolerListing.get(position);

        if (view == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.pjplistsingleitem, null);

            // Loaded from the app assets each time a row is inflated, but not when a row is
            // reused.
            Typeface arialTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/arial.ttf");

            holder.rlBaseoutlet = (RelativeLayout) view.findViewById(R.id.base_outlet_list_item);
            // to set the cooler name in each row
            holder.tvCustname = (TextView) view.findViewById(R.id.tv_custname);

            holder.tvHvoStatus = (TextView) view.findViewById(R.id.hvo_status);
            holder.tvChannelOl = (SalesLiteCustomTextView) view.findViewById(R.id.channel_ol);

            // The status view is shown and the channel view hidden once, at inflation; the status
            // visibility is set again on every bind below.
            holder.tvHvoStatus.setVisibility(View.VISIBLE);
            holder.tvChannelOl.setVisibility(View.GONE);
            holder.tvCustname.setTypeface(arialTypeface);
            holder.tvHvoStatus.setTypeface(arialTypeface);

            view.setTag(holder);

        } else
            holder = (ViewHolder) view.getTag();

        // Odd positions are reddish and even ones white: row 0 is white and row 1 reddish. Both
        // branches set a colour so a reused row loses its previous one.
        if (position % 2 == 1) {
            holder.rlBaseoutlet.setBackgroundColor(context.getResources().getColor(
                    R.color.outlet_list_alternate_reddish));
        } else {
            holder.rlBaseoutlet.setBackgroundColor(context
                    .getResources()
                    .getColor(
                            R.color.outlet_list_alternate_white));
        }

        holder.tvCustname.setText(coolerObj.getCoolerName());


        // Outside the unlocking flow (compared ignoring case), a submitted cooler shows "Cooler
        // Data Submitted" when the first saved record's not-submitting report is empty, and
        // otherwise shows that report's text.
        if (!flowType.equalsIgnoreCase("unlocking")) {


            if (dbHelper.isCoolerDataSubmited(outletId, coolerObj.getCoolerID())) {

                if (dbHelper.getCoolerDataList(outletId, coolerObj.getCoolerID()).get(0).getCoolerDataNotSubmittingReport().isEmpty()) {
                    holder.tvHvoStatus.setText("Cooler Data Submitted");
                    holder.tvHvoStatus.setVisibility(View.VISIBLE);
                } else {
                    holder.tvHvoStatus.setText(dbHelper.getCoolerDataList(outletId, coolerObj.getCoolerID()).get(0).getCoolerDataNotSubmittingReport());
                    holder.tvHvoStatus.setVisibility(View.VISIBLE);
                }
            } else {

                // Cleared and hidden for a cooler with no submitted data, so a reused row does not
                // keep another cooler's status.
                holder.tvHvoStatus.setText("");
                holder.tvHvoStatus.setVisibility(View.GONE);
            }
        } else {
            // In the unlocking flow, a submitted cooler shows "Cooler Data Submitted" only when
            // its final submit status is "Yes" (ignoring case); any other value shows "Pending".
            if (dbHelper.isCoolerDataSubmited(outletId, coolerObj.getCoolerID())) {

                if (dbHelper.getCoolerDataFinallySubmitedStat(outletId, coolerObj.getCoolerID()).equalsIgnoreCase("Yes")) {

                    holder.tvHvoStatus.setText("Cooler Data Submitted");
                    holder.tvHvoStatus.setVisibility(View.VISIBLE);
                } else {
                    holder.tvHvoStatus.setText("Pending");
                    holder.tvHvoStatus.setVisibility(View.VISIBLE);
                }
            } else {
                // As in the other flow, an unsubmitted cooler gets an empty, hidden status so a
                // recycled row shows nothing stale.
                holder.tvHvoStatus.setText("");
                holder.tvHvoStatus.setVisibility(View.GONE);
            }

        }
        return view;
    }

    class ViewHolder {
        // relative layout of the base of each row
        RelativeLayout rlBaseoutlet;
        TextView tvCustname, tvHvoStatus;
        SalesLiteCustomTextView tvChannelOl;

    }
}
