/*
 * Shows the delivery entry screen for one customer. It loads that customer's items from the local
 * SQLite helper and builds one row per item by hand, and each row has a quantity box and a scheme
 * box that take cases.bottles text. Watchers and focus listeners on each box normalise the text,
 * cap it at the pre-order quantity when there is one, work out a hidden per-row discount and
 * remember the text in the shared hs map. The Summary button runs gotoNext on a worker thread,
 * which prices every filled row and builds summary and invoice lists. handlerb then loads those
 * lists into one reused summary dialog and shows it.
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
import com.bravefen.keventer.instance.Singleton;
import com.bravefen.keventer.interfac.DashboardViewInter;
import com.bravefen.keventer.interfac.UpdateUIonCalc;
import com.bravefen.keventer.library.SalesLiteCustomTextView;
import com.bravefen.keventer.login.MaxPreSaleLogin;
import com.bravefen.keventer.model.DiscountMasterModel;
import com.bravefen.keventer.model.MasterPJPModel;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * run() and calcDone() are this class's side of Runnable and UpdateUIonCalc. run() reloads items
 * for the user's discount group and posts them to the row-building handler. calcDone() opens the
 * summary dialog, so it has to be called on the thread that owns the views.
 */
public class DeliveryFrag extends Fragment implements View.OnClickListener, Runnable, UpdateUIonCalc {

    /**
     * Runtime simple class name, kept as a log tag.
     */
    private final String TAG = getClass().getSimpleName();

    private SalesLiteCustomTextView prodemptyState;
    private ImageButton ibSearch;
    private EditText edSearchOrderItem;
    private RelativeLayout orderItemsearchBar;
    private LinearLayout lnOrderDetailHeader, lnorderlist;
    /**
     * cust_code and cust_name come from the PJP argument in initViews. They go into every invoice
     * row and into the history and summary dialog arguments. flowType is read from the helper only
     * when the database file exists.
     */
    private String cust_code, cust_name, user_disc_group,flowType;
    private LayoutInflater inflater;
    private DashboardViewInter viewInter;
    private LinearLayout.LayoutParams params;
    private View v1;
    /**
     * prgDialog is created fresh on each Summary tap and dismissed by handlerb or calcDone. The
     * load dialog is dismissed by handler only if it is showing.
     */
    private ProgressDialog prgDialog, mprgDialogforLoadData;
    private Context context;
    /**
     * ratebasic and raterental are reused for each row in gotoNext. They are first parsed as
     * per-case rates from the row id text, then overwritten with the amount for the entered
     * quantity. No code in this class assigns vatrate or rentvatrate, so invoice rows get "0.0"
     * for both. disc is written by init from each item's discount text.
     */
    private double vatrate, rentvatrate, ratebasic, raterental,disc;
    private ListView lsOrderdetail;
    private Button summary, scheme,history;
    private OrderItemListAdapter orderAdapter;
    private ArrayList<SalesLiteOrderItemModel> listOrderItem;
    private ArrayList<DiscountMasterModel> listDiscMaster;
    private ArrayList<String> str, strScheme;
    private ArrayList<OrderSummaryModel> listOrderSummaryModel;
    private ArrayList<TrnInvoiceModel> listtrninvoicemodel;
    /**
     * gotoNext rebuilds these lists on each pass, in the order of the rows it counts, so index i
     * in each list belongs to the same row.
     */
    private ArrayList<Double> listTotalratebasic, listTotalratewithvat, listTotalVat, listTotalDisc, listTotalPurchasedPrice;
    private LinearLayout lnbodylist, lnFooter;
    private Thread slsUIThread;
    /**
     * viewlist holds each row's outer layout in the order init built it. The Summary focus pass,
     * gotoNext and both search paths assume child 0 is the horizontal row, with the quantity box
     * at index 3 and the scheme box at index 4. searchedviewlist holds the rows that matched the
     * latest search text.
     */
    private ArrayList<View> viewlist, searchedviewlist;
    /**
     * Quantity boxes of every row that had text in either box during the last gotoNext pass, valid
     * or not. They are sent to handlerb under "edlist".
     */
    private ArrayList<EditText> edlistinput;
    /**
     * Fragment-wide scratch values that every row's listeners write. They hold whatever the last
     * edited row left, and the listeners set nob or totalnoofbottles just before reading them.
     */
    private int nob = 0, fulcase = 0, totalnoofbottles = 0;
    private double total_no_case = 0;
    /**
     * Each listener declares its own field with this name, and that field is the one they write,
     * so this outer one keeps its initial empty text.
     */
    private String convertedCasebottle = "";
    /**
     * When the typed bottle count reaches nob, y is the whole cases it adds and x the bottles left
     * over. For example, 15 bottles with nob 12 gives y 1 and x 3.
     */
    private int x = 0, y = 0;
    /**
     * Maps "itemid_mrp" to the latest raw or normalised text keyed for that item. The quantity and
     * scheme listeners both write the same key, and init reads it when it builds the rows.
     */
    private HashMap<String, String> hs = new HashMap<String, String>();
    private KeyListener keyListener;
    /**
     * One summary dialog instance for the fragment's lifetime. Each successful Summary pass
     * refills its totals, lists and arguments before showing it.
     */
    private DeliverSummaryFrag ordm = new DeliverSummaryFrag();
    /**
     * gotoNext sets checkanyinvalidinput to true when a row has text but neither of its boxes
     * passes isValidinput. handlerb then opens nothing for that pass.
     */
    private boolean checkanyinvalidinput,fragmentAlreadyadded = false;
    /**
     * dateTimetoAppendwithOrder is built at the start of each gotoNext pass.
     * totalqtyTobesetToField is shared scratch for the normalised text written back by the
     * two-digit branches of all four listeners.
     */
    private String dateTimetoAppendwithOrder, totalqtyTobesetToField = "";
    /**
     * Milliseconds since the epoch, taken when gotoNext starts. It is the source of
     * dateTimetoAppendwithOrder.
     */
    private long timestamp;
    private ProgressBar pbar;
    /**
     * Set to true just after a gotoNext worker starts and back to false at the end of handlerb.
     * While it is true, another Summary tap does not start a second worker.
     */
    private boolean isSummaryClicked;
    /**
     * inflated is the ScrollView that the ViewStub turns into. Its first child becomes lnbodylist.
     */
    private View inflated;
    private ViewStub stub;
    /**
     * Hold the boxes made by the latest itemLayout call. init declares locals with the same names,
     * so each row's listeners capture their own boxes and not these fields.
     */
    private EditText edItemqty, edItemScheme;


    /**
     * Read only by onActivityResult, to choose which fragment gets the result.
     */
    private SurveyPresaleMenu surveyFrag;

    /**
     * Assigned only when the database file exists at setup. Otherwise it stays null and the screen
     * hands over to login.
     */
    private SalesLiteSqlLiteHelper saleslitedbhelper;

    /**
     * Stored by setUpdateuioncalc.
     */
    private UpdateUIonCalc updateuioncalc;

    /**
     * The cast throws ClassCastException unless the host activity implements DashboardViewInter.
     * The Summary button and onResume both call through it.
     */
    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);
        context = act;
        viewInter = (DashboardViewInter) act;
    }

    /**
     * Each accessor reads getArguments() again, so arguments must be set before the view is
     * created. A missing boolean key reads as false and a missing model reads as null.
     */
    private boolean hasPreOrder() {
        return getArguments().getBoolean("hasPreOrder");
    }

    /**
     * Meaningful only when hasPreOrder() is true. bindData, gotoNext and the listeners read its
     * order number or quantity only on that path.
     */
    private PreOrderModel getPreOrderModel() {
        return (PreOrderModel) getArguments().getSerializable("preOrderModel");
    }

    /**
     * Read only to pass the same flag on to the summary dialog.
     */
    private boolean isPjp() {
        return getArguments().getBoolean("isPJP");
    }

    /**
     * Every screen setup step reads customer code, name, discount group and rate code from this
     * model, so a missing argument fails at the first getter in initViews.
     */
    private MasterPJPModel getPjpModel() {
        return (MasterPJPModel) getArguments().getSerializable("masterPJPModel");
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_delivery, container, false);
    }

    /**
     * All setup waits for initViews, which runs once the layout view exists.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * Reads the customer fields, inflates the item body, wires the footer and search, and loads
     * items. The load and the listeners run only when the database file exists, while the footer
     * button permissions are applied either way.
     */
    private void initViews(View view) {
        MasterPJPModel pjpModel = getPjpModel();
        cust_name = pjpModel.getCust_name();
        cust_code = pjpModel.getCust_code();
        user_disc_group = pjpModel.getDisc_group();

        // Reset so that the first successful Summary pass after opening this screen can show the
        // summary dialog. handlerb sets it to true when it shows.
        Constants.OrderSummaryFragmentadded = false;
        stub = (ViewStub) view.findViewById(R.id.view_stub_order_body);
        // ViewStub.inflate replaces the stub in its parent and can succeed only once, so initViews
        // must run once per created view. The inflated layout must be a ScrollView whose first
        // child is the LinearLayout that takes the item rows.
        inflated = stub.inflate();
        lnbodylist = (LinearLayout) ((ScrollView) inflated).getChildAt(0);

        lsOrderdetail = (ListView) view.findViewById(R.id.ls_order_list);
        lsOrderdetail.setItemsCanFocus(true);
        lnorderlist = (LinearLayout) view.findViewById(R.id.ln_order_list);
        // The empty-state text shows when there are no items or the search matches none. bindData,
        // onResume and both search paths toggle it.
        prodemptyState = (SalesLiteCustomTextView) view.findViewById(R.id.prod_empty_state);

        lnOrderDetailHeader = (LinearLayout) view.findViewById(R.id.order_detail_header);

        orderItemsearchBar = (RelativeLayout) view.findViewById(R.id.order_item_search_bar);
        orderItemsearchBar.setBackgroundColor(this.getResources().getColor(R.color.white));
        ibSearch = (ImageButton) view.findViewById(R.id.ib_search);
        summary = (Button) view.findViewById(R.id.summary);
        scheme = (Button) view.findViewById(R.id.scheme);
        history = (Button) view.findViewById(R.id.history);

        edSearchOrderItem = (EditText) view.findViewById(R.id.ed_search);
        listOrderItem = new ArrayList<SalesLiteOrderItemModel>();
        listDiscMaster = new ArrayList<DiscountMasterModel>();
        pbar = (ProgressBar) view.findViewById(R.id.pbar_loading);

        inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);

        viewlist = new ArrayList<View>();

        // When the local database file is missing, the screen goes to login and loads nothing.
        // onResume repeats the same check.
        File trytosee = new File(Constants.DATABASENAME2);
        if (trytosee.exists()) {
            saleslitedbhelper = SalesLiteSqlLiteHelper.getInstance(getActivity());
            flowType = saleslitedbhelper.getFlowStat();

            // Cancelable load dialog. handler dismisses it after building the rows if it is
            // showing.
            mprgDialogforLoadData = new ProgressDialog(getActivity());
            mprgDialogforLoadData.setMessage("Loading Data..");
            mprgDialogforLoadData.setCancelable(true);

            // load the products saved in table
            bindData();

            // History and Scheme go through this fragment's onClick. Summary gets its own listener
            // below.
            history.setOnClickListener(this);
            scheme.setOnClickListener(this);

            //listener for the 'Summary' button of the footer
            summary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On each Summary tap the keyboard is hidden and a non-cancelable spinner is
                    // shown. The spinner stays until handlerb dismisses it, which blocks further
                    // taps while gotoNext runs.
                    viewInter.hideKeyBoard();

                    prgDialog = new ProgressDialog(getActivity());
                    prgDialog.setMessage("Please wait..");
                    prgDialog.setCancelable(false);
                    prgDialog.setIndeterminate(false);
                    prgDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    prgDialog.show();

                    // This handler is created on the UI thread, so the focus pass below runs there
                    // about 100 ms after the tap.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // move focus off a filled quantity box so its focus listener normalises the value
                            for (int i = 0; i < viewlist.size(); i++) {
                                // Child 3 of the horizontal row is the quantity box built by
                                // itemLayout.
                                EditText ed = (EditText) ((LinearLayout) ((LinearLayout) viewlist.get(i)).getChildAt(0)).getChildAt(3);
                                if (ed.getText().toString() != null && !ed.getText().toString().isEmpty()) {

                                    // For each filled row i, focus moves to row i+1, or to row i−1
                                    // when i is the last row, and with a single row the box just
                                    // loses focus. For example, with three rows and only row 2
                                    // filled (counting from 0), focus goes to row 1 and row 2's
                                    // focus listener runs with hasFocus false.
                                    if (viewlist.size() > 1) {
                                        if (i < viewlist.size() - 1) {
                                            ((ViewGroup) ((ViewGroup) viewlist.get(i + 1)).getChildAt(0)).getChildAt(3).requestFocus();
                                        } else if (i == viewlist.size() - 1) {
                                            ((ViewGroup) ((ViewGroup) viewlist.get(i - 1)).getChildAt(0)).getChildAt(3).requestFocus();
                                        }

                                    } else if (viewlist.size() == 1) {
                                        ((ViewGroup) ((ViewGroup) viewlist.get(i)).getChildAt(0)).getChildAt(3).clearFocus();
                                    }
                                }

                            }

                            // gotoNext reads every row on a worker thread and reports back through
                            // handlerb, which clears the flag. A tap while the flag is set still
                            // shows a new spinner but starts no worker.
                            if (!isSummaryClicked) {
                                Thread thread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        gotoNext();
                                    }
                                });
                                thread.start();
                                isSummaryClicked = true;
                            }
                        }
                    }, 100);
                }
            });

            // set Listener for search
            ibSearch.setOnClickListener(this);

            RelativeLayout activityRootView = (RelativeLayout) view.findViewById(R.id.base_lay_order_info);

            lnFooter = (LinearLayout) view.findViewById(R.id.bottom_button_bar);

            // Fires on every layout pass of the root view and compares the window height with the
            // root's own height.
            activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                    if (heightDiff > 100) { // if more than 100 pixels, its probably a keyboard...
                        lnFooter.setVisibility(View.VISIBLE);
                    } else {
                        lnFooter.setVisibility(View.VISIBLE);
                    }
                }
            });

            // Filtering happens in onTextChanged, so it runs on every keystroke. Matching is
            // case-insensitive on trimmed text, against the description or the id text before its
            // first underscore, which holds the item id, brand and the two code fields. An empty
            // query matches every row.
            edSearchOrderItem.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Rebuilt on each keystroke, so it only ever holds the rows that match the
                    // current text.
                    searchedviewlist = new ArrayList<View>();

                    for (View itemv : viewlist) {
                        LinearLayout layView = (LinearLayout) itemv;
                        LinearLayout mLnitem = (LinearLayout) layView.getChildAt(0);
                        TextView tvItemDesc = (TextView) mLnitem.getChildAt(1);
                        TextView tvItemID = (TextView) mLnitem.getChildAt(0);

                        // For example, the query " AB " becomes "ab", which matches a description
                        // "Abc 1L" or an id text starting "x1 ab" before its first underscore.
                        if (tvItemDesc.getText().toString().toLowerCase().trim().contains(edSearchOrderItem.getText().toString().toLowerCase().trim()) ||
                                tvItemID.getText().toString().toLowerCase().trim().split("_")[0].contains(edSearchOrderItem.getText().toString().toLowerCase().trim())) {
                            layView.setVisibility(View.VISIBLE);
                            searchedviewlist.add(itemv);
                        } else {
                            layView.setVisibility(View.GONE);

                        }

                    }

                    // With no match, the header and the footer button bar hide and the empty-state
                    // text shows. The Search button path in onClick does the same but leaves the
                    // footer as it is.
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
                    // Every visible row is painted white, and the last visible quantity box gets
                    // the keyboard Done action. Earlier rows keep whatever action they already
                    // had.
                    for (int j = 0; j < searchedviewlist.size(); j++) {
                        searchedviewlist.get(j).setBackgroundColor(getResources().getColor(R.color.white));

                        if (j == searchedviewlist.size() - 1) {
                            EditText ed = (EditText) ((LinearLayout) ((LinearLayout) searchedviewlist.get(j)).getChildAt(0)).getChildAt(3);
                            ed.setImeOptions(EditorInfo.IME_ACTION_DONE);
                        }
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } else {
            // saleslitedbhelper stays null here, and no Summary, History, Scheme or search
            // listener is attached.
            reLaunchAPP();

        }
        // This runs whether or not the database file exists. The weight sum is 3, 2 or 1 when
        // both, one or neither of History and Scheme are visible, so the buttons left share the
        // bar by weight.
        LinearLayout buttonBar = (LinearLayout) view.findViewById(R.id.bottom_button_bar);
        Button history = (Button) view.findViewById(R.id.history);
        Button scheme = (Button) view.findViewById(R.id.scheme);

        // The two module labels are looked up in the local permissions. A missing permission hides
        // that footer button.
        boolean isHistoryPermitted = SalesLiteSqlLiteHelper.getInstance(getContext()).isModulePermitted("Delivery History");
        boolean isSchemePermitted = SalesLiteSqlLiteHelper.getInstance(getContext()).isModulePermitted("Delivery Scheme");
        if (isHistoryPermitted && isSchemePermitted) {
            history.setVisibility(View.VISIBLE);
            scheme.setVisibility(View.VISIBLE);
            buttonBar.setWeightSum(3);
        } else if (isHistoryPermitted && !isSchemePermitted) {
            history.setVisibility(View.VISIBLE);
            scheme.setVisibility(View.GONE);
            buttonBar.setWeightSum(2);
        } else if (!isHistoryPermitted && isSchemePermitted) {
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
     * NEW_TASK together with CLEAR_TASK clears the task, so login becomes its only activity.
     * finish then ends the current host too.
     */
    private void reLaunchAPP() {
        Intent dashboardToSplash = new Intent(getActivity(), MaxPreSaleLogin.class);
        dashboardToSplash.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(dashboardToSplash);
        getActivity().finish();
    }

    /**
     * Runs on a worker thread. For each row with text in either box, it prices the entered
     * quantity and adds an invoice row. It adds a summary row only when the quantity or scheme is
     * non-zero, and then sums the lists and posts them to handlerb. Quantity text is
     * cases.bottles, so "2.05" means 2 cases and 5 bottles.
     */
    @SuppressLint("SimpleDateFormat")
    private void gotoNext()

    {


        timestamp = System.currentTimeMillis();
        Date dateForOrder = new Date(timestamp);
        // SimpleDateFormat with the default locale and time zone.
        SimpleDateFormat dateFormatforOrder = new SimpleDateFormat("yyyyMMdd HHmmss");
        String datetimeForOrder = dateFormatforOrder.format(dateForOrder);
        // The space between the date and time parts is replaced by "P". The result is the 8-digit
        // date, "P", then the 6-digit time: 15 characters.
        dateTimetoAppendwithOrder = datetimeForOrder.split(" ")[0] + "P" + datetimeForOrder.split(" ")[1];
        String productname;
        String productid = "";

        // All result lists are rebuilt for each pass, so rows from an earlier pass do not carry
        // into this one.
        str = new ArrayList<>();
        strScheme = new ArrayList<>();
        listOrderSummaryModel = new ArrayList<>();
        listtrninvoicemodel = new ArrayList<>();
        listTotalratebasic = new ArrayList<>();
        listTotalratewithvat = new ArrayList<>();
        listTotalVat = new ArrayList<>();
        listTotalDisc = new ArrayList<>();
        listTotalPurchasedPrice = new ArrayList<>();
        ArrayList<Double> mrplist = new ArrayList<>();

        edlistinput = new ArrayList<EditText>();
        checkanyinvalidinput = false;

        // These locals have the same names as fields (disc and nob), so inside this method those
        // names mean the locals.
        double sum = 0;
        double sumScheme = 0;
        double disc = 0;
        double sumofpurchasedprice = 0;
        int nob = 0;
        int totalnoofbottles = 0;
        double mrp = 0;
        double total_mrp = 0;
        // Rows are visited in viewlist order, including rows hidden by a search, so filtering
        // never drops entered quantities.
        for (int i = 0; i < viewlist.size(); i++) {
            TextView tvproductid, tvproductname, tvmrp, tvdisc;
            EditText ed, edScheme;

            LinearLayout rlv = (LinearLayout) viewlist.get(i);

            LinearLayout linwithView = (LinearLayout) rlv.getChildAt(0);

            // The child indexes match itemLayout: 0 id text, 1 description, 2 MRP, 3 quantity, 4
            // scheme, 5 discount.
            tvproductid = (TextView) linwithView.getChildAt(0);
            tvproductname = (TextView) linwithView.getChildAt(1);
            tvmrp = (TextView) linwithView.getChildAt(2);
            ed = (EditText) linwithView.getChildAt(3);
            edScheme = (EditText) linwithView.getChildAt(4);
            tvdisc = (TextView) linwithView.getChildAt(5);
            String qty;


            // A row counts when either box has text. Its quantity box goes into edlistinput even
            // when that text turns out to be invalid.
            if ((ed.getText().toString() != null && !ed.getText().toString().isEmpty()) || (edScheme.getText().toString() != null && !edScheme.getText().toString().isEmpty())) {
                edlistinput.add(ed);


                // If neither box passes isValidinput, the row is skipped and the whole pass is
                // flagged invalid. With only one box valid, an invalid quantity is priced as
                // "0.00", and an invalid or empty scheme becomes "0.00".
                if (isValidinput(ed.getText().toString()) || isValidinput(edScheme.getText().toString())) {

                    // The id text has the form "id brand code code_nob_basic_rental", as set in
                    // init. The product id is the part before the first underscore and first
                    // space. For example, "A12 B 1 2_12_240_10" gives id "A12", nob 12, basic 240
                    // and rental 10.
                    if (tvproductid.getText().toString() != null && !tvproductid.getText().toString().isEmpty())
                        productid = tvproductid.getText().toString().split("_")[0].split(" ")[0];

                    productname = tvproductname.getText().toString();

                    // A nob of 0 would make the bottle share below divide by zero. In double
                    // arithmetic that gives Infinity, and Infinity times 0 bottles gives NaN.
                    if (tvproductid.getText().toString() != null && !tvproductid.getText().toString().isEmpty())
                        if (tvproductid.getText().toString().contains("_"))

                            nob = Integer.parseInt(tvproductid.getText().toString().split("_")[1]);

                      // The discount text holds the quantity-scaled discount written by the row's
                      // listeners. A comma is read as a decimal point, so "7,5" parses as 7.5.
                      if (tvdisc.getText().toString() != null && !tvdisc.getText().toString().isEmpty())
                        disc = Double.parseDouble(tvdisc.getText().toString().replace(',', '.'));

                    // Index 2 and index 3 of the underscore split are the per-case basic and
                    // rental rates. A text with fewer than four underscore parts throws and stops
                    // the worker.
                    if (tvproductid.getText().toString() != null && !tvproductid.getText().toString().isEmpty())
                        ratebasic = Double.parseDouble(tvproductid.getText().toString().split("_")[2]);

                    if (tvproductid.getText().toString() != null && !tvproductid.getText().toString().isEmpty())
                        raterental = Double.parseDouble(tvproductid.getText().toString().split("_")[3]);

                    // Only the quantity box is priced. The scheme box adds to sumScheme and to the
                    // row's scheme quantity but not to any amount.
                    qty = ed.getText().toString();
                    String schemeQty;
                    String caseno = "0";
                    String bottleno = "0";
                    // "2.05" gives 2 cases and bottle text "05", which parses to 5 below. "3"
                    // gives 3 cases and 0 bottles.
                    if (isValidinput(qty)) {
                        if (qty.contains(".")) {
                            caseno = qty.split("\\.")[0];
                            bottleno = qty.split("\\.")[1];
                        } else {
                            caseno = qty;
                            bottleno = "0";
                        }
                        Double.parseDouble(qty);
                    } else {
                        // An empty or invalid quantity next to a valid scheme is priced as zero
                        // cases and zero bottles.
                        caseno = "0";
                        bottleno = "0";
                        qty = "0.00";
                    }

                    // An MRP text of "X" is skipped when mrp is read. Any other non-numeric MRP
                    // text throws here.
                    if (tvmrp.getText().toString() != null && !tvmrp.getText().toString().isEmpty()) {

                        if (!tvmrp.getText().toString().equalsIgnoreCase("X")) {
                            double casetobottle = (nob != 0 ? totalnoofbottles / nob : 0) * Double.parseDouble(tvmrp.getText().toString());
                            mrp = Double.parseDouble(tvmrp.getText().toString());
                        }
                    }


                    // Scales the per-case rate to the quantity: whole cases at the full rate, plus
                    // bottles at rate/nob. For example, rate 240 with nob 12 and "2.05" gives 480
                    // + 20 × 5 = 580. The rental rate is scaled the same way on the next line.
                    ratebasic = ratebasic * Integer.parseInt(caseno) + (ratebasic / nob) * Integer.parseInt(bottleno);
                    raterental = raterental * Integer.parseInt(caseno) + (raterental / nob) * Integer.parseInt(bottleno);


                    // Purchased price is basic plus rental, less the row discount. VAT is recorded
                    // as 0.00 for each row.
                    double orderamountofaitem = ratebasic + raterental;
                    double totalvatofanitem = 0.00;
                    double totaldiscofanitem = disc;
                    double purchasedprice = orderamountofaitem - totaldiscofanitem;

                    // str collects only the scaled basic amount, so the "sum" sent to the summary
                    // leaves rental out.
                    str.add(String.valueOf(ratebasic));
                    // The scheme text is trimmed before validation. Anything isValidinput rejects
                    // is stored as "0.00".
                    if (isValidinput(edScheme.getText().toString().trim())) {
                        strScheme.add(edScheme.getText().toString().trim());
                        schemeQty = edScheme.getText().toString().trim();

                    } else {
                        strScheme.add("0.00");
                        schemeQty = "0.00";
                    }
                    // One entry per valid row is added to each list, whether or not the row
                    // reaches the summary list below.
                    listTotalVat.add(totalvatofanitem);
                    listTotalDisc.add(totaldiscofanitem);
                    listTotalPurchasedPrice.add(purchasedprice);
                    mrplist.add(mrp);

                    // A summary row is added only when the quantity or the scheme parses to
                    // non-zero. "0" with "0.00" adds none, while the invoice rows below are added
                    // for every valid row.
                    if (Double.parseDouble(qty) != 0 || Double.parseDouble(schemeQty) != 0) {
                        OrderSummaryModel orderSummaryModel = new OrderSummaryModel(productname, qty, String.valueOf(totaldiscofanitem), String.valueOf(ratebasic), productid, tvmrp.getText().toString());
                        orderSummaryModel.setSchemeQty(schemeQty);
                        listOrderSummaryModel.add(orderSummaryModel);
                    }

                    // With a pre-order, the invoice row carries the pre-order's order number.
                    // Otherwise the order number is empty, and everything else is built the same
                    // way.
                    if (hasPreOrder()) {
                        PreOrderModel model = getPreOrderModel();
                        // The scaled basic amount fills two slots, the row discount is the parsed
                        // discount text, and the scheme quantity is attached as trimmed raw text.
                        TrnInvoiceModel trnInvoiceModel = new TrnInvoiceModel(saleslitedbhelper.getUserId(), cust_code, cust_name, productid, tvmrp.getText().toString(), qty, String.valueOf(ratebasic), String.valueOf(ratebasic), String.valueOf(disc), String.valueOf(vatrate), "0", "0", String.valueOf(raterental), String.valueOf(rentvatrate), String.valueOf(purchasedprice), model.getOrderNo(), String.valueOf(0));
                        trnInvoiceModel.setSCHEMEQNTY(edScheme.getText().toString().trim());
                        listtrninvoicemodel.add(trnInvoiceModel);
                    } else {
                        TrnInvoiceModel trnInvoiceModel = new TrnInvoiceModel(saleslitedbhelper.getUserId(), cust_code, cust_name, productid, tvmrp.getText().toString(), qty, String.valueOf(ratebasic), String.valueOf(ratebasic), String.valueOf(disc), String.valueOf(vatrate), "0", "0", String.valueOf(raterental), String.valueOf(rentvatrate), String.valueOf(purchasedprice), "", String.valueOf(0));
                        trnInvoiceModel.setSCHEMEQNTY(edScheme.getText().toString().trim());
                        listtrninvoicemodel.add(trnInvoiceModel);
                    }
                } else {
                    // Marks the whole pass invalid but keeps reading the remaining rows.
                    checkanyinvalidinput = true;
                    ed.setFocusable(true);
                }
            }
        }

        // sum adds the scaled basic amounts. sumScheme adds each scheme text as a decimal, so
        // "1.05" plus "2.00" gives 3.05 rather than a bottle count.
        for (String s : str) {
            sum = sum + Double.parseDouble(s);
        }
        for (String s : strScheme) {
            try {
                sumScheme = sumScheme + Double.parseDouble(s);
            } catch (Exception e) {
                sumScheme = sumScheme + 0.00;
            }
        }

        // Total of basic plus rental less discount over all valid rows.
        for (Double d : listTotalPurchasedPrice) {
            sumofpurchasedprice = sumofpurchasedprice + d;
        }
        // Adds the MRP of each valid row as read, not multiplied by its quantity.
        for (Double d : mrplist) {
            total_mrp = total_mrp + d;
        }


        // The results go to handlerb so the dialog work runs on that handler's thread. The bundle
        // keys here must match the ones handlerb reads.
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderSummaryList", listOrderSummaryModel);
        bundle.putSerializable("trnInvoiceList", listtrninvoicemodel);
        bundle.putDouble("sum", sum);
        bundle.putDouble("sumScheme", sumScheme);
        bundle.putDouble("total_mrp", total_mrp);
        bundle.putDouble("total_p_price", sumofpurchasedprice);
        // handlerb reads this flag and opens nothing when it is true.
        bundle.putBoolean("checkanyinvalidinput", checkanyinvalidinput);
        bundle.putSerializable("edlist", edlistinput);

        msg.setData(bundle);
        handlerb.sendMessage(msg);

    }
    /**
     * Each time the screen resumes, it resets the header title and checks again that the database
     * file exists.
     */
    @Override
    public void onResume() {
        super.onResume();

        ((DashboardViewInter) getActivity()).getHeaderTextView().setText("Sales");

            // check if file still exists or not.
            File trytosee = new File(Constants.DATABASENAME2);
            // If the file has gone, the screen goes to login just as initViews does.
            if (!trytosee.exists()) {
                reLaunchAPP();
            } else {
                // Search and header show only when the last loaded item list is non-empty.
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
            }

    }

    /**
     * Handles the Search, History and Scheme buttons wired in initViews, plus an R.id.submit case.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId())

        {

            // Opens the no-order reason dialog for this customer's code and name.
            case R.id.submit:

                FragmentManager fm2 = getActivity().getSupportFragmentManager();

                ReasonforOrdernotGiving robj = new ReasonforOrdernotGiving();
                robj.setOlname(cust_name);
                robj.setOlcode(cust_code);
                robj.show(fm2, "Dialog Fragment");
                break;
            // Runs the same filter as the search text watcher, except that the footer is left as
            // it is and no Done action is set.
            case R.id.ib_search:

                ArrayList<View> searchedviewlist = new ArrayList<View>();

                for (View itemv : viewlist) {
                    LinearLayout layView = (LinearLayout) itemv;
                    LinearLayout mLnitem = (LinearLayout) layView.getChildAt(0);
                    TextView tvItemDesc = (TextView) mLnitem.getChildAt(1);
                    TextView tvItemID = (TextView) mLnitem.getChildAt(0);

                    if (tvItemDesc.getText().toString().toLowerCase().trim().contains(edSearchOrderItem.getText().toString().toLowerCase().trim()) ||
                            tvItemID.getText().toString().toLowerCase().trim().split("_")[0].contains(edSearchOrderItem.getText().toString().toLowerCase().trim())) {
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
                    searchedviewlist.get(j).setBackgroundColor(getResources().getColor(R.color.white));
                }

                break;

            // Opens the last-orders history dialog with the outlet id and name.
            case R.id.history:
                FragmentManager fm = getActivity().getSupportFragmentManager();
                OrderHistoryofLastthree ordm = new OrderHistoryofLastthree();
                Bundle bundle = new Bundle();
                bundle.putString("outletid", cust_code);
                bundle.putString("outletname", cust_name);
                ordm.setArguments(bundle);

                // The static flag stops a second history dialog from opening. It is set here and
                // not cleared anywhere in this class.
                if (!Constants.OrderHistoryFragmentAdded) {
                    ordm.show(fm, "Dialog Fragment");
                    Constants.OrderHistoryFragmentAdded = true;
                }
                break;
            // A cached scheme opens only when the scheme directory exists and holds at least one
            // file. The file opened is Scheme.PDF in that directory, whatever the directory's
            // files are named. Otherwise the scheme is downloaded when the device is online, and
            // an alert shows when it is not.
            case R.id.scheme:

                File directory = new File(Constants.SchemeFilePath);
                File[] contents = directory.listFiles();
                File file = null;
                if (directory.exists()) {
                    if (contents.length != 0) {
                        file = new File(Constants.SchemeFilePath + "Scheme" + ".PDF");
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(file), "application/pdf");
                        // NO_HISTORY keeps the viewer activity out of the back stack once the user
                        // leaves it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            AlertManager.showWrongOkAlert(getActivity(), "Sorry", "Pdf reader not available.\n", "Ok");
                        }
                    } else {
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
     * Gets the scheme URL from the helper. A null or empty URL shows "Scheme not available", and
     * otherwise the file is downloaded and then opened as a PDF.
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
                // The download finishes through the listener above, not at this call.
                dlScheme.downloadDBFile(url);
            } else {
                AlertManager.showWrongOkAlert(getActivity(), "Sorry", "Scheme not available\n", "Ok");
            }
        } else {
            AlertManager.showWrongOkAlert(getActivity(), "Sorry", "Scheme not available\n", "Ok");
        }
    }


    /**
     * Runs the item query on the calling thread inside initViews. The result sets the search and
     * empty-state visibility and is stored in Singleton. The rows are built later, when handler
     * processes the message after initViews returns.
     */
    private void bindData() {
        MasterPJPModel model = getPjpModel();
        // With a pre-order, the query also passes the rate code, customer code and order number.
        // Otherwise it returns every item for the discount group.
        if (hasPreOrder()) {
            listOrderItem = saleslitedbhelper.getMasterPreOrderItem(null, model.getDisc_group(), model.getRate_code(),
                    model.getCust_code(), getPreOrderModel().getOrderNo());
        } else {
            listOrderItem = saleslitedbhelper.getMasterOrderItem(null, model.getDisc_group());
        }

        // A null list leaves the empty state showing. handler still gets the null list, init
        // throws on it and the handler catches that.
        if (listOrderItem != null) {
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
            orderItemsearchBar.setVisibility(View.GONE);
            edSearchOrderItem.setVisibility(View.GONE);
            lnOrderDetailHeader.setVisibility(View.GONE);
            prodemptyState.setVisibility(View.VISIBLE);
        }

        // hand the items to the handler, which builds a row for each
        Singleton.setListsalesliteitemmast(listOrderItem);
        // The list travels under "SENDING", the key handler reads.
        Message msg = new Message();
        Bundle bundle = new Bundle();

        bundle.putSerializable("SENDING", listOrderItem);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * Builds one unbound row: a vertical parent whose child 0 is the horizontal row and child 1 is
     * a 1-pixel grey divider. The horizontal row's children are, in order, the hidden id text,
     * description, hidden MRP, quantity box, scheme box and hidden discount. Every caller reads
     * them by those indexes.
     */
    private LinearLayout itemLayout() {
        LinearLayout lnparent = new LinearLayout(getActivity());
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lnparent.setOrientation(LinearLayout.VERTICAL);
        lnparent.setPadding(5, 5, 5, 5);
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout ln = new LinearLayout(getActivity());
        ln.setOrientation(LinearLayout.HORIZONTAL);
        ln.setPadding(5, 5, 5, 5);

        ln.setLayoutParams(params);

        // The description gets a 70 dp base width and weight 1.45, against 0.85 for the views
        // after it. It takes most of the spare width.
        params = new LinearLayout.LayoutParams(dpToPx(70), ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1.45f;
        params.gravity = Gravity.CENTER_VERTICAL;
        params.leftMargin = 7;

        // The id text is hidden but holds the underscore-joined id, nob and rates that gotoNext
        // and the search parse.
        TextView itemID = new TextView(getActivity());
        itemID.setVisibility(View.GONE);
        ln.addView(itemID);


        TextView itemDescn = new TextView(getActivity());
        itemDescn.setLayoutParams(params);

        ln.addView(itemDescn);

        params = new LinearLayout.LayoutParams(dpToPx(30), ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 0.85f;
        params.gravity = Gravity.CENTER_VERTICAL;
        params.leftMargin = 5;

        // The MRP text is hidden, but gotoNext still reads it for the MRP and for the invoice row.
        TextView itemMRP = new TextView(getActivity());
        itemMRP.setLayoutParams(params);
        itemMRP.setGravity(Gravity.CENTER);
        itemMRP.setVisibility(View.GONE);
        ln.addView(itemMRP);

        // The MRP, both boxes and the discount text share this one params object. These width and
        // height changes, and the ones further down, apply to all four, so each ends 50 dp wide,
        // WRAP_CONTENT high, with weight 0.85.
        params.width = dpToPx(50);
        params.height = dpToPx(30);

        edItemqty = new EditText(getActivity());
        edItemqty.setLayoutParams(params);
        edItemqty.setSingleLine(true);
        edItemqty.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_state_qty_box));
        // Shows a numeric keyboard with a decimal point. The digits-only key listener set in init
        // then limits what can be typed to digits and dots.
        edItemqty.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        edItemqty.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // Six characters at most, for example "999.11" or "123456".
        int maxLength = 6;
        InputFilter[] fArray = new InputFilter[1];
        fArray[0] = new InputFilter.LengthFilter(maxLength);
        edItemqty.setFilters(fArray);
        edItemqty.setFocusableInTouchMode(true);
        ln.addView(edItemqty);

        // Built like the quantity box, with the same look, input type, Done/Next action and
        // six-character limit.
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
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // The discount text stays hidden. It holds the scaled discount that gotoNext parses.
        TextView itemDisc = new TextView(getActivity());
        itemDisc.setLayoutParams(params);
        itemDisc.setGravity(Gravity.CENTER);
        itemDisc.setVisibility(View.GONE);
        ln.addView(itemDisc);

        ln.setId(0x9910);

        View v = new View(getActivity());
        // The divider is 1 pixel high, full width, with a 5-pixel top margin.
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        layoutParams1.setMargins(0, 5, 0, 0);
        v.setLayoutParams(layoutParams1);

        v.setBackgroundColor(this.getResources().getColor(R.color.mps_grey_2));
        lnparent.addView(ln);
        lnparent.addView(v);
        return lnparent;
    }

    /**
     * Created by a field initialiser, so it uses the looper of the thread that constructs the
     * fragment, and that thread must have one. It takes the item list under "SENDING" from
     * bindData, run or LoadOrderDataAsync and builds the rows. Any exception, including one from a
     * null list, is logged, and the body is left as init left it.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try

            {
                // Unchecked cast. The senders always store an ArrayList of item models under this
                // key.
                ArrayList<SalesLiteOrderItemModel> listOrderItem = (ArrayList<SalesLiteOrderItemModel>) msg.getData().getSerializable("SENDING");
                init(listOrderItem);

                // The load dialog is dismissed only after every row has been built.
                if (mprgDialogforLoadData.isShowing())
                    mprgDialogforLoadData.dismiss();

            } catch (
                    Exception ex)

            {
                ex.printStackTrace();
                Log.i("TAG", "Exception :: " + ex.getMessage());
            }
        }
    };

    /**
     * Takes gotoNext's results. When no row was invalid and at least one summary row exists, it
     * prepares the invoice table and publishes the invoice list through Singleton. It then loads
     * totals and lists into the summary dialog and shows it once. When every box was blank, it
     * shows an alert instead.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handlerb = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The spinner is dismissed before any work, so an exception below still leaves the
            // screen usable.
            if (prgDialog.isShowing())
                prgDialog.dismiss();

            try

            {
                Bundle bundle = msg.getData();
                ArrayList<TrnInvoiceModel> trnData = (ArrayList<TrnInvoiceModel>) bundle.getSerializable("trnInvoiceList");
                ArrayList<OrderSummaryModel> orderSummaryData = (ArrayList<OrderSummaryModel>) bundle.getSerializable("orderSummaryList");
                ArrayList<EditText> serializable = (ArrayList<EditText>) bundle.getSerializable("edlist");
                double sum = bundle.getDouble("sum");

                double total_mrp = bundle.getDouble("total_mrp");
                double sumofpurchasedprice = bundle.getDouble("total_p_price");
                // The default false applies only if the key is absent, and gotoNext always sets
                // it.
                boolean checkanyInvalidinput = bundle.getBoolean("checkanyinvalidinput", false);

                if (!checkanyInvalidinput) {
                    // An empty summary list means every counted row had zero quantity and zero
                    // scheme, or no row had text.
                    if (orderSummaryData.size() > 0) {
                        // Called on every successful pass, before the summary opens.
                        saleslitedbhelper.createTrnInvoiceTable();

                        // The field and trnData are the same list object that gotoNext put into
                        // the bundle.
                        Singleton.setListTrnInvoice(listtrninvoicemodel);

                        ordm.setTotal_order(String.valueOf(sum));
                        // String.format uses the default locale, so 3.05 may show as "3,05" where
                        // commas are the decimal mark.
                        ordm.setTotalSchemeCount(String.format("%.2f", bundle.getDouble("sumScheme")));
                        ordm.setTotalpurchasedprice(sumofpurchasedprice);
                        ordm.setListOrdersummary(orderSummaryData);
                        ordm.setListInvoice(trnData);
                        // These keys mirror this fragment's own arguments, so the summary sees the
                        // same customer and pre-order state. hasPreOrder goes in as a Serializable
                        // Boolean.
                        Bundle databndl = new Bundle();
                        databndl.putString("outletid", cust_code);
                        databndl.putString("outletname", cust_name);
                        databndl.putBoolean("isFromStock", false);
                        databndl.putSerializable("masterPJPModel", getPjpModel());
                        databndl.putSerializable("hasPreOrder", hasPreOrder());
                        databndl.putSerializable("preOrderModel", getPreOrderModel());
                        databndl.putBoolean("isPJP", isPjp());
                        ordm.setArguments(databndl);
                        // Shows the dialog only if it has not been shown since initViews reset the
                        // flag.
                        if (!Constants.OrderSummaryFragmentadded) {
                            FragmentManager fm = getActivity().getSupportFragmentManager();
                            ordm.show(fm, "Dialog Fragment");
                            Constants.OrderSummaryFragmentadded = true;
                        }
                    } else
                        AlertManager.showWrongOkAlert(getActivity(), "Alert!", "You cannot proceed keeping all the fields blank ", "OK");
                }

            } catch (
                    Exception ex)

            {
                ex.printStackTrace();
                Log.i("TAG", "Exception :: " + ex.getMessage());
            }

            // Cleared after every message, successful or not, so the next Summary tap starts a new
            // pass.
            isSummaryClicked = false;

            // Posts one more dismiss to run after this message is handled. Dismissing a dialog
            // that is not showing does nothing.
            Handler handler = new Handler();

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    prgDialog.dismiss();

                }
            }, 0);

        }

    };

    /**
     * Builds one row per item into lnbodylist and appends each to viewlist. For each row it wires
     * four listeners and then sets the quantity text, which runs the quantity watcher once.
     */
    private void init(final ArrayList<SalesLiteOrderItemModel> listOrderItemmod) throws CloneNotSupportedException {
        // Clears the body before adding rows. viewlist is only appended to here.
        lnbodylist.removeAllViews();

        for (SalesLiteOrderItemModel slordermod : listOrderItemmod) {

            LinearLayout singleItemLayout = itemLayout();

            LinearLayout linwithView = (LinearLayout) singleItemLayout.getChildAt(0);

            TextView itemID = (TextView) linwithView.getChildAt(0);
            TextView itemDescn = (TextView) linwithView.getChildAt(1);
            TextView itemMRP = (TextView) linwithView.getChildAt(2);
            EditText edItemqty = (EditText) linwithView.getChildAt(3);
            EditText edItemScheme = (EditText) linwithView.getChildAt(4);
            TextView itemDisc = (TextView) linwithView.getChildAt(5);
            itemDisc.setVisibility(View.GONE);
            // gotoNext and the search split this text on underscores. So nob and both rates must
            // not contain one, and the item id must not contain a space or an underscore.
            itemID.setText(slordermod.getItemid() + " " + slordermod.getItemBrand() + " " + slordermod.getItemFlcd() + " " + slordermod.getItemSzcd() + "_" + slordermod.getNob() + "_" + slordermod.getRate_basic() + "_" + slordermod.getRate_rental());
            itemDescn.setText(slordermod.getItemdesc());
            itemDisc.setText(slordermod.getItemdisc());
            itemMRP.setText(slordermod.getItemmrp());

            // Fills the quantity box from the remembered text for this id and MRP. The setText at
            // the end of this loop replaces it.
            if (hs.containsKey(slordermod.getItemid() + "_" + slordermod.getItemmrp()) && hs.get(slordermod.getItemid() + "_" + slordermod.getItemmrp()) != null && !hs.get(slordermod.getItemid() + "_" + slordermod.getItemmrp()).isEmpty()) {
                edItemqty.setText(hs.get(slordermod.getItemid() + "_" + slordermod.getItemmrp()));
            }

            int position = lnbodylist.indexOfChild(v1);
            edItemqty.setTag(position);
            // Parses the raw model discount into the disc field. Empty or unparsable text gives
            // 0.00.
            if (itemDisc.getText().toString() != null) {
                if (!itemDisc.getText().toString().isEmpty()) {
                    if (!itemDisc.getText().toString().equalsIgnoreCase("")) {
                        try {
                            disc = Double.parseDouble(itemDisc.getText().toString());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            disc = 0.00;
                        }
                    } else disc = 0.00;
                } else disc = 0.0;
            } else
                disc = 0.00;


            // Pack count for this item. A non-numeric value throws here and stops init for every
            // row after it.
            int nobforpre = Integer.parseInt(slordermod.getNob());

            int preBottleQty = 0;

            int precasetobottle;

            int preLastBottleQty = Integer.parseInt(0 + "");

            // Turns the pre-order quantity into bottles: "2.05" with nob 12 gives 24 + 5 = 29, and
            // "3" gives 36. That total is the cap the listeners compare entered bottle counts
            // against. It is worked out for every row, so getQty() must be numeric even without a
            // pre-order.
            if (slordermod.getQty().contains(".")) {
                //get case to bottle from Qty by multiplying with nob
                precasetobottle = Integer.parseInt(slordermod.getQty().split("\\.")[0]) * nobforpre;
                preLastBottleQty = (precasetobottle + Integer.parseInt(slordermod.getQty().split("\\.")[1]));

            } else {
                precasetobottle = Integer.parseInt(slordermod.getQty()) * nobforpre;
                preBottleQty = precasetobottle;
            }

            int prebottleTocompare = preBottleQty + preLastBottleQty;
            // Only digits and dots can be typed, so parse failures below come from shapes such as
            // "." or very long digit runs, not from letters.
            edItemqty.setKeyListener(DigitsKeyListener.getInstance("0123456789."));
            // Normalises the text as it is typed. A dot that splits the text into exactly two
            // parts means cases and bottles. Bottles at or above nob roll over into cases, and the
            // bottle part is written back with two digits. For example, "2.15" with nob 12 gives
            // one extra case and 3 bottles, "3.03". "2." splits into one part and waits for more
            // digits.
            edItemqty.addTextChangedListener(new TextWatcher() {
                // Remembers the text this watcher last wrote. setText inside afterTextChanged
                // calls the watcher again, and the inner call finds the same normalised text and
                // stops. For "2.15" the inner call sees "3.03", gets "3.03" again and writes
                // nothing.
                private String lastValue = "";
                private String convertedCasebottle = "0.0";
                String qty = "";
                String[] quantityarray = null;
                int fulcase = 0;
                int restofbottles = 0;
                int totalbottle = 0;
                double discount = 0;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {


                    // Emptying the box clears any "Wrong input." error left by the focus listener.
                    if(s.toString().trim().length()==0) {
                        edItemqty.setError(null);
                    }
                    // Each non-empty keystroke updates the model quantity and hs with the raw text
                    // before any normalising.
                    if (s.toString().length() > 0) {
                        slordermod.setQuantity(s.toString());
                        keyListener = edItemqty.getKeyListener();
                        hs.put(slordermod.getItemid() + "_" + slordermod.getItemmrp(), s.toString());


                        qty = s.toString();
                        if (qty.contains(".")) {
                            quantityarray = qty.split("\\.");
                            // String.split drops trailing empty parts: "2." gives one part and
                            // does nothing, while ".5" gives "" and "5", which is read as 0 cases
                            // and 5 bottles.
                            if (quantityarray.length == 2) {

                                if (quantityarray[0] != null && !quantityarray[0].isEmpty()) {
                                    try {
                                        fulcase = Integer.parseInt(quantityarray[0]);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                        fulcase = 0;
                                    }
                                } else fulcase = 0;

                                // Two or more bottle digits are normalised and written back at
                                // once. One digit is handled below without rewriting the box, so
                                // typing can go on from "2.1" to "2.15".
                                if (quantityarray[1].length() >= 2) {
                                    try {
                                        restofbottles = Integer.parseInt(quantityarray[1]);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                    // nob is refreshed from this row's model each time, because
                                    // the field is shared with every other row.
                                    nob = Integer.parseInt(slordermod.getNob());

                                    if (restofbottles >= nob) {
                                        x = ((restofbottles) % nob);

                                        // For example, "0.25" with nob 12 gives y 2 and x 1, so
                                        // the text becomes "2.01".
                                        y = Integer.valueOf(restofbottles) / nob;

                                        // A one-digit remainder gets a leading zero. With a large
                                        // nob the remainder can have two digits: nob 24 and "0.35"
                                        // give 1 case and 11 bottles, "1.11".
                                        if (String.valueOf(x).length() == 1)
                                            convertedCasebottle = String.valueOf(fulcase + y) + "." + "0" + String.valueOf(x);
                                        else
                                            convertedCasebottle = String.valueOf(fulcase + y) + "." + String.valueOf(x);

                                        total_no_case = Double.parseDouble(convertedCasebottle);
                                    } else {

                                        // Below nob the bottle digits come back padded to two.
                                        // "2.07" re-parses to 7 and returns as "2.07", and "2.10"
                                        // with nob 12 stays "2.10".
                                        if (String.valueOf(restofbottles).length() == 1) {
                                            convertedCasebottle = String.valueOf(fulcase) + "." + "0" + String.valueOf(restofbottles);
                                        } else {
                                            convertedCasebottle = String.valueOf(fulcase) + "." + String.valueOf(restofbottles);
                                        }

                                         total_no_case = Double.parseDouble(convertedCasebottle);
                                    }
                                    // The entered amount in bottles, used for the pre-order cap:
                                    // "3.03" with nob 12 gives 39.
                                    totalbottle = (fulcase * nob) + restofbottles;
                                    totalqtyTobesetToField = convertedCasebottle;


                                    // Only text that differs from what this watcher last wrote is
                                    // written back, which ends the setText recursion.
                                    if (!totalqtyTobesetToField.equals(lastValue)) {

                                        // Above the pre-order bottle count, the box is reset to
                                        // the pre-order quantity. For example, with cap 29 a typed
                                        // "3.00" (36 bottles) becomes "2.05".
                                        if (hasPreOrder()) {
                                            if(totalbottle>prebottleTocompare) {
                                                totalqtyTobesetToField = slordermod.getQty();
                                                lastValue=totalqtyTobesetToField;
                                                edItemqty.setText(slordermod.getQty());
                                                // Moving the cursor is posted so it runs after
                                                // setText and the nested watcher call have finished.
                                                edItemqty.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        edItemqty.setSelection(edItemqty.length());
                                                    }
                                                });
                                            }else {
                                                lastValue = totalqtyTobesetToField;
                                                edItemqty.setText(String.valueOf(totalqtyTobesetToField));
                                                edItemqty.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        edItemqty.setSelection(edItemqty.length());
                                                    }
                                                });
                                            }
                                        } else {
                                            lastValue = totalqtyTobesetToField;
                                            edItemqty.setText(String.valueOf(totalqtyTobesetToField));
                                            edItemqty.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    edItemqty.setSelection(edItemqty.length());
                                                }
                                            });

                                        }
                                        // hs keeps the text actually written to the box.
                                        hs.put(slordermod.getItemid() + "_" + slordermod.getItemmrp(), String.valueOf(totalqtyTobesetToField));

                                        // With no model discount, discount keeps its last value
                                        // for this row's watcher and the discount text is set from
                                        // that.
                                        if (slordermod.getItemdisc() != null) {
                                            try {
                                                if (totalqtyTobesetToField.contains(".")) {

                                                    // The discount is per case, with bottles getting a
                                                    // pro-rata share. For example, discount 24 with nob
                                                    // 12 and "3.03" gives 72 + 2 × 3 = 78.
                                                    discount = (Double.parseDouble(slordermod.getItemdisc()) * Integer.parseInt(totalqtyTobesetToField.split("\\.")[0]) + ((Double.parseDouble(slordermod.getItemdisc())) / nob) * Integer.parseInt(totalqtyTobesetToField.split("\\.")[1]));
                                                } else
                                                    discount = (Double.parseDouble(slordermod.getItemdisc()) * Integer.parseInt(totalqtyTobesetToField));
                                            } catch (NumberFormatException e) {
                                                e.printStackTrace();

                                            }

                                        }

                                        // DecimalFormat "##.##" drops trailing zeros, so 78.0
                                        // shows as "78" and 7.5 as "7.5". gotoNext reads this
                                        // hidden text as the row discount.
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
                                        x = ((restofbottles) % nob);

                                        y = Integer.valueOf(restofbottles) / nob;

                                        // For example, "0.9" with nob 6 gives 1 case and 3
                                        // bottles, "1.03".
                                        convertedCasebottle = String.valueOf(fulcase + y) + "." + "0" + String.valueOf(x);

                                        total_no_case = Double.parseDouble(convertedCasebottle);
                                    } else {

                                        convertedCasebottle = String.valueOf(fulcase) + ".0" + String.valueOf(restofbottles);
                                        total_no_case = Double.parseDouble(convertedCasebottle);
                                    }
                                    totalbottle = (fulcase * nob) + restofbottles;

                                    // Here the cap only changes what goes into hs and into the
                                    // discount, not the box.
                                    if(hasPreOrder()) {
                                        if(totalbottle>prebottleTocompare) {
                                             convertedCasebottle = slordermod.getQty();
                                        }
                                    }
                                    // The discount below is worked out from the normalised or
                                    // capped text, the same way as in the two-digit branch.
                                    hs.put(slordermod.getItemid() + "_" + slordermod.getItemmrp(), convertedCasebottle);
                                    if (slordermod.getItemdisc() != null) {
                                        try {
                                            if (convertedCasebottle.contains(".")) {

                                                discount = (Double.parseDouble(slordermod.getItemdisc()) * Integer.parseInt(convertedCasebottle.split("\\.")[0]) + ((Double.parseDouble(slordermod.getItemdisc())) / nob) * Integer.parseInt(convertedCasebottle.split("\\.")[1]));
                                            } else
                                                discount = (Double.parseDouble(slordermod.getItemdisc()) * Integer.parseInt(convertedCasebottle));
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();

                                        }

                                    }
                                    itemDisc.setText(String.valueOf(new DecimalFormat("##.##").format(discount)));
                                    itemDisc.setVisibility(View.GONE);
                                }
                            }

                        } else if (!qty.contains(".")) {
                            // A whole number of cases. Up to three digits get ".00" added, while
                            // four or more are kept as typed, since "1234.00" would be seven
                            // characters against the six-character filter. The box itself is not
                            // rewritten here.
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
                            // Above the cap, the discount is pro-rated on the typed bottle count.
                            // With discount 24, nob 12 and a typed "3" (36 bottles), that gives
                            // 72.
                            if(hasPreOrder()) {
                                if(totalnoofbottles>prebottleTocompare) {
                                    convertedCasebottle = slordermod.getQty();
                                    if (slordermod.getItemdisc() != null) {
                                        try {
                                            discount =  (Double.parseDouble(slordermod.getItemdisc()) / nobforpre ) * totalnoofbottles;
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }else {

                                    if (slordermod.getItemdisc() != null) {
                                        try {
                                            // Discount times cases. "3" becomes 3.00 and gives 72
                                            // for discount 24.
                                            discount =   Double.parseDouble(slordermod.getItemdisc()) * total_no_case;
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }else {

                                if (slordermod.getItemdisc() != null) {
                                    try {
                                        discount =   Double.parseDouble(slordermod.getItemdisc()) * total_no_case;
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // Hidden discount text for the whole-case path, formatted the same way
                            // as above.
                            itemDisc.setText(String.valueOf(new DecimalFormat("##.##").format(discount)));
                            itemDisc.setVisibility(View.GONE);

                        }
                    } else {

                        // With an empty field only the discount view is hidden.
                        itemDisc.setVisibility(View.GONE);

                    }
                }
            });

            // When the box loses focus, runs the same normalisation as the watcher. It also writes
            // single bottle digits and whole-case numbers back into the box. Text that fails
            // isValidinput gets an error and its hs entry is dropped, and a box left empty is set
            // to "".
            edItemqty.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                private String lastValue = "";
                private String convertedCasebottle = "0.0";
                String qty = "";
                String[] quantityarray = null;
                int fulcase = 0;
                int restofbottles = 0;
                int totalbottle = 0;
                double discount = 0;
                String s = "";

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Read on every focus change but used only when focus is lost.
                    s = edItemqty.getText().toString().trim();
                    if (!hasFocus) {
                        if (s.toString().length() > 0) {
                           // Only digits, or digits, one dot and digits, are accepted. "2..5",
                           // "2." and ".5" go to the error branch.
                           if (isValidinput(s)) {
                                slordermod.setQuantity(s.toString());
                                keyListener = edItemqty.getKeyListener();
                                hs.put(slordermod.getItemid() + "_" + slordermod.getItemmrp(), s.toString());


                                qty = s.toString();
                                if (qty.contains(".")) {
                                    quantityarray = qty.split("\\.");
                                    // Unlike the watcher, this accepts two or more parts. A text
                                    // such as "2..5" splits into "2", "" and "5"; the empty second
                                    // part then matches neither length branch.
                                    if (quantityarray.length >= 2) {

                                        if (quantityarray[0] != null && !quantityarray[0].isEmpty()) {
                                            try {
                                                fulcase = Integer.parseInt(quantityarray[0]);
                                            } catch (NumberFormatException e) {
                                                e.printStackTrace();
                                                fulcase = 0;
                                            }
                                        } else fulcase = 0;

                                        // Normalises two or more bottle digits exactly as the
                                        // watcher does.
                                        if (quantityarray[1].length() >= 2) {
                                            try {
                                                restofbottles = Integer.parseInt(quantityarray[1]);
                                            } catch (NumberFormatException e) {
                                                e.printStackTrace();
                                            }
                                            nob = Integer.parseInt(slordermod.getNob());

                                            if (restofbottles >= nob) {
                                                x = ((restofbottles) % nob);

                                                y = Integer.valueOf(restofbottles) / nob;

                                                if (String.valueOf(x).length() == 1)
                                                    convertedCasebottle = String.valueOf(fulcase + y) + "." + "0" + String.valueOf(x);
                                                else
                                                    convertedCasebottle = String.valueOf(fulcase + y) + "." + String.valueOf(x);

                                                total_no_case = Double.parseDouble(convertedCasebottle);
                                            } else {

                                                if (String.valueOf(restofbottles).length() == 1) {
                                                    convertedCasebottle = String.valueOf(fulcase)  + "."  + "0" + String.valueOf(restofbottles);
                                                } else {
                                                    convertedCasebottle = String.valueOf(fulcase) + "." + String.valueOf(restofbottles);
                                                }
                                                total_no_case = Double.parseDouble(convertedCasebottle);
                                            }
                                            totalbottle = (fulcase * nob) + restofbottles;
                                            totalqtyTobesetToField = convertedCasebottle;


                                            // This listener keeps its own lastValue. The box
                                            // rewrite also runs the watcher, which reaches the
                                            // same text and stops there.
                                            if (!totalqtyTobesetToField.equals(lastValue)) {

                                                // Same pre-order cap as the watcher: over the cap,
                                                // the box shows the pre-order quantity.
                                                if (hasPreOrder()) {
                                                    if(totalbottle>prebottleTocompare) {
                                                        totalqtyTobesetToField = slordermod.getQty();
                                                        lastValue=totalqtyTobesetToField;
                                                        edItemqty.setText(slordermod.getQty());
                                                        edItemqty.post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                edItemqty.setSelection(edItemqty.length());
                                                            }
                                                        });
                                                    }else {
                                                        lastValue = totalqtyTobesetToField;
                                                        edItemqty.setText(String.valueOf(totalqtyTobesetToField));
                                                        edItemqty.post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                edItemqty.setSelection(edItemqty.length());
                                                            }
                                                        });
                                                    }
                                                } else {
                                                    lastValue = totalqtyTobesetToField;
                                                    edItemqty.setText(String.valueOf(totalqtyTobesetToField));
                                                    edItemqty.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            edItemqty.setSelection(edItemqty.length());
                                                        }
                                                    });
                                                }
                                                hs.put(slordermod.getItemid() + "_" + slordermod.getItemmrp(), String.valueOf(totalqtyTobesetToField));

                                                if (slordermod.getItemdisc() != null) {
                                                    try {
                                                        if (totalqtyTobesetToField.contains(".")) {

                                                            discount = (Double.parseDouble(slordermod.getItemdisc()) * Integer.parseInt(totalqtyTobesetToField.split("\\.")[0]) + ((Double.parseDouble(slordermod.getItemdisc())) / nob) * Integer.parseInt(totalqtyTobesetToField.split("\\.")[1]));
                                                        } else
                                                            discount = (Double.parseDouble(slordermod.getItemdisc()) * Integer.parseInt(totalqtyTobesetToField));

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
                                                x = ((restofbottles) % nob);

                                                y = Integer.valueOf(restofbottles) / nob;

                                                convertedCasebottle = String.valueOf(fulcase + y) + "." + "0" + String.valueOf(x);

                                                total_no_case = Double.parseDouble(convertedCasebottle);
                                            } else {

                                                // Below nob, the single digit gets a leading zero:
                                                // "4.3" becomes "4.03".
                                                convertedCasebottle = String.valueOf(fulcase) + ".0" + String.valueOf(restofbottles);
                                                total_no_case = Double.parseDouble(convertedCasebottle);
                                            }
                                            totalbottle = (fulcase * nob) + restofbottles;

                                            if(hasPreOrder()) {
                                                if(totalbottle>prebottleTocompare) {
                                                      convertedCasebottle = slordermod.getQty();

                                                }
                                            }
                                            // The watcher runs on this text as well, and "2.05"
                                            // passes through its two-digit path unchanged.
                                            edItemqty.setText(convertedCasebottle);
                                            edItemqty.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    edItemqty.setSelection(edItemqty.length());
                                                }
                                            });
                                            // hs and the hidden discount follow the text just
                                            // written to the box.
                                            hs.put(slordermod.getItemid() + "_" + slordermod.getItemmrp(), convertedCasebottle);
                                            if (slordermod.getItemdisc() != null) {
                                                try {
                                                    if (convertedCasebottle.contains(".")) {

                                                        discount = (Double.parseDouble(slordermod.getItemdisc()) * Integer.parseInt(convertedCasebottle.split("\\.")[0]) + ((Double.parseDouble(slordermod.getItemdisc())) / nob) * Integer.parseInt(convertedCasebottle.split("\\.")[1]));
                                                    } else
                                                        discount = (Double.parseDouble(slordermod.getItemdisc()) * Integer.parseInt(convertedCasebottle));

                                                } catch (NumberFormatException e) {
                                                    e.printStackTrace();

                                                }

                                            }

                                            itemDisc.setText(String.valueOf(new DecimalFormat("##.##").format(discount)));
                                            itemDisc.setVisibility(View.GONE);
                                        }
                                    }

                                } else {
                                    // Whole cases: the box gets "3.00" for "3", the digits as
                                    // typed for four or more, or the pre-order quantity when over
                                    // the cap.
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
                                    // The discount is set before the rewrite, using the totals
                                    // from this listener's parse.
                                    if( hasPreOrder()) {
                                        if(totalnoofbottles>prebottleTocompare) {
                                            convertedCasebottle = slordermod.getQty();
                                            if (slordermod.getItemdisc() != null) {
                                                try {
                                                    discount = (Double.parseDouble(slordermod.getItemdisc()) / nobforpre) * totalnoofbottles;
                                                } catch (NumberFormatException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }else {

                                            if (slordermod.getItemdisc() != null) {
                                                try {
                                                    discount = Double.parseDouble(slordermod.getItemdisc()) * total_no_case;
                                                } catch (NumberFormatException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }else {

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
                                    // Writing the text runs the watcher, which treats "3.00" as
                                    // cases and bottles and may write it back once more.
                                    edItemqty.setText(convertedCasebottle);
                                    edItemqty.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            edItemqty.setSelection(edItemqty.length());
                                        }
                                    });
                                    // Recomputes the discount after the watcher has run on the new
                                    // text, with the same totals, and sets the hidden discount
                                    // text again.
                                    if( hasPreOrder()) {
                                        if(totalnoofbottles>prebottleTocompare) {
                                            convertedCasebottle = slordermod.getQty();
                                            if (slordermod.getItemdisc() != null) {
                                                try {
                                                    discount = (Double.parseDouble(slordermod.getItemdisc()) / nobforpre) * totalnoofbottles;
                                                } catch (NumberFormatException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }else {

                                            if (slordermod.getItemdisc() != null) {
                                                try {
                                                    discount = Double.parseDouble(slordermod.getItemdisc()) * total_no_case;
                                                } catch (NumberFormatException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }else {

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
                                // Invalid text keeps its content but shows an error. gotoNext
                                // later flags the pass invalid if the scheme box is invalid too.
                                edItemqty.setError("Wrong input.");
                                hs.remove(slordermod.getItemid() + "_" + slordermod.getItemmrp());
                            }
                        } else {
                            // Emptying the box also runs the watcher's empty path, which clears
                            // the error.
                            edItemqty.setText("");
                            itemDisc.setVisibility(View.GONE);
                        }
                    }

                }
            });


            // Same case-and-bottle normalisation as the quantity watcher, applied to the scheme
            // box. It works out no discount, and it writes hs and the model quantity under the
            // same key the quantity box uses.
            edItemScheme.setKeyListener(DigitsKeyListener.getInstance("0123456789."));
            edItemScheme.addTextChangedListener(new TextWatcher() {
                private String lastValue = "";
                private String convertedCasebottle = "0.0";
                String qty = "";
                String[] quantityarray = null;
                int fulcase = 0;
                int restofbottles = 0;
                int totalbottle = 0;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if(s.toString().trim().length()==0) {
                        edItemScheme.setError(null);

                    }
                    // Like the quantity box, raw text goes into the model and hs on every
                    // keystroke.
                    if (s.toString().length() > 0) {
                        slordermod.setQuantity(s.toString());
                        keyListener = edItemScheme.getKeyListener();
                        hs.put(slordermod.getItemid() + "_" + slordermod.getItemmrp(), s.toString());
                        qty = s.toString();
                        if (qty.contains(".")) {
                            quantityarray = qty.split("\\.");
                            // Exactly one dot with digits on both sides, or leading digits
                            // missing, reaches the normalisation below.
                            if (quantityarray.length == 2) {

                                if (quantityarray[0] != null && !quantityarray[0].isEmpty()) {
                                    try {
                                        fulcase = Integer.parseInt(quantityarray[0]);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                        fulcase = 0;
                                    }
                                } else fulcase = 0;

                                // Two or more bottle digits: "1.15" with nob 12 is rewritten as
                                // "2.03".
                                if (quantityarray[1].length() >= 2) {
                                    try {
                                        restofbottles = Integer.parseInt(quantityarray[1]);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                    nob = Integer.parseInt(slordermod.getNob());

                                    if (restofbottles >= nob) {
                                        x = ((restofbottles) % nob);

                                        y = Integer.valueOf(restofbottles) / nob;

                                        if (String.valueOf(x).length() == 1)
                                            convertedCasebottle = String.valueOf(fulcase + y) + "." + "0" + String.valueOf(x);
                                        else
                                            convertedCasebottle = String.valueOf(fulcase + y) + "." + String.valueOf(x);
                                        total_no_case = Double.parseDouble(convertedCasebottle);

                                    } else {

                                        if (String.valueOf(restofbottles).length() == 1) {
                                            convertedCasebottle = String.valueOf(fulcase) + "." + "0" + String.valueOf(restofbottles);
                                        } else {
                                            convertedCasebottle = String.valueOf(fulcase) + "." + String.valueOf(restofbottles);
                                        }
                                      total_no_case = Double.parseDouble(convertedCasebottle);
                                    }
                                    totalbottle = (fulcase * nob) + restofbottles;
                                    totalqtyTobesetToField = convertedCasebottle;


                                    // The lastValue guard stops the nested watcher call, just as
                                    // it does for the quantity box.
                                    if (!totalqtyTobesetToField.equals(lastValue)) {
                                        if (hasPreOrder()) {
                                            if(totalbottle>prebottleTocompare) {
                                                totalqtyTobesetToField = slordermod.getQty();
                                                lastValue=totalqtyTobesetToField;
                                                edItemScheme.setText(slordermod.getQty());
                                                edItemScheme.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        edItemScheme.setSelection(edItemScheme.length());
                                                    }
                                                });
                                            }else {
                                                lastValue = totalqtyTobesetToField;
                                                edItemScheme.setText(String.valueOf(totalqtyTobesetToField));
                                                edItemScheme.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        edItemScheme.setSelection(edItemScheme.length());
                                                    }
                                                });
                                            }
                                        } else {
                                            lastValue = totalqtyTobesetToField;
                                            edItemScheme.setText(String.valueOf(totalqtyTobesetToField));
                                            edItemScheme.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    edItemScheme.setSelection(edItemScheme.length());
                                                }
                                            });
                                        }
                                        hs.put(slordermod.getItemid() + "_" + slordermod.getItemmrp(), String.valueOf(totalqtyTobesetToField));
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
                                        x = ((restofbottles) % nob);

                                        y = Integer.valueOf(restofbottles) / nob;

                                        convertedCasebottle = String.valueOf(fulcase + y) + "." + "0" + String.valueOf(x);

                                       total_no_case = Double.parseDouble(convertedCasebottle);
                                    } else {

                                        convertedCasebottle = String.valueOf(fulcase) + ".0" + String.valueOf(restofbottles);
                                        total_no_case = Double.parseDouble(convertedCasebottle);
                                    }
                                    totalbottle = (fulcase * nob) + restofbottles;

                                    // The cap changes only the text stored in hs.
                                    if(hasPreOrder()) {
                                        if(totalbottle>prebottleTocompare) {
                                            convertedCasebottle = slordermod.getQty();

                                        }
                                    }
                                    hs.put(slordermod.getItemid() + "_" + slordermod.getItemmrp(), convertedCasebottle);
                                }
                            }

                        } else if (!qty.contains(".")) {
                            // Works out the normalised text and the cap for whole cases but leaves
                            // the box unchanged.
                            if (qty.length() >= 4) {
                                try {
                                    totalnoofbottles = Integer.parseInt(qty) * nobforpre;
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                    totalnoofbottles = 0;
                                }
                                convertedCasebottle = qty;
                               try{
                                    total_no_case = Double.parseDouble(convertedCasebottle);
                                } catch (NumberFormatException e) {
                                    total_no_case = 0.0;
                                    e.printStackTrace();
                                }


                            } else {
                                convertedCasebottle = qty + ".00";
                                try{
                                    totalnoofbottles = Integer.parseInt(qty) * nobforpre;
                                     total_no_case = Double.parseDouble(convertedCasebottle);
                                } catch (NumberFormatException e) {
                                    total_no_case = 0.0;
                                    e.printStackTrace();
                                }
                            }
                            if(hasPreOrder()) {
                                if(totalnoofbottles>prebottleTocompare) {
                                    convertedCasebottle = slordermod.getQty();

                                }
                            }
                        }
                    }
                }
            });

            // Normalises and caps the scheme box when it loses focus, like the quantity focus
            // listener but without the discount. Invalid text gets "Please check the input" and hs
            // is left as it is.
            edItemScheme.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                private String lastValue = "";
                private String convertedCasebottle = "0.0";
                String qty = "";
                String[] quantityarray = null;
                int fulcase = 0;
                int restofbottles = 0;
                int totalbottle = 0;
                String s = "";
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    s = edItemScheme.getText().toString().trim();
                    if (!hasFocus) {
                        if (s.toString().length() > 0) {
                            // The same isValidinput check as the quantity box, on the trimmed
                            // text.
                            if (isValidinput(edItemScheme.getText().toString().trim())) {
                                slordermod.setQuantity(s.toString());
                                keyListener = edItemqty.getKeyListener();
                                hs.put(slordermod.getItemid() + "_" + slordermod.getItemmrp(), s.toString());


                                qty = s.toString();
                                if (qty.contains(".")) {
                                    quantityarray = qty.split("\\.");
                                    // Two or more parts means a dot was present. "2..5" already
                                    // failed validation, so here there are exactly two.
                                    if (quantityarray.length >= 2) {

                                        if (quantityarray[0] != null && !quantityarray[0].isEmpty()) {
                                            try {
                                                fulcase = Integer.parseInt(quantityarray[0]);
                                            } catch (NumberFormatException e) {
                                                e.printStackTrace();
                                                fulcase = 0;
                                            }
                                        } else fulcase = 0;

                                        // Normalises two or more bottle digits, with the lastValue
                                        // guard against rewrite loops.
                                        if (quantityarray[1].length() >= 2) {
                                            try {
                                                restofbottles = Integer.parseInt(quantityarray[1]);
                                            } catch (NumberFormatException e) {
                                                e.printStackTrace();
                                            }
                                            nob = Integer.parseInt(slordermod.getNob());

                                            if (restofbottles >= nob) {
                                                x = ((restofbottles) % nob);

                                                y = Integer.valueOf(restofbottles) / nob;

                                                if (String.valueOf(x).length() == 1)
                                                    convertedCasebottle = String.valueOf(fulcase + y) + "." + "0" + String.valueOf(x);
                                                else
                                                    convertedCasebottle = String.valueOf(fulcase + y) + "." + String.valueOf(x);

                                                total_no_case = Double.parseDouble(convertedCasebottle);
                                            } else {

                                                if (String.valueOf(restofbottles).length() == 1) {
                                                    convertedCasebottle = String.valueOf(fulcase) + "." + "0" + String.valueOf(restofbottles);
                                                } else {
                                                    convertedCasebottle = String.valueOf(fulcase) + "." + String.valueOf(restofbottles);
                                                }
                                                total_no_case = Double.parseDouble(convertedCasebottle);
                                            }

                                            totalbottle = (fulcase * nob) + restofbottles;
                                            totalqtyTobesetToField = convertedCasebottle;


                                            // Rewrites the box only when the text differs from
                                            // what this listener last wrote.
                                            if (!totalqtyTobesetToField.equals(lastValue)) {

                                                if (hasPreOrder()) {
                                                    if(totalbottle>prebottleTocompare) {
                                                        totalqtyTobesetToField = slordermod.getQty();
                                                        lastValue=totalqtyTobesetToField;
                                                        edItemScheme.setText(slordermod.getQty());
                                                        edItemScheme.post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                edItemScheme.setSelection(edItemScheme.length());
                                                            }
                                                        });
                                                    }else {
                                                        lastValue = totalqtyTobesetToField;
                                                        edItemScheme.setText(String.valueOf(totalqtyTobesetToField));
                                                        edItemScheme.post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                edItemScheme.setSelection(edItemScheme.length());
                                                            }
                                                        });
                                                    }
                                                } else {
                                                    lastValue = totalqtyTobesetToField;
                                                    edItemScheme.setText(String.valueOf(totalqtyTobesetToField));
                                                    edItemScheme.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            edItemScheme.setSelection(edItemScheme.length());
                                                        }
                                                    });
                                                }
                                                hs.put(slordermod.getItemid() + "_" + slordermod.getItemmrp(), String.valueOf(totalqtyTobesetToField));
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
                                                x = ((restofbottles) % nob);

                                                y = Integer.valueOf(restofbottles) / nob;

                                                convertedCasebottle = String.valueOf(fulcase + y) + "." + "0" + String.valueOf(x);

                                                total_no_case = Double.parseDouble(convertedCasebottle);

                                            } else {

                                                convertedCasebottle = String.valueOf(fulcase) + ".0" + String.valueOf(restofbottles);
                                                total_no_case = Double.parseDouble(convertedCasebottle);
                                            }
                                            totalbottle = (fulcase * nob) + restofbottles;

                                            // Over the pre-order bottle count, the pre-order
                                            // quantity replaces the scheme text.
                                            if(hasPreOrder()) {
                                                if(totalbottle>prebottleTocompare) {
                                                    convertedCasebottle = slordermod.getQty();
                                                }
                                            }
                                            // Writing the text also runs the scheme watcher, which
                                            // stores it in hs again.
                                            edItemScheme.setText(convertedCasebottle);
                                            edItemScheme.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    edItemScheme.setSelection(edItemScheme.length());
                                                }
                                            });
                                            hs.put(slordermod.getItemid() + "_" + slordermod.getItemmrp(), convertedCasebottle);
                                        }
                                    }

                                } else {
                                    // Whole cases get ".00" up to three digits. Four or more
                                    // digits stay as typed to fit the six-character limit.
                                    if (qty.length() >= 4) {
                                        try{
                                            totalnoofbottles = Integer.parseInt(qty) * nobforpre;
                                        }catch (NumberFormatException e){
                                            e.printStackTrace();
                                            totalnoofbottles=0;
                                        }
                                        convertedCasebottle = qty;
                                        try{
                                        total_no_case = Double.parseDouble(convertedCasebottle);
                                    } catch (NumberFormatException e) {
                                        total_no_case = 0.0;
                                        e.printStackTrace();
                                    }

                                    } else {
                                        convertedCasebottle = qty + ".00";

                                        try{
                                            totalnoofbottles = Integer.parseInt(qty) * nobforpre;

                                            total_no_case = Double.parseDouble(convertedCasebottle);
                                        } catch (NumberFormatException e) {
                                            total_no_case = 0.0;
                                            e.printStackTrace();
                                        }
                                    }
                                    // The capped text is chosen before it is written to the box.
                                    if(hasPreOrder()) {
                                        if(totalnoofbottles>prebottleTocompare) {
                                            convertedCasebottle = slordermod.getQty();

                                        }
                                    }

                                    // The rewrite runs the scheme watcher on the new text.
                                    edItemScheme.setText(convertedCasebottle);
                                    edItemScheme.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            edItemScheme.setSelection(edItemScheme.length());
                                        }
                                    });

                                    if(hasPreOrder()) {
                                        if(totalnoofbottles>prebottleTocompare) {
                                            convertedCasebottle = slordermod.getQty();

                                        }
                                    }
                                }
                            } else {
                                // Unlike the quantity box, the invalid text's hs entry is kept.
                                edItemScheme.setError("Please check the input");
                            }
                        } else {
                            // A box left empty is reset to an empty string on focus loss.
                            edItemScheme.setText("");
                        }
                    }
                }
            });




          // The listeners are already in place, so setting the pre-order quantity runs the
          // watcher, which normalises and caps the text and fills the hidden discount. Without a
          // pre-order the box starts empty, which replaces any text taken from hs above.
          if(hasPreOrder()) {
              edItemqty.setText(slordermod.getQty());
                      edItemqty.post(new Runnable() {
                          @Override
                          public void run() {
                              edItemqty.setSelection(edItemqty.length());
                          }
                      });
                      itemDisc.setVisibility(View.GONE);

                  } else {
                      // Setting "" runs the watcher's empty path, which only clears the error and
                      // hides the discount.
                      edItemqty.setText("");
                      itemDisc.setVisibility(View.GONE);
                  }


                // Rows go into lnbodylist and viewlist in the item list's order, so both stay
                // index-aligned for the rows built in one init call.
                lnbodylist.addView(singleItemLayout);
            viewlist.add(singleItemLayout);


        }

        // Paints each row white and gives the last quantity box the Done action, so the keyboard
        // closes after the final entry.
        for (int j = 0; j < viewlist.size(); j++) {
            viewlist.get(j).setBackgroundColor(getResources().getColor(R.color.white));

            if (j == viewlist.size() - 1) {
                EditText ed = (EditText) ((LinearLayout) ((LinearLayout) viewlist.get(j)).getChildAt(0)).getChildAt(3);
                ed.setImeOptions(EditorInfo.IME_ACTION_DONE);
            }
        }
    }

    /**
     * Converts density-independent pixels to whole pixels, rounding half up by adding 0.5 before
     * truncating.
     */
    private int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // For example, 50 dp at density 1.5 gives 75.5 and so 75, and at density 2.0 gives 100.5
        // and so 100.
        int px = (int) (dp * (displayMetrics.density) + 0.5);
        return px;
    }

    /**
     * Opens the login screen without finishing the host activity.
     */
    private void logout() {
        Intent ibacktologin = new Intent(getActivity(), MaxPreSaleLogin.class);
        // CLEAR_TOP closes the activities above an existing login instance in the task instead of
        // stacking a new one on top.
        ibacktologin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(ibacktologin);

    }

    /**
     * Loads the non-pre-order item list for user_disc_group and posts it to handler. It reads the
     * database on whichever thread calls it, and handler builds the rows on its own looper.
     */
    @Override
    public void run() {

        Message msg = new Message();
        Bundle bundle = new Bundle();


        // Unlike bindData, this ignores any pre-order and uses the discount group read from the
        // PJP argument.
        ArrayList<SalesLiteOrderItemModel> listOrderItemfororder = saleslitedbhelper.getMasterOrderItem(null, user_disc_group);


        bundle.putSerializable("SENDING", listOrderItemfororder);
        msg.setData(bundle);
        // Rows are added after init clears the body, so the new list replaces the rows on screen.
        handler.sendMessage(msg);
    }

    /**
     * Accepts digits, or digits followed by one dot and then digits. "2.05" and "3" pass.
     * "2.", ".5", "2..5" and "" fail, and so does anything with a sign or spaces.
     */
    private boolean isValidinput(String input) {
        // Matcher.matches() needs the whole input to match, so the patterns need no anchors. Both
        // are compiled again on each call.
        String INPUT_PATTERN = "[0-9]+\\.[0-9]+";
        String INPUT_PATTERN2 = "[0-9]+";
        Matcher matcher;
        Matcher matchera;
        // A null input makes matcher() throw. Every caller passes text taken from an EditText.
        Pattern pattern = Pattern.compile(INPUT_PATTERN);
        Pattern patterna = Pattern.compile(INPUT_PATTERN2);
        matcher = pattern.matcher(input);
        matchera = patterna.matcher(input);
        return (matcher.matches() || matchera.matches());
    }

    /**
     * Passes an activity result to the survey fragment when it exists and is visible, and to the
     * summary dialog otherwise.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("OrderMenuActivity", "after location setting changed from fragment");
        // With no survey fragment, the result always goes to the summary dialog.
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

    /**
     * Shows the summary dialog with the given totals and this fragment's own summary and invoice
     * lists. Unlike handlerb, it sets no arguments and does not check OrderSummaryFragmentadded.
     * It must run on the UI thread after a Summary tap has created prgDialog.
     */
    @Override
    public void calcDone(double sum, double sumpurchasedprice, ArrayList<OrderSummaryModel> ordersummod, ArrayList<TrnInvoiceModel> trnInvoicelist) {
        // prgDialog is null until the first Summary tap, so a call before that throws here.
        prgDialog.dismiss();

        ordm.setTotal_order(String.valueOf(sum));
        // setting purchased price.
        ordm.setTotalpurchasedprice(sumpurchasedprice);

        // Uses the lists built by the last gotoNext pass, not the list arguments passed in.
        ordm.setListOrdersummary(listOrderSummaryModel);
        ordm.setListInvoice(listtrninvoicemodel);
        FragmentManager fm = getActivity().getSupportFragmentManager();

        ordm.show(fm, "Dialog Fragment");
    }

    /**
     * Stores the callback and does not call it.
     */
    public void setUpdateuioncalc(UpdateUIonCalc updateuioncalc) {
        this.updateuioncalc = updateuioncalc;
    }

    /**
     * Asks the input method to show the keyboard for the given box. An implicit request may be
     * declined.
     */
    private void showKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT marks the request as not made explicitly by the user.
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Holds an item model and three views passed to its constructor. Its three TextWatcher
     * callbacks do nothing.
     */
    class QuantityInputwatcher implements TextWatcher {
        SalesLiteOrderItemModel slordermod;
        TextView itemDisc;
        TextView itemNob;
        TextView itemVatRate;

        /**
         * Only stores the references. Nothing is read from the views here.
         */
        private QuantityInputwatcher(SalesLiteOrderItemModel slordermod, TextView itemDisc, TextView itemNob, TextView itemVatRate) {
            this.slordermod = slordermod;
            this.itemDisc = itemDisc;
            this.itemNob = itemNob;
            this.itemVatRate = itemVatRate;
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * Runs the same item query as bindData on a background thread and writes the result into the
     * listOrderItem field from there. onPostExecute, on the main thread, continues only with a
     * non-empty list.
     */
    private class LoadOrderDataAsync extends AsyncTask<Void, Void, ArrayList<SalesLiteOrderItemModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Reads the arguments and the database helper off the main thread. The helper must already
         * exist, which initViews ensures only when the database file is present.
         */
        @Override
        protected ArrayList<SalesLiteOrderItemModel> doInBackground(Void... params) {
            MasterPJPModel model = getPjpModel();
            if (hasPreOrder()) {
                listOrderItem = saleslitedbhelper.getMasterPreOrderItem(null, model.getDisc_group(), model.getRate_code(),
                        model.getCust_code(), getPreOrderModel().getOrderNo());
            } else {
                listOrderItem = saleslitedbhelper.getMasterOrderItem(null, model.getDisc_group());
            }
            // The same list object is both stored in the field and returned to onPostExecute.
            return listOrderItem;
        }

        /**
         * Runs on the main thread, where the views can be changed and handler can be posted to.
         */
        @Override
        protected void onPostExecute(final ArrayList<SalesLiteOrderItemModel> listOrderItem) {

            // A null or empty result changes nothing on screen and posts nothing.
            if (listOrderItem != null) {
                if (!listOrderItem.isEmpty()) {
                    // The field is set again here on the main thread, so it matches the list
                    // handed to handler.
                    DeliveryFrag.this.listOrderItem = listOrderItem;
                    if (DeliveryFrag.this.listOrderItem != null) {
                        if (!DeliveryFrag.this.listOrderItem.isEmpty()) {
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
                        orderItemsearchBar.setVisibility(View.GONE);
                        edSearchOrderItem.setVisibility(View.GONE);
                        lnOrderDetailHeader.setVisibility(View.GONE);
                        prodemptyState.setVisibility(View.VISIBLE);
                    }

                    // Publishes the list through Singleton, as bindData does.
                    Singleton.setListsalesliteitemmast(listOrderItem);

                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("SENDING", listOrderItem);
                    msg.setData(bundle);
                    // handler rebuilds every row from this list, after clearing the body.
                    handler.sendMessage(msg);
                }

            }

        }
    }
}
