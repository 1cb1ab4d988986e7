/*
 * Shows one outlet's recent orders and its purchase invoices in a full-width dialog pinned to the
 * bottom of the screen, reading both lists from the local SQLite helper by the outlet id passed in
 * the arguments. Each record becomes a row inflated from the same item layout, rows are striped in
 * two colours, and tapping a row opens an OrderNoDetailsFragment for that order or invoice number.
 * The shared flag Constants.OrderHistoryDetailFragmentAdded allows only one detail dialog at a
 * time. Dismissing this dialog clears Constants.OrderHistoryFragmentAdded so it can be opened
 * again.
 */
package com.bravefen.keventer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravefen.keventer.dao.SalesLiteSqlLiteHelper;
import com.bravefen.keventer.fragment.OrderNoDetailsFragment;
import com.bravefen.keventer.library.SalesLiteCustomTextView;
import com.bravefen.keventer.login.MaxPreSaleLogin;
import com.bravefen.keventer.model.OrderHistoryModelforLastthree;
import com.bravefen.keventer.model.PurchaseHistoryModel;
import com.bravefen.keventer.utils.Constants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class OrderHistoryofLastthree extends DialogFragment {

    private ImageView back;
    private TextView tvOutletname;
    private TextView tvHeaderTitle;
    private LinearLayout lnorderhistorylist;
    private LinearLayout lnpurchasehistorylist;
    private SalesLiteSqlLiteHelper dbHelper;
    private ArrayList<OrderHistoryModelforLastthree> listOrderHistory;
    private ArrayList<PurchaseHistoryModel> listPurchaseHistory;
    private String olcode, olname;
    private LayoutInflater inflator;
    private View v1;
    private SalesLiteCustomTextView emptyStateOrderHistory;
    private SalesLiteCustomTextView emptyStatePurchaseHistory;
    private String todayStr, yesterdaystr,daybeforeyesterdaystr,towdaysbeforestr;

    /**
     * Rows added to the order list and the purchase list, in display order; they are kept so the
     * later loops can stripe them and attach click listeners by position.
     */
    private ArrayList<View> viewList;
    private ArrayList<View> viewListP;
    private ArrayList<String> listOrdernos;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The dialog must be created with arguments holding "outletname" and "outletid", because
        // getArguments() is read below without a null check.
        View rootView = inflater.inflate(R.layout.order_history, container,false);

        dbHelper = new SalesLiteSqlLiteHelper(getActivity());

        listOrdernos = new ArrayList<>();
        Typeface baskvillTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/BASKVILL.TTF");
        viewList = new ArrayList<>();
        viewListP = new ArrayList<>();

        lnorderhistorylist = (LinearLayout) rootView
                .findViewById(R.id.ln_outlet_wise_order_history_list);
        lnpurchasehistorylist = (LinearLayout) rootView
                .findViewById(R.id.ln_outlet_wise_purchase_history_list);

        tvHeaderTitle = (TextView) rootView.findViewById(R.id.header);
        emptyStateOrderHistory = (SalesLiteCustomTextView) rootView.findViewById(R.id.tv_empty_state_order_history);
        emptyStatePurchaseHistory = (SalesLiteCustomTextView) rootView.findViewById(R.id.tv_empty_state_purchase_history);
        tvHeaderTitle.setText("Order History");

        back = (ImageView) rootView.findViewById(R.id.drawer_icon);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        tvOutletname = (TextView) rootView.findViewById(R.id.outlet_name);
        inflator = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        // Removing the title feature has to happen before the dialog window gets its content,
        // which is why it sits in onCreateView and not after the view is returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getDialog().getWindow().getAttributes().windowAnimations = R.style.MyAnimation_Window;

        WindowManager.LayoutParams params = getDialog().getWindow()
                .getAttributes();
        // This white background replaces the transparent one set a few lines up, so the dialog
        // ends up on white.
        getDialog().getWindow().setBackgroundDrawableResource(R.color.white);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;

        // The width is the full screen width in pixels and the height wraps the content; together
        // with the bottom gravity this makes a sheet rising from the bottom edge.
        params.width = (int) (width);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);

        Bundle bundle = getArguments();
        olname = bundle.getString("outletname");
        olcode = bundle.getString("outletid");

        tvOutletname.setText(olname);
        tvOutletname.setTypeface(baskvillTypeface);

        long currenttimestamp = System.currentTimeMillis();
        long  yesterdaytimestamp, daybeforeyesterdaytimestamp, twodaysbeforeyesterday;
        // One day is 24 * 60 * 60 * 1000 = 86,400,000 ms, which fits in an int, so each earlier
        // timestamp is the previous one minus exactly 24 hours.
        yesterdaytimestamp = currenttimestamp - 1 * 24 * 60 * 60 * 1000;
        daybeforeyesterdaytimestamp=yesterdaytimestamp-1 * 24 * 60 * 60 * 1000;
        twodaysbeforeyesterday=daybeforeyesterdaytimestamp-1 * 24 * 60 * 60 * 1000;
        // Formats in the device's default time zone, so each string is the local calendar date of
        // now minus 0, 1, 2 or 3 days.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date today = new Date(currenttimestamp);
        todayStr = sdf.format(today);
        Date yesterday = new Date(yesterdaytimestamp);
        yesterdaystr = sdf.format(yesterday);
        Date beforeyesterday=new Date(daybeforeyesterdaytimestamp);
        daybeforeyesterdaystr=sdf.format(beforeyesterday);
        Date tqodaysbefore=new Date(twodaysbeforeyesterday);
        towdaysbeforestr=sdf.format(tqodaysbefore);




        listOrderHistory = dbHelper.getLastthreeOrder(olcode);
        listPurchaseHistory = dbHelper.getPurchaseHistory(olcode);

        // A null list and an empty list are handled the same way: the list container is hidden and
        // the empty-state text is shown instead.
        if (listOrderHistory != null && !listOrderHistory.isEmpty()) {
            emptyStateOrderHistory.setVisibility(View.GONE);
            lnorderhistorylist.setVisibility(View.VISIBLE);
            for (OrderHistoryModelforLastthree orderhistoryobj : listOrderHistory) {
                // Passing a null parent means the root layout parameters of the item layout are
                // not applied; the row gets default parameters from addView.
                v1 = inflator.inflate(
                        R.layout.order_history_single_item, null);
                TextView tvorderno = (TextView) v1
                        .findViewById(R.id.tv_order_no_for_second_outlet_name_header);
                TextView tvqty = (TextView) v1
                        .findViewById(R.id.tv_total_case_for_second_outlet_header);
                TextView tvamt = (TextView) v1
                        .findViewById(R.id.tv_total_amount_for_second_outlet_header);
                TextView tvdate = (TextView) v1
                        .findViewById(R.id.tv_total_date_for_second_outlet_header);

                tvorderno.setText(orderhistoryobj.getOrder_no());
                tvqty.setText(orderhistoryobj.getQty());
                tvamt.setText(orderhistoryobj.getAmt());
                // Only the text before the first space is shown, so a stored value of the form
                // "date time" keeps just the date, and a value with no space is shown whole.
                tvdate.setText(orderhistoryobj.getDate().split(" ")[0]);


                lnorderhistorylist.addView(v1);
                viewList.add(v1);


            }
        } else {
            lnorderhistorylist.setVisibility(View.GONE);
            emptyStateOrderHistory.setVisibility(View.VISIBLE);

        }
        if (listPurchaseHistory != null && !listPurchaseHistory.isEmpty()) {
            emptyStatePurchaseHistory.setVisibility(View.GONE);
            lnpurchasehistorylist.setVisibility(View.VISIBLE);
            // Purchase rows reuse the order row layout, with the invoice number in the
            // order-number slot and the invoice date in the date slot.
            for (PurchaseHistoryModel orderhistoryobj : listPurchaseHistory) {
                v1 = inflator.inflate(
                        R.layout.order_history_single_item, null);
                TextView tvorderno = (TextView) v1
                        .findViewById(R.id.tv_order_no_for_second_outlet_name_header);
                TextView tvqty = (TextView) v1
                        .findViewById(R.id.tv_total_case_for_second_outlet_header);
                TextView view = (TextView) v1
                        .findViewById(R.id.tv_total_amount_for_second_outlet_header);
                TextView tvdate = (TextView) v1
                        .findViewById(R.id.tv_total_date_for_second_outlet_header);

                tvorderno.setText(orderhistoryobj.getInvoiceNo());
                tvqty.setText(orderhistoryobj.getQty());
                tvdate.setText(orderhistoryobj.getInvoiceDate().split(" ")[0]);

                lnpurchasehistorylist.addView(v1);
                viewListP.add(v1);


            }
        } else {
            lnpurchasehistorylist.setVisibility(View.GONE);
            emptyStatePurchaseHistory.setVisibility(View.VISIBLE);

        }

        // Rows at even positions (0, 2, 4 …) get the alternate colour and rows at odd positions
        // get white, so the first row of each list is always the shaded one.
        for (int j = 0; j < viewList.size(); j++) {
            if ((j % 2) == 1) {
                viewList.get(j).setBackgroundColor(getResources().getColor(R.color.white));
            } else {
                viewList.get(j).setBackgroundColor(getResources().getColor(R.color.outlet_list_alternate_white));
            }
        }
        for (int j = 0; j < viewListP.size(); j++) {
            if ((j % 2) == 1) {
                viewListP.get(j).setBackgroundColor(getResources().getColor(R.color.white));
            } else {
                viewListP.get(j).setBackgroundColor(getResources().getColor(R.color.outlet_list_alternate_white));
            }
        }


        for (int i = 0; i < viewList.size(); i++) {


            // The row's root view must be a LinearLayout and its first child the TextView holding
            // the order number, or these casts throw a ClassCastException.
            LinearLayout lnview = (LinearLayout) viewList.get(i);

            // The number is read back from the row's TextView when tapped instead of from the
            // model, so each listener only needs this final reference.
            final TextView tvOrderno=(TextView)lnview.getChildAt(0);


            lnview.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    OrderNoDetailsFragment dialog = new OrderNoDetailsFragment();
                    Bundle bun = new Bundle();
                    bun.putString("orderno", tvOrderno.getText().toString());
                    dialog.setArguments(bun);
                    // Once set to true, further taps open nothing until the flag is cleared back
                    // to false.
                    if (!Constants.OrderHistoryDetailFragmentAdded) {
                        dialog.show(getFragmentManager(), "dialog");
                        Constants.OrderHistoryDetailFragmentAdded = true;
                    }


                }
            });
        }

        for (int i = 0; i < viewListP.size(); i++) {

            LinearLayout lnview = (LinearLayout) viewListP.get(i);

            final TextView tvOrderno=(TextView)lnview.getChildAt(0);


            lnview.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    OrderNoDetailsFragment dialog = new OrderNoDetailsFragment();
                    Bundle bun = new Bundle();
                    // Purchase rows pass the key "invoiceNo" and set "isPurchase" to true, while
                    // order rows pass only "orderno"; the detail dialog is told which kind of
                    // record it has by these keys.
                    bun.putString("invoiceNo", tvOrderno.getText().toString());
                    bun.putBoolean("isPurchase",true);
                    dialog.setArguments(bun);
                    if (!Constants.OrderHistoryDetailFragmentAdded) {

                        dialog.show(getFragmentManager(), "dialog");
                        Constants.OrderHistoryDetailFragmentAdded = true;
                    }


                }
            });
        }


        return rootView;
    }



    @Override
    public void onDismiss(DialogInterface dialog) {

        // Clearing the flag before calling super lets whoever opens this dialog show it again once
        // it is closed.
        Constants.OrderHistoryFragmentAdded = false;
        super.onDismiss(dialog);
    }

    private void logout() {
        // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing login activity in the
        // task, so returning to login drops the screens opened after it.
        final Intent ibacktologin = new Intent(getActivity(),
                MaxPreSaleLogin.class);
        ibacktologin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(ibacktologin);
    }


}
