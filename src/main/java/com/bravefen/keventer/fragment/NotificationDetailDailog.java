/*
 * Shows a purchase invoice taken from a notification as a full-screen bottom dialog, listing its
 * products and totals, and lets the user accept it. setNotificationDetailData fills the view from
 * the "notification_detail" argument. acceptInvoice builds one JSON record per product, deletes
 * the local notification and either sends the records to the server or, with no connection, offers
 * to queue them. onTaskComplete handles the server reply: status 1 is success and status 2 means
 * the invoice is already purchased. Any other reply or failure goes to storePurchaseDataOffline,
 * which queues the records for background sync. The boolean fields let each alert and the offline
 * store happen once per dialog instance.
 */
package com.bravefen.keventer.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bravefen.keventer.R;
import com.bravefen.keventer.adapter.NotificationDetailSummaryAdapter;
import com.bravefen.keventer.dao.SalesLiteSqlLiteHelper;
import com.bravefen.keventer.interfac.DashboardViewInter;
import com.bravefen.keventer.library.SalesLiteCustomButton;
import com.bravefen.keventer.library.SalesLiteCustomTextView;
import com.bravefen.keventer.model.ViewSalesPushResponseModel;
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
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationDetailDailog extends DialogFragment implements DialogInterface.OnKeyListener,WebServiceTask.WebServiceTaskListener {
    /**
     * Set when the offline alert is shown and cleared when the user taps its OK.
     */
    private boolean isNetworkErrorAlertShown;
    /**
     * Keeps the success alert from stacking if onTaskComplete runs more than once.
     */
    private boolean isSuccessAlertShown;
    private boolean isWrongAlertShown;
    /**
     * Ensures the purchase is queued for background sync at most once per dialog instance.
     */
    private boolean isOrderdataStoredinOffline=false;
    /**
     * The same instance must be used to show and to dismiss the offline alert, because its dialog
     * is reached through wrongokwithclickdialog.
     */
    private AlertManager alm=new AlertManager();
    private Context context;
    private DashboardViewInter viewInter;
    /**
     * JSON body built by the last acceptInvoice call; storePurchaseDataOffline queues this string,
     * so it is empty until the user accepts.
     */
    private String stockJSONString="";

    public NotificationDetailDailog() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        viewInter=(DashboardViewInter)activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.notification_detail_dialog_frag, container, false);
        // requestFeature has to run before the dialog's content is set, which DialogFragment does
        // after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().getAttributes().windowAnimations = R.style.MyAnimation_Window;
        WindowManager.LayoutParams p = getDialog().getWindow().getAttributes();
        // MATCH_PARENT on both sides makes the bottom-anchored dialog fill the screen.
        p.width = LinearLayout.LayoutParams.MATCH_PARENT;
        p.height = LinearLayout.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(p);
        // onKey returns false, so key events such as back keep their default handling.
        getDialog().setOnKeyListener(this);

        TextView headerText=(TextView)rootView.findViewById(R.id.header);
        headerText.setText("Invoice Detail");
        ImageView back=(ImageView)rootView.findViewById(R.id.drawer_icon);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes only the dialog; the host is not asked to go back.
                getDialog().dismiss();
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fill-in uses getView(), which is set only once onCreateView has returned.
        setNotificationDetailData();

    }


    private void setNotificationDetailData() {
        // Only the first date entry is used, so the model needs at least one date.
        ViewSalesPushResponseModel notificationDetailModel=getNotificationDetail();
        // The outlet-name header and the net-pay field are hidden, as this dialog shows quantities
        // only.
        getInvoiceFor().setVisibility(View.GONE);
        ListView lsOrderSummary=(ListView)getView().findViewById(R.id.list_order_summary);
        NotificationDetailSummaryAdapter adapter=new NotificationDetailSummaryAdapter(notificationDetailModel.dates.get(0).products,context);
        lsOrderSummary.setAdapter(adapter);
        ArrayList<ViewSalesPushResponseModel.ViewSalesDate.ViewSalesProduct> arrSalesDetail = notificationDetailModel.dates.get(0).products;
        // Empty quantity strings are skipped, and any other string must parse as a number.
        // Quantities "5", "" and "2.5" total 7.5 and display as "7.5"; a whole total such as 5
        // displays as "5.0".
        double totalProductQty=0,totalSchemeQty=0;
        for (int i=0;i<arrSalesDetail.size();i++){
            if(!arrSalesDetail.get(i).product_qty.isEmpty())
                totalProductQty +=Double.parseDouble(arrSalesDetail.get(i).product_qty);
            if(!arrSalesDetail.get(i).scheme_qty.isEmpty())
                totalSchemeQty +=Double.parseDouble(arrSalesDetail.get(i).scheme_qty);

        }
        getTotalPurchaseQty().setText(String.valueOf(totalProductQty));
        getTotalSchemeQty().setText(String.valueOf(totalSchemeQty));
        getTotalPurchase().setVisibility(View.GONE);
        getInvoiceDate().setText(notificationDetailModel.dates.get(0).date);
        getAcceptBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                acceptInvoice();
            }
        });
    }

    private void acceptInvoice() {
        // Reads the invoice from the arguments again, so it matches what setNotificationDetailData
        // showed.
        ViewSalesPushResponseModel notificationDetailModel=getNotificationDetail();
        ArrayList<ViewSalesPushResponseModel.ViewSalesDate.ViewSalesProduct> arrSalesDetail = notificationDetailModel.dates.get(0).products;
        long currenttime = System.currentTimeMillis();
        SimpleDateFormat sm = new SimpleDateFormat("yyyy-MM-dd");
        Date dt = new Date(currenttime);
        String date = sm.format(dt);

        SimpleDateFormat sma = new SimpleDateFormat("HH:mm:ss");
        // Only the time of day is sent; it is appended to the PJP date from the helper to form
        // StockDate.
        String timecurrent = sma.format(dt);


        SalesLiteSqlLiteHelper helper = SalesLiteSqlLiteHelper.getInstance(context);
        JSONArray jsArray = new JSONArray();
        for (int i = 0; i < arrSalesDetail.size(); i++) {
            try {
                JSONObject jsobj = new JSONObject();
                jsobj.put("CompanyId", helper.getCompanyId());
                jsobj.put("Outletid", arrSalesDetail.get(i).outletId);
                jsobj.put("UserId", helper.getUserId());
                jsobj.put("ItemId", arrSalesDetail.get(i).itemId);
                jsobj.put("SQty", arrSalesDetail.get(i).product_qty);
                jsobj.put("SchemeQty", arrSalesDetail.get(i).scheme_qty);
                jsobj.put("PurchaseRemarks", "");
                jsobj.put("StockDate", helper.getPJP_date_toSendtoServer() + " " + timecurrent);
                jsobj.put("Latitude", "0.0");
                jsobj.put("Longitude", "0.0");
                // Every product record carries the same invoice number, taken from the "InvoiceNo"
                // argument.
                jsobj.put("InvoiceNo",  getInvoiceNo());
                // The invoice date is split on "/" and its three parts are reversed, so "a/b/c" is
                // sent as "c-b-a"; it needs at least three parts.
                String[] strInvoiceDate=notificationDetailModel.dates.get(0).date.split("/");

                jsobj.put("InvoiceDate",  strInvoiceDate[2] + "-" + strInvoiceDate[1] + "-" + strInvoiceDate[0]);
                jsobj.put("InvoiceCreatedBy", arrSalesDetail.get(i).invoiceCreatedBy);
                jsArray.put(jsobj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Kept so storePurchaseDataOffline can queue exactly the body that was (or would have
        // been) sent.
        stockJSONString=jsArray.toString();
        // The notification is removed before the upload result is known; a failed upload is queued
        // offline rather than left as a notification.
        helper.deleteNotificationData(getNotificationId());
        // This dialog is the listener, so the reply arrives in onTaskComplete.
        WebServiceTask fetchTask =
                new WebServiceTask(getActivity(), "https://sales-api.example/api/ApiHandler.svc/AddPurchase",
                        2, null, jsArray.toString(),
                        false, "Submitting data..", false,
                        this);
        // Without a connection nothing is sent. The alert's OK queues the body, closes the alert
        // and asks the host to go back.
        if (WebClient.isConnected(getActivity())) {
            fetchTask.execute();
        } else {
            final AlertManager alm = new AlertManager();
            alm.showWrongOkAlertwithclick(getActivity(), "No network!",getString(R.string.offline_save), "OK", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    storePurchaseDataOffline();
                    alm.wrongokwithclickdialog.dismiss();
                    viewInter.goBack();
                }
            });
        }
    }

    /**
     * Each getter below looks its view up again on every call, so it works only while the dialog's
     * view exists.
     */
    private TextView getInvoiceFor() {
        return (TextView)getView().findViewById(R.id.tv_summary_header_outlet_name);
    }

    private String getNotificationId() {
        return getArguments().getString("notificationId");
    }

    private SalesLiteCustomTextView getTotalPurchaseQty() {
       return (SalesLiteCustomTextView)getView().findViewById(R.id.tv_total_purchase_quantity_val);
    }

    private SalesLiteCustomTextView getTotalSchemeQty() {
        return (SalesLiteCustomTextView)getView().findViewById(R.id.tv_total_scheme_quantity_val);
    }

    private SalesLiteCustomTextView getTotalPurchase() {
        return (SalesLiteCustomTextView)getView().findViewById(R.id.tv_net_pay_val);
    }

    private SalesLiteCustomTextView getInvoiceDate() {
        return (SalesLiteCustomTextView)getView().findViewById(R.id.txtInvoiceDateVal);
    }

    /**
     * The model comes back from the arguments as a Serializable; the cast expects a
     * ViewSalesPushResponseModel.
     */
    private ViewSalesPushResponseModel getNotificationDetail() {
        return (ViewSalesPushResponseModel)getArguments().getSerializable("notification_detail");

    }

    private String getInvoiceNo() {
        return getArguments().getString("InvoiceNo");
    }


    private SalesLiteCustomButton getAcceptBtn() {
        return (SalesLiteCustomButton)getView().findViewById(R.id.submit_summary);
    }


    @Override
    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        // Returning false leaves every key event to the dialog's default handling.
        return false;
    }

    @Override
    public void onTaskComplete(ServerResponse result, String idforofflinedata,
                               String bodyJson) {
        SalesLiteSqlLiteHelper db = SalesLiteSqlLiteHelper.getInstance(context);
        // Only an HTTP 200 reply is parsed; any other code queues the purchase offline.
        if (result.getSuccessCode() == 200) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            Gson gson = gsonBuilder.create();
            try {
                ResponseModel response = gson.fromJson(result.getResponseAsString(),
                        ResponseModel.class);
                // Status 1 means the server accepted the purchase; OK on the alert closes it and
                // the dialog, then asks the host to go back.
                if (response.status == 1) {
                    if (!isSuccessAlertShown) {
                        AlertManager.showSuccessOkAlert(getActivity(),
                                "Success", "Your purchase has been submitted successfully.\n",
                                "OK", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        AlertManager.successdialog.dismiss();
                                        getDialog().dismiss();
                                        viewInter.goBack();
                                    }
                                });
                        isSuccessAlertShown = true;
                    }
                } else if (response.status==2){
                    if (!isWrongAlertShown) {
                        AlertManager.showWrongOkAlert(getActivity(),
                                "Alert!", "This invoice no. is already purchased.\n",
                                "OK");
                        isWrongAlertShown = true;
                    }
                }
                else {
                    // Any other status is treated like a network failure and the body is queued
                    // for sync.
                    storePurchaseDataOffline();
                }
            } catch (Exception e) {
                // A body that does not parse as a ResponseModel also leads to queuing.
                storePurchaseDataOffline();
            }

        } else {
            storePurchaseDataOffline();
        }
    }

    private void storePurchaseDataOffline() {
        // store the data for syncing in background
        if (!isOrderdataStoredinOffline) {
            // The queued record holds the time, an empty header, the same endpoint, the stored
            // body and the event type "myPurchase", so background sync can replay the request.
            Transaction trnModel = new Transaction();
            trnModel.setTimeStamp(System.currentTimeMillis());
            trnModel.setHeaderJson("");//header
            trnModel.setUrl("https://sales-api.example/api/ApiHandler.svc/AddPurchase");
            trnModel.setBodyJson(stockJSONString);
            trnModel.setEventType("myPurchase");
            DataBase db = DataBase.getInstance(context);
            db.storeTransaction(trnModel);
            isOrderdataStoredinOffline = true;
        }
        // The alert shows once. Its OK clears the flag, closes the dialog and asks the host to go
        // back.
        if (!isNetworkErrorAlertShown) {
            alm.showWrongOkAlertwithclick(getActivity(), "No network!",
                    getString(R.string.offline_save),
                    "OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alm.wrongokwithclickdialog.dismiss();
                            getDialog().dismiss();
                            viewInter.goBack();
                            isNetworkErrorAlertShown = false;
                        }
                    });
            isNetworkErrorAlertShown = true;
        }
    }
}
