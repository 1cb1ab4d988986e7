/*
 * Shows a customer's name in the header row and a list of their stock items, both taken from the
 * fragment arguments rather than loaded here. The list goes to a ViewMyStockAdapter that receives
 * only the context, not this fragment. The host activity must implement DashboardViewInter,
 * because it is cast in onAttach and used to set the header title each time the fragment resumes.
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
import com.bravefen.keventer.adapter.ViewMyStockAdapter;
import com.bravefen.keventer.interfac.DashboardViewInter;
import com.bravefen.keventer.model.ProductModel;

import java.util.ArrayList;

public class ViewMyStock extends Fragment {
    private final String TAG = getClass().getSimpleName();
    private Context context;
    private DashboardViewInter inter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        // The cast host is kept so onResume can set the header without casting getActivity again;
        // a host that does not implement the interface throws ClassCastException here.
        inter = (DashboardViewInter) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_view_my_stock, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView outlet_name = (TextView) view.findViewById(R.id.outlet_name);

        outlet_name.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/BASKVILL.TTF"));
        outlet_name.setText(getCustName());
        RecyclerView recycler = getViewMyStockRecycler();
        recycler.setLayoutManager(new LinearLayoutManager(context));
        recycler.setItemAnimator(new DefaultItemAnimator());
        ViewMyStockAdapter adapter = new ViewMyStockAdapter(context);
        recycler.setAdapter(adapter);
        // The products are deserialized from the arguments under productList; the unchecked cast
        // needs an ArrayList of ProductModel there.
        adapter.refreshAdapter(getProductList());
    }

    @Override
    public void onResume() {
        super.onResume();
        inter.getHeaderTextView().setText("View My Stock");
    }

    private RecyclerView getViewMyStockRecycler() {
        // The recycler is found through getView, which holds the view from onCreateView once
        // onViewCreated runs.
        return (RecyclerView) getView().findViewById(R.id.viewMyStockRecycler);
    }

    private String getCustCode() {
        return getArguments().getString("custCode");
    }

    private String getCustName() {
        return getArguments().getString("custName");
    }

    private ArrayList<ProductModel> getProductList() {
        return (ArrayList<ProductModel>) getArguments().getSerializable("productList");
    }
}
