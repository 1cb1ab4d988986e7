/*
 * Shows the lines of one order or one purchase invoice, read from the local database, as a dialog
 * pinned to the bottom of the screen at full width. Purchase lines are converted into
 * SKUwiseOrderReportModel so that one adapter, OrderNoDetailsAdapter, renders both kinds. An empty
 * result shows a placeholder instead of the list. Dismissing the dialog clears the shared
 * Constants flag that keeps two of these dialogs from being open at once.
 */
package com.bravefen.keventer.fragment;

import android.content.DialogInterface;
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
import android.widget.ListView;
import android.widget.TextView;

import com.bravefen.keventer.R;
import com.bravefen.keventer.adapter.OrderNoDetailsAdapter;
import com.bravefen.keventer.dao.SalesLiteSqlLiteHelper;
import com.bravefen.keventer.model.PurchaseHistoryModel;
import com.bravefen.keventer.model.SKUwiseOrderReportModel;
import com.bravefen.keventer.utils.Constants;

import java.util.ArrayList;

/**
 * Bottom-anchored dialog with the lines of one past order ("orderno") or, when "isPurchase" is
 * set, of one purchase invoice ("invoiceNo"), opened from OrderHistoryofLastthree.
 */
public class OrderNoDetailsFragment extends DialogFragment {

    private SalesLiteSqlLiteHelper dbHelper;
    /**
     * Filled once in onCreateView, either by converting purchase lines or by taking the list the
     * helper returns for the order.
     */
    private ArrayList<SKUwiseOrderReportModel> listOrderLines;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.order_no_details, container, false);

        // Window.requestFeature only takes effect before the dialog's content is set, which a
        // DialogFragment does after onCreateView, so the title bar is removed here.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getDialog().getWindow().getAttributes().windowAnimations = R.style.MyAnimation_Window;
        // This resource background replaces the transparent ColorDrawable set just above, so the
        // window ends up white.
        getDialog().getWindow().setBackgroundDrawableResource(R.color.white);

        // Stretches the window to the full screen width in pixels, while its height follows the
        // content.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        params.width = displaymetrics.widthPixels;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);

        ImageView back = (ImageView) rootView.findViewById(R.id.drawer_icon);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        TextView tvHeader = (TextView) rootView.findViewById(R.id.header);
        TextView tvNumber = (TextView) rootView.findViewById(R.id.tv_order_no_details_number);
        TextView tvEmpty = (TextView) rootView.findViewById(R.id.tv_order_no_details_empty);
        ListView lsOrderLines = (ListView) rootView.findViewById(R.id.list_order_no_details);

        dbHelper = SalesLiteSqlLiteHelper.getInstance(getActivity());

        Bundle bundle = getArguments();
        // A missing "isPurchase" entry counts as false, so the dialog then shows an order.
        boolean isPurchase = bundle.getBoolean("isPurchase", false);

        listOrderLines = new ArrayList<>();
        if (isPurchase) {
            String invoiceNo = bundle.getString("invoiceNo");
            tvHeader.setText("Purchase Details");
            tvNumber.setText("Invoice No. : " + invoiceNo);
            for (PurchaseHistoryModel purchaseLine : dbHelper.getPurchaseHistoryDetail(invoiceNo)) {
                // Maps each purchase line onto the order-line model, passing an empty string in
                // the third position and the quantity, amount and discount in the next three, so
                // the same adapter can render it.
                listOrderLines.add(new SKUwiseOrderReportModel(purchaseLine.getItemId(),
                        purchaseLine.getItemDescn(), "", purchaseLine.getQty(),
                        purchaseLine.getAmount(), purchaseLine.getDiscount()));
            }
        } else {
            String orderno = bundle.getString("orderno");
            tvHeader.setText("Order Details");
            tvNumber.setText("Order No. : " + orderno);
            // Replaces the empty list created above with the helper's list for this order number.
            listOrderLines = dbHelper.getDetailOfLastThreeOrder(orderno);
        }

        // Either the placeholder or the list is visible, never both, and the adapter is attached
        // only when there are lines.
        if (listOrderLines.isEmpty()) {
            tvEmpty.setVisibility(View.VISIBLE);
            lsOrderLines.setVisibility(View.GONE);
        } else {
            tvEmpty.setVisibility(View.GONE);
            lsOrderLines.setVisibility(View.VISIBLE);
            lsOrderLines.setAdapter(new OrderNoDetailsAdapter(listOrderLines, getActivity()));
        }

        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Lets OrderHistoryofLastthree open a details dialog again.
        Constants.OrderHistoryDetailFragmentAdded = false;
        super.onDismiss(dialog);
    }
}
