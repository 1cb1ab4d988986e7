/*
 * Builds the delivery entry screen. Items come from the local SQLite helper, each item gets one
 * row with a case quantity field and a scheme quantity field, and typed quantities are normalized
 * into "cases.bottles" text as the user edits. Pressing summary moves focus, then starts a
 * background thread that walks every row. That thread totals basic, rental and discount amounts
 * and posts a bundle to a main-thread handler, which checks the sale date and opens the summary
 * dialog. Rows live in viewlist and are read by child index (0 id tag, 1 description, 2 MRP, 3
 * quantity, 4 scheme, 5 discount), so the row builder, the search filter and the totals loop all
 * depend on that order. The history button, the scheme PDF button and the permission-based button
 * layout are also handled here.
 */
package com.bravefen.keventer.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.bravefen.keventer.model.UserDetailsModel;
import com.bravefen.keventer.network.WebClient;
import com.bravefen.keventer.utils.AlertManager;
import com.bravefen.keventer.utils.Constants;
import com.bravefen.keventer.utils.Utils;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * Fragment that also acts as a click listener, a Runnable and an UpdateUIonCalc callback. run()
 * reloads items and posts them to the row-building handler. calcDone() fills and shows the shared
 * summary dialog. Most state lives in fields shared between the row listeners, the totals thread
 * and the two handlers.
 */
public class MyDeliveryFrag extends Fragment implements View.OnClickListener, Runnable, UpdateUIonCalc {

    private final String TAG = getClass().getSimpleName();

    private View v1;
    private LayoutInflater inflater;
    private ImageButton ibSearch;
    /**
     * Items returned by bindData. onResume and bindData use whether this list is empty to show
     * either the search bar and header or the empty-state text.
     */
    private ArrayList<SalesLiteOrderItemModel> listOrderItem;
    private ViewStub stub;
    /**
     * Root view produced by inflating the stub; initViews expects it to be a ScrollView whose
     * first child is the LinearLayout that holds the rows.
     */
    private View inflated;

    private ProgressBar pbar;

    private LinearLayout.LayoutParams params;
    private ProgressDialog prgDialog;
    /**
     * Progress dialog for the initial item load. It is created in initViews just before bindData
     * runs, and the row-building handler dismisses it once init returns.
     */
    private ProgressDialog mprgDialogforLoadData;

    /**
     * Discount parsed from the row's discount text while init builds rows; it falls back to 0 when
     * the text is blank or cannot be parsed.
     */
    private double disc;
    private Context context;

    private Button summary;
    private Button scheme;
    private Button history;

    /**
     * Checked by onActivityResult; while it is null or not visible, activity results go to the
     * summary dialog instead.
     */
    private SurveyPresaleMenu surveyFrag;

    private RelativeLayout orderItemsearchBar;
    private EditText edSearchOrderItem;
    private SalesLiteCustomTextView prodemptyState;
    /**
     * Keeps a second summary tap from starting another totals thread. It is set true when the
     * thread starts and reset to false at the end of handlerb, whatever the outcome.
     */
    private boolean isSummaryClicked;

    /**
     * viewlist holds every row appended by init, in display order; searchedviewlist holds the rows
     * that match the latest search text.
     */
    private ArrayList<View> viewlist, searchedviewlist;

    private OrderItemListAdapter orderAdapter;
    private LinearLayout lnOrderDetailHeader, lnorderlist, lnbodylist, lnFooter;
    private ListView lsOrderdetail;

    private SalesLiteSqlLiteHelper saleslitedbhelper;

    /**
     * Stored by setUpdateuioncalc.
     */
    private UpdateUIonCalc updateuioncalc;
    /**
     * The listener.
     */
    private DashboardViewInter viewInter;
    /**
     * Taken from the user details record (distributor code and user name). They are passed to the
     * summary and history dialogs and copied into every TrnInvoiceModel built by gotoNext.
     */
    private String cust_code, cust_name;

    private Thread slsUIThread;
    private String flowType;
    private KeyListener keyListener;
    /**
     * nob is written by the row listeners from the edited item's bottles-per-case value. The
     * no-dot branches of the quantity listeners read it, so they see whichever row last set it.
     * gotoNext declares its own local nob.
     */
    private int nob = 0, fulcase = 0;

    /**
     * Bottle count worked out by the no-dot branches of the quantity listeners, as cases times
     * bottles per case; it falls back to 0 when parsing fails.
     */
    private int totalnoofbottles = 0;
    /**
     * Most recent normalized quantity as a number, for example 2.03 for "2.03". It is shared by
     * every row's listeners.
     */
    private double total_no_case = 0d;
    /**
     * Reset at the start of gotoNext and set when a row has text but neither field passes
     * isValidinput. handlerb then skips every check and opens nothing.
     */
    private boolean checkanyinvalidinput;
    private String convertedCasebottle = "";
    /**
     * Remainder and carried cases from the bottle-overflow step in the quantity listeners. For
     * example, 14 bottles with 12 per case gives x = 2 and y = 1.
     */
    private int x = 0, y = 0;

    /**
     * Discount group from the user details record; run() passes it to the master item query.
     */
    private String user_disc_group;


    /**
     * Holds the quantity field most recently created by itemLayout. init works on the local field
     * it takes from the row's child 3 instead.
     */
    private EditText edItemqty;

    /**
     * Normalized quantity text shared by all rows' listeners between computing it and writing it
     * back to the field.
     */
    private String totalqtyTobesetToField = "";
    /**
     * Last quantity text typed per row, keyed by item id + "_" + MRP. The quantity and scheme
     * listeners both write to the same key, so whichever field was edited last decides the stored
     * value. init reads it when rebuilding a row.
     */
    private HashMap<String, String> hs = new HashMap<String, String>();
    /**
     * Copied as text into every TrnInvoiceModel that gotoNext builds.
     */
    private double vatrate;
    private double rentvatrate;
    /**
     * Per-row figures rebuilt by each gotoNext run; only the purchased-price list is summed
     * afterwards.
     */
    private ArrayList<Double> listTotalVat;
    private ArrayList<Double> listTotalratebasic;
    private ArrayList<Double> listTotalratewithvat;
    private ArrayList<Double> listTotalDisc;
    private ArrayList<Double> listTotalPurchasedPrice;
    /**
     * Summary rows, made only for rows whose quantity or scheme is nonzero; handlerb hands them to
     * the summary dialog.
     */
    private ArrayList<OrderSummaryModel> listOrderSummaryModel;
    /**
     * Invoice rows, one for each row with valid input, including rows whose quantities are zero.
     * handlerb stores them in Singleton.
     */
    private ArrayList<TrnInvoiceModel> listtrninvoicemodel;

    /**
     * Basic amount of each valid row as text; gotoNext sums it into "sum", so that total leaves
     * out rental.
     */
    private ArrayList<String> str;
    /**
     * Quantity fields of all rows that had any text, sent to handlerb under "edlist".
     */
    private ArrayList<EditText> edlistinput;
    /**
     * Both start each row as the per-case rate taken from fields 2 and 3 of the id tag. gotoNext
     * then overwrites them with the amount for the entered quantity.
     */
    private double ratebasic;
    private double raterental;
    /**
     * Built by gotoNext as the yyyyMMdd date, the letter "P", then HHmmss. For example, a time of
     * 14:30:12 ends the string with "P143012".
     */
    private String dateTimetoAppendwithOrder;
    private long timestamp;
    private ArrayList<DiscountMasterModel> listDiscMaster;
    /**
     * One summary dialog instance reused across taps. handlerb and calcDone set its totals and
     * lists before showing it, and onActivityResult forwards results to it.
     */
    private MyDeliverSummaryFrag ordm = new MyDeliverSummaryFrag();
    /**
     * Scheme quantity text for each valid row, "0.00" when the scheme field is invalid or blank.
     * gotoNext sums it into "sumScheme".
     */
    private ArrayList<String> strScheme;
    private boolean fragmentAlreadyadded = false;

    /**
     * Holds the scheme field most recently created by itemLayout; init works on the row's child 4
     * instead.
     */
    private EditText edItemScheme;


    /**
     * Keeps the activity as the context used by the date picker and toasts, and as the
     * DashboardViewInter listener; runs before onCreateView.
     */
    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);
        this.context = act;
        viewInter = (DashboardViewInter) act;
    }

    /**
     * The handler.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        // Handler created when the fragment is constructed, so it is bound to that thread's looper
        // (the main thread here). It receives the item list under "SENDING" from bindData, run()
        // or LoadOrderDataAsync, builds the rows through init, then closes the load dialog. Any
        // exception, including a null list or an unparsable bottle count in init, is only logged,
        // and rows built before the failure stay on screen.
        @SuppressWarnings("unchecked")
        public void handleMessage(android.os.Message msg) {
            try {
                // The key must match the "SENDING" key used by every sender of this message.
                ArrayList<SalesLiteOrderItemModel> data = (ArrayList<SalesLiteOrderItemModel>) msg.getData().getSerializable("SENDING");
                init(data);

                // This dialog exists once initViews has found the database file, which is also the
                // only path to bindData.
                if (mprgDialogforLoadData.isShowing()) {
                    mprgDialogforLoadData.dismiss();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.i("TAG", "Exception :: " + ex.getMessage());
            }
        }
    };


    /**
     * Receives the totals bundle posted by gotoNext from the background thread and runs on the
     * main thread, so it can touch views and show dialogs. It checks the inputs in order: all
     * entries valid, date not blank, at least one nonzero row, sale date not in the future. The
     * first check that fails shows its alert, and only when all pass is the summary dialog filled
     * and shown.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handlerb = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(android.os.Message msg) {
            // Closes the "Please wait.." dialog that the summary tap opened, before any alert can
            // appear.
            if (prgDialog.isShowing()) {
                prgDialog.dismiss();
            }
            try {
                Bundle bundle = msg.getData();
                ArrayList<TrnInvoiceModel> trnData = (ArrayList<TrnInvoiceModel>) bundle.getSerializable("trnInvoiceList");
                ArrayList<OrderSummaryModel> orderSummaryData = (ArrayList<OrderSummaryModel>) bundle.getSerializable("orderSummaryList");
                ArrayList<EditText> serializable = (ArrayList<EditText>) bundle.getSerializable("edlist");
                // sum is the total basic amount and total_p_price is the total of (basic + rental
                // - discount) over valid rows; total_mrp and "edlist" are read but not passed on.
                double sum = bundle.getDouble("sum");
                double total_mrp = bundle.getDouble("total_mrp");
                double sumofpurchasedprice = bundle.getDouble("total_p_price");
                boolean checkanyInvalidinput = bundle.getBoolean("checkanyinvalidinput", false);

                // When any row had invalid text, nothing is shown, and the flags below are still
                // reset so the user can fix the input and tap again.
                if (!checkanyInvalidinput) {
                    TextView txtInVoiceDate = (TextView) getView().findViewById(R.id.txtInvoiceDateVal);
                    if (!txtInVoiceDate.getText().toString().equalsIgnoreCase("")) {
                        // Empty when every valid row had zero quantity and zero scheme, or when no
                        // row had text.
                        if (orderSummaryData.size() > 0) {
                            // The picker writes the text as dd/MM/yyyy, which this parser reads as
                            // local midnight of that day.
                            Date saleDt = getDateFromStringInDateFormat(txtInVoiceDate.getText().toString().trim());
                            // The sale date is midnight while the comparison value is the current
                            // instant, so today passes and a future day fails. For example,
                            // choosing today at 10:00 compares today 00:00 with today 10:00, which
                            // is before.
                            if (saleDt.before(getDeviceDateAsDate())) {
                                // Makes sure the invoice table exists before the invoice rows are
                                // published for the summary dialog.
                                saleslitedbhelper.createTrnInvoiceTable();

                                // Publishes this run's invoice rows through Singleton for code
                                // outside this fragment.
                                Singleton.setListTrnInvoice(listtrninvoicemodel);
                                ordm.setTotal_order(String.valueOf(sum));
                                // Scheme total as two-decimal text, for example 3.5 becomes
                                // "3.50".
                                ordm.setTotalSchemeCount(String.format("%.2f", bundle.getDouble("sumScheme")));
                                ordm.setTotalpurchasedprice(sumofpurchasedprice);
                                ordm.setListOrdersummary(orderSummaryData);
                                ordm.setListInvoice(trnData);

                                // Arguments read by the summary dialog: outlet id and name, the
                                // chosen sale date text, and a flag marking this as a non-stock
                                // flow.
                                Bundle databndl = new Bundle();
                                databndl.putString("outletid", cust_code);
                                databndl.putString("outletname", cust_name);
                                databndl.putString("invoice_date", txtInVoiceDate.getText().toString().trim());
                                databndl.putBoolean("isFromStock", false);
                                ordm.setArguments(databndl);


                                // Global flag that stops a second copy of the dialog being shown.
                                // initViews resets it to false each time this view is built.
                                if (!Constants.OrderSummaryFragmentadded) {
                                    FragmentManager fm = getActivity().getSupportFragmentManager();
                                    ordm.show(fm, "Dialog Fragment");
                                    Constants.OrderSummaryFragmentadded = true;
                                }
                            } else {
                                AlertManager.showWrongOkAlert(
                                        getActivity(),
                                        "Alert!",
                                        "Sale date cannot be in future.\n",
                                        "OK");
                            }
                        } else {
                            AlertManager.showWrongOkAlert(
                                    getActivity(),
                                    "Alert!",
                                    "You cannot proceed keeping all the fields blank ",
                                    "OK");
                        }
                    } else {
                        AlertManager.showWrongOkAlert(
                                getActivity(),
                                "Alert!",
                                "Sale date cannot be blank",
                                "OK");
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.i("TAG", "Exception :: " + ex.getMessage());
            }
            // Lets the next summary tap start a fresh totals thread, whichever branch above ran.
            isSummaryClicked = false;
            // Dismisses the progress dialog again through a posted message, so it runs after this
            // handler returns.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    prgDialog.dismiss();
                }
            }, 0);

        }

    };

    /**
     * Inflates the delivery layout without attaching it; the views are wired up in onViewCreated.
     */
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
     * Reads the user's details, finds the views, then continues only if the local database file
     * exists and otherwise sends the user back to login. With the database present it loads items
     * through bindData and wires the date picker, summary, search and history/scheme buttons. The
     * permission-based button layout at the end runs in both cases.
     */
    private void initViews(View view) {

        UserDetailsModel model = SalesLiteSqlLiteHelper.getInstance(context).getUserDetails();
        cust_name = model.getUserName();
        cust_code = model.getDistCode();
        user_disc_group = model.getDiscountGrp();
        // Clears the global "summary shown" flag so the summary dialog can open again on this new
        // screen.
        Constants.OrderSummaryFragmentadded = false;

        // The body comes from a ViewStub, which can be inflated only once, so this method must run
        // once per view.
        stub = (ViewStub) view.findViewById(R.id.view_stub_order_body);
        inflated = stub.inflate();
        // Rows are added to this LinearLayout inside the ScrollView, not to the ListView found
        // next.
        lnbodylist = (LinearLayout) ((ScrollView) inflated).getChildAt(0);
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
        listOrderItem = new ArrayList<SalesLiteOrderItemModel>();
        listDiscMaster = new ArrayList<DiscountMasterModel>();

        pbar = (ProgressBar) view.findViewById(R.id.pbar_loading);

        inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        viewlist = new ArrayList<View>();

        saleslitedbhelper = SalesLiteSqlLiteHelper.getInstance(getActivity());

        // Fixed database path from Constants. Without it the item queries cannot run, so the app
        // goes back to login.
        if (new File(Constants.DATABASENAME2).exists()) {
            flowType = saleslitedbhelper.getFlowStat();

            mprgDialogforLoadData = new ProgressDialog(getActivity());
            mprgDialogforLoadData.setMessage("Loading Data..");
            mprgDialogforLoadData.setCancelable(true);

            // Queries the items on the calling (main) thread and posts them to handler. init
            // therefore runs in a later message, after initViews has finished wiring the listeners
            // below.
            bindData();

            RelativeLayout rlInvoiceDate = (RelativeLayout) view.findViewById(R.id.rl_invoice_date);
            rlInvoiceDate.setVisibility(View.VISIBLE);

            final TextView txtInvoiceDateVal = (TextView) view.findViewById(R.id.txtInvoiceDateVal);
            // Opens a date picker limited to a short window around today and writes the chosen
            // date as dd/MM/yyyy text and a yyyy-MM-dd tag. A day that already has a sale that is
            // not uploaded is rejected.
            txtInvoiceDateVal.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    try {
                        // The picker first opens on today; the tag check below moves it to the
                        // previously chosen date.
                        Calendar mCurrentDate = Calendar.getInstance();
                        int mYear = mCurrentDate.get(Calendar.YEAR);
                        int mMonth = mCurrentDate.get(Calendar.MONTH);
                        int mDay = mCurrentDate.get(Calendar.DAY_OF_MONTH);

                        DatePickerDialog mDatePicker = new DatePickerDialog(context,
                                new DatePickerDialog.OnDateSetListener() {
                                    public void onDateSet(DatePicker datepicker, int selectedyear,
                                                          int selectedmonth, int selectedday) {

                                        // Calendar keeps the current time of day and changes only
                                        // the date fields, so fromDate is the chosen day at the
                                        // current clock time.
                                        Calendar cl1 = Calendar.getInstance();
                                        cl1.set(selectedyear, selectedmonth, selectedday);

                                        Date fromDate = new Date();
                                        fromDate.setTime(cl1.getTimeInMillis());

                                        Date toDate = new Date();
                                        // Upper bound is the picker's max date plus one day
                                        // (86400000 ms), so a date on the max day itself passes
                                        // the before() check.
                                        toDate.setTime(datepicker.getMaxDate()+86400000);

                                        if(fromDate.before(toDate)){
                                            // Calendar months start at 0, hence the +1. For
                                            // example, year Y with month index 0 and day 5 gives
                                            // the tag "Y-01-05" and the text "05/01/Y".
                                            txtInvoiceDateVal.setTag(selectedyear + "-" + Utils.dateZeroAppender(selectedmonth + 1) +
                                                    "-" + Utils.dateZeroAppender(selectedday));

                                            String date=Utils.dateZeroAppender(selectedday)
                                                    + "/" + Utils.dateZeroAppender(selectedmonth + 1)
                                                    + "/" + selectedyear;
                                            // A true result means a sale for that date is still
                                            // stored without being uploaded; the field is cleared
                                            // so the summary step stops at "Sale date cannot be
                                            // blank".
                                            boolean isSalePresent = saleslitedbhelper.getMySaleDate(date);
                                            if (isSalePresent) {
                                                txtInvoiceDateVal.setText("");
                                                AlertManager.showWrongOkAlert(getActivity(), "Information", "Invoice is not uploaded for the day.\n", "Ok");
                                            } else {
                                                txtInvoiceDateVal.setText(date);
                                                mCurrentDate.set(selectedyear, selectedmonth, selectedday);
                                            }
                                        } else {
                                            Toast.makeText(context,getString(R.string.date_range_error),
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }, mYear, mMonth, mDay);

                        // On the first open the tag is null, so toString throws and the empty
                        // catch leaves the picker on today. Later opens restore the last accepted
                        // date, turning the 1-based month back into Calendar's 0-based one.
                        try {
                            if (!txtInvoiceDateVal.getTag().toString().isEmpty()) {
                                String[] split = txtInvoiceDateVal.getTag().toString().split("-");
                                Integer year = Integer.parseInt(split[0]);
                                Integer month = Integer.parseInt(split[1]);
                                Integer date = Integer.parseInt(split[2]);
                                try {
                                    mDatePicker.getDatePicker().updateDate(year, month - 1,
                                            date);
                                } catch (Exception exc) {
                                    exc.printStackTrace();
                                }
                            }
                        } catch (Exception exc) {

                        }
                        try {
                            // On API level 22 the maximum is one day after now, and on other
                            // levels it is now. The minimum is two days before now; 86400000 * 2 =
                            // 172800000 still fits in an int, so the product does not overflow.
                            if (Build.VERSION.SDK_INT == 22) {
                                mDatePicker.getDatePicker().setMaxDate(new Date().getTime() + 86400000);
                            } else {
                                mDatePicker.getDatePicker().setMaxDate(new Date().getTime());
                            }
                            mDatePicker.getDatePicker().setMinDate(new Date().getTime() - 86400000 * 2);

                        } catch (Exception exc) {
                            exc.printStackTrace();
                        }
                        // Shows the spinner-style picker without the calendar view and with an
                        // empty title.
                        mDatePicker.getDatePicker().setCalendarViewShown(false);
                        mDatePicker.setTitle("");

                        mDatePicker.show();
                    } catch (Exception exc) {
                        exc.printStackTrace();
                    }
                }
            });

            history.setOnClickListener(this);
            scheme.setOnClickListener(this);

            // Hides the keyboard, shows a non-cancelable spinner, then 100 ms later moves focus
            // between rows and starts gotoNext on a new thread. Moving focus away from a filled
            // field fires that field's focus listener, which rewrites its text into normalized
            // form before the totals are read.
            summary.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    viewInter.hideKeyBoard();
                    prgDialog = new ProgressDialog(getActivity());
                    // Set Progress Dialog Text
                    prgDialog.setMessage("Please wait..");
                    // Set Cancelable as False
                    prgDialog.setCancelable(false);
                    prgDialog.setIndeterminate(false);
                    //Display progess bar
                    prgDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    prgDialog.show();
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            // For each row with quantity text, focus moves to the next row's
                            // quantity field, or to the previous one for the last row. With a
                            // single row the focus is cleared instead.
                            for (int i = 0; i < viewlist.size(); i++) {
                                EditText edInput = ((EditText) ((LinearLayout) ((LinearLayout) viewlist.get(i)).getChildAt(0)).getChildAt(3));
                                if ((edInput.getText().toString() != null && (!edInput.getText().toString().isEmpty()))) {

                                    if (viewlist.size() > 1) {
                                        if (i < viewlist.size() - 1) {
                                            edInput = ((EditText) ((LinearLayout) ((LinearLayout) viewlist.get(i + 1)).getChildAt(0)).getChildAt(3));
                                            edInput.requestFocus();
                                        } else if (i == viewlist.size() - 1) {
                                            edInput = ((EditText) ((LinearLayout) ((LinearLayout) viewlist.get(i - 1)).getChildAt(0)).getChildAt(3));
                                            edInput.requestFocus();
                                        }
                                    } else if (viewlist.size() == 1) {
                                        edInput = ((EditText) ((LinearLayout) ((LinearLayout) viewlist.get(i)).getChildAt(0)).getChildAt(3));
                                        edInput.clearFocus();
                                    }
                                }

                            }
                            // Guarded by isSummaryClicked so repeated taps during a run start no
                            // second thread; handlerb clears the flag.
                            if (!isSummaryClicked) {
                                // gotoNext reads the row fields from this worker thread and hands
                                // its results back through handlerb.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        gotoNext();

                                    }
                                }).start();
                                isSummaryClicked = true;
                            }

                        }
                    }, 100);

                }

            });

            ibSearch.setOnClickListener(this);

            final RelativeLayout activityRootView = (RelativeLayout) view.findViewById(R.id.base_lay_order_info);
            lnFooter = (LinearLayout) view.findViewById(R.id.bottom_button_bar);
            // Runs on every layout pass; both branches make the footer visible, so a footer hidden
            // by an empty search result comes back on the next layout.
            activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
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

            // Filters the rows live: a row stays visible when its description, or the id tag text
            // before the first "_", contains the trimmed search text, ignoring case. For example,
            // "ab" keeps any row whose description contains "AB" or "ab".
            edSearchOrderItem.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    searchedviewlist = new ArrayList<View>();
                    LinearLayout mLnitem;
                    TextView tvItemDesc;
                    TextView tvItemID;
                    LinearLayout layView;
                    for (View itemv : viewlist) {
                        layView = (LinearLayout) itemv;
                        mLnitem = (LinearLayout) layView.getChildAt(0);
                        tvItemDesc = (TextView) mLnitem.getChildAt(1);
                        tvItemID = (TextView) mLnitem.getChildAt(0);
                        // The part before "_" is the item id, brand and two code values joined by
                        // spaces, so the search matches any of them.
                        if (tvItemDesc.getText().toString().toLowerCase().trim().contains(edSearchOrderItem.getText().toString().toLowerCase().trim())
                                || tvItemID.getText().toString().toLowerCase().trim().split("_")[0].contains(edSearchOrderItem.getText().toString().toLowerCase().trim())) {
                            layView.setVisibility(View.VISIBLE);
                            searchedviewlist.add(itemv);
                        } else {
                            layView.setVisibility(View.GONE);
                        }

                    }

                    // With no match, the header and footer are hidden and the empty-state text
                    // says "No Items Found!"; any match restores them.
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
                    // The last matching row's quantity field gets the Done keyboard action; rows
                    // set to Done by earlier searches keep that action.
                    for (int j = 0; j < searchedviewlist.size(); j++) {
                        searchedviewlist.get(j).setBackgroundColor(getResources().getColor(R.color.white));
                        if (j == searchedviewlist.size() - 1) {
                            EditText ed = ((EditText) ((LinearLayout) ((LinearLayout) searchedviewlist.get(j)).getChildAt(0)).getChildAt(3));
                            ed.setImeOptions(EditorInfo.IME_ACTION_DONE);
                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @SuppressLint("DefaultLocale")
                @Override
                public void afterTextChanged(Editable s) {
                }
            });

        } else {
            reLaunchAPP();
        }
        // Looks the buttons up again as locals. The weight sum is 1 plus the number of permitted
        // optional buttons: 3 with both, 2 with one, 1 with neither, so the visible buttons share
        // the bar's width.
        final LinearLayout buttonBar = (LinearLayout) view.findViewById(R.id.bottom_button_bar);
        final Button history = (Button) view.findViewById(R.id.history);
        final Button scheme = (Button) view.findViewById(R.id.scheme);
        final boolean isHistoryPermitted = SalesLiteSqlLiteHelper.getInstance(getContext()).isModulePermitted("Delivery History");
        final boolean isSchemePermitted = SalesLiteSqlLiteHelper.getInstance(getContext()).isModulePermitted("Delivery Scheme");
        if (isHistoryPermitted && isSchemePermitted) {
            history.setVisibility(View.VISIBLE);
            scheme.setVisibility(View.VISIBLE);
            buttonBar.setWeightSum(3f);
        } else if (isHistoryPermitted && !isSchemePermitted) {
            history.setVisibility(View.VISIBLE);
            scheme.setVisibility(View.GONE);
            buttonBar.setWeightSum(2f);
        } else if (!isHistoryPermitted && isSchemePermitted) {
            history.setVisibility(View.GONE);
            scheme.setVisibility(View.VISIBLE);
            buttonBar.setWeightSum(2f);
        } else {
            history.setVisibility(View.GONE);
            scheme.setVisibility(View.GONE);
            buttonBar.setWeightSum(1f);
        }
    }

    /**
     * Opens the login screen as a new task that clears the old one, then finishes the current
     * activity.
     */
    private void reLaunchAPP() {
        Intent dashboardToSplash = new Intent(getActivity(), MaxPreSaleLogin.class);
        dashboardToSplash.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(dashboardToSplash);
        getActivity().finish();
    }

    @SuppressLint("SimpleDateFormat")
    private void gotoNext() {

        timestamp = System.currentTimeMillis();
        Date dateForOrder = new Date(timestamp);

        SimpleDateFormat dateFormatforOrder = new SimpleDateFormat("yyyyMMdd HHmmss");
        String datetimeForOrder = dateFormatforOrder.format(dateForOrder);
        // Builds dateTimetoAppendwithOrder by splitting the "yyyyMMdd HHmmss" text at the space
        // and joining the two parts with "P".
        dateTimetoAppendwithOrder = datetimeForOrder.split(" ")[0] + "P" + datetimeForOrder.split(" ")[1];
        // All per-run lists are created fresh here, so each summary tap starts from empty totals.
        str = new ArrayList<String>();
        strScheme = new ArrayList<String>();

        listOrderSummaryModel = new ArrayList<OrderSummaryModel>();
        listtrninvoicemodel = new ArrayList<TrnInvoiceModel>();

        listTotalratebasic = new ArrayList<Double>();
        listTotalratewithvat = new ArrayList<Double>();
        listTotalVat = new ArrayList<Double>();
        listTotalDisc = new ArrayList<Double>();
        listTotalPurchasedPrice = new ArrayList<Double>();
        ArrayList<Double> mrplist = new ArrayList<Double>();
        edlistinput = new ArrayList<EditText>();
        checkanyinvalidinput = false;
        // Locals hide the fields of the same names. nob stays at its last value between rows whose
        // tag has no "_", but init always writes "_" into the tag.
        int nob = 0;
        int totalnoofbottles = 0;
        double mrp = 0.00;
        double total_mrp = 0;
        double disc = 0.00;
        double sum = 0.00d;
        double sumScheme = 0.00d;
        double sumofpurchasedprice = 0d;
        String productid = "";
        for (int i = 0; i < viewlist.size(); i++) {
            EditText edScheme = null;
            // Child positions follow the order in which itemLayout adds views: 0 id tag, 1
            // description, 2 MRP, 3 quantity, 4 scheme, 5 discount.
            LinearLayout rlv = (LinearLayout) viewlist.get(i);

            LinearLayout linwithView = (LinearLayout) rlv.getChildAt(0);
            TextView tvproductid = (TextView) linwithView.getChildAt(0);
            TextView tvproductname = (TextView) linwithView.getChildAt(1);
            TextView tvmrp = (TextView) linwithView.getChildAt(2);
            EditText ed = (EditText) linwithView.getChildAt(3);
            edScheme = (EditText) linwithView.getChildAt(4);
            TextView tvdisc = (TextView) linwithView.getChildAt(5);

            // A row takes part when either its quantity or its scheme field has any text.
            if ((ed.getText().toString() != null && (!ed.getText().toString().isEmpty())) ||
                    (edScheme.getText().toString() != null && (!edScheme.getText().toString().isEmpty()))) {

                edlistinput.add(ed);
                // A row is valid when at least one field matches isValidinput. For example,
                // quantity "2.x" with scheme "1" still counts, and the bad quantity is treated as
                // zero below.
                if (isValidinput(ed.getText().toString()) || isValidinput(edScheme.getText().toString())) {
                    if ((tvproductid.getText().toString() != null) && (!tvproductid.getText().toString().isEmpty())) {
                        // The id tag has the form "<id> <brand> <flcd>
                        // <szcd>_<nob>_<rate_basic>_<rate_rental>". The id is the text before the
                        // first "_" and then before the first space. For example, "A12 B F
                        // S_12_240.0_10.0" gives id "A12", 12 bottles, basic 240.0 and rental
                        // 10.0.
                        productid = (tvproductid.getText().toString() != null ? tvproductid.getText().toString().split("_")[0].split(" ")[0] : "");
                    }
                    String productname = tvproductname.getText().toString();
                    if ((tvproductid.getText().toString() != null) && (!tvproductid.getText().toString().isEmpty())
                            && tvproductid.getText().toString().contains("_")) {
                        nob = Integer.parseInt(tvproductid.getText().toString().split("_")[1]);
                    }

                    if ((tvdisc.getText().toString() != null) && (!tvdisc.getText().toString().isEmpty())) {
                        // The discount view holds text from DecimalFormat, which can use a comma
                        // as decimal separator in some locales, so a comma is turned into a dot
                        // before parsing.
                        disc = (tvdisc.getText().toString() != null ? Double.parseDouble(tvdisc.getText().toString().replace(',', '.')) : 0.00d);
                    }
                    if ((tvproductid.getText().toString() != null) && (!tvproductid.getText().toString().isEmpty())) {
                        ratebasic = Double.parseDouble(tvproductid.getText().toString().split("_")[2]);
                    }
                    if ((tvproductid.getText().toString() != null) && (!tvproductid.getText().toString().isEmpty())) {
                        raterental = Double.parseDouble(tvproductid.getText().toString().split("_")[3]);
                    }

                    String qty = ed.getText().toString();
                    String caseno;
                    String bottleno;
                    // "3.05" becomes 3 cases and 5 bottles, and "3" becomes 3 cases and 0 bottles.
                    // An invalid or empty quantity, such as a scheme-only row, counts as 0 cases,
                    // 0 bottles and quantity "0.00".
                    if (qty != null && isValidinput(qty)) {
                        if (qty.contains(".")) {
                            String[] splittedqty = qty.split("\\.");
                            caseno = splittedqty[0];
                            bottleno = splittedqty[1];
                        } else {
                            caseno = qty;
                            bottleno = "0";
                        }
                        Double.parseDouble(qty);
                    } else {
                        caseno = "0";
                        bottleno = "0";
                        qty = "0.00";
                    }


                    // MRP is read only when it is present and not the placeholder "X"; otherwise
                    // the value from the previous valid row is used again.
                    if ((tvmrp.getText().toString() != null) && (!tvmrp.getText().toString().isEmpty())
                            && (!tvmrp.getText().toString().equalsIgnoreCase("X"))) {
                        double pricevalofaitem = (nob != 0 ? totalnoofbottles / nob : 0) * Double.parseDouble(tvmrp.getText().toString());
                        mrp = Double.parseDouble(tvmrp.getText().toString());
                    }

                    // Amount = per-case rate × cases + (per-case rate / bottles per case) ×
                    // bottles, in double arithmetic. For example, basic 240 with 12 per case and
                    // "3.05" gives 720 + 20 × 5 = 820. Rental 10 gives 30 + 0.8333 × 5 ≈ 34.17.
                    ratebasic = ((ratebasic) * Integer.parseInt(caseno)) + ((ratebasic) / nob * Integer.parseInt(bottleno));
                    raterental = ((raterental) * Integer.parseInt(caseno)) + ((raterental) / nob * Integer.parseInt(bottleno));
                    double orderamountofaitem = ratebasic + raterental;
                    double totalvatofanitem = 0.00d;
                    // The discount comes from the row's discount view, which the quantity
                    // listeners fill with the discount for the entered quantity, and it is taken
                    // off basic plus rental.
                    double totaldiscofanitem = disc;
                    double purchasedprice = orderamountofaitem - totaldiscofanitem;

                    // Only the basic amount goes into str, so the "sum" sent to the summary leaves
                    // out rental.
                    str.add(String.valueOf(ratebasic));
                    String schemeQty;
                    if (isValidinput(edScheme.getText().toString().trim())) {
                        strScheme.add(edScheme.getText().toString().trim());
                        schemeQty = edScheme.getText().toString().trim();
                    } else {
                        strScheme.add("0.00");
                        schemeQty = "0.00";
                    }
                    listTotalVat.add(totalvatofanitem);
                    listTotalDisc.add(Double.parseDouble(String.valueOf(totaldiscofanitem)));
                    listTotalPurchasedPrice.add(Double.parseDouble(String.valueOf(purchasedprice)));
                    mrplist.add(Double.parseDouble(String.valueOf(mrp)));
                    // Rows whose quantity and scheme are both zero, such as "0" with a blank
                    // scheme, add no summary line but still get an invoice row below.
                    if((Double.parseDouble(qty)!=0)||(Double.parseDouble(schemeQty)!=0)){
                        OrderSummaryModel orderSummaryModel = new OrderSummaryModel(productname, qty, String.valueOf(totaldiscofanitem), String.valueOf(ratebasic), productid, tvmrp.getText().toString());
                        orderSummaryModel.setSchemeQty(schemeQty);
                        listOrderSummaryModel.add(orderSummaryModel);
                    }

                    // Putting order details to TrnInvoice
                    TrnInvoiceModel trnInvoiceModel = new TrnInvoiceModel(saleslitedbhelper.getUserId(), cust_code, cust_name, productid,
                            tvmrp.getText().toString(), qty, String.valueOf(ratebasic),
                            String.valueOf(ratebasic), String.valueOf(disc), String.valueOf(vatrate), "0", "0", String.valueOf(raterental), String.valueOf(rentvatrate),
                            String.valueOf(purchasedprice), "", String.valueOf(0));
                    // Raw scheme text from the field, not the "0.00" fallback chosen above.
                    trnInvoiceModel.setSCHEMEQNTY(edScheme.getText().toString());
                    listtrninvoicemodel.add(trnInvoiceModel);

                } else {
                    // Marks the run as failed; handlerb then opens nothing.
                    checkanyinvalidinput = true;
                }


            }


        }

        Log.e("tag", str.toString());
        for (String s : str) {
            sum += Double.parseDouble(s);
        }
        // Each scheme entry was either valid text or "0.00", and the catch counts any unparsable
        // entry as zero.
        for (String s : strScheme) {
            try{
                sumScheme += Double.parseDouble(s);
            } catch (Exception exc) {
                sumScheme += 0d;
            }
        }
        for (Double val : listTotalPurchasedPrice) {
            sumofpurchasedprice += val;
        }
        for (Double mrp_val : mrplist) {
            total_mrp += mrp_val;
        }

        // Sends to handlerb, whose handleMessage runs on the main thread, so the dialog and alerts
        // are shown there.
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderSummaryList", listOrderSummaryModel);
        bundle.putSerializable("trnInvoiceList", listtrninvoicemodel);
        bundle.putDouble("sum", sum);
        bundle.putDouble("sumScheme", sumScheme);
        bundle.putDouble("total_mrp", total_mrp);
        bundle.putDouble("total_p_price", sumofpurchasedprice);
        bundle.putBoolean("checkanyinvalidinput", checkanyinvalidinput);
        bundle.putSerializable("edlist", edlistinput);
        msg.setData(bundle);
        handlerb.sendMessage(msg);


    }

    /**
     * Sets the header text on each resume and sends the user back to login if the database file is
     * gone. Otherwise the search bar, search field and header are shown when items are loaded, and
     * the empty-state text when none are.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((DashboardViewInter) getActivity()).getHeaderTextView().setText("My Sales");
        if (!new File(Constants.DATABASENAME2).exists()) {
            reLaunchAPP();
        } else if (listOrderItem != null && !listOrderItem.isEmpty()) {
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


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Opens the dialog for recording why no order was given, passing the outlet name and
            // code.
            case R.id.submit: {
                FragmentManager fm2 = getActivity().getSupportFragmentManager();
                ReasonforOrdernotGiving robj = new ReasonforOrdernotGiving();
                robj.setOlname(cust_name);
                robj.setOlcode(cust_code);
                robj.show(fm2, "Dialog Fragment");

                break;
            }

            // Same matching rule as the live search watcher, but it neither toggles the footer nor
            // changes the keyboard action of the last row.
            case R.id.ib_search:

                ArrayList<View> searchedviewlist = new ArrayList<View>();
                for (View itemv : viewlist) {
                    LinearLayout layView = (LinearLayout) itemv;
                    LinearLayout mLnitem = (LinearLayout) layView.getChildAt(0);
                    TextView tvItemDesc = (TextView) mLnitem.getChildAt(1);
                    TextView tvItemID = (TextView) mLnitem.getChildAt(0);
                    if (tvItemDesc.getText().toString().toLowerCase().trim().contains(edSearchOrderItem.getText().toString().toLowerCase().trim())
                            || tvItemID.getText().toString().toLowerCase().trim().split("_")[0].contains(edSearchOrderItem.getText().toString().toLowerCase().trim())) {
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
            case R.id.history:
                FragmentManager fm = getActivity().getSupportFragmentManager();
                OrderHistoryofLastthree ordm = new OrderHistoryofLastthree();
                Bundle bundle = new Bundle();
                bundle.putString("outletid", cust_code);
                bundle.putString("outletname", cust_name);
                ordm.setArguments(bundle);

                // Global flag that keeps a second history dialog from being stacked on the first.
                if (!Constants.OrderHistoryFragmentAdded) {
                    ordm.show(fm, "Dialog Fragment");
                    Constants.OrderHistoryFragmentAdded = true;
                }
                break;
            // If the scheme folder is missing or empty, the scheme is downloaded when online and
            // an alert is shown when offline. Otherwise the fixed file "Scheme.PDF" in that folder
            // is opened in an external viewer. NO_HISTORY keeps the viewer off the back stack, and
            // a missing viewer shows "Pdf reader not available".
            case R.id.scheme:
                final File directory = new File(Constants.SchemeFilePath);
                // listFiles returns null when the path does not exist; contents is read only
                // inside the exists branch.
                File[] contents = directory.listFiles();
                if (directory.exists()) {
                    if (contents.length == 0) {
                        if (WebClient.isConnected(getActivity())) {
                            downloadSchemeandDisplay();
                        } else {
                            AlertManager.showWrongOkAlert(
                                    getActivity(),
                                    "Sorry",
                                    "No Internet connection. Please enable connectivity.\n",
                                    "Ok");
                        }
                    } else {
                        File file = new File(Constants.SchemeFilePath + "Scheme." + "PDF");
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(file), "application/pdf");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        try {
                            startActivity(intent);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            AlertManager.showWrongOkAlert(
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
                        AlertManager.showWrongOkAlert(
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
     * Gets the scheme URL from the database and shows "Scheme not available" when it is null or
     * empty. Otherwise DownloadScheme fetches the file, and the callback opens the saved path as a
     * PDF, or alerts when no file is found there.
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
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                AlertManager.showWrongOkAlert(
                                        getActivity(),
                                        "Sorry",
                                        "Pdf reader not available\n",
                                        "Ok");
                            }
                        } else {
                            AlertManager.showWrongOkAlert(
                                    getActivity(),
                                    "Sorry",
                                    "Scheme not available\n",
                                    "Ok");
                        }
                    }
                });
                dlScheme.downloadDBFile(url);
            } else {
                AlertManager.showWrongOkAlert(
                        getActivity(),
                        "Sorry",
                        "Scheme not available\n",
                        "Ok");
            }
        } else {
            AlertManager.showWrongOkAlert(
                    getActivity(),
                    "Sorry",
                    "Scheme not available\n",
                    "Ok");
        }
    }

    /**
     * Loads the items for the salesman's discount group and rate code on the calling thread and
     * shows either the search bar and header or the empty state. It then publishes the list to
     * Singleton and queues it to handler, where init builds the rows. A null list is posted too,
     * and init then fails inside handler's catch, so no rows appear.
     */
    private void bindData() {
        listOrderItem = saleslitedbhelper.getMasterMyOrderStockItem(null, saleslitedbhelper.getSmanUserDiscountGrp(), saleslitedbhelper.getUserDetails().getRateCode());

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
        Singleton.setListsalesliteitemmast(listOrderItem);

        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putSerializable("SENDING", listOrderItem);
        msg.setData(bundle);
        handler.sendMessage(msg);


    }

    /**
     * Builds one row: a vertical container holding a horizontal line of six children and a 1-pixel
     * divider. Callers look the children up by index, so adding, removing or reordering views here
     * must be matched in init, gotoNext, the search filters and the summary focus loop. The id,
     * MRP and discount views are hidden; only the description and the two quantity fields are
     * shown.
     */
    private LinearLayout itemLayout() {

        LinearLayout lnparent = new LinearLayout(getActivity());
        LinearLayout.LayoutParams lnpmnt = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        lnparent.setOrientation(LinearLayout.VERTICAL);
        lnparent.setPadding(5, 5, 5, 5);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout ln = new LinearLayout(getActivity());
        ln.setOrientation(LinearLayout.HORIZONTAL);
        ln.setPadding(5, 5, 5, 5);
        ln.setLayoutParams(params);


        // Description width is 70 dp with weight 1.45, so it takes most of the spare width next to
        // the two 50 dp quantity boxes.
        params = new LinearLayout.LayoutParams(dpToPx(70), LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1.45f;
        params.gravity = Gravity.CENTER_VERTICAL;
        params.leftMargin = 7;


        // Hidden view whose text carries the encoded id tag that gotoNext and the search filters
        // parse.
        TextView itemID = new TextView(getActivity());
        itemID.setVisibility(View.GONE);
        ln.addView(itemID);

        TextView itemDescn = new TextView(getActivity());
        itemDescn.setLayoutParams(params);
        ln.addView(itemDescn);

        // A single params object is created here and shared by the MRP view, both quantity fields
        // and the discount view. Changing its width or height later changes all of them; the final
        // height is WRAP_CONTENT.
        params = new LinearLayout.LayoutParams(dpToPx(30), LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 0.85f;
        params.gravity = Gravity.CENTER_VERTICAL;
        params.leftMargin = 5;

        TextView itemMRP = new TextView(getActivity());
        itemMRP.setLayoutParams(params);
        itemMRP.setVisibility(View.GONE);
        itemMRP.setGravity(Gravity.CENTER);
        ln.addView(itemMRP);

        params.width = dpToPx(50);
        params.height = dpToPx(30);

        edItemqty = new EditText(getActivity());
        edItemqty.setLayoutParams(params);
        edItemqty.setSingleLine(true);
        edItemqty.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_state_qty_box));
        // Requests a numeric keyboard with a decimal point; init later limits accepted keys to
        // digits and ".".
        edItemqty.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        edItemqty.setImeOptions(EditorInfo.IME_ACTION_NEXT);

        // At most 6 characters, which keeps "cases.bottles" values such as "999.11" within the
        // integer parsing done by the listeners.
        int maxLength = 6;
        InputFilter[] fArray = new InputFilter[1];
        fArray[0] = new InputFilter.LengthFilter(maxLength);
        edItemqty.setFilters(fArray);
        edItemqty.setFocusableInTouchMode(true);

        ln.addView(edItemqty);

        // Scheme Qty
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

        // Scheme Qty Ends


        params.width = dpToPx(50);
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        final TextView itemDisc = new TextView(getActivity());
        itemDisc.setLayoutParams(params);
        itemDisc.setGravity(Gravity.CENTER);
        itemDisc.setVisibility(View.GONE);
        ln.addView(itemDisc);

        // One-pixel grey line under each row, below the horizontal part.
        View v = new View(getActivity());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        layoutParams.setMargins(0, 5, 0, 0);
        v.setLayoutParams(layoutParams);
        v.setBackgroundColor(getResources().getColor(R.color.mps_grey_2));

        lnparent.addView(ln);
        lnparent.addView(v);
        return lnparent;
    }


    /**
     * Clears the body and builds a row for each item. Each row's tag and texts are set and
     * pre-order bottles are worked out. A text watcher and a focus listener are then attached to
     * the quantity field and to the scheme field. Rows are appended to both lnbodylist and
     * viewlist. An item whose quantity or bottle count does not parse throws out of this method,
     * and the rows built so far stay on screen.
     */
    private void init(final ArrayList<SalesLiteOrderItemModel> listOrderItemmod) throws CloneNotSupportedException {
        lnbodylist.removeAllViews();
        for (final SalesLiteOrderItemModel slordermod : listOrderItemmod) {

            LinearLayout singleItemLayout = itemLayout();

            final LinearLayout linwithView = (LinearLayout) singleItemLayout.getChildAt(0);
            final TextView itemID = (TextView) linwithView.getChildAt(0);

            final TextView itemDescn = (TextView) linwithView.getChildAt(1);
            final TextView itemMRP = (TextView) linwithView.getChildAt(2);
            final EditText edItemqty = (EditText) linwithView.getChildAt(3);
            final EditText edItemScheme = (EditText) linwithView.getChildAt(4);
            TextView itemDisc = (TextView) linwithView.getChildAt(5);


            itemDisc.setVisibility(View.GONE);

            // Encodes id, brand, two code values, bottles per case and both per-case rates into
            // one hidden string; gotoNext splits it on "_" and space to get them back.
            itemID.setText(slordermod.getItemid() + " " + slordermod.getItemBrand() + " " + slordermod.getItemFlcd() + " " + slordermod.getItemSzcd() + "_" + slordermod.getNob() + "_" + String.valueOf(slordermod.getRate_basic()) + "_" + String.valueOf(slordermod.getRate_rental()));
            itemDescn.setText(slordermod.getItemdesc());
            itemMRP.setText(slordermod.getItemmrp());

            itemDisc.setText(slordermod.getItemdisc());

            // Restores text cached in hs for this item id and MRP, if any.
            if (hs.containsKey(slordermod.getItemid() + "_" + slordermod.getItemmrp())) {
                if ((hs.get(slordermod.getItemid() + "_" + slordermod.getItemmrp()) != null) && (!hs.get(slordermod.getItemid() + "_" + slordermod.getItemmrp()).isEmpty())) {
                    edItemqty.setText(hs.get(slordermod.getItemid() + "_" + slordermod.getItemmrp()));
                }
            }


            int position = lnbodylist.indexOfChild(v1);

            edItemqty.setTag(position);

            // Parses the item's discount text, using 0 when it is blank or not a number.
            if ((itemDisc.getText().toString() != null)) {
                if ((!itemDisc.getText().toString().isEmpty())) {
                    if (!itemDisc.getText().toString().equalsIgnoreCase("")) {
                        try {
                            disc = Double.parseDouble(itemDisc.getText().toString());
                        } catch (NumberFormatException ne) {
                            ne.printStackTrace();
                            disc = 0d;
                        }
                    } else {
                        disc = 0d;
                    }
                } else {
                    disc = 0d;
                }
            } else {
                disc = 0d;
            }
            // Pre-order quantity in bottles, used to cap scheme entries. For example, "2.03" with
            // 12 per case gives 2 × 12 + 3 = 27, and "2" gives 24.
            int nobforpre = Integer.parseInt(slordermod.getNob());
            int precasetobottle = 0;
            int prebottle = 0;
            if (slordermod.getQty().contains(".")) {
                precasetobottle = Integer.parseInt(slordermod.getQty().split("\\.")[0]) * nobforpre;
                prebottle = precasetobottle + Integer.parseInt(slordermod.getQty().split("\\.")[1]);
            } else {
                precasetobottle = Integer.parseInt(slordermod.getQty()) * nobforpre;
                prebottle = precasetobottle;
            }
            int prebottleTocompare = prebottle;

            // Allows only digits and "." to be typed, so letters and minus signs never reach the
            // parsers below.
            edItemqty.setKeyListener(DigitsKeyListener.getInstance("0123456789."));


            // Normalizes the quantity as it is typed. Each row has its own copy of the fields
            // below, but nob, x, y, total_no_case and totalqtyTobesetToField are shared fragment
            // fields. The typed text goes into the item model and into hs before being converted.
            edItemqty.addTextChangedListener(new TextWatcher() {
                String[] quantityarray = null;
                private String lastValue = "";
                private String convertedCasebottle = "0.0";
                double discount = 0d;
                String qty = "";
                int restofbottles = 0;
                int fulcase = 0;
                int totalbottle = 0;

                @Override
                public void onTextChanged(CharSequence charSequence, int start,
                                          int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                    // Clearing the field also clears any "Wrong input." error set by the focus
                    // listener.
                    if (editable.toString().trim().length() == 0) {
                        edItemqty.setError(null);
                    }
                    if ((editable.toString().length() > 0)) {
                        slordermod.setQuantity(editable.toString());
                        keyListener = edItemqty.getKeyListener();
                        hs.put(slordermod.getItemid() + "_" + slordermod.getItemmrp(), editable.toString());


                        qty = editable.toString();
                        if (qty.contains(".")) {
                            quantityarray = qty.split("\\.");
                            // split drops trailing empty parts, so "3." gives one part and is left
                            // unchanged until more digits are typed. ".5" gives ["", "5"], which
                            // counts as 0 cases.
                            if (quantityarray.length == 2) {

                                if (quantityarray[0] != null && (!quantityarray[0].isEmpty())) {
                                    try {
                                        fulcase = Integer.parseInt(quantityarray[0]);
                                    } catch (NumberFormatException nfe) {
                                        nfe.printStackTrace();
                                        fulcase = 0;
                                    }
                                } else {
                                    fulcase = 0;
                                }

                                // With two or more bottle digits, overflow is carried into cases.
                                // For example, with 12 per case "1.14" becomes "2.02" (x = 2, y =
                                // 1), while "1.10" stays "1.10". A one-digit remainder gets a
                                // leading 0.
                                if (quantityarray[1].length() >= 2) {
                                    try {
                                        restofbottles = Integer.parseInt(quantityarray[1]);
                                    } catch (NumberFormatException nfe) {
                                        nfe.printStackTrace();
                                    }
                                    nob = Integer.parseInt(slordermod.getNob());
                                    if (restofbottles >= nob) {
                                        x = restofbottles % nob;
                                        y = Integer.valueOf(restofbottles) / nob;
                                        if (String.valueOf(x).length() == 1) {
                                            convertedCasebottle = String.valueOf(fulcase + y) + ".0" + String.valueOf(x);
                                        } else {
                                            convertedCasebottle = String.valueOf(fulcase + y) + "." + String.valueOf(x);
                                        }
                                        total_no_case = Double.parseDouble(convertedCasebottle);
                                    } else {
                                        if (String.valueOf(restofbottles).length() == 1) {
                                            convertedCasebottle = String.valueOf(fulcase) + ".0" + String.valueOf(restofbottles);
                                        } else {
                                            convertedCasebottle = String.valueOf(fulcase) + "." + String.valueOf(restofbottles);
                                        }
                                        total_no_case = Double.parseDouble(convertedCasebottle);
                                    }
                                    totalbottle = fulcase * nob + restofbottles;

                                    totalqtyTobesetToField = convertedCasebottle;


                                    // setText starts this watcher again. On that second pass the
                                    // normalized text equals lastValue, so nothing is set again;
                                    // without this check each rewrite would trigger another.
                                    if (!totalqtyTobesetToField.equals(lastValue)) {
                                        lastValue = totalqtyTobesetToField;
                                        edItemqty.setText(String.valueOf(totalqtyTobesetToField));

                                        // Moves the cursor to the end after the text has been
                                        // replaced, posted so it runs once the change has
                                        // finished.
                                        edItemqty.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                edItemqty.setSelection(edItemqty.length());
                                            }
                                        });


                                        hs.put(slordermod.getItemid() + "_" + slordermod.getItemmrp(), String.valueOf(totalqtyTobesetToField));


                                        // Discount = per-case discount × cases + (per-case
                                        // discount / bottles per case) × bottles. For example,
                                        // discount 12 with 12 per case and "2.02" gives 24 + 2 =
                                        // 26. It is shown with at most two decimals.
                                        if (slordermod.getItemdisc() != null) {

                                            try {
                                                if (totalqtyTobesetToField.contains(".")) {
                                                    discount = Double.parseDouble(slordermod.getItemdisc()) * Integer.parseInt(totalqtyTobesetToField.split("\\.")[0]) + Double.parseDouble(slordermod.getItemdisc()) / nob * Integer.parseInt(totalqtyTobesetToField.split("\\.")[1]);
                                                } else {
                                                    discount = Double.parseDouble(slordermod.getItemdisc()) * Integer.parseInt(totalqtyTobesetToField);
                                                }
                                            } catch (NumberFormatException ne) {
                                                ne.printStackTrace();
                                            }

                                        }


                                        itemDisc.setText(String.valueOf(new DecimalFormat("##.##").format(discount)));
                                        itemDisc.setVisibility(View.GONE);
                                    }

                                } else if (quantityarray[1].length() == 1) {
                                    try {
                                        restofbottles = Integer.parseInt(quantityarray[1]);
                                    } catch (NumberFormatException nfe) {
                                        nfe.printStackTrace();
                                        AlertManager.showWrongOkAlert(
                                                getActivity(),
                                                getString(R.string.alert),
                                                "This cannot be a valid input\n",
                                                "OK");
                                    }
                                    nob = Integer.parseInt(slordermod.getNob());
                                    if (restofbottles >= nob) {
                                        x = restofbottles % nob;
                                        y = Integer.valueOf(restofbottles) / nob;
                                        convertedCasebottle = String.valueOf(fulcase + y) + ".0" + String.valueOf(x);
                                        total_no_case = Double.parseDouble(convertedCasebottle);
                                    } else {
                                        convertedCasebottle = String.valueOf(fulcase) + ".0" + String.valueOf(restofbottles);
                                        total_no_case = Double.parseDouble(convertedCasebottle);
                                    }

                                    totalbottle = fulcase * nob + restofbottles;

                                    hs.put(slordermod.getItemid() + "_" + slordermod.getItemmrp(), convertedCasebottle);
                                    if (slordermod.getItemdisc() != null) {


                                        try {
                                            if (convertedCasebottle.contains(".")) {
                                                discount = Double.parseDouble(slordermod.getItemdisc()) * Integer.parseInt(convertedCasebottle.split("\\.")[0]) + Double.parseDouble(slordermod.getItemdisc()) / nob * Integer.parseInt(convertedCasebottle.split("\\.")[1]);
                                            } else {
                                                discount = Double.parseDouble(slordermod.getItemdisc()) * Integer.parseInt(convertedCasebottle);
                                            }
                                        } catch (NumberFormatException ne) {
                                            ne.printStackTrace();
                                        }

                                    }
                                    itemDisc.setText(String.valueOf(new DecimalFormat("##.##").format(discount)));
                                    itemDisc.setVisibility(View.GONE);
                                }


                            }

                        } else {
                            // Without a dot, up to three digits get ".00" added, so "3" becomes
                            // "3.00" and 3.0 cases. Four or more digits are used as they are. The
                            // discount is per-case discount × cases, and the field text is left as
                            // typed.
                            if (qty.length() >= 4) {
                                try {
                                    // Uses the shared nob, which holds the bottles-per-case value
                                    // of the row last processed by a dotted entry.
                                    totalnoofbottles = Integer.parseInt(qty) * nob;
                                } catch (NumberFormatException ne) {
                                    ne.printStackTrace();
                                    totalnoofbottles = 0;
                                }
                                convertedCasebottle = qty;
                                try {
                                    total_no_case = Double.parseDouble(convertedCasebottle);
                                } catch (NumberFormatException ne) {
                                    total_no_case = 0d;
                                    ne.printStackTrace();
                                }
                            } else {
                                convertedCasebottle = qty + ".00";
                                try {
                                    totalnoofbottles = Integer.parseInt(qty) * nob;
                                    total_no_case = Double.parseDouble(convertedCasebottle);
                                } catch (NumberFormatException ne) {
                                    total_no_case = 0d;
                                    ne.printStackTrace();
                                }
                            }

                            if (slordermod.getItemdisc() != null) {


                                try {
                                    discount = Double.parseDouble(slordermod.getItemdisc()) * total_no_case;
                                } catch (NumberFormatException ne) {
                                    ne.printStackTrace();
                                }

                            }

                            itemDisc.setText(String.valueOf(new DecimalFormat("##.##").format(discount)));
                            itemDisc.setVisibility(View.GONE);
                        }
                    } else {

                        itemDisc.setVisibility(View.GONE);
                    }

                }
            });

            // When the quantity field loses focus, the same conversion runs, but the result is
            // written back to the field in more cases. A one-digit bottle entry is padded and a
            // whole number gets ".00". Text that is not a number, such as "1.2.3", shows "Wrong
            // input." and drops the hs entry. Whitespace-only text is cleared.
            edItemqty.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                String[] quantityarray = null;
                private String lastValue = "";
                private String convertedCasebottle = "0.0";
                double discount = 0d;
                String qty = "";
                int restofbottles = 0;
                int fulcase = 0;
                int totalbottle = 0;
                String s = "";

                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    s = edItemqty.getText().toString().trim();
                    if (!hasFocus) {
                        if ((s.toString().length() > 0)) {
                            try {
                                // Parsing as a double first sends text such as "1.2.3" or "."
                                // straight to the "Wrong input." branch.
                                Double qty1 = Double.parseDouble(s.toString());
                                slordermod.setQuantity(s.toString());
                                keyListener = edItemqty.getKeyListener();
                                hs.put(slordermod.getItemid() + "_" + slordermod.getItemmrp(), s.toString());


                                qty = s.toString();
                                if (qty.contains(".")) {
                                    quantityarray = qty.split("\\.");
                                    if (quantityarray.length == 2) {

                                        if (quantityarray[0] != null && (!quantityarray[0].isEmpty())) {
                                            try {
                                                fulcase = Integer.parseInt(quantityarray[0]);
                                            } catch (NumberFormatException nfe) {
                                                nfe.printStackTrace();
                                                fulcase = 0;
                                            }
                                        } else {
                                            fulcase = 0;
                                        }

                                        // On blur only exactly two bottle digits are carried over;
                                        // three or more are left unchanged, unlike the text
                                        // watcher's "two or more".
                                        if (quantityarray[1].length() == 2) {

                                            try {
                                                restofbottles = Integer.parseInt(quantityarray[1]);
                                            } catch (NumberFormatException nfe) {
                                                nfe.printStackTrace();
                                            }
                                            nob = Integer.parseInt(slordermod.getNob());
                                            if (restofbottles >= nob) {
                                                x = restofbottles % nob;
                                                y = Integer.valueOf(restofbottles) / nob;
                                                if (String.valueOf(x).length() == 1) {
                                                    convertedCasebottle = String.valueOf(fulcase + y) + ".0" + String.valueOf(x);
                                                } else {
                                                    convertedCasebottle = String.valueOf(fulcase + y) + "." + String.valueOf(x);
                                                }
                                                total_no_case = Double.parseDouble(convertedCasebottle);
                                            } else {
                                                if (String.valueOf(restofbottles).length() == 1) {
                                                    convertedCasebottle = String.valueOf(fulcase) + ".0" + String.valueOf(restofbottles);
                                                } else {
                                                    convertedCasebottle = String.valueOf(fulcase) + "." + String.valueOf(restofbottles);
                                                }
                                                total_no_case = Double.parseDouble(convertedCasebottle);
                                            }

                                            totalbottle = fulcase * nob + restofbottles;

                                            totalqtyTobesetToField = convertedCasebottle;


                                            if (!totalqtyTobesetToField.equals(lastValue)) {
                                                {
                                                    lastValue = totalqtyTobesetToField;
                                                    edItemqty.setText(String.valueOf(totalqtyTobesetToField));

                                                    edItemqty.post(new Runnable() {

                                                        @Override
                                                        public void run() {
                                                            edItemqty.setSelection(edItemqty.length());
                                                        }
                                                    });


                                                    hs.put(slordermod.getItemid() + "_" + slordermod.getItemmrp(), String.valueOf(totalqtyTobesetToField));


                                                    if (slordermod.getItemdisc() != null) {

                                                        try {
                                                            if (totalqtyTobesetToField.contains(".")) {
                                                                discount = Double.parseDouble(slordermod.getItemdisc()) * Integer.parseInt(totalqtyTobesetToField.split("\\.")[0]) + Double.parseDouble(slordermod.getItemdisc()) / nob * Integer.parseInt(totalqtyTobesetToField.split("\\.")[1]);
                                                            } else {
                                                                discount = Double.parseDouble(slordermod.getItemdisc()) * Integer.parseInt(totalqtyTobesetToField);
                                                            }
                                                        } catch (NumberFormatException ne) {
                                                            ne.printStackTrace();
                                                        }

                                                    }
                                                }
                                                itemDisc.setText(String.valueOf(new DecimalFormat("##.##").format(discount)));
                                                itemDisc.setVisibility(View.GONE);
                                            }

                                        } else if (quantityarray[1].length() == 1) {
                                            try {
                                                restofbottles = Integer.parseInt(quantityarray[1]);
                                            } catch (NumberFormatException nfe) {
                                                nfe.printStackTrace();
                                                AlertManager.showWrongOkAlert(
                                                        getActivity(),
                                                        getString(R.string.alert),
                                                        "This cannot be a valid input\n",
                                                        "OK");
                                            }
                                            nob = Integer.parseInt(slordermod.getNob());
                                            if (restofbottles >= nob) {
                                                x = restofbottles % nob;
                                                y = Integer.valueOf(restofbottles) / nob;
                                                convertedCasebottle = String.valueOf(fulcase + y) + ".0" + String.valueOf(x);
                                                total_no_case = Double.parseDouble(convertedCasebottle);
                                            } else {
                                                convertedCasebottle = String.valueOf(fulcase) + ".0" + String.valueOf(restofbottles);
                                                total_no_case = Double.parseDouble(convertedCasebottle);
                                            }

                                            totalbottle = fulcase * nob + restofbottles;

                                            // Writes the padded one-digit form, for example "1.5"
                                            // becomes "1.05"; the text watcher then sees two
                                            // bottle digits and finds nothing further to change.
                                            edItemqty.setText(convertedCasebottle);
                                            edItemqty.post(new Runnable() {

                                                @Override
                                                public void run() {
                                                    edItemqty.setSelection(edItemqty.length());
                                                }
                                            });


                                            hs.put(slordermod.getItemid() + "_" + slordermod.getItemmrp(), convertedCasebottle);
                                            if (slordermod.getItemdisc() != null) {


                                                try {
                                                    if (convertedCasebottle.contains(".")) {
                                                        discount = Double.parseDouble(slordermod.getItemdisc()) * Integer.parseInt(convertedCasebottle.split("\\.")[0]) + Double.parseDouble(slordermod.getItemdisc()) / nob * Integer.parseInt(convertedCasebottle.split("\\.")[1]);
                                                    } else {
                                                        discount = Double.parseDouble(slordermod.getItemdisc()) * Integer.parseInt(convertedCasebottle);
                                                    }
                                                } catch (NumberFormatException ne) {
                                                    ne.printStackTrace();
                                                }

                                            }
                                            itemDisc.setText(String.valueOf(new DecimalFormat("##.##").format(discount)));
                                            itemDisc.setVisibility(View.GONE);
                                        }


                                    }

                                } else {
                                    // A whole number is rewritten as "<n>.00" and the discount is
                                    // worked out from the case count, for example "4" with
                                    // discount 12 gives "4.00" and 48.
                                    if (qty.length() >= 4) {
                                        try {
                                            totalnoofbottles = Integer.parseInt(qty) * nob;
                                        } catch (NumberFormatException ne) {
                                            ne.printStackTrace();
                                            totalnoofbottles = 0;
                                        }
                                        convertedCasebottle = qty;
                                        try {
                                            total_no_case = Double.parseDouble(convertedCasebottle);
                                        } catch (NumberFormatException ne) {
                                            total_no_case = 0d;
                                            ne.printStackTrace();
                                        }
                                    } else {
                                        convertedCasebottle = qty + ".00";
                                        try {
                                            totalnoofbottles = Integer.parseInt(qty) * nob;
                                            total_no_case = Double.parseDouble(convertedCasebottle);
                                        } catch (NumberFormatException ne) {
                                            total_no_case = 0d;
                                            ne.printStackTrace();
                                        }
                                    }

                                    if (slordermod.getItemdisc() != null) {


                                        try {
                                            discount = Double.parseDouble(slordermod.getItemdisc()) * total_no_case;
                                        } catch (NumberFormatException ne) {
                                            ne.printStackTrace();
                                        }

                                    }

                                    itemDisc.setText(String.valueOf(new DecimalFormat("##.##").format(discount)));
                                    itemDisc.setVisibility(View.GONE);
                                    // This setText fires the text watcher, which reads "n.00" as n
                                    // cases and 0 bottles and keeps the same text.
                                    edItemqty.setText(convertedCasebottle);

                                    edItemqty.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            edItemqty.setSelection(edItemqty.length());
                                        }
                                    });


                                    if (slordermod.getItemdisc() != null) {


                                        try {
                                            discount = Double.parseDouble(slordermod.getItemdisc()) * total_no_case;
                                        } catch (NumberFormatException ne) {
                                            ne.printStackTrace();
                                        }

                                    }

                                    itemDisc.setText(String.valueOf(new DecimalFormat("##.##").format(discount)));
                                    itemDisc.setVisibility(View.GONE);
                                }
                            } catch (Exception ex) {
                                edItemqty.setError("Wrong input.");
                                hs.remove(slordermod.getItemid() + "_" + slordermod.getItemmrp());
                            }

                        } else {
                            // The field held only whitespace, so it is emptied.
                            edItemqty.setText("");
                            itemDisc.setVisibility(View.GONE);
                        }
                    }

                }
            });

            // Same key restriction as the quantity field: only digits and ".".
            edItemScheme.setKeyListener(DigitsKeyListener.getInstance("0123456789."));

            // Scheme qty listeners

            edItemScheme.addTextChangedListener(new TextWatcher() {
                String[] quantityarray = null;
                private String lastValue = "";
                private String convertedCasebottle = "0.0";
                String qty = "";
                int restofbottles = 0;
                int fulcase = 0;
                int totalbottle = 0;

                @Override
                public void onTextChanged(CharSequence charSequence, int start,
                                          int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                    if (editable.toString().trim().length() == 0) {
                        edItemScheme.setError(null);
                    }
                    if ((editable.toString().length() > 0)) {
                        slordermod.setQuantity(editable.toString());
                        keyListener = edItemScheme.getKeyListener();
                        hs.put(slordermod.getItemid() + "_" + slordermod.getItemmrp(), editable.toString());


                        qty = editable.toString();
                        if (qty.contains(".")) {
                            quantityarray = qty.split("\\.");
                            if (quantityarray.length == 2) {

                                if (quantityarray[0] != null && (!quantityarray[0].isEmpty())) {
                                    try {
                                        fulcase = Integer.parseInt(quantityarray[0]);
                                    } catch (NumberFormatException nfe) {
                                        nfe.printStackTrace();
                                        fulcase = 0;
                                    }
                                } else {
                                    fulcase = 0;
                                }

                                if (quantityarray[1].length() >= 2) {
                                    try {
                                        restofbottles = Integer.parseInt(quantityarray[1]);
                                    } catch (NumberFormatException nfe) {
                                        nfe.printStackTrace();
                                    }
                                    nob = Integer.parseInt(slordermod.getNob());
                                    if (restofbottles >= nob) {
                                        x = restofbottles % nob;
                                        y = Integer.valueOf(restofbottles) / nob;
                                        if (String.valueOf(x).length() == 1) {
                                            convertedCasebottle = String.valueOf(fulcase + y) + ".0" + String.valueOf(x);
                                        } else {
                                            convertedCasebottle = String.valueOf(fulcase + y) + "." + String.valueOf(x);
                                        }
                                        total_no_case = Double.parseDouble(convertedCasebottle);
                                    } else {
                                        if (String.valueOf(restofbottles).length() == 1) {
                                            convertedCasebottle = String.valueOf(fulcase) + ".0" + String.valueOf(restofbottles);
                                        } else {
                                            convertedCasebottle = String.valueOf(fulcase) + "." + String.valueOf(restofbottles);
                                        }
                                        total_no_case = Double.parseDouble(convertedCasebottle);
                                    }
                                    totalbottle = fulcase * nob + restofbottles;

                                    totalqtyTobesetToField = convertedCasebottle;


                                    if (!totalqtyTobesetToField.equals(lastValue)) {
                                        {
                                            // hasPreOrder reads the fragment's arguments, so they
                                            // must be set when this flow is used; a missing key
                                            // reads as false.
                                            if (hasPreOrder()) {
                                                // Cap example: pre-order "2.03" with 12 per case is
                                                // 27 bottles, so typing "2.05" (29 bottles) resets
                                                // the field to "2.03".
                                                if (totalbottle > prebottleTocompare) {
                                                    totalqtyTobesetToField = slordermod.getQty();
                                                    lastValue = totalqtyTobesetToField;
                                                    edItemScheme.setText(slordermod.getQty());
                                                } else {
                                                    lastValue = totalqtyTobesetToField;
                                                    edItemScheme.setText(String.valueOf(totalqtyTobesetToField));
                                                }
                                            } else {
                                                lastValue = totalqtyTobesetToField;
                                                edItemScheme.setText(String.valueOf(totalqtyTobesetToField));
                                            }

                                            hs.put(slordermod.getItemid() + "_" + slordermod.getItemmrp(), String.valueOf(totalqtyTobesetToField));


                                        }
                                    }

                                } else if (quantityarray[1].length() == 1) {
                                    try {
                                        restofbottles = Integer.parseInt(quantityarray[1]);
                                    } catch (NumberFormatException nfe) {
                                        nfe.printStackTrace();
                                        AlertManager.showWrongOkAlert(
                                                getActivity(),
                                                getString(R.string.alert),
                                                "This cannot be a valid input\n",
                                                "OK");
                                    }
                                    nob = Integer.parseInt(slordermod.getNob());
                                    if (restofbottles >= nob) {
                                        x = restofbottles % nob;
                                        y = Integer.valueOf(restofbottles) / nob;
                                        convertedCasebottle = String.valueOf(fulcase + y) + ".0" + String.valueOf(x);
                                        total_no_case = Double.parseDouble(convertedCasebottle);
                                    } else {
                                        convertedCasebottle = String.valueOf(fulcase) + ".0" + String.valueOf(restofbottles);
                                        total_no_case = Double.parseDouble(convertedCasebottle);
                                    }

                                    totalbottle = fulcase * nob + restofbottles;

                                    // For a one-digit bottle entry the cap and the padding change
                                    // only the value stored in hs; the field text stays as typed.
                                    if (hasPreOrder()) {
                                        if (totalbottle > prebottleTocompare) {
                                            convertedCasebottle = slordermod.getQty();
                                        }
                                    }

                                    hs.put(slordermod.getItemid() + "_" + slordermod.getItemmrp(), convertedCasebottle);
                                }


                            }

                        } else {
                            // Whole-number scheme entries use this row's own bottles-per-case
                            // value (nobforpre), not the shared nob, when comparing with the
                            // pre-order total.
                            if (qty.length() >= 4) {
                                try {
                                    totalnoofbottles = Integer.parseInt(qty) * nobforpre;
                                } catch (NumberFormatException ne) {
                                    ne.printStackTrace();
                                    totalnoofbottles = 0;
                                }
                                convertedCasebottle = qty;
                                try {
                                    total_no_case = Double.parseDouble(convertedCasebottle);
                                } catch (NumberFormatException ne) {
                                    total_no_case = 0d;
                                    ne.printStackTrace();
                                }
                            } else {
                                convertedCasebottle = qty + ".00";
                                try {
                                    totalnoofbottles = Integer.parseInt(qty) * nobforpre;
                                    total_no_case = Double.parseDouble(convertedCasebottle);
                                } catch (NumberFormatException ne) {
                                    total_no_case = 0d;
                                    ne.printStackTrace();
                                }
                            }

                            if (hasPreOrder()) {
                                if (totalnoofbottles > prebottleTocompare) {
                                    convertedCasebottle = slordermod.getQty();
                                }
                            }

                        }

                    }

                }

            });

            // On blur the scheme text must first pass isValidinput; otherwise the field shows
            // "Wrong Input.". Valid text is normalized, capped to the pre-order quantity when
            // "hasPreOrder" is set, and written back. For example, "2" becomes "2.00", and with a
            // 27-bottle pre-order "3" (36 bottles) becomes the pre-order text.
            edItemScheme.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                String[] quantityarray = null;
                private String lastValue = "";
                private String convertedCasebottle = "0.0";
                String qty = "";
                int restofbottles = 0;
                int fulcase = 0;
                int totalbottle = 0;
                String s = "";

                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    s = edItemScheme.getText().toString().trim();
                    if (!hasFocus) {
                        if ((s.toString().length() > 0)) {
                            boolean isValidInput = isValidinput(s.toString());
                            if (isValidInput) {
                                slordermod.setQuantity(s.toString());
                                keyListener = edItemqty.getKeyListener();
                                hs.put(slordermod.getItemid() + "_" + slordermod.getItemmrp(), s.toString());


                                qty = s.toString();
                                if (qty.contains(".")) {
                                    quantityarray = qty.split("\\.");
                                    // Text that passed isValidinput and contains a dot always
                                    // splits into exactly two parts.
                                    if (quantityarray.length >= 2) {

                                        if (quantityarray[0] != null && (!quantityarray[0].isEmpty())) {
                                            try {
                                                fulcase = Integer.parseInt(quantityarray[0]);
                                            } catch (NumberFormatException nfe) {
                                                nfe.printStackTrace();
                                                fulcase = 0;
                                            }
                                        } else {
                                            fulcase = 0;
                                        }

                                        if (quantityarray[1].length() >= 2) {

                                            try {
                                                restofbottles = Integer.parseInt(quantityarray[1]);
                                            } catch (NumberFormatException nfe) {
                                                nfe.printStackTrace();
                                            }
                                            nob = Integer.parseInt(slordermod.getNob());

                                            if (restofbottles >= nob) {
                                                x = restofbottles % nob;
                                                y = Integer.valueOf(restofbottles) / nob;
                                                if (String.valueOf(x).length() == 1) {
                                                    convertedCasebottle = String.valueOf(fulcase + y) + ".0" + String.valueOf(x);
                                                } else {
                                                    convertedCasebottle = String.valueOf(fulcase + y) + "." + String.valueOf(x);
                                                }
                                                total_no_case = Double.parseDouble(convertedCasebottle);
                                            } else {
                                                if (String.valueOf(restofbottles).length() == 1) {
                                                    convertedCasebottle = String.valueOf(fulcase) + ".0" + String.valueOf(restofbottles);
                                                } else {
                                                    convertedCasebottle = String.valueOf(fulcase) + "." + String.valueOf(restofbottles);
                                                }
                                                total_no_case = Double.parseDouble(convertedCasebottle);
                                            }

                                            totalbottle = fulcase * nob + restofbottles;

                                            totalqtyTobesetToField = convertedCasebottle;


                                            if (!totalqtyTobesetToField.equals(lastValue)) {
                                                {

                                                    if (hasPreOrder()) {
                                                        if (totalbottle > prebottleTocompare) {
                                                            totalqtyTobesetToField = slordermod.getQty();
                                                            lastValue = totalqtyTobesetToField;
                                                            edItemScheme.setText(slordermod.getQty());
                                                        } else {
                                                            lastValue = totalqtyTobesetToField;
                                                            edItemScheme.setText(String.valueOf(totalqtyTobesetToField));
                                                        }
                                                    } else {
                                                        lastValue = totalqtyTobesetToField;
                                                        edItemScheme.setText(String.valueOf(totalqtyTobesetToField));
                                                    }


                                                    hs.put(slordermod.getItemid() + "_" + slordermod.getItemmrp(), String.valueOf(totalqtyTobesetToField));

                                                }
                                            }

                                        } else if (quantityarray[1].length() == 1) {
                                            try {
                                                restofbottles = Integer.parseInt(quantityarray[1]);
                                            } catch (NumberFormatException nfe) {
                                                nfe.printStackTrace();
                                                AlertManager.showWrongOkAlert(
                                                        getActivity(),
                                                        getString(R.string.alert),
                                                        "This cannot be a valid input\n",
                                                        "OK");
                                            }
                                            nob = Integer.parseInt(slordermod.getNob());
                                            if (restofbottles >= nob) {
                                                x = restofbottles % nob;
                                                y = Integer.valueOf(restofbottles) / nob;
                                                convertedCasebottle = String.valueOf(fulcase + y) + ".0" + String.valueOf(x);
                                                total_no_case = Double.parseDouble(convertedCasebottle);
                                            } else {
                                                convertedCasebottle = String.valueOf(fulcase) + ".0" + String.valueOf(restofbottles);
                                                total_no_case = Double.parseDouble(convertedCasebottle);
                                            }

                                            totalbottle = fulcase * nob + restofbottles;


                                            if (hasPreOrder()) {

                                                if (totalbottle > prebottleTocompare) {
                                                    convertedCasebottle = slordermod.getQty();
                                                }
                                            }
                                            // Writes the padded or capped one-digit form back to
                                            // the field and to hs.
                                            edItemScheme.setText(convertedCasebottle);
                                            hs.put(slordermod.getItemid() + "_" + slordermod.getItemmrp(), convertedCasebottle);
                                        }


                                    }

                                } else {
                                    // A whole number gets ".00" added, or is kept as is at four or
                                    // more digits, then is capped and written to the field.
                                    if (qty.length() >= 4) {
                                        try {
                                            totalnoofbottles = Integer.parseInt(qty) * nobforpre;
                                        } catch (NumberFormatException ne) {
                                            ne.printStackTrace();
                                            totalnoofbottles = 0;
                                        }
                                        convertedCasebottle = qty;
                                        try {
                                            total_no_case = Double.parseDouble(convertedCasebottle);
                                        } catch (NumberFormatException ne) {
                                            total_no_case = 0d;
                                            ne.printStackTrace();
                                        }
                                    } else {
                                        convertedCasebottle = qty + ".00";
                                        try {
                                            totalnoofbottles = Integer.parseInt(qty) * nobforpre;
                                            total_no_case = Double.parseDouble(convertedCasebottle);
                                        } catch (NumberFormatException ne) {
                                            total_no_case = 0d;
                                            ne.printStackTrace();
                                        }
                                    }
                                    if (hasPreOrder()) {
                                        if (totalnoofbottles > prebottleTocompare) {
                                            convertedCasebottle = slordermod.getQty();
                                        }
                                    }
                                    edItemScheme.setText(convertedCasebottle);

                                    if (hasPreOrder()) {
                                        if (totalnoofbottles > prebottleTocompare) {
                                            convertedCasebottle = slordermod.getQty();
                                        }
                                    }

                                }
                            } else {
                                edItemScheme.setError("Wrong Input.");
                            }
                        } else {
                            edItemScheme.setText("");
                        }
                    }

                }
            });


            // With empty text the quantity watcher only clears the field's error, so hs and the
            // model are not touched by this call.
            edItemqty.setText("");
            itemDisc.setVisibility(View.GONE);

            // The row is added both to the visible body and to viewlist, which every later lookup
            // iterates.
            lnbodylist.addView(singleItemLayout);
            viewlist.add(singleItemLayout);

        }
        // All rows get a white background, and the last row's quantity field gets the Done
        // keyboard action while the others keep Next.
        for (int j = 0; j < viewlist.size(); j++) {
            viewlist.get(j).setBackgroundColor(getResources().getColor(R.color.white));
            if (j == viewlist.size() - 1) {
                EditText ed = ((EditText) ((LinearLayout) ((LinearLayout) viewlist.get(j)).getChildAt(0)).getChildAt(3));
                ed.setImeOptions(EditorInfo.IME_ACTION_DONE);
            }

        }

    }


    /**
     * Converts dp to pixels, rounding to the nearest pixel. For example, at density 2.625, 50 dp
     * gives (int)(131.25 + 0.5) = 131.
     */
    private int dpToPx(int dp) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int px = (int) (dp * metrics.density + 0.5);
        return px;
    }

    /**
     * Logout.
     */
    private void logout() {
        // Returns to the login screen with CLEAR_TOP; unlike reLaunchAPP it does not finish the
        // current activity.
        Intent ibacktologin = new Intent(getActivity(), MaxPreSaleLogin.class);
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
     * Accepts either digits only, or digits, one dot, then digits. "5" and "2.03" pass;
     * "2.", ".5", "2..3" and an empty string fail.
     */
    private boolean isValidinput(String qty) {
        //Get the pattern matching object with your String pattern
        String INPUT_PATTERN = "[0-9]+\\.[0-9]+";
        // Both patterns are compiled on each call. The decimal form is tried first, then the
        // digits-only form; matches() needs the whole string to fit.
        String INPUT_PATTERN2 = "[0-9]+";
        Pattern pattern = Pattern.compile(INPUT_PATTERN);
        Pattern patterna = Pattern.compile(INPUT_PATTERN2);
        pattern.matcher(qty);

        boolean matches = pattern.matcher(qty).matches();
        if (!(matches)) {
            matches = patterna.matcher(qty).matches();
        }

        return matches;

    }

    /**
     * Reads the "hasPreOrder" flag from the fragment's arguments; getBoolean gives false when the
     * key is absent.
     */
    private boolean hasPreOrder() {
        return (getArguments().getBoolean("hasPreOrder"));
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
        } else {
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
     * Returns the current instant including the time of day; handlerb compares the midnight-parsed
     * sale date against it.
     */
    private Date getDeviceDateAsDate() {
        long currenttime_mls = System.currentTimeMillis();
        SimpleDateFormat sm = new SimpleDateFormat("dd/MM/yyyy");
        Date dt = new Date(currenttime_mls);
        String devicedate = sm.format(dt);
        return dt;
    }

    /**
     * Parses dd/MM/yyyy as local midnight and returns null when parsing fails. SimpleDateFormat is
     * lenient by default, so an out-of-range day such as 32 rolls into the next month instead of
     * failing.
     */
    private Date getDateFromStringInDateFormat(String dateString){
        Date parsedDate = null;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            parsedDate = dateFormat.parse(dateString);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return parsedDate;
    }

    /**
     * Stores the callback passed in by the caller.
     */
    public void setUpdateuioncalc(UpdateUIonCalc updateuioncalc) {
        this.updateuioncalc = updateuioncalc;
    }

    /**
     * Asks the input method to show the keyboard for the given field with SHOW_IMPLICIT, which the
     * system may ignore.
     */
    private void showKeyboard(final EditText ediTxt) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(ediTxt, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Text watcher that keeps one row's item model and its discount, bottles and VAT views; all
     * three callbacks have empty bodies.
     */
    class QuantityInputwatcher implements TextWatcher {

        SalesLiteOrderItemModel slordermod;

        TextView itemDisc;
        TextView itemNob;
        TextView itemVatRate;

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
        public void beforeTextChanged(CharSequence charSequence, int start,
                                      int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start,
                                  int before, int count) {

        }


    }

    /**
     * Loads the master items for the salesman's discount group on a worker thread, and on the main
     * thread hands a non-empty result on the same way bindData does. A null or empty result
     * changes no views and sends no message.
     */
    private class LoadOrderDataAsync extends
            AsyncTask<Void, Void, ArrayList<SalesLiteOrderItemModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<SalesLiteOrderItemModel> doInBackground(Void... arg0) {
            // Assigns listOrderItem from the worker thread; onPostExecute assigns it again on the
            // main thread.
            listOrderItem = saleslitedbhelper.getMasterOrderItem(null, saleslitedbhelper.getSmanUserDiscountGrp());
            ArrayList<SalesLiteOrderItemModel> listOrderItemfororder = listOrderItem;
            return listOrderItemfororder;
        }


        @Override
        protected void onPostExecute(ArrayList<SalesLiteOrderItemModel> result) {

            // Only a non-empty result updates the views, Singleton and the row-building handler.
            if ((result != null) && (!(result.isEmpty()))) {
                listOrderItem = result;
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
