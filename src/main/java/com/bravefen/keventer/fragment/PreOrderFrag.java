/*
 * Shows one outlet's stored pre-orders in a RecyclerView and hands a tapped pre-order, together
 * with the outlet model and PJP flag, to the host's delivery screen. The list is read once, when
 * the view is created, and PreOrderAdpater calls back into onItemClick.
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
import com.bravefen.keventer.adapter.PreOrderAdpater;
import com.bravefen.keventer.dao.SalesLiteSqlLiteHelper;
import com.bravefen.keventer.interfac.DashboardViewInter;
import com.bravefen.keventer.model.MasterPJPModel;
import com.bravefen.keventer.model.PreOrderModel;

/**
 * Lists the pre-orders stored locally for one outlet; a tapped pre-order opens its delivery. The
 * arguments hold a MasterPJPModel under "masterPJPModel" and the flag "isPJP", and the hosting
 * activity implements DashboardViewInter.
 */
public class PreOrderFrag extends Fragment {
    private Context context;
    private DashboardViewInter viewInter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the adapter and the database helper, which are created later in onViewCreated.
        context = activity;
        viewInter = (DashboardViewInter) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((DashboardViewInter) getActivity()).getHeaderTextView().setText("Pre Order List");
    }

    private boolean isPjp() {
        // A missing "isPJP" entry reads as false.
        return getArguments().getBoolean("isPJP");
    }

    private MasterPJPModel getPjpModel() {
        return (MasterPJPModel) getArguments().getSerializable("masterPJPModel");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_preorder, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tvOutletname = (TextView) view.findViewById(R.id.outlet_name);
        tvOutletname.setText(getPjpModel().getCust_name());
        tvOutletname.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/BASKVILL.TTF"));
        RecyclerView recycler = getPreOrderRecycler();
        // The layout manager is set before the adapter, because a RecyclerView without one lays
        // out nothing.
        recycler.setLayoutManager(new LinearLayoutManager(context));
        recycler.setItemAnimator(new DefaultItemAnimator());
        // The adapter gets this fragment so that a tapped row can reach onItemClick.
        PreOrderAdpater adapter = new PreOrderAdpater(context, this);
        recycler.setAdapter(adapter);
        // The list is read once per view creation, and the outlet's pre-orders are selected by its
        // customer code.
        adapter.refreshAdapter(SalesLiteSqlLiteHelper.getInstance(context).getPreorderList(getPjpModel().getCust_code()));
    }

    private RecyclerView getPreOrderRecycler() {
        return (RecyclerView) getView().findViewById(R.id.preOrderRecycler);
    }

    public void onItemClick(PreOrderModel preOrderModel) {
        // Passes true and the tapped pre-order, whereas the outlet menu opens delivery directly
        // with false and no pre-order.
        viewInter.addDelivery(true, true, preOrderModel, getPjpModel(), isPjp());
    }
}
