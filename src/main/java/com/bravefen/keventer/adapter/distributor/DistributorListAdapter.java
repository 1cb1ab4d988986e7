/*
 * Backs a searchable ListView of distributors on the presale dashboard. It keeps two lists: the
 * list passed in, which is the one shown and is cleared and refilled in place by the filters, and
 * a full copy made at construction that every filter reads from. filter matches typed text and
 * rebuilds a side bar of first letters, and tapping a letter runs filterforIndexer. Tapping a row
 * stores its position and visit status in Singleton and asks the dashboard for that distributor's
 * detail.
 */
package com.bravefen.keventer.adapter.distributor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravefen.keventer.MaxPreSaleDashboard;
import com.bravefen.keventer.R;
import com.bravefen.keventer.instance.Singleton;
import com.bravefen.keventer.interfac.DashboardViewInter;
import com.bravefen.keventer.library.SalesLiteCustomTextView;
import com.bravefen.keventer.model.MasterDistributorModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DistributorListAdapter extends BaseAdapter {
    private Context Ctx;
    /**
     * listmasterDist is the shown list and is the caller's own object; arrayListDist is the full
     * snapshot taken in the constructor, and filtering never changes it.
     */
    private ArrayList<MasterDistributorModel> listmasterDist, arrayListDist;
    private Dialog alertDialog;
    /**
     * Maps the first letter of a distributor name to the first position where that letter appears
     * in the filtered list; getIndexList rebuilds it.
     */
    private Map<String, Integer> mapIndex;
    private TextView tvEmptyState;
    private DashboardViewInter viewInter;
    private LinearLayout indexLay;

    /**
     * The dashboard serves as the Context, as the DashboardViewInter that receives row clicks, and
     * as the Activity whose inflater builds the index letters.
     */
    public DistributorListAdapter(MaxPreSaleDashboard Ctx, ArrayList<MasterDistributorModel> listmasterDist, TextView tvEmptyState, LinearLayout indexLay) {
        viewInter = Ctx;
        this.Ctx = Ctx;
        this.listmasterDist = listmasterDist;
        this.arrayListDist = new ArrayList<>();
        this.arrayListDist.addAll(listmasterDist);
        this.tvEmptyState = tvEmptyState;
        this.indexLay = indexLay;
    }

    @Override
    public int getCount() {
        return listmasterDist.size();
    }

    @Override
    public Object getItem(int arg0) {
        return listmasterDist.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final MasterDistributorModel mastDist = listmasterDist.get(position);
        // Each new row is inflated and looked up once, and its views are kept in a ViewHolder tag
        // that recycled rows reuse; the Arial typeface is loaded from assets for each new row.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = ((LayoutInflater) Ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pjplistsingleitem, null);
            Typeface arialTypeface = Typeface.createFromAsset(Ctx.getAssets(), "fonts/arial.ttf");
            holder.rlBaseoutlet = (RelativeLayout) convertView.findViewById(R.id.base_outlet_list_item);
            holder.iv_outletlist_placeholder = (ImageView) convertView.findViewById(R.id.iv_outletlist_placeholder);
            holder.tvCustname = (TextView) convertView.findViewById(R.id.tv_custname);
            holder.tvHvoStatus = (TextView) convertView.findViewById(R.id.hvo_status);
            holder.tvChannelOfOl = (SalesLiteCustomTextView) convertView.findViewById(R.id.channel_ol);
            holder.tvCustname.setTypeface(arialTypeface);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Cycles through six placeholder icons by position; position 8 gives 8 % 6 = 2, so
        // outlet_icon3.
        if (position % 6 == 0) {
            holder.iv_outletlist_placeholder.setImageResource(R.drawable.outlet_icon1);
        } else if (position % 6 == 1) {
            holder.iv_outletlist_placeholder.setImageResource(R.drawable.outlet_icon2);
        } else if (position % 6 == 2) {

            holder.iv_outletlist_placeholder.setImageResource(R.drawable.outlet_icon3);
        } else if (position % 6 == 3) {
            holder.iv_outletlist_placeholder.setImageResource(R.drawable.outlet_icon4);
        } else if (position % 6 == 4) {
            holder.iv_outletlist_placeholder.setImageResource(R.drawable.outlet_icon5);
        } else if (position % 6 == 5) {
            holder.iv_outletlist_placeholder.setImageResource(R.drawable.outlet_icon6);
        }
        mastDist.getDist_name();
        mastDist.getDist_id();
        final String V_Stat = mastDist.getVstatus();
        holder.tvCustname.setText(mastDist.getDist_id() + " " + mastDist.getDist_name());
        holder.tvChannelOfOl.setText(mastDist.getMark_desc());

        // Status codes, compared ignoring case: Y or NCL show a red "Visited", N hides the label,
        // OT shows a sea green "Order taken", and ONT shows a red "Order not taken".
        if (mastDist.getVstatus().equalsIgnoreCase("Y")
                || mastDist.getVstatus().equalsIgnoreCase("NCL")) {
            holder.tvHvoStatus.setText("Visited");
            holder.tvHvoStatus.setTextColor(Color.RED);
            holder.tvHvoStatus.setVisibility(View.VISIBLE);
        } else if (mastDist.getVstatus().equalsIgnoreCase("N")) {

            holder.tvHvoStatus.setText("");
            holder.tvHvoStatus.setVisibility(View.GONE);

        } else if (mastDist.getVstatus().equalsIgnoreCase("OT")) {

            holder.tvHvoStatus.setText("Order taken");
            holder.tvHvoStatus.setTextColor(Ctx.getResources().getColor(R.color.mps_sea_green));
            holder.tvHvoStatus.setVisibility(View.VISIBLE);
        } else if (mastDist.getVstatus().equalsIgnoreCase("ONT")) {

            holder.tvHvoStatus.setText("Order not taken");
            holder.tvHvoStatus.setTextColor(Color.RED);
            holder.tvHvoStatus.setVisibility(View.VISIBLE);
        }
        // position indexes the filtered list, so the stored position and the model passed on refer
        // to the row shown now, not to the full list; both Singleton values are set before
        // showDistributorDetail runs.
        holder.rlBaseoutlet.setOnClickListener(new View.OnClickListener() {
            public void onClick(View vi) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }


                Singleton.setOutletPos("selectedCustPos", position, Ctx);
                Singleton.setVisitStat(V_Stat);

                viewInter.showDistributorDetail(true, listmasterDist.get(position));

            }
        });

        return convertView;
    }

    /**
     * Matches a substring of either name or id, ignoring case in the default locale; for example,
     * "ab" keeps a distributor named "Cabot". An empty query restores the whole list but leaves
     * the index bar and empty-state text as they are. A non-empty query rebuilds the index from
     * the matches, or, when nothing matches, hides the bar and shows "No distributor found".
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        listmasterDist.clear();
        if (charText.length() == 0) {
            listmasterDist.addAll(arrayListDist);
        } else {
            for (MasterDistributorModel wp : arrayListDist) {
                if (wp.getDist_name().toLowerCase(Locale.getDefault()).contains(charText) || wp.getDist_id().toLowerCase(Locale.getDefault()).contains(charText)) {
                    listmasterDist.add(wp);
                }
            }
            if (listmasterDist != null) {
                if (!listmasterDist.isEmpty()) {
                    getIndexList(listmasterDist);
                    indexLay.removeAllViews();
                    displayIndex(indexLay);
                    tvEmptyState.setVisibility(View.GONE);
                    indexLay.setVisibility(View.VISIBLE);
                } else {
                    indexLay.setVisibility(View.GONE);
                    tvEmptyState.setVisibility(View.VISIBLE);
                    tvEmptyState.setText("No distributor found");
                }
            } else {
                indexLay.setVisibility(View.GONE);
                tvEmptyState.setVisibility(View.VISIBLE);
                tvEmptyState.setText("No distributor found");
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Called from the index bar with one letter. "#" restores the whole list; otherwise a
     * distributor stays when the first character of its name or of its id equals the letter,
     * ignoring case. The index bar and empty-state view are left unchanged.
     */
    public void filterforIndexer(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        listmasterDist.clear();
        if (charText.equalsIgnoreCase("#")) {
            listmasterDist.addAll(arrayListDist);
        } else {
            for (MasterDistributorModel wp : arrayListDist) {
                if (wp.getDist_name().substring(0, 1).equalsIgnoreCase(charText) || wp.getDist_id().substring(0, 1).equalsIgnoreCase(charText)) {
                    listmasterDist.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }

    class ViewHolder {
        RelativeLayout rlBaseoutlet;
        ImageView iv_outletlist_placeholder;
        TextView tvCustname, tvHvoStatus;
        SalesLiteCustomTextView tvChannelOfOl;

    }

    /**
     * Walks the list in order and records only the first position for each new first letter.
     * LinkedHashMap keeps the letters in order of first appearance, and the keys are
     * case-sensitive; for example, names Bravo, Alpha, Bison give B→0 and A→1.
     */
    private void getIndexList(ArrayList<MasterDistributorModel> listMastDist) {
        mapIndex = new LinkedHashMap<>();
        for (int i = 0; i < listMastDist.size(); i++) {
            String index = listMastDist.get(i).getDist_name().substring(0, 1);
            if (mapIndex.get(index) == null)
                mapIndex.put(index, i);
        }
    }

    /**
     * Adds one tappable letter view per key of mapIndex; the caller clears the layout first, as
     * filter does, so letters do not pile up.
     */
    private void displayIndex(LinearLayout indexLayout) {
        List<String> indexList = new ArrayList<>(mapIndex.keySet());
        for (String index : indexList) {
            TextView textView = (TextView) ((Activity) Ctx).getLayoutInflater().inflate(R.layout.side_index_item, null);
            textView.setText(index);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TextView selectedIndex = (TextView) view;
                    filterforIndexer(selectedIndex.getText().toString());
                }
            });
            indexLayout.addView(textView);
        }

    }
}
