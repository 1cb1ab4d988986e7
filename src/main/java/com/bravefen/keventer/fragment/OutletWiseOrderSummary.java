/*
 * Shows the outlet-by-outlet summary for the PJP date. onCreateView loads the outlet list from
 * SalesLiteSqlLiteHelper, gives it to OutletwiseSummaryReportAdapter, and computes footer totals
 * of outlet count, quantity, order value, discount and net pay. The isForStock argument switches
 * to the stock summary query and hides the money headers and totals. In order mode, each counted
 * outlet's SKU rows are queried again to sum net amount and discount, while quantity comes from
 * the outlet's own total string. onResume sets the title and returns to MaxPreSaleLogin if the
 * database file is gone; onDetach clears a shared flag in Constants.
 */
package com.bravefen.keventer.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bravefen.keventer.R;
import com.bravefen.keventer.adapter.OutletwiseSummaryReportAdapter;
import com.bravefen.keventer.dao.SalesLiteSqlLiteHelper;
import com.bravefen.keventer.interfac.DashboardViewInter;
import com.bravefen.keventer.library.SalesLiteCustomTextView;
import com.bravefen.keventer.login.MaxPreSaleLogin;
import com.bravefen.keventer.model.OutletWiseOrderSummaryModel;
import com.bravefen.keventer.model.SKUwiseOrderReportModel;
import com.bravefen.keventer.utils.Constants;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class OutletWiseOrderSummary extends Fragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private View v1;
	private ArrayList<OutletWiseOrderSummaryModel> listOutletWiseOrderSummary;
	private SalesLiteSqlLiteHelper dbHelper;
	private LinearLayout lnOutletwiseOrderSummaryList;
	private OutletwiseSummaryReportAdapter olAdapter;
	private ListView listOutletwiseSummary;
	private ArrayList<View> listView;
	private Context context;
	private SalesLiteCustomTextView tvDateHeader;
	private String today;
	private String totalqty;
	private SalesLiteCustomTextView tvTotalnooutletCoveredVal;
	private SalesLiteCustomTextView tvTotalNoCasesOrderedVal;
	private SalesLiteCustomTextView tvTotalOrderedAmountVal;
	private SalesLiteCustomTextView tvTotalnetPay;
	private SalesLiteCustomTextView tvTotalDiscountVal;
	private RelativeLayout rlTotalOrderAmount,rlTotalDiscount,rlTotalNetPayApx;
	private SalesLiteCustomTextView tvTotalAmountOrderedHeader,tvTotalDiscOrderedHeader;
	/**
	 * Footer accumulators, reset before each pass over the list. sum_total_qty adds each outlet's
	 * "cases.bottles" string as a decimal number.
	 */
	private double sum_total_order_value=0;
	private int sum_total_no_cases=0,sum_f_bottles=0;
	private double sum_total_discount_value=0;
	private double sum_total_qty=0;
	private LayoutInflater inflator;
	private OutletWiseDetailedItemOrderReport olOrderDetailedReportFrag;
	private DashboardViewInter viewInter;
	private boolean isForStock;

	int totalcaseamt, totalbottleamt;

	/**
	 * Keeps the activity both as context and as DashboardViewInter, which is later passed to the
	 * adapter. The cast throws unless the host implements that interface.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
		viewInter=(DashboardViewInter) activity;
	}

	public OutletWiseOrderSummary() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.outlet_wise_order_report,
				container, false);
		dbHelper = SalesLiteSqlLiteHelper.getInstance(getActivity());

		// The arguments Bundle must be set before the view is built. A missing isForStock key
		// reads as false, which means order mode.
		isForStock=getArguments().getBoolean("isForStock");
		
		inflator = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		long currenttime = System.currentTimeMillis();

		Date dateobj = new Date(currenttime);

		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");

		// today keeps the raw PJP date string for the adapter.
		today = dbHelper.getPJP_date();
		SimpleDateFormat sdfdatetoshow=new SimpleDateFormat("EEEE");
		// The weekday name comes from parsing the PJP date as MM/dd/yyyy. The header then shows
		// that name followed by the display form of the date.
		String dayName=sdfdatetoshow.format(getDatefromString(dbHelper.getPJP_date()));

		lnOutletwiseOrderSummaryList = (LinearLayout) rootView
				.findViewById(R.id.ln_outlet_wise_order_summary_list);

		tvDateHeader = (SalesLiteCustomTextView) rootView
				.findViewById(R.id.tv_summary_date_header);
		
		
		
		tvDateHeader.setText(dayName+" "+dbHelper.getPJP_datetoShow());

		// Header clicks reach onClick.
		tvDateHeader.setOnClickListener(this);

		
		listOutletwiseSummary = (ListView) rootView
				.findViewById(R.id.list_outlet_wise_order_summary);
		
		rlTotalOrderAmount=(RelativeLayout) rootView.findViewById(R.id.rl_total_order_value);
		rlTotalDiscount=(RelativeLayout) rootView.findViewById(R.id.rl_total_discount);
		rlTotalNetPayApx=(RelativeLayout) rootView.findViewById(R.id.rl_net_pay_apx);
		
		tvTotalAmountOrderedHeader=(SalesLiteCustomTextView) rootView.findViewById(R.id.tv_total_amount_ordered_outlet_header);
		tvTotalDiscOrderedHeader=(SalesLiteCustomTextView) rootView.findViewById(R.id.tv_total_discount_for_outlet_header);
		 
        tvTotalnooutletCoveredVal=(SalesLiteCustomTextView) rootView.findViewById(R.id.tv_total_no_outlet_val);
        tvTotalNoCasesOrderedVal=(SalesLiteCustomTextView) rootView.findViewById(R.id.tv_total_no_cases_val);
        tvTotalOrderedAmountVal=(SalesLiteCustomTextView) rootView.findViewById(R.id.tv_total_order_val);
        tvTotalnetPay=(SalesLiteCustomTextView) rootView.findViewById(R.id.tv_total_net_pay_val);
        tvTotalDiscountVal=(SalesLiteCustomTextView) rootView.findViewById(R.id.tv_total_discount_val);
        
         if(isForStock)
        {
        	tvTotalAmountOrderedHeader.setVisibility(View.GONE);
        	tvTotalDiscOrderedHeader.setVisibility(View.GONE);
        }
        else
        {
        	tvTotalAmountOrderedHeader.setVisibility(View.VISIBLE);
        	tvTotalDiscOrderedHeader.setVisibility(View.VISIBLE);
        }
		
		
		// In order mode, outlets that ordered come first and outlets from the no-order query are
		// appended after them. Both groups feed the adapter and the outlet count.
		if(!isForStock)
		{
		listOutletWiseOrderSummary = dbHelper.getOutletwiseOrderSummaryListfromDB(dbHelper.getPJP_date());
		listOutletWiseOrderSummary.addAll(dbHelper.getOutletWiseOrderNotGivenSummaryListFromDB(dbHelper.getPJP_date()));
		}
		else
		{
			listOutletWiseOrderSummary = dbHelper.getOutletwiseStockSummaryListfromDB(dbHelper.getPJP_date());
		}
		
		

		listView = new ArrayList<View>();
		olAdapter = new OutletwiseSummaryReportAdapter(listOutletWiseOrderSummary,getActivity(), viewInter,today,isForStock);
		listOutletwiseSummary.setAdapter(olAdapter);
		
		
		sum_total_qty=0;
		sum_total_no_cases=0;
		sum_f_bottles=0;
		sum_total_order_value=0;
		sum_total_discount_value=0;

		for (OutletWiseOrderSummaryModel outletWiseOrderSummaryObject : listOutletWiseOrderSummary) {
			
			if(!isForStock)
			{
			// An outlet whose total is null, empty or "0.0" adds nothing to any sum, including the
			// money sums.
			if(outletWiseOrderSummaryObject.getTotalOrder()!=null && !outletWiseOrderSummaryObject.getTotalOrder().isEmpty() && !outletWiseOrderSummaryObject.getTotalOrder().equalsIgnoreCase("0.0"))
			{
			
			double totalAmountSum=0,totalDiscountSum=0;
			// The outlet's item rows are read again only to total net amount and discount. The
			// money footer is therefore the sum over the SKU rows of every counted outlet.
			listOrderedlistforsingleoutlet = dbHelper.getSingleOutletDetailedReport(dbHelper.getPJP_date(),outletWiseOrderSummaryObject.getOutletCode());
			
			for(int i=0;i<listOrderedlistforsingleoutlet.size();i++)
			{
				SKUwiseOrderReportModel orderddetailobj=listOrderedlistforsingleoutlet.get(i);
				totalAmountSum+=Double.parseDouble(orderddetailobj.getNetamount());
		        totalDiscountSum+=Double.parseDouble(orderddetailobj.getDiscount());
			}

			// total order is stored as "cases.bottles"
			String caseno, bottleno;
			if (outletWiseOrderSummaryObject.getTotalOrder().contains(".")) 
			{
				String[] qtyarray = outletWiseOrderSummaryObject.getTotalOrder()
						.split("\\.");

				caseno = qtyarray[0];
				
				
				
				// A one-digit bottle part is padded with a zero, so "4.5" becomes 4 cases and "50"
				// bottles, the same as "4.50".
				if (qtyarray[1].length() == 1) 
				{
					
					bottleno = qtyarray[1] + "0";
				
				} 
				else 
				{
					bottleno = qtyarray[1];
				}

			}

			else 
			{
				caseno = outletWiseOrderSummaryObject.getTotalOrder();
				bottleno = "0";
			}

			// Only the no-dot case reaches here with a one-digit bottleno ("0"), which gives
			// "cases.00". With a dot, bottleno already has at least two digits.
			if (bottleno.length() == 1) 
			{
				totalqty = caseno + "." + bottleno + "0";
			} 
			else 
			{
				totalqty = caseno + "." + bottleno;
			}

			// Adding the strings as doubles carries bottles in hundredths, not by bottles per
			// case: "1.50" plus "2.60" gives 4.10.
			sum_total_qty += Double.parseDouble(totalqty);
			sum_total_no_cases += Integer.parseInt(caseno);
			sum_f_bottles += Integer.parseInt(bottleno);
			// Money sums only grow for outlets that passed the order check above.
			sum_total_order_value += totalAmountSum;
			sum_total_discount_value += totalDiscountSum;

		}
			}
			else
			{
				
				listOrderedlistforsingleoutlet=dbHelper.getSingleOutletDetailedStockReport(dbHelper.getPJP_date(), outletWiseOrderSummaryObject.getOutletCode());
				
				for(int i=0;i<listOrderedlistforsingleoutlet.size();i++)
				{
					SKUwiseOrderReportModel   orderddetailobj=listOrderedlistforsingleoutlet.get(i);
				}
				
				String caseno, bottleno;
				// As in the order branch, a null or empty total adds nothing to the sums.
				if (outletWiseOrderSummaryObject.getTotalOrder() == null || outletWiseOrderSummaryObject.getTotalOrder().isEmpty())
					continue;
				// Unlike order mode, a total of "0.0" is not skipped here. It parses to 0 cases
				// and "00" bottles, so it adds zero.
				if (outletWiseOrderSummaryObject.getTotalOrder().contains(".")) 
				{
					String[] qtyarray = outletWiseOrderSummaryObject.getTotalOrder()
							.split("\\.");

					caseno = qtyarray[0];
					
					
					
					if (qtyarray[1].length() == 1) 
					{
						
						bottleno = qtyarray[1] + "0";
					
					} 
					else 
					{
						bottleno = qtyarray[1];
					}

				}

				else 
				{
					caseno = outletWiseOrderSummaryObject.getTotalOrder();
					bottleno = "0";
				}

				if (bottleno.length() == 1) 
				{
					totalqty = caseno + "." + bottleno + "0";
				} 
				else 
				{
					totalqty = caseno + "." + bottleno;
				}

				sum_total_qty += Double.parseDouble(totalqty);
				sum_total_no_cases += Integer.parseInt(caseno);
				sum_f_bottles += Integer.parseInt(bottleno);
			}
		}
		
		// The count is the list size, so in order mode it also includes no-order outlets.
		tvTotalnooutletCoveredVal.setText(String.valueOf(listOutletWiseOrderSummary.size()));
		
		// "##.##" leaves out trailing zeros, so this pads to two decimals: 3.1 shows as "3.10" and
		// 3 as "3.00".
		if(String.valueOf(new DecimalFormat("##.##", new DecimalFormatSymbols(Locale.US)).format(sum_total_qty)).contains("."))
		{
			// Locale.US fixes '.' as the separator the split depends on. The pattern also rounds
			// sum_total_qty to at most two places before padding, e.g. 4.1 becomes "4.10".
			if(String.valueOf(new DecimalFormat("##.##", new DecimalFormatSymbols(Locale.US)).format(sum_total_qty)).split("\\.")[1].length()==1)
			{
				tvTotalNoCasesOrderedVal.setText(String.valueOf(new DecimalFormat("##.##", new DecimalFormatSymbols(Locale.US)).format(sum_total_qty)).split("\\.")[0]+"."+String.valueOf(new DecimalFormat("##.##", new DecimalFormatSymbols(Locale.US)).format(sum_total_qty)).split("\\.")[1]+"0");	
				
			
			}	
			else
				tvTotalNoCasesOrderedVal.setText(String.valueOf(new DecimalFormat("##.##", new DecimalFormatSymbols(Locale.US)).format(sum_total_qty)));
		}
	else
		tvTotalNoCasesOrderedVal.setText(new DecimalFormat("##.##", new DecimalFormatSymbols(Locale.US)).format(sum_total_qty)+".00");
	
	// Net pay rounds each sum to at most two decimals with "##.##" before subtracting, then prints
	// two places: 100.456 and 10.123 give 100.46 - 10.12, shown as "90.34".
	if(!isForStock)
	{
    
		rlTotalOrderAmount.setVisibility(View.VISIBLE);
		rlTotalDiscount.setVisibility(View.VISIBLE);
		rlTotalNetPayApx.setVisibility(View.VISIBLE);
		
    tvTotalOrderedAmountVal.setText(String.format("%.2f",Double.valueOf(sum_total_order_value)));
    tvTotalDiscountVal.setText(String.format("%.2f",Double.valueOf(sum_total_discount_value)));
    tvTotalnetPay.setText(String.format("%.2f",Double.parseDouble(new DecimalFormat("##.##", new DecimalFormatSymbols(Locale.US)).format(sum_total_order_value))-Double.parseDouble(new DecimalFormat("##.##", new DecimalFormatSymbols(Locale.US)).format(sum_total_discount_value))));
	}
	else
	{
		rlTotalOrderAmount.setVisibility(View.GONE);
		rlTotalDiscount.setVisibility(View.GONE);
		rlTotalNetPayApx.setVisibility(View.GONE);
	}

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The title depends on isForStock. The database-file check that follows works the same as
		// in the detailed report.
		if(!isForStock)
			((DashboardViewInter) getActivity()).getHeaderTextView().setText("Outlet wise Summary");
		else
			((DashboardViewInter) getActivity()).getHeaderTextView().setText("Outlet Stock Summary");
		if (new File(Constants.DATABASENAME2).exists()) {

		} else {
			reLaunchAPP();
		}

	}

	/**
	 * Opens the login screen in a cleared new task, then finishes the host activity.
	 */
	private void reLaunchAPP() {
		Intent dashboardToSplash = new Intent(getActivity(),
				MaxPreSaleLogin.class);
		dashboardToSplash.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(dashboardToSplash);
		getActivity().finish();
	}
	@Override
	public void onDetach() {
		// Clears the shared Constants.OutletwiseOrderSummaryViewed flag when the fragment leaves
		// its activity.
		Constants.OutletwiseOrderSummaryViewed=false;
		super.onDetach();
	}
	
	

	@Override
	public void onClick(View v) {
		// No id has a case, so every click returns at once.
		switch (v.getId()) 
		{
		default:
			return;
		}
	}
	
	/**
	 * Parses a MM/dd/yyyy string. On ParseException the trace is printed and null is returned.
	 */
	private Date getDatefromString(String date)
	{
		Date parsedDate=null;
		 SimpleDateFormat sdf=new SimpleDateFormat("MM/dd/yyyy");
		try {
			 parsedDate=sdf.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		} 
		
		return parsedDate;
	}
	/**
	 * Removes the held detailed-report child through the child fragment manager and drops the
	 * reference, so getChildFragmentofOlReport returns null afterwards.
	 */
	public void onbackPressed()
	{
		getChildFragmentManager().beginTransaction().remove(olOrderDetailedReportFrag).commit();
		olOrderDetailedReportFrag=null;
	}
	
	/**
	 * Returns the held detailed-report child, or null once onbackPressed has run.
	 */
	public OutletWiseDetailedItemOrderReport getChildFragmentofOlReport()
	{
		return olOrderDetailedReportFrag;
	}
	
	
	
	/**
	 * Reused per outlet inside the totals loop, so after onCreateView it holds the rows of the
	 * last outlet queried.
	 */
	ArrayList<SKUwiseOrderReportModel> listOrderedlistforsingleoutlet;
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Assumes each row is a LinearLayout whose children at indexes 1, 2 and 5 are
		// SalesLiteCustomTextViews. A reason text of a single space ends the handler at once.
		LinearLayout lnview=(LinearLayout) view;
		SalesLiteCustomTextView tvChannel=(SalesLiteCustomTextView) lnview.getChildAt(1);
		SalesLiteCustomTextView tvreason=(SalesLiteCustomTextView) lnview.getChildAt(5);
		
		SalesLiteCustomTextView tvTotalOrder=(SalesLiteCustomTextView) lnview.getChildAt(2);
		
		if(tvreason.getText().toString().equalsIgnoreCase(" "))
		{
			return;
		}
	}
}
