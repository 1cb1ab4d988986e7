/*
 * Builds an order-entry screen in which each item row takes a quantity typed as "cases.bottles".
 * It loads item master rows from the local SQLite helper for the discount group and rate code in
 * the fragment arguments, then builds one row per item by hand. Each row holds a hidden id text of
 * the form "itemid brand fl sz_nob_ratebasic_raterental", a description, a hidden MRP, a quantity
 * box and a discount text. Per-row text watchers turn surplus bottles into whole cases, keep each
 * entry in a map keyed by item id and MRP, and show the row discount. The Summary button starts
 * gotoNext on a worker thread, which reads every row into summary and invoice lists plus totals
 * and posts them to handlerb. On the main thread handlerb validates the entries and shows
 * OrderStockSummaryFragment as a dialog. The other buttons open a no-order reason dialog, the
 * last-three-orders history, or a scheme PDF, which is downloaded first when no local file exists.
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
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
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
import com.bravefen.keventer.instance.Singleton;
import com.bravefen.keventer.interfac.DashboardViewInter;
import com.bravefen.keventer.interfac.UpdateUIonCalc;
import com.bravefen.keventer.library.SalesLiteCustomTextView;
import com.bravefen.keventer.login.MaxPreSaleLogin;
import com.bravefen.keventer.model.DiscountMasterModel;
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
 * Implements Runnable so run() can load items off the caller's thread, and UpdateUIonCalc so
 * calcDone can receive computed totals and open the summary dialog.
 */
public class MyOrderFrag extends Fragment implements OnClickListener, Runnable, UpdateUIonCalc{
    private String TAG = getClass().getSimpleName();
    private ListView lsOrderdetail;
    private LinearLayout lnorderlist;
    private SalesLiteCustomTextView prodemptyState;
    private RelativeLayout orderItemsearchBar;
    private ImageButton ibSearch;
    private EditText edSearchOrderItem;
    private OrderItemListAdapter orderAdapter;
    /**
     * Items currently shown; replaced by bindData with the database result, which may be null, and
     * read again by onResume to decide between the list and the empty state.
     */
    private ArrayList<SalesLiteOrderItemModel> listOrderItem;
    private ArrayList<DiscountMasterModel> listDiscMaster;
    private LayoutInflater inflater;
    private View v1;
    /**
     * Scratch values that gotoNext overwrites for each ordered row: first the per-case rate parsed
     * from the id text, then that rate extended by the entered quantity.
     */
    private double raterental;
    private double ratebasic;
    /**
     * Discount parsed from a row's discount text while init builds rows; the value is only kept
     * until the next row overwrites it.
     */
    private double disc;
    private long timestamp;
    private SurveyPresaleMenu surveyFrag;
    private ProgressBar pbar;
    /**
     * Never assigned in the code shown here, so it stays 0.0, and that value is written into each
     * TrnInvoiceModel built by gotoNext.
     */
    private double rentvatrate;
    private double vatrate;
    private Context context;
    private EditText edItemqty;
    private ArrayList<TrnInvoiceModel> listtrninvoicemodel;
    private ArrayList<Double> listTotalratebasic;
    private ArrayList<Double> listTotalratewithvat;
    private ArrayList<Double> listTotalVat;
    private ArrayList<Double> listTotalDisc;
    private ArrayList<Double> listTotalPurchasedPrice;
    private ArrayList<String> ratebasicStrings;
    private ArrayList<OrderSummaryModel> listOrderSummaryModel;
    /**
     * The quantity boxes that hold any text when gotoNext runs, valid or not, so handlerb can flag
     * the invalid ones afterwards.
     */
    private ArrayList<EditText> edlistinput;
    /**
     * The fields below are shared by the watchers of every row; nob and total_no_case hold
     * whatever the most recent edit in any row left there.
     */
    private int nob = 0;
    private int fulcase = 0;
    private int totalnoofbottles = 0;
    private double total_no_case = 0;
    private String convertedCasebottle = "";
    private int x = 0;
    private int y = 0;
    private View inflated;
    private ScrollView sclview;
    private LinearLayout lnbodylist;
    private ViewStub stub;
    private String cust_code;
    private String cust_name;
    /**
     * Every row layout in the order init added it; search, the Summary focus pass and gotoNext all
     * assume child 0 of each entry is the horizontal line with children 0 to 4 (id, description,
     * MRP, quantity box, discount).
     */
    private ArrayList<View> viewlist;
    private ArrayList<View> searchedviewlist;
    private LinearLayout lnFooter;
    /**
     * Last quantity text per item, keyed by item id plus "_" plus MRP; init writes these back into
     * the boxes when rows are rebuilt, so entries survive a rebuild of the row list.
     */
    private HashMap<String,String> hs = new HashMap<>();
    /**
     * A single summary dialog instance that every Summary press reuses; handlerb fills it with
     * fresh lists and totals before it is shown.
     */
    private OrderStockSummaryFragment ordm = new OrderStockSummaryFragment();;
    private String flowType;
    private LinearLayout.LayoutParams params;
    private Button summary;
    private Button scheme;
    private Button history;
    private LinearLayout lnOrderDetailHeader;
    private String dateTimetoAppendwithOrder;
    /**
     * True when any filled quantity box fails isValidinput; gotoNext sends it to handlerb, which
     * then opens no summary.
     */
    private boolean checkanyinvalidinput ;
    private DashboardViewInter viewInter;
    /**
     * Prevents a second gotoNext thread from starting while one result is still pending; handlerb
     * resets it after it has handled a result.
     */
    private boolean isSummaryClicked;
    private boolean fragmentAlreadyadded = false;
    private SalesLiteSqlLiteHelper saleslitedbhelper;
    private ProgressDialog prgDialog;
    private UpdateUIonCalc updateuioncalc;

    private Thread slsUIThread;

    /**
     * The host activity must implement DashboardViewInter, otherwise the cast throws
     * ClassCastException while the fragment attaches.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        viewInter=(DashboardViewInter)activity;
    }

    /**
     * Created in onViewCreated before bindData runs. The handler dismisses it after building rows,
     * and LoadOrderDataAsync shows it before a load.
     */
    private ProgressDialog mprgDialogforLoadData;

    private KeyListener keyListener;

    /**
     * The three getters read values the creator puts into the fragment's arguments; without an
     * arguments bundle getArguments() returns null and these calls throw.
     */
    private String getDiscountGrp() {
        return getArguments().getString("dscGrp");
    }
    private String getRateCode() {
        return getArguments().getString("rateCode");
    }
    private String getDistCode() {
        return getArguments().getString("distCode");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns only the outer screen; the row container comes from a ViewStub that
        // onViewCreated inflates.
        return inflater.inflate(R.layout.order_detail_screen, container, false);
    }

    /**
     * Queries the items for this discount group and rate code, toggles between the list widgets
     * and the empty-state text, and stores the list in Singleton. It then hands the list to
     * handler, which builds the rows. A null result and an empty result give the same empty-state
     * screen.
     */
    private void bindData() {

        listOrderItem = saleslitedbhelper.getMasterMyOrderStockItem(null,getDiscountGrp(),getRateCode());
        if(listOrderItem!=null) {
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
        // Stored even when null, so Singleton always reflects the latest query.
        Singleton.setListsalesliteitemmast(listOrderItem);
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putSerializable("SENDING", listOrderItem);
        msg.setData(bundle);
        // The message goes through handler instead of calling init directly, so rows are built in
        // a later pass of the main thread's message loop, after onViewCreated has returned.
        handler.sendMessage(msg);
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The database file is checked before any listener is wired; if it is missing the app
        // returns to login, but the permission-based button setup at the end still runs.
        super.onViewCreated(view, savedInstanceState);

        // The logged-in user's name and the distributor code from the arguments travel as outlet
        // name and outlet code into the summary, history and no-order dialogs and into every
        // invoice row.
        cust_name = SalesLiteSqlLiteHelper.getInstance(getContext()).getUserDetails().getUserName();
        cust_code = getDistCode();

        // Resetting the shared flag lets handlerb show the summary dialog again for this new view.
        Constants.OrderSummaryFragmentadded = false;

        stub = (ViewStub) view.findViewById(R.id.view_stub_order_body);
        // The stub inflates a ScrollView whose first child is the LinearLayout that init fills
        // with rows.
        inflated = stub.inflate();
        sclview = (ScrollView) inflated;
        lnbodylist = (LinearLayout) sclview.getChildAt(0);
        lsOrderdetail = (ListView) view.findViewById(R.id.ls_order_list);
        lsOrderdetail.setItemsCanFocus(true);
        lnorderlist = (LinearLayout) view.findViewById(R.id.ln_order_list);
        prodemptyState = (SalesLiteCustomTextView) view.findViewById(R.id.prod_empty_state);
        lnOrderDetailHeader = (LinearLayout) view.findViewById(R.id.order_detail_header);
        orderItemsearchBar = (RelativeLayout) view.findViewById(R.id.order_item_search_bar);
        orderItemsearchBar.setBackgroundColor(getResources().getColor(R.color.white));
        ibSearch = (ImageButton) view.findViewById(R.id.ib_search);
        summary = (Button) view.findViewById(R.id.summary);
        scheme = (Button) view.findViewById(R.id.scheme);
        history = (Button) view.findViewById(R.id.history);
        edSearchOrderItem = (EditText) view.findViewById(R.id.ed_search);


        // Starts empty so onResume sees a non-null list even when the database file is missing and
        // bindData never runs.
        listOrderItem = new ArrayList<>();
        listDiscMaster = new ArrayList<>();

        pbar = (ProgressBar) view.findViewById(R.id.pbar_loading);

        //initializing layout inflater
        inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        viewlist = new ArrayList<>();

        // Every database-backed step below depends on this file existing; without it the app
        // returns to the login screen instead.
        if(new File(Constants.DATABASENAME2).exists()){

            saleslitedbhelper = SalesLiteSqlLiteHelper.getInstance(getActivity());
            flowType = saleslitedbhelper.getFlowStat();
            mprgDialogforLoadData = new ProgressDialog(getActivity());
            mprgDialogforLoadData.setMessage("Loading Data..");
            mprgDialogforLoadData.setCancelable(true);
            bindData();

            view.findViewById(R.id.submit).setOnClickListener(this);
            history.setOnClickListener(this);
            scheme.setOnClickListener(this);
            // Summary hides the keyboard, shows a non-cancelable spinner, and after 100 ms moves
            // focus between rows before starting gotoNext. Moving focus makes the box being edited
            // lose focus, so its focus listener rewrites the text into case.bottle form before
            // gotoNext reads the texts.
            summary.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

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
                            // Each filled row passes focus to the next row; the last filled row
                            // passes it to the row before, and only when it is not the only row.
                            for (int i = 0; i < viewlist.size(); i++) {
                                // Child 3 of a row's inner line is its quantity box, as built by
                                // itemLayout.
                                if (((EditText)(((LinearLayout) ((LinearLayout) viewlist.get(i)).getChildAt(0)).getChildAt(3))).getText().toString() != null && !((EditText)(((LinearLayout) ((LinearLayout) viewlist.get(i)).getChildAt(0)).getChildAt(3))).getText().toString().isEmpty()) {
                                    if (i < (viewlist.size() - 1)) {
                                        ((ViewGroup) ((ViewGroup) viewlist.get(i + 1)).getChildAt(0)).getChildAt(3).requestFocus();
                                    } else if (i == (viewlist.size() - 1) && i > 0){
                                        ((ViewGroup) ((ViewGroup) viewlist.get(i - 1)).getChildAt(0)).getChildAt(3).requestFocus();
                                    }
                                }
                            }
                            if (!isSummaryClicked){
                                // gotoNext reads the row texts on this new thread and returns its
                                // results by posting to handlerb, which runs on the main thread.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        gotoNext();
                                    }
                                }).start();
                                // The flag is set only when a thread is started; repeated presses
                                // before handlerb runs therefore start no further threads.
                                isSummaryClicked = true;
                            }
                        }
                    },100);
                }
            });

            ibSearch.setOnClickListener(this);
            // The listener runs after every layout pass and compares the root view's height with
            // this layout's height; both branches set the footer visible.
            final RelativeLayout activityRootView = (RelativeLayout) view.findViewById(R.id.base_lay_order_info);

            lnFooter = (LinearLayout) view.findViewById(R.id.bottom_button_bar);
            activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {

                            int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();

                            if (heightDiff > 100) {
                                lnFooter.setVisibility(View.VISIBLE);
                            } else {
                                lnFooter.setVisibility(View.VISIBLE);
                            }
                        }

                    });
            // Filters rows live as the search text changes. A row stays visible when its
            // description, or the part of its id text before the first "_", contains the query,
            // both trimmed and lowercased. An empty query matches every row.
            edSearchOrderItem.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    searchedviewlist = new ArrayList<View>();

                    TextView tvItemDesc = null;
                    TextView tvItemID = null;
                    for (View itemv: viewlist) {
                        LinearLayout layView = (LinearLayout) itemv;
                        LinearLayout mLnitem = (LinearLayout) layView.getChildAt(0);
                        tvItemDesc = (TextView) mLnitem.getChildAt(1);
                        tvItemID = (TextView) mLnitem.getChildAt(0);

                        // Example: for the id text "a12 br fl sz_12_240.0_12.0" only "a12 br fl
                        // sz" is searched, so the rates and bottle count never produce a match.
                        if (tvItemDesc.getText().toString().toLowerCase().trim().contains(edSearchOrderItem.getText().toString().toLowerCase().trim()) || tvItemID.getText().toString().toLowerCase().trim().split("_")[0].contains(edSearchOrderItem.getText().toString().toLowerCase().trim())) {

                            layView.setVisibility(View.VISIBLE);
                            searchedviewlist.add(itemv);
                        } else {
                            layView.setVisibility(View.GONE);
                        }
                    }
                    // With no match the header and footer are hidden and the empty-state text
                    // shows "No Items Found!"; any match shows them again.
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

                    // The last matching row's quantity box gets the Done action, so the keyboard
                    // ends input there rather than moving to a hidden row.
                    for (int j = 0; j < searchedviewlist.size();j++){
                        searchedviewlist.get(j).setBackgroundColor(getResources().getColor(R.color.white));
                        if (j == (searchedviewlist.size()-1)){
                            ((EditText)(((LinearLayout) ((LinearLayout) searchedviewlist.get(j)).getChildAt(0)).getChildAt(3))).setImeOptions(EditorInfo.IME_ACTION_DONE);
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }else{
            reLaunchAPP();
        }

        LinearLayout buttonBar = (LinearLayout) view.findViewById(R.id.bottom_button_bar);
        Button history = (Button) view.findViewById(R.id.history);
        Button scheme = (Button) view.findViewById(R.id.scheme);

        // Module permissions read from the database decide whether the History and Scheme buttons
        // appear.
        boolean isHistoryPermitted = SalesLiteSqlLiteHelper.getInstance(getContext()).isModulePermitted("MyOrder History");
        boolean isSchemePermitted = SalesLiteSqlLiteHelper.getInstance(getContext()).isModulePermitted("MyOrder Scheme");
        if(isHistoryPermitted && isSchemePermitted){
            history.setVisibility(View.VISIBLE);
            scheme.setVisibility(View.VISIBLE);
            // The weight sum drops by one for each of the two buttons that is hidden, so the
            // buttons that remain spread across the bar.
            buttonBar.setWeightSum(3);
        } else if (isHistoryPermitted && !isSchemePermitted) {
            history.setVisibility(View.VISIBLE);
            scheme.setVisibility(View.GONE);
            buttonBar.setWeightSum(2);
        } else if (!isHistoryPermitted && isSchemePermitted) {
            history.setVisibility(View.GONE);
            scheme.setVisibility(View.VISIBLE);
            buttonBar.setWeightSum(2);
        }else {
            history.setVisibility(View.GONE);
            scheme.setVisibility(View.GONE);
            buttonBar.setWeightSum(1);
        }
    }

    /**
     * NEW_TASK together with CLEAR_TASK removes every activity in the task, so the login screen
     * becomes the only one; this activity is then finished as well.
     */
    private void reLaunchAPP() {
        Intent dashboardToSplash=new Intent(getActivity(), MaxPreSaleLogin.class);
        dashboardToSplash.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(dashboardToSplash);
        getActivity().finish();
    }


    /**
     * Runs on a worker thread started by the Summary button. For each filled quantity box it
     * parses the row's hidden id text and the quantity, extends the basic and rental rates by
     * cases plus bottles, and builds an OrderSummaryModel and a TrnInvoiceModel. It then sums the
     * totals and posts all of it to handlerb.
     */
    @SuppressLint("SimpleDateFormat")
    private void gotoNext() {
        timestamp = System.currentTimeMillis();
        // Getting the Current Date and appending this with Order
        Date dateForOrder = new Date(timestamp);
        SimpleDateFormat dateFormatforOrder = new SimpleDateFormat("yyyyMMdd HHmmss");
        String datetimeForOrder = dateFormatforOrder.format(dateForOrder);
        // The date part and the time part of the "yyyyMMdd HHmmss" timestamp are joined with "P".
        // Together with cust_code this forms the order id shared by every invoice row of this
        // submission.
        dateTimetoAppendwithOrder = (datetimeForOrder.split(" ")[0]) + "P" + (datetimeForOrder.split(" ")[1]);
        // variables required for saving data in total amt and total item table

        ratebasicStrings = new ArrayList<>();
        listOrderSummaryModel = new ArrayList<>();
        listtrninvoicemodel = new ArrayList<>();
        listTotalratebasic = new ArrayList<>();
        listTotalratewithvat = new ArrayList<>();
        listTotalVat = new ArrayList<>();
        listTotalDisc = new ArrayList<>();
        listTotalPurchasedPrice = new ArrayList<>();
        final ArrayList<Double> mrplist = new ArrayList<>();

        edlistinput = new ArrayList<>();
        // These locals hide the fields of the same names, so the watchers' shared values are not
        // used in this method.
        int nob = 0, totalnoofbottles = 0;
        double mrp = 0, total_mrp = 0, disc = 0, sum = 0, sumofpurchasedprice = 0;
        String qty, bottleno = "",productid = "",caseno = "";
        for(int i= 0; i < viewlist.size(); i++)
        {
            LinearLayout rlv = (LinearLayout) viewlist.get(i);
            LinearLayout linwithView = (LinearLayout) rlv.getChildAt(0);
            TextView tvproductid = (TextView) linwithView.getChildAt(0);
            TextView tvproductname = (TextView) linwithView.getChildAt(1);
            EditText ed = (EditText) linwithView.getChildAt(3);
            TextView tvmrp = (TextView) linwithView.getChildAt(2);
            TextView tvdisc = (TextView) linwithView.getChildAt(4);

            // Only non-empty boxes are examined; they join edlistinput before validation so
            // handlerb can mark the invalid ones.
            if(ed.getText().toString() !=null && !ed.getText().toString().isEmpty()){
                edlistinput.add(ed);
                if(isValidinput(ed.getText().toString())){
                    checkanyinvalidinput = false;
                    // "0", and any numeric zero such as "0.00", add no line to the order.
                    if(ed.getText().toString() !=null && ed.getText().toString().isEmpty() || ed.getText().toString().equalsIgnoreCase("0"))
                    {
                    }
                    else if(Double.parseDouble(ed.getText().toString()) == 0)
                    {

                    }else
                    {

                        if(tvproductid.getText().toString() !=null && !tvproductid.getText().toString().isEmpty()){
                            // The id text's first "_" part is "itemid brand fl sz"; its first
                            // space-separated token is the product id, e.g. "A12" from "A12 BR FL
                            // SZ_12_240.0_12.0".
                            productid = tvproductid.getText().toString().split("_")[0].split(" ")[0];
                        }

                        String productname = tvproductname.getText().toString();
                        if(tvproductid.getText().toString() !=null && !tvproductid.getText().toString().isEmpty() && tvproductid.getText().toString().contains("_")){
                            // Field 1 of the id text is the number of bottles per case (nob), e.g.
                            // 12.
                            nob = Integer.parseInt(tvproductid.getText().toString().split("_")[1]);
                        }


                        if(tvdisc.getText().toString() !=null && !tvdisc.getText().toString().isEmpty()){
                            // The discount text was formatted by DecimalFormat in the row watcher,
                            // which may use a comma as decimal separator; the comma is replaced so
                            // parseDouble accepts it.
                            disc = Double.parseDouble(tvdisc.getText().toString().replace(',', '.'));
                        }

                        if(tvproductid.getText().toString() !=null && !tvproductid.getText().toString().isEmpty()){
                            // Fields 2 and 3 of the id text are the per-case basic rate and rental
                            // rate, e.g. 240.0 and 12.0.
                            ratebasic = Double.parseDouble(tvproductid.getText().toString().split("_")[2]);
                        }

                        if(tvproductid.getText().toString() !=null && !tvproductid.getText().toString().isEmpty()) {
                            raterental = Double.parseDouble(tvproductid.getText().toString().split("_")[3]);
                        }
                        qty = (ed.getText().toString());
                        if(isValidinput(qty))
                        {
                            // A dotted quantity is split into cases and bottles, e.g. "2.05" gives
                            // caseno "2" and bottleno "05", which parses to 5; without a dot, "3"
                            // gives 3 cases and 0 bottles.
                            if(qty.contains("."))
                            {
                                String[] splittedqty = qty.split("\\.");
                                caseno = splittedqty[0];
                                bottleno = splittedqty[1];

                            }else
                            {
                                caseno = qty;
                                bottleno = "0";
                            }

                            double qtyinflt = Double.parseDouble(qty);
                        }

                        if(tvmrp.getText().toString() !=null && !tvmrp.getText().toString().isEmpty() && !tvmrp.getText().toString().equalsIgnoreCase("X"))
                        {
                            // The local totalnoofbottles is 0 in this method, so this product is
                            // 0; only mrp, the row's MRP text, goes into the totals.
                            double itemTotalmrp = ((int)((nob != 0 ? totalnoofbottles / nob : 0) * Double.parseDouble(tvmrp.getText().toString())));
                            mrp = Double.parseDouble(tvmrp.getText().toString());
                        }
                        // Amount is cases at the case rate plus bottles at the per-bottle rate.
                        // Example: rate 240, nob 12, qty "2.05" gives 240*2 + 240/12*5 = 580; a
                        // rental rate of 12 gives 24 + 1*5 = 29.
                        ratebasic = (ratebasic * Integer.parseInt(caseno)) + (ratebasic/nob * Integer.parseInt(bottleno));
                        raterental = (raterental * Integer.parseInt(caseno)) + (raterental/nob * Integer.parseInt(bottleno));

                        // Continuing the example, 580 + 29 = 609; with a row discount of 10 the
                        // purchased price is 599. No VAT is applied, since totalvatofanitem is
                        // fixed at 0.
                        double orderamountofaitem = ratebasic + raterental;
                        double totalvatofanitem = 0;
                        double totaldiscofanitem = disc;
                        double purchasedprice = orderamountofaitem - totaldiscofanitem;

                        ratebasicStrings.add(String.valueOf(ratebasic));
                        listTotalVat.add(totalvatofanitem);
                        listTotalDisc.add(totaldiscofanitem);
                        listTotalPurchasedPrice.add(purchasedprice);
                        mrplist.add(mrp);
                        //stock summary
                        listOrderSummaryModel.add(new OrderSummaryModel(productname, qty,String.valueOf(totaldiscofanitem),String.valueOf(ratebasic)));
                        // The extended basic amount is passed both as the rate argument and as the
                        // amount argument, and cust_code plus the timestamp string is the order id
                        // for this row.
                        listtrninvoicemodel.add(new TrnInvoiceModel(saleslitedbhelper.getUserId(), cust_code,cust_name, productid, tvmrp.getText().toString(), qty, String.valueOf(ratebasic), String.valueOf(ratebasic), String.valueOf(disc), String.valueOf(vatrate),String.valueOf(0), String.valueOf(0), String.valueOf(raterental), String.valueOf(rentvatrate), String.valueOf(purchasedprice), cust_code + dateTimetoAppendwithOrder, String.valueOf(0)));
                    }
                }else{
                    // An invalid box sets the flag, and the loop continues with the remaining
                    // rows.
                    checkanyinvalidinput = true;
                    ed.setFocusable(true);
                }
            }
        }

        Log.e("tag",ratebasicStrings.toString());


        // Recomputes the flag from every filled box: it ends true at the first invalid text,
        // otherwise false. With no filled boxes the loop does not run, and the flag keeps its
        // earlier value.
        for(EditText text:
                edlistinput)
        {
            if(!isValidinput(text.getText().toString()))
            {
                checkanyinvalidinput = true;
                break;
            }else {
                checkanyinvalidinput= false;
            }
        }

        // sum is the total extended basic amount, sumofpurchasedprice the total after discounts,
        // and total_mrp the sum of each ordered row's MRP; handlerb checks the first and the last
        // before it opens the summary.
        for(String s: ratebasicStrings)
            sum += Double.parseDouble(s);

        for(Double d:listTotalPurchasedPrice)
            sumofpurchasedprice += d;

        for(Double d:mrplist)
            total_mrp += d;


        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderSummaryList", listOrderSummaryModel);
        bundle.putSerializable("trnInvoiceList",listtrninvoicemodel);
        bundle.putDouble("sum",sum);
        bundle.putDouble("total_mrp",total_mrp);
        bundle.putDouble("total_p_price",sumofpurchasedprice);
        bundle.putBoolean("checkanyinvalidinput",checkanyinvalidinput);
        bundle.putSerializable("edlist",edlistinput);
        msg.setData(bundle);
        // The results cross to the main thread through handlerb, because gotoNext runs on the
        // worker thread started by Summary.
        handlerb.sendMessage(msg);
    }

// Builds the item rows from the loaded item list
@SuppressLint("HandlerLeak")
private final Handler handler = new Handler()
{
    @Override
    public void handleMessage(Message msg)
    {
        try
        {
            ArrayList<SalesLiteOrderItemModel> data = (ArrayList<SalesLiteOrderItemModel>)msg.getData().getSerializable("SENDING");
            init(data);
            // The dismiss sits after init inside the try; if init throws, the catch logs the
            // exception and the loading dialog is not dismissed here.
            if(mprgDialogforLoadData.isShowing()){
                mprgDialogforLoadData.dismiss();
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            Log.i("TAG", "Exception :: " + ex.getMessage());
        }
    }
};
    // Validates the entries and shows the order summary
    @SuppressLint("HandlerLeak")
    private final Handler handlerb = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            try
            {
                Bundle bundle = msg.getData();
                ArrayList<TrnInvoiceModel> trnData = (ArrayList<TrnInvoiceModel>)bundle.getSerializable("trnInvoiceList");
                ArrayList<OrderSummaryModel> orderSummaryData = (ArrayList<OrderSummaryModel>)bundle.getSerializable("orderSummaryList");
                ArrayList<EditText> edEntryFieldList = (ArrayList<EditText>)bundle.getSerializable("edlist");

                // To check total order
                double sum = bundle.getDouble("sum");
                // To check total order by MRP
                double total_mrp = bundle.getDouble("total_mrp");

                double sumofpurchasedprice = bundle.getDouble("total_p_price");

                boolean checkanyInvalidinput = bundle.getBoolean("checkanyinvalidinput", false);

                // Every invalid box gets an error and takes focus in turn, so with several invalid
                // boxes the last one checked ends up focused with the keyboard shown.
                for(EditText edEntry:edEntryFieldList){
                    if (!isValidinput(edEntry.getText().toString())){
                        edEntry.setError("Please check the input");
                        edEntry.requestFocus();
                        showKeyboard(edEntry);
                    }
                }

                if(!checkanyInvalidinput)
                {
                    // A non-zero basic total and MRP total plus at least one summary line are
                    // required; when every filled box holds zero, this falls to the alert below.
                    if (sum != 0 && total_mrp != 0 && (orderSummaryData != null) && !orderSummaryData.isEmpty()) {
                        saleslitedbhelper.createTrnInvoiceTable();
                        // Singleton receives the field list that gotoNext filled in this run, the
                        // same list object that arrived as trnData.
                        Singleton.setListTrnInvoice(listtrninvoicemodel);
                        ordm.setTotal_order(String.valueOf(sum));
                        ordm.setTotalpurchasedprice(sumofpurchasedprice);
                        ordm.setListOrdersummary(orderSummaryData);
                        ordm.setListInvoice(trnData);
                        Bundle databndl= new Bundle();
                        databndl.putString("outletid",cust_code);
                        databndl.putString("outletname", cust_name);
                        databndl.putBoolean("isFromStock",false);
                        ordm.setArguments(databndl);
                        // The shared flag stops the same dialog instance from being shown twice;
                        // onViewCreated resets it.
                        if (!Constants.OrderSummaryFragmentadded) {
                            FragmentManager fm = getActivity().getSupportFragmentManager();
                            ordm.show(fm, "Dialog Fragment");
                            Constants.OrderSummaryFragmentadded = true;
                        }
                    }
                    else
                    {
                        AlertManager.showWrongOkAlert(getActivity(), "Alert!", "You cannot proceed keeping all the fields blank ", "OK");
                    }
                }
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
                Log.i("TAG", "Exception :: " + ex.getMessage());
            }
            // The flag is reset after a result or an exception, so Summary can be pressed again.
            isSummaryClicked = false;

            // A zero delay posts the dismiss to the message queue, so the spinner closes after
            // this message has been handled.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (prgDialog!=null && prgDialog.isShowing()) {
                        prgDialog.dismiss();
                    }
                }
            }, 0);
        }
    };



    @Override
    public void onResume() {
        // Repeats bindData's choice between list and empty state from listOrderItem, and returns
        // to login when the database file has disappeared.
        super.onResume();
        ((DashboardViewInter) getActivity()).getHeaderTextView().setText("My Order");

        if(new File(Constants.DATABASENAME2).exists()){
            if(listOrderItem != null && !listOrderItem.isEmpty()) {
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
        } else{
            reLaunchAPP();
        }

    }

    /**
     * Routes the three buttons wired in onViewCreated plus the search icon: no-order reason
     * dialog, one-shot search filter, order history, and scheme PDF.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:

                FragmentManager fm2 = getActivity().getSupportFragmentManager();
                ReasonforOrdernotGiving robj = new ReasonforOrdernotGiving();
                robj.setOlname(cust_name);
                robj.setOlcode(cust_code);
                // Shows the no-order reason dialog for the current outlet.
                robj.show(fm2, "Dialog Fragment");
                break;
            case R.id.ib_search:
                // Same matching rule as the search-box watcher, but the footer and the Done action
                // on the last row are left unchanged.
                ArrayList<View> searchedviewlist = new ArrayList<View>();

                TextView tvItemDesc = null;
                TextView tvItemID = null;
                for (View itemv: viewlist) {
                    LinearLayout layView = (LinearLayout) itemv;
                    LinearLayout mLnitem = (LinearLayout) layView.getChildAt(0);
                    tvItemDesc = (TextView) mLnitem.getChildAt(1);
                    tvItemID = (TextView) mLnitem.getChildAt(0);
                    if (tvItemDesc.getText().toString().toLowerCase().trim().contains(edSearchOrderItem.getText().toString().toLowerCase().trim()) || tvItemID.getText().toString().toLowerCase().trim().split("_")[0].contains(edSearchOrderItem.getText().toString().toLowerCase().trim())) {
                        layView.setVisibility(View.VISIBLE);
                        searchedviewlist.add(itemv);
                    } else {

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
                for (int j = 0; j < searchedviewlist.size();j++){
                    searchedviewlist.get(j).setBackgroundColor(getResources().getColor(R.color.white));
                }
                break;

            case R.id.history:


                FragmentManager fm = getActivity().getSupportFragmentManager();

                // This local hides the summary-dialog field of the same name;
                // Constants.OrderHistoryFragmentAdded keeps a second history dialog from opening
                // while it is set.
                OrderHistoryofLastthree ordm = new OrderHistoryofLastthree();
                Bundle bundle = new Bundle();
                bundle.putString("outletid",cust_code);
                bundle.putString("outletname",cust_name);
                ordm.setArguments(bundle);
                if (!Constants.OrderHistoryFragmentAdded) {
                    ordm.show(fm, "Dialog Fragment");
                    Constants.OrderHistoryFragmentAdded = true;
                }
                break;
            case R.id.scheme:
                File directory = new File(Constants.SchemeFilePath);
                // listFiles() returns null when the directory does not exist; contents is only
                // read after the existence check.
                File[] contents = directory.listFiles();
                if(directory.exists()){
                    // When the directory holds any file at all, the fixed name "Scheme.PDF" is
                    // opened; otherwise the scheme is downloaded, but only when a network
                    // connection is reported.
                    if(contents.length != 0){
                        File file = new File(Constants.SchemeFilePath + "Scheme.PDF");
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(file), "application/pdf");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        // startActivity throws when no app can view PDFs, which triggers the "Pdf
                        // reader not available" alert.
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            AlertManager.showWrongOkAlert(getActivity(), "Sorry", "Pdf reader not available.\n", "Ok");
                        }
                    }else{
                        if (WebClient.isConnected(getActivity())) {
                            downloadSchemeandDisplay();
                        } else {
                            AlertManager.showWrongOkAlert(getActivity(), "Sorry", "No Internet connection. Please enable connectivity.\n", "Ok");
                        }
                    }
                }else{
                    if (WebClient.isConnected(getActivity())){
                        downloadSchemeandDisplay();
                    }else {
                        AlertManager.showWrongOkAlert(getActivity(), "Sorry","No Internet connection. Please enable connectivity.\n", "Ok");
                    }
                }
                break;
        }
    }

    /**
     * Fetches the scheme URL stored in the database; a null or empty URL shows "Scheme not
     * available". Otherwise DownloadScheme downloads the file and calls back with its path, which
     * is then opened in a PDF viewer.
     */
    private void downloadSchemeandDisplay(){
        String url = saleslitedbhelper.getSchemeUrl();
        if (url != null) {
            if (!url.isEmpty()) {
                DownloadScheme dlScheme = new DownloadScheme(getActivity());
                dlScheme.setDataDownloadManagerListner(new DownloadScheme.DataDownloadManagerListner() {
                    @Override
                    public void downloadCompleted(String databasePath) {
                        // The callback gets the downloaded path; a missing file there shows the
                        // same "Scheme not available" alert.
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

    /* Creates the row layout for a single order item */
    private LinearLayout itemLayout()
    {
        LinearLayout lnparent = new LinearLayout(getActivity());
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        lnparent.setOrientation(LinearLayout.VERTICAL);
        lnparent.setPadding(5, 5, 5, 5);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout ln = new LinearLayout(getActivity());
        ln.setOrientation(LinearLayout.HORIZONTAL);
        ln.setPadding(5,5,5,5);
        ln.setLayoutParams(params);
        // Description gets a weighted 70 dp base width; the hidden id view is added without these
        // params.
        params = new LinearLayout.LayoutParams(dpToPx(70), LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1.45f;
        params.gravity = Gravity.CENTER_VERTICAL;
        params.leftMargin = 7;
        TextView itemID = new TextView(getActivity());
        itemID.setVisibility(View.GONE);
        ln.addView(itemID);
        TextView itemDescn = new TextView(getActivity());
        itemDescn.setLayoutParams(params);
        ln.addView(itemDescn);
        params = new LinearLayout.LayoutParams(dpToPx(30), LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 0.85f;
        params.gravity = Gravity.CENTER_VERTICAL;
        params.leftMargin = 5;
        // The MRP view, the quantity box and the discount view share one LayoutParams object, so
        // each later change to params applies to all three. Their final size is 50 dp wide and
        // wrap-content high, with weight 0.85.
        TextView itemMRP = new TextView(getActivity());
        itemMRP.setLayoutParams(params);
        itemMRP.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER);
        itemMRP.setVisibility(View.GONE);
        ln.addView(itemMRP);
        params.width = dpToPx(50);
        params.height = dpToPx(30);
        // Also stored in the field edItemqty, which ends up pointing at the last row's box; init
        // uses its own local copy for each row.
        edItemqty = new EditText(getActivity());
        edItemqty.setLayoutParams(params);
        edItemqty.setSingleLine(true);
        edItemqty.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_state_qty_box));
        // Number-with-decimal raw input type brings up a numeric keypad, and IME_ACTION_NEXT moves
        // to the next row; init later switches the last row to Done.
        edItemqty.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        edItemqty.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // At most 6 characters fit in the box; the filter also applies to texts set by the
        // watchers.
        int maxLength = 6;
        InputFilter[] fArray = new InputFilter[1];
        fArray[0] = new InputFilter.LengthFilter(maxLength);
        edItemqty.setFilters(fArray);
        edItemqty.setFocusableInTouchMode(true);
        ln.addView(edItemqty);
        params.width = dpToPx(50);
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        TextView itemDisc = new TextView(getActivity());
        itemDisc.setLayoutParams(params);
        itemDisc.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER);
        itemDisc.setVisibility(View.GONE);
        ln.addView(itemDisc);
        View v = new View(getActivity());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        layoutParams.setMargins(0, 5, 0, 0);
        v.setLayoutParams(layoutParams);
        v.setBackgroundColor(getResources().getColor(R.color.mps_grey_2));
        lnparent.addView(ln);
        lnparent.addView(v);
        return lnparent;
    }

    /* Adds a row for each order item */
    private void init(ArrayList<SalesLiteOrderItemModel> listOrderItemmod) throws CloneNotSupportedException {
        lnbodylist.removeAllViews();

        for (SalesLiteOrderItemModel slordermod : listOrderItemmod )
        {
            LinearLayout singleItemLayout = itemLayout();

            LinearLayout linwithView = (LinearLayout) singleItemLayout.getChildAt(0);


            TextView itemID = (TextView) linwithView.getChildAt(0);

            TextView itemDescn = (TextView) linwithView.getChildAt(1);

            TextView itemMRP = (TextView) linwithView.getChildAt(2);

            EditText edItemqty = (EditText) linwithView.getChildAt(3);

            TextView itemDisc = (TextView) linwithView.getChildAt(4);

            // The id text packs "itemid brand flcd szcd" with nob, basic rate and rental rate,
            // joined by "_", e.g. "A12 BR FL SZ_12_240.0_12.0"; search, the watcher and gotoNext
            // all split it on "_".
            itemID.setText(slordermod.getItemid() + " " + slordermod.getItemBrand() + " " + slordermod.getItemFlcd() + " " + slordermod.getItemSzcd() + "_" + (slordermod.getNob() + "_" + (slordermod.getRate_basic()) + "_" + (slordermod.getRate_rental())));
            itemDescn.setText(slordermod.getItemdesc());
            itemMRP.setText((slordermod.getItemmrp()));
            itemDisc.setText(slordermod.getItemdisc());


            final int position = lnbodylist.indexOfChild(v1);
            edItemqty.setTag(position);
            edItemqty.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    return false;
                }
            });


            // An empty or non-numeric discount text sets disc to 0.0.
            if(itemDisc.getText().toString() !=null) {
                if (!itemDisc.getText().toString().isEmpty()) {
                    if (!itemDisc.getText().toString().equalsIgnoreCase("")) {

                        try {
                            disc = Double.parseDouble(itemDisc.getText().toString());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            disc = 0.0;
                        }
                    } else {
                        disc = 0.0;
                    }
                }else {
                    disc = 0.0;
                }
            }else {
                disc = 0.0;
            }



            // Only digits and "." can be typed, so the quantity parts are always digit strings or
            // empty.
            edItemqty.setKeyListener(DigitsKeyListener.getInstance("0123456789."));

            // Normalises each entry to "cases.bottles" with a two-digit bottle part, carrying
            // whole cases out of the bottles, and recomputes the row discount. It also swaps in a
            // focus listener that rewrites the box when focus leaves.
            edItemqty.addTextChangedListener(new TextWatcher() {


                // lastValue stops the re-entry caused by setText below; this convertedCasebottle
                // hides the fragment field, so each row keeps its own converted text.
                private String lastValue = "";
                private String convertedCasebottle = "0.0";


                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {



                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {


                    if (s.toString().trim().length() == 0) {

                        // clear the error when the entry is emptied

                        edItemqty.setError(null);
                    }


                    // Every non-empty text is stored in the model and in hs as typed, and is
                    // overwritten below when the watcher converts it.
                    if (s.toString().length() > 0) {

                        slordermod.setQuantity(s.toString());
                        keyListener =edItemqty.getKeyListener();
                        hs.put((slordermod.getItemid() + "_" + slordermod.getItemmrp()), s.toString());
                        String qty = s.toString();
                        if (qty.contains(".")) {

                            // split drops trailing empty strings, so "2." gives one part and is
                            // left untouched until a digit follows the dot; "1.2.3" gives three
                            // parts and is ignored too.
                            String[] quantityarray = qty.split("\\.");

                            // If qty contains only one "."

                            if (quantityarray.length == 2) {

                                int fulcase;

                                // If number before "." is a non-numeric or null then set fulcase=0

                                if (quantityarray[0] != null && !(quantityarray[0].isEmpty())) {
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

                                    // residual bottles

                                    int residualBttelcase = 0;

                                    try {

                                        residualBttelcase = Integer.parseInt(quantityarray[1]);
                                    } catch (NumberFormatException e) {

                                        e.printStackTrace();
                                    }

                                    // A nob of 0 in the id text would make the % and / below throw
                                    // ArithmeticException, which the surrounding catches do not
                                    // handle.
                                    nob = Integer.parseInt(itemID.getText().toString().split("_")[1]);

                                    // Bottles beyond one case are carried into cases. Example with
                                    // nob 12: "1.15" gives x = 3, y = 1 and "2.03"; "1.08" stays
                                    // "1.08".
                                    if (residualBttelcase >= nob) {

                                        x = residualBttelcase % nob;

                                        y = Integer.valueOf(residualBttelcase) / nob;

                                        // The bottle count is left-padded to two digits, so 3
                                        // bottles become ".03".
                                        if (String.valueOf(x).length() == 1) {

                                            convertedCasebottle = String.valueOf(y + fulcase) + ".0" + String.valueOf(x);
                                        } else {
                                            convertedCasebottle = String.valueOf(y + fulcase) + "." + String.valueOf(x);
                                        }
                                        total_no_case = Double.parseDouble(convertedCasebottle);
                                    } else {
                                        if (String.valueOf(residualBttelcase).length() == 1) {

                                            convertedCasebottle = String.valueOf(fulcase) + ".0" + String.valueOf(residualBttelcase);
                                        } else {
                                            convertedCasebottle = String.valueOf(fulcase) + "." + String.valueOf(residualBttelcase);

                                        }
                                        total_no_case = Double.parseDouble(convertedCasebottle);
                                    }

                                    final String totalqty = convertedCasebottle;

                                    // setText fires this watcher again with the converted text;
                                    // that pass yields the same string, matches lastValue and
                                    // stops, which prevents an endless loop.
                                    if (!totalqty.equals(lastValue)) {
                                        lastValue = totalqty;

                                        edItemqty.setText(String.valueOf(totalqty));

                                        hs.put((slordermod.getItemid() + "_" + slordermod.getItemmrp()), String.valueOf(totalqty));

                                        double discount = 0;

                                        if (slordermod.getItemdisc() != null) {
                                            try {
                                                // Discount is the per-case discount times cases,
                                                // plus the per-bottle share times bottles. Example:
                                                // per-case discount 6, nob 12, "2.03" gives 12 +
                                                // 0.5*3 = 13.5, shown as "13.5".
                                                discount = Double.parseDouble(slordermod.getItemdisc()) * Integer.parseInt(totalqty.split("\\.")[0]) + (Double.parseDouble(slordermod.getItemdisc()) / nob) * Integer.parseInt(totalqty.split("\\.")[1]);


                                            } catch (NumberFormatException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        itemDisc.setText(String.valueOf(new DecimalFormat("##.##").format(discount)));
                                        itemDisc.setVisibility(View.VISIBLE);
                                    }


                                    // Each edit replaces the row's focus listener; when focus
                                    // leaves, the box is rewritten with this edit's converted text
                                    // and the discount is computed again.
                                    edItemqty.setOnFocusChangeListener(new OnFocusChangeListener() {
                                        @Override
                                        public void onFocusChange(View v, boolean hasFocus) {

                                            if (!hasFocus) {

                                                edItemqty.setText(String.valueOf(totalqty));

                                                hs.put((slordermod.getItemid() + "_" + slordermod.getItemmrp()), String.valueOf(totalqty));

                                                double discount = 0;

                                                if (slordermod.getItemdisc() != null) {
                                                    try {
                                                        discount = Double.parseDouble(slordermod.getItemdisc()) * Integer.parseInt(totalqty.split("\\.")[0]) + (Double.parseDouble(slordermod.getItemdisc()) / Integer.parseInt(itemID.getText().toString().split("_")[1])) * Integer.parseInt(totalqty.split("\\.")[1]);



                                                    } catch (NumberFormatException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                itemDisc.setText(String.valueOf(new DecimalFormat("##.##").format(discount)));

                                                itemDisc.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    });

                                    // If residual bottles are a single digit

                                } else if (quantityarray[1].length() == 1) {

                                    // A single digit after the dot, e.g. "1.5", is converted only
                                    // in this watcher's own field; the box text changes when focus
                                    // leaves, to "1.05".
                                    int residualBttelcase = 0;

                                    try {
                                        residualBttelcase = Integer.parseInt(quantityarray[1]);

                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                        AlertManager.showWrongOkAlert(getActivity(), getString(R.string.alert), "This cannot be a valid input\n", "OK");
                                    }

                                    nob = Integer.parseInt(itemID.getText().toString().split("_")[1]);

                                    // Example with nob 6: "1.8" becomes "2.02"; the same ".0"
                                    // padding is used in both branches because x and the single
                                    // digit are always below 10 here.
                                    if (residualBttelcase >= nob) {

                                        x = residualBttelcase % nob;

                                        y = Integer.valueOf(residualBttelcase) / nob;

                                        // Ex :: if case is 1 then it will be displayed as 1.01 , 1.02 ,1.03

                                        convertedCasebottle = String.valueOf(y + fulcase) + ".0" + String.valueOf(x);

                                        total_no_case = Double.parseDouble(convertedCasebottle);
                                    } else {
                                        convertedCasebottle = String.valueOf(fulcase) + ".0" + String.valueOf(residualBttelcase);
                                        total_no_case = Double.parseDouble(convertedCasebottle);
                                    }

                                    edItemqty.setOnFocusChangeListener(new OnFocusChangeListener() {
                                        @Override
                                        public void onFocusChange(View v, boolean hasFocus) {
                                            if (!hasFocus) {

                                                edItemqty.setText(convertedCasebottle);

                                                hs.put((slordermod.getItemid() + "_" + slordermod.getItemmrp()), convertedCasebottle);

                                                double discount = 0;
                                                if (slordermod.getItemdisc() != null) {
                                                    try {
                                                        discount = Double.parseDouble(slordermod.getItemdisc()) * Integer.parseInt(convertedCasebottle.split("\\.")[0]) + (Double.parseDouble(slordermod.getItemdisc()) / Integer.parseInt(itemID.getText().toString().split("_")[1])) * Integer.parseInt(convertedCasebottle.split("\\.")[1]);


                                                    } catch (NumberFormatException e) {
                                                        e.printStackTrace();
                                                    }

                                                }
                                                itemDisc.setText(String.valueOf(new DecimalFormat("##.##").format(discount)));
                                                itemDisc.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    });
                                }
                            }
                        } else if (qty.length() >= 4) {

                            try {
                                // Uses the shared nob field, i.e. the bottles-per-case left by the
                                // last dotted entry in any row.
                                totalnoofbottles = Integer.parseInt(qty) * nob;
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                totalnoofbottles = 0;
                            }
                            convertedCasebottle = qty;

                            try {
                                total_no_case = Double.parseDouble(convertedCasebottle);
                            } catch (NumberFormatException e) {
                                total_no_case = 0;
                                e.printStackTrace();
                            }
                            double discount = 0;

                            if (slordermod.getItemdisc() != null) {
                                try {
                                    // Discount for a whole-case entry is simply the per-case
                                    // discount times the case count, e.g. 6 * 1000 = 6000.
                                    discount = Double.parseDouble(slordermod.getItemdisc()) * total_no_case;

                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                            itemDisc.setText(String.valueOf(new DecimalFormat("##.##").format(discount)));
                            itemDisc.setVisibility(View.VISIBLE);



                            // When focus leaves, this listener reads the shared total_no_case at
                            // that moment, that is, the value left by the most recent edit in any
                            // row.
                            edItemqty.setOnFocusChangeListener(new OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View v, boolean hasFocus) {
                                    if (!hasFocus) {
                                        edItemqty.setText(convertedCasebottle);

                                        double discount = 0;

                                        if (slordermod.getItemdisc() != null) {
                                            try {
                                                discount = Double.parseDouble(slordermod.getItemdisc()) * total_no_case;


                                            } catch (NumberFormatException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        itemDisc.setText(String.valueOf(new DecimalFormat("##.##").format(discount)));
                                        itemDisc.setVisibility(View.VISIBLE);

                                    }
                                }
                            });
                        } else {
                            // Whole numbers of up to three digits get ".00", e.g. "12" becomes
                            // "12.00"; with at most 3 digits the result stays within the
                            // 6-character filter.
                            convertedCasebottle = qty + ".00";

                            try {
                                total_no_case = Double.parseDouble(convertedCasebottle);
                            } catch (NumberFormatException e) {
                                total_no_case = 0;
                                e.printStackTrace();
                            }


                            double discount = 0;

                            if (slordermod.getItemdisc() != null) {
                                try {
                                    discount = Double.parseDouble(slordermod.getItemdisc()) * total_no_case;

                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                            itemDisc.setText(String.valueOf(new DecimalFormat("##.##").format(discount)));
                            itemDisc.setVisibility(View.VISIBLE);


                            edItemqty.setOnFocusChangeListener(new OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View v, boolean hasFocus) {
                                    if (!hasFocus) {
                                        // Rewriting "12" to "12.00" re-enters the watcher through
                                        // the two-digit bottle branch, which produces "12.00"
                                        // again, so the text stays stable.
                                        edItemqty.setText(convertedCasebottle);

                                        double discount = 0;

                                        if (slordermod.getItemdisc() != null) {


                                            try {
                                                discount = Double.parseDouble(slordermod.getItemdisc()) * total_no_case;

                                            } catch (NumberFormatException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        itemDisc.setText(String.valueOf(new DecimalFormat("##.##").format(discount)));
                                        itemDisc.setVisibility(View.VISIBLE);

                                    }
                                }
                            });

                        }


                    } else {
                        // An emptied box is cleared and its discount hidden when focus leaves.
                        edItemqty.setOnFocusChangeListener(new OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                if (!hasFocus) {
                                    edItemqty.setText("");
                                    itemDisc.setVisibility(View.INVISIBLE);

                                }
                            }
                        });
                        // Emptying the box hides the discount at once; the listener above clears
                        // any leftover text when focus leaves.
                        itemDisc.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Restoring a remembered quantity fires the watcher just attached, so the row's
            // discount and converted text are rebuilt along with it.
            if (hs.containsKey((slordermod.getItemid()+"_"+slordermod.getItemmrp()))) {
                if (hs.get((slordermod.getItemid()+"_"+slordermod.getItemmrp())) != null && !hs.get((slordermod.getItemid()+"_"+slordermod.getItemmrp())).isEmpty()) {
                    edItemqty.setText(hs.get((slordermod.getItemid()+"_"+slordermod.getItemmrp())));
                }
            }
            lnbodylist.addView(singleItemLayout);
            viewlist.add(singleItemLayout);

        }
        // After all rows are added, the last row's box gets the Done action; every other box keeps
        // Next from itemLayout.
        for (int j = 0; j < viewlist.size(); j++) {
            viewlist.get(j).setBackgroundColor(getResources().getColor(R.color.white));
            if (j == (viewlist.size() - 1)) {
                ((EditText)(((LinearLayout) ((LinearLayout) viewlist.get(j)).getChildAt(0)).getChildAt(3))).setImeOptions(EditorInfo.IME_ACTION_DONE);
            }
        }
    }

    private int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Rounds to the nearest pixel, e.g. 70 dp at density 2.0 gives (int)(140.5) = 140.
        int px = (int) (dp * (displayMetrics.density) + 0.5);
        return px;
    }

    private void logout() {
        Intent ibacktologin = new Intent(getActivity(), MaxPreSaleLogin.class);
        // CLEAR_TOP removes the activities above an existing login screen in the task instead of
        // stacking a new one on top.
        ibacktologin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(ibacktologin);
    }

    @Override
    public void run()
    {

        // Loads items by discount group only, without the rate code, and hands them to handler so
        // rows are built on the handler's thread.
        Message msg = new Message();
        Bundle bundle = new Bundle();
        ArrayList<SalesLiteOrderItemModel > listOrderItemfororder = saleslitedbhelper.getMasterOrderItem(null, getDiscountGrp());
        bundle.putSerializable("SENDING", listOrderItemfororder);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }


    /**
     * Accepts only digits, or digits, one dot and digits, e.g. "12" and "1.05"; it rejects "",
     * ".5", "5." and "1.2.3". The patterns are compiled on every call.
     */
    private boolean isValidinput(String input) {
            //Input pattern to be matched
        final String INPUT_PATTERN = "[0-9]+\\.[0-9]+";
        final String INPUT_PATTERN2 = "[0-9]+";
        Pattern pattern = Pattern.compile(INPUT_PATTERN);
        Pattern patterna = Pattern.compile(INPUT_PATTERN2);
        pattern.matcher(input);
        return (pattern.matcher(input).matches() || patterna.matcher(input).matches());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("OrderMenuActivity", "after location setting changed from fragment");
        if (surveyFrag != null) {
            if (surveyFrag.isVisible()) {
                surveyFrag.onActivityResult(requestCode, resultCode, data);
            } else {
                ordm.onActivityResult(requestCode, resultCode, data);
            }
        }
        else{
            ordm.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void calcDone(double sum, double sumpurchasedprice, ArrayList<OrderSummaryModel> ordersummod, ArrayList<TrnInvoiceModel> trnInvoicelist) {
        prgDialog.dismiss();
        ordm.setTotal_order(String.valueOf(sum));
        ordm.setTotalpurchasedprice(sumpurchasedprice);
        ordm.setListOrdersummary(listOrderSummaryModel);
        ordm.setListInvoice(listtrninvoicemodel);
        FragmentManager fm = getActivity().getSupportFragmentManager();
        ordm.show(fm, "Dialog Fragment");
    }

    /**
     * Stores the callback target; nothing else in this class reads it.
     */
    public void setUpdateuioncalc(UpdateUIonCalc updateuioncalc){
        this.updateuioncalc  = updateuioncalc;

    }

    //Enabling on screen soft keypad
    private void showKeyboard(EditText editText){
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the keyboard as an implicit request, used here for the box that
        // failed validation.
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    class QuantityInputwatcher implements TextWatcher
    {
        TextView itemDisc, itemNob,itemVatRate;
        SalesLiteOrderItemModel slordermod;

        /**
         * Keeps the row's model and views; all three callbacks below are empty, so attaching this
         * watcher does not change the text or the views.
         */
        private QuantityInputwatcher(SalesLiteOrderItemModel slordermod, TextView itemDisc, TextView itemNob, TextView itemVatRate) {
            this.slordermod = slordermod;
            this.itemDisc = itemDisc;
            this.itemNob = itemNob;
            this.itemVatRate = itemVatRate;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Shows the loading dialog, returns the current listOrderItem from the background step, and
     * when it is non-empty stores it and posts it to handler to rebuild the rows.
     */
    private class LoadOrderDataAsync extends AsyncTask<Void, Void, ArrayList<SalesLiteOrderItemModel>>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mprgDialogforLoadData.show();
        }

        @Override
        protected ArrayList<SalesLiteOrderItemModel> doInBackground(Void... params) {
            // No query is made here; the list already held by the fragment is returned.
            ArrayList<SalesLiteOrderItemModel> listOrderItemfororder = listOrderItem;
            return listOrderItemfororder;
        }

        @Override
        protected void onPostExecute(ArrayList<SalesLiteOrderItemModel> result) {
            // On a null or empty result nothing is posted, so the handler that dismisses the
            // loading dialog is not reached.
            if(result != null && !result.isEmpty()){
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

}
