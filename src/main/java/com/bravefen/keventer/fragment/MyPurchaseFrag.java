/*
 * Builds the purchase screen for one invoice and sends that purchase. onViewCreated reads the
 * invoice's items from the local database into listPurchaseSummary and works out the totals. The
 * submit button turns the same list into a JSON array held in purchaseJSONString. The array goes
 * to the server when a connection is found, and onTaskComplete then either finishes, reports a
 * repeat, or falls back to storePurchaseDataOffline, which reuses that string. Every path that
 * ends the purchase marks the invoice's pre-purchase status by its order number.
 */
package com.bravefen.keventer.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bravefen.keventer.R;
import com.bravefen.keventer.adapter.PurchaseSummaryAdapter;
import com.bravefen.keventer.dao.SalesLiteSqlLiteHelper;
import com.bravefen.keventer.interfac.DashboardViewInter;
import com.bravefen.keventer.model.OrderSummaryModel;
import com.bravefen.keventer.model.PreOrderModel;
import com.bravefen.keventer.model.SalesLiteOrderItemModel;
import com.bravefen.keventer.network.ServerResponse;
import com.bravefen.keventer.network.WebClient;
import com.bravefen.keventer.network.WebServiceTask;
import com.bravefen.keventer.utils.AlertManager;
import com.dradaza.db.DataBase;
import com.dradaza.model.ResponseModel;
import com.dradaza.model.Transaction;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The purchase of one pre-purchase invoice (Trn_Pre_Purchase) by the user's distributor, opened
 * from PrePurchaseFrag: the invoice's products with their quantity and scheme, the totals, and
 * the button that takes the invoice in (AddPurchase, one row per product as
 * NotificationDetailDailog sends it). Reads "preOrderModel" (the invoice) and the user's
 * "dscGrp", "rateCode" and "distCode", or a distributor's with its "distributorName". Once sent,
 * kept for sync, or found already purchased, the invoice leaves the pre-purchase list.
 */
public class MyPurchaseFrag extends Fragment implements WebServiceTask.WebServiceTaskListener {
    private Context context;
    private DashboardViewInter viewInter;
    /**
     * Filled in onViewCreated and read by submitPurchase, with one row per product in the order
     * the database returned them.
     */
    private ArrayList<OrderSummaryModel> listPurchaseSummary;
    /**
     * The exact body sent in the request, kept so that storePurchaseDataOffline stores the same
     * rows that were sent or would have been sent.
     */
    private String purchaseJSONString = "";
    /**
     * Set on the first accepted tap and never cleared in this class, so later taps return at once
     * and this fragment instance sends the invoice at most once.
     */
    private boolean isSubmitted;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        // A host activity that does not implement DashboardViewInter fails here with a
        // ClassCastException.
        viewInter = (DashboardViewInter) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header reads "My Purchase" for the user's own purchase and "Purchase" when a
        // distributor name was passed in.
        viewInter.getHeaderTextView().setText(getDistributorName() == null ? "My Purchase" : "Purchase");
    }

    private PreOrderModel getPreOrderModel() {
        // The fragment must have been created with arguments, and each getter reads the bundle
        // anew on every call.
        return (PreOrderModel) getArguments().getSerializable("preOrderModel");
    }

    private String getDiscountGrp() {
        return getArguments().getString("dscGrp");
    }

    private String getRateCode() {
        return getArguments().getString("rateCode");
    }

    private String getDistCode() {
        return getArguments().getString("distCode");
    }

    /* Set when the purchase is a distributor's */
    private String getDistributorName() {
        return getArguments().getString("distributorName");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_my_purchase, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SalesLiteSqlLiteHelper helper = SalesLiteSqlLiteHelper.getInstance(context);
        PreOrderModel invoice = getPreOrderModel();

        ((TextView) view.findViewById(R.id.tv_summary_header_outlet_name)).setText(
                getDistributorName() == null ? helper.getUserDetails().getUserName() : getDistributorName());
        ((TextView) view.findViewById(R.id.tv_invoice_no)).setText("Invoice No. : " + invoice.getOrderNo());
        ((TextView) view.findViewById(R.id.txtInvoiceDateVal)).setText("Invoice Date : " + getInvoiceDay(invoice));

        // Rows are looked up by the invoice's order number, priced with the discount group, rate
        // code and distributor code from the arguments.
        ArrayList<SalesLiteOrderItemModel> listPurchaseItem = helper.getMasterPrePurchaseItem(null, getDiscountGrp(),
                getRateCode(), getDistCode(), invoice.getOrderNo());
        listPurchaseSummary = new ArrayList<>();
        double totalQty = 0, totalSchemeQty = 0;
        for (SalesLiteOrderItemModel item : listPurchaseItem) {
            // A missing scheme quantity counts as zero, both on the row and in the scheme total.
            String schemeQty = item.getSchemeQty() == null ? "0" : item.getSchemeQty();
            // The line's worth at the basic rate, cases and loose bottles ("cases.bottles")
            double value = toCases(item.getQty(), item.getNob()) * Double.parseDouble(item.getRate_basic());
            // The item id stored here is what submitPurchase later sends as ItemId, and the
            // quantity text is sent unchanged as SQty.
            OrderSummaryModel line = new OrderSummaryModel(item.getItemdesc(), item.getQty(), "0",
                    String.valueOf(value), item.getItemid(), item.getItemmrp());
            line.setSchemeQty(schemeQty);
            listPurchaseSummary.add(line);
            // The quantity text is summed as a plain number and is not converted to cases, so rows
            // "2.06" and "1.10" give a total of 3.16.
            totalQty += Double.parseDouble(item.getQty());
            totalSchemeQty += Double.parseDouble(schemeQty);
        }
        ListView lsPurchaseSummary = (ListView) view.findViewById(R.id.list_order_summary);
        lsPurchaseSummary.setAdapter(new PurchaseSummaryAdapter(listPurchaseSummary, context));
        ((TextView) view.findViewById(R.id.tv_total_purchase_quantity_val)).setText(String.format("%.2f", totalQty));
        ((TextView) view.findViewById(R.id.tv_total_scheme_quantity_val)).setText(String.format("%.2f", totalSchemeQty));

        view.findViewById(R.id.submit_summary).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPurchase();
            }
        });
    }

    /* The invoice's day: the text before the time, e.g. "2020-01-05 08:30:00" gives "2020-01-05" */
    private static String getInvoiceDay(PreOrderModel invoice) {
        // A null date is shown and sent as an empty string, and a date with no space in it is
        // returned whole.
        return invoice.getOrderDate() == null ? "" : invoice.getOrderDate().split(" ")[0];
    }

    /* "cases.bottles" in cases, e.g. "2.06" with 12 bottles a case is 2.5 */
    private static double toCases(String qty, String nob) {
        // The digits after the point are read as a whole count of bottles, so "3.4" with nob "8"
        // gives 3 + 4/8 = 3.5, and "3.04" means the same four bottles.
        String[] parts = qty.split("\\.");
        double cases = Double.parseDouble(parts[0]);
        // With no point, or with nob zero or less, the loose part is dropped, so "3.4" with nob
        // "0" gives 3.0; nob must parse as an integer.
        if (parts.length > 1 && Integer.parseInt(nob) > 0) {
            cases += Integer.parseInt(parts[1]) / Double.parseDouble(nob);
        }
        return cases;
    }

    private void submitPurchase() {
        if (isSubmitted) {
            return;
        }
        // An empty invoice is refused before isSubmitted is set, so the button still responds
        // afterwards.
        if (listPurchaseSummary.isEmpty()) {
            AlertManager.showWrongOkAlert(getActivity(), "Alert!", "This invoice has no products.\n", "OK");
            return;
        }
        isSubmitted = true;
        SalesLiteSqlLiteHelper helper = SalesLiteSqlLiteHelper.getInstance(context);
        PreOrderModel invoice = getPreOrderModel();
        // Only the clock time comes from now; the day comes from the helper's PJP date, and
        // StockDate joins the two.
        String timecurrent = new SimpleDateFormat("HH:mm:ss").format(new Date());
        JSONArray jsArray = new JSONArray();
        // If a put fails, the loop stops there and the rows built before it are still sent.
        try {
            for (OrderSummaryModel line : listPurchaseSummary) {
                JSONObject jsobj = new JSONObject();
                jsobj.put("CompanyId", helper.getCompanyId());
                jsobj.put("Outletid", getDistCode());
                jsobj.put("UserId", helper.getUserId());
                jsobj.put("ItemId", line.getItem_code());
                jsobj.put("SQty", line.getQuantity());
                jsobj.put("SchemeQty", line.getSchemeQty());
                jsobj.put("PurchaseRemarks", "");
                jsobj.put("StockDate", helper.getPJP_date_toSendtoServer() + " " + timecurrent);
                jsobj.put("Latitude", "0.0");
                jsobj.put("Longitude", "0.0");
                jsobj.put("InvoiceNo", invoice.getOrderNo());
                jsobj.put("InvoiceDate", getInvoiceDay(invoice));
                jsobj.put("InvoiceCreatedBy", invoice.getOrderCreatedBy());
                jsArray.put(jsobj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        purchaseJSONString = jsArray.toString();

        // With no connection the request is never tried and the purchase goes straight to local
        // storage.
        if (WebClient.isConnected(getActivity())) {
            new WebServiceTask(getActivity(), "https://sales-api.example/api/ApiHandler.svc/AddPurchase",
                    2, null, purchaseJSONString, false, "Submitting data..", false, this).execute();
        } else {
            storePurchaseDataOffline();
        }
    }

    @Override
    public void onTaskComplete(ServerResponse result, String idforofflinedata, String bodyJson) {
        try {
            // Only a body that comes with HTTP 200 is parsed; any other code leaves response null
            // and leads to local storage.
            ResponseModel response = result.getSuccessCode() == 200
                    ? new Gson().fromJson(result.getResponseAsString(), ResponseModel.class) : null;
            if (response != null && response.status == 1) {
                purchaseDone();
                return;
            }
            // With status 2 the invoice is marked so it leaves the list, but the screen stays open
            // with only the alert shown.
            if (response != null && response.status == 2) {
                SalesLiteSqlLiteHelper.getInstance(context).updatePrePurchaseStatus(getPreOrderModel().getOrderNo());
                AlertManager.showWrongOkAlert(getActivity(), "Alert!", "This invoice no. is already purchased.\n", "OK");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on a non-200 answer, on a status other than 1 or 2, or on an exception while
        // parsing, so the request is kept for a later sync.
        storePurchaseDataOffline();
    }

    /* Keeps the purchase for the sync (as NotificationDetailDailog does) */
    private void storePurchaseDataOffline() {
        // The stored transaction carries the current timestamp, the event type "myPurchase" and an
        // empty header along with the body.
        Transaction trnModel = new Transaction();
        trnModel.setTimeStamp(System.currentTimeMillis());
        trnModel.setHeaderJson("");
        trnModel.setUrl("https://sales-api.example/api/ApiHandler.svc/AddPurchase");
        trnModel.setBodyJson(purchaseJSONString);
        trnModel.setEventType("myPurchase");
        DataBase.getInstance(context).storeTransaction(trnModel);
        // The invoice leaves the pre-purchase list here, before any server has accepted the
        // purchase.
        SalesLiteSqlLiteHelper.getInstance(context).updatePrePurchaseStatus(getPreOrderModel().getOrderNo());
        final AlertManager alm = new AlertManager();
        alm.showWrongOkAlertwithclick(getActivity(), "No network!", getString(R.string.offline_save), "OK",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // This alert's own dialog is closed first, and only then does the
                        // dashboard go back.
                        alm.wrongokwithclickdialog.dismiss();
                        viewInter.goBack();
                    }
                });
    }

    /* The invoice leaves the pre-purchase list; OK goes back to it */
    private void purchaseDone() {
        SalesLiteSqlLiteHelper.getInstance(context).updatePrePurchaseStatus(getPreOrderModel().getOrderNo());
        AlertManager.showSuccessOkAlert(getActivity(), "Success", "Your purchase has been submitted successfully.\n",
                "OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The success dialog is closed through AlertManager's static field before
                        // the dashboard goes back.
                        AlertManager.successdialog.dismiss();
                        viewInter.goBack();
                    }
                });
    }
}
