/*
 * Builds one outlet's item-level report for the PJP date. It reads the outlet name, code and stock
 * flag from the fragment arguments, loads that outlet's rows from SalesLiteSqlLiteHelper, hands
 * them to SKUWiseReportAdapter, and totals quantity and money for the footer. The isForStock flag
 * swaps the order query for the stock query and hides every amount and discount view. All of this
 * happens in onCreateView. onResume sends the user back to MaxPreSaleLogin in a fresh task when
 * the database file named by Constants.DATABASENAME2 is gone, and onDetach clears a shared flag in
 * Constants.
 */
package com.bravefen.keventer.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravefen.keventer.R;
import com.bravefen.keventer.adapter.SKUWiseReportAdapter;
import com.bravefen.keventer.dao.SalesLiteSqlLiteHelper;
import com.bravefen.keventer.interfac.DashboardViewInter;
import com.bravefen.keventer.library.SalesLiteCustomTextView;
import com.bravefen.keventer.login.MaxPreSaleLogin;
import com.bravefen.keventer.model.SKUwiseOrderReportModel;
import com.bravefen.keventer.utils.Constants;

import java.io.File;
import java.util.ArrayList;

public class OutletWiseDetailedItemOrderReport extends Fragment 
{
	private View v1;
	private Context context;
	private LinearLayout lnOutletOrderedDetailed;
	private ListView skuReportListView;
	private SKUWiseReportAdapter skuReportAdapter;
	private ArrayList<SKUwiseOrderReportModel> listOrderedlistforsingleoutlet;
	private ArrayList<View> viewList;
	private SalesLiteCustomTextView tvTotalQtyOrderedValue,tv_total_amount_ordered_val,tv_total_discount_ordered_val,tvItemAmountHeader,tvItemDiscountHeader;
	private SalesLiteCustomTextView tv_total_net_pay;
	/**
	 * Filled from the "olname", "olcode" and "date" arguments in onCreateView. olcode keys both
	 * address lookups and both report queries.
	 */
	private String outletname="",date="",olcode="";
	private LayoutInflater inflator;
	private SalesLiteSqlLiteHelper dbHelper;
	private RelativeLayout rlTotalAmountForOutlet,rlTotalDiscountForOutlet,rlTotalNetPayForOutlet;
	/**
	 * True when the fragment shows stock counts rather than an order. It is read once from the
	 * "isForStock" argument and picks both the query and which header and total views are visible.
	 */
	private boolean isForStock;
	/**
	 * Keeps the given context and casts the summary fragment to DashboardViewInter. The
	 * no-argument constructor leaves both fields unset.
	 */
	public OutletWiseDetailedItemOrderReport(Context context,
			OutletWiseOrderSummary olOrderSummary) {
		this.context=context;
		viewInter=(DashboardViewInter) olOrderSummary;
	}

	public OutletWiseDetailedItemOrderReport() {
	}

	/**
	 * Running totals rebuilt on each onCreateView. Whole cases and leftover bottles are summed
	 * separately, and the money sums are floats fed from parsed doubles.
	 */
	private int totalcaseamt = 0, totalbottleamt = 0;
	private float totalqtysum=0.0f,totalAmountSum=0.0f,totalDiscountSum=0.0f;
	private DashboardViewInter viewInter;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.outlet_wise_detailed_report,
				container, false);
		dbHelper = SalesLiteSqlLiteHelper.getInstance(getActivity());
		
		inflator = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// getArguments is used without a null check, so the fragment must be created with a Bundle
		// holding these keys. A missing isForStock key reads as false, which means order mode.
		Bundle bundle = this.getArguments();
		outletname = bundle.getString("olname");
		olcode = bundle.getString("olcode");
		date = bundle.getString("date");
		isForStock=bundle.getBoolean("isForStock");
		
		tvItemAmountHeader=(SalesLiteCustomTextView) rootView.findViewById(R.id.tv_item_amount_header);
		tvItemDiscountHeader=(SalesLiteCustomTextView) rootView.findViewById(R.id.tv_item_discount_header);
		
		rlTotalAmountForOutlet=(RelativeLayout) rootView.findViewById(R.id.rl_total_amount_ordered_for_outlet);
		rlTotalDiscountForOutlet=(RelativeLayout) rootView.findViewById(R.id.rl_total_discount_ordered_for_outlet);
		rlTotalNetPayForOutlet=(RelativeLayout) rootView.findViewById(R.id.rl_total_net_pay_for_outlet);
		
		TextView tv_outlet_name = (TextView) rootView.findViewById(R.id.tv_outlet_name);
		tvTotalQtyOrderedValue = (SalesLiteCustomTextView) rootView.findViewById(R.id.tv_total_qty_ordered_val);
		tv_total_amount_ordered_val = (SalesLiteCustomTextView) rootView.findViewById(R.id.tv_total_amount_ordered_val);
		tv_total_discount_ordered_val = (SalesLiteCustomTextView) rootView.findViewById(R.id.tv_total_discount_ordered_val);
		tv_total_net_pay = (SalesLiteCustomTextView) rootView.findViewById(R.id.tv_total_net_pay_val);
       
		if(!isForStock)
        {
        	tvItemAmountHeader.setVisibility(View.VISIBLE);
        	tvItemDiscountHeader.setVisibility(View.VISIBLE);
        }
        else
        {
        	tvItemAmountHeader.setVisibility(View.GONE);
        	tvItemDiscountHeader.setVisibility(View.GONE);
        }
       
        
		
		lnOutletOrderedDetailed = (LinearLayout) rootView.findViewById(R.id.ln_outlet_order_detailed);
		skuReportListView = (ListView) rootView.findViewById(R.id.lst_sku_report_list);
		
        // The outlet table is tried first, and an empty address falls back to the PJP table. Name
        // and address are shown on two lines of one TextView.
        String oladdress=dbHelper.getAddressofanOutlet(olcode);
        if(oladdress.isEmpty())
        {
        	oladdress=dbHelper.getAddressofanOutletfromPJP(olcode);
        }
        
        tv_outlet_name.setText(outletname+"\n"+oladdress);
        
        Typeface baskvillTypeface=Typeface.createFromAsset(getActivity().getAssets(), "fonts/BASKVILL.TTF");
        tv_outlet_name.setTypeface(baskvillTypeface);

		viewList = new ArrayList<View>();

		
		// Both queries use the PJP date stored in the database, not the "date" argument.
		if(!isForStock)
		listOrderedlistforsingleoutlet = dbHelper.getSingleOutletDetailedReport(dbHelper.getPJP_date(),olcode);
		else
			listOrderedlistforsingleoutlet = dbHelper.getSingleOutletDetailedStockReport(dbHelper.getPJP_date(),olcode);
		
		skuReportAdapter=new SKUWiseReportAdapter(listOrderedlistforsingleoutlet, getActivity(),isForStock);
		skuReportListView.setAdapter(skuReportAdapter);
		// Reset here because the fields outlive the view. Without the reset, a recreated view
		// would add onto the previous totals.
		totalcaseamt = 0;
		totalbottleamt = 0;
		totalAmountSum = 0f;
		totalDiscountSum = 0f;
		for (SKUwiseOrderReportModel  orderddetailobj:listOrderedlistforsingleoutlet)
		{
            
           // Net amount and discount arrive as strings. A value that is not a number makes
           // Double.parseDouble throw out of onCreateView.
           totalAmountSum+=Double.parseDouble(orderddetailobj.getNetamount());
           totalDiscountSum+=Double.parseDouble(orderddetailobj.getDiscount());
            
			// nob is the divisor for the carry of surplus bottles below.
			int nob = orderddetailobj.getNob();
			int caseno, bottleno;
			
			// quantity is stored as "cases.bottles"; surplus bottles are carried over into whole cases
			if(orderddetailobj.getQuantity().contains("."))
			{
				
				String[] qtyarray=orderddetailobj.getQuantity().split("\\.");
				
				String casenoinStr=qtyarray[0];
				String bottlenoinStr=qtyarray[1];
				
				caseno=Integer.parseInt(casenoinStr);
				
				// A one-digit bottle part is read as tens, so "3.5" gives 50 bottles, the same as
				// "3.50".
				if (bottlenoinStr.length()==1) 
				{
					bottleno=Integer.parseInt(bottlenoinStr+"0");
				}
				else
					bottleno=Integer.parseInt(bottlenoinStr);
				
				// Example with nob 24 and quantity "2.30": 30 % 24 leaves 6 bottles and 30 / 24
				// adds 1 case, giving 3 cases and 6 bottles. Below nob, nothing changes.
				if(bottleno>=nob) 
				{
					int x = bottleno % nob;
					int y = Integer.valueOf(bottleno) / nob;
					
					bottleno = x;
					caseno = caseno + y;
				}
			}
			else
			{
				// Without a dot, the whole string is a case count with no bottles.
				caseno=Integer.parseInt(orderddetailobj.getQuantity());
				bottleno =0;
			}
			

			String f_bottles = String.valueOf(bottleno);

			String totalqty;
			if (f_bottles.length() == 1)
			{
				totalqty = caseno + ".0" + bottleno;
			} else
			{
				totalqty = caseno + "." + bottleno;
			}

			
			// The carry is applied only per row. Bottles summed across rows are not folded into
			// cases again, so rows leaving 20 and 15 bottles total 35.
			totalcaseamt += caseno;
			totalbottleamt += bottleno;

		}

		  // The footer shows cases.bottles with bottles padded to two digits: 5 cases and 7
		  // bottles show as "5.07", and 5 and 15 show as "5.15".
		  if(String.valueOf(totalbottleamt).length() == 1) {
		  tvTotalQtyOrderedValue.setText(
		  String.valueOf(totalcaseamt)+".0"+String.valueOf(totalbottleamt)); }
		  else { tvTotalQtyOrderedValue.setText(String.valueOf(totalcaseamt)+"."+
		  String.valueOf(totalbottleamt)); }
		
		// In order mode only the net-pay row stays visible, though amount and discount text is
		// still set on the hidden rows. Net pay is summed net amount minus summed discount, e.g.
		// 250.00 - 12.50 shows "237.50".
		if(!isForStock)
		{			
		rlTotalAmountForOutlet.setVisibility(View.GONE);
		rlTotalDiscountForOutlet.setVisibility(View.GONE);
		rlTotalNetPayForOutlet.setVisibility(View.VISIBLE);
				
		tv_total_amount_ordered_val.setText(String.format("%.2f",Float.valueOf(totalAmountSum)));
		tv_total_discount_ordered_val.setText(String.format("%.2f",Float.valueOf(totalDiscountSum)));
		tv_total_net_pay.setText(String.format("%.2f",Float.valueOf(totalAmountSum-totalDiscountSum)));
		}
		else
		{
			rlTotalAmountForOutlet.setVisibility(View.GONE);
			rlTotalDiscountForOutlet.setVisibility(View.GONE);
			rlTotalNetPayForOutlet.setVisibility(View.GONE);
		}
			
		
		
		return rootView;
	}

	@Override
	public void onResume() {
		// After the base call, the title is set through the host activity, which must implement
		// DashboardViewInter.
		super.onResume();
		((DashboardViewInter) getActivity()).getHeaderTextView().setText("Outlet Details Report");
		// If the database file named by Constants.DATABASENAME2 exists, nothing more happens; if
		// it is missing, the app restarts at login.
		if (new File(Constants.DATABASENAME2).exists()) 
		{

		} 
		else{
			reLaunchAPP();
		}

	}
	/**
	 * Starts MaxPreSaleLogin with NEW_TASK and CLEAR_TASK, which clears the task's existing
	 * activities, then finishes the host activity.
	 */
	private void reLaunchAPP() {
		Intent dashboardToSplash = new Intent(getActivity(),MaxPreSaleLogin.class);
		dashboardToSplash.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK	| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(dashboardToSplash);
		getActivity().finish();
	}
	@Override
	public void onDetach() {
		// Clears the shared Constants.OutletwiseOrderDetailViewed flag when the fragment leaves
		// its activity.
		Constants.OutletwiseOrderDetailViewed=false;
		super.onDetach();
	}
}
