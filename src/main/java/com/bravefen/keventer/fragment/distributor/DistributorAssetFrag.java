/*
 * Shows a distributor's assets in a vertical list and, when one is tapped, looks up that asset's
 * stored questions and answers in the local database. The distributor model and asset list both
 * arrive in the fragment arguments. The host activity supplies the header text view and the
 * navigation to the question screen, so it must implement DashboardViewInter. The adapter calls
 * back into onItemClick.
 */
package com.bravefen.keventer.fragment.distributor;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bravefen.keventer.R;
import com.bravefen.keventer.adapter.distributor.DistributorAssetAdapter;
import com.bravefen.keventer.dao.SalesLiteSqlLiteHelper;
import com.bravefen.keventer.interfac.DashboardViewInter;
import com.bravefen.keventer.model.Asset;
import com.bravefen.keventer.model.AssetQuestionAns;
import com.bravefen.keventer.model.MasterDistributorModel;

import java.util.ArrayList;

/**
 * Lists the assets passed in its arguments for one distributor and opens the question and answer
 * screen for the one that is tapped.
 */
public class DistributorAssetFrag extends Fragment {

    private Context context;
    private DashboardViewInter vInter;
    private String TAG = getClass().getSimpleName();

    /**
     * The header is set again on every resume, so it is restored when the user returns from the
     * question screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        vInter.getHeaderTextView().setText("Asset List");
    }

    /**
     * The cast fails with a ClassCastException unless the host activity implements
     * DashboardViewInter.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        vInter = (DashboardViewInter) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_asset, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    /**
     * Arguments must be set with masterDistributorModel and assetList.
     */
    private MasterDistributorModel getDistributorModel() {
        return (MasterDistributorModel) getArguments().getSerializable("masterDistributorModel");
    }

    /**
     * The cast is unchecked; the stored value must be an ArrayList of Asset.
     */
    private ArrayList<Asset> getAssetList() {
        return (ArrayList<Asset>) getArguments().getSerializable("assetList");
    }

    private RecyclerView getAssetRecycler() {
        return (RecyclerView) getView().findViewById(R.id.assetRecycler);
    }

    private void initViews() {
        RecyclerView assetRecycler = getAssetRecycler();
        assetRecycler.setLayoutManager(new LinearLayoutManager(context));
        assetRecycler.setItemAnimator(new DefaultItemAnimator());
        // The adapter is given this fragment so that a tapped row can reach onItemClick.
        DistributorAssetAdapter adapter = new DistributorAssetAdapter(context, this);
        assetRecycler.setAdapter(adapter);
        adapter.refreshAdapter(getAssetList());
    }

    public void onItemClick(Asset asset) {
        // The question list is read fresh from the database on each tap, keyed by the asset's id.
        SalesLiteSqlLiteHelper db = SalesLiteSqlLiteHelper.getInstance(context);
        ArrayList<AssetQuestionAns> questionAnsList = db.getAssetQuestionAnsList(asset.getAssetId());
        // The question screen opens only when the asset has questions stored.
        if (questionAnsList.size() > 0) {
            vInter.addDistributorAssetQuestionAnsFrag(true, getDistributorModel(), asset, questionAnsList);
        } else {
            Toast.makeText(context, "Questions not available", Toast.LENGTH_SHORT).show();
        }
    }
}
