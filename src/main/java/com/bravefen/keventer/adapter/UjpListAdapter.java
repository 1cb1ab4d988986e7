/*
 * Backs a ListView of planned outlet visits for the dashboard: each row shows a cycling outlet
 * icon, the customer code and name, the channel, and a label derived from the visit status. filter
 * and filterforIndexer narrow the shown list by rebuilding it from a snapshot taken at
 * construction, and filter also rebuilds the side alphabet index, whose letters call
 * filterforIndexer when tapped. Tapping a row records its position and visit status through
 * Singleton and asks the dashboard, via DashboardViewInter, to show that outlet's details.
 */
package com.bravefen.keventer.adapter;

import android.app.Activity;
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

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class UjpListAdapter extends BaseAdapter{
	/*
	 * Listing activity or handler
	 */
	 
	DashboardViewInter viewInter;
	/*
	 * Listing Activity context
	 */
	Context context;
	/*
	 * listing the Array list main arr lit
	 */
	ArrayList<MasterPJPModel> ujpModelList;
	/*
	 * used for holding the worklisting value and it used to show the outlet details
	 */
	ArrayList<MasterPJPModel> listmasterUJP;
	/* used for the searching the outlet exists or not */
	ArrayList<MasterPJPModel> arrayListUJP;
	/* Used for showing the empty state message */
	TextView tvEmptyState;
	/* visit status view of the last created row */
	TextView tvVstat;
	
	/** * @param indexLayout IndexLayout to display region alphabet index */
    LinearLayout indexLay;
	/** * @param listView list view view */
	ListView lstoutletcustomerlist;

    /** * @param edSearchBar search bar view */
	EditText edSearchBar;
	  /* ** used for holding the alphabetical index values ** */
	Map<String, Integer> mapIndex;
	SalesLiteSqlLiteHelper dbHelper;
	
	/**
	 * The dashboard is stored both as click handler and as context, so it must implement
	 * DashboardViewInter. listmasterUJP keeps the caller's own list object, which the filters
	 * clear and refill, while arrayListUJP is a separate copy of its starting contents that every
	 * filter reads from.
	 */
	public UjpListAdapter(MaxPreSaleDashboard context, ArrayList<MasterPJPModel> listmasterUJP,TextView tvEmptyState,LinearLayout indexLay,
            ListView lstoutletcustomerlist, EditText edSearchBar){
		viewInter = context;
		this.context = context;
		this.listmasterUJP = listmasterUJP;
		arrayListUJP = new ArrayList<MasterPJPModel>();
		arrayListUJP.addAll(listmasterUJP);
		this.tvEmptyState = tvEmptyState;
		this.indexLay = indexLay;
		this.lstoutletcustomerlist = lstoutletcustomerlist;
		this.edSearchBar = edSearchBar;
        dbHelper = SalesLiteSqlLiteHelper.getInstance(context);
	}
	
	@Override
	public int getCount() {
		return listmasterUJP.size();
	}

	@Override
	public Object getItem(int position) {
		return listmasterUJP.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	/**
	 * Cached on each row through setTag so a recycled row skips the findViewById lookups.
	 */
	class ViewHolder{
        ImageView iv_outletlist_placeholder;
        TextView tvCustname;
        SalesLiteCustomTextView tvChannelOfOl;
        RelativeLayout rlBaseoutlet;
        TextView tvHvoStatus;
	}

    @Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
        ViewHolder holder;
        final MasterPJPModel mastUjp = listmasterUJP.get(position);

        dbHelper = SalesLiteSqlLiteHelper.getInstance(context);
       
        // Only a newly inflated row loads the Arial typeface from assets and applies it to the
        // name and to the shared empty-state view; recycled rows already carry it.
        if(convertView==null){
        	holder = new ViewHolder();
            LayoutInflater inflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView=inflater.inflate(R.layout.pjplistsingleitem, null);
            
            Typeface arialTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/arial.ttf");

            holder.rlBaseoutlet= (RelativeLayout)convertView.findViewById(R.id.base_outlet_list_item);
            holder.iv_outletlist_placeholder= (ImageView)convertView.findViewById(R.id.iv_outletlist_placeholder);
            holder.tvCustname= (TextView)convertView.findViewById(R.id.tv_custname);
            holder.tvHvoStatus = (TextView)convertView.findViewById(R.id.hvo_status);
            holder.tvChannelOfOl= (SalesLiteCustomTextView) convertView.findViewById(R.id.channel_ol);
            tvVstat = holder.tvHvoStatus;
            holder.tvCustname.setTypeface(arialTypeface);
            tvEmptyState.setTypeface(arialTypeface);

             convertView.setTag(holder);
        }
        else
            holder=(ViewHolder) convertView.getTag();

        // The icon cycles through six drawables by list position, e.g. position 7 gives 7 % 6 = 1
        // and outlet_icon2, so after filtering the same outlet may show a different icon.
        if (position%6 == 0) {
            holder.iv_outletlist_placeholder.setImageResource(R.drawable.outlet_icon1);
        } else if (position%6 == 1) {
            holder.iv_outletlist_placeholder.setImageResource(R.drawable.outlet_icon2);
        } else if (position%6 == 2) {
            holder.iv_outletlist_placeholder.setImageResource(R.drawable.outlet_icon3);
        } else if (position%6 == 3) {
            holder.iv_outletlist_placeholder.setImageResource(R.drawable.outlet_icon4);
        } else if (position%6 == 4) {
            holder.iv_outletlist_placeholder.setImageResource(R.drawable.outlet_icon5);
        } else if (position%6 == 5) {
            holder.iv_outletlist_placeholder.setImageResource(R.drawable.outlet_icon6);
        }

        // Y and NCL both read "Visited" in red, N hides the label, OT shows "Order Taken" in sea
        // green and ONT shows "Order not Taken" in red; every comparison ignores case.
        if(mastUjp.getV_stat().equalsIgnoreCase("Y") || mastUjp.getV_stat().equalsIgnoreCase("NCL")){
            holder.tvHvoStatus.setText("Visited");
            holder.tvHvoStatus.setTextColor(Color.RED);
            holder.tvHvoStatus.setVisibility(View.VISIBLE);

        }else if(mastUjp.getV_stat().equalsIgnoreCase("N")){
            holder.tvHvoStatus.setText("");
            holder.tvHvoStatus.setVisibility(View.GONE);
        }

        else if(mastUjp.getV_stat().equalsIgnoreCase("OT")){
            holder.tvHvoStatus.setText("Order Taken");
            holder.tvHvoStatus.setTextColor(context.getResources().getColor(R.color.mps_sea_green));
            holder.tvHvoStatus.setVisibility(View.VISIBLE);
        }
        else if(mastUjp.getV_stat().equalsIgnoreCase("ONT")){
            holder.tvHvoStatus.setText("Order not Taken");
            holder.tvHvoStatus.setTextColor(Color.RED);
            holder.tvHvoStatus.setVisibility(View.VISIBLE);
        }
        holder.tvCustname.setText(""+mastUjp.getCust_code() + " "+mastUjp.getCust_name());
        holder.tvChannelOfOl.setText(mastUjp.getMARK_TYPE());
        mastUjp.getCust_name();
        mastUjp.getCust_code();
        final String V_Stat = mastUjp.getV_stat();
        


        // A new listener is set on every bind so it captures the current position and status of
        // this row, including a recycled one.
        holder.rlBaseoutlet.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Singleton.setOutletPos("selectedCustPos", position,context);
                /* store the visit status of the selected outlet */
				Singleton.setVisitStat(V_Stat);/* viewInter.showPjpDEtails shows the details of the selected outlet */
				// The outlet is fetched from the current, possibly filtered, list at click time,
				// so the stored position also refers to the filtered order.
				viewInter.showPjpDEtails(true,listmasterUJP.get(position),false);
			}
		});
     return convertView;
	}
	/**
	 * Lowercases the query with the default locale and keeps outlets whose name or code contains
	 * it, e.g. "ab" keeps a name "Abbey Stores" or a code "XAB1"; an empty query restores the full
	 * snapshot. A non-empty result then regenerates the alphabet index and hides the empty-state
	 * text, while an empty result hides the index and shows "No outlet found".
	 */
	public void filter(String charText) {
		charText = charText.toLowerCase(Locale.getDefault());
		listmasterUJP.clear();
		if (charText.length() == 0) {

			listmasterUJP.addAll(arrayListUJP);
		} else {
			for (MasterPJPModel wp : arrayListUJP) {
				if (wp.getCust_name().toLowerCase(Locale.getDefault())
						.contains(charText)
						|| wp.getCust_code().toLowerCase(Locale.getDefault())
								.contains(charText)) {
					listmasterUJP.add(wp);
				}
			}

		}

		if(listmasterUJP != null) {
			if (!listmasterUJP.isEmpty()) {
				getIndexList(listmasterUJP);
				// Old letters are removed before displayIndex adds the new set, so repeated
				// searches do not stack duplicate index entries.
				indexLay.removeAllViews();
				displayIndex(indexLay);
				indexLay.setVisibility(View.VISIBLE);
				tvEmptyState.setVisibility(View.GONE);
			} else {
				indexLay.setVisibility(View.GONE);
				tvEmptyState.setVisibility(View.VISIBLE);
				tvEmptyState.setText("No outlet found");
			}
		}
		else{
			indexLay.setVisibility(View.GONE);
			tvEmptyState.setVisibility(View.VISIBLE);
			tvEmptyState.setText("No outlet found");
		}
		notifyDataSetChanged();
	}

	/**
	 * @param listMastPJP
	 *            list of MasterPJPModel to build the alphabet index from
	 */
	private void getIndexList(ArrayList<MasterPJPModel> listMastPJP) {
		// Maps each distinct first character of the customer name to the position of its first
		// occurrence, in order of appearance; for names Apex, Bolt, Arc the map is A→0, B→1. Keys
		// are case-sensitive, so "a" and "A" become separate index letters.
		mapIndex = new LinkedHashMap<>();
		for (int i = 0; i < listMastPJP.size(); i++) {
			String index = listMastPJP.get(i).getCust_name().substring(0, 1);
			if (mapIndex.get(index) == null) {
				mapIndex.put(index, i);
			}
		}
	}

	/**
	 * Keeps outlets whose name or code starts with the tapped letter, ignoring case, while "#"
	 * restores everything. Unlike filter, it leaves the index strip and empty-state text
	 * untouched, so all side letters stay available after a tap.
	 */
	public void filterforIndexer(String charText) {
		charText = charText.toLowerCase(Locale.getDefault());
		listmasterUJP.clear();
		if (charText.equalsIgnoreCase("#")) {

			listmasterUJP.addAll(arrayListUJP);
		} else {
			for (MasterPJPModel wp : arrayListUJP) {
				if (wp.getCust_name().substring(0, 1)
						.equalsIgnoreCase(charText)
						|| wp.getCust_code().substring(0, 1)
								.equalsIgnoreCase(charText)) {
					listmasterUJP.add(wp);
				}
			}

		}
		notifyDataSetChanged();
	}
	/**
	 * @param indexLayout This is indexlayout name
	 */
	private void displayIndex(LinearLayout indexLayout) {
		// Adds one tappable letter per index key in map order; the cast requires the context to be
		// an Activity, and mapIndex must already be built by getIndexList.
		List<String> indexList = new ArrayList<>(mapIndex.keySet());
		for (String index : indexList) {
			TextView textView = (TextView) ((Activity) context).getLayoutInflater().inflate(R.layout.side_index_item, null);
			textView.setText(index);
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TextView selectedIndex = (TextView) v;
					filterforIndexer(selectedIndex.getText().toString());
				}
			});
			indexLayout.addView(textView);
		}
	}

    public void updateVisitStatus(String olcode){
        dbHelper.getVisitStatusFromUJP(olcode);
    }
}
