/*
 * Shows four report entries, each an image button plus a surrounding layout and label, and opens
 * the matching report when one is clicked. On creation, if the database file exists,
 * calculateReport totals quantities, order values and discounts for the PJP date; if it does not
 * exist, the app restarts at the login screen. Each click first queries SalesLiteSqlLiteHelper for
 * the report's data and shows "No report data found" when there is none. Otherwise it asks the
 * host activity to add the report fragment, once, guarded by static flags in Constants. The totals
 * from calculateReport are passed only to the SKU-wise report.
 */
package com.bravefen.keventer.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravefen.keventer.R;
import com.bravefen.keventer.dao.SalesLiteSqlLiteHelper;
import com.bravefen.keventer.gpstracking.GPSTracker;
import com.bravefen.keventer.interfac.DashboardViewInter;
import com.bravefen.keventer.login.MaxPreSaleLogin;
import com.bravefen.keventer.model.OutletWiseOrderSummaryModel;
import com.bravefen.keventer.model.SKUwiseOrderReportModel;
import com.bravefen.keventer.utils.AlertManager;
import com.bravefen.keventer.utils.Constants;

import java.io.File;
import java.util.ArrayList;

public class ReportDashboard extends Fragment implements View.OnClickListener {

    private ImageButton btnPjp, btnOtherPjp, btnReports,btnStock;
    private RelativeLayout rlPJP, rlOtherPJP, rlReports,rlStock;
    private TextView tvPJP, tvOtherPJP, tvReports,tvStock;
    private Context context;
    private SalesLiteSqlLiteHelper dbHelper;
    private  ArrayList<OutletWiseOrderSummaryModel> listOutletWiseOrderSummary;
    /**
     * Running totals filled by calculateReport; each one is reset at the start of that method.
     */
    private double sum_total_order_value = 0.0;
    ArrayList<SKUwiseOrderReportModel> listOrderedlistforsingleoutlet;
    private int sum_total_no_cases = 0;
    private int sum_f_bottles = 0;
    int totalcaseamt;
    int totalbottleamt;
    private String totalqty;
    private double sum_total_discount_value = 0.0;
    private double sum_total_qty = 0.0;
    private GPSTracker gpsTracker;
    private DashboardViewInter inter;
    private String today;
    private OutletWiseOrderSummary olOrderSummaryFrag;
    private boolean isOutletwiseSummaryClicked;
    private boolean isSkuWiseSummaryClicked;
    private boolean isDateWiseSummaryClicked;
    private boolean isStockSummaryClicked;
    private SKUWiseOrderReportSummary skuSummaryFrag;

    @Override
    public void onResume() {
        super.onResume();
        ((DashboardViewInter) getActivity()).getHeaderTextView().setText("Reports");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        inter = (DashboardViewInter) activity;
    }

    @Nullable
	
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	return inflater.inflate(R.layout.report_dashboard, container, false);
	}

	 @Override
    public void onViewCreated(View view, @Nullable  Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

	 private void initViews(View v) {

		 btnPjp = (ImageButton) v.findViewById(R.id.btn_pjp);
		 btnOtherPjp = (ImageButton) v.findViewById(R.id.btn_other_pjp);
		 btnReports = (ImageButton) v.findViewById(R.id.btn_reports);
		 btnStock = (ImageButton) v.findViewById(R.id.btn_stock_report);
		 rlPJP = (RelativeLayout) v.findViewById(R.id.rl_pjp);
		 rlOtherPJP = (RelativeLayout) v.findViewById(R.id.rl_other_pjp);
		 rlReports = (RelativeLayout) v.findViewById(R.id.rl_reports);
		 rlStock = (RelativeLayout) v.findViewById(R.id.rl_stock_report);
		 tvPJP = (TextView) v.findViewById(R.id.tv_pjp);
		 tvOtherPJP = (TextView) v.findViewById(R.id.tv_other_pjp);
		 tvReports = (TextView) v.findViewById(R.id.tv_reports);
		 tvStock = (TextView) v.findViewById(R.id.tv_stock_report);

		 Typeface arialTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/arial.ttf");
		tvPJP.setTypeface(arialTypeface);
		tvOtherPJP.setTypeface(arialTypeface);
		tvReports.setTypeface(arialTypeface);
		tvStock.setTypeface(arialTypeface);

		// The helper is created and totals are computed only when the database file exists;
		// otherwise onClick would run with a null dbHelper, so the app is relaunched instead.
		if (new File(Constants.DATABASENAME2).exists()) {

			dbHelper = SalesLiteSqlLiteHelper.getInstance(context);
			calculateReport();
		}
		else {
			reLaunchAPP();
		}

		// Each button and its surrounding layout share this fragment as listener, and onClick
		// handles both ids the same way.
		btnPjp.setOnClickListener(this);
		btnOtherPjp.setOnClickListener(this);
		btnReports.setOnClickListener(this);
		btnStock.setOnClickListener(this);
		rlPJP.setOnClickListener(this);
		rlOtherPJP.setOnClickListener(this);
		rlReports.setOnClickListener(this);
		rlStock.setOnClickListener(this);


	}

	private void calculateReport() {
		// Resetting first keeps a second run from adding to the previous totals.
		sum_total_qty = 0.0;
		sum_total_no_cases = 0;
		sum_f_bottles = 0;
		sum_total_order_value = 0.0;
		sum_total_discount_value = 0.0;




		// Outlets with orders and outlets without orders for the PJP date are combined into one
		// list; those without orders are dropped by the check below.
		listOutletWiseOrderSummary = dbHelper
				.getOutletwiseOrderSummaryListfromDB(dbHelper.getPJP_date());
		listOutletWiseOrderSummary.addAll(dbHelper
				.getOutletWiseOrderNotGivenSummaryListFromDB(dbHelper.getPJP_date()));

		for (OutletWiseOrderSummaryModel outletWiseOrderSummaryObject : listOutletWiseOrderSummary) {

			// Rows whose total order is null, "0.0" or empty add nothing to any total.
			if (outletWiseOrderSummaryObject.getTotalOrder() == null
					|| outletWiseOrderSummaryObject.getTotalOrder().equalsIgnoreCase("0.0")
					|| outletWiseOrderSummaryObject.getTotalOrder().isEmpty()) {
				continue;
			}
			double totalAmountSum = 0.0;
			double totalDiscountSum = 0.0;
			// The outlet's SKU lines give its net amount and discount sums; a line whose value is
			// not a number throws NumberFormatException.
			listOrderedlistforsingleoutlet = dbHelper.getSingleOutletDetailedReport(
					dbHelper.getPJP_date(), outletWiseOrderSummaryObject.getOutletCode());

			for (int i = 0; i < listOrderedlistforsingleoutlet.size(); i++) {
				SKUwiseOrderReportModel orderddetailobj = listOrderedlistforsingleoutlet
						.get(i);

				totalAmountSum = totalAmountSum
						+ Double.parseDouble(orderddetailobj.getNetamount());

				totalDiscountSum = totalDiscountSum
						+ Double.parseDouble(orderddetailobj.getDiscount());
			}
			String caseno;
			String bottleno;
			// The total is read as "cases.bottles". A single bottle digit is padded with a zero:
			// "3.5" gives 3 cases and 50 bottles, while "2.15" gives 2 and 15.
			if (outletWiseOrderSummaryObject.getTotalOrder().contains(".")) {
				String[] qtyarray = outletWiseOrderSummaryObject.getTotalOrder().split(
						"\\.");
				caseno = qtyarray[0];
				if (qtyarray[1].length() == 1) {
					bottleno = qtyarray[1] + "" + "0";
				} else {
					bottleno = qtyarray[1];
				}
			} else {
				// A total with no dot, for example "12", gives 12 cases and bottle count "0",
				// padded below to "12.00".
				caseno = outletWiseOrderSummaryObject.getTotalOrder();
				bottleno = "0";
			}
			if (bottleno.length() == 1) {
				totalqty = caseno + "." + bottleno + "" + "0";
			} else {
				totalqty = caseno + "." + bottleno;
			}

			// With "3.5": the quantity adds 3.50, cases add 3 and bottles add 50.
			sum_total_qty = sum_total_qty + Double.parseDouble(totalqty);
			sum_total_no_cases = sum_total_no_cases + Integer.parseInt(caseno);
			sum_f_bottles = sum_f_bottles + Integer.parseInt(bottleno);
			sum_total_order_value = sum_total_order_value + totalAmountSum;
			sum_total_discount_value = sum_total_discount_value + totalDiscountSum;


		}



	}

	private void reLaunchAPP(){

		// NEW_TASK with CLEAR_TASK removes the existing back stack, so the login screen becomes
		// the only activity, and this activity is then finished.
		Intent dashboardToSplash = new Intent(context,MaxPreSaleLogin.class);
		dashboardToSplash.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(dashboardToSplash);
		getActivity().finish();
	}
	private void disableActionPerformers() {
		// Turns off all eight clickable views together.
		btnPjp.setEnabled(false);
		btnOtherPjp.setEnabled(false);
		btnReports.setEnabled(false);
		btnStock.setEnabled(false);
		rlPJP.setEnabled(false);
		rlOtherPJP.setEnabled(false);
		rlReports.setEnabled(false);
		rlStock.setEnabled(false);
	}

	private void enableActionPerformers() {
		// Turns all eight clickable views back on together.
		btnPjp.setEnabled(true);
		btnOtherPjp.setEnabled(true);
		btnReports.setEnabled(true);
		btnStock.setEnabled(true);
		rlPJP.setEnabled(true);
		rlOtherPJP.setEnabled(true);
		rlReports.setEnabled(true);
		rlStock.setEnabled(true);
	}


	@Override
	public void onClick(View arg0) {


		switch (arg0.getId()) {


		// Each layout case falls through to its button case so both run the same code.
		case R.id.rl_pjp:
			// in outlet wise summry you can view all the orders that you have
			// given today
		case R.id.btn_pjp:

			isOutletwiseSummaryClicked = true;
			isDateWiseSummaryClicked = false;
			isSkuWiseSummaryClicked = false;
			isStockSummaryClicked = false;
			// "No report data found" is shown when both outlet lists are null, or when both are
			// empty.
			if (dbHelper.getOutletwiseOrderSummaryListfromDB(dbHelper.getPJP_date()) == null
					&& dbHelper
							.getOutletWiseOrderNotGivenSummaryListFromDB(dbHelper.getPJP_date()) == null) {

				AlertManager.showWrongOkAlert(context, "Sorry",
						"No report data found", "Ok");
			} else if (dbHelper.getOutletwiseOrderSummaryListfromDB(dbHelper.getPJP_date())
					.isEmpty()
					&& dbHelper.getOutletWiseOrderNotGivenSummaryListFromDB(
							dbHelper.getPJP_date()).isEmpty()) {
				AlertManager
						.showWrongOkAlert(context, "Sorry", "No report data found", "Ok");
			} else {
				// The static flag stays true after the fragment is added, so further clicks add
				// nothing while it is set.
				if (!Constants.OutletwiseOrderSummaryViewed) {
					inter.addOutletWiseOrderSummaryFrag(true,false);
					Constants.OutletwiseOrderSummaryViewed = true;
				}
			}

			break;

		case R.id.rl_other_pjp:

		case R.id.btn_other_pjp:

			isOutletwiseSummaryClicked = false;
			isDateWiseSummaryClicked = true;
			isSkuWiseSummaryClicked = false;
			isStockSummaryClicked = false;

			// There is data when the master PJP list is non-empty or the non-target count is not
			// zero.
			if ((dbHelper.getMasterPJP(null, null) == null
					|| dbHelper.getMasterPJP(null, null).size() == 0)
					&& dbHelper.getnoofNonTarget() == 0) {
				AlertManager.showWrongOkAlert(context, "Sorry",
						"No report data found", "Ok");
			} else {
				if (!Constants.DateOrderSummaryViewed) {
					inter.addDateWiseOrderSumReport(true);
					Constants.DateOrderSummaryViewed = true;
				}
			}

			break;

		case R.id.rl_stock_report:

		case R.id.btn_stock_report:

			isOutletwiseSummaryClicked = false;
			isDateWiseSummaryClicked = false;
			isSkuWiseSummaryClicked = false;
			isStockSummaryClicked = true;
			if (dbHelper.getOutletwiseStockSummaryListfromDB(dbHelper.getPJP_date()) == null) {
				AlertManager.showWrongOkAlert(context, "Sorry",
						"No report data found", "Ok");
			} else if (dbHelper.getOutletwiseStockSummaryListfromDB(dbHelper.getPJP_date())
					.isEmpty()) {
				AlertManager
						.showWrongOkAlert(context, "Sorry", "No report data found", "Ok");
			} else {
				// The stock report uses the same flag and the same add method as the outlet-wise
				// report, with true as the second argument.
				if (!Constants.OutletwiseOrderSummaryViewed) {
					inter.addOutletWiseOrderSummaryFrag(true,true);
					Constants.OutletwiseOrderSummaryViewed = true;
				}
			}

			break;

		case R.id.rl_reports:

			
		case R.id.btn_reports:
			
			isOutletwiseSummaryClicked = false;
			isDateWiseSummaryClicked = false;
			isSkuWiseSummaryClicked = true;
			isStockSummaryClicked = false;


			if (dbHelper.getSkuWiseReportModel(dbHelper.getPJP_date()) == null) {
				AlertManager.showWrongOkAlert(context, "Sorry",
						"No report data found", "Ok");

			} else if (dbHelper.getSkuWiseReportModel(dbHelper.getPJP_date()).isEmpty()) {
				AlertManager
						.showWrongOkAlert(context, "Sorry", "No report data found", "Ok");
			} else {
				if (!Constants.SKUwiseOrderSummaryViewed) {
					// Passes order value, discount and their difference as the net value; for
					// example, 1000 and 50 give 950.
					inter.addSKUwiseOrderSummaryFrag(true,sum_total_order_value,sum_total_discount_value,sum_total_order_value-sum_total_discount_value);
					Constants.SKUwiseOrderSummaryViewed = true;
				}
			}

			break;
		}
	}
}
