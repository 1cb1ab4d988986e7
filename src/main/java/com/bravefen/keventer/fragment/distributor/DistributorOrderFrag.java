/*
 * Runs the order-entry screen for one distributor. It reads the distributor model from the
 * fragment arguments, loads the items for that distributor's discount group from the SQLite
 * helper, and builds one row per item by hand: a hidden encoded id, a description, an MRP, a
 * quantity box and a discount label. Quantities are typed as cases.bottles, and each row's
 * TextWatcher folds surplus bottles into cases and recomputes the row discount; the map hs keeps
 * the typed text per item so rebuilt rows get it back. Item lists reach init only through handler.
 * Tapping Summary runs gotoNext on a worker thread, which walks viewlist by child position, prices
 * each filled row and posts totals plus summary and invoice lists to handlerb; handlerb then marks
 * bad fields or opens OrderStockSummaryFragment. Flags in Constants keep the summary and history
 * dialogs from opening twice.
 */
package com.bravefen.keventer.fragment.distributor;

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
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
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
import com.bravefen.keventer.fragment.OrderStockSummaryFragment;
import com.bravefen.keventer.fragment.SurveyPresaleMenu;
import com.bravefen.keventer.instance.Singleton;
import com.bravefen.keventer.interfac.DashboardViewInter;
import com.bravefen.keventer.interfac.UpdateUIonCalc;
import com.bravefen.keventer.library.SalesLiteCustomTextView;
import com.bravefen.keventer.login.MaxPreSaleLogin;
import com.bravefen.keventer.model.DiscountMasterModel;
import com.bravefen.keventer.model.MasterDistributorModel;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as its own Runnable, whose run reloads the item list, and as an UpdateUIonCalc target,
 * whose calcDone shows the summary dialog. The host activity must implement DashboardViewInter.
 */
public class DistributorOrderFrag extends Fragment implements OnClickListener, Runnable, UpdateUIonCalc {

    private String dist_name;
    private String dist_code;
    private ImageButton ibSearch;
    private Button history;
    private Button scheme;
    /**
     * Bottles per case from the last row whose watcher read it from the item id. gotoNext uses a
     * local of the same name instead.
     */
    private int nob = 0;
    /**
     * Inside each quantity watcher this is shadowed by the watcher's own fulcase, which holds the
     * case part typed in that row.
     */
    private int fulcase = 0;
    /**
     * Set by a quantity watcher when four or more digits are typed without a dot: the typed number
     * times the shared nob.
     */
    private int totalnoofbottles = 0;
    /**
     * Items loaded for the distributor's discount group. Null or empty means bindData and onResume
     * show the empty-state text in place of the search bar and header.
     */
    private ArrayList<SalesLiteOrderItemModel> listOrderItem;
    /**
     * Quantity fields that had any text in the last gotoNext run, valid or not; handlerb marks the
     * invalid ones.
     */
    private ArrayList<EditText> edlistinput;
    /**
     * Invoice lines built by gotoNext for rows with a nonzero valid quantity, in row order,
     * rebuilt from empty on each run.
     */
    private ArrayList<TrnInvoiceModel> listtrninvoicemodel;
    /**
     * Summary rows built alongside the invoice lines, one per priced row, in the same order.
     */
    private ArrayList<OrderSummaryModel> listOrderSummaryModel;
    private ListView lsOrderdetail;
    private OrderItemListAdapter orderAdapter;
    private RelativeLayout orderItemsearchBar;
    private LinearLayout lnOrderDetailHeader;
    private LinearLayout lnFooter;
    private EditText edSearchOrderItem;
    private LinearLayout lnbodylist;
    private LinearLayout lnorderlist;
    private LayoutParams params;
    private SalesLiteCustomTextView prodemptyState;
    /**
     * Quantity of the row last edited, as a count of cases with bottles after the dot. It is
     * shared by every row's watcher, so it holds the value from the most recent edit in any row.
     */
    private double total_no_case = 0;
    private String convertedCasebottle = "";
    /**
     * Bottles left over after whole cases (x) and whole cases made from the typed bottles (y). A
     * quantity watcher sets both when the bottle part reaches nob.
     */
    private int x = 0;
    private int y = 0;
    private LayoutInflater inflater;
    private View v1;
    private View inflated;
    private Button summary;
    /**
     * Whether any filled quantity field failed isValidinput in the last gotoNext run. It is sent
     * to handlerb, which opens the summary only when it is false.
     */
    private boolean checkanyinvalidinput;
    private ProgressDialog prgDialog;
    /**
     * Tap time in milliseconds, taken at the start of gotoNext and used to build the order-id
     * suffix.
     */
    private long timestamp;
    private SalesLiteSqlLiteHelper saleslitedbhelper;
    private String flowType;
    private ArrayList<DiscountMasterModel> listDiscMaster;
    private ArrayList<Double> listTotalPurchasedPrice;
    private ArrayList<Double> listTotalDisc;
    private ArrayList<Double> listTotalVat;
    private ArrayList<Double> listTotalratewithvat;
    private ArrayList<Double> listTotalratebasic;
    private ArrayList<String> str;
    private ProgressBar pbar;
    /**
     * Typed quantity per item, keyed by item id and MRP joined with an underscore. Watchers write
     * the raw and the normalized text here, and init puts it back into the box when rows are
     * rebuilt. Two items with the same id and MRP share one entry.
     */
    private HashMap<String, String> hs = new HashMap<String, String>();
    private SurveyPresaleMenu surveyFrag;
    /**
     * Every row init has built, in build order. Filtering, the Summary focus pass and gotoNext all
     * find fields in it by child index: 0 id, 1 description, 2 MRP, 3 quantity, 4 discount.
     */
    private ArrayList<View> viewlist;
    /**
     * Rows left visible by the last search typed into the search box.
     */
    private ArrayList<View> searchedviewlist;
    /**
     * One summary dialog instance kept for the fragment's life. handlerb and calcDone fill it
     * before showing it, and onActivityResult forwards results to it.
     */
    private OrderStockSummaryFragment ordm = new OrderStockSummaryFragment();
    /**
     * Loading dialog. LoadOrderDataAsync shows it, and handler dismisses it once the rows are
     * built.
     */
    private ProgressDialog mprgDialogforLoadData;
    private Thread slsUIThread;
    /**
     * Order-id suffix made in gotoNext from the tap time: the date as yyyyMMdd, the letter P, then
     * the time as HHmmss.
     */
    private String dateTimetoAppendwithOrder;
    /**
     * Quantity box most recently made by itemLayout; init reads each row's box back from the row
     * instead.
     */
    private EditText edItemqty;
    /**
     * Per-case basic rate parsed from the item id in gotoNext, then overwritten with the priced
     * basic amount for that row.
     */
    private double ratebasic;
    private double rentvatrate;
    /**
     * Per-case rental rate parsed from the item id in gotoNext, then overwritten with the priced
     * rental amount for that row.
     */
    private double raterental;
    private double vatrate;
    private double disc;
    private boolean fragmentAlreadyadded = false;
    private DashboardViewInter viewInter;
    /**
     * Set when a gotoNext worker starts and cleared at the end of handlerb, so repeated Summary
     * taps start at most one worker until its result is handled.
     */
    private boolean isSummaryClicked;
    private ViewStub stub;
    /**
     * Discount group of the distributor, used by run to reload items.
     */
    private String user_disc_group;
    private KeyListener keyListener;

    /**
     * Takes an item list under the key SENDING and rebuilds the rows through init. A plain
     * Handler() binds to the Looper of the thread that creates the fragment, so init runs there.
     * Exceptions are only logged; a null list gets past init's clearing of the body and then
     * throws, so the rows end up removed.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // The list travels in the message bundle as a Serializable under the key SENDING,
                // matching what bindData, run and LoadOrderDataAsync put there.
                ArrayList<SalesLiteOrderItemModel> data = (ArrayList<SalesLiteOrderItemModel>) msg.getData().getSerializable("SENDING");
                init(data);
                // Only LoadOrderDataAsync shows this dialog; the path from bindData posts without
                // showing it, so the dismissal is guarded.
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
     * Receives gotoNext's results on this handler's thread, where views may be touched. It flags
     * each collected field that fails isValidinput. When none failed and there is something to
     * order, it hands totals and lists to the summary dialog and shows it.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handlerb = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                Bundle bundle = msg.getData();
                // Lists and totals come from gotoNext under matching keys; the invalid flag
                // defaults to false if its key is missing.
                ArrayList<TrnInvoiceModel> trnData = (ArrayList<TrnInvoiceModel>) bundle.getSerializable("trnInvoiceList");
                ArrayList<OrderSummaryModel> orderSummaryData = (ArrayList<OrderSummaryModel>) bundle.getSerializable("orderSummaryList");
                ArrayList<EditText> edEntryFieldList = (ArrayList<EditText>) bundle.getSerializable("edlist");
                double sum = bundle.getDouble("sum");
                double total_mrp = bundle.getDouble("total_mrp");
                double sumofpurchasedprice = bundle.getDouble("total_p_price");
                boolean checkanyInvalidinput = bundle.getBoolean("checkanyinvalidinput", false);
                // Each failing field asks for focus in turn, so the last failing one in row order
                // ends up focused with the keyboard requested.
                for (EditText edEntry : edEntryFieldList) {
                    if (!isValidinput(edEntry.getText().toString())) {
                        edEntry.setError("Please check the input");
                        edEntry.requestFocus();
                        showKeyboard(edEntry);
                    }
                }
                if (!checkanyInvalidinput) {
                    // sum is the total basic amount and total_mrp the sum of per-row MRP values;
                    // both must be nonzero. When every quantity is blank or zero no summary rows
                    // exist, and the alert shows. A row whose MRP text is empty or X adds the MRP
                    // of the last row that had one, or 0 if none did.
                    if (sum != 0.0 && total_mrp != 0 && orderSummaryData != null && !orderSummaryData.isEmpty()) {
                        saleslitedbhelper.createTrnInvoiceTable();
                        // Publishes the field listtrninvoicemodel that gotoNext filled.
                        Singleton.setListTrnInvoice(listtrninvoicemodel);
                        ordm.setTotal_order(String.valueOf(sum));
                        ordm.setTotalpurchasedprice(sumofpurchasedprice);
                        ordm.setListOrdersummary(orderSummaryData);
                        ordm.setListInvoice(trnData);
                        Bundle databndl = new Bundle();
                        // Distributor code and name go under outlet keys, with isFromStock passed
                        // as false from this screen.
                        databndl.putString("outletid", dist_code);
                        databndl.putString("outletname", dist_name);
                        databndl.putBoolean("isFromStock", false);
                        ordm.setArguments(databndl);
                        // Guards against showing the dialog twice; onViewCreated resets the flag
                        // to false for each new screen.
                        if (!Constants.OrderSummaryFragmentadded) {
                            FragmentManager fm = getActivity().getSupportFragmentManager();
                            ordm.show(fm, "Dialog Fragment");
                            Constants.OrderSummaryFragmentadded = true;
                        }
                    } else {
                        AlertManager.showWrongOkAlert(getActivity(), "Alert!", "You cannot proceed keeping all the fields blank ", "OK");
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.i("TAG", "Exception :: " + ex.getMessage());
            }
            // Reset whatever the outcome, so the next Summary tap can start a new calculation.
            isSummaryClicked = false;
            // A zero delay still runs the dismissal after the current message finishes, on the
            // same looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // dismiss the progress dialog
                    if (prgDialog != null && prgDialog.isShowing()) {
                        prgDialog.dismiss();
                    }
                }
            }, 0);
        }
    };

    /**
     * The cast throws ClassCastException if the host activity does not implement
     * DashboardViewInter. viewInter is later used to hide the keyboard.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        viewInter = (DashboardViewInter) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout supplies the view stub for the rows, the search bar, the header, the
        // empty-state text and the bottom button bar that onViewCreated looks up.
        return inflater.inflate(R.layout.order_detail_screen, container, false);
    }

    /**
     * Reads the distributor from the argument masterDistributorModel. With no arguments set,
     * getArguments() returns null and this throws.
     */
    private MasterDistributorModel getDistributorModel() {
        return ((MasterDistributorModel) getArguments().getSerializable("masterDistributorModel"));
    }

    /**
     * Reads items synchronously on the caller's thread, switches between the list UI and the empty
     * state, and publishes the list to Singleton. It then posts the list to handler, so init
     * builds the rows on a later pass of the message loop rather than inside this call.
     */
    private void bindData() {
        MasterDistributorModel masterDistributorModel = getDistributorModel();
        listOrderItem = saleslitedbhelper.getMasterOrderItem(null, masterDistributorModel.getDisc_group());
        // Null and empty lists both show only the empty-state text.
        if (listOrderItem != null) {
            if (!listOrderItem.isEmpty()) { // making master search bar and heading
                // visible starts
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
        // Published to Singleton even when the list is null.
        Singleton.setListsalesliteitemmast(listOrderItem);
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putSerializable("SENDING", listOrderItem);
        msg.setData(bundle);

        handler.sendMessage(msg);
    }

    /**
     * Looks up the views. Only when the database file Constants.DATABASENAME2 exists does it load
     * items and wire the buttons, the keyboard-layout listener and the search listener; otherwise
     * it returns to login. The permission block at the end runs in both cases.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MasterDistributorModel distributorModel = getDistributorModel();
        this.dist_name = distributorModel.getDist_name();
        this.dist_code = distributorModel.getDist_id();
        this.user_disc_group = distributorModel.getDisc_group();
        // Lets the summary dialog open again for this new screen.
        Constants.OrderSummaryFragmentadded = false;

        stub = (ViewStub) view.findViewById(R.id.view_stub_order_body);
        // The stub's inflated root is a ScrollView whose first child is the vertical layout that
        // init fills with rows.
        inflated = stub.inflate();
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
        listOrderItem = new ArrayList<>();
        listDiscMaster = new ArrayList<DiscountMasterModel>();
        pbar = (ProgressBar) view.findViewById(R.id.pbar_loading);
        inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        viewlist = new ArrayList<View>();

        // Without this file the helper is never fetched and no listeners are set, so reLaunchAPP
        // sends the user to login.
        File file2 = new File(Constants.DATABASENAME2);
        if (file2.exists()) {
            saleslitedbhelper = SalesLiteSqlLiteHelper.getInstance(getActivity());
            flowType = saleslitedbhelper.getFlowStat();
            // Cancelable, so the user can back out of it.
            mprgDialogforLoadData = new ProgressDialog(getActivity());
            mprgDialogforLoadData.setMessage("Loading Data..");
            mprgDialogforLoadData.setCancelable(true);
            // Runs before the listeners are set; its rows appear only after handler processes the
            // posted message.
            bindData();
            view.findViewById(R.id.submit).setOnClickListener(this);
            history.setOnClickListener(this);
            scheme.setOnClickListener(this);
            summary.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Hides the keyboard through the activity before the spinner appears.
                    viewInter.hideKeyBoard();

                    // Non-cancelable spinner; handlerb dismisses it after the result is handled.
                    prgDialog = new ProgressDialog(getActivity());
                    // Set progress dialog message
                    prgDialog.setMessage("Please wait..");
                    prgDialog.setCancelable(false);
                    prgDialog.setIndeterminate(false);
                    prgDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    prgDialog.show();

                    // After 100 ms on this thread's looper, focus moves off filled quantity boxes.
                    // Their focus-loss listeners then rewrite the text in cases.bottles form and
                    // refresh the discount before gotoNext reads the rows.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < viewlist.size(); i++) {
                                if (((EditText) ((LinearLayout) ((LinearLayout) viewlist.get(i)).getChildAt(0)).getChildAt(3)).getText().toString() != null
                                        && !((EditText) ((LinearLayout) ((LinearLayout) viewlist.get(i)).getChildAt(0)).getChildAt(3)).getText().toString().isEmpty()) {
                                    // Focus goes to the next row's box, or, for a filled last row,
                                    // to the one before it. With a single row i is 0, neither
                                    // branch applies, and focus stays.
                                    if (i < viewlist.size() - 1) {
                                        ((ViewGroup) ((ViewGroup) viewlist.get(i + 1)).getChildAt(0)).getChildAt(3).requestFocus();
                                    } else if (i == viewlist.size() - 1 && i > 0) {
                                        ((ViewGroup) ((ViewGroup) viewlist.get(i - 1)).getChildAt(0)).getChildAt(3).requestFocus();
                                    }
                                }
                            }
                            // Starts one worker per pending result; handlerb clears the flag.
                            if (!isSummaryClicked) {
                                // gotoNext reads the rows on a new thread and hands its results
                                // back through handlerb.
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
            activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    // Root height minus this layout's height grows when the soft keyboard takes
                    // space; the 100 is in pixels.
                    int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                    // the footer stays visible whether or not the keyboard is shown
                    if (heightDiff > 100) {
                        lnFooter.setVisibility(View.VISIBLE);
                    } else {
                        lnFooter.setVisibility(View.VISIBLE);
                    }
                }
            });
            // Filters rows live as the search text changes.
            edSearchOrderItem.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    searchedviewlist = new ArrayList<View>();
                    for (View itemv : viewlist) {
                        LinearLayout layView = (LinearLayout) itemv;
                        LinearLayout mLnitem = (LinearLayout) layView.getChildAt(0);
                        TextView tvItemDesc = (TextView) mLnitem.getChildAt(1);
                        TextView tvItemID = (TextView) mLnitem.getChildAt(0);
                        // A row stays visible if its description, or the id text before the first
                        // underscore (item id, brand and the two codes), contains the query. Both
                        // sides are lowercased and trimmed. An empty query matches every row.
                        if (!(tvItemDesc.getText().toString().toLowerCase().trim().contains(edSearchOrderItem.getText().toString().toLowerCase().trim())) && !(tvItemID.getText().toString().toLowerCase().trim().split("_")[0].contains(edSearchOrderItem.getText().toString().toLowerCase().trim()))) {
                            layView.setVisibility(View.GONE);
                        } else {
                            layView.setVisibility(View.VISIBLE);
                            searchedviewlist.add(itemv);
                        }
                    }
                    // With no match, the header and footer hide and the empty-state text reads No
                    // Items Found!.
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
                    // Visible rows get a white background, and the last visible box gets a Done
                    // key in place of Next.
                    for (int j = 0; j < searchedviewlist.size(); j++) {
                        searchedviewlist.get(j).setBackgroundColor(getResources().getColor(R.color.white));
                        if (j == searchedviewlist.size() - 1) {
                            ((EditText) ((LinearLayout) ((LinearLayout) searchedviewlist.get(j)).getChildAt(0)).getChildAt(3)).setImeOptions(EditorInfo.IME_ACTION_DONE);
                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } else {
            reLaunchAPP();
        }

        // Local lookups of the same bar and buttons; this block runs whether or not the database
        // file exists.
        LinearLayout buttonBar = (LinearLayout) view.findViewById(R.id.bottom_button_bar);
        Button history = (Button) view.findViewById(R.id.history);
        Button scheme = (Button) view.findViewById(R.id.scheme);
        //Master Permission Section
        boolean isHistoryPermitted = SalesLiteSqlLiteHelper.getInstance(getContext()).isModulePermitted("Order History");
        boolean isSchemePermitted = SalesLiteSqlLiteHelper.getInstance(getContext()).isModulePermitted("Order Scheme");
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
     * Starts login in a fresh task, clearing every activity already in it, and finishes the host
     * activity.
     */
    private void reLaunchAPP() {
        Intent dashboardToSplash = new Intent(getActivity(), MaxPreSaleLogin.class);
        dashboardToSplash.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(dashboardToSplash);
        getActivity().finish();
    }

    /**
     * Runs on the worker started by the Summary button. For each row with a nonzero valid quantity
     * it parses the encoded id, prices cases and bottles, and builds one summary row and one
     * invoice line. It then sums the results and posts them to handlerb. All invoice lines from
     * one call share the order id dist_code plus dateTimetoAppendwithOrder.
     */
    @SuppressLint("SimpleDateFormat")
    private void gotoNext() {
        timestamp = System.currentTimeMillis();
        Date dateForOrder = new Date(timestamp);
        SimpleDateFormat dateFormatforOrder = new SimpleDateFormat("yyyyMMdd HHmmss");
        String datetimeForOrder = dateFormatforOrder.format(dateForOrder);
        // Joins the date part and the time part with the letter P.
        dateTimetoAppendwithOrder = datetimeForOrder.split(" ")[0] + "P" + datetimeForOrder.split(" ")[1];
        str = new ArrayList<>();
        listOrderSummaryModel = new ArrayList<>();
        listtrninvoicemodel = new ArrayList<>();
        listTotalratebasic = new ArrayList<>();
        listTotalratewithvat = new ArrayList<>();
        ArrayList<Double> mrplist = new ArrayList<>();
        listTotalVat = new ArrayList<>();
        listTotalDisc = new ArrayList<>();
        listTotalPurchasedPrice = new ArrayList<>();
        edlistinput = new ArrayList<>();
        // These locals shadow fields of the same name and carry over between rows. nob, disc and
        // mrp are replaced only when a row supplies them, so a row lacking one reuses the previous
        // row's value.
        int nob = 0;
        int totalnoofbottles = 0;
        double mrp = 0;
        double total_mrp = 0;
        double orderamountofaitem = 0;
        double totalvatofanitem = 0;
        double totaldiscofanitem = 0;
        double disc = 0;
        double sum = 0;
        double sumofpurchasedprice = 0;
        String productid = "";

        for (int i = 0; i < viewlist.size(); i++) {
            LinearLayout rlv = (LinearLayout) viewlist.get(i);
            LinearLayout linwithView = (LinearLayout) rlv.getChildAt(0);
            TextView tvproductid = (TextView) linwithView.getChildAt(0);
            TextView tvproductname = (TextView) linwithView.getChildAt(1);
            EditText ed = (EditText) linwithView.getChildAt(3);
            TextView tvmrp = (TextView) linwithView.getChildAt(2);
            TextView tvdisc = (TextView) linwithView.getChildAt(4);
            // Blank boxes are skipped entirely and never reach handlerb's checks.
            if (ed.getText().toString() != null && !ed.getText().toString().isEmpty()) {
                edlistinput.add(ed);
                if (isValidinput(ed.getText().toString())) {
                    // Set per row; the loop after this one recomputes it from every collected
                    // field.
                    checkanyinvalidinput = false;
                    // A zero quantity such as 0 or 0.00 adds nothing to the order.
                    if (Double.parseDouble(ed.getText().toString()) != 0.0) {
                        if (tvproductid.getText().toString() != null && !tvproductid.getText().toString().isEmpty()) {
                            // Item id only: the text before the first underscore, then before the
                            // first space. For the id A12 BRD FL SZ_24_300.0_10.0 this gives A12,
                            // and below nob is 24, the basic rate 300.0 and the rental rate 10.0.
                            productid = tvproductid.getText().toString().split("_")[0].split(" ")[0];
                        }
                        String productname = tvproductname.getText().toString();
                        if (tvproductid.getText().toString() != null && !tvproductid.getText().toString().isEmpty() && tvproductid.getText().toString().contains("_")) {
                            nob = Integer.parseInt(tvproductid.getText().toString().split("_")[1]);
                        }
                        if (tvdisc.getText().toString() != null && !tvdisc.getText().toString().isEmpty()) {
                            // Reads the discount the watcher already scaled to this quantity. A
                            // comma becomes a dot because the watcher formats with DecimalFormat,
                            // whose decimal separator follows the default locale.
                            disc = Double.parseDouble(tvdisc.getText().toString().replace(',', '.'));
                        }
                        if (tvproductid.getText().toString() != null && !tvproductid.getText().toString().isEmpty()) {
                            ratebasic = Double.parseDouble(tvproductid.getText().toString().split("_")[2]);
                        }
                        if (tvproductid.getText().toString() != null && !tvproductid.getText().toString().isEmpty()) {
                            raterental = Double.parseDouble(tvproductid.getText().toString().split("_")[3]);
                        }
                        String qty = ed.getText().toString();
                        String caseno = "";
                        String bottleno = "";
                        if (isValidinput(qty)) {
                            // Splits cases from bottles: 2.06 gives 2 and 06, while a plain 3
                            // gives 3 and 0.
                            if (qty.contains(".")) {
                                String[] splittedqty = qty.split("\\.");
                                caseno = splittedqty[0];
                                bottleno = splittedqty[1];
                            } else {
                                caseno = qty;
                                bottleno = "0";
                            }
                            double totalqty = Double.parseDouble(qty);
                        }
                        if (tvmrp.getText().toString() != null && !tvmrp.getText().toString().isEmpty() && !tvmrp.getText().toString().equalsIgnoreCase("X")) {
                            // totalnoofbottles here is the local that is always 0, so this value
                            // is always 0. Only mrp below is used.
                            double total_mrp_for_one_item = (nob != 0 ? totalnoofbottles / nob : 0) * Double.parseDouble(tvmrp.getText().toString());
                            mrp = Double.parseDouble(tvmrp.getText().toString());
                        }
                        // Whole cases at the per-case rate, plus loose bottles at the rate divided
                        // by nob. With rate 300.0, nob 24 and quantity 2.06: 300 × 2 + 12.5 × 6 =
                        // 675.0. A rental rate of 10.0 gives 20 + 2.5 = 22.5 on the next line.
                        ratebasic = ratebasic * Integer.parseInt(caseno) + (ratebasic / nob) * Integer.parseInt(bottleno);
                        raterental = raterental * Integer.parseInt(caseno) + (raterental / nob) * Integer.parseInt(bottleno);
                        // The order amount is basic plus rental, 697.5 in that example. VAT is
                        // fixed at 0 and the discount taken is the row's shown discount, so a
                        // discount of 27 leaves a purchased price of 670.5.
                        orderamountofaitem = ratebasic + raterental;
                        totalvatofanitem = 0;
                        totaldiscofanitem = disc;
                        double purchasedprice = orderamountofaitem - totaldiscofanitem;
                        // Only the basic amount goes into str, so sum later excludes rental and
                        // discount, while the purchased-price total includes both.
                        str.add(String.valueOf(ratebasic));
                        listTotalVat.add(totalvatofanitem);
                        listTotalDisc.add(totaldiscofanitem);
                        listTotalPurchasedPrice.add(purchasedprice);
                        mrplist.add(mrp);
                        // Summary row: name, quantity text, discount and basic amount, all as
                        // strings.
                        listOrderSummaryModel.add(new OrderSummaryModel(productname, qty, String.valueOf(totaldiscofanitem), String.valueOf(ratebasic)));
                        // Invoice line for the same row; its order id is the distributor code
                        // followed by the timestamp suffix.
                        listtrninvoicemodel.add(new TrnInvoiceModel(saleslitedbhelper.getUserId(), dist_code, dist_name, productid, tvmrp.getText().toString(), qty, String.valueOf(ratebasic), String.valueOf(ratebasic), String.valueOf(totaldiscofanitem), String.valueOf(vatrate), "0", "0", String.valueOf(raterental), String.valueOf(rentvatrate), String.valueOf(purchasedprice), dist_code + dateTimetoAppendwithOrder, String.valueOf(0)));
                    }
                } else {
                    // Text such as 1. or a lone dot fails the pattern and marks the run invalid.
                    checkanyinvalidinput = true;
                    ed.setFocusable(true);
                }
            }
        }
        Log.e("tag", str.toString());

        // Final verdict: true if any collected field fails, stopping at the first. With no filled
        // fields the loop does not run, and the field keeps its value from before this call.
        for (EditText text : edlistinput) {
            if (!isValidinput(text.getText().toString())) {
                checkanyinvalidinput = true;
                break;
            } else {
                checkanyinvalidinput = false;
            }
        }

        // Totals: basic amounts from str, purchased prices, and MRP values.
        for (String s : str) {
            sum += Double.parseDouble(s);
        }
        for (Double d : listTotalPurchasedPrice) {
            sumofpurchasedprice += d;
        }
        for (Double d : mrplist) {
            total_mrp += d;
        }

        // Results go through handlerb because marking fields and showing the dialog touch views.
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

    /**
     * Sets the header title and returns to login if the database file has gone. Otherwise it
     * reapplies the list-or-empty-state visibility from listOrderItem, which replaces a No Items
     * Found! state left by a search.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((DashboardViewInter)getActivity()).getHeaderTextView().setText("Order");
        File file2 = new File(Constants.DATABASENAME2);
        if (!file2.exists()) {
            reLaunchAPP();
        } else {
            if (listOrderItem != null && !listOrderItem.isEmpty()) { // making master search bar and heading visible starts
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
     * Handles the submit, search, history and scheme buttons by view id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {

            // Submit opens ReasonforOrdernotGiving with the distributor's name and code.
            case R.id.submit:
                FragmentManager fm2 = getActivity().getSupportFragmentManager();
                final ReasonforOrdernotGiving robj = new ReasonforOrdernotGiving();
                robj.setOlname(dist_name);
                robj.setOlcode(dist_code);
                robj.show(fm2, "Dialog Fragment");
                break;
            // Same filter as the search box watcher, run on demand. Unlike it, this leaves the
            // footer and the Done key setting unchanged. The local list shadows the field.
            case R.id.ib_search:
                ArrayList<View> searchedviewlist = new ArrayList<View>();
                for (View itemv : viewlist) {
                    LinearLayout layView = (LinearLayout) itemv;
                    LinearLayout mLnitem = (LinearLayout) layView.getChildAt(0);
                    TextView tvItemDesc = (TextView) mLnitem.getChildAt(1);
                    TextView tvItemID = (TextView) mLnitem.getChildAt(0);
                    if (!(tvItemDesc.getText().toString().toLowerCase().trim().contains(edSearchOrderItem.getText().toString().toLowerCase().trim())) && !(tvItemID.getText().toString().toLowerCase().trim().split("_")[0].contains(edSearchOrderItem.getText().toString().toLowerCase().trim()))) {
                        layView.setVisibility(View.GONE);
                    } else {
                        layView.setVisibility(View.VISIBLE);
                        searchedviewlist.add(itemv);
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

            // The history dialog gets the distributor under outlet keys;
            // Constants.OrderHistoryFragmentAdded keeps a second tap from opening another.
            case R.id.history:
                FragmentManager fm = getActivity().getSupportFragmentManager();
                OrderHistoryofLastthree ordm = new OrderHistoryofLastthree();
                Bundle bundle = new Bundle();
                bundle.putString("outletid", dist_code);
                bundle.putString("outletname", dist_name);
                ordm.setArguments(bundle);
                if (!Constants.OrderHistoryFragmentAdded) {
                    ordm.show(fm, "Dialog Fragment");
                    Constants.OrderHistoryFragmentAdded = true;
                }
                break;

            // Opens the scheme PDF from Constants.SchemeFilePath. It downloads the PDF first when
            // the directory is missing or empty and the device is connected, and alerts when
            // offline.
            case R.id.scheme:
                File directory = new File(Constants.SchemeFilePath);
                File[] contents = directory.listFiles();
                // file not exist or file exist but directory is empty
                if (!directory.exists()) {
                    if (WebClient.isConnected(getActivity()))
                        downloadSchemeandDisplay();
                    else
                        AlertManager.showWrongOkAlert(getActivity(), "Sorry", "No Internet connection. Please enable connectivity.\n", "Ok");
                } else {
                    // scheme directory is empty
                    if (contents.length == 0) {
                        if (WebClient.isConnected(getActivity())) {
                            downloadSchemeandDisplay();
                        } else
                            AlertManager.showWrongOkAlert(getActivity(), "Sorry", "No Internet connection. Please enable connectivity.\n", "Ok");
                    } else {
                        // The directory has files, so the fixed name Scheme.PDF in it is opened
                        // with ACTION_VIEW as a file URI.
                        File file = new File(Constants.SchemeFilePath + "Scheme.PDF");
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(file), "application/pdf");

                        // NO_HISTORY keeps the viewer out of the back stack once the user leaves
                        // it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        // The launch fails when no app handles PDFs, and the user then gets an
                        // alert.
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
							e.printStackTrace();
                            AlertManager.showWrongOkAlert(getActivity(), "Sorry", "Pdf reader not available.\n", "Ok");
                        }
                    }
                }

                break;
        }
    }

    /**
     * Gets the scheme URL from the helper; a null or empty URL shows Scheme not available.
     * Otherwise DownloadScheme fetches it, and the listener opens the saved file as a PDF, or
     * alerts if no file exists at the returned path.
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
                dlScheme.downloadDBFile(url);
            } else {
                AlertManager.showWrongOkAlert(getActivity(), "Sorry", "Scheme not available\n", "Ok");
            }
        } else {
            AlertManager.showWrongOkAlert(getActivity(), "Sorry", "Scheme not available\n", "Ok");
        }
    }

    /**
     * Builds one item row: a vertical parent holding a horizontal line and a 1 px grey divider. By
     * index, the line's children are the hidden id text, the description, the hidden MRP, the
     * quantity box and the discount label; init, both filters and gotoNext rely on this order.
     */
    private LinearLayout itemLayout() {
        LinearLayout lnparent = new LinearLayout(getActivity());
        LayoutParams parentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lnparent.setOrientation(LinearLayout.VERTICAL);
        lnparent.setPadding(5, 5, 5, 5);
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        LinearLayout ln = new LinearLayout(getActivity());
        ln.setOrientation(LinearLayout.HORIZONTAL);
        ln.setPadding(5, 5, 5, 5);
        ln.setLayoutParams(params);

        //---------------------------------------------------ItemName----------------------------------------
        params = new LayoutParams(dpToPx(70), LayoutParams.WRAP_CONTENT);
        // The description takes weight 1.45 of the row, against 0.85 for the MRP column.
        params.weight = 1.45f;
        params.gravity = Gravity.CENTER_VERTICAL;
        params.leftMargin = 7;

        TextView itemID = new TextView(getActivity());
        // Kept GONE; it only carries the encoded id string.
        itemID.setVisibility(View.GONE);
        ln.addView(itemID);

        TextView itemDescn = new TextView(getActivity());
        itemDescn.setLayoutParams(params);
        ln.addView(itemDescn);

        //---------------------------------------------------MRP----------------------------------------
        params = new LayoutParams(dpToPx(30), LayoutParams.WRAP_CONTENT);
        params.weight = 0.85f;
        params.gravity = Gravity.CENTER_VERTICAL;
        params.leftMargin = 5;

        TextView itemMRP = new TextView(getActivity());
        itemMRP.setLayoutParams(params);
        itemMRP.setGravity(Gravity.CENTER);
        // The MRP stays hidden but is still read by gotoNext.
        itemMRP.setVisibility(View.GONE);
        ln.addView(itemMRP);

        //---------------------------------------------------Qty----------------------------------------
        params.width = dpToPx(50);
        params.height = dpToPx(30);

        edItemqty = new EditText(getActivity());
        edItemqty.setLayoutParams(params);
        edItemqty.setSingleLine(true);
        edItemqty.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_state_qty_box));
        // Numeric keyboard with a decimal point; the length filter below caps the text at 6
        // characters.
        edItemqty.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Next moves to the following row's box; init switches the last row to Done.
        edItemqty.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        int maxLength = 6;
        InputFilter[] fArray = new InputFilter[1];
        fArray[0] = new InputFilter.LengthFilter(maxLength);
        edItemqty.setFilters(fArray);
        edItemqty.setFocusableInTouchMode(true);
        ln.addView(edItemqty);

        //---------------------------------------------------Discounts----------------------------------------
        params.width = dpToPx(50);
        params.height = LayoutParams.WRAP_CONTENT;
        TextView itemDisc = new TextView(getActivity());
        itemDisc.setLayoutParams(params);
        itemDisc.setGravity(Gravity.CENTER);
        // INVISIBLE rather than GONE keeps its space in the row until a quantity makes it visible.
        itemDisc.setVisibility(View.INVISIBLE);
        ln.addView(itemDisc);

        //---------------------------------------------------EndLayout----------------------------------------

        ln.setId(39184);
        // Divider 1 px high, full width, 5 px below the line.
        View v = new View(getActivity());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        layoutParams.setMargins(0, 5, 0, 0);
        v.setLayoutParams(layoutParams);
        v.setBackgroundColor(getResources().getColor(R.color.mps_grey_2));

        lnparent.addView(ln);
        lnparent.addView(v);
        return lnparent;
    }

    /**
     * Clears the body and appends one row per item, adding each row to viewlist as well. Each row
     * gets its id text, a digits-and-dot key listener and a quantity watcher. Any quantity saved
     * in hs is then put back, which runs the watcher.
     */
    private void init(ArrayList<SalesLiteOrderItemModel> listOrderItemmod) throws CloneNotSupportedException {

        lnbodylist.removeAllViews();
        for (SalesLiteOrderItemModel slordermod : listOrderItemmod) {

            LinearLayout singleItemLayout = itemLayout();
            LinearLayout linwithView = (LinearLayout) singleItemLayout.getChildAt(0);
            TextView itemID = (TextView) linwithView.getChildAt(0);
            TextView itemDescn = (TextView) linwithView.getChildAt(1);
            TextView itemMRP = (TextView) linwithView.getChildAt(2);
            EditText edItemqty = (EditText) linwithView.getChildAt(3);
            TextView itemDisc = (TextView) linwithView.getChildAt(4);

            // Encodes item id, brand and two codes, then nob, basic rate and rental rate, joined
            // by underscores. Split on underscore, index 1 is nob, 2 the basic rate and 3 the
            // rental rate, so the first part must hold no underscore.
            itemID.setText(slordermod.getItemid() + " " + slordermod.getItemBrand() + " " + slordermod.getItemFlcd() + " " + slordermod.getItemSzcd() + "_" + slordermod.getNob() + "_" + slordermod.getRate_basic() + "_" + slordermod.getRate_rental());
            itemDescn.setText(slordermod.getItemdesc());
            itemMRP.setText(slordermod.getItemmrp());
            itemDisc.setText(slordermod.getItemdisc());
            int position = lnbodylist.indexOfChild(v1);
            edItemqty.setTag(position);
            // Returning false lets the box handle the touch as usual.
            edItemqty.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });

            // Parses the per-case discount into the disc field, falling back to 0 when the text is
            // blank or not a number.
            if (itemDisc.getText().toString() != null) {
                if (!itemDisc.getText().toString().isEmpty()) {
                    if (!itemDisc.getText().toString().equalsIgnoreCase("")) {
                        try {
                            disc = Double.parseDouble(itemDisc.getText().toString());
                        } catch (NumberFormatException e) {
							e.printStackTrace();
                            disc = 0d;
                        }
                    } else {
                        disc = 0;
                    }
                } else {
                    disc = 0;
                }
            } else {
                disc = 0;
            }

            // Only digits and dots can be typed, whatever the keyboard offers.
            edItemqty.setKeyListener(DigitsKeyListener.getInstance("0123456789."));
            // Per-row watcher that normalizes the quantity to cases.bottles with two bottle digits
            // and recomputes the discount. On each edit it also swaps in a focus-loss listener
            // that writes the normalized text back.
            edItemqty.addTextChangedListener(new TextWatcher() {

                // This row's case count, its bottle count, and the last text this watcher wrote.
                // lastValue stops the loop when the watcher's own setText fires it again.
                int fulcase, restofbottles;
                private String lastValue = "";
                private String convertedCasebottle = "0.0";

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Clearing the text clears any error set by handlerb.
                    if (s.toString().trim().length() == 0) {
                        edItemqty.setError(null);
                    }
                    if (s.toString().length() > 0) {
                        // The raw text is stored on the model and in hs before any normalizing.
                        slordermod.setQuantity(s.toString());
                        keyListener = edItemqty.getKeyListener();
                        hs.put(slordermod.getItemid() + "_" + slordermod.getItemmrp(), s.toString());
                        String qty = s.toString();
                        if (qty.contains(".")) {
                            String[] quantityarray = qty.split("\\.");
                            // Texts such as 1. or 1.2.3 do not split into exactly two parts and
                            // are left alone.
                            if (quantityarray.length == 2) {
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

                                // Two or more bottle digits: normalize right away.
                                if (quantityarray[1].length() >= 2) {
                                    try {
                                        restofbottles = Integer.parseInt(quantityarray[1]);
                                    } catch (NumberFormatException e) {
										e.printStackTrace();
                                        restofbottles = 0;
                                    }
                                    nob = Integer.parseInt(itemID.getText().toString().split("_")[1]);

                                    // Bottles of a full case or more roll into cases. With nob 24,
                                    // 1.30 gives x 6, y 1 and the text 2.06, and 1.100 gives 5.04.
                                    // A single-digit remainder gets a leading 0, so x 6 becomes
                                    // 06.
                                    if (restofbottles >= nob) {

                                        x = restofbottles % nob;
                                        y = (restofbottles / nob);
                                        if (String.valueOf(x).length() == 1) {
                                            convertedCasebottle = (y + fulcase) + ".0" + String.valueOf(x);
                                        } else {
                                            convertedCasebottle = (y + fulcase) + "." + String.valueOf(x);
                                        }
                                        total_no_case = Double.parseDouble(convertedCasebottle);
                                    } else {
                                        // Fewer bottles than a case stay put, padded to two
                                        // digits: 1.10 stays 1.10, and 1.005 becomes 1.05.
                                        if (String.valueOf(restofbottles).length() == 1) {
                                            convertedCasebottle = fulcase + ".0" + String.valueOf(restofbottles);
                                        } else {
                                            convertedCasebottle = fulcase + "." + String.valueOf(restofbottles);
                                        }
                                        total_no_case = Double.parseDouble(convertedCasebottle);
                                    }

                                    final String totalqty = convertedCasebottle;

                                    // Writing the text calls this watcher again. The second pass
                                    // computes the same value, finds it equal to lastValue and
                                    // stops.
                                    if (!totalqty.equals(lastValue)) {
                                        lastValue = totalqty;
                                        edItemqty.setText(String.valueOf(totalqty));
                                        hs.put(slordermod.getItemid() + "_" + slordermod.getItemmrp(), String.valueOf(totalqty));
                                        double discount = 0d;
                                        if (slordermod.getItemdisc() != null) {
                                            try {
                                                // The discount is the per-case rate for whole cases
                                                // plus the rate divided by nob for each bottle. Rate
                                                // 12, nob 24 and 2.06 give 24 + 3 = 27, which ##.##
                                                // shows as 27.
                                                discount = (Double.parseDouble(slordermod.getItemdisc()) * Integer.parseInt(totalqty.split("\\.")[0])) + ((Double.parseDouble(slordermod.getItemdisc()) / nob) * Integer.parseInt(totalqty.split("\\.")[1]));
                                            } catch (NumberFormatException e) {
								    			e.printStackTrace();
                                            }
                                        }
                                        itemDisc.setText(String.valueOf(new DecimalFormat("##.##").format(discount)));
                                        itemDisc.setVisibility(View.VISIBLE);
                                    }
                                    // Each edit replaces the box's focus listener, so leaving the
                                    // box rewrites this edit's normalized value and discount.
                                    edItemqty.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                        @Override
                                        public void onFocusChange(View v, boolean hasFocus) {
                                            if (!hasFocus) {
                                                edItemqty.setText(String.valueOf(totalqty));
                                                hs.put(slordermod.getItemid() + "_" + slordermod.getItemmrp(), String.valueOf(totalqty));
                                                double discount = 0d;
                                                if (slordermod.getItemdisc() != null) {
                                                    try {
                                                        discount = (Double.parseDouble(slordermod.getItemdisc()) * Integer.parseInt(totalqty.split("\\.")[0])) + ((Double.parseDouble(slordermod.getItemdisc()) / nob) * Integer.parseInt(totalqty.split("\\.")[1]));
                                                    } catch (NumberFormatException e) {
														e.printStackTrace();
														discount = 0;
                                                    }
                                                }
                                                itemDisc.setText(String.valueOf(new DecimalFormat("##.##").format(discount)));
                                                itemDisc.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    });
                                } else if (quantityarray[1].length() == 1) {
                                    // One bottle digit: the text stays as typed until focus
                                    // leaves, so a second digit can still be added. At that point
                                    // 1.5 becomes 1.05 with nob 24, and 2.01 with nob 4.
                                    try {
                                        restofbottles = Integer.parseInt(quantityarray[1]);
                                    } catch (NumberFormatException e) {
										e.printStackTrace();
                                        restofbottles = 0;
                                        AlertManager.showWrongOkAlert(getActivity(), getString(R.string.alert), "This cannot be a valid input\n", "OK");
                                    }
                                    nob = Integer.parseInt(itemID.getText().toString().split("_")[1]);

                                    if (restofbottles >= nob) {

                                        x = restofbottles % nob;
                                        y = (restofbottles / nob);
                                        convertedCasebottle = (y + fulcase) + ".0" + String.valueOf(x);
                                        total_no_case = Double.parseDouble(convertedCasebottle);
                                    } else {
                                        convertedCasebottle = fulcase + ".0" + String.valueOf(restofbottles);
                                        total_no_case = Double.parseDouble(convertedCasebottle);
                                    }

                                    // This listener reads convertedCasebottle when focus leaves,
                                    // which is the value from this row's latest edit.
                                    edItemqty.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                        @Override
                                        public void onFocusChange(View v, boolean hasFocus) {
                                            if (!hasFocus) {
                                                edItemqty.setText(convertedCasebottle);
                                                hs.put(slordermod.getItemid() + "_" + slordermod.getItemmrp(), convertedCasebottle);
                                                double discount = 0d;
                                                if (slordermod.getItemdisc() != null) {
                                                    try {
                                                        discount = (Double.parseDouble(slordermod.getItemdisc()) * Integer.parseInt(convertedCasebottle.split("\\.")[0])) + ((Double.parseDouble(slordermod.getItemdisc()) / nob) * Integer.parseInt(convertedCasebottle.split("\\.")[1]));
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
                        } else {
                            // No dot means whole cases. Four or more digits stay as typed, because
                            // adding .00 would pass the 6-character length filter. Shorter input
                            // such as 12 becomes 12.00 when focus leaves.
                            if (qty.length() >= 4) {
                                try {
                                    // Uses the nob field, which holds the value from the last row
                                    // that read it.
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
                            } else {
                                convertedCasebottle = qty + ".00";
                                try {
                                    total_no_case = Double.parseDouble(convertedCasebottle);
                                } catch (NumberFormatException e) {
                                    total_no_case = 0;
									e.printStackTrace();
                                }
                            }
                            // The discount here is the per-case rate times total_no_case, the
                            // shared field set just above: rate 12 with 3 cases gives 36.
                            double discount = 0d;
                            if (slordermod.getItemdisc() != null) {
                                try {
                                    discount = Double.parseDouble(slordermod.getItemdisc()) * total_no_case;
                                } catch (NumberFormatException e) {
									e.printStackTrace();
                                }
                            }
                            itemDisc.setText(String.valueOf(new DecimalFormat("##.##").format(discount)));
                            itemDisc.setVisibility(View.VISIBLE);
                            // On focus loss the text becomes its .00 form. That setText re-enters
                            // the watcher through the dot branch, which recomputes the discount
                            // from cases and bottles.
                            edItemqty.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View v, boolean hasFocus) {
                                    if (!hasFocus) {
                                        edItemqty.setText(convertedCasebottle);
                                        double discount = 0d;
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
                        // Empty text: the discount label hides, and leaving the box clears the
                        // text.
                        edItemqty.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                if (!hasFocus) {
                                    edItemqty.setText("");
                                    itemDisc.setVisibility(View.INVISIBLE);
                                }
                            }
                        });
                        itemDisc.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Restores a saved quantity; setText runs the watcher added above, which normalizes
            // the text and fills the discount.
            if (hs.containsKey(slordermod.getItemid() + "_" + slordermod.getItemmrp())) {
                if (hs.get(slordermod.getItemid() + "_" + slordermod.getItemmrp()) != null && !hs.get(slordermod.getItemid() + "_" + slordermod.getItemmrp()).isEmpty()) {
                    edItemqty.setText(hs.get(slordermod.getItemid() + "_" + slordermod.getItemmrp()));
                }
            }
            lnbodylist.addView(singleItemLayout);
            viewlist.add(singleItemLayout);
        }
        // White background for every row, and a Done key on the last one.
        for (int j = 0; j < viewlist.size(); j++) {
            viewlist.get(j).setBackgroundColor(getResources().getColor(R.color.white));
            if (j == viewlist.size() - 1) {
                ((EditText) ((LinearLayout) ((LinearLayout) viewlist.get(j)).getChildAt(0)).getChildAt(3)).setImeOptions(EditorInfo.IME_ACTION_DONE);
            }
        }

    }

    /**
     * Converts dp to pixels with rounding. At density 1.5, 70 dp gives 105 + 0.5, truncated to
     * 105; at density 2.0 it gives 140.
     */
    private int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int px = (int) (dp * (displayMetrics.density) + 0.5);
        return px;
    }

    /**
     * Opens login with CLEAR_TOP, which drops activities above an existing login instance; unlike
     * reLaunchAPP, it does not finish the host.
     */
    private void logout() {
        Intent ibacktologin = new Intent(getActivity(), MaxPreSaleLogin.class);
        ibacktologin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(ibacktologin);
    }

    /**
     * Reloads items for the stored discount group on whatever thread runs this, then posts them to
     * handler, so the rows are rebuilt on the handler's thread.
     */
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
     * Accepts plain digits ("12") or digits, one dot, then digits ("1.05").
     * Rejects an empty string, a leading or trailing dot, "1..5", and signs.
     */
    private boolean isValidinput(String input) {
        String INPUT_PATTERN = "[0-9]+\\.[0-9]+";
        String INPUT_PATTERN2 = "[0-9]+";
        Pattern pattern = Pattern.compile(INPUT_PATTERN);
        Pattern patterna = Pattern.compile(INPUT_PATTERN2);
        Matcher matcher = pattern.matcher(input);
        return pattern.matcher(input).matches() || patterna.matcher(input).matches();
    }

    /**
     * Passes activity results to surveyFrag when it is set and visible, and otherwise to the
     * summary dialog ordm.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("OrderMenuActivity", "after location setting changed from fragment");
        if (surveyFrag != null) {
            if (surveyFrag.isVisible())
                surveyFrag.onActivityResult(requestCode, resultCode, data);
            else {
                ordm.onActivityResult(requestCode, resultCode, data);
            }

        } else {
            ordm.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Fills the summary dialog with the given totals and the lists kept from the last gotoNext
     * run, then shows it. prgDialog must already exist from a Summary tap.
     */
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

    private UpdateUIonCalc updateuioncalc;

    public void setUpdateuioncalc(UpdateUIonCalc updateuioncalc) {
        this.updateuioncalc = updateuioncalc;
    }

    /**
     * Asks the input method to show the keyboard for the field; SHOW_IMPLICIT marks the request as
     * not explicitly made by the user.
     */
    private void showKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Holds one row's model and views; each of its callbacks is empty.
     */
    class QuantityInputwatcher implements TextWatcher {

        SalesLiteOrderItemModel slordermod;
        TextView itemDisc;
        TextView itemNob;
        TextView itemVatRate;

        private QuantityInputwatcher(SalesLiteOrderItemModel slordermod,

                                     TextView itemDisc, TextView itemNob, TextView itemVatRate) {
            super();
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

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

    }

    /**
     * Shows the loading dialog and returns the current listOrderItem from the background step. On
     * a non-empty result it publishes the list and posts it to handler, which builds the rows and
     * dismisses the dialog. A null or empty result posts nothing, so the dialog stays until the
     * user cancels it.
     */
    private class LoadOrderDataAsync extends AsyncTask<Void, Void, ArrayList<SalesLiteOrderItemModel>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mprgDialogforLoadData.show();
        }

        @Override
        protected ArrayList<SalesLiteOrderItemModel> doInBackground(Void... params) {
            // Nothing is loaded here; the already loaded field is handed through.
            ArrayList<SalesLiteOrderItemModel> listOrderItemfororder = listOrderItem;
            return listOrderItemfororder;
        }

        @Override
        protected void onPostExecute(ArrayList<SalesLiteOrderItemModel> result) {
            if (result != null && !result.isEmpty()) {
                listOrderItem = result;
                Singleton.setListsalesliteitemmast(listOrderItem);
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putSerializable("SENDING", result);
                msg.setData(bundle);
                handler.sendMessage(msg);

            }
        }
    }
}
