/*
 * Shows a distributor delivery's lines and totals in a full-screen dialog and, on NEXT, turns the
 * invoice lines into a "^"- and "~"-separated string for DistributorDeliveryPayment. The setters
 * must fill the totals and lists before the view is created, because onCreateView reads them once.
 * Submit first checks the journey-plan date, then reads a position from a new GPSTracker and may
 * resolve its address through AddressUtilAsync, before reaching prepareDataAndOpenPayment, which
 * takes the stored invoice code and advances it. Static flags in Constants are set or cleared here
 * to track the open dialogs, and activity results go to the payment dialog while it is added.
 */
package com.bravefen.keventer.fragment.distributor;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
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

import com.bravefen.keventer.R;
import com.bravefen.keventer.adapter.OrderStockSummaryAdapter;
import com.bravefen.keventer.dao.SalesLiteSqlLiteHelper;
import com.bravefen.keventer.gpstracking.GPSTracker;
import com.bravefen.keventer.interfac.AddressAsyncInterface;
import com.bravefen.keventer.interfac.DashboardViewInter;
import com.bravefen.keventer.library.SalesLiteCustomTextView;
import com.bravefen.keventer.login.MaxPreSaleLogin;
import com.bravefen.keventer.model.MasterDistributorModel;
import com.bravefen.keventer.model.OrderSummaryModel;
import com.bravefen.keventer.model.PreOrderModel;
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
 * The summary of a distributor delivery: its lines and totals. Submit builds the invoice record
 * (header and one record per line, as AddInvoice takes it) and opens DistributorDeliveryPayment,
 * which sends it with the payment and dismisses this summary through dismissDeliverySummaryFrag.
 */
public class DistributorDeliverSummaryFrag extends DialogFragment implements View.OnClickListener,
        DialogInterface.OnKeyListener, AddressAsyncInterface {

    /**
     * Log tag, taken from the runtime class's simple name.
     */
    private final String TAG = getClass().getSimpleName();

    private Context context;
    private DashboardViewInter viewInter;
    private SalesLiteSqlLiteHelper dbo;
    private Button cancelSummary, submitSummary;
    /**
     * Kept so that onActivityResult can forward results to the payment dialog while it is added.
     */
    private DistributorDeliveryPayment paymentFrag;
    /**
     * Replaced on each submit after the previous tracker is stopped; onDestroyView stops the last
     * one.
     */
    private GPSTracker gpstracker;

    /**
     * Decimal string that onCreateView parses with Double.parseDouble, so it must hold a number
     * before the view is created.
     */
    private String total_order;
    /**
     * Shown as given in the scheme quantity row; empty by default.
     */
    private String totalSchemeCount = "";
    private double totalpurchasedprice = 0.0;
    /**
     * The setter replaces the list rather than copying it, and the adapter and the totals loop
     * read this same list.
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

    /**
     * These argument readers read the bundle on every call, so the arguments must be set before
     * any of them runs.
     */
    private String getCustCode() {
        return getArguments().getString("outletid");
    }

    private String getCustName() {
        return getArguments().getString("outletname");
    }

    /**
     * The delivery date as dd/MM/yyyy.
     */
    private String getSaleDate() {
        // prepareDataAndOpenPayment splits this value on "/" and needs all three parts.
        return getArguments().getString("saleDate");
    }

    private MasterDistributorModel getDistributorModel() {
        return (MasterDistributorModel) getArguments().getSerializable("masterDistributorModel");
    }

    private boolean hasPreOrder() {
        return getArguments().getBoolean("hasPreOrder");
    }

    private PreOrderModel getPreOrderModel() {
        return (PreOrderModel) getArguments().getSerializable("preOrderModel");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        // The cast requires the host activity to implement DashboardViewInter; any other host
        // throws ClassCastException here.
        viewInter = (DashboardViewInter) activity;
    }

    @Override
    public void onDestroyView() {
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
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(p);
        getDialog().setOnKeyListener(this);

        dbo = SalesLiteSqlLiteHelper.getInstance(getActivity());

        ((TextView) rootView.findViewById(R.id.header)).setText("Delivery Summary");
        ImageView back = (ImageView) rootView.findViewById(R.id.drawer_icon);
        back.setOnClickListener(this);

        TextView outletName = (TextView) rootView.findViewById(R.id.tv_summary_header_outlet_name);
        outletName.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/BASKVILL.TTF"));
        outletName.setText(getCustName());

        ((RelativeLayout) rootView.findViewById(R.id.base_lay_order_summary)).setBackgroundColor(getResources().getColor(R.color.white));
        ((SalesLiteCustomTextView) rootView.findViewById(R.id.tv_ordered_product_discount)).setVisibility(View.GONE);
        ((SalesLiteCustomTextView) rootView.findViewById(R.id.tv_ordered_product_total_price)).setText("Price");

        ListView lsOrderSummary = (ListView) rootView.findViewById(R.id.list_order_summary);
        lsOrderSummary.setAdapter(new OrderStockSummaryAdapter(listOrdersummary, context, false, true));
        Utils.fitListToRows(lsOrderSummary);
        // Distributor deliveries never show free items, so that section is hidden here.
        rootView.findViewById(R.id.freeItemHeader).setVisibility(View.GONE);
        rootView.findViewById(R.id.freeItemList).setVisibility(View.GONE);

        // Quantities are written as "cases.bottles"; loose bottles are summed without a carry.
        int totalCases = 0, totalBottles = 0;
        double totalDiscount = 0.0;
        for (OrderSummaryModel model : listOrdersummary) {
            // An empty quantity counts as 0; "3.4" adds 3 cases and 4 bottles, and "6" adds 6
            // cases. Totals of 9 cases and 4 bottles display as "9.04", and 9 and 14 as "9.14".
            String quantity = model.getQuantity().isEmpty() ? "0" : model.getQuantity();
            if (quantity.contains(".")) {
                String[] parts = quantity.split("\\.");
                totalCases += Integer.parseInt(parts[0]);
                totalBottles += Integer.parseInt(parts[1]);
            } else {
                totalCases += Integer.parseInt(quantity);
            }
            // Each discount must parse as a double; the sum fills its value field even though the
            // row is hidden below.
            totalDiscount += Double.parseDouble(model.getDiscount());
        }
        ((TextView) rootView.findViewById(R.id.tv_total_purchase_quantity_val)).setText(totalCases + (totalBottles < 10 ? ".0" : ".") + totalBottles);
        ((TextView) rootView.findViewById(R.id.tv_total_order_val)).setText(String.format("%.2f", Double.parseDouble(getTotal_order())));
        ((TextView) rootView.findViewById(R.id.tv_total_discount_val)).setText(String.format("%.2f", totalDiscount));
        ((TextView) rootView.findViewById(R.id.tv_total_bill_val)).setText(String.format("%.2f", Double.parseDouble(getTotal_order())));
        ((TextView) rootView.findViewById(R.id.tv_net_pay_val)).setText(String.format("%.2f", getTotalpurchasedprice()));
        // The discount row is hidden, while the scheme quantity and invoice date rows are shown.
        rootView.findViewById(R.id.rl_total_discount).setVisibility(View.GONE);
        rootView.findViewById(R.id.rl_total_scheme_quantity).setVisibility(View.VISIBLE);
        ((TextView) rootView.findViewById(R.id.tv_total_scheme_quantity_val)).setText(getTotalSchemeCount());
        rootView.findViewById(R.id.rl_invoice_date).setVisibility(View.VISIBLE);
        ((TextView) rootView.findViewById(R.id.txtInvoiceDateVal)).setText(getSaleDate());

        cancelSummary = (Button) rootView.findViewById(R.id.ok_summary);
        submitSummary = (Button) rootView.findViewById(R.id.submit_summary);
        submitSummary.setText("NEXT");
        cancelSummary.setOnClickListener(this);
        submitSummary.setOnClickListener(this);
        return rootView;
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
        Intent dashboardToLogin = new Intent(getActivity(), MaxPreSaleLogin.class);
        // NEW_TASK together with CLEAR_TASK removes every activity of the task, and finish ends
        // the host as well.
        dashboardToLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(dashboardToLogin);
        getActivity().finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.drawer_icon:
            case R.id.ok_summary:
                getDialog().dismiss();
                break;
            case R.id.submit_summary:
                // As in the other summaries, a delivery is taken only on the day of the journey
                // plan (both dates as MM/dd/yyyy).
                String currentDate = new SimpleDateFormat("MM/dd/yyyy").format(new Date());
                Date pjpDate = getDatefromString(dbo.getPJP_date());
                // Both dates pass through MM/dd/yyyy, and a PJP date that does not parse gives
                // null and the same alert. The button is still enabled on this path, because it is
                // disabled only after the check.
                if (pjpDate == null || !DateUtils.isSameDay(getDatefromString(currentDate), pjpDate)) {
                    AlertManager.showInformationAlert(getActivity(), "Alert!", "Please check your device date and time", "OK", null);
                    break;
                }
                // Stays disabled until openPayment enables it again.
                submitSummary.setEnabled(false);
                if (gpstracker != null) gpstracker.stopUsingGPS();
                // The position is read straight from the newly created tracker, with no wait in
                // between.
                gpstracker = new GPSTracker(context);
                // With a network the address of the fix is looked up first; onGetAddressSuccess
                // goes on from there.
                if (WebClient.isConnected(context)) {
                    // The lookup answers through onGetAddressSuccess; offline, the address is
                    // "N/A".
                    new AddressUtilAsync(gpstracker.getLatitude(), gpstracker.getLongitude(), context, this).execute();
                } else {
                    prepareDataAndOpenPayment(gpstracker.getLatitude(), gpstracker.getLongitude(), "N/A");
                }
                break;
        }
    }

    @Override
    public void onGetAddressSuccess(double latitude, double longitude, String address) {
        prepareDataAndOpenPayment(latitude, longitude, address);
    }

    /**
     * Builds "header~line~line..." with "^" between fields (address, company, lat, lon, salesman,
     * customer, its name, invoice no., pre-order no., invoice and order date as yyyy-MM-dd; per
     * line code, MRP, quantity, rate, amounts, bill amount, scheme quantity, VAT code and time),
     * then opens the payment dialog with it.
     */
    private void prepareDataAndOpenPayment(double lat, double lng, String address) {
        // Builds nothing if the callback arrives after the fragment has left its activity, or if
        // there are no invoice lines.
        if (getActivity() == null || listInvoice.isEmpty()) {
            return;
        }
        // Splitting "dd/MM/yyyy" gives day, month and year, which are reordered to year-month-day
        // and used for both the invoice date and the order date in the header.
        String[] saleDate = getSaleDate().split("/");
        String invoiceDate = saleDate[2] + "-" + saleDate[1] + "-" + saleDate[0];
        String timeCurrent = new SimpleDateFormat("HH:mm:ss").format(new Date());
        // Taken before the body is built, so the stored code has already moved on by the time the
        // payment dialog opens.
        String invoiceNo = nextInvoiceNo();
        TrnInvoiceModel first = listInvoice.get(0);

        StringBuilder body = new StringBuilder();
        body.append(address).append("^").append(dbo.getCompanyId())
                .append("^").append(lat).append("^").append(lng)
                .append("^ ^ ^").append(first.getSMAN())
                .append("^ ^ ^").append(first.getCUSTCD())
                .append("^").append(first.getCUSTNAME())
                .append("^").append(invoiceNo)
                .append("^").append(first.getORDER_NO())
                .append("^").append(invoiceDate)
                .append("^").append(invoiceDate);
        // Each line is prefixed with "~", has blank free-item fields followed by its scheme
        // quantity, and ends with "^ ".
        for (TrnInvoiceModel line : listInvoice) {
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
                    .append("^").append(line.getBILLAMOUNT())
                    .append("^ ^ ^").append(line.getSCHEMEQNTY())
                    .append("^ ^ ^ ^").append(line.getVAT_CODE())
                    .append("^ ^ ^").append(timeCurrent)
                    .append("^ ");
        }
        Log.e(TAG, body.toString());
        openPayment(body.toString());
    }

    /**
     * The stored non-VAT invoice code is this invoice's number; the stored code moves on to the
     * next one: the prefix, then the counter (the digits at the end) with its width kept, e.g.
     * "INVC-0007" then "INVC-0008".
     */
    private String nextInvoiceNo() {
        String invoiceNo = dbo.getNonvatInvoceCode();
        try {
            // Walks back over the trailing digits: "D9" gives prefix "D" and counter "9", and
            // since "10" is already as wide as the counter, the stored code becomes "D10".
            int counterStart = invoiceNo.length();
            while (counterStart > 0 && Character.isDigit(invoiceNo.charAt(counterStart - 1))) {
                counterStart--;
            }
            String prefix = invoiceNo.substring(0, counterStart);
            String counter = invoiceNo.substring(counterStart);
            String next = String.valueOf(Integer.parseInt(counter) + 1);
            while (next.length() < counter.length()) {
                next = "0" + next;
            }
            dbo.updateNonvatInvoceCode(prefix + next);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return invoiceNo;
    }

    private void openPayment(String jsonData) {
        // Enabled first, so the button works again whether or not a payment dialog opens.
        submitSummary.setEnabled(true);
        // The static flag is set once the dialog is shown, and while it stays true no second
        // payment dialog opens.
        if (!Constants.DELIVERY_PAYMENT_FRAG_ADDED) {
            // The payment dialog receives this summary so it can call dismissDeliverySummaryFrag.
            paymentFrag = new DistributorDeliveryPayment(this);
            Bundle bundle = new Bundle();
            bundle.putString("outletid", getCustCode());
            bundle.putString("outletname", getCustName());
            bundle.putSerializable("masterDistributorModel", getDistributorModel());
            bundle.putSerializable("listInvoice", listInvoice);
            bundle.putBoolean("hasPreOrder", hasPreOrder());
            bundle.putSerializable("preOrderModel", getPreOrderModel());
            bundle.putDouble("totalPurchasePrice", getTotalpurchasedprice());
            bundle.putString("jsonData", jsonData);
            paymentFrag.setArguments(bundle);
            paymentFrag.show(getActivity().getSupportFragmentManager(), "Payment Dialog");
            Constants.DELIVERY_PAYMENT_FRAG_ADDED = true;
        }
    }

    /**
     * Called by the payment dialog once the delivery is sent or stored.
     */
    public void dismissDeliverySummaryFrag() {
        // Guards against a dialog that is already gone, since the call comes from the payment
        // dialog.
        if (getDialog() != null && getDialog().isShowing()) {
            getDialog().dismiss();
        }
    }

    /**
     * The camera and signature results of the payment dialog come here through the delivery
     * fragment and the activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are dropped when the payment dialog is not added.
        if (paymentFrag != null && paymentFrag.isAdded()) {
            paymentFrag.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Cleared on every dismiss, marking the summary as no longer open.
        Constants.OrderSummaryFragmentadded = false;
        super.onDismiss(dialog);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back is consumed: the down event dismisses, and the up event also returns true so the
        // default handling does not run; repeated events fall through with false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (event.getAction() != KeyEvent.ACTION_UP) {
                getDialog().dismiss();
            }
            return true;
        }
        return false;
    }

    private Date getDatefromString(String date) {
        try {
            // Returns null when the text does not parse, which the submit check treats as a date
            // mismatch.
            return new SimpleDateFormat("MM/dd/yyyy").parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }
}
