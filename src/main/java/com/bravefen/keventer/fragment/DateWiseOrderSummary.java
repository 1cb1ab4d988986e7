/*
 * Builds a one-day sales summary from the local SQLite database and shows it as a striped list of
 * label/value rows inside this fragment. The host activity supplies the context in onAttach, the
 * layout is inflated in onCreateView, and onViewCreated hands the root view to initViews.
 * initViews queries SalesLiteSqlLiteHelper for the stored PJP date's outlets, orders and reasons,
 * derives the counts and percentages, and inflates one row per metric. onResume sets the dashboard
 * header and sends the user back to login if the database file is missing. onDestroy clears a
 * shared static flag in Constants.
 */
package com.bravefen.keventer.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravefen.keventer.R;
import com.bravefen.keventer.dao.SalesLiteSqlLiteHelper;
import com.bravefen.keventer.interfac.DashboardViewInter;
import com.bravefen.keventer.library.SalesLiteCustomTextView;
import com.bravefen.keventer.login.MaxPreSaleLogin;
import com.bravefen.keventer.model.DateWiseOrderSummaryModel;
import com.bravefen.keventer.model.MasterPJPModel;
import com.bravefen.keventer.model.OutletWiseOrderSummaryModel;
import com.bravefen.keventer.model.ReasonOrdernotGivingModel;
import com.bravefen.keventer.model.SKUwiseOrderReportModel;
import com.bravefen.keventer.utils.Constants;

import java.io.File;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DateWiseOrderSummary extends Fragment implements View.OnClickListener {

	private LinearLayout lnDatewisesummaryBody;
	private Context context;
	private LayoutInflater inflator;
	private SalesLiteCustomTextView dateHeader;
	private String visitedoutlet, date;
	private ArrayList<View> viewList;
	private View itemView;

	private SalesLiteSqlLiteHelper dbHelper;
	/**
	 * noOfVisit and noOfProductive are filled by initViews and feed both percentage rows, so they
	 * must be set before those percentages are computed.
	 */
	private int noOfVisit, noOfProductive, noOfNONProductive,totalnoOfCoolerServiced;
	/**
	 * productive_calls and productive_visits start at "0" and keep that text when their guarding
	 * branch is skipped.
	 */
	private String no_not_visited_outlet = "",productivity="",productive_calls="0",productive_visits="0";
	private ArrayList<DateWiseOrderSummaryModel> listDatewiseSummary;
	private ArrayList<MasterPJPModel> listPJP;
	private String totalnocases, totalordervalue;
	private ArrayList<OutletWiseOrderSummaryModel> listOutletWiseOrderSummary;
	private ArrayList<SKUwiseOrderReportModel> listOrderedlistforsingleoutlet;
	private ArrayList<ReasonOrdernotGivingModel> listOrderNotgiven;
private int totalnoofVisitedFromPJP;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.date_wise_order_report, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}

	@Override
	public void onResume() {
		super.onResume();

		((DashboardViewInter) getActivity()).getHeaderTextView().setText("Day wise Summary");

		File newfile = new File(Constants.DATABASENAME2);
		if (!newfile.exists()) {
			reLaunchAPP();
		}
	}

	/**
	 * These running totals are fields, so initViews zeroes them first to avoid adding onto a
	 * previous pass.
	 */
	private double sum_total_no_cases = 0.0;
	private double sum_total_order_value=0.0;
	private void initViews(View rootView) {
		sum_total_no_cases = 0.0;
		sum_total_order_value = 0.0;
		inflator = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		dbHelper = SalesLiteSqlLiteHelper.getInstance(context);
		dateHeader = (SalesLiteCustomTextView) rootView
				.findViewById(R.id.tv_summary_date_header);
		lnDatewisesummaryBody = (LinearLayout) rootView
				.findViewById(R.id.ln_outlet_order_detailed);
		// With both filters null, the size of this list is used as the number of target outlets.
		listPJP = dbHelper.getMasterPJP(null,null);

		long currenttime = System.currentTimeMillis();
		viewList = new ArrayList<View>();

		Date dt = new Date(currenttime);
		SimpleDateFormat sdfdate = new SimpleDateFormat("MM/dd/yyyy");
		date = sdfdate.format(dt);
		SimpleDateFormat sdfdatetoshow = new SimpleDateFormat("EEEE");
		// The day name comes from the stored PJP date, parsed as MM/dd/yyyy, not from the current
		// clock.
		String dayName = sdfdatetoshow.format(getDatefromString(dbHelper.getPJP_date()));
		listOrderNotgiven = dbHelper.getlistReasonOrdernotGiven(dbHelper.getPJP_date());
		listOutletWiseOrderSummary = dbHelper.getOutletwiseOrderSummaryListfromDB(dbHelper.getPJP_date());
		totalnoOfCoolerServiced = dbHelper.getnototalCoolerServicedOutlet(dbHelper.getPJP_date());
		totalnoofVisitedFromPJP= dbHelper.getTotalnoOFVisitedFromPJP();

// Entries in the not-given list whose outlet code matches an outlet in the order summary, ignoring
// case, are removed. The size of what remains becomes the non-productive count.
for(OutletWiseOrderSummaryModel outletwisesummarymodel:listOutletWiseOrderSummary){
	for(int i=0;i<listOrderNotgiven.size();i++){

		if(outletwisesummarymodel.getOutletCode().equalsIgnoreCase(listOrderNotgiven.get(i).getOlCode())){
			listOrderNotgiven.remove(listOrderNotgiven.get(i));
		}
	}
}
		// Net amounts are summed per outlet only when its total order is non-empty and not "0.0".
		// For example, SKU rows of 120.5 and 79.5 add 200.0 to the order value.
		for(OutletWiseOrderSummaryModel outletWiseOrderModel:listOutletWiseOrderSummary){

			double totalAmountSum = 0.0;
			double totalDiscountSum = 0.0;



			if ((outletWiseOrderModel.getTotalOrder()!=null&&!outletWiseOrderModel.getTotalOrder().isEmpty()&&!outletWiseOrderModel.getTotalOrder().equalsIgnoreCase("0.0"))) {
				listOrderedlistforsingleoutlet = dbHelper.getSingleOutletDetailedReport(dbHelper.getPJP_date(), outletWiseOrderModel.getOutletCode());
				for (int i = 0; i < listOrderedlistforsingleoutlet.size(); i++) {
					SKUwiseOrderReportModel orderddetailobj = listOrderedlistforsingleoutlet.get(i);

					totalAmountSum = totalAmountSum + Double.parseDouble(orderddetailobj.getNetamount());
					totalDiscountSum = totalDiscountSum + Double.parseDouble(orderddetailobj.getDiscount());


				} }

			// Cases are added for any non-empty total, and a "0.0" total adds nothing.
			if (outletWiseOrderModel.getTotalOrder()!=null&&!outletWiseOrderModel.getTotalOrder().isEmpty()) {
				sum_total_no_cases = sum_total_no_cases + Double.parseDouble(outletWiseOrderModel.getTotalOrder());
			}
			sum_total_order_value  = sum_total_order_value+totalAmountSum;

		}
		// Two decimals are kept in the default locale, so a total of 12.5 shows as "12.50".
		totalnocases = String.format("%.2f",sum_total_no_cases);

		totalordervalue = String.format("%.2f",sum_total_order_value);
		visitedoutlet = String.valueOf(listOutletWiseOrderSummary.size());
		// The productive count is the number of outlets in the order summary, reached through the
		// string just built.
		noOfProductive = Integer.parseInt(visitedoutlet);

		noOfNONProductive = listOrderNotgiven.size();
		// Visits are the PJP outlets visited plus every non-target outlet.
		noOfVisit = totalnoofVisitedFromPJP+dbHelper.getnoofNonTarget();
		dateHeader.setText(dayName + " " + dbHelper.getPJP_datetoShow());

		// Not visited is target plus non-target minus visits. For example, 20 + 3 - 15 gives "8".
		no_not_visited_outlet = String.valueOf((listPJP.size()+dbHelper.getnoofNonTarget()) -noOfVisit);


	//Productivityfor productive calls
 if(noOfVisit!=0){
	// Productive calls are productive divided by visits, times 100. With 6 of 14 this is
	// 42.857..., which "##.##" shows as "42.86". With 6 of 15 it is 40, shown as "40" with no
	// trailing zeros.
	double pro_calls=((double)noOfProductive/noOfVisit)*100.0;
	 DecimalFormat df = new DecimalFormat("##.##");
	 productive_calls = String.valueOf(df.format(pro_calls));

}
		// Productive visits are visits over target plus non-target outlets, times 100. For
		// example, 15 over 23 shows as "65.22".
		if(listPJP.size()!=0){

			// Productivity for all visits (Productive & NonProductive)
			int pjpSize= listPJP.size();
			int nontargetcount = dbHelper.getnoofNonTarget();
			double pro_visits=((double)noOfVisit/(pjpSize+nontargetcount))*100.0;

			DecimalFormat df = new DecimalFormat("##.##");
			productive_visits = String.valueOf(df.format(pro_visits));
		}
else{

			// With no target outlets the same formula runs, so the denominator is the non-target
			// count alone.
			double pro_visits=((double)noOfVisit/(listPJP.size()+dbHelper.getnoofNonTarget()))*100.0;
			DecimalFormat df = new DecimalFormat("##.##");
			productive_visits = String.valueOf(df.format(pro_visits));}

		// The order these rows are added is the order they appear on screen.
		listDatewiseSummary = new ArrayList<>();
		listDatewiseSummary.add(new DateWiseOrderSummaryModel("No. of target outlet", String.valueOf(listPJP.size())));
		listDatewiseSummary.add(new DateWiseOrderSummaryModel("No. of NON target outlet", String.valueOf(dbHelper.getnoofNonTarget())));
		listDatewiseSummary.add(new DateWiseOrderSummaryModel("No. of visited outlet",String.valueOf(noOfVisit)));
		listDatewiseSummary.add(new DateWiseOrderSummaryModel("No. of not visited outlet",no_not_visited_outlet));
		listDatewiseSummary.add(new DateWiseOrderSummaryModel("No. of productive visits",String.valueOf(noOfProductive)));
		listDatewiseSummary.add(new DateWiseOrderSummaryModel("No. of non productive visits",String.valueOf(noOfNONProductive)));
		listDatewiseSummary.add(new DateWiseOrderSummaryModel("Productive visits in (%)",productive_visits));
		listDatewiseSummary.add(new DateWiseOrderSummaryModel("Productive calls in (%)",productive_calls));
		listDatewiseSummary.add(new DateWiseOrderSummaryModel("Total no of cases",totalnocases));
		listDatewiseSummary.add(new DateWiseOrderSummaryModel("Total order value",totalordervalue));

		for (DateWiseOrderSummaryModel dateWiseReportobj : listDatewiseSummary) {
			// Each row is inflated separately, added to the body and kept in viewList so the
			// striping loop can reach it.
			itemView = inflator.inflate(
					R.layout.date_wise_order_report_list_single_item,
					null);
			TextView tvitemname, tvitemvalue;

			tvitemname = (TextView) itemView.findViewById(R.id.tv_item_name);
			tvitemvalue = (TextView) itemView
					.findViewById(R.id.tv_total_qty_ordered_item);

			tvitemname.setText(dateWiseReportobj.getSummaryTag());
			tvitemvalue.setText(dateWiseReportobj.getSummaryValue());
			lnDatewisesummaryBody.addView(itemView);
			viewList.add(itemView);

		}

		// Set alternate colors for list_view items
		for (int j = 0; j < viewList.size(); j++) {
			// Odd positions get white and even positions get the alternate colour, so the first
			// row is the alternate one.
			if ((j % 2) == 1) {
				viewList.get(j).setBackgroundColor(
						getResources().getColor(R.color.white));
			} else {
				viewList.get(j).setBackgroundColor(
						getResources().getColor(
								R.color.outlet_list_alternate_white));
			}
		}

	}

	private void reLaunchAPP() {
		// CLEAR_TASK with NEW_TASK drops the whole current task before login starts. Finishing the
		// host activity then closes the dashboard as well.
		Intent dashboardToSplash = new Intent(context, MaxPreSaleLogin.class);
		dashboardToSplash.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(dashboardToSplash);
		getActivity().finish();
	}

	@Override
	public void onDestroy() {
		// The shared static flag in Constants is set back to false whenever this fragment is
		// destroyed.
		Constants.DateOrderSummaryViewed = false;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}

	}

	/**
	 * Parses with the MM/dd/yyyy pattern. On a ParseException it prints the stack trace and
	 * returns null.
	 */
	private Date getDatefromString(String date){
		Date parsedDate = null;
		try {
			SimpleDateFormat sdfdatetoshow = new SimpleDateFormat("MM/dd/yyyy");
			parsedDate = sdfdatetoshow.parse(date);
		} catch(ParseException e){
			e.printStackTrace();
		}
		return parsedDate;
	}
}
