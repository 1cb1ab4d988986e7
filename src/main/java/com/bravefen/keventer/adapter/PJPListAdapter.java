/*
 * Binds outlet rows for either a PJP list or a plain customer list, chosen by isPJP. In PJP mode
 * each row shows code and name, market type and a visit-status label. A tap stores the position
 * and visit status in Singleton and asks DashboardViewInter to show that outlet's details. filter
 * and filterforIndexer rebuild listmasterPJP from arrayListPJP, a snapshot taken at construction,
 * and then refresh the list. filter also rebuilds a first-letter side index whose entries call
 * filterforIndexer; its search and index views come only from the eight-argument constructor.
 */
package com.bravefen.keventer.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravefen.keventer.MaxPreSaleDashboard;
import com.bravefen.keventer.R;
import com.bravefen.keventer.dao.SalesLiteSqlLiteHelper;
import com.bravefen.keventer.instance.Singleton;
import com.bravefen.keventer.interfac.DashboardViewInter;
import com.bravefen.keventer.library.SalesLiteCustomTextView;
import com.bravefen.keventer.model.MasterPJPModel;
import com.bravefen.keventer.model.ReasonOrdernotGivingModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PJPListAdapter extends BaseAdapter {

    TextView tvEmptyState;
    Context Ctx;
    ArrayList<MasterPJPModel> lstmastercustomer;
    /**
     * List the view shows in PJP mode; it is the caller's own list object, so filtering clears and
     * refills it in place.
     */
    ArrayList<MasterPJPModel> listmasterPJP;
    ArrayList<ReasonOrdernotGivingModel> listlasttwoOutlet;
    /**
     * Copy of listmasterPJP made at construction; every filter starts from it, so later additions
     * to the caller's list are not seen by filtering.
     */
    ArrayList<MasterPJPModel> arrayListPJP;
    boolean isPJP = false;

    ListView lstoutletcustomerlist;
    EditText edSearchBar;
    Dialog alertDialog;
    SalesLiteSqlLiteHelper dbHelper;
    DashboardViewInter viewInter;
    LinearLayout indexLay;
    /**
     * Built by getIndexList, mapping each first letter to the first list position whose name
     * starts with it.
     */
    Map<String, Integer> mapIndex;

    /**
     * Sets no PJP list, snapshot or dbHelper, and leaves isPJP false, so getCount and getView read
     * only lstmastercustomer.
     */
    public PJPListAdapter(MaxPreSaleDashboard maxPreSaleDashboard,
                          ArrayList<MasterPJPModel> lstmastercustomer) {

        viewInter = maxPreSaleDashboard;
        this.Ctx=maxPreSaleDashboard;
        this.lstmastercustomer = lstmastercustomer;
    }
    /**
     * The only constructor that supplies the empty-state label, index layout, list view and search
     * box that filter updates.
     */
    public PJPListAdapter(MaxPreSaleDashboard maxPreSaleDashboard,
                          ArrayList<MasterPJPModel> lstmastercustomer,ArrayList<MasterPJPModel> listmasterPJP,boolean isPJP,TextView tvEmptyState,
                          LinearLayout indexLay,ListView lstoutletcustomerlist,EditText edSearchBar) {

        viewInter = maxPreSaleDashboard;
        this.Ctx=maxPreSaleDashboard;
        this.lstmastercustomer = lstmastercustomer;
        this.listmasterPJP = listmasterPJP;
        this.arrayListPJP = new ArrayList<MasterPJPModel>();
        this.arrayListPJP.addAll(listmasterPJP);
        this.isPJP = isPJP;
        this.tvEmptyState = tvEmptyState;
        this.indexLay = indexLay;
        dbHelper = SalesLiteSqlLiteHelper.getInstance(Ctx);
        this.edSearchBar = edSearchBar;
        this.lstoutletcustomerlist = lstoutletcustomerlist;
    }
    /**
     * This constructor takes viewInter from ctx when ctx implements DashboardViewInter, else a PJP
     * row click skips that call; alertDialog is dismissed before that call.
     */
    public PJPListAdapter(Context ctx, ArrayList<MasterPJPModel> lstmastercustomer,ArrayList<MasterPJPModel> listmasterPJP,boolean isPJP,Dialog alertDialog) {

        this.Ctx=ctx;
        this.lstmastercustomer = lstmastercustomer;
        this.listmasterPJP = listmasterPJP;
        this.arrayListPJP = new ArrayList<MasterPJPModel>();
        this.arrayListPJP.addAll(listmasterPJP);
        this.isPJP = isPJP;
        this.alertDialog = alertDialog;
        if (ctx instanceof DashboardViewInter) {
            viewInter = (DashboardViewInter) ctx;
        }
    }
    @Override
    public int getCount() {

        // Customer mode returns 0 for a null or empty list, while PJP mode returns the current
        // size of listmasterPJP.
        int cnt=0;
        if(!isPJP){
            if(lstmastercustomer!=null && !lstmastercustomer.isEmpty()){
                cnt = lstmastercustomer.size();
            }
        }else{
            cnt = listmasterPJP.size();
        }
        return cnt;
    }

    @Override
    public Object getItem(int arg0) {
        return listmasterPJP.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    class ViewHolder {

        ImageView iv_outletlist_placeholder;
        TextView tvCustname;
        TextView tvHvoStatus;
        RelativeLayout rlBaseoutlet;
        SalesLiteCustomTextView tvChannelOfOl;

    }
    @Override
    public View getView(final int  position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        MasterPJPModel mastPJP =null;
        MasterPJPModel mastcust = null;
        if(isPJP){
            mastPJP = listmasterPJP.get(position);
        }else{
            mastcust = lstmastercustomer.get(position);
        }
        // Fetched on every bind because two of the constructors never set dbHelper.
        dbHelper = SalesLiteSqlLiteHelper
                .getInstance(Ctx);

        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) Ctx
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.pjplistsingleitem, null);
            // A Typeface is loaded from assets for each newly inflated row; recycled rows keep the
            // one they were given.
            Typeface arialTypeface = Typeface.createFromAsset(Ctx.getAssets(), "fonts/arial.ttf");
            holder.rlBaseoutlet = (RelativeLayout) convertView.findViewById(R.id.base_outlet_list_item);
            holder.iv_outletlist_placeholder = (ImageView) convertView.findViewById(R.id.iv_outletlist_placeholder);
            holder.tvCustname = (TextView) convertView.findViewById(R.id.tv_custname);
            holder.tvHvoStatus = (TextView) convertView.findViewById(R.id.hvo_status);
            holder.tvChannelOfOl = (SalesLiteCustomTextView) convertView.findViewById(R.id.channel_ol);
            holder.tvCustname.setTypeface(arialTypeface);
            // only one constructor supplies the empty-state view
            if (tvEmptyState != null) {
                tvEmptyState.setTypeface(arialTypeface);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // cycle through six placeholder icons
        if (position % 6 == 0) {

            holder.iv_outletlist_placeholder
                    .setImageResource(R.drawable.outlet_icon1);
        } else if (position % 6 == 1) {
            holder.iv_outletlist_placeholder
                    .setImageResource(R.drawable.outlet_icon2);
        } else if (position % 6 == 2) {
            holder.iv_outletlist_placeholder
                    .setImageResource(R.drawable.outlet_icon3);
        } else if (position % 6 == 3) {
            holder.iv_outletlist_placeholder
                    .setImageResource(R.drawable.outlet_icon4);
        } else if (position % 6 == 4) {
            holder.iv_outletlist_placeholder
                    .setImageResource(R.drawable.outlet_icon5);
        } else if (position % 6 == 5) {
            holder.iv_outletlist_placeholder
                    .setImageResource(R.drawable.outlet_icon6);
        }

        // An outlet with more than one recorded no-order visit turns red when
        // checkIFOutletbeingProductiveorNot returns 0 for its last no-order visit date. Otherwise
        // PJP rows use the outlet's colour code when present, parsed by Color.parseColor (for
        // example "#FF0000"), and customer rows use black.
        if(isPJP) {
            if (mastPJP.getLst_visit_order_not_given_count() > 1){
                if(dbHelper.checkIFOutletbeingProductiveorNot(mastPJP.getCust_code(), mastPJP.getLastorder_not_given_visitdate())==0) {
                    holder.tvCustname.setTextColor(Ctx.getResources().getColor(R.color.mp_login_red));
                }else{
                    if (mastPJP.getColorCode() != null && !mastPJP.getColorCode().isEmpty()) {
                        holder.tvCustname.setTextColor(Color.parseColor(mastPJP.getColorCode()));
                    }
                }
            }else {
                if (mastPJP.getColorCode() != null && !mastPJP.getColorCode().isEmpty()) {
                    holder.tvCustname.setTextColor(Color.parseColor(mastPJP.getColorCode()));
                }
            }
        }else {
            if (mastcust.getLst_visit_order_not_given_count() > 1){
                if(dbHelper.checkIFOutletbeingProductiveorNot(mastcust.getCust_code(), mastcust.getLastorder_not_given_visitdate())==0) {
                    holder.tvCustname.setTextColor(Ctx.getResources().getColor(R.color.mp_login_red));
                }else{
                    holder.tvCustname.setTextColor(Ctx.getResources().getColor(R.color.black));
                }
            }else {
                holder.tvCustname.setTextColor(Ctx.getResources().getColor(R.color.black));
            }
        }


        if(isPJP){
            String cust_name = mastPJP.getCust_name();
            String cust_code = mastPJP.getCust_code();
            // Captured as final so the click listener stores the status this row was bound with.
            final String V_Stat = mastPJP.getV_stat();

            holder.tvCustname.setText(mastPJP.getCust_code()+" "+mastPJP.getCust_name());
            holder.tvChannelOfOl.setText(mastPJP.getMARK_TYPE());
            // Y or NCL show a red "Visited", N hides the label, OT shows a sea-green "Order taken"
            // and ONT a red "Order not taken"; any other value leaves the label as the recycled
            // row had it.
            if(mastPJP.getV_stat().equalsIgnoreCase("Y") || mastPJP.getV_stat().equalsIgnoreCase("NCL")){
                holder.tvHvoStatus.setText("Visited");
                holder.tvHvoStatus.setTextColor(Color.RED);
                holder.tvHvoStatus.setVisibility(View.VISIBLE);
            }else if(mastPJP.getV_stat().equalsIgnoreCase("N")){
                holder.tvHvoStatus.setText("");
                holder.tvHvoStatus.setVisibility(View.GONE);
            }else if(mastPJP.getV_stat().equalsIgnoreCase("OT")){
                holder.tvHvoStatus.setText("Order taken");
                holder.tvHvoStatus.setTextColor(Ctx.getResources().getColor(R.color.mps_sea_green));
                holder.tvHvoStatus.setVisibility(View.VISIBLE);
            }else if(mastPJP.getV_stat().equalsIgnoreCase("ONT")){
                holder.tvHvoStatus.setText("Order not taken");
                holder.tvHvoStatus.setTextColor(Color.RED);
                holder.tvHvoStatus.setVisibility(View.VISIBLE);
            }

            holder.rlBaseoutlet.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Set only by the dialog constructor, so the dialog is closed before the
                    // details open.
                    if(alertDialog!=null){
                        alertDialog.dismiss();
                    }

                    // Stores the tapped position under "selectedCustPos" and the visit status in
                    // Singleton before the details call.
                    Singleton.setOutletPos("selectedCustPos", position, Ctx);
                    Singleton.setVisitStat(V_Stat);
                    if (viewInter != null) {
                        // The outlet is looked up at tap time, so after a filter it is whichever
                        // entry now sits at that position in the filtered list.
                        viewInter.showPjpDEtails(true,listmasterPJP.get(position),true);
                    }
                }
            });
        }else{
            // Customer rows show only name and HVO status and get no click listener.
            holder.tvCustname.setText(mastcust.getCust_name());
            holder.tvHvoStatus.setText("HVO Status: "+mastcust.getHVO_status());

        }

        return convertView;
    }

    public void filter(String charText) {
        // Matching ignores case: the query and each name and code are lower-cased with the default
        // locale, and an outlet is kept when its name or code contains the query anywhere.
        charText = charText.toLowerCase(Locale.getDefault());
        listmasterPJP.clear();
        // An empty query restores the full snapshot and leaves the index and empty-state views
        // unchanged.
        if (charText.length() == 0) {
            listmasterPJP.addAll(arrayListPJP);
        } else {
            for (MasterPJPModel wp : arrayListPJP) {
                if (wp.getCust_name().toLowerCase(Locale.getDefault())
                        .contains(charText) || wp.getCust_code().toLowerCase(Locale.getDefault())
                        .contains(charText)) {
                    listmasterPJP.add(wp);
                }
            }
            if (listmasterPJP != null) {
                if (!listmasterPJP.isEmpty()) {
                    // A non-empty result rebuilds the side index from the filtered outlets and
                    // shows it; an empty result hides the index and shows "No outlet found".
                    getIndexList(listmasterPJP);
                    indexLay.removeAllViews();
                    displayIndex(indexLay);
                    tvEmptyState.setVisibility(View.GONE);
                    indexLay.setVisibility(View.VISIBLE);
                } else {
                    indexLay.setVisibility(View.GONE);
                    tvEmptyState.setVisibility(View.VISIBLE);
                    tvEmptyState.setText("No outlet found");
                }

            } else {
                indexLay.setVisibility(View.GONE);
                tvEmptyState.setVisibility(View.VISIBLE);
                tvEmptyState.setText("No outlet found");
            }

        }


        // Makes the ListView re-read getCount and redraw after listmasterPJP has been rebuilt.
        notifyDataSetChanged();
    }
    /**
     * Called from the side index entries; unlike filter it leaves the index and empty-state views
     * as they are.
     */
    public void filterforIndexer(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        listmasterPJP.clear();
        // "#" restores every outlet; any other letter keeps outlets whose name or code starts with
        // it, ignoring case, so "b" keeps a name "Bolt" and a code "B12".
        if (charText.equalsIgnoreCase("#")) {
            listmasterPJP.addAll(arrayListPJP);
        } else {
            for (MasterPJPModel wp : arrayListPJP) {
                if (wp.getCust_name().substring(0,1).equalsIgnoreCase(charText)
                        || wp.getCust_code().substring(0,1).equalsIgnoreCase(charText) ) {
                    listmasterPJP.add(wp);
                }
            }
        }

        notifyDataSetChanged();
    }

    private void getIndexList(ArrayList<MasterPJPModel>  listMastPJP) {

        // LinkedHashMap keeps letters in order of first appearance, so the side index follows the
        // list order rather than the alphabet.
        mapIndex = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < listMastPJP.size(); i++) {
            // Only the first character of the customer name is indexed, with its case kept: names
            // "Apex", "Bolt", "Arc" give A to 0 and B to 1.
            String index = listMastPJP.get(i).getCust_name().substring(0, 1);
            if (mapIndex.get(index) == null)
                mapIndex.put(index, i);
        }
    }

    /**
     * Needs Ctx to be an Activity for the cast below; each letter becomes a TextView that filters
     * the list again when tapped.
     */
    private void displayIndex(LinearLayout indexLayout) {

        List<String> indexList = new ArrayList<String>(mapIndex.keySet());
        for (String index : indexList) {
            TextView textView = (TextView) ((Activity) Ctx)
                    .getLayoutInflater().inflate(R.layout.side_index_item, null);
            textView.setText(index);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView selectedIndex = (TextView) v;
                    // The tapped letter is passed as shown, and filterforIndexer compares it
                    // ignoring case.
                    filterforIndexer(selectedIndex.getText().toString());
                }
            });
            indexLayout.addView(textView);
        }
    }
}
