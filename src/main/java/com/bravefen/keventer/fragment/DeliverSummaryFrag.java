/*
 * Shows a delivery's lines, free items and totals in a full-screen dialog, and on submit turns the
 * invoice lines into a "^"- and "~"-separated string for the payment dialog. The setters must fill
 * the totals and lists before onCreateView runs, because the view reads them once to compute the
 * displayed totals, and buildFreeItems reads the outlet's scheme from the local database. Submit
 * passes a date check, then gets a position by one of two routes: the GPSTracker after a
 * three-second wait, or the Play services settings check followed by LocationPlugin. Both routes
 * end in proceedWithLocation, which may look up an address before prepareDataandShowPayment builds
 * the string, advances the stored invoice code and opens DeliveryPayment. Static flags in
 * Constants are set or cleared here to track whether the summary and payment dialogs are open.
 */
package com.bravefen.keventer.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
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
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.bravefen.keventer.R;
import com.bravefen.keventer.adapter.FreeItemAdapter;
import com.bravefen.keventer.adapter.OrderStockSummaryAdapter;
import com.bravefen.keventer.dao.SalesLiteSqlLiteHelper;
import com.bravefen.keventer.gpstracking.GPSTracker;
import com.bravefen.keventer.interfac.AddressAsyncInterface;
import com.bravefen.keventer.library.SalesLiteCustomTextView;
import com.bravefen.keventer.location.LocationInterface;
import com.bravefen.keventer.location.LocationPlugin;
import com.bravefen.keventer.login.MaxPreSaleLogin;
import com.bravefen.keventer.model.FreeItemModel;
import com.bravefen.keventer.model.MasterPJPModel;
import com.bravefen.keventer.model.OrderSummaryModel;
import com.bravefen.keventer.model.PreOrderModel;
import com.bravefen.keventer.model.SchemeDetailModel;
import com.bravefen.keventer.model.SchemeModel;
import com.bravefen.keventer.model.TrnInvoiceModel;
import com.bravefen.keventer.network.WebClient;
import com.bravefen.keventer.utils.AddressUtilAsync;
import com.bravefen.keventer.utils.AlertManager;
import com.bravefen.keventer.utils.Constants;
import com.bravefen.keventer.utils.DateUtils;
import com.bravefen.keventer.utils.Utils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The summary of a delivery, shown by DeliveryFrag as a full-screen dialog: the items with their
 * quantities and scheme quantities, the free items the outlet's scheme gives, and the totals.
 * Submit takes the location, builds the invoice body for AddInvoice and opens DeliveryPayment,
 * which stores the invoice and sends it together with the payment.
 *
 * Arguments: "outletid", "outletname" (String), "masterPJPModel" (MasterPJPModel), "isPJP",
 * "hasPreOrder" (boolean), "preOrderModel" (PreOrderModel, null without a pre-order). The totals
 * and lists are given through the setters before the dialog is shown.
 */
public class DeliverSummaryFrag extends DialogFragment implements View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        LocationInterface, AddressAsyncInterface, DialogInterface.OnKeyListener {

    /**
     * Request code for the location-settings resolution dialog; onActivityResult matches it to
     * resume the location fetch.
     */
    protected static final int REQUEST_CHECK_SETTINGS = 1;

    private Context context;
    private SalesLiteSqlLiteHelper dbo;
    private Button cancelSummary, submitSummary;
    private String olcode, olname;
    /**
     * Filled once by buildFreeItems in onCreateView and read again when the invoice lines are
     * built, so the screen and the body see the same free items.
     */
    private ArrayList<FreeItemModel> freeItemList = new ArrayList<FreeItemModel>();
    /**
     * Kept so that onActivityResult can forward camera and signature results to the payment dialog
     * while it is added.
     */
    private DeliveryPayment deliveryPayment;

    /**
     * Each new tracker is created only after the previous one is stopped, and onDestroyView stops
     * the last one.
     */
    private GPSTracker gpstracker;
    private LocationPlugin mLocationPlugin;
    private ProgressDialog mFetchLocationProgressDialog;
    /**
     * Built only on the GPS-off path, where it is needed for the location-settings check.
     */
    protected GoogleApiClient mGoogleApiClient;
    protected LocationRequest mLocationRequest;
    /**
     * The first flag keeps a second settings dialog from opening while one is pending; the second
     * keeps location-failure alerts from stacking.
     */
    private boolean isLocationPopupShown, isLocationFetchTimeOutlAlertShown;
    private AlertManager alm = new AlertManager();

    /**
     * Total order value as a decimal string; onCreateView parses it with Double.parseDouble, so it
     * must hold a number before the view is created, or null and empty values throw.
     */
    private String total_order;
    /**
     * Shown as given in the scheme quantity row; empty by default.
     */
    private String totalSchemeCount = "";
    /**
     * Shown as net pay and passed to the payment dialog as totalPurchasePrice.
     */
    private double totalpurchasedprice = 0.0;
    /**
     * The setter replaces the list rather than copying it; the summary adapter, the totals loop
     * and buildFreeItems all read this same list.
     */
    private ArrayList<OrderSummaryModel> listOrdersummary = new ArrayList<OrderSummaryModel>();
    /**
     * Invoice lines that become the body; the first line also supplies the header's salesman,
     * customer and order number.
     */
    private ArrayList<TrnInvoiceModel> listInvoice = new ArrayList<TrnInvoiceModel>();

    public String getTotal_order() {
        return total_order;
    }

    public void setTotal_order(String total_order) {
        this.total_order = total_order;
    }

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

    public void setListOrdersummary(ArrayList<OrderSummaryModel> listOrdersummary) {
        this.listOrdersummary = listOrdersummary;
    }

    public ArrayList<TrnInvoiceModel> getListInvoice() {
        return listInvoice;
    }

    public void setListInvoice(ArrayList<TrnInvoiceModel> listInvoice) {
        this.listInvoice = listInvoice;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored for the tracker, location plugin, adapters and connectivity check that run later.
        this.context = activity;
    }

    @Override
    public void onDestroyView() {
        // Stops the tracker's GPS updates so they do not outlive the view.
        if (gpstracker != null) gpstracker.stopUsingGPS();
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.delivery_summary_frag, container, false);

        // Window features have to be requested before the dialog's content is set, which the
        // DialogFragment does after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getDialog().getWindow().getAttributes().windowAnimations = R.style.MyAnimation_Window;
        WindowManager.LayoutParams p = getDialog().getWindow().getAttributes();
        // A full-size window on a transparent background, anchored to the bottom, so the layout
        // itself fills the screen.
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(p);
        getDialog().setOnKeyListener(this);

        dbo = SalesLiteSqlLiteHelper.getInstance(getActivity());
        mLocationPlugin = new LocationPlugin(context, this);
        // One progress dialog is reused for every location wait; it is not cancelable, so it stays
        // up until a timer or fetch callback dismisses it.
        mFetchLocationProgressDialog = new ProgressDialog(getActivity());
        mFetchLocationProgressDialog.setMessage("Please wait while fetching your current location."
                + "This may take time.");
        mFetchLocationProgressDialog.setCancelable(false);

        // The outlet code also selects the scheme in buildFreeItems and is passed on to the
        // payment dialog.
        olname = getArguments().getString("outletname");
        olcode = getArguments().getString("outletid");

        ((TextView) rootView.findViewById(R.id.header)).setText("Sales Summary");
        ImageView back = (ImageView) rootView.findViewById(R.id.drawer_icon);
        back.setOnClickListener(this);
        cancelSummary = (Button) rootView.findViewById(R.id.ok_summary);
        submitSummary = (Button) rootView.findViewById(R.id.submit_summary);
        submitSummary.setText("SUBMIT");

        // The rows show name, quantity and scheme quantity only, so the price and discount
        // headings are hidden.
        ((SalesLiteCustomTextView) rootView.findViewById(R.id.tv_ordered_product_total_price)).setVisibility(View.GONE);
        ((SalesLiteCustomTextView) rootView.findViewById(R.id.tv_ordered_product_discount)).setVisibility(View.GONE);

        TextView outletName = (TextView) rootView.findViewById(R.id.tv_summary_header_outlet_name);
        outletName.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/BASKVILL.TTF"));
        outletName.setText(olname);
        rootView.findViewById(R.id.base_lay_order_summary).setBackgroundColor(getResources().getColor(R.color.white));

        ListView lsOrderSummary = (ListView) rootView.findViewById(R.id.list_order_summary);
        // The adapter is given the same list object that the totals loop and buildFreeItems read.
        lsOrderSummary.setAdapter(new OrderStockSummaryAdapter(listOrdersummary, context, false, true));
        Utils.fitListToRows(lsOrderSummary);

        // Quantities are "cases.bottles"; loose bottles are summed without a carry into cases,
        // as the other summaries show them.
        int totalCases = 0, totalBottles = 0;
        // The total order value fills both the order and bill rows, and net pay comes from
        // totalpurchasedprice. Traced: rows "2.05" and "1.07" give 3 cases and 12 bottles, shown
        // as "3.12"; with 5 bottles the display pads a zero and shows "3.05".
        double totalDiscount = 0.0;
        for (OrderSummaryModel model : listOrdersummary) {
            // "2.05" gives 2 cases and 5 bottles, "7" has no dot and counts cases only, and ".3"
            // splits to an empty first part that counts as 0 cases.
            String[] parts = model.getQuantity().split("\\.");
            totalCases += Integer.parseInt(parts[0].isEmpty() ? "0" : parts[0]);
            if (parts.length > 1 && !parts[1].isEmpty()) {
                totalBottles += Integer.parseInt(parts[1]);
            }
            // Each row's discount must parse as a double, or building the view throws.
            totalDiscount += Double.parseDouble(model.getDiscount());
        }
        // Depends on olcode and dbo, both of which are set above.
        freeItemList = buildFreeItems();

        View freeItemHeader = rootView.findViewById(R.id.freeItemHeader);
        ListView freeItemListView = (ListView) rootView.findViewById(R.id.freeItemList);
        // With no free items, the header and the list are hidden rather than shown empty.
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

        ((TextView) rootView.findViewById(R.id.tv_total_purchase_quantity_val))
                .setText(totalCases + (totalBottles < 10 ? ".0" : ".") + totalBottles);
        ((RelativeLayout) rootView.findViewById(R.id.rl_total_scheme_quantity)).setVisibility(View.VISIBLE);
        ((TextView) rootView.findViewById(R.id.tv_total_scheme_quantity_val)).setText(getTotalSchemeCount());
        ((TextView) rootView.findViewById(R.id.tv_total_order_val))
                .setText(String.format("%.2f", Double.parseDouble(getTotal_order())));
        ((TextView) rootView.findViewById(R.id.tv_total_discount_val)).setText(String.format("%.2f", totalDiscount));
        ((TextView) rootView.findViewById(R.id.tv_total_bill_val))
                .setText(String.format("%.2f", Double.parseDouble(getTotal_order())));
        ((TextView) rootView.findViewById(R.id.tv_net_pay_val)).setText(String.format("%.2f", getTotalpurchasedprice()));

        submitSummary.setOnClickListener(this);
        cancelSummary.setOnClickListener(this);
        return rootView;
    }

    /**
     * The free items of the outlet's current scheme: for each line whose item and MRP the scheme
     * names (a non-incremental scheme), free_qty_btls1 free for every sale_qty full cases.
     */
    private ArrayList<FreeItemModel> buildFreeItems() {
        // Stays empty when the outlet has no scheme, which hides the free-item section.
        ArrayList<FreeItemModel> list = new ArrayList<FreeItemModel>();
        SchemeModel schemeModel = dbo.getScheme(olcode);
        if (schemeModel == null) {
            return list;
        }
        for (OrderSummaryModel ordm : listOrdersummary) {
            // Looked up per line by item code, scheme code and MRP; a line with no detail row, or
            // whose incr_scm is anything but "N" in any case, gets no free item.
            SchemeDetailModel detail = dbo.getSchemedetail(ordm.getItem_code(), schemeModel.getSch_code(), ordm.getMrp());
            if (detail == null || !"N".equalsIgnoreCase(detail.getIncr_scm())) {
                continue;
            }
            // Only full cases count, so the loose bottles after the dot are ignored.
            String cases = ordm.getQuantity().split("\\.")[0];
            int saleQty = Integer.parseInt(detail.getSale_qty());
            // An empty case count, or a sale quantity of zero or less (which would divide by zero
            // or give a negative count), skips the line; sale_qty and free_qty_btls1 must parse as
            // ints.
            if (cases.isEmpty() || saleQty <= 0) {
                continue;
            }
            // Integer division rounds down. With free_qty_btls1 2, sale_qty 5 and 12 cases, 24 / 5
            // gives 4 free; 2 cases give 4 / 5 = 0, and no row is added.
            int freeCount = (Integer.parseInt(detail.getFree_qty_btls1()) * Integer.parseInt(cases)) / saleQty;
            if (freeCount > 0) {
                FreeItemModel model = new FreeItemModel();
                model.setFreeItemCode(detail.getFree_item_code());
                model.setFreeItemName(detail.getFree_item_descn());
                model.setFreeItemCount(freeCount + "");
                model.setFreeItemMrp(detail.getFree1_mrp());
                // The main item code links the free item back to its invoice line in
                // prepareDataandShowPayment.
                model.setMainItemCode(ordm.getItem_code());
                list.add(model);
            }
        }
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the local database file is gone, the user is sent back to the login screen.
        if (!new File(Constants.DATABASENAME2).exists()) {
            reLaunchAPP();
        }
    }

    private void reLaunchAPP() {
        Intent dashboardToSplash = new Intent(getActivity(), MaxPreSaleLogin.class);
        // CLEAR_TASK together with NEW_TASK removes every activity of the task, so Back cannot
        // return to screens that read the database; finish also ends the host.
        dashboardToSplash.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(dashboardToSplash);
        getActivity().finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.drawer_icon:
            case R.id.ok_summary:
                // Dismissing resets the summary flag through onDismiss.
                getDialog().dismiss();
                break;
            case R.id.submit_summary:
                // Disabled while a submit runs, so a second tap cannot start another location
                // fetch; the early exits below and showPayment enable it again.
                submitSummary.setEnabled(false);
                // A delivery is taken only on the day of the journey plan.
                String currentdate = new SimpleDateFormat("MM/dd/yyyy").format(new Date());
                Date pjpDate = getDatefromString(dbo.getPJP_date());
                if (pjpDate != null && DateUtils.isSameDay(getDatefromString(currentdate), pjpDate)) {
                    fetchLocationAndProceed();
                } else {
                    submitSummary.setEnabled(true);
                    AlertManager.showInformationAlert(getActivity(), "Alert!",
                            "Please check your device date and time", "OK", null);
                }
                break;
            default:
                break;
        }
    }

    private void fetchLocationAndProceed() {
        // Stopping the old tracker first leaves only one set of GPS updates running.
        if (gpstracker != null) gpstracker.stopUsingGPS();
        gpstracker = new GPSTracker(context);
        // With GPS already on, the fix is read from the tracker after the wait; with GPS off, the
        // settings check asks for it to be turned on.
        if (gpstracker.isGPSEnabled()) {
            mFetchLocationProgressDialog.show();
            // The tracker is given 3 seconds to settle before its position is read.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mFetchLocationProgressDialog.dismiss();
                    // The coordinates are whatever the tracker holds after the wait;
                    // proceedWithLocation then decides whether to look up an address.
                    proceedWithLocation(gpstracker.getLatitude(), gpstracker.getLongitude());
                }
            }, 3000);
        } else {
            mLocationRequest = new LocationRequest();
            mGoogleApiClient = new GoogleApiClient.Builder(getActivity()).addApi(LocationServices.API)
                    .addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
            mGoogleApiClient.connect();
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY));
            builder.setAlwaysShow(true);
            PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi
                    .checkLocationSettings(mGoogleApiClient, builder.build());
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(LocationSettingsResult result) {
                    final Status status = result.getStatus();
                    switch (status.getStatusCode()) {
                        // The settings are already satisfied, so this takes the same three-second
                        // wait and read as the GPS-on path, using the tracker created above.
                        case LocationSettingsStatusCodes.SUCCESS:
                            mFetchLocationProgressDialog.show();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mFetchLocationProgressDialog.dismiss();
                                    proceedWithLocation(gpstracker.getLatitude(), gpstracker.getLongitude());
                                }
                            }, 3000);
                            break;
                        // The system dialog reports back through onActivityResult with
                        // REQUEST_CHECK_SETTINGS, and the submit button stays disabled until then;
                        // the flag prevents a second dialog while one is pending.
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                if (!isLocationPopupShown) {
                                    status.startResolutionForResult(getActivity(), REQUEST_CHECK_SETTINGS);
                                    isLocationPopupShown = true;
                                }
                            } catch (IntentSender.SendIntentException e) {
                                e.printStackTrace();
                            }
                            break;
                        // Any other status ends the attempt and re-enables submit so it can be
                        // tapped again.
                        default:
                            submitSummary.setEnabled(true);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Online the address of the position is looked up first; offline it is "N/A".
     */
    private void proceedWithLocation(double lat, double lng) {
        if (WebClient.isConnected(context)) {
            // The lookup answers through onGetAddressSuccess, which passes the address on to
            // prepareDataandShowPayment.
            new AddressUtilAsync(lat, lng, context, this).execute();
        } else {
            prepareDataandShowPayment(lat, lng, "N/A");
        }
    }

    /**
     * Builds the AddInvoice body: the header "address^company^lat^lon^ ^ ^salesman^ ^ ^customer^
     * customer name^invoice no^order no^invoice date^order date", then per invoice line
     * "~item^mrp^ ^ ^qty^ ^rate^basic^discount^vat^surcharge^sat^rental^rental vat^bill amount^
     * free item^free mrp^free count or scheme qty^ ^ ^ ^vat code^ ^ ^time^ ", and hands it to the
     * payment screen.
     */
    private void prepareDataandShowPayment(double lat, double lng, String address) {
        // With nothing to invoice, the button is re-enabled, no dialog opens and the invoice code
        // is not advanced.
        if (listInvoice == null || listInvoice.isEmpty()) {
            submitSummary.setEnabled(true);
            return;
        }
        // Date and time come from one instant, and the header uses today's date for both the
        // invoice date and the order date.
        Date now = new Date();
        String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(now);
        String timecurrent = new SimpleDateFormat("HH:mm:ss").format(now);
        TrnInvoiceModel first = listInvoice.get(0);

        // The stored code is this invoice's number; updateInvoiceNo then moves the stored code on
        // before the payment dialog opens, so a later submit gets the next number.
        String invoiceNo = dbo.getNonvatInvoceCode();
        StringBuilder body = new StringBuilder();
        // Fields are joined by "^", and a blank field is a single space, so "^ ^ ^" marks two
        // empty fields between values.
        body.append(address).append("^").append(dbo.getCompanyId())
                .append("^").append(lat).append("^").append(lng)
                .append("^ ^ ^").append(first.getSMAN())
                .append("^ ^ ^").append(first.getCUSTCD())
                .append("^").append(first.getCUSTNAME())
                .append("^").append(invoiceNo)
                .append("^").append(first.getORDER_NO())
                .append("^").append(currentDate)
                .append("^").append(currentDate);
        updateInvoiceNo(invoiceNo);

        // Each invoice line is prefixed with "~", and the free-item lookup is repeated for each
        // line.
        for (TrnInvoiceModel line : listInvoice) {
            FreeItemModel free = null;
            // The first free item whose main item code matches, ignoring case, is used;
            // buildFreeItems adds at most one free item per summary line.
            for (FreeItemModel model : freeItemList) {
                if (model.getMainItemCode().equalsIgnoreCase(line.getITEMCODE())) {
                    free = model;
                    break;
                }
            }
            body.append("~").append(line.getITEMCODE())
                    .append("^").append(line.getMRP())
                    .append("^ ^ ^").append(line.getTOTALQTY())
                    .append("^ ^").append(line.getRATE())
                    .append("^").append(line.getBASIC_AMT())
                    .append("^").append(line.getDISC_AMT())
                    .append("^").append(line.getVAT_AMT())
                    .append("^").append(line.getSURCHG_AMT())
                    .append("^").append(line.getSAT_AMT())
                    .append("^").append(line.getRENTAL_AMT())
                    .append("^").append(line.getRENTAL_VAT())
                    .append("^").append(line.getBILLAMOUNT());
            // A matched free item fills three fields with its code, MRP and count; otherwise the
            // first two stay blank and the third carries the line's scheme quantity.
            if (free != null) {
                body.append("^").append(free.getFreeItemCode())
                        .append("^").append(free.getFreeItemMrp())
                        .append("^").append(free.getFreeItemCount());
            } else {
                body.append("^ ^ ^").append(line.getSCHEMEQNTY());
            }
            // Every line ends with "^ ", which leaves a trailing blank field.
            body.append("^ ^ ^ ^").append(line.getVAT_CODE())
                    .append("^ ^ ^").append(timecurrent).append("^ ");
        }
        showPayment(body.toString());
    }

    /**
     * The invoice code is a prefix and a zero-padded counter, its digits at the end, e.g.
     * "INVC-0007"; the next one keeps the counter's width, "INVC-0008". A code that does not end in
     * a digit is left as it is.
     */
    private void updateInvoiceNo(String invoiceNo) {
        try {
            // Walks back from the end over the digits, so "A99" gives prefix "A" and counter "99".
            int counterStart = invoiceNo.length();
            while (counterStart > 0 && Character.isDigit(invoiceNo.charAt(counterStart - 1))) {
                counterStart--;
            }
            String prefix = invoiceNo.substring(0, counterStart);
            String counter = invoiceNo.substring(counterStart);
            // "99" + 1 gives "100", which is already wider than the counter, so the padding adds
            // nothing and the code becomes "A100"; "007" gives "8", padded to "008".
            String next = String.valueOf(Integer.parseInt(counter) + 1);
            while (next.length() < counter.length()) {
                next = "0" + next;
            }
            dbo.updateNonvatInvoceCode(prefix + next);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showPayment(String jsonData) {
        // The static flag is set once the dialog is shown, and while it stays true no second
        // payment dialog opens; the submit button is re-enabled either way.
        if (!Constants.DELIVERY_PAYMENT_FRAG_ADDED) {
            // The payment dialog receives this summary so it can call dismissDeliverySummaryFrag.
            deliveryPayment = new DeliveryPayment(this);
            Bundle bundle = new Bundle();
            bundle.putString("outletid", olcode);
            bundle.putString("outletname", olname);
            bundle.putBoolean("isPJP", isPjp());
            bundle.putSerializable("masterPJPModel", getPjpModel());
            bundle.putSerializable("listInvoice", listInvoice);
            bundle.putBoolean("hasPreOrder", hasPreOrder());
            bundle.putSerializable("preOrderModel", getPreOrderModel());
            bundle.putDouble("totalPurchasePrice", getTotalpurchasedprice());
            bundle.putString("jsonData", jsonData);
            deliveryPayment.setArguments(bundle);
            FragmentManager fm = getActivity().getSupportFragmentManager();
            deliveryPayment.show(fm, "Dialog Fragment");
            Constants.DELIVERY_PAYMENT_FRAG_ADDED = true;
        }
        submitSummary.setEnabled(true);
    }

    /**
     * Called by DeliveryPayment once the delivery is sent or stored.
     */
    public void dismissDeliverySummaryFrag() {
        // Guards against a dialog that is already dismissed or gone, since the call comes from the
        // payment dialog.
        if (getDialog() != null && getDialog().isShowing()) {
            dismiss();
        }
    }

    /**
     * DeliveryFrag hands on the results that reach it: the camera and signature results go to the
     * payment screen while it is open; the location-settings result is handled here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // While the payment dialog is added, every result goes to it and none is handled here,
        // REQUEST_CHECK_SETTINGS included.
        if (deliveryPayment != null && deliveryPayment.isAdded()) {
            deliveryPayment.onActivityResult(requestCode, resultCode, data);
            return;
        }
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            // Cleared so that a later settings check can show its dialog again.
            isLocationPopupShown = false;
            if (gpstracker != null) gpstracker.stopUsingGPS();
            gpstracker = new GPSTracker(getActivity());
            // The fetch goes ahead if the user accepted or the new tracker already reports it can
            // get a location; otherwise the attempt ends with submit enabled.
            if (resultCode == Activity.RESULT_OK || gpstracker.canGetLocation()) {
                mLocationPlugin.fetchLocation("instant");
                // Whichever comes first dismisses the progress dialog: a fetch callback or the
                // 10-second check.
                forceStopLocationProgressThreadIfStuck();
                mFetchLocationProgressDialog.show();
            } else {
                submitSummary.setEnabled(true);
            }
        }
    }

    /**
     * After 10 seconds a location fetch still running is given up with an alert.
     */
    private void forceStopLocationProgressThreadIfStuck() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A fetch that already returned has dismissed the dialog, so the timer then does
                // nothing.
                if (mFetchLocationProgressDialog != null && mFetchLocationProgressDialog.isShowing()) {
                    mFetchLocationProgressDialog.dismiss();
                    showLocationFailedAlert();
                }
            }
        }, 10000);
    }

    private void showLocationFailedAlert() {
        submitSummary.setEnabled(true);
        // The flag keeps a second alert from stacking while one is open, and pressing Ok clears
        // it.
        if (!isLocationFetchTimeOutlAlertShown) {
            alm.showWrongOkAlertwithclick(getActivity(), "Alert!",
                    "We are unable to capture your location. Please verify your locations service ", "Ok",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alm.wrongokwithclickdialog.dismiss();
                            isLocationFetchTimeOutlAlertShown = false;
                        }
                    });
            isLocationFetchTimeOutlAlertShown = true;
        }
    }

    @Override
    public void onfetchLocationSuccess(String latlon, long iniTime, Context context) {
        mFetchLocationProgressDialog.dismiss();
        // LocationPlugin reports the position as "lat--lon"; splitting on "--" puts the latitude
        // at index 0 and the longitude at index 1, and both must parse as doubles.
        proceedWithLocation(Double.parseDouble(latlon.split("--")[0]), Double.parseDouble(latlon.split("--")[1]));
    }

    @Override
    public void onfetchLocationFailure(String latlon, Context context) {
        mFetchLocationProgressDialog.dismiss();
        // runOnUiThread makes the alert run on the main thread, whichever thread reports the
        // failure.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLocationFailedAlert();
            }
        });
    }

    @Override
    public void onGetAddressSuccess(double latitude, double longitude, String address) {
        // The coordinates are passed on as the address callback gives them, together with the
        // resolved address.
        prepareDataandShowPayment(latitude, longitude, address);
    }

    /**
     * The client's connection callbacks do no work; the settings-check result drives the flow.
     */
    @Override
    public void onConnected(Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back is consumed: the first down event dismisses, and the matching up event also returns
        // true so the default back handling does not run; repeats with a count above 0 fall
        // through with false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (event.getAction() != KeyEvent.ACTION_UP) {
                getDialog().dismiss();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // DeliveryFrag shows this dialog only while the flag is false.
        Constants.OrderSummaryFragmentadded = false;
        super.onDismiss(dialog);
    }

    private Date getDatefromString(String date) {
        try {
            // Returns null when the text does not parse, and the caller treats that as having no
            // PJP date.
            return new SimpleDateFormat("MM/dd/yyyy").parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * These argument readers read the bundle on every call, so the arguments must be set before
     * the dialog is shown.
     */
    private boolean isPjp() {
        return getArguments().getBoolean("isPJP");
    }

    private MasterPJPModel getPjpModel() {
        return (MasterPJPModel) getArguments().getSerializable("masterPJPModel");
    }

    private boolean hasPreOrder() {
        return getArguments().getBoolean("hasPreOrder");
    }

    private PreOrderModel getPreOrderModel() {
        return (PreOrderModel) getArguments().getSerializable("preOrderModel");
    }
}
