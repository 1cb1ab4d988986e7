/*
 * Loads every distributor from the local database into a list with a side index of first letters,
 * and filters it as the user types. If the database file is missing, the app is sent back to login
 * before anything is read. Typed text goes to the adapter's filter, and clearing the box rebuilds
 * the full list. showAllDistributors replaces the adapter and the index together, so the two stay
 * in step. A tap on an index letter filters through the same adapter.
 */
package com.bravefen.keventer.fragment.distributor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravefen.keventer.MaxPreSaleDashboard;
import com.bravefen.keventer.R;
import com.bravefen.keventer.adapter.distributor.DistributorListAdapter;
import com.bravefen.keventer.dao.SalesLiteSqlLiteHelper;
import com.bravefen.keventer.interfac.DashboardViewInter;
import com.bravefen.keventer.login.MaxPreSaleLogin;
import com.bravefen.keventer.model.MasterDistributorModel;
import com.bravefen.keventer.utils.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Lists every distributor of the local database with a search box and a side index of first
 * letters; a tapped row opens the distributor's detail through DistributorListAdapter.
 */
public class DistributorListFrag extends Fragment implements View.OnClickListener {

    private Context context;
    private DashboardViewInter inter;
    private SalesLiteSqlLiteHelper dbHelper;
    private ListView lsDistributor;
    private EditText edSearch;
    private ImageButton ibSearch;
    private TextView tvEmptyState;
    private LinearLayout indexLayout;
    private DistributorListAdapter adapter;
    /**
     * Maps each index label to a position; the insertion order of its keys decides the order of
     * the side index.
     */
    private Map<String, Integer> mapIndex;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        inter = (DashboardViewInter) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        inter.getHeaderTextView().setText("Distributor List");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_distributor_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lsDistributor = (ListView) view.findViewById(R.id.ls_distributor_list);
        edSearch = (EditText) view.findViewById(R.id.ed_search);
        ibSearch = (ImageButton) view.findViewById(R.id.ib_search);
        tvEmptyState = (TextView) view.findViewById(R.id.tv_empty_state_no_distributor);
        indexLayout = (LinearLayout) view.findViewById(R.id.side_index);
        edSearch.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/arial.ttf"));

        // Without the local database there is nothing to list, so the app goes back to login.
        if (!new File(Constants.DATABASENAME2).exists()) {
            reLaunchAPP();
            return;
        }
        dbHelper = SalesLiteSqlLiteHelper.getInstance(getActivity());
        showAllDistributors();

        // Every change to the text runs a search, so the list follows each keystroke.
        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                search(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The search button repeats the same search on the current text.
        ibSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(edSearch.getText().toString());
            }
        });
    }

    /**
     * Non-empty text filters the rows in the adapter; empty text reloads every distributor.
     */
    private void search(String text) {
        // The adapter stays null when the database has no distributors, so typing then does
        // nothing.
        if (adapter == null) {
            return;
        }
        if (!text.trim().isEmpty()) {
            adapter.filter(text.trim());
        } else {
            showAllDistributors();
        }
    }

    /**
     * Each call creates a new adapter from a fresh database read, so a filter applied earlier is
     * dropped.
     */
    private void showAllDistributors() {
        ArrayList<MasterDistributorModel> listDistributor = dbHelper.getMasterDistributor();
        if (listDistributor != null && !listDistributor.isEmpty()) {
            lsDistributor.setVisibility(View.VISIBLE);
            tvEmptyState.setVisibility(View.GONE);
            adapter = new DistributorListAdapter((MaxPreSaleDashboard) getActivity(), listDistributor, tvEmptyState, indexLayout);
            lsDistributor.setAdapter(adapter);
            getIndexList(listDistributor);
            // Old letters are removed before adding new ones; otherwise every reload would repeat
            // the index.
            indexLayout.removeAllViews();
            displayIndex(indexLayout);
            indexLayout.setVisibility(View.VISIBLE);
        } else {
            lsDistributor.setVisibility(View.GONE);
            indexLayout.setVisibility(View.GONE);
            tvEmptyState.setVisibility(View.VISIBLE);
            tvEmptyState.setText("No distributor available");
        }
    }

    /**
     * "#" first (every row), then each first letter of a distributor name in the order it first
     * appears.
     */
    private void getIndexList(ArrayList<MasterDistributorModel> listDistributor) {
        // For example, names "Apex", "Bolt" and "arc" give "#"→0, "A"→1 and "B"→2, because "arc"
        // upper-cases to the A that is already present. Rows with null or empty names are skipped.
        mapIndex = new LinkedHashMap<String, Integer>();
        mapIndex.put("#", 0);
        for (int i = 0; i < listDistributor.size(); i++) {
            String name = listDistributor.get(i).getDist_name();
            if (name == null || name.isEmpty()) {
                continue;
            }
            String index = name.substring(0, 1).toUpperCase(Locale.getDefault());
            if (mapIndex.get(index) == null)
                mapIndex.put(index, i + 1);
        }
    }

    /**
     * One inflated view is added per key, and each uses this fragment as its click listener.
     */
    private void displayIndex(LinearLayout indexLayout) {
        List<String> indexList = new ArrayList<String>(mapIndex.keySet());
        for (String index : indexList) {
            TextView textView = (TextView) getActivity().getLayoutInflater().inflate(R.layout.side_index_item, null);
            textView.setText(index);
            textView.setOnClickListener(this);
            indexLayout.addView(textView);
        }
    }

    @Override
    public void onClick(View v) {
        // A side-index letter keeps the rows whose name or id starts with it; "#" shows every row.
        adapter.filterforIndexer(((TextView) v).getText().toString());
    }

    private void reLaunchAPP() {
        // Login is started as the root of a new, cleared task, and this activity is then finished.
        Intent dashboardToLogin = new Intent(getActivity(), MaxPreSaleLogin.class);
        dashboardToLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(dashboardToLogin);
        getActivity().finish();
    }
}
