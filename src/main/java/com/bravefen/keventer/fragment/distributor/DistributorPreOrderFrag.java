/*
 * Shows the pre-orders of one distributor. The distributor comes from the fragment arguments, and
 * its pre-orders are read from the local SQLite helper by distributor id and handed to a
 * RecyclerView adapter. The adapter is given this fragment, so it can reach onItemClick, which
 * passes the chosen pre-order and the distributor to the host's addDistributorDelivery. The host
 * must implement DashboardViewInter, because it is cast in onAttach and used again to set the
 * header title on each resume.
 */
package com.bravefen.keventer.fragment.distributor;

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
import com.bravefen.keventer.adapter.distributor.DistributorPreOrderAdpater;
import com.bravefen.keventer.dao.SalesLiteSqlLiteHelper;
import com.bravefen.keventer.interfac.DashboardViewInter;
import com.bravefen.keventer.model.MasterDistributorModel;
import com.bravefen.keventer.model.PreOrderModel;

public class DistributorPreOrderFrag extends Fragment {
    private final String TAG = getClass().getSimpleName();
    private Context context;
    private DashboardViewInter viewInter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity also serves as the Context for the adapter and the database helper;
        // the cast throws ClassCastException if the host does not implement DashboardViewInter.
        context = activity;
        viewInter = (DashboardViewInter) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((DashboardViewInter) getActivity()).getHeaderTextView().setText("Pre Order List");
    }

    private MasterDistributorModel getDistributorModel() {
        // The model is deserialized from the arguments on every call, so the arguments must hold
        // this key before the view is created or an item is clicked, or this throws.
        return (MasterDistributorModel) getArguments().getSerializable("masterDistributorModel");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_preorder, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tvOutletname = (TextView) view.findViewById(R.id.outlet_name);
        tvOutletname.setText(getDistributorModel().getDist_name());
        tvOutletname.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/BASKVILL.TTF"));
        RecyclerView recycler = getPreOrderRecycler();
        recycler.setLayoutManager(new LinearLayoutManager(context));
        recycler.setItemAnimator(new DefaultItemAnimator());
        DistributorPreOrderAdpater adapter = new DistributorPreOrderAdpater(context, this);
        recycler.setAdapter(adapter);
        adapter.refreshAdapter(SalesLiteSqlLiteHelper.getInstance(context).getPreorderList(getDistributorModel().getDist_id()));
    }

    private RecyclerView getPreOrderRecycler() {
        return (RecyclerView) getView().findViewById(R.id.preOrderRecycler);
    }

    public void onItemClick(PreOrderModel preOrderModel) {
        viewInter.addDistributorDelivery(true, true, preOrderModel, getDistributorModel());
    }
}
