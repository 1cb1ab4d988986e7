/*
 * Builds the delivery entry screen for one distributor: a scrolling column of item rows, each with
 * a quantity box and a scheme box typed as cases.bottles, and turns the entries into summary and
 * invoice rows shown in a dialog. initViews reads the distributor from the arguments, and bindData
 * loads the items from the SQLite helper, using the pre-order query when the arguments carry a
 * pre-order. bindData then posts the items through handler to init, which builds each row with
 * itemLayout and attaches watchers that normalise what is typed and cache it in hs. Every row
 * keeps its data in six children at fixed positions, and init, gotoNext and both search paths rely
 * on those positions and on the underscore format of the hidden id text. Tapping Summary shifts
 * focus so pending blur normalisation runs, then starts a thread running gotoNext, which prices
 * the filled rows and sends the totals to handlerb, which fills the single ordm dialog and shows
 * it, guarded by static flags in Constants.
 */
package com.bravefen.keventer.fragment.distributor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import com.bravefen.keventer.fragment.SurveyPresaleMenu;
import com.bravefen.keventer.instance.Singleton;
import com.bravefen.keventer.interfac.DashboardViewInter;
import com.bravefen.keventer.interfac.UpdateUIonCalc;
import com.bravefen.keventer.library.SalesLiteCustomTextView;
import com.bravefen.keventer.login.MaxPreSaleLogin;
import com.bravefen.keventer.model.DiscountMasterModel;
import com.bravefen.keventer.model.MasterDistributorModel;
import com.bravefen.keventer.model.OrderSummaryModel;
import com.bravefen.keventer.model.PreOrderModel;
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
 * Acts as its own Runnable, whose run reloads the non-pre-order item list and posts it to handler,
 * and as an UpdateUIonCalc, whose calcDone shows the summary dialog; onClick serves the search,
 * history and scheme buttons registered in initViews.
 */
public class DistributorDeliveryFrag extends Fragment implements View.OnClickListener, Runnable, UpdateUIonCalc {

	private final String TAG = getClass().getSimpleName();

	private Context	context;

	private	String cust_name;
	private String cust_code;
	private RelativeLayout orderItemsearchBar;
	private LinearLayout lnorderlist, lnbodylist;
	private Button	summary,  scheme,history;
	/**
	 * The field nob is rewritten by the row watchers with the bottles per case of the row being
	 * edited. gotoNext declares locals named nob, totalnoofbottles and disc, so it never reads
	 * these fields.
	 */
	private int nob=0, fulcase=0;
	private KeyListener keyListener;
	/**
	 * Written by the whole-number branches of the watchers as typed cases times bottles per case,
	 * e.g. "3" with 12 per case gives 36, and compared against the pre-ordered bottle count.
	 */
	private int totalnoofbottles=0;
	/**
	 * Basic amount of each priced row as text; gotoNext adds these into the order total.
	 */
	private ArrayList<String> str;
	/**
	 * Scheme quantity of each priced row as text, "0.00" when the scheme box is empty or invalid.
	 */
	private ArrayList<String> strScheme;
	private String user_disc_group;
	private double disc;
	private UpdateUIonCalc updateuioncalc;
	private EditText edSearchOrderItem,edItemqty,edItemScheme;
	private ImageButton ibSearch;
	/**
	 * Decimal value of the last normalised cases.bottles text in any row, e.g. "4.03" gives 4.03;
	 * the whole-number discount multiplies the per-case rate by it.
	 */
	private double total_no_case=0.0;
	private String convertedCasebottle = "";
	private ArrayList<OrderSummaryModel> listOrderSummaryModel;
	private ArrayList<TrnInvoiceModel> listtrninvoicemodel;
	private ArrayList<EditText> edlistinput;
	private DashboardViewInter viewInter;
	private ProgressDialog prgDialog,mprgDialogforLoadData;
	private SalesLiteCustomTextView prodemptyState;
	private LinearLayout  lnOrderDetailHeader,lnFooter;
	/**
	 * gotoNext recreates these lists on each run and adds up listTotalPurchasedPrice into the
	 * purchased total passed to handlerb.
	 */
	private ArrayList<Double> listTotalVat,listTotalDisc,listTotalPurchasedPrice,listTotalratebasic,listTotalratewithvat;
	/**
	 * ratebasic and raterental are overwritten per row in gotoNext, first with the per-case rate
	 * from the hidden id text and then with the line amount. vatrate and rentvatrate are not
	 * assigned in this class, so each invoice row receives 0.0 for them.
	 */
	private double vatrate,ratebasic,raterental,rentvatrate;
	/**
	 * Items loaded by bindData; onResume uses its emptiness to choose between the search bar and
	 * the empty-state text.
	 */
	private ArrayList<SalesLiteOrderItemModel> listOrderItem;
	private SalesLiteSqlLiteHelper salesLitedbhelper;
	private ArrayList<DiscountMasterModel> listDiscMaster;
	private ListView lsOrderdetail;
	private OrderItemListAdapter orderAdapter;
	private ProgressBar pbar;
	private LayoutInflater inflater;
	/**
	 * viewlist holds each row root in the order init adds it, and gotoNext prices from it whatever
	 * the search filter shows; searchedviewlist is the subset the last live search left visible.
	 */
	private ArrayList<View> viewlist,searchedviewlist;
	private ViewStub stub;
	private View inflated,v1;
	private int x=0,y=0;
	/**
	 * Latest quantity text per item, keyed as item id, underscore, MRP; init uses it to refill a
	 * rebuilt row. The quantity box and the scheme box of a row both write the same key.
	 */
	private HashMap<String,String> hs = new HashMap<String,String>();
	/**
	 * One summary dialog instance kept for the fragment's life: handlerb and calcDone fill and
	 * show it, and onActivityResult forwards results to it.
	 */
	private DistributorDeliverSummaryFrag ordm = new DistributorDeliverSummaryFrag();

	private boolean fragmentAlreadyadded = false;
	/**
	 * Set by gotoNext to eight date digits (yyyyMMdd), the letter P, then six time digits
	 * (HHmmss).
	 */
	private String dateTimetoAppendwithOrder;
	private String flowType;
	private long timestamp;
	/**
	 * Blocks a second gotoNext thread while a result is pending; set when the thread starts and
	 * cleared at the end of handlerb.
	 */
	private boolean isSummaryClicked;
	/**
	 * Shared by every row's two-digit branch as the normalised text to write back; each callback
	 * sets it before reading it, so its value only matters within one callback.
	 */
	private String totalqtyTobesetToField = "";
	private Thread slsUIThread;
	private SurveyPresaleMenu surveyFrag;
	/**
	 * Set by gotoNext when a filled row has neither box valid; handlerb then shows nothing.
	 */
	private boolean checkanyinvalidinput;

	/**
	 * Scratch layout params for itemLayout, replaced several times while one row is built.
	 */
	private LinearLayout.LayoutParams params;

	/**
	 * Receives the item list from bindData or run under the key SENDING and builds the rows; the
	 * no-argument Handler binds to the looper of the thread that constructs the fragment.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {

				ArrayList<SalesLiteOrderItemModel> listOrderItemmod = (ArrayList<SalesLiteOrderItemModel>) msg.getData().getSerializable("SENDING");

				// Any exception from init, including the declared CloneNotSupportedException, is
				// only logged here, and rows added before the failure stay on screen.
				init(listOrderItemmod);

				// initViews creates this dialog before calling bindData, so it exists when the
				// message comes from that path.
				if (mprgDialogforLoadData.isShowing()) {
					mprgDialogforLoadData.dismiss();
				}
			}catch(Exception ex) {
				ex.printStackTrace();
				Log.i("TAG", "Exception :: "+ex.getMessage());
			}
		}
	};

	/**
	 * Receives gotoNext's results on the main thread: it clears the wait dialog, and when no row
	 * failed validation and at least one row has a non-zero quantity or scheme, it fills ordm and
	 * shows it.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler handlerb = new Handler() {
		public void handleMessage(android.os.Message msg) {

			if(prgDialog.isShowing()){
				prgDialog.dismiss();
			}

			try {
				Bundle bundle = msg.getData();
				ArrayList<TrnInvoiceModel> trnData = (ArrayList<TrnInvoiceModel>) bundle.getSerializable("trnInvoiceList");
				ArrayList<OrderSummaryModel> orderSummaryData= (ArrayList<OrderSummaryModel>) bundle.getSerializable("orderSummaryList");
				ArrayList<EditText> serializable= (ArrayList<EditText>) bundle.getSerializable("edlist");
				double sum = bundle.getDouble("sum");
				bundle.getDouble("total_mrp");
				double sumofpurchasedprice = bundle.getDouble("total_p_price");
				boolean checkanyInvalidinput = bundle.getBoolean("checkanyinvalidinput",false);

				// When a row failed validation nothing is shown; only the click guard below is
				// reset, so the user can correct the entry and tap Summary again.
				if(!checkanyInvalidinput){

					// orderSummaryData holds only rows with a non-zero quantity or scheme, so a
					// screen of blanks or zeros ends in the alert below.
					if(orderSummaryData.size()>0){

						// The invoice table is prepared and the invoice rows are published through
						// Singleton before the dialog opens; Singleton receives the
						// listtrninvoicemodel field built in the last gotoNext run.
						salesLitedbhelper.createTrnInvoiceTable();
						Singleton.setListTrnInvoice(listtrninvoicemodel);

						// ordm receives the basic-amount total as text; the purchased total, after
						// rental and discount, follows separately.
						ordm.setTotal_order(String.valueOf(sum));

						double sumScheme = bundle.getDouble("sumScheme");
						// Two decimals in the default locale, e.g. a scheme total of 3.5 becomes
						// 3.50.
						ordm.setTotalSchemeCount(String.format("%.2f", sumScheme));
						ordm.setTotalpurchasedprice(sumofpurchasedprice);
						ordm.setListOrdersummary(orderSummaryData);
						ordm.setListInvoice(trnData);
						Bundle databndl = new Bundle();
						databndl.putString( "outletid",cust_code);
						databndl.putString("outletname",cust_name);
						// The sale date is the device's current date as day/month/year.
						databndl.putString("saleDate",new SimpleDateFormat("dd/MM/yyyy").format(new Date(System.currentTimeMillis())));

						databndl.putBoolean( "isFromStock",false);
						// The distributor, the pre-order flag and the pre-order model are passed
						// on as read from this fragment's own arguments.
						databndl.putSerializable("masterDistributorModel",getDistributorModel());
						databndl.putSerializable("hasPreOrder",hasPreOrder());
						databndl.putSerializable("preOrderModel",getPreOrderModel());
						ordm.setArguments(databndl);

						// The static flag stops a second tap from showing the dialog again; in
						// this class only initViews clears it.
						if(!Constants.OrderSummaryFragmentadded){
							FragmentManager fm = getActivity().getSupportFragmentManager();
							ordm.show(fm, "Dialog Fragment");
							Constants.OrderSummaryFragmentadded = true;
						}

					}else{

						AlertManager.showWrongOkAlert(getActivity(), "Alert!",
								"You cannot proceed keeping all the fields blank.", "OK");

					}
				}

			}catch(Exception ex) {
				ex.printStackTrace();
				Log.i("TAG", "Exception :: "+ex.getMessage());

			}

			// Reached on the success path, the alert path and after an exception, so Summary can
			// be tapped again in every case.
			isSummaryClicked = false;

			// Queues one more dismiss to run after the current message has been handled.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					prgDialog.dismiss();

				}
			}, 0);

		}
	};

	@Override
	public void onAttach(Activity act) {
		super.onAttach(act);

		this.context = act;
		viewInter = (DashboardViewInter)act;

	}

	/**
	 * An absent key reads as false; absent arguments make the call throw.
	 */
	private boolean hasPreOrder() {
		return getArguments().getBoolean("hasPreOrder");
	}

	/**
	 * Null when no pre-order model was passed; handlerb forwards it either way, while the loading
	 * and pricing code use it only when hasPreOrder is true.
	 */
	private PreOrderModel getPreOrderModel() {
		return (PreOrderModel) getArguments().getSerializable("preOrderModel");
	}

	/**
	 * Reads the isPJP flag, false when the key is absent.
	 */
	private boolean isPjp() {
		return getArguments().getBoolean("isPJP");
	}

	/**
	 * The distributor model is required: initViews and bindData call its getters directly.
	 */
	private MasterDistributorModel getDistributorModel() {
		return (MasterDistributorModel) getArguments().getSerializable("masterDistributorModel");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frag_delivery, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}

	/**
	 * Wires the screen in a fixed order: distributor fields and views first, then, only when the
	 * local database file exists, data loading and listeners; the footer buttons are sized by
	 * module permissions afterwards in both cases.
	 */
	private void initViews(View view) {
		view.findViewById(R.id.rl_invoice_date).setVisibility(View.GONE);
		MasterDistributorModel distributorModel = getDistributorModel();
		cust_name = distributorModel.getDist_name();
		cust_code = distributorModel.getDist_id();
		user_disc_group = distributorModel.getDisc_group();
		// Each new view clears the flag that keeps the summary dialog from opening twice.
		Constants.OrderSummaryFragmentadded = false;

		stub = (ViewStub) view.findViewById(R.id.view_stub_order_body);
		// A ViewStub can be inflated only once; its layout must be a ScrollView whose first child
		// is the LinearLayout that receives the rows.
		inflated = stub.inflate();
		lnbodylist = (LinearLayout)((ScrollView)inflated).getChildAt(0);
		lsOrderdetail = (ListView)view.findViewById(R.id.ls_order_list);
		lsOrderdetail.setItemsCanFocus(true);
		lnorderlist = (LinearLayout)view.findViewById(R.id.ln_order_list);
		prodemptyState = (SalesLiteCustomTextView)view.findViewById(R.id.prod_empty_state);
		lnOrderDetailHeader = (LinearLayout)view.findViewById(R.id.order_detail_header);
		orderItemsearchBar = (RelativeLayout) view.findViewById(R.id.order_item_search_bar);
		orderItemsearchBar.setBackgroundColor(getResources().getColor(R.color.white));
		ibSearch = (ImageButton)view.findViewById(R.id.ib_search);
		summary = (Button) view.findViewById(R.id.summary);
		scheme = (Button) view.findViewById(R.id.scheme);
		history = (Button) view.findViewById(R.id.history);
		edSearchOrderItem = (EditText) view.findViewById(R.id.ed_search);
		listOrderItem = new ArrayList<>();
		listDiscMaster = new ArrayList<>();
		pbar = (ProgressBar)view.findViewById(R.id.pbar_loading);
		inflater=(LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		viewlist = new ArrayList<View>();

		// Constants.DATABASENAME2 is used as a file path; without that file the app returns to the
		// login screen instead of loading items.
		File dbExist = new File(Constants.DATABASENAME2);

		if(dbExist.exists()){
			salesLitedbhelper = SalesLiteSqlLiteHelper.getInstance(getActivity());
			flowType = salesLitedbhelper.getFlowStat();
			mprgDialogforLoadData = new ProgressDialog(getActivity());
			mprgDialogforLoadData.setMessage("Loading Data..");
			mprgDialogforLoadData.setCancelable(true);
			// bindData only queues the item list to handler, so the rows appear after initViews
			// has returned.
			bindData();

			history.setOnClickListener(this);
			scheme.setOnClickListener(this);

			// Summary hides the keyboard, shows a non-cancelable wait dialog, then 100 ms later on
			// the main thread moves focus and starts the computation.
			summary.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick (View v){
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

							// For each row with text in its quantity box, focus moves to the next
							// row's box, or to the previous one for the last row, and with a
							// single row it is cleared. The box that loses focus runs its focus
							// listener from init, which rewrites and caches its text before
							// gotoNext reads it.
							for(int i=0;i<viewlist.size();i++){

								if(( (EditText) ((LinearLayout)((LinearLayout)((LinearLayout)viewlist.get(i)).getChildAt(0))).getChildAt(3)).getText().toString() != null && !((EditText)((LinearLayout)((LinearLayout)((LinearLayout)viewlist.get(i)).getChildAt(0))).getChildAt(3)).getText().toString().isEmpty()){

									if(viewlist.size()>1){

										if(i<viewlist.size() -1){

											((ViewGroup)((ViewGroup)viewlist.get(i+1)).getChildAt(0)).getChildAt(3).requestFocus();

										}else if(i == viewlist.size()-1){

											((ViewGroup)((ViewGroup)viewlist.get(i-1)).getChildAt(0)).getChildAt(3).requestFocus();

										}

									}else if(viewlist.size() == 1){

										((ViewGroup)((ViewGroup)viewlist.get(i)).getChildAt(0)).getChildAt(3).clearFocus();
									}

								}

							}

							// Only one gotoNext thread is started until handlerb clears the flag.
							if(!isSummaryClicked){
								// gotoNext runs on a new thread and hands its results back through
								// handlerb.
								slsUIThread = new Thread(new Runnable() {
									@Override
									public void run() {
										gotoNext();
									}
								});

								slsUIThread.start();
								isSummaryClicked = true;
							}

						}
					}, 100);
				}
			});

			ibSearch.setOnClickListener(this);

			// Both branches set the footer visible, so each layout pass shows it whatever the
			// height gap between the window root and this layout.
			final RelativeLayout activityRootView = (RelativeLayout)view.findViewById(R.id.base_lay_order_info);
			lnFooter=(LinearLayout)view.findViewById(R.id.bottom_button_bar);

			activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					int heightDiff = activityRootView.getRootView()
							.getHeight() - activityRootView.getHeight();

					if (heightDiff > 100) {

						lnFooter.setVisibility(View.VISIBLE);

					} else {

						lnFooter.setVisibility(View.VISIBLE);

					}
				}
			});

			// Filters rows live: a row stays visible when its description contains the query, or
			// when the part of its hidden id text before the first underscore does, both
			// lowercased and trimmed. With id text "A12 BR FL SZ_12_50.0_2.0" the query "br"
			// matches through "a12 br fl sz"; an empty query matches every row.
			edSearchOrderItem.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
										  int before, int count) {
					searchedviewlist = new ArrayList<View>();

					for(View itemv : viewlist){

						LinearLayout layView = (LinearLayout)itemv;
						LinearLayout mLnitem = (LinearLayout) layView.getChildAt(0);
						TextView tvItemDesc = (TextView) mLnitem.getChildAt(1);
						TextView tvItemID = (TextView) mLnitem.getChildAt(0);

						if(tvItemDesc.getText().toString().toLowerCase().trim().contains(edSearchOrderItem.getText().toString().toLowerCase().trim()) ||
								tvItemID.getText().toString().toLowerCase().trim().split("_")[0].contains(edSearchOrderItem.getText().toString().toLowerCase().trim())){

							layView.setVisibility(View.VISIBLE);

							searchedviewlist.add(itemv);

						}else{

							layView.setVisibility(View.GONE);

						}

					}

					// With no match the header and footer are hidden and the empty-state text is
					// shown; any match restores them.
					if(searchedviewlist.isEmpty()){

						lnOrderDetailHeader.setVisibility(View.GONE);
						lnFooter.setVisibility(View.GONE);
						prodemptyState.setVisibility(View.VISIBLE);
						prodemptyState.setText("No Items Found!");

					}else{

						lnOrderDetailHeader.setVisibility(View.VISIBLE);
						lnFooter.setVisibility(View.VISIBLE);
						prodemptyState.setVisibility(View.GONE);

					}

					// Visible rows are painted white, and the last one's quantity box gets the
					// Done keyboard action instead of Next.
					for(int j = 0; j<searchedviewlist.size();j++){

						searchedviewlist.get(j).setBackgroundColor(getResources().getColor(R.color.white));

						if(j == searchedviewlist.size()-1){

							( (EditText) ((LinearLayout)((LinearLayout)((LinearLayout)searchedviewlist.get(j)).getChildAt(0))).getChildAt(3)).setImeOptions(EditorInfo.IME_ACTION_DONE);
						}
					}

				}

				public void afterTextChanged(Editable s) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {
				}
			});


		}else {

			reLaunchAPP();

		}
		// Main Activity Footer
		LinearLayout buttonBar = (LinearLayout) view.findViewById(R.id.bottom_button_bar);
		Button history = (Button) view.findViewById(R.id.history);
		Button scheme = (Button) view.findViewById(R.id.scheme);
		// Each permitted button adds one to the footer weight on top of the Summary button, giving
		// weight sums of 3, 2 or 1.
		boolean isHistoryPermitted = SalesLiteSqlLiteHelper.getInstance(getContext()).isModulePermitted("Delivery History");
		boolean isSchemePermitted = SalesLiteSqlLiteHelper.getInstance(getContext()).isModulePermitted("Delivery Scheme");
		if(isHistoryPermitted && isSchemePermitted){
			history.setVisibility(View.VISIBLE);
			scheme.setVisibility(View.VISIBLE);
			buttonBar.setWeightSum(3);
		} else if(isHistoryPermitted && !isSchemePermitted){
			history.setVisibility(View.VISIBLE);
			scheme.setVisibility(View.GONE);
			buttonBar.setWeightSum(2);
		} else if(!isHistoryPermitted && isSchemePermitted){
			history.setVisibility(View.GONE);
			scheme.setVisibility(View.VISIBLE);
			buttonBar.setWeightSum(2);
		} else {
			history.setVisibility(View.GONE);
			scheme.setVisibility(View.GONE);
			buttonBar.setWeightSum(1);
		}
	}

	/**
	 * NEW_TASK with CLEAR_TASK starts the login screen as the only activity of a fresh task, and
	 * the host activity is finished as well.
	 */
	private void reLaunchAPP() {
		Intent dashboardToSplash = new Intent(getActivity(),MaxPreSaleLogin.class);
		dashboardToSplash.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(dashboardToSplash);
		getActivity().finish();
	}

	/*gotoNext() is called when summary is clicked; it collects the entered quantities
	and hands them over to the order summary dialog fragment.*/


	@SuppressLint("SimpleDateFormat")
	private void gotoNext(){

		// The order stamp below comes from this single instant, so its date and time parts always
		// agree.
		timestamp = System.currentTimeMillis();
		Date d = new Date(timestamp);
		SimpleDateFormat dfForOrder = new SimpleDateFormat("yyyyMMdd HHmmss");
		String dfForOrderString = dfForOrder.format(d);
		String datePart = dfForOrderString.split(" ")[0];
		String timePart = dfForOrderString.split(" ")[1];

		dateTimetoAppendwithOrder = datePart + "P"+timePart;

		// Every list is recreated here, so repeated Summary taps never add to an earlier result.
		str = new ArrayList<>();
		strScheme = new ArrayList<>();
		listOrderSummaryModel = new ArrayList<>();
		listtrninvoicemodel = new ArrayList<TrnInvoiceModel>();
		listTotalratebasic= new ArrayList<>();
		listTotalratewithvat= new ArrayList<>();
		listTotalVat= new ArrayList<>();
		listTotalDisc= new ArrayList<>();
		listTotalPurchasedPrice= new ArrayList<>();
		ArrayList<Double> mrplist = new ArrayList<>();
		edlistinput= new ArrayList<>();
		checkanyinvalidinput = false;
		// These locals hide the fields of the same names. nob, disc, mrp and productid are
		// declared outside the loop, so a row whose source text is empty keeps the previous row's
		// value.
		int nob=0;
		int totalnoofbottles=0;
		double mrp = 0.0;
		double total_mrp=0.0;
		double disc=0.0;
		double sum=0.0;
		double sumScheme=0.0;
		double sumofpurchasedprice=0.0;
		String productid="";



		// Walks every row in viewlist, including rows hidden by a search, so filtering never drops
		// entered quantities.
		for(int i=0;i<viewlist.size();i++){

			// Child positions follow itemLayout: 0 hidden id text, 1 description, 2 hidden MRP, 3
			// quantity box, 4 scheme box, 5 hidden discount.
			LinearLayout rlv = (LinearLayout) viewlist.get(i);
			LinearLayout linwithView = (LinearLayout) rlv.getChildAt(0);
			TextView tvproductid = (TextView)linwithView.getChildAt(0);
			TextView tvproductname = (TextView)linwithView.getChildAt(1);
			TextView tvmrp = (TextView)linwithView.getChildAt(2);
			EditText ed = (EditText)linwithView.getChildAt(3);
			EditText edScheme = (EditText)linwithView.getChildAt(4);
			TextView tvdisc = (TextView)linwithView.getChildAt(5);

			// A row with both boxes empty is skipped and appears in neither the summary nor the
			// invoice list.
			if( (ed.getText().toString() != null && !ed.getText().toString().isEmpty()) || ( edScheme.getText().toString() != null && !edScheme.getText().toString().isEmpty()) ){

				edlistinput.add(ed);

				// A row is rejected only when both boxes fail isValidinput; with a valid scheme
				// and an invalid quantity, the quantity is priced as 0.00 below. Rejected rows are
				// kept in edlistinput but not priced.
				if(!isValidinput(ed.getText().toString()) && !isValidinput(edScheme.getText().toString())){
					checkanyinvalidinput = true;
					ed.setFocusable(true);
				}else{

					if(tvproductid.getText().toString() != null && !tvproductid.getText().toString().isEmpty()){

						// The hidden id text is "id brand flcd szcd_nob_rate basic_rate rental";
						// cutting at the first underscore and then the first space leaves the item
						// id, e.g. "A12 BR FL SZ_12_50.0_2.0" gives "A12".
						productid = tvproductid.getText().toString().split("_")[0].split(" ")[0];

					}

					String productname = tvproductname.getText().toString();


					if(tvproductid.getText().toString() != null && !tvproductid.getText().toString().isEmpty() && tvproductid.getText().toString().contains("_")){

						// The second underscore field is the bottles per case, 12 in the example.
						nob = Integer.parseInt(tvproductid.getText().toString().split("_")[1]);

					}

					if(tvdisc.getText().toString() != null && !tvdisc.getText().toString().isEmpty()){

						// The watchers write this text with DecimalFormat in the default locale,
						// which may use a comma as decimal separator, so commas become dots before
						// parsing.
						disc = Double.parseDouble(tvdisc.getText().toString().replace(',', '.'));

					}

					if(tvproductid.getText().toString() != null && !tvproductid.getText().toString().isEmpty()){

						// The third and fourth underscore fields are the per-case basic and rental
						// rates, 50.0 and 2.0 in the example; both are replaced by line amounts
						// below.
						ratebasic = Double.parseDouble(tvproductid.getText().toString().split("_")[2]);
					}

					if(tvproductid.getText().toString() != null && !tvproductid.getText().toString().isEmpty()){

						raterental = Double.parseDouble(tvproductid.getText().toString().split("_")[3]);
					}

					String qty = "0.00";
					String caseno = "0";
					String bottleno = "0";


					qty = ed.getText().toString();


					// A valid quantity splits at the dot into cases and bottles, "3.06" into 3 and
					// 6 and "3" into 3 and 0; an invalid one is priced as 0 cases and 0 bottles
					// with quantity text 0.00.
					if(isValidinput(qty)){



						if(qty.contains(".")){

							String[] splittedqty = qty.split("\\.");
							caseno = splittedqty[0];
							bottleno =  splittedqty[1];

						}else{

							caseno = qty;

						}

						Double.parseDouble(qty);


					}else{

						qty = "0.00";

					}

					// An empty MRP or one reading X leaves mrp at the previous row's value for the
					// MRP total.
					if(tvmrp.getText().toString() != null && !tvmrp.getText().toString().isEmpty() && !tvmrp.getText().toString().equalsIgnoreCase("X")){

						double mrpOfQty = (nob != 0 ? totalnoofbottles / nob : 0) * Double.parseDouble(tvmrp.getText().toString());

						mrp = Double.parseDouble(tvmrp.getText().toString());

					}

					// quantity is written as cases.bottles
					ratebasic = (ratebasic*Integer.parseInt(caseno)) + ((ratebasic/nob)*Integer.parseInt(bottleno));
					raterental = (raterental*Integer.parseInt(caseno)) + ((raterental/nob)*Integer.parseInt(bottleno));

					// The line amount is basic plus rental, 182 in the example; the discount from
					// the hidden column, already scaled by quantity in the watchers, is subtracted
					// to give the purchased price.
					double orderamountofaitem = ratebasic + raterental;

					double totalvatofanitem = 0.0;

					double totaldiscofanitem = disc;

					double purchasedprice = orderamountofaitem -  totaldiscofanitem;

					// Only the basic amount goes into str, so the order total leaves out rental
					// and discount, which reach the purchased total instead.
					str.add(String.valueOf(ratebasic));

					listTotalVat.add(totalvatofanitem);

					listTotalDisc.add(totaldiscofanitem);
					listTotalPurchasedPrice.add(purchasedprice);
					mrplist.add(mrp);

					String schemeQty;
					// The scheme box counts only when its trimmed text passes isValidinput;
					// otherwise 0.00 is recorded.
					if(isValidinput(edScheme.getText().toString().trim())){

						schemeQty = edScheme.getText().toString().trim();

					}else{

						schemeQty = "0.00";

					}

					strScheme.add(schemeQty);

					// A summary row is made only when quantity or scheme is non-zero, whereas
					// every priced row, zeros included, becomes an invoice row.
					if(Double.parseDouble(qty) != 0 || Double.parseDouble(schemeQty) != 0){

						OrderSummaryModel orderSummaryModel = new OrderSummaryModel(productname,qty,String.valueOf(totaldiscofanitem),String.valueOf(ratebasic),productid,tvmrp.getText().toString());
						orderSummaryModel.setSchemeQty(schemeQty);
						listOrderSummaryModel.add(orderSummaryModel);
					}

					// With a pre-order the invoice row carries the pre-order number, otherwise an
					// empty string; the basic line amount is passed in two positions, next to the
					// vatrate and rentvatrate fields.
					if(hasPreOrder()) {
						PreOrderModel model = getPreOrderModel();
						TrnInvoiceModel trnInvoiceModel = new TrnInvoiceModel(salesLitedbhelper.getUserId(), cust_code, cust_name, productid, tvmrp.getText().toString(), qty, String.valueOf(ratebasic), String.valueOf(ratebasic), String.valueOf(disc), String.valueOf(vatrate), "0", "0", String.valueOf(raterental), String.valueOf(rentvatrate), String.valueOf(purchasedprice), model.getOrderNo(), String.valueOf(0));
						// The invoice keeps the trimmed scheme text as typed, not the 0.00
						// fallback used for the summary.
						trnInvoiceModel.setSCHEMEQNTY(edScheme.getText().toString().trim());
						listtrninvoicemodel.add(trnInvoiceModel);
					} else {
						TrnInvoiceModel trnInvoiceModel = new TrnInvoiceModel(salesLitedbhelper.getUserId(), cust_code, cust_name, productid, tvmrp.getText().toString(), qty, String.valueOf(ratebasic), String.valueOf(ratebasic), String.valueOf(disc), String.valueOf(vatrate), "0", "0", String.valueOf(raterental), String.valueOf(rentvatrate), String.valueOf(purchasedprice), "", String.valueOf(0));
						trnInvoiceModel.setSCHEMEQNTY(edScheme.getText().toString().trim());
						listtrninvoicemodel.add(trnInvoiceModel);
					}

				}

			}

		}

		Log.e("tag", str.toString());
		// Totals are taken after the loop: basic amounts into sum, scheme quantities into
		// sumScheme, purchased prices and MRPs into their own totals.
		for(String s : str)
		{
			sum = sum + Double.parseDouble(s);
		}
		// Scheme text that cannot be parsed adds nothing instead of aborting the total.
		for(String s : strScheme)
		{
			try {
				sumScheme = sumScheme + Double.parseDouble(s);
			} catch (Exception e) {
				sumScheme = sumScheme + 0.00;
			}

		}
		for(Double s : listTotalPurchasedPrice)
		{
			sumofpurchasedprice = sumofpurchasedprice + s;
		}
		for(Double mrpValue : mrplist)
		{

			total_mrp = total_mrp+ mrpValue;
		}



		// All results travel in one bundle to handlerb, which runs on the main thread and shows
		// the dialog.
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putSerializable("orderSummaryList",listOrderSummaryModel);
		bundle.putSerializable("trnInvoiceList",listtrninvoicemodel);
		bundle.putDouble("sum",sum);
		bundle.putDouble("sumScheme",sumScheme);
		bundle.putDouble("total_mrp",total_mrp);
		bundle.putDouble("total_p_price",sumofpurchasedprice);
		bundle.putBoolean("checkanyinvalidinput",checkanyinvalidinput);
		bundle.putSerializable("edlist",edlistinput);



		msg.setData(bundle);
		handlerb.sendMessage(msg);



	}

	@Override
	public void onResume() {
		super.onResume();
		((DashboardViewInter)getActivity()).getHeaderTextView().setText("Sales");

		File dbExist = new File(Constants.DATABASENAME2);

		if(dbExist.exists()){

			if(listOrderItem != null && !listOrderItem.isEmpty()){

				orderItemsearchBar.setVisibility(View.VISIBLE);
				edSearchOrderItem.setVisibility(View.VISIBLE);
				lnOrderDetailHeader.setVisibility(View.VISIBLE);
				prodemptyState.setVisibility(View.GONE);

			}else{

				orderItemsearchBar.setVisibility(View.GONE);
				edSearchOrderItem.setVisibility(View.GONE);
				lnOrderDetailHeader.setVisibility(View.GONE);
				prodemptyState.setVisibility(View.VISIBLE);

			}

		}else {

			reLaunchAPP();
		}
	}



	@Override
	public void onClick(View v) {

		// Serves search, history and scheme; a view with the submit id routed here opens the
		// reason dialog for this outlet.
		switch (v.getId()) {

			case R.id.submit:
				FragmentManager fm2 = getActivity().getSupportFragmentManager();
				ReasonforOrdernotGiving robj = new ReasonforOrdernotGiving();
				robj.setOlname(cust_name);
				robj.setOlcode(cust_code);
				robj.show(fm2, "Dialog Fragment");
				break;


			// Same matching as the live search, but the footer and the last row's keyboard action
			// are left as they are.
			case R.id.ib_search:
				ArrayList<View> searchedviewlist = new ArrayList<View>();

				for(View itemv : viewlist){

					LinearLayout layView = (LinearLayout)itemv;
					LinearLayout mLnitem = (LinearLayout) layView.getChildAt(0);
					TextView tvItemDesc = (TextView) mLnitem.getChildAt(1);
					TextView tvItemID = (TextView) mLnitem.getChildAt(0);

					if(tvItemDesc.getText().toString().toLowerCase().trim().contains(edSearchOrderItem.getText().toString().toLowerCase().trim()) ||
							tvItemID.getText().toString().toLowerCase().trim().split("_")[0].contains(edSearchOrderItem.getText().toString().toLowerCase().trim())){

						layView.setVisibility(View.VISIBLE);

						searchedviewlist.add(itemv);

					}else{

						layView.setVisibility(View.GONE);

					}

				}

				if(searchedviewlist.isEmpty()){

					lnOrderDetailHeader.setVisibility(View.GONE);
					prodemptyState.setVisibility(View.VISIBLE);
					prodemptyState.setText("No Items Found!");

				}else{

					lnOrderDetailHeader.setVisibility(View.VISIBLE);
					prodemptyState.setVisibility(View.GONE);

				}

				for(int j = 0; j<searchedviewlist.size();j++){

					searchedviewlist.get(j).setBackgroundColor(getResources().getColor(R.color.white));

				}



				break;

			case R.id.history:
				FragmentManager fm1 = getActivity().getSupportFragmentManager();
				// Opens the last-orders dialog for this outlet; this local ordm hides the
				// summary-dialog field of the same name.
				OrderHistoryofLastthree	ordm = new OrderHistoryofLastthree();

				Bundle bundle =new Bundle();
				bundle.putString( "outletid",cust_code);
				bundle.putString("outletname",cust_name);
				ordm.setArguments(bundle);

				// The static flag stops a second history dialog, and nothing in this class clears
				// it.
				if(!Constants.OrderHistoryFragmentAdded){
					ordm.show(fm1, "Dialog Fragment");
					Constants.OrderHistoryFragmentAdded = true;
				}

				break;

			case R.id.scheme:
				/* If the scheme file is already present there is no need to download it again */

				File directory = new File(Constants.SchemeFilePath);
				// Any file in the scheme folder counts as a downloaded scheme, and the viewer then
				// opens Scheme.PDF from that folder.
				File[] contents = directory.listFiles();

				if (directory.exists()) {

					if (contents.length != 0) {

						File file = new File(Constants.SchemeFilePath+"Scheme.PDF");
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(file), "application/pdf");
						// NO_HISTORY keeps the viewer off the back stack once the user leaves it;
						// a device with no PDF viewer makes startActivity throw and shows an
						// alert.
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						try {
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
							AlertManager.showWrongOkAlert(getActivity(), "Sorry", "Pdf reader not available.\n", "Ok");
						}

					} else {

						// With an empty folder the scheme is downloaded only when the device
						// reports a connection.
						if (WebClient.isConnected(getActivity())) {
							downloadSchemeandDisplay();
						} else {
							AlertManager.showWrongOkAlert(getActivity(), "Sorry", "No Internet connection. Please enable connectivity.\n", "Ok");
						}

					}

				} else {


					if (WebClient.isConnected(getActivity())) {
						downloadSchemeandDisplay();
					} else {
						AlertManager.showWrongOkAlert(getActivity(), "Sorry", "No Internet connection. Please enable connectivity.\n", "Ok");
					}

				}

				break;
			default:
				break;
		}
	}

	/**
	 * Takes the scheme link from the database, downloads it with DownloadScheme and opens the
	 * saved file in a PDF viewer when the listener reports completion; a null or empty link, or no
	 * file after the download, gives the Scheme not available alert.
	 */
	private void downloadSchemeandDisplay() {

		String url = salesLitedbhelper.getSchemeUrl();

		if (url != null) {

			if (!url.isEmpty()) {

				DownloadScheme dlScheme = new DownloadScheme(getActivity());

				dlScheme.setDataDownloadManagerListner(new DownloadScheme.DataDownloadManagerListner() {
					@Override
					public void downloadCompleted(String databasePath) {

						// The listener's path names the downloaded file, whose presence is checked
						// before opening.
						File file = new File(databasePath);

						if (file.exists()) {

							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(file), "application/pdf");
							intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
							try {
								startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
								AlertManager.showWrongOkAlert(getActivity(), "Sorry", "Pdf reader not available\n", "Ok");
							}

						} else {

							AlertManager.showWrongOkAlert(getActivity(), "Sorry", "Scheme not available\n", "Ok");

						}

					}
				});

				dlScheme.downloadDBFile(url);


			} else {
				AlertManager.showWrongOkAlert(getActivity(), "Sorry", "Scheme not available\n", "Ok");
			}

		} else {
			AlertManager.showWrongOkAlert(getActivity(), "Sorry", "Scheme not available\n", "Ok");
		}
	}

	/**
	 * Loads the items, sets the search and empty-state visibility, publishes the list through
	 * Singleton and queues it to handler, so rows are built on a later pass of the main loop.
	 */
	private void bindData() {
		MasterDistributorModel model = getDistributorModel();
		// A pre-order loads through the pre-order query, which also takes the rate code,
		// distributor id and pre-order number; otherwise only the discount group is passed.
		if(hasPreOrder()) {
			listOrderItem = salesLitedbhelper.getMasterPreOrderItem(null, model.getDisc_group(), model.getRate_code(), model.getDist_id(), getPreOrderModel().getOrderNo());
		} else {
			listOrderItem = salesLitedbhelper.getMasterOrderItem(null, model.getDisc_group());
		}


		// A null list and an empty list both hide the search bar and header and show the
		// empty-state text.
		if(listOrderItem!= null){

			if(!listOrderItem.isEmpty()){

				orderItemsearchBar.setVisibility(View.VISIBLE);
				edSearchOrderItem.setVisibility(View.VISIBLE);
				lnOrderDetailHeader.setVisibility(View.VISIBLE);
				prodemptyState.setVisibility(View.GONE);
			}else{

				orderItemsearchBar.setVisibility(View.GONE);
				edSearchOrderItem.setVisibility(View.GONE);
				lnOrderDetailHeader.setVisibility(View.GONE);
				prodemptyState.setVisibility(View.VISIBLE);

			}

		}else{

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
		handler.sendMessage(msg);

	}

	/**
	 * Builds one empty row: a vertical parent holding a horizontal line of six children and a
	 * 1-pixel divider. Only the description and the two boxes are visible; the id, MRP and
	 * discount texts stay hidden and carry data for gotoNext. The child order here fixes the
	 * indices used everywhere else.
	 */
	private LinearLayout itemLayout(){


		final LinearLayout lnparent = new LinearLayout(getActivity());
		lnparent.setOrientation(LinearLayout.VERTICAL);
		lnparent.setPadding(5, 5, 5, 5);
		params = new LinearLayout.LayoutParams
				(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout ln = new LinearLayout(getActivity());
		ln.setOrientation(LinearLayout.HORIZONTAL);
		ln.setPadding(5, 5, 5, 5);

		ln.setLayoutParams(params);

		params = new LinearLayout.LayoutParams
				(dpToPx(70), LinearLayout.LayoutParams.WRAP_CONTENT);
		params.weight = (float) 1.45;
		params.gravity = Gravity.CENTER_VERTICAL;
		params.leftMargin = 7;

		TextView itemID = new TextView(getActivity());
		itemID.setVisibility(View.GONE);
		ln.addView(itemID);

		TextView itemDescn = new TextView(getActivity());

		itemDescn.setLayoutParams(params);
		ln.addView(itemDescn);

		// itemMRP, both boxes and itemDisc all use this one LayoutParams object, so the width and
		// height set after itemMRP apply to all four.
		params = new LinearLayout.LayoutParams
				(dpToPx(30), LinearLayout.LayoutParams.WRAP_CONTENT);
		params.weight = (float) 0.85;
		params.gravity = Gravity.CENTER_VERTICAL;
		params.leftMargin = 5;

		TextView itemMRP = new TextView(getActivity());

		itemMRP.setLayoutParams(params);
		itemMRP.setGravity(Gravity.CENTER);
		itemMRP.setVisibility(View.GONE);
		ln.addView(itemMRP);

		params.width = dpToPx(50);
		params.height = dpToPx(30);
		// The edItemqty and edItemScheme fields end up pointing at the newest row's boxes; init
		// reads each row's boxes by child index instead.
		edItemqty = new EditText(getActivity());
		edItemqty.setLayoutParams(params);
		edItemqty.setSingleLine(true);
		edItemqty.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_state_qty_box));
		// Asks for a numeric keyboard with a decimal point; init later replaces the key listener
		// with one that allows digits and a dot.
		edItemqty.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		edItemqty.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		// Each box accepts at most six characters.
		int maxLength = 6;
		InputFilter[] fArray = new InputFilter[1];
		fArray[0] = new InputFilter.LengthFilter(maxLength);
		edItemqty.setFilters(fArray);
		edItemqty.setFocusableInTouchMode(true);
		ln.addView(edItemqty);


		edItemScheme = new EditText(getActivity());
		edItemScheme.setLayoutParams(params);
		edItemScheme.setSingleLine(true);
		edItemScheme.setVisibility(View.VISIBLE);
		edItemScheme.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_state_qty_box));
		edItemScheme.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		edItemScheme.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		maxLength = 6;
		fArray = new InputFilter[1];
		fArray[0] = new InputFilter.LengthFilter(maxLength);
		edItemScheme.setFilters(fArray);
		edItemScheme.setFocusableInTouchMode(true);
		ln.addView(edItemScheme);

		params.width = dpToPx(50);
		params.height = LinearLayout.LayoutParams.WRAP_CONTENT;

		TextView itemDisc = new TextView(getActivity());

		itemDisc.setLayoutParams(params);
		itemDisc.setGravity(Gravity.CENTER);
		itemDisc.setVisibility(View.GONE);
		ln.addView(itemDisc);



		// A 1-pixel grey divider sits 5 px below the line.
		View v = new View(getActivity());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
				(LinearLayout.LayoutParams.MATCH_PARENT, 1);
		layoutParams.setMargins(0, 5, 0, 0);
		v.setLayoutParams(layoutParams);
		v.setBackgroundColor(getResources().getColor(R.color.mps_grey_2));

		lnparent.addView(ln);
		lnparent.addView(v);

		return lnparent;

	}

	/**
	 * Fills the row column from the given items. Each item gets a new row, the hidden id text that
	 * gotoNext and the searches parse, its pre-ordered bottle count, and text and focus listeners
	 * on both boxes; rows are appended in list order.
	 */
	private void init(ArrayList<SalesLiteOrderItemModel> listOrderItemmod) throws CloneNotSupportedException {

		// Only the layout is cleared here; viewlist keeps the entries it already holds.
		lnbodylist.removeAllViews();

		for (final SalesLiteOrderItemModel slordermod : listOrderItemmod) {

			LinearLayout singleItemLayout = itemLayout();
			LinearLayout linwithView = (LinearLayout) singleItemLayout.getChildAt(0);
			TextView itemID = (TextView) linwithView.getChildAt(0);
			TextView itemDescn = (TextView) linwithView.getChildAt(1);
			TextView itemMRP = (TextView) linwithView.getChildAt(2);
			EditText edItemqty = (EditText) linwithView.getChildAt(3);
			EditText edItemScheme = (EditText) linwithView.getChildAt(4);
			TextView itemDisc = (TextView) linwithView.getChildAt(5);

			itemDisc.setVisibility(View.GONE);

			// Changing this format needs matching changes in gotoNext and in both search paths,
			// which split it on underscores and spaces.
			itemID.setText(slordermod.getItemid() + " " + slordermod.getItemBrand() + " " + slordermod.getItemFlcd() + " " + slordermod.getItemSzcd() + "_" + slordermod.getNob() + "_" + slordermod.getRate_basic() + "_" + slordermod.getRate_rental());
			itemDescn.setText(slordermod.getItemdesc());
			itemMRP.setText(slordermod.getItemmrp());
			itemDisc.setText(slordermod.getItemdisc());

			// Restores a cached quantity for the same id and MRP; the pre-fill at the end of this
			// loop writes the box again afterwards.
			if (hs.containsKey((slordermod.getItemid() + "_" + slordermod.getItemmrp())) && hs.get((slordermod.getItemid() + "_" + slordermod.getItemmrp())) != null && !hs.get((slordermod.getItemid() + "_" + slordermod.getItemmrp())).isEmpty()) {

				edItemqty.setText(hs.get((slordermod.getItemid() + "_" + slordermod.getItemmrp())));

			}

			// v1 is not assigned in this class, so indexOfChild finds no match and every quantity
			// box is tagged -1.
			final int position = lnbodylist.indexOfChild(v1);

			edItemqty.setTag(position);

			// Returning false lets the box handle the touch as usual.
			edItemqty.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});

			// Sets the discount field from the row's hidden discount text, 0.0 when it is empty or
			// not a number.
			if ( itemDisc.getText().toString() != null ) {
				if ( !itemDisc.getText().toString().isEmpty() ) {
					if ( !itemDisc.getText().toString().equalsIgnoreCase("") ) {
						try {
							disc = Double.parseDouble(itemDisc.getText().toString());
						} catch (NumberFormatException e) {
							e.printStackTrace();
							disc = 0.0;
						}
					} else {
						disc = 0.0;
					}
				} else {
					disc = 0.0;
				}
			} else {
				disc = 0.0;
			}

			// number of bottles in the pre-ordered quantity
			final int nobforpre = Integer.parseInt(slordermod.getNob());
			// Converts the pre-ordered cases.bottles to bottles, e.g. "2.05" with 12 per case
			// gives 29 and "3" gives 36; the listeners compare entries with this. A non-numeric
			// quantity or bottles per case throws out of init, which the handler catches, so no
			// further rows are built.
			int prebottle;
			if(slordermod.getQty().contains(".")) {
				int precasetobottle = Integer.parseInt(slordermod.getQty().split("\\.")[0]) * nobforpre;
				prebottle = (int)precasetobottle + Integer.parseInt(slordermod.getQty().split("\\.")[1]);
			} else {
				int precasetobottle = Integer.parseInt(slordermod.getQty()) * nobforpre;
				prebottle = (int)precasetobottle;
			}
			final int prebottletocompare = prebottle;


			// Only digits and a dot can be typed.
			edItemqty.setKeyListener(DigitsKeyListener.getInstance("0123456789."));

			// Quantity is entered as cases.bottles; bottles beyond a case roll over into cases.
			// With a pre-order the quantity may not exceed the pre-ordered one.
			edItemqty.addTextChangedListener(new TextWatcher() {
				// Per-row watcher state; lastValue holds the text last written back, so the
				// watcher, re-run by its own setText, sees an equal value and stops.
				private String lastValue="";
				private String convertedCasebottle = "0.0";
				String qty = "";
				String[] quantityarray = null;
				int fulcase=0;
				int restofbottles = 0;
				int totalbottle = 0;
				double discount = 0.0;

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Emptying the box clears any error mark set by the focus listener.
					if(s.toString().trim().length()==0){
						edItemqty.setError(null);
					}
					if(s.toString().length()>0){

						// The raw text goes to the model and hs at once; the normalised value
						// replaces it in hs further down.
						slordermod.setQuantity(s.toString());

						DistributorDeliveryFrag.this.keyListener  = edItemqty.getKeyListener();
						hs.put((slordermod.getItemid() +"_"+ slordermod.getItemmrp()), s.toString());
						qty = s.toString();

						if (qty.contains(".")){

							quantityarray = qty.split("\\.");

							// Only text with digits after the dot is normalised; "3." splits into
							// one part and is left alone, and ".5" counts as 0 cases.
							if(quantityarray.length == 2){

								if (quantityarray[0] != null && !quantityarray[0].isEmpty()) {

									try {

										fulcase = Integer.parseInt(quantityarray[0]);

									} catch (NumberFormatException e) {
										e.printStackTrace();
										fulcase = 0;
									}

								} else {

									fulcase = 0;

								}

								// Two or more digits after the dot are read as bottles and carried
								// into cases: with 12 per case "3.15" becomes 4 cases and 3
								// bottles, written "4.03", while "3.07" stays "3.07".
								if(quantityarray[1].length() >= 2){

									try {

										restofbottles = Integer.parseInt(quantityarray[1]);

									} catch (NumberFormatException e) {
										e.printStackTrace();
									}


									nob = Integer.parseInt(slordermod.getNob());

									if (restofbottles >= nob) {

										x = restofbottles % nob;
										y = (Integer.valueOf(restofbottles)) / (nob);

										if(String.valueOf(x).length() == 1){

											convertedCasebottle = String.valueOf((fulcase+y) + "." + "0"+String.valueOf(x));

										}else{

											convertedCasebottle = String.valueOf((fulcase+y) + "." +String.valueOf(x));

										}

										total_no_case= Double.parseDouble(convertedCasebottle);


									} else {

										if(String.valueOf(restofbottles).length() == 1){

											convertedCasebottle = String.valueOf(fulcase) + "." +"0"+ String.valueOf(restofbottles);

										}else{

											convertedCasebottle = String.valueOf(fulcase) + "." +String.valueOf(restofbottles);

										}

										total_no_case = Double.parseDouble(convertedCasebottle);
									}

									// Total bottles before carrying, 3 × 12 + 15 = 51 for "3.15".
									totalbottle = fulcase*nob + restofbottles;

									totalqtyTobesetToField = convertedCasebottle;

									// Writing the text re-runs this watcher; the second pass turns
									// "4.03" into "4.03", finds it equal to lastValue and skips,
									// which ends the loop.
									if(!totalqtyTobesetToField.equals(lastValue)) {

										if(hasPreOrder()) {
											// Above the pre-ordered bottles the box is reset to
											// the pre-ordered quantity, e.g. "3.00" against "2.05"
											// with 12 per case (36 > 29) puts "2.05" back.
											if(totalbottle > prebottletocompare){

												totalqtyTobesetToField = slordermod.getQty();
												lastValue= totalqtyTobesetToField;
												edItemqty.setText(slordermod.getQty());
												// The selection move is posted so it runs after the
												// new text is in place, leaving the cursor at the
												// end.
												edItemqty.post(new Runnable() {
														   @Override
														   public void run() {
															   edItemqty.setSelection(edItemqty.length());
														   }
													   }
												);

											}else{

												lastValue= totalqtyTobesetToField;
												edItemqty.setText(String.valueOf(totalqtyTobesetToField));
												edItemqty.post(new Runnable() {
														   @Override
														   public void run() {
															   edItemqty.setSelection(edItemqty.length());
														   }
													   }
												);
											}

										}else{

											lastValue= totalqtyTobesetToField;
											edItemqty.setText(String.valueOf(totalqtyTobesetToField));
											edItemqty.post(new Runnable() {
														   @Override
														   public void run() {
															   edItemqty.setSelection(edItemqty.length());
														   }
													   }
											);
										}

										hs.put((slordermod.getItemid() +"_"+ slordermod.getItemmrp()), String.valueOf(totalqtyTobesetToField));

										// Discount is the per-case rate times cases plus the
										// per-bottle share times bottles: with 6.0 per case, 12
										// per case and "4.03", 24 + 1.5 = 25.5.
										if ( slordermod.getItemdisc() != null ) {
											try {
												if (totalqtyTobesetToField.contains(".")) {

													discount = Double.parseDouble(slordermod.getItemdisc()) * Integer.parseInt(totalqtyTobesetToField.split("\\.")[0]) + Double.parseDouble(slordermod.getItemdisc()) / nob * Integer.parseInt(totalqtyTobesetToField.split("\\.")[1]);

												}else {

													discount = Double.parseDouble(slordermod.getItemdisc()) * Integer.parseInt(totalqtyTobesetToField);
												}
											} catch (NumberFormatException e) {
												e.printStackTrace();
											}
										}

										// The hidden discount column keeps this text for gotoNext,
										// e.g. 25.5 is written "25.5".
										itemDisc.setText(String.valueOf(new DecimalFormat("##.##").format(discount)));
										itemDisc.setVisibility(View.GONE);

									}

								}else if (quantityarray[1].length() == 1) {

									try {

										restofbottles = Integer.parseInt(quantityarray[1]);

									} catch (NumberFormatException e) {
										e.printStackTrace();
										AlertManager.showWrongOkAlert(getActivity(), getString(R.string.alert), "This cannot be a valid input\n", "OK");
									}


									nob = Integer.parseInt(slordermod.getNob());

									if (restofbottles >= nob) {

										x = restofbottles % nob;
										y = (Integer.valueOf(restofbottles)) / (nob);
										convertedCasebottle = String.valueOf((fulcase+y) + ".0" + String.valueOf(x));
										total_no_case= Double.parseDouble(convertedCasebottle);


									} else {
										convertedCasebottle = String.valueOf(fulcase) + ".0" + String.valueOf(restofbottles);
										total_no_case = Double.parseDouble(convertedCasebottle);
									}

									totalbottle = fulcase*nob + restofbottles;

									// Over the pre-order only the cached value falls back to the
									// pre-ordered quantity.
									if(hasPreOrder())
									{
										if (totalbottle > prebottletocompare) {

											convertedCasebottle = slordermod.getQty();

										}
									}

									hs.put((slordermod.getItemid() +"_"+ slordermod.getItemmrp()), convertedCasebottle);

									if ( slordermod.getItemdisc() != null ) {
										try {
											if (convertedCasebottle.contains(".")) {
												discount = Double.parseDouble(slordermod.getItemdisc()) * Integer.parseInt(convertedCasebottle.split("\\.")[0]) + Double.parseDouble(slordermod.getItemdisc()) / nob * Integer.parseInt(convertedCasebottle.split("\\.")[1]);

											}else {
												discount = Double.parseDouble(slordermod.getItemdisc()) * Integer.parseInt(convertedCasebottle);
											}
										} catch (NumberFormatException e) {
											e.printStackTrace();
										}
									}

									itemDisc.setText(String.valueOf(new DecimalFormat("##.##").format(discount)));
									itemDisc.setVisibility(View.GONE);
								}

							}


						} else {

							// Without a dot the text counts as whole cases: under four characters
							// ".00" is appended, "12" becoming "12.00", while four or more
							// characters are kept as typed. The box itself is not rewritten here.
							if(qty.length() >= 4){

								try {

									// Bottle count for the pre-order check, e.g. "3" with 12 per
									// case gives 36.
									totalnoofbottles = Integer.parseInt(qty)*nobforpre;

								} catch (NumberFormatException e) {
									e.printStackTrace();
									totalnoofbottles = 0;
								}

								convertedCasebottle = qty ;

								try {
									total_no_case = Double.parseDouble(convertedCasebottle);
								} catch (NumberFormatException e) {
									total_no_case = 0.0;
									e.printStackTrace();
								}


							}else{

								convertedCasebottle = qty + ".00" ;

								try {

									totalnoofbottles = Integer.parseInt(qty)*nobforpre;

									total_no_case = Double.parseDouble(convertedCasebottle);

								} catch (NumberFormatException e) {
									total_no_case = 0.0;
									e.printStackTrace();
								}

							}

							// Over the pre-order the discount is the per-bottle share times the
							// typed bottles; otherwise it is the per-case rate times the case
							// value, e.g. 6.0 × 12.00 = 72.
							if(hasPreOrder()) {

								if (totalnoofbottles > prebottletocompare) {

									convertedCasebottle = slordermod.getQty();

									if ( slordermod.getItemdisc() != null ) {
										try {
											discount = Double.parseDouble(slordermod.getItemdisc())/nobforpre*totalnoofbottles;
										} catch (NumberFormatException e) {
											e.printStackTrace();
										}
									}

								}else{
									if ( slordermod.getItemdisc() != null ) {
										try {
											discount = Double.parseDouble(slordermod.getItemdisc()) * total_no_case;
										} catch (NumberFormatException e) {
											e.printStackTrace();
										}
									}

								}
							}else{

								if ( slordermod.getItemdisc() != null ) {
									try {
										discount = Double.parseDouble(slordermod.getItemdisc()) * total_no_case;
									} catch (NumberFormatException e) {
										e.printStackTrace();
									}
								}
							}

							itemDisc.setText(String.valueOf(new DecimalFormat("##.##").format(discount)));
							itemDisc.setVisibility(View.GONE);

						}

					}else{

						itemDisc.setVisibility(View.GONE);

					}


				}
			});

			// On blur the same normalisation runs, gated by isValidinput and writing its result
			// back to the box in the one-digit and whole-number branches as well. Unlike the text
			// watcher, the two-digit branch needs exactly two digits after the dot, so "3.123" is
			// cached but not reformatted.
			edItemqty.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				private String lastValue="";
				private String convertedCasebottle = "0.0";
				String qty = "";
				String[] quantityarray = null;
				int fulcase=0;
				int restofbottles = 0;
				int totalbottle = 0;
				double discount = 0.0;
				String s="";

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					s = edItemqty.getText().toString().trim();

					if(!hasFocus) {
						if (s.toString().length() > 0) {
							if (isValidinput(s)) {
								slordermod.setQuantity(s.toString());

								DistributorDeliveryFrag.this.keyListener = edItemqty.getKeyListener();
								hs.put((slordermod.getItemid() + "_" + slordermod.getItemmrp()), s.toString());
								qty = s.toString();

								if (qty.contains(".")) {

									quantityarray = qty.split("\\.");

									if (quantityarray.length == 2) {

										if (quantityarray[0] != null && !quantityarray[0].isEmpty()) {

											try {

												fulcase = Integer.parseInt(quantityarray[0]);

											} catch (NumberFormatException e) {
												e.printStackTrace();
												fulcase = 0;
											}

										} else {

											fulcase = 0;

										}

										if (quantityarray[1].length() == 2) {

											try {

												restofbottles = Integer.parseInt(quantityarray[1]);

											} catch (NumberFormatException e) {
												e.printStackTrace();
											}


											nob = Integer.parseInt(slordermod.getNob());

											if (restofbottles >= nob) {

												x = restofbottles % nob;
												y = (Integer.valueOf(restofbottles)) / (nob);

												if (String.valueOf(x).length() == 1) {

													convertedCasebottle = String.valueOf((fulcase + y) + "." + "0" + String.valueOf(x));

												} else {

													convertedCasebottle = String.valueOf((fulcase + y) + "." + String.valueOf(x));

												}

												total_no_case = Double.parseDouble(convertedCasebottle);


											} else {

												if (String.valueOf(restofbottles).length() == 1) {

													convertedCasebottle = String.valueOf(fulcase) + "." + "0" + String.valueOf(restofbottles);

												} else {

													convertedCasebottle = String.valueOf(fulcase) + "." + String.valueOf(restofbottles);

												}

												total_no_case = Double.parseDouble(convertedCasebottle);
											}

											totalbottle = fulcase * nob + restofbottles;

											totalqtyTobesetToField = convertedCasebottle;

											if (!totalqtyTobesetToField.equals(lastValue)) {

												if (hasPreOrder()) {
													if (totalbottle > prebottletocompare) {

														totalqtyTobesetToField = slordermod.getQty();
														lastValue = totalqtyTobesetToField;
														edItemqty.setText(slordermod.getQty());
														edItemqty.post(new Runnable() {
																   @Override
																   public void run() {
																	   edItemqty.setSelection(edItemqty.length());
																   }
															   }
														);

													} else {

														lastValue = totalqtyTobesetToField;
														edItemqty.setText(String.valueOf(totalqtyTobesetToField));
														edItemqty.post(new Runnable() {
																   @Override
																   public void run() {
																	   edItemqty.setSelection(edItemqty.length());
																   }
															   }
														);
													}

												} else {

													lastValue = totalqtyTobesetToField;
													edItemqty.setText(String.valueOf(totalqtyTobesetToField));
													edItemqty.post(new Runnable() {
															   @Override
															   public void run() {
																   edItemqty.setSelection(edItemqty.length());
															   }
														   }
													);
												}

												hs.put((slordermod.getItemid() + "_" + slordermod.getItemmrp()), String.valueOf(totalqtyTobesetToField));

												if (slordermod.getItemdisc() != null) {
													try {
														if (totalqtyTobesetToField.contains(".")) {

															discount = Double.parseDouble(slordermod.getItemdisc()) * Integer.parseInt(totalqtyTobesetToField.split("\\.")[0]) + Double.parseDouble(slordermod.getItemdisc()) / nob * Integer.parseInt(totalqtyTobesetToField.split("\\.")[1]);

														} else {

															discount = Double.parseDouble(slordermod.getItemdisc()) * Integer.parseInt(totalqtyTobesetToField);
														}
													} catch (NumberFormatException e) {
														e.printStackTrace();
													}
												}

												itemDisc.setText(String.valueOf(new DecimalFormat("##.##").format(discount)));
												itemDisc.setVisibility(View.GONE);

											}

										} else if (quantityarray[1].length() == 1) {

											try {

												restofbottles = Integer.parseInt(quantityarray[1]);

											} catch (NumberFormatException e) {
												e.printStackTrace();
												AlertManager.showWrongOkAlert(getActivity(), getString(R.string.alert), "This cannot be a valid input\n", "OK");
											}


											nob = Integer.parseInt(slordermod.getNob());

											if (restofbottles >= nob) {

												x = restofbottles % nob;
												y = (Integer.valueOf(restofbottles)) / (nob);
												convertedCasebottle = String.valueOf((fulcase + y) + ".0" + String.valueOf(x));
												total_no_case = Double.parseDouble(convertedCasebottle);


											} else {
												convertedCasebottle = String.valueOf(fulcase) + ".0" + String.valueOf(restofbottles);
												total_no_case = Double.parseDouble(convertedCasebottle);
											}

											totalbottle = fulcase * nob + restofbottles;

											if (hasPreOrder()) {
												if (totalbottle > prebottletocompare) {

													convertedCasebottle = slordermod.getQty();

												}
											}

											// Writing the text here runs the quantity text watcher
											// on the normalised value too.
											edItemqty.setText(convertedCasebottle);
											edItemqty.post(new Runnable() {
													   @Override
													   public void run() {
														   edItemqty.setSelection(edItemqty.length());
													   }
												   }
											);

											hs.put((slordermod.getItemid() + "_" + slordermod.getItemmrp()), convertedCasebottle);

											if (slordermod.getItemdisc() != null) {
												try {
													if (convertedCasebottle.contains(".")) {
														discount = Double.parseDouble(slordermod.getItemdisc()) * Integer.parseInt(convertedCasebottle.split("\\.")[0]) + Double.parseDouble(slordermod.getItemdisc()) / nob * Integer.parseInt(convertedCasebottle.split("\\.")[1]);

													} else {
														discount = Double.parseDouble(slordermod.getItemdisc()) * Integer.parseInt(convertedCasebottle);
													}
												} catch (NumberFormatException e) {
													e.printStackTrace();
												}
											}

											itemDisc.setText(String.valueOf(new DecimalFormat("##.##").format(discount)));
											itemDisc.setVisibility(View.GONE);
										}

									}


								} else {

									// Whole cases become "12.00" for "12" and stay unchanged from
									// four characters up; the result is written back below.
									if (qty.length() >= 4) {

										try {

											totalnoofbottles = Integer.parseInt(qty) * nobforpre;

										} catch (NumberFormatException e) {
											e.printStackTrace();
											totalnoofbottles = 0;
										}

										convertedCasebottle = qty;

										try {
											total_no_case = Double.parseDouble(convertedCasebottle);
										} catch (NumberFormatException e) {
											total_no_case = 0.0;
											e.printStackTrace();
										}


									} else {

										convertedCasebottle = qty + ".00";

										try {

											totalnoofbottles = Integer.parseInt(qty) * nobforpre;

											total_no_case = Double.parseDouble(convertedCasebottle);

										} catch (NumberFormatException e) {
											total_no_case = 0.0;
											e.printStackTrace();
										}

									}

									if (hasPreOrder()) {

										if (totalnoofbottles > prebottletocompare) {

											convertedCasebottle = slordermod.getQty();

											if (slordermod.getItemdisc() != null) {
												try {
													discount = Double.parseDouble(slordermod.getItemdisc()) / nobforpre * totalnoofbottles;
												} catch (NumberFormatException e) {
													e.printStackTrace();
												}
											}
										} else {
											if (slordermod.getItemdisc() != null) {
												try {
													discount = Double.parseDouble(slordermod.getItemdisc()) * total_no_case;
												} catch (NumberFormatException e) {
													e.printStackTrace();
												}
											}
										}

									} else {

										if (slordermod.getItemdisc() != null) {
											try {
												discount = Double.parseDouble(slordermod.getItemdisc()) * total_no_case;
											} catch (NumberFormatException e) {
												e.printStackTrace();
											}
										}
									}

									itemDisc.setText(String.valueOf(new DecimalFormat("##.##").format(discount)));
									itemDisc.setVisibility(View.GONE);
									// Writing "12.00" back runs the text watcher, which then takes
									// its two-digit path on the same value.
									edItemqty.setText(convertedCasebottle);
									edItemqty.post(new Runnable() {
											   @Override
											   public void run() {
												   edItemqty.setSelection(edItemqty.length());
											   }
										   }
									);

									// The cap and discount are computed again after the
									// write-back, and the hidden discount is set a second time.
									if (hasPreOrder()) {

										if (totalnoofbottles > prebottletocompare) {

											convertedCasebottle = slordermod.getQty();

											if (slordermod.getItemdisc() != null) {
												try {
													discount = Double.parseDouble(slordermod.getItemdisc()) / nobforpre * totalnoofbottles;
												} catch (NumberFormatException e) {
													e.printStackTrace();
												}
											}
										} else {
											if (slordermod.getItemdisc() != null) {
												try {
													discount = Double.parseDouble(slordermod.getItemdisc()) * total_no_case;
												} catch (NumberFormatException e) {
													e.printStackTrace();
												}
											}
										}

									} else {

										if (slordermod.getItemdisc() != null) {
											try {
												discount = Double.parseDouble(slordermod.getItemdisc()) * total_no_case;
											} catch (NumberFormatException e) {
												e.printStackTrace();
											}
										}
									}

									itemDisc.setText(String.valueOf(new DecimalFormat("##.##").format(discount)));
									itemDisc.setVisibility(View.GONE);

								}

							} else {

								// Invalid text keeps its content, gets an error mark and loses its
								// cached value in hs.
								edItemqty.setError("Wrong input.");
								hs.remove((slordermod.getItemid() + "_" + slordermod.getItemmrp()));

							}

						} else {

							// Blank or space-only text is cleared.
							edItemqty.setText("");
							itemDisc.setVisibility(View.GONE);
						}
					}

				}
			});

			// The scheme box also accepts only digits and a dot.
			edItemScheme.setKeyListener(DigitsKeyListener.getInstance("0123456789."));

			// Normalises the scheme box like the quantity watcher, with the same carry rule and
			// pre-order cap, but computes no discount. It writes setQuantity and the hs key shared
			// with the quantity box, so both hold whichever box changed last.
			edItemScheme.addTextChangedListener(new TextWatcher() {
				private String lastValue="";
				private String convertedCasebottle = "0.0";
				String qty = "";
				String[] quantityarray = null;
				int fulcase=0;
				int restofbottles = 0;
				int totalbottle = 0;

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					if(s.toString().trim().length()==0){
						edItemScheme.setError(null);
					}
					if(s.toString().length()>0){

						slordermod.setQuantity(s.toString());

						DistributorDeliveryFrag.this.keyListener  = edItemScheme.getKeyListener();
						hs.put((slordermod.getItemid() +"_"+ slordermod.getItemmrp()), s.toString());
						qty = s.toString();

						if (qty.contains(".")){

							quantityarray = qty.split("\\.");

							if(quantityarray.length == 2){

								if (quantityarray[0] != null && !quantityarray[0].isEmpty()) {

									try {

										fulcase = Integer.parseInt(quantityarray[0]);

									} catch (NumberFormatException e) {
										e.printStackTrace();
										fulcase = 0;
									}

								} else {

									fulcase = 0;

								}

								if(quantityarray[1].length() >= 2){

									try {

										restofbottles = Integer.parseInt(quantityarray[1]);

									} catch (NumberFormatException e) {
										e.printStackTrace();
									}


									nob = Integer.parseInt(slordermod.getNob());

									if (restofbottles >= nob) {

										x = restofbottles % nob;
										y = (Integer.valueOf(restofbottles)) / (nob);

										if(String.valueOf(x).length() == 1){

											convertedCasebottle = String.valueOf((fulcase+y) + "." + "0"+String.valueOf(x));

										}else{

											convertedCasebottle = String.valueOf((fulcase+y) + "." +String.valueOf(x));

										}

										total_no_case= Double.parseDouble(convertedCasebottle);


									} else {

										if(String.valueOf(restofbottles).length() == 1){

											convertedCasebottle = String.valueOf(fulcase) + "." +"0"+ String.valueOf(restofbottles);

										}else{

											convertedCasebottle = String.valueOf(fulcase) + "." +String.valueOf(restofbottles);

										}

										total_no_case = Double.parseDouble(convertedCasebottle);
									}

									totalbottle = fulcase*nob + restofbottles;

									totalqtyTobesetToField = convertedCasebottle;

									if(!totalqtyTobesetToField.equals(lastValue)) {

										if(hasPreOrder()) {
											if(totalbottle > prebottletocompare){

												totalqtyTobesetToField = slordermod.getQty();
												lastValue= totalqtyTobesetToField;
												edItemScheme.setText(slordermod.getQty());

												edItemScheme.post(new Runnable() {
														   @Override
														   public void run() {
															   edItemScheme.setSelection(edItemScheme.length());
														   }
													   }
												);

											}else{

												lastValue= totalqtyTobesetToField;
												edItemScheme.setText(String.valueOf(totalqtyTobesetToField));

												edItemScheme.post(new Runnable() {
														   @Override
														   public void run() {
															   edItemScheme.setSelection(edItemScheme.length());
														   }
													   }
												);

											}

										}else{

											lastValue= totalqtyTobesetToField;
											edItemScheme.setText(String.valueOf(totalqtyTobesetToField));

											edItemScheme.post(new Runnable() {
													   @Override
													   public void run() {
														   edItemScheme.setSelection(edItemScheme.length());
													   }
												   }
											);

										}

										hs.put((slordermod.getItemid() +"_"+ slordermod.getItemmrp()), String.valueOf(totalqtyTobesetToField));

									}

								}else if (quantityarray[1].length() == 1) {

									try {

										restofbottles = Integer.parseInt(quantityarray[1]);

									} catch (NumberFormatException e) {
										e.printStackTrace();
										AlertManager.showWrongOkAlert(getActivity(), getString(R.string.alert), "This cannot be a valid input\n", "OK");
									}


									nob = Integer.parseInt(slordermod.getNob());

									if (restofbottles >= nob) {

										x = restofbottles % nob;
										y = (Integer.valueOf(restofbottles)) / (nob);
										convertedCasebottle = String.valueOf((fulcase+y) + ".0" + String.valueOf(x));
										total_no_case= Double.parseDouble(convertedCasebottle);


									} else {
										convertedCasebottle = String.valueOf(fulcase) + ".0" + String.valueOf(restofbottles);
										total_no_case = Double.parseDouble(convertedCasebottle);
									}

									totalbottle = fulcase*nob + restofbottles;

									if(hasPreOrder())
									{
										if (totalbottle > prebottletocompare) {

											convertedCasebottle = slordermod.getQty();

										}
									}

									hs.put((slordermod.getItemid() +"_"+ slordermod.getItemmrp()), convertedCasebottle);
								}

							}


						} else {

							// Whole numbers are converted only into watcher fields here; the box
							// text is left as typed.
							if(qty.length() >= 4){

								try {

									totalnoofbottles = Integer.parseInt(qty)*nobforpre;

								} catch (NumberFormatException e) {
									e.printStackTrace();
									totalnoofbottles = 0;
								}

								convertedCasebottle = qty ;

								try {
									total_no_case = Double.parseDouble(convertedCasebottle);
								} catch (NumberFormatException e) {
									total_no_case = 0.0;
									e.printStackTrace();
								}


							}else{

								convertedCasebottle = qty + ".00" ;

								try {

									totalnoofbottles = Integer.parseInt(qty)*nobforpre;

									total_no_case = Double.parseDouble(convertedCasebottle);

								} catch (NumberFormatException e) {
									total_no_case = 0.0;
									e.printStackTrace();
								}

							}

							if(hasPreOrder()) {

								if (totalnoofbottles > prebottletocompare) {

									convertedCasebottle = slordermod.getQty();

								}
							}

						}

					}


				}
			});

			// On blur the scheme box is validated, normalised and written back like the quantity
			// box; an invalid entry only gets an error mark and keeps its cache entry.
			edItemScheme.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				private String lastValue="";
				private String convertedCasebottle = "0.0";
				String qty = "";
				String[] quantityarray = null;
				int fulcase=0;
				int restofbottles = 0;
				int totalbottle = 0;
				String s = "";

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					s = edItemScheme.getText().toString().trim();

					if(!hasFocus) {
						if (s.toString().length() > 0) {
							if ( isValidinput(edItemScheme.getText().toString().trim())) {
								slordermod.setQuantity(s.toString());

								DistributorDeliveryFrag.this.keyListener = edItemqty.getKeyListener();
								hs.put((slordermod.getItemid() +"_"+ slordermod.getItemmrp()), s.toString());
								qty = s.toString();

								if (qty.contains(".")) {

									quantityarray = qty.split("\\.");

									if (quantityarray.length >= 2) {

										if (quantityarray[0] != null && !quantityarray[0].isEmpty()) {

											try {

												fulcase = Integer.parseInt(quantityarray[0]);

											} catch (NumberFormatException e) {
												e.printStackTrace();
												fulcase = 0;
											}

										} else {

											fulcase = 0;

										}

										if (quantityarray[1].length() >= 2) {

											try {

												restofbottles = Integer.parseInt(quantityarray[1]);

											} catch (NumberFormatException e) {
												e.printStackTrace();
											}


											nob = Integer.parseInt(slordermod.getNob());

											if (restofbottles >= nob) {

												x = restofbottles % nob;
												y = (Integer.valueOf(restofbottles)) / (nob);

												if (String.valueOf(x).length() == 1) {

													convertedCasebottle = String.valueOf((fulcase + y) + "." + "0" + String.valueOf(x));

												} else {

													convertedCasebottle = String.valueOf((fulcase + y) + "." + String.valueOf(x));

												}

												total_no_case = Double.parseDouble(convertedCasebottle);


											} else {

												if (String.valueOf(restofbottles).length() == 1) {

													convertedCasebottle = String.valueOf(fulcase) + "." + "0" + String.valueOf(restofbottles);

												} else {

													convertedCasebottle = String.valueOf(fulcase) + "." + String.valueOf(restofbottles);

												}

												total_no_case = Double.parseDouble(convertedCasebottle);
											}

											totalbottle = fulcase * nob + restofbottles;

											totalqtyTobesetToField = convertedCasebottle;

											if (!totalqtyTobesetToField.equals(lastValue)) {

												if (hasPreOrder()) {
													if (totalbottle > prebottletocompare) {

														totalqtyTobesetToField = slordermod.getQty();
														lastValue = totalqtyTobesetToField;
														edItemScheme.setText(slordermod.getQty());

														edItemScheme.post(new Runnable() {
																   @Override
																   public void run() {
																	   edItemScheme.setSelection(edItemScheme.length());
																   }
															   }
														);

													} else {

														lastValue = totalqtyTobesetToField;
														edItemScheme.setText(String.valueOf(totalqtyTobesetToField));

														edItemScheme.post(new Runnable() {
																   @Override
																   public void run() {
																	   edItemScheme.setSelection(edItemScheme.length());
																   }
															   }
														);

													}

												} else {

													lastValue = totalqtyTobesetToField;
													edItemScheme.setText(String.valueOf(totalqtyTobesetToField));

													edItemScheme.post(new Runnable() {
															   @Override
															   public void run() {
																   edItemScheme.setSelection(edItemScheme.length());
															   }
														   }
													);
												}

												hs.put((slordermod.getItemid() +"_"+ slordermod.getItemmrp()), String.valueOf(totalqtyTobesetToField));

											}

										} else if (quantityarray[1].length() == 1) {

											try {

												restofbottles = Integer.parseInt(quantityarray[1]);

											} catch (NumberFormatException e) {
												e.printStackTrace();
												AlertManager.showWrongOkAlert(getActivity(), getString(R.string.alert), "This cannot be a valid input\n", "OK");
											}


											nob = Integer.parseInt(slordermod.getNob());

											if (restofbottles >= nob) {

												x = restofbottles % nob;
												y = (Integer.valueOf(restofbottles)) / (nob);
												convertedCasebottle = String.valueOf((fulcase + y) + ".0" + String.valueOf(x));
												total_no_case = Double.parseDouble(convertedCasebottle);


											} else {
												convertedCasebottle = String.valueOf(fulcase) + ".0" + String.valueOf(restofbottles);
												total_no_case = Double.parseDouble(convertedCasebottle);
											}

											totalbottle = fulcase * nob + restofbottles;

											if (hasPreOrder()) {
												if (totalbottle > prebottletocompare) {

													convertedCasebottle = slordermod.getQty();

												}
											}

											edItemScheme.setText(convertedCasebottle);
											edItemScheme.post(new Runnable() {
													   @Override
													   public void run() {
														   edItemScheme.setSelection(edItemScheme.length());
													   }
												   }
											);

											hs.put((slordermod.getItemid() +"_"+ slordermod.getItemmrp()), convertedCasebottle);
										}

									}


								} else {

									if (qty.length() >= 4) {

										try {

											totalnoofbottles = Integer.parseInt(qty) * nobforpre;

										} catch (NumberFormatException e) {
											e.printStackTrace();
											totalnoofbottles = 0;
										}

										convertedCasebottle = qty;

										try {
											total_no_case = Double.parseDouble(convertedCasebottle);
										} catch (NumberFormatException e) {
											total_no_case = 0.0;
											e.printStackTrace();
										}


									} else {

										convertedCasebottle = qty + ".00";

										try {

											totalnoofbottles = Integer.parseInt(qty) * nobforpre;

											total_no_case = Double.parseDouble(convertedCasebottle);

										} catch (NumberFormatException e) {
											total_no_case = 0.0;
											e.printStackTrace();
										}

									}

									if (hasPreOrder()) {

										if (totalnoofbottles > prebottletocompare) {

											convertedCasebottle = slordermod.getQty();

										}

									}

									// The whole-case result, e.g. "12.00", is written back, which
									// re-runs the scheme watcher.
									edItemScheme.setText(convertedCasebottle);
									edItemScheme.post(new Runnable() {
											   @Override
											   public void run() {
												   edItemScheme.setSelection(edItemScheme.length());
											   }
										   }
									);

									if (hasPreOrder()) {

										if (totalnoofbottles > prebottletocompare) {

											convertedCasebottle = slordermod.getQty();

										}

									}

								}

							} else {

                                edItemScheme.setError("Please check the input");

							}

						} else {

							edItemScheme.setText("");
						}
					}

				}
			});


			// The pre-fill runs after the listeners are attached, so the quantity watcher
			// normalises the pre-ordered value; in both branches it replaces any value restored
			// from hs.
			if(hasPreOrder()) {
				edItemqty.setText(slordermod.getQty());
				edItemqty.post(new Runnable() {
						   @Override
						   public void run() {
							   edItemqty.setSelection(edItemqty.length());
						   }
					   }
				);
				itemDisc.setVisibility(View.GONE);
			}else{
				edItemqty.setText("");
				itemDisc.setVisibility(View.GONE);
			}


			// Each row is added to the visible column and to viewlist, which gotoNext and the
			// searches walk.
			lnbodylist.addView(singleItemLayout);
			viewlist.add(singleItemLayout);

		}


		// All rows are painted white, and the last one's quantity box shows Done instead of Next.
		for(int j = 0; j<viewlist.size();j++){

			viewlist.get(j).setBackgroundColor(getResources().getColor(R.color.white));

			if(j == viewlist.size()-1){

				( (EditText) ((LinearLayout)((LinearLayout)((LinearLayout)viewlist.get(j)).getChildAt(0))).getChildAt(3)).setImeOptions(EditorInfo.IME_ACTION_DONE);

			}

		}

	}

	/**
	 * Converts dp to pixels rounded to nearest: at density 2.75, 50 dp is 137.5 + 0.5, which
	 * truncates to 138.
	 */
	private int dpToPx(int dp)
	{
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		int px = (int) (dp * displayMetrics.density + 0.5);
		return px;
	}

	/**
	 * Opens the login screen with CLEAR_TOP, removing activities above an existing login instance;
	 * the host is not finished.
	 */
	private void logout(){

		Intent ibacktologin = new Intent(getActivity(), MaxPreSaleLogin.class);
		ibacktologin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(ibacktologin);
	}



	/**
	 * Loads the non-pre-order item list for the user's discount group and posts it to handler, so
	 * init runs on the handler's looper thread wherever this runs.
	 */
	@Override
	public void run() {

		Message msg = new Message();
		Bundle bundle = new Bundle();

		ArrayList<SalesLiteOrderItemModel> listOrderItemfororder = salesLitedbhelper.getMasterOrderItem(null,user_disc_group);
		bundle.putSerializable("SENDING", listOrderItemfororder);
		msg.setData(bundle);
		handler.sendMessage(msg);

	}

	/**
	 * Accepts digits, or digits then one dot then digits, e.g. "3" and "3.05". It
	 * rejects "", ".5", "3..5" and "3.". The string must not be null.
	 */
	private boolean isValidinput(String input){

		// matches must cover the whole string, so any space makes the input invalid; the focus
		// listeners trim first, while gotoNext tests the quantity text untrimmed.
		final String INPUT_PATTERN = "[0-9]+\\.[0-9]+";
		final String INPUT_PATTERN2 = "[0-9]+";
		Pattern pattern = Pattern.compile(INPUT_PATTERN);
		Pattern patterna = Pattern.compile(INPUT_PATTERN2);

		pattern.matcher(input);

		return (pattern.matcher(input).matches() || patterna.matcher(input).matches());

	}

	/**
	 * Forwards results to surveyFrag when it is visible, else to ordm; surveyFrag is not assigned
	 * in this class, so here every result goes to ordm.
	 */
	@Override
	public void onActivityResult(int reqCode, int resCode, Intent data) {

		Log.e("OrderMenuActivity", "after location setting changed from fragment");

		if(surveyFrag != null){
			if(surveyFrag.isVisible()){

				surveyFrag.onActivityResult(reqCode, resCode, data);

			}else{

				ordm.onActivityResult(reqCode, resCode, data);
			}
		}else{
			ordm.onActivityResult(reqCode, resCode, data);
		}

	}

	/**
	 * Dismisses the wait dialog and shows ordm with the given totals but with the summary and
	 * invoice lists from the last gotoNext run, not the list arguments; prgDialog exists only
	 * after a Summary tap.
	 */
	@Override
	public void calcDone(double sum, double sumpurchasedprice,ArrayList<OrderSummaryModel> ordersummod,ArrayList<TrnInvoiceModel> trnInvoicelist) {

		prgDialog.dismiss();

		ordm.setTotal_order(String.valueOf(sum));
		ordm.setTotalpurchasedprice(sumpurchasedprice);
		ordm.setListOrdersummary(listOrderSummaryModel);
		ordm.setListInvoice(listtrninvoicemodel);
		FragmentManager fm = getActivity().getSupportFragmentManager();
		ordm.show(fm, "Dialog Fragment");

	}

	/**
	 * Returns the current device time as a Date, time of day included; the formatted string is not
	 * returned.
	 */
	private Date getDeviceDateAsDate(){

		long currenttime = System.currentTimeMillis();
		SimpleDateFormat sm = new SimpleDateFormat("dd/MM/yyyy");
		Date dt = new Date(currenttime);
		String currdate = sm.format(dt);

		return dt;
	}

	/**
	 * Parses day/month/year text and returns null when parsing fails; SimpleDateFormat is lenient
	 * by default, so out-of-range fields roll into the next unit.
	 */
	private Date getDateFromStringInDateFormat(String dateString){

		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
		Date parsedDate = null;
		try {
			parsedDate = formatter.parse(dateString);
		} catch (Exception e) {
			e.printStackTrace();
		}


		return parsedDate;

	}

	public void setUpdateuioncalc(UpdateUIonCalc updateuioncalc) {
		this.updateuioncalc = updateuioncalc;
	}

	/**
	 * Requests the soft keyboard for the given box with SHOW_IMPLICIT, marking the request as not
	 * made explicitly by the user.
	 */
	private void showKeyboard(EditText editText)
	{
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);

	}

	/**
	 * Holds a row's model and three of its views, but all three callbacks are empty, so attaching
	 * one leaves the text untouched.
	 */
	class QuantityInputwatcher implements TextWatcher{

		SalesLiteOrderItemModel slordermod;
		TextView itemDisc, itemNob, itemVatRate;

		private QuantityInputwatcher(
				SalesLiteOrderItemModel slordermod,TextView itemDisc, TextView itemNob, TextView itemVatRate)
		{
			this.slordermod = slordermod;
			this.itemDisc = itemDisc;
			this.itemNob = itemNob;
			this.itemVatRate = itemVatRate;
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
		}
	}

}
