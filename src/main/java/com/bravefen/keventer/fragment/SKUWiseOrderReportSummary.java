/*
 * Builds the day's order summary grouped by SKU. onCreateView loads the rows for the date the
 * database helper holds, lists them through an adapter and sums their quantity, amount and
 * discount. It also reads precomputed totals from the fragment arguments under "total_order",
 * "total_disc" and "total_netpay". Each shown total uses the computed sum only when it exactly
 * equals the passed value, and the passed value otherwise. onResume sends the user back to login
 * if the database file is gone, and onDetach clears a shared flag in Constants.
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
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bravefen.keventer.R;
import com.bravefen.keventer.adapter.SKUWiseReportAdapter;
import com.bravefen.keventer.dao.SalesLiteSqlLiteHelper;
import com.bravefen.keventer.interfac.DashboardViewInter;
import com.bravefen.keventer.library.SalesLiteCustomTextView;
import com.bravefen.keventer.login.MaxPreSaleLogin;
import com.bravefen.keventer.model.SKUwiseOrderReportModel;
import com.bravefen.keventer.utils.Constants;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SKUWiseOrderReportSummary extends Fragment {
	private LayoutInflater inflator;
	private SalesLiteSqlLiteHelper dbHelper;
	private SalesLiteCustomTextView tvDateHeader;
	private LinearLayout lnSkuWiseReportholder;
	private SalesLiteCustomTextView tvTotalQtyOrderedValue,
			tv_total_amount_ordered_val, tv_total_discount_ordered_val,
			tv_total_net_pay;
	private String olname, today;
	private View v1;
	private ListView skuReportListView;
	private ArrayList<SKUwiseOrderReportModel> listSKuWisereport;
	private SKUWiseReportAdapter skuReportAdapter;
	private DashboardViewInter viewInter;
	private Context context;
	/**
	 * Running sums that onCreateView zeroes before its per-row loop adds into them, so a recreated
	 * view does not add onto old totals.
	 */
	private float totalqtysum = 0f, totalAmountSum = 0f,
			totalDiscountSum = 0f;
	private ArrayList<View> viewList;
	/**
	 * Totals taken from the arguments; any difference from the computed sums leaves these on
	 * screen.
	 */
	private double totalOrder, totalDisc, totalNetPay;
	/**
	 * Whole cases and leftover bottles, summed after the per-row bottle-to-case carry.
	 */
	private int totalcaseamt,totalbottleamt;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
		// The cast throws ClassCastException if the host activity does not implement
		// DashboardViewInter.
		viewInter = (DashboardViewInter) activity;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.sku_wise_order_report_summary,
				container, false);
		dbHelper = SalesLiteSqlLiteHelper.getInstance(getActivity());
		inflator = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		long currenttime = System.currentTimeMillis();

		Date date1 = new Date(currenttime);
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		today = dbHelper.getPJP_date();
		SimpleDateFormat sdfdatetoshow = new SimpleDateFormat("EEEE");
		// The PJP date must be in MM/dd/yyyy form, since getDatefromString parses it with that
		// pattern; "EEEE" then gives the full weekday name in the default locale.
		String dayName = sdfdatetoshow.format(getDatefromString(dbHelper.getPJP_date()));

		tvDateHeader = (SalesLiteCustomTextView) rootView
				.findViewById(R.id.tv_summary_date_header);
		lnSkuWiseReportholder = (LinearLayout) rootView
				.findViewById(R.id.ln_sku_wise_order_summary_list);
		tvTotalQtyOrderedValue = (SalesLiteCustomTextView) rootView
				.findViewById(R.id.tv_total_qty_ordered_val);
		tv_total_amount_ordered_val = (SalesLiteCustomTextView) rootView
				.findViewById(R.id.tv_total_amount_ordered_val);
		tv_total_discount_ordered_val = (SalesLiteCustomTextView) rootView
				.findViewById(R.id.tv_total_discount_ordered_val);
		tv_total_net_pay = (SalesLiteCustomTextView) rootView
				.findViewById(R.id.tv_total_net_pay_val);
		skuReportListView = (ListView) rootView
				.findViewById(R.id.lst_sku_report_list);

		listSKuWisereport = dbHelper.getSkuWiseReportModel(dbHelper.getPJP_date());
		viewList = new ArrayList<View>();
		tvDateHeader.setText(dayName +" "+dbHelper.getPJP_datetoShow());

		skuReportAdapter=new SKUWiseReportAdapter(listSKuWisereport, getActivity(),false);
		skuReportListView.setAdapter(skuReportAdapter);

		// The arguments must be set before this view is created; a missing key reads as 0.0.
		Bundle bundle = getArguments();

		totalOrder = bundle.getDouble("total_order");
		totalDisc = bundle.getDouble("total_disc");
		totalNetPay = bundle.getDouble("total_netpay");

		totalqtysum = 0f;
		totalAmountSum = 0f;
		totalDiscountSum = 0f;
		totalcaseamt = 0;
		totalbottleamt = 0;

		for (SKUwiseOrderReportModel skuwisemodelObj : listSKuWisereport) {

			// nob is looked up per item code and parsed as an int, and it is the bottle count at
			// which bottles carry into a case; a non-numeric value throws NumberFormatException,
			// and nob must be positive for the modulo and division below.
			final int nob = Integer.parseInt(dbHelper
					.getNobfromItemCode(skuwisemodelObj.getItemcode()));

			totalAmountSum += Double.parseDouble(skuwisemodelObj.getNetamount());
			totalDiscountSum += Double.parseDouble(skuwisemodelObj.getDiscount());

			// Quantity is also summed as a plain decimal, so "2.05" adds 2.05 to the shown total
			// without any conversion through nob.
			totalqtysum += Double.parseDouble(skuwisemodelObj.getQuantity());

			// Quantity is "cases.bottles"; carry surplus bottles over into cases.
			int caseno = 0, bottleno = 0;
			if (skuwisemodelObj.getQuantity().contains(".")) {

				// split takes a regex, so the dot is escaped; only the first two parts are used.
				String[] qtyarray = skuwisemodelObj.getQuantity().split("\\.");
				String casenoinStr = qtyarray[0];
				String bottlenoinStr = qtyarray[1];
				caseno = Integer.parseInt(casenoinStr);
				// A one-digit fraction is padded, so "2.5" reads as 50 bottles, matching the
				// two-digit form in "2.05".
				if (bottlenoinStr.length() == 1) {
					bottleno = Integer.parseInt(bottlenoinStr + "0");
				} else {
					bottleno = Integer.parseInt(bottlenoinStr);
				}

				// Carry, e.g. nob 12 and quantity "1.15": bottleno 15 gives x = 3 and y = 1, so
				// the result is 2 cases and 3 bottles.
				if (bottleno >= nob) {

					int x = bottleno % nob;
					int y = ((Integer) bottleno / nob);
					bottleno = x;
					caseno = caseno + y;
				}

			} else {
				// With no dot, the whole quantity is a count of cases.
				caseno = Integer.parseInt(skuwisemodelObj.getQuantity());
			}

			String finalCaseCase;
			// Rebuilds the "cases.bottles" text with a two-digit bottle part, e.g. 2 cases and 3
			// bottles gives "2.03".
			if (String.valueOf(bottleno).length() == 1) {
				finalCaseCase = String.valueOf(caseno) + ".0"
						+ String.valueOf(bottleno);
			} else {
				finalCaseCase = String.valueOf(caseno) + "."
						+ String.valueOf(bottleno);
			}
			totalcaseamt += caseno;
			totalbottleamt += bottleno;
		}
		// Formatted to two decimals in the default locale.
		tvTotalQtyOrderedValue.setText(String.format("%.2f", totalqtysum));

		// This is an exact equality test between a float sum and a double argument, so even a
		// rounding difference shows the argument total.
		if (totalOrder == totalAmountSum) {

			tv_total_amount_ordered_val.setText(String.format("%.2f",
					totalAmountSum));
		} else {
			tv_total_amount_ordered_val.setText(String.format("%.2f",
					totalOrder));
		}
		if (totalDisc == totalDiscountSum) {
			tv_total_discount_ordered_val.setText(String.format("%.2f",
					totalDiscountSum));
		} else {
			tv_total_discount_ordered_val.setText(String.format("%.2f",
					totalDisc));
		}
		// Net pay is checked against amount minus discount, both taken from the computed sums.
		if (totalNetPay == (totalAmountSum - totalDiscountSum)) {
			tv_total_net_pay.setText(String.format("%.2f",
					(totalAmountSum - totalDiscountSum)));
		} else {
			tv_total_net_pay.setText(String.format("%.2f", totalNetPay));
		}

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		((DashboardViewInter) getActivity()).getHeaderTextView().setText(
				"SKU wise summary");

		// If the database file at Constants.DATABASENAME2 no longer exists, the app restarts at
		// the login screen.
		if (!(new File(Constants.DATABASENAME2).exists())) {

			reLaunchAPP();

		} 

	}

	/**
	 * NEW_TASK with CLEAR_TASK empties the back stack before login starts, and finish() then
	 * closes the current host activity.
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
		// Resets the shared flag whenever this fragment leaves its activity.
		Constants.SKUwiseOrderSummaryViewed = false;
		super.onDetach();
	}

	/**
	 * CLEAR_TOP pops the activities above an existing login instance instead of clearing the whole
	 * task as reLaunchAPP does.
	 */
	private void logout() {
		Intent ibacktologin = new Intent(getActivity(), MaxPreSaleLogin.class);
		ibacktologin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(ibacktologin);
	}

	/**
	 * Parses MM/dd/yyyy; on ParseException it prints the stack trace and returns null.
	 */
	private Date getDatefromString(String date){
	    Date parsedDate = null;
	    SimpleDateFormat sdfreturn = new SimpleDateFormat("MM/dd/yyyy");
	    try {
	        parsedDate = sdfreturn.parse(date);
	    } catch (ParseException e) {
	        e.printStackTrace();
	    }
	    return parsedDate;
	}    
	
}
