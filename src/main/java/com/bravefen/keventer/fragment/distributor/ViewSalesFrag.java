/*
 * Shows a customer's sales grouped by date. The name and the list of dates come from the fragment
 * arguments, and the dates fill a RecyclerView. The adapter is given this fragment, so it can
 * reach onItemClick with one date's products, which are passed with the customer name to the
 * host's addDistributorViewSalesDetails. The host must implement DashboardViewInter, because it is
 * cast in onAttach and used for the header title on each resume.
 */
package com.bravefen.keventer.fragment.distributor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravefen.keventer.R;
import com.bravefen.keventer.adapter.distributor.DistributorViewSalesAdapter;
import com.bravefen.keventer.interfac.DashboardViewInter;
import com.bravefen.keventer.model.ViewSalesResponseModel;

import java.util.ArrayList;

public class ViewSalesFrag extends Fragment {
    private final String TAG = getClass().getSimpleName();
    private Context context;
    private DashboardViewInter inter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        inter = (DashboardViewInter) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        inter.getHeaderTextView().setText("View Sales");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_view_sales, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getOutletNameTV goes through getView, which already returns this same view here because
        // onCreateView has returned.
        TextView outlet_name = getOutletNameTV();
        outlet_name.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/BASKVILL.TTF"));
        outlet_name.setText(getCustName());
        RecyclerView recycler = getViewSalesRecycler();
        recycler.setLayoutManager(new LinearLayoutManager(context));
        recycler.setItemAnimator(new DefaultItemAnimator());
        DistributorViewSalesAdapter adapter = new DistributorViewSalesAdapter(context, this);
        recycler.setAdapter(adapter);
        // The dates are read from the arguments under viewSalesDate; the unchecked cast needs an
        // ArrayList of ViewSalesResponseModel.ViewSalesDate there.
        adapter.refreshAdapter(getDatesList());
    }

    private RecyclerView getViewSalesRecycler() {
        return (RecyclerView) getView().findViewById(R.id.viewSalesRecycler);
    }

    private TextView getOutletNameTV() {
        return (TextView) getView().findViewById(R.id.outlet_name);
    }

    private String getCustName() {
        return getArguments().getString("custName");
    }

    private ArrayList<ViewSalesResponseModel.ViewSalesDate> getDatesList() {
        return (ArrayList<ViewSalesResponseModel.ViewSalesDate>) getArguments().getSerializable("viewSalesDate");
    }

    public void onItemClick(ArrayList<ViewSalesResponseModel.ViewSalesDate.ViewSalesProduct> viewSalesProducts) {
        // The customer name is read again from the arguments and sent with the given products, so
        // the details screen gets both.
        inter.addDistributorViewSalesDetails(true, getCustName(), viewSalesProducts);
    }
}
