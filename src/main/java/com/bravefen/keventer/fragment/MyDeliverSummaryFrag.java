/*
 * Shows a full-screen dialog that summarises one outlet's sale and submits it as an invoice.
 * Callers hand in the order lines, invoice rows and totals through the setters and the arguments
 * bundle before the view is built. onCreateView totals the cases, loose bottles and discount, and
 * works out free items from the outlet's scheme. Submit checks the device date, gets a location
 * fix (directly, or through the settings dialog and LocationPlugin) and may look up an address.
 * prepareDataandSendtoServer then builds a "^"-separated header with "~"-prefixed item records and
 * posts it through WebServiceTask. A failed or offline post is saved once as a Transaction, and
 * flag fields keep each alert and each store from happening twice.
 */
package com.bravefen.keventer.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bravefen.keventer.MaxPreSaleDashboard;
import com.bravefen.keventer.OfflineDataSync;
import com.bravefen.keventer.OrderMenuActivity;
import com.bravefen.keventer.R;
import com.bravefen.keventer.adapter.FreeItemAdapter;
import com.bravefen.keventer.adapter.OrderStockSummaryAdapter;
import com.bravefen.keventer.async.CheckUnSyncedData;
import com.bravefen.keventer.dao.SalesLiteSqlLiteHelper;
import com.bravefen.keventer.gpstracking.GPSTracker;
import com.bravefen.keventer.interfac.AddressAsyncInterface;
import com.bravefen.keventer.interfac.DashboardViewInter;
import com.bravefen.keventer.library.SalesLiteCustomTextView;
import com.bravefen.keventer.location.LocationInterface;
import com.bravefen.keventer.location.LocationPlugin;
import com.bravefen.keventer.login.MaxPreSaleLogin;
import com.bravefen.keventer.model.FreeItemModel;
import com.bravefen.keventer.model.OfflineDataToBeSyncedModel;
import com.bravefen.keventer.model.OrderSummaryModel;
import com.bravefen.keventer.model.SchemeDetailModel;
import com.bravefen.keventer.model.SchemeModel;
import com.bravefen.keventer.model.TrnInvoiceModel;
import com.bravefen.keventer.network.ServerResponse;
import com.bravefen.keventer.network.WebClient;
import com.bravefen.keventer.network.WebServiceTask;
import com.bravefen.keventer.utils.AddressUtilAsync;
import com.bravefen.keventer.utils.AlertManager;
import com.bravefen.keventer.utils.Constants;
import com.bravefen.keventer.utils.DateUtils;
import com.bravefen.keventer.utils.Utils;
import com.dradaza.db.DataBase;
import com.dradaza.model.ResponseModel;
import com.dradaza.model.Transaction;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Acts as the callback target for location fixes, address lookups, the web task result, offline
 * sync completion and the dialog's key events. All of these arrive back into the shared fields
 * below.
 */
public class MyDeliverSummaryFrag extends DialogFragment implements
		View.OnClickListener, GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, LocationInterface, DialogInterface.OnKeyListener,
		AddressAsyncInterface, OfflineDataSync.AllDataSyncInterface,
		WebServiceTask.WebServiceTaskListener {
	private static int numParts = -1;
	private static BroadcastReceiver sentReceiver = null;
	String stockJSONString = "";
	private TextView tvTotalOrderValue, tvTotalVatValue,
			tvTotalDiscountValue, tvTotalBillAmount, tvNetPay,
			tv_total_purchase_quantity_val;
	/**
	 * totaldiscount is rebuilt in onCreateView by summing each line's discount.
	 * totalpurchasedprice comes only from its setter and is shown as net pay.
	 */
	private double totalpurchasedprice = 0.0,
			totalorderwithvat = 0.0, totalvat = 0.0, totaldiscount = 0.0;
	private LinearLayout lnOrderedDetails;
	private RelativeLayout rlTotalOrderQty, rlTotalDisc,
			rlTotalPurchaseAmt, rlHeaderActionBar, rlBodyParent;
	private DashboardViewInter viewInter;
	private LayoutInflater inflatera;
	private Button cancelSummary, submitSummary;
	private View v1;
	/**
	 * latlong_to_orderdate_appended holds the header and all_appended_item holds the "~"-joined
	 * item records. Both are built in prepareDataandSendtoServer, and their concatenation is the
	 * body both posted and stored offline.
	 */
	private String flowType, disc_group, all_appended_item = "",
			latlong_to_orderdate_appended = "", one_appended_item = "";
	private SalesLiteCustomTextView tvProductnametag, tvQtytag, tvPricetag,
			tvDisctag;
	private OrderStockSummaryAdapter adapter;
	private Context context;
	/**
	 * Holds the two halves of the last "cases.bottles" quantity that was split; the two counters
	 * accumulate those halves across all order lines.
	 */
	private String[] total_bottle_quantity;
	private int total_case_bottles = 0, total_loose_bottles = 0;
	OrderMenuActivity orm = new OrderMenuActivity();
	private boolean isFromStock = false, isFromPresalemenu;
	private ListView lsOrderSummary;

	private SalesLiteSqlLiteHelper dbo;
	private GPSTracker gpstracker;
	private ProgressDialog mFetchLocationProgressDialog;
	private boolean isLocationPopupShown;
	private LocationPlugin mLocationPlugin;
	/**
	 * Each flag is set when its alert appears and cleared by that alert's OK handler, so repeated
	 * callbacks show at most one copy at a time.
	 */
	private boolean isLocationFetchTimeOutlAlertShown,
			isNetworkErrorAlertShown, isSuccessAlertShown,
			issyndonealertshown;

	/**
	 * Parsed with Double.parseDouble when the view is built outside the stock flow, so it must be
	 * set to a numeric string first; null or text there throws.
	 */
	private String total_order;

	public String getTotal_order() {
		return total_order;
	}

	public void setTotal_order(String total_order) {
		this.total_order = total_order;
	}

	/**
	 * Read by the adapter and the totals loop in onCreateView, so setListOrdersummary must be
	 * called before the view is created.
	 */
	private ArrayList<OrderSummaryModel> listOrdersummary = new ArrayList<OrderSummaryModel>();
	private ArrayList<View> viewlist;

	public ArrayList<OrderSummaryModel> getListOrdersummary() {
		return listOrdersummary;
	}

	public void setListOrdersummary(
			ArrayList<OrderSummaryModel> listOrdersummary) {
		this.listOrdersummary = listOrdersummary;
	}

    /**
     * Shown as-is in the scheme quantity row outside the stock flow; it defaults to an empty
     * string.
     */
    public String getTotalSchemeCount() {
        return totalSchemeCount;
    }

    public void setTotalSchemeCount(String totalSchemeCount) {
        this.totalSchemeCount = totalSchemeCount;
    }

	public double getTotalpurchasedprice() {
		return totalpurchasedprice;
	}

	public void setTotalpurchasedprice(double totalpurchasedprice) {
		this.totalpurchasedprice = totalpurchasedprice;
	}

	/**
	 * Outside the stock flow this list needs at least one row, because element 0 supplies the
	 * salesman, customer and order number for the header.
	 */
	private ArrayList<TrnInvoiceModel> listInvoice = new ArrayList<TrnInvoiceModel>();

	public ArrayList<TrnInvoiceModel> getListInvoice() {
		return listInvoice;
	}

	public void setListInvoice(ArrayList<TrnInvoiceModel> listInvoice) {
		this.listInvoice = listInvoice;
	}

	private String olcode, olname, syncedOfflineDataID = "";
	private WebServiceTask fetchTask;
	private ProgressDialog offlinesyncprgdialog;

	/**
	 * The click handlers below dismiss the dialog held in this instance's wrongokwithclickdialog
	 * field, so alerts shown through alm must be closed through the same object.
	 */
	private AlertManager alm = new AlertManager();
    private String totalSchemeCount = "";

	/**
	 * Requires an "invoice_date" argument of three "/"-separated parts, which
	 * prepareDataandSendtoServer reorders; with fewer parts that method throws.
	 */
	private String getInvoiceDate(){
		return getArguments().getString("invoice_date");
	}

	/**
	 * The host activity must implement DashboardViewInter, or the cast throws; goBack on it is how
	 * every finished submit leaves this screen.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
		viewInter = (DashboardViewInter) activity;
	}

	/**
	 * Stops any GPS tracker created by submit so it does not keep receiving updates after the view
	 * goes away.
	 */
	@Override
	public void onDestroyView() {
		if (gpstracker != null) gpstracker.stopUsingGPS();
		super.onDestroyView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.delivery_summary_frag,
				container, false);
		inflatera = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		// requestFeature only works before the window's content is set, which for a DialogFragment
		// happens after onCreateView returns.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		getDialog().getWindow().setGravity(87);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));

		getDialog().getWindow().getAttributes().windowAnimations = R.style.MyAnimation_Window;

		// Stretches the dialog window to fill the screen in both directions.
		WindowManager.LayoutParams p = getDialog().getWindow().getAttributes();

		p.width = WindowManager.LayoutParams.MATCH_PARENT;

		p.height = WindowManager.LayoutParams.MATCH_PARENT;

		getDialog().getWindow().setAttributes(p);

		getDialog().setOnKeyListener(this);

		dbo = SalesLiteSqlLiteHelper.getInstance(getActivity());

		// Fixes requested through the plugin come back to onfetchLocationSuccess or
		// onfetchLocationFailure on this fragment.
		mLocationPlugin = new LocationPlugin(context, this);

		// Shown while a location fix is awaited; it is not cancelable, so only the delayed
		// runnables, the watchdog or the plugin callbacks dismiss it.
		mFetchLocationProgressDialog = new ProgressDialog(getActivity());
		mFetchLocationProgressDialog
				.setMessage("Please wait while fetching your current location."
						+ "This may take time.");
		mFetchLocationProgressDialog.setCancelable(false);
		// The bundle must exist and carry outletname, outletid, isFromStock and isFromPresalemenu;
		// a missing bundle throws here. olcode later keys the scheme lookup.
		Bundle databndl = this.getArguments();
		olname = databndl.getString("outletname");
		olcode = databndl.getString("outletid");
		isFromStock = databndl.getBoolean("isFromStock",
				false);
		isFromPresalemenu = databndl
				.getBoolean("isFromPresalemenu");

		listOfflineDataModel = new ArrayList<OfflineDataToBeSyncedModel>();
		rlBodyParent = (RelativeLayout) rootView
				.findViewById(R.id.base_lay_order_summary);
		rlHeaderActionBar = (RelativeLayout) rootView
				.findViewById(R.id.rl_header_action_bar);
		tvProductnametag = (SalesLiteCustomTextView) rootView
				.findViewById(R.id.tv_ordered_product_name);
		tvQtytag = (SalesLiteCustomTextView) rootView
				.findViewById(R.id.tv_ordered_product_quantity);
		tvPricetag = (SalesLiteCustomTextView) rootView
				.findViewById(R.id.tv_ordered_product_total_price);
		tvDisctag = (SalesLiteCustomTextView) rootView
				.findViewById(R.id.tv_ordered_product_discount);
		cancelSummary = (Button) rootView.findViewById(R.id.ok_summary);
		submitSummary = (Button) rootView.findViewById(R.id.submit_summary);
		submitSummary.setText("SUBMIT");
		ImageView back = (ImageView) rootView.findViewById(R.id.drawer_icon);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				MyDeliverSummaryFrag.this.getDialog().dismiss();

			}
		});

		// The sales flow retitles the header, hides the discount column and relabels the price
		// column; the stock flow keeps the layout's own texts.
		if (!isFromStock) {
			((TextView) rootView.findViewById(R.id.header))
					.setText("My Sales Summary");
			tvDisctag.setVisibility(View.GONE);
			tvPricetag.setText("Price");
		}
		flowType = dbo.getFlowStat();
		lnOrderedDetails = (LinearLayout) rootView
				.findViewById(R.id.ln_ordered_details);
		rlTotalOrderQty = (RelativeLayout) rootView
				.findViewById(R.id.rl_total_purchase_quantity);
		rlTotalDisc = (RelativeLayout) rootView
				.findViewById(R.id.rl_total_discount);
		rlTotalPurchaseAmt = (RelativeLayout) rootView
				.findViewById(R.id.rl_net_pay);
		lsOrderSummary = (ListView) rootView
				.findViewById(R.id.list_order_summary);
		TextView outletName = (TextView) rootView
				.findViewById(R.id.tv_summary_header_outlet_name);
		outletName.setTypeface(Typeface.createFromAsset(getActivity()
				.getAssets(), "fonts/BASKVILL.TTF"));
		outletName.setText(olname);
		if (isFromStock) {
			rlBodyParent.setBackgroundColor(getActivity().getResources()
					.getColor(R.color.outlet_list_alternate_yellowish));
		} else {
			rlBodyParent.setBackgroundColor(getActivity().getResources()
					.getColor(R.color.white));
		}
		viewlist = new ArrayList<View>();

        // These totals are instance fields, so they are zeroed here; otherwise a second
        // onCreateView on the same instance would add each line twice.
        totaldiscount = 0.0;
		total_case_bottles = 0;
		total_loose_bottles = 0;



		adapter = new OrderStockSummaryAdapter(listOrdersummary,
				context, isFromStock,true);
		lsOrderSummary.setAdapter(adapter);
		// Sizes the list to its rows so it does not scroll inside the parent layout; the same is
		// done for the free-item list.
		Utils.fitListToRows(lsOrderSummary);
        freeItemList = new ArrayList<>();
        // Each line adds to the case and loose-bottle totals, may add free items and adds its
        // discount. A non-numeric quantity or discount throws a NumberFormatException out of
        // onCreateView.
        for (OrderSummaryModel ordm : listOrdersummary) {
            String caseno;

            // quantity is written as "cases.bottles"
            if (ordm.getQuantity().contains(".")) {
                // For "3.05" this gives "3" and "05", so 3 cases and 5 loose bottles are added. A
                // quantity with more than one dot still uses only its first two parts.
                total_bottle_quantity = ordm.getQuantity().split("\\.");
                caseno = total_bottle_quantity[0];
                String btl1 = total_bottle_quantity[1];
                total_case_bottles += Integer.parseInt(total_bottle_quantity[0]);
                total_loose_bottles += Integer.parseInt(total_bottle_quantity[1]);

            } else {
                // Without a dot the whole quantity counts as cases. An empty quantity is written
                // back into the model as "0" so it parses.
                caseno = ordm.getQuantity();
                if (ordm.getQuantity().isEmpty()) {
                    ordm.setQuantity("0");
                }
                total_case_bottles += Integer.parseInt(ordm.getQuantity());

            }

            // The scheme is looked up by outlet code, so every line of this outlet shares one
            // scheme; only the scheme detail varies by item code, scheme code and MRP.
            SchemeModel schemeModel = getScheme();
            if (schemeModel != null) {
                SchemeDetailModel schemeDetailModel = getSchemeDetail(ordm.getItem_code(), getScheme().getSch_code(), ordm.getMrp());
                if (schemeDetailModel != null) {
                    // Only a detail marked "N" for incr_scm produces a free item; a "Y" detail
                    // adds nothing here.
                    if (schemeDetailModel.getIncr_scm().equalsIgnoreCase("N")) {
                        if (schemeModel.getSchm_btls().equalsIgnoreCase("N")) {

                            Integer schmFreeqty = Integer.parseInt(schemeDetailModel.getFree_qty_btls1());
                            Integer schmSalesQty = Integer.parseInt(schemeDetailModel.getSale_qty());
                            Integer userCaseNo = Integer.parseInt(caseno);

                            // Integer division rounds down: free 1, sale 5 and 12 cases give 12 /
                            // 5 = 2 free items. Only whole cases count, and a sale quantity of
                            // zero throws ArithmeticException.
                            int totalFreeItems = (schmFreeqty * userCaseNo) / schmSalesQty;
                            FreeItemModel model = new FreeItemModel();
                            model.setFreeItemCode(schemeDetailModel.getFree_item_code());
                            model.setFreeItemName(schemeDetailModel.getFree_item_descn());
                            model.setFreeItemCount(totalFreeItems + "");
                            model.setFreeItemMrp(schemeDetailModel.getFree1_mrp());
                            // The main item code links this free item to its invoice line when
                            // records are built in prepareDataandSendtoServer.
                            model.setMainItemCode(ordm.getItem_code());

                            freeItemList.add(model);

                        } else if (schemeModel.getSchm_btls().equalsIgnoreCase("Y")) {

                            // nob scales both sides, so for a positive nob the count matches the
                            // plain case. For example nob 24, free 1, sale 5 and 12 cases give 288
                            // / 120 = 2; a nob of zero divides by zero.
                            Integer nob = Integer.parseInt(schemeDetailModel.getItem_nob());
                            Integer schmFreeqty = Integer.parseInt(schemeDetailModel.getFree_qty_btls1());
                            Integer schmSalesQty = Integer.parseInt(schemeDetailModel.getSale_qty());
                            Integer userCaseNo = Integer.parseInt(caseno);

                            int totalFreeItems = (schmFreeqty * userCaseNo * nob) / (schmSalesQty * nob);
                            FreeItemModel model = new FreeItemModel();
                            model.setFreeItemCode(schemeDetailModel.getFree_item_code());
                            model.setFreeItemName(schemeDetailModel.getFree_item_descn());
                            model.setFreeItemCount(totalFreeItems + "");
                            model.setFreeItemMrp(schemeDetailModel.getFree1_mrp());
                            model.setMainItemCode(ordm.getItem_code());

                            freeItemList.add(model);

                        }
                    } else if (schemeDetailModel.getIncr_scm().equalsIgnoreCase("Y")) {


                    }
                }

            }


            totaldiscount += Double.parseDouble(ordm.getDiscount());

        }

        View freeItemHeader = rootView.findViewById(R.id.freeItemHeader);
        ListView freeItemListView = (ListView) rootView.findViewById(R.id.freeItemList);

        // The free-item header and list only appear when at least one free item was produced.
        if (freeItemList.size() > 0) {
            freeItemHeader.setVisibility(View.VISIBLE);
            freeItemListView.setVisibility(View.VISIBLE);
            FreeItemAdapter freeItemAdapter = new FreeItemAdapter(getContext());
            freeItemListView.setAdapter(freeItemAdapter);
            freeItemAdapter.refreshAdapter(freeItemList);
            Utils.fitListToRows(freeItemListView);
        } else {
            freeItemHeader.setVisibility(View.GONE);
            freeItemListView.setVisibility(View.GONE);
        }


		// Order value and bill amount both show total_order formatted to two decimals in the
		// default locale. Net pay shows totalpurchasedprice, and the discount row is hidden in
		// both flows.
		if (!isFromStock) {

			tvTotalOrderValue = (TextView) rootView
					.findViewById(R.id.tv_total_order_val);
			tvTotalOrderValue.setText(String.format("%.2f",Double.parseDouble(getTotal_order())));
			tvTotalVatValue = (TextView) rootView
					.findViewById(R.id.tv_total_vat_val);

			tvTotalDiscountValue = (TextView) rootView
					.findViewById(R.id.tv_total_discount_val);
			tvTotalDiscountValue.setText(String.format("%.2f",totaldiscount));
			tvTotalBillAmount = (TextView) rootView
					.findViewById(R.id.tv_total_bill_val);
			tvTotalBillAmount.setText(String.format("%.2f", Double.parseDouble(getTotal_order())));
			tvNetPay = (TextView) rootView.findViewById(R.id.tv_net_pay_val);
			tvNetPay.setText(String.format("%.2f",getTotalpurchasedprice()));
            rlTotalDisc.setVisibility(View.GONE);

            RelativeLayout rl_total_scheme_quantity = (RelativeLayout) rootView.findViewById(R.id.rl_total_scheme_quantity);
            rl_total_scheme_quantity.setVisibility(View.VISIBLE);
            TextView tv_total_scheme_quantity_val = (TextView) rootView.findViewById(R.id.tv_total_scheme_quantity_val);
            tv_total_scheme_quantity_val.setText(getTotalSchemeCount());

		} else {
			rlTotalDisc.setVisibility(View.GONE);
			rlTotalPurchaseAmt.setVisibility(View.GONE);
		}
		tv_total_purchase_quantity_val = (TextView) rootView
				.findViewById(R.id.tv_total_purchase_quantity_val);
		// Loose bottles are padded to two digits: 7 cases and 3 bottles show "7.03", and 7 cases
		// and 12 bottles show "7.12".
		if (String.valueOf(total_loose_bottles).length() == 1)
			tv_total_purchase_quantity_val.setText(total_case_bottles + ".0"
					+ total_loose_bottles);
		else
			tv_total_purchase_quantity_val.setText(total_case_bottles + "."
					+ total_loose_bottles);


        // The invoice date row is shown in both flows, straight from the argument.
        RelativeLayout rl_invoice_date = (RelativeLayout) rootView.findViewById(R.id.rl_invoice_date);
        rl_invoice_date.setVisibility(View.VISIBLE);
        TextView txtInvoiceDate = (TextView) rootView.findViewById(R.id.txtInvoiceDateVal);
        txtInvoiceDate.setText(getInvoiceDate());

		submitSummary.setOnClickListener(this);
		cancelSummary.setOnClickListener(this);

		return rootView;
	}

    private ArrayList<FreeItemModel> freeItemList;
    /**
     * Reports whether the outlet has a scheme, by doing the same database lookup as getScheme.
     */
    private boolean isSchemeAvailable() {
        if (getScheme() != null) {
            return true;
        } else
            return false;
    }

    /**
     * Gets the helper here as well, because dbo may still be null if this runs before
     * onCreateView.
     */
    private SchemeModel getScheme() {
        if(dbo == null)
            dbo = SalesLiteSqlLiteHelper.getInstance(getActivity());

        return dbo.getScheme(olcode);
    }
    /**
     * Uses dbo without a null check, so it must only run after getScheme or onCreateView has set
     * it.
     */
    private SchemeDetailModel getSchemeDetail(String item, String schcode, String mrp) {
        return dbo.getSchemedetail(item,schcode,mrp);
    }




	@Override
	public void onResume() {
		super.onResume();
		// If the local database file is gone, the session cannot continue and the app goes back to
		// the login screen.
		if (!new File(Constants.DATABASENAME2).exists())
		{
			reLaunchAPP();
		}
	}

	/**
	 * CLEAR_TASK with NEW_TASK makes the login screen the only activity in a fresh task, and
	 * finishing the host drops it right away.
	 */
	private void reLaunchAPP() {
		Intent dashboardToSplash = new Intent(getActivity(),
				MaxPreSaleLogin.class);
		dashboardToSplash.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(dashboardToSplash);
		getActivity().finish();
	}

	private void disableActionPerformers() {
		submitSummary.setEnabled(false);
		cancelSummary.setEnabled(false);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.drawer_icon:
			Intent im = new Intent(getActivity(), MaxPreSaleDashboard.class);
			im.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(im);
			getActivity().finish();
			break;
		case R.id.ib_next_btn:
			getDialog().dismiss();
			break;
		case R.id.ok_summary:
			getDialog().dismiss();
			break;
		case R.id.submit_summary:
			// Submit is disabled first so a second tap cannot start a second submission. The
			// location failure path, onTaskComplete, the offline path and a cancelled settings
			// dialog enable it again.
			submitSummary.setEnabled(false);
			StringBuilder strbuilder = new StringBuilder();
			long currenttime = System.currentTimeMillis();
			SimpleDateFormat sm = new SimpleDateFormat("MM/dd/yyyy");
			Date dt = new Date(currenttime);
			String currentdate = sm.format(dt);
			SimpleDateFormat sma = new SimpleDateFormat("HH:mm:ss");
			String timecurrent = sma.format(dt);
			// Both dates use the MM/dd/yyyy form. The device date must be the same day as the PJP
			// date from the database before anything is sent.
			boolean issamedate = DateUtils.isSameDay(
					getDatefromString(currentdate),
					getDatefromString(dbo.getPJP_date()));
			if (issamedate) {

				// The stock flow sends zero coordinates and an empty address. In that flow
				// prepareDataandSendtoServer only records the sale date and sends nothing.
				if (!isFromStock) {
					// Any earlier tracker is stopped before it is replaced, so only one tracker
					// listens for updates at a time.
					if (gpstracker != null) gpstracker.stopUsingGPS();
					gpstracker = new GPSTracker(context);
					if (gpstracker.isGPSEnabled()) // if gps enabled
					{
						Log.e("OrderSummaryFragment",
								"gps enabled state get from tracker!");
						mFetchLocationProgressDialog.show();
						// Waits three seconds for the tracker to get a fix, then reads its
						// coordinates. With a connection, AddressUtilAsync resolves the address
						// and calls onGetAddressSuccess; without one, the data goes out with "N/A"
						// as the address.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								mFetchLocationProgressDialog.dismiss();
								// if internet available, go for async task for getting address
								if (WebClient.isConnected(context)) {
									new AddressUtilAsync(
											gpstracker.getLatitude(),
											gpstracker.getLongitude(), context,
											MyDeliverSummaryFrag.this)
											.execute();
								} else {
									prepareDataandSendtoServer(
											gpstracker.getLatitude(),
											gpstracker.getLongitude(), "N/A");
								}
							}
						}, 3000);
					} else // if gps not enabled
					{
						// GPS is off, so a Play services client is built and the location settings
						// are checked; the outcome arrives in the ResultCallback below.
						mLocationRequest = new LocationRequest();

						mGoogleApiClient = new GoogleApiClient.Builder(
								getActivity()).addApi(LocationServices.API)
								.addConnectionCallbacks(this)
								.addOnConnectionFailedListener(this)
								.build();
						mGoogleApiClient.connect();
						LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
								.addLocationRequest(mLocationRequest
										.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY))
								.addLocationRequest(mLocationRequest
										.setPriority(LocationRequest.PRIORITY_LOW_POWER))
								.addLocationRequest(mLocationRequest
										.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY));

						builder.setAlwaysShow(true);

						PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi
								.checkLocationSettings(mGoogleApiClient,
										builder.build());
						result.setResultCallback(new ResultCallback<LocationSettingsResult>() {

							@Override
							public void onResult(LocationSettingsResult result) {
								final Status status = result.getStatus();
								final LocationSettingsStates state = result
										.getLocationSettingsStates();
								switch (status.getStatusCode()) {
								// Settings already satisfied: the same three-second wait and send
								// as the GPS-on path, using the tracker created above.
								case LocationSettingsStatusCodes.SUCCESS:
									// All location settings are satisfied.
									// You can
									// initialize location requests here.
									mFetchLocationProgressDialog.show();
									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											mFetchLocationProgressDialog
													.dismiss();
											// if internet available, go for async task for getting address
											if (WebClient
													.isConnected(context)) {
												new AddressUtilAsync(
														gpstracker
																.getLatitude(),
														gpstracker
																.getLongitude(),
														context,
														MyDeliverSummaryFrag.this)
														.execute();
											} else {
												prepareDataandSendtoServer(
														gpstracker
																.getLatitude(),
														gpstracker
																.getLongitude(),
														"N/A");
											}
										}
									}, 3000);
									break;
								// Shows the system settings dialog at most once until
								// onActivityResult clears isLocationPopupShown; the request code
								// equals REQUEST_CHECK_SETTINGS.
								case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
									// Location settings are not satisfied, but
									// this can be
									// fixed
									// by showing the user a dialog.
									try {
										// Show the dialog by calling
										// startResolutionForResult(),
										// and
										// check the result in onActivityResult().
										if (!isLocationPopupShown) {
											status.startResolutionForResult(
													getActivity(),
													REQUEST_CHECK_SETTINGS);
											isLocationPopupShown = true;
										}
									} catch (IntentSender.SendIntentException e) {
										e.printStackTrace();
									}
									break;
								// No dialog can help here, so nothing is shown and the submit
								// button stays disabled.
								case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
									// Location settings are not satisfied.
									// However,
									// we have
									// no way
									// to fix the
									// settings so we won't show the dialog.
									break;
								}
							}
						});
					}
				} else {
					prepareDataandSendtoServer(0.0, 0.0, "");
				}
			} else {
				AlertManager.showInformationAlert(
						getActivity(),
						"Alert!",
						"Please check your device date and time",
						"OK", null);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Acts as a ten-second watchdog: if the fetch dialog is still open by then, it is closed and
	 * one alert is shown. That alert's OK enables submit again and allows a later alert.
	 */
	private void forceStopLocationProgressThreadIfStuck() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				if (mFetchLocationProgressDialog != null
						&& mFetchLocationProgressDialog.isShowing()) {
					mFetchLocationProgressDialog.dismiss();
					if (!isLocationFetchTimeOutlAlertShown) {
						alm.showWrongOkAlertwithclick(
								getActivity(),
								"Alert!",
								"We are unable to capture your location. Please verify your locations service ",
								"Ok",
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										submitSummary.setEnabled(true);
										alm.wrongokwithclickdialog.dismiss();
										isLocationFetchTimeOutlAlertShown = false;
									}
								});
						isLocationFetchTimeOutlAlertShown = true;
					}

				}
			}
		}, 10000);
	}

	// THIS METHOD WILL BE IS CALLED WHEN USER APPROVED/NOT THE LOCATION SETTING
	// WHICH IS POPPED FROM THIS FRAGMENT INTIATION(REQUEST CODE=1)
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles the answer to the settings dialog (request code 1, the same as
		// REQUEST_CHECK_SETTINGS). Both outcomes clear isLocationPopupShown so a later submit can
		// show the dialog again.
		final LocationSettingsStates states = LocationSettingsStates
				.fromIntent(data);
		switch (requestCode) {
		case 1:
			switch (resultCode) {
			// Settings were turned on: an instant fix is requested from the plugin, guarded by the
			// ten-second watchdog, and the fix comes back through onfetchLocationSuccess or
			// onfetchLocationFailure.
			case Activity.RESULT_OK: {
				mLocationPlugin.fetchLocation("instant");
				forceStopLocationProgressThreadIfStuck();
				mFetchLocationProgressDialog.show();
				isLocationPopupShown = false;
				break;
			}
			// The user declined: submit is enabled again, and a fix is still tried through the
			// plugin if a new tracker reports that location is available.
			case Activity.RESULT_CANCELED: {
				submitSummary.setEnabled(true);
				if (gpstracker != null) gpstracker.stopUsingGPS();
				gpstracker = new GPSTracker(getActivity());
				if (gpstracker.canGetLocation()) {
					mLocationPlugin.fetchLocation("instant");
					forceStopLocationProgressThreadIfStuck();
					mFetchLocationProgressDialog.show();
				}
				isLocationPopupShown = false;
				break;
			}
			default: {
				break;
			}
			}
			break;
		}

	}

	/**
	 * Tag 1 marks this as the order submission that onTaskComplete acts on. The body is the header
	 * followed by the item records.
	 */
	private void serverCalling() {
		fetchTask = new WebServiceTask(
				getActivity(),
				"https://sales-api.example/api/ApiHandler.svc/AddInvoice",
				2, null, latlong_to_orderdate_appended
						+ all_appended_item, false,
				"Submitting data..", false, MyDeliverSummaryFrag.this);
		fetchTask.setTag(1);
		if (WebClient.isConnected(getActivity())) {
			fetchTask.execute();
		} else {
			// Without a connection, nothing is posted and the payload is saved for later sync
			// instead.
			if (!WebClient.isConnected(getActivity())) {
				submitSummary.setEnabled(true);
				SalesLiteSqlLiteHelper.getInstance(context);
				storeDeliveryOffline();
			}
		}
	} // end of server call method
	/**
	 * isTransactionStored makes the invoice rows go into the local table only once per instance,
	 * even when submit runs again. isOrderdataStoredinOffline likewise allows only one offline
	 * Transaction.
	 */
	private boolean isTransactionStored=false;
	private boolean isOrderdataStoredinOffline=false;
	/**
	 * Success means HTTP 200 and a parsed status of 1. Any other status, a parse failure, an
	 * exception in the success handling, or another HTTP code all lead to storeDeliveryOffline.
	 */
	@Override
	public void onTaskComplete(ServerResponse result, final String idforofflinedata,
			String bodyJson) {
		submitSummary.setEnabled(true);
		final SalesLiteSqlLiteHelper db = SalesLiteSqlLiteHelper
				.getInstance(context);
		if (fetchTask.getTag() == 1) // order sync
		{
			if (result.getSuccessCode() == 200) {
				GsonBuilder gsonBuilder = new GsonBuilder();
				Gson gson = gsonBuilder.create();
				try {
					ResponseModel response = gson.fromJson(
							result.getResponseAsString(), ResponseModel.class);
					if (response.status == 1) {

						if(!isSuccessAlertShown)
						{

							AlertManager.showSuccessOkAlert(
									getActivity(),
									"Success",
									"Your sales has been placed successfully.\n",
									"OK",
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {


											// After the success alert, pending offline
											// transactions are checked. If any exist they are
											// synced with this fragment as listener, so syncdone
											// closes the screen; otherwise the screen closes here.
											final CheckUnSyncedData checkNotSyncedData = new CheckUnSyncedData(getActivity(),true);
											checkNotSyncedData.checkDataUnsyncedExecute();

											checkNotSyncedData.setCheckUnSyncedDataListner(new CheckUnSyncedData.CheckUnSyncedDataListener() {
												@Override
												public void checkUnSyncedDataComplete(final ArrayList<Transaction> result) {

													if(result != null && !result.isEmpty())
													{
														final OfflineDataSync oflndata = new OfflineDataSync(getActivity(), result);
														oflndata.setAlldatsyncinter(MyDeliverSummaryFrag.this);
														oflndata.SyncNow();
													}
													else if(result == null || result.isEmpty()){
														getDialog().dismiss();
														viewInter.goBack();
													}
												}
											});
											AlertManager.successdialog.dismiss();
										}
									});
							isSuccessAlertShown=true;
						}
					} else // when order not sync with server by any reason
					{

						storeDeliveryOffline();
					}
				} catch (Exception e) {

					storeDeliveryOffline();

				}
			} else // when the server call fails
			{

				storeDeliveryOffline();

			}

		}
	}

	/**
	 * Clears the shared Constants.OrderSummaryFragmentadded flag on every dismissal, however the
	 * dialog was closed.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		Constants.OrderSummaryFragmentadded = false;
		super.onDismiss(dialog);
	}

	/**
	 * mGoogleApiClient and mLocationRequest are only created on the GPS-off submit path.
	 * REQUEST_CHECK_SETTINGS must stay equal to the case label in onActivityResult.
	 */
	protected GoogleApiClient mGoogleApiClient;
	protected LocationRequest mLocationRequest;
	protected LocationSettingsRequest mLocationSettingsRequest;
	protected static final int REQUEST_CHECK_SETTINGS = 1;
	protected Location mCurrentLocation;

	/**
	 * Left empty because the settings check reports through its PendingResult callback, not
	 * through these connection callbacks.
	 */
	@Override
	public void onConnected(Bundle arg0) {

	}

	@Override
	public void onConnectionSuspended(int arg0) {

	}

	@Override
	public void onConnectionFailed(ConnectionResult arg0) {

	}

	/**
	 * Builds the header and item records from listInvoice, advances the stored non-vat invoice
	 * code and hands off to serverCalling. Outside the stock flow it must run only after the
	 * invoice list and freeItemList are filled.
	 */
	private void prepareDataandSendtoServer(double lat, double lng,
			String address) {
		StringBuilder strbuilder = new StringBuilder();
		long currenttime = System.currentTimeMillis();

		Date dt = new Date(currenttime);
		final SalesLiteSqlLiteHelper db = SalesLiteSqlLiteHelper
				.getInstance(context);
		db.addMySaleDate(getInvoiceDate());

        // Reverses the three "/"-separated parts of the invoice date and joins them with "-", so
        // "a/b/c" becomes "c-b-a"; it is used for both the invoice date and the order date.
        String[] strInvoiceDate = getInvoiceDate().split("/");
        String currentDate = strInvoiceDate[2] + "-" + strInvoiceDate[1] + "-" + strInvoiceDate[0];

		SimpleDateFormat sma = new SimpleDateFormat("HH:mm:ss");
		String timecurrent = sma.format(dt);
		if (!isFromStock)
		{

			// Stores the invoice rows locally on the first submit only; retries after a failed
			// post reuse the stored rows.
			if(!isTransactionStored)
			{
				dbo.addTrnInvoiceTable(getListInvoice());
				isTransactionStored = true;
			}

			// The header carries the code as read here; the incremented value written below is
			// what the next invoice will read.
			String lastNonvatInvoceCode = dbo.getNonvatInvoceCode();
			// Fields are "^"-separated in a fixed order, with single spaces in unused slots. That
			// order is address, company id, latitude, longitude, two blanks, salesman, two blanks,
			// customer code, customer name, invoice code, order number, then the date twice.
			latlong_to_orderdate_appended = address

			+ "^"
					+ SalesLiteSqlLiteHelper.getInstance(context)
							.getCompanyId()
					+ "^"
					+ String.valueOf(lat)
					+ "^"
					+ String.valueOf(lng)
					+ "^"
					+ " "
					+ "^"
					+ " "
					+ "^"
					+ listInvoice.get(0).getSMAN()
					+ "^"
					+ " "
					+ "^"
					+ " "
					+ "^"
					+ listInvoice.get(0).getCUSTCD()
					+ "^"
					+ listInvoice.get(0).getCUSTNAME()
					+ "^"
					+  lastNonvatInvoceCode
					+ "^"
					+ listInvoice.get(0).getORDER_NO()
					+ "^" + currentDate
					+ "^"
					// order date
					+ currentDate;

			// increment the numeric part of the non-vat invoice code, keeping its width
			try
			{
				// The digits at the end are the counter and everything before them the prefix. A
				// code that does not end in a digit throws and is swallowed, and the stored code is
				// then left unchanged.
				int counterStart = lastNonvatInvoceCode.length();
				// A null code also throws inside this try, and digits beyond the int range make
				// parseInt throw; in each case the stored code stays as it was.
				while (counterStart > 0 && Character.isDigit(lastNonvatInvoceCode.charAt(counterStart - 1)))
					counterStart--;
				String stringSet = lastNonvatInvoceCode.substring(0, counterStart);
				String intSet = lastNonvatInvoceCode.substring(counterStart, lastNonvatInvoceCode.length());

				Integer intSetInt = Integer.parseInt(intSet);

				String newNonvatInvoceCode = "";
				if (intSetInt == 0) {
					newNonvatInvoceCode = stringSet;
					// When the numeric part is zero, the code is rebuilt as the prefix, then width
					// minus one zeros, then "1". For example, "ABCD-000" becomes "ABCD-001". The
					// prefix is kept in both branches.
					for (int i = 0; i < intSet.length() - 1; i++) {
						newNonvatInvoceCode = newNonvatInvoceCode + "0";
					}

					newNonvatInvoceCode = newNonvatInvoceCode + "1";
				} else {
					// Pads with zeros up to the original digit count before adding the incremented
					// number: "INV0041" splits into "INV" and "0041", 41 has two digits, so two
					// zeros go in front of 42 to give "INV0042".
					newNonvatInvoceCode = stringSet;
					for (int i = 0; i < intSet.length() - intSetInt.toString().length(); i++) {
						newNonvatInvoceCode = newNonvatInvoceCode + "0";
					}
					newNonvatInvoceCode = newNonvatInvoceCode + (intSetInt + 1);
				}

				dbo.updateNonvatInvoceCode(newNonvatInvoceCode + "");
			} catch (Exception ex) {

			}

			// Every record is appended with a leading "~", so all_appended_item begins with "~"
			// directly after the header's last date field.
			for (TrnInvoiceModel trninvoicemod : listInvoice) {

                // An invoice line with a matching free item produces one row per match; a line
                // without one goes on to the plain record below.
                if(!freeItemList.isEmpty()){
                    boolean hasFreeItem = false;

                    for (int i = 0; i < freeItemList.size(); i++) {
                        // Item codes are matched ignoring case. Several free items for one item
                        // each produce their own record, with the invoice values repeated in each.
                        if(freeItemList.get(i).getMainItemCode().equalsIgnoreCase(trninvoicemod.getITEMCODE())){
                            FreeItemModel model = freeItemList.get(i);
                            hasFreeItem = true;

                            // In this record the free item's code, MRP and count come right after
                            // the bill amount, followed by three blanks, the VAT code, three
                            // blanks, the time and a trailing blank.
                            one_appended_item = trninvoicemod.getITEMCODE()
                                    + "^"
                                    + trninvoicemod.getMRP()
                                    + "^"
                                    + " "
                                    + "^"
                                    + " "
                                    + "^"

                                    + trninvoicemod.getTOTALQTY()

                                    + "^"
                                    + " "
                                    + "^"
                                    // price
                                    + trninvoicemod.getRATE()
                                    + "^"
                                    + trninvoicemod.getBASIC_AMT()
                                    + "^"
                                    + trninvoicemod.getDISC_AMT()
                                    + "^"
                                    + trninvoicemod.getVAT_AMT()
                                    + "^"
                                    + trninvoicemod.getSURCHG_AMT()
                                    + "^"
                                    + trninvoicemod.getSAT_AMT()
                                    + "^"
                                    + trninvoicemod.getRENTAL_AMT()
                                    + "^"
                                    + trninvoicemod.getRENTAL_VAT()
                                    + "^"
                                    + trninvoicemod.getBILLAMOUNT()



                                    + "^"
                                    + model.getFreeItemCode()

                                    + "^"
                                    + model.getFreeItemMrp()
                                    + "^"
                                    + model.getFreeItemCount()
                                    + "^"
                                    + " "
                                    + "^"
                                    + " "
                                    + "^"
                                    + " "
                                    + "^"
                                    // VAT code
                                    + trninvoicemod.getVAT_CODE()

                                    + "^"
                                    + " "
                                    + "^"
                                    + " "
                                    + "^"
                                    + " "
                                    + "^"
                                    // time
                                    + timecurrent
                                    + "^" + " ";


                            strbuilder.append("~"
                                    + one_appended_item);
                        }
                    }
                    if (hasFreeItem) {
                        continue;
                    }
                }


				// This is the item record used for a line without a free item. It carries the scheme
				// quantity where the free-item record carries the free item code, MRP and count.
				one_appended_item = trninvoicemod.getITEMCODE()
						+ "^"
						+ trninvoicemod.getMRP()
						+ "^"
						+ " "
						+ "^"
						+ " "
						+ "^"

						+ trninvoicemod.getTOTALQTY()

						+ "^"
						+ " "
						+ "^"
						// price
						+ trninvoicemod.getRATE()
						+ "^"
						+ trninvoicemod.getBASIC_AMT()
						+ "^"
						+ trninvoicemod.getDISC_AMT()
						+ "^"
						+ trninvoicemod.getVAT_AMT()
						+ "^"
						+ trninvoicemod.getSURCHG_AMT()
						+ "^"
						+ trninvoicemod.getSAT_AMT()
						+ "^"
						+ trninvoicemod.getRENTAL_AMT()
						+ "^"
						+ trninvoicemod.getRENTAL_VAT()
						+ "^"
						+ trninvoicemod.getBILLAMOUNT()
						+ "^"
						+ " "
						+ "^"
						+ " "
						+ "^"
						+   trninvoicemod.getSCHEMEQNTY()
						+ "^"
						+ " "
						+ "^"
						+ " "
						+ "^"
						+ " "
						+ "^"
						// VAT code
						+ trninvoicemod.getVAT_CODE()
						+ "^"
						+ " "
						+ "^"
						+ " "
						+ "^"
						// time
						+ timecurrent + "^" + " ";

				strbuilder.append("~" + one_appended_item);
			}

			// The whole payload is written to the log at error level before it is sent.
			all_appended_item = strbuilder.toString();
			Log.e("MyDeliverySummaryFrag", latlong_to_orderdate_appended
					+ all_appended_item);

			String stringForOfflineStoeage=latlong_to_orderdate_appended
					+ all_appended_item;

			serverCalling();

		}

	}

	/**
	 * Saves the pending body with its URL, a timestamp, an empty header and event type "delivery"
	 * to the offline store, only once per instance. It reads the fields built by
	 * prepareDataandSendtoServer, so it must run after that method.
	 */
	private void storeDeliveryOffline() {
		if(!isOrderdataStoredinOffline){

			Transaction trnModel = new Transaction();
			trnModel.setTimeStamp(System.currentTimeMillis());
			trnModel.setHeaderJson("");
			trnModel.setUrl("https://sales-api.example/api/ApiHandler.svc/AddInvoice");
			trnModel.setBodyJson(latlong_to_orderdate_appended + all_appended_item);

			trnModel.setEventType("delivery");
			DataBase db = DataBase.getInstance(context);
			db.storeTransaction(trnModel);
			isOrderdataStoredinOffline = true;
		}
		// The OK handler closes the alert and this dialog, returns the host through goBack and
		// clears the flag.
		if(!isNetworkErrorAlertShown){
			alm.showWrongOkAlertwithclick(getActivity(),
					"No network!", getString(R.string.offline_save),
					"OK", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							alm.wrongokwithclickdialog.dismiss();
							getDialog().dismiss();
							viewInter.goBack();
							isNetworkErrorAlertShown = false;
						}
					});
			isNetworkErrorAlertShown = true;
		}

	}

	/**
	 * latlon arrives as "latitude--longitude"; for example "1.5--2.5" gives 1.5 and 2.5. A string
	 * without "--" throws when the second part is read.
	 */
	@Override
	public void onfetchLocationSuccess(String latlon, long iniTime,
			Context context) {
		mFetchLocationProgressDialog.dismiss();
		// if internet available, go for async task for getting address
		if (WebClient.isConnected(context)) {
			new AddressUtilAsync(
					Double.parseDouble(latlon.split("--")[0]),
					Double.parseDouble(latlon.split("--")[1]), context, this)
					.execute();
		} else {
			prepareDataandSendtoServer(Double.parseDouble(latlon.split("--")[0]),
					Double.parseDouble(latlon.split("--")[1]), "N/A");
		}

	}

	/**
	 * Enables submit again and shows one alert on the UI thread. Its OK opens the system location
	 * settings as a new task.
	 */
	@Override
	public void onfetchLocationFailure(String latlon, Context context) {
		mFetchLocationProgressDialog.dismiss();
		submitSummary.setEnabled(true);
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!isLocationFetchTimeOutlAlertShown) {
					alm.showWrongOkAlertwithclick(
							getActivity(),
							"Alert!",
							"We are unable to capture your location. Please verify your locations service ",
							"Ok",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {

									Intent dialogIntent = new Intent(
											android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
									dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(dialogIntent);
									alm.wrongokwithclickdialog.dismiss();
									isLocationFetchTimeOutlAlertShown = false;
								}
							});
					isLocationFetchTimeOutlAlertShown = true;
				}
			}
		});

	}

	/**
	 * Parses MM/dd/yyyy and returns null when parsing fails; the exception is only printed.
	 */
	private Date getDatefromString(String date) {
		Date parsedDate = null;
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");

		try {
			parsedDate = dateFormat.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return parsedDate;
	}

	/**
	 * listOfflineDataModel is created fresh in onCreateView.
	 */
	private ArrayList<OfflineDataToBeSyncedModel> listOfflineDataModel,
			listOfflineDataModelDB;
	private ArrayList<TrnInvoiceModel> listInvoicefromDb;
	private int countValueOfProgressDialog;

	/**
	 * Reached after OfflineDataSync finishes. On success one alert is shown, and its OK dismisses
	 * the dialog and calls goBack; the isFromStock test leads to the same steps either way.
	 */
	@Override
	public void syncdone(final boolean syncstate, String reason) {
		if (syncstate) {
			if(!issyndonealertshown)
			{
				AlertManager.showSuccessOkAlert(getActivity(),
						"Success", "Synchronization successful.\n", "OK",
						new View.OnClickListener() {


							@Override
							public void onClick(View v) {
								AlertManager.successdialog.dismiss();
								if(isFromStock) {
									getDialog().dismiss();
									viewInter.goBack();
								}
								else if(!isFromStock){

									getDialog().dismiss();
									viewInter.goBack();
								}
							}

						});
				issyndonealertshown=true;
			}

		} else {
			// The flag is cleared just before it is tested, so the error alert is shown on every
			// failed sync; its OK closes the screen the same way as the success alert.
			issyndonealertshown=false;
			if(!issyndonealertshown)
			{
				alm.showWrongOkAlertwithclick(getActivity(),
						"Error", "Syncing failed "+reason+" ! Please try later",
						"OK", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								alm.wrongokwithclickdialog.dismiss();
								if(isFromStock) {
									getDialog().dismiss();
									viewInter.goBack();
								}
								else if(!isFromStock){

									getDialog().dismiss();
									viewInter.goBack();
								}
							}
						});
				issyndonealertshown=true;
			}

		}
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Only the first back event counts. Acting on the non-up event and returning true for both
		// down and up keeps the back key from also reaching the dialog's default handling.
		if ((keyCode == android.view.KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			if (event.getAction() != KeyEvent.ACTION_UP) {
				// Customer Survey Pressed
				if (surveyFrag != null) {
					if (surveyFrag.isVisible()) {
						surveyFrag.onbackpressed();
					} else
						getDialog().dismiss();
				}
				else
					getDialog().dismiss();
			}
			return true;
		}
		return false;
	}

	private SurveyPresaleMenu surveyFrag;
	private boolean isSurveyNotAvailableAlertShown;

	/**
	 * AddressUtilAsync calls this with the resolved address, and the coordinates and address go
	 * straight into building and sending the invoice.
	 */
	@Override
	public void onGetAddressSuccess(double latitude, double longitude,
			String address) {
		prepareDataandSendtoServer(latitude, longitude, address);
	}

}
