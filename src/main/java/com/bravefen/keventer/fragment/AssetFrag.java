/*
 * Lists the assets passed in this fragment's arguments and, when one is chosen, opens its question
 * and answer screen through the hosting activity. The arguments must hold "assetList",
 * "masterPJPModel" and "isPJP". The getters read them on each call and throw if the arguments
 * bundle is null. onAttach must run before the views are built, since the adapter and the click
 * handler use the context and activity interface it stores.
 */
package com.bravefen.keventer.fragment;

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
import com.bravefen.keventer.adapter.AssetAdapter;
import com.bravefen.keventer.dao.SalesLiteSqlLiteHelper;
import com.bravefen.keventer.interfac.DashboardViewInter;
import com.bravefen.keventer.model.Asset;
import com.bravefen.keventer.model.AssetQuestionAns;
import com.bravefen.keventer.model.MasterPJPModel;

import java.util.ArrayList;

public class AssetFrag extends Fragment {


    private Context context;
    private DashboardViewInter vInter;
    private String TAG = getClass().getSimpleName();

    @Override
    public void onResume() {
        super.onResume();
        DashboardViewInter li = (DashboardViewInter) AssetFrag.this.getActivity();
        li.getHeaderTextView().setText("Asset List");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        vInter = (DashboardViewInter) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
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

    private boolean isPjp() {
        return getArguments().getBoolean("isPJP");
    }

    private MasterPJPModel getPjpModel() {
        return (MasterPJPModel) getArguments().getSerializable("masterPJPModel");
    }

    private ArrayList<Asset> getAssetList() {
        // Unchecked cast: the stored value must be an ArrayList of Asset, or a ClassCastException
        // appears only when an element is used.
        return (ArrayList<Asset>) getArguments().getSerializable("assetList");
    }

    private RecyclerView getSurveyRecycler() {
        return (RecyclerView) getView().findViewById(R.id.assetRecycler);
    }

    private void initViews() {

        RecyclerView assetRecycler = getSurveyRecycler();
        assetRecycler.setLayoutManager(new LinearLayoutManager(context));
        assetRecycler.setItemAnimator(new DefaultItemAnimator());
        // The adapter receives this fragment instance, and it is attached to the recycler before
        // refreshAdapter fills it with the list from the arguments.
        AssetAdapter adapter = new AssetAdapter(context, this);
        assetRecycler.setAdapter(adapter);
        adapter.refreshAdapter(getAssetList());

    }

    /**
     * Looks up the asset's questions by its id. A non-empty list opens the question screen with
     * the plan model, the isPJP flag, the asset and the list; an empty list shows a short toast
     * and stays on this screen.
     */
    public void onItemClick(Asset asset) {
        SalesLiteSqlLiteHelper db = SalesLiteSqlLiteHelper.getInstance(context);
        ArrayList<AssetQuestionAns> questionAnsList = db.getAssetQuestionAnsList(asset.getAssetId());
        if(questionAnsList.size() > 0) {
            vInter.addAssetQuestionAnsFrag(true, getPjpModel(), isPjp(),asset,questionAnsList);
        } else {
            Toast.makeText(context,"Questions not available",Toast.LENGTH_SHORT).show();
        }

    }
}
