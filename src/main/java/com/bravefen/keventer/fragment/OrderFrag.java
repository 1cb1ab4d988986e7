/*
 * Shows one order-entry row per item loaded from the local SQLite helper and turns typed
 * quantities into a basic amount, rental amount, discount and invoice records. The item rows are
 * built in code, and the hs map keeps each row's entered text so the rows can be rebuilt with it.
 * A text watcher and focus listeners on each row rewrite the quantity as whole cases plus a
 * two-digit remainder below nob. The Summary button moves focus to commit those rewrites, then
 * runs gotoNext on a new thread. gotoNext sends its totals to handlerb, which validates them on
 * the main thread and opens the summary dialog. Other buttons open the no-order reason dialog,
 * order history, and a scheme PDF that is opened locally or downloaded first.
 */
package com.bravefen.keventer.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.KeyListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bravefen.keventer.OrderHistoryofLastthree;
import com.bravefen.keventer.R;
import com.bravefen.keventer.ReasonforOrdernotGiving;
import com.bravefen.keventer.adapter.OrderItemListAdapter;
import com.bravefen.keventer.dao.SalesLiteSqlLiteHelper;
import com.bravefen.keventer.downloader.DownloadScheme;
import com.bravefen.keventer.instance.Singleton;
import com.bravefen.keventer.interfac.DashboardViewInter;
import com.bravefen.keventer.interfac.UpdateUIonCalc;
import com.bravefen.keventer.library.SalesLiteCustomTextView;
import com.bravefen.keventer.login.MaxPreSaleLogin;
import com.bravefen.keventer.model.DiscountMasterModel;
import com.bravefen.keventer.model.MasterPJPModel;
import com.bravefen.keventer.model.OrderSummaryModel;
import com.bravefen.keventer.model.SalesLiteOrderItemModel;
import com.bravefen.keventer.model.TrnInvoiceModel;
import com.bravefen.keventer.network.WebClient;
import com.bravefen.keventer.utils.AlertManager;
import com.bravefen.keventer.utils.Constants;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * Acts as the click listener for the submit, history, scheme and search buttons; as a Runnable
 * that reloads the items and posts them to handler; and as an UpdateUIonCalc whose calcDone shows
 * the summary dialog.
 */
public class OrderFrag extends Fragment implements OnClickListener,
		Runnable, UpdateUIonCalc {

	private Button summary, scheme, history;
	/**
	 * Each entry in viewlist is one row from itemLayout, in display order. Its child 0 holds id,
	 * description, MRP, quantity and discount views at indexes 0 to 4, and gotoNext, the search
	 * code and init all rely on those indexes.
	 */
	private ArrayList<View> viewlist, searchedviewlist;
	private ImageButton ibSearch;
	private LayoutInflater inflater;
	/**
	 * ratebasic and raterental are scratch values in gotoNext: each is first parsed as a unit rate
	 * from the id text and then overwritten by the extended amount for the typed quantity.
	 */
	private double ratebasic, raterental;
	private SalesLiteSqlLiteHelper saleslitedbhelper;
	private View inflated;
	private ViewStub stub;
	/**
	 * lnbodylist is the LinearLayout inside the inflated ScrollView; init empties it and refills
	 * it with item rows.
	 */
	private LinearLayout lnorderlist, lnbodylist, lnFooter, lnOrderDetailHeader;
	private LayoutParams params;
	private EditText edItemqty;
	private View v1;
	private ListView lsOrderdetail;
	private EditText edSearchOrderItem;
	private double vatrate, rentvatrate;
	private ArrayList<TrnInvoiceModel> listtrninvoicemodel;
	/**
	 * These per-item lists are recreated at the start of every gotoNext call, so each Summary
	 * click starts from empty totals.
	 */
	private ArrayList<Double> listTotalratebasic, listTotalVat, listTotalDisc,
			listTotalratewithvat, listTotalPurchasedPrice;
	private ArrayList<OrderSummaryModel> listOrderSummaryModel;

	/**
	 * dateTimetoAppendwithOrder is set in gotoNext from the current time and appended to cust_code
	 * to form one shared order id for every invoice row of that run.
	 */
	private String user_disc_group, dateTimetoAppendwithOrder, flowType;
	private RelativeLayout orderItemsearchBar;
	private ArrayList<EditText> edlistinput;
	private String cust_name, cust_code;
	private OrderItemListAdapter orderAdapter;
	private ArrayList<SalesLiteOrderItemModel> listOrderItem;
	private ArrayList<DiscountMasterModel> listDiscMaster;
	private SalesLiteCustomTextView prodemptyState;
	/**
	 * prgDialog is created on each Summary click and dismissed through handlerb.
	 * mprgDialogforLoadData is dismissed by handler once the rows are built.
	 */
	private ProgressDialog prgDialog, mprgDialogforLoadData;

	private Thread slsUIThread;

	private long timestamp;
	private ProgressBar pbar;
	private UpdateUIonCalc updateuioncalc;
	private ArrayList<String> str;
	/**
	 * isSummaryClicked is set when a gotoNext thread starts and cleared at the end of handlerb, so
	 * repeated taps before the result arrives do not start a second calculation.
	 */
	private boolean isSummaryClicked;

	/**
	 * These fields are written by the per-row quantity watchers. gotoNext declares locals with the
	 * same names, so it does not read these fields.
	 */
	private int nob = 0, fulcase = 0, totalnoofbottles = 0;
	private double total_no_case = 0.0, disc;
	private boolean checkanyinvalidinput;
	private String convertedCasebottle = "";
	private int x = 0, y = 0;

	/**
	 * hs maps "itemid_mrp" to the latest quantity text of a row, and init uses it to refill
	 * rebuilt rows. Two items with the same id and MRP would share one entry.
	 */
	private HashMap<String, String> hs = new HashMap<String, String>();

	/**
	 * ordm is one summary dialog instance that is reused for every Summary click. It also receives
	 * activity results that are not meant for a visible survey fragment.
	 */
	private OrderStockSummaryFragment ordm = new OrderStockSummaryFragment();

	private SurveyPresaleMenu surveyFrag;
	private boolean fragmentAlreadyadded = false;
	private KeyListener keyListener;

	/**
	 * viewInter is the host activity cast in onAttach. It is used to hide the keyboard before the
	 * summary runs.
	 */
	private DashboardViewInter viewInter;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host activity does not implement
		// DashboardViewInter.
		viewInter = (DashboardViewInter) activity;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.order_detail_screen, container, false);
	}

	private boolean isPjp() {
		return getArguments().getBoolean("isPJP");
	}

	/**
	 * onViewCreated dereferences this result straight away, so the arguments must hold a
	 * MasterPJPModel under "masterPJPModel".
	 */
	private MasterPJPModel getPjpModel() {
		return (MasterPJPModel) getArguments().getSerializable("masterPJPModel");
	}

	// Handler
	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				ArrayList<SalesLiteOrderItemModel> data = (ArrayList<SalesLiteOrderItemModel>) msg
						.getData()
						.getSerializable("SENDING");
				init(data);

				// Only this handler dismisses the load dialog, so the dialog closes only after
				// init has built the rows.
				if (mprgDialogforLoadData.isShowing()) {
					mprgDialogforLoadData.dismiss();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				Log.i("TAG", "Exception :: " + ex.getMessage());
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private final Handler handlerb = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				Bundle bundle = msg.getData();
				ArrayList<TrnInvoiceModel> trnData = (ArrayList<TrnInvoiceModel>) bundle
						.getSerializable("trnInvoiceList");
				ArrayList<OrderSummaryModel> orderSummaryData = (ArrayList<OrderSummaryModel>) bundle
						.getSerializable("orderSummaryList");
				ArrayList<EditText> edEntryFieldList = (ArrayList<EditText>) bundle
						.getSerializable("edlist");
				double sum = bundle.getDouble("sum");
				double total_mrp = bundle.getDouble("total_mrp");
				double sumofpurchasedprice = bundle.getDouble("total_p_price");
				boolean checkanyInvalidinput = bundle.getBoolean(
						"checkanyinvalidinput", false);

				// Each filled field that fails isValidinput is flagged and focused. Each
				// requestFocus replaces the one before it, so focus ends on the last invalid
				// field.
				for (EditText edEntry : edEntryFieldList) {
					if (!isValidinput(edEntry.getText().toString())) {
						edEntry.setError("Please check the input");
						edEntry.requestFocus();
						showKeyboard(edEntry);
					}
				}

				// The order goes ahead only when every filled field is valid. Rows with quantity 0
				// add nothing, so fields that are all blank or all zero leave sum at 0 and show
				// the alert.
				if (!checkanyInvalidinput) {
					if (sum == 0 || total_mrp == 0 || orderSummaryData == null
							|| orderSummaryData.isEmpty()) {
						AlertManager
								.showWrongOkAlert(
										getActivity(),
										"Alert!",
										"You cannot proceed keeping all the fields blank ",
										"OK");
					} else {
						// The invoice table is created before the list is stored in Singleton and
						// handed on, so the summary dialog has a table to write to.
						saleslitedbhelper.createTrnInvoiceTable();
						Singleton.setListTrnInvoice(listtrninvoicemodel);

						// Set all the values to OrderSummaryFragment
						ordm.setTotal_order(String.valueOf(sum));
						ordm.setTotalpurchasedprice(sumofpurchasedprice);
						ordm.setListOrdersummary(orderSummaryData);
						ordm.setListInvoice(trnData);
						Bundle databndl = new Bundle();
						databndl.putString("outletid", cust_code);
						databndl.putString("outletname", cust_name);
						databndl.putBoolean("isFromStock", false);
						ordm.setArguments(databndl);

						// The flag stops a second show of the same dialog. It is reset to false in
						// onViewCreated, and while it is true later clicks only update ordm's
						// data.
						if (!Constants.OrderSummaryFragmentadded) {
							FragmentManager fm = getActivity()
									.getSupportFragmentManager();
							ordm.show(fm, "Dialog Fragment");
							Constants.OrderSummaryFragmentadded = true;
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				Log.i("TAG", "Exception :: " + ex.getMessage());
			}
			// This reset runs even after an exception, so Summary can be pressed again.
			isSummaryClicked = false;

			// The zero-delay post dismisses the spinner on a later pass of the message loop, after
			// the dialog show above has been queued.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// Dismiss loader
					if (prgDialog != null && prgDialog.isShowing()) {
						prgDialog.dismiss();
					}
				}
			}, 0);
		};
	};

	/**
	 * doInBackground only returns the current listOrderItem. onPostExecute republishes a non-empty
	 * list through handler, and that is the only place that dismisses the dialog shown in
	 * onPreExecute.
	 */
	private class LoadOrderDataAsync extends
			AsyncTask<Void, Void, ArrayList<SalesLiteOrderItemModel>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mprgDialogforLoadData.show();
		}

		@Override
		protected ArrayList<SalesLiteOrderItemModel> doInBackground(
				Void... params) {
			ArrayList<SalesLiteOrderItemModel> listOrderItemfororder = listOrderItem;
			return listOrderItemfororder;
		}

		@Override
		protected void onPostExecute(
				ArrayList<SalesLiteOrderItemModel> result) {

			if (result != null && !result.isEmpty()) {
				listOrderItem = result;
				Singleton.setListsalesliteitemmast(result);
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putSerializable("SENDING", result);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * Loads items for user_disc_group with a null first filter, sets the empty state, stores the
	 * list in Singleton, and posts it to handler. The rows are therefore built on a later loop
	 * pass, after onViewCreated has returned.
	 */
	private void bindData() {
		getPjpModel();
		listOrderItem = saleslitedbhelper.getMasterOrderItem(null,
				user_disc_group);
		// Load order item data
		if (listOrderItem != null && !listOrderItem.isEmpty()) {
			orderItemsearchBar.setVisibility(View.VISIBLE);
			edSearchOrderItem.setVisibility(View.VISIBLE);
			lnOrderDetailHeader.setVisibility(View.VISIBLE);
			prodemptyState.setVisibility(View.GONE);
		} else {
			orderItemsearchBar.setVisibility(View.GONE);
			edSearchOrderItem.setVisibility(View.GONE);
			lnOrderDetailHeader.setVisibility(View.GONE);
			prodemptyState.setVisibility(View.VISIBLE);
		}

		Singleton.setListsalesliteitemmast(listOrderItem);
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putSerializable("SENDING", listOrderItem);
		msg.setData(bundle);
		// The message is sent even for an empty list; init then clears lnbodylist and adds no
		// rows.
		handler.sendMessage(msg);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		MasterPJPModel pjpModel = getPjpModel();
		cust_name = pjpModel.getCust_name();
		cust_code = pjpModel.getCust_code();
		user_disc_group = pjpModel.getDisc_group();

		// Clears the global flag so the first Summary press in this view can show the summary
		// dialog.
		Constants.OrderSummaryFragmentadded = false;
		stub = (ViewStub) view.findViewById(R.id.view_stub_order_body);
		// Inflate and display the layout
		inflated = stub.inflate();
		// The stub's layout must have a ScrollView as its root and a LinearLayout as its first
		// child, or these casts fail.
		lnbodylist = (LinearLayout) ((ScrollView) inflated).getChildAt(0);

		lsOrderdetail = (ListView) view.findViewById(R.id.ls_order_list);
		lsOrderdetail.setItemsCanFocus(true);
		lnorderlist = (LinearLayout) view.findViewById(R.id.ln_order_list);
		prodemptyState = (SalesLiteCustomTextView) view
				.findViewById(R.id.prod_empty_state);

		lnOrderDetailHeader = (LinearLayout) view
				.findViewById(R.id.order_detail_header);
		orderItemsearchBar = (RelativeLayout) view
				.findViewById(R.id.order_item_search_bar);
		orderItemsearchBar.setBackgroundColor(getResources().getColor(
				R.color.white));
		ibSearch = (ImageButton) view.findViewById(R.id.ib_search);

		summary = (Button) view.findViewById(R.id.summary);
		scheme = (Button) view.findViewById(R.id.scheme);
		history = (Button) view.findViewById(R.id.history);
		edSearchOrderItem = (EditText) view.findViewById(R.id.ed_search);

		// listOrderItem starts as an empty list before the database check, so onResume can call
		// isEmpty on it.
		listOrderItem = new ArrayList<SalesLiteOrderItemModel>();
		listDiscMaster = new ArrayList<DiscountMasterModel>();

		pbar = (ProgressBar) view.findViewById(R.id.pbar_loading);

		inflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		viewlist = new ArrayList<View>();

		// Without the database file the fragment skips all list setup and sends the user back to
		// login through reLaunchAPP.
		File databaseFile = new File(Constants.DATABASENAME2);
		if (databaseFile.exists()) {
			saleslitedbhelper = SalesLiteSqlLiteHelper.getInstance(getActivity());
			flowType = saleslitedbhelper.getFlowStat();

			// The load dialog must exist before bindData, because handler dismisses it once init
			// has run.
			mprgDialogforLoadData = new ProgressDialog(getActivity());
			mprgDialogforLoadData.setMessage("Loading Data..");
			mprgDialogforLoadData.setCancelable(true);

			bindData();

			view.findViewById(R.id.submit).setOnClickListener(OrderFrag.this);
			history.setOnClickListener(OrderFrag.this);
			scheme.setOnClickListener(OrderFrag.this);
			// Summary flow: hide the keyboard, show a spinner that cannot be cancelled, wait 100
			// ms, move focus so pending rewrites are committed, then start gotoNext on a new
			// thread.
			summary.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					viewInter.hideKeyBoard();
					prgDialog = new ProgressDialog(getActivity());
					prgDialog.setMessage("Please wait..");
					prgDialog.setCancelable(false);
					prgDialog.setIndeterminate(false);
					prgDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

					prgDialog.show();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							// Move focus off filled quantity fields so their focus listeners commit the values
							for (int i = 0; i < viewlist.size(); i++) {
								// For each filled row, focus moves to the next row's quantity
								// field, or to the previous one for the last row. That makes the
								// filled field lose focus and run its listener. Example: with 3
								// rows and row 0 filled, row 1 takes focus and row 0's text
								// becomes its normalized value.
								if (((EditText) ((LinearLayout) ((LinearLayout) viewlist
										.get(i)).getChildAt(0)).getChildAt(3))
										.getText().toString() != null
										&& !((EditText) ((LinearLayout) ((LinearLayout) viewlist
												.get(i)).getChildAt(0))
												.getChildAt(3)).getText()
												.toString().isEmpty()) {
									if (i < viewlist.size() - 1) {
										((ViewGroup) ((ViewGroup) viewlist.get(i + 1))
												.getChildAt(0)).getChildAt(3)
												.requestFocus();
									} else if (i == viewlist.size() - 1 && i > 0) {
										((ViewGroup) ((ViewGroup) viewlist.get(i - 1))
												.getChildAt(0)).getChildAt(3)
												.requestFocus();
									}
								}
							}

							// isSummaryClicked stays true until handlerb finishes, so a tap while
							// gotoNext is running does not start a second thread.
							if (!isSummaryClicked) {
								new Thread(new Runnable() {

									@Override
									public void run() {
										gotoNext();
									}
								}).start();
								isSummaryClicked = true;
							}
						}
					}, 100L);

				}

			});
			ibSearch.setOnClickListener(this);

			final RelativeLayout activityRootView = (RelativeLayout) view
					.findViewById(R.id.base_lay_order_info);
			lnFooter = (LinearLayout) view
					.findViewById(R.id.bottom_button_bar);
			ViewTreeObserver vto = activityRootView.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {

					// heightDiff is the root view's height minus this layout's height, in pixels.
					int heightDiff = activityRootView.getRootView().getHeight()
							- activityRootView.getHeight();

					if (heightDiff > 100) { // if more than 100 pixels, its
						// probably a keyboard...

						lnFooter.setVisibility(View.VISIBLE);
					} else {
						lnFooter.setVisibility(View.VISIBLE);
					}
				}
			});

			// Filters the rows as the user types. A row matches when its description, or its id
			// text before the first "_", contains the trimmed search text, ignoring case. Empty
			// text matches every row, because contains("") is true.
			edSearchOrderItem.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					searchedviewlist = new ArrayList<View>();
					for (View itemv : viewlist) {
						LinearLayout layView = (LinearLayout) itemv;
						LinearLayout mLnitem = (LinearLayout) layView
								.getChildAt(0);
						TextView tvItemDesc = (TextView) mLnitem.getChildAt(1);
						TextView tvItemID = (TextView) mLnitem.getChildAt(0);

						if (tvItemDesc
								.getText()
								.toString()
								.toLowerCase()
								.trim()
								.contains(
										edSearchOrderItem.getText().toString()
												.toLowerCase().trim())
								|| tvItemID
										.getText()
										.toString()
										.toLowerCase()
										.trim()
										.split("_")[0]
										.contains(
												edSearchOrderItem.getText()
														.toString()
														.toLowerCase().trim())) {
							layView.setVisibility(View.VISIBLE);
							searchedviewlist.add(itemv);
						} else {
							layView.setVisibility(View.GONE);
						}
					}
					// With no match, the header and footer are hidden and "No Items Found!" is
					// shown in the empty-state view.
					if (searchedviewlist.isEmpty()) {
						lnOrderDetailHeader.setVisibility(View.GONE);
						lnFooter.setVisibility(View.GONE);
						prodemptyState.setVisibility(View.VISIBLE);
						prodemptyState.setText("No Items Found!");
					} else {
						lnOrderDetailHeader.setVisibility(View.VISIBLE);
						lnFooter.setVisibility(View.VISIBLE);
						prodemptyState.setVisibility(View.GONE);
					}

					// Matching rows get a white background, and the last match's field gets the
					// Done action. Rows that were last earlier keep the action they already had.
					for (int j = 0; j < searchedviewlist.size(); j++) {
						searchedviewlist.get(j).setBackgroundColor(
								getResources().getColor(R.color.white));
						if (j == searchedviewlist.size() - 1) {
							((EditText) ((LinearLayout) ((LinearLayout) searchedviewlist
									.get(j)).getChildAt(0)).getChildAt(3))
									.setImeOptions(EditorInfo.IME_ACTION_DONE);
						}
					}

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
		} else {
			reLaunchAPP();
		}

		// Each button is shown only if its module is permitted. The weight sum is 1 plus the
		// number of visible optional buttons, so the buttons on show split the bar's width.
		LinearLayout buttonBar = (LinearLayout) view
				.findViewById(R.id.bottom_button_bar);
		final Button history = (Button) view.findViewById(R.id.history);
		final Button scheme = (Button) view.findViewById(R.id.scheme);
		boolean isHistoryPermitted = SalesLiteSqlLiteHelper.getInstance(
				getContext()).isModulePermitted("Order History");
		boolean isSchemePermitted = SalesLiteSqlLiteHelper.getInstance(
				getContext()).isModulePermitted("Order Scheme");

		if (isHistoryPermitted && isSchemePermitted) {
			history.setVisibility(View.VISIBLE);
			scheme.setVisibility(View.VISIBLE);
			buttonBar.setWeightSum(3.0f);

		} else if (isHistoryPermitted && !isSchemePermitted) {
			history.setVisibility(View.VISIBLE);
			scheme.setVisibility(View.GONE);
			buttonBar.setWeightSum(2.0f);
		} else if (!isHistoryPermitted && isSchemePermitted) {
			history.setVisibility(View.GONE);
			scheme.setVisibility(View.VISIBLE);
			buttonBar.setWeightSum(2.0f);
		} else {
			history.setVisibility(View.GONE);
			scheme.setVisibility(View.GONE);
			buttonBar.setWeightSum(1.0f);
		}

	}

	/**
	 * CLEAR_TASK with NEW_TASK clears the back stack and starts login as the new root, and the
	 * host activity is finished as well.
	 */
	private void reLaunchAPP() {
		Intent dashboardToSplash = new Intent(getActivity(), MaxPreSaleLogin.class);
		dashboardToSplash.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(dashboardToSplash);
		getActivity().finish();
	}

	@SuppressLint("SimpleDateFormat")
	private void gotoNext() {

		timestamp = System.currentTimeMillis();
		Date dateForOrder = new Date(timestamp);
		SimpleDateFormat dateFormatforOrder = new SimpleDateFormat(
				"yyyyMMdd HHmmss");
		String datetimeForOrder = dateFormatforOrder.format(dateForOrder);
		// The formatted time has a date part and a time part split at the space; they are joined
		// with "P" to give a suffix with no spaces.
		dateTimetoAppendwithOrder = datetimeForOrder.split(" ")[0] + "P"
				+ datetimeForOrder.split(" ")[1];
		str = new ArrayList<String>();
		listOrderSummaryModel = new ArrayList<OrderSummaryModel>();
		listtrninvoicemodel = new ArrayList<TrnInvoiceModel>();
		listTotalratebasic = new ArrayList<Double>();
		listTotalratewithvat = new ArrayList<Double>();
		listTotalVat = new ArrayList<Double>();
		listTotalDisc = new ArrayList<Double>();
		listTotalPurchasedPrice = new ArrayList<Double>();
		ArrayList<Double> mrplist = new ArrayList<Double>();
		edlistinput = new ArrayList<EditText>();

		int nob = 0, totalnoofbottles = 0;
		double mrp = 0.0, total_mrp = 0.0, disc = 0.0, sum = 0.0, sumofpurchasedprice = 0.0;
		String productid = "";

		for (int i = 0; i < viewlist.size(); i++) {

			LinearLayout rlv = (LinearLayout) viewlist.get(i);
			LinearLayout linwithView = (LinearLayout) rlv.getChildAt(0);
			TextView tvproductid = (TextView) linwithView.getChildAt(0);
			TextView tvproductname = (TextView) linwithView.getChildAt(1);
			EditText ed = (EditText) linwithView.getChildAt(3);
			TextView tvmrp = (TextView) linwithView.getChildAt(2);
			TextView tvdisc = (TextView) linwithView.getChildAt(4);

			// Blank fields are skipped. Every filled field goes into edlistinput so that handlerb
			// can mark invalid ones.
			if (ed.getText().toString() != null && !ed.getText().toString().isEmpty()) {
				edlistinput.add(ed);
				if (isValidinput(ed.getText().toString())) {
					checkanyinvalidinput = false;

					// A valid zero such as "0" or "0.00" counts as filled but adds no item.
					if (Double.parseDouble(ed.getText().toString()) != 0.0) {

						if (tvproductid.getText().toString() != null
								&& !tvproductid.getText().toString().isEmpty()) {
							// The id text looks like "A12 B F S_12_40.0_5.0". Its product id is
							// the text before the first "_" and then before the first space, which
							// gives "A12".
							productid = tvproductid.getText().toString()
									.split("_")[0].split(" ")[0];
						}

						String productname = tvproductname.getText().toString();

						if (tvproductid.getText().toString() != null
								&& !tvproductid.getText().toString().isEmpty()
								&& tvproductid.getText().toString().contains("_")) {
							// The second "_" segment is nob, 12 in the example. It is used as a
							// divisor for the remainder part of the quantity.
							nob = Integer
									.parseInt(tvproductid.getText().toString()
											.split("_")[1]);
						}
						if (tvdisc.getText().toString() != null
								&& !tvdisc.getText().toString().isEmpty()) {
							// The discount view holds text from DecimalFormat, which can use a
							// comma as decimal separator in some locales, so the comma is turned
							// into a point before parsing.
							disc = Double.parseDouble(tvdisc.getText()
									.toString().replace(',', '.'));
						}

						if (tvproductid.getText().toString() != null
								&& !tvproductid.getText().toString().isEmpty()) {
							// The third and fourth "_" segments are the unit basic and rental
							// rates, 40.0 and 5.0 in the example.
							ratebasic = Double.parseDouble(tvproductid.getText()
									.toString().split("_")[2]);
						}

						if (tvproductid.getText().toString() != null
								&& !tvproductid.getText().toString().isEmpty()) {
							raterental = Double.parseDouble(tvproductid
									.getText().toString().split("_")[3]);
						}

						// The quantity is split at the point into a case part and a remainder;
						// with no point the remainder is "0".
						String qty = ed.getText().toString();
						// caseno-fulcase, bottleno-loosebottle
						String caseno = "", bottleno = "";
						if (isValidinput(qty)) {
							if (qty.contains(".")) {
								String[] splittedqty = qty.split("\\.");
								caseno = splittedqty[0];
								bottleno = splittedqty[1];
							} else {
								caseno = qty;
								bottleno = "0";
							}
							double totalno = Double.parseDouble(qty);
						}

						if (tvmrp.getText().toString() != null
								&& !tvmrp.getText().toString().isEmpty()
								&& !tvmrp.getText().toString()
										.equalsIgnoreCase("X")) {
							mrp = ((double) totalnoofbottles / nob)
									* Double.parseDouble(tvmrp.getText()
											.toString());
							mrp = Double.parseDouble(tvmrp.getText().toString());
						}

						// Worked example: rate 40, nob 12, quantity "2.06" gives 40*2 + (40/12)*6
						// = 100. A rental rate of 5 gives 10 + 2.5 = 12.5, so the item amount is
						// 112.5 and the purchased price is 112.5 minus the row discount.
						ratebasic = (ratebasic * Integer.parseInt(caseno))
								+ ((ratebasic / nob) * Integer
										.parseInt(bottleno));
						raterental = (raterental * Integer.parseInt(caseno))
								+ ((raterental / nob) * Integer
										.parseInt(bottleno));
						double orderamountofaitem = ratebasic + raterental;
						double totalvatofanitem = 0.0d;
						double totaldiscofanitem = disc;
						double purchasedprice = orderamountofaitem
								- totaldiscofanitem;

						// str keeps only the basic amount, so sum leaves out rental and discount,
						// while sumofpurchasedprice includes both.
						str.add(String.valueOf(ratebasic));
						listTotalVat.add(totalvatofanitem);
						listTotalDisc.add(totaldiscofanitem);
						listTotalPurchasedPrice.add(purchasedprice);
						mrplist.add(mrp);

						listOrderSummaryModel.add(new OrderSummaryModel(productname,
								qty, String.valueOf(totaldiscofanitem), String
										.valueOf(ratebasic)));

						// Every invoice row from one run gets the same order id, cust_code
						// followed by dateTimetoAppendwithOrder.
						listtrninvoicemodel.add(new TrnInvoiceModel(
								saleslitedbhelper.getUserId(), cust_code, cust_name,
								productid, tvmrp.getText().toString(), qty,
								String.valueOf(ratebasic), String.valueOf(ratebasic),
								String.valueOf(disc), String.valueOf(vatrate), "0", "0", String.valueOf(raterental),
								String.valueOf(rentvatrate),
								String.valueOf(purchasedprice),
								cust_code
										+ dateTimetoAppendwithOrder, String.valueOf(0)));
					}
				} else {
					checkanyinvalidinput = true;
					ed.setFocusable(true);
				}
			}

		}

		Log.e("tag", str.toString());

		// Recomputes the flag over all filled fields and stops at the first invalid one.
		for (EditText text : edlistinput) {
			if (!isValidinput(text.getText().toString())) {
				checkanyinvalidinput = true;
				break;
			} else {
				checkanyinvalidinput = false;
			}
		}

		for (String s : str) {
			sum = sum + Double.parseDouble(s);
		}
		for (Double singlepurchased : listTotalPurchasedPrice) {
			sumofpurchasedprice = sumofpurchasedprice + singlepurchased;
		}
		for (Double d : mrplist) {
			total_mrp = total_mrp + d;
		}

		// Results go through handlerb because dialogs and views may only be touched on the thread
		// that owns them.
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putSerializable("orderSummaryList", listOrderSummaryModel);
		bundle.putSerializable("trnInvoiceList", listtrninvoicemodel);
		bundle.putDouble("sum", sum);
		bundle.putDouble("total_mrp", total_mrp);
		bundle.putDouble("total_p_price", sumofpurchasedprice);
		bundle.putBoolean("checkanyinvalidinput", checkanyinvalidinput);
		bundle.putSerializable("edlist", edlistinput);

		msg.setData(bundle);
		handlerb.sendMessage(msg);

	}

	@Override
	public void onResume() {
		super.onResume();

		((DashboardViewInter) getActivity()).getHeaderTextView().setText("Order");

		File databaseFile = new File(Constants.DATABASENAME2);
		if (databaseFile.exists()) {
			// This shows the same empty state as bindData, based on the list that bindData loaded.
			if (!listOrderItem.isEmpty()) {
				orderItemsearchBar.setVisibility(View.VISIBLE);
				edSearchOrderItem.setVisibility(View.VISIBLE);
				lnOrderDetailHeader.setVisibility(View.VISIBLE);
				prodemptyState.setVisibility(View.GONE);
			} else {
				orderItemsearchBar.setVisibility(View.GONE);
				edSearchOrderItem.setVisibility(View.GONE);
				lnOrderDetailHeader.setVisibility(View.GONE);
				prodemptyState.setVisibility(View.VISIBLE);
			}
		} else {
			reLaunchAPP();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// Opens the ReasonforOrdernotGiving dialog for this outlet.
		case R.id.submit:
			FragmentManager fm2 = getActivity().getSupportFragmentManager();
			ReasonforOrdernotGiving robj = new ReasonforOrdernotGiving();
			robj.setOlname(cust_name);
			robj.setOlcode(cust_code);
			robj.show(fm2, "Dialog Fragment");
			break;

		// Does the same matching as the search text watcher, but leaves the footer and the Done
		// action unchanged.
		case R.id.ib_search:
			ArrayList<View> searchedviewlist = new ArrayList<View>();
			for (View itemv : viewlist) {
				LinearLayout layView = (LinearLayout) itemv;
				LinearLayout mLnitem = (LinearLayout) layView.getChildAt(0);
				TextView tvItemDesc = (TextView) mLnitem.getChildAt(1);
				TextView tvItemID = (TextView) mLnitem.getChildAt(0);

				if (tvItemDesc
						.getText()
						.toString()
						.toLowerCase()
						.trim()
						.contains(
								edSearchOrderItem.getText().toString()
										.toLowerCase().trim())
						|| tvItemID
								.getText()
								.toString()
								.toLowerCase()
								.trim()
								.split("_")[0]
								.contains(
										edSearchOrderItem.getText().toString()
												.toLowerCase().trim())) {
					layView.setVisibility(View.VISIBLE);
					searchedviewlist.add(itemv);
				} else {
					layView.setVisibility(View.GONE);
				}
			}
			if (searchedviewlist.isEmpty()) {
				lnOrderDetailHeader.setVisibility(View.GONE);
				prodemptyState.setVisibility(View.VISIBLE);
				prodemptyState.setText("No Items Found!");
			} else {
				lnOrderDetailHeader.setVisibility(View.VISIBLE);
				prodemptyState.setVisibility(View.GONE);
			}

			for (int j = 0; j < searchedviewlist.size(); j++) {
				searchedviewlist.get(j).setBackgroundColor(
						getResources().getColor(R.color.white));
			}
			break;

		case R.id.history:

			FragmentManager fm = getActivity().getSupportFragmentManager();
			OrderHistoryofLastthree ordm = new OrderHistoryofLastthree();
			Bundle bundle = new Bundle();
			bundle.putString("outletid", cust_code);
			bundle.putString("outletname", cust_name);
			ordm.setArguments(bundle);
			// The global flag stops the history dialog from being shown twice. It is set here and
			// not cleared in this class.
			if (!Constants.OrderHistoryFragmentAdded) {
				ordm.show(fm, "Dialog Fragment");
				Constants.OrderHistoryFragmentAdded = true;
			}
			break;

		case R.id.scheme:
			File directory = new File(Constants.SchemeFilePath);
			// listFiles returns null for a missing directory, but contents is only read inside the
			// exists branch.
			File[] contents = directory.listFiles();
			if (directory.exists()) {
				if (contents.length == 0) {
					if (WebClient.isConnected(getActivity())) {
						downloadSchemeandDisplay();
					} else {
						AlertManager
								.showWrongOkAlert(
										getActivity(),
										"Sorry",
										"No Internet connection. Please enable connectivity.\n",
										"Ok");
					}
				} else {
					// Whenever the directory has any entry, the fixed file "Scheme.PDF" is opened,
					// whatever the directory holds.
					File file = new File(Constants.SchemeFilePath + "Scheme.PDF");

					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(file),
							"application/pdf");
					// If no installed app can view the PDF, startActivity throws; this is caught
					// and shown as "Pdf reader not available".
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					try {
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();

						AlertManager
								.showWrongOkAlert(
										getActivity(),
										"Sorry",
										"Pdf reader not available.\n",
										"Ok");
					}
				}
			} else {
				if (WebClient.isConnected(getActivity())) {
					downloadSchemeandDisplay();
				} else {
					AlertManager
							.showWrongOkAlert(
									getActivity(),
									"Sorry",
									"No Internet connection. Please enable connectivity.\n",
									"Ok");
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * A null or empty scheme URL shows "Scheme not available". Otherwise the file is downloaded,
	 * and the listener opens it if the returned path exists.
	 */
	private void downloadSchemeandDisplay() {
		String url = saleslitedbhelper.getSchemeUrl();
		if (url != null) {
			if (!url.isEmpty()) {
				DownloadScheme dlScheme = new DownloadScheme(getActivity());
				dlScheme.setDataDownloadManagerListner(new DownloadScheme.DataDownloadManagerListner() {

					@Override
					public void downloadCompleted(String databasePath) {
						File file = new File(databasePath);
						if (file.exists()) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(file),
									"application/pdf");
							intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
							try {
								startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();

								AlertManager
										.showWrongOkAlert(
												getActivity(),
												"Sorry",
												"Pdf reader not available\n",
												"Ok");
							}
						} else {
							AlertManager.showWrongOkAlert(getActivity(),
									"Sorry", "Scheme not available\n", "Ok");
						}

					}
				});
				dlScheme.downloadDBFile(url);
			} else {
				AlertManager.showWrongOkAlert(getActivity(), "Sorry",
						"Scheme not available\n", "Ok");
			}
		} else {
			AlertManager.showWrongOkAlert(getActivity(), "Sorry",
					"Scheme not available\n", "Ok");
		}
	}

	/**
	 * Builds one row: a vertical parent holding a horizontal line and a 1px divider. The line's
	 * children are, in order, the hidden id, the description, the hidden MRP, the quantity field
	 * and the hidden discount; other code reads them by these indexes.
	 */
	private LinearLayout itemLayout() {
		// line1 - parrent layout
		LinearLayout lnparent = new LinearLayout(getActivity());
		new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		lnparent.setOrientation(LinearLayout.VERTICAL);
		lnparent.setPadding(5, 5, 5, 5);
		// line2 -child layout
		params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		LinearLayout ln = new LinearLayout(getActivity());
		ln.setOrientation(LinearLayout.HORIZONTAL);
		ln.setPadding(5, 5, 5, 5);

		ln.setLayoutParams(params);

		// itemDesc
		params = new LayoutParams(dpToPx(70), LayoutParams.WRAP_CONTENT);
		// These params go only to the description; the id view is added with default params.
		params.weight = 1.45f;
		params.gravity = Gravity.CENTER_VERTICAL;
		params.leftMargin = 7;
		TextView itemID = new TextView(getActivity());
		itemID.setVisibility(View.GONE);
		ln.addView(itemID);

		TextView itemDescn = new TextView(getActivity());
		itemDescn.setLayoutParams(params);
		ln.addView(itemDescn);

		// itemMRP
		params = new LayoutParams(dpToPx(30), LayoutParams.WRAP_CONTENT);
		params.weight = 0.85f;
		params.gravity = Gravity.CENTER_VERTICAL;
		params.leftMargin = 5;
		TextView itemMRP = new TextView(getActivity());
		itemMRP.setLayoutParams(params);
		itemMRP.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		itemMRP.setVisibility(View.GONE);
		ln.addView(itemMRP);

		// itemQty edittext
		params.width = dpToPx(50);
		params.height = dpToPx(30);
		edItemqty = new EditText(getActivity());
		edItemqty.setLayoutParams(params);
		edItemqty.setSingleLine(true);
		edItemqty.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.bg_state_qty_box));
		edItemqty.setRawInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		edItemqty.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		// A length filter caps quantity input at 6 characters, such as "123.45".
		int maxLength = 6;
		InputFilter[] fArray = new InputFilter[1];
		fArray[0] = new InputFilter.LengthFilter(maxLength);
		edItemqty.setFilters(fArray);
		edItemqty.setFocusableInTouchMode(true);
		ln.addView(edItemqty);

		// itemDisc
		params.width = dpToPx(50);
		params.height = LayoutParams.WRAP_CONTENT;
		TextView itemDisc = new TextView(getActivity());
		itemDisc.setLayoutParams(params);
		itemDisc.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		itemDisc.setVisibility(View.GONE);
		ln.addView(itemDisc);

		ln.setId(39184);
		// line margin
		View v = new View(getActivity());
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, 1);
		layoutParams.setMargins(0, 5, 0, 0);
		v.setLayoutParams(layoutParams);
		v.setBackgroundColor(getResources().getColor(R.color.mps_grey_2));

		// addViews to layout

		lnparent.addView(ln);
		lnparent.addView(v);

		return lnparent;
	}

	/**
	 * Clears the body, builds one row per item and fills it, attaches the quantity watcher,
	 * restores text saved in hs, and appends each row to viewlist.
	 */
	private void init(ArrayList<SalesLiteOrderItemModel> listOrderItemmod)
			throws CloneNotSupportedException {

		lnbodylist.removeAllViews();

		for (SalesLiteOrderItemModel slordermod : listOrderItemmod) {
			LinearLayout singleItemLayout = itemLayout();
			LinearLayout linwithView = (LinearLayout) singleItemLayout
					.getChildAt(0);

			TextView itemID = (TextView) linwithView.getChildAt(0);
			TextView itemDescn = (TextView) linwithView.getChildAt(1);
			TextView itemMRP = (TextView) linwithView.getChildAt(2);
			EditText edItemqty = (EditText) linwithView.getChildAt(3);
			TextView itemDisc = (TextView) linwithView.getChildAt(4);

			// The id text is "itemid brand flcd szcd_nob_basic_rental". Code elsewhere splits it
			// on "_" and expects nob, basic and rental at indexes 1, 2 and 3, so none of the
			// earlier parts may contain "_".
			itemID.setText(slordermod.getItemid() + " "
					+ slordermod.getItemBrand() + " "
					+ slordermod.getItemFlcd() + " "
					+ slordermod.getItemSzcd() + "_" + slordermod.getNob()
					+ "_" + slordermod.getRate_basic() + "_"
					+ slordermod.getRate_rental());

			itemDescn.setText(slordermod.getItemdesc());
			itemMRP.setText(slordermod.getItemmrp());
			itemDisc.setText(slordermod.getItemdisc());

			final int position = lnbodylist.indexOfChild(v1);
			edItemqty.setTag(position);
			edItemqty.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Returning false lets the field's normal touch handling, such as focus and
					// cursor, go ahead.
					return false;
				}

			});

			// Blank or unparsable discount text sets disc to 0; a number is parsed as it stands.
			if (itemDisc.getText().toString() != null) {
				if (itemDisc.getText().toString().isEmpty()
						|| itemDisc.getText().toString().equalsIgnoreCase("")) {
					disc = 0;
				} else {
					try {
						disc = Double.parseDouble(itemDisc.getText()
								.toString());
					} catch (NumberFormatException e) {
						disc = 0;
						e.printStackTrace();
					}
				}
			} else {
				disc = 0;
			}
			// The key listener allows only digits and ".", so isValidinput only has to reject
			// misplaced or repeated points.
			edItemqty.setKeyListener(DigitsKeyListener
					.getInstance("0123456789."));
			edItemqty.addTextChangedListener(new TextWatcher() {
				// lastValue belongs to this row's watcher and stops the loop in which setText
				// below fires onTextChanged again with the normalized text.
				private String lastValue = "";
				private String convertedCasebottle = "0.0";

				public void afterTextChanged(Editable s) {

				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

					if (s.toString().trim().length() == 0) {
						edItemqty.setError(null);
					}

					if (s.toString().length() > 0) {
						int fulcase = 0;
						// Non-empty text is written to the item model and to hs at once, before
						// any normalization.
						slordermod.setQuantity(s.toString());
						keyListener = edItemqty.getKeyListener();

						hs.put(
								slordermod.getItemid() + "_"
										+ slordermod.getItemmrp(),
								s.toString());
						String qty = s.toString();

						// "3.".split gives one element, so no normalization happens. ".5" gives
						// ["", "5"], so the case count stays 0.
						if (qty.contains(".")) {
							String[] quantityarray = qty.split("\\.");
							if (quantityarray.length == 2) {
								if (quantityarray[0] != null
										&& !quantityarray[0].isEmpty()) {
									try {
										fulcase = Integer
												.parseInt(quantityarray[0]);
									} catch (NumberFormatException e) {
										fulcase = 0;
										e.printStackTrace();
									}
								}

								// With two or more digits after the point, the remainder is folded
								// into cases. With nob 12, "1.15" gives x=3 and y=1, so "2.03",
								// while "1.10" stays "1.10". A single-digit x gets a leading 0.
								if (quantityarray[1].length() >= 2) {
									int totalnoofbottles = 0;
									try {
										totalnoofbottles = Integer
												.parseInt(quantityarray[1]);
									} catch (NumberFormatException e) {
										e.printStackTrace();
									}
									nob = Integer
											.parseInt(itemID.getText()
													.toString().split("_")[1]);
									if (totalnoofbottles >= nob) {
										x = totalnoofbottles % nob;
										y = totalnoofbottles / nob;
										if (String.valueOf(x).length() == 1) {
											convertedCasebottle = String
													.valueOf(y + fulcase)
													+ "."
													+ "0" + String.valueOf(x);
										} else {
											convertedCasebottle = String
													.valueOf(y + fulcase)
													+ "."
													+ String.valueOf(x);
										}

										total_no_case = Double
												.parseDouble(convertedCasebottle);
									} else {
										if (String.valueOf(totalnoofbottles)
												.length() == 1) {
											convertedCasebottle = String
													.valueOf(fulcase)
													+ "."
													+ "0"
													+ String.valueOf(totalnoofbottles);
										} else {
											convertedCasebottle = String
													.valueOf(fulcase)
													+ "."
													+ String.valueOf(totalnoofbottles);
										}
										total_no_case = Double
												.parseDouble(convertedCasebottle);

									}

									final String totalqty = convertedCasebottle;
									// The normalized text is written only if it differs from
									// lastValue. "2.03" normalizes to itself, so the second pass
									// stops here.
									if (!totalqty.equals(lastValue)) {
										lastValue = totalqty;

										edItemqty.setText(String
												.valueOf(totalqty));
										hs.put(slordermod.getItemid()
												+ "_" + slordermod.getItemmrp(),
												String.valueOf(totalqty));
										double discount = 0.0;
										if (slordermod.getItemdisc() != null) {

											try {
												// The discount is the unit discount per case times
												// the cases, plus unit/nob times the remainder. With
												// discount 6, nob 12 and "2.03" that is 12 + 1.5 =
												// 13.5.
												discount = (Double.parseDouble(slordermod
														.getItemdisc())
														* Integer
																.parseInt(totalqty
																		.split("\\.")[0]))
														+ ((Double.parseDouble(slordermod
																.getItemdisc()) / nob) * Integer
																.parseInt(totalqty
																		.split("\\.")[1]));
											} catch (NumberFormatException e) {
												e.printStackTrace();
											}
										}
										itemDisc.setText(String
												.valueOf(new DecimalFormat(
														"##.##")
														.format(discount)));

										itemDisc.setVisibility(View.GONE);

									}

									// This listener is replaced on every keystroke. When focus
									// leaves, it writes back the last normalized text and
									// discount, which is why Summary moves focus first.
									edItemqty
											.setOnFocusChangeListener(new OnFocusChangeListener() {

												@Override
												public void onFocusChange(
														View v, boolean hasFocus) {
													if (!hasFocus) {
														edItemqty
																.setText(String
																		.valueOf(totalqty));
														hs.put(slordermod
																.getItemid()
																+ "_"
																+ slordermod
																		.getItemmrp(),
																String.valueOf(totalqty));
														double discount = 0.0;
														if (slordermod
																.getItemdisc() != null) {
															try {
																discount = (Double
																		.parseDouble(slordermod
																				.getItemdisc())
																		* Integer.parseInt(totalqty
																				.split("\\.")[0]))
																		+ ((Double
																				.parseDouble(slordermod
																						.getItemdisc()) / nob) * Integer
																				.parseInt(totalqty
																						.split("\\.")[1]));
															} catch (NumberFormatException e) {
																e.printStackTrace();
															}
														}

														itemDisc.setText(String
																.valueOf(new DecimalFormat(
																		"##.##")
																		.format(discount)));

														itemDisc.setVisibility(View.GONE);
													}
												}
											});

								} else if (quantityarray[1].length() == 1) {
									int totalnoofbottles = 0;
									try {
										totalnoofbottles = Integer
												.parseInt(quantityarray[1]);
									} catch (NumberFormatException e) {
										e.printStackTrace();
										AlertManager
												.showWrongOkAlert(
														getActivity(),
														getString(R.string.alert),
														"This cannot be a valid input\n",
														"OK");
									}
									nob = Integer
											.parseInt(itemID.getText()
													.toString().split("_")[1]);
									if (totalnoofbottles >= nob) {
										x = totalnoofbottles % nob;
										y = totalnoofbottles / nob;

										convertedCasebottle = String
												.valueOf(y + fulcase)
												+ "."
												+ "0" + String.valueOf(x);

										total_no_case = Double
												.parseDouble(convertedCasebottle);
									} else {
										convertedCasebottle = String
												.valueOf(fulcase)
												+ "."
												+ "0"
												+ String.valueOf(totalnoofbottles);
										total_no_case = Double
												.parseDouble(convertedCasebottle);
									}

									edItemqty
											.setOnFocusChangeListener(new OnFocusChangeListener() {

												@Override
												public void onFocusChange(
														View v, boolean hasFocus) {
													if (!hasFocus) {
														// convertedCasebottle here is this watcher's own
														// field, so the value written is the one from the
														// latest keystroke.
														edItemqty
																.setText(convertedCasebottle);
														hs.put(slordermod
																.getItemid()
																+ "_"
																+ slordermod
																		.getItemmrp(),
																convertedCasebottle);
														double discount = 0.0;
														if (slordermod
																.getItemdisc() != null) {
															try {
																discount = (Double
																		.parseDouble(slordermod
																				.getItemdisc())
																		* Integer.parseInt(convertedCasebottle
																				.split("\\.")[0]))
																		+ ((Double
																				.parseDouble(slordermod
																						.getItemdisc()) / nob) * Integer
																				.parseInt(convertedCasebottle
																						.split("\\.")[1]));
															} catch (NumberFormatException e) {
																e.printStackTrace();
															}
														}

														itemDisc.setText(String
																.valueOf(new DecimalFormat(
																		"##.##")
																		.format(discount)));

														itemDisc.setVisibility(View.GONE);
													}
												}
											});
								}
							}
						} else {

							// With no point, input of four or more digits is kept as it is.
							// Shorter input gets ".00" added, so "3" becomes "3.00", and the
							// discount is the unit discount times that value, 18 for discount 6.
							if (qty.length() >= 4) {
								try {
									totalnoofbottles = Integer.parseInt(qty)
											* nob;
								} catch (NumberFormatException e) {
									e.printStackTrace();
									totalnoofbottles = 0;
								}
								convertedCasebottle = qty;
								try {
									total_no_case = Double
											.parseDouble(convertedCasebottle);
								} catch (NumberFormatException e) {
									total_no_case = 0.0;
									e.printStackTrace();
								}
							} else {
								convertedCasebottle = qty + ".00";
								try {
									total_no_case = Double
											.parseDouble(convertedCasebottle);
								} catch (NumberFormatException e) {
									total_no_case = 0.0;
									e.printStackTrace();
								}
							}

							double discount = 0.0;
							if (slordermod.getItemdisc() != null) {
								try {
									discount = (Double
											.parseDouble(slordermod
													.getItemdisc()) * total_no_case);
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}
							}
							itemDisc.setText(String.valueOf(new DecimalFormat(
									"##.##").format(discount)));

							itemDisc.setVisibility(View.GONE);

							edItemqty
									.setOnFocusChangeListener(new OnFocusChangeListener() {

										@Override
										public void onFocusChange(View v,
												boolean hasFocus) {
											if (!hasFocus) {
												edItemqty
														.setText(convertedCasebottle);

												double discount = 0.0;
												if (slordermod
														.getItemdisc() != null) {
													try {
														discount = (Double.parseDouble(slordermod
																.getItemdisc()) * total_no_case);
													} catch (NumberFormatException e) {
														e.printStackTrace();
													}
												}
												itemDisc.setText(String.valueOf(new DecimalFormat(
														"##.##")
														.format(discount)));

												itemDisc.setVisibility(View.GONE);
											}
										}
									});

						}
					} else {
						// Cleared text leaves hs and the model as they were. When focus leaves,
						// the field is set to empty and the discount view stays hidden.
						edItemqty
								.setOnFocusChangeListener(new OnFocusChangeListener() {

									@Override
									public void onFocusChange(View v,
											boolean hasFocus) {
										if (!hasFocus) {
											edItemqty.setText("");
											itemDisc.setVisibility(View.GONE);
										}
									}
								});
						itemDisc.setVisibility(View.GONE);
					}

				}
			});

			// The watcher is attached before this restore, so the restored text goes through the
			// same conversion and updates the model again.
			if (hs.containsKey(slordermod.getItemid() + "_"
					+ slordermod.getItemmrp())) {
				if (hs.get(slordermod.getItemid() + "_"
						+ slordermod.getItemmrp()) != null
						&& !hs.get(
								slordermod.getItemid() + "_"
										+ slordermod.getItemmrp()).isEmpty()) {
					edItemqty.setText(hs.get(slordermod.getItemid() + "_"
							+ slordermod.getItemmrp()));
				}
			}
			lnbodylist.addView(singleItemLayout);

			viewlist.add(singleItemLayout);
		}

		// Every row gets a white background, and only the last row's field gets the Done action.
		for (int j = 0; j < viewlist.size(); j++) {
			viewlist.get(j).setBackgroundColor(getResources().getColor(R.color.white));
			if (j == viewlist.size() - 1) {
				((EditText) ((LinearLayout) ((LinearLayout) viewlist.get(j))
						.getChildAt(0)).getChildAt(3))
						.setImeOptions(EditorInfo.IME_ACTION_DONE);
			}
		}

	}

	// to convert dp to pixels
	private int dpToPx(int dp) {
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		// Rounds to the nearest pixel; at density 2.625, 30dp is 78.75 + 0.5, which truncates to
		// 79.
		int px = (int) (dp * displayMetrics.density + 0.5);
		return px;
	}

	private void logout() {
		Intent ibacktologin = new Intent(getActivity(), MaxPreSaleLogin.class);
		// CLEAR_TOP removes the activities above an existing login activity in the task.
		ibacktologin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(ibacktologin);
	}

	@Override
	public void run() {
		Message msg = new Message();
		Bundle bundle = new Bundle();
		ArrayList<SalesLiteOrderItemModel> listOrderItemfororder = saleslitedbhelper.getMasterOrderItem(null, user_disc_group);
		bundle.putSerializable("SENDING", listOrderItemfororder);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	/**
	 * Accepts digits only, or digits, one point, then digits; "3.", ".5", "1..5" and "" are
	 * rejected.
	 */
	private boolean isValidinput(String input) {
		final String INPUT_PATTERN = "[0-9]+\\.[0-9]+";
		final String INPUT_PATTERN2 = "[0-9]+";

		Pattern pattern = Pattern.compile(INPUT_PATTERN);
		Pattern patterna = Pattern.compile(INPUT_PATTERN2);

		pattern.matcher(input);
		// Leading zeros are accepted, so "007.3" passes.
		return pattern.matcher(input).matches()
				|| patterna.matcher(input).matches();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("OrderMenuActivity", "after location setting changed from fragment");
		// Results go to the survey fragment when it exists and is visible, and otherwise to the
		// summary dialog.
		if (surveyFrag != null) {
			if (surveyFrag.isVisible()) {
				surveyFrag.onActivityResult(requestCode, resultCode, data);
			} else {
				ordm.onActivityResult(requestCode, resultCode, data);
			}
		} else {
			ordm.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void calcDone(double sum, double sumpurchasedprice,
			ArrayList<OrderSummaryModel> ordersummod,
			ArrayList<TrnInvoiceModel> trnInvoicelist) {
		prgDialog.dismiss();
		ordm.setTotal_order(String.valueOf(sum));
		ordm.setTotalpurchasedprice(sumpurchasedprice);
		ordm.setListOrdersummary(listOrderSummaryModel);
		ordm.setListInvoice(listtrninvoicemodel);

		FragmentManager fm = getActivity().getSupportFragmentManager();
		ordm.show(fm, "Dialog Fragment");

	}

	public void setUpdateuioncalc(UpdateUIonCalc updateuioncalc) {
		this.updateuioncalc = updateuioncalc;
	}

	private void showKeyboard(EditText editText) {
		InputMethodManager inputMethodManager = (InputMethodManager)
				getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_IMPLICIT asks for the soft keyboard without forcing it.
		inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * Holds one row's item model and three of its text views; all three callbacks are empty.
	 */
	class QuantityInputwatcher implements TextWatcher {
		SalesLiteOrderItemModel slordermod;
		TextView itemDisc;
		TextView itemNob;
		TextView itemVatRate;

		private QuantityInputwatcher(SalesLiteOrderItemModel slordermod,
				TextView itemDisc, TextView itemNob, TextView itemVatRate) {
			this.slordermod = slordermod;
			this.itemDisc = itemDisc;
			this.itemNob = itemNob;
			this.itemVatRate = itemVatRate;
		}

		public void afterTextChanged(Editable s) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}
	}

}
