/*
 * Reads the pre-purchase invoices for the given distributor code once, when the view is created,
 * and shows them in a RecyclerView, or shows a no-invoice text when there are none. A tap on a row
 * comes back from PrePurchaseAdpater; it loads the user's details and asks the host activity to
 * open its purchase screen for that invoice.
 */
package com.bravefen.keventer.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravefen.keventer.R;
import com.bravefen.keventer.adapter.PrePurchaseAdpater;
import com.bravefen.keventer.dao.SalesLiteSqlLiteHelper;
import com.bravefen.keventer.interfac.DashboardViewInter;
import com.bravefen.keventer.model.PreOrderModel;
import com.bravefen.keventer.model.UserDetailsModel;

import java.util.ArrayList;

/**
 * Lists the user's own open pre-purchase invoices, read for the "distCode" argument, under the
 * name given in "distName". It reuses the frag_preorder layout like the distributor's list; a tap
 * opens the purchase screen for that invoice.
 */
public class PrePurchaseFrag extends Fragment {
    private final String TAG = getClass().getSimpleName();
    private Context context;
    /**
     * Cast from the attaching activity, which must implement DashboardViewInter; used for the
     * header and to open the purchase screen.
     */
    private DashboardViewInter viewInter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        viewInter = (DashboardViewInter) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume rather than once, so the header is restored whenever this fragment
        // shows again.
        viewInter.getHeaderTextView().setText("Pre Purchase List");
    }

    private String getDistName() {
        return getArguments().getString("distName");
    }

    private String getDistCode() {
        return getArguments().getString("distCode");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_preorder, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tvOutletName = (TextView) view.findViewById(R.id.outlet_name);
        tvOutletName.setText(getDistName());
        tvOutletName.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/BASKVILL.TTF"));
        // The list is read once, when the view is created, and is not refreshed on resume.
        ArrayList<PreOrderModel> listPrePurchase = SalesLiteSqlLiteHelper.getInstance(context).getPrePurchaseList(getDistCode());

        // An empty list hides the recycler and shows the placeholder instead.
        if (listPrePurchase.size() > 0) {
            // getView() already returns the inflated layout here, since onViewCreated runs after
            // onCreateView has returned.
            RecyclerView recycler = getPrePurchaseRecycler();
            recycler.setLayoutManager(new LinearLayoutManager(context));
            recycler.setItemAnimator(new DefaultItemAnimator());
            PrePurchaseAdpater adapter = new PrePurchaseAdpater(context, this);
            recycler.setAdapter(adapter);
            adapter.refreshAdapter(listPrePurchase);
        } else {
            getPrePurchaseRecycler().setVisibility(View.GONE);
            // Shows the layout's tvNoInvoice text in place of the hidden recycler.
            view.findViewById(R.id.tvNoInvoice).setVisibility(View.VISIBLE);
        }
    }

    private RecyclerView getPrePurchaseRecycler() {
        return (RecyclerView) getView().findViewById(R.id.preOrderRecycler);
    }

    /**
     * Opens the purchase screen for the tapped invoice with the user's discount group, rate code
     * and distributor code, read at tap time as the dashboard's own tiles do.
     */
    public void onItemClick(PreOrderModel preOrderModel) {
        // Read from the database on each tap rather than kept in a field.
        UserDetailsModel model = SalesLiteSqlLiteHelper.getInstance(context).getUserDetails();
        // The discount group, rate code and distributor code come from getUserDetails(), not from
        // the "distCode" argument the list was read with.
        viewInter.addMyPurchase(true, true, preOrderModel, model.getDiscountGrp(), model.getRateCode(), model.getDistCode());
    }
}
