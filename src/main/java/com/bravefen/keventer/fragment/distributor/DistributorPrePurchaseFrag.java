/*
 * Lists the pre-purchase records of one distributor, read from the local SQLite helper by the id
 * of the distributor passed in the arguments. If rows come back, they fill a RecyclerView whose
 * adapter is given this fragment, so it can reach onItemClick; that method passes the chosen
 * record and the distributor to the host's addDistributorPurchaseFrag. If nothing comes back, the
 * list is hidden and the tvNoInvoice view is shown. It inflates the pre-order layout, so the view
 * ids are the same as on the pre-order screen.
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
import com.bravefen.keventer.adapter.distributor.DistributorPrePurchaseAdpater;
import com.bravefen.keventer.dao.SalesLiteSqlLiteHelper;
import com.bravefen.keventer.interfac.DashboardViewInter;
import com.bravefen.keventer.model.MasterDistributorModel;
import com.bravefen.keventer.model.PreOrderModel;

import java.util.ArrayList;

public class DistributorPrePurchaseFrag extends Fragment {
    private final String TAG = getClass().getSimpleName();
    private Context context;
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
        ((DashboardViewInter) getActivity()).getHeaderTextView().setText("Pre Purchase List");
    }

    private MasterDistributorModel getDistributorModel() {
        return (MasterDistributorModel) getArguments().getSerializable("masterDistributorModel");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_preorder, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The model is read once and used for both the name and the query, since
        // getDistributorModel deserializes it from the arguments on each call.
        MasterDistributorModel masterDistributorModel = getDistributorModel();
        TextView tvOutletName = (TextView) view.findViewById(R.id.outlet_name);
        tvOutletName.setText(masterDistributorModel.getDist_name());
        tvOutletName.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/BASKVILL.TTF"));
        ArrayList<PreOrderModel> listPrePurchase = SalesLiteSqlLiteHelper.getInstance(context).getPrePurchaseList(masterDistributorModel.getDist_id());

        // An empty result replaces the RecyclerView with the tvNoInvoice text, so no adapter is
        // attached in that case.
        if (listPrePurchase.size() > 0) {
            RecyclerView recycler = getPreOrderRecycler();
            recycler.setLayoutManager(new LinearLayoutManager(context));
            recycler.setItemAnimator(new DefaultItemAnimator());
            DistributorPrePurchaseAdpater adapter = new DistributorPrePurchaseAdpater(context, this);
            recycler.setAdapter(adapter);
            adapter.refreshAdapter(listPrePurchase);
        } else {
            getPreOrderRecycler().setVisibility(View.GONE);
            view.findViewById(R.id.tvNoInvoice).setVisibility(View.VISIBLE);
        }
    }

    private RecyclerView getPreOrderRecycler() {
        // getView returns the view made in onCreateView, which is already set by the time
        // onViewCreated runs; called before that, it would return null and the cast chain would
        // fail.
        return (RecyclerView) getView().findViewById(R.id.preOrderRecycler);
    }

    public void onItemClick(PreOrderModel preOrderModel) {
        viewInter.addDistributorPurchaseFrag(true, true, preOrderModel, getDistributorModel());
    }
}
