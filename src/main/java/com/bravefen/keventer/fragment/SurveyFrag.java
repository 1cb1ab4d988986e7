/*
 * Lists the surveys passed in the "SurveyList" argument. When a survey is chosen, it loads that
 * survey's outlets from the database and asks the host to open the outlet list. The host activity
 * must implement DashboardViewInter, and the adapter is built with a reference to this fragment.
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
import com.bravefen.keventer.adapter.SurveyAdapter;
import com.bravefen.keventer.dao.SalesLiteSqlLiteHelper;
import com.bravefen.keventer.interfac.DashboardViewInter;
import com.bravefen.keventer.model.Survey;
import com.bravefen.keventer.model.SurveyOutlet;

import java.util.ArrayList;

public class SurveyFrag extends Fragment{

    private String TAG = getClass().getSimpleName();
    private Context context;
    private DashboardViewInter vInter;


    @Override
    public void onResume() {
        super.onResume();
        ((DashboardViewInter) getActivity()).getHeaderTextView().setText("Market Survey");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        context = activity;
        // The cast throws ClassCastException if the host does not implement DashboardViewInter.
        vInter = (DashboardViewInter) activity;

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_survey, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews runs here because getSurveyRecycler uses getView(), which is null until
        // onCreateView has returned.
        initViews();
    }

    private void initViews() {
        RecyclerView rv = getSurveyRecycler();
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.setItemAnimator(new DefaultItemAnimator());
        SurveyAdapter adapter = new SurveyAdapter(context, this);
        rv.setAdapter(adapter);
        // The list comes from the arguments each time initViews runs.
        adapter.refreshAdapter(getsurveyList());
    }

    private ArrayList<Survey> getsurveyList() {
        // This is an unchecked cast; the arguments must hold an ArrayList of Survey under this
        // key.
        return (ArrayList<Survey>)getArguments().getSerializable("SurveyList");
    }

    private RecyclerView getSurveyRecycler() {
        return (RecyclerView) getView().findViewById(R.id.surveyRecycler);
    }

    /**
     * Looks up outlets by the survey id and navigates only when at least one exists; an empty
     * result shows a toast instead.
     */
    public void onItemClick(Survey survey) {
        SalesLiteSqlLiteHelper db = SalesLiteSqlLiteHelper.getInstance(context);
        ArrayList<SurveyOutlet> surveyOutletList = db.getsurveyOutletList(survey.getSurveyId());
        if (surveyOutletList.size() > 0) {
            vInter.addSurveyOutletListFrag(survey, surveyOutletList);
        }
        else
            Toast.makeText(context, "Outlet not available", Toast.LENGTH_SHORT).show();
    }
}
